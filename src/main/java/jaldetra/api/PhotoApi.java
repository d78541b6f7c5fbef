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
    /**
     * Shared instance, created on the first call to getInstance and reused after that.
     */
    public static PhotoApi instance = null;
    public AlbumApi photoService;
    public HttpClient httpClient;
    public PhotoAiApi albumService;

    public PhotoApi() {
        // AppConfig.apiBaseUrl is read once, here. Changing that static field later does not move
        // an existing instance to a new host.
        this.httpClient = HttpClient.Factory.create(AppConfig.apiBaseUrl, true);
        // Both services are built on the same client, so they share its base URL and settings.
        photoService = httpClient.createService(AlbumApi.class);
        albumService = httpClient.createService(PhotoAiApi.class);
    }

    /**
     * Creates the instance lazily on first use. Every later call returns the same object.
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
        // Only returns the request object, so nothing is sent until the caller subscribes. The map
        // is passed through unchanged as request parameters.
        return photoService.getPhotoInfos(hiFiId, map);
    }

    /**
     * 检查是否需要重新获取相册资料库
     */
    public Observable<RetrofitResponse<HiFiLabraryRespBean>> checkLibrary(String hiFiId, PhotoCheckBean checkBean) {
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
     * 开启/关闭相册
     */
    public Observable<RetrofitResponse<HiFiLabraryRespBean>> switchLibrary(String hiFiId, boolean enable) {
        return photoService.getLibraryVersion(hiFiId,enable);
    }
    /**
     * 获取相册列表
     */
    public Observable<RetrofitResponse<HiPhotoAlbumListRespBean>> listAlbums(String hiFiId, Map<String, Object> map) {
        return albumService.listPhotoTags(hiFiId, map);
    }
    /**
     * 获取相册列表 分页
     */
    public Observable<RetrofitResponse<HiPhotoAlbumListBean>> listAlbumPage(String hiFiId, Map<String, Object> map) {
        return photoService.createAlbum(hiFiId, map);
    }

    /**
     * 打开ai
     */
    public Observable<RetrofitResponse<Object>> openAi(String hiFiId) {
        // The analytics event is recorded before the request exists. It is therefore logged even
        // if the request is never run or fails.
        Map<String, Object> map = new HashMap<>();
        map.put("hifi_did", hiFiId);
        map.put("hifi_event_name", "打开AI");
        AppInfoUtils.onEvent("event_open_ai", map);
        return albumService.openAiUser(hiFiId);
    }
    /**
     * 获取ai设置信息
     */
    public Observable<RetrofitResponse<String>> queryAiInfo(String hiFiId,Map<String,Object> map) {
        return photoService.removeLibrary(hiFiId,map);
    }
    /**
     * 提交ai
     */
    public Observable<RetrofitResponse<Object>> submitAi(String hiFiId,Map<String,Object> map) {
        return photoService.moveAlbumMedia(hiFiId, map);
    }
    /**
     * 更新用户设置
     */
    public Observable<RetrofitResponse<Object>> submitAiOption(String hiFiId, Map<String, Object> map) {
        return photoService.sortAlbumMedia(hiFiId, map);
    }
    /**
     * 重置ai
     */
    public Observable<RetrofitResponse<Object>> resetAi(String hiFiId) {
        // The event is logged up front, as in openAi, whatever the outcome of the reset request.
        Map<String, Object> map = new HashMap<>();
        map.put("hifi_did", hiFiId);
        map.put("hifi_event_name", "重置AI");
        AppInfoUtils.onEvent("event_reset_ai", map);
        return albumService.resetAiUser(hiFiId);
    }
    /**
     * 根据标签排序获取相册列表
     */
    public Observable<RetrofitResponse<HiPhotoAlbumListBean>> listAlbumsByFilter(String hiFiId, Map<String, Object> map) {
        return albumService.updatePhotoTag(hiFiId, map);
    }
    /**
     * ai设置 人脸相册
     */
    public Observable<RetrofitResponse<HiAiConfigRespBean>> getAiConfig(String hiFiId, Map<String, Object> map) {
        return albumService.setAiConfig(hiFiId, map);
    }
    /**
     * 提交添加ai
     */
    public Observable<RetrofitResponse<Object>> submitAiRequest(String hiFiId, Map<String, Object> map) {
        return photoService.createSavetoGroupAlbums(hiFiId, map);
    }
    /**
     * 更新ai
     */
    public Observable<RetrofitResponse<Object>> submitAiUpdate(String hiFiId, Map<String, Object> map) {
        return photoService.createSaveto(hiFiId, map);
    }
    /**
     * 获取相册列表 分页
     */
    public Observable<RetrofitResponse<HiPhotoAlbumListBean>> listAlbumsPage(String hiFiId, Map<String, Object> map) {
        return photoService.updateAlbum(hiFiId, map);
    }
    /**
     * 提交设置
     */
    public Observable<RetrofitResponse<Object>> postSettings(String hiFiId, Map<String, Object> map) {
        return photoService.addAlbumGroup(hiFiId, map);
    }
    /**
     * 上传相册
     */
    public Observable<RetrofitResponse<Object>> postAlbumData(String hiFiId, Map<String, Object> map) {
        return photoService.addAlbumGroup(hiFiId, map);
    }
    /**
     * 上传hi资料
     */
    public Observable<RetrofitResponse<Object>> postMediaInfo(String hiFiId, Map<String, Object> map) {
        return photoService.deleteAlbumGroup(hiFiId, map);
    }
    /**
     * 上传设置
     */
    public Observable<RetrofitResponse<Object>> postDeviceInfo(String hiFiId, Map<String, Object> map) {
        return photoService.deleteShare(hiFiId, map);
    }
    /**
     * 设置ai使用开关
     */
    public Observable<RetrofitResponse<Object>> setAiEnabled(String hiFiId, boolean enable) {
        return albumService.closeAiUser(hiFiId,enable);
    }
    /**
     * hifi相册根据具体类型分享 相簿
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> shareAlbumFigure(String hiFiId, Map<String, Object> map) {
        // The three album-share methods all log "event_share_album". Only hifi_Part ("Figure",
        // "Scene", "all") tells them apart, so keep those values distinct.
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("hifi_did", hiFiId);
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
        eventMap.put("hifi_Part", "Scene");
        eventMap.put("hifi_event_name", "相簿分享");
        AppInfoUtils.onEvent("event_share_album", eventMap);
        return albumService.sharePhotoTags(hiFiId,map);
    }
    /**
     * hifi相册根据具体类型分享 相簿
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> shareAlbumAll(String hiFiId, HiShareReqBody<List<Long>> reqBody) {
        // This variant takes a typed body of album ids (List<Long>) instead of a free-form map.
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
        // File sharing logs its own event name and has no hifi_Part. Its body carries string
        // identifiers rather than numeric album ids.
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("hifi_did", hiFiId);
        eventMap.put("hifi_event_name", "文件分享");
        AppInfoUtils.onEvent("event_share_file", eventMap);
        return photoService.addShareFiles(hiFiId, reqBody);
    }

    /**
     * 查询hi资料
     */
    public Observable<RetrofitResponse<String>> queryLibrary(String hiFiId, Map<String, Object> map) {
        return photoService.removeAlbum(hiFiId, map);
    }

    /**
     * 上传个人设置
     */
    public Observable<RetrofitResponse<String>> postOrder(String hiFiId, Map<String, Object> map) {
        return photoService.setEnjoyAlbumPermissions(hiFiId, map);
    }
    /**
     * 上传个人相册
     */
    public Observable<RetrofitResponse<Object>> postRecord(String hiFiId, Map<String, Object> map) {
        return photoService.saveAlbumToMe(hiFiId, map);
    }
    /**
     * 获取ai信息
     */
    public Observable<RetrofitResponse<Object>> getAlbumState(String hiFiId,Map<String,Object> map) {
        return albumService.setFaceRelations(hiFiId,map);
    }
    /**
     * 设置ai相册开关状态 人脸相册
     */
    public Observable<RetrofitResponse<HiPhotoAlbumListBean>> getAlbumList(String hiFiId,Map<String,Object> map) {
        return albumService.updatePhotoFace(hiFiId,map);
    }
    /**
     * 人脸相册列表信息查询
     */
    public Observable<RetrofitResponse<HiAiConfigRespBean>> getAiSettings(String hiFiId) {
        return albumService.getAiConfig(hiFiId);
    }
    /**
     * ai相册-场景相册开关状态信息查询
     */
    public Observable<RetrofitResponse<HiAiStateRespBean>> getAiState(String hiFiId) {
        return albumService.getAiState(hiFiId);
    }


    /**
     * 获取相册列表 分页
     */
    public Observable<RetrofitResponse<HiPhotoAlbumListRespBean>> listAlbumPage2(String hiFiId, Map<String, Object> map) {
        return albumService.listPhotoFaces(hiFiId, map);
    }
    /**
     * 分享相册地图
     */
    public Observable<RetrofitResponse<HiPhotoAlbumListRespBean>> queryPhotoMap(String hiFiId,Map<String, Object> map) {
        // These parameter maps hold String values, unlike the Object maps used elsewhere in this
        // class.
        return photoService.listEnjoyAlbums(hiFiId,map);
    }
    /**
     * 分享相册列表
     */
    public Observable<RetrofitResponse<HiPhotoAlbumListRespBean>> queryPhotoList(String hiFiId, Map<String, Object> map) {
        return photoService.listSharedAlbums(hiFiId, map);
    }
    /**
     * 分享相册 详情
     */
    public Observable<RetrofitResponse<HiPhotoAlbumListBean>> getMediaDetail(String hiFiId, long albumId) {
        // This overload takes a single numeric album id, not a parameter map.
        return photoService.getAlbumInfo(hiFiId, albumId);
    }
    /**
     * api发送推送
     */
    public Observable<RetrofitResponse<ApiDataRespBean>> getApiData(String hiFiId, Map<String,Object> map) {
        return photoService.addAlbumMedia(hiFiId, map);
    }
    /**
     * ai设置 人脸相册
     */
    public Observable<RetrofitResponse<String>> queryText(String hiFiId, Map<String,Object> map) {
        return photoService.deleteAlbumMedia(hiFiId, map);
    }
    /**
     * 查询分享相册资料
     */
    public Observable<RetrofitResponse<HiPhotoAlbumRespBean>> getAlbumInfo(String hiFiId, Map<String,Object> map) {
        return photoService.listAlbumMedia(hiFiId, map);
    }
    /**
     * 查询分享相册资料
     */
    public Observable<RetrofitResponse<HiPhotoAlbumListRespBean>> getAlbumPhotos(String hiFiId, Map<String,Object> map) {
        return photoService.listAlbums(hiFiId, map);
    }
    /**
     * 查询图片详情
     */
    public Observable<RetrofitResponse<ImageDetailsBean>> getImageDetails(String hiFiId, String jpgName, String path) {
        // Both the file name and the path are forwarded as given, with no checks here.
        return photoService.getImageDetails(hiFiId, jpgName, path);
    }
    /**
     * 导出相册
     */
    public Observable<RetrofitResponse<Object>> exportAlbums(String hiFiId, Map<String, Object> map) {
        return photoService.exportAlbum(hiFiId, map);
    }
    /**
     * Sends a share's tag and shareId to the share removal endpoint, like postDeviceInfo.
     */
    public Observable<RetrofitResponse<Object>> addEnjoy(String hiFiId, Map<String, Object> map) {
        return photoService.deleteShare(hiFiId, map);
    }
}
