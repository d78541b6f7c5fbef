/*
 * Declares Retrofit endpoints for the device file system. They cover browsing and searching
 * folders; creating, renaming, copying, importing, moving and deleting files; the recycle bin and
 * safe area; shared and family-shared files; and image details. Each method takes a domain string
 * sent as the Domain-Name header. All but getFileTree return a cold RxJava Observable of a
 * RetrofitResponse, so the request runs on subscription and again on each resubscription.
 */
package app.api;

import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.ImageDetailsBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.ReadfolderRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.RecycleListRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 文件相关
 */
public interface FileApi {
    @GET("/v3/file/list")
    io.reactivex.Observable<RetrofitResponse<ReadfolderRespBean>> listFiles(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> params);

    /**
     * Mkdir and rename take a Map of String to String, so only string values fit in their bodies,
     * unlike the Object-valued maps of the other write calls.
     */
    @POST("/v3/file/mkdir")
    io.reactivex.Observable<RetrofitResponse<FileInfoBean>> createDirectory(@Header("Domain-Name") String domain, @Body Map<String, String> body);

    @POST("/v3/file/find")
    io.reactivex.Observable<RetrofitResponse<ReadfolderRespBean>> findFiles(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    @POST("/v3/file/rename")
    io.reactivex.Observable<RetrofitResponse<FileInfoBean>> renameFile(@Header("Domain-Name") String domain, @Body Map<String, String> body);

    /**
     * Copy, import and move leave their payload as a generic map, so callers read results by key
     * rather than through a typed bean.
     */
    @POST("/v3/file/copy")
    io.reactivex.Observable<RetrofitResponse<Map<String, Object>>> copyFiles(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    @POST("/v3/file/import")
    io.reactivex.Observable<RetrofitResponse<Map<String, Object>>> importFiles(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    @POST("/v3/file/move")
    io.reactivex.Observable<RetrofitResponse<Map<String, Object>>> moveFiles(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    /**
     * There are two remove endpoints: this one by absolute path and removeFiles on remove3. Both
     * return only a String payload.
     */
    @POST("/v3/file/remove/abspath")
    io.reactivex.Observable<RetrofitResponse<String>> removeFileByAbsPath(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    @POST("/v3/file/remove3")
    io.reactivex.Observable<RetrofitResponse<String>> removeFiles(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

     /**
      * Returns a raw Call of ResponseBody instead of an Observable, so the tree is not parsed
      * here. The caller must execute or enqueue the call and close the body after reading it.
      */
     @GET("/v3/file/tree")
    Call<ResponseBody> getFileTree(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> params);

    @GET("/v3/recycle/file/list")
    io.reactivex.Observable<RetrofitResponse<RecycleListRespBean>> listRecycledFiles(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> params);

    @POST("/v3/recycle/restore3")
    io.reactivex.Observable<RetrofitResponse<String>> restoreRecycledFiles(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    @POST("v3/recycle/remove3")
    io.reactivex.Observable<RetrofitResponse<String>> removeRecycledFiles(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    @GET("/v3/recycle/media/list")
    io.reactivex.Observable<RetrofitResponse<RecycleListRespBean>> listRecycleMedia(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> params);

    /**
     * The all-at-once recycle operations are GETs that carry their options in the query map, so
     * resubscribing repeats the purge or restore.
     */
    @GET("/v3/recycle/remove3/all")
    io.reactivex.Observable<RetrofitResponse<Object>> removeAllRecycled(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> params);

    @GET("/v3/recycle/restore3/all")
    io.reactivex.Observable<RetrofitResponse<Object>> restoreAllRecycled(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> params);

    /**
     * 获取图片EXIF 等详细信息
     */
    @GET("/v3/file/details")
    io.reactivex.Observable<RetrofitResponse<ImageDetailsBean>> getFileDetails(@Header("Domain-Name") String domain, @Query("uid") String uid, @Query("path") String path);

    @POST("/v3/safe/file/remove3")
    io.reactivex.Observable<RetrofitResponse<String>> removeSafeFiles(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    @GET("/v3/enjoy/file/list")
    io.reactivex.Observable<RetrofitResponse<ReadfolderRespBean>> listEnjoyFiles(@Header("Domain-Name") String domain);

    @POST("/v3/enjoy/file/permissions")
    io.reactivex.Observable<RetrofitResponse<String>> setEnjoyFilePermissions(@Header("Domain-Name") String domain, @Body Map<String, Object> body);

    // ── 分享文件 ──

    @GET("/v3/share/file/list")
    io.reactivex.Observable<RetrofitResponse<ReadfolderRespBean>> listShareFiles(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> params);

    // ── 家庭共享 ──

    @GET("/v3/file/query/familyenjoy")
    io.reactivex.Observable<RetrofitResponse<ApiDataRespBean>> queryFamilyEnjoy(@Header("Domain-Name") String domain);

    /**
     * A primitive boolean is always sent, as on=true or on=false.
     */
    @GET("/v3/file/familyenjoy")
    io.reactivex.Observable<RetrofitResponse<ApiDataRespBean>> setFamilyEnjoy(@Header("Domain-Name") String domain, @Query("on") boolean on);
}
