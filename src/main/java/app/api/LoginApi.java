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
 * Unlike the album calls, none of these methods send a "Domain-Name" header, so they go to
 * whatever base URL this interface's instance was built with. "/v1/app/auth" is declared twice and
 * told apart only by HTTP method. POST runs authorizeApp with a map body, and GET runs
 * getAuthStatus with a phone query. logout and refreshToken send no parameters. reportUpgradeInfo
 * sends a JSON array of maps rather than a single object, so an empty list still posts "[]".
 */
public interface LoginApi {

    /**
     * 扫描二维码
     */
    @GET("/v1/qrcode/app/scan")
    h9.l_2<RetrofitResponse<Object>> scanQrCode(@Query("qrKey") String qrKey);

    /**
     * 注册
     */
    @POST("/v1/app/register")
    h9.l_2<RetrofitResponse<LoginRespBean>> register(@Body Map<String, Object> map);

    /**
     * 授权
     */
    @POST("/v1/app/auth")
    h9.l_2<RetrofitResponse<Object>> authorizeApp(@Body Map<String, Object> map);

    /**
     * 登出
     */
    @GET("/v1/logout")
    h9.l_2<RetrofitResponse<Object>> logout();

    /**
     * 登录
     */
    @POST("/v1/login")
    h9.l_2<RetrofitResponse<LoginRespBean>> login(@Body Map<String, Object> map);

    /**
     * 查询用户信息
     */
    @POST("/v1/app/users")
    h9.l_2<RetrofitResponse<QueryUersRespBean>> queryUsers(@Body Map<String, Object> map);

    /**
     * 更新用户信息
     */
    @POST("/v1/app/user")
    h9.l_2<RetrofitResponse<LoginRespBean>> updateUser(@Body Map<String, Object> map);

    /**
     * 更新手机号
     */
    @POST("/v1/app/user/phone")
    h9.l_2<RetrofitResponse<LoginRespBean>> updatePhone(@Body Map<String, Object> map);

    /**
     * 微信注册
     */
    @POST("/v1/app/user/social/wechat/register")
    h9.l_2<RetrofitResponse<LoginRespBean>> registerWechat(@Body Map<String, Object> map);

    /**
     * 微信解绑
     */
    @POST("/v1/app/user/social/wechat/off")
    h9.l_2<RetrofitResponse<LoginRespBean>> unbindWechat(@Body Map<String, Object> map);

    /**
     * 微信绑定
     */
    @POST("/v1/app/user/social/wechat/bind")
    h9.l_2<RetrofitResponse<LoginRespBean>> bindWechat(@Body Map<String, Object> map);

    /**
     * 微信登录
     */
    @POST("/v1/app/user/social/wechat/login")
    h9.l_2<RetrofitResponse<LoginRespBean>> loginWechat(@Body Map<String, Object> map);

    /**
     * 刷新token
     */
    @GET("/v1/refresh")
    h9.l_2<RetrofitResponse<LoginRespBean>> refreshToken();

    /**
     * 修改密码
     */
    @POST("/v1/app/password")
    h9.l_2<RetrofitResponse<LoginRespBean>> changePassword(@Body Map<String, Object> map);

    /**
     * 注销账号
     */
    @POST("/v1/app/unsubscribe")
    h9.l_2<RetrofitResponse<String>> unsubscribe(@Body Map<String, Object> map);

    /**
     * 获取社交状态
     */
    @GET("/v1/app/user/social/status")
    h9.l_2<RetrofitResponse<LoginRespBean>> getSocialStatus();

    /**
     * 微信快速登录
     */
    @POST("/v1/app/user/social/wechat/quick/login")
    h9.l_2<RetrofitResponse<LoginRespBean>> quickLoginWechat(@Body Map<String, Object> map);

    /**
     * 上传升级信息
     */
    @POST("/v1/bury/point/upgrade/info")
    h9.l_2<RetrofitResponse<Object>> reportUpgradeInfo(@Body List<Map<String, Object>> list);

    /**
     * 获取认证状态
     */
    @GET("/v1/app/auth")
    h9.l_2<RetrofitResponse<Object>> getAuthStatus(@Query("phone") String phone);
}
