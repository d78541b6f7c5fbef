/*
 * Adapts RxJava observer callbacks into result and error hooks for subclasses. onNext unwraps a
 * RetrofitResponse: when it is ok, onResult and then onResultWithMessage receive its data;
 * otherwise the two-argument _onError and then _onErrorWithData receive its status and message.
 * onError turns a throwable into a code and message before calling the same _onError hooks. The
 * default _onError maps the message through ErrorMessages and posts a toast through mainHandler.
 */
package com.obderix.jaldetra.repository.retrofit;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.util.ErrorMessages;
import app.util.ResourceUtils;

import io.reactivex.observers.DisposableObserver;

import app.net.gson.ApiException;
import me.goldze.mvvmhabit.http.NetworkUtil;

import me.goldze.mvvmhabit.utils.Utils;
import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import app.net.gson.ServerException;
import com.obderix.jaldetra.R;

/**
 * 自定义请求回调
 */
public abstract class RetrofitDisposableObserver<T> extends DisposableObserver<T> {

    /**
     * Bound to the main looper, so toasts posted from any thread are shown on the UI thread.
     */
    public Handler mainHandler;

    public RetrofitDisposableObserver() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private String getString(int resId) {
        return ResourceUtils.getString2(resId);
    }

    public abstract void onResult(Object t);

    //重载可以拿到返回的msg
    public void onResultWithMessage(Object t, String msg) {

    }

    public void _onError(int code, String msg) {
        String string = ErrorMessages.getErrorMessage(msg);
        toastMessage(string);
    }

    //重载可以拿到返回的data
    public void _onErrorWithData(int code, String msg, Object data) {

    }

    public void _onError(ServerException e) {
    }

    @Override
    public void onError(Throwable e) {
        // When an ApiException wraps a ServerException, both the code-and-message hook and the
        // exception hook run, in that order; the ApiException's own code and message are used only
        // when there is no such cause.
        if (e instanceof ApiException) {
            ApiException apiException = ((ApiException) e);
            Throwable cause = e.getCause();
            if (cause instanceof ServerException) {
                ServerException serverException = (ServerException) cause;
                _onError(serverException.getCode(), serverException.getMessage());
                _onError(serverException);
            } else {
                _onError(apiException.code, apiException.message);
            }
        } else {
            // Any other throwable is reported with code 400 and the localized request-error
            // string.
            _onError(400, getString(R.string.request_error));
        }

    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(T result) {
        // Results that are not a RetrofitResponse reach no hook at all.
        if (result instanceof RetrofitResponse) {
            RetrofitResponse response = (RetrofitResponse) result;
            if (response.isOk()) {
                onResult(response.getData());
                onResultWithMessage(response.getData(), response.getMessage());
            } else {
                _onError(response.getStatus(), response.getMessage());
                _onErrorWithData(response.getStatus(), response.getMessage(), response.getData());
            }
        }
    }



    @Override
    public void onStart() {
        super.onStart();

        // When offline, onComplete is called directly. In this class it is empty and does not
        // dispose the subscription.
        boolean isConnected = NetworkUtil.isNetworkAvailable(Utils.getContext());
        if (!isConnected) {
            LogUtils.d("无网络，读取缓存数据");
            onComplete(); //连接失败
        }
    }

    public void toastMessage(String string) {
        // Empty messages and ones starting with "Unexpected" are dropped without a toast.
        if (TextUtils.isEmpty(string) || string.startsWith("Unexpected")) {
            return;
        }
        mainHandler.post(() -> ToastUtils.show(string));
    }
}
