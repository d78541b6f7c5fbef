/*
 * Carries an API status code, message and the raw response text as an IOException, so API errors
 * travel the same path as network failures.
 */
package app.net.gson;

import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * 描述：API 异常体
 */
public class ApiException extends IOException {

    public int code;
    public String message;
    public String body;

    public ApiException(int code, String message, String body) {
        super(message);
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    @Override
    @Nullable
    public String getMessage() {
        return message;
    }

}
