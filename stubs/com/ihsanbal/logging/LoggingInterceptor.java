/*
 * Stand-in for com.ihsanbal.logging.LoggingInterceptor of ihsanbal's LoggingInterceptor 3.x (JitPack
 * com.github.ihsanbal:LoggingInterceptor, not served by the registry). Written from the app's
 * callers only.
 *
 * An OkHttp interceptor that puts the builder's extra headers on each request and, when loggable,
 * writes each call to logcat at the given priority (Platform.INFO = 4 = Log.INFO): the request
 * line under the request tag and the response status and time under the response tag.
 */
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {

    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : builder.headers.entrySet()) {
            requestBuilder.header(header.getKey(), header.getValue());
        }
        Request request = requestBuilder.build();
        if (!builder.loggable) {
            return chain.proceed(request);
        }
        Log.println(builder.priority, builder.requestTag, request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.println(builder.priority, builder.responseTag, request.url() + " failed: " + e);
            throw e;
        }
        long ms = (System.nanoTime() - start) / 1000000L;
        Log.println(builder.priority, builder.responseTag,
                response.code() + " " + response.message() + " " + request.url() + " (" + ms + " ms)");
        return response;
    }

    public static class Builder {
        private boolean loggable;
        private Level level = Level.BASIC;
        private int priority = Log.INFO;
        private String requestTag = "Request";
        private String responseTag = "Response";
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /**
         * The logcat priority, e.g. Platform.INFO.
         */
        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
