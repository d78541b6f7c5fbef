/*
 * Declares the Retrofit endpoints for the v1 share calls: accepting a share through access or
 * accessByClipBoard, reading share info, quitting a share, listing the shares one manages or
 * visits, and updating a share's rules or expiration. Each returns an RxJava 2 Observable of
 * RetrofitResponse, and none sends a Domain-Name header. Several paths are declared more than once
 * with different response generics. The same server reply is therefore parsed as file beans, album
 * beans or a plain Object, depending on which method the caller picks.
 */
package app.api;

import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareListRespBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Several paths have more than one method. /v1/share/info serves getShareInfo, getShareInfoFiles
 * and getShareInfoAlbums. /v1/share/update/rules serves updateShareRules, updateShareRulesAlbums
 * and updateShareRulesStatus. access, accessByClipBoard, visitor/list and update/expiration each
 * have a file variant and an album variant. The reply is parsed as the bean the chosen method
 * declares, so the method must match the content that the sid or type value selects. The update
 * calls put sid in the query string and the remaining fields in the body.
 */
public interface ShareApi {

    /**
     * 接受分享文件
     */
    @GET("/v1/share/access")
    io.reactivex.Observable<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>> accessShareFiles(@QueryMap Map<String, Object> map);

    /**
     * 退出分享
     */
    @GET("/v1/share/quit")
    io.reactivex.Observable<RetrofitResponse<Object>> quitShare(@Query("sid") String sid);

    /**
     * 获取分享文件信息
     */
    @GET("/v1/share/info")
    io.reactivex.Observable<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>> getShareInfoFiles(@Query("sid") String sid);

    /**
     * 从剪切板接受分享
     */
    @GET("/v1/share/accessByClipBoard")
    io.reactivex.Observable<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>> accessShareByClipboard(@QueryMap Map<String, Object> map);

    /**
     * 获取分享信息
     */
    @GET("/v1/share/info")
    io.reactivex.Observable<RetrofitResponse<HiShareRespBean<Object>>> getShareInfo(@Query("sid") String sid);

    /**
     * 接受分享相册
     */
    @GET("/v1/share/access")
    io.reactivex.Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> accessShare(@QueryMap Map<String, Object> map);

    /**
     * 获取管理的分享文件列表
     */
    @GET("/v1/share/admin/list")
    io.reactivex.Observable<RetrofitResponse<HiShareListRespBean<List<FileInfoBean>>>> listShareAdmins(@Query("type") String type);

    /**
     * 更新分享规则
     */
    @POST("/v1/share/update/rules")
    io.reactivex.Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> updateShareRulesAlbums(@Query("sid") String sid, @Body Map<String, Object> map);

    /**
     * 获取访问分享文件列表
     */
    @GET("/v1/share/visitor/list")
    io.reactivex.Observable<RetrofitResponse<HiShareListRespBean<List<FileInfoBean>>>> listVisitorFiles(@Query("type") String type);

    /**
     * 更新分享到期时间
     */
    @POST("/v1/share/update/expiration")
    io.reactivex.Observable<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>> updateShareExpirationFiles(@Query("sid") String sid, @Body Map<String, Object> map);

    /**
     * 获取访问分享相册列表
     */
    @GET("/v1/share/visitor/list")
    io.reactivex.Observable<RetrofitResponse<HiShareListRespBean<List<HiPhotoAlbumListBean>>>> listVisitorAlbums(@Query("type") String type);

    /**
     * 更新分享到期时间
     */
    @POST("/v1/share/update/expiration")
    io.reactivex.Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> updateShareExpirationAlbums(@Query("sid") String sid, @Body Map<String, Object> map);

    /**
     * 从剪切板接受分享
     */
    @GET("/v1/share/accessByClipBoard")
    io.reactivex.Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> accessShareByClipboardAlbums(@QueryMap Map<String, Object> map);

    /**
     * 更新分享规则
     */
    @POST("/v1/share/update/rules")
    io.reactivex.Observable<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>> updateShareRules(@Query("sid") String sid, @Body Map<String, Object> map);

    /**
     * 更新分享规则
     */
    @POST("/v1/share/update/rules")
    io.reactivex.Observable<RetrofitResponse<HiShareRespBean<Object>>> updateShareRulesStatus(@Query("sid") String sid, @Body Map<String, Object> map);

    /**
     * 获取分享信息-相册列表
     */
    @GET("/v1/share/info")
    io.reactivex.Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> getShareInfoAlbums(@Query("sid") String sid);

}
