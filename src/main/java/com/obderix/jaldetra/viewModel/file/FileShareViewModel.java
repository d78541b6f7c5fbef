/*
 * Drives share management: paged listing of existing share links, deleting one, refreshing a
 * link's expiry, reading one share, and creating a new link for a file. Each request goes through
 * FileShareRepository or FileProcRepository and reports to the view through a SingleLiveEvent in
 * uiChangeOb. Creating a link takes two stages: creatFileShare obtains a task id, then
 * queryDisclosesInfo polls that task every ten seconds until it reports success or failure or the
 * poll count runs out. currentPageindex is shared by fresh loads and load-more calls. mDisposable
 * holds the single running poll so that stopTimer can end it.
 */
package com.obderix.jaldetra.viewModel.file;

import android.app.Application;
import android.text.TextUtils;

import com.obderix.jaldetra.adapter.event.LoadMoreEvent;
import com.obderix.jaldetra.model.retrofit.disclose.DiscloseInfoRespBean;
import com.obderix.jaldetra.model.retrofit.fileshare.ShareInfoRespBean;
import com.obderix.jaldetra.model.retrofit.fileshare.ShareListRespBean;
import com.obderix.jaldetra.repository.FileProcRepository;
import com.obderix.jaldetra.repository.FileShareRepository;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.utils.ErrorMessageUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.RxUtils;

/**
 * description: 分享管理获取分享ViewModel
 */

public class FileShareViewModel extends BaseViewModel {
    /**
     * Page size, sent to the server as a string.
     */
    private static final String PAGESIZE = "15";
    /**
     * Expiration value sent both when a link is refreshed and when one is created.
     */
    private static final int DEFAULT_EXPIRATION = 604800;
    /**
     * Index of the next page to request. It is reset to 0 by a fresh load and advanced only after
     * a response arrives.
     */
    private int currentPageindex;
    private FileShareRepository fileShareRepository;
    private FileProcRepository fileProcRepository;
    private String did;
    public UIChangeOb uiChangeOb = new UIChangeOb();
    /**
     * Subscription of the current polling timer; it is null whenever no poll is running.
     */
    private Disposable mDisposable;

    public FileShareViewModel(Application application) {
        super(application);
        currentPageindex = 0;
        fileShareRepository = FileShareRepository.getInstance();
        fileProcRepository = FileProcRepository.getInstance();
        did = fileProcRepository.getCurrenDevice();
    }

    /**
     * A fresh load restarts at page 0, while load-more reuses the index left by the previous call.
     */
    public void getFileShareList(boolean isLoadMore) {
        if (!isLoadMore) {
            currentPageindex = 0;
        }

        fileShareRepository.getFileShareList(String.valueOf(currentPageindex), PAGESIZE)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ShareListRespBean>>() {
                    @Override
                    public void onResult(Object o) {
                        String status;
                        List<ShareInfoRespBean> shareInfos;
                        ShareListRespBean retData = (ShareListRespBean) o;
                        // A null response, a null content list and an empty list all count as the
                        // end of the data.
                        if (retData != null && null != retData.getContent() && retData.getContent().size() > 0) {
                            status = "event_complete";
                            shareInfos = retData.getContent();
                        } else {
                            status = "event_end";
                            shareInfos = null;
                        }

                        // A fresh load always advances the index, even when empty; load-more
                        // advances only when content arrived. For example, a fresh load asks for
                        // page 0 and sets the index to 1. A load-more asks for 1 and, with rows
                        // returned, moves to 2. An empty page 2 leaves the index at 2, so the next
                        // load-more asks for page 2 again.
                        if (!isLoadMore) {
                            currentPageindex++;
                            uiChangeOb.dataLoadedEvent.setValue(shareInfos);
                        } else {
                            if (status == "event_complete") {
                                currentPageindex++;
                            }
                            LoadMoreEvent<ShareInfoRespBean> moreEvent = new LoadMoreEvent<>(status);
                            moreEvent.setFileList(shareInfos);
                            uiChangeOb.dataLoadMoreEvent.setValue(moreEvent);
                        }
                    }

                    @Override
                    public void _onError(int status, String message) {
                        // 404 is treated as "no more shares" rather than an error: load-more gets
                        // "event_end" and a fresh load gets an empty (null) list.
                        if(status == 404) {
                            if (isLoadMore) {
                                uiChangeOb.dataLoadMoreEvent.setValue(new LoadMoreEvent<>("event_end"));
                            } else {
                                uiChangeOb.dataLoadedEvent.setValue(null);
                            }
                        } else {
                            // Any other status shows the mapped message and always sends an
                            // "event_fail" load-more event, whichever kind of load was running.
                            toastMessage(ErrorMessageUtil.getErrorMessage(message));
                            uiChangeOb.dataLoadMoreEvent.setValue(new LoadMoreEvent<>("event_fail"));
                        }
                    }

                });
    }

    public void deleteSharedFile(String id){
        fileShareRepository.deleteFileShare(id)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void onResult(Object o) {
                        // Emits the id that was passed in, not server data, so the view can drop
                        // the matching row; this observer adds no event on failure.
                        uiChangeOb.dataDeleteEvent.setValue(id);
                    }
                });
    }

    public void refreshShareFile(String shareId){
        fileShareRepository.reacquireShareUrl(shareId, String.valueOf(DEFAULT_EXPIRATION))
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ShareInfoRespBean>>() {
                    @Override
                    public void onResult(Object o) {
                        ShareInfoRespBean shareInfoRespBean = (ShareInfoRespBean) o;
                        // A null result sends no event, so the view keeps its old share data.
                        if(shareInfoRespBean != null) {
                            uiChangeOb.refreshDateEvent.setValue(shareInfoRespBean);
                        }
                    }
                });
    }

   public void creatFileShare(String fid) {
        // The first call returns a task id, not the link. A non-empty id starts polling; an empty
        // id or an error ends at once with a null createShareEvent.
        String expiration = String.valueOf(DEFAULT_EXPIRATION);
        fileProcRepository.disclose(did,fid, expiration)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void onResult(Object o) {
                       String tid = (String) o;
                        if(!TextUtils.isEmpty(tid)) {
                            queryDiscloseInfo(tid);
                        } else {
                            uiChangeOb.createShareEvent.setValue(null);
                        }
                    }

                    @Override
                    public void _onError(int status, String message) {
                        super._onError(status, message);
                        uiChangeOb.createShareEvent.setValue(null);
                    }
                });
    }

    /**
     * 获取分享信息
     * @param shareId
     */
    public void getShareInfo(String shareId) {
        fileShareRepository.getShareInfo(shareId)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ShareInfoRespBean>>() {
                    @Override
                    public void onResult(Object o) {
                        ShareInfoRespBean shareInfoRespBean = (ShareInfoRespBean) o;
                        // Unlike refreshShareFile, a null result is still forwarded as a null
                        // event.
                        if(shareInfoRespBean != null) {
                            uiChangeOb.shareInfoEvent.setValue(shareInfoRespBean);
                        } else {
                            uiChangeOb.shareInfoEvent.setValue(null);
                        }
                    }

                    @Override
                    public void onNext(RetrofitResponse<ShareInfoRespBean> shareInfoRespBeanRetrofitResponse) {
                        super.onNext(shareInfoRespBeanRetrofitResponse);
                        // A response whose status is 404 also yields a null shareInfoEvent after
                        // the base onNext handling.
                        if(shareInfoRespBeanRetrofitResponse.getStatus() == 404) {
                            uiChangeOb.shareInfoEvent.setValue(null);
                        }
                    }

                    @Override
                    public void _onError(int status, String message) {
                        // The base error handling is skipped for 404, so a missing share causes no
                        // additional error handling beyond the null event.
                        if(status != 404) {
                            super._onError(status, message);
                        }
                    }
                });
    }

    // 查询创建状态
    private void queryDiscloseInfo(final String tid) {
        if(TextUtils.isEmpty(tid)) {
            return;
        }
        // Any earlier poll is cancelled first, so at most one task is polled at a time.
        stopTimer();
        long interval = 10;
        long circleCount = 72;
        // The first tick fires at once, then every ten seconds; take(72) caps the poll at ticks 0
        // through 71. That is queries at 0, 10, …, 710 seconds, about twelve minutes in total.
        // After that onComplete fires even if the task never left "wait".
        Observable.interval(0,interval, TimeUnit.SECONDS).take(circleCount)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        KLog.i("aLong="+aLong);
                        return aLong;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        KLog.i("onSubscribe");
                        // The handle is stored here so that stopTimer, called from a query result,
                        // can cancel the remaining ticks.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long along) {
                        KLog.i("onNext");
                        // Each tick fires an independent request, so a request slower than ten
                        // seconds can overlap the next one.
                        sendQueryDisclose(tid);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A timer error is only logged and emits no createShareEvent.
                        KLog.i("onError");
                    }

                    @Override
                    public void onComplete() {
                        KLog.i("onComplete");
                        stopTimer();
                    }
                });
    }

    private void sendQueryDisclose(String tid) {
        if(TextUtils.isEmpty(tid)) {
            return;
        }

        fileProcRepository.queryDisclose(did, tid)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<DiscloseInfoRespBean>>() {
                    @Override
                    public void onResult(Object o) {
                        DiscloseInfoRespBean retData = (DiscloseInfoRespBean) o;
                        // "wait" does nothing and polling continues; a status other than the three
                        // listed is ignored the same way. "success" and "failure" stop the timer.
                        // createShareEvent then carries the URL on success, the mapped error text
                        // on failure, and null when the URL is empty.
                        switch (retData.getStatus()) {
                            case "wait": // 等待中
                                break;
                            case "success": // 成功
                                // 停止定时器
                                stopTimer();

                                String url = retData.getResult();
                                KLog.i("queryDisclose url=" + url);
                                if(!TextUtils.isEmpty(url)){
                                    uiChangeOb.createShareEvent.setValue(url);
                                } else { // 创建失败
                                    uiChangeOb.createShareEvent.setValue(null);
                                }
                                break;
                            case "failure": // 失败
                                // 停止定时器
                                stopTimer();

                                String failureStr = ErrorMessageUtil.getErrorMessage(retData.getResult());
                                uiChangeOb.createShareEvent.setValue(failureStr);
                                break;
                        }
                    }

                    @Override
                    public void _onError(int status, String message) {
                        // A failed query emits null but does not stop the timer, so the next tick
                        // queries again and may later emit a URL.
                        super._onError(status, message);
                        uiChangeOb.createShareEvent.setValue(null);
                    }
                });
    }

    // 停止定时器
    public void stopTimer() {
        // Safe to call repeatedly: the handle is cleared after disposal, so later calls do
        // nothing.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    /**
     * Event channels the view observes. createShareEvent is a String that may hold a link, an
     * error message or null.
     */
    public class UIChangeOb {
        public SingleLiveEvent<List<ShareInfoRespBean>> dataLoadedEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<LoadMoreEvent<ShareInfoRespBean>> dataLoadMoreEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<String> dataDeleteEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<String> createShareEvent = new SingleLiveEvent<>();//创建分享
        public SingleLiveEvent<ShareInfoRespBean> refreshDateEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<ShareInfoRespBean> shareInfoEvent = new SingleLiveEvent<>();
    }
}
