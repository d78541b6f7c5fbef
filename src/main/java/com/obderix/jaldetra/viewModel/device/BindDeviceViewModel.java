/*
 * Binds a found device to the user's account, either by device id through buildGroup or by MAC
 * through scanBuildGroup. Both report the server's answer on responseLive, and on failure they
 * send a response built from the error code and message. On a group result they update or create
 * the user's stored DeviceInfo, save the hostname and group info, and make the device current.
 * Then they reset the cloud session, stop the running connection, refresh the device's details and
 * post a TypedMessage of type 1 with the device id on RxBus. refreshDeviceInfo copies the queried
 * details into the stored record and publishes the disk status on hddStatusLive.
 */
package com.obderix.jaldetra.viewModel.device;

import app.account.AppSettings;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import jaldetra.api.DeviceRepository;

import me.goldze.mvvmhabit.bus.RxBus;

import com.obderix.deviceseach.search.SearchRespData;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerydeviceInfoRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupInfoRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import app.cloud.model.DeviceInfo;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import java.util.HashMap;
import java.util.Map;

import app.filetask.AccountManager;

import me.goldze.mvvmhabit.base.BaseViewModel;

import app.model.TypedMessage;

import app.db.TransferDao;

import app.token.TokenStore;

import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.utils.RxUtils;

import app.upload.CloudSession;
import app.upload.YunClientTask;

public class BindDeviceViewModel extends BaseViewModel {
  /**
   * Holds the two one-shot events the bind screen observes.
   */
  public BindLive liveData = new BindLive();

  public DeviceRepository api = DeviceRepository.getInstance();

  public BindDeviceViewModel(@NonNull Application application) {
    super(application);
  }

  /**
   * The device id comes from the search result itself, so the record is keyed by data.getDid()
   * even before the server answers.
   */
  public void bindDevice(final SearchRespData data) {
    api.buildGroup(data.getDid())
      .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
      .subscribe(new RetrofitDisposableObserver<RetrofitResponse<GroupInfoRespBean>>() {
        @Override
        public void _onError(int code, String msg) {
          // The failure is wrapped in a RetrofitResponse with the code as status, so the screen
          // sees errors and successes on the same event.
          super._onError(code, msg);
          RetrofitResponse response = new RetrofitResponse();
          response.setStatus(code);
          response.setMessage(msg);
          liveData.responseLive.setValue(response);
        }

        @Override
        public void onNext(RetrofitResponse<GroupInfoRespBean> value) {
          // responseLive gets the raw response before super.onNext processes it.
          liveData.responseLive.setValue(value);
          super.onNext(value);
        }

        @Override
        public void onResult(Object val) {
          if (val instanceof GroupInfoRespBean) {
            GroupInfoRespBean groupInfoRespBean = (GroupInfoRespBean) val;
            String did = data.getDid();
            // DB
            DeviceInfo deviceInfo = TransferDao.getDeviceInfo(data.getDid(), AppSettings.getUserId());
            if (deviceInfo == null) {
              deviceInfo = new DeviceInfo();
            }
            // Maps search data into the record: name is the device id, folder the connect id and
            // title the init string.
            deviceInfo.setName(did);
            LogUtils.e("jsmith", "bind did =" + data.getDid());
            deviceInfo.setFolder(data.getConnectId());
            deviceInfo.setTitle(data.getInitstring());
            String nickName = "";
            boolean isON = false;
            if (groupInfoRespBean.getDevice() != null) {
              String hostname = "";
              if (!TextUtils.isEmpty(groupInfoRespBean.getDevice().getHostname())) {
                hostname = groupInfoRespBean.getDevice().getHostname();
                // A hostname is saved only when the server sends a non-empty one; otherwise the
                // earlier saved value is left as is.
                TokenStore.getInstance().saveHostname(did, hostname);
              }
              nickName = groupInfoRespBean.getDevice().getNickname();
              isON = groupInfoRespBean.getDevice().isOnline();
            }
            // An empty or missing nickname falls back to the name from the search result, so the
            // album field is never left to the server alone.
            if (TextUtils.isEmpty(nickName)) {
              deviceInfo.setAlbum(data.getDeviceName());
            } else {
              deviceInfo.setAlbum(nickName);
            }
            deviceInfo.setEnabled(isON);
            // The record must be saved before refreshDeviceInfo runs, because that method only
            // updates a record it can find and otherwise does nothing.
            TransferDao.saveDeviceInfo(deviceInfo, AppSettings.getUserId());
            AccountManager.getInstance().updateGroupInfo(groupInfoRespBean);
            api.saveCurrentDevice(did);
            // The session is reset and the connection stopped after the new current device is
            // saved, so the next connection uses this device.
            CloudSession.getInstance().reset();
            YunClientTask.getInstance().stopConnect();
            refreshDeviceInfo(did);
            RxBus.getDefault().post(new TypedMessage(1, did));
          }
        }
      });
  }

  /**
   * Unlike bindDevice, the device id is known only from the server's answer, so nothing is stored
   * when the response has no device.
   */
  public void bindDeviceByMac(final SearchRespData data) {
    Map<String, Object> params = new HashMap<>();
    params.put("mac", data.getMacString());
    api.scanBuildGroup(params).compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
      .subscribe(new RetrofitDisposableObserver<RetrofitResponse<GroupInfoRespBean>>() {
        @Override
        public void _onError(int code, String msg) {
          super._onError(code, msg);
          RetrofitResponse response = new RetrofitResponse();
          response.setStatus(code);
          response.setMessage(msg);
          liveData.responseLive.setValue(response);
        }

        @Override
        public void onNext(RetrofitResponse<GroupInfoRespBean> value) {
          liveData.responseLive.setValue(value);
          super.onNext(value);
        }

        @Override
        public void onResult(Object val) {
          if (val instanceof GroupInfoRespBean) {
            GroupInfoRespBean groupInfoRespBean = (GroupInfoRespBean) val;
            if (groupInfoRespBean.getDevice() == null) {
              return;
            }
            String did = groupInfoRespBean.getDevice().getId();
            // DB
            DeviceInfo deviceInfo = TransferDao.getDeviceInfo(did, AppSettings.getUserId());
            if (deviceInfo == null) {
              deviceInfo = new DeviceInfo();
            }
            // Only the name is set here; folder and title stay as they were in the stored record,
            // or empty for a new one.
            deviceInfo.setName(did);
            String nickName = "";
            boolean isON = false;
            if (groupInfoRespBean.getDevice() != null) {
              String hostname = "";
              if (!TextUtils.isEmpty(groupInfoRespBean.getDevice().getHostname())) {
                hostname = groupInfoRespBean.getDevice().getHostname();
                TokenStore.getInstance().saveHostname(did, hostname);
              }
              nickName = groupInfoRespBean.getDevice().getNickname();
              isON = groupInfoRespBean.getDevice().isOnline();
            }
            if (TextUtils.isEmpty(nickName)) {
              // Without a nickname the MAC string becomes the album name.
              deviceInfo.setAlbum(data.getMacString());
            } else {
              deviceInfo.setAlbum(nickName);
            }
            deviceInfo.setEnabled(isON);
            TransferDao.saveDeviceInfo(deviceInfo, AppSettings.getUserId());
            AccountManager.getInstance().updateGroupInfo(groupInfoRespBean);
            api.saveCurrentDevice(did);
            CloudSession.getInstance().reset();
            YunClientTask.getInstance().stopConnect();
            refreshDeviceInfo(did);
            RxBus.getDefault().post(new TypedMessage(1, did));
          }
        }
      });
  }

  /**
   * Errors are ignored; a device that has no stored record for the current user is skipped, so
   * nothing is posted either.
   */
  public void refreshDeviceInfo(String did) {
    LogUtils.e("jsmith", "bind refreshDeviceInfo did =" + did);
    api.queryDeviceInfo(did)
      .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
      .subscribe(new RetrofitDisposableObserver<RetrofitResponse<QuerydeviceInfoRespBean>>() {
        @Override
        public void onResult(Object val) {
          if (val instanceof QuerydeviceInfoRespBean) {
            QuerydeviceInfoRespBean deviceInfoResp = (QuerydeviceInfoRespBean) val;
            LogUtils.e("jsmith", "bind get did =" + deviceInfoResp.getDid());
            DeviceInfo deviceInfo = TransferDao.getDeviceInfo(did, AppSettings.getUserId());
            if (deviceInfo != null) {
              // The server's values overwrite the stored record, which is then saved back under
              // the same device id and user.
              DeviceViewModel.copyDeviceInfo(deviceInfoResp, deviceInfo);
              // DB
              TransferDao.saveDeviceInfo(deviceInfo, AppSettings.getUserId());
              int hddStatus = deviceInfoResp.getHddStatus();
              // -888 means no external disk status was reported
              if (deviceInfoResp.getHddStatusExtern() != -888) {
                // The external disk status replaces the internal one whenever it is reported:
                // internal 1 with external -888 yields 1, while external 0 yields 0.
                hddStatus = deviceInfoResp.getHddStatusExtern();
              }
              AccountManager.getInstance().updateDiskStatus(hddStatus);
              // The same status goes to AccountManager and to hddStatusLive, so both see one
              // value.
              liveData.hddStatusLive.setValue(hddStatus);
            }
          }
        }

        @Override
        public void _onError(int code, String msg) {
        }
      });
  }

  public class BindLive {
    public final SingleLiveEvent<RetrofitResponse> responseLive = new SingleLiveEvent<>();
    public final SingleLiveEvent<Integer> hddStatusLive = new SingleLiveEvent<>();
  }
}
