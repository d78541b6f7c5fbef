/*
 * Keeps one token holder per device ID, fetches a bearer token for that device from the auth
 * endpoint, stores it in TokenStore and sets a timer to fetch it again before it expires.
 * getInstance creates holders and registers them in the shared static map. getToken returns the
 * stored token or falls back to fetchTokenSync, which blocks on the auth call. A successful fetch
 * saves the token and calls scheduleRefresh, whose timer later runs refreshToken asynchronously;
 * on success refreshToken schedules the next timer, so the chain continues until cancelRefresh,
 * remove or releaseAll disposes it. refreshToken returns early when no holder is registered under
 * its ID.
 */
package app.token;

import android.text.TextUtils;

import app.account.AppSettings;
import app.token.TokenStore;
import app.util.AppInfoUtils;
import app.storage.Logger;

import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.AppAuth;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import io.reactivex.Observable;

import jaldetra.api.DeviceRepository;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class DeviceToken {
    /**
     * Holds this holder's pending refresh timer. scheduleRefresh disposes the old one before
     * replacing it, so this field tracks at most one timer.
     */
    public io.reactivex.disposables.Disposable refreshSubscription;
    /**
     * Used as the key into both TokenStore and instances. When it is null or empty, the token
     * getters return null and refreshToken does nothing.
     */
    public String deviceId;
    /** 所有实例：key=设备 ID，value=对应的 DeviceToken */
    public static ConcurrentHashMap<String, DeviceToken> instances = new ConcurrentHashMap<>();

    /** 定时刷新出错时的空处理 */
    public static void ignoreError(Throwable t) throws Exception {}

    /**
     * An empty ID gets a fresh instance that is not registered and has no device ID, so its token
     * calls return null. Any non-empty ID gets the registered instance, which is created and
     * stored on first use.
     */
    public static DeviceToken getInstance(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return new DeviceToken();
        }
        DeviceToken t = instances.get(deviceId);
        if (t == null) {
            t = new DeviceToken();
            t.setDeviceId(deviceId);
            instances.put(deviceId, t);
        }

        return t;
    }

    // 释放列表中的所有设备的 token
    public static void releaseAll(){
        if( instances == null || instances.isEmpty()){
            return;
        }
        try {
            for (ConcurrentHashMap.Entry<String, DeviceToken> entry : instances.entrySet()) {
                DeviceToken item = entry.getValue();
                if (item == null) {
                    continue;
                }
                // Each holder's timer is disposed separately, and an exception from one does not
                // stop the loop over the rest.
                try {
                    item.cancelRefresh();
                } catch (Exception e) {
                }
            }
            // Clearing the map after cancelling means later getInstance calls build new holders.
            // It also means a refreshToken still running for an old holder returns early, because
            // nothing is registered under its ID.
            instances.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 取消定时刷新任务，并释放定时刷新订阅资源
    public void cancelRefresh() {
        Logger.info("removeDelay", "---dispose111-----" + deviceId);
        if( refreshSubscription != null ){
            Logger.info("removeDelay", "---dispose222-----" + refreshSubscription.isDisposed());
        }
        // Only a live subscription is disposed; a null or already-disposed one is left alone, so
        // repeated calls have no further effect.
        if (refreshSubscription != null && !refreshSubscription.isDisposed()) { // 任务取消
            Logger.info("removeDelay", "---dispose-----" + deviceId);
            refreshSubscription.dispose(); // 释放任何未完结的 Disposable
        }
    }

    // 设置定时器，处理在指定时间后的重新获取
    public void scheduleRefresh(int delaySeconds) {
        // The old timer is disposed first, so scheduling from both fetchTokenSync and a refresh
        // does not leave two timers firing.
        cancelRefresh();
        // The timer emits once after delaySeconds and then runs refreshToken through
        // schedulersTransformer. Errors on this chain go to ignoreError and are dropped.
        refreshSubscription = Observable.timer(delaySeconds, TimeUnit.SECONDS)
                .compose(me.goldze.mvvmhabit.utils.RxUtils.schedulersTransformer())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long t) throws Exception {
                        refreshToken();
                    }
                }, DeviceToken::ignoreError);
    }

    // 获取缓存中的 token，如果缓存中的 token 已经过期，不会重新获取，直接返回空
    public String getCachedToken() {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        // Reads TokenStore only and never contacts the server, unlike getToken.
        return TokenStore.getInstance().getToken(deviceId);
    }

    // 获取缓存中的 token，如果缓存中的 token 已经过期，会重新获取新的 token 返回
    public String getToken() {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        // A non-empty stored token is returned as it is. Only an empty one triggers the network
        // fetch, which blocks the calling thread.
        String token = TokenStore.getInstance().getToken(deviceId);
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        return fetchTokenSync();
    }

    // 同步方式获取 token
    public String fetchTokenSync() {
        try {
            if (TextUtils.isEmpty(deviceId)) {
                return null;
            }
            // Without a stored hostname for the device, no auth request is made and null is
            // returned.
            if( TextUtils.isEmpty(TokenStore.getInstance().getHostname(deviceId) ) ){
                return null;
            }
            // The auth body carries the device ID, the user ID, and device, app and network info
            // built from the application context.
            AppAuth appAuth = new AppAuth();
            appAuth.setDid(deviceId);
            appAuth.setUid(AppSettings.getUserId());
            appAuth.setAndroid(AppInfoUtils.buildDeviceInfo(MyApplication.getAppContext()));
            appAuth.setApp(AppInfoUtils.buildAppInfo());
            appAuth.setNetwork(AppInfoUtils.buildNetworkInfo(null));

            // execute() runs the Retrofit call synchronously on the current thread.
            Response<ResponseBody> authResponse = DeviceRepository.getInstance()
                    .getAuthCall(deviceId, appAuth)
                    .execute();
            int responseCode = authResponse.code();
            Logger.info("getNewTokenSync", "getDeviceToken result code = " + responseCode);
            // Success needs HTTP 200 and a JSON body whose "status" is 200, with a non-empty
            // data.token. Any other outcome falls through to return null without scheduling a
            // refresh.
            if (responseCode == 200){
                ResponseBody resBody = authResponse.body();
                String respContent = resBody.string();
                try {
                    JSONObject jObject = new JSONObject(respContent);
                    int customStatus = jObject.optInt("status");
                    if (customStatus == 200) {
                        JSONObject dataObject = jObject.optJSONObject("data");
                        if (dataObject != null) {
                            String token = dataObject.optString("token");
                            int expires = dataObject.optInt("expires");
                            if (!TextUtils.isEmpty(token)) {
                                TokenStore.getInstance().saveToken(deviceId, token);
                                // Example: expires 3600 gives a delay of 3300, so the token is
                                // fetched again 300 s before it lapses.
                                int delay = computeDelay(expires);
                                scheduleRefresh(delay);
                                return token;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // IO, JSON and other exceptions are printed and also end here with null.
        return null;
    }

    // 异步方式，自动刷新 token
    public void refreshToken() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        // Returns when no holder is registered under this ID, which is how remove and releaseAll
        // end a pending refresh chain.
        if (instances.get(deviceId) == null) {
            return;
        }
        AppAuth appAuth = new AppAuth();
        appAuth.setDid(deviceId);
        appAuth.setUid(AppSettings.getUserId());
        appAuth.setAndroid(AppInfoUtils.buildDeviceInfo(MyApplication.getAppContext()));
        appAuth.setApp(AppInfoUtils.buildAppInfo());
        appAuth.setNetwork(AppInfoUtils.buildNetworkInfo(null));

        // Sends the same auth body as fetchTokenSync, but asynchronously through authenticateApp.
        // On success the token is saved and the next refresh is scheduled, so the cycle continues.
        DeviceRepository.getInstance()
                .authenticateApp(deviceId, appAuth)
                .compose(me.goldze.mvvmhabit.utils.RxUtils.exceptionTransformer())
                .compose(me.goldze.mvvmhabit.utils.RxUtils.schedulersTransformer())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ApiDataRespBean>>() {
                    // Errors are ignored. A failed refresh therefore schedules nothing, and the
                    // cycle stops until another fetch succeeds.
                    @Override
                    public void _onError(int statusCode, String responseMsg) {
                    }

                    @Override
                    public void onResult(Object response) {
                        // Only an ApiDataRespBean with a non-empty token is accepted; other
                        // results are ignored and schedule nothing.
                        if (response instanceof ApiDataRespBean) {
                            ApiDataRespBean respBean = (ApiDataRespBean) response;
                            String token = respBean.getToken();
                            int expireIn = respBean.getExpires();
                            if (!TextUtils.isEmpty(token)) {
                                TokenStore.getInstance().saveToken(deviceId, token);
                                int delay = computeDelay(expireIn);
                                scheduleRefresh(delay);
                            }
                        }
                    }
                });
    }

    public void remove(){
        // Cancels the timer and unregisters this holder; an instance without an ID is only
        // cancelled.
        cancelRefresh();
        if (!TextUtils.isEmpty(deviceId)) {
            Logger.info("removeDelay", "---remove key-----" + deviceId);
            instances.remove(deviceId);
        }
    }

    /** 设置设备 ID */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns the seconds to wait before refreshing: 300 s before expiry, but never less than 300
     * s. For example, 100 gives 300, 500 gives 200 which is raised to 300, and 3600 gives 3300.
     * Zero or negative input also gives 300.
     */
    public static int computeDelay(int expireInSeconds) {
        int threshold = 300;
        if (expireInSeconds < threshold) {
            return threshold;
        }
        int d = expireInSeconds - threshold;
        if (d < threshold) {
            return threshold;
        }
        return d;
    }
}
