/*
 * Turns photo, local-file and remote-file selections into transfer rows, stores them through
 * TransferDao and hands the stored rows to TransferManager; it also opens share links, pings a
 * device, syncs device connection info and reports phone and device IPs. Most enqueue methods
 * share one pattern: an Observable builds TransferFileInfo objects off the caller's path, inserts
 * them, keeps only those that got a file id, then the observer starts the tasks and posts RxBus
 * and RefreshEvent notices. Those methods read tempPath and hash from the stored DeviceInfo's
 * folder and title, which syncDeviceInfo writes, so a device with no stored DeviceInfo yields no
 * tasks. The SingleLiveEvent fields carry results and busy state back to the screen.
 */
package com.obderix.jaldetra.viewModel;

import app.model.AlbumShareStatus;
import app.model.FileShareStatus;
import app.model.PhotoInfoList;
import app.model.PositionHolder;
import app.model.RefreshEvent;
import app.model.TransferProgress;
import app.model.TransferTask;
import app.model.ValueHolder;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cloud.model.DeviceInfo;
import app.cloud.model.TransferFileInfo;
import app.account.AppSettings;
import app.account.ErrorMessages;
import app.db.TransferDao;
import app.share.ConfigManager;
import app.token.HttpHelper;
import app.upload.CloudSession;
import transfer.TransferManager;
import app.util.FileUtils;
import app.storage.Logger;
import app.util.ResourceUtils;

import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.bean.LocalFileItem;
import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerydeviceInfoRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.photo.HiFiPhotoInfoBean;
import com.obderix.jaldetra.model.retrofit.shangyun.SyInfoRespBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;
import com.obderix.jaldetra.viewModel.device.DeviceViewModel;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import jaldetra.api.DeviceRepository;
import jaldetra.api.FileRepository;
import jaldetra.api.PhotoApi;
import jaldetra.api.ShareApi;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import io.reactivex.observers.DisposableObserver;
import me.goldze.mvvmhabit.bus.RxBus;

import me.goldze.mvvmhabit.base.BaseViewModel;

import io.reactivex.functions.Function;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.obderix.jaldetra.R;

public class MainViewModel extends BaseViewModel{

    public SingleLiveEvent<String> errorMessage = new SingleLiveEvent<>();
    // 切换设备：与 errorMessage 是同一个事件（MainActivity 监听它切换设备）
    public SingleLiveEvent<String> deviceChange = errorMessage;
    public SingleLiveEvent<String> infoMessage = new SingleLiveEvent<>();

    /**
     * Set to 0 after local-file uploads are queued and to 1 after a non-empty batch of file
     * downloads is queued, so observers can tell the two kinds apart.
     */
    public SingleLiveEvent<Integer> transferResult = new SingleLiveEvent<>();

    /**
     * Works as a busy flag: 0 is posted when a local-file upload or file download batch starts and
     * 1 when its Observable delivers, fails or completes.
     */
    public SingleLiveEvent<Integer> transferState = new SingleLiveEvent<>();

    /**
     * Receives "ok" only when syncDeviceInfo stored new connection info for a known device, and
     * "fail" in every other outcome.
     */
    public SingleLiveEvent<String> syncResult = new SingleLiveEvent<>();

    /**
     * Receives the share string when opening a share fails with code 2031, so the caller can retry
     * openShareLink with that string and a pw.
     */
    public SingleLiveEvent<String> passwordRequired = new SingleLiveEvent<>();
    /**
     * Receives "ok" once a share was opened and its result was posted on RxBus.
     */
    public SingleLiveEvent<String> shareResult = new SingleLiveEvent<>();

    public FileRepository repository;

    public boolean isBusy = false;
    public boolean isPaused = false;

    /**
     * The repository singleton is fetched once here; each other dependency in this class is
     * reached through its own getInstance call at the point of use.
     */
    public MainViewModel(@NonNull Application application) {
        super(application);
        repository = FileRepository.getInstance();
    }


    /**
     * Build IP map from phone result and device result.
     *
     * @param deviceId device id
     * @param phoneRs wan ip response
     * @param deviceRs device response
     * @return ip map (null if both requests failed)
     */
    public static Map buildIpMap(String deviceId, RetrofitResponse phoneRs, RetrofitResponse deviceRs) throws Exception{
        // Null is returned only when both responses report isUserFail; if just one side failed,
        // the map still carries the keys of the side that succeeded.
        if (phoneRs.isUserFail() && deviceRs.isUserFail()) {
            return null;
        }
        Map ipMap = new HashMap<>();
        // Only a successful phone response whose data is an ApiDataRespBean adds "PhoneWanIp"; any
        // other shape leaves that key absent, and reportIpInfo then passes null for it.
        if (phoneRs.isOk()) {
            Object data = phoneRs.getData();
            if ((data instanceof ApiDataRespBean)) {
                String phoneWanIp = ((ApiDataRespBean) data).getIp();
                ipMap.put("PhoneWanIp", phoneWanIp);
            }
        }
        if (deviceRs.isOk()) {
            Object data = deviceRs.getData();
            if ((data instanceof QuerydeviceInfoRespBean)) {
                // An existing stored record is reused so copyDeviceInfo only overwrites the fields
                // it copies; a new record is first named after the device's did.
                DeviceInfo orgDeviceInfo = TransferDao.getDeviceInfo(deviceId, AppSettings.getUserId());
                DeviceInfo deviceInfo = orgDeviceInfo != null ? orgDeviceInfo : new DeviceInfo();
                if (orgDeviceInfo == null) {
                    deviceInfo.setName(((QuerydeviceInfoRespBean)data).getDid());
                }
                DeviceViewModel.copyDeviceInfo((QuerydeviceInfoRespBean) data, deviceInfo);
                TransferDao.saveDeviceInfo(deviceInfo, AppSettings.getUserId());
                // After the copy, the record's url is reported as the device WAN IP and its cover
                // as the device LAN IP, and the record is saved before the map is returned.
                String deviceWanIp = deviceInfo.getUrl();
                String deviceLanIp = deviceInfo.getCover();
                ipMap.put("DeviceWanIp", deviceWanIp);
                ipMap.put("DeviceLanIp", deviceLanIp);
            }
        }
        return ipMap;
    }

    /**
     * Report IP info to cloud session.
     *
     * @param ipMap ip map
     */
    public static void reportIpInfo(Map ipMap) throws Exception{
        // A null map (both queries failed) sends nothing, so a failed refresh does not overwrite
        // previously reported IPs.
        if (ipMap != null) {
            CloudSession.getInstance().updateIp(
                    (String)ipMap.get("PhoneWanIp"),
                    (String)ipMap.get("DeviceWanIp"),
                    (String)ipMap.get("DeviceLanIp"));
        }
    }


    /**
     * Shows a toast when no current device is set.
     */
    public static void showLoginRequiredToast() {
        ToastUtils.show(ResourceUtils.getString2(R.string.select_device_tips));
    }

    /**
     * Applies photo info to the stored transfer tasks of the device.
     */
    public static void forwardPhotoInfo(MainViewModel vm, List<HiFiPhotoInfoBean> list, String deviceId) {
        // Static hop from the network callback in fetchPhotoInfoByMd5 back to the instance method
        // applyPhotoInfo, which writes the matched names into the database.
        vm.applyPhotoInfo(list, deviceId);
    }

    /**
     * Queues photo uploads for an album; tasks that already exist are reset and queued again.
     */
    public void uploadPhotosToFolder(List<ObdeRixPhotoBean> list, long offset, String owner, String ownerName) {
        // The device id is checked before any work; with none selected, a toast is shown and no
        // Observable is created.
        final String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            showLoginRequiredToast();
            return;
        }
        if (list == null || list.size() == 0) {
            return;
        }
        // Everything in subscribe runs under RxUtils.schedulersTransformer, so database reads and
        // writes stay off the subscriber's own path; only onNext touches the beans and the task
        // manager.
        Observable.create(new ObservableOnSubscribe<List<TransferFileInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TransferFileInfo>> emitter) throws Exception {
                DeviceInfo entity = TransferDao.getDeviceInfo(deviceId, AppSettings.getUserId());
                // With no stored DeviceInfo the stream completes without onNext, so no tasks are
                // started and no refresh or upload events are posted.
                if (entity == null) {
                    emitter.onComplete();
                    return;
                }
                // The device's folder and title become each task's tempPath and hash; both are
                // written by syncDeviceInfo.
                String tempPath = entity.getFolder();
                String hash = entity.getTitle();
                String userId = AppSettings.getUserId();
                List<TransferFileInfo> resultList = new ArrayList<>();
                Map<String, TransferFileInfo> transferFileInfoMap = null;
                // Existing album uploads for this user, device and offset are indexed by title,
                // which holds the photo's absolute path, so a photo already queued once is
                // recognised by its path.
                List<TransferFileInfo> existingList = TransferDao.getAlbumUploadTransfers(userId, deviceId, offset);
                if (existingList != null && existingList.size() > 0) {
                    transferFileInfoMap = new HashMap<>();
                    for (TransferFileInfo tfi : existingList) {
                        transferFileInfoMap.put(tfi.getTitle(), tfi);
                    }
                }
                long time = System.currentTimeMillis();
                TransferFileInfo transferFileInfo;
                List<TransferFileInfo> transferUpdateList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ObdeRixPhotoBean bean = list.get(i);
                    String absolutePath = bean.getLocalFilePath();
                    // An already stored task is not inserted again. If TransferManager is not
                    // running it, its retry count is reset and it is queued for update; if it is
                    // running, it is skipped entirely. Example: three photos where one is stored
                    // and idle, one is stored and running and one is new give one update entry and
                    // one insert entry, so two tasks are emitted.
                    if (transferFileInfoMap != null && transferFileInfoMap.get(absolutePath) != null) {
                        transferFileInfo = transferFileInfoMap.get(absolutePath);
                        if(!TransferManager.getInstance().containsUploadTask(transferFileInfo.getFileId())) {
                            transferFileInfo.setRetryTimes(0);
                            transferUpdateList.add(transferFileInfo);
                        }
                        continue;
                    }
                    long fileSize = bean.getFileSize();
                    String md5 = bean.getMd5();
                    String userType = FileUtils.getFileCategory(bean.getFileName());
                    transferFileInfo = new TransferFileInfo();
                    transferFileInfo.setDeviceId(deviceId);
                    transferFileInfo.setUserId(userId);
                    transferFileInfo.setRemark(owner);
                    // Fields are reused for other data here: localPath carries the md5,
                    // servicePath the file name, title the absolute path, userName the file
                    // category and chunkSize the taken time; applyPhotoInfo and the lookups below
                    // rely on this layout.
                    transferFileInfo.setLocalPath(md5);
                    transferFileInfo.setServicePath(bean.getFileName());
                    transferFileInfo.setTitle(absolutePath);
                    transferFileInfo.setFileSize(fileSize);
                    transferFileInfo.setStatusMessage("upload");
                    transferFileInfo.setRetryTimes(0);
                    transferFileInfo.setFinished(false);
                    transferFileInfo.setCreateTime(bean.getModifyTime());
                    transferFileInfo.setUserName(userType);
                    transferFileInfo.setChunkSize(bean.getTakenTime());
                    // Album uploads are stored with status 2 and fileExtension "rename", and carry
                    // the album offset so getAlbumUploadTransfers can find them on the next call.
                    transferFileInfo.setStatus(2);
                    transferFileInfo.setFileExtension("rename");
                    transferFileInfo.setOffset(offset);
                    transferFileInfo.setTempPath(tempPath);
                    transferFileInfo.setHash(hash);
                    transferFileInfo.setGroupName(ownerName);
                    resultList.add(transferFileInfo);
                }
                LogUtils.d("initUploadFileList 1 time: " + (System.currentTimeMillis() - time));
                if (resultList.size() > 0) {
                    time = System.currentTimeMillis();
                    TransferDao.insertTransfers(resultList);
                    LogUtils.d("initUploadFileList time: " + (System.currentTimeMillis() - time));
                    // Entries whose file id is still null after insertTransfers are dropped, so
                    // only rows that were actually stored reach TransferManager and the id map in
                    // onNext.
                    Iterator<TransferFileInfo> iterator = resultList.iterator();
                    while (iterator.hasNext()) {
                        TransferFileInfo tfi = iterator.next();
                        if (tfi != null) {
                            if (tfi.getFileId() == null) {
                                iterator.remove();
                            }
                        } else {
                            iterator.remove();
                        }
                    }
                }
                // Updated rows already have ids, so they are appended after the null-id filter
                // rather than passing through it.
                if (transferUpdateList.size() > 0) {
                    TransferDao.updateTransfers(transferUpdateList);
                    resultList.addAll(transferUpdateList);
                }
                emitter.onNext(resultList);
                emitter.onComplete();
            }
        }).compose(RxUtils.schedulersTransformer())
                .subscribe(new DisposableObserver<List<TransferFileInfo>>() {
                    @Override
                    public void onNext(List<TransferFileInfo> t) {
                        if (t != null && t.size() > 0) {
                            // Maps each emitted task's path to its file id so each selected bean
                            // can learn the id of its transfer row; beans whose path matched
                            // nothing keep their old transfer id.
                            Map<String, Long> keyMaps = new HashMap<>();
                            for (TransferFileInfo tfi : t) {
                                keyMaps.put(tfi.getTitle(), tfi.getFileId());
                            }
                            for (ObdeRixPhotoBean bean : list) {
                                // Every bean in the selection gets transfer status 0, including
                                // those whose task was skipped because it was already running.
                                bean.setTransferStatusIntType(0);
                                String absolutePath = bean.getLocalFilePath();
                                Long localId = keyMaps.get(absolutePath);
                                if (localId != null) {
                                    bean.setTransferId(localId);
                                }
                            }
                            // Progress for the album at this offset is posted before the tasks are
                            // handed over, so listeners see the new state before transfers begin.
                            RxBus.getDefault().post(new TransferProgress(1, offset));
                            TransferManager.getInstance().addUploadTasks(t);
                        }
                        // The "upload" notice and transfer refresh are posted even when nothing
                        // was queued, so the list still refreshes after an all-duplicate
                        // selection.
                        RxBus.getDefault().post(new ValueHolder("upload"));
                        RefreshEvent.postTransferRefresh();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Same insert-and-start flow as uploadPhotosToFolder but without duplicate detection, album
     * offset or group name: every photo becomes a new row, remark holds the user id, and a
     * PositionHolder(0) is posted instead of album progress.
     */
    public final void enqueueUploadTasks(List<ObdeRixPhotoBean> list, String deviceId) {
        if (list == null || list.size() == 0) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<List<TransferFileInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TransferFileInfo>> emitter) throws Exception {
                DeviceInfo entity = TransferDao.getDeviceInfo(deviceId, AppSettings.getUserId());
                if (entity == null) {
                    emitter.onComplete();
                    return;
                }
                String tempPath = entity.getFolder();
                String hash = entity.getTitle();
                String userId = AppSettings.getUserId();
                List<TransferFileInfo> resultList = new ArrayList<>();
                long time = System.currentTimeMillis();
                TransferFileInfo transferFileInfo;
                for (int i = 0; i < list.size(); i++) {
                    ObdeRixPhotoBean bean = list.get(i);
                    String absolutePath = bean.getLocalFilePath();
                    long fileSize = bean.getFileSize();
                    String md5 = bean.getMd5();
                    String userType = FileUtils.getFileCategory(bean.getFileName());
                    transferFileInfo = new TransferFileInfo();
                    transferFileInfo.setDeviceId(deviceId);
                    transferFileInfo.setUserId(userId);
                    transferFileInfo.setRemark(userId);
                    transferFileInfo.setLocalPath(md5);
                    transferFileInfo.setServicePath(bean.getFileName());
                    transferFileInfo.setTitle(absolutePath);
                    transferFileInfo.setFileSize(fileSize);
                    transferFileInfo.setStatusMessage("upload");
                    transferFileInfo.setRetryTimes(0);
                    transferFileInfo.setFinished(false);
                    transferFileInfo.setCreateTime(bean.getModifyTime());
                    transferFileInfo.setUserName(userType);
                    transferFileInfo.setChunkSize(bean.getTakenTime());
                    transferFileInfo.setStatus(2);
                    transferFileInfo.setFileExtension("rename");
                    transferFileInfo.setTempPath(tempPath);
                    transferFileInfo.setHash(hash);
                    resultList.add(transferFileInfo);
                }
                LogUtils.d("initUploadFileList 1 time: " + (System.currentTimeMillis() - time));
                if (resultList.size() > 0) {
                    time = System.currentTimeMillis();
                    TransferDao.insertTransfers(resultList);
                    LogUtils.d("initUploadFileList time: " + (System.currentTimeMillis() - time));
                    Iterator<TransferFileInfo> iterator = resultList.iterator();
                    while (iterator.hasNext()) {
                        TransferFileInfo tfi = iterator.next();
                        if (tfi != null) {
                            if (tfi.getFileId() == null) {
                                iterator.remove();
                            }
                        } else {
                            iterator.remove();
                        }
                    }
                }
                emitter.onNext(resultList);
                emitter.onComplete();
            }
        }).compose(RxUtils.schedulersTransformer())
                .subscribe(new DisposableObserver<List<TransferFileInfo>>() {
                    @Override
                    public void onNext(List<TransferFileInfo> t) {
                        if (t != null && t.size() > 0) {
                            Map<String, Long> keyMaps = new HashMap<>();
                            for (TransferFileInfo tfi : t) {
                                keyMaps.put(tfi.getTitle(), tfi.getFileId());
                            }
                            for (ObdeRixPhotoBean bean : list) {
                                bean.setTransferStatusIntType(0);
                                String absolutePath = bean.getLocalFilePath();
                                Long localId = keyMaps.get(absolutePath);
                                if (localId != null) {
                                    bean.setTransferId(localId);
                                }
                            }
                            RxBus.getDefault().post(new PositionHolder(0));
                            TransferManager.getInstance().addUploadTasks(t);
                        }
                        RxBus.getDefault().post(new ValueHolder("upload"));
                        RefreshEvent.postTransferRefresh();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Queues local files chosen through a FileQuery; unlike the photo uploads it reports busy
     * state through transferState and success through transferResult.
     */
    public final void enqueueLocalFileUploads(LocalFileViewModel.FileQuery query, String deviceId) {
        if (query == null || query.getFiles() == null || query.getFiles().size() == 0) {
            return;
        }
        // Busy state is raised before the background work, and the observer lowers it on next,
        // error and complete, so it is cleared even when insertion throws.
        transferState.postValue(0);
        Observable.create(new ObservableOnSubscribe<List<TransferFileInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TransferFileInfo>> emitter) throws Exception {
                DeviceInfo entity = TransferDao.getDeviceInfo(deviceId, AppSettings.getUserId());
                if (entity == null) {
                    emitter.onComplete();
                    return;
                }
                String tempPath = entity.getFolder();
                String hash = entity.getTitle();
                // The query fields are read under other names: keyword is the destination path,
                // sortOrder the destination folder id, rootPath the owner path, targetPath the
                // owner name and isForceRefresh the dormant flag.
                String dstPath = query.getKeyword();
                String dstFid = query.getSortOrder();
                String ownerPath = query.getRootPath();
                String ownerName = query.getTargetPath();
                boolean dormant = query.isForceRefresh();
                Logger.log("initUploadFileList", "--- dstPath: " + dstPath);
                Logger.log("initUploadFileList", "-- dstFid: " + dstFid);
                // A destination folder id of "0" clears the destination path, so the task is
                // stored with a null md5 field and only the folder id in taskId.
                if ("0".equals(dstFid)) {
                    dstPath = null;
                }
                String userId = AppSettings.getUserId();
                List<LocalFileItem> list = query.getFiles();
                List<TransferFileInfo> resultList = new ArrayList<>();
                long time = System.currentTimeMillis();
                TransferFileInfo transferFileInfo;
                for (int i = 0; i < list.size(); i++) {
                    LocalFileItem item = list.get(i);
                    String absolutePath = item.getPath();
                    long fileSize = item.getSize();
                    String md5 = item.getMd5();
                    String userType = FileUtils.getFileCategory(item.getName());
                    transferFileInfo = new TransferFileInfo();
                    transferFileInfo.setDeviceId(deviceId);
                    transferFileInfo.setUserId(userId);
                    // The destination path is stored in the md5 field and the file's own md5 in
                    // localPath.
                    transferFileInfo.setMd5(dstPath);
                    transferFileInfo.setLocalPath(md5);
                    transferFileInfo.setServicePath(item.getName());
                    transferFileInfo.setTitle(absolutePath);
                    transferFileInfo.setTaskId(dstFid);
                    transferFileInfo.setFileSize(fileSize);
                    transferFileInfo.setStatusMessage("upload");
                    transferFileInfo.setRetryTimes(0);
                    transferFileInfo.setFinished(false);
                    transferFileInfo.setCreateTime(item.getModifiedTime());
                    transferFileInfo.setModifiedTime(item.getDateAdded());
                    transferFileInfo.setUserName(userType);
                    // Local-file uploads are stored with status 0, unlike the photo uploads, which
                    // use 2.
                    transferFileInfo.setStatus(0);
                    transferFileInfo.setFileExtension("rename");
                    transferFileInfo.setTempPath(tempPath);
                    transferFileInfo.setHash(hash);
                    transferFileInfo.setGroupName(ownerName);
                    transferFileInfo.setRemark(ownerPath);
                    // In dormant mode, items with a non-empty bucket path record bucket name, path
                    // and id as owner, ownerDevice and checksum and are marked hidden; other items
                    // are stored unchanged.
                    if (dormant &&
                            !TextUtils.isEmpty(item.getBucketPath())) {
                        transferFileInfo.setOwner(item.getBucketName());
                        transferFileInfo.setOwnerDevice(item.getBucketPath());
                        transferFileInfo.setChecksum(item.getBucketId());
                        transferFileInfo.setHidden(true);
                    }
                    resultList.add(transferFileInfo);
                }
                LogUtils.d("initUploadFileList 1 time: " + (System.currentTimeMillis() - time));
                if (resultList.size() > 0) {
                    time = System.currentTimeMillis();
                    TransferDao.insertTransfers(resultList);
                    LogUtils.d("initUploadFileList time: " + (System.currentTimeMillis() - time));
                    Iterator<TransferFileInfo> iterator = resultList.iterator();
                    while (iterator.hasNext()) {
                        TransferFileInfo tfi = iterator.next();
                        if (tfi != null) {
                            if (tfi.getFileId() == null) {
                                iterator.remove();
                            }
                        } else {
                            iterator.remove();
                        }
                    }
                }
                emitter.onNext(resultList);
                emitter.onComplete();
            }
        }).compose(RxUtils.schedulersTransformer()).subscribe(new DisposableObserver<List<TransferFileInfo>>() {
            @Override
            public void onNext(List<TransferFileInfo> t) {
                transferState.postValue(1);
                if (t != null && t.size() > 0) {
                    TransferManager.getInstance().addUploadTasks(t);
                }
                // transferResult 0 is posted after every onNext, even when the emitted list is
                // empty.
                transferResult.postValue(0);
                postUploadEvents();
            }

            private void postUploadEvents() {
                RxBus.getDefault().post(new ValueHolder("upload"));
                // Refresh transfer list
                RefreshEvent.postTransferRefresh();
            }

            @Override
            public void onError(Throwable e) {
                transferState.postValue(1);
            }

            @Override
            public void onComplete() {
                transferState.postValue(1);
            }
        });
    }

    /**
     * Re-queues the download tasks of the given photos that are not already running.
     */
    public void restartDownloadTasks(List<ObdeRixPhotoBean> list) {
        // Works from the transferId each bean already holds; beans whose task is already running,
        // or whose row no longer exists, are left out.
        if (list == null || list.size() == 0) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<List<TransferFileInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TransferFileInfo>> emitter) throws Exception {
                List<TransferFileInfo> resultList = new ArrayList<>();
                long time = System.currentTimeMillis();
                for (int i = 0; i < list.size(); i++) {
                    ObdeRixPhotoBean queryBean = list.get(i);
                    Long localId = queryBean.getTransferId();
                    if(!TransferManager.getInstance().containsDownloadTask(localId)) {
                        TransferFileInfo entity = TransferDao.getTransferById(localId);
                        if (entity != null) {
                            // Only the retry count is reset before the rows are written back;
                            // every other stored field is kept as it was.
                            entity.setRetryTimes(0);
                            resultList.add(entity);
                        }
                    }
                }
                LogUtils.d("updataTransferEntityForList 1 time: " + (System.currentTimeMillis() - time));
                if (resultList.size() > 0) {
                    time = System.currentTimeMillis();
                    TransferDao.updateTransfers(resultList);
                    LogUtils.d("updataTransferEntityForList time: " + (System.currentTimeMillis() - time));
                }
                emitter.onNext(resultList);
                emitter.onComplete();
            }
        }).compose(RxUtils.schedulersTransformer()).subscribe(new DisposableObserver<List<TransferFileInfo>>() {
            @Override
            public void onNext(List<TransferFileInfo> t) {
                if (t != null && t.size() > 0) {
                    // The map holds each file id as both key and value, and is posted in
                    // TransferTask(1, ...) before the tasks are added, so listeners can mark those
                    // rows as restarted.
                    Map<Long, Long> keyMaps = new HashMap<>();
                    for (TransferFileInfo tfi : t) {
                        keyMaps.put(tfi.getFileId(), tfi.getFileId());
                    }
                    RxBus.getDefault().post(new TransferTask(1,keyMaps));
                    TransferManager.getInstance().addDownloadTasks(t);
                    // Unlike the enqueue methods, no event is posted when nothing needed
                    // restarting.
                    RxBus.getDefault().post(new ValueHolder("download"));
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Re-queues the upload tasks of the given photos that are not already running.
     */
    public void restartUploadTasks(List<ObdeRixPhotoBean> list) {
        // Same flow as restartDownloadTasks but checks the upload queue and also requires a
        // selected device, showing the toast otherwise.
        if (list == null || list.size() == 0) {
            return;
        }
        final String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            showLoginRequiredToast();
            return;
        }
        Observable.create(new ObservableOnSubscribe<List<TransferFileInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TransferFileInfo>> emitter) throws Exception {
                List<TransferFileInfo> resultList = new ArrayList<>();
                long time = System.currentTimeMillis();
                for (int i = 0; i < list.size(); i++) {
                    ObdeRixPhotoBean queryBean = list.get(i);
                    Long localId = queryBean.getTransferId();
                    if(!TransferManager.getInstance().containsUploadTask(localId)) {
                        TransferFileInfo entity = TransferDao.getTransferById(localId);
                        if (entity != null) {
                            entity.setRetryTimes(0);
                            resultList.add(entity);
                        }
                    }
                }
                LogUtils.d("updataTransferEntityForList 1 time: " + (System.currentTimeMillis() - time));
                if (resultList.size() > 0) {
                    time = System.currentTimeMillis();
                    TransferDao.updateTransfers(resultList);
                    LogUtils.d("updataTransferEntityForList time: " + (System.currentTimeMillis() - time));
                }
                emitter.onNext(resultList);
                emitter.onComplete();
            }
        }).compose(RxUtils.schedulersTransformer()).subscribe(new DisposableObserver<List<TransferFileInfo>>() {
            @Override
            public void onNext(List<TransferFileInfo> t) {
                if (t != null && t.size() > 0) {
                    Map<Long, Long> keyMaps = new HashMap<>();
                    for (TransferFileInfo tfi : t) {
                        keyMaps.put(tfi.getFileId(), tfi.getFileId());
                    }
                    RxBus.getDefault().post(new TransferTask(1,keyMaps));
                    TransferManager.getInstance().addUploadTasks(t);
                    RxBus.getDefault().post(new ValueHolder("upload"));
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }


    /**
     * Pings the device at the given address and records whether it answered.
     */
    public void pingDevice(final String ip) {
        try {
            String url = "http://" + ip + "/ping";
            new StringBuilder().append("--- ping start ip:").append(ip);
            // A 3000 timeout is passed to HttpHelper; a timeout or connection failure reaches
            // onFailure and is recorded as an unreachable result.
            HttpHelper.enqueueWithTimeout(HttpHelper.buildGetRequest(url), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    CloudSession.getInstance().onPingResult(ip, false);
                }
                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        int code = response.code();
                        new StringBuilder().append("--- ping onResponse code:").append(code);
                        // Only status 200 or 299 counts as reachable; any other code, or an
                        // exception while reading the response, falls through to a false result,
                        // so each response reports exactly one result.
                        if (code == 200 || code == 299) {
                            CloudSession.getInstance().onPingResult(ip, true);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CloudSession.getInstance().onPingResult(ip, false);
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a share link as a file share or an album share, depending on its prefix.
     */
    public void openShareLink(String shareStr, final String pw) {
        // An empty or null string does nothing; otherwise the fixed prefix below decides between a
        // file share and a photo album share.
        if (!TextUtils.isEmpty(shareStr)) {
            if (shareStr.startsWith("\u3010\u4e91\u5b58\u5b9d\u3011\u5206\u4eab\u6587\u4ef6")) {
                openFileShare(shareStr, pw);
            } else {
                openPhotoShare(shareStr, pw);
            }
        }
    }

    /**
     * Sends the share string under "str" and the pw only when it is non-empty, so an empty pw is
     * never sent as a blank field.
     */
    public void openPhotoShare(final String shareStr, final String pw) {
        Map<String, Object> map = new HashMap<>();
        map.put("str", shareStr);
        if (!TextUtils.isEmpty(pw)) {
            map.put("pw", pw);
        }
        ShareApi.getInstance().accessShareByClipboardAlbums(map)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>>() {
                    @Override
                    public void _onError(int code, String errorMessage) {
                        // Code 2031 is routed to passwordRequired instead of a toast; every other
                        // error code is shown through ErrorMessages.
                        if (code == 2031) {
                            passwordRequired.setValue(shareStr);
                        } else {
                            ToastUtils.show(ErrorMessages.getErrorMessage(code, errorMessage));
                        }
                    }

                    @Override
                    public void onResult(Object result) {
                        if (result instanceof HiShareRespBean) {
                            shareResult.setValue("ok");
                            try {
                                HiShareRespBean respBean = ((HiShareRespBean<List<HiPhotoAlbumListBean>>) result);
                                // The posted AlbumShareStatus carries the response with the values
                                // 2 and false; a failure while building it is only printed, after
                                // shareResult has already been set to "ok".
                                RxBus.getDefault().post(new AlbumShareStatus(respBean, 2, false));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    public void openFileShare(final String shareStr, String pw) {
        Map<String, Object> map = new HashMap<>();
        map.put("str", shareStr);
        if (!TextUtils.isEmpty(pw)) {
            map.put("pw", pw);
        }
        ShareApi.getInstance().accessShareByClipboard(map)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>>() {
                    @Override
                    public void _onError(int code, String errorMessage) {
                        if (code == 2031) {
                            passwordRequired.setValue(shareStr);
                        } else {
                            ToastUtils.show(ErrorMessages.getErrorMessage(code, errorMessage));
                        }
                    }

                    @Override
                    public void onResult(Object result) {
                        if (result instanceof HiShareRespBean) {
                            shareResult.setValue("ok");
                            HiShareRespBean<List<FileInfoBean>> respBean = (HiShareRespBean<List<FileInfoBean>>) result;
                            // Album shares go out as AlbumShareStatus and file shares as
                            // FileShareStatus, so the two listeners receive different payload
                            // types.
                            RxBus.getDefault().post(new FileShareStatus(respBean, 2));
                        }
                    }
                });
    }

    /**
     * Queries the phone WAN IP and the device info, then reports the IPs.
     */
    public void refreshDeviceInfo() {
        // Without a selected device no requests are made and no IPs are reported.
        String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        fetchDeviceAndPhoneIp(
                DeviceRepository.getInstance().getIp()
                        .onErrorReturn(new Function<Throwable, RetrofitResponse<ApiDataRespBean>>() {
                            @Override
                            public RetrofitResponse<ApiDataRespBean> apply(Throwable throwable) throws Exception {
                                RetrofitResponse<ApiDataRespBean> rs = new RetrofitResponse<>();
                                rs.setStatus(-9999);
                                rs.setMessage("200:ok");
                                return rs;
                            }
                        }),
                DeviceRepository.getInstance().queryDeviceInfo(deviceId)
                        .onErrorReturn(new Function<Throwable, RetrofitResponse<QuerydeviceInfoRespBean>>() {
                            @Override
                            public RetrofitResponse<QuerydeviceInfoRespBean> apply(Throwable throwable) throws Exception {
                                RetrofitResponse<QuerydeviceInfoRespBean> rs = new RetrofitResponse<>();
                                rs.setStatus(-9999);
                                rs.setMessage("200:ok");
                                return rs;
                            }
                        }),
                deviceId
        );
    }

    /**
     * Apply photo info items to existing transfer tasks (by md5).
     */
    public final void applyPhotoInfo(List<HiFiPhotoInfoBean> list, String deviceId) {
        // Fills in names and sizes for photo download rows that were created without a file name,
        // matching them by md5.
        if (list == null || list.size() == 0) {
            return;
        }
        // If two infos share an md5, the later one in the list wins.
        Map<String, HiFiPhotoInfoBean> infoMap = new HashMap<>();
        for (HiFiPhotoInfoBean bean : list) {
            infoMap.put(bean.getMd5(), bean);
        }
        List<TransferFileInfo> infoList = TransferDao.getPhotoDownloadsWithoutFileName(AppSettings.getUserId(), deviceId);
        if (infoList != null && infoList.size() > 0) {
            boolean save = false;
            for (TransferFileInfo entity : infoList) {
                // Download rows store the photo md5 in localPath, which is why that field is the
                // lookup key here.
                HiFiPhotoInfoBean infoBean = infoMap.get(entity.getLocalPath());
                if (infoBean != null) {
                    // Only rows still lacking a servicePath are changed, so a second call with the
                    // same infos does not append the name twice. Example: title "…/JaldeTra/" with
                    // name "a.jpg" becomes "…/JaldeTra/a.jpg" and size takes the info's size.
                    if (TextUtils.isEmpty(entity.getServicePath())) {
                        entity.setServicePath(infoBean.getName());
                        entity.setFileSize(infoBean.getSize());
                        entity.setTitle(entity.getTitle() + infoBean.getName());
                        save = true;
                    }
                }
            }
            // The whole fetched list is written back only when at least one row changed.
            if (save) {
                TransferDao.updateTransfers(infoList);
            }
        }
    }

    /**
     * Upload photos: obtain current device id then enqueue upload tasks.
     */
    public void uploadPhotos(List<ObdeRixPhotoBean> list) {
        // Entry point for photo uploads with no album; the device check lives here because
        // enqueueUploadTasks takes the id as a parameter.
        final String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            showLoginRequiredToast();
            return;
        }
        enqueueUploadTasks(list, deviceId);
    }

    /**
     * Upload local files: obtain current device id then enqueue upload tasks for the given query.
     */
    public void uploadLocalFiles(LocalFileViewModel.FileQuery query) {
        // Entry point for local-file uploads; the device id is checked here because
        // enqueueLocalFileUploads does not check it.
        final String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            showLoginRequiredToast();
            return;
        }
        enqueueLocalFileUploads(query, deviceId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void enqueueFileDownloads(WeakReference<MainViewModel> wr, List<FileInfoBean> list, String ownerId, String ownerName, String deviceId) {
        // If the view model has been collected, busy state is cleared and nothing is queued.
        MainViewModel vm = wr.get();
        if (vm == null) {
            transferState.postValue(1);
            return;
        }
        Observable.create(new ObservableOnSubscribe<List<TransferFileInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TransferFileInfo>> emitter) throws Exception {
                DeviceInfo entity = TransferDao.getDeviceInfo(deviceId, AppSettings.getUserId());
                if (entity == null) {
                    emitter.onComplete();
                    return;
                }
                String tempPath = entity.getFolder();
                String hash = entity.getTitle();
                List<TransferFileInfo> resultList = new ArrayList<>();
                String appFilePath;
                String groupId;
                String absPath;

                // The app name from resources names the folder under the photo directory; an empty
                // value falls back to "JaldeTra".
                String folderName = ResourceUtils.getString2(com.obderix.jaldetra.R.string.app_name);
                if (TextUtils.isEmpty(folderName)) {
                    folderName = "JaldeTra";
                }
                appFilePath = FileRepository.getPhotoDir() + folderName + File.separator;
                String docRoot = FileRepository.getDocDir();
                for (int i = 0; i < list.size(); i++) {
                    FileInfoBean bean = list.get(i);
                    String baseDir;
                    // Target path choice: with no relative path, media types 1 and 2 go to the
                    // app's photo folder and others to the document root; with a relative path the
                    // file goes under the document root. Example with document root "/d/":
                    // relative path "a" and name "b.txt" give "/d/a/b.txt".
                    if (TextUtils.isEmpty(bean.getRelativePath())) {
                        int type = bean.getMediaType();
                        if (type == 2 || type == 1) {
                            baseDir = appFilePath;
                            absPath = (appFilePath + bean.getName());
                        } else {
                            baseDir = docRoot;
                            absPath = (docRoot + bean.getName());
                        }
                    } else {
                        baseDir = docRoot;
                        absPath = (docRoot + bean.getRelativePath() + File.separator + bean.getName());
                    }
                    // Entries whose resolved target lies outside the chosen base folder are
                    // skipped. Example: relative path "../x" under "/d/" resolves outside "/d/"
                    // and is skipped. An IOException from path resolution ends the stream through
                    // onError, which still clears busy state.
                    if (!isInsideFolder(baseDir, absPath)) {
                        continue;
                    }
                    groupId = bean.getPath();
                    TransferFileInfo transferFileInfo = new TransferFileInfo();
                    transferFileInfo.setDeviceId(deviceId);
                    transferFileInfo.setUserId(ownerId);
                    transferFileInfo.setLocalPath(bean.getMd5());
                    transferFileInfo.setServicePath(bean.getName());
                    transferFileInfo.setTitle(absPath);
                    // The remote path is stored in the md5 field and the remote md5 in localPath,
                    // while fid fills taskId, remoteFolder and url.
                    transferFileInfo.setMd5(groupId);
                    transferFileInfo.setTaskId(bean.getFid());
                    transferFileInfo.setFileSize(bean.getSize());
                    transferFileInfo.setRemoteFolder(bean.getFid());
                    transferFileInfo.setStatusMessage("download");
                    transferFileInfo.setRetryTimes(0);
                    transferFileInfo.setRemark(bean.getOwner());
                    transferFileInfo.setUrl(bean.getFid());
                    transferFileInfo.setTempPath(tempPath);
                    transferFileInfo.setHash(hash);
                    transferFileInfo.setGroupName(ownerName);
                    resultList.add(transferFileInfo);
                }
                if (resultList.size() > 0) {
                    TransferDao.insertTransfers(resultList);
                    Iterator<TransferFileInfo> iterator = resultList.iterator();
                    while (iterator.hasNext()) {
                        TransferFileInfo item = iterator.next();
                        if (item != null) {
                            if (item.getFileId() == null) {
                                iterator.remove();
                            }
                        } else {
                            iterator.remove();
                        }
                    }
                }
                emitter.onNext(resultList);
                emitter.onComplete();
            }
        }).compose(RxUtils.schedulersTransformer()).subscribe(new DisposableObserver<List<TransferFileInfo>>() {
            @Override
            public void onNext(List<TransferFileInfo> t) {
                transferState.postValue(1);
                if (t != null && t.size() > 0) {
                    TransferManager.getInstance().addDownloadTasks(t);
                    // transferResult 1 and the refresh events are posted only when at least one
                    // task was queued; busy state is cleared either way.
                    transferResult.postValue(1);
                    RxBus.getDefault().post(new ValueHolder("download"));
                    // Refresh transfer list
                    RefreshEvent.postTransferRefresh();
                }
            }

            @Override
            public void onError(Throwable e) {
                transferState.postValue(1);
            }

            @Override
            public void onComplete() {
                transferState.postValue(1);
            }
        });
    }

    /**
     * Download file list: prepare download tasks and start.
     */
    public void downloadFiles(List<FileInfoBean> list, Context context, String ownerName) {
        // An empty selection returns before busy state is raised, so transferState is not left at
        // 0.
        if (list == null || list.size() == 0) {
            return;
        }
        String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        transferState.postValue(0);
        String userId = AppSettings.getUserId();
        // The weak reference lets enqueueFileDownloads detect a collected view model before doing
        // any work.
        enqueueFileDownloads(new WeakReference<>(this), list, userId, ownerName, deviceId);
    }

    /**
     * Download photos: prepare download tasks (Album)
     */
    public void downloadPhotos(List<ObdeRixPhotoBean> list, String albumName, String owner, String ownerPath, long groupId) {
        final String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        Observable.create(new ObservableOnSubscribe<List<TransferFileInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TransferFileInfo>> emitter) throws Exception {
                DeviceInfo entity = TransferDao.getDeviceInfo(deviceId, AppSettings.getUserId());
                if (entity == null) {
                    emitter.onComplete();
                    return;
                }
                String tempPath = entity.getFolder();
                String hash = entity.getTitle();
                List<TransferFileInfo> resultList = new ArrayList<>();
                // An empty album name falls back to a "JaldeTra" folder; the title stores only
                // this folder, and applyPhotoInfo appends the file name once it is known.
                String folder = TextUtils.isEmpty(albumName) ? "JaldeTra" + File.separator : albumName + File.separator;
                String albumPath = FileRepository.getPhotoDir() + folder;
                String userId = AppSettings.getUserId();
                List<String> md5List = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ObdeRixPhotoBean bean = list.get(i);
                    TransferFileInfo transferFileInfo = new TransferFileInfo();
                    transferFileInfo.setDeviceId(deviceId);
                    transferFileInfo.setUserId(userId);
                    transferFileInfo.setLocalPath(bean.getMd5());
                    transferFileInfo.setTitle(albumPath);
                    // For photos flagged as both, the local file path is kept in the md5 field,
                    // and onNext uses it to match the row back to its bean.
                    if (bean.isBothPhoto()) {
                        transferFileInfo.setMd5(bean.getLocalFilePath());
                    }
                    transferFileInfo.setFileSize(bean.getFileSize());
                    transferFileInfo.setStatusMessage("download");
                    transferFileInfo.setRetryTimes(0);
                    transferFileInfo.setDeleted(true);
                    transferFileInfo.setEncrypted(true);
                    transferFileInfo.setUserName(bean.isVideoFile() ? "VIDEO" : "PIC");
                    transferFileInfo.setTempPath(tempPath);
                    transferFileInfo.setHash(hash);
                    transferFileInfo.setRemark(owner);
                    transferFileInfo.setGroupName(ownerPath);
                    transferFileInfo.setOffset(groupId);
                    resultList.add(transferFileInfo);
                    md5List.add(bean.getMd5());
                }
                if (resultList.size() > 0) {
                    TransferDao.insertTransfers(resultList);
                    Iterator<TransferFileInfo> iterator = resultList.iterator();
                    while (iterator.hasNext()) {
                        TransferFileInfo item = iterator.next();
                        if (item != null) {
                            if (item.getFileId() == null) {
                                iterator.remove();
                            }
                        } else {
                            iterator.remove();
                        }
                    }
                }
                // The photo-info lookup is started from the background work after insertion, so
                // rows exist for applyPhotoInfo to fill when the response arrives.
                if (md5List.size() > 0) {
                    fetchPhotoInfoByMd5(md5List, deviceId);
                }
                emitter.onNext(resultList);
                emitter.onComplete();
            }
        }).compose(RxUtils.schedulersTransformer()).subscribe(new DisposableObserver<List<TransferFileInfo>>() {
            @Override
            public void onNext(List<TransferFileInfo> t) {
                if (t != null && t.size() > 0) {
                    Map<String, Long> keyMaps = new HashMap<>();
                    for (TransferFileInfo tfi : t) {
                        // The key joins the stored md5 with the value saved through setMd5, and
                        // the bean side joins its md5 with its local path, so a bean gets its new
                        // transfer id when the two strings are equal.
                        keyMaps.put(tfi.getLocalPath() + tfi.getMd5(), tfi.getFileId());
                    }
                    for (ObdeRixPhotoBean bean : list) {
                        bean.setTransferStatusIntType(0);
                        Long localId = keyMaps.get(bean.getMd5() + bean.getLocalFilePath());
                        if (localId != null) {
                            bean.setTransferId(localId);
                        }
                    }
                    RxBus.getDefault().post(new PositionHolder(0));
                    TransferManager.getInstance().addDownloadTasks(t);
                }
                RxBus.getDefault().post(new ValueHolder("download"));
                RefreshEvent.postTransferRefresh();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Download photos given explicit owner info.
     */
    public void downloadPhotosWithOwner(List<ObdeRixPhotoBean> list, String albumName, String tempPath, String hash, String deviceId, String remark, String owner, String ownerName, long offset) {
        // Same row building as downloadPhotos but without a device lookup: tempPath and hash come
        // from the caller, and only the task start and transfer refresh follow.
        Observable.create(new ObservableOnSubscribe<List<TransferFileInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TransferFileInfo>> emitter) throws Exception {
                List<TransferFileInfo> resultList = new ArrayList<>();
                String folder = TextUtils.isEmpty(albumName) ? "JaldeTra" + File.separator : albumName + File.separator;
                String albumPath = FileRepository.getPhotoDir() + folder;
                String userId = AppSettings.getUserId();
                List<String> md5List = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ObdeRixPhotoBean bean = list.get(i);
                    TransferFileInfo transferFileInfo = new TransferFileInfo();
                    transferFileInfo.setDeviceId(deviceId);
                    transferFileInfo.setUserId(userId);
                    transferFileInfo.setLocalPath(bean.getMd5());
                    transferFileInfo.setTitle(albumPath);
                    transferFileInfo.setFileSize(bean.getFileSize());
                    transferFileInfo.setStatusMessage("download");
                    transferFileInfo.setRetryTimes(0);
                    transferFileInfo.setDeleted(true);
                    transferFileInfo.setEncrypted(true);
                    transferFileInfo.setUserName(bean.isVideoFile() ? "VIDEO" : "PIC");
                    transferFileInfo.setTempPath(tempPath);
                    transferFileInfo.setHash(hash);
                    transferFileInfo.setEncrypted(true);
                    transferFileInfo.setRemark(owner);
                    transferFileInfo.setGroupName(ownerName);
                    transferFileInfo.setOffset(offset);
                    resultList.add(transferFileInfo);
                    md5List.add(bean.getMd5());
                }
                if (resultList.size() > 0) {
                    TransferDao.insertTransfers(resultList);
                    Iterator<TransferFileInfo> iterator = resultList.iterator();
                    while (iterator.hasNext()) {
                        TransferFileInfo item = iterator.next();
                        if (item != null) {
                            if (item.getFileId() == null) {
                                iterator.remove();
                            }
                        } else {
                            iterator.remove();
                        }
                    }
                }
                if (md5List.size() > 0) {
                    fetchPhotoInfoByMd5(md5List, deviceId);
                }
                emitter.onNext(resultList);
                emitter.onComplete();
            }
        }).compose(RxUtils.schedulersTransformer()).subscribe(new DisposableObserver<List<TransferFileInfo>>() {
            @Override
            public void onNext(List<TransferFileInfo> t) {
                if (t != null && t.size() > 0) {
                    TransferManager.getInstance().addDownloadTasks(t);
                }
                RefreshEvent.postTransferRefresh();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Download file list: prepare and start download (Files)
     */
    public void downloadFileInfoList(List<FileInfoBean> list, String ownerId, String deviceId, String dstPath, String tempPath, String hash, String ownerName) {
        // Busy state is raised here, but this observer's error and complete handlers do not lower
        // it; only onNext posts 1.
        transferState.postValue(0);
        Observable.create(new ObservableOnSubscribe<List<TransferFileInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TransferFileInfo>> emitter) throws Exception {
                List<TransferFileInfo> resultList = new ArrayList<>();
                String appFilePath;
                String groupId;
                String absPath;

                // Uses the same folder selection and base-folder check as enqueueFileDownloads,
                // with tempPath and hash supplied by the caller and each row marked encrypted.
                String folderName = ResourceUtils.getString2(com.obderix.jaldetra.R.string.app_name);
                if (TextUtils.isEmpty(folderName)) {
                    folderName = "JaldeTra";
                }
                appFilePath = FileRepository.getPhotoDir() + folderName + File.separator;
                String docRoot = FileRepository.getDocDir();
                for (int i = 0; i < list.size(); i++) {
                    FileInfoBean bean = list.get(i);
                    String baseDir;
                    if (TextUtils.isEmpty(bean.getRelativePath())) {
                        int type = bean.getMediaType();
                        if (type == 2 || type == 1) {
                            baseDir = appFilePath;
                            absPath = (appFilePath + bean.getName());
                        } else {
                            baseDir = docRoot;
                            absPath = (docRoot + bean.getName());
                        }
                    } else {
                        baseDir = docRoot;
                        absPath = (docRoot + bean.getRelativePath() + File.separator + bean.getName());
                    }
                    if (!isInsideFolder(baseDir, absPath)) {
                        continue;
                    }
                    groupId = bean.getPath();
                    TransferFileInfo transferFileInfo = new TransferFileInfo();
                    transferFileInfo.setDeviceId(deviceId);
                    transferFileInfo.setUserId(ownerId);
                    transferFileInfo.setLocalPath(bean.getMd5());
                    transferFileInfo.setServicePath(bean.getName());
                    transferFileInfo.setTitle(absPath);
                    transferFileInfo.setMd5(groupId);
                    transferFileInfo.setTaskId(bean.getFid());
                    transferFileInfo.setFileSize(bean.getSize());
                    transferFileInfo.setRemoteFolder(bean.getFid());
                    transferFileInfo.setStatusMessage("download");
                    transferFileInfo.setRetryTimes(0);
                    transferFileInfo.setRemark(bean.getOwner());
                    transferFileInfo.setUrl(bean.getFid());
                    transferFileInfo.setTempPath(tempPath);
                    transferFileInfo.setHash(hash);
                    transferFileInfo.setEncrypted(true);
                    transferFileInfo.setGroupName(ownerName);
                    resultList.add(transferFileInfo);
                }
                if (resultList.size() > 0) {
                    TransferDao.insertTransfers(resultList);
                    Iterator<TransferFileInfo> iterator = resultList.iterator();
                    while (iterator.hasNext()) {
                        TransferFileInfo item = iterator.next();
                        if (item != null) {
                            if (item.getFileId() == null) {
                                iterator.remove();
                            }
                        } else {
                            iterator.remove();
                        }
                    }
                }
                emitter.onNext(resultList);
                emitter.onComplete();
            }
        }).compose(RxUtils.schedulersTransformer()).subscribe(new DisposableObserver<List<TransferFileInfo>>() {
            @Override
            public void onNext(List<TransferFileInfo> t) {
                transferState.postValue(1);
                if (t != null && t.size() > 0) {
                    TransferManager.getInstance().addDownloadTasks(t);
                    transferResult.postValue(1);
                    RxBus.getDefault().post(new ValueHolder("download"));
                    // Refresh transfer list
                    RefreshEvent.postTransferRefresh();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Uploads the local files queued in ConfigManager and clears the queue.
     */
    public void uploadPendingFiles(long offset, String owner, String ownerName) {
        final String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();

        if (TextUtils.isEmpty(deviceId)) {
            showLoginRequiredToast();
            return;
        }

        List<LocalFileItem> pendingFiles = new ArrayList<>();
        // The pending items are copied and the ConfigManager list is cleared at once, before the
        // empty check, so each pending list is consumed by one call only.
        if( ConfigManager.getInstance().getLocalFileItems() != null ) {
            pendingFiles.addAll(ConfigManager.getInstance().getLocalFileItems());
        }
        ConfigManager.getInstance().setLocalFileItems(null);
        if (pendingFiles.size() == 0) {
            return;
        }


        final List<LocalFileItem> list = pendingFiles;

        Observable.create(new ObservableOnSubscribe<List<TransferFileInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TransferFileInfo>> emitter) throws Exception {
                DeviceInfo entity = TransferDao.getDeviceInfo(deviceId, AppSettings.getUserId());
                if (entity == null) {
                    emitter.onComplete();
                    return;
                }
                String tempPath = entity.getFolder();
                String hash = entity.getTitle();

                String userId = AppSettings.getUserId();
                List<TransferFileInfo> resultList = new ArrayList<>();
                long time = System.currentTimeMillis();

                TransferFileInfo transferFileInfo;
                for (LocalFileItem item : list) {
                    String absolutePath = item.getPath();
                    long fileSize = item.getSize();
                    String userType = FileUtils.getFileCategory(item.getName());
                    transferFileInfo = new TransferFileInfo();
                    transferFileInfo.setDeviceId(deviceId);
                    transferFileInfo.setUserId(userId);
                    transferFileInfo.setRemark(owner);
                    transferFileInfo.setServicePath(item.getName());
                    transferFileInfo.setTitle(absolutePath);
                    transferFileInfo.setFileSize(fileSize);
                    transferFileInfo.setStatusMessage("upload");
                    transferFileInfo.setRetryTimes(0);
                    transferFileInfo.setFinished(false);
                    transferFileInfo.setCreateTime(item.getModifiedTime());
                    transferFileInfo.setUserName(userType);
                    // Unlike the photo uploads, no md5 is stored in localPath, since local items
                    // are used here without one.
                    transferFileInfo.setChunkSize(item.getTakenTime());
                    transferFileInfo.setStatus(2);
                    transferFileInfo.setFileExtension("rename");
                    transferFileInfo.setOffset(offset);
                    transferFileInfo.setTempPath(tempPath);
                    transferFileInfo.setHash(hash);
                    transferFileInfo.setGroupName(ownerName);
                    resultList.add(transferFileInfo);
                }
                LogUtils.d("initUploadFileList 1 time: " + (System.currentTimeMillis() - time));
                if (resultList.size() > 0) {
                    time = System.currentTimeMillis();
                    TransferDao.insertTransfers(resultList);
                    LogUtils.d("initUploadFileList time: " + (System.currentTimeMillis() - time));
                    Iterator<TransferFileInfo> iterator = resultList.iterator();
                    while (iterator.hasNext()) {
                        TransferFileInfo tfi = iterator.next();
                        if (tfi != null) {
                            if (tfi.getFileId() == null) {
                                iterator.remove();
                            }
                        } else {
                            iterator.remove();
                        }
                    }
                }

                emitter.onNext(resultList);
                emitter.onComplete();
            }
        }).compose(RxUtils.schedulersTransformer())
                .subscribe(new DisposableObserver<List<TransferFileInfo>>() {
                    @Override
                    public void onNext(List<TransferFileInfo> t) {
                        if (t != null && t.size() > 0) {
                            Map<String, Long> keyMaps = new HashMap<>();
                            for (TransferFileInfo tfi : t) {
                                keyMaps.put(tfi.getTitle(), tfi.getFileId());
                            }
                            // Album progress, task start and a toast follow only when at least one
                            // row was stored; the upload notice and refresh are posted regardless.
                            RxBus.getDefault().post(new TransferProgress(1, offset));
                            TransferManager.getInstance().addUploadTasks(t);
                            ToastUtils.show(R.string.upload_file_addtask_tips);
                        }
                        RxBus.getDefault().post(new ValueHolder("upload"));
                        RefreshEvent.postTransferRefresh();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    public void resetState() {

    }

    /**
     * Plain event holder whose fields default to empty strings; toString prints every field in a
     * fixed order.
     */
    public static class FileTransEvent{
        public String action = "";
        public String did = "";
        public String tid = "";
        public String path = "";
        public String fileid = "";


        @Override
        public String toString() {
            return "FileTransEvent{" +
                    "action='" + action + '\'' +
                    ", did='" + did + '\'' +
                    ", tid='" + tid + '\'' +
                    ", path='" + path + '\'' +
                    ", fileid='" + fileid + '\'' +
                    '}';
        }
    }


    /**
     * Combine device detail and phone IP data, then report the IPs.
     */
    public final void fetchDeviceAndPhoneIp(Observable<RetrofitResponse<ApiDataRespBean>> phoneObservable,
                                       Observable<RetrofitResponse<QuerydeviceInfoRespBean>> deviceObservable,
                                       String deviceId) {
        // zip pairs the first response of each source and buildIpMap runs on the pair. In RxJava 2
        // a null result from the zipper, as when both sides failed, ends the stream through the
        // error consumer instead of reaching reportIpInfo.
        Observable.zip(
                        phoneObservable,
                        deviceObservable,
                        (phoneRs, deviceRs) -> buildIpMap(deviceId, phoneRs, deviceRs)
                ).compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(ipMap -> reportIpInfo(ipMap), throwable -> handleReportError(throwable));
    }

    /**
     * Query photo info by md5 list.
     */
    public void fetchPhotoInfoByMd5(List<String> md5List, final String deviceId) {
        if (md5List == null || md5List.size() == 0) {
            return;
        }
        // The request sends the md5 list under "md5s" with type 1; an empty or null list sends no
        // request.
        Map<String, Object> map = new HashMap<>();
        map.put("md5s", md5List);
        map.put("type", 1);
        PhotoApi.getInstance().listPhotos(deviceId, map)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<List<HiFiPhotoInfoBean>>>() {
                    @Override
                    public void _onError(int code, String errorMessage) {

                    }

                    @Override
                    public void onResult(Object result) {
                        // Errors are ignored and a failed cast is only printed, so a failed lookup
                        // leaves the download rows without names.
                        if (result != null) {
                            try {
                                List<HiFiPhotoInfoBean> list = (List<HiFiPhotoInfoBean>) result;
                                if (list.size() > 0) {
                                    // The infos go first to the running tasks, then out on RxBus,
                                    // then into stored rows through applyPhotoInfo, which writes
                                    // to the database from this callback.
                                    TransferManager.getInstance().fillPhotoInfo(list);
                                    RxBus.getDefault().post(new PhotoInfoList(list));
                                    forwardPhotoInfo(MainViewModel.this, list, deviceId);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the device's connection info and stores it with the device.
     */
    public void syncDeviceInfo(String deviceId) {
        DeviceRepository.getInstance().getSyInfo(deviceId)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<SyInfoRespBean>>() {
                    @Override
                    public void _onError(int code, String errorMessage) {
                        syncResult.setValue("fail");
                    }

                    @Override
                    public void onResult(Object result) {
                        if (result instanceof SyInfoRespBean) {
                            SyInfoRespBean respBean = (SyInfoRespBean) result;
                            String did = respBean.getDid();
                            // A response is accepted only with a non-empty did and a stored record
                            // for this device; the did becomes the folder and the init string the
                            // title, which later serve as tempPath and hash.
                            if (!TextUtils.isEmpty(did)) {
                                DeviceInfo deviceInfo = TransferDao.getDeviceInfo(deviceId, AppSettings.getUserId());
                                if (deviceInfo != null) {
                                    deviceInfo.setTitle(respBean.getInitString());
                                    deviceInfo.setFolder(did);
                                    TransferDao.saveDeviceInfo(deviceInfo, AppSettings.getUserId());
                                    syncResult.setValue("ok");
                                    return;
                                }
                            }
                        }
                        // Any other result shape, empty did or unknown device posts "fail" without
                        // changing stored data.
                        syncResult.setValue("fail");
                    }
                });
    }

    public static void handleReportError(Object err) throws Exception {
    }

    /**
     * Both paths are resolved with getCanonicalPath, so "..", "." and symlinks are resolved before
     * comparing; a null base resolves against the process's working directory.
     */
    private static boolean isInsideFolder(String base, String path) throws IOException {
        String basePath = new File(base == null ? "" : base).getCanonicalPath();
        // A separator is appended to the base so that "/d" does not match "/dx/file"; as a result
        // the base folder itself does not count as inside.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return new File(path).getCanonicalPath().startsWith(prefix);
    }

    /**
     * Download file list with no group name.
     */
    public void downloadFiles(List<FileInfoBean> list, Context context) {
        // Passes a null owner name, so the rows are stored without a group name.
        downloadFiles(list, context, null);
    }

    /**
     * Downloads a file again, even when a downloaded copy exists.
     */
    public void reDownLoadFile(FileInfoBean fileInfoBean, androidx.fragment.app.FragmentActivity activity) {
        // Builds a one-item list and goes through the normal download path, so a new row is
        // inserted even when an older one exists for the same file.
        if (fileInfoBean == null) {
            return;
        }
        List<FileInfoBean> list = new ArrayList<>();
        list.add(fileInfoBean);
        downloadFiles(list, activity);
    }

}
