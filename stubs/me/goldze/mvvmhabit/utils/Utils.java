/*
 * Stand-in for MVVMHabit's utils.Utils (JitPack com.github.goldze:MVVMHabit, not served). Written
 * from the app's callers only: holds the application context given to init() at start-up.
 */
package me.goldze.mvvmhabit.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public final class Utils {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private Utils() {
    }

    public static void init(@NonNull Context context) {
        Utils.context = context.getApplicationContext();
    }

    /**
     * The application context.
     *
     * @throws IllegalStateException before init()
     */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("Utils.init(context) has not been called");
        }
        return context;
    }

    public static String getString(@StringRes int resId) {
        return getContext().getString(resId);
    }
}
