package jaldetra.api;

import app.net.gson.GsonConverterFactory;
import app.token.HttpHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit client for one base URL. Device clients (deviceAuth true) attach the device token of
 * the request's Domain-Name header; account clients attach the user token.
 */
public class HttpClient {
    public Retrofit retrofit;

    public HttpClient(String baseUrl, boolean deviceAuth) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS);
        if (deviceAuth) {
            builder.addInterceptor(new HttpHelper.DeviceTokenInterceptor());
        } else {
            builder.addInterceptor(new HttpHelper.TokenInterceptor());
        }
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.createDefault())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    public static class Factory {
        public static HttpClient create(String baseUrl, boolean deviceAuth) {
            return new HttpClient(baseUrl, deviceAuth);
        }
    }
}
