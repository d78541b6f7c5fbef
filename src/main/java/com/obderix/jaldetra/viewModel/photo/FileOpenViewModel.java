/*
 * Downloads a device file into a per-device local folder and reports progress through
 * single-delivery live events. It also fetches image details and builds thumbnail addresses.
 * download() checks the bean and turns the remote path into a folder name with toSafeFileName. It
 * then confirms with isInsideFolder that the target stays under that folder, and either reuses an
 * existing copy whose size matches or starts DownloadService with a callback that posts
 * FileOpenDownloadState updates. getImageCacheFilePath repeats the same path derivation so it
 * finds what download() saved, and userId (the repository's current device, replaceable through
 * setUserId) picks both the local root and the download address.
 */
package com.obderix.jaldetra.viewModel.photo;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obderix.jaldetra.download.DownloadService;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.ImageDetailsBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.viewModel.file.FileViewModel;

import app.account.AppSettings;
import jaldetra.api.FileRepository;
import jaldetra.api.PhotoApi;
import com.obderix.jaldetra.download.DownloadCallback;
import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import io.reactivex.disposables.Disposable;
import app.util.FileUtils;

import java.io.File;
import java.io.IOException;

import me.goldze.mvvmhabit.base.BaseViewModel;

public class FileOpenViewModel extends BaseViewModel {

    public DownloadService downloader;
    /**
     * Device id that selects the local root through userSession.getFilePath and is passed to
     * buildDownloadUrl and startDownload; it starts as the repository's current device.
     */
    public String userId = "";
    /**
     * Full target path of the latest download() call; it is assigned before the folder check, so a
     * rejected path still replaces the previous value.
     */
    public String localPath = "";
    public FileRepository userSession;
    public Disposable downloadDisposable;

    public FileOpenLiveData liveData = new FileOpenLiveData();

    public FileOpenViewModel(@NonNull Application application) {
        super(application);
        userSession = FileRepository.getInstance();
        userId = userSession.getCurrentDevice();
        downloader = new DownloadService();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * pathEvent carries showPhotoBigIcon addresses, downloadEvent the download states, detailEvent
     * the results of both details loads, and refreshFileInfoEvent the info from refreshFileInfo.
     */
    public class FileOpenLiveData {
        public SingleLiveEvent<String> pathEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<FileOpenDownloadState> downloadEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<ImageDetailsBean> detailEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<FileInfoBean> refreshFileInfoEvent = new SingleLiveEvent<>();
    }

    /**
     * One download update. progress and total are the byte counts handed to onProgress and stay 0
     * for states created elsewhere. Being a non-static inner class, it needs a FileOpenViewModel
     * instance.
     */
    public class FileOpenDownloadState {
        public int state = 1;
        public long progress = 0;
        public long total = 0;

        /**
         * state 1 loading;2 success;3 error 4 cancel
         */

        public FileOpenDownloadState() {
        }

        public FileOpenDownloadState(int state, long progress, long total) {
            this.state = state;
            this.progress = progress;
            this.total = total;
        }

        public long getProgress() {
            return progress;
        }

        public int getState() {
            return state;
        }

        public long getTotal() {
            return total;
        }

        public void setProgress(long progress) {
            this.progress = progress;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTotal(long total) {
            this.total = total;
        }
    }

    /**
     * Must run on the main thread, since every early exit publishes with setValue; each rejected
     * input ends as state 3 with zero counts and no network call.
     */
    public void download(FileInfoBean data) {
        if (data == null || TextUtils.isEmpty(data.getPath()) || TextUtils.isEmpty(data.getName())) {
            liveData.downloadEvent.setValue(new FileOpenDownloadState(3, 0, 0));
            return;
        }
        String safePath = toSafeFileName(data.getPath());
        if (TextUtils.isEmpty(safePath)) {
            liveData.downloadEvent.setValue(new FileOpenDownloadState(3, 0, 0));
            return;
        }
        // The network address is built from the path after FileViewModel.decodePath, plus userId,
        // while the local folder above comes from the raw path.
        String encodePath = FileViewModel.decodePath(data.getPath());
        String realPath = FileViewModel.buildDownloadUrl(encodePath, userId);
        LogUtils.d("realPath = " + realPath);
        String folder = FileUtils.joinPath(userSession.getFilePath(userId), safePath);
        // The target is root/safePath/name: for path "/a/b.jpg" and name "b.jpg", Uri.encode gives
        // "%2Fa%2Fb.jpg", so the file lands at root/%2Fa%2Fb.jpg/b.jpg.
        localPath = FileUtils.joinPath(userSession.getFilePath(userId), (safePath + "/" + data.getName()));
        // Canonical resolution rejects a name such as "../x" that would climb out of the per-file
        // folder; an empty joined path is rejected the same way.
        if (TextUtils.isEmpty(localPath) || !isInsideFolder(folder, localPath)) {
            liveData.downloadEvent.setValue(new FileOpenDownloadState(3, 0, 0));
            return;
        }

        File file = new File(localPath);
        // An existing file of the expected size counts as already downloaded and reports state 2
        // at once. Any other size is treated as a stale copy and deleted so the download starts
        // fresh.
        if (file.exists()) {
            if (file.length() == data.getSize()) {
                liveData.downloadEvent.setValue(new FileOpenDownloadState(2, 0, 0));
                return;
            } else {
                file.delete();
            }
        }

        String dir = localPath.substring(0, localPath.lastIndexOf("/"));
        String fileName = localPath.substring(localPath.lastIndexOf("/") + 1);

        // One state object is mutated and posted on every callback. postValue allows calls from
        // any thread, and quick successive posts may be merged so observers see only the latest
        // values.
        DownloadCallback callback = new DownloadCallback(dir, fileName) {
            public FileOpenDownloadState state = new FileOpenDownloadState();

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                state.setState(3);
                liveData.downloadEvent.postValue(state);
                ToastUtils.show("download fail = " + e.getMessage());
                downloadDisposable = null;
            }

            @Override
            public void onSuccess(Object t) {
                state.setState(2);
                liveData.downloadEvent.postValue(state);
                downloadDisposable = null;
            }

            @Override
            public void onProgress(long downloadedSize, long totalSize) {
                state.setState(1);
                state.setProgress(downloadedSize);
                state.setTotal(totalSize);
                liveData.downloadEvent.postValue(state);
            }
        };
        downloader.startDownload(realPath, callback, userId);
    }

    /** The device's details of a file, fetched on the photo pool and answered on the main thread. */
    private Observable<RetrofitResponse<ImageDetailsBean>> detailsRequest(String auth, String id) {
        // doOnSubscribe(this) hands the subscription to this view model before any result arrives.
        return userSession.getImageDetails(auth, id)
                .doOnSubscribe(this)
                .compose(RxUtils.exceptionTransformer())
                .subscribeOn(Schedulers.from(HiFiPhotoShowViewModel.ioExecutor))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Note the argument order: md5 becomes the id and auth the first argument of detailsRequest. A
     * result that is not an ImageDetailsBean publishes null, while errors publish nothing.
     */
    public void loadDetails(String md5, String auth) {
        detailsRequest(auth, md5).subscribe(new RetrofitDisposableObserver<RetrofitResponse<ImageDetailsBean>>() {
                    @Override
                    public void onResult(Object data) {
                        if (data instanceof ImageDetailsBean) {
                            ImageDetailsBean details = (ImageDetailsBean) data;
                            liveData.detailEvent.setValue(details);
                        } else {
                            liveData.detailEvent.setValue(null);
                        }
                    }

                    @Override
                    public void _onError(int code, String error) {
                    }
                });
    }


    /**
     * Queries the photo API with the device id, the signed-in account id from AppSettings and md5;
     * unlike loadDetails, a non-bean result publishes nothing.
     */
    public void loadRemoteDetails(String md5) {
        PhotoApi.getInstance().getImageDetails(userId, AppSettings.getUserId(), md5)
                .doOnSubscribe(this)
                .compose(RxUtils.exceptionTransformer())
                .subscribeOn(Schedulers.from(HiFiPhotoShowViewModel.ioExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ImageDetailsBean>>() {
                    @Override
                    public void onResult(Object data) {
                        if (data instanceof ImageDetailsBean) {
                            ImageDetailsBean details = (ImageDetailsBean) data;
                            liveData.detailEvent.setValue(details);
                        }
                    }

                    @Override
                    public void _onError(int code, String error) {
                    }
                });
    }

    /**
     * URI-encodes the whole path, '/' included, so it becomes one folder name, and keeps at most
     * its last 100 characters: a 130-character encoding keeps characters 30 to 129. Empty or null
     * input gives null, which both callers treat as invalid.
     */
    public final String toSafeFileName(String path) {
        if (!TextUtils.isEmpty(path)) {
            String encode = Uri.encode(path);
            if (encode != null) {
                if (encode.length() <= 100) {
                    return encode;
                }
                try {
                    return encode.substring(encode.length() - 100);
                } catch (Exception e) {
                    return encode;
                }
            }
        }
        return null;
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links before comparing, and the separator
     * suffix demands a real child. The folder itself, a sibling such as "dir2" next to "dir", or
     * any IOException all return false.
     */
    private static boolean isInsideFolder(String folder, String path) {
        if (TextUtils.isEmpty(folder) || TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fetches the file's info again by its fid (its path) from the device's details endpoint and
     * publishes it through refreshFileInfoEvent.
     */
    public void refreshFileInfo(String fid) {
        // userId is passed as the auth argument here; only an ImageDetailsBean result is
        // forwarded, and errors publish nothing.
        detailsRequest(userId, fid).subscribe(new RetrofitDisposableObserver<RetrofitResponse<ImageDetailsBean>>() {
                    @Override
                    public void onResult(Object data) {
                        if (data instanceof ImageDetailsBean) {
                            liveData.refreshFileInfoEvent.setValue(((ImageDetailsBean) data).getInfo());
                        }
                    }

                    @Override
                    public void _onError(int code, String error) {
                    }
                });
    }

    /**
     * The local copy that download() saved for this file, or "" when there is none of the file's
     * size.
     */
    public String getImageCacheFilePath(FileInfoBean data) {
        // Mirrors the checks and path building of download(), so a change to one must be made in
        // both or saved files will no longer be found.
        if (data == null || TextUtils.isEmpty(data.getPath()) || TextUtils.isEmpty(data.getName())) {
            return "";
        }
        String safePath = toSafeFileName(data.getPath());
        if (TextUtils.isEmpty(safePath)) {
            return "";
        }
        String folder = FileUtils.joinPath(userSession.getFilePath(userId), safePath);
        String path = FileUtils.joinPath(userSession.getFilePath(userId), (safePath + "/" + data.getName()));
        if (TextUtils.isEmpty(path) || !isInsideFolder(folder, path)) {
            return "";
        }
        File file = new File(path);
        return file.exists() && file.length() == data.getSize() ? path : "";
    }

    /**
     * Publishes the device address of a thumbnail path through pathEvent. The address (LAN or
     * remote) is chosen by FileViewModel.buildDownloadUrl from the current session, whatever
     * connect mode is given.
     */
    public void showPhotoBigIcon(String connectMode, String path) {
        liveData.pathEvent.setValue(FileViewModel.buildDownloadUrl(path, userId));
    }

    /**
     * Pauses the downloader and reports state 4 with setValue, so call it on the main thread.
     */
    public void cancel() {
        downloader.pause();
        liveData.downloadEvent.setValue(new FileOpenDownloadState(4, 0, 0));
    }
}
