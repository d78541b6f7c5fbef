/*
 * Builds OkHttp requests that carry a no-cache policy, the app's User-Agent and an Api-Version
 * header, and sends them on clients that each method builds anew. enqueueAuthorized adds
 * DeviceTokenInterceptor. For requests tagged with a Domain-Name header, that interceptor attaches
 * a per-device bearer token from TokenStore, fetches one when none is stored, and re-sends once
 * with a fresh token when the reply signals 401. A token fetched there is saved and starts that
 * device's DeviceToken refresh timer. TokenInterceptor does the same for the user token by logging
 * in with the stored phone and password.
 */
package app.token;

import android.text.TextUtils;

import app.account.ApiUrls;
import app.account.AppSettings;
import com.obderix.jaldetra.repository.retrofit.interceptor.RetryInterceptor;
import app.token.TokenStore;
import app.util.AppInfoUtils;
import app.storage.Logger;

import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.model.retrofit.devicecontrol.AppAuth;

import jaldetra.api.DeviceRepository;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class HttpHelper {

    /**
     * Returns a CacheControl, not a client. Every request builder here uses it, so cached
     * responses must be revalidated with the server before use.
     */
    public static okhttp3.CacheControl buildClient(){
        okhttp3.CacheControl.Builder builder = new okhttp3.CacheControl.Builder();
        builder.noCache();
        return builder.build();
    }

    // 设置超时时间
    public static void enqueueWithTimeout(final Request request, final Callback callback, int timeout){
        // The timeout is read as milliseconds, so 5000 means 5 s. Only the connect phase is
        // bounded; read and write timeouts keep OkHttp's defaults.
        OkHttpClient logClient = new OkHttpClient.Builder()
                .addInterceptor(new com.ihsanbal.logging.LoggingInterceptor.Builder()
                        .loggable(false)
                        .setLevel(com.ihsanbal.logging.Level.BASIC)
                        .log(4)
                        .request("Request")
                        .response("Response")
                        .addHeader("log-header", "I am the log request header.")
                        .build())
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        logClient.newCall(request).enqueue(callback);
    }

    // 设置 log 日志
    public static void enqueueWithLogging(final Request request, final Callback callback){
        // Same logging interceptor as enqueueWithTimeout, but the client keeps OkHttp's default
        // timeouts.
        OkHttpClient logClient = new OkHttpClient.Builder()
                .addInterceptor(new com.ihsanbal.logging.LoggingInterceptor.Builder()
                        .loggable(false)
                        .setLevel(com.ihsanbal.logging.Level.BASIC)
                        .log(4)
                        .request("Request")
                        .response("Response")
                        .addHeader("log-header", "I am the log request header.")
                        .build())
                .build();
        logClient.newCall(request).enqueue(callback);
    }

    /**
     * Executes synchronously on the calling thread and returns the body's stream, or null when
     * there is no body. The caller owns the stream and must close it.
     */
    public static InputStream executeStream( final Request request) throws Exception {
        OkHttpClient myClient = new OkHttpClient();
        okhttp3.Response resp = myClient.newCall(request).execute();
        ResponseBody body = resp.body();
        if(body != null){
            return body.byteStream();
        }
        return null;
    }

    // 是要授权的请求
    public static void enqueueAuthorized(final Request request, final Callback callback){
        // OkHttp runs application interceptors in the order they are added. The first
        // RetryInterceptor therefore wraps DeviceTokenInterceptor and everything after it, and the
        // logging interceptor sees the request after the Authorization header has been added.
        OkHttpClient logClient = new OkHttpClient.Builder()
                .addInterceptor(new RetryInterceptor.Builder().executionCount(2).retryInterval(500L).build())
                .addInterceptor(new DeviceTokenInterceptor())
                .addInterceptor(new RetryInterceptor())
                .addInterceptor(new com.ihsanbal.logging.LoggingInterceptor.Builder()
                        .loggable(false)
                        .setLevel(com.ihsanbal.logging.Level.BASIC)
                        .log(4)
                        .request("Request")
                        .response("Response")
                        .addHeader("log-header", "I am the log request header.")
                        .build())
                .build();
        logClient.newCall(request).enqueue(callback);
    }

    // 获取 Device Token 的请求拦截器
    public static class DeviceTokenInterceptor implements Interceptor{

        /**
         * Runs the same blocking auth flow as DeviceToken.fetchTokenSync. It needs a stored
         * hostname for the device and accepts only HTTP 200 with JSON status 200 and a non-empty
         * data.token; every other outcome returns null. On success it saves the token and starts
         * the refresh timer.
         */
        public String fetchDeviceToken(String deviceId){
            try {
                if( TextUtils.isEmpty(TokenStore.getInstance().getHostname(deviceId) )){
                    return null;
                }
                AppAuth appAuth = new AppAuth();
                appAuth.setDid(deviceId);
                appAuth.setUid(AppSettings.getUserId());
                appAuth.setAndroid(AppInfoUtils.buildDeviceInfo(MyApplication.getAppContext()));
                appAuth.setApp(AppInfoUtils.buildAppInfo());
                appAuth.setNetwork(AppInfoUtils.buildNetworkInfo(null));
                Response<ResponseBody> authResponse = DeviceRepository.getInstance()
                        .getAuthCall(deviceId, appAuth)
                        .execute();
                int responseCode = authResponse.code();
                me.goldze.mvvmhabit.utils.KLog.d("getDeviceToken result code = " + responseCode);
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
                                    int delay = DeviceToken.computeDelay(expires);
                                    // getInstance registers a holder for this device if none
                                    // exists, so tokens fetched here join the DeviceToken refresh
                                    // cycle.
                                    DeviceToken.getInstance(deviceId).scheduleRefresh(delay);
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
            }catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * True only when the body parses as a JSON object whose "status" is 401. For example,
         * {"status":401} gives true, while an HTML body throws JSONException and gives false, as
         * does an empty body.
         */
        public final boolean isTokenExpired(String content){
            try {
                if(!TextUtils.isEmpty(content)){
                    JSONObject jObject = new JSONObject(content);
                    int status = jObject.optInt("status");
                    if( status == 401)
                    {
                        me.goldze.mvvmhabit.utils.KLog.d("-----device token 已过期---- ");
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Returns the single Domain-Name header value, or null when it is absent. More than one
         * value throws IllegalArgumentException, which propagates out of intercept.
         */
        public final String getDomainName(Request request){
            List<String> dArray = request.headers("Domain-Name");
            if( dArray == null || dArray.size() == 0){
                return null;
            }
            if( dArray.size() > 1 ){
                throw new IllegalArgumentException("each request, max domain size is 1");
            }
            return request.header("Domain-Name");
        }

        @Override
        public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            if( request == null ){
                return null;
            }
            String domain = getDomainName(request);// 取得域名标志
            // Requests without a Domain-Name header pass through unchanged.
            if( TextUtils.isEmpty(domain) ){ // 没有域名标志,不需要认证
                return chain.proceed(request);
            }
            // 有域名标志, 先取出缓存中的 token
            String token = TokenStore.getInstance().getToken( domain );
            if( TextUtils.isEmpty(token)) // 缓存中没有 token，先获取新的
            {
                // A freshly fetched token is sent without checking the reply for expiry; only a
                // stored token gets the check below.
                token = fetchDeviceToken(domain);
                // If no token could be fetched, the original request goes out without an
                // Authorization header.
                if( token == null || token.length() <= 0){ // 获取不成功，按原请求发送
                    return chain.proceed(request);
                }
                request = chain.request().newBuilder().addHeader("Authorization", "Bearer " + token).build();
                return chain.proceed(request);
            }
            // 缓存的 token 加到头部
            String finalToken = token;
            request = chain.request().newBuilder().addHeader("Authorization", "Bearer " + finalToken).build();
            okhttp3.Response response = chain.proceed(request);
            // The body is read fully into a string so it can be inspected and then rebuilt at the
            // end, because a response body can be consumed only once.
            MediaType mediaType =  response.body().contentType();
            String bodyString = response.body().string();

            int responseCode = response.code();
            Logger.info("DeviceTokenInterceptor", "-----responseCode:" + responseCode);
            boolean needRefresh = false;
            // Expiry is signalled either by HTTP 401 or by HTTP 200 with JSON status 401.
            if( responseCode == 200){
                if( isTokenExpired(bodyString)){
                    needRefresh = true;
                }
            }else if( responseCode == 401){
                needRefresh = true;
            }
            if( needRefresh ){
                // Only one fetch is tried. On success the request is re-sent with the new token,
                // and that second response is returned without a further check.
                token = fetchDeviceToken(domain);
                if( token != null && token.length() > 0){ // 刷新成功，用新 token 重新请求
                    request = chain.request().newBuilder().addHeader("Authorization", "Bearer " + token).build();
                    return chain.proceed(request);
                }
            }
            // If no refresh was needed or it failed, the original response is returned with a new
            // body rebuilt from the buffered string and its content type.
            return response.newBuilder().body(ResponseBody.create(bodyString, mediaType)).build();
        }
    }

    // 获取 token 的请求拦截器
    @SuppressWarnings("unused")
    public static class TokenInterceptor implements Interceptor{

        /**
         * Logs in synchronously by POSTing the stored phone and password as JSON to LOGIN_URL. On
         * HTTP 200 with JSON status 200, it saves a non-empty data.nickname, and then saves and
         * returns a non-empty data.token. Missing credentials or any failure return null and leave
         * the stored token unchanged.
         */
        public String fetchToken(){
            try {
                if(TextUtils.isEmpty(AppSettings.getUserPhone()) || TextUtils.isEmpty(AppSettings.getUserPassword()))
                {
                    return null;
                }
                JSONObject jsonObjectRequestBody = new JSONObject();
                jsonObjectRequestBody.put("username", AppSettings.getUserPhone());
                jsonObjectRequestBody.put("password", AppSettings.getUserPassword());
                Request loginRequest = HttpHelper.buildPostRequest(ApiUrls.LOGIN_URL, jsonObjectRequestBody.toString());
                OkHttpClient logClient = new OkHttpClient.Builder()
                        .addInterceptor(new com.ihsanbal.logging.LoggingInterceptor.Builder()
                                .loggable(false)
                                .setLevel(com.ihsanbal.logging.Level.BASIC)
                                .log(4)
                                .request("Request")
                                .response("Response")
                                .addHeader("log-header", "I am the log request header.")
                                .build())
                        .build();
                okhttp3.Response httpResponse = logClient.newCall(loginRequest).execute();
                int responseCode = httpResponse.code();
                ResponseBody resBody = httpResponse.body();
                String respContent = resBody.string();
                me.goldze.mvvmhabit.utils.KLog.d("getToken result code = " + responseCode);
                if (responseCode == 200){
                    try {
                        JSONObject jObject = new JSONObject(respContent);
                        int customStatus = jObject.optInt("status");
                        if( customStatus == 200){
                            JSONObject dataObject = jObject.optJSONObject("data");
                            if( dataObject != null ){
                                String token = dataObject.optString("token");
                                String nickname = dataObject.optString("nickname");
                                if( !TextUtils.isEmpty(nickname)) {
                                    AppSettings.setUserNickname(nickname);
                                }
                                if( !TextUtils.isEmpty(token)){
                                    AppSettings.setUserToken(token);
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
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Applies the same rule as isTokenExpired: true only for a JSON body whose "status" is
         * 401.
         */
        public final boolean isUnauthorized(String content){
            try {
                if(!TextUtils.isEmpty(content)){
                    JSONObject jObject = new JSONObject(content);
                    int status = jObject.optInt("status");
                    if( status == 401)
                    {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
            // Every request gets the stored user token added before it is sent.
            String token = AppSettings.getUserToken();
            Request request = chain.request().newBuilder().addHeader("Authorization", "Bearer " + token).build();
            okhttp3.Response response = chain.proceed(request);
            MediaType mediaType =  response.body().contentType();
            String bodyString = response.body().string();
            int responseCode = response.code();
            Logger.info("TokenInterceptor", "-----responseCode:" + responseCode);
            boolean needRefresh = false;
            if( responseCode == 200){
                if( isUnauthorized(bodyString)){
                    needRefresh = true;
                }
            }else if( responseCode == 401){
                needRefresh = true;
            }
            if( needRefresh ){
                token = fetchToken();
                if( token != null && token.length() > 0){ // 刷新成功，带上新 token 重新请求
                    // The retry reads the token back from AppSettings, where fetchToken has just
                    // saved it.
                    request = chain.request().newBuilder().addHeader("Authorization", "Bearer " + AppSettings.getUserToken()).build();
                    return chain.proceed(request);
                }
            }
            return response.newBuilder().body(ResponseBody.create(bodyString, mediaType)).build();
        }
    }


    /**
     * A failure while building, such as a malformed URL, is printed and returns null, so callers
     * must check for null before enqueueing.
     */
    public static Request buildGetRequest( String url){
        try {
            return new Request.Builder().cacheControl(buildClient())
                    .url(url)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", AppInfoUtils.getUserAgentInfo())
                    .addHeader("Api-Version", "2.9.43")
                    .get().build();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    // 域名请求
    public static Request buildDomainRequest( String url, String domain){
        try {
            return new Request.Builder().cacheControl(buildClient())
                    .url(url)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", AppInfoUtils.getUserAgentInfo())
                    .addHeader("Domain-Name", domain )
                    .addHeader("Api-Version", "2.9.43")
                    .get().build();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    // 需要授权的请求
    public static Request buildBearerRequest(String url, String bearerToken){
        try {
            return new Request.Builder().cacheControl(buildClient())
                    .url(url)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", AppInfoUtils.getUserAgentInfo())
                    .addHeader("Authorization", "Bearer " + bearerToken)
                    .addHeader("Api-Version", "2.9.43")
                    .get().build();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    // POST JSON 请求
    public static Request buildPostRequest(String objectUrl, String jsonContent){
        try {
            RequestBody requestBody = RequestBody.create(jsonContent, MediaType.get("application/json; charset=utf-8"));
            return new Request.Builder().cacheControl(buildClient())
                    .url(objectUrl)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", AppInfoUtils.getUserAgentInfo())
                    .addHeader("Api-Version", "2.9.43")
                    .post(requestBody)
                    .build();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
