/*
 * Turns an outgoing Retrofit request value into a JSON request body by writing it with Gson
 * through a UTF-8 writer into an in-memory Okio buffer.
 */
package app.net.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

/**
 * 描述：Gson 请求体构建器 把度对象转化成流
 */
public class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    public static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);//write 到输出流
        // Closing the JsonWriter closes and flushes the OutputStreamWriter, so characters it still
        // holds reach the buffer before the bytes are read out.
        jsonWriter.close();
        // Every body is tagged as UTF-8 JSON, whatever T is.
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }

}
