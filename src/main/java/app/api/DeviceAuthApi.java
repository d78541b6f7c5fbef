package app.api;

import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.AppAuth;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerydeviceInfoRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 设备认证
 */
public interface DeviceAuthApi {

    /**
     * app与设备认证
     */
    @POST("/v2/auth")
    io.reactivex.Observable<RetrofitResponse<ApiDataRespBean>> authenticateApp(@Header("Domain-Name") String domain, @Body AppAuth body);

    /**
     * 认证（原始响应体）
     */
    @POST("/v2/auth")
    Call<ResponseBody> authenticateAppRaw(@Header("Domain-Name") String domain, @Body AppAuth body);

    /**
     * 获取设备基本信息
     */
    @GET("/v1/device/info")
    io.reactivex.Observable<RetrofitResponse<QuerydeviceInfoRespBean>> getDeviceInfo(@Header("Domain-Name") String domain);

}
