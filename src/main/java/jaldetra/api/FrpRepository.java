package jaldetra.api;

import app.api.DownloadApi;

import com.obderix.jaldetra.model.retrofit.frp.DownloadDetailRespBean;
import com.obderix.jaldetra.model.retrofit.frp.FrpDownloadTaskRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import java.util.List;
import java.util.Map;


import io.reactivex.Observable;

/**
 * Wraps DownloadApi. Every method forwards its action and body as given and returns an
 * unsubscribed stream.
 */
public class FrpRepository {
    public static FrpRepository instance;
    public DownloadApi api;
    public HttpClient retrofit;

    /**
     * The base URL is read once at construction, so later changes to AppConfig do not affect this
     * instance.
     */
    public FrpRepository() {
        this.retrofit = HttpClient.Factory.create(AppConfig.apiBaseUrl, true);
        this.api = this.retrofit.createService(DownloadApi.class);
    }

    /**
     * Unsynchronized lazy singleton. Concurrent first calls can each build an instance, and one of
     * them is lost.
     */
    public static FrpRepository getInstance() {
        if (instance == null) {
            instance = new FrpRepository();
        }
        return instance;
    }

    public Observable<RetrofitResponse<Object>> startFrp(String action, Map<String, Object> body) {
        return this.api.unpauseDownload(action, body);
    }

    public Observable<RetrofitResponse<Object>> getFrpStatus(String action) {
        return this.api.removeAllDownloads(action);
    }

    public Observable<RetrofitResponse<Object>> stopFrp(String action) {
        return this.api.unpauseAllDownloads(action);
    }

    public Observable<RetrofitResponse<Object>> pauseFrp(String action, Map<String, Object> params) {
        return this.api.pauseDownload(action, params);
    }

    public Observable<RetrofitResponse<Object>> resumeFrp(String action) {
        return this.api.pauseAllDownloads(action);
    }

    public Observable<RetrofitResponse<Object>> updateFrp(String action, Map<String, Object> params) {
        return this.api.clearDownloads(action, params);
    }

    public Observable<RetrofitResponse<Object>> cancelFrp(String action) {
        return this.api.clearAllDownloads(action);
    }

    public Observable<RetrofitResponse<Object>> retryFrp(String action, Map<String, Object> params) {
        return this.api.removeDownload(action, params);
    }

    public Observable<RetrofitResponse<FrpDownloadTaskRespBean>> getFrpDownloadTask(String action) {
        return this.api.listCompletedDownloads(action);
    }

    public Observable<RetrofitResponse<FrpDownloadTaskRespBean>> getFrpDownloadTaskById(String action) {
        return this.api.listDownloading(action);
    }

    public Observable<RetrofitResponse<DownloadDetailRespBean>> getFrpDownloadDetail(String action, String type) {
        return this.api.getDownloadDetail(action, type);
    }

    public Observable<RetrofitResponse<Object>> saveShareContent(String action, Map<String, Object> body) {
        return this.api.addShareDownload(action, body);
    }

    /**
     * The only method with a typed list result: List of String. The other mutating calls return
     * Object.
     */
    public Observable<RetrofitResponse<List<String>>> getFrpTasks(String action, Map<String, Object> body) {
        return this.api.addUrlDownloads(action, body);
    }
}
