/*
 * Parses a response body into the requested type with Gson; if that parse throws, the same text is
 * parsed again as a RetrofitResponse, and a non-zero status not marked ok becomes an ApiException
 * instead of the original error.
 */
package app.net.gson;

import com.google.gson.Gson;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 描述：Gson 响应体解析器
 */
final public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final Gson gson;
    public final Type type;

    public GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the body once, so the text is kept for both parse attempts and for the
        // exception body.
        String response = value.string();
        T data;
        try {
            data = gson.fromJson(response, type);
        }catch (Exception e){

            RetrofitResponse baseReq = null;
            try{
                baseReq = gson.fromJson(response, RetrofitResponse.class);
            }catch (Exception e2){
            }
            if(baseReq != null && baseReq.getStatus() != 0 && !baseReq.isOk()){
                throw new ApiException(baseReq.getStatus(), baseReq.getMessage(), response);
            }
            throw e;
        } finally {
            // Runs on success and on every failure path, so the body is always released.
            value.close();
        }
        return data;
    }
}
