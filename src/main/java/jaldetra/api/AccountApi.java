/*
 * Wraps the account and firmware-update endpoints behind one lazily built shared instance, and
 * hands each request back to the caller as an Rx Observable of a RetrofitResponse. The constructor
 * makes two HttpClient objects. One uses ApiUrls.BASE_URL and backs the LoginApi service; the
 * other uses ApiUrls.OTA_BASE_URL and backs the FirmwareApi service. As a result, only
 * checkUpgrade reaches the OTA base URL, and every other method goes through userService. Each
 * method passes its arguments to the matching service call unchanged and returns that call's
 * Observable. Before doing so, unsubscribe, bindWechat and unbindWechat also record an analytics
 * event through AppInfoUtils.onEvent.
 */
package jaldetra.api;

import app.api.FirmwareApi;
import app.api.LoginApi;
import app.util.AppInfoUtils;

import com.obderix.jaldetra.model.retrofit.AppUpgradeRespBean;
import com.obderix.jaldetra.model.retrofit.login.LoginRespBean;
import com.obderix.jaldetra.model.retrofit.login.QueryUersRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.account.ApiUrls;

/**
 * 帐号服务
 */
public class AccountApi {
    /**
     * Client on ApiUrls.BASE_URL; it is the source of userService.
     */
    public HttpClient httpClient;
    /**
     * Separate client on ApiUrls.OTA_BASE_URL; it is the source of upgradeService only.
     */
    public HttpClient httpClient1;
    public LoginApi userService;
    public FirmwareApi upgradeService;
    public static AccountApi instance = null;

    public AccountApi() {
        // Both clients pass false as the second factory argument, whereas PhotoApi passes true.
        httpClient = HttpClient.Factory.create(ApiUrls.BASE_URL, false);
        httpClient1 = HttpClient.Factory.create(ApiUrls.OTA_BASE_URL, false);
        userService = httpClient.createService(LoginApi.class);
        upgradeService = httpClient1.createService(FirmwareApi.class);
    }

    /**
     * The first call builds the instance while holding a lock on the class. The second null check
     * inside the lock makes threads that waited on it reuse the instance already made. Later calls
     * return it without taking the lock.
     */
    public static AccountApi getInstance() {
        if (instance == null) {
            synchronized (AccountApi.class) {
                if (instance == null) {
                    instance = new AccountApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取设备升级信息
     */
    public Observable<RetrofitResponse<AppUpgradeRespBean>> checkUpgrade(Map<String, Object> map) {
        // The only method routed to the firmware service, and so to the OTA base URL.
        return upgradeService.checkFirmwareUpdate(map);
    }

    /**
     * 授权
     */
    public Observable<RetrofitResponse<Object>> authorizeApp(Map<String, Object> map) {
        return userService.authorizeApp(map);
    }
    /**
     * 获取授权状态
     */
    public Observable<RetrofitResponse<Object>> getAuthStatus(String phone) {
        // The phone number is passed as a bare string rather than in a parameter map.
        return userService.getAuthStatus(phone);
    }

    /**
     * 上传升级信息
     */

    public Observable<RetrofitResponse<Object>> reportUpgradeInfo(List<Map<String, Object>> maps) {
        return userService.reportUpgradeInfo(maps);
    }
    /**
     * 获取hi账号列表
     */
    public Observable<RetrofitResponse<QueryUersRespBean>> queryUsers(Map<String,Object> map) {
        return userService.queryUsers(map);
    }

    /**
     * 微信快速登录
     */
    public Observable<RetrofitResponse<LoginRespBean>> quickLoginWechat(Map<String, Object> map) {
        return userService.quickLoginWechat(map);
    }

    /**
     * 修改密码
     */
    public Observable<RetrofitResponse<LoginRespBean>> changePassword(Map<String, Object> map) {
        return userService.changePassword(map);
    }

    /**
     * 扫描二维码
     */
    public Observable<RetrofitResponse<Object>> scanQrCode(String qrKey) {
        return userService.scanQrCode(qrKey);
    }

    /**
     * 刷新token
     */
    public Observable<RetrofitResponse<LoginRespBean>> refreshToken() {
        // Takes no parameters; any token to refresh has to come from the client set up in the
        // constructor.
        return userService.refreshToken();
    }

    /**
     * 注销账户
     */
    public Observable<RetrofitResponse<String>> unsubscribe(Map<String, Object> map) {
        // The event is recorded synchronously when this method is called, before the Observable is
        // returned. It is therefore logged whether or not the request is later subscribed or
        // succeeds.
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("hifi_event_name", "注销账号");
        AppInfoUtils.onEvent("event_Unsubscribe", eventMap);
        return userService.unsubscribe(map);
    }


    /**
     * 更新用户信息
     */
    public Observable<RetrofitResponse<LoginRespBean>> updateUser(Map<String, Object> map) {
        return userService.updateUser(map);
    }

    /**
     * 更新手机号
     */
    public Observable<RetrofitResponse<LoginRespBean>> updatePhone(Map<String, Object> map) {
        return userService.updatePhone(map);
    }

    /**
     * 登录
     */
    public Observable<RetrofitResponse<LoginRespBean>> login(Map<String, Object> map) {
        return userService.login(map);
    }

    /**
     * 退出登录
     */
    public Observable<RetrofitResponse<Object>> logout() {
        return userService.logout();
    }

    /**
     * 注册
     */
    public Observable<RetrofitResponse<LoginRespBean>> register(Map<String, Object> map) {
        return userService.register(map);
    }

    /**
     * 获取社交状态
     */
    public Observable<RetrofitResponse<LoginRespBean>> getSocialStatus() {
        // Takes no arguments, like refreshToken.
        return userService.getSocialStatus();
    }

    /**
     * 绑定微信
     */
    public Observable<RetrofitResponse<LoginRespBean>> bindWechat(Map<String, Object> map) {
        // Same pattern as unsubscribe: the analytics event is recorded first, independently of the
        // request's outcome.
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("hifi_event_name", "绑定微信");
        AppInfoUtils.onEvent("event_bind_wechat", eventMap);
        return userService.bindWechat(map);
    }

    /**
     * 微信登录
     */
    public Observable<RetrofitResponse<LoginRespBean>> loginWechat(Map<String, Object> map) {
        return userService.loginWechat(map);
    }

    /**
     * 解绑微信
     */
    public Observable<RetrofitResponse<LoginRespBean>> unbindWechat(Map<String, Object> map) {
        // Same pattern as bindWechat, with its own event key.
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("hifi_event_name", "解绑微信");
        AppInfoUtils.onEvent("event_unbind_wechat", eventMap);
        return userService.unbindWechat(map);
    }

    /**
     * 微信注册
     */
    public Observable<RetrofitResponse<LoginRespBean>> registerWechat(Map<String, Object> map) {
        return userService.registerWechat(map);
    }

}
