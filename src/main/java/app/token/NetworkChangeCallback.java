/*
 * Reacts to system connectivity callbacks by refreshing the app's cached network type in every
 * callback and informing TransferManager. onAvailable and onCapabilitiesChanged pass the connected
 * state read from NetworkUtil to onPhoneNetworkChanged. onLost instead asks TransferManager to
 * schedule a network check.
 */
package app.token;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;

import app.model.EmptyBean;
import app.util.AppInfoUtils;

import com.obderix.jaldetra.activity.MyApplication;
import me.goldze.mvvmhabit.http.NetworkUtil;

import transfer.TransferManager;

/**
 * Every change refreshes the cached network type; onAvailable, onCapabilitiesChanged and onLost
 * also post an EmptyBean through me.goldze.mvvmhabit.bus.RxBus.
 */
public class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    @Override
    public void onAvailable(@NonNull Network network) {
        //网络可用时回调
        super.onAvailable(network);
        AppInfoUtils.refreshNetType();
        // The connected flag is read again through NetworkUtil rather than taken from the callback
        // itself.
        boolean netConnected = NetworkUtil.isNetworkAvailable( MyApplication.getAppContext() );
        TransferManager.getInstance().onPhoneNetworkChanged(netConnected);
        me.goldze.mvvmhabit.bus.RxBus.getDefault().post( new EmptyBean());
    }

    @Override
    public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
        //网络功能更改时回调
        super.onCapabilitiesChanged(network, networkCapabilities);

        me.goldze.mvvmhabit.bus.RxBus.getDefault().post( new EmptyBean());
        AppInfoUtils.refreshNetType();
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        }
        // The system can call onCapabilitiesChanged several times for one network, so
        // TransferManager may be told the same state more than once.
        boolean netConnected = NetworkUtil.isNetworkAvailable( MyApplication.getAppContext() );
        TransferManager.getInstance().onPhoneNetworkChanged(netConnected);
    }

    @Override
    public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties) {
        //链路新信息更改时回调
        super.onLinkPropertiesChanged(network, linkProperties);
        AppInfoUtils.refreshNetType();

    }

    @Override
    public void onLost(@NonNull Network network) {
        //网络丢失时回调
        super.onLost(network);
        AppInfoUtils.refreshNetType();
        // Unlike the other callbacks, loss passes no state; TransferManager is asked to schedule
        // its own check.
        TransferManager.getInstance().scheduleNetworkCheck();
        me.goldze.mvvmhabit.bus.RxBus.getDefault().post( new EmptyBean());
    }

    @Override
    public void onUnavailable() {
        //网络不可用时回调
        super.onUnavailable();
        // The system calls this only when a requested network could not be provided; here it just
        // refreshes the cached type.
        AppInfoUtils.refreshNetType();
    }
}
