/*
 * Retries a failed or unsuccessful OkHttp call on the calling thread, sleeping a fixed interval
 * before each retry. A request with a Domain-Name header gets twice the base budget. When the
 * retry counter reaches the base count, it asks the group endpoint for that header value's
 * hostname and stores any change in DomainManager. If nothing changed, it jumps straight to the
 * final attempt. Every attempt but the last turns an IOException into a null response, while the
 * last lets it propagate.
 */
package com.obderix.jaldetra.repository.retrofit.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.obderix.jaldetra.network.MyOkhttpUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.List;

import me.goldze.mvvmhabit.http.interceptor.logging.Level;
import me.goldze.mvvmhabit.http.interceptor.logging.LoggingInterceptor;
import me.goldze.mvvmhabit.utils.KLog;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RetryInterceptor implements Interceptor {
    private static final String DOMAIN_NAME = "Domain-Name";

    /**
     * This is the base number of calls, the first one included, for requests without the header.
     * The domain refresh fires when retryNum equals this value.
     */
    public int executionCount;
    private long retryInterval;

    public RetryInterceptor() {
        this(new RetryInterceptor.Builder());
    }

    RetryInterceptor(RetryInterceptor.Builder builder) {
        this.executionCount = builder.executionCount;
        this.retryInterval = builder.retryInterval;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = doRequest(chain, request);
        Log.i("okhttptest","----retryIntercept-11---");


        String domain = obtainDomain(request);
        boolean isGroupUrl = !TextUtils.isEmpty(domain);//是群组的域名

        // Take the default of 3 without the header: the initial call, retry 1 through doRequest,
        // and retry 2 through chain.proceed make three calls. retryNum never reaches 3, so no
        // refresh happens.
        int retryNum = 1;
        //带域名的请求重试次数加倍
        int executionCntTmp = isGroupUrl ? this.executionCount * 2 : this.executionCount;
        while ((response == null || !response.isSuccessful()) && retryNum < executionCntTmp) {
            if (response != null) {
                // Closing the discarded response releases its body before the next attempt.
                response.close();
            }
            KLog.i("retry----retryNum:" + retryNum+",executionCount:"+executionCount+",retrycount:"+executionCntTmp);
            //第一轮重试失败后，更新域名
            if( retryNum == executionCount){
                //更新域名
                boolean update = updateNewDomian(domain);
                // With the header the budget is 6. Retries 1 and 2 run first, then the refresh
                // happens at retry 3. If the domain changed, retries 3 to 5 follow, six calls in
                // all. If not, retryNum becomes 5, so only the final retry remains, four calls in
                // all.
                if( !update)
                    retryNum = executionCntTmp-1;//直接跳到结尾进行走完重试流程
            }

            //每次重试前等待固定间隔
            long sleepTime = getRetryInterval();
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports the interruption as an IOException,
                // which intercept is allowed to throw.
                Thread.currentThread().interrupt();
                throw new InterruptedIOException();
            }

            KLog.i("retry");
            Request.Builder builder = request.newBuilder();
            // The builder starts from the original request every time, so each retry carries
            // exactly one retryhead header with its own number.
            builder.addHeader("retryhead", "" + retryNum);
            if( retryNum == executionCntTmp-1 ){
                //最后一次重试直接使用chain.proceed()，异常向上抛出
                response = chain.proceed(builder.build());
            }else{
                response = doRequest(chain, builder.build());
            }

            retryNum++;
        }

        return response;
    }

    /**
     * A null result counts as a failure in the loop condition, so the loop tries again.
     */
    private Response doRequest(Interceptor.Chain chain, Request request) {
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            KLog.i("catch e");
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 重试间隔
     * @return
     */
    public long getRetryInterval() {
        return  retryInterval;
    }

    /**
     * 第一轮重试后查询并更新设备域名
     * @return 域名有变化并已更新时返回true
     */
    private boolean updateNewDomian(String did)
    {
        try {
            Request request = MyOkhttpUtils.getGetRequest("https://api.storagehub.example/v1/app/group?did=" + did);
            // This is a separate client with no RetryInterceptor, so the lookup itself is never
            // retried by this code.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new LoggingInterceptor.Builder()
                            .loggable(false)
                            .setLevel(Level.BASIC)
                            .log(4)
                            .request("Request")
                            .response("Response")
                            .addHeader("log-header", "I am the log request header.")
                            .build())
                    .addInterceptor(new MyOkhttpUtils.TokenInterceptor())
                    .build();
            Call call = client.newCall(request);

            okhttp3.Response response = call.execute();
            int code = response.code();
            String responsStr = response.body().string();
            KLog.i("getToken result code = " + code);
            if (code == 200) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responsStr);
                    int status = jsonObject.optInt("status");
                    // These are status values inside the JSON body, checked apart from the HTTP
                    // code above.
                    if (status == 200 || status == 201 || status == 220)
                    {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        if (dataObj != null) {
                            JSONObject deviceObj = dataObj.optJSONObject("device");
                            if (deviceObj != null) {
                                String hostname = deviceObj.getString("hostname");

                                String oldHostName = DomainManager.getInstance().getDomainStr(did);
                                KLog.i("hostname = " + hostname);
                                KLog.i("oldHostname = " + oldHostName);
                                // Returns true only for a non-empty hostname that differs from the
                                // stored one. A missing hostname key makes getString throw, which
                                // ends in false.
                                if (!TextUtils.isEmpty(hostname) && !TextUtils.equals(hostname, oldHostName)) {
                                    DomainManager.getInstance().putDomain(did, hostname);
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }catch (IOException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    private String obtainDomain(Request request) {
        List<String> domainValues = request.headers(DOMAIN_NAME);
        if (domainValues == null || domainValues.size() == 0) return null;

        // A duplicate Domain-Name header throws out of intercept before any retry.
        if (domainValues.size() > 1) throw new IllegalArgumentException("each request, max domain size is 1");

        return request.header(DOMAIN_NAME);
    }

    public static final class Builder {
        /**
         * The defaults are three calls and a 1000 ms pause, since Thread.sleep takes milliseconds.
         */
        private int executionCount = 3;
        private long retryInterval = 1000;

        public RetryInterceptor.Builder executionCount(int executionCount) {
            this.executionCount = executionCount;
            return this;
        }

        public RetryInterceptor.Builder retryInterval(long retryInterval) {
            this.retryInterval = retryInterval;
            return this;
        }

        public RetryInterceptor build() {
            return new RetryInterceptor(this);
        }
    }

}
