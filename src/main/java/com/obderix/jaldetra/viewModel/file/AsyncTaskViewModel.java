/*
 * Loads, deletes, pauses, resumes and inspects the current device's async file tasks through
 * AsyncTaskRepository, and publishes each outcome on a matching SingleLiveEvent in events for the
 * screen to observe. Every request reads the current device id from DeviceRepository at call time.
 * Detail, pause and resume requests for tasks whose clazz is "saveto" (see isSaveTo) go through
 * the save-to endpoints keyed by "asyncId" or an "asyncIds" list, others through the async-task
 * endpoints keyed by "id"; deleteTasks picks its route from its async flag instead. The task list
 * covers both kinds at once: loadTasks issues the two list requests, mergeTaskLists zips them,
 * mergeResponses concatenates their contents and sortByUpdateTime orders the result newest first.
 */
package com.obderix.jaldetra.viewModel.file;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import jaldetra.api.AsyncTaskRepository;
import jaldetra.api.DeviceRepository;

import me.goldze.mvvmhabit.bus.RxBus;

import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.asynctask.AsyncTaskListRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileAsyncTaskRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import app.model.AsyncTaskResult;
import app.model.NameHolder;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import app.filetask.AccountManager;
import app.filetask.AsyncTaskApi;

import me.goldze.mvvmhabit.base.BaseViewModel;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

/**
 * Drives the async-task screen, where each request reports back through one SingleLiveEvent in events
 * and the screen observes those values.
 */
public class AsyncTaskViewModel extends BaseViewModel {
    /**
     * Single holder of every output channel; results are never returned from the methods, only set
     * on these events for the screen to observe.
     */
    public AsyncTaskEvents events = new AsyncTaskEvents();

    /**
     * 异步任务事件包。
     */
    public class AsyncTaskEvents {
        /**
         * Set by mergeTaskLists to the merged, newest-first list, or to null when the zip errors,
         * which includes the case where mergeResponses returns null because both responses are
         * user failures.
         */
        public SingleLiveEvent<List<FileAsyncTaskRespBean>> tasks = new SingleLiveEvent<>();
        /**
         * Receives the full id list passed to deleteTasks after either delete route succeeds.
         */
        public SingleLiveEvent<List<String>> deletedIds = new SingleLiveEvent<>();
        public SingleLiveEvent<FileAsyncTaskRespBean> taskDetail = new SingleLiveEvent<>();
        /**
         * Filled only by loadTaskDetailById, while taskDetail is filled only by loadTaskDetail;
         * both receive null when the request fails or the returned data is not a
         * FileAsyncTaskRespBean.
         */
        public SingleLiveEvent<FileAsyncTaskRespBean> taskDetailById = new SingleLiveEvent<>();
        /**
         * pausedTask and restoredTask carry back the same object the caller passed in; nothing
         * here updates it from the server response.
         */
        public SingleLiveEvent<FileAsyncTaskRespBean> pausedTask = new SingleLiveEvent<>();
        public SingleLiveEvent<FileAsyncTaskRespBean> restoredTask = new SingleLiveEvent<>();
        /**
         * Only ever set to "ok", by deleteTasks when notifyMessage is true.
         */
        public SingleLiveEvent<String> message = new SingleLiveEvent<>();
    }

    public AsyncTaskViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Does nothing when no device is selected (null or empty id); otherwise requests the
     * async-task list and the save-to list with identical query parameters and hands both streams
     * to mergeTaskLists.
     */
    public void loadTasks() {
        String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        // Each request gets its own map, so changing one request's parameters leaves the other
        // untouched.
        Map<String, Object> listQueryParams = new HashMap<>();
        listQueryParams.put("range", "0,1000");
        listQueryParams.put("sort", "cd");
        listQueryParams.put("detail", true);

        Map<String, Object> asyncQueryParams = new HashMap<>();
        asyncQueryParams.put("range", "0,1000");
        asyncQueryParams.put("sort", "cd");
        asyncQueryParams.put("detail", true);

        // Each source swaps an error for a placeholder response with status -9999 and no data, so
        // zip still emits when one request fails; mergeResponses adds nothing from the placeholder
        // because its null data is not an AsyncTaskListRespBean.
        mergeTaskLists(
                AsyncTaskRepository.getInstance().listAsyncTasks(deviceId, listQueryParams)
                        .onErrorReturn(new Function<Throwable, RetrofitResponse<AsyncTaskListRespBean>>() {

                            @Override
                            public RetrofitResponse<AsyncTaskListRespBean> apply(Throwable throwable) throws Exception {
                                // Raw RetrofitResponse lets the placeholder be returned as the
                                // generic type without a cast.
                                RetrofitResponse retrofitResponse = new RetrofitResponse();
                                retrofitResponse.setStatus(-9999);
                                retrofitResponse.setMessage("200:ok");
                                return retrofitResponse;
                            }
                        }),
                AsyncTaskRepository.getInstance().listSaveTo(deviceId, asyncQueryParams)
                        .onErrorReturn(new Function<Throwable, RetrofitResponse<AsyncTaskListRespBean>>() {

                            @Override
                            public RetrofitResponse<AsyncTaskListRespBean> apply(Throwable throwable) throws Exception {
                                RetrofitResponse retrofitResponse = new RetrofitResponse();
                                retrofitResponse.setStatus(-9999);
                                retrofitResponse.setMessage("200:ok");
                                return retrofitResponse;
                            }
                        })
        );
    }

    /**
     * zip pairs the first response of each source into one merged list; the list goes to
     * publishTasks and any error to publishEmptyTasks. A null from mergeResponses is not an
     * allowed RxJava 2 value, so it also ends in the error path and events.tasks becomes null.
     */
    public final void mergeTaskLists(Observable<RetrofitResponse<AsyncTaskListRespBean>> observable1,
                                     Observable<RetrofitResponse<AsyncTaskListRespBean>> observable2) {
        Observable.zip(
                        observable1,
                        observable2,
                        (response1, response2) -> mergeResponses(response1, response2))
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(
                        tasks -> publishTasks(tasks),
                        ignored -> publishEmptyTasks(ignored));
    }

    /**
     * Returns null only when both responses are user failures; otherwise concatenates the content
     * of each response that isOk and carries a non-null AsyncTaskListRespBean content, the first
     * response's tasks before the second's, then sorts them. Example: response1 ok with tasks
     * updated at 5 and 9 and not a user failure, response2 a placeholder from a failed request:
     * the result holds the tasks in order 9, 5.
     */
    public static List mergeResponses(RetrofitResponse response1,
                                      RetrofitResponse response2) throws Exception {
        if (!response1.isUserFail() || !response2.isUserFail()) {
            List<FileAsyncTaskRespBean> fileAsyncTaskRespBeans = new ArrayList<>();
            if (response1.isOk() && (response1.getData() instanceof AsyncTaskListRespBean)
                    && ((AsyncTaskListRespBean) response1.getData()).getContent() != null) {
                fileAsyncTaskRespBeans.addAll(((AsyncTaskListRespBean) response1.getData()).getContent());
            }
            if (response2.isOk() && (response2.getData() instanceof AsyncTaskListRespBean)
                    && ((AsyncTaskListRespBean) response2.getData()).getContent() != null) {
                fileAsyncTaskRespBeans.addAll(((AsyncTaskListRespBean) response2.getData()).getContent());
            }
            sortByUpdateTime(fileAsyncTaskRespBeans);
            return fileAsyncTaskRespBeans;
        }
        return null;
    }

    private void publishTasks(List tasks) throws Exception {
        events.tasks.setValue(tasks);
    }

    /**
     * The error itself is dropped; observers see only the null list.
     */
    private void publishEmptyTasks(Object ignored) throws Exception {
        events.tasks.setValue(null);
    }

    /**
     * Sorts in place, largest updateTime first, with null entries placed last. Example: update
     * times 5, null, 9 end up as 9, 5, null.
     */
    public static void sortByUpdateTime(List<FileAsyncTaskRespBean> tasks) {
        Collections.sort(tasks, new Comparator<FileAsyncTaskRespBean>() {

            @Override
            public int compare(FileAsyncTaskRespBean o1, FileAsyncTaskRespBean o2) {
                if (o1 != null && o2 != null) {
                    if (o1.getUpdateTime() == o2.getUpdateTime()) {
                        return 0;
                    } else if (o1.getUpdateTime() > o2.getUpdateTime()) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else if (o1 == null) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Null or empty ids do nothing. With async true the tasks are stopped via stopSaveTo with an
     * "asyncIds" list and "all" false; otherwise deleteAsyncTask removes them by "ids". Failures
     * show a toast and leave events untouched.
     */
    public void deleteTasks(final List<String> ids, boolean async, final boolean notifyMessage) {
        if (ids == null || ids.size() == 0) {
            return;
        }

        if (async) {
            Map<String, Object> values = new HashMap<>();
            values.put("all", false);
            values.put("asyncIds", ids);
            AsyncTaskRepository.getInstance().stopSaveTo(DeviceRepository.getInstance().getCurrentDeviceId(), values)
                    .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                        @Override
                        public void onResult(Object o) {
                            // Only the first id goes into the AsyncTaskResult and NameHolder bus
                            // posts, even when several ids were stopped; deletedIds still carries
                            // the whole list.
                            RxBus.getDefault().post(new AsyncTaskResult(ids.get(0), 1));
                            AccountManager.getInstance().refreshState();
                            events.deletedIds.setValue(ids);
                            if (notifyMessage) {
                                events.message.setValue("ok");
                            }

                            RxBus.getDefault().post(new NameHolder(ids.get(0)));
                        }

                        @Override
                        public void _onError(int status, String msg) {
                            ToastUtils.show("删除失败," + msg);
                        }
                    });
        } else {
            Map<String, Object> values = new HashMap<>();
            values.put("ids", ids);
            AsyncTaskRepository.getInstance().deleteAsyncTask(DeviceRepository.getInstance().getCurrentDeviceId(), values)
                    .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ApiDataRespBean>>() {
                        @Override
                        public void onResult(Object o) {
                            events.deletedIds.setValue(ids);
                            if (notifyMessage) {
                                events.message.setValue("ok");
                            }
                        }

                        @Override
                        public void _onError(int status, String msg) {
                            ToastUtils.show("删除失败," + msg);
                        }
                    });
        }
    }

    /**
     * Null task does nothing. isSaveTo picks the endpoint: save-to tasks are looked up by
     * "asyncId", others by "id" with detail requested. A failure or a result that is not a
     * FileAsyncTaskRespBean publishes null, so taskDetail observers must handle null.
     */
    public void loadTaskDetail(final FileAsyncTaskRespBean task) {
        if (task == null) {
            return;
        }

        final String id = task.getId();
        if (isSaveTo(task)) {
            Map<String, Object> values = new HashMap<>();
            values.put("asyncId", id);
            // This branch composes the schedulers and exception transformers directly rather than
            // nomalTransformer, so the lifecycle provider is not passed in here.
            AsyncTaskRepository.getInstance().getSaveToInfo(DeviceRepository.getInstance().getCurrentDeviceId(), values)
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxUtils.exceptionTransformer())
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<FileAsyncTaskRespBean>>() {
                        @Override
                        public void onResult(Object o) {
                            if (o instanceof FileAsyncTaskRespBean) {
                                events.taskDetail.setValue((FileAsyncTaskRespBean) o);
                            } else {
                                events.taskDetail.setValue(null);
                            }
                        }

                        @Override
                        public void _onError(int status, String msg) {
                            events.taskDetail.setValue(null);
                        }
                    });
        } else {
            Map<String, Object> values = new HashMap<>();
            values.put("id", id);
            values.put("detail", true);
            AsyncTaskRepository.getInstance().getAsyncTaskInfo(DeviceRepository.getInstance().getCurrentDeviceId(), values)
                    .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<FileAsyncTaskRespBean>>() {
                        @Override
                        public void onResult(Object o) {
                            if (o instanceof FileAsyncTaskRespBean) {
                                events.taskDetail.setValue((FileAsyncTaskRespBean) o);
                            } else {
                                events.taskDetail.setValue(null);
                            }
                        }

                        @Override
                        public void _onError(int status, String msg) {
                            events.taskDetail.setValue(null);
                        }
                    });
        }
    }

    /**
     * Same two lookups as loadTaskDetail, but the caller's isAsyncId flag picks the save-to route
     * instead of the task's clazz, and results go to taskDetailById.
     */
    public void loadTaskDetailById(String taskId, boolean isAsyncId) {
        String id = taskId;
        if (isAsyncId) {
            Map<String, Object> values = new HashMap<>();
            values.put("asyncId", id);
            AsyncTaskRepository.getInstance().getSaveToInfo(DeviceRepository.getInstance().getCurrentDeviceId(), values)
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxUtils.exceptionTransformer())
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<FileAsyncTaskRespBean>>() {
                        @Override
                        public void onResult(Object o) {
                            if (o instanceof FileAsyncTaskRespBean) {
                                events.taskDetailById.setValue((FileAsyncTaskRespBean) o);
                            } else {
                                events.taskDetailById.setValue(null);
                            }
                        }

                        @Override
                        public void _onError(int status, String msg) {
                            events.taskDetailById.setValue(null);
                        }
                    });
        } else {
            Map<String, Object> values = new HashMap<>();
            values.put("id", id);
            values.put("detail", true);
            AsyncTaskRepository.getInstance().getAsyncTaskInfo(DeviceRepository.getInstance().getCurrentDeviceId(), values)
                    .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<FileAsyncTaskRespBean>>() {
                        @Override
                        public void onResult(Object o) {
                            if (o instanceof FileAsyncTaskRespBean) {
                                events.taskDetailById.setValue((FileAsyncTaskRespBean) o);
                            } else {
                                events.taskDetailById.setValue(null);
                            }
                        }

                        @Override
                        public void _onError(int status, String msg) {
                            events.taskDetailById.setValue(null);
                        }
                    });
        }
    }

    /**
     * Null task does nothing. On success pausedTask receives the object that was passed in; the
     * save-to route additionally queries status, refreshes account state and posts a NameHolder.
     */
    public void pauseTask(final FileAsyncTaskRespBean task) {
        if (task == null) {
            return;
        }

        final String id = task.getId();
        // "saveto" tasks are paused through the async status request, which sends a one-element
        // asyncIds list. Other tasks go through pauseAsyncTask with "async" set to false.
        if (isSaveTo(task)) {
            List<String> asyncIds = new ArrayList<>();
            asyncIds.add(id);
            Map<String, Object> values = new HashMap<>();
            values.put("all", false);
            values.put("asyncIds", asyncIds);
            AsyncTaskRepository.getInstance().pauseSaveTo(DeviceRepository.getInstance().getCurrentDeviceId(), values)
                    .compose(RxUtils.schedulersTransformer())
                    .compose(RxUtils.exceptionTransformer())
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                        @Override
                        public void onResult(Object o) {
                            // The task's status is queried again (posted as AsyncTaskResult)
                            // before the paused event goes out.
                            AsyncTaskApi.getInstance().queryTaskStatus(id, AccountManager.getInstance().getCurrentUid());
                            AccountManager.getInstance().refreshState();
                            events.pausedTask.setValue(task);
                            RxBus.getDefault().post(new NameHolder(id));
                        }

                        // Save-to pause failures fall back to the base observer's own handling,
                        // whereas the other route shows its own toast.
                        @Override
                        public void _onError(int status, String msg) {
                            super._onError(status, msg);
                        }
                    });
        } else {
            Map<String, Object> values = new HashMap<>();
            values.put("id", id);
            values.put("async", false);
            AsyncTaskRepository.getInstance().pauseAsyncTask(DeviceRepository.getInstance().getCurrentDeviceId(), values)
                    .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ApiDataRespBean>>() {
                        @Override
                        public void onResult(Object o) {
                            events.pausedTask.setValue(task);
                        }

                        @Override
                        public void _onError(int status, String msg) {
                            ToastUtils.show("暂停失败," + msg);
                        }
                    });
        }
    }

    /**
     * Mirror of pauseTask: save-to tasks resume via resumeSaveTo with a one-element "asyncIds"
     * list and trigger the same status query, state refresh and NameHolder post; others resume via
     * resumeAsyncTask by "id". Success publishes the passed task on restoredTask, and both routes
     * toast on failure.
     */
    public void restoreTask(final FileAsyncTaskRespBean task) {
        if (task == null) {
            return;
        }

        final String id = task.getId();
        if (isSaveTo(task)) {
            List<String> asyncIds = new ArrayList<>();
            asyncIds.add(id);
            Map<String, Object> values = new HashMap<>();
            values.put("all", false);
            values.put("asyncIds", asyncIds);
            AsyncTaskRepository.getInstance().resumeSaveTo(DeviceRepository.getInstance().getCurrentDeviceId(), values)
                    .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                        @Override
                        public void onResult(Object o) {
                            AsyncTaskApi.getInstance().queryTaskStatus(id, AccountManager.getInstance().getCurrentUid());
                            AccountManager.getInstance().refreshState();
                            events.restoredTask.setValue(task);
                            RxBus.getDefault().post(new NameHolder(id));
                        }

                        @Override
                        public void _onError(int status, String msg) {
                            ToastUtils.show("恢复失败," + msg);
                        }
                    });
        } else {
            // Unlike the pause request, no "async" flag is sent with the resume.
            Map<String, Object> values = new HashMap<>();
            values.put("id", id);
            AsyncTaskRepository.getInstance().resumeAsyncTask(DeviceRepository.getInstance().getCurrentDeviceId(), values)
                    .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ApiDataRespBean>>() {
                        @Override
                        public void onResult(Object o) {
                            events.restoredTask.setValue(task);
                        }

                        @Override
                        public void _onError(int status, String msg) {
                            ToastUtils.show("恢复失败," + msg);
                        }
                    });
        }
    }

    /**
     * Null is never save-to. The match is exact and case-sensitive, so any other spelling of the
     * clazz takes the async-task route.
     */
    public static boolean isSaveTo(FileAsyncTaskRespBean task) {
        if (task == null) {
            return false;
        }
        return "saveto".equals(task.getClazz());
    }
}
