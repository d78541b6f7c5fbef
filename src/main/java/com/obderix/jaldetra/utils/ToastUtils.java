/*
 * Shows toasts from any thread. showToast and showNetworkErrorToast rely on the caller's Activity
 * and its runOnUiThread. The show family uses the application context from Utils and routes every
 * call through showWithDuration, which posts to the main looper when needed.
 */
package com.obderix.jaldetra.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obderix.jaldetra.R;

import me.goldze.mvvmhabit.utils.Utils;

public class ToastUtils {

    public static void showToast(final Context ctx, final String toastStr) {
        try {
            // Non-Activity contexts, including null, show nothing.
            if (ctx instanceof Activity) {
                ((Activity) ctx).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(ctx, toastStr, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showNetworkErrorToast(final Context ctx) {
        // A non-Activity context makes this cast throw ClassCastException, which is caught and
        // printed, so no toast appears.
        try {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a short toast on the main thread with the application context.
     */
    public static void show(final CharSequence text) {
        showWithDuration(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(Utils.getContext().getResources().getText(resId));
    }

    public static void showLong(int resId) {
        showWithDuration(Utils.getContext().getResources().getText(resId), Toast.LENGTH_LONG);
    }

    public static void showNetworkError() {
        show(R.string.network_error);
    }

    private static void showWithDuration(final CharSequence text, final int duration) {
        final Context ctx = Utils.getContext();
        // A missing context or text shows nothing.
        if (ctx == null || text == null) {
            return;
        }
        // A Toast needs a thread with a looper, so calls from other threads are posted to a
        // Handler on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, text, duration).show();
                }
            });
        }
    }

}
