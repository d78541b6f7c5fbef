/*
 * Loads the home folder listing, the visitor share list, share details and save-to requests,
 * publishing each outcome through the one-shot events in liveData. startLoading queues folder
 * loads as RefreshTasks on a lazily created single-thread executor. Each task records itself in a
 * thread-local, so requestFileList's callbacks can drop results once cancelPendingTasks flags it.
 * A fresh load resets pageIndex and publishes sections; each result advances pageIndex and queues
 * another loadMore task while more items remain. requestShareList fills a share-id cache that
 * getShareResponse reads and unshareFile trims.
 */
package com.obderix.jaldetra.viewModel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.share.ConfigManager;
import app.util.AppInfoUtils;
import app.storage.Logger;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileSectionHeader;
import com.obderix.jaldetra.model.retrofit.filecontrol.ReadfolderRespBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareListRespBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.qmuiteam.qmui.widget.section.QMUISection;

import io.reactivex.Observable;

import jaldetra.api.DeviceRepository;
import jaldetra.api.FileRepository;
import jaldetra.api.PhotoApi;
import jaldetra.api.ShareApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import app.filetask.AccountManager;
import app.filetask.AsyncTaskApi;

import me.goldze.mvvmhabit.base.BaseViewModel;

import app.token.TokenStore;

public class HomeViewModel extends BaseViewModel {

    /**
     * Groups the events the view observes; each is a SingleLiveEvent, so a value is delivered once
     * rather than replayed to new observers.
     */
    public class HomeLiveData {
        public SingleLiveEvent<List<QMUISection<FileSectionHeader,FileInfoBean>>> sectionsData = new SingleLiveEvent<>();
        public SingleLiveEvent<List<QMUISection<FileSectionHeader, FileInfoBean>>> shareSectionsData = new SingleLiveEvent<>();
        public SingleLiveEvent<List<FileInfoBean>> filesData = new SingleLiveEvent<>();
        /**
         * Receives "fail" for file-list errors and for results that are not a folder response.
         */
        public SingleLiveEvent<String> errorData = new SingleLiveEvent<>();
        public SingleLiveEvent<FileInfoBean> unshareData = new SingleLiveEvent<>();
        public SingleLiveEvent<FileInfoBean> shareInfoData = new SingleLiveEvent<>();
        public SingleLiveEvent<String> saveToData = new SingleLiveEvent<>();
    }
    public HomeLiveData liveData = new HomeLiveData();
    /**
     * Created by the first startLoading and never replaced, so every RefreshTask runs on the same
     * single thread in submission order.
     */
    private ExecutorService executor = null;
    /**
     * Holds a value only while a task's execute runs on the executor thread. requestFileList reads
     * it synchronously there to learn which task owns the request, and gets null on any other
     * thread.
     */
    private final ThreadLocal<CancelableTask> runningTask = new ThreadLocal<>();
    /**
     * Every submitted task stays here until cancelPendingTasks flags and clears them all; loadMore
     * submissions never clear it.
     */
    private List<PendingTask> pendingTasks = new ArrayList<>();
    /**
     * Counts pages received for the current listing. A non-loadMore load resets it to 0, each
     * successful result increments it, and it supplies both the next range start and the stop
     * check.
     */
    private int pageIndex = 0;
    /**
     * Fold flag passed to the root/enjoy section built on the next non-loadMore result.
     */
    private boolean expandFolders = false;
    /**
     * Fold flag passed to the share section built by requestShareList.
     */
    private boolean shareExpanded = false;
    /**
     * Filled by requestShareList, keyed by share id, and emptied at the start of each such
     * request.
     */
    private Map<String, HiShareRespBean<List<FileInfoBean>>> shareResponses = new HashMap<>();

    public HomeViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 移除并返回图片文件夹
     */
    public static FileInfoBean removePhotoFolder(List<FileInfoBean> fileInfoBeans){
        // Null or empty input yields null without touching the list.
        if(fileInfoBeans == null || fileInfoBeans.size() == 0){
            return null;
        }
        Iterator<FileInfoBean> it =fileInfoBeans.iterator();
        FileInfoBean dirObj = null;
        if(it != null){
            while (it.hasNext()){
                FileInfoBean fileInfo = it.next();
                // Only the first matching entry is removed and returned; the caller's list itself
                // is modified.
                if( fileInfo.isPhotoFileList_dir()){
                    it.remove();  // 从列表中移除
                    dirObj = fileInfo;
                    break;
                }
            }
        }
        return dirObj;
    }


    /**
     * 移除并返回 owner 为 "SAVETO" 的文件夹
     */
    public static FileInfoBean removeSaveToFolder(List<FileInfoBean> fileInfoBeans){
        if(fileInfoBeans == null || fileInfoBeans.size() == 0){
            return null;
        }
        Iterator<FileInfoBean> it = fileInfoBeans.iterator();
        FileInfoBean saveToDir = null;
        if(it != null){
            while (it.hasNext()){
                FileInfoBean fileInfo = it.next();
                // TextUtils.equals lets a null owner simply not match.
                if( TextUtils.equals("SAVETO",fileInfo.getOwner())){
                    it.remove();  // 从列表中移除
                    saveToDir = fileInfo;
                    break;
                }
            }
        }
        return saveToDir;
    }


    /**
     * Pairs a queued task with its Future so cancelPendingTasks can both flag the task and cancel
     * the future.
     */
    public class PendingTask {
        public CancelableTask task;
        public Future<Boolean> future;

        public PendingTask(CancelableTask task, Future<Boolean> future) {
            this.task = task;
            this.future = future;
        }

        public Future<Boolean> getFuture() {
            return future;
        }

        public CancelableTask getTask() {
            return task;
        }
    }

    /**
     * Base for queued work: run skips execute when the flag is already set, and otherwise
     * publishes itself in runningTask for the duration of execute.
     */
    public abstract class CancelableTask implements Runnable {
        public boolean cancelled = false;

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
        abstract public void execute(boolean cancelled);
        @Override
        public void run() {
            // The flag is read only once, before execute; setting it later does not stop a request
            // already running, so the callbacks check the task's flag again.
            boolean cancelState = cancelled;
            if(!cancelState ) {
                // Set before execute so requestFileList, reached synchronously from execute, can
                // capture this task.
                runningTask.set(this);
                execute(cancelState);
                // Cleared afterwards so a later task on the same executor thread never inherits
                // this one.
                runningTask.remove();
            }
        }
    }

    /**
     * Carries the arguments of one folder load and hands them to loadDirFiles on the executor
     * thread.
     */
    class RefreshTask extends CancelableTask {
        private final HomeViewModel model;
        private final FileInfoBean bean;
        private final boolean loadMore;

        RefreshTask(HomeViewModel model, FileInfoBean bean, boolean loadMore) {
            this.model = model;
            this.bean = bean;
            this.loadMore = loadMore;
        }

        @Override
        public void execute(boolean cancelled) {
            model.loadDirFiles(bean, loadMore, cancelled);
        }
    }

    public void startLoading(FileInfoBean bean, boolean loadMore) {
        // A fresh listing discards queued and running loads first; loadMore keeps them so a chain
        // of page loads continues.
        if(!loadMore){
            cancelPendingTasks();
        }
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        RefreshTask task = new RefreshTask(this, bean, loadMore);
        // The Boolean is only the value the Future yields once run returns.
        Future<Boolean> future = executor.submit(task, new Boolean(true));
        PendingTask pending = new PendingTask(task, future);
        pendingTasks.add(pending);
    }
    private void loadDirFiles(FileInfoBean bean, boolean loadMore, boolean cancelled) {
        String accountDid = AccountManager.getInstance().getCurrentUid();
        // With no logged-in account, publishes one empty section and skips the request; postValue
        // is used because this runs on the executor thread.
        if(TextUtils.isEmpty(accountDid)){
            liveData.sectionsData.postValue(emptySectionList());
            return;
        }
        boolean isRoot = true;
        if(!loadMore){
            LogUtils.d("getDirFiles updateDeviceGroup");
            // Resetting here lets the result callback treat the response as the first page, which
            // is the only page that adds root entries.
            pageIndex = 0;
        }
        //设置排序信息
        Map<String, Object> pathMap = new HashMap<>();

        String sortField = FileViewModel.getSortField();
        String sortType = FileViewModel.getSortOrder();
        if (bean != null) {
            // A null bean means the root folder, so no path is sent and isRoot stays true.
            pathMap.put("path", bean.getFid());
            isRoot = false;
        }
        String range = "0";
        if(loadMore){
            range = String.valueOf(pageIndex);
        }
        // Range is the start value plus a fixed 500: "0,500" for a fresh load, and "2,500" for
        // loadMore with pageIndex 2.
        range += ",500";
        pathMap.put("range", range);
        // Sort settings come from FileViewModel's static getters, so the request follows whatever
        // sort the file screen last set.
        pathMap.put("sort", FileViewModel.getSortCode(sortField, sortType));
        Observable<RetrofitResponse<ReadfolderRespBean>> rsp = FileRepository.getInstance().readFolder(DeviceRepository.getInstance().getCurrentDeviceId(), pathMap);
        requestFileList(rsp, loadMore, false, isRoot, cancelled);
    }

    /**
     * Returns an empty list for null or empty files, otherwise one section whose header carries
     * type and count. Count is passed separately so the folder section can show the server's total
     * rather than the page size.
     */
    private List<QMUISection<FileSectionHeader, FileInfoBean>> buildSections(List<FileInfoBean> files, int type, int count, boolean expand){
        List<QMUISection<FileSectionHeader, FileInfoBean>>sections = new ArrayList<QMUISection<FileSectionHeader, FileInfoBean>>();
        if(files != null && files.size() > 0) {
            FileSectionHeader header = new FileSectionHeader();
            header.setDatemodif(1);
            header.setSectionType(type);
            header.setCount(count);
            QMUISection<FileSectionHeader, FileInfoBean> section = new QMUISection<>(header, files);
            // The expand argument goes straight to setFold.
            section.setFold(expand);
            sections.add(section);
        }
        return sections;
    }

    public void requestFileList(Observable<RetrofitResponse<ReadfolderRespBean>> rsp, boolean loadMore, boolean ignoreError, boolean isRoot, boolean cancelled){
        // Captured before subscribing, because the callbacks may run on another thread where the
        // thread-local holds nothing.
        final CancelableTask owner = runningTask.get();
        rsp.compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ReadfolderRespBean>>() {
                    @Override
                    public void _onError(int errno, String errmsg) {
                        // Drops the error if the caller passed cancelled or the owning task was
                        // flagged after the request started.
                        if(cancelled || (owner != null && owner.cancelled)) return;
                        // 500/502 只记录日志，除非需要上报
                        if( (errno == 500|| errno == 502) && !AccountManager.getInstance().isLoginStateValid()){
                            Logger.log("getfilelist","------500 error----"+errmsg);
                        } else {
                            super._onError(errno, errmsg);
                        }
                        liveData.errorData.setValue("fail");
                    }

                    @Override
                    public void onResult(Object result) {
                        if(cancelled || (owner != null && owner.cancelled)) return;
                        if(result instanceof ReadfolderRespBean){
                            List<QMUISection<FileSectionHeader, FileInfoBean>>sections = new ArrayList<QMUISection<FileSectionHeader, FileInfoBean>>();
                            ReadfolderRespBean readRspBean = (ReadfolderRespBean)result;
                            List<FileInfoBean> fileList = readRspBean.getContent();
                            int totalCount = readRspBean.getTotalItem();
                            // A fresh load builds the root/enjoy section followed by the folder
                            // section; loadMore only hands the new page to filesData.
                            if(!loadMore ){
                                List<FileInfoBean> root = new ArrayList<FileInfoBean>();
                                List<FileInfoBean> root2 = readRspBean.getRoot();
                                List<FileInfoBean> root3 = readRspBean.getEnjoy();
                                List<FileInfoBean> root4 = readRspBean.getSystem();
                                // Root entries join only when listing the root on the first page;
                                // they are marked and stripped of the photo folder first.
                                if(isRoot && pageIndex == 0) {
                                    if(root2 != null && root2.size() > 0){
                                        FileViewModel.markSpecialFiles(root2);
                                        removePhotoFolder(root2);
                                        root.addAll(root2);
                                    }
                                }
                                if(root3 != null && root3.size() > 0) {
                                    for (FileInfoBean item : root3) {
                                        // Tags enjoy entries with section model 1 before they join
                                        // the same section as the root entries.
                                        item.setSectionModel(1);
                                    }
                                    root.addAll(root3);
                                }
                                if(root.size() > 0){
                                    // A type 2 section whose count is its own entry count.
                                    sections.addAll(buildSections(root, 2, root.size(), expandFolders));
                                }

                                // Counted before the next-page check below, so after a first page
                                // of a 1200-item folder pageIndex is 1.
                                pageIndex++;

                                if (root4 != null && !root4.isEmpty()) {
                                    for (FileInfoBean item : root4) {
                                        // Only the first system entry with this name is flagged.
                                        if (TextUtils.equals(item.getName(), "资源管理器")) {
                                            // 标记资源管理器目录
                                            item.setGitFolder(true);
                                            break;
                                        }
                                    }

                                    if (fileList == null) {
                                        fileList = root4;
                                    } else {
                                        // Index 0 puts system folders ahead of the page's entries;
                                        // when content is null, the system list itself becomes the
                                        // folder list.
                                        fileList.addAll(0, root4); //系统目录放在顶部
                                    }
                                }
                                // An empty listing still yields a header section via
                                // emptySectionList, so the view has something to bind.
                                if(fileList == null || fileList.size() == 0) {
                                    sections.addAll(emptySectionList());
                                } else {
                                    sections.addAll(buildSections(fileList, 0, totalCount, false));
                                }
                                liveData.sectionsData.setValue(sections);
                            } else {
                                liveData.filesData.setValue(fileList);
                                pageIndex++;
                            }

                            // With totalCount 1200: pageIndex 1 gives 500 < 1200 and queues a
                            // page, 2 gives 1000 < 1200 and queues another, and 3 gives 1500 and
                            // stops. The follow-up uses loadMore, so it does not cancel the chain.
                            if(pageIndex * 500 < totalCount){
                                //继续加载下一页
                                startLoading(null, true);
                            }

                        } else {
                            liveData.errorData.setValue("fail");
                        }

                    }
                });
    }

    /**
     * Returns null for an empty id, otherwise whatever the last requestShareList cached for it.
     */
    public HiShareRespBean<List<FileInfoBean>> getShareResponse(String shareId) {
        if (TextUtils.isEmpty(shareId)) {
            return null;
        }
        return shareResponses.get(shareId);
    }

    public void requestShareList() {
        // Cleared before the request so ids from an earlier list don't survive; on failure the
        // cache stays empty.
        shareResponses.clear();
        ShareApi.getInstance().listVisitorFiles()
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareListRespBean<List<FileInfoBean>>>>() {
                    @Override
                    public void _onError(int errno, String errmsg) {
                        liveData.shareSectionsData.setValue(null);
                    }

                    @Override
                    public void onResult(Object result) {
                        if (result instanceof HiShareListRespBean) {
                            HiShareListRespBean<List<FileInfoBean>> shareListResponse =
                                    (HiShareListRespBean<List<FileInfoBean>>) result;
                            List<HiShareRespBean<List<FileInfoBean>>> shareList = shareListResponse.getItems();
                            if (shareList != null && shareList.size() > 0) {
                                List<FileInfoBean> files = new ArrayList<>();
                                for (HiShareRespBean<List<FileInfoBean>> item : shareList) {
                                    if (item != null && item.getBasic() != null) {
                                        // Each share becomes a placeholder entry whose share id
                                        // and path are both the share id, flagged as a shared
                                        // directory.
                                        FileInfoBean file = new FileInfoBean();
                                        file.setItemFileShareId(item.getBasic().getShare_id());
                                        file.setMode(0xFFFF);
                                        file.setPath(item.getBasic().getShare_id());
                                        file.setSharedDir(true);
                                        files.add(file);

                                        shareResponses.put(item.getBasic().getShare_id(), item);
                                    }
                                    // Stores the hostname of the share's device when one is given,
                                    // keyed by device id.
                                    if (item != null && item.getBasic() != null
                                                && item.getBasic().getDevice() != null) {
                                        String deviceId = item.getBasic().getDevice().getId();
                                        String deviceName = item.getBasic().getDevice().getHostname();
                                        if (!TextUtils.isEmpty(deviceName)) {
                                            TokenStore.getInstance().saveHostname(deviceId, deviceName);
                                        }
                                    }
                                }

                                // A null value is posted both on error and when no share had basic
                                // info, so the view gets one "no shares" signal.
                                if (files.size() > 0) {
                                    liveData.shareSectionsData
                                            .setValue(buildSections(files, 1, files.size(), shareExpanded));
                                    return;
                                }
                            }
                        }
                        liveData.shareSectionsData.setValue(null);
                    }
                });
    }

    public void unshareFile(FileInfoBean bean) {
        // Needs a share id; without one nothing is sent.
        if (bean == null || TextUtils.isEmpty(bean.getItemFileShareId())) {
            return;
        }
        ShareApi.getInstance().quitShare(bean.getItemFileShareId())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int errno, String errmsg) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.hifi_share_cancel) + "，" + errmsg);
                    }

                    @Override
                    public void onResult(Object result) {
                        // On success the view gets the same bean so it can remove it, and the
                        // cached response for that share is dropped.
                        liveData.unshareData.setValue(bean);
                        if (shareResponses != null) {
                            shareResponses.remove(bean.getItemFileShareId());
                        }
                        ToastUtils.show(ResourceUtils.getString2(R.string.hifi_share_cancel_done));
                    }
                });
    }

    /**
     * One type-0 section with an empty list and count 0, used when there is no account or no
     * files.
     */
    public static List<QMUISection<FileSectionHeader, FileInfoBean>> emptySectionList() {
        List<QMUISection<FileSectionHeader, FileInfoBean>>sections = new ArrayList<QMUISection<FileSectionHeader, FileInfoBean>>();
        FileSectionHeader header = new FileSectionHeader();
        header.setDatemodif(1);
        header.setSectionType(0);
        header.setCount(0);
        List<FileInfoBean> fileList = new ArrayList<FileInfoBean>();
        QMUISection<FileSectionHeader, FileInfoBean> section = new QMUISection<>(header, fileList);
        sections.add(section);
        return sections;
    }
    public void setExpandFolders(boolean expand){
        this.expandFolders = expand;
    }
    public void setShareExpanded(boolean expand){
        this.shareExpanded = expand;
    }

    /**
     * An empty share id shows a toast and sends nothing.
     */
    public void saveToFolder(String shareId, String deviceId, String folder_name) {
        if (TextUtils.isEmpty(shareId)) {
            ToastUtils.show("分享已失效");
            return;
        }
        Map<String, Object> bodyMap = new HashMap<>();
        // deviceId goes in the body as did, while the request itself targets the current device.
        bodyMap.put("did", deviceId);
        bodyMap.put("shareId", shareId);
        bodyMap.put("fileName", folder_name);
        bodyMap.put("tag", "ONLY_READ_DIR");
        // 上传事件
        Map<String, Object> map = new HashMap<>();
        map.put("hifi_did", DeviceRepository.getInstance().getCurrentDeviceId());
        map.put("hifi_event_name", "一键转存");
        map.put("hifi_saveto_tag", "ONLY_READ_DIR");
        // The analytics event is sent before the request, so it is recorded whether or not the
        // save succeeds.
        AppInfoUtils.onEvent("event_saveto", map);
        PhotoApi.getInstance().createSaveto(DeviceRepository.getInstance().getCurrentDeviceId(), bodyMap).compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int errno, String errmsg) {
                        ToastUtils.show(errmsg);
                    }

                    @Override
                    public void onResult(Object result) {
                        ToastUtils.show("转存已加入任务队列");
                        // Tells the task layer that the queue changed, then signals the view with
                        // "ok".
                        AsyncTaskApi.getInstance().onTasksChanged();
                        liveData.saveToData.setValue("ok");
                    }
                });
    }
    public void cancelPendingTasks(){
        // Flags every task and cancels unfinished futures; the flag lets callbacks of an
        // already-sent request discard their result. The list is then emptied.
        if(pendingTasks != null && pendingTasks.size() > 0){
            for(PendingTask task : pendingTasks){
                if(task == null)
                    continue;
                CancelableTask ctask = task.getTask();
                Future<Boolean> future = task.getFuture();
                if(ctask != null ) {
                    ctask.setCancelled(true);
                }
                if(!future.isDone()){
                    future.cancel(true);
                 }
            }
            pendingTasks.clear();

        }
    }

    public void requestShareInfo(String shareId) {
        if (TextUtils.isEmpty(shareId)) {
            return;
        }
        ShareApi.getInstance().getShareInfoFiles(shareId)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>>() {
                    @Override
                    public void _onError(int errno, String errmsg) {
                        ConfigManager.getInstance().setFileListResp(null);
                    }

                    @Override
                    public void onResult(Object result) {
                        if (result instanceof HiShareRespBean) {
                            HiShareRespBean<List<FileInfoBean>> shareRespBean = (HiShareRespBean<List<FileInfoBean>>) result;
                            if (shareRespBean.getBasic() != null) {
                                if (shareRespBean.getBasic().getDevice() != null) {
                                    // Only a share whose device id equals the current account uid
                                    // publishes its first content entry; others get a toast, and
                                    // shares without device info do nothing.
                                    if (TextUtils.equals(shareRespBean.getBasic().getDevice().getId(), AccountManager.getInstance().getCurrentUid())) {
                                        List<FileInfoBean> shareContent = shareRespBean.getBasic().getContent();
                                        if (shareContent != null && shareContent.size() > 0) {
                                            liveData.shareInfoData.setValue(shareContent.get(0));
                                        }
                                    } else {
                                        ToastUtils.show(R.string.hifi_share_not_yours);
                                    }
                                }
                            }
                        }
                        // The config manager's file list response is reset to null on every
                        // outcome, success or error.
                        ConfigManager.getInstance().setFileListResp(null);
                    }
                });
    }

}
