/*
 * Gives the app one shared access point for device operations: remote control calls, group
 * binding, cloud info and statistics requests, local network discovery, and a per-user record of
 * the selected device. Each network method passes its arguments to a Retrofit service interface
 * and returns that service's Observable unchanged, so threading, subscription and error handling
 * stay with the caller. Device-control calls go through the BASEURL client. Group, shangyun,
 * statistics and WAN-address calls share the USER_BASEURL client. A cached user id, kept current
 * by an event subscription, scopes the stored current-device key.
 */
package com.obderix.jaldetra.repository;

import com.obderix.deviceseach.DeviceSearchHelper;
import com.obderix.deviceseach.search.DeviceSearcher;
import com.obderix.jaldetra.event.UserIdChangeEvent;
import com.obderix.jaldetra.model.retrofit.devicecontrol.AppAuth;
import com.obderix.jaldetra.model.retrofit.devicecontrol.ZenmeVoBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerydeviceInfoRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerysatastateRespBean;
import com.obderix.jaldetra.model.retrofit.group.BuildGroupRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupInfoRespBean;
import com.obderix.jaldetra.model.retrofit.group.ModifyGroupReqBody;
import com.obderix.jaldetra.model.retrofit.shangyun.SyInfoRespBean;
import com.obderix.jaldetra.model.retrofit.statistics.StatisticsBody;
import com.obderix.jaldetra.repository.retrofit.RetrofitClient;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.repository.retrofit.api.DeviceControlApiService;
import com.obderix.jaldetra.repository.retrofit.api.GroupsApiService;
import com.obderix.jaldetra.repository.retrofit.api.ShangyunApiService;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.viewModel.tools.DeviceCheckViewModel;

import io.reactivex.Observable;

import java.util.List;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.SPUtils;

public class DeviceRepository {
    /**
     * Created lazily by getInstance, then reused by every caller for the life of the process.
     */
    private static DeviceRepository instance;

    /**
     * Field initializers run before the constructor body, so both clients already exist when the
     * services are created.
     */
    private RetrofitClient mRetroClient = RetrofitClient.RetrofitClientProvider.get(RepositoryConstant.BASEURL);
    private RetrofitClient mUserRetroClient = RetrofitClient.RetrofitClientProvider.get(RepositoryConstant.USER_BASEURL);
    private DeviceControlApiService mDeviceControlApiService;
    private GroupsApiService mGroupsApiService;
    private ShangyunApiService mShangyunApiService;
    private DeviceSearchHelper deviceSearchHelper;
    /**
     * Used only to build shared-preference keys. It starts empty, is filled by init, and is
     * replaced whenever a UserIdChangeEvent arrives.
     */
    private String uuid = "";
    SPUtils spUtils;

    /**
     * init runs first, so the cached user id and its subscription exist before any service is
     * created.
     */
    private DeviceRepository() {
        init();
        mDeviceControlApiService =  mRetroClient.create(DeviceControlApiService.class);
        mGroupsApiService =  mUserRetroClient.create(GroupsApiService.class);
        mShangyunApiService =  mUserRetroClient.create(ShangyunApiService.class);
        deviceSearchHelper = DeviceSearchHelper.getInstance();
        spUtils = SPUtils.getInstance();
    }
    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test under the class lock stops two threads that both saw null from each building a
     * repository.
     */
    public static DeviceRepository getInstance() {
        if (instance == null) {
            synchronized (DeviceRepository.class) {
                if (instance == null) {
                    instance = new DeviceRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the stored user id, then subscribes to sticky UserIdChangeEvent posts so that later
     * user switches update uuid. A sticky subscription also receives the latest such event already
     * posted, which can replace the stored value immediately.
     */
    public  void init() {
        uuid = MySharedUtils.getUserId();
        RxBus.getDefault().toObservableSticky(UserIdChangeEvent.class)
                .subscribe(t -> {
                    uuid = t.getUserId();
                });
    }

    /**
     * The device id fills both of the first two service arguments, here and in the similar
     * device-control calls below.
     */
    public Observable<RetrofitResponse<QuerydeviceInfoRespBean>> queryDeviceInfo(String deviceId) {
        return mDeviceControlApiService.queryDeviceInfo(  deviceId, deviceId);
    }

    public Observable<RetrofitResponse<QuerysatastateRespBean>> querySataState(String deviceId) {
        return mDeviceControlApiService.querySataState(  deviceId, deviceId);
    }

    public Observable<RetrofitResponse<String>> formatSata(String deviceId,String udid) {
        return mDeviceControlApiService.formatSata(  deviceId, deviceId);
    }

    public Observable<RetrofitResponse<String>> reboot(String deviceId) {
        return mDeviceControlApiService.reboot(  deviceId, deviceId);
    }

    /**
     * Unlike the other device-control calls, this one also forwards udid as a third argument.
     */
    public Observable<RetrofitResponse<String>> umount(String deviceId,String udid) {
        return mDeviceControlApiService.umount(  deviceId, deviceId, udid);
    }

    public Observable<RetrofitResponse<String>> update(String deviceId) {
        return mDeviceControlApiService.update(  deviceId, deviceId);
    }

    public Observable<RetrofitResponse<String>> light(String deviceId, Boolean light) {
        return mDeviceControlApiService.light(  deviceId, deviceId, light);
    }

    public Observable<RetrofitResponse<String>> queryLightStatus(String deviceId) {
        return mDeviceControlApiService.queryLightStatus(  deviceId, deviceId);
    }

    public Observable<RetrofitResponse<String>> deviceCheck(String deviceId) {
        return mDeviceControlApiService.deviceCheck(  deviceId, deviceId);
    }

    public Observable<RetrofitResponse<DeviceCheckViewModel.DeviceInfo>> queryDeviceCheckResult(String deviceId) {
        return mDeviceControlApiService.queryDeviceCheckResult(  deviceId, deviceId);
    }

    /**
     * The authorization, samba and afp calls take a token and a request bean instead of a device
     * id, and pass both through.
     */
    public Observable<RetrofitResponse<String>> AppAuth(String token, AppAuth appAuth) {
        return mDeviceControlApiService.appAuth(  token, appAuth);
    }

    public Observable<RetrofitResponse<ZenmeVoBean>> sambaQuery(String token, ZenmeVoBean zenmeVoBean) {
        return mDeviceControlApiService.sambaQuery(  token, zenmeVoBean);
    }

    public Observable<RetrofitResponse<ZenmeVoBean>> sambaPassword(String token, ZenmeVoBean zenmeVoBean) {
        return mDeviceControlApiService.sambaPassword(  token, zenmeVoBean);
    }

    public Observable<RetrofitResponse<ZenmeVoBean>> sambaEnable(String token, ZenmeVoBean zenmeVoBean) {
        return mDeviceControlApiService.sambaEnable(  token, zenmeVoBean);
    }

    public Observable<RetrofitResponse<ZenmeVoBean>> sambaDisable(String token, ZenmeVoBean zenmeVoBean) {
        return mDeviceControlApiService.sambaDisable(  token, zenmeVoBean);
    }

    public Observable<RetrofitResponse<ZenmeVoBean>> afpQuery(String token, ZenmeVoBean zenmeVoBean) {
        return mDeviceControlApiService.afpQuery(  token, zenmeVoBean);
    }

    public Observable<RetrofitResponse<ZenmeVoBean>> afpPassword(String token, ZenmeVoBean zenmeVoBean) {
        return mDeviceControlApiService.afpPassword(  token, zenmeVoBean);
    }

    public Observable<RetrofitResponse<ZenmeVoBean>> afpEnable(String token, ZenmeVoBean zenmeVoBean) {
        return mDeviceControlApiService.afpEnable(  token, zenmeVoBean);
    }

    public Observable<RetrofitResponse<ZenmeVoBean>> afpDisable(String token, ZenmeVoBean zenmeVoBean) {
        return mDeviceControlApiService.afpDisable(  token, zenmeVoBean);
    }



    /**
     * Starts broadcast discovery through the shared DeviceSearchHelper. Results arrive on the
     * listener, not as a return value.
     */
    public void searchDevice(DeviceSearcher.OnSearchListener onSearchListener) {
        deviceSearchHelper.startSearchByBroadcast(onSearchListener);
    }

    /**
     * Searches one address instead of broadcasting. The string is passed as given, with no format
     * check here.
     */
    public void searchDeviceByIp(String Ip, DeviceSearcher.OnSearchListener onSearchListener) {
        deviceSearchHelper.startSearchByIp(Ip, onSearchListener);
    }


    public Observable<RetrofitResponse<List<GroupInfoRespBean>>> getBoundDevices() {
        return mGroupsApiService.getgroups();
    }

    public Observable<RetrofitResponse<BuildGroupRespBean>> bindDevice(String body) {
        return mGroupsApiService.buildGroup(  body);
    }

    public Observable<RetrofitResponse<GroupInfoRespBean>> unbindDevice(String deviceId) {
        return mGroupsApiService.quitGroup(  deviceId);
    }

    /**
     * The key is the literal prefix plus the cached user id, so each user keeps a separate
     * selection. With uuid "42" the key is "current_device42". Returns an empty string when
     * nothing is stored for that user.
     */
    public String getCurrenDevice() {
        return spUtils.getString( "current_device" + uuid,"");
    }

    /**
     * Writes under the same per-user key that getCurrenDevice reads, so a value set before a user
     * switch is not visible after it.
     */
    public void setCurrenDevice(String device) {
        spUtils.put( "current_device" + uuid, device);
    }

    public Observable<RetrofitResponse<GroupInfoRespBean>> getDeviceGroup(String deviceId) {
        return mGroupsApiService.getGroup(  deviceId);
    }

    public Observable<RetrofitResponse<GroupInfoRespBean>> modifyDeviceGroup(ModifyGroupReqBody body) {
        return mGroupsApiService.modifyGroup(  body);
    }

    public Observable<RetrofitResponse<GroupInfoRespBean>> deleteDeviceGroup(String deviceId) {
        return mGroupsApiService.deleteGroup(  deviceId);
    }

    /**
     * Served by the shangyun service, which also runs on the USER_BASEURL client.
     */
    public Observable<RetrofitResponse<SyInfoRespBean>> getSyInfo(String deviceId) {
        return mShangyunApiService.getSyInfo(deviceId);
    }


    /**
     * Statistics and the WAN-address query use the groups service, not a separate one.
     */
    public Observable<RetrofitResponse<String>> statistics(String deviceId, StatisticsBody body) {
        return mGroupsApiService.statistics(  deviceId, body);
    }

    public Observable<RetrofitResponse<String>> getWanIp() {
        return mGroupsApiService.getWanIp();
    }



}
