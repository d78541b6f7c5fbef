/*
 * Rewrites media play URLs for the current network mode and tracks that mode from bus events.
 * register subscribes to StringTriple events on RxBus and then seeds netType from CloudSession. A
 * change of type updates netType and calls the listener, and release drops both the subscription
 * and the listener. resolvePlayUrl points http URLs at the device's LAN address in LAN mode, or at
 * the configured forward host for the owner device.
 */
package app.util;

import app.model.StringTriple;

import android.content.Context;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

import jaldetra.api.AppConfig;
import jaldetra.api.DeviceRepository;
import app.upload.CloudSession;
import me.goldze.mvvmhabit.bus.RxBus;
import com.obderix.jaldetra.utils.LogUtils;

public class PlayUrlManager {
    public NetTypeListener listener;
    /**
     * Holds the bus subscription made by register. release clears it, so the manager can be
     * registered again.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public String netType = "";

    public final void initNetType(Context context) {
        netType = getCurrentNetType();
    }

    public String getCurrentNetType() {
        final CloudSession cloudSession = CloudSession.getInstance();
        return cloudSession.getConnectMode();
    }

    /**
     * Empty or non-http URLs, and URLs that fail to parse, come back unchanged.
     */
    public String resolvePlayUrl(String url, String ownerDid) {
        LogUtils.d("getPlayUrl url = " + url);
        LogUtils.d("getPlayUrl ownerDid = " + ownerDid);
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        } else {
            try {
                // getFile keeps the path plus any query string, and this is what gets appended to
                // a new host below.
                String filePath = new URL(url).getFile();
                LogUtils.d("getPlayUrl filePath = " + filePath);
                if (CloudSession.getInstance().isLanMode()) {
                    DeviceRepository deviceRepository = DeviceRepository.getInstance();
                    String deviceId = deviceRepository.getCurrentDeviceId();
                    // The LAN rewrite applies only when the URL's owner is the currently selected
                    // device. Other owners fall through to the forward-host rule.
                    if (TextUtils.equals(ownerDid, deviceId)) {
                        String forwardServiceHost = AppConfig.getConfigValue(ownerDid);
                        if (!TextUtils.isEmpty(forwardServiceHost) && url.startsWith(forwardServiceHost)) {
                            LogUtils.d("getPlayUrl forwardServiceHost = " + forwardServiceHost);
                            return "http://" + CloudSession.getInstance().getDeviceLanIp() + url.replaceFirst(forwardServiceHost, "");
                        } else {
                            return "http://" + CloudSession.getInstance().getDeviceLanIp() + filePath;
                        }
                    }
                }
                String config = AppConfig.getConfigValue(ownerDid);
                // Outside the LAN case, a URL that is not already on the owner's configured host
                // is moved to it. A URL already on that host is kept.
                if (!TextUtils.isEmpty(config) && !url.startsWith(config)) {
                    LogUtils.d("forwardServiceHost = " + config);
                    return config + filePath;
                }
            } catch (MalformedURLException mfe) {
                mfe.printStackTrace();
            }
            return url;
        }
    }


    public void register(Context context) {
        io.reactivex.disposables.Disposable d = RxBus.getDefault().toObservable(StringTriple.class).subscribe(new io.reactivex.functions.Consumer<StringTriple>() {
            @Override
            public void accept(StringTriple stringTriple) throws Exception {
                final String left = stringTriple.getSecond();
                final String right = stringTriple.getThird();
                LogUtils.d("yunServerConnectEvent netType = " + right);
                // The second item of the triple names the event and the third carries the new
                // network type. Other events, and types that have not changed, are ignored.
                if ("event_nettype_change".equals(left)) {
                    if (!TextUtils.equals(netType, right)) {
                        LogUtils.d("onNetTypeChange");
                        netType = right;
                        if (null != listener) {
                            listener.onNetTypeChanged();
                        }
                    }
                }
            }
        }, e -> {
            onError(e);
        });
        disposables.add(d);
        // netType is read after subscribing, so it starts from CloudSession's current connect
        // mode.
        initNetType(context);
    }

    public static void onError(Throwable e) throws Exception {
    }

    public void release(Context context) {
        disposables.clear();
        onRelease(context);
        listener = null;
    }

    public final void onRelease(Context context) {

    }

    public void setListener(NetTypeListener listener) {
        this.listener = listener;
    }

    public static interface NetTypeListener {
        void onNetTypeChanged();
    }
}
