/*
 * Drives a device's download list through FrpRepository. Each request method reads the current uid
 * from AccountManager as the device id and returns with no request and no event when that uid is
 * empty. It then optionally builds a map body and subscribes through RxUtils.nomalTransformer,
 * bound to this view model's lifecycle provider. Outcomes reach screens as status words or beans
 * on the SingleLiveEvent fields of uiState, and most error paths also toast the server message.
 * addTask reports on addResult, removeTasks and clearTasks on removeResult, the pause, resume and
 * other bulk actions on pauseResumeResult, and the two list queries on downloadTask and
 * downloadEvent. Only addTask also posts to RxBus.
 */
package com.obderix.jaldetra.viewModel.device;

import app.model.FrpEvent;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.ResourceUtils;

import com.obderix.jaldetra.model.retrofit.frp.FrpDownloadTaskRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import me.goldze.mvvmhabit.bus.RxBus;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import jaldetra.api.FrpRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import app.filetask.AccountManager;

import me.goldze.mvvmhabit.base.BaseViewModel;
import com.obderix.jaldetra.R;

public class FrpViewModel extends BaseViewModel {

    /**
     * Groups one SingleLiveEvent per kind of outcome; the String events carry fixed status words
     * such as "ok", "fail" or "pause_all_ok" that observers compare against.
     */
    public class FrpLiveDataGroup {
        public SingleLiveEvent<String>               addResult        = new SingleLiveEvent<>();
        public SingleLiveEvent<String>               removeResult     = new SingleLiveEvent<>();
        /**
         * Shared by six methods: pauseTasks and pauseAllTasks both set
         * pause_all_ok/pause_all_fail, and resumeTasks and resumeAllTasks both set
         * resume_all_ok/resume_all_fail, so the value alone does not tell a per-task call from a
         * bulk one.
         */
        public SingleLiveEvent<String>               pauseResumeResult = new SingleLiveEvent<>();
        /**
         * Set to null on a request error or when the result is not a FrpDownloadTaskRespBean, so
         * observers must treat null as the failure case.
         */
        public SingleLiveEvent<FrpDownloadTaskRespBean> downloadTask   = new SingleLiveEvent<>();
        /**
         * Carries the eventType passed to queryTaskEvent together with the fetched list; null
         * marks failure.
         */
        public SingleLiveEvent<FrpEvent>             downloadEvent    = new SingleLiveEvent<>();
    }

    public FrpViewModel(@NonNull Application application) { super(application); }

    /**
     * Created once per view model and written only from the request callbacks below; screens
     * observe its fields, since every request method returns void.
     */
    public FrpLiveDataGroup uiState = new FrpLiveDataGroup();

    // ─── 添加下载任务
    public void addTask(String url) {
        // The account's current uid is passed as the device id argument to every repository call
        // in this class.
        String did = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(did)) return;
        Map<String, Object> body = new HashMap<>();
        // url is sent as given under the "url" key.
        body.put("url", url);

        FrpRepository.getInstance().addUrlDownloads(did, body)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<List<String>>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        uiState.addResult.setValue("fail");
                        ToastUtils.show(msg);
                    }
                    @Override
                    public void onResult(Object resp) {
                        // Success is reported to this screen through addResult and to any other
                        // RxBus subscriber through an FrpEvent tagged event_add; the List<String>
                        // in the response is not read.
                        uiState.addResult.setValue("ok");
                        RxBus.getDefault().post(new FrpEvent("event_add"));
                    }
                });
    }

    // ─── 删除任务
    public void removeTasks(List<String> gids) {
        String did = AccountManager.getInstance().getCurrentUid();
        // Unlike most methods here, a null or empty selection also ends the call early, with no
        // removeResult value set.
        if (TextUtils.isEmpty(did) || gids == null || gids.size() == 0) return;
        Map<String, Object> body = new HashMap<>();
        // The whole id list goes under one key, e.g. two selected tasks give {"gids": [id1, id2]}.
        body.put("gids", gids);
        FrpRepository.getInstance().clearDownloads(did, body)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        // removeResult separates this per-task removal (remove_task_*) from
                        // clearTasks (clear_all_*) only by value.
                        uiState.removeResult.setValue("remove_task_fail");
                        ToastUtils.show(msg);
                    }
                    @Override
                    public void onResult(Object resp) {
                        uiState.removeResult.setValue("remove_task_ok");
                    }
                });
    }

    // ─── 清空全部任务
    public void clearTasks() {
        String did = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(did)) return;
        // clearAllDownloads takes only the device id; no body is sent.
        FrpRepository.getInstance().clearAllDownloads(did)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        uiState.removeResult.setValue("clear_all_fail");
                        ToastUtils.show(msg);
                    }
                    @Override
                    public void onResult(Object resp) {
                        uiState.removeResult.setValue("clear_all_ok");
                    }
                });
    }

    // ─── 暂停任务
    public void pauseTasks(List<String> gids) {
        String did = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(did)) return;
        Map<String, Object> body = new HashMap<>();
        // gids reaches the request unchanged, including null or empty, because only did is checked
        // above.
        body.put("gids", gids);
        FrpRepository.getInstance().pauseDownload(did, body)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        uiState.pauseResumeResult.setValue("pause_all_fail");
                        ToastUtils.show(msg);
                    }
                    @Override
                    public void onResult(Object resp) {
                        uiState.pauseResumeResult.setValue("pause_all_ok");
                        // A literal message is toasted on success, whereas pauseAllTasks takes its
                        // text from a string resource.
                        ToastUtils.show("暂停下载");
                    }
                });
    }

    // ─── 继续任务
    public void resumeTasks(List<String> gids) {
        String did = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(did)) return;
        Map<String, Object> body = new HashMap<>();
        body.put("gids", gids);
        FrpRepository.getInstance().unpauseDownload(did, body)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        uiState.pauseResumeResult.setValue("resume_all_fail");
                        ToastUtils.show(msg);
                    }
                    @Override
                    public void onResult(Object resp) {
                        uiState.pauseResumeResult.setValue("resume_all_ok");
                        ToastUtils.show("继续下载");
                    }
                });
    }

    // ─── 移除任务
    public void resumeAndRemoveTasks(List<String> gids) {
        String did = AccountManager.getInstance().getCurrentUid();
        // Same guard as removeTasks, but the outcome goes to pauseResumeResult, not removeResult,
        // still using the remove_task_ok/remove_task_fail words.
        if (TextUtils.isEmpty(did) || gids == null || gids.size() == 0) return;
        Map<String, Object> body = new HashMap<>();
        body.put("gids", gids);
        // Calls removeDownload, a different repository call from the clearDownloads used by
        // removeTasks.
        FrpRepository.getInstance().removeDownload(did, body)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        uiState.pauseResumeResult.setValue("remove_task_fail");
                        ToastUtils.show(msg);
                    }
                    @Override
                    public void onResult(Object resp) {
                        uiState.pauseResumeResult.setValue("remove_task_ok");
                    }
                });
    }

    // ─── 全部暂停
    public void pauseAllTasks() {
        String did = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(did)) return;
        FrpRepository.getInstance().pauseAllDownloads(did)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        uiState.pauseResumeResult.setValue("pause_all_fail");
                        ToastUtils.show(msg);
                    }
                    @Override
                    public void onResult(Object resp) {
                        uiState.pauseResumeResult.setValue("pause_all_ok");
                        // The toast text comes from R.string.taskdoing_tab_all_pause through
                        // ResourceUtils.getString2 rather than a literal.
                        ToastUtils.show(ResourceUtils.getString2(R.string.taskdoing_tab_all_pause));
                    }
                });
    }

    // ─── 全部继续
    public void resumeAllTasks() {
        String did = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(did)) return;
        FrpRepository.getInstance().unpauseAllDownloads(did)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        uiState.pauseResumeResult.setValue("resume_all_fail");
                        ToastUtils.show(msg);
                    }
                    @Override
                    public void onResult(Object resp) {
                        uiState.pauseResumeResult.setValue("resume_all_ok");
                        ToastUtils.show(ResourceUtils.getString2(R.string.taskdoing_tab_all_resume));
                    }
                });
    }

    // ─── 清空所有任务
    public void clearAllTasks() {
        String did = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(did)) return;
        // removeAllDownloads is a separate call from the clearAllDownloads in clearTasks, and its
        // clear_all_* result lands on pauseResumeResult instead of removeResult.
        FrpRepository.getInstance().removeAllDownloads(did)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        uiState.pauseResumeResult.setValue("clear_all_fail");
                        ToastUtils.show(msg);
                    }
                    @Override
                    public void onResult(Object resp) {
                        uiState.pauseResumeResult.setValue("clear_all_ok");
                    }
                });
    }

    // ─── 加载下载任务列表
    public void loadDownloadTask() {
        String did = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(did)) return;

        // Lists completed downloads; unlike the action methods, errors here show no toast and only
        // push null.
        FrpRepository.getInstance().listCompletedDownloads(did)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<FrpDownloadTaskRespBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        uiState.downloadTask.setValue(null);
                    }
                    @Override
                    public void onResult(Object resp) {
                        // onResult receives an Object, so the type check guards the cast; any
                        // other payload, including null, is published as null.
                        if (resp instanceof FrpDownloadTaskRespBean) {
                            FrpDownloadTaskRespBean bean = (FrpDownloadTaskRespBean) resp;
                            uiState.downloadTask.setValue(bean);
                        } else {
                            uiState.downloadTask.setValue(null);
                        }
                    }
                });
    }

    // ─── 查询下载任务并附带事件类型
    public void queryTaskEvent(String eventType) {
        String did = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(did)) return;
        // Fetches in-progress downloads, whereas loadDownloadTask fetches completed ones.
        FrpRepository.getInstance().listDownloading(did)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<FrpDownloadTaskRespBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        uiState.downloadEvent.setValue(null);
                    }
                    @Override
                    public void onResult(Object resp) {
                        if (resp instanceof FrpDownloadTaskRespBean) {
                            FrpDownloadTaskRespBean r = (FrpDownloadTaskRespBean) resp;
                            // eventType is the argument captured when this call was made, so
                            // overlapping calls each tag their own response, e.g.
                            // queryTaskEvent("refresh") yields an FrpEvent of type refresh holding
                            // the fetched bean.
                            FrpEvent event = new FrpEvent(eventType, r);
                            uiState.downloadEvent.setValue(event);
                        } else {
                            uiState.downloadEvent.setValue(null);
                        }
                    }
                });
    }

}
