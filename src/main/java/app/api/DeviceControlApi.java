/*
 * Maps device maintenance calls to Retrofit: power and light control, self-check, unmount, cache
 * clearing, update check, database backup and restore, Samba and AFP share settings, and SATA disk
 * state and formatting. Each method returns a cold RxJava Observable, so nothing is sent until
 * subscription. Each method takes a domain string forwarded as the Domain-Name header. Paths with
 * a leading slash resolve from the base URL's host root, while the two v2 SATA paths without one
 * resolve against the base URL's path.
 */
package app.api;

import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.DBbackupInfoBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.DBrestoreInfoBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.DeviceSataInfoRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.ZenmeVoBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerysatastateRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.viewModel.tools.DeviceCheckViewModel;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 设备控制相关
 */
public interface DeviceControlApi {
    /**
     * Power-off, reboot, light, unmount and cache clearing are GET requests that act on the
     * device, so each new subscription to the returned Observable sends the command again.
     */
    @GET("/v1/device/poweroff")
    io.reactivex.Observable<RetrofitResponse<Object>> powerOffDevice(@Header("Domain-Name") String domain);

    @GET("/v1/device/reboot")
    io.reactivex.Observable<RetrofitResponse<String>> rebootDevice(@Header("Domain-Name") String domain);

    /**
     * A null Boolean leaves the on parameter out of the URL entirely; true or false is sent as its
     * string form.
     */
    @GET("/v1/device/light")
    io.reactivex.Observable<RetrofitResponse<String>> setLight(@Header("Domain-Name") String domain, @Query("on") Boolean on);

    @GET("/v1/device/light/status")
    io.reactivex.Observable<RetrofitResponse<ApiDataRespBean>> getLightStatus(@Header("Domain-Name") String domain);

    @GET("/v1/device/check")
    io.reactivex.Observable<RetrofitResponse<ApiDataRespBean>> checkDevice(@Header("Domain-Name") String domain);

    /**
     * The payload is parsed straight into a class nested in a view model, so renaming or retyping
     * that class's fields changes how this response is read.
     */
    @GET("/v1/device/check/result")
    io.reactivex.Observable<RetrofitResponse<DeviceCheckViewModel.DeviceInfo>> getDeviceCheckResult(@Header("Domain-Name") String domain);

    /**
     * The path travels as a URL-encoded query parameter; a null path omits the parameter rather
     * than sending an empty one.
     */
    @GET("/v1/device/umount")
    io.reactivex.Observable<RetrofitResponse<String>> unmountDevice(@Header("Domain-Name") String domain, @Query("path") String path);

    @GET("/v3/user/cache")
    io.reactivex.Observable<RetrofitResponse<String>> clearUserCache(@Header("Domain-Name") String domain);

    @GET("/v1/update")
    io.reactivex.Observable<RetrofitResponse<String>> checkUpdate(@Header("Domain-Name") String domain);

    @GET("/v2/device/dbrestoreinfo")
    io.reactivex.Observable<RetrofitResponse<DBrestoreInfoBean>> getDbRestoreInfo(@Header("Domain-Name") String domain);

    /**
     * Restore sends its options as query parameters.
     */
    @GET("/v2/device/dbrestore")
    io.reactivex.Observable<RetrofitResponse<Object>> restoreDb(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> params);

    //获取数据备份的恢复信息
    @GET("/v2/device/backupinfo")
    io.reactivex.Observable<RetrofitResponse<List<DBbackupInfoBean>>> getDbBackupInfo(@Header("Domain-Name") String domain);

    @POST("/v2/samba/setName")
    io.reactivex.Observable<RetrofitResponse<ApiDataRespBean>> setSambaName(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    /**
     * A POST with no body parameter: Retrofit sends an empty request body, so the name comes only
     * from the response.
     */
    @POST("/v2/samba/getName")
    io.reactivex.Observable<RetrofitResponse<ApiDataRespBean>> getSambaName(@Header("Domain-Name") String domain);

    /**
     * Samba and AFP endpoints come in matching pairs that send and return the same ZenmeVoBean
     * shape.
     */
    @POST("/v2/samba/query")
    io.reactivex.Observable<RetrofitResponse<ZenmeVoBean>> querySambaShare(@Header("Domain-Name") String domain, @Body ZenmeVoBean body);

    @POST("/v2/afp/query")
    io.reactivex.Observable<RetrofitResponse<ZenmeVoBean>> queryAfpShare(@Header("Domain-Name") String domain, @Body ZenmeVoBean body);

    @POST("/v2/samba/enable")
    io.reactivex.Observable<RetrofitResponse<ZenmeVoBean>> enableSambaShare(@Header("Domain-Name") String domain, @Body ZenmeVoBean body);

    @POST("/v2/afp/enable")
    io.reactivex.Observable<RetrofitResponse<ZenmeVoBean>> enableAfpShare(@Header("Domain-Name") String domain, @Body ZenmeVoBean body);

    @POST("/v2/samba/disable")
    io.reactivex.Observable<RetrofitResponse<ZenmeVoBean>> disableSambaShare(@Header("Domain-Name") String domain, @Body ZenmeVoBean body);

    @POST("/v2/afp/disable")
    io.reactivex.Observable<RetrofitResponse<ZenmeVoBean>> disableAfpShare(@Header("Domain-Name") String domain, @Body ZenmeVoBean body);

    @POST("/v2/samba/password")
    io.reactivex.Observable<RetrofitResponse<ZenmeVoBean>> setSambaPassword(@Header("Domain-Name") String domain, @Body ZenmeVoBean body);

    @POST("/v2/afp/password")
    io.reactivex.Observable<RetrofitResponse<ZenmeVoBean>> setAfpPassword(@Header("Domain-Name") String domain, @Body ZenmeVoBean body);

    @GET("/v1/device/sata")
    io.reactivex.Observable<RetrofitResponse<QuerysatastateRespBean>> getSataState(@Header("Domain-Name") String domain);

    @GET("v2/device/sata/info")
    io.reactivex.Observable<RetrofitResponse<DeviceSataInfoRespBean>> getSataInfo(@Header("Domain-Name") String domain);

    @GET("/v1/device/sata/format")
    io.reactivex.Observable<RetrofitResponse<String>> getSataFormatStatus(@Header("Domain-Name") String domain);

    /**
     * Format options travel as query parameters, as with restoreDb, and a null key or value in the
     * map is rejected when the request is built. The same relative-path resolution applies as for
     * getSataInfo.
     */
    @GET("v2/device/sata/format")
    io.reactivex.Observable<RetrofitResponse<Object>> formatSataDisk(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> params);
}
