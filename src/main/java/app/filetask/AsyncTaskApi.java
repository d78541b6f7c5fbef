/*
 * Process-wide singleton that sends single-task control requests for the device's asynchronous
 * file jobs and reports their outcome on RxBus as AsyncTaskResult events. cancelTask, deleteTask
 * and stopTask each send the body {all: false, asyncIds: [taskId]} for the current device. On
 * success, the first two fetch the task's fresh state through queryTaskStatus, stopTask posts a
 * result with state 1 directly, and all three then call onTasksChanged. release disposes the
 * stored subscriptions and drops the task list.
 */
package app.filetask;

import me.goldze.mvvmhabit.bus.RxBus;
import app.model.AsyncTaskResult;
import me.goldze.mvvmhabit.utils.RxUtils;

import android.text.TextUtils;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileAsyncTaskRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jaldetra.api.AsyncTaskRepository;
import jaldetra.api.DeviceRepository;
import io.reactivex.disposables.Disposable;

/**
 * 文件异步任务的操作：取消、删除、停止及状态查询
 */
public class AsyncTaskApi {
    /**
     * Cached task list; release clears it and sets it to null.
     */
    public List<FileAsyncTaskRespBean> tasks;
    /**
     * pollDisposable and syncDisposable are disposed only by release and are not set to null, so a
     * second release finds them disposed and skips them.
     */
    public Disposable pollDisposable;
    public Disposable syncDisposable;
    public static final AsyncTaskApi INSTANCE = new AsyncTaskApi();

    public static AsyncTaskApi getInstance() {
        return INSTANCE;
    }

    /**
     * release can run more than once, because each step checks for null or disposal first.
     */
    public void release() {
        if (tasks != null) {
            tasks.clear();
            tasks = null;
        }

        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }

        if (syncDisposable != null && !syncDisposable.isDisposed()) {
            syncDisposable.dispose();
        }
    }

    public void cancelTask(String taskId) {
        final List<String> ids = new ArrayList<>();
        ids.add(taskId);
        Map<String, Object> params = new HashMap<>();
        // all is false, so only the listed id is affected; each of these methods sends a list with
        // exactly one id.
        params.put("all", false);
        params.put("asyncIds", ids);
        AsyncTaskRepository.getInstance().pauseSaveTo(
                        DeviceRepository.getInstance().getCurrentDeviceId(),
                        params)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int errorCode, String errorMessage) {
                        super._onError(errorCode, errorMessage);
                    }

                    @Override
                    public void onResult(Object data) {
                        // The follow-up query uses the uid that is current when this reply
                        // arrives, and queryTaskStatus checks that uid again when its own reply
                        // comes.
                        queryTaskStatus(taskId, AccountManager.getInstance().getCurrentUid());
                        onTasksChanged();
                    }
                });
    }

    /**
     * Posts the task as an AsyncTaskResult on RxBus. Replies and errors arriving after the
     * current uid no longer equals deviceId are ignored.
     */
    public void queryTaskStatus(String asyncId, final String deviceId) {
        // The body holds only the asyncId; deviceId is both the request target and the value
        // compared with the current uid in both callbacks.
        Map<String, Object> map = new HashMap<>();
        map.put("asyncId", asyncId);
        AsyncTaskRepository.getInstance().getSaveToInfo(deviceId, map)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<FileAsyncTaskRespBean>>() {
                    @Override
                    public void _onError(int errorCode, String errorMessage) {
                        //可能登陆的设备已经切换
                        if (!TextUtils.equals(deviceId, AccountManager.getInstance().getCurrentUid())) {
                            return;
                        }
                        super._onError(errorCode, errorMessage);
                    }

                    @Override
                    public void onResult(Object data) {
                        //可能登陆的设备已经切换
                        if (!TextUtils.equals(deviceId, AccountManager.getInstance().getCurrentUid())) {
                            return;
                        }
                        // A reply whose data is not a FileAsyncTaskRespBean posts nothing.
                        if (data instanceof FileAsyncTaskRespBean) {
                            FileAsyncTaskRespBean task = (FileAsyncTaskRespBean) data;
                            RxBus.getDefault().post(new AsyncTaskResult(task));
                        }

                    }
                });
    }

    /**
     * Same single-id request shape as cancelTask, sent through resumeSaveTo, with the same
     * follow-up query on success.
     */
    public void deleteTask(String taskId) {
        final List<String> ids = new ArrayList<>();
        ids.add(taskId);
        Map<String, Object> params = new HashMap<>();
        params.put("all", false);
        params.put("asyncIds", ids);
        AsyncTaskRepository.getInstance().resumeSaveTo(
                        DeviceRepository.getInstance().getCurrentDeviceId(),
                        params)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int errorCode, String errorMessage) {
                        super._onError(errorCode, errorMessage);
                    }

                    @Override
                    public void onResult(Object data) {
                        queryTaskStatus(taskId, AccountManager.getInstance().getCurrentUid());
                        onTasksChanged();
                    }
                });
    }

    public void stopTask(String taskId) {
        final List<String> ids = new ArrayList<String>();
        ids.add(taskId);
        Map<String, Object> params = new HashMap<>();
        params.put("all", false);
        params.put("asyncIds", ids);
        AsyncTaskRepository.getInstance().stopSaveTo(DeviceRepository.getInstance().getCurrentDeviceId(), params)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int errorCode, String errorMessage) {
                        super._onError(errorCode, errorMessage);
                    }

                    @Override
                    public void onResult(Object data) {
                        // No status query follows a stop; listeners get a result carrying taskId
                        // and 1 straight away.
                        RxBus.getDefault().post(new AsyncTaskResult(taskId, 1));
                        onTasksChanged();
                    }
                });
    }

    /**
     * States 0, 2, 9 and -2 count as ended; any other value, such as 1, returns false.
     */
    public static boolean isTaskEnded(int state) {
        return state == 0 || state == 2 || state == 9 || state == -2;
    }

    /**
     * Called after each successful cancel, delete or stop, once the result has been requested or
     * posted.
     */
    public void onTasksChanged() {

    }
}
