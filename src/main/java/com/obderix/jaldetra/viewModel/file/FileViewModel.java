/*
 * Drives the app's file screens: it lists folders, search results and special lists in pages of
 * 1000 items, and runs file actions (rename, delete, copy, move, share, permissions, download
 * expansion) against the device's HTTP API. Most listing methods build a parameter map and pass
 * the Retrofit observable to subscribeFileList, which adds root-level folders on a root's first
 * page and reports through liveData's SingleLiveEvents. Paging lives in the single pageCount field
 * shared by every paged listing. A refresh resets it to 0, a reply to a refresh or a non-empty
 * load-more raises it by one, and a load-more while it is 0 does nothing. Action results reach
 * observers through liveData, uiChangeObservable (partly the same objects), RxBus or callbacks.
 */
package com.obderix.jaldetra.viewModel.file;

import app.model.FileListResult;
import app.model.FileEntry;
import app.model.FileChoice;
import app.model.ShareFileResult;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.ResourceUtils;
import app.storage.Logger;
import app.util.JsonUtils;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.EnjoyBean;
import com.obderix.jaldetra.bean.LocalFileItem;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileAsyncTaskRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileMoveErrorBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.ReadfolderRespBean;
import com.obderix.jaldetra.model.retrofit.shangyun.SyInfoRespBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareListRespBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareReqBody;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.viewModel.HomeViewModel;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;

import app.dialog.MemberSelectDialog;
import app.cloud.model.DownloadFileInfoEntity;
import app.db.TransferDao;
import app.filetask.AccountManager;
import app.account.AppSettings;
import app.account.ErrorMessages;
import app.photos.PhotoUtils;
import app.upload.CloudSession;
import app.share.ConfigManager;
import app.share.ShareHelper;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import io.reactivex.functions.Consumer;
import okhttp3.ResponseBody;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.obderix.jaldetra.utils.ToastUtils;
import me.goldze.mvvmhabit.utils.Utils;

import me.goldze.mvvmhabit.base.BaseViewModel;

import jaldetra.api.FileRepository;
import jaldetra.api.AppConfig;
import jaldetra.api.DeviceRepository;
import jaldetra.api.FrpRepository;
import jaldetra.api.PhotoApi;
import jaldetra.api.ShareApi;
import jaldetra.api.AsyncTaskRepository;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every request handler below is a RetrofitDisposableObserver whose onResult receives the reply's
 * data, as moveFiles shows by passing response.getData() to it. That is why each handler checks
 * the result with instanceof before casting, and treats any other type as an empty or failed
 * reply.
 */
public class FileViewModel extends BaseViewModel {
    /**
     * Written by loadDeviceInfo and loadTargetDeviceInfo from the device info reply, just before
     * they publish their file list; both write this same field, so the reply that arrives last
     * wins.
     */
    public String did;
    public String initString;
    /**
     * Count of 1000-item pages the current paged listing has delivered, used as the first number
     * of the next "range" parameter. It is one counter for all listings here, so starting any
     * listing with isLoadMore false restarts paging for whatever screen observes this ViewModel.
     */
    public int pageCount = 0;
    public int selectedPosition = -1;

    /**
     * Plain holder of listing options. Only the order string "asc" means ascending in getSortCode;
     * any other value, including the default "dec", takes the descending branch.
     */
    public static class SortConfig {
        // asc 升序--正序
        // desc 降序--倒序
        public String order = "dec";
        // sort
        //  showname 按文件名排序
        //  mtime 按站内修改时间排序
        //  ctime 按文件创建时间排序
        //  filesize 按大小排序
        public String sortField = "showname";
        public String query = "";
        public String filter = "";

        public String getQuery() {
            return query;
        }

        public void setQuery(String query) {
            this.query = query;
        }
    }

    /**
     * Reads the saved list setting each time, so a change in AppSettings applies to the next
     * request without touching this ViewModel.
     */
    public static String getSortOrder() {
        if (AppSettings.isFilelistAscending()) {
            return "asc";
        }
        return "dec";
    }

    @NonNull
    public static String getSortField() {
        // Maps the saved sort type to a field name: 1 gives "mtime", 2 "ctime", 3 "filesize", and
        // 0 or any other number falls to "showname", so an unknown saved value still sorts by
        // name.
        int sort = AppSettings.getFilelistSortType();
        String sortField;
        switch (sort) {
            case 1:
                sortField = "mtime";
                break;
            case 2:
                sortField = "ctime";
                break;
            case 3:
                sortField = "filesize";
                break;
            default:
                sortField = "showname";
                break;
        }
        return sortField;
    }

    @NonNull
    public static String getSortCode(String sortField, String order) {
        // The starting value "zu" is kept when sortField matches none of the four names, whatever
        // the order: getSortCode("name", "dec") returns "zu". With a known field the code is its
        // letter plus "u" for "asc" or "d" otherwise, e.g. ("filesize", "dec") gives "sd".
        String sort = "zu";
        if ("asc".equals(order)) {
            if ("showname".equals(sortField)) {
                sort = "zu";
            } else if ("mtime".equals(sortField)) {
                sort = "mu";
            } else if ("ctime".equals(sortField)) {
                sort = "uu";
            } else if ("filesize".equals(sortField)) {
                sort = "su";
            }
        } else {
            if ("showname".equals(sortField)) {
                sort = "zd";
            } else if ("mtime".equals(sortField)) {
                sort = "md";
            } else if ("ctime".equals(sortField)) {
                sort = "ud";
            } else if ("filesize".equals(sortField)) {
                sort = "sd";
            }
        }
        return sort;
    }

    /**
     * Payload of liveData.fileEvent, telling a paging list what happened to a load-more. Only
     * postCompleteEvent fills items, through setItems; the fail and end events carry the empty
     * list created here.
     */
    public static class FileEvent {
        // event_fail 加载失败
        // event_complete 加载完毕
        // event_end 没又更多数据了
        @SuppressWarnings("WeakerAccess")
        public String eventName = "";

        @SuppressWarnings("WeakerAccess")
        public List<FileInfoBean> items = new ArrayList<>();

        public FileEvent(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }

        @SuppressWarnings("WeakerAccess")
        public List<FileInfoBean> getItems() {
            return items;
        }

        public void setItems(List<FileInfoBean> items) {
            this.items = items;
        }

        /**
         * Returns the same field as getEventName; getFileList likewise returns the same list as
         * getItems, so either pair can be used.
         */
        public String getEvent() {
            return eventName;
        }

        public List<FileInfoBean> getFileList() {
            return items;
        }
    }

    /**
     * Repository instances obtained once per ViewModel; every folder listing, rename, delete, copy
     * and move below goes through fileApi, and device info and unmount go through deviceApi.
     */
    public FileRepository fileApi = FileRepository.getInstance();
    public DeviceRepository deviceApi = DeviceRepository.getInstance();

    // UI数据源
    public class FileLiveData {

        /**
         * First page of a listing; null means the listing was empty, failed to parse, or the user
         * is not logged in, so observers must handle null as well as an empty list.
         */
        public SingleLiveEvent<List<FileInfoBean>> fileList = new SingleLiveEvent<>();
        /**
         * Set to "fail" only when a first-page request errors; load-more errors go to fileEvent as
         * "event_fail" instead.
         */
        public SingleLiveEvent<String> loadState = new SingleLiveEvent<>();
        public SingleLiveEvent<FileInfoBean> renamedFile = new SingleLiveEvent<>();
        /**
         * "ok" or "fail" after copyFiles or moveFiles, whether the server ran the action at once
         * or queued it.
         */
        public SingleLiveEvent<String> transferState = new SingleLiveEvent<>();
        // 返回移动失败的文件,用于显示提示信息
        public SingleLiveEvent<FileMoveErrorBean> moveError = new SingleLiveEvent<>();
        /**
         * Set to "" only when a copy or move finished without an asyncId, meaning the current
         * folder can be reloaded now.
         */
        public SingleLiveEvent<String> transferRefresh = new SingleLiveEvent<>();
        /**
         * deletedIds and removedIds are always set together with the same list: fids from the
         * name-based deletes, paths from deleteFilesByPath, and null on failure.
         */
        public SingleLiveEvent<List<String>> deletedIds = new SingleLiveEvent<>();
        public SingleLiveEvent<List<String>> removedIds = new SingleLiveEvent<>();
        // 返回删除驳回的文件,用于显示对话框信息
        public SingleLiveEvent<List<FileInfoBean>> rejectedFiles = new SingleLiveEvent<>();
        /**
         * Paging events: "event_complete" with the next page's items, "event_end" when no pages
         * remain, "event_fail" when a load-more request errors.
         */
        public SingleLiveEvent<FileEvent> fileEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<Bundle> bundle = new SingleLiveEvent<>();
        public SingleLiveEvent<Bundle> extraBundle = new SingleLiveEvent<>();
        // 返回已卸载的U盘的 fid
        public SingleLiveEvent<String> canceledShareFid = new SingleLiveEvent<>();
        // 返回的刷新界面时显示文件数目
        public SingleLiveEvent<Integer> fileCount = new SingleLiveEvent<>();
        /**
         * The file whose permissions were just saved, with its enjoy data updated in place, when
         * setFilePermission is not told to use RxBus.
         */
        public SingleLiveEvent<FileInfoBean> permissionFile = new SingleLiveEvent<>();
        /**
         * Set to "ok" when a rename or share attempt ends without a result for renamedFile, so the
         * screen can drop its busy state.
         */
        public SingleLiveEvent<String> operationDone = new SingleLiveEvent<>();
        public SingleLiveEvent<ShareFileResult> shareResult = new SingleLiveEvent<>();
        // 获取个人分享列表
        public SingleLiveEvent<List<HiShareRespBean<List<FileInfoBean>>>> shareList = new SingleLiveEvent<>();
        /**
         * The list handed to loadDeviceInfo, passed back once did and initString are stored, or
         * null when the info request fails.
         */
        public SingleLiveEvent<List<FileInfoBean>> deviceFiles = new SingleLiveEvent<>();
        public SingleLiveEvent<List<FileInfoBean>> targetDeviceFiles = new SingleLiveEvent<>();
        public SingleLiveEvent<LocalFileViewModel.FileQuery> localUploadQuery = new SingleLiveEvent<>();
        // 异步任务
        public SingleLiveEvent<FileAsyncTaskRespBean> asyncTask = new SingleLiveEvent<>();
        public SingleLiveEvent<List<FileInfoBean>> downloadFiles = new SingleLiveEvent<>();
        /**
         * Both carry a FileListResult: syncInfoResult after fillSyncInfo, downloadTask after
         * downloadTaskFiles expands its folders (null on failure).
         */
        public SingleLiveEvent<FileListResult> syncInfoResult = new SingleLiveEvent<>();
        public SingleLiveEvent<FileListResult> downloadTask = new SingleLiveEvent<>();
        /**
         * "ok" or "fail" for exportAlbums and saveShareContent respectively.
         */
        public SingleLiveEvent<String> exportState = new SingleLiveEvent<>();
        public SingleLiveEvent<String> saveShareState = new SingleLiveEvent<>();

    }

    // UI层通过该对象获取UI数据源
    @SuppressWarnings("WeakerAccess")
    public FileLiveData liveData = new FileLiveData();

    public FileViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The name a device is shown under: the user's own name for it when one is set, else the
     * name the device reports.
     */
    public static String getShowDeviceName(String deviceName, String deviceNewName) {
        // An empty user name counts as unset: ("Box", "") and ("Box", null) both give "Box".
        if (!TextUtils.isEmpty(deviceNewName)) {
            return deviceNewName;
        }
        return deviceName;
    }

    public static int getFileIndex(List<FileInfoBean> list, String fid) {
        // Linear search by fid. A null list, an empty list and a fid that is not found all return
        // 0, the same as a match at the first position, so a 0 alone does not prove the fid is
        // present.
        if (list != null && list.size() != 0) {
            for (int index = 0; index < list.size(); index++) {
                if (TextUtils.equals(list.get(index).getFid(), fid)) {
                    return index;
                }
            }
        }
        return 0;
    }

    public static String appendPrefix(String path, String prefix) {
        // Plain concatenation with no separator added: ("a.txt", "/x/") gives "/x/a.txt", while
        // ("a.txt", "/x") gives "/xa.txt".
        return prefix + path;
    }

    // 已下载完成且本地文件存在时返回本地路径
    public static String getLocalFilePath(FileInfoBean fileInfoBean) {
        // Both the remote path and the md5 must be non-empty for the lookup, which is keyed by
        // them plus the user id and current device id. The stored url is returned only when the
        // entity is locked and the file exists on disk; any other case gives "". The bean must not
        // be null; isFileDownLoad checks that first.
        boolean emptyPath = TextUtils.isEmpty(fileInfoBean.getPath());
        String localPath = "";
        if (!emptyPath && !TextUtils.isEmpty(fileInfoBean.getMd5())) {
            DownloadFileInfoEntity entity = TransferDao.getDownloadFileInfo(fileInfoBean.getPath(), fileInfoBean.getMd5(),
                    AppSettings.getUserId(), DeviceRepository.getInstance().getCurrentDeviceId());
            if (entity != null) {
                String path = entity.getUrl();
                if (entity.isLocked() && new File(path).exists()) {
                    localPath = path;
                }
            }
        }
        return localPath;
    }

    /**
     * Collects every file under one folder by paging the device's file-tree request, dropping
     * folder entries and prefixing each file's relative path with the folder's name.
     * call.execute() blocks until each reply arrives, so the two callers run it inside an
     * Observable passed through RxUtils.schedulersTransformer. An empty deviceId falls back to the
     * current uid; downloadTaskFiles and downloadFilesByTree pass their base folder string here.
     */
    public List<FileInfoBean> listFilesRecursively(FileInfoBean fileInfoBean, String deviceId) {
        List<FileInfoBean> list = new ArrayList<>();
        if (null == fileInfoBean) {
            return list;
        }
        // 遍历所有文件参数
        int currentPageCount = 0;
        try {
            // 获取排序方式
            String sortFiled = getSortField();
            String order = getSortOrder();
            // The tree is requested in the same order the user chose for file lists, so downloads
            // come out in that order.
            String sort = getSortCode(sortFiled, order);
            boolean isContinue = true;
            String fid = fileInfoBean.getFid();
            do {
                Map<String, Object> params = new HashMap<>();
                params.put("path", fid);
                // range is "page,1000": the first request sends "0,1000", the next "1,1000", and
                // so on.
                params.put("range", String.valueOf(currentPageCount) + ",1000");
                params.put("sort", sort);
                String portDeviceId;
                if (!TextUtils.isEmpty(deviceId)) {
                    portDeviceId = deviceId;
                } else {
                    portDeviceId = AccountManager.getInstance().getCurrentUid();
                }
                Call<ResponseBody> call = fileApi.getFileTree(portDeviceId, params);
                // Synchronous call: a non-200 status ends the loop with whatever pages were
                // already collected.
                Response<ResponseBody> execute = call.execute();
                int status = execute.code();
                Logger.log("downLoadFilesByTree", "-----1-----");
                if (status == 200) {
                    String result = execute.body().string();
                    Logger.log("downLoadFilesByTree", "-----2-----");
                    // The body is parsed by hand with Gson and a TypeToken because this path uses
                    // a raw ResponseBody call rather than the typed observables used elsewhere.
                    RetrofitResponse<ReadfolderRespBean> readFolderResp = new Gson().fromJson(result, new TypeToken<RetrofitResponse<ReadfolderRespBean>>() {
                    }.getType());
                    Logger.log("downLoadFilesByTree", "-----3-----");
                    if (readFolderResp.isOk()) {
                        Logger.log("downLoadFilesByTree", "-----4-----");
                        ReadfolderRespBean readFolderRespData = readFolderResp.getData();
                        if (null != readFolderRespData) {
                            Logger.log("downLoadFilesByTree", "-----5-----");
                            // The page counter rises only when the reply has data, and it drives
                            // both the next range and the stop test below.
                            currentPageCount++;
                            List<FileInfoBean> newList = readFolderRespData.getContent();
                            if (null != newList && newList.size() > 0) {
                                // Removal goes through the iterator so the list can be edited
                                // while walking it. For a folder "Trip", a file with relative path
                                // "day1" becomes "Trip/day1", and one with no relative path
                                // becomes "Trip".
                                for (Iterator<FileInfoBean> it = newList.iterator(); it.hasNext(); ) {
                                    FileInfoBean tempFileInfoBean = it.next();
                                    if (tempFileInfoBean.isDir()) {
                                        // 文件夹直接移除，不需要下载
                                        it.remove();
                                    } else {
                                        String relativePath = tempFileInfoBean.getRelativePath();
                                        if (TextUtils.isEmpty(relativePath)) {
                                            tempFileInfoBean.setRelativePath(fileInfoBean.getName());
                                        } else {
                                            tempFileInfoBean.setRelativePath(fileInfoBean.getName() + File.separator + relativePath);
                                        }
                                    }
                                }
                                list.addAll(newList);
                            }
                            int totalItem = readFolderRespData.getTotalItem();
                            Logger.log("downLoadFilesByTree", "-----6-----" + totalItem);
                            // Stops once the pages fetched cover totalItem: for 2350 items, after
                            // page 1 it compares 2350 with 1000, after page 2 with 2000, and after
                            // page 3 with 3000, so three requests are made.
                            if (totalItem <= (currentPageCount * 1000)) {
                                // 已经获取所有文件列表
                                isContinue = false;
                            }
                        } else {
                            isContinue = false;
                        }
                    } else {
                        isContinue = false;
                    }
                } else {
                    // Each failure branch above clears isContinue, so any bad reply ends the loop
                    // rather than retrying.
                    isContinue = false;
                }
                // 跳出循环
                if (!isContinue) {
                    break;
                }
            } while (true);
        } catch (IOException e) {
            // An IOException is printed and any other exception is dropped; in both cases the
            // files collected so far are returned, so callers get a partial list rather than an
            // error.
            e.printStackTrace();
        } catch (Exception e) {
            // 忽略其他异常，返回已获取的列表
        }
        return list;
    }

    /**
     * Lists one folder of the current or given device; a null folder lists the root, and isMerge
     * adds the favourite entries to the root's first page. The reply is handled by
     * subscribeFileList.
     */
    public void loadFiles(FileInfoBean folderInfoBean, boolean isLoadMore, String deviceId, boolean isMerge) {
        // 第一次加载，加载文件列表，不用加载更多
        if (isLoadMore && pageCount == 0) {
            // 页面首次访问，不需要加载更多
            return;
        }
        boolean isRoot = false;
        // A refresh starts paging again, so the next load-more asks for page 1.
        if (!isLoadMore) {
            LogUtils.d("getDirFiles updateDeviceGroup");
            // 重置当前页（第一次加载文件夹做刷新操作）
            pageCount = 0;
        }
        Logger.log("filetest", "-----isLoadMore-----" + isLoadMore);
        Map<String, Object> params = new HashMap<>();
        //sort= 排序公式 zd 名称降序 zu 名称升序 md 站内修改时间降序 mu 站内修改时间升序
        //ud 创建时间降序 uu 创建时间升序 sd 空间大小降序 su 空间大小升序
        String sortField = getSortField();
        String order = getSortOrder();
        // The root is requested with no "path" parameter, and isRoot lets subscribeFileList add
        // the special root folders.
        if (null != folderInfoBean) {
            params.put("path", folderInfoBean.getFid());
        } else {
            isRoot = true;
        }
        // A refresh always asks for page 0; a load-more asks for page pageCount, e.g. "2,1000"
        // after two pages.
        String strRange = (isLoadMore ? String.valueOf(pageCount) : "0") + ",1000";
        params.put("range", strRange);
        params.put("sort", getSortCode(sortField, order));
        String portDeviceId;
        if (!TextUtils.isEmpty(deviceId)) {
            portDeviceId = deviceId;
        } else {
            portDeviceId = AccountManager.getInstance().getCurrentUid();
        }
        // pageCount has already been reset on a refresh when this returns for a missing login.
        if (TextUtils.isEmpty(portDeviceId)) {
            // 请登录
            MainViewModel.showLoginRequiredToast();
            return;
        }
        Observable<RetrofitResponse<ReadfolderRespBean>> observable = fileApi.readFolder(portDeviceId, params);
        subscribeFileList(observable, isLoadMore, false, isRoot, isMerge);
    }

    /**
     * Fetches the whole favourite list in one request with no paging, so a successful reply is
     * followed straight away by "event_end".
     */
    public void loadAllFiles() {
        String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) {
            // 请登录
            MainViewModel.showLoginRequiredToast();
            liveData.fileList.setValue(null);
            return;
        }
        fileApi.listEnjoyFiles(deviceId).compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ReadfolderRespBean>>() {
                    @Override
                    public void _onError(int status, String message) {
                        liveData.fileList.setValue(null);
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onResult(Object result) {
                        try {
                            if (result instanceof ReadfolderRespBean) {
                                List<FileInfoBean> list = ((ReadfolderRespBean) result).getContent();
                                // A null content list gives a count of 0, and fileList still
                                // receives the null so observers see an empty screen.
                                int count = list != null ? list.size() : 0;
                                liveData.fileList.setValue(list);
                                liveData.fileCount.setValue(count);
                                liveData.fileEvent.setValue(new FileEvent("event_end"));
                                return;
                            }
                        } catch (Exception e) {
                            // 解析失败时按无数据处理
                        }
                        // Reached when the data has another type or reading it threw; the screen
                        // is given null as an empty list.
                        liveData.fileList.setValue(null);
                    }
                });
    }

    /**
     * Paged listing from the listShareFiles endpoint for the current device. The paging rules match
     * subscribeFileList, but no sort or path is sent and no folders are merged.
     */
    public void loadPagedFiles(boolean isLoadMore) {
        String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) {
            // 请登录
            MainViewModel.showLoginRequiredToast();
            liveData.fileList.setValue(null);
            return;
        }
        // Same paging rules as subscribeFileList: reset on refresh, and range "pageCount,1000" on
        // load-more.
        if (!isLoadMore) {
            // 重置当前页
            pageCount = 0;
        }
        Map<String, Object> params = new HashMap<>();
        String strRange = (isLoadMore ? String.valueOf(pageCount) : "0") + ",1000";
        params.put("range", strRange);
        Observable<RetrofitResponse<ReadfolderRespBean>> observable = fileApi.listShareFiles(deviceId, params);
        // 请求数据
        observable.compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ReadfolderRespBean>>() {
                    @Override
                    public void onResult(Object result) {
                        if (result instanceof ReadfolderRespBean) {
                            ReadfolderRespBean readFolderResp = (ReadfolderRespBean) result;
                            List<FileInfoBean> list = readFolderResp.getContent();
                            // Unlike subscribeFileList, the shown count is the server's total
                            // alone, with no added root or system folders.
                            int totalRowsCount = 0;
                            totalRowsCount += readFolderResp.getTotalItem();
                            if (null != list && list.size() != 0) {
                                // The first page is delivered directly; the end event follows when
                                // 1000 items already cover the total, e.g. a total of 600.
                                if (!isLoadMore) {
                                    pageCount++;
                                    new StringBuilder().append("----").append(list.size());
                                    liveData.fileList.setValue(list);
                                    liveData.fileCount.setValue(totalRowsCount);
                                    // 如果总行数等于或小于当前页数则更新完毕
                                    if (pageCount * 1000 >= readFolderResp.getTotalItem()) {
                                        liveData.fileEvent.setValue(new FileEvent("event_end"));
                                    }
                                } else {
                                    // Later pages go out as "event_complete" events, and
                                    // postCompleteEvent raises pageCount.
                                    postCompleteEvent(list, readFolderResp.getTotalItem());
                                }
                            } else {
                                // An empty first page still raises pageCount to 1, so a later
                                // load-more is not ignored; an empty later page ends paging.
                                if (!isLoadMore) {
                                    pageCount++;
                                    liveData.fileList.setValue(null);
                                } else {
                                    liveData.fileEvent.setValue(new FileEvent("event_end"));
                                }
                            }
                        } else {
                            if (!isLoadMore) {
                                pageCount++;
                                liveData.fileList.setValue(null);
                            } else {
                                liveData.fileEvent.setValue(new FileEvent("event_end"));
                            }
                        }
                    }

                    @Override
                    public void _onError(int status, String message) {
                        super._onError(status, message);
                        // A failed load-more leaves pageCount as it was, so the same page is asked
                        // for again next time.
                        if (isLoadMore) {
                            liveData.fileEvent.setValue(new FileEvent("event_fail"));
                        } else {
                            liveData.loadState.setValue("fail");
                        }
                    }
                });
    }

    /**
     * Shared reply handler for paged listings. On the first page of a root listing it builds the
     * head of the list from the reply's root, favourite and system folders. A first page is
     * published through fileList and fileCount, later pages through postCompleteEvent, and
     * "event_end" follows once pageCount × 1000 reaches the server's total.
     */
    public void subscribeFileList(Observable<RetrofitResponse<ReadfolderRespBean>> observable, boolean isLoadMore, boolean isOkReturn, boolean isRoot, boolean isMerge) {
        // 请求数据
        observable.compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ReadfolderRespBean>>() {
                    @Override
                    public void onResult(Object result) {
                        if (result instanceof ReadfolderRespBean) {
                            ReadfolderRespBean readFolderResp = (ReadfolderRespBean) result;
                            List<FileInfoBean> newList = readFolderResp.getContent();
                            // 获取根目录数据「相册、收藏夹」
                            List<FileInfoBean> root = readFolderResp.getRoot();
                            List<FileInfoBean> enjoyList = readFolderResp.getEnjoy();
                            // 获取系统文件夹
                            List<FileInfoBean> systemFolterlist = readFolderResp.getSystem();
                            // totalRowsCount is what the screen shows as the number of entries; on
                            // the root's first page it also counts the system and root folders
                            // added below.
                            int totalRowsCount = 0;
                            // 获取根目录数据
                            if (isRoot && 0 == pageCount) {
                                // pageCount is still 0 only for a root refresh, so this block runs
                                // at most once per refresh and never for later pages.
                                if (null != root && root.size() > 0) {
                                    markSpecialFiles(root);
                                    HomeViewModel.removePhotoFolder(root);
                                }
                                // System folders go in front of the folder contents and count
                                // towards the shown total.
                                HomeViewModel.removeSaveToFolder(systemFolterlist);
                                if (null != systemFolterlist && systemFolterlist.size() > 0) {
                                    totalRowsCount = systemFolterlist.size();
                                    if (null != newList) {
                                        newList.addAll(0, systemFolterlist);
                                    } else {
                                        newList = new ArrayList<>();
                                        newList.addAll(systemFolterlist);
                                    }
                                } else {
                                    totalRowsCount = 0;
                                }
                                // Favourites join the root list only when the caller asked to
                                // merge them; otherwise they are left out of the list.
                                if (isMerge && null != enjoyList && enjoyList.size() > 0) {
                                    if (null == root) {
                                        root = new ArrayList<>();
                                    }
                                    root.addAll(enjoyList);
                                }
                                // The root count is taken before addDividers, so divider rows are
                                // not counted. With root R and favourite E the list becomes
                                // divider, R, E, divider, system folders, then contents.
                                if (null != root && root.size() > 0) {
                                    totalRowsCount += root.size();
                                    // 添加分割线
                                    addDividers(root);
                                    if (null != newList) {
                                        newList.addAll(0, root);
                                    } else {
                                        newList = new ArrayList<>();
                                        newList.addAll(root);
                                    }
                                } else {
                                    // With no root entries, one header divider is put before the
                                    // system folders and contents.
                                    if (null != newList && newList.size() > 0) {
                                        addHeaderDivider(newList);
                                    }
                                }
                            }
                            // Example of the shown total: 2 system folders, 3 root entries, 1
                            // favourite and a server total of 40 give a count of 46.
                            int totalItem = readFolderResp.getTotalItem();
                            // 首页文件数量，加上了收藏夹、以及其他文件夹
                            totalRowsCount += totalItem;
                            // An empty first page still raises pageCount so later load-mores are
                            // not ignored; an empty later page ends paging without changing the
                            // counter.
                            if (null == newList || newList.size() == 0) {
                                if (isLoadMore) {
                                    liveData.fileEvent.setValue(new FileEvent("event_end"));
                                    return;
                                }
                                pageCount++;
                                liveData.fileList.setValue(null);
                                return;
                            }
                            // The first page raises pageCount to 1 before the end test, so for a
                            // total of 800 one page is enough and "event_end" follows at once.
                            if (!isLoadMore) {
                                pageCount++;
                                new StringBuilder().append("----").append(newList.size());
                                liveData.fileList.setValue(newList);
                                liveData.fileCount.setValue(totalRowsCount);
                                // 如果总行数等于或小于当前页数则更新完毕
                                if (pageCount * 1000 >= totalItem) {
                                    liveData.fileEvent.setValue(new FileEvent("event_end"));
                                }
                            } else {
                                // A later page is published as an "event_complete" event, and
                                // postCompleteEvent raises the counter and tests for the end.
                                postCompleteEvent(newList, totalItem);
                            }
                        } else {
                            // A reply whose data is not a folder listing is treated like an empty
                            // page.
                            if (!isLoadMore) {
                                pageCount++;
                                liveData.fileList.setValue(null);
                                return;
                            }
                            liveData.fileEvent.setValue(new FileEvent("event_end"));
                        }
                    }

                    // An error never changes pageCount: a first-page error reports loadState
                    // "fail", a load-more error "event_fail".
                    @Override
                    public void _onError(int status, String message) {
                        super._onError(status, message);
                        if (isLoadMore) {
                            liveData.fileEvent.setValue(new FileEvent("event_fail"));
                        } else {
                            liveData.loadState.setValue("fail");
                        }
                    }
                });
    }

    public String getDid() {
        return did;
    }

    public String getInitString() {
        return initString;
    }

    // 获取设备连接信息
    public void loadDeviceInfo(String deviceId, List<FileInfoBean> list) {
        // Fetches the device's connection info. did and initString are stored before the list is
        // published, so an observer of deviceFiles can read them from this ViewModel as soon as it
        // is called.
        deviceApi.getSyInfo(deviceId)
                .compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<SyInfoRespBean>>() {
                    @Override
                    public void onResult(Object result) {
                        if (result instanceof SyInfoRespBean) {
                            SyInfoRespBean deviceInfoResp = (SyInfoRespBean) result;
                            String did = deviceInfoResp.getDid();
                            FileViewModel.this.did = did;
                            String infoString = deviceInfoResp.getInitString();
                            FileViewModel.this.initString = infoString;
                            liveData.deviceFiles.setValue(list);
                        } else {
                            liveData.deviceFiles.setValue(null);
                        }
                    }

                    @Override
                    public void _onError(int status, String message) {
                        super._onError(status, message);
                        liveData.deviceFiles.setValue(null);
                    }
                });
    }

    // 获取目标设备连接信息
    public void loadTargetDeviceInfo(String deviceId, List<FileInfoBean> list) {
        // Same as loadDeviceInfo but reports through targetDeviceFiles; both write the same did
        // and initString fields, so the values belong to whichever device replied last.
        deviceApi.getSyInfo(deviceId)
                .compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<SyInfoRespBean>>() {
                    @Override
                    public void onResult(Object result) {
                        if (result instanceof SyInfoRespBean) {
                            SyInfoRespBean deviceInfoResp = (SyInfoRespBean) result;
                            String did = deviceInfoResp.getDid();
                            FileViewModel.this.did = did;
                            String infoString = deviceInfoResp.getInitString();
                            FileViewModel.this.initString = infoString;
                            liveData.targetDeviceFiles.setValue(list);
                        } else {
                            liveData.targetDeviceFiles.setValue(null);
                        }
                    }

                    @Override
                    public void _onError(int status, String message) {
                        super._onError(status, message);
                        liveData.targetDeviceFiles.setValue(null);
                    }
                });
    }

    // 模拟分页加载更多 pageCount必须等于已经加载出来了的页数
    public void postCompleteEvent(List<FileInfoBean> list, int totalRowsCount) {

        // Raising the counter first makes it count the page just received. With a total of 2350,
        // pages arrive at counts 2 and 3; 3 × 1000 ≥ 2350, so the third page is followed by
        // "event_end".
        pageCount++;//上拉加载第2、3、4、5页的操作
        final FileEvent fileEvent = new FileEvent("event_complete");
        fileEvent.setItems(list);
        liveData.fileEvent.setValue(fileEvent);

        // 如果总行数等于或小于当前页数则更新完毕
        if (pageCount * 1000 >= totalRowsCount) {
            liveData.fileEvent.setValue(new FileEvent("event_end"));
        }
    }

    /**
     * Publishes the share list only for a matching reply; other replies and errors leave shareList
     * unchanged.
     */
    public void loadShareList() {
        ShareApi.getInstance().listShareAdmins().compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareListRespBean<List<FileInfoBean>>>>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResult(Object result) {
                        if (result instanceof HiShareListRespBean) {
                            List<HiShareRespBean<List<FileInfoBean>>> items = ((HiShareListRespBean) result).getItems();
                            liveData.shareList.setValue(items);
                        }
                    }

                    // Failures are left silent here, so observers of shareList get nothing on
                    // error.
                    @Override
                    public void _onError(int status, String message) {
                    }
                });

    }

    /**
     * 重命名
     */
    public void renameFile(String fid, String newName) {
        // Despite the name, this sends the fid (as "path") and the new name to
        // fileApi.createDirectory, and the returned entry goes to renamedFile; newFolder relies on
        // this. An empty fid fails at once.
        if (TextUtils.isEmpty(fid)) {
            ToastUtils.show(R.string.rename_failure);
            return;
        }
        String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) {
            // 请登录
            MainViewModel.showLoginRequiredToast();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The fid "0" is not sent as a path, so the request falls back to the server's default
        // location.
        if (!TextUtils.isEmpty(fid) && !"0".equals(fid)) {
            params.put("path", fid);
        }
        params.put("name", newName);
        fileApi.createDirectory(deviceId, params).compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<FileInfoBean>>() {
                    @Override
                    public void onResult(Object result) {
                        if (result instanceof FileInfoBean) {
                            FileInfoBean fileInfoBean = (FileInfoBean) result;
                            // On success only renamedFile is set; operationDone is set on the
                            // failure paths.
                            liveData.renamedFile.setValue(fileInfoBean);
                        } else {
                            new StringBuilder().append("-----1-----:").append(result);
                            ToastUtils.show(R.string.rename_failure);
                            liveData.operationDone.setValue("ok");
                        }
                    }

                    @Override
                    public void _onError(int status, String message) {
                        new StringBuilder().append("-----3-----:").append(status).append(",message:").append(message);
                        // Statuses 421 and 422 get fixed messages (name already exists, no
                        // permission); any other status shows the server message after the failure
                        // text.
                        if (status == 421) {
                            ToastUtils.show(ResourceUtils.getString2(R.string.rename_failure) + ResourceUtils.getString2(R.string.fail_exist_file));
                        } else if (status == 422) {
                            ToastUtils.show(ResourceUtils.getString2(R.string.rename_failure) + ResourceUtils.getString2(R.string.fail_no_power));
                        } else {
                            ToastUtils.show(ResourceUtils.getString2(R.string.rename_failure) + message);
                        }
                        liveData.operationDone.setValue("ok");
                    }
                });
    }

    // 修改名称后通过事件通知
    public void updateFileName(String path, String name) {
        // Renames an item by path; success is announced on RxBus as a FileEntry with the old path,
        // the new name and the returned entry, and failure only shows a toast.
        String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) {
            // 请登录
            MainViewModel.showLoginRequiredToast();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("path", path);
        params.put("name", name);
        fileApi.rename(deviceId, params).compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<FileInfoBean>>() {
                    @Override
                    public void _onError(int status, String message) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.rename_fail) + message);
                    }

                    @Override
                    public void onResult(Object result) {
                        if (result instanceof FileInfoBean) {
                            FileInfoBean fileInfoBean = (FileInfoBean) result;
                            // Only a FileInfoBean reply is announced; any other data type is
                            // ignored without a message.
                            RxBus.getDefault().post(new FileEntry(path, name, fileInfoBean));
                        }
                    }
                });
    }

    // 获取异步状态
    public void queryAsyncTask(String tid, final String did) {
        // Polls the state of a server-side async task; the result lands in liveData.asyncTask,
        // null when the reply has another type or fails.
        Map<String, Object> params = new HashMap<>();
        params.put("asyncId", tid);
        AsyncTaskRepository.getInstance().getSaveToInfo(did, params)
                .compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<FileAsyncTaskRespBean>>() {
                    @Override
                    public void onResult(Object result) {
                        // did is the device the request was made for; a reply arriving after the
                        // user switched device is dropped so it cannot overwrite the new device's
                        // state.
                        if (!TextUtils.equals(did, AccountManager.getInstance().getCurrentUid())) {
                            return;
                        }
                        if (result instanceof FileAsyncTaskRespBean) {
                            FileAsyncTaskRespBean asyncTask = (FileAsyncTaskRespBean) result;
                            liveData.asyncTask.setValue(asyncTask);
                        } else {
                            liveData.asyncTask.setValue(null);
                        }
                    }

                    @Override
                    public void _onError(int status, String message) {
                        if (!TextUtils.equals(did, AccountManager.getInstance().getCurrentUid())) {
                            return;
                        }
                        liveData.asyncTask.setValue(null);
                    }
                });
    }

    // 分享文件，采用分享管理接口
    public void createShareLink(final String title, final String name,
                                final int shareType, final List<FileInfoBean> fileInfoBeanList,
                                int expire, boolean menu, Context context, final boolean isEventBus) {
        // An empty selection ends at once with operationDone, so the screen does not stay busy.
        if (null == fileInfoBeanList || fileInfoBeanList.size() == 0) {
            liveData.operationDone.setValue("ok");
            return;
        }
        String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) {
            // 请登录
            MainViewModel.showLoginRequiredToast();
            liveData.operationDone.setValue("ok");
            return;
        }
        // The share is always created as a normal, read-only folder share for the current device,
        // with the fids of the selected files and the given expiration.
        HiShareReqBody<List<String>> postBody = new HiShareReqBody<>();
        postBody.setDevice(deviceId);
        postBody.setTag("ONLY_READ_DIR");
        HiShareReqBody.ConfigBean configBean = new HiShareReqBody.ConfigBean();
        configBean.setRule("NORMAL");
        postBody.setConfig(configBean);
        postBody.setExpiration(expire);
        postBody.setIds(getFids(fileInfoBeanList));
        // pw is set to 1 only when menu is true; otherwise it is left unset in the request body.
        if (menu) {
            postBody.setPw(1);
        }
        PhotoApi.getInstance().createShare(deviceId, postBody).compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>>() {
                    @Override
                    public void onResult(Object result) {
                        if (result instanceof HiShareRespBean) {
                            HiShareRespBean shareResp = (HiShareRespBean) result;
                            String url = shareResp.getUrl();
                            // The result goes either to RxBus or to liveData, chosen by the
                            // caller, and the share dialog opens in both cases with the url, tip
                            // and password from the reply.
                            if (isEventBus) {
                                RxBus.getDefault().post(new ShareFileResult(shareResp, fileInfoBeanList));
                            } else {
                                liveData.shareResult.setValue(new ShareFileResult(shareResp, fileInfoBeanList));
                            }
                            // 弹出对话框
                            ShareHelper.showShareMediaDialog(
                                    context,
                                    false,
                                    title,
                                    name,
                                    url,
                                    shareType,
                                    shareResp.getShareTip(),
                                    shareResp.getBasic().getPw());
                        } else {
                            ToastUtils.show(ResourceUtils.getString2(R.string.share_failure));
                        }
                        // operationDone is set after both a matching and a non-matching reply, and
                        // also on error below.
                        liveData.operationDone.setValue("ok");
                    }

                    @Override
                    public void _onError(int status, String message) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.share_failure) + "，" + ErrorMessages.getErrorMessage(status, message));
                        // 恢复状态
                        liveData.operationDone.setValue("ok");
                    }
                });
    }

    // 卸载U盘（文件页的卸载确认框），成功后由 canceledShareFid 返回其 fid
    public void cancelShare(FileInfoBean fileInfoBean) {
        // Unmounts the storage behind this entry by its path. Only success is handled here,
        // reporting the entry's fid through canceledShareFid.
        String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) {
            // 请登录
            MainViewModel.showLoginRequiredToast();
            return;
        }
        deviceApi.unmountDevice(deviceId, fileInfoBean.getPath()).compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void onResult(Object result) {
                        liveData.canceledShareFid.setValue(fileInfoBean.getFid());
                    }
                });
    }

    /**
     * 设置文件权限
     */
    public void setFilePermission(final FileInfoBean fileInfoBean, List<MemberSelectDialog.Member> memberList, int permission, final boolean isEventBus) {
        // Saves who may access a file. With members, each gets the same permission and the basic
        // permission is 0; with none, the permission becomes the basic one for everyone.
        if (null == fileInfoBean) {
            return;
        }
        String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) {
            MainViewModel.showLoginRequiredToast();
            return;
        }
        boolean isDefault = false;
        List<EnjoyBean.DetailPermissionBean> detailList = new ArrayList<>();
        // Example: two members and permission 3 send basicPermission 0 plus two detail entries
        // with permission 3; an empty or null member list sends basicPermission 3 and no detail
        // list.
        if (null != memberList && memberList.size() > 0) {
            for (MemberSelectDialog.Member member : memberList) {
                EnjoyBean.DetailPermissionBean detailPermission = new EnjoyBean.DetailPermissionBean();
                detailPermission.setUid(member.getUid());
                detailPermission.setPermission(permission);
                detailList.add(detailPermission);
            }
        } else {
            isDefault = true;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("basicPermission", isDefault ? permission : 0);
        params.put("path", fileInfoBean.getPath());
        if (!isDefault) {
            params.put("detailPermission", detailList);
        }
        fileApi.setEnjoy(deviceId, params).compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void onResult(Object result) {
                        // The message is chosen before the bean is changed: a file with no enjoy
                        // data yet shows the first-time success text, any other the modified text.
                        if (null == fileInfoBean.getEnjoy()) {
                            ToastUtils.show(ResourceUtils.getString2(R.string.enjoy_success));
                        } else {
                            ToastUtils.show(ResourceUtils.getString2(R.string.modify_success));
                        }
                        EnjoyBean enjoyBean = new EnjoyBean();
                        if (null != memberList && memberList.size() > 0) {
                            enjoyBean.setBasicPermission(0);
                            enjoyBean.setDetailPermission(detailList);
                        } else {
                            enjoyBean.setBasicPermission(permission);
                            enjoyBean.setDetailPermission(null);
                        }
                        // The entry is updated in place with the permissions just sent, so the
                        // list can redraw it without reloading.
                        fileInfoBean.setEnjoy(enjoyBean);
                        if (isEventBus) {
                            RxBus.getDefault().post(new ShareFileResult(true, fileInfoBean));
                        } else {
                            liveData.permissionFile.setValue(fileInfoBean);
                        }
                    }

                    @Override
                    public void _onError(int status, String message) {
                        ToastUtils.show(message);
                    }
                });
    }

    // 取消收藏的文件
    public void cancelEnjoy(final FileInfoBean fileInfoBean) {
        // Removes a file from the favourites by sending setEnjoy with only its path; on success
        // the entry's enjoy data is cleared and a FileChoice with false is posted on RxBus.
        if (null == fileInfoBean) {
            return;
        }
        String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) {
            // 请登录
            MainViewModel.showLoginRequiredToast();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("path", fileInfoBean.getPath());
        fileApi.setEnjoy(deviceId, params).compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider())).subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
            @Override
            public void _onError(int status, String message) {
                ToastUtils.show(ResourceUtils.getString2(R.string.cancel_enjoy_failure) + "，" + message);
            }

            @Override
            public void onResult(Object result) {
                fileInfoBean.setEnjoy(null);
                RxBus.getDefault().post(new FileChoice(fileInfoBean, false));
                ToastUtils.show(ResourceUtils.getString2(R.string.cancel_enjoy_success));
            }
        });
    }

    public void addEnjoy(final FileInfoBean fileInfoBean) {
        if (null == fileInfoBean) {
            return;
        }
        String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) {
            // 请登录
            MainViewModel.showLoginRequiredToast();
            return;
        }
        String shareId = "";
        // A file with no share data sends an empty shareId.
        if (null != fileInfoBean.getShare()) {
            shareId = fileInfoBean.getShare().getShareId();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("tag", "ONLY_READ_DIR");
        params.put("shareId", shareId);
        PhotoApi.getInstance().addEnjoy(deviceId, params).compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int status, String message) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.cancel_enjoy_failure) + "，" + message);
                    }

                    @Override
                    public void onResult(Object result) {
                        // Success posts a FileChoice with true on RxBus; the entry itself is left
                        // unchanged here.
                        RxBus.getDefault().post(new FileChoice(fileInfoBean, true));
                        ToastUtils.show(ResourceUtils.getString2(R.string.add_enjoy_success));
                    }
                });
    }

    /**
     * Keeps the order of the input and any duplicates; a null or empty list gives a new empty
     * list.
     */
    public final List<String> getFids(List<FileInfoBean> list) {
        List<String> fidList = new ArrayList<>();
        if (null == list || list.size() == 0) {
            return fidList;
        }
        for (FileInfoBean fileInfoBean : list) {
            fidList.add(fileInfoBean.getFid());
        }
        return fidList;
    }

    /**
     * Exports albums to a folder; exportState reports "ok" or "fail", including the early returns
     * for no albums or no login.
     */
    public void exportAlbums(String fid, long[] albumIds, int exportType) {
        if (null == albumIds || albumIds.length == 0) {
            ToastUtils.show(R.string.export_to_failure);
            liveData.exportState.setValue("fail");
            return;
        }
        String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) {
            // 请登录
            MainViewModel.showLoginRequiredToast();
            liveData.exportState.setValue("fail");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // An empty fid or "0" sends no exportPath.
        if (!TextUtils.isEmpty(fid) && !"0".equals(fid)) {
            params.put("exportPath", fid);
        }
        params.put("albumIds", albumIds);
        params.put("exportType", exportType);
        PhotoApi.getInstance().exportAlbums(deviceId, params).compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void onResult(Object result) {
                        ToastUtils.show(R.string.action_has_add_to_upload);
                        liveData.exportState.setValue("ok");
                    }

                    @Override
                    public void _onError(int status, String message) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.export_to_failure) + message);
                        liveData.exportState.setValue("fail");
                    }
                });
    }

    /**
     * Adds the given files of a share to the device's downloads. A missing login or empty list
     * returns without setting saveShareState.
     */
    public void saveShareContent(String shareId, List<FileInfoBean> fileInfoBeanList) {
        String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) {
            // 请登录
            return;
        }
        if (null == fileInfoBeanList || fileInfoBeanList.size() == 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("sid", shareId);
        List<Map<String, Object>> content = new ArrayList<>();
        // Each file is sent as its path and file type, in list order.
        for (FileInfoBean fileInfoBean : fileInfoBeanList) {
            Map<String, Object> map = new HashMap<>();
            map.put("path", fileInfoBean.getPath());
            map.put("fileType", fileInfoBean.getFileType());
            content.add(map);
        }
        params.put("content", content);
        FrpRepository.getInstance().addShareDownload(deviceId, params).compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void onResult(Object result) {
                        liveData.saveShareState.setValue("ok");
                    }

                    @Override
                    public void _onError(int status, String message) {
                        liveData.saveShareState.setValue("fail");
                        ToastUtils.show(message);
                    }
                });
    }

    // 展开下载任务中的文件夹
    @SuppressWarnings("unchecked")
    public void downloadTaskFiles(final FileListResult fileListResult) {
        // Replaces every folder in the result's file list with the files inside it, off the
        // caller's thread, then republishes the same FileListResult through downloadTask.
        if (null == fileListResult) {
            liveData.downloadTask.setValue(null);
            return;
        }
        Observable.create(new ObservableOnSubscribe<List<FileInfoBean>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<FileInfoBean>> emitter) throws Exception {
                final List<FileInfoBean> list = new ArrayList<>();
                List<FileInfoBean> sourceList = fileListResult.getFiles();
                if (null != sourceList) {
                    String baseDir = fileListResult.getFolder();
                    for (FileInfoBean tempFileInfoBean : sourceList) {
                        if (tempFileInfoBean.isDir()) {
                            // The result's folder string is passed to listFilesRecursively as the
                            // device id for the tree request.
                            List<FileInfoBean> dirList = listFilesRecursively(tempFileInfoBean, baseDir);
                            if (null != dirList) {
                                list.addAll(dirList);
                            }
                        } else {
                            list.add(tempFileInfoBean);
                        }
                    }
                }
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<List<FileInfoBean>>() {
                    @Override
                    public void accept(List<FileInfoBean> list) throws Exception {
                        // The expanded list replaces the files inside the same FileListResult
                        // object rather than a copy.
                        fileListResult.setFiles(list);
                        liveData.downloadTask.setValue(fileListResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any exception from the expansion gives null, so the observer learns the
                        // task could not be prepared.
                        liveData.downloadTask.setValue(null);
                    }
                });
    }

    // 展开待下载的文件夹
    @SuppressWarnings("unchecked")
    public void downloadFilesByTree(final List<FileInfoBean> list, final String baseDir) {
        // Same expansion as downloadTaskFiles for a plain list: files stay as they are and each
        // folder is replaced by the files under it, with the result in downloadFiles.
        if (null == list || list.size() == 0) {
            liveData.downloadFiles.setValue(null);
            return;
        }
        Observable.create(new ObservableOnSubscribe<List<FileInfoBean>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<FileInfoBean>> emitter) throws Exception {
                final List<FileInfoBean> result = new ArrayList<>();
                for (FileInfoBean tempFileInfoBean : list) {
                    if (tempFileInfoBean.isDir()) {
                        // baseDir is passed on as the device id, and an empty one falls back to
                        // the current uid inside listFilesRecursively.
                        List<FileInfoBean> dirList = listFilesRecursively(tempFileInfoBean, baseDir);
                        if (null != dirList) {
                            result.addAll(dirList);
                        }
                    } else {
                        result.add(tempFileInfoBean);
                    }
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<List<FileInfoBean>>() {
                    @Override
                    public void accept(List<FileInfoBean> lists) throws Exception {
                        if (null != lists) {
                            Logger.log("downLoadFilesByTree", "-----download size:" + lists.size());
                        }
                        // An empty folder simply adds nothing, so the list published here can be
                        // empty but is not null.
                        liveData.downloadFiles.setValue(lists);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        liveData.downloadFiles.setValue(null);
                    }
                });
    }

    /**
     * The LAN address is used only when the app is in LAN mode and mdid is the current device; any
     * other device uses the address configured for its id.
     */
    public static String getBaseUrl(String mdid) {
        // 已连接当前设备时使用直连地址
        if (CloudSession.getInstance().isLanMode()
                && TextUtils.equals(DeviceRepository.getInstance().getCurrentDeviceId(), mdid)) {
            return "http://" + CloudSession.getInstance().getDeviceLanIp();
        } else {
            return AppConfig.getConfigValue(mdid);
        }
    }

    // 暂时只返回相对路径
    public static String prefixPath(String fid, String prefixPath) {
        // Decodes the fid then prefixes it. decodePath returns "" when decoding fails, so a bad
        // fid yields the prefix alone rather than "".
        if (TextUtils.isEmpty(fid)) {
            return "";
        }
        try {
            fid = decodePath(fid);
            return prefixPath + fid;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A fid that decodes to "" makes buildDownloadUrl return "", so a bad fid gives no address.
     */
    public static String resolveDownloadUrl(String fid) {
        if (TextUtils.isEmpty(fid)) {
            return "";
        }
        try {
            return buildDownloadUrl(decodePath(fid), DeviceRepository.getInstance().getCurrentDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same choice of base address as getBaseUrl, with the path appended as given; callers encode
     * or decode it first.
     */
    public static String buildDownloadUrl(String fid, String mdid) {
        if (TextUtils.isEmpty(fid)) {
            return "";
        }
        String downLoadPath;
        // 已连接当前设备时使用直连地址
        if (CloudSession.getInstance().isLanMode()
                && TextUtils.equals(DeviceRepository.getInstance().getCurrentDeviceId(), mdid)) {
            // The path must start with "/" to form a valid address, since nothing is inserted
            // between host and path.
            downLoadPath = "http://" + CloudSession.getInstance().getDeviceLanIp() + fid;
        } else {
            downLoadPath = AppConfig.getConfigValue(mdid) + fid;
        }
        return downLoadPath;
    }

    /**
     * Any exception from PhotoUtils.decode gives "" instead of being thrown.
     */
    public static String decodePath(String fid) {
        if (TextUtils.isEmpty(fid)) {
            return "";
        }
        try {
            fid = PhotoUtils.decode(fid);
        } catch (Exception e) {
            return "";
        }
        return fid;
    }

    // 标记公共空间、存储设备和相册目录
    public static void markSpecialFiles(List<FileInfoBean> systemFolterlist) {
        // The list must not be null; subscribeFileList checks before calling. Checks run in order,
        // so an entry owned by "@SYSTEM@" is marked public and is not tested for the USB or photo
        // cases.
        for (FileInfoBean file :
                systemFolterlist) {
            String owner = file.getOwner();
            if (TextUtils.equals("@SYSTEM@", owner)) {
                file.setPublic(true);
            } else if (TextUtils.equals("USB", owner)) {
                // 设置图标
                file.setUdisk(true);
                // name为空的话，显示默认名称
                if (TextUtils.isEmpty(file.getName())) {
                    file.setName(Utils.getString(R.string.storage_device));
                }
            } else if (file.isPhotoFileList_dir()) {
                file.setSpecialName(Utils.getString(R.string.all_photos));
            }
        }
    }

    /**
     * Adds a divider row at both ends of the list, each with its own fid so the two rows can be
     * told apart: one is appended at the end, the other inserted at index 0. An empty list gets
     * none.
     */
    public final void addDividers(List<FileInfoBean> fileInfoList) {
        if (null == fileInfoList || fileInfoList.size() == 0) {
            return;
        }
        FileInfoBean enjoyFileInfoBean = new FileInfoBean();
        enjoyFileInfoBean.setDividingLine(true);
        enjoyFileInfoBean.setFid("idid88idid");
        enjoyFileInfoBean.setHander(true);
        fileInfoList.add(enjoyFileInfoBean);
        FileInfoBean dividerFileInfoBean = new FileInfoBean();
        dividerFileInfoBean.setDividingLine(true);
        dividerFileInfoBean.setFid("idid88idid-enjoy");
        dividerFileInfoBean.setHander(true);
        fileInfoList.add(0, dividerFileInfoBean);
    }

    /**
     * Puts a single divider row at the top; an empty or null list is left unchanged.
     */
    public final void addHeaderDivider(List<FileInfoBean> fileInfoList) {
        if (null == fileInfoList || fileInfoList.size() == 0) {
            return;
        }
        FileInfoBean dividerFileInfoBean = new FileInfoBean();
        dividerFileInfoBean.setDividingLine(true);
        dividerFileInfoBean.setFid("idid88idid");
        dividerFileInfoBean.setHander(true);
        fileInfoList.add(0, dividerFileInfoBean);
    }

    /**
     * Fills a download result with the folder device's connection info, storing did in the name
     * field and initString in the parent name. The result is published even on error or a
     * non-matching reply, unchanged, so the caller can go on without it.
     */
    public void fillSyncInfo(final FileListResult fileListResult) {
        if (null == fileListResult) {
            liveData.syncInfoResult.setValue(fileListResult);
            return;
        }
        deviceApi.getSyInfo(fileListResult.getFolder())
                .compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<SyInfoRespBean>>() {
                    @Override
                    public void onResult(Object result) {
                        if (result instanceof SyInfoRespBean) {
                            SyInfoRespBean deviceInfoResp = (SyInfoRespBean) result;
                            String did = deviceInfoResp.getDid();
                            String initString = deviceInfoResp.getInitString();
                            fileListResult.setName(did);
                            fileListResult.setParentName(initString);
                        }
                        liveData.syncInfoResult.setValue(fileListResult);
                    }

                    @Override
                    public void _onError(int status, String message) {
                        liveData.syncInfoResult.setValue(fileListResult);
                    }
                });
    }

    /**
     * Returns whatever fileApi reports as its current device.
     */
    public String getStoragePath() {
        return fileApi.getCurrentDevice();
    }

    // 添加上传文件
    public void uploadLocalFiles(String targetPath) {
        // 添加本地上传文件
        List<LocalFileItem> tempList = new ArrayList<>();
        // The pending local files are copied then cleared in ConfigManager, so each batch is
        // handed out once even if this runs again.
        if (ConfigManager.getInstance().getLocalFileItems() != null) {
            tempList.addAll(ConfigManager.getInstance().getLocalFileItems());
        }
        ConfigManager.getInstance().setLocalFileItems(null);
        if (tempList.size() == 0) {
            liveData.localUploadQuery.setValue(null);
            return;
        }
        LocalFileViewModel.FileQuery fileQuery = new LocalFileViewModel.FileQuery();
        // The target path is set as both keyword and sort order, the user id as root path, and the
        // target path field is cleared.
        fileQuery.setKeyword(targetPath);
        fileQuery.setSortOrder(targetPath);
        fileQuery.setFiles(tempList);
        fileQuery.setRootPath(AppSettings.getUserId());
        fileQuery.setTargetPath(null);
        liveData.localUploadQuery.setValue(fileQuery);
    }

    /**
     * The list must not be null, since its size is read first. Files are deleted by absolute path,
     * and the paths, not fids, are what deletedIds and removedIds receive on success.
     */
    public void deleteFilesByPath(List<FileInfoBean> list) {
        if (list.size() == 0) {
            ToastUtils.show(R.string.remove);
            liveData.deletedIds.setValue(null);
            liveData.removedIds.setValue(null);
            return;
        }
        String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) {
            // 请登录
            MainViewModel.showLoginRequiredToast();
            return;
        }
        // Paths are collected before the request and captured for the success handler, so later
        // changes to the entries do not affect what is reported.
        final List<String> pathList = new ArrayList<>();
        for (FileInfoBean file : list) {
            pathList.add(file.getPath());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("absPaths", pathList);

        fileApi.deleteByPaths(deviceId, params).compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void onResult(Object result) {
                        liveData.deletedIds.setValue(pathList);
                        liveData.removedIds.setValue(pathList);
                    }

                    @Override
                    public void _onError(int status, String message) {
                        // Status 705 reports the whole list through rejectedFiles and leaves
                        // deletedIds and removedIds unset; 1202 shows the limit message.
                        if (status == 705) {
                            liveData.rejectedFiles.setValue(list);
                        } else {
                            if (status == 1202) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.remove) + "," + ResourceUtils.getString2(R.string.exceed_max));
                            } else {
                                ToastUtils.show(ResourceUtils.getString2(R.string.remove) + ":" + message);
                            }
                            liveData.deletedIds.setValue(null);
                            liveData.removedIds.setValue(null);
                        }
                    }
                });
    }

    /**
     * Deletes by name within baseDir through removeSafeFiles, reporting the fids through
     * deletedIds and removedIds. The list must not be null.
     */
    public void deleteFilesByName(List<FileInfoBean> list, boolean send, String baseDir) {
        if (list.size() == 0) {
            ToastUtils.show(R.string.remove);
            liveData.deletedIds.setValue(null);
            liveData.removedIds.setValue(null);
            return;
        }
        String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) {
            // 请登录
            MainViewModel.showLoginRequiredToast();
            return;
        }
        // fids are kept for the reply while the request carries file names, so the screen can drop
        // rows by fid.
        final List<String> idList = new ArrayList<>();
        final List<String> pathList = new ArrayList<>();
        for (FileInfoBean file : list) {
            idList.add(file.getFid());
            pathList.add(file.getName());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("names", pathList);
        // baseDir "0" sends no path, so the names are taken from the default location; any other
        // value, including null, is put in the map.
        if (!TextUtils.equals("0", baseDir)) {
            params.put("path", baseDir);
        }
        fileApi.removeSafeFiles(deviceId, params).compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void onResult(Object result) {
                        liveData.deletedIds.setValue(idList);
                        liveData.removedIds.setValue(idList);
                    }

                    // No 705 case here: every failure shows a message and sets both id events to
                    // null.
                    @Override
                    public void _onError(int status, String message) {
                        if (status == 1202) {
                            ToastUtils.show(ResourceUtils.getString2(R.string.remove) + "," + ResourceUtils.getString2(R.string.exceed_max));
                        } else {
                            ToastUtils.show(ResourceUtils.getString2(R.string.remove) + ":" + message);
                        }
                        liveData.deletedIds.setValue(null);
                        liveData.removedIds.setValue(null);
                    }
                });
    }

    // 删除文件，被驳回时返回驳回的文件
    public void deleteFiles(List<FileInfoBean> list, boolean send, String baseDir) {
        // Same as deleteFilesByName but through removeFiles, and with status 705 reported through
        // rejectedFiles.
        if (list.size() == 0) {
            ToastUtils.show(R.string.remove);
            liveData.deletedIds.setValue(null);
            liveData.removedIds.setValue(null);
            return;
        }
        String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) {
            // 请登录
            MainViewModel.showLoginRequiredToast();
            return;
        }
        final List<String> idList = new ArrayList<>();
        final List<String> pathList = new ArrayList<>();
        for (FileInfoBean file : list) {
            idList.add(file.getFid());
            pathList.add(file.getName());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("names", pathList);
        if (!TextUtils.equals("0", baseDir)) {
            params.put("path", baseDir);
        }
        fileApi.removeFiles(deviceId, params).compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void onResult(Object result) {
                        liveData.deletedIds.setValue(idList);
                        liveData.removedIds.setValue(idList);
                    }

                    @Override
                    public void _onError(int status, String message) {
                        if (status == 705) {
                            liveData.rejectedFiles.setValue(list);
                        } else {
                            if (status == 1202) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.remove) + "," + ResourceUtils.getString2(R.string.exceed_max));
                            } else {
                                ToastUtils.show(ResourceUtils.getString2(R.string.remove) + ":" + message);
                            }
                            liveData.deletedIds.setValue(null);
                            liveData.removedIds.setValue(null);
                        }
                    }
                });
    }

    /**
     * 搜索
     */

    public void searchFiles(final String did, final String baseDir, final String key, final boolean isLoadMore) {
        // Searches a device for a key; an empty device id or key publishes null at once without
        // touching pageCount.
        if (TextUtils.isEmpty(did)) {
            liveData.fileList.setValue(null);
            return;
        }
        if (TextUtils.isEmpty(key)) {
            liveData.fileList.setValue(null);
            return;
        }
        // Paging follows loadFiles: a load-more before any page is ignored and a fresh search
        // resets the counter.
        if (isLoadMore && pageCount == 0) {
            // 页面首次访问，不需要加载更多
            return;
        }
        if (!isLoadMore) {
            LogUtils.d("getDirFiles updateDeviceGroup");
            // 重置当前页（第一次加载文件夹做刷新操作）
            pageCount = 0;
        }
        Map<String, Object> params = new HashMap<>();
        // An empty baseDir sends no path.
        if (!TextUtils.isEmpty(baseDir)) {
            params.put("path", baseDir);
        }
        params.put("query", key);
        String strRange = (isLoadMore ? String.valueOf(pageCount) : "0") + ",1000";
        params.put("range", strRange);
        Observable<RetrofitResponse<ReadfolderRespBean>> observable = fileApi.search(did, params);
        // isRoot is false, so search results never get the root folders or dividers.
        subscribeFileList(observable, isLoadMore, false, false, false);
    }

    /**
     * 传输
     */

    public void copyFiles(String fid, List<String> fids) {
        // Copies the fids into the destination folder; transferState reports "fail" for an empty
        // selection, a missing login or an error.
        if (null == fids || fids.size() == 0) {
            ToastUtils.show(R.string.copy_to_failure);
            liveData.transferState.setValue("fail");
            return;
        }
        String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) {
            // 请登录
            MainViewModel.showLoginRequiredToast();
            liveData.transferState.setValue("fail");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // An empty fid or "0" sends no dest.
        if (!TextUtils.isEmpty(fid) && !"0".equals(fid)) {
            params.put("dest", fid);
        }
        params.put("src", fids);
        params.put("type", 2);
        fileApi.copy(deviceId, params).compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Map<String, Object>>>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResult(Object result) {
                        // 返回asyncId时表示已转为异步任务
                        try {
                            // An asyncId in the reply means the server queued the copy, so only
                            // transferState is set; without one the copy is done and
                            // transferRefresh also tells the screen to reload.
                            if (null != result
                                    && null != ((Map<String, Object>) result).get("asyncId")) {
                                ToastUtils.show(R.string.action_has_add_to_upload);
                                liveData.transferState.setValue("ok");
                            } else {
                                liveData.transferState.setValue("ok");
                                liveData.transferRefresh.setValue("");
                            }
                        } catch (Exception e) {
                            // If the data cannot be read as a map, the copy is treated as finished
                            // and the folder reloaded.
                            e.printStackTrace();
                            liveData.transferState.setValue("ok");
                            liveData.transferRefresh.setValue("");
                        }
                    }

                    @Override
                    public void _onError(int status, String message) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.copy_to_failure) + message);
                        liveData.transferState.setValue("fail");
                    }
                });
    }

    /**
     * Moves the fids into the destination folder, with the same dest, type and asyncId rules as
     * copyFiles.
     */
    public void moveFiles(String fid, List<String> fids) {
        if (null == fids || fids.size() == 0) {
            ToastUtils.show(R.string.move_to_failure);
            liveData.transferState.setValue("fail");
            return;
        }
        String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) {
            // 请登录
            MainViewModel.showLoginRequiredToast();
            liveData.transferState.setValue("fail");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(fid) && !"0".equals(fid)) {
            params.put("dest", fid);
        }
        params.put("src", fids);
        params.put("type", 2);
        fileApi.move(deviceId, params).compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Map<String, Object>>>() {
                    // onNext is replaced to look at failed replies before the generic error path:
                    // an ok reply goes to onResult with its data.
                    @Override
                    public void onNext(RetrofitResponse<Map<String, Object>> response) {
                        if (null != response) {
                            if (response.isOk()) {
                                onResult(response.getData());
                            } else {
                                // Status 1701 with data that maps to a FileMoveErrorBean reports
                                // it through moveError and returns, so transferState is not set in
                                // that case; other failures go to _onError and give "fail".
                                if (response.getStatus() == 1701) {
                                    Map<String, Object> data = response.getData();
                                    if (null != data) {
                                        FileMoveErrorBean fileMoveErrorBean = JsonUtils.fromMap(data, FileMoveErrorBean.class);
                                        if (null != fileMoveErrorBean) {
                                            liveData.moveError.setValue(fileMoveErrorBean);
                                            return;
                                        }
                                    }
                                }
                                _onError(response.getStatus(), response.getMessage());
                            }
                        } else {
                            // A null response sets "fail" directly without a message.
                            liveData.transferState.setValue("fail");
                        }
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResult(Object result) {
                        // 返回asyncId时表示已转为异步任务
                        try {
                            if (null != result
                                    && null != ((Map<String, Object>) result).get("asyncId")) {
                                ToastUtils.show(R.string.action_has_add_to_upload);
                                liveData.transferState.setValue("ok");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached when there is no asyncId or the data could not be read as a map;
                        // the move counts as finished and the folder is reloaded.
                        liveData.transferState.setValue("ok");
                        liveData.transferRefresh.setValue("");
                    }

                    @Override
                    public void _onError(int status, String message) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.move_to_failure) + message);
                        liveData.transferState.setValue("fail");
                    }
                });
    }

    /**
     * Listing options of the older file screens, the SortConfig fields under their older names:
     * sort field ("showname", "mtime", "ctime", "filesize"), order ("asc" or "dec") and the
     * folder's fid (SortConfig.query).
     */
    public static class FileGetOption extends SortConfig {

        public String getSorttype() {
            return sortField;
        }

        public void setSorttype(String sorttype) {
            this.sortField = sorttype;
        }

        public String getSortby() {
            return order;
        }

        public void setSortby(String sortby) {
            this.order = sortby;
        }

        /**
         * The fid shares SortConfig's query field, so setFid and setQuery overwrite each other.
         */
        public String getFid() {
            return query;
        }

        public void setFid(String fid) {
            this.query = fid;
        }
    }

    // 用户空间根目录
    public static String getDefaultRootPath() {
        // Root of the user's space as the screens show it.
        return "/";
    }

    /**
     * The path shown to the user: a path inside the user's space ("/mnt/data/<user>/root/a/b")
     * gives "/a/b", the space itself gives the root path; any other path is returned as it is.
     */
    public static String getUserPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return getDefaultRootPath();
        }
        // group(1) is everything after "root": "/mnt/data/u/root/a" gives "/a", while
        // "/mnt/data/u/root" gives a null group and so the root path; "/mnt/data/u/rootx/a" does
        // not match and is returned as it is.
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("^/mnt/data/[^/]+/root(/.*)?$").matcher(path);
        if (matcher.matches()) {
            String userPath = matcher.group(1);
            return TextUtils.isEmpty(userPath) ? getDefaultRootPath() : userPath;
        }
        return path;
    }

    /**
     * The absolute path on the device, under "/mnt"; a path already under "/mnt" is kept.
     */
    public static String getMntPath(String path) {
        // Examples: "data/a" and "/data/a" both give "/mnt/data/a", while "/mnt/data/a" is
        // returned unchanged.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith("/mnt/")) {
            return path;
        }
        return "/mnt" + (path.startsWith("/") ? path : "/" + path);
    }

    // 已下载完成且本地文件存在时返回本地路径，否则返回空字符串
    public static String isFileDownLoad(FileInfoBean fileInfoBean) {
        // Null-checked wrapper around getLocalFilePath, which reads the bean's fields without
        // checking.
        if (fileInfoBean == null) {
            return "";
        }
        return getLocalFilePath(fileInfoBean);
    }

    /**
     * Address of an icon file (e.g. a thumbnail path from FfmpegCommon) on the given device.
     */
    public static String getRealIconUrl(String iconPath, String did) {
        // The icon path is URL-encoded before being joined to the device's base address.
        if (TextUtils.isEmpty(iconPath)) {
            return "";
        }
        return buildDownloadUrl(com.obderix.jaldetra.utils.FileUtil.encodeUrl(iconPath), did);
    }

    /**
     * Address of a file on the current device, with the path URL-encoded.
     */
    public static String getPathHttpUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return buildDownloadUrl(com.obderix.jaldetra.utils.FileUtil.encodeUrl(path), DeviceRepository.getInstance().getCurrentDeviceId());
    }

    /**
     * Folder listing of the older file screens: like loadFiles, but sorted as the option asks
     * (the saved sort when the option gives none). A null folder lists the root.
     */
    public void getDirFiles(FileInfoBean folderInfoBean, FileGetOption option, boolean isLoadMore, boolean isRefresh) {
        // Paging follows loadFiles. A null option, or one with an empty sort type, uses the saved
        // sort; the folder always comes from folderInfoBean.
        if (isLoadMore && pageCount == 0) {
            // 页面首次访问，不需要加载更多
            return;
        }
        if (!isLoadMore) {
            // 重置当前页（第一次加载文件夹做刷新操作）
            pageCount = 0;
        }
        // The root is listed with no path and with isRoot set, so the special root folders are
        // added on its first page, but favourites are not merged.
        boolean isRoot = null == folderInfoBean;
        Map<String, Object> params = new HashMap<>();
        if (!isRoot) {
            params.put("path", folderInfoBean.getFid());
        }
        String strRange = (isLoadMore ? String.valueOf(pageCount) : "0") + ",1000";
        params.put("range", strRange);
        // An option's order is taken as it stands, so any value other than "asc" sorts descending.
        if (null != option && !TextUtils.isEmpty(option.getSorttype())) {
            params.put("sort", getSortCode(option.getSorttype(), option.getSortby()));
        } else {
            params.put("sort", getSortCode(getSortField(), getSortOrder()));
        }
        // pageCount has already been reset on a refresh when this returns for a missing login.
        String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) {
            // 请登录
            MainViewModel.showLoginRequiredToast();
            return;
        }
        subscribeFileList(fileApi.readFolder(deviceId, params), isLoadMore, false, isRoot, false);
    }

    /**
     * Change of a photo count: type "type_all" (all photos) or the baby favourites, all_switch
     * "all" or "video", num the count sent by the server, getPhotoNum whether the count is to be
     * compared with the shown one.
     */
    public static class AlbumNumChangeEvent {
        private String type;
        private String all_switch;
        private String num;
        private boolean getPhotoNum;

        public AlbumNumChangeEvent(String type, String all_switch, String num, boolean getPhotoNum) {
            this.type = type;
            this.all_switch = all_switch;
            this.num = num;
            this.getPhotoNum = getPhotoNum;
        }

        public String getType() {
            return type;
        }

        public String getAll_switch() {
            return all_switch;
        }

        public String getNum() {
            return num;
        }

        public boolean isGetPhotoNum() {
            return getPhotoNum;
        }
    }

    /**
     * UI events of the older file screens. Where a live event above carries the same result it is
     * the same object: the listing (fileList, loadState, fileEvent), new folder (renamedFile),
     * delete (deletedIds), move (transferState) and refresh (transferRefresh).
     */
    public class UIChangeObservable {
        /**
         * These fields hold the same objects as liveData's events, so setting filesShowEvent is
         * setting liveData.fileList and both sets of observers receive it.
         */
        public SingleLiveEvent<List<FileInfoBean>> filesShowEvent = liveData.fileList;
        public SingleLiveEvent<String> filesShowFailEvent = liveData.loadState;
        public SingleLiveEvent<FileEvent> fileLoadMoreEvent = liveData.fileEvent;
        public SingleLiveEvent<FileInfoBean> newFolderEvent = liveData.renamedFile;
        /**
         * The events created here are separate objects, set only by the older-screen methods
         * below, such as rename, unmount and the recycle, baby-photo and group-share actions.
         */
        public SingleLiveEvent<FileInfoBean> fileRemoveEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<List<String>> fileListRemoveEvent = liveData.deletedIds;
        public SingleLiveEvent<String> fileRefreshEvent = liveData.transferRefresh;
        public SingleLiveEvent<String> babyPhotosRefreshEvent = new SingleLiveEvent<>();
        // "fid", "name" 和 "fileinfo"
        public SingleLiveEvent<Bundle> fileRenameEvent = new SingleLiveEvent<>();
        // 同一次重命名，给打开中的照片页
        public SingleLiveEvent<Bundle> fileRenameEvent2 = new SingleLiveEvent<>();
        public SingleLiveEvent<String> unmountEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<String> fileMoveEvent = liveData.transferState;
        public SingleLiveEvent<String> fileMoveEvent2 = new SingleLiveEvent<>();
        // "fileIdList"
        public SingleLiveEvent<Bundle> moveOutSafeboxEvent = new SingleLiveEvent<>();
        // "fileIdList" 和 "parentIdList"
        public SingleLiveEvent<Bundle> restoreFilesEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<String> recycleClearEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<List<String>> cancelFileGroupEvent = new SingleLiveEvent<>();
    }

    /**
     * Created after liveData because Java runs field initializers in declaration order;
     * UIChangeObservable reads liveData while it is built, and moving this field above liveData
     * would leave its aliases null.
     */
    public UIChangeObservable uiChangeObservable = new UIChangeObservable();

    // 当前网络连接类型
    public String netType = "";

    /**
     * Stored only; nothing here reads it.
     */
    public void setNetType(String netType) {
        this.netType = netType;
    }

    /**
     * Delegates to getFileIndex, so a missing fid also gives 0.
     */
    public int getFilePositionFromList(List<FileInfoBean> list, String fid) {
        return getFileIndex(list, fid);
    }

    /**
     * Base address of the current device: its LAN address when connected on the LAN, else its
     * configured host.
     */
    public static String getRealIp() {
        // Same choice as getBaseUrl for the current device.
        return getBaseUrl(DeviceRepository.getInstance().getCurrentDeviceId());
    }

    // 拼接文件的访问地址，路径不做编码（用于播放）
    public static String getPathHttpUrlByIpNoEncode(String path, String ip) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String base = TextUtils.isEmpty(ip) ? "" : ip;
        if (!TextUtils.isEmpty(base) && !base.startsWith("http")) {
            base = "http://" + base;
        }
        // A trailing slash is dropped so the path's own leading slash is not doubled.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path;
    }

    /**
     * Uses the current device as the device for the icon address.
     */
    public static String getRealIconUrl(String iconPath) {
        return getRealIconUrl(iconPath, DeviceRepository.getInstance().getCurrentDeviceId());
    }

    /**
     * The current folder's path, id, title and sort type are kept in FileProcRepository's instance
     * rather than in this ViewModel; deleteFile reads the current id as its folder.
     */
    public void setCurrentFilePath(String path) {
        com.obderix.jaldetra.repository.FileProcRepository.getInstance().setCurrentFilePath(path);
    }

    public String getCurrentFilePath() {
        return com.obderix.jaldetra.repository.FileProcRepository.getInstance().getCurrentFilePath();
    }

    public void setCurrentFileId(String fid) {
        com.obderix.jaldetra.repository.FileProcRepository.getInstance().setCurrentFileId(fid);
    }

    public String getCurrentFileId() {
        return com.obderix.jaldetra.repository.FileProcRepository.getInstance().getCurrentFileId();
    }

    public void setCurrentFileTitle(String title) {
        com.obderix.jaldetra.repository.FileProcRepository.getInstance().setCurrentFileTitle(title);
    }

    public String getCurrentFileTitle() {
        return com.obderix.jaldetra.repository.FileProcRepository.getInstance().getCurrentFileTitle();
    }

    public int getCurrentFileSortType() {
        return com.obderix.jaldetra.repository.FileProcRepository.getInstance().getCurrenFileSortType();
    }

    public void setCurrentFileSortType(int sortType) {
        com.obderix.jaldetra.repository.FileProcRepository.getInstance().setCurrenFileSortType(sortType);
    }

    // 当前设备的显示名称
    public String getCurrentDeviceName() {
        // Looks up the stored record for the current uid and user; its album value is passed as
        // the reported name and its path value as the user's name.
        app.cloud.model.DeviceInfo deviceInfo = TransferDao.getDeviceInfo(AccountManager.getInstance().getCurrentUid(), AppSettings.getUserId());
        if (deviceInfo == null) {
            return "";
        }
        return getShowDeviceName(deviceInfo.getAlbum(), deviceInfo.getPath());
    }

    // 新建文件夹，结果由 uiChangeObservable.newFolderEvent 返回
    public void newFolder(String folderId, String folderName) {
        // Creation goes through renameFile, which calls createDirectory with folderId and the
        // name; the new entry arrives in renamedFile, which newFolderEvent aliases.
        renameFile(folderId, folderName);
    }

    /**
     * 重命名，结果由 fileRenameEvent（及 fileRenameEvent2）返回
     */
    public void rename(String fid, String newName) {
        // Unlike renameFile, this calls the rename request, and a result reaches the screens
        // through fileRenameEvent and fileRenameEvent2.
        String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) {
            // 请登录
            MainViewModel.showLoginRequiredToast();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("path", fid);
        params.put("name", newName);
        fileApi.rename(deviceId, params).compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<FileInfoBean>>() {
                    @Override
                    public void _onError(int status, String message) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.rename_failure) + message);
                    }

                    @Override
                    public void onResult(Object result) {
                        // A reply with another data type still posts the rename, just without the
                        // "fileinfo" entry.
                        postRenamed(fid, newName, result instanceof FileInfoBean ? (FileInfoBean) result : null);
                    }
                });
    }

    /**
     * Builds the rename Bundle with "fid", "name" and, when known, "fileinfo".
     */
    private void postRenamed(String fid, String newName, FileInfoBean fileInfoBean) {
        Bundle bundle = new Bundle();
        bundle.putString("fid", fid);
        bundle.putString("name", newName);
        if (fileInfoBean != null) {
            bundle.putSerializable("fileinfo", fileInfoBean);
        }
        uiChangeObservable.fileRenameEvent.setValue(bundle);
        // The second event gets a copy of the Bundle, so an observer that changes one cannot alter
        // what the other receives.
        uiChangeObservable.fileRenameEvent2.setValue(new Bundle(bundle));
    }

    /**
     * Deletes the files of the current folder: into the recycle bin, or for good when
     * deleteForever is set (USB files). The fids come back in fileListRemoveEvent, null on failure.
     */
    public void deleteFile(List<FileInfoBean> list, boolean deleteForever) {
        // The folder for the name-based delete is the current folder id, and "0" there sends no
        // path.
        if (deleteForever) {
            deleteFilesByName(list, true, getCurrentFileId());
        } else {
            deleteFiles(list, false, getCurrentFileId());
        }
    }

    // 卸载U盘，成功后由 unmountEvent 返回其 fid
    public void unmountUdisk(FileInfoBean fileInfoBean) {
        // Same request as cancelShare, but the fid goes to uiChangeObservable.unmountEvent; errors
        // are not handled here.
        String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) {
            // 请登录
            MainViewModel.showLoginRequiredToast();
            return;
        }
        // unmountDevice sends GET /v1/device/umount?path=
        deviceApi.unmountDevice(deviceId, fileInfoBean.getPath()).compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void onResult(Object result) {
                        uiChangeObservable.unmountEvent.setValue(fileInfoBean.getFid());
                    }
                });
    }

    /**
     * 以下为旧版接口（/v2/safe、/v2/baby、/v2/recycle、/v2/share、/v2/backup）
     */
    private Map<String, String> pageParams(boolean isLoadMore) {
        // Builds the page parameters for the older list requests; a refresh resets pageCount
        // before the page index is read, so it always asks for page "0".
        if (!isLoadMore) {
            // 重置当前页
            pageCount = 0;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", AppSettings.getUserId());
        params.put("pagesize", "1000");
        // A load-more asks for page pageCount, e.g. "1" after the first page, with 1000 items per
        // page.
        params.put("pageindex", isLoadMore ? String.valueOf(pageCount) : "0");
        return params;
    }

    // 保险箱文件列表，fileInfoBean 为空时为保险箱根目录
    public void getSafeboxFiles(FileInfoBean fileInfoBean, boolean isLoadMore) {
        // The same early exit as the other listings keeps a load-more from running before any page
        // has loaded.
        if (isLoadMore && pageCount == 0) {
            return;
        }
        Map<String, String> params = pageParams(isLoadMore);
        // A null entry or one without a fid lists the top level.
        if (fileInfoBean != null && !TextUtils.isEmpty(fileInfoBean.getFid())) {
            params.put("fid", fileInfoBean.getFid());
        }
        subscribeFileList(com.obderix.jaldetra.repository.FileProcRepository.getInstance().readsafebox(AccountManager.getInstance().getCurrentUid(), params),
                isLoadMore, false, false, false);
    }

    // 文件组共享的文件列表
    public void getShareGroupFiles(boolean isLoadMore) {
        // Pages are handled by subscribeFileList without root merging.
        if (isLoadMore && pageCount == 0) {
            return;
        }
        subscribeFileList(com.obderix.jaldetra.repository.FileProcRepository.getInstance().readShareGroupList(AccountManager.getInstance().getCurrentUid(), pageParams(isLoadMore)),
                isLoadMore, false, false, false);
    }

    // 回收站文件列表
    public void getRecycleFiles(boolean isLoadMore) {
        // Paging as in getShareGroupFiles, for the recycle bin.
        if (isLoadMore && pageCount == 0) {
            return;
        }
        subscribeFileList(com.obderix.jaldetra.repository.FileProcRepository.getInstance().readrecycle(AccountManager.getInstance().getCurrentUid(), pageParams(isLoadMore)),
                isLoadMore, false, false, false);
    }

    /**
     * Runs a /v2 request that acts on a list of files. Its reply lists the files that failed;
     * their names are shown, and onDone gets the fids of the others. Null goes to onDone on error.
     */
    private void subscribeFilesAction(Observable<RetrofitResponse<List<com.obderix.jaldetra.model.retrofit.filecontrol.FileMoveRespBean>>> observable,
                                      List<FileInfoBean> list, io.reactivex.functions.Consumer<List<String>> onDone) {
        // The reply lists the files that failed. Example: files a.jpg (fid A) and b.jpg (fid B)
        // with a reply naming b.jpg show "b.jpg" and give onDone [A]. Matching is by name, so two
        // selected files with the same name are both left out when one fails.
        observable.compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<List<com.obderix.jaldetra.model.retrofit.filecontrol.FileMoveRespBean>>>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResult(Object result) {
                        // Data of another type leaves the failed list empty, so every selected
                        // file is reported as done.
                        List<String> failedNames = new ArrayList<>();
                        if (result instanceof List) {
                            for (Object item : (List<Object>) result) {
                                if (item instanceof com.obderix.jaldetra.model.retrofit.filecontrol.FileMoveRespBean) {
                                    failedNames.add(((com.obderix.jaldetra.model.retrofit.filecontrol.FileMoveRespBean) item).getFileName());
                                }
                            }
                        }
                        List<String> doneIds = new ArrayList<>();
                        for (FileInfoBean file : list) {
                            if (!failedNames.contains(file.getName())) {
                                doneIds.add(file.getFid());
                            }
                        }
                        if (failedNames.size() > 0) {
                            ToastUtils.show(TextUtils.join(",", failedNames));
                        }
                        accept(onDone, doneIds);
                    }

                    @Override
                    public void _onError(int status, String message) {
                        // On error onDone gets null, so each caller decides whether to skip its
                        // event or pass the null on.
                        super._onError(status, message);
                        accept(onDone, null);
                    }
                });
    }

    /**
     * Consumer.accept may throw a checked exception, so it is caught here and printed rather than
     * reaching the Rx handler.
     */
    private static void accept(io.reactivex.functions.Consumer<List<String>> consumer, List<String> value) {
        try {
            consumer.accept(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 移入保险箱，移走的文件由 fileListRemoveEvent 返回
    public void moveToSafeBox(List<FileInfoBean> list) {
        // Files moved in are reported through fileListRemoveEvent, so the current list drops them;
        // on error nothing is set.
        subscribeFilesAction(com.obderix.jaldetra.repository.FileProcRepository.getInstance().moveToSafe(AccountManager.getInstance().getCurrentUid(), getFids(list)),
                list, ids -> {
                    if (ids != null) {
                        uiChangeObservable.fileListRemoveEvent.setValue(ids);
                    }
                });
    }

    // 移出保险箱，移走的文件由 moveOutSafeboxEvent 返回
    public void moveOutSafeBox(List<FileInfoBean> list) {
        // The moved fids go out in a Bundle under "fileIdList"; on error nothing is set.
        subscribeFilesAction(com.obderix.jaldetra.repository.FileProcRepository.getInstance().moveOutSafe(AccountManager.getInstance().getCurrentUid(), getFids(list)),
                list, ids -> {
                    if (ids != null) {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("fileIdList", new ArrayList<>(ids));
                        uiChangeObservable.moveOutSafeboxEvent.setValue(bundle);
                    }
                });
    }

    // 删除保险箱文件
    public void deleteSafeboxFile(List<FileInfoBean> list, boolean send) {
        // Unlike the other actions, the null from an error is passed on, so fileListRemoveEvent
        // observers also receive null on failure.
        Map<String, Object> query = new HashMap<>();
        query.put("uid", AppSettings.getUserId());
        subscribeFilesAction(com.obderix.jaldetra.repository.FileProcRepository.getInstance().delSafeboxFiles(AccountManager.getInstance().getCurrentUid(), getFids(list), query),
                list, ids -> uiChangeObservable.fileListRemoveEvent.setValue(ids));
    }

    // 保险箱文件重命名
    public void safeBoxRename(String fid, String newName) {
        // The result arrives through postRenamed, like rename, so the same two events fire.
        Map<String, String> params = new HashMap<>();
        params.put("uid", AppSettings.getUserId());
        params.put("fid", fid);
        params.put("name", newName);
        com.obderix.jaldetra.repository.FileProcRepository.getInstance().safeBoxRename(AccountManager.getInstance().getCurrentUid(), params)
                .compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<FileInfoBean>>() {
                    @Override
                    public void _onError(int status, String message) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.rename_failure) + message);
                    }

                    @Override
                    public void onResult(Object result) {
                        postRenamed(fid, newName, result instanceof FileInfoBean ? (FileInfoBean) result : null);
                    }
                });
    }

    // 加入宝宝收藏
    public void moveToBabyPhotos(List<FileInfoBean> list) {
        // Observers learn only "add", not which files, so they reload the baby photos.
        subscribeFilesAction(com.obderix.jaldetra.repository.FileProcRepository.getInstance().babyFavAdd(AccountManager.getInstance().getCurrentUid(), getFids(list)),
                list, ids -> {
                    if (ids != null) {
                        uiChangeObservable.babyPhotosRefreshEvent.setValue("add");
                    }
                });
    }

    // 取消宝宝收藏
    public void moveOutBabyPhotos(List<FileInfoBean> list) {
        // Observers learn only "del", not which files.
        subscribeFilesAction(com.obderix.jaldetra.repository.FileProcRepository.getInstance().babyFavDel(AccountManager.getInstance().getCurrentUid(), getFids(list)),
                list, ids -> {
                    if (ids != null) {
                        uiChangeObservable.babyPhotosRefreshEvent.setValue("del");
                    }
                });
    }

    // 取消文件组共享（共享成员置空），取消的文件由 cancelFileGroupEvent 返回
    public void cancelFileShareGroup(List<FileInfoBean> list) {
        // Sending an empty member list removes the group share from the files; fids that succeeded
        // go to cancelFileGroupEvent.
        com.obderix.jaldetra.model.retrofit.filecontrol.SharedfilesBean sharedfilesBean = new com.obderix.jaldetra.model.retrofit.filecontrol.SharedfilesBean();
        sharedfilesBean.setFids(getFids(list));
        sharedfilesBean.setShareUids(new ArrayList<>());
        subscribeFilesAction(com.obderix.jaldetra.repository.FileProcRepository.getInstance().shareFiles(AccountManager.getInstance().getCurrentUid(), sharedfilesBean),
                list, ids -> {
                    if (ids != null) {
                        uiChangeObservable.cancelFileGroupEvent.setValue(ids);
                    }
                });
    }

    // 恢复回收站文件，由 restoreFilesEvent 返回恢复的文件及其原目录
    public void restoreRecycleFiles(List<FileInfoBean> list) {
        // Reports the restored fids and the distinct original parent folders of just those files,
        // so each parent can be refreshed once.
        subscribeFilesAction(com.obderix.jaldetra.repository.FileProcRepository.getInstance().moveOutRecycle(AccountManager.getInstance().getCurrentUid(), getFids(list)),
                list, ids -> {
                    if (ids == null) {
                        return;
                    }
                    // Parents of files that failed are skipped, and a parent shared by several
                    // restored files is listed once.
                    ArrayList<String> parentIdList = new ArrayList<>();
                    for (FileInfoBean file : list) {
                        if (ids.contains(file.getFid()) && !parentIdList.contains(file.getRecycleOriginalPid())) {
                            parentIdList.add(file.getRecycleOriginalPid());
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("fileIdList", new ArrayList<>(ids));
                    bundle.putStringArrayList("parentIdList", parentIdList);
                    uiChangeObservable.restoreFilesEvent.setValue(bundle);
                });
    }

    // 彻底删除回收站文件
    public void removeRecycleFiles(List<FileInfoBean> list) {
        // Removes only the given files, reporting them through fileListRemoveEvent.
        clearRecycle(list, false);
    }

    /**
     * Removes the given files from the recycle bin for good, or all of them when isAll is set
     * (recycleClearEvent "ok" or "fail"); removed files come back in fileListRemoveEvent.
     */
    public void clearRecycle(List<FileInfoBean> list, boolean isAll) {
        // Clearing all sends an empty fid list, and so does a null list; otherwise the selected
        // fids are sent.
        List<String> fids = isAll || list == null ? new ArrayList<>() : getFids(list);
        com.obderix.jaldetra.repository.FileProcRepository.getInstance().clearRecycle(AccountManager.getInstance().getCurrentUid(), fids)
                .compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void onResult(Object result) {
                        // Clearing all reports "ok" or "fail" through recycleClearEvent; removing
                        // a selection reports the fids sent, or null on error, through
                        // fileListRemoveEvent.
                        if (isAll) {
                            uiChangeObservable.recycleClearEvent.setValue("ok");
                        } else {
                            uiChangeObservable.fileListRemoveEvent.setValue(fids);
                        }
                    }

                    @Override
                    public void _onError(int status, String message) {
                        super._onError(status, message);
                        if (isAll) {
                            uiChangeObservable.recycleClearEvent.setValue("fail");
                        } else {
                            uiChangeObservable.fileListRemoveEvent.setValue(null);
                        }
                    }
                });
    }

    // 查询自动备份目录的整理状态
    public void queryAutobackOrganizing(com.obderix.jaldetra.callbacks.FileCallback callback) {
        // Only a numeric reply reaches the callback, as an int; errors are not passed on.
        Map<String, String> params = new HashMap<>();
        params.put("uid", AppSettings.getUserId());
        com.obderix.jaldetra.repository.FileProcRepository.getInstance().queryAutobackState(AccountManager.getInstance().getCurrentUid(), params)
                .compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Integer>>() {
                    @Override
                    public void onResult(Object result) {
                        if (result instanceof Number && callback != null) {
                            callback.onQueryAutobackStatus(((Number) result).intValue());
                        }
                    }
                });
    }

    // 整理备份目录，type 为 "phone" 或 "pc"
    public void arrangeBackupFiles(String type, com.obderix.jaldetra.callbacks.FileCallback callback) {
        // The callback gets the type it was called with on success, or the status and message on
        // failure; a null callback is skipped.
        Map<String, String> params = new HashMap<>();
        params.put("uid", AppSettings.getUserId());
        params.put("type", type);
        com.obderix.jaldetra.repository.FileProcRepository.getInstance().organizeBackup(AccountManager.getInstance().getCurrentUid(), params)
                .compose(RxUtils.nomalTransformer(FileViewModel.this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void onResult(Object result) {
                        if (callback != null) {
                            callback.onAdjustAutobackSuccess(type);
                        }
                    }

                    @Override
                    public void _onError(int status, String message) {
                        if (callback != null) {
                            callback.onAdjustAutobackFailure(status, message);
                        }
                    }
                });
    }

    // 搜索当前设备的全部文件
    public void searchFiles(String key, boolean isLoadMore) {
        // No folder is given, so the search covers the whole current device.
        searchFiles(AccountManager.getInstance().getCurrentUid(), null, key, isLoadMore);
    }

}
