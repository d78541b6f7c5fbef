/*
 * Drives the all-photos screen: it loads sectioned pages of photos, regroups a given list, counts
 * photos not yet backed up, deletes local and cloud photos, and compares the cloud library version
 * to start a sync. Each job is an RxJava observable bound to the lifecycle and passed through
 * RxUtils.schedulersTransformer. Results reach the view through PhotoAllLiveData events. initData
 * publishes sections and then feeds md5s picked from them to loadPhotoInfos. deletePhotos branches
 * on the library index: 1 deletes local copies only, and any other index first removes md5s from
 * the cloud library and then records local state. The error handlers are empty, so a failure
 * publishes nothing.
 */
package com.obderix.jaldetra.viewModel.photo;

import app.model.PhotoPage;

import android.app.Application;
import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.account.AppSettings;
import app.album.ui.PhotoSelectController;
import app.db.CloudDao;
import app.photos.PhotoSyncManager;
import app.photos.PhotoUtils;
import app.storage.Logger;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoSectionHeader;
import com.obderix.jaldetra.model.retrofit.photo.HiFiLabraryRespBean;
import com.obderix.jaldetra.model.retrofit.photo.HiFiPhotoInfoBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.qmuiteam.qmui.widget.section.QMUISection;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import jaldetra.api.DeviceRepository;
import jaldetra.api.PhotoApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import app.filetask.AccountManager;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import me.goldze.mvvmhabit.base.BaseViewModel;

public class ObdeRixPhotoAllViewModel extends BaseViewModel {

    public PhotoAllLiveData liveData = new PhotoAllLiveData();

    /**
     * sectionsData carries grouped pages and libraryChanged and backupChanged a PhotoPage after
     * deletions. selectedPhoto carries the photo to keep current after reloadPhotos, photoInfos
     * the cloud details from loadPhotoInfos, and notBackupNum the formatted not-backed-up text.
     */
    public class PhotoAllLiveData {

        public SingleLiveEvent<List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>>> sectionsData = new SingleLiveEvent<>();
        public SingleLiveEvent<PhotoPage> libraryChanged = new SingleLiveEvent<>();
        public SingleLiveEvent<PhotoPage> backupChanged = new SingleLiveEvent<>();
        public SingleLiveEvent<ObdeRixPhotoBean> selectedPhoto = new SingleLiveEvent<>();
        public SingleLiveEvent<List<HiFiPhotoInfoBean>> photoInfos = new SingleLiveEvent<>();
        public SingleLiveEvent<String> notBackupNum = new SingleLiveEvent<>();
    }

    public ObdeRixPhotoAllViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The source emits exactly one list and never calls onComplete.
     */
    public void initData(final String userId, final String deviceId, final int page, final int pageSize, final int sortStyle, final boolean asc) {
        Observable.create(new ObservableOnSubscribe<List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>>>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>>> emitter) throws Exception {
                        Logger.log("photoinitData", "--------8----------");
                        //分页加载和分组显示
                        List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> sections = PhotoSyncManager.getSectionedPhotos(userId, deviceId,
                                page, pageSize, sortStyle, asc);
                        // Sections are published here with postValue, before onNext, because this
                        // body may run off the main thread; the subscriber below uses them only to
                        // pick md5s.
                        liveData.sectionsData.postValue(sections);
                        emitter.onNext(sections);
                        Logger.log("photoinitData", "--------9----------");
                    }
                })
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())//线程切换
                .subscribe(new Consumer<List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>>>() {
                    @Override
                    public void accept(List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> sections) throws Exception {
                        Logger.log("photoinitData", "--------4----------");
                        // Uses the md5s that PhotoSelectController.collectCloudVideoMd5s picks
                        // from the sections; loadPhotoInfos returns early on an empty list, so
                        // such pages make no request.
                        List<String> cloudItemList = PhotoSelectController.collectCloudVideoMd5s(sections);
                        loadPhotoInfos(cloudItemList);
                    }
                }, throwable -> handleInitError(throwable));
    }

    /**
     * The subscriber sets sectionsData before selectedPhoto, so the view receives the new sections
     * before the photo to select among them.
     */
    public void reloadPhotos(final int style, final List<ObdeRixPhotoBean> photos, final ObdeRixPhotoBean currPhoto) {
        Observable.create(new ObservableOnSubscribe<List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>>>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>>> emitter) throws Exception {
                        List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> sections = null;
                        // Style 2 groups by month and 3 by year; any other value, including 1 or
                        // 0, falls to groupByTime with 3.
                        if (style == 2) {//按月
                            sections = PhotoUtils.groupByMonth(photos);
                        } else if (style == 3) {//按年
                            sections = PhotoUtils.groupByYear(photos);
                        } else {
                            sections = PhotoUtils.groupByTime(photos, 3);
                        }
                        // Its result is not assigned, so the sort acts on the list itself,
                        // whichever grouping built it.
                        PhotoUtils.sortSectionsByDate(sections);
                        emitter.onNext(sections);
                    }
                }).doOnSubscribe(ObdeRixPhotoAllViewModel.this)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())//线程切换
                .subscribe(new Consumer<List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>>>() {
                    @Override
                    public void accept(List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> sections) throws Exception {
                        liveData.sectionsData.setValue(sections);
                        liveData.selectedPhoto.setValue(currPhoto);
                    }
                }, throwable -> handleReloadError(throwable));
    }

    /**
     * The three error handlers are empty: a failed reload, init or refresh leaves every event
     * untouched. They declare Exception so they fit the lambda consumers that call them.
     */
    public static void handleReloadError(Object throwable) throws Exception {
    }

    public static void handleInitError(Object throwable) throws Exception {
    }

    public static void handleRefreshError(Object throwable) throws Exception {
    }

    /**
     * 更新未备份状态通知
     */
    public void refreshNotBackupNum() {
        // countBackupStatus fills counts, and a first value of -1 marks failure, so nothing is
        // emitted and notBackupNum keeps its last value. Otherwise both counts go into the format
        // string, e.g. {5, 120} is formatted with 5 then 120.
        Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                        final int[] counts = new int[2];
                        String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
                        PhotoSyncManager.countBackupStatus(AppSettings.getUserId(), deviceId, counts);
                        if (counts[0] != -1) {
                            String notBackupText = ResourceUtils.getFormattedString(R.string.pcloud_item_not_backup_message_format, counts[0], counts[1]);
                            emitter.onNext(notBackupText);
                        } else {
                            Logger.log("refreshNotBackupNum", "----catch-----");
                        }
                        // Completes in both branches, so the subscription ends even when no text
                        // was produced.
                        emitter.onComplete();
                    }
                }).doOnSubscribe(ObdeRixPhotoAllViewModel.this)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())//线程切换
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String notBackupText) throws Exception {
                        Logger.log("photoinitData", "--------5----------");
                        liveData.notBackupNum.setValue(notBackupText);
                    }
                }, throwable -> handleRefreshError(throwable));
    }

    public static void invokeDeleteLocal(ObdeRixPhotoAllViewModel viewModel, List<ObdeRixPhotoBean> selectedItems, int currLibraryIndex, Context context) {
        viewModel.deleteLocalPhotos(selectedItems, currLibraryIndex, context);
    }

    /**
     * Deletes the local copies of photos that are local or in both places and removes their
     * records. It then posts libraryChanged and backupChanged with the whole selection, including
     * cloud-only items it skipped.
     */
    public final void deleteLocalPhotos(final List<ObdeRixPhotoBean> selectedItems, final int currIndex,final Context context) {
        Observable
                .create(new ObservableOnSubscribe<List<ObdeRixPhotoBean>>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<List<ObdeRixPhotoBean>> emitter) throws Exception {
                        List<String> localPaths = new ArrayList<>();
                        for (ObdeRixPhotoBean photo : selectedItems) {
                            if (photo.isLocalPhoto() || photo.isBothPhoto()) {
                                String localPath = photo.getLocalFilePath();
                                // The path is collected before the existence check, so records of
                                // files already gone are removed too.
                                localPaths.add(localPath);
                                File localFile = new File(localPath);
                                if (localFile.exists()) {
                                    if (photo.isImageFile()) {
                                        // The MediaStore row is matched on its DATA column equal
                                        // to the absolute path, so the gallery entry goes with the
                                        // file; files that are neither image nor video are only
                                        // deleted from disk.
                                        String where = MediaStore.Images.Media.DATA + " =? ";
                                        String key = localFile.getAbsolutePath();
                                        String[] whereArgs = new String[]{key};
                                        int deleteInt = context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, whereArgs);
                                        Logger.log("delLocalPhotos", "--iamge delete-result:" + deleteInt);
                                    } else if (photo.isVideoFile()) {
                                        String where = MediaStore.Video.Media.DATA + " =? ";
                                        String key = localFile.getAbsolutePath();
                                        String[] whereArgs = new String[]{key};
                                        int deleteInt = context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, whereArgs);
                                        Logger.log("delLocalPhotos", "--video delete-result:" + deleteInt);
                                    }
                                    localFile.delete();
                                }
                            }
                        }
                        // Runs once after the loop with every collected path, even when a
                        // File.delete above returned false.
                        PhotoSyncManager.deleteRecords(localPaths);
                        // The emitted list is always empty; the subscriber uses it only as a
                        // completion signal.
                        emitter.onNext(new ArrayList<ObdeRixPhotoBean>());
                        emitter.onComplete();
                    }
                })
                .doOnSubscribe(ObdeRixPhotoAllViewModel.this)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())//线程切换
                .subscribe(new Consumer<List<ObdeRixPhotoBean>>() {
                    @Override
                    public void accept(List<ObdeRixPhotoBean> photos) throws Exception {
                        // Both events carry the same index and selection; postValue works
                        // whichever thread this runs on.
                        liveData.libraryChanged.postValue(new PhotoPage(currIndex, selectedItems, true));
                        liveData.backupChanged.postValue(new PhotoPage(currIndex, selectedItems, true));
                    }
                }, throwable -> handleDeleteError(throwable));
    }

    /**
     * Index 1 deletes local files only, with no server call.
     */
    public void deletePhotos(final List<ObdeRixPhotoBean> selectedItems, final int currLibraryIndex, Context context) {
        if (currLibraryIndex == 1) {
            deleteLocalPhotos(selectedItems, currLibraryIndex,context);
        } else {
            final List<String> md5s = new ArrayList<>();
            for (ObdeRixPhotoBean photo : selectedItems) {
                // Only photos that are not local-only are sent for removal.
                if (!photo.isLocalPhoto()) {
                    md5s.add(photo.getMd5());
                }
            }

            Map<String, Object> map = new HashMap<>();
            map.put("md5s", md5s);
            String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
            // The request targets the current device, and observeOn(Schedulers.io()) delivers the
            // callbacks below on an io thread, hence postValue in onResult.
            PhotoApi.getInstance().removeLibrary(deviceId, map)
                    .compose(RxUtils.exceptionTransformer())
                    .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                    .observeOn(Schedulers.io())
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {

                        @Override
                        public void _onError(int code, String msg) {
                            // Three server codes each select their own message resource; any other
                            // code shows the generic delete-failure message, and no event is
                            // published.
                            if (code == 1200) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.cancel_delete_ai_info));
                            } else if (code == 1201) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.cancel_delete_group_info));
                            } else if (code == 1202) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.cancel_delete_share_info));
                            } else {
                                ToastUtils.show(ResourceUtils.getString2(R.string.file_del_fail));
                            }
                        }

                        @Override
                        public void onResult(Object o) {
                            // For index 2, the md5s of photos held in both places are passed as
                            // local md5s and local files stay. For any other index, null is passed
                            // and deleteLocalPhotos then removes the local copies and posts the
                            // change events itself.
                            if (currLibraryIndex == 2) {
                                List<String> localMd5s = new ArrayList<>();
                                for (ObdeRixPhotoBean photo1 : selectedItems) {
                                    if (photo1.isBothPhoto()) {
                                        localMd5s.add(photo1.getMd5());
                                    }
                                }
                                PhotoSyncManager.saveLocalState(AppSettings.getUserId(), deviceId, md5s, localMd5s);
                                liveData.libraryChanged.postValue(new PhotoPage(currLibraryIndex, selectedItems, true));
                                liveData.backupChanged.postValue(new PhotoPage(currLibraryIndex, selectedItems, true));
                            } else {
                                PhotoSyncManager.saveLocalState(AppSettings.getUserId(), deviceId, md5s, null);
                                deleteLocalPhotos(selectedItems, currLibraryIndex,context);
                            }
                        }
                    });
        }
    }

    public static void handleDeleteError(Object throwable) throws Exception {
    }

    /**
     * 版本号检查
     */
    public void checkVersion() {
        // Only the current account uid's library is checked; without one, nothing happens.
        String libraryId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(libraryId)) {
            return;
        }
        final String finialLibraryId = libraryId;
        PhotoApi.getInstance().getLibraryVersion(libraryId, true)
                .compose(RxUtils.exceptionTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .observeOn(Schedulers.io())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiFiLabraryRespBean>>() {

                    @Override
                    public void onResult(Object o) {
                        if (o instanceof HiFiLabraryRespBean) {
                            HiFiLabraryRespBean details = (HiFiLabraryRespBean) o;
                            long newVersion = details.getVersion();
                            int singleLibNum = details.getCount();

                            Logger.log("getNewVersion", "----newVersion:" + newVersion + ",count:" + singleLibNum);
                            //1、查本地的版本号
                            String accountUserId = AppSettings.getUserId();
                            long old = CloudDao.getLibraryVersion(accountUserId, finialLibraryId);
                            //2.1、版本号不同->去同步数据
                            if (newVersion != old) {
                                Logger.log("getNewVersion", "----newVersion!=old----");
                                try {
                                    PhotoSyncManager.syncJaldeTraDataDiff(accountUserId, finialLibraryId, old, true);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                //2.2、版本号相同->核对总数
                                int localNum = CloudDao.queryCloudPhotoCursor(accountUserId, finialLibraryId).getCount();
                                if (localNum != singleLibNum) {
                                    Logger.log("getNewVersion", "----count!=localcount---");
                                    ToastUtils.show("版本号一致 但是总数不一样!");
                                    try {
                                        PhotoSyncManager.syncFullSnapshot(accountUserId, finialLibraryId, true);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {

                    }
                });

    }

    /**
     * Nothing is requested for a null or empty list or without a current library id; only a
     * non-empty result reaches photoInfos.
     */
    public void loadPhotoInfos(List<String> md5List) {
        if (md5List == null || md5List.size() == 0) {
            return;
        }
        String libraryId = AccountManager.getInstance().getCurrentUid();
        if(TextUtils.isEmpty(libraryId)){
            return;
        }
        final Map<String, Object> param = new HashMap<>();
        param.put("md5s", md5List);
        // The request body carries the md5 list and a fixed type of 2.
        param.put("type", 2);
        PhotoApi.getInstance().listPhotos(libraryId, param).compose(RxUtils.exceptionTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<List<HiFiPhotoInfoBean>>>() {
                    @Override
                    public void onResult(Object data) {
                        try {
                            if (data != null) {
                                // The cast is unchecked, and any exception thrown while handling
                                // the result is caught and printed, so the event is simply not
                                // set.
                                List<HiFiPhotoInfoBean> photoInfos = (List<HiFiPhotoInfoBean>) data;
                                if (photoInfos.size() > 0) {
                                    liveData.photoInfos.setValue(photoInfos);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                    }
                });
    }
}
