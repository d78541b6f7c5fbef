package app.token;

import android.text.TextUtils;

import app.account.ApiUrls;
import app.account.AppSettings;
import app.net.RetryConfig;
import app.net.RetryInterceptor;
import app.net.TokenStore;
import app.util.AppInfoUtils;
import app.util.Logger;

import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.model.retrofit.devicecontrol.AppAuth;

import jaldetra.api.DeviceRepository;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nb.b0_2;
import nb.c0_2;
import nb.d0_2;
import nb.e0_2;
import nb.f_2;
import nb.w_2;
import nb.x;
import nb.z_2;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class HttpHelper {

    public static nb.d_2 buildClient(){
        nb.d_2.a_2 builder = new nb.d_2.a_2();
        builder.d();
        return builder.a();
    }

    // 设置超时时间
    public static void enqueueWithTimeout(final b0_2 request, final f_2 callback, int timeout){
        z_2 logClient = new z_2.a_2()
                .a(new jb.d_2.b_2()
                        .j(false)
                        .m(jb.b_2.BASIC)
                        .i(4)
                        .k("Request")
                        .l("Response")
                        .b("log-header", "I am the log request header.")
                        .c())
                .d(timeout, TimeUnit.MILLISECONDS)
                .c();
        logClient.a(request).enqueue(callback);
    }

    // 设置 log 日志
    public static void enqueueWithLogging(final b0_2 request, final f_2 callback){
        z_2 logClient = new z_2.a_2()
                .a(new jb.d_2.b_2()
                        .j(false)
                        .m(jb.b_2.BASIC)
                        .i(4)
                        .k("Request")
                        .l("Response")
                        .b("log-header", "I am the log request header.")
                        .c())
                .c();
        logClient.a(request).enqueue(callback);
    }

    public static InputStream executeStream( final b0_2 request) throws Exception {
        z_2 myClient = new z_2();
        d0_2 resp = myClient.a(request).execute();
        e0_2 body = resp.a();
        if(body != null){
            return body.byteStream();
        }
        return null;
    }

    // 是要授权的请求
    public static void enqueueAuthorized(final b0_2 request, final f_2 callback){
        // Interceptors run in the order added, so the device token is attached before the retry
        // interceptor sees the request.
        z_2 logClient = new z_2.a_2()
                .a(new RetryConfig.Builder().setMaxRetries(2).setRetryDelay(500L).build())
                .a(new DeviceTokenInterceptor())
                .a(new RetryInterceptor())
                .a(new jb.d_2.b_2()
                        .j(false)
                        .m(jb.b_2.BASIC)
                        .i(4)
                        .k("Request")
                        .l("Response")
                        .b("log-header", "I am the log request header.")
                        .c())
                .c();
        logClient.a(request).enqueue(callback);
    }

    // 获取 Device Token 的请求拦截器
    public static class DeviceTokenInterceptor implements w_2{

        /**
         * Blocking call; also saves the token and schedules that device's background refresh.
         */
        public String fetchDeviceToken(String deviceId){
            try {
                if( TextUtils.isEmpty(TokenStore.getInstance().getCredential(deviceId) )){
                    return null;
                }
                AppAuth appAuth = new AppAuth();
                appAuth.setDid(deviceId);
                appAuth.setUid(AppSettings.getUserId());
                appAuth.setAndroid(AppInfoUtils.buildDeviceInfo(MyApplication.getAppContext()));
                appAuth.setApp(AppInfoUtils.buildAppInfo());
                appAuth.setNetwork(AppInfoUtils.buildNetworkInfo(null));
                Response<e0_2> authResponse = DeviceRepository.getInstance()
                        .getAuthCall(deviceId, appAuth)
                        .execute();
                int responseCode = authResponse.code();
                kb.a_2.d("getDeviceToken result code = " + responseCode);
                if (responseCode == 200){
                    e0_2 resBody = authResponse.body();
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
                                    DeviceToken instance = DeviceToken.getInstance(deviceId);
                                    instance.scheduleRefresh(delay);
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
         * The server may report an expired token as status 401 inside a 200 response body.
         */
        public final boolean isTokenExpired(String content){
            try {
                if(!TextUtils.isEmpty(content)){
                    JSONObject jObject = new JSONObject(content);
                    int status = jObject.optInt("status");
                    if( status == 401)
                    {
                        kb.a_2.d("-----device token 已过期---- ");
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * More than one Domain-Name header is rejected by throwing, which aborts the request.
         */
        public final String getDomainName(b0_2 request){
            List<String> dArray = request.e("Domain-Name");
            if( dArray == null || dArray.size() == 0){
                return null;
            }
            if( dArray.size() > 1 ){
                throw new IllegalArgumentException("each request, max domain size is 1");
            }
            String dName = request.d("Domain-Name");
            return dName;
        }

        @Override
        public d0_2 intercept(w_2.a_2 chain) throws IOException {
            b0_2 request = chain.request();
            if( request == null ){
                return null;
            }
            String domain = getDomainName(request);// 取得域名标志
            // Requests without Domain-Name pass through untouched; the header value doubles as the
            // device ID for token lookup.
            if( TextUtils.isEmpty(domain) ){ // 没有域名标志,不需要认证
                return chain.proceed(request);
            }
            // 有域名标志, 先取出缓存中的 token
            String token = TokenStore.getInstance().getToken( domain );
            if( TextUtils.isEmpty(token)) // 缓存中没有 token，先获取新的
            {
                token = fetchDeviceToken(domain);
                if( token == null || token.length() <= 0){ // 获取不成功，按原请求发送
                    return chain.proceed(request);
                }
                request = chain.request().i().a("Authorization", "Bearer " + token).b();
                d0_2 response = chain.proceed(request);
                return response;
            }
            // 缓存的 token 加到头部
            String finalToken = token;
            request = chain.request().i().a("Authorization", "Bearer " + finalToken).b();
            d0_2 response = chain.proceed(request);
            x mediaType =  response.a().contentType();
            // The body can only be read once, so it is kept as a string and the response rebuilt
            // with it at the end.
            String bodyString = response.a().string();

            int responseCode = response.g();
            Logger.info("DeviceTokenInterceptor", "-----responseCode:" + responseCode);
            boolean needRefresh = false;
            if( responseCode == 200){
                if( isTokenExpired(bodyString)){
                    needRefresh = true;
                }
            }else if( responseCode == 401){
                needRefresh = true;
            }
            // Refresh is tried only once; if it fails the original response is returned with its
            // body restored.
            if( needRefresh ){
                token = fetchDeviceToken(domain);
                if( token != null && token.length() > 0){ // 刷新成功，用新 token 重新请求
                    request = chain.request().i().a("Authorization", "Bearer " + token).b();
                    // The first response is not closed before proceeding again.
                    return chain.proceed(request);
                }
            }
            // Rebuilds the response because its body was consumed above.
            return response.x().b(e0_2.create(bodyString, mediaType)).c();
        }
    }

    // 获取 token 的请求拦截器
    @SuppressWarnings("unused")
    public static class TokenInterceptor implements w_2{

        public String fetchToken(){
            try {
                // Login needs both stored phone and password; without them no request is made.
                if(TextUtils.isEmpty(AppSettings.getUserPhone()) || TextUtils.isEmpty(AppSettings.getUserPassword()))
                {
                    return null;
                }
                JSONObject jsonObjectRequestBody = new JSONObject();
                jsonObjectRequestBody.put("username", AppSettings.getUserPhone());
                jsonObjectRequestBody.put("password", AppSettings.getUserPassword());
                b0_2 loginRequest = HttpHelper.buildPostRequest(ApiUrls.LOGIN_URL, jsonObjectRequestBody.toString());
                z_2 logClient = new z_2.a_2()
                        .a(new jb.d_2.b_2()
                                .j(false)
                                .m(jb.b_2.BASIC)
                                .i(4)
                                .k("Request")
                                .l("Response")
                                .b("log-header", "I am the log request header.")
                                .c())
                        .c();
                d0_2 httpResponse = logClient.a(loginRequest).execute();
                int responseCode = httpResponse.g();
                e0_2 resBody = httpResponse.a();
                String respContent = resBody.string();
                kb.a_2.d("getToken result code = " + responseCode);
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
        public d0_2 intercept(w_2.a_2 chain) throws IOException {
            String token = AppSettings.getUserToken();
            // With no stored user token the header becomes "Bearer null".
            b0_2 request = chain.request().i().a("Authorization", "Bearer " + token).b();
            d0_2 response = chain.proceed(request);
            x mediaType =  response.a().contentType();
            String bodyString = response.a().string();
            int responseCode = response.g();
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
                    // Retries with the token fetchToken just stored through setUserToken.
                    request = chain.request().i().a("Authorization", "Bearer " + AppSettings.getUserToken()).b();
                    return chain.proceed(request);
                }
            }
            return response.x().b(e0_2.create(bodyString, mediaType)).c();
        }
    }


    public static b0_2 buildGetRequest( String url){
        try {
            // Existing User-Agent headers are removed before the app's own is added, so only one
            // is sent.
            return new b0_2.a_2().c(buildClient())
                    .k(url)
                    .i("User-Agent")
                    .a("User-Agent", AppInfoUtils.getUserAgentInfo())
                    .a("Api-Version", "2.9.43")
                    .d().b();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    // 域名请求
    public static b0_2 buildDomainRequest( String url, String domain){
        try {
            return new b0_2.a_2().c(buildClient())
                    .k(url)
                    .i("User-Agent")
                    .a("User-Agent", AppInfoUtils.getUserAgentInfo())
                    .a("Domain-Name", domain )
                    .a("Api-Version", "2.9.43")
                    .d().b();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    // 需要授权的请求
    public static b0_2 buildBearerRequest(String url, String bearerToken){
        try {
            return new b0_2.a_2().c(buildClient())
                    .k(url)
                    .i("User-Agent")
                    .a("User-Agent", AppInfoUtils.getUserAgentInfo())
                    .a("Authorization", "Bearer " + bearerToken)
                    .a("Api-Version", "2.9.43")
                    .d().b();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    // POST JSON 请求
    public static b0_2 buildPostRequest(String objectUrl, String jsonContent){
        try {
            c0_2 requestBody = c0_2.create(jsonContent, x.e("application/json; charset=utf-8"));
            return new b0_2.a_2().c(buildClient())
                    .k(objectUrl)
                    .i("User-Agent")
                    .a("User-Agent", AppInfoUtils.getUserAgentInfo())
                    .a("Api-Version", "2.9.43")
                    .h(requestBody)
                    .b();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
