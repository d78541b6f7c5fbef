/*
 * Finds devices to add through DeviceRepository's search and keeps the results in searchResults,
 * posting the whole list on resultsLive after each change. searchCallback receives the search
 * events: start and finish post state strings on stateLive, a new device is added only if no
 * result has the same DeviceSearch key, and an update replaces the stored entry's response bean.
 * At construction foundDevices is filled from the user's saved devices, keyed by device name.
 * queryDeviceByMac fetches one device's details for a MAC and posts them on detailLive.
 */
package com.obderix.jaldetra.viewModel.device;

import app.account.AppSettings;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import jaldetra.api.DeviceRepository;

import com.obderix.deviceseach.search.SearchRespData;
import com.obderix.deviceseach.search.SearchRespJsonBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import app.cloud.model.DeviceInfo;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.base.BaseViewModel;

import io.reactivex.Observable;

import app.devicesearch.DeviceSearch;

import app.db.TransferDao;

import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import app.util.AppInfoUtils;

public class DeviceAddViewModel extends BaseViewModel {
  public AddLive liveData = new AddLive();

  /**
   * Saved devices of the current user keyed by DeviceInfo name; a second record with the same name
   * replaces the first.
   */
  public Map<String, DeviceInfo> foundDevices = new HashMap<>();

  /**
   * Result entries stay in the order found; resultsLive is posted this same list object, not a
   * copy.
   */
  public ArrayList<SearchRespData> searchResults = new ArrayList<>();

  public DeviceSearch.SearchListener searchCallback = new DeviceSearch.SearchListener() {

    @Override
    public void onSearchFinished() {
      // postValue, so these callbacks may arrive on any thread.
      DeviceAddViewModel.this.liveData.stateLive.postValue("state_search_finish");
    }

    @Override
    public void onSearchStarted() {
      DeviceAddViewModel.this.liveData.stateLive.postValue("state_search_start");
    }

    @Override
    public void onDeviceFound(SearchRespData device) {
      LogUtils.d("onSearchedNewOne");
      notifyNewDevice(DeviceAddViewModel.this, device);
    }

    @Override
    public void onDeviceUpdated(SearchRespData device) {
      notifyDeviceUpdated(DeviceAddViewModel.this, device);
    }
  };

  public static void notifyNewDevice(DeviceAddViewModel deviceAddViewModel, SearchRespData device) {
    deviceAddViewModel.addResult(device);
  }

  public static void notifyDeviceUpdated(DeviceAddViewModel deviceAddViewModel, SearchRespData device) {
    deviceAddViewModel.updateResult(device);
  }

  public DeviceAddViewModel(@NonNull Application application) {
    super(application);
    loadSavedDevices();
  }

  private void cacheDevice(DeviceInfo info) throws Exception {
    foundDevices.put(info.getName(), info);
  }

  public DeviceRepository deviceApi = DeviceRepository.getInstance();

  /**
   * Synchronized so concurrent found-device callbacks cannot both pass the duplicate check; a
   * device whose key matches an existing result is dropped without posting.
   */
  public final synchronized void addResult(SearchRespData device) {
    if (device == null) return;
    String key = DeviceSearch.getDeviceKey(device);
    // If device already exists, do nothing.
    for (SearchRespData s: searchResults) {
      if (TextUtils.equals(DeviceSearch.getDeviceKey(s), key)) {
        return;
      }
    }
    searchResults.add(device);
    liveData.resultsLive.postValue(searchResults);
  }

  public void searchWith(String macOrDid) {
    deviceApi.startSearch(macOrDid, searchCallback);
  }

  /**
   * Clears first so a repeated call does not keep records from an earlier load; fromIterable runs
   * synchronously here, so the map is filled before the constructor returns.
   */
  public final void loadSavedDevices() {
    foundDevices.clear();
    List<DeviceInfo> devices = TransferDao.getDeviceInfos(AppSettings.getUserId());
    if (devices != null && devices.size() > 0) {
      Observable.fromIterable(devices)
        .subscribe(device -> DeviceAddViewModel.this.cacheDevice(device));
    }
  }

  public void queryDeviceByMac(String mac) {
    Map<String, Object> params = new HashMap<>();
    params.put("mac", mac);
    // chineseFlag is 1 when AppInfoUtils.isChinese is true and 0 otherwise.
    params.put("chineseFlag", AppInfoUtils.isChinese() ? 1 : 0);

    DeviceRepository.getInstance().getSearchDeviceInfo(params)
      .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
      .subscribe(new RetrofitDisposableObserver<RetrofitResponse<SearchRespJsonBean>>() {
        @Override
        public void _onError(int code, String msg) {
          // Shows a failure toast with the server's message; detailLive is not posted.
          ToastUtils.show("获取失败，" + msg);
        }

        @Override
        public void onResult(Object val) {
          if (val instanceof SearchRespJsonBean) {
            SearchRespJsonBean data = (SearchRespJsonBean) val;
            liveData.detailLive.setValue(data);
          } else {
            // A result that is not a SearchRespJsonBean shows a not-found toast instead of posting
            // details.
            ToastUtils.show("没扫到设备");
          }
        }
      });
  }

  public void startSearch() {
    // Results from a previous search are cleared, so a device reappears only if this search finds
    // it again.
    searchResults.clear();
    deviceApi.searchDevice(searchCallback);
  }

  /**
   * Only an already listed device is updated; an update for an unknown key is ignored instead of
   * being added.
   */
  public final void updateResult(SearchRespData device) {
    if (device == null) return;
    if (searchResults == null || searchResults.size() <= 0) {
      return;
    }
    for (int i = 0; i < searchResults.size(); i++) {
      SearchRespData result = searchResults.get(i);
      if (result == null) continue;
      if (TextUtils.equals(DeviceSearch.getDeviceKey(result), DeviceSearch.getDeviceKey(device))) {
        // Copies just the response bean into the existing entry, so the entry keeps its place in
        // the list.
        result.setSearchRespJsonBean(device.getSearchRespJsonBean());
        liveData.resultsLive.postValue(searchResults);
        return;
      }
    }
  }

  public class AddLive {
    public final SingleLiveEvent<String> stateLive = new SingleLiveEvent<>();
    public final SingleLiveEvent<List<SearchRespData>> resultsLive = new SingleLiveEvent<>();
    public final SingleLiveEvent<Integer> countLive = new SingleLiveEvent();
    public final SingleLiveEvent<SearchRespJsonBean> detailLive = new SingleLiveEvent<>();
  }
}
