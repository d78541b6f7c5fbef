/*
 * Wraps DownloadApi on the AppConfig.apiBaseUrl client and exposes download-task controls as
 * RxJava Observables. Each method forwards its action string, and for single-item calls a
 * parameter map, to the matching API method unchanged. The all-item variants of pause, unpause,
 * remove and clear take only the action. getInstance creates the shared object on first use and
 * returns it afterwards.
 */
package jaldetra.api;

import app.api.DownloadApi;

import com.obderix.jaldetra.model.retrofit.frp.DownloadDetailRespBean;
import com.obderix.jaldetra.model.retrofit.frp.FrpDownloadTaskRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import java.util.List;
import java.util.Map;


import io.reactivex.Observable;

public class FrpRepository {
    /**
     * Null until getInstance first runs; after that, every caller reuses it.
     */
    public static FrpRepository instance;
    public DownloadApi api;
    public HttpClient retrofit;

    public FrpRepository() {
        // The service proxy is created from this client, so the client has to exist first.
        this.retrofit = HttpClient.Factory.create(AppConfig.apiBaseUrl, true);
        this.api = this.retrofit.createService(DownloadApi.class);
    }

    public static FrpRepository getInstance() {
        if (instance == null) {
            instance = new FrpRepository();
        }
        return instance;
    }

    public Observable<RetrofitResponse<Object>> unpauseDownload(String action, Map<String, Object> body) {
        return this.api.unpauseDownload(action, body);
    }

    public Observable<RetrofitResponse<Object>> removeAllDownloads(String action) {
        return this.api.removeAllDownloads(action);
    }

    public Observable<RetrofitResponse<Object>> unpauseAllDownloads(String action) {
        return this.api.unpauseAllDownloads(action);
    }

    public Observable<RetrofitResponse<Object>> pauseDownload(String action, Map<String, Object> params) {
        return this.api.pauseDownload(action, params);
    }

    public Observable<RetrofitResponse<Object>> pauseAllDownloads(String action) {
        return this.api.pauseAllDownloads(action);
    }

    public Observable<RetrofitResponse<Object>> clearDownloads(String action, Map<String, Object> params) {
        return this.api.clearDownloads(action, params);
    }

    public Observable<RetrofitResponse<Object>> clearAllDownloads(String action) {
        return this.api.clearAllDownloads(action);
    }

    public Observable<RetrofitResponse<Object>> removeDownload(String action, Map<String, Object> params) {
        return this.api.removeDownload(action, params);
    }

    /**
     * The completed and in-progress lists share the FrpDownloadTaskRespBean response type.
     */
    public Observable<RetrofitResponse<FrpDownloadTaskRespBean>> listCompletedDownloads(String action) {
        return this.api.listCompletedDownloads(action);
    }

    public Observable<RetrofitResponse<FrpDownloadTaskRespBean>> listDownloading(String action) {
        return this.api.listDownloading(action);
    }

    /**
     * Takes type as its second argument instead of a map; it is the only call here shaped that
     * way.
     */
    public Observable<RetrofitResponse<DownloadDetailRespBean>> getDownloadDetail(String action, String type) {
        return this.api.getDownloadDetail(action, type);
    }

    public Observable<RetrofitResponse<Object>> addShareDownload(String action, Map<String, Object> body) {
        return this.api.addShareDownload(action, body);
    }

    /**
     * Unlike addShareDownload, which returns an untyped Object, this returns a list of strings.
     */
    public Observable<RetrofitResponse<List<String>>> addUrlDownloads(String action, Map<String, Object> body) {
        return this.api.addUrlDownloads(action, body);
    }
}
