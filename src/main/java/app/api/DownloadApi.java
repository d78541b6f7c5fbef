/*
 * Declares Retrofit endpoints for download tasks under /nc/download. It lists active and completed
 * tasks, adds tasks from share links or URLs, and pauses, resumes, removes and clears them one at
 * a time or all at once. Each call returns a cold RxJava Observable and carries the caller's
 * domain string as the Domain-Name header.
 */
package app.api;

import com.obderix.jaldetra.model.retrofit.frp.DownloadDetailRespBean;
import com.obderix.jaldetra.model.retrofit.frp.FrpDownloadTaskRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 下载相关
 */
public interface DownloadApi {

    // ── Download management ──

    @GET("/nc/download/list/complete")
    io.reactivex.Observable<RetrofitResponse<FrpDownloadTaskRespBean>> listCompletedDownloads(@Header("Domain-Name") String domain);

    /**
     * Single-task actions send a caller-built map body. The bulk variants (remove/all,
     * unpause/all, clear/all, pause/all) are bodyless GETs that change server state on every
     * subscription.
     */
    @POST("/nc/download/add/share")
    io.reactivex.Observable<RetrofitResponse<Object>> addShareDownload(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    /**
     * This is the only add call with a typed payload, a list of strings; the share variant returns
     * an untyped Object.
     */
    @POST("/nc/download/add/url")
    io.reactivex.Observable<RetrofitResponse<List<String>>> addUrlDownloads(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    @POST("/nc/download/pause")
    io.reactivex.Observable<RetrofitResponse<Object>> pauseDownload(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    @GET("/nc/download/remove/all")
    io.reactivex.Observable<RetrofitResponse<Object>> removeAllDownloads(@Header("Domain-Name") String domain);

    @POST("/nc/download/remove")
    io.reactivex.Observable<RetrofitResponse<Object>> removeDownload(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    @POST("/nc/download/unpause")
    io.reactivex.Observable<RetrofitResponse<Object>> unpauseDownload(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    @GET("/nc/download/list/download")
    io.reactivex.Observable<RetrofitResponse<FrpDownloadTaskRespBean>> listDownloading(@Header("Domain-Name") String domain);

    @GET("/nc/download/unpause/all")
    io.reactivex.Observable<RetrofitResponse<Object>> unpauseAllDownloads(@Header("Domain-Name") String domain);

    /**
     * The gid is sent as a query parameter, and a null gid leaves it off the URL instead of
     * sending an empty value.
     */
    @GET("/nc/download/detail")
    io.reactivex.Observable<RetrofitResponse<DownloadDetailRespBean>> getDownloadDetail(@Header("Domain-Name") String domain, @Query("gid") String gid);

    @GET("/nc/download/clear/all")
    io.reactivex.Observable<RetrofitResponse<Object>> clearAllDownloads(@Header("Domain-Name") String domain);

    @POST("/nc/download/clear")
    io.reactivex.Observable<RetrofitResponse<Object>> clearDownloads(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    @GET("/nc/download/pause/all")
    io.reactivex.Observable<RetrofitResponse<Object>> pauseAllDownloads(@Header("Domain-Name") String domain);
}
