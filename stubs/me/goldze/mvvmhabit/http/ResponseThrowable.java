/*
 * Stand-in for MVVMHabit's http.ResponseThrowable (JitPack com.github.goldze:MVVMHabit, not
 * served). Written from the app's callers only: the error that RxUtils.exceptionTransformer()
 * turns a failed request into; code is the HTTP status for an HTTP error, else 0.
 */
package me.goldze.mvvmhabit.http;

public class ResponseThrowable extends Exception {

    public final int code;

    public ResponseThrowable(Throwable cause, int code) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
    }
}
