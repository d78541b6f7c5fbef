package app.api;

import com.obderix.jaldetra.model.retrofit.AppUpgradeRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 固件更新相关
 */
public interface FirmwareApi {

    /**
     * 检查最新固件版本
     */
    @POST("/v1/update/firmware")
    io.reactivex.Observable<RetrofitResponse<AppUpgradeRespBean>> checkFirmwareUpdate(@Body Map<String, Object> param);

}
