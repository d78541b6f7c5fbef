/*
 * Builds OkHttp requests, sends them asynchronously and renews the login token from stored
 * credentials. Request builders set a no-cache policy plus either a custom User-Agent or a Bearer
 * header, and return null on failure. enqueueRequestWithToken sends through TokenInterceptor,
 * which adds the stored token, checks each HTTP 200 JSON body for status 401, logs in again
 * synchronously and retries once. regetToken runs the same login asynchronously outside any
 * request. Both login paths write token, user id and nickname through MySharedUtils, the shared
 * state read on every authorized call.
 */
package com.obderix.jaldetra.network;

import android.text.TextUtils;

import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.AppUtils;

import java.io.IOException;

import me.goldze.mvvmhabit.http.interceptor.logging.Level;
import me.goldze.mvvmhabit.http.interceptor.logging.LoggingInterceptor;
import me.goldze.mvvmhabit.utils.KLog;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.platform.Platform;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOkhttpUtils {

    /**
     * Posts jsonData as a UTF-8 JSON body and replaces any User-Agent with the app's own; any
     * exception while building, such as a malformed URL, is printed and null is returned, so
     * callers must check before enqueuing.
     */
    public static Request getPostRequest(String requestUrl, String jsonData) {
        try {
            RequestBody requestBody = RequestBody.create(jsonData, MediaType.get("application/json; charset=utf-8"));
            return new Request.Builder()
                    .cacheControl(getCacheControl())
                    .url(requestUrl)
                    .removeHeader("User-Agent")//移除旧的
                    .addHeader("User-Agent", AppUtils.getRequestUserHander())//添加自定义
                    .post(requestBody)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike getPostRequest it sets no custom User-Agent; the token is used as given, so an empty
     * token yields a header of "Bearer " with nothing after it.
     */
    public static Request getPostRequestWithAuthorization(String requestUrl, String jsonData, String token) {
        try {
            RequestBody requestBody = RequestBody.create(jsonData, MediaType.get("application/json; charset=utf-8"));
            return new Request.Builder()
                    .cacheControl(getCacheControl())
                    .url(requestUrl)
                    .addHeader("Authorization", "Bearer " + token)
                    .post(requestBody)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Request getGetRequest(String requestUrl) {
        try {
            return new Request.Builder()
                    .cacheControl(getCacheControl())
                    .url(requestUrl)
                    .removeHeader("User-Agent")//移除旧的
                    .addHeader("User-Agent", AppUtils.getRequestUserHander())//添加自定义
                    .get()
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static CacheControl getCacheControl() {
        CacheControl.Builder builder = new CacheControl.Builder();
        builder.noCache();
        return builder.build();
    }

    /**
     * Builds a fresh default client per call with no interceptors, so no token is added and no
     * expiry check runs; the callback fires on an OkHttp worker thread.
     */
    public static void enqueueRequest(Request request, Callback callback) {
        new OkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * Application interceptors run in the order added, so the logging interceptor sees the request
     * before TokenInterceptor adds the Authorization header; a new client is built for each call.
     */
    public static void enqueueRequestWithToken(Request request, Callback callback) {
        new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor.Builder()
                        .loggable(false)
                        .setLevel(Level.BASIC)
                        .log(Platform.INFO)
                        .request("Request")
                        .response("Response")
                        .addHeader("log-header", "I am the log request header.")
                        .build())
                .addInterceptor(new TokenInterceptor())
                .build()
                .newCall(request).enqueue(callback);
    }


    public static class TokenInterceptor implements Interceptor {
        /**
         * Set from each reply body before it is re-wrapped; each enqueueRequestWithToken call
         * builds its own interceptor instance.
         */
        private String resultStr;

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();
            // The stored token is read on every call, so a token saved by a refresh is picked up
            // by the next request without rebuilding anything.
            Request newRequest = request.newBuilder()
                    .addHeader("Authorization", "Bearer " + MySharedUtils.getUserToken())
                    .build();

            Response response = chain.proceed(newRequest);

            // A response body can be read only once, so it is read into a string here and a fresh
            // body with the same content type is built below, letting the caller still read the
            // reply.
            MediaType contentType = response.body().contentType();
            resultStr = response.body().string();
            // Expiry is signalled inside the JSON body, not by the HTTP code: HTTP 200 with body
            // {"status":401} triggers a refresh, while an HTTP 401 reply is passed back unchanged.
            if (response.code() == 200) {
                if (isTokenExpired(resultStr)) {
                    String newToken = getNewToken();
                    // 使用新的Token，创建新的请求
                    if (newToken != null && newToken.length() > 0) {
                        // Built from chain.request(), the original without the header added above,
                        // so the retry carries a single Authorization header; getNewToken has
                        // already saved the new token, so MySharedUtils returns it here. The
                        // retry's reply is returned as is, with no second expiry check.
                        newRequest = chain.request()
                                .newBuilder()
                                .addHeader("Authorization", "Bearer " + MySharedUtils.getUserToken())
                                .build();
                        return chain.proceed(newRequest);
                    }
                }
            }
            // Reached for non-200 replies, bodies that are not expired, or a failed refresh; in
            // the last case the caller gets the original status-401 body.
            return response.newBuilder()
                    .body(ResponseBody.create(contentType, resultStr))
                    .build();
        }

        /**
         * optInt yields 0 for a missing or non-numeric status, and a body that is not a JSON
         * object throws JSONException, which is caught, so only a parsable object with status 401
         * counts as expired; an empty body returns false.
         */
        private boolean isTokenExpired(String responseBody) {
            try {
                if (!TextUtils.isEmpty(responseBody)) {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    int status = jsonObject.optInt("status");
                    if (status == 401) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }


        /**
         * Uses execute on the interceptor's thread, so the original call waits for the login to
         * finish. Returns the new token only when the HTTP code and JSON status are both 200, data
         * is an object and token is non-empty; every other outcome, including any exception,
         * returns null.
         */
        String getNewToken() {
            try {
                JSONObject userinfo = new JSONObject();
                userinfo.put("username", MySharedUtils.getUserPhone());
                userinfo.put("password", MySharedUtils.getUserPassword());
                Request logininfo_request = getPostRequest("https://api.cloudservice.example/v1/login", userinfo.toString());
                OkHttpClient client = new OkHttpClient.Builder()
                        .addInterceptor(new LoggingInterceptor.Builder()
                                .loggable(false)
                                .setLevel(Level.BASIC)
                                .log(Platform.INFO)
                                .request("Request")
                                .response("Response")
                                .addHeader("log-header", "I am the log request header.")
                                .build())
                        .build();
                okhttp3.Response response = client.newCall(logininfo_request).execute();
                int resultCode = response.code();
                String result = response.body().string();
                KLog.i("getToken result code = " + resultCode);
                if (resultCode == 200) {
                    try {
                        JSONObject resultJO = new JSONObject(result);
                        int status = resultJO.optInt("status");
                        if (status == 200) {
                            JSONObject dataJO = resultJO.optJSONObject("data");
                            if (dataJO != null) {
                                String access_token = dataJO.optString("token");
                                String loginID = dataJO.optString("id");
                                String nickname = dataJO.optString("nickname");
                                if (!TextUtils.isEmpty(nickname)) {
                                    MySharedUtils.saveUserNickname(nickname);
                                }
                                // The id is saved even when missing, in which case optString
                                // stores an empty string; the nickname is saved only when
                                // non-empty.
                                MySharedUtils.saveUserId(loginID);
                                if (!TextUtils.isEmpty(access_token)) {
                                    MySharedUtils.saveUserToken(access_token);
                                    return access_token;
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
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }


    /**
     * Fire-and-forget relogin: does nothing when offline, sends asynchronously and ignores
     * failures, so callers get no signal of success and must read the stored token later.
     */
    public static void regetToken() {
        if (NetUtils.isNetworkConnected(MyApplication.getContext())) {
            try {
                JSONObject userinfo = new JSONObject();
                userinfo.put("username", MySharedUtils.getUserPhone());
                userinfo.put("password", MySharedUtils.getUserPassword());
                Request logininfo_request = MyOkhttpUtils.getPostRequest("https://api.cloudservice.example/v1/login", userinfo.toString());
                MyOkhttpUtils.enqueueRequest(logininfo_request, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        int resultCode = response.code();
                        // Same acceptance rules as getNewToken: HTTP 200, JSON status 200 and a
                        // data object.
                        if (resultCode == 200) {
                            try {
                                JSONObject resultJO = new JSONObject(response.body().string());
                                int status = resultJO.optInt("status");
                                if (status == 200) {
                                    JSONObject dataJO = resultJO.optJSONObject("data");
                                    if (dataJO != null) {
                                        String loginID = dataJO.optString("id");
                                        MySharedUtils.saveUserId(loginID);
                                        String phone = dataJO.optString("username");
                                        String nickname = dataJO.optString("nickname");
                                        if (!TextUtils.isEmpty(nickname)) {
                                            MySharedUtils.saveUserNickname(nickname);
                                        }
                                        String access_token = dataJO.optString("token");
                                        if (!TextUtils.isEmpty(access_token)) {
                                            MySharedUtils.saveUserToken(access_token);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
