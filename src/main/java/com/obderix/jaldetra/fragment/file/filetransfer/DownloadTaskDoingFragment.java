/*
 * Shows download tasks in progress and the phone's storage usage. The task list loads through vm.
 * It reloads when a FileTransferListRefreshEvent of type "download" arrives, which is routed
 * through AcceptRefreshUtil. Storage is read on an io thread and shown as "used/total" on the main
 * thread. While TransferManager reports download tasks, setDeviceData and refreshHarddisk form a
 * loop that re-reads storage every 6 seconds, and harddiskTimerRuning keeps at most one timer
 * pending. Both RxBus subscriptions and the reads end with the fragment's lifecycle.
 */
package com.obderix.jaldetra.fragment.file.filetransfer;

import android.text.TextUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.event.FileTransferEvent;
import com.obderix.jaldetra.event.FileTransferListRefreshEvent;
import transfer.TransferManager;
import com.obderix.jaldetra.utils.AcceptRefreshUtil;
import com.obderix.jaldetra.utils.ReadMemoryUtil;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.RxUtils;

public class DownloadTaskDoingFragment extends TaskDoingFragment {
    /**
     * True only while a 6-second timer is pending. During that window checkRefreshHarddisk returns
     * early, so repeated "harddisk_refresh_phone" events cannot stack extra timers.
     */
    private boolean harddiskTimerRuning = false;

    @Override
    protected void loadMore() {
        // The page index comes from the base class's caculatePageIndex, so each call asks vm for
        // the page after those already shown.
        vm.getMoreDownloadingTransferList(caculatePageIndex());
    }

    @Override
    protected String getEmptyViewTips() {
        return ResourcesUtils.getString(R.string.taskdoing_hint_no_task_download);
    }

    @Override
    protected void refreshAdapter() {
        vm.loadTransferLists(false);
    }

    @Override
    protected void onFileListIsEmpty() {
    }

    @Override
    protected void initView() {
        super.initView();
        // Refresh events call acceptRefresh() instead of refreshAdapter() directly, so
        // AcceptRefreshUtil decides when Onfresh runs. deInit in onDestroy releases it.
        acceptRefreshUtil = new AcceptRefreshUtil(new AcceptRefreshUtil.OnRefreshListen() {
            @Override
            public void Onfresh() {
                refreshAdapter();
            }
        });
        RxBus.getDefault().toObservable(FileTransferListRefreshEvent.class)
                .compose(RxUtils.bindToLifecycle((LifecycleProvider) this))
                .subscribe(new Consumer<FileTransferListRefreshEvent>() {
                    @Override
                    public void accept(FileTransferListRefreshEvent fileTransferListRefreshEvent) throws Exception {
                        // Only download-list events are handled here; events carrying other types
                        // are ignored by this fragment.
                        if ("download".equals(fileTransferListRefreshEvent.getType())){
                            acceptRefreshUtil.acceptRefresh();
                        }
                    }
                });

        // Sets the phone-storage label first, then reads the size immediately and subscribes for
        // later refresh requests.
        setHarddiskLabel(ResourcesUtils.getString(R.string.taskdoing_harddisk_title_phone));
        initHarddiskSize();
    }

    private AcceptRefreshUtil acceptRefreshUtil;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Depends on initView having created acceptRefreshUtil.
        acceptRefreshUtil.deInit();
    }

    @Override
    protected void initData() {
        // Turns off the adapter's empty view before the first load of running downloads.
        adapter.setUseEmpty(false);
        vm.loadTransferLists(false);
    }

    @Override
    public void doMoreFunction() {
        super.doMoreFunction();

        KLog.i("do more function ="+this);
        // Passes "download" so the base class's dialog acts on download tasks.
        showMoreFunctionDialog("download");
    }

    private void initHarddiskSize(){
        reflashExternalMemorySize();
        RxBus.getDefault().toObservable(FileTransferEvent.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(fileTransferEvent -> {
                    String msg = fileTransferEvent.getMessage();

                    // This message goes through checkRefreshHarddisk, so it only schedules a
                    // delayed re-read when downloads exist and no timer is already pending.
                    if(TextUtils.equals(msg, "harddisk_refresh_phone")){
                        checkRefreshHarddisk();
                    } else if(TextUtils.equals(msg, "harddisk_refresh_phone1")){
                        KLog.i("saveToSystemPhotoAlbum", "-- delete-Disposable----");
                        reflashExternalMemorySize();
                    }
                });
    }

    private Map<String, Long> getExternalMemorySize(){
        Map<String, Long> map = new HashMap<>(2);
        long totalSize = ReadMemoryUtil.getTotalExternalMemorySize();
        // Used space is total minus available. For example, 64 GB total with 20 GB available gives
        // a used size of 44 GB.
        long usedSize = totalSize - ReadMemoryUtil.getAvailableExternalMemorySize();
        map.put("totalSize", totalSize);
        map.put("usedSize", usedSize);
        return map;
    }

    private void reflashExternalMemorySize(){
        // The storage read runs on Schedulers.io() and the result is delivered on the main thread,
        // where setDeviceData updates views. The chain is dropped at DESTROY.
        Observable.create(new ObservableOnSubscribe<Map<String, Long>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Long>> emitter) throws Exception {
                emitter.onNext(getExternalMemorySize());
                emitter.onComplete();
            }
        })
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, Long>>(){
                    @Override
                    public void accept(Map<String, Long> map) throws Exception {
                        if(map != null){
                            setDeviceData(map);
                        }
                    }
                });
    }

    private void setDeviceData(Map<String, Long> sizeMap){
        KLog.i("saveToSystemPhotoAlbum", "-- delete-setDeviceData----");
        Long total = sizeMap.get("totalSize");
        Long used = sizeMap.get("usedSize");

        // A missing key counts as 0 instead of failing the unboxing.
        long totalSize = total == null ? 0 : total;
        long useSize = used == null ? 0 : used;
        // Displayed as used/total, each value formatted by ReadMemoryUtil.fileSizeMsg.
        String deviceSource = ReadMemoryUtil.fileSizeMsg(useSize) + "/" + ReadMemoryUtil.fileSizeMsg(totalSize);
        setHarddiskSize(deviceSource);

        // Checking after every display is what keeps the polling loop going. Each read can
        // schedule the next one, about 6 seconds apart, until hasDownloadTasks() returns false.
        checkRefreshHarddisk();
    }

    private void checkRefreshHarddisk(){
        if(harddiskTimerRuning){
            return;
        }
        boolean bDownloadingTask = TransferManager.getInstance().hasDownloadTasks();
        if(bDownloadingTask){
            refreshHarddisk();
        }
    }

    // Re-reads the storage usage after 6 seconds while a download is running
    private void refreshHarddisk(){
        // The flag is set before the timer is subscribed, so a check arriving in the meantime
        // already sees it.
        harddiskTimerRuning = true;
        Observable.timer(6, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The flag is cleared before the re-read. Otherwise the
                        // checkRefreshHarddisk call inside setDeviceData would return early, and
                        // the loop would stop after one round.
                        harddiskTimerRuning = false;
                        reflashExternalMemorySize();
                    }
                });
    }
}
