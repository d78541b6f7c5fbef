/*
 * Declares the Retrofit endpoints for the v1 account calls: login and registration, token refresh
 * and logout, user and phone updates, password change, unsubscribe, WeChat binding and login,
 * QR-code scanning and upgrade reporting. Each returns an RxJava 2 Observable of RetrofitResponse,
 * most of them carrying LoginRespBean. Unlike the album calls, none takes a Domain-Name header.
 * Every path starts with a slash, so it resolves from the base URL's host root.
 */
package app.api;

import com.obderix.jaldetra.model.retrofit.login.LoginRespBean;
import com.obderix.jaldetra.model.retrofit.login.QueryUersRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * logout, refreshToken and getSocialStatus take no arguments, so nothing in their signatures
 * identifies the user. /v1/app/auth is mapped twice, as a POST for authorizeApp and as a GET with
 * a phone query for getAuthStatus, so the HTTP verb picks the operation. reportUpgradeInfo sends a
 * List body, so the payload is a list of maps rather than one map. A null qrKey or phone is left
 * out of the query string by Retrofit.
 */
public interface LoginApi {

    /**
     * 扫描二维码
     */
    @GET("/v1/qrcode/app/scan")
    io.reactivex.Observable<RetrofitResponse<Object>> scanQrCode(@Query("qrKey") String qrKey);

    /**
     * 注册
     */
    @POST("/v1/app/register")
    io.reactivex.Observable<RetrofitResponse<LoginRespBean>> register(@Body Map<String, Object> map);

    /**
     * 授权
     */
    @POST("/v1/app/auth")
    io.reactivex.Observable<RetrofitResponse<Object>> authorizeApp(@Body Map<String, Object> map);

    /**
     * 登出
     */
    @GET("/v1/logout")
    io.reactivex.Observable<RetrofitResponse<Object>> logout();

    /**
     * 登录
     */
    @POST("/v1/login")
    io.reactivex.Observable<RetrofitResponse<LoginRespBean>> login(@Body Map<String, Object> map);

    /**
     * 查询用户信息
     */
    @POST("/v1/app/users")
    io.reactivex.Observable<RetrofitResponse<QueryUersRespBean>> queryUsers(@Body Map<String, Object> map);

    /**
     * 更新用户信息
     */
    @POST("/v1/app/user")
    io.reactivex.Observable<RetrofitResponse<LoginRespBean>> updateUser(@Body Map<String, Object> map);

    /**
     * 更新手机号
     */
    @POST("/v1/app/user/phone")
    io.reactivex.Observable<RetrofitResponse<LoginRespBean>> updatePhone(@Body Map<String, Object> map);

    /**
     * 微信注册
     */
    @POST("/v1/app/user/social/wechat/register")
    io.reactivex.Observable<RetrofitResponse<LoginRespBean>> registerWechat(@Body Map<String, Object> map);

    /**
     * 微信解绑
     */
    @POST("/v1/app/user/social/wechat/off")
    io.reactivex.Observable<RetrofitResponse<LoginRespBean>> unbindWechat(@Body Map<String, Object> map);

    /**
     * 微信绑定
     */
    @POST("/v1/app/user/social/wechat/bind")
    io.reactivex.Observable<RetrofitResponse<LoginRespBean>> bindWechat(@Body Map<String, Object> map);

    /**
     * 微信登录
     */
    @POST("/v1/app/user/social/wechat/login")
    io.reactivex.Observable<RetrofitResponse<LoginRespBean>> loginWechat(@Body Map<String, Object> map);

    /**
     * 刷新token
     */
    @GET("/v1/refresh")
    io.reactivex.Observable<RetrofitResponse<LoginRespBean>> refreshToken();

    /**
     * 修改密码
     */
    @POST("/v1/app/password")
    io.reactivex.Observable<RetrofitResponse<LoginRespBean>> changePassword(@Body Map<String, Object> map);

    /**
     * 注销账号
     */
    @POST("/v1/app/unsubscribe")
    io.reactivex.Observable<RetrofitResponse<String>> unsubscribe(@Body Map<String, Object> map);

    /**
     * 获取社交状态
     */
    @GET("/v1/app/user/social/status")
    io.reactivex.Observable<RetrofitResponse<LoginRespBean>> getSocialStatus();

    /**
     * 微信快速登录
     */
    @POST("/v1/app/user/social/wechat/quick/login")
    io.reactivex.Observable<RetrofitResponse<LoginRespBean>> quickLoginWechat(@Body Map<String, Object> map);

    /**
     * 上传升级信息
     */
    @POST("/v1/bury/point/upgrade/info")
    io.reactivex.Observable<RetrofitResponse<Object>> reportUpgradeInfo(@Body List<Map<String, Object>> list);

    /**
     * 获取认证状态
     */
    @GET("/v1/app/auth")
    io.reactivex.Observable<RetrofitResponse<Object>> getAuthStatus(@Query("phone") String phone);
}
