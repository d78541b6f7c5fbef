/*
 * Declares the device-control endpoints as a Retrofit interface, whose proxy comes from
 * RetrofitClient.create and whose Observables can be run through RetrofitClient.execute. Each
 * method sends its first argument as a Domain-Name header and yields the parsed body wrapped in
 * RetrofitResponse. Paths starting with {did} are relative and resolve under the base URL's path.
 * The /v2 paths start with a slash, so they resolve from the host root and drop any path in the
 * base URL.
 */
package com.obderix.jaldetra.repository.retrofit.api;

import com.obderix.jaldetra.model.retrofit.devicecontrol.AppAuth;
import com.obderix.jaldetra.model.retrofit.devicecontrol.ZenmeVoBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerydeviceInfoRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerysatastateRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.viewModel.tools.DeviceCheckViewModel;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DeviceControlApiService {

    @GET("{did}/v1/device/info")
    Observable<RetrofitResponse<QuerydeviceInfoRespBean>> queryDeviceInfo(@Header("Domain-Name") String headername,@Path("did") String did);

    @GET("{did}/v1/device/sata")
    Observable<RetrofitResponse<QuerysatastateRespBean>> querySataState(@Header("Domain-Name") String headername,@Path("did") String did);

    @POST("/v2/auth")
    Observable<RetrofitResponse<String>> appAuth(@Header("Domain-Name") String headername,@Body AppAuth req);

    /**
     * A plain GET with no body or query; the payload arrives as a String inside the wrapper.
     */
    @GET("{did}/v1/update")
    Observable<RetrofitResponse<String>> update(@Header("Domain-Name") String headername,@Path("did") String did);

    @GET("{did}/v1/device/light/status")
    Observable<RetrofitResponse<String>> queryLightStatus(@Header("Domain-Name") String headername,@Path("did") String did);

    @GET("{did}/v1/device/light")
    Observable<RetrofitResponse<String>> light(@Header("Domain-Name") String headername,@Path("did") String did,@Query("on") Boolean on);

    @GET("{did}/v1/device/sata/format")
    Observable<RetrofitResponse<String>> formatSata(@Header("Domain-Name") String headername,@Path("did") String did);

    @GET("{did}/v1/device/reboot")
    Observable<RetrofitResponse<String>> reboot(@Header("Domain-Name") String headername,@Path("did") String did);

    /**
     * The result is deserialised straight into DeviceCheckViewModel.DeviceInfo, so that view-model
     * type doubles as the wire format.
     */
    @GET("{did}/v1/device/check/result")
    Observable<RetrofitResponse<DeviceCheckViewModel.DeviceInfo>> queryDeviceCheckResult(@Header("Domain-Name") String headername,@Path("did") String did);

    @GET("{did}/v1/device/check")
    Observable<RetrofitResponse<String>> deviceCheck(@Header("Domain-Name") String headername,@Path("did") String did);

    /**
     * path is sent as an encoded query value, so a space in it becomes %20. A null path is
     * omitted.
     */
    @GET("{did}/v1/device/umount")
    Observable<RetrofitResponse<String>> umount(@Header("Domain-Name") String headername,@Path("did") String did,@Query("path") String path);

    /**
     * The same ZenmeVoBean type serves as both the request and the response for all samba and afp
     * calls.
     */
    @POST("/v2/samba/query")
    Observable<RetrofitResponse<ZenmeVoBean>> sambaQuery(@Header("Domain-Name") String headername,@Body ZenmeVoBean req);

    @POST("/v2/samba/enable")
    Observable<RetrofitResponse<ZenmeVoBean>> sambaEnable(@Header("Domain-Name") String headername,@Body ZenmeVoBean req);

    @POST("/v2/samba/disable")
    Observable<RetrofitResponse<ZenmeVoBean>> sambaDisable(@Header("Domain-Name") String headername,@Body ZenmeVoBean req);

    @POST("/v2/samba/password")
    Observable<RetrofitResponse<ZenmeVoBean>> sambaPassword(@Header("Domain-Name") String headername,@Body ZenmeVoBean req);

    /**
     * The afp calls mirror the samba ones path for path, with /v2/afp instead of /v2/samba.
     */
    @POST("/v2/afp/query")
    Observable<RetrofitResponse<ZenmeVoBean>> afpQuery(@Header("Domain-Name") String headername,@Body ZenmeVoBean req);

    @POST("/v2/afp/enable")
    Observable<RetrofitResponse<ZenmeVoBean>> afpEnable(@Header("Domain-Name") String headername,@Body ZenmeVoBean req);

    @POST("/v2/afp/disable")
    Observable<RetrofitResponse<ZenmeVoBean>> afpDisable(@Header("Domain-Name") String headername,@Body ZenmeVoBean req);

    @POST("/v2/afp/password")
    Observable<RetrofitResponse<ZenmeVoBean>> afpPassword(@Header("Domain-Name") String headername,@Body ZenmeVoBean req);
}
