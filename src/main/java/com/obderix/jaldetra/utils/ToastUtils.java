package com.obderix.jaldetra.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.obderix.jaldetra.R;

public class ToastUtils {

    public static void showToast(final Context ctx, final String toastStr) {
        try {
            // A non-Activity context shows nothing, because runOnUiThread is only available on
            // Activity.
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

}
