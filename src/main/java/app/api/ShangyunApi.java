/*
 * Declares a single Retrofit GET that returns SyInfoRespBean for a device id.
 */
package app.api;

import com.obderix.jaldetra.model.retrofit.shangyun.SyInfoRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The path lacks a leading slash, so it resolves under the base URL's path.
 */
public interface ShangyunApi {

    /**
     * 获取设备密钥
     */
    @GET("v1/sy/key")
    io.reactivex.Observable<RetrofitResponse<SyInfoRespBean>> getSyKey(@Query("did") String deviceId);

}
