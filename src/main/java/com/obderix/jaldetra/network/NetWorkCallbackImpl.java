/*
 * Network callback that only logs connectivity events, namely connection, loss and capability
 * changes, tagging the last by transport once the network is validated; it changes no state.
 */
package com.obderix.jaldetra.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

public class NetWorkCallbackImpl extends ConnectivityManager.NetworkCallback {
    private static final String TAG = "NetWorkCallbackImpl";

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        Log.i(TAG, "----网络已连接----");
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        Log.i(TAG, "----网络已断开----");
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        Log.i(TAG, "----网络改变----");
        // Transport is logged only for validated networks; unvalidated changes log just the
        // generic line above.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            // 是否连接上WIFI/WIFI Aware网络
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                Log.i(TAG, "----网络改变 wifi----");
            }
            // 是否有能力(使用)连接上移动网络
            else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                Log.i(TAG, "----网络改变 蜂窝网络----");
            } else {
                Log.i(TAG, "----网络改变 其他网络----");
            }
        }

    }

}
