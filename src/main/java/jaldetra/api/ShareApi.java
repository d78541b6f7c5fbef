/*
 * Gives share code one shared entry point to the share endpoints, each returning an Rx Observable
 * of a RetrofitResponse. The constructor builds an HttpClient on ApiUrls.BASE_URL and a second one
 * on a fixed host, and creates shareService from the first. Every method here calls shareService.
 * Album and file shares are handled by parallel methods whose responses carry lists of
 * HiPhotoAlbumListBean or FileInfoBean respectively. The listing methods supply the share-type
 * filter strings themselves, so callers pass no arguments.
 */
package jaldetra.api;

import app.api.AgentShareApi;
import app.account.ApiUrls;

import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareListRespBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;


/**
 * 分享
 */
public class ShareApi {
    /**
     * Written with its full package because this class is also named ShareApi; a plain ShareApi
     * here would refer to this class.
     */
    public app.api.ShareApi shareService;
    public AgentShareApi agentService;
    public HttpClient httpClient;
    public HttpClient agentClient;
    public static ShareApi instance = null;

    public ShareApi() {
        // Both clients pass false to the factory, as AccountApi does.
        httpClient = HttpClient.Factory.create(ApiUrls.BASE_URL, false);
        agentClient = HttpClient.Factory.create("https://agent.share-service.example", false);
        shareService = httpClient.createService(app.api.ShareApi.class);
        agentService = agentClient.createService(AgentShareApi.class);
    }

    /**
     * Built on the first call and reused after that.
     */
    public static ShareApi getInstance() {
        if (instance == null) {
            instance = new ShareApi();
        }
        return instance;
    }
    /**
     * 获取管理的分享文件列表
     */
    public Observable<RetrofitResponse<HiShareListRespBean<List<FileInfoBean>>>> listShareAdmins() {
        // Sends the fixed filter value ONLY_READ_DIR, and the response is typed with FileInfoBean
        // lists to match.
        return shareService.listShareAdmins("ONLY_READ_DIR");
    }

    /**
     * 查询访客相册分享详情
     */
    public Observable<RetrofitResponse<HiShareListRespBean<List<HiPhotoAlbumListBean>>>> listVisitorAlbums() {
        // Both filter values are sent in a single comma-separated string argument rather than as
        // separate calls.
        return shareService.listVisitorAlbums("ONLY_READ_ALBUM,ONLY_READ_ALBUM_GROUP");
    }

    /**
     * 查询被分享者文件(组)详情
     */
    public Observable<RetrofitResponse<HiShareListRespBean<List<FileInfoBean>>>> listVisitorFiles() {
        // Uses the same "ONLY_READ_DIR" filter as listShareAdmins, but sent to a different
        // endpoint.
        return shareService.listVisitorFiles("ONLY_READ_DIR");
    }

    /**
     * 查询分享详情（分享者）
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> getShareInfoAlbums(String did) {
        // The did is forwarded as given; this variant types the response with album beans.
        return shareService.getShareInfoAlbums(did);
    }

    /**
     * 查询分享详情（分享者）
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>> getShareInfoFiles(String did) {
        // Same request shape as getShareInfoAlbums, but the response list holds FileInfoBean.
        return shareService.getShareInfoFiles(did);
    }

    /**
     * 获取分享信息
     */
    public Observable<RetrofitResponse<HiShareRespBean<Object>>> getShareInfo(String did) {
        // The payload is untyped Object, so the caller decides whether it holds albums or files.
        return shareService.getShareInfo(did);
    }

    /**
     * 接受分享相册
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> accessShare(Map<String, Object> map) {
        // The map is forwarded unchanged, and the accepted albums come back as
        // HiPhotoAlbumListBean.
        return shareService.accessShare(map);
    }
    /**
     * 从剪切板接受分享相册
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> accessShareByClipboardAlbums(Map<String, Object> map) {
        // This is the clipboard-based variant of accessShare. Both return the same response
        // type.
        return shareService.accessShareByClipboardAlbums(map);
    }

    /**
     * 接受分享文件
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>> accessShareFiles(Map<String, Object> map) {
        // File counterpart of accessShare; the accepted files come back as FileInfoBean.
        return shareService.accessShareFiles(map);
    }
    /**
     * 从剪切板接受分享文件
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>> accessShareByClipboard(Map<String, Object> map) {
        // This is the clipboard-based variant of accessShareFiles.
        return shareService.accessShareByClipboard(map);
    }

    /**
     * 退出分享(通过分享id退出)
     */
    public Observable<RetrofitResponse<Object>> quitShare(String did) {
        // Only the did is sent; no map is needed.
        return shareService.quitShare(did);
    }

    /**
     * 更新相册分享到期时间
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> updateShareExpirationAlbums(String did, Map<String, Object> map) {
        // Album variant; its file counterpart is updateShareExpirationFiles.
        return shareService.updateShareExpirationAlbums(did, map);
    }

    /**
     * 更新相册分享规则
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> updateShareRulesAlbums(String did, Map<String, Object> map) {
        // Album variant; its file counterpart is updateShareRules.
        return shareService.updateShareRulesAlbums(did, map);
    }

    /**
     * 更新文件分享到期时间
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>> updateShareExpirationFiles(String did, Map<String, Object> map) {
        // File counterpart of updateShareExpirationAlbums.
        return shareService.updateShareExpirationFiles(did, map);
    }

    /**
     * 更新文件分享规则
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>> updateShareRules(String did, Map<String, Object> map) {
        // This is the file variant, as its FileInfoBean response shows, even though its name has
        // no Files suffix.
        return shareService.updateShareRules(did, map);
    }

    /**
     * 更新分享规则状态
     */
    public Observable<RetrofitResponse<HiShareRespBean<Object>>> updateShareRulesStatus(String did, Map<String, Object> map) {
        // Shared by album and file shares; the response payload is untyped Object.
        return shareService.updateShareRulesStatus(did, map);
    }


}
