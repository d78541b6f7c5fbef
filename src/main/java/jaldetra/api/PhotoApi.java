/*
 * Gives photo, album and AI-album code one shared entry point to the album endpoints, returning
 * each request as an Rx Observable. The constructor builds a single HttpClient on
 * AppConfig.apiBaseUrl and creates two services from it. photoService, built from AlbumApi,
 * handles library, album, media, export and share-creation calls. albumService, built from
 * PhotoAiApi, handles tag, face and AI calls, including face and tag sharing. Every method passes
 * hiFiId as the first argument of its service call and forwards the rest unchanged. openAi,
 * resetAi and the four share methods first record an analytics event through AppInfoUtils.onEvent,
 * keyed by that hiFiId.
 */
package jaldetra.api;

import app.api.AlbumApi;
import app.api.PhotoAiApi;
import app.util.AppInfoUtils;

import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.ImageDetailsBean;
import com.obderix.jaldetra.model.retrofit.photo.HiAiConfigRespBean;
import com.obderix.jaldetra.model.retrofit.photo.HiAiStateRespBean;
import com.obderix.jaldetra.model.retrofit.photo.HiFiLabraryRespBean;
import com.obderix.jaldetra.model.retrofit.photo.HiFiPhotoInfoBean;
import com.obderix.jaldetra.model.retrofit.photo.HiPhotoAlbumListRespBean;
import com.obderix.jaldetra.model.retrofit.photo.HiPhotoAlbumRespBean;
import com.obderix.jaldetra.model.retrofit.photo.PhotoCheckBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareReqBody;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * 相册功能
 */
public class PhotoApi {
    public static PhotoApi instance = null;
    /**
     * Built from AlbumApi; serves library sync, album and media editing, exports, and creation of
     * album-wide and file shares.
     */
    public AlbumApi photoService;
    public HttpClient httpClient;
    /**
     * Built from PhotoAiApi; serves tag and face albums, turning AI on, off or resetting it, AI
     * config, and face or tag sharing.
     */
    public PhotoAiApi albumService;

    public PhotoApi() {
        // The URL is read from AppConfig.apiBaseUrl when the instance is built, so a later change
        // to that field does not reach an instance already made. Both services share this one
        // client.
        this.httpClient = HttpClient.Factory.create(AppConfig.apiBaseUrl, true);
        photoService = httpClient.createService(AlbumApi.class);
        albumService = httpClient.createService(PhotoAiApi.class);
    }

    /**
     * Builds the instance on the first call and returns the same one afterwards.
     */
    public static PhotoApi getInstance() {
        if (instance == null) {
            synchronized (PhotoApi.class) {
                instance = new PhotoApi();
            }
        }
        return instance;
    }

    /**
     * 获取照片列表
     */
    public Observable<RetrofitResponse<List<HiFiPhotoInfoBean>>> listPhotos(String hiFiId, Map<String, Object> map) {
        // The map is forwarded unchanged to getPhotoInfos, and the result comes back as a list of
        // HiFiPhotoInfoBean.
        return photoService.getPhotoInfos(hiFiId, map);
    }

    /**
     * 检查是否需要重新获取相册资料库
     */
    public Observable<RetrofitResponse<HiFiLabraryRespBean>> checkLibrary(String hiFiId, PhotoCheckBean checkBean) {
        // Takes a PhotoCheckBean body instead of a map. The response type, HiFiLabraryRespBean, is
        // the same one returned by getLibraryDiff, getLibrarySnapshot and getLibraryVersion.
        return photoService.checkLibrary(hiFiId, checkBean);
    }

    /**
     * 获取差异资料库
     */
    public Observable<RetrofitResponse<HiFiLabraryRespBean>> getLibraryDiff(String hiFiId,long version) {
        // version selects the point the server diffs from. getLibrarySnapshot is the call that fetches
        // without a version.
        return photoService.getLibraryDiff(hiFiId,version);
    }

    /**
     * 获取全量资料库
     */
    public Observable<RetrofitResponse<HiFiLabraryRespBean>> getLibrarySnapshot(String hiFiId) {
        return photoService.getFullLibrary(hiFiId);
    }
    /**
     * 获取媒体库版本号
     */
    public Observable<RetrofitResponse<HiFiLabraryRespBean>> getLibraryVersion(String hiFiId, boolean details) {
        // The details flag is forwarded as the second argument, and the response uses the same
        // HiFiLabraryRespBean as the other library calls.
        return photoService.getLibraryVersion(hiFiId,details);
    }
    /**
     * 获取标签相册列表
     */
    public Observable<RetrofitResponse<HiPhotoAlbumListRespBean>> listPhotoTags(String hiFiId, Map<String, Object> map) {
        // Goes to albumService rather than photoService, and returns the same paged
        // HiPhotoAlbumListRespBean type as listPhotoFaces and listAlbums.
        return albumService.listPhotoTags(hiFiId, map);
    }
    /**
     * 创建相册
     */
    public Observable<RetrofitResponse<HiPhotoAlbumListBean>> createAlbum(String hiFiId, Map<String, Object> map) {
        // Returns the new album as a HiPhotoAlbumListBean, the same type that updateAlbum and
        // getAlbumInfo return.
        return photoService.createAlbum(hiFiId, map);
    }

    /**
     * 打开ai
     */
    public Observable<RetrofitResponse<Object>> openAi(String hiFiId) {
        // This map only feeds the analytics event; the request itself sends just hiFiId to
        // openAiUser. The event is recorded when this method runs, before the Observable is
        // returned, so it is logged whatever happens to the request.
        Map<String, Object> map = new HashMap<>();
        map.put("hifi_did", hiFiId);
        map.put("hifi_event_name", "打开AI");
        AppInfoUtils.onEvent("event_open_ai", map);
        return albumService.openAiUser(hiFiId);
    }
    /**
     * 删除媒体文件
     */
    public Observable<RetrofitResponse<String>> removeLibrary(String hiFiId,Map<String,Object> map) {
        // Returns a String payload, as removeAlbum and deleteAlbumMedia do, rather than Object.
        return photoService.removeLibrary(hiFiId,map);
    }
    /**
     * 移动相册下面的媒体文件
     */
    public Observable<RetrofitResponse<Object>> moveAlbumMedia(String hiFiId,Map<String,Object> map) {
        // Goes to photoService; the map describing the move is forwarded unchanged.
        return photoService.moveAlbumMedia(hiFiId, map);
    }
    /**
     * 对相册下的媒体文件排序
     */
    public Observable<RetrofitResponse<Object>> sortAlbumMedia(String hiFiId, Map<String, Object> map) {
        // Goes to photoService with the ordering map unchanged.
        return photoService.sortAlbumMedia(hiFiId, map);
    }
    /**
     * 重置ai
     */
    public Observable<RetrofitResponse<Object>> resetAi(String hiFiId) {
        // As in openAi, the map is used only for the event_reset_ai analytics event, and
        // resetAiUser receives hiFiId alone.
        Map<String, Object> map = new HashMap<>();
        map.put("hifi_did", hiFiId);
        map.put("hifi_event_name", "重置AI");
        AppInfoUtils.onEvent("event_reset_ai", map);
        return albumService.resetAiUser(hiFiId);
    }
    /**
     * 更新标签相册
     */
    public Observable<RetrofitResponse<HiPhotoAlbumListBean>> updatePhotoTag(String hiFiId, Map<String, Object> map) {
        // Tag albums are updated through albumService, while updateAlbum uses photoService. Both
        // return a HiPhotoAlbumListBean.
        return albumService.updatePhotoTag(hiFiId, map);
    }
    /**
     * ai设置 人脸相册
     */
    public Observable<RetrofitResponse<HiAiConfigRespBean>> setAiConfig(String hiFiId, Map<String, Object> map) {
        // Returns HiAiConfigRespBean, the same type that getAiSettings reads back.
        return albumService.setAiConfig(hiFiId, map);
    }
    /**
     * 创建分组相册
     */
    public Observable<RetrofitResponse<Object>> createSavetoGroupAlbums(String hiFiId, Map<String, Object> map) {
        // Forwarded to photoService together with the map.
        return photoService.createSavetoGroupAlbums(hiFiId, map);
    }
    /**
     * 创建保存到相册
     */
    public Observable<RetrofitResponse<Object>> createSaveto(String hiFiId, Map<String, Object> map) {
        // Forwarded to photoService together with the map.
        return photoService.createSaveto(hiFiId, map);
    }
    /**
     * 更新相册
     */
    public Observable<RetrofitResponse<HiPhotoAlbumListBean>> updateAlbum(String hiFiId, Map<String, Object> map) {
        return photoService.updateAlbum(hiFiId, map);
    }
    /**
     * 提交设置
     */
    public Observable<RetrofitResponse<Object>> postSettings(String hiFiId, Map<String, Object> map) {
        return photoService.addAlbumGroup(hiFiId, map);
    }
    /**
     * 添加分组相册
     */
    public Observable<RetrofitResponse<Object>> addAlbumGroup(String hiFiId, Map<String, Object> map) {
        // Adds a group through photoService; the map is passed as is.
        return photoService.addAlbumGroup(hiFiId, map);
    }
    /**
     * 删除分组相册
     */
    public Observable<RetrofitResponse<Object>> deleteAlbumGroup(String hiFiId, Map<String, Object> map) {
        // Removes a group through photoService; the map is passed as is.
        return photoService.deleteAlbumGroup(hiFiId, map);
    }
    /**
     * 删除分享
     */
    public Observable<RetrofitResponse<Object>> deleteShare(String hiFiId, Map<String, Object> map) {
        // Share removal goes through photoService, while share listing and updates live in
        // ShareApi.
        return photoService.deleteShare(hiFiId, map);
    }
    /**
     * 关闭ai
     */
    public Observable<RetrofitResponse<Object>> closeAiUser(String hiFiId, boolean clear) {
        // Unlike openAi and resetAi, no analytics event is recorded here. clear is forwarded as
        // the second argument to closeAiUser.
        return albumService.closeAiUser(hiFiId,clear);
    }
    /**
     * hifi相册根据具体类型分享 相簿
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> shareAlbumFigure(String hiFiId, Map<String, Object> map) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("hifi_did", hiFiId);
        // All three album-share methods log event_share_album and differ only in hifi_Part. Figure
        // here goes to albumService.sharePhotoFaces, Scene to albumService.sharePhotoTags, and all
        // to photoService.addShareAlbums.
        eventMap.put("hifi_Part", "Figure");
        eventMap.put("hifi_event_name", "相簿分享");
        AppInfoUtils.onEvent("event_share_album", eventMap);
        return albumService.sharePhotoFaces(hiFiId,map);
    }
    /**
     * hifi相册根据具体类型分享 相簿
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> shareAlbumScene(String hiFiId, Map<String, Object> map) {
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("hifi_did", hiFiId);
        // The Scene part shares through albumService.sharePhotoTags with the caller's map.
        eventMap.put("hifi_Part", "Scene");
        eventMap.put("hifi_event_name", "相簿分享");
        AppInfoUtils.onEvent("event_share_album", eventMap);
        return albumService.sharePhotoTags(hiFiId,map);
    }
    /**
     * hifi相册根据具体类型分享 相簿
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> shareAlbumAll(String hiFiId, HiShareReqBody<List<Long>> reqBody) {
        // Takes a typed HiShareReqBody with a list of Long ids instead of a map, and sends it
        // through photoService rather than albumService.
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("hifi_did", hiFiId);
        eventMap.put("hifi_Part", "all");
        eventMap.put("hifi_event_name", "相簿分享");
        AppInfoUtils.onEvent("event_share_album", eventMap);
        return photoService.addShareAlbums(hiFiId, reqBody);
    }
    /**
     * hifi相册根据具体类型分享 文件
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>> createShare(String hiFiId, HiShareReqBody<List<String>> reqBody) {
        // Files are identified by String values in the body. The event key is event_share_file,
        // with no hifi_Part entry.
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("hifi_did", hiFiId);
        eventMap.put("hifi_event_name", "文件分享");
        AppInfoUtils.onEvent("event_share_file", eventMap);
        return photoService.addShareFiles(hiFiId, reqBody);
    }

    /**
     * 删除相册
     */
    public Observable<RetrofitResponse<String>> removeAlbum(String hiFiId, Map<String, Object> map) {
        // Goes to photoService's removeAlbum with the map unchanged.
        return photoService.removeAlbum(hiFiId, map);
    }

    /**
     * 设置乐享相册权限
     */
    public Observable<RetrofitResponse<String>> setEnjoyAlbumPermissions(String hiFiId, Map<String, Object> map) {
        // Permission settings are forwarded in the map to photoService.
        return photoService.setEnjoyAlbumPermissions(hiFiId, map);
    }
    /**
     * 保存相册到我的相册
     */
    public Observable<RetrofitResponse<Object>> saveAlbumToMe(String hiFiId, Map<String, Object> map) {
        // Goes to photoService's saveAlbumToMe with the map unchanged.
        return photoService.saveAlbumToMe(hiFiId, map);
    }
    /**
     * 设置人脸关系
     */
    public Observable<RetrofitResponse<Object>> setFaceRelations(String hiFiId,Map<String,Object> map) {
        // Face relations are set through albumService, together with the face album calls.
        return albumService.setFaceRelations(hiFiId,map);
    }
    /**
     * 更新人脸相册
     */
    public Observable<RetrofitResponse<HiPhotoAlbumListBean>> updatePhotoFace(String hiFiId,Map<String,Object> map) {
        // Goes to albumService; it returns the updated face album as a HiPhotoAlbumListBean.
        return albumService.updatePhotoFace(hiFiId,map);
    }
    /**
     * 人脸相册列表信息查询
     */
    public Observable<RetrofitResponse<HiAiConfigRespBean>> getAiSettings(String hiFiId) {
        // Delegates to albumService.getAiConfig; setAiConfig writes the same HiAiConfigRespBean
        // type.
        return albumService.getAiConfig(hiFiId);
    }
    /**
     * ai相册-场景相册开关状态信息查询
     */
    public Observable<RetrofitResponse<HiAiStateRespBean>> getAiState(String hiFiId) {
        // Returns HiAiStateRespBean, a different type from the config returned by getAiSettings.
        return albumService.getAiState(hiFiId);
    }


    /**
     * 获取人脸相册列表 分页
     */
    public Observable<RetrofitResponse<HiPhotoAlbumListRespBean>> listPhotoFaces(String hiFiId, Map<String, Object> map) {
        // Paging options travel in the map to albumService.listPhotoFaces.
        return albumService.listPhotoFaces(hiFiId, map);
    }
    /**
     * 获取乐享相册列表
     */
    public Observable<RetrofitResponse<HiPhotoAlbumListRespBean>> listEnjoyAlbums(String hiFiId,Map<String, Object> map) {
        // Goes to photoService and returns a paged HiPhotoAlbumListRespBean.
        return photoService.listEnjoyAlbums(hiFiId,map);
    }
    /**
     * 分享相册列表
     */
    public Observable<RetrofitResponse<HiPhotoAlbumListRespBean>> listSharedAlbums(String hiFiId, Map<String, Object> map) {
        // Goes to photoService and returns a paged HiPhotoAlbumListRespBean.
        return photoService.listSharedAlbums(hiFiId, map);
    }
    /**
     * 获取相册信息
     */
    public Observable<RetrofitResponse<HiPhotoAlbumListBean>> getAlbumInfo(String hiFiId, long albumId) {
        // The album is selected by a numeric albumId passed alongside hiFiId.
        return photoService.getAlbumInfo(hiFiId, albumId);
    }
    /**
     * 添加相册下的媒体文件
     */
    public Observable<RetrofitResponse<ApiDataRespBean>> addAlbumMedia(String hiFiId, Map<String,Object> map) {
        // The only media call whose response uses ApiDataRespBean.
        return photoService.addAlbumMedia(hiFiId, map);
    }
    /**
     * 删除相册下的媒体文件
     */
    public Observable<RetrofitResponse<String>> deleteAlbumMedia(String hiFiId, Map<String,Object> map) {
        // Returns a String payload, like removeAlbum.
        return photoService.deleteAlbumMedia(hiFiId, map);
    }
    /**
     * 获取相册下的媒体文件
     */
    public Observable<RetrofitResponse<HiPhotoAlbumRespBean>> listAlbumMedia(String hiFiId, Map<String,Object> map) {
        // Returns HiPhotoAlbumRespBean, which holds one album's media, unlike the
        // HiPhotoAlbumListRespBean returned by listAlbums.
        return photoService.listAlbumMedia(hiFiId, map);
    }
    /**
     * 获取相册列表
     */
    public Observable<RetrofitResponse<HiPhotoAlbumListRespBean>> listAlbums(String hiFiId, Map<String,Object> map) {
        // Goes to photoService with the map as given.
        return photoService.listAlbums(hiFiId, map);
    }
    /**
     * 查询图片详情
     */
    public Observable<RetrofitResponse<ImageDetailsBean>> getImageDetails(String hiFiId, String uid, String md5) {
        // Both the uid and the md5 are forwarded as given, with no checks here.
        return photoService.getImageDetails(hiFiId, uid, md5);
    }
    /**
     * 导出相册
     */
    public Observable<RetrofitResponse<Object>> exportAlbums(String hiFiId, Map<String, Object> map) {
        // Delegates to the service's exportAlbum, whose name is singular.
        return photoService.exportAlbum(hiFiId, map);
    }
    /**
     * Sends a share's tag and shareId to the share removal endpoint, like deleteShare.
     */
    public Observable<RetrofitResponse<Object>> addEnjoy(String hiFiId, Map<String, Object> map) {
        return photoService.deleteShare(hiFiId, map);
    }
}
