/*
 * Declares the Retrofit endpoints for the v3 album, media library and album sharing calls. Each
 * one returns an RxJava 2 Observable that wraps the parsed body in RetrofitResponse. Every method
 * takes a domain string, which Retrofit sends as the Domain-Name header, so callers must supply it
 * on each call. Retrofit builds each request from the annotations when it runs: @QueryMap entries
 * become query parameters, @Body maps or beans go through the configured converter, and @Query
 * primitives are always sent. The methods hold no state, and nothing in their signatures forces an
 * order between calls.
 */
package app.api;

import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.ImageDetailsBean;
import com.obderix.jaldetra.model.retrofit.photo.HiFiLabraryRespBean;
import com.obderix.jaldetra.model.retrofit.photo.HiFiPhotoInfoBean;
import com.obderix.jaldetra.model.retrofit.photo.HiPhotoAlbumListRespBean;
import com.obderix.jaldetra.model.retrofit.photo.HiPhotoAlbumRespBean;
import com.obderix.jaldetra.model.retrofit.photo.PhotoCheckBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareReqBody;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AlbumApi {

    /**
     * 获取相册列表
     */
    @GET("/v3/album/list")
    io.reactivex.Observable<RetrofitResponse<HiPhotoAlbumListRespBean>> listAlbums(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> map);

    /**
     * 获取相册下的媒体文件
     */
    @GET("/v3/album/media/list")
    io.reactivex.Observable<RetrofitResponse<HiPhotoAlbumRespBean>> listAlbumMedia(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> map);

    /**
     * 创建分组相册
     */
    @POST("v3/saveto/create/group/albums")
    io.reactivex.Observable<RetrofitResponse<Object>> createSavetoGroupAlbums(@Header("Domain-Name") String domain, @Body Map<String, Object> map);

    /**
     * 设置乐享相册权限
     */
    @POST("/v3/enjoy/album/permissions")
    io.reactivex.Observable<RetrofitResponse<String>> setEnjoyAlbumPermissions(@Header("Domain-Name") String domain, @Body Map<String, Object> map);

    /**
     * 删除分享
     */
    @POST("/v3/share/del")
    io.reactivex.Observable<RetrofitResponse<Object>> deleteShare(@Header("Domain-Name") String domain, @Body Map<String, Object> map);

    /**
     * 获取媒体库版本号
     */
    @GET("/v3/library/version")
    io.reactivex.Observable<RetrofitResponse<HiFiLabraryRespBean>> getLibraryVersion(@Header("Domain-Name") String domain, @Query("details") boolean details);

    /**
     * 添加分享相册
     */
    @POST("/v3/share/add")
    io.reactivex.Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> addShareAlbums(@Header("Domain-Name") String domain, @Body HiShareReqBody<List<Long>> reqBody);

    /**
     * 移动相册下面的媒体文件
     */
    @POST("/v3/album/media/move")
    io.reactivex.Observable<RetrofitResponse<Object>> moveAlbumMedia(@Header("Domain-Name") String domain, @Body Map<String, Object> map);

    /**
     * 删除相册下的媒体文件
     */
    @POST("/v3/album/media/del")
    io.reactivex.Observable<RetrofitResponse<String>> deleteAlbumMedia(@Header("Domain-Name") String domain, @Body Map<String, Object> map);


    /**
     * 获取媒体文件信息
     */
    @POST("/v3/library/info")
    io.reactivex.Observable<RetrofitResponse<List<HiFiPhotoInfoBean>>> getPhotoInfos(@Header("Domain-Name") String domain, @Body Map<String, Object> map);

    /**
     * 添加分享文件
     */
    @POST("/v3/share/add")
    io.reactivex.Observable<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>> addShareFiles(@Header("Domain-Name") String domain, @Body HiShareReqBody<List<String>> reqBody);

    /**
     * 获取相册信息
     */
    @GET("/v3/album/info")
    io.reactivex.Observable<RetrofitResponse<HiPhotoAlbumListBean>> getAlbumInfo(@Header("Domain-Name") String domain, @Query("id") long id);

    /**
     * 创建保存到相册
     */
    @GET("/v3/saveto/create")
    io.reactivex.Observable<RetrofitResponse<Object>> createSaveto(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> map);

    /**
     * 获取乐享相册列表
     */
    @GET("/v3/enjoy/album/list")
    io.reactivex.Observable<RetrofitResponse<HiPhotoAlbumListRespBean>> listEnjoyAlbums(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> map);

    /**
     * 更新相册
     */
    @POST("/v3/album/update")
    io.reactivex.Observable<RetrofitResponse<HiPhotoAlbumListBean>> updateAlbum(@Header("Domain-Name") String domain, @Body Map<String, Object> map);

    /**
     * 保存相册到我的相册
     */
    @GET("/v3/album/savetome")
    io.reactivex.Observable<RetrofitResponse<Object>> saveAlbumToMe(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> map);

    /**
     * 检查媒体库
     */
    @POST("/v3/library/check")
    io.reactivex.Observable<RetrofitResponse<HiFiLabraryRespBean>> checkLibrary(@Header("Domain-Name") String domain, @Body PhotoCheckBean checkBean);

    /**
     * 删除媒体文件
     */
    @POST("/v3/library/remove3")
    io.reactivex.Observable<RetrofitResponse<String>> removeLibrary(@Header("Domain-Name") String domain, @Body Map<String, Object> map);

    /**
     * 获取媒体库增量数据
     */
    @GET("/v3/library/diff")
    io.reactivex.Observable<RetrofitResponse<HiFiLabraryRespBean>> getLibraryDiff(@Header("Domain-Name") String domain, @Query("version") long version);

    /**
     * 添加分组相册
     */
    @POST("/v3/album/group/add")
    io.reactivex.Observable<RetrofitResponse<Object>> addAlbumGroup(@Header("Domain-Name") String domain, @Body Map<String, Object> map);

    /**
     * 创建相册
     */
    @POST("/v3/album/create")
    io.reactivex.Observable<RetrofitResponse<HiPhotoAlbumListBean>> createAlbum(@Header("Domain-Name") String domain, @Body Map<String, Object> map);

    /**
     * 删除相册
     */
    @POST("/v3/album/remove3")
    io.reactivex.Observable<RetrofitResponse<String>> removeAlbum(@Header("Domain-Name") String domain, @Body Map<String, Object> map);

    /**
     * 添加相册下的媒体文件
     */
    @POST("/v3/album/media/add")
    io.reactivex.Observable<RetrofitResponse<ApiDataRespBean>> addAlbumMedia(@Header("Domain-Name") String domain, @Body Map<String, Object> map);

    /**
     * 获取分享相册列表
     */
    @GET("/v3/share/album/list")
    io.reactivex.Observable<RetrofitResponse<HiPhotoAlbumListRespBean>> listSharedAlbums(@Header("Domain-Name") String domain, @QueryMap Map<String, Object> map);

    /**
     * 获取图片详情
     * */
    @GET("/v3/library/details")
    io.reactivex.Observable<RetrofitResponse<ImageDetailsBean>> getImageDetails(@Header("Domain-Name") String domain, @Query("uid") String uid, @Query("md5") String md5);

    /**
     * 获取媒体库信息
     */
    @GET("/v3/library/full")
    io.reactivex.Observable<RetrofitResponse<HiFiLabraryRespBean>> getFullLibrary(@Header("Domain-Name") String domain);

    /**
     * 删除分组相册
     */
    @POST("/v3/album/group/del")
    io.reactivex.Observable<RetrofitResponse<Object>> deleteAlbumGroup(@Header("Domain-Name") String domain, @Body Map<String, Object> map);

    /**
     * 对相册下的媒体文件排序
     */
    @POST("/v3/album/media/sort")
    io.reactivex.Observable<RetrofitResponse<Object>> sortAlbumMedia(@Header("Domain-Name") String domain, @Body Map<String, Object> map);

    /**
     * 导出相册
     */
    @POST("/v3/album/export")
    io.reactivex.Observable<RetrofitResponse<Object>> exportAlbum(@Header("Domain-Name") String domain, @Body Map<String, Object> map);

}
