/*
 * Wraps FileApi for file listing, editing, recycle-bin, sharing and search requests on the
 * AppConfig.apiBaseUrl client, and builds local directory paths for cached and downloaded files.
 * Most request methods pass the caller's full URL and body straight to FileApi. getImageDetails
 * adds the repository's deviceId, and a few calls log an analytics event first. deviceId starts as
 * the user id and is replaced whenever a TextHolder arrives on the RxBus; the same field is the
 * suffix of the current-device preference key. The object is created once through getInstance.
 */
package jaldetra.api;

import android.content.Context;

import app.account.AppSettings;
import app.api.FileApi;
import app.model.TextHolder;
import app.util.AppInfoUtils;

import me.goldze.mvvmhabit.bus.RxBus;

import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.ImageDetailsBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.ReadfolderRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.RecycleListRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import me.goldze.mvvmhabit.utils.Utils;
import me.goldze.mvvmhabit.utils.SPUtils;

import okhttp3.ResponseBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;


import io.reactivex.Observable;

import retrofit2.Call;

public class FileRepository {

    /**
     * Set to the user id in initDeviceId and overwritten by each TextHolder event; read by
     * getImageDetails and getCurrentDevice.
     */
    public String deviceId;
    public FileApi fileApi;
    public static FileRepository instance;
    public HttpClient retrofit;
    public Context context;
    public SPUtils prefs;

    public FileRepository() {
        // deviceId is set to an empty string before initDeviceId fills it and subscribes to the
        // bus; prefs and context are assigned only afterwards, so initDeviceId must not use them.
        this.retrofit = HttpClient.Factory.create(AppConfig.apiBaseUrl, true);
        this.deviceId = "";
        initDeviceId();
        this.fileApi = this.retrofit.createService(FileApi.class);
        this.prefs = SPUtils.getInstance();
        this.context = Utils.getContext();
    }

    /**
     * The synchronized method and the inner block both lock FileRepository.class, so the instance
     * is built by one thread; later calls return the stored object.
     */
    public static synchronized FileRepository getInstance() {
        FileRepository fileRepository;
        synchronized (FileRepository.class) {
            if (instance == null) {
                instance = new FileRepository();
            }
            fileRepository = instance;
        }
        return fileRepository;
    }

    public static String getPhotoDir() {
        // Builds the path as text only and creates nothing on disk; with cacheDir set to /c it
        // returns /c/photo/, always ending in a separator.
        return AppConfig.cacheDir + File.separator + "photo" + File.separator;
    }

    public static String getDocDir() {
        return AppConfig.cacheDir + File.separator + "doc" + File.separator;
    }

    /**
     * Uses the app's external files directory named sharefiles, which need not match the
     * cacheDir-based path from getShareFilesDir; returns null when the directory is unavailable or
     * the lookup throws, so callers must check for null.
     */
    public static String getShareCacheDir() {
        try {
            File dir = MyApplication.getAppContext().getExternalFilesDir("sharefiles");
            if (dir != null) {
                return dir.getAbsolutePath() + File.separator;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same pattern as getShareCacheDir for the temp directory, with the same null result on
     * failure.
     */
    public static String getTempDir() {
        try {
            File dir = MyApplication.getAppContext().getExternalFilesDir("temp");
            if (dir != null) {
                return dir.getAbsolutePath() + File.separator;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getShareFilesDir() {
        return AppConfig.cacheDir + File.separator + "sharefiles" + File.separator;
    }

    /**
     * Unlike the static helpers, this uses the instance context and returns an empty string, not
     * null, when external storage is unavailable; the result has no trailing separator.
     */
    public String getDownloadDir() {
        File file = this.context.getExternalFilesDir("filedownload");
        return file != null ? file.getAbsolutePath() : "";
    }

    /**
     * Adds the separator itself, so a download dir of /d and the name a.jpg give /d/a.jpg; with an
     * empty dir the result is just /a.jpg.
     */
    public String getFilePath(String fileName) {
        return getDownloadDir() + File.separator + fileName;
    }

    /**
     * Runs for each TextHolder posted on the bus and replaces deviceId with its text, which
     * changes the key used by getCurrentDevice and the id sent by getImageDetails.
     */
    private void onDeviceChanged(TextHolder event) throws Exception {
        this.deviceId = event.getText();
    }

    /**
     * Returns a raw Call rather than an Observable, so the caller runs it and parses the
     * ResponseBody.
     */
    public Call<ResponseBody> getFileTree(String fullUrl, Map<String, Object> body) {
        return this.fileApi.getFileTree(fullUrl, body);
    }

    public Observable<RetrofitResponse<String>> removeFiles(String fullUrl, Map<String, Object> body) {
        return this.fileApi.removeFiles(fullUrl, body);
    }

    public Observable<RetrofitResponse<Map<String, Object>>> importFiles(String fullUrl, Map<String, Object> body) {
        return this.fileApi.importFiles(fullUrl, body);
    }

    public Observable<RetrofitResponse<Map<String, Object>>> move(String fullUrl, Map<String, Object> body) {
        return this.fileApi.moveFiles(fullUrl, body);
    }

    public Observable<RetrofitResponse<FileInfoBean>> createDirectory(String fullUrl, Map<String, String> body) {
        return this.fileApi.createDirectory(fullUrl, body);
    }

    public Observable<RetrofitResponse<FileInfoBean>> rename(String fullUrl, Map<String, String> body) {
        return this.fileApi.renameFile(fullUrl, body);
    }

    public Observable<RetrofitResponse<ImageDetailsBean>> getImageDetails(String url, String body) {
        // deviceId is read when this method is called, so the request carries whatever value the
        // bus last supplied.
        return this.fileApi.getFileDetails(url, this.deviceId, body);
    }

    public Observable<RetrofitResponse<String>> deleteByPaths(String url, Map<String, Object> body) {
        return this.fileApi.removeFileByAbsPath(url, body);
    }

    public Observable<RetrofitResponse<ReadfolderRespBean>> readFolder(String fullUrl, Map<String, Object> body) {
        return this.fileApi.listFiles(fullUrl, body);
    }

    public Observable<RetrofitResponse<ReadfolderRespBean>> listEnjoyFiles(String fullUrl) {
        return this.fileApi.listEnjoyFiles(fullUrl);
    }

    public Observable<RetrofitResponse<ReadfolderRespBean>> listShareFiles(String fullUrl, Map<String, Object> body) {
        return this.fileApi.listShareFiles(fullUrl, body);
    }

    public Observable<RetrofitResponse<Map<String, Object>>> copy(String url, Map<String, Object> body) {
        return this.fileApi.copyFiles(url, body);
    }

    public Observable<RetrofitResponse<String>> setEnjoy(String fullUrl, Map<String, Object> body) {
        return this.fileApi.setEnjoyFilePermissions(fullUrl, body);
    }

    public Observable<RetrofitResponse<String>> removeSafeFiles(String fullUrl, Map<String, Object> body) {
        // The analytics map puts the request URL, not a device id, under hifi_did; the event is
        // logged before the delete request is returned.
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("hifi_did", fullUrl);
        eventParams.put("hifi_event_name", "安全删除文件");
        AppInfoUtils.onEvent("event_safe_delfile", eventParams);
        return this.fileApi.removeSafeFiles(fullUrl, body);
    }

    public Observable<RetrofitResponse<ReadfolderRespBean>> search(String fullUrl, Map<String, Object> body) {
        // Logs a search event with the same URL-under-hifi_did pattern before returning the find
        // request.
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("hifi_did", fullUrl);
        eventParams.put("hifi_event_name", "文件搜索");
        AppInfoUtils.onEvent("event_search_file", eventParams);
        return this.fileApi.findFiles(fullUrl, body);
    }

    public Observable<RetrofitResponse<RecycleListRespBean>> getRecycleList(String fullUrl, Map<String, Object> body) {
        return this.fileApi.listRecycledFiles(fullUrl, body);
    }

    public Observable<RetrofitResponse<RecycleListRespBean>> listRecycleMedia(String fullUrl, Map<String, Object> body) {
        return this.fileApi.listRecycleMedia(fullUrl, body);
    }

    public Observable<RetrofitResponse<Object>> restoreAllRecycled(String fullUrl, Map<String, Object> body) {
        return this.fileApi.restoreAllRecycled(fullUrl, body);
    }

    public Observable<RetrofitResponse<Object>> removeAllRecycled(String fullUrl, Map<String, Object> body) {
        return this.fileApi.removeAllRecycled(fullUrl, body);
    }

    public Observable<RetrofitResponse<String>> removeRecycledFiles(String fullUrl, Map<String, Object> body) {
        return this.fileApi.removeRecycledFiles(fullUrl, body);
    }

    public Observable<RetrofitResponse<String>> restoreRecycledFiles(String fullUrl, Map<String, Object> body) {
        return this.fileApi.restoreRecycledFiles(fullUrl, body);
    }

    public Observable<RetrofitResponse<ApiDataRespBean>> setFamilyEnjoy(String fullUrl, boolean on) {
        // Only turning the feature on is logged; turning it off sends the request with no event.
        if (on) {
            Map<String, Object> eventParams = new HashMap<>();
            eventParams.put("hifi_did", fullUrl);
            eventParams.put("hifi_event_name", "打开全家桶");
            AppInfoUtils.onEvent("event_open_public", eventParams);
        }
        return this.fileApi.setFamilyEnjoy(fullUrl, on);
    }

    public Observable<RetrofitResponse<ApiDataRespBean>> queryFamilyEnjoy(String fullUrl) {
        return this.fileApi.queryFamilyEnjoy(fullUrl);
    }

    /**
     * The initial user id holds until the first TextHolder event arrives, after which
     * onDeviceChanged overwrites it.
     */
    public void initDeviceId() {
        this.deviceId = AppSettings.getUserId();

        // Keep the key suffix in sync with values posted on the event bus.
        RxBus.getDefault()
                .toObservable(TextHolder.class)
                .subscribe(this::onDeviceChanged);
    }

    /**
     * Uses the same current_device prefix as DeviceRepository, whose key ends in the user id, so
     * the two read the same entry only while deviceId still equals the user id; unlike
     * getCurrentDeviceId, no default value is passed here.
     */
    public String getCurrentDevice() {
        return this.prefs.getString("current_device" + this.deviceId);
    }
}
