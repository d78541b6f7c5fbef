/*
 * Downloads a photo by md5 as a stream into a per-device cache file named md5.blob, reports
 * progress through stateEvent, and loads photo details into detailEvent. download() builds a
 * thumbnail address from md5 and encryptCode and resolves it for userId. It then hands that
 * address to DownloadService.startStreamDownload with a callback that posts PhotoShowDownloadState
 * updates and removes the file on error. ioExecutor is a static single-thread executor that
 * FileOpenViewModel also uses, so detail requests from both run one at a time in submission order.
 */
package com.obderix.jaldetra.viewModel.photo;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.download.DownloadService;
import com.obderix.jaldetra.model.retrofit.filecontrol.ImageDetailsBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import jaldetra.api.FileRepository;
import jaldetra.api.PhotoApi;
import com.obderix.jaldetra.download.DownloadCallback;
import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import app.photos.PhotoUtils;
import io.reactivex.disposables.Disposable;
import app.util.FileUtils;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import me.goldze.mvvmhabit.base.BaseViewModel;

public class HiFiPhotoShowViewModel extends BaseViewModel {

    /**
     * Static, so this one worker thread is shared by every instance of this class and by
     * FileOpenViewModel.
     */
    public static Executor ioExecutor = Executors.newSingleThreadExecutor();

    public DownloadService downloader;
    public Disposable downloadDisposable;
    public String userId = "";
    public String localPath = "";
    public FileRepository userSession;

    public PhotoShowLiveData liveData = new PhotoShowLiveData();

    public HiFiPhotoShowViewModel(@NonNull Application application) {
        super(application);
        userSession = FileRepository.getInstance();
        userId = userSession.getCurrentDevice();
        downloader = new DownloadService();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public class PhotoShowLiveData {
        public SingleLiveEvent<PhotoShowDownloadState> stateEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<ImageDetailsBean> detailEvent = new SingleLiveEvent<>();
    }

    /**
     * Same layout as FileOpenDownloadState: progress and total are byte counts from onProgress and
     * stay 0 for states created elsewhere.
     */
    public class PhotoShowDownloadState {
        public int state = 1;
        public long progress = 0;
        public long total = 0;

        /**
         * state 1 loading;2 success;3 error 4 cancel
         */

        public PhotoShowDownloadState() {
        }

        public PhotoShowDownloadState(int state, long progress, long total) {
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
     * Unlike FileOpenViewModel.download, no existing blob is reused: each call fetches again into
     * the same path. A missing md5 or an empty address ends as state 3, and setValue there means
     * the call belongs on the main thread.
     */
    public void download(ObdeRixPhotoBean data, String encryptCode) {
        if (data == null || TextUtils.isEmpty(data.getMd5())) {
            liveData.stateEvent.setValue(new PhotoShowDownloadState(3, 0, 0));
            return;
        }
        String realPath;
        // Both branches build the same address, so shared-album photos are fetched exactly like
        // the others.
        if (data.isShareAlbum()) {
            realPath = PhotoUtils.buildThumbnailUrl(data.getMd5(), encryptCode);
            realPath = PhotoUtils.resolveThumbUrl(realPath, userId);
        } else {
            realPath = PhotoUtils.buildThumbnailUrl(data.getMd5(), encryptCode);
            realPath = PhotoUtils.resolveThumbUrl(realPath, userId);
        }
        LogUtils.d("realPath = " + realPath);
        if (TextUtils.isEmpty(realPath)) {
            liveData.stateEvent.setValue(new PhotoShowDownloadState(3, 0, 0));
            return;
        }

        // onError reads localPath again, so this is the file deleted if the download fails.
        localPath = buildLocalPath(data.getMd5());

        String dir = localPath.substring(0, localPath.lastIndexOf("/"));
        String fileName = localPath.substring(localPath.lastIndexOf("/") + 1);

        // The state object is mutated and reposted on each callback; postValue lets the downloader
        // call back from any thread.
        DownloadCallback callback = new DownloadCallback(dir, fileName) {
            public PhotoShowDownloadState state = new PhotoShowDownloadState();

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                state.setState(3);
                liveData.stateEvent.postValue(state);
                ToastUtils.show("download fail = " + e.getMessage());
                downloadDisposable = null;
                // Removing the partial file keeps a failed download from leaving a truncated blob
                // at buildLocalPath.
                File temp = new File(localPath);
                if (temp.exists()) {
                    temp.delete();
                }
            }

            @Override
            public void onSuccess(Object t) {
                state.setState(2);
                liveData.stateEvent.postValue(state);
                downloadDisposable = null;
            }

            @Override
            public void onProgress(long downloadedSize, long totalSize) {
                state.setState(1);
                state.setProgress(downloadedSize);
                state.setTotal(totalSize);
                liveData.stateEvent.postValue(state);
            }
        };
        downloader.startStreamDownload(realPath, callback, userId);
    }

    /**
     * Pauses the downloader and reports state 4 through setValue, so call it on the main thread.
     */
    public void cancel() {
        downloader.pause();
        liveData.stateEvent.setValue(new PhotoShowDownloadState(4, 0, 0));
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The cache path is the device's file root joined with md5 plus ".blob": md5 "ab12" gives
     * root/ab12.blob, the file a caller opens after success.
     */
    public String buildLocalPath(String md5) {
        String fileName = md5 + ".blob";
        return FileUtils.joinPath(userSession.getFilePath(userId), fileName);
    }

    /**
     * The userId parameter shadows the field, so the request uses the caller's value on the shared
     * executor. Only an ImageDetailsBean result is published, and errors publish nothing.
     */
    public void loadDetails(String md5, String userId, String encryptCode) {
        PhotoApi.getInstance().getImageDetails(userId, encryptCode, md5)
                .doOnSubscribe(this)
                .compose(RxUtils.exceptionTransformer())
                .subscribeOn(Schedulers.from(ioExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ImageDetailsBean>>() {
                    @Override
                    public void onResult(Object data) {
                        if (data instanceof ImageDetailsBean){
                            ImageDetailsBean details = (ImageDetailsBean) data;
                            liveData.detailEvent.setValue(details);
                        }
                    }

                    @Override
                    public void _onError(int code, String error) {
                    }
                });
    }
}
