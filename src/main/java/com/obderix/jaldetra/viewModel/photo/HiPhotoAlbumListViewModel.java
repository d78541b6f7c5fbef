/*
 * Drives the photo album list screen. It builds request maps for album listing, creation, rename,
 * deletion, sharing, save-to and permission calls, and sends them through PhotoApi, ShareApi or
 * FileRepository. Each outcome is reported as a toast, an RxBus event or a value on one of the
 * SingleLiveEvent fields in uiEvents. List loads can run as CancellableTask handles on two lazily
 * created single-thread executors, one for the main list and one for child albums, and a fresh
 * load cancels whatever is still pending on its executor. The paged loaders share pageIndex,
 * pageSize and retryCount, while child-album paging keeps its own groupPageIndex and queues
 * further pages until the server's total is covered. Albums with an active save-to task are
 * fetched again one second after each response through refreshAlbumInfoDelayed and loadAlbumInfo,
 * and each waiting timer is kept in refreshDisposables by album id.
 */
package com.obderix.jaldetra.viewModel.photo;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.account.AppSettings;
import app.account.ErrorMessages;

import jaldetra.api.DeviceRepository;
import jaldetra.api.FileRepository;
import jaldetra.api.PhotoApi;
import jaldetra.api.ShareApi;

import me.goldze.mvvmhabit.bus.RxBus;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.EnjoyBean;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.bean.SavetoBean;
import com.obderix.jaldetra.bean.ShareBean;
import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.photo.HiPhotoAlbumListRespBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareListRespBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareReqBody;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.model.retrofit.share.ShareAlbumRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import app.db.TransferDao;

import app.token.TokenStore;

import app.dialog.MemberSelectDialog;

import app.cloud.model.TransferFileInfo;

import app.model.AlbumChoice;
import app.model.AlbumTask;
import app.model.AlbumToggle;
import app.model.IndexHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import me.goldze.mvvmhabit.base.BaseViewModel;

import app.share.ShareHelper;

import app.filetask.AsyncTaskApi;

import app.token.DeviceToken;

import app.util.AppInfoUtils;
import app.storage.Logger;
import app.util.ResourceUtils;

/** 相册列表 ViewModel：聚合列表加载、分享、转存等请求与后台任务调度。 */
public class HiPhotoAlbumListViewModel extends BaseViewModel {

    /** 受控的可取消任务基类，通过 {@code cancelled} 标志位协作取消。 */
    public abstract class CancellableTask implements Runnable {
        /**
         * Read by run before doWork; once set, a task that has not started yet skips doWork
         * entirely.
         */
        public boolean cancelled = false;

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            if (!cancelled) {
                // doWork is reached only when the flag is false, so the argument passed here is
                // always false. An implementation that must notice a cancel requested mid-run has
                // to read the cancelled field or check thread interruption, which
                // future.cancel(true) triggers.
                doWork(cancelled);
            }
        }

        public abstract void doWork(boolean cancelled);
    }

    /** 任务句柄（任务与其 Future）。 */
    public class TaskHandle {
        /**
         * Pairs the runnable with the Future the executor returned, so the cancel methods can both
         * set the flag and cancel the Future. The Future must be non-null, because the cancel
         * methods call isDone on it without a check.
         */
        public CancellableTask task;
        public Future<Boolean> future;

        public TaskHandle(CancellableTask task, Future<Boolean> future) {
            this.task = task;
            this.future = future;
        }

        public Future<Boolean> getFuture() {
            return future;
        }

        public CancellableTask getTask() {
            return task;
        }
    }

    /** 相册分页结果封装（条目、是否加载更多、是否末页）。 */
    public static class AlbumListResult {
        public List<HiPhotoAlbumListBean> items;
        public boolean loadMore;
        /**
         * The loaders compute this as pageIndex * pageSize >= totalCount after pageIndex has been
         * advanced. For example, the second page of 1500 items gives 2 * 1000 >= 1500, which is
         * true.
         */
        public boolean lastPage;
        /**
         * Every result built in this class passes true here, and no getter reads it back.
         */
        public boolean fromServer;

        public AlbumListResult() {
        }

        public AlbumListResult(List<HiPhotoAlbumListBean> items, boolean loadMore, boolean lastPage, boolean fromServer) {
            this.items = items;
            this.loadMore = loadMore;
            this.lastPage = lastPage;
            this.fromServer = fromServer;
        }

        public List<HiPhotoAlbumListBean> getItems() {
            return items;
        }

        public boolean isLoadMore() {
            return loadMore;
        }

        public boolean isLastPage() {
            return lastPage;
        }
    }

    /**
     * Pending one-second refresh timers keyed by album id. An entry is removed when its timer
     * fires, and disposeRefreshTasks disposes and removes whatever is still waiting. Scheduling
     * the same album again replaces the stored Disposable with the newer one.
     */
    public ConcurrentHashMap<Long, Disposable> refreshDisposables = new ConcurrentHashMap<>();
    public LiveDataHolder uiEvents = new LiveDataHolder();
    /**
     * Created on first use by the four album submit methods and shared by them, so their tasks run
     * one at a time in submission order.
     */
    public ExecutorService albumExecutor = null;
    /**
     * Handles of tasks submitted to albumExecutor. The list is cleared after cancelling when a
     * fresh load starts. It is also emptied, without cancelling, whenever a non-invalidated
     * response reaches loadAlbumPage, loadAlbumPageSecondary or loadAlbumsFromServer.
     */
    public List<TaskHandle> pendingTasks = new ArrayList<>();
    /**
     * Zero-based page cursor shared by loadAlbumPage, loadAlbumPageSecondary and
     * loadAlbumsFromServer. It is reset to 0 on a fresh load and advanced by one for each accepted
     * page, so mixing these loaders moves one common cursor.
     */
    public int pageIndex = 0;
    /**
     * Sent as the second half of the range value: "0,1000" for the first page and "1,1000" for the
     * next.
     */
    public int pageSize = 1000;
    /**
     * Counts consecutive failed loads across the same three loaders. The first three failures each
     * increment it and post a load or load-more failure. The fourth and later failures post
     * "fail". Any accepted page resets it to 0.
     */
    public int retryCount = 0;
    /**
     * A separate lazily created executor for child-album paging, so group tasks neither wait
     * behind the album list tasks nor get cancelled by them.
     */
    public ExecutorService groupExecutor = null;
    public List<TaskHandle> pendingGroupTasks = new ArrayList<>();
    /**
     * Page cursor used only by loadAlbumChildren. It is reset on a fresh child load and advanced
     * for each accepted page.
     */
    public int groupPageIndex = 0;
    public int groupPageSize = 1000;

    public HiPhotoAlbumListViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * One SingleLiveEvent per kind of outcome. Several use null or a string such as "ok" or "fail"
     * as the signal instead of a full result.
     */
    public class LiveDataHolder {
        /**
         * Receives each accepted page, wrapped in an AlbumListResult, from all three paged
         * loaders.
         */
        public SingleLiveEvent<AlbumListResult> albumPageLive = new SingleLiveEvent<>();
        public SingleLiveEvent<HiPhotoAlbumListBean> albumDetailLive = new SingleLiveEvent<>();
        public SingleLiveEvent<HiPhotoAlbumListBean> renameResultLive = new SingleLiveEvent<>();
        public SingleLiveEvent<HiPhotoAlbumListBean> updateResultLive = new SingleLiveEvent<>();
        public SingleLiveEvent<List<HiPhotoAlbumListBean>> updatedAlbumsLive = new SingleLiveEvent<>();
        public SingleLiveEvent<HiPhotoAlbumListBean> uploadCountLive = new SingleLiveEvent<>();
        public SingleLiveEvent<HiPhotoAlbumListBean> albumInfoLive = new SingleLiveEvent<>();
        public SingleLiveEvent<String> clearStatusLive = new SingleLiveEvent<>();
        public SingleLiveEvent<String> loadStatusLive = new SingleLiveEvent<>();
        /**
         * Posted for the first page only. loadAlbumsFromServer adds the number of root albums it
         * merged in.
         */
        public SingleLiveEvent<Integer> totalCountLive = new SingleLiveEvent<>();
        public SingleLiveEvent<String> md5AddStatusLive = new SingleLiveEvent<>();
        public SingleLiveEvent<String> uploadStatusLive = new SingleLiveEvent<>();
        public SingleLiveEvent<List<HiShareRespBean<List<HiPhotoAlbumListBean>>>> shareListLive = new SingleLiveEvent<>();
        public SingleLiveEvent<ShareAlbumRespBean> shareAlbumLive = new SingleLiveEvent<>();
        public SingleLiveEvent<String> shareNotifyLive = new SingleLiveEvent<>();
        public SingleLiveEvent<HiShareRespBean<List<HiPhotoAlbumListBean>>> shareInfoLive = new SingleLiveEvent<>();
        public SingleLiveEvent<HiPhotoAlbumListBean> selectedAlbumLive = new SingleLiveEvent<>();
        public SingleLiveEvent<List<HiPhotoAlbumListBean>> enjoyListLive = new SingleLiveEvent<>();
        public SingleLiveEvent<HiPhotoAlbumListBean> albumSelectLive = new SingleLiveEvent<>();
        public SingleLiveEvent<HiPhotoAlbumListBean> albumTransferLive = new SingleLiveEvent<>();
        public SingleLiveEvent<String> deviceCheckLive = new SingleLiveEvent<>();
        public SingleLiveEvent<String> taskStatusLive = new SingleLiveEvent<>();
        public SingleLiveEvent<HiPhotoAlbumListBean> albumWatchLive = new SingleLiveEvent<>();
    }

    /** 供外部加载任务调用的入口。 */
    public static void accessLoadAlbumPageSecondary(HiPhotoAlbumListViewModel model, boolean loadMore, boolean invalidate) {
        model.loadAlbumPageSecondary(loadMore, invalidate);
    }

    /** 供外部加载任务调用的入口。 */
    public static void accessLoadAlbumPage(HiPhotoAlbumListViewModel model, boolean loadMore, boolean invalidate) {
        model.loadAlbumPage(loadMore, invalidate);
    }

    /** 供外部加载任务调用的入口。 */
    public static void accessLoadAlbumChildren(HiPhotoAlbumListViewModel model, boolean loadMore, boolean invalidate, long parentId) {
        // Child-album loading through this entry uses groupPageIndex, not the shared pageIndex.
        model.loadAlbumChildren(loadMore, invalidate, parentId);
    }

    /** 分享相册（相册/相册组），弹出分享链接页。 */
    public void shareAlbum(final HiPhotoAlbumListBean bean, int expiration, boolean needPwd, Context context) {
        // Every outcome of this method, including this early return, ends by posting "ok" on
        // shareNotifyLive.
        if (bean == null) {
            uiEvents.shareNotifyLive.setValue("ok");
            return;
        }
        String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        HiShareReqBody<List<Long>> reqBody = new HiShareReqBody<>();
        reqBody.setDevice(deviceId);
        // Album groups and single albums are shared under different tags. cancelAlbumShare picks
        // between the same two tags when stopping a share.
        if (bean.isAlbumGroup()) {
            reqBody.setTag("ONLY_READ_ALBUM_GROUP");
        } else {
            reqBody.setTag("ONLY_READ_ALBUM");
        }
        HiShareReqBody.ConfigBean cfg = new HiShareReqBody.ConfigBean();
        cfg.setRule("NORMAL");
        reqBody.setConfig(cfg);
        reqBody.setExpiration(expiration);
        // The request carries exactly one id, the album's own.
        List<Long> shareIds = new ArrayList<>();
        shareIds.add(bean.getAlbumId());
        reqBody.setIds(shareIds);
        // The password flag is set only when requested; otherwise the body keeps its default pw
        // value.
        if (needPwd) {
            reqBody.setPw(1);
        }
        // The share is created on the current device. The dialog below uses the response's link,
        // owner nickname, share id, expiration, tip and password.
        PhotoApi.getInstance().shareAlbumAll(deviceId, reqBody)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>>() {
                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.share_failed) + "，" + ErrorMessages.getErrorMessage(code, message));
                        uiEvents.shareNotifyLive.setValue("ok");
                    }

                    @Override
                    public void onResult(Object o) {
                        if (o instanceof HiShareRespBean) {
                            HiShareRespBean<List<HiPhotoAlbumListBean>> resp = (HiShareRespBean<List<HiPhotoAlbumListBean>>) o;
                            String shareLink = resp.getUrl();
                            String shareName = resp.getBasic().getOwner().getNickname();
                            String shareId = resp.getBasic().getShare_id();
                            // The new share id and expiration are stored on the album bean itself.
                            // AlbumToggle with false is then posted, so RxBus subscribers receive
                            // the updated bean.
                            ShareBean shareBean = new ShareBean();
                            shareBean.setShareId(shareId);
                            if (resp.getBasic() != null) {
                                shareBean.setShareExpire(resp.getBasic().getExpiration());
                            }
                            bean.setShare(shareBean);
                            RxBus.getDefault().post(new AlbumToggle(bean, false));
                            // The first home picture, if there is one, becomes the dialog cover;
                            // an album without home pictures passes null.
                            List<String> homeList = bean.getHomePicList();
                            String coverPath = null;
                            if (homeList != null && homeList.size() > 0) {
                                coverPath = homeList.get(0);
                            }
                            ShareHelper.showShareLinkDialog(context, false, bean.getName(), coverPath, shareLink, shareName, bean.isAlbumGroup(), resp.getShareTip(), resp.getBasic().getPw());
                        } else {
                            ToastUtils.show(ResourceUtils.getString2(R.string.share_failed));
                        }
                        uiEvents.shareNotifyLive.setValue("ok");
                    }
                });
    }

    /**
     * Asks the current device to save albums from share shareId under albumName with the group
     * tag. deviceId goes into the body as did, while the call itself targets the current device.
     */
    public void saveSharedAlbumToGroup(final String shareId, String deviceId, String albumName, List<Long> albumIds) {
        // An empty share id stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(shareId)) {
            ToastUtils.show("分享已失效");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("did", deviceId);
        map.put("shareId", shareId);
        map.put("albumName", albumName);
        map.put("tag", "ONLY_READ_ALBUM_GROUP");
        // albumIds is sent as a primitive long array, so [7, 9] becomes long[]{7, 9}. With a null
        // or empty list the key is left out entirely.
        if (albumIds != null && albumIds.size() > 0) {
            map.put("albumIds", albumIds.stream().mapToLong(Long::longValue).toArray());
        }
        // The analytics event is logged before the request, so it is recorded even when the
        // request later fails.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("hifi_did", DeviceRepository.getInstance().getCurrentDeviceId());
        hashMap.put("hifi_event_name", "一键转存");
        hashMap.put("hifi_saveto_tag", "GROUP_ALBUM");
        AppInfoUtils.onEvent("event_saveto", hashMap);
        PhotoApi.getInstance().createSavetoGroupAlbums(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onResult(Object o) {
                        // On success the toast reports the save as queued, AlbumTask(9) is posted
                        // on RxBus, and AsyncTaskApi is told its task list changed.
                        ToastUtils.show("转存已加入任务队列");
                        RxBus.getDefault().post(new AlbumTask(9));
                        AsyncTaskApi.getInstance().onTasksChanged();
                    }
                });
    }

    /**
     * Same save-to flow as saveSharedAlbumToGroup, but the tag comes from taskTag and the request
     * goes through createSaveto.
     */
    public void saveSharedAlbumToDevice(final String shareId, String deviceId, long albumId, String albumName, int fileCount, final String taskTag) {
        if (TextUtils.isEmpty(shareId)) {
            ToastUtils.show("分享已失效");
            return;
        }
        // Saves that are not group saves are capped at 1000 files. With taskTag "ONLY_READ_ALBUM"
        // and fileCount 1500, only the limit toast appears. A fileCount of 1000, or any count with
        // "ONLY_READ_ALBUM_GROUP", goes through.
        if (!TextUtils.equals(taskTag, "ONLY_READ_ALBUM_GROUP") && fileCount > 1000) {
            ToastUtils.show(ResourceUtils.getFormattedString(R.string.open_gallery_limit, 1000));
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("did", deviceId);
        map.put("shareId", shareId);
        map.put("albumName", albumName);
        map.put("tag", taskTag);
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("hifi_did", DeviceRepository.getInstance().getCurrentDeviceId());
        hashMap.put("hifi_event_name", "一键转存");
        // Unlike the group variant, the analytics tag here is the task tag itself.
        hashMap.put("hifi_saveto_tag", taskTag);
        AppInfoUtils.onEvent("event_saveto", hashMap);
        PhotoApi.getInstance().createSaveto(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onResult(Object o) {
                        ToastUtils.show("转存已加入任务队列");
                        RxBus.getDefault().post(new AlbumTask(9));
                        AsyncTaskApi.getInstance().onTasksChanged();
                    }
                });
    }

    /**
     * Adds the media identified by the md5 strings to album albumId on the current device. The
     * owner is sent only when it is non-empty.
     */
    public void addMd5sToAlbum(long albumId, List<String> md5List, String owner) {
        Map<String, Object> map = new HashMap<>();
        map.put("albumId", albumId);
        map.put("md5s", md5List);
        if (!TextUtils.isEmpty(owner)) {
            map.put("md5sOwner", owner);
        }
        // The result is reported from the overridden onNext and onError, not from onResult and
        // _onError, which are left empty.
        PhotoApi.getInstance().addAlbumMedia(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ApiDataRespBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                    }

                    @Override
                    public void onResult(Object o) {
                    }

                    @Override
                    public void onNext(RetrofitResponse<ApiDataRespBean> response) {
                        // An isOk response posts the album id as text; albumId 42 posts "42". A
                        // null or non-ok response, like any stream error, posts "fail".
                        if (response != null && response.isOk()) {
                            uiEvents.md5AddStatusLive.setValue(String.valueOf(albumId));
                        } else {
                            uiEvents.md5AddStatusLive.setValue("fail");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        uiEvents.md5AddStatusLive.setValue("fail");
                    }
                });
    }

    /** 将相册/相册组 添加为文件夹的子相册/相册组。 */
    public void addAlbumsToFolder(long folderId, List<Long> albumIds) {
        // A null or empty id list shows a failure toast, and no request is sent.
        if (albumIds == null || albumIds.size() == 0) {
            ToastUtils.show("添加失败");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("parentId", folderId);
        // The list is sent under albumIds as an Object array of Long values, with the folder id as
        // parentId.
        map.put("albumIds", albumIds.toArray());
        PhotoApi.getInstance().addAlbumGroup(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onResult(Object o) {
                        // Success only posts IndexHolder(1) on RxBus; no LiveData is updated and
                        // no toast is shown.
                        RxBus.getDefault().post(new IndexHolder(1));
                    }
                });
    }

    /**
     * Stops every task queued or running on albumExecutor. The flag makes a task that has not
     * started skip its work. cancel(true) keeps a queued task from starting and interrupts one
     * that is already running. The list is emptied afterwards, so a second call finds nothing to
     * do.
     */
    public void cancelPendingTasks() {
        if (pendingTasks != null && pendingTasks.size() > 0) {
            for (TaskHandle task : pendingTasks) {
                if (task != null) {
                    CancellableTask cTask = task.getTask();
                    Future<Boolean> future = task.getFuture();
                    if (cTask != null) {
                        cTask.setCancelled(true);
                    }
                    // Futures that have already finished are left alone.
                    if (!future.isDone()) {
                        future.cancel(true);
                    }
                }
            }
            pendingTasks.clear();
        }
    }

    /**
     * Sends only the album id through setEnjoyAlbumPermissions. On success it posts AlbumChoice
     * with true and shows the delete-success toast; a null album does nothing.
     */
    public void deleteAlbum(final HiPhotoAlbumListBean bean) {
        if (bean == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("albumId", bean.getAlbumId());
        PhotoApi.getInstance().setEnjoyAlbumPermissions(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onResult(Object o) {
                        RxBus.getDefault().post(new AlbumChoice(bean, true));
                        ToastUtils.show(ResourceUtils.getString2(R.string.delete_album_success));
                    }
                });
    }

    /**
     * Same cancellation as cancelPendingTasks, applied to pendingGroupTasks on groupExecutor, so
     * the album list tasks are not touched.
     */
    public void cancelPendingGroupTasks() {
        if (pendingGroupTasks != null && pendingGroupTasks.size() > 0) {
            for (TaskHandle task : pendingGroupTasks) {
                if (task != null) {
                    CancellableTask cTask = task.getTask();
                    Future<Boolean> future = task.getFuture();
                    if (cTask != null) {
                        cTask.setCancelled(true);
                    }
                    if (!future.isDone()) {
                        future.cancel(true);
                    }
                }
            }
            pendingGroupTasks.clear();
        }
    }

    /** 停止分享相册/相册组。 */
    public void cancelAlbumShare(final HiPhotoAlbumListBean bean) {
        if (bean == null) {
            return;
        }
        // The share id comes from the ShareBean attached to the album, as stored by shareAlbum.
        // Without one, the request still goes out with an empty shareId.
        String shareId = "";
        if (bean.getShare() != null) {
            shareId = bean.getShare().getShareId();
        }
        Map<String, Object> map = new HashMap<>();
        if (bean.isAlbumGroup()) {
            map.put("tag", "ONLY_READ_ALBUM_GROUP");
        } else {
            map.put("tag", "ONLY_READ_ALBUM");
        }
        map.put("shareId", shareId);
        PhotoApi.getInstance().deleteShare(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.stop_share_failed) + "，" + message);
                    }

                    @Override
                    public void onResult(Object o) {
                        // On success AlbumToggle is posted with true, whereas shareAlbum posts it
                        // with false.
                        RxBus.getDefault().post(new AlbumToggle(bean, true));
                        ToastUtils.show(ResourceUtils.getString2(R.string.stop_share_success));
                    }
                });
    }

    /** 返回相册中首个状态为 0、2 或 9 的转存任务的 asyncId，没有则返回 null。 */
    public static String findActiveAsyncId(HiPhotoAlbumListBean bean) {
        if (bean == null) {
            return null;
        }
        // Entries are checked in list order and the first match wins; statuses [1, 2, 0] return
        // the asyncId of the second entry. A null or empty list returns null.
        List<SavetoBean> savetoBeans = bean.getSavetoBeans();
        if (savetoBeans != null && savetoBeans.size() > 0) {
            for (SavetoBean saveto : savetoBeans) {
                int status = saveto.getStatus();
                if (status == 0 || status == 2 || status == 9) {
                    return saveto.getAsyncId();
                }
            }
        }
        return null;
    }

    /** 对存在转存任务的相册延迟刷新信息。 */
    public final void refreshAlbumsWithAsync(List<HiPhotoAlbumListBean> list) {
        // The list must be non-null. Only albums with a non-empty active asyncId get a delayed
        // refresh, one timer for each such album.
        for (HiPhotoAlbumListBean bean : list) {
            String asyncId = findActiveAsyncId(bean);
            if (!TextUtils.isEmpty(asyncId)) {
                refreshAlbumInfoDelayed(bean);
            }
        }
    }

    /**
     * Disposes every pending refresh timer and removes its entry. The ConcurrentHashMap iterator
     * tolerates entries that firing timers remove in the meantime.
     */
    public void disposeRefreshTasks() {
        if (refreshDisposables != null && refreshDisposables.size() > 0) {
            try {
                Iterator<Map.Entry<Long, Disposable>> it = refreshDisposables.entrySet().iterator();
                while (it.hasNext()) {
                    Disposable task = it.next().getValue();
                    if (task != null) {
                        // A failure on one entry is swallowed and leaves that entry in the map,
                        // and the loop goes on with the rest.
                        try {
                            if (!task.isDisposed()) {
                                task.dispose();
                            }
                            it.remove();
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /** 新建相册，isGroup 为 true 时 type 为 5，否则为 1。 */
    public final void createAlbumFolder(String name, boolean isGroup, long parentId) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("type", isGroup ? 5 : 1);
        // A parentId of -1 means top level, and the key is left out.
        if (parentId != -1) {
            map.put("parentId", parentId);
        }
        PhotoApi.getInstance().createAlbum(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiPhotoAlbumListBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                        // Error code 1000 only shows the name-tip toast and posts nothing. Every
                        // other error posts null on albumDetailLive and shows the create-failed
                        // toast.
                        if (code == 1000) {
                            ToastUtils.show(ResourceUtils.getString2(R.string.album_name_tip_error));
                        } else {
                            uiEvents.albumDetailLive.setValue(null);
                            ToastUtils.show(ResourceUtils.getString2(R.string.create_album_failed));
                        }
                    }

                    @Override
                    public void onResult(Object o) {
                        // On success AlbumTask(9) goes out on RxBus before the new album is posted
                        // on albumDetailLive. A null value on that event always means failure.
                        if (o instanceof HiPhotoAlbumListBean) {
                            HiPhotoAlbumListBean bean = (HiPhotoAlbumListBean) o;
                            RxBus.getDefault().post(new AlbumTask(9));
                            uiEvents.albumDetailLive.setValue(bean);
                        } else {
                            uiEvents.albumDetailLive.setValue(null);
                            ToastUtils.show(ResourceUtils.getString2(R.string.create_album_failed));
                        }
                    }
                });
    }

    public void deleteAlbumsByParent(long parentId) {
        deleteAlbums(true, parentId, null);
    }

    /**
     * Deletes either every album under parentId (byParent true, albumIds ignored) or the listed
     * albums (byParent false, parentId ignored). A null or empty list in the second mode returns
     * without sending a request.
     */
    public final void deleteAlbums(final boolean byParent, long parentId, List<Long> albumIds) {
        Map<String, Object> map = new HashMap<>();
        if (byParent) {
            map.put("parentId", parentId);
        } else if (albumIds == null || albumIds.size() == 0) {
            return;
        } else {
            map.put("albumIds", albumIds.toArray());
        }
        PhotoApi.getInstance().deleteAlbumGroup(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onResult(Object o) {
                        // The index posted on RxBus differs by mode: 2 after a delete by parent, 3
                        // after a delete by ids.
                        RxBus.getDefault().post(new IndexHolder(byParent ? 2 : 3));
                    }
                });
    }

    /**
     * Sends one removeAlbum request for the given albums, with clearMeta passed as clear. Null
     * entries are left out of the id list, but on success the original list, nulls included, is
     * what gets posted.
     */
    public final void updateAlbumsBatch(List<HiPhotoAlbumListBean> albums, boolean clearMeta) {
        if (albums == null || albums.size() == 0) {
            return;
        }
        List<Long> albumIds = new ArrayList<>();
        for (HiPhotoAlbumListBean bean : albums) {
            if (bean != null) {
                albumIds.add(bean.getAlbumId());
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("albumIds", albumIds);
        map.put("clear", clearMeta);
        PhotoApi.getInstance().removeAlbum(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void _onError(int code, String message) {
                    }

                    @Override
                    public void onResult(Object o) {
                    }

                    // The response's isOk decides the outcome. An ok response posts the albums on
                    // updatedAlbumsLive and, when clearMeta is true, "ok" on clearStatusLive. A
                    // non-ok response shows its message. A null response or a stream error posts
                    // null on updateResultLive.
                    @Override
                    public void onNext(RetrofitResponse<String> value) {
                        if (value != null && value.isOk()) {
                            uiEvents.updatedAlbumsLive.setValue(albums);
                            if (clearMeta) {
                                uiEvents.clearStatusLive.setValue("ok");
                            }
                        } else if (value != null) {
                            ToastUtils.show(value.getMessage());
                        } else {
                            uiEvents.updateResultLive.setValue(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        uiEvents.updateResultLive.setValue(null);
                    }
                });
    }

    /** 超过 1000 个相册时按每批 1000 个分批提交。 */
    public void updateAlbumsInBatches(List<HiPhotoAlbumListBean> albums, boolean clearMeta) {
        if (albums == null || albums.size() == 0) {
            return;
        }
        // Exactly 1000 albums still go out as one request. Above that, albums are split into
        // chunks of 1000 and the last chunk takes the remainder: 2500 albums make three requests
        // of 1000, 1000 and 500, each with its own callbacks.
        if (albums.size() > 1000) {
            List<HiPhotoAlbumListBean> batch = new ArrayList<>();
            int count = 0;
            for (int i = 0; i < albums.size(); i++) {
                batch.add(albums.get(i));
                count++;
                if (count == 1000 || i == albums.size() - 1) {
                    // Each chunk is a fresh copy because batch is cleared and reused right after
                    // the call.
                    List<HiPhotoAlbumListBean> chunk = new ArrayList<>();
                    chunk.addAll(batch);
                    updateAlbumsBatch(chunk, clearMeta);
                    batch.clear();
                    count = 0;
                }
            }
        } else {
            updateAlbumsBatch(albums, clearMeta);
        }
    }

    /** 相册添加文件。 */
    public void addFilesToAlbum(final HiPhotoAlbumListBean bean, List<FileInfoBean> files) {
        // Both the album and the file list must be non-null. Each file contributes its path, and
        // the import goes through FileRepository to the current device.
        List<String> paths = new ArrayList<>();
        for (FileInfoBean file : files) {
            paths.add(file.getPath());
        }
        Map<String, Object> map = new HashMap<>();
        map.put("paths", paths);
        map.put("albumId", bean.getAlbumId());
        FileRepository.getInstance().importFiles(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Map<String, Object>>>() {
                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.save_file) + "，" + message);
                    }

                    @Override
                    public void onResult(Object o) {
                        try {
                            // Success requires a map result holding a non-null asyncId. Any other
                            // result, including one that is not a Map and fails the cast, falls
                            // through to the failure toast.
                            if (o != null && ((Map) o).get("asyncId") != null) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.save_file_success));
                                uiEvents.uploadStatusLive.setValue("ok");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ToastUtils.show(ResourceUtils.getString2(R.string.save_file));
                    }
                });
    }

    /** 设置相册的欣赏权限。 */
    public void setAlbumEnjoyPermission(final HiPhotoAlbumListBean bean, final List<MemberSelectDialog.Member> memberList, final int permission) {
        if (bean == null) {
            return;
        }
        // There are two modes. With no members, the permission is sent as basicPermission and no
        // detail list is sent. With members, basicPermission is 0 and each member gets the same
        // permission in detailPermission; permission 2 for members A and B sends basic 0 and
        // details [A:2, B:2].
        boolean useBasic = true;
        final List<EnjoyBean.DetailPermissionBean> detailList = new ArrayList<>();
        if (memberList != null && memberList.size() > 0) {
            useBasic = false;
            for (MemberSelectDialog.Member member : memberList) {
                EnjoyBean.DetailPermissionBean bean1 = new EnjoyBean.DetailPermissionBean();
                bean1.setUid(member.getUid());
                bean1.setPermission(permission);
                detailList.add(bean1);
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("basicPermission", useBasic ? permission : 0);
        map.put("albumId", bean.getAlbumId());
        if (!useBasic) {
            map.put("detailPermission", detailList);
        }
        PhotoApi.getInstance().setEnjoyAlbumPermissions(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onResult(Object o) {
                        // The toast depends on whether the album had an enjoy setting before this
                        // call. The local EnjoyBean is then rebuilt to match the request that was
                        // sent, and AlbumChoice with false is posted.
                        if (bean.getEnjoy() == null) {
                            ToastUtils.show(ResourceUtils.getString2(R.string.create_enjoy_success));
                        } else {
                            ToastUtils.show(ResourceUtils.getString2(R.string.setting_success));
                        }
                        EnjoyBean enjoy = new EnjoyBean();
                        if (memberList != null && memberList.size() > 0) {
                            enjoy.setBasicPermission(0);
                            enjoy.setDetailPermission(detailList);
                        } else {
                            enjoy.setBasicPermission(permission);
                            enjoy.setDetailPermission(null);
                        }
                        bean.setEnjoy(enjoy);
                        RxBus.getDefault().post(new AlbumChoice(bean, false));
                    }
                });
    }

    /**
     * On success the toast reports the task as queued and "ok" is posted with postValue on
     * taskStatusLive. Errors only toast the message.
     */
    public void submitTaskById(long taskId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", taskId);
        PhotoApi.getInstance().saveAlbumToMe(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onResult(Object o) {
                        ToastUtils.show("已加入任务队列");
                        uiEvents.taskStatusLive.postValue("ok");
                    }
                });
    }

    /** 非加载更多时先取消未完成的任务，再在单线程池中提交新任务。 */
    public void submitAlbumPageTask(boolean loadMore, boolean invalidate, int type) {
        // A fresh load cancels everything still pending on albumExecutor before queueing. A
        // load-more task is queued behind whatever is already there.
        if (!loadMore) {
            cancelPendingTasks();
        }
        if (albumExecutor == null) {
            // Created on the first submit and reused by submitAlbumTask, submitFileTask and
            // submitDeviceTask.
            albumExecutor = Executors.newSingleThreadExecutor();
        }
        CancellableTask callable = new ListDefaultCallback(this, loadMore, invalidate, type);
        // submit with a result value gives a Future that yields TRUE once the runnable completes
        // normally. The handle is kept so the cancel methods can reach both the task and its
        // Future.
        Future<Boolean> future = albumExecutor.submit(callable, new Boolean(true));
        TaskHandle hTask = new TaskHandle(callable, future);
        pendingTasks.add(hTask);
    }

    /**
     * Same scheduling as submitAlbumPageTask, with a ListFilterCallback built from the parent id,
     * device id and refreshAll flag.
     */
    public void submitAlbumTask(boolean loadMore, boolean invalidate, long parentId, String deviceId, boolean refreshAll) {
        if (!loadMore) {
            cancelPendingTasks();
        }
        if (albumExecutor == null) {
            albumExecutor = Executors.newSingleThreadExecutor();
        }
        CancellableTask callable = new ListFilterCallback(this, loadMore, invalidate, parentId, deviceId, refreshAll);
        Future<Boolean> future = albumExecutor.submit(callable, new Boolean(true));
        TaskHandle hTask = new TaskHandle(callable, future);
        pendingTasks.add(hTask);
    }

    /**
     * Same scheduling, with a ListSortCallback that takes only loadMore.
     */
    public void submitFileTask(boolean loadMore) {
        if (!loadMore) {
            cancelPendingTasks();
        }
        if (albumExecutor == null) {
            albumExecutor = Executors.newSingleThreadExecutor();
        }
        CancellableTask callable = new ListSortCallback(this, loadMore);
        Future<Boolean> future = albumExecutor.submit(callable, new Boolean(true));
        TaskHandle hTask = new TaskHandle(callable, future);
        pendingTasks.add(hTask);
    }

    /**
     * Same scheduling, with a ListRefreshCallback that takes only loadMore.
     */
    public void submitDeviceTask(boolean loadMore) {
        if (!loadMore) {
            cancelPendingTasks();
        }
        if (albumExecutor == null) {
            albumExecutor = Executors.newSingleThreadExecutor();
        }
        CancellableTask callable = new ListRefreshCallback(this, loadMore);
        Future<Boolean> future = albumExecutor.submit(callable, new Boolean(true));
        TaskHandle hTask = new TaskHandle(callable, future);
        pendingTasks.add(hTask);
    }

    /** 获取相册/相册组 详情。 */
    public void loadAlbumInfo(long albumId, final boolean refreshFlag) {
        // Errors are ignored. A returned album goes through updateAlbumInfo, which fills in its
        // upload count and posts it on albumInfoLive.
        PhotoApi.getInstance().getAlbumInfo(DeviceRepository.getInstance().getCurrentDeviceId(), albumId)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiPhotoAlbumListBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                    }

                    @Override
                    public void onResult(Object o) {
                        if (o instanceof HiPhotoAlbumListBean) {
                            Logger.log("PhotoAlbum", "--- getPhotoAlbumInfo-0---");
                            HiPhotoAlbumListBean bean = (HiPhotoAlbumListBean) o;
                            updateAlbumInfo(bean);
                            Logger.log("PhotoAlbum", "--- getPhotoAlbumInfo-1---");
                            // With refreshFlag set and an active save-to task still present,
                            // another one-second refresh is scheduled. refreshAlbumInfoDelayed
                            // calls back here with refreshFlag true, so polling repeats until
                            // findActiveAsyncId returns null or a request fails.
                            if (refreshFlag) {
                                Logger.log("PhotoAlbum", "--- getPhotoAlbumInfo-2---");
                                if (!TextUtils.isEmpty(findActiveAsyncId(bean))) {
                                    Logger.log("PhotoAlbum", "--- getPhotoAlbumInfo-3---");
                                    refreshAlbumInfoDelayed(bean);
                                }
                            }
                        }
                    }
                });
    }

    /** 查询分享相册列表。 */
    public void loadShareList() {
        ShareApi.getInstance().listVisitorAlbums()
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareListRespBean<List<HiPhotoAlbumListBean>>>>() {
                    @Override
                    public void _onError(int code, String message) {
                        uiEvents.shareListLive.setValue(null);
                    }

                    @Override
                    public void onResult(Object o) {
                        if (o instanceof HiShareListRespBean) {
                            HiShareListRespBean<List<HiPhotoAlbumListBean>> shareResp = (HiShareListRespBean<List<HiPhotoAlbumListBean>>) o;
                            List<HiShareRespBean<List<HiPhotoAlbumListBean>>> shareList = shareResp.getItems();
                            // For each share that has device data, the hostname is saved under the
                            // device id and the id is collected. Entries without basic or device
                            // data are skipped, and duplicate ids stay in the list.
                            if (shareList != null && shareList.size() > 0) {
                                List<String> devices = new ArrayList<>();
                                for (HiShareRespBean<List<HiPhotoAlbumListBean>> share : shareList) {
                                    if (share == null || share.getBasic() == null || share.getBasic().getDevice() == null) {
                                        continue;
                                    }
                                    String deviceId = share.getBasic().getDevice().getId();
                                    String hostName = share.getBasic().getDevice().getHostname();
                                    TokenStore.getInstance().saveHostname(deviceId, hostName);
                                    devices.add(deviceId);
                                }
                                // checkMediaPaths returns at once if every entry was skipped and
                                // the list is empty.
                                checkMediaPaths(devices);
                            }
                            // The item list is posted even when it is null or empty. Only a
                            // response of another type, or an error, posts null explicitly.
                            uiEvents.shareListLive.setValue(shareList);
                        } else {
                            uiEvents.shareListLive.setValue(null);
                        }
                    }
                });
    }

    /**
     * Requests one page of listEnjoyAlbums using the shared pageIndex, resetting it to 0 first on
     * a fresh load. The first call sends "0,1000" and a following load-more sends "1,1000".
     */
    public final void loadAlbumPage(final boolean loadMore, final boolean invalidate) {
        if (!loadMore) {
            pageIndex = 0;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("range", String.valueOf(pageIndex) + "," + String.valueOf(pageSize));
        PhotoApi.getInstance().listEnjoyAlbums(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiPhotoAlbumListRespBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                        // An invalidated request ignores its errors entirely. Code 1007 is dropped
                        // without counting toward retryCount.
                        if (invalidate) {
                            return;
                        }
                        if (code == 1007) {
                            return;
                        }
                        if (retryCount < 3) {
                            retryCount++;
                            uiEvents.loadStatusLive.postValue(loadMore ? "all_loadmore_fail" : "all_loaddata_fail");
                        } else {
                            uiEvents.loadStatusLive.postValue("fail");
                        }
                    }

                    @Override
                    public void onResult(Object o) {
                        // An invalidated request discards its result without touching pageIndex,
                        // pendingTasks or retryCount.
                        if (invalidate) {
                            return;
                        }
                        pendingTasks.clear();
                        if (o instanceof HiPhotoAlbumListRespBean) {
                            try {
                                // pageIndex advances before lastPage is computed, so with 2500
                                // items the third page gives 3 * 1000 >= 2500 and is marked last.
                                // The total count is posted only for a fresh load.
                                pageIndex++;
                                HiPhotoAlbumListRespBean data = (HiPhotoAlbumListRespBean) o;
                                int totalCount = data.getTotalItem();
                                List<HiPhotoAlbumListBean> list = data.getContent();
                                AlbumListResult result = new AlbumListResult(list, loadMore, pageIndex * pageSize >= totalCount, true);
                                uiEvents.albumPageLive.setValue(result);
                                if (!loadMore) {
                                    uiEvents.totalCountLive.setValue(totalCount);
                                }
                                retryCount = 0;
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached for a response of another type, or after an exception once
                        // pageIndex has already advanced. It is counted and reported just like a
                        // request error.
                        if (retryCount < 3) {
                            retryCount++;
                            uiEvents.loadStatusLive.postValue(loadMore ? "all_loadmore_fail" : "all_loaddata_fail");
                        } else {
                            uiEvents.loadStatusLive.postValue("fail");
                        }
                    }
                });
    }

    /**
     * Same flow as loadAlbumPage, calling listSharedAlbums instead, and sharing the same pageIndex
     * and retryCount.
     */
    public final void loadAlbumPageSecondary(final boolean loadMore, final boolean invalidate) {
        if (!loadMore) {
            pageIndex = 0;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("range", String.valueOf(pageIndex) + "," + String.valueOf(pageSize));
        PhotoApi.getInstance().listSharedAlbums(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiPhotoAlbumListRespBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                        if (invalidate) {
                            return;
                        }
                        if (code == 1007) {
                            return;
                        }
                        if (retryCount < 3) {
                            retryCount++;
                            uiEvents.loadStatusLive.postValue(loadMore ? "all_loadmore_fail" : "all_loaddata_fail");
                        } else {
                            uiEvents.loadStatusLive.postValue("fail");
                        }
                    }

                    @Override
                    public void onResult(Object o) {
                        if (invalidate) {
                            return;
                        }
                        pendingTasks.clear();
                        if (o instanceof HiPhotoAlbumListRespBean) {
                            try {
                                pageIndex++;
                                HiPhotoAlbumListRespBean data = (HiPhotoAlbumListRespBean) o;
                                int totalCount = data.getTotalItem();
                                List<HiPhotoAlbumListBean> list = data.getContent();
                                // Same last-page rule as loadAlbumPage; a single page of 800 items
                                // gives 1 * 1000 >= 800 and is marked last.
                                AlbumListResult result = new AlbumListResult(list, loadMore, pageIndex * pageSize >= totalCount, true);
                                uiEvents.albumPageLive.setValue(result);
                                if (!loadMore) {
                                    uiEvents.totalCountLive.setValue(totalCount);
                                }
                                retryCount = 0;
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (retryCount < 3) {
                            retryCount++;
                            uiEvents.loadStatusLive.postValue(loadMore ? "all_loadmore_fail" : "all_loaddata_fail");
                        } else {
                            uiEvents.loadStatusLive.postValue("fail");
                        }
                    }
                });
    }

    public void loadEnjoyAlbums() {
        Map<String, Object> map = new HashMap<>();
        // The range is fixed at "0,1", and only the enjoy list of the response is read; its
        // content is ignored. Errors, responses of another type and exceptions all post null.
        map.put("range", String.valueOf(0) + "," + String.valueOf(1));
        PhotoApi.getInstance().listAlbums(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiPhotoAlbumListRespBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                        uiEvents.enjoyListLive.setValue(null);
                    }

                    @Override
                    public void onResult(Object o) {
                        if (o instanceof HiPhotoAlbumListRespBean) {
                            try {
                                HiPhotoAlbumListRespBean data = (HiPhotoAlbumListRespBean) o;
                                List<HiPhotoAlbumListBean> enjoyList = data.getEnjoy();
                                uiEvents.enjoyListLive.setValue(enjoyList);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        uiEvents.enjoyListLive.setValue(null);
                    }
                });
    }

    /** 从服务器加载 相册列表。 */
    public void loadAlbumsFromServer(boolean loadMore, boolean invalidate, boolean isShareAlbum, int type, long parentId, String deviceId, boolean refreshAll) {
        // Shares pageIndex and retryCount with the other paged loaders. type and parentId are left
        // out when -1, and the request goes to the given device instead of the current one.
        if (!loadMore) {
            pageIndex = 0;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("range", String.valueOf(pageIndex) + "," + String.valueOf(pageSize));
        if (type != -1) {
            map.put("type", type);
        }
        if (parentId != -1) {
            map.put("parentId", parentId);
        }
        PhotoApi.getInstance().listAlbums(deviceId, map)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiPhotoAlbumListRespBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                        if (invalidate) {
                            return;
                        }
                        if (code == 1007) {
                            return;
                        }
                        if (retryCount < 3) {
                            retryCount++;
                            uiEvents.loadStatusLive.postValue(loadMore ? "all_loadmore_fail" : "all_loaddata_fail");
                        } else {
                            uiEvents.loadStatusLive.postValue("fail");
                        }
                    }

                    @Override
                    public void onResult(Object o) {
                        if (invalidate) {
                            return;
                        }
                        pendingTasks.clear();
                        if (o instanceof HiPhotoAlbumListRespBean) {
                            try {
                                pageIndex++;
                                HiPhotoAlbumListRespBean data = (HiPhotoAlbumListRespBean) o;
                                int totalCount = data.getTotalItem();
                                int absorbCount = 0;
                                List<HiPhotoAlbumListBean> list = data.getContent();
                                // For any type other than 2, root albums can be merged ahead of
                                // the page and the enjoy list is handled. Type 2 uses only the
                                // page content.
                                if (type != 2) {
                                    List<HiPhotoAlbumListBean> rootList = data.getRoot();
                                    List<HiPhotoAlbumListBean> enjoyList = data.getEnjoy();
                                    // Root albums are merged only for lists that are not share
                                    // lists. When the page content is empty, news albums with a
                                    // count of 0 are dropped from the root list and the rest
                                    // become the whole list. Otherwise the root albums are put in
                                    // front of the content unchanged.
                                    if (!isShareAlbum && rootList != null && rootList.size() > 0) {
                                        if (list == null || list.size() == 0) {
                                            // 移除 count 为 0 的 news 相册
                                            Iterator<HiPhotoAlbumListBean> iterator = rootList.iterator();
                                            while (iterator.hasNext()) {
                                                HiPhotoAlbumListBean rootAlbum = iterator.next();
                                                boolean isNewsAndEmpty = rootAlbum.isNewsPhotoAlbum() && rootAlbum.getCount() == 0;
                                                if (isNewsAndEmpty) {
                                                    iterator.remove();
                                                }
                                            }

                                            // absorbCount counts the merged root albums so the
                                            // posted total includes them; 40 server items plus 3
                                            // root albums posts 43.
                                            absorbCount = rootList.size();

                                            // 以 rootList 作为主列表
                                            List<HiPhotoAlbumListBean> mainList = new ArrayList<>();
                                            mainList.addAll(rootList);
                                            list = mainList;
                                        } else {
                                            absorbCount = rootList.size();

                                            // 把 rootList 插入到 list 头部
                                            list.addAll(0, rootList);
                                        }
                                    }
                                    // The enjoy list is posted on a fresh load whenever type is
                                    // not 2, even for share lists or when no root albums came
                                    // back, and it may be null.
                                    if (!loadMore) {
                                        uiEvents.enjoyListLive.setValue(enjoyList);
                                    }
                                }
                                if (!loadMore) {
                                    uiEvents.totalCountLive.setValue(absorbCount + totalCount);
                                }
                                // lastPage uses only the server's totalCount, so merged root
                                // albums never change when paging stops.
                                AlbumListResult result = new AlbumListResult(list, loadMore, pageIndex * pageSize >= totalCount, true);
                                uiEvents.albumPageLive.setValue(result);
                                // With refreshAll, upload counts are looked up for the listed
                                // albums, and albums with an active save-to task start polling
                                // through refreshAlbumInfoDelayed.
                                if (refreshAll) {
                                    fetchUploadingCounts(list);
                                    refreshAlbumsWithAsync(list);
                                }
                                retryCount = 0;
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // An exception in the block above is printed and then handled here as a
                        // failed load, after pageIndex has already advanced.
                        if (retryCount < 3) {
                            retryCount++;
                            uiEvents.loadStatusLive.postValue(loadMore ? "all_loadmore_fail" : "all_loaddata_fail");
                        } else {
                            uiEvents.loadStatusLive.postValue("fail");
                        }
                    }
                });
    }

    /**
     * Always creates a plain album, type 1, under parentId.
     */
    public void createFolderInParent(String name, long parentId) {
        createAlbumFolder(name, false, parentId);
    }

    /**
     * A parent of -1 makes createAlbumFolder leave out parentId.
     */
    public void createAlbumWithType(String name, boolean isGroup) {
        createAlbumFolder(name, isGroup, -1L);
    }

    /**
     * On success the updated album is posted on renameResultLive and sent on RxBus inside
     * AlbumTask(10). An error, or a response of another type, posts null.
     */
    public void renameAlbum(long albumId, String newName) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", newName);
        map.put("albumId", albumId);
        PhotoApi.getInstance().updateAlbum(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiPhotoAlbumListBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                        uiEvents.renameResultLive.setValue(null);
                    }

                    @Override
                    public void onResult(Object o) {
                        if (o instanceof HiPhotoAlbumListBean) {
                            HiPhotoAlbumListBean bean = (HiPhotoAlbumListBean) o;
                            uiEvents.renameResultLive.setValue(bean);
                            AlbumTask task = new AlbumTask(10);
                            task.setAlbum(bean);
                            RxBus.getDefault().post(task);
                        } else {
                            uiEvents.renameResultLive.setValue(null);
                        }
                    }
                });
    }

    /** 取消分享。 */
    public void removeShare(final HiShareRespBean<List<HiPhotoAlbumListBean>> shareBean) {
        // The share's basic data is needed for its id; without it, nothing is sent. On success the
        // same share bean is posted back on shareInfoLive.
        if (shareBean == null || shareBean.getBasic() == null) {
            return;
        }
        ShareApi.getInstance().quitShare(shareBean.getBasic().getShare_id())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.remove_share_failed) + "，" + message);
                    }

                    @Override
                    public void onResult(Object o) {
                        uiEvents.shareInfoLive.setValue(shareBean);
                        ToastUtils.show(ResourceUtils.getString2(R.string.remove_share_success));
                    }
                });
    }

    public final void refreshAlbumInfoDelayed(final HiPhotoAlbumListBean bean) {
        Logger.log("PhotoAlbum", "--- refreshAlbumInfoDelay----");
        // A one-second timer. When it fires, the album is fetched again with refreshFlag true and
        // its entry leaves refreshDisposables; timer errors are swallowed. The Disposable is
        // stored under the album id once subscribe returns.
        Disposable task = Observable.timer(1000L, TimeUnit.MILLISECONDS)
                .doOnSubscribe(this)
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Logger.log("PhotoAlbum", "--- refreshAlbumInfoDelay--11--");
                        long albumId = bean.getAlbumId();
                        loadAlbumInfo(albumId, true);
                        refreshDisposables.remove(albumId);
                    }
                }, error -> {
                });
        refreshDisposables.put(bean.getAlbumId(), task);
    }

    public void submitGroupAlbumTask(boolean loadMore, long parentId) {
        // Same pattern as submitAlbumPageTask, but on groupExecutor and pendingGroupTasks, so a
        // fresh load cancels only group tasks.
        if (!loadMore) {
            cancelPendingGroupTasks();
        }
        if (groupExecutor == null) {
            groupExecutor = Executors.newSingleThreadExecutor();
        }
        CancellableTask callable = new AlbumQueryCallback(this, loadMore, parentId);
        Future<Boolean> future = groupExecutor.submit(callable, new Boolean(true));
        TaskHandle hTask = new TaskHandle(callable, future);
        pendingGroupTasks.add(hTask);
    }

    /**
     * Loads the child albums of parentId page by page using groupPageIndex. Unlike the main
     * loaders it posts no page result, only each album through updateAlbumInfo, and it ignores
     * errors without retrying.
     */
    public final void loadAlbumChildren(boolean loadMore, boolean invalidate, long parentId) {
        if (!loadMore) {
            groupPageIndex = 0;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("range", String.valueOf(groupPageIndex) + "," + String.valueOf(groupPageSize));
        if (parentId != -1) {
            map.put("parentId", parentId);
        }
        PhotoApi.getInstance().listAlbums(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiPhotoAlbumListRespBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                    }

                    @Override
                    public void onResult(Object o) {
                        if (invalidate) {
                            return;
                        }
                        pendingGroupTasks.clear();
                        if (o instanceof HiPhotoAlbumListRespBean) {
                            try {
                                groupPageIndex++;
                                HiPhotoAlbumListRespBean data = (HiPhotoAlbumListRespBean) o;
                                List<HiPhotoAlbumListBean> list = data.getContent();
                                List<HiPhotoAlbumListBean> rootList = data.getRoot();
                                // Root albums go in front of the content, or form the whole list
                                // when the content is null.
                                if (rootList != null && rootList.size() > 0) {
                                    if (list != null) {
                                        list.addAll(0, rootList);
                                    } else {
                                        list = new ArrayList<>();
                                        list.addAll(rootList);
                                    }
                                }
                                if (list != null) {
                                    for (HiPhotoAlbumListBean bean : list) {
                                        updateAlbumInfo(bean);
                                    }
                                }
                                int totalCount = data.getTotalItem();
                                // Paging continues by queueing another group task with loadMore
                                // true, which cancels nothing. 2300 items need three pages, since
                                // 2 * 1000 < 2300 but 3 * 1000 >= 2300.
                                boolean completed = groupPageIndex * groupPageSize >= totalCount;
                                if (!completed) {
                                    submitGroupAlbumTask(true, parentId);
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    public void checkMediaPaths(final List<String> devices) {
        if (devices == null || devices.size() == 0) {
            return;
        }
        try {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    // Each device with a non-empty stored token posts "ok" on deviceCheckLive,
                    // once per such device. postValue is accepted from any thread, and LiveData
                    // may merge values posted close together. The emitter's own "ok" goes to an
                    // observer that ignores it.
                    for (String device : devices) {
                        String token = DeviceToken.getInstance(device).getToken();
                        if (!TextUtils.isEmpty(token)) {
                            uiEvents.deviceCheckLive.postValue("ok");
                        }
                    }
                    emitter.onNext("ok");
                    emitter.onComplete();
                }
            }).compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new DisposableObserver<String>() {
                        @Override
                        public void onNext(String s) {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public final void fetchUploadingCounts(final List<HiPhotoAlbumListBean> albums) {
        if (albums == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<HiPhotoAlbumListBean>() {
            @Override
            public void subscribe(ObservableEmitter<HiPhotoAlbumListBean> emitter) throws Exception {
                // News albums are skipped, and so are albums with no upload records, which keep
                // their previous uploadingNum. Every other album gets its number of upload
                // transfers for this user and the current device, is emitted, and is posted on
                // uploadCountLive one at a time.
                for (HiPhotoAlbumListBean bean : albums) {
                    if (bean.isNewsPhotoAlbum()) {
                        continue;
                    }
                    List<TransferFileInfo> uploadList = TransferDao.getAlbumUploadTransfers(AppSettings.getUserId(), DeviceRepository.getInstance().getCurrentDeviceId(), bean.getAlbumId());
                    if (uploadList == null || uploadList.size() <= 0) {
                        continue;
                    }
                    bean.setUploadingNum(uploadList.size());
                    emitter.onNext(bean);
                }
                emitter.onComplete();
            }
        }).doOnSubscribe(this)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<HiPhotoAlbumListBean>() {
                    @Override
                    public void accept(HiPhotoAlbumListBean bean) throws Exception {
                        uiEvents.uploadCountLive.setValue(bean);
                    }
                }, error -> {
                });
    }

    public final void updateAlbumInfo(final HiPhotoAlbumListBean albumVal) {
        if (albumVal == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<HiPhotoAlbumListBean>() {
            @Override
            public void subscribe(ObservableEmitter<HiPhotoAlbumListBean> emitter) throws Exception {
                // News albums skip the lookup. A non-null upload list sets the count, so an empty
                // list sets 0, unlike in fetchUploadingCounts. Exactly one value is emitted either
                // way, and it ends up on albumInfoLive.
                if (!albumVal.isNewsPhotoAlbum()) {
                    List<TransferFileInfo> uploadList = TransferDao.getAlbumUploadTransfers(AppSettings.getUserId(), DeviceRepository.getInstance().getCurrentDeviceId(), albumVal.getAlbumId());
                    if (uploadList != null) {
                        albumVal.setUploadingNum(uploadList.size());
                    }
                    emitter.onNext(albumVal);
                } else {
                    emitter.onNext(albumVal);
                }
                emitter.onComplete();
            }
        }).doOnSubscribe(this)
                .compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<HiPhotoAlbumListBean>() {
                    @Override
                    public void accept(HiPhotoAlbumListBean s2) throws Exception {
                        Logger.log("PhotoAlbum", "---refres albuminfo--22--");
                        uiEvents.albumInfoLive.setValue(s2);
                    }
                }, error -> {
                });
    }

    public void deleteAlbumsByIds(List<Long> albumIds) {
        // parentId is not sent when byParent is false, so the 0 here has no effect.
        deleteAlbums(false, 0L, albumIds);
    }
}
