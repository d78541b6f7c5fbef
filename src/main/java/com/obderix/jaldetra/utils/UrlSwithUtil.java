/*
 * Tracks the connection type of the current device and rewrites media URLs to match it. init
 * subscribes to YunServerConnectEvent on RxBus and seeds mNetType from YunClientTaskV2. A connect
 * event whose type differs from mNetType notifies the listener. release drops the subscription and
 * the listener. getPlayUrl keeps the path and query of an http URL and swaps the host for the LAN
 * address or the forward service host.
 */
package com.obderix.jaldetra.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obderix.jaldetra.event.YunServerConnectEvent;
import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.jaldetra.repository.RepositoryConstant;
import com.obderix.shangyun.task.YunClientTaskV2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.net.MalformedURLException;
import java.net.URL;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.KLog;

public class UrlSwithUtil {
    String mNetType = "";
    private CompositeDisposable mSubscriptions = new CompositeDisposable();
    private onNetTypeChangeListener listener;

    public onNetTypeChangeListener getListener() {
        return listener;
    }

    public void setListener(onNetTypeChangeListener listener) {
        this.listener = listener;
    }


    public void init(Context context) {
        Disposable disposable = RxBus.getDefault().toObservable(YunServerConnectEvent.class)
                .subscribe(new Consumer<YunServerConnectEvent>() {
                    @Override
                    public void accept(YunServerConnectEvent yunServerConnectEvent) throws Exception {
                        String currentDid = DeviceRepository.getInstance().getCurrenDevice();
                        String did = yunServerConnectEvent.getDid();
                        String eventAction = yunServerConnectEvent.getEvent();
                        String netType = yunServerConnectEvent.getNetType();
                        KLog.i("yunServerConnectEvent netType = " + netType);
                        if (TextUtils.equals(did, currentDid)) {
                            if ("event_connect".equals(eventAction)) {
                                // Compared before mNetType is overwritten below, so a change is
                                // measured against the previous event or the seeded value.
                                if (!TextUtils.equals(mNetType, netType)) {
                                    KLog.i("onNetTypeChange");
                                    if (listener != null) {
                                        listener.onNetTypeChange();
                                    }
                                }
                            }
                            // Updated for every event of the current device, not only connect
                            // events.
                            mNetType = netType;
                        }
                    }
                });
        mSubscriptions.add(disposable);
        bindYunService(context);
    }

    public void release(Context context) {
        // clear disposes the current subscriptions but keeps the container usable, so init can be
        // called again.
        mSubscriptions.clear();
        unbindYunService(context);
        listener = null;
    }

    private void bindYunService(Context context) {
        mNetType = getConnectType();
    }

    private void unbindYunService(Context context) {

    }

    public String getConnectType() {
        return YunClientTaskV2.getInstance().getConnectMode();
    }

    public String getPlayUrl(String url) {
        KLog.i("getPlayUrl url = " + url);
        String playUrl = url;
        if (!url.startsWith("http")) {
            return url;
        }
        try {
            URL u = new URL(url);
            String file = u.getFile(); //  获得路径及查询部分
            if (YunClientTaskV2.getInstance().connectModeIsLan()) {
                playUrl = "http://" + YunClientTaskV2.getInstance().getMyTcpLanIP() + file;
            } else {
                String forwardServiceHost = RepositoryConstant.getForwardServiceUrl(DeviceRepository.getInstance().getCurrenDevice());
                // With no forward host, or on a malformed URL, the original url is returned.
                if (!TextUtils.isEmpty(forwardServiceHost)) {
                    KLog.i("forwardServiceHost = " + forwardServiceHost);
                    playUrl = forwardServiceHost + file;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return playUrl;
    }

    public interface onNetTypeChangeListener {

        void onNetTypeChange();
    }

}
