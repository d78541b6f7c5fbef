/*
 * Stand-in for MVVMHabit's http.NetworkUtil (JitPack com.github.goldze:MVVMHabit, not served).
 * Written from the app's callers only: whether the device has a connected network, and its type.
 */
package me.goldze.mvvmhabit.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

    /**
     * Base URL for Retrofit clients whose calls all carry full URLs (@Url); it is never requested
     * itself.
     */
    public static String url = "http://localhost/";

    private NetworkUtil() {
    }

    /**
     * True when a network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The type of the connected network ("WIFI", "MOBILE", ...), or "NONE".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
