package com.obderix.jaldetra.repository.retrofit.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request that carries a Domain-Name header (a device id) to that device's stored host.
 * Requests without the header, or for a device with no known host, keep their URL.
 */
public class BaseUrlIntercept implements Interceptor {
    private static final String DOMAIN_NAME = "Domain-Name";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String did = request.header(DOMAIN_NAME);
        if (did == null || did.isEmpty()) {
            return chain.proceed(request);
        }
        HttpUrl domain = DomainManager.getInstance().getDomainCheckLan(did);
        if (domain == null) {
            return chain.proceed(request);
        }
        HttpUrl newUrl = request.url().newBuilder()
                .scheme(domain.scheme())
                .host(domain.host())
                .port(domain.port())
                .build();
        return chain.proceed(request.newBuilder().url(newUrl).build());
    }
}
