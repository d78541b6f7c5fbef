package com.obderix.jaldetra.repository.retrofit;

/**
 * Envelope of every REST reply: {"status": int, "message": string, "data": ...}.
 * A status of 200 is a success. The callers' error fallbacks mark a request that never got an
 * answer with status -9999.
 */
public class RetrofitResponse<T> {
    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isOk() {
        return status == 200;
    }

    public boolean isUserFail() {
        return status == -9999;
    }
}
