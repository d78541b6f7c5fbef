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
    public app.api.ShareApi shareService;
    public AgentShareApi agentService;
    public HttpClient httpClient;
    public HttpClient agentClient;
    /**
     * Created lazily by getInstance.
     */
    public static ShareApi instance = null;

    public ShareApi() {
        httpClient = HttpClient.Factory.create(ApiUrls.BASE_URL, false);
        // Agent share calls use a fixed host of their own, separate from BASE_URL.
        agentClient = HttpClient.Factory.create("https://agent.share-service.example", false);
        shareService = httpClient.createService(app.api.ShareApi.class);
        agentService = agentClient.createService(AgentShareApi.class);
    }

    /**
     * There is no lock here. Concurrent first calls can each construct an instance, and the last
     * assignment wins.
     */
    public static ShareApi getInstance() {
        if (instance == null) {
            instance = new ShareApi();
        }
        return instance;
    }
    /**
     * 查询访客文件分享详情
     */
    public Observable<RetrofitResponse<HiShareListRespBean<List<FileInfoBean>>>> getShareList() {
        // The share-type filter is a fixed string. It must match the type names the server
        // expects.
        return shareService.listShareAdmins("ONLY_READ_DIR");
    }

    /**
     * 查询访客相册分享详情
     */
    public Observable<RetrofitResponse<HiShareListRespBean<List<HiPhotoAlbumListBean>>>> listReadAlbumShares() {
        // Two share types are passed as one comma-separated argument, which covers both single
        // albums and album groups.
        return shareService.listVisitorAlbums("ONLY_READ_ALBUM,ONLY_READ_ALBUM_GROUP");
    }

    /**
     * 查询被分享者文件(组)详情
     */
    public Observable<RetrofitResponse<HiShareListRespBean<List<FileInfoBean>>>> listReadDirGroups() {
        // Uses the same "ONLY_READ_DIR" filter as listReadDirShares, but sent to a different
        // endpoint.
        return shareService.listVisitorFiles("ONLY_READ_DIR");
    }

    /**
     * 查询分享详情（分享者）
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> getAlbumShare(String did) {
        return shareService.getShareInfoAlbums(did);
    }

    /**
     * 查询分享详情（分享者）
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>> getDirShare(String did) {
        return shareService.getShareInfoFiles(did);
    }

    /**
     * 取消所有分享(群组分享和用户分享)
     */
    public Observable<RetrofitResponse<HiShareRespBean<Object>>> cancelShare(String did) {
        // Acts only on the given id; no map is sent.
        return shareService.getShareInfo(did);
    }

    /**
     * 获取相册列表
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> queryAlbumShares(Map<String, Object> map) {
        return shareService.accessShare(map);
    }
    /**
     * 分享复制到相册
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> queryAlbumShareList(Map<String, Object> map) {
        // This is the clipboard-based variant of queryAlbumShares. Both return the same response
        // type.
        return shareService.accessShareByClipboardAlbums(map);
    }

    /**
     * 查询文件访问接口（通过要求列表/群组分享）
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>> queryDirShares(Map<String, Object> map) {
        return shareService.accessShareFiles(map);
    }
    /**
     * 查询文件访问接口（通过要求列表/群组分享）
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>> queryDirShareList(Map<String, Object> map) {
        // This is the clipboard-based variant of queryDirShares.
        return shareService.accessShareByClipboard(map);
    }

    /**
     * 退出分享(通过分享id退出)
     */
    public Observable<RetrofitResponse<Object>> deleteShare(String did) {
        return shareService.quitShare(did);
    }

    /**
     * 相册用户/群组分享回写
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> updateAlbumShare(String did, Map<String, Object> map) {
        return shareService.updateShareExpirationAlbums(did, map);
    }

    /**
     * 相册用户/群组分享回写项
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>> updateAlbumShareItems(String did, Map<String, Object> map) {
        return shareService.updateShareRulesAlbums(did, map);
    }

    /**
     * 文件用户/群组分享回写
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>> updateDirShare(String did, Map<String, Object> map) {
        return shareService.updateShareExpirationFiles(did, map);
    }

    /**
     * 文件用户/群组分享回写项
     */
    public Observable<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>> addShareItems(String did, Map<String, Object> map) {
        return shareService.updateShareRules(did, map);
    }

    /**
     * 文件群组分享回写项2
     */
    public Observable<RetrofitResponse<HiShareRespBean<Object>>> updateShareState(String did, Map<String, Object> map) {
        // Unlike the other update methods, the response has an Object payload rather than a list.
        return shareService.updateShareRulesStatus(did, map);
    }


}
