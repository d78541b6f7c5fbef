/*
 * Declares Retrofit endpoints for two parallel families of background jobs, /v3/async and
 * /v3/saveto, each with list, info, pause and resume calls. Every method returns a cold RxJava
 * Observable, so the request is sent only on subscription and again on each new subscription. Each
 * call takes a domain string sent as the Domain-Name header, so the caller chooses the target per
 * call. List and info calls pass filters as query parameters, while control calls send a
 * caller-built map as the request body.
 */
package app.api;

import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.asynctask.AsyncTaskListRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileAsyncTaskRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 异步任务相关
 */
public interface AsyncTaskApi {

    /**
     * Each map entry becomes a query parameter through its string form; Retrofit rejects a null
     * key or value in the map with an exception when the request is built.
     */
    @GET("/v3/async/list")
    io.reactivex.Observable<RetrofitResponse<AsyncTaskListRespBean>> listAsyncTasks(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> params);

    /**
     * Delete, pause and resume parse their payload into ApiDataRespBean, unlike the saveto
     * controls below.
     */
    @POST("/v3/async/delete")
    io.reactivex.Observable<RetrofitResponse<ApiDataRespBean>> deleteAsyncTask(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    @POST("/v3/async/pause")
    io.reactivex.Observable<RetrofitResponse<ApiDataRespBean>> pauseAsyncTask(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    @POST("/v3/async/resume")
    io.reactivex.Observable<RetrofitResponse<ApiDataRespBean>> resumeAsyncTask(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    /**
     * Shares FileAsyncTaskRespBean with getSaveToInfo, so one bean reads the status of both job
     * kinds.
     */
    @GET("/v3/async/info")
    io.reactivex.Observable<RetrofitResponse<FileAsyncTaskRespBean>> getAsyncTaskInfo(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> params);

    // ── saveto 异步任务 ──

    @GET("/v3/saveto/list")
    io.reactivex.Observable<RetrofitResponse<AsyncTaskListRespBean>> listSaveTo(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> params);

    /**
     * The saveto controls type their payload as Object, so any payload arrives untyped as the
     * converter builds it. This family has stop where the async family has delete.
     */
    @POST("/v3/saveto/pause")
    io.reactivex.Observable<RetrofitResponse<Object>> pauseSaveTo(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    @POST("/v3/saveto/resume")
    io.reactivex.Observable<RetrofitResponse<Object>> resumeSaveTo(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    @POST("/v3/saveto/stop")
    io.reactivex.Observable<RetrofitResponse<Object>> stopSaveTo(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    @GET("/v3/saveto/info")
    io.reactivex.Observable<RetrofitResponse<FileAsyncTaskRespBean>> getSaveToInfo(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> params);
}
