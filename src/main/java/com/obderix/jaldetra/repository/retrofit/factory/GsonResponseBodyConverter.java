package com.obderix.jaldetra.repository.retrofit.factory;

import com.google.gson.Gson;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import app.net.gson.ApiException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Decodes a body to the target type. If that fails and the body is a base response with a failing
 * status, it throws that status as an ApiException instead.
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final Type type;

    GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The body can be read only once, so it is buffered here for the fallback parse.
        String response = value.string();
        try {
            return gson.fromJson(response, type);
        } catch (Exception e) {
            RetrofitResponse baseResp = null;
            try {
                // Second pass that reads only the common envelope fields. A failure here is
                // ignored so the original error is the one reported.
                baseResp = gson.fromJson(response, RetrofitResponse.class);
            } catch (Exception e1) {
                // nothing
            }

            // Status 0 is left out, so an envelope with status 0 rethrows the original parse
            // error.
            if (baseResp != null && baseResp.getStatus() != 0 && !baseResp.isOk()) {
                throw new ApiException(baseResp.getStatus(), baseResp.getMessage(), response);
            }

            // A body that is neither the target type nor a failing envelope rethrows the first
            // parse error.
            throw e;

        } finally {
            // Always closes the body, whether parsing returns or throws.
            value.close();
        }


    }
}
