/*
 * Lazily built singleton that passes broadcast and single-address searches straight to
 * DeviceSearcher and keeps no state of its own.
 */
package com.obderix.deviceseach;

import com.obderix.deviceseach.search.DeviceSearcher;

public class DeviceSearchHelper {
    private static volatile DeviceSearchHelper singleton;

    private DeviceSearchHelper() {
    }

    public static DeviceSearchHelper getInstance() {
        if (singleton == null) {
            synchronized (DeviceSearchHelper.class) {
                // Checked again under the lock so that two threads that both saw null create only
                // one instance.
                if (singleton == null) {
                    singleton = new DeviceSearchHelper();
                }
            }
        }
        return singleton;
    }

    public void startSearchByBroadcast(final DeviceSearcher.OnSearchListener listener) {
        DeviceSearcher.search(listener);
    }

    public void startSearchByIp(String ip, final DeviceSearcher.OnSearchListener listener) {
        DeviceSearcher.searchByIp(ip, listener);
    }

}
