/*
 * Lazily created singleton that forwards device searches to DeviceSearch: by keyword through
 * searchAt, or by broadcast through search, each reporting to the given listener.
 */
package app.search;

import app.devicesearch.DeviceSearch;

/**
 * 设备搜索入口，内部调用 DeviceSearch
 */
public class SearchManager {
    public static volatile SearchManager instance;

    /**
     * Double-checked locking on the volatile field builds at most one instance.
     */
    public static SearchManager getInstance() {
        if (instance == null) {
            synchronized (SearchManager.class) {
                if (instance == null) {
                    instance = new SearchManager();
                }
            }
        }
        return instance;
    }

    public void startSearch(String keyword, DeviceSearch.SearchListener listener) {
        DeviceSearch.searchAt(keyword, listener);
    }

    /**
     * 广播搜索
     */
    public void startSearchByBroadcast(DeviceSearch.SearchListener listener) {
        DeviceSearch.search(listener);
    }
}
