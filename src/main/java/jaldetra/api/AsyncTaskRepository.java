/*
 * Wraps one AsyncTaskApi service, built on an HttpClient for AppConfig.apiBaseUrl, and returns its
 * task calls as RxJava Observables. Callers get the shared object through getInstance. Each method
 * passes its action name and request map straight to the matching API method and returns the
 * result unchanged. The calls form two families, asynchronous tasks and save-to tasks. Each family
 * has info, list, resume and pause calls, plus delete for tasks and stop for save-to.
 */
package jaldetra.api;

import app.api.AsyncTaskApi;

import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.asynctask.AsyncTaskListRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileAsyncTaskRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import java.util.Map;


import io.reactivex.Observable;

public class AsyncTaskRepository {
    /**
     * Stays null until the first getInstance call creates it; after that, every caller shares this
     * object.
     */
    public static AsyncTaskRepository instance;
    public AsyncTaskApi api;
    public HttpClient retrofit;

    public AsyncTaskRepository() {
        // The client is built before the service because the AsyncTaskApi proxy is created from
        // it; both keep the base URL read at construction time.
        this.retrofit = HttpClient.Factory.create(AppConfig.apiBaseUrl, true);
        this.api = this.retrofit.createService(AsyncTaskApi.class);
    }

    public static AsyncTaskRepository getInstance() {
        // Creates the repository only while none exists, so every later call gets the same object
        // and the same client.
        if (instance == null) {
            instance = new AsyncTaskRepository();
        }
        return instance;
    }

    public Observable<RetrofitResponse<FileAsyncTaskRespBean>> getAsyncTaskInfo(String actionName, Map<String, Object> body) {
        return this.api.getAsyncTaskInfo(actionName, body);
    }

    public Observable<RetrofitResponse<FileAsyncTaskRespBean>> getSaveToInfo(String actionName, Map<String, Object> body) {
        return this.api.getSaveToInfo(actionName, body);
    }

    public Observable<RetrofitResponse<AsyncTaskListRespBean>> listAsyncTasks(String actionName, Map<String, Object> body) {
        return this.api.listAsyncTasks(actionName, body);
    }

    public Observable<RetrofitResponse<AsyncTaskListRespBean>> listSaveTo(String actionName, Map<String, Object> body) {
        return this.api.listSaveTo(actionName, body);
    }

    public Observable<RetrofitResponse<ApiDataRespBean>> resumeAsyncTask(String actionName, Map<String, Object> body) {
        return this.api.resumeAsyncTask(actionName, body);
    }

    /**
     * The save-to resume, stop and pause calls return an untyped Object payload, whereas resume,
     * pause and delete for async tasks return ApiDataRespBean.
     */
    public Observable<RetrofitResponse<Object>> resumeSaveTo(String actionName, Map<String, Object> body) {
        return this.api.resumeSaveTo(actionName, body);
    }

    public Observable<RetrofitResponse<ApiDataRespBean>> pauseAsyncTask(String actionName, Map<String, Object> body) {
        return this.api.pauseAsyncTask(actionName, body);
    }

    public Observable<RetrofitResponse<ApiDataRespBean>> deleteAsyncTask(String actionName, Map<String, Object> body) {
        return this.api.deleteAsyncTask(actionName, body);
    }

    public Observable<RetrofitResponse<Object>> stopSaveTo(String actionName, Map<String, Object> body) {
        return this.api.stopSaveTo(actionName, body);
    }

    public Observable<RetrofitResponse<Object>> pauseSaveTo(String actionName, Map<String, Object> body) {
        return this.api.pauseSaveTo(actionName, body);
    }
}
