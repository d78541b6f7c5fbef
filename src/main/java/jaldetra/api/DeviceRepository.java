/*
 * Gathers device-control, group and device-auth requests behind one lazily created object. Most
 * methods return RxJava Observables; getAuthCall returns a raw Retrofit Call, getCurrentDeviceId
 * returns a String, and the search and save methods return nothing. The constructor builds three
 * HTTP clients, each for its own base URL. DeviceControlApi binds to the first, GroupApi and
 * ShangyunApi to the shared one, and DeviceAuthApi to the local one, so the field a method calls
 * decides which server it reaches. A few device actions log an analytics event through
 * AppInfoUtils before returning their request. The chosen device is stored in SPUtils under a key
 * suffixed with the user id.
 */
package jaldetra.api;

import app.api.DeviceAuthApi;
import app.api.DeviceControlApi;
import app.api.GroupApi;
import app.api.ShangyunApi;
import app.account.ApiUrls;
import app.account.AppSettings;
import app.devicesearch.DeviceSearch;
import app.util.AppInfoUtils;

import com.obderix.deviceseach.search.SearchRespJsonBean;
import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.AppAuth;
import com.obderix.jaldetra.model.retrofit.devicecontrol.DBbackupInfoBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.DBrestoreInfoBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.DeviceSataInfoRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.ZenmeVoBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerydeviceInfoRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerysatastateRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupInfoRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupInviteUserRespBean;
import com.obderix.jaldetra.model.retrofit.group.ModifyGroupReqBody;
import com.obderix.jaldetra.model.retrofit.shangyun.SyInfoRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.viewModel.tools.DeviceCheckViewModel;

import me.goldze.mvvmhabit.utils.SPUtils;

import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;


import io.reactivex.Observable;

import retrofit2.Call;

import app.search.SearchManager;

import app.filetask.AccountManager;

public class DeviceRepository {
    /**
     * Set once by getInstance under the class lock and then shared by all callers.
     */
    public static DeviceRepository instance;
    public DeviceAuthApi authApi;
    /**
     * Preference store for the current-device entry, whose key saveCurrentDevice and
     * getCurrentDeviceId both build from the user id.
     */
    public SPUtils prefs;
    public DeviceControlApi deviceApi;
    /**
     * Client for AppConfig.apiBaseUrl, the only one of the three created with true as its second
     * argument; deviceApi is built from it.
     */
    public HttpClient retrofit;
    public GroupApi groupApi;
    /**
     * Client for AppConfig.backupBaseUrl; only authApi uses it, so device-info queries and app
     * authentication go to that address.
     */
    public HttpClient localRetrofit;
    public SearchManager searcher;
    public ShangyunApi shangyunApi;
    /**
     * Client for ApiUrls.BASE_URL, serving both groupApi and shangyunApi.
     */
    public HttpClient sharedRetrofit;

    public DeviceRepository() {
        // All clients are created before any service because each createService call needs its
        // client; the search manager and preferences come last, and no service depends on them.
        this.retrofit = HttpClient.Factory.create(AppConfig.apiBaseUrl, true);
        this.sharedRetrofit = HttpClient.Factory.create(ApiUrls.BASE_URL, false);
        this.localRetrofit = HttpClient.Factory.create(AppConfig.backupBaseUrl, false);
        setup();
        this.deviceApi = this.retrofit.createService(DeviceControlApi.class);
        this.groupApi = this.sharedRetrofit.createService(GroupApi.class);
        this.shangyunApi = this.sharedRetrofit.createService(ShangyunApi.class);
        this.authApi = this.localRetrofit.createService(DeviceAuthApi.class);
        this.searcher = SearchManager.getInstance();
        this.prefs = SPUtils.getInstance();
    }

    public static DeviceRepository getInstance() {
        // The outer check skips locking once the object exists; the second check inside the lock
        // stops two threads that both saw null from each building a repository.
        if (instance == null) {
            synchronized (DeviceRepository.class) {
                if (instance == null) {
                    instance = new DeviceRepository();
                }
            }
        }
        return instance;
    }

    public Observable<RetrofitResponse<GroupInfoRespBean>> modifyGroup(ModifyGroupReqBody reqBean) {
        return this.groupApi.modifyGroup(reqBean);
    }

    /**
     * Delegates to ShangyunApi.getSyKey with the device mac.
     */
    public Observable<RetrofitResponse<SyInfoRespBean>> getSyInfo(String mac) {
        return this.shangyunApi.getSyKey(mac);
    }

    public Observable<RetrofitResponse<GroupInfoRespBean>> setGroupNickname(Map<String, Object> params) {
        return this.groupApi.setGroupNickname(params);
    }

    public Observable<RetrofitResponse<Object>> formatSataDisk(String mac, Map<String, Object> params) {
        return this.deviceApi.formatSataDisk(mac, params);
    }

    /**
     * Write counterpart of getSambaName: the new name goes through DeviceControlApi.setSambaName.
     */
    public Observable<RetrofitResponse<ApiDataRespBean>> updateNetbiosName(String mac, Map<String, Object> params) {
        return this.deviceApi.setSambaName(mac, params);
    }

    public Observable<RetrofitResponse<GroupInfoRespBean>> addGroup(Map<String, Object> params) {
        return this.groupApi.addGroup(params);
    }

    public Observable<RetrofitResponse<ApiDataRespBean>> getSambaName(String mac) {
        return this.deviceApi.getSambaName(mac);
    }

    public Observable<RetrofitResponse<String>> rebootDevice(String mac) {
        // The analytics event is recorded when this method runs, before the Observable is
        // returned, so it is logged even if the caller never subscribes or the reboot request
        // fails; the map holds the mac under hifi_did and a fixed event name.
        Map<String, Object> params = new HashMap<>();
        params.put("hifi_did", mac);
        params.put("hifi_event_name", "重启设备");
        AppInfoUtils.onEvent("event_reboot", params);
        return this.deviceApi.rebootDevice(mac);
    }

    public Observable<RetrofitResponse<GroupInviteUserRespBean>> inviteGroupUser(Map<String, Object> params) {
        return this.groupApi.inviteGroupUser(params);
    }

    public Observable<RetrofitResponse<List<GroupInfoRespBean>>> listGroups() {
        return this.groupApi.listGroups();
    }

    /**
     * Goes through authApi on the local client rather than deviceApi, passing location straight
     * through.
     */
    public Observable<RetrofitResponse<QuerydeviceInfoRespBean>> queryDeviceInfo(String location) {
        return this.authApi.getDeviceInfo(location);
    }

    public Observable<RetrofitResponse<GroupInfoRespBean>> quitGroup(String did) {
        return this.groupApi.quitGroup(did);
    }

    public Observable<RetrofitResponse<Object>> powerOff(String mac) {
        // Follows the same event pattern as rebootDevice with its own event key; the log entry
        // comes first and does not depend on the shutdown request.
        Map<String, Object> params = new HashMap();
        params.put("hifi_did", mac);
        params.put("hifi_event_name", "安全关机");
        AppInfoUtils.onEvent("event_shutdown", params);
        return this.deviceApi.powerOffDevice(mac);
    }

    public Observable<RetrofitResponse<ZenmeVoBean>> disableAfpShare(String hash, ZenmeVoBean bean) {
        return this.deviceApi.disableAfpShare(hash, bean);
    }

    /**
     * Searches for one device id through the shared SearchManager; results arrive through the
     * listener, not as a return value.
     */
    public void startSearch(String deviceId, DeviceSearch.SearchListener listener) {
        this.searcher.startSearch(deviceId, listener);
    }

    /**
     * Writes the id to AccountManager and then to preferences under current_device plus the user
     * id, so user id 42 gives the key current_device42; getCurrentDeviceId reads that same key.
     */
    public void saveCurrentDevice(String id) {
        AccountManager.getInstance().setCurrentUid(id);
        this.prefs.put("current_device" + AppSettings.getUserId(), id);
    }

    public Observable<RetrofitResponse<DBrestoreInfoBean>> queryDbRestoreInfo(String key) {
        return this.deviceApi.getDbRestoreInfo(key);
    }

    public Observable<RetrofitResponse<Object>> restoreDb(String location, Map<String, Object> params) {
        return this.deviceApi.restoreDb(location, params);
    }

    public Observable<RetrofitResponse<String>> unmountDevice(String mac, String path) {
        return this.deviceApi.unmountDevice(mac, path);
    }

    public Observable<RetrofitResponse<String>> checkUpdate(String mac) {
        return this.deviceApi.checkUpdate(mac);
    }

    public Observable<RetrofitResponse<String>> clearUserCache(String mac) {
        return this.deviceApi.clearUserCache(mac);
    }

    public Observable<RetrofitResponse<ApiDataRespBean>> authenticateApp(String key, AppAuth bean) {
        return this.authApi.authenticateApp(key, bean);
    }

    public Observable<RetrofitResponse<ZenmeVoBean>> enableSambaShare(String mac, ZenmeVoBean bean) {
        // Enabling Samba is logged, while disableSambaShare and setSambaPassword send their
        // request with no event.
        Map<String, Object> params = new HashMap<>();
        params.put("hifi_did", mac);
        params.put("hifi_event_name", "打开samba");
        AppInfoUtils.onEvent("event_open_samba", params);
        return this.deviceApi.enableSambaShare(mac, bean);
    }

    public Observable<RetrofitResponse<ZenmeVoBean>> setSambaPassword(String mac, ZenmeVoBean bean) {
        return this.deviceApi.setSambaPassword(mac, bean);
    }

    public Observable<RetrofitResponse<ZenmeVoBean>> querySambaShare(String mac, ZenmeVoBean bean) {
        return this.deviceApi.querySambaShare(mac, bean);
    }

    public Observable<RetrofitResponse<ZenmeVoBean>> enableAfpShare(String mac, ZenmeVoBean bean) {
        // As with Samba, only enabling AFP records an event; the mac is logged and the bean is
        // passed on unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("hifi_did", mac);
        params.put("hifi_event_name", "打开afp");
        AppInfoUtils.onEvent("event_open_afp", params);
        return this.deviceApi.enableAfpShare(mac, bean);
    }

    public Observable<RetrofitResponse<ZenmeVoBean>> setAfpPassword(String mac, ZenmeVoBean bean) {
        return this.deviceApi.setAfpPassword(mac, bean);
    }

    public Observable<RetrofitResponse<ZenmeVoBean>> queryAfpShare(String mac, ZenmeVoBean bean) {
        return this.deviceApi.queryAfpShare(mac, bean);
    }

    public Observable<RetrofitResponse<ApiDataRespBean>> checkDevice(String deviceId) {
        return this.deviceApi.checkDevice(deviceId);
    }

    /**
     * The response is parsed into DeviceCheckViewModel.DeviceInfo, a type nested in a view model
     * rather than in the retrofit model package.
     */
    public Observable<RetrofitResponse<DeviceCheckViewModel.DeviceInfo>> getDeviceCheckResult(String id) {
        return this.deviceApi.getDeviceCheckResult(id);
    }

    public Observable<RetrofitResponse<DeviceSataInfoRespBean>> getSataInfo(String mac) {
        return this.deviceApi.getSataInfo(mac);
    }

    public Observable<RetrofitResponse<QuerysatastateRespBean>> querySataState(String mac) {
        return this.deviceApi.getSataState(mac);
    }

    public Observable<RetrofitResponse<String>> getSataFormatStatus(String mac, String id) {
        return this.deviceApi.getSataFormatStatus(mac);
    }

    /**
     * Returns a list of backup entries, whereas queryDbRestoreInfo returns a single
     * DBrestoreInfoBean for its key.
     */
    public Observable<RetrofitResponse<List<DBbackupInfoBean>>> getDbBackupList(String key) {
        return this.deviceApi.getDbBackupInfo(key);
    }

    public void setup() {
    }

    /**
     * Device search info and the IP lookup go through groupApi, so they reach the shared client's
     * base URL, not the device API's.
     */
    public Observable<RetrofitResponse<SearchRespJsonBean>> getSearchDeviceInfo(Map<String, Object> params) {
        return this.groupApi.getSearchDeviceInfo(params);
    }

    public Observable<RetrofitResponse<ApiDataRespBean>> getIp() {
        return this.groupApi.getIp();
    }

    /**
     * Searches by broadcast with no device id; like startSearch, it reports only through the
     * listener.
     */
    public void searchDevice(DeviceSearch.SearchListener listener) {
        this.searcher.startSearchByBroadcast(listener);
    }

    public Observable<RetrofitResponse<ApiDataRespBean>> getLightStatus(String mac) {
        return this.deviceApi.getLightStatus(mac);
    }

    /**
     * enable is a boxed Boolean that the check unboxes, so a null value throws
     * NullPointerException before any request is built; both true and false reach setLight.
     */
    public Observable<RetrofitResponse<String>> switchLight(String mac, Boolean enable) {
        // Only switching the light off is reported as an event.
        if (!enable) {
            Map<String, Object> params = new HashMap<>();
            params.put("hifi_did", mac);
            params.put("hifi_event_name", "关闭灯光");
            AppInfoUtils.onEvent("event_close_light", params);
        }
        return this.deviceApi.setLight(mac, enable);
    }

    public Observable<RetrofitResponse<GroupInfoRespBean>> scanBuildGroup(Map<String, Object> params) {
        return this.groupApi.scanBuildGroup(params);
    }

    public Observable<RetrofitResponse<GroupInfoRespBean>> buildGroup(String did) {
        return this.groupApi.buildGroup(did);
    }

    public Observable<RetrofitResponse<GroupInfoRespBean>> dismissGroup(String did) {
        return this.groupApi.dismissGroup(did);
    }

    public Observable<RetrofitResponse<ZenmeVoBean>> disableSambaShare(String mac, ZenmeVoBean bean) {
        return this.deviceApi.disableSambaShare(mac, bean);
    }

    public Observable<RetrofitResponse<GroupInfoRespBean>> getGroup(String did) {
        return this.groupApi.getGroup(did);
    }

    public String getCurrentDeviceId() {
        // Returns an empty string when nothing was saved for the current user, so callers test for
        // "" rather than null.
        return this.prefs.getString("current_device" + AppSettings.getUserId(), "");
    }

    /**
     * Unlike authenticateApp, this returns a raw Call with an undecoded ResponseBody; the caller
     * must execute or enqueue it and parse the body itself.
     */
    public Call<ResponseBody> getAuthCall(String did, AppAuth auth) {
        return this.authApi.authenticateAppRaw(did, auth);
    }
}
