/*
 * Stand-in for MVVMHabit's utils.KLog (JitPack com.github.goldze:MVVMHabit, not served). Written
 * from the app's callers only: logcat lines at debug, info and error level, either a message
 * under the tag "KLog" or a tag followed by message parts.
 */
package me.goldze.mvvmhabit.utils;

import android.util.Log;

public final class KLog {

    private static final String TAG = "KLog";

    private KLog() {
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Object... parts) {
        Log.e(tag, join(parts));
    }

    private static String join(Object... parts) {
        if (parts == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            if (part instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) part));
            } else {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
