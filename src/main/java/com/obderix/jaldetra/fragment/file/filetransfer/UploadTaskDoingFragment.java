/*
 * Lists running uploads and keeps the shown disk usage current while uploads run. Rows come from
 * the view model: initData loads them all, loadMore pages by index, and "upload" list-refresh
 * events from RxBus go through AcceptRefreshUtil to reload. Disk usage is shown first from the
 * device record cached in the database, then queried from the network, and each network result is
 * written back to that record. While uploads exist, each successful query schedules another
 * 8-second timer, so the label keeps refreshing.
 */
package com.obderix.jaldetra.fragment.file.filetransfer;

import android.text.TextUtils;

import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;
import app.cloud.model.DeviceInfo;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.event.FileTransferEvent;
import com.obderix.jaldetra.event.FileTransferListRefreshEvent;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerydeviceInfoRespBean;
import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.sp.MySharedUtils;
import transfer.TransferManager;
import com.obderix.jaldetra.utils.AcceptRefreshUtil;
import com.obderix.jaldetra.utils.ReadMemoryUtil;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.viewModel.device.DeviceViewModel;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.RxUtils;

public class UploadTaskDoingFragment extends TaskDoingFragment {
    /**
     * Created in initView and released in onDestroy; it decides when a received refresh event
     * actually reloads the list.
     */
    private AcceptRefreshUtil acceptRefreshUtil;
    /**
     * True while an 8-second refresh timer is pending, so repeated triggers never stack timers.
     */
    private boolean harddiskTimerRuning = false;

    @Override
    protected void loadMore() {
        KLog.i("uploading", "-----loadMore-----");
        // The page index comes from the base class's calculation.
        vm.getMoreUploadingTransferList(caculatePageIndex());
    }

    @Override
    protected void onFileListIsEmpty() {
    }

    @Override
    protected String getEmptyViewTips() {
        return ResourcesUtils.getString(R.string.taskdoing_hint_no_task_upload);
    }

    @Override
    protected boolean isUploadTransfer() {
        return true;
    }

    @Override
    protected void refreshAdapter() {
        KLog.i("uploading", "-----refreshadapter-----");
        vm.loadAllTransfers(false);
    }

    @Override
    protected void initView() {
        super.initView();
        acceptRefreshUtil = new AcceptRefreshUtil(new AcceptRefreshUtil.OnRefreshListen() {
            @Override
            public void Onfresh() {
                refreshAdapter();
            }
        });
        // Only refresh events of type "upload" are handled, and the subscription ends with the
        // fragment's lifecycle.
        RxBus.getDefault().toObservable(FileTransferListRefreshEvent.class)
                .compose(RxUtils.bindToLifecycle((LifecycleProvider) this))
                .subscribe(new Consumer<FileTransferListRefreshEvent>() {
                    @Override
                    public void accept(FileTransferListRefreshEvent fileTransferListRefreshEvent) throws Exception {
                        if ("upload".equals(fileTransferListRefreshEvent.getType())) {
                            acceptRefreshUtil.acceptRefresh();
                        }
                    }
                });

        setHarddiskLabel(ResourcesUtils.getString(R.string.taskdoing_harddisk_title_jaldetra));
        initHarddiskSize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        acceptRefreshUtil.deInit();
    }

    @Override
    protected void initData() {
        KLog.i("uploading", "-----initdata------");
        adapter.setUseEmpty(false);//刚开始进来不展现emptyview,直到数据加载完成
        vm.loadAllTransfers(false);
    }

    @Override
    public void doMoreFunction() {
        super.doMoreFunction();
        KLog.i("do more function =" + this);
        showMoreFunctionDialog("upload");
    }


    /**
     * 初始化显示硬盘大小
     * 1.获取数据库设备存储大小
     * 2.从network获取
     */
    private void initHarddiskSize() {
        // The database read runs off the main thread via schedulersTransformer; the result is
        // delivered on the main thread. With no cached record it just completes, showing nothing.
        io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                DeviceInfo deviceInfoEntity = ObderixDbHelper.getDeviceInfoByDid(DeviceRepository.getInstance().getCurrenDevice(), MySharedUtils.getUserId());
                if (deviceInfoEntity != null) {
                    long totalsize = deviceInfoEntity.getStartTime();
                    // The label is getEndTime formatted, a slash, then getStartTime formatted,
                    // taken from the stored device record.
                    String size = ReadMemoryUtil.fileSizeMsg(deviceInfoEntity.getEndTime()) + "/" + ReadMemoryUtil.fileSizeMsg(totalsize);
                    emitter.onNext(size);
                }
                emitter.onComplete();
            }
        }).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String size) {
                        setHarddiskSize(size);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors and completion both fall through to the network query, so a fresh
                        // value always follows whatever the cache showed.
                        initDeviceInfo();
                    }

                    @Override
                    public void onComplete() {
                        initDeviceInfo();
                    }
                });
        // A "harddisk_refresh" message starts the delayed refresh cycle, but only if uploads are
        // running and no timer is pending.
        RxBus.getDefault().toObservable(FileTransferEvent.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(fileTransferEvent -> {
                    if (TextUtils.equals(fileTransferEvent.getMessage(), "harddisk_refresh")) {
                        checkRefreshHarddisk();
                    }
                });
    }

    /**
     * 从network获取存储信息
     */
    private void initDeviceInfo() {
        String didString = DeviceRepository.getInstance().getCurrenDevice();
        // With no current device id, nothing is queried and the cached label stays.
        if (TextUtils.isEmpty(didString)) {
            return;
        }
        DeviceRepository.getInstance().queryDeviceInfo(didString)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())             //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())    //请求完成后在主线程更显UI
                .subscribe(new Consumer<RetrofitResponse<QuerydeviceInfoRespBean>>() {
                               @Override
                               public void accept(RetrofitResponse<QuerydeviceInfoRespBean> bean) throws Exception {
                                   //设置硬盘使用大小
                                   if (bean.isOk()) {
                                       setDeviceData(bean.getData());
                                   }
                               }
                           }, throwable -> {
                               if (throwable instanceof ResponseThrowable) {
                                   ResponseThrowable ThrowableEx = (ResponseThrowable) throwable;
                               }
                           }
                );

    }


    /**
     * 设置硬盘大小
     *
     * @param bean
     */
    private void setDeviceData(QuerydeviceInfoRespBean bean) {
        // A successful query updates the label, may schedule the next 8-second refresh, then saves
        // the values to the database.
        if (bean != null) {
            long totalsize = bean.getTotalSize();
            String size = ReadMemoryUtil.fileSizeMsg(bean.getUsedSize()) + "/" + ReadMemoryUtil.fileSizeMsg(totalsize);
            setHarddiskSize(size);
            checkRefreshHarddisk();
            refreshDeviceinfoDb(bean);
        }
    }

    /**
     * 如果在上传中，刷新一下硬盘大小，但有8s延时
     */
    private void checkRefreshHarddisk() {
        // Both conditions must hold. A pending timer or no upload tasks ends the refresh loop
        // here.
        if (!harddiskTimerRuning) {
            if (TransferManager.getInstance().hasUploadTasks()) {
                refreshHarddisk();
            }
        }
    }


    /**
     * 延时8s刷新硬盘大小
     */
    private void refreshHarddisk() {
        // Set before the timer starts, so checks made during the wait return early.
        harddiskTimerRuning = true;
        // The tick arrives on an io thread. initDeviceInfo itself switches the result back to the
        // main thread. The timer is dropped on destroy.
        Observable.timer(8, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The flag is cleared before the next query, so its success can schedule
                        // the next round. While uploads continue, this repeats about every 8
                        // seconds.
                        harddiskTimerRuning = false;
                        initDeviceInfo();
                    }
                });
    }

    /**
     * Copies the network values into the cached device record and saves it, so the next screen
     * start shows them straight away.
     */
    private void refreshDeviceinfoDb(QuerydeviceInfoRespBean bean) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                DeviceInfo deviceInfoEntity = ObderixDbHelper.getDeviceInfoByDid(DeviceRepository.getInstance().getCurrenDevice(), MySharedUtils.getUserId());
                // With no cached record there is nothing to update, and the write is skipped.
                if (deviceInfoEntity == null) {
                    return;
                }
                DeviceViewModel.copyDeviceInfo(bean, deviceInfoEntity);
                ObderixDbHelper.insetOrUpdataDeviceInfo(deviceInfoEntity, MySharedUtils.getUserId());
                emitter.onComplete();
            }
        }).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
