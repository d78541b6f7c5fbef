/*
 * Stand-in for MVVMHabit's utils.ToastUtils (JitPack com.github.goldze:MVVMHabit, not served).
 * Written from the app's callers only: short toasts on the application context (Utils.init()),
 * shown on the main thread whichever thread asks.
 */
package me.goldze.mvvmhabit.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    /**
     * Shows a short toast; from the main thread at once.
     */
    public static void showShort(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            showShortSafe(text);
        }
    }

    /**
     * Shows a short toast from any thread, by way of the main thread.
     */
    public static void showShortSafe(final CharSequence text) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a short toast of a string resource from any thread, by way of the main thread.
     */
    public static void showShortSafe(final int resId) {
        showShortSafe(Utils.getContext().getText(resId));
    }
}
