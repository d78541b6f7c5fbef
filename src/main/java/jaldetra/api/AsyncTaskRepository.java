package jaldetra.api;

import app.api.AsyncTaskApi;

import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.asynctask.AsyncTaskListRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileAsyncTaskRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import java.util.Map;

import network.ApiClient;

import reactive.ResponseStream;

/**
 * Holds one API client for async file-task calls. Every method forwards actionName and body
 * unchanged and returns the stream without subscribing, so no request is sent until a caller
 * subscribes.
 */
public class AsyncTaskRepository {
    public static AsyncTaskRepository instance;
    public AsyncTaskApi api;
    public ApiClient retrofit;

    /**
     * The client and the AsyncTaskApi proxy are built once per instance. Later changes to
     * AppConfig.apiBaseUrl do not reach an instance that already exists.
     */
    public AsyncTaskRepository() {
        this.retrofit = ApiClient.Builder.build(AppConfig.apiBaseUrl, true);
        this.api = this.retrofit.create(AsyncTaskApi.class);
    }

    /**
     * Lazy singleton with no locking. Two threads arriving together can each build a repository,
     * and the second assignment replaces the first, so only call this from one thread.
     */
    public static AsyncTaskRepository getInstance() {
        if (instance == null) {
            instance = new AsyncTaskRepository();
        }
        return instance;
    }

    public ResponseStream<RetrofitResponse<FileAsyncTaskRespBean>> requestFileTask(String actionName, Map<String, Object> body) {
        return this.api.getAsyncTaskInfo(actionName, body);
    }

    public ResponseStream<RetrofitResponse<FileAsyncTaskRespBean>> queryFileTask(String actionName, Map<String, Object> body) {
        return this.api.getSaveToInfo(actionName, body);
    }

    public ResponseStream<RetrofitResponse<AsyncTaskListRespBean>> requestTaskList(String actionName, Map<String, Object> body) {
        return this.api.listAsyncTasks(actionName, body);
    }

    public ResponseStream<RetrofitResponse<AsyncTaskListRespBean>> queryTaskList(String actionName, Map<String, Object> body) {
        return this.api.listSaveTo(actionName, body);
    }

    public ResponseStream<RetrofitResponse<ApiDataRespBean>> fetchFileTask(String actionName, Map<String, Object> body) {
        return this.api.resumeAsyncTask(actionName, body);
    }

    /**
     * The payload type is Object, so callers must read the response without a typed bean.
     */
    public ResponseStream<RetrofitResponse<Object>> requestResult(String actionName, Map<String, Object> body) {
        return this.api.resumeSaveTo(actionName, body);
    }

    public ResponseStream<RetrofitResponse<ApiDataRespBean>> fetchApiData(String actionName, Map<String, Object> body) {
        return this.api.pauseAsyncTask(actionName, body);
    }

    public ResponseStream<RetrofitResponse<ApiDataRespBean>> requestApiData(String actionName, Map<String, Object> body) {
        return this.api.deleteAsyncTask(actionName, body);
    }

    public ResponseStream<RetrofitResponse<Object>> requestAction(String actionName, Map<String, Object> body) {
        return this.api.stopSaveTo(actionName, body);
    }

    public ResponseStream<RetrofitResponse<Object>> requestStatus(String actionName, Map<String, Object> body) {
        return this.api.pauseSaveTo(actionName, body);
    }
}
