/*
 * Declares the file-management endpoints as a Retrofit interface. They cover folder listing and
 * search, create, move, rename, recycle bin, safe box, sharing, albums, favourites, and backup and
 * duplicate handling. Every method sends its first argument as a Domain-Name header and returns an
 * Observable of RetrofitResponse holding the parsed data. Parameters go out as @QueryMap option
 * maps, as single @Query values such as uid, or as @Body path lists or request objects serialised
 * by the client's converter. Paths under /v2 resolve from the host root, while the four {did}/v1
 * paths resolve under the base URL's path.
 */
package com.obderix.jaldetra.repository.retrofit.api;

import com.obderix.jaldetra.model.retrofit.filecontrol.DeduplicationBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.DupPhotoRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileControlRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileMoveRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.ImageDetailsBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.PasswordReqBody;
import com.obderix.jaldetra.model.retrofit.filecontrol.ReadfolderRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.SafeguardReqBody;
import com.obderix.jaldetra.model.retrofit.filecontrol.SafeguardRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.SharedfilesBean;
import com.obderix.jaldetra.model.retrofit.group.ShareGroupGet;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface FileControlApiService {

    @POST("/v2/files/new/dir")
    Observable<RetrofitResponse<FileInfoBean>> mkdir(@Header("Domain-Name") String headername, @QueryMap Map<String,String> options);
    /*
    @reqbody : body 是一个列表，内容是一个或者多个要移动文件的全路径
     */
    @POST("/v2/files/move")
    Observable<RetrofitResponse<List<FileMoveRespBean>>> mvfiles(@Header("Domain-Name") String headername, @QueryMap Map<String,String> options,@Body List<String> body);

    /**
     * options is Map<String,Object>, so callers can pass non-string values, which Retrofit turns
     * into strings when it builds the URL.
     */
    @POST("/v2/recycle/add")
    Observable<RetrofitResponse<List<FileMoveRespBean>>> delfiles(@Header("Domain-Name") String headername, @QueryMap Map<String,Object> options, @Body List<String> body);

    /**
     * Takes query options only and no body. It returns FileControlRespBean, whereas safeBoxRename
     * returns FileInfoBean.
     */
    @POST("/v2/files/rename")
    Observable<RetrofitResponse<FileControlRespBean>> rename(@Header("Domain-Name") String headername, @QueryMap Map<String,String> options);

    /**
     * This and the album, search, share-list, safe-box, recycle and baby lists all return
     * ReadfolderRespBean, so callers can handle every listing with the same response type.
     */
    @GET("/v2/files/normal")
    Observable<RetrofitResponse<ReadfolderRespBean>> getFilesNormal(@Header("Domain-Name") String headername, @QueryMap Map<String,String> options);

    @GET("/v2/files/normalShare")
    Observable<RetrofitResponse<ReadfolderRespBean>> getFilesNormalShare(@Header("Domain-Name") String headername, @QueryMap Map<String,String> options);

    @GET("/v2/files/details")
    Observable<RetrofitResponse<ImageDetailsBean>> getImageDetails(@Header("Domain-Name") String headername, @Query("uid") String uid, @Query("fid") String fid);

    @GET("/v2/files/album")
    Observable<RetrofitResponse<ReadfolderRespBean>> readalbum(@Header("Domain-Name") String headername, @QueryMap Map<String,String> options);

    @GET("/v2/files/search")
    Observable<RetrofitResponse<ReadfolderRespBean>> search(@Header("Domain-Name") String headername, @QueryMap Map<String,String> options);

    @POST("{did}/v1/opensafeguard")
    Observable<RetrofitResponse<String>> opensafeguard(@Header("Domain-Name") String headername, @Path("did") String did, @Query("user") String user, @Body PasswordReqBody reqbody);

    @POST("{did}/v1/verifysafeguard")
    Observable<RetrofitResponse<String>> verifysafeguard(@Header("Domain-Name") String headername, @Path("did") String did, @Query("user") String user, @Body PasswordReqBody reqbody);

    /**
     * Unlike the two calls above, this one sends a SafeguardReqBody and parses a
     * SafeguardRespBean.
     */
    @POST("{did}/v1/safeguard")
    Observable<RetrofitResponse<SafeguardRespBean>> querySafeguard(@Header("Domain-Name") String headername, @Path("did") String did, @Query("user") String user, @Body SafeguardReqBody body);

    @GET("/v2/share/list")
    Observable<RetrofitResponse<ReadfolderRespBean>> readShareGroupList(@Header("Domain-Name") String headername, @QueryMap Map<String,String> options);

    /**
     * Returns a list of ShareGroupGet rather than the folder-listing wrapper.
     */
    @GET("/v2/share/get")
    Observable<RetrofitResponse<List<ShareGroupGet>>> getFileShareGroupInfo(@Header("Domain-Name") String headername, @QueryMap Map<String,String> options);

    /**
     * Sends a SharedfilesBean body with only uid in the query, and returns a list of
     * FileMoveRespBean.
     */
    @POST("/v2/share/edit")
    Observable<RetrofitResponse<List<FileMoveRespBean>>> sharedfiles(@Header("Domain-Name") String headername, @Query("uid") String uid, @Body SharedfilesBean body);

    /**
     * The safe-box, recycle and baby-favourite calls below share one shape: uid in the query, a
     * list of path strings in the body, and a list of FileMoveRespBean back.
     */
    @POST("/v2/safe/remove")
    Observable<RetrofitResponse<List<FileMoveRespBean>>> moveOutSafe(@Header("Domain-Name") String headername, @Query("uid") String uid, @Body List<String> body);

    @POST("/v2/safe/add")
    Observable<RetrofitResponse<List<FileMoveRespBean>>> moveToSafe(@Header("Domain-Name") String headername, @Query("uid") String uid, @Body List<String> body);

    @POST("/v2/recycle/del")
    Observable<RetrofitResponse<List<FileMoveRespBean>>> moveOutRecycle(@Header("Domain-Name") String headername, @Query("uid") String uid, @Body List<String> body);

    /**
     * Same inputs as moveOutRecycle, but the reply is a plain String instead of a list.
     */
    @POST("/v2/recycle/clean")
    Observable<RetrofitResponse<String>> clearRecycle(@Header("Domain-Name") String headername, @Query("uid") String uid, @Body List<String> body);

    @GET("/v2/safe/list")
    Observable<RetrofitResponse<ReadfolderRespBean>> readsafebox(@Header("Domain-Name") String headername, @QueryMap Map<String,String> options);

    /**
     * Takes Map<String,Object> options like delfiles, while safeBoxRename below takes string
     * values only.
     */
    @POST("/v2/safe/delete")
    Observable<RetrofitResponse<List<FileMoveRespBean>>> delSafeboxFiles(@Header("Domain-Name") String headername, @QueryMap Map<String,Object> options,@Body List<String> body);

    @POST("/v2/safe/rename")
    Observable<RetrofitResponse<FileInfoBean>> safeBoxRename(@Header("Domain-Name") String headername, @QueryMap Map<String,String> options);

    @GET("/v2/recycle/list")
    Observable<RetrofitResponse<ReadfolderRespBean>> readrecycle(@Header("Domain-Name") String headername, @QueryMap Map<String,String> options);


    /**
     * The backup state comes back as an Integer inside the wrapper rather than as a listing.
     */
    @GET("/v2/backup/showOrganizeState")
    Observable<RetrofitResponse<Integer>> queryAutobackState(@Header("Domain-Name") String headername, @QueryMap Map<String,String> options);

    @GET("/v2/backup/organizeBackup")
    Observable<RetrofitResponse<String>> organizeBackup(@Header("Domain-Name") String headername, @QueryMap Map<String,String> options);

    /**
     * Needs only uid, sent as a query value, and returns the directory as a single FileInfoBean.
     */
    @GET("/v2/backup/queryBackupDir")
    Observable<RetrofitResponse<FileInfoBean>> queryBackupDir(@Header("Domain-Name") String headername, @Query("uid") String uid);

    @GET("/v2/baby/list")
    Observable<RetrofitResponse<ReadfolderRespBean>> readbabyfav(@Header("Domain-Name") String headername, @QueryMap Map<String,String> options);


    /**
     * Returns DupPhotoRespBean, not the ReadfolderRespBean used by the other lists.
     */
    @GET("/v2/backup/queryAllDuplicateMedia")
    Observable<RetrofitResponse<DupPhotoRespBean>> readDupPhoto(@Header("Domain-Name") String headername, @QueryMap Map<String,String> options);

    @POST("/v2/baby/add")
    Observable<RetrofitResponse<List<FileMoveRespBean>>> babyFavAdd(@Header("Domain-Name") String headername, @Query("uid") String uid, @Body List<String> body);

    @POST("/v2/baby/del")
    Observable<RetrofitResponse<List<FileMoveRespBean>>> babyFavDel(@Header("Domain-Name") String headername, @Query("uid") String uid,@Body List<String> body);

    /**
     * Combines two query values, uid and path, with a body list of paths, and returns a list of
     * FileInfoBean.
     */
    @POST("/v2/backup/deduplication")
    Observable<RetrofitResponse<List<FileInfoBean>>> deduplication(@Header("Domain-Name") String headername, @Query("uid") String uid, @Query("path") String path,@Body List<String> body);

    /**
     * DeduplicationBean serves as both request body and response type. Like the other {did} paths,
     * it resolves under the base URL's path.
     */
    @POST("{did}/v1/getbackupstatus")
    Observable<RetrofitResponse<DeduplicationBean>> getbackupstatus(@Header("Domain-Name") String headername, @Path("did") String did,@Body DeduplicationBean body);

    /**
     * Query options only and no body; the answer is a plain String.
     */
    @POST("/v2/backup/getBackupPath")
    Observable<RetrofitResponse<String>> getBackupPath(@Header("Domain-Name") String headername, @QueryMap Map<String,String> options);
}
