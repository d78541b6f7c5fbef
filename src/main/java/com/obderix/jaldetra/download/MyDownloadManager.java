/*
 * Downloads a URL to a local file in ranged chunks and resumes from the length of any file already
 * at the destination. download() takes the existing file length as the start offset and sends a
 * HEAD request for Content-Length. It then either finishes at once (empty or already complete
 * file) or calls downloadWithRange with a Range header of at most BLOCK_SIZE bytes. Each chunk is
 * written by saveFile on an io thread, which advances mCurrentDownload, and the main-thread
 * observer then requests the next range until mCurrentDownload reaches mTotal. Every chunk
 * subscription is collected through accept so stopDownload can dispose it, and downloadState keeps
 * a second download from starting while one runs.
 */
package com.obderix.jaldetra.download;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.http.NetworkUtil;
import me.goldze.mvvmhabit.http.download.ProgressCallBack;
import me.goldze.mvvmhabit.utils.KLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 带断点下载的下载管理类
 */
public class MyDownloadManager implements Consumer<Disposable> {

    /**
     * Upper bound added to the range start for each request: 10 * 1024 * 1024 = 10485760.
     */
    private static int BLOCK_SIZE = 10 * 1024 * 1024; //每段大小，10M
    /**
     * Resume offset, taken from the destination file's length when download starts.
     */
    private long start = 0;
    /**
     * Bytes on disk so far; saveFile uses it as the seek position and advances it on the io
     * thread, and onNext reads it on the main thread to build the next range.
     */
    private long mCurrentDownload = 0;
    /**
     * Content-Length reported by the HEAD request.
     */
    private long mTotal = 0;
    /**
     * Set to DOWNLOADING when a download starts and back to IDLE on success, error or stop.
     */
    private DownloadState downloadState = DownloadState.IDLE;
    /**
     * Static, so every instance shares one client and one Retrofit, built by the first constructor
     * call.
     */
    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;
    /**
     * Created lazily by addSubscribe; stopDownload clears it.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Supplies the destination directory and path and receives progress, success and error calls.
     */
    ProgressCallBack callBack;

    public MyDownloadManager() {
        if (retrofit == null) {
            buildNetWork();
        }
    }

    /**
     * Passed to doOnSubscribe, so each range request's Disposable is added to the composite.
     */
    @Override
    public void accept(Disposable disposable) throws Exception {
        addSubscribe(disposable);
    }

    protected void addSubscribe(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * 创建一个网络请求对象RetroFit对象
     */
    private void buildNetWork() {
        // Retrofit needs a base URL, but the full download URL is passed through @Url, so requests
        // go to downUrl itself.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder().client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(NetworkUtil.url)
                .build();
    }

    private interface DownloadService {
        @Streaming
        @GET
        Observable<ResponseBody> download(@Url String url);

        @Streaming
        @GET
        Observable<ResponseBody> download(@Url String url, @Header("Range") String range);
    }

    private enum DownloadState {
        IDLE, //初始状态
        DOWNLOADING,//下载中
        PAUSE;//暂停
    }

    /**
     * Returns at once while a download is running. Otherwise it stores the callback and computes
     * the resume offset, then the HEAD callback decides whether any range must be fetched.
     */
    public void download(final String downUrl, ProgressCallBack callBack) {
        if (downloadState == DownloadState.DOWNLOADING) {
            //下载中
            return;
        }
        downloadState = DownloadState.DOWNLOADING;
        if (callBack == null) {
            return;
        }
        callBack.unsubscribe();
        this.callBack = callBack;
        //检测本地文件夹，比对已经下载的长度
        String destfilePath = this.callBack.getDestfilePath();
        File file = new File(destfilePath);
        // For example, a 3 MB partial file gives start = 3145728, so the first range begins after
        // the bytes already saved.
        if (file.exists()) {
            start = file.length();
        } else {
            start = 0;
        }
        mCurrentDownload = start;
        //获取总长度
        getFileLength(downUrl, new okhttp3.Callback() {
            // Runs on OkHttp's callback thread, not the main thread.
            @Override
            public void onFailure(Call call, IOException e) {
                MyDownloadManager.this.callBack.onError(e);
                downloadState = DownloadState.IDLE;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response without Content-Length is reported as an error; otherwise the value
                // is parsed directly.
                String contentLength = response.header("Content-Length");
                if (contentLength == null) {
                    MyDownloadManager.this.callBack.onError(new IOException("Content-Length header missing"));
                    downloadState = DownloadState.IDLE;
                    return;
                }
                mTotal = Long.valueOf(contentLength);
                // A zero-length resource needs no range request: the directory and an empty file
                // are created and success is reported.
                if (mTotal == 0) {
                    //创建目录
                    File dirs = new File(MyDownloadManager.this.callBack.getDestFileDir());
                    if (!dirs.exists()) {
                        dirs.mkdirs();
                    }
                    File file1 = new File(MyDownloadManager.this.callBack.getDestfilePath());
                    if (!file1.exists()) {
                        file1.createNewFile();
                    }
                    MyDownloadManager.this.callBack.onSuccess(null);
                    downloadState = DownloadState.IDLE;
                } else {
                    //已经下载完成
                    if (start >= mTotal) {
                        MyDownloadManager.this.callBack.onSuccess(null);
                        downloadState = DownloadState.IDLE;
                    } else {
                        // With start 3145728 and mTotal 20971520 this gives
                        // bytes=3145728-13631488.
                        String range = "bytes=" + start + "-" + Math.min(start + BLOCK_SIZE, mTotal);
                        downloadWithRange(downUrl, range);
                    }
                }
            }
        });
    }

    /**
     * 停止下载
     */
    public void stopDownload() {
        // Does nothing unless downloading. The partial file stays on disk, so the next download
        // call resumes from its length.
        if (downloadState == DownloadState.DOWNLOADING) {
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear();
            }
            downloadState = DownloadState.IDLE;
        }
    }

    /**
     * okHttp3 发送请求
     * 先获取下载文件总长度
     */
    private void getFileLength(String url, okhttp3.Callback callback) {
        // HEAD returns headers only, so Content-Length is known before any body is transferred.
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url)
                .method("HEAD", null)
                .build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Each call fetches one range. doOnNext writes the body on an io thread before the switch to
     * the main thread, so onNext sees the updated mCurrentDownload and can start the next range
     * from it.
     */
    public void downloadWithRange(String downUrl, String range) {
        KLog.i("downUrl =" + downUrl);
        KLog.i("range =" + range);
        //部分下载
        retrofit.create(DownloadService.class)
                .download(downUrl, range)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        saveFile(responseBody);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this)
                .subscribe(new DisposableObserver<ResponseBody>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        //上面的save方法是写本地文件的，耗时操作，下面的onNext可能在主线程被调用
                        // 没下载完就递归调用下载方法
                        if (mCurrentDownload >= mTotal) {
                            callBack.onSuccess(null);
                            downloadState = DownloadState.IDLE;
                        } else {
                            String range = "bytes=" + mCurrentDownload + "-" + Math.min(mCurrentDownload + BLOCK_SIZE, mTotal);
                            downloadWithRange(downUrl, range);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Ends the chain of range requests; bytes already written stay in the
                        // file.
                        callBack.onError(e);
                        downloadState = DownloadState.IDLE;
                    }
                });
    }

    /**
     * 写入本地文件
     */
    public void saveFile(ResponseBody body) throws IOException {
        // Mode "rw" opens or creates the file, and seeking to mCurrentDownload places this chunk
        // after the bytes already written. Progress is reported after every read of up to 2048
        // bytes. Read and write IOExceptions propagate to onError, while errors on close are only
        // logged.
        byte[] buffer = new byte[2048];
        InputStream in = null;
        RandomAccessFile rf = null;
        try {
            in = body.byteStream();
            //创建目录
            File dirs = new File(callBack.getDestFileDir());
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            rf = new RandomAccessFile(callBack.getDestfilePath(), "rw");
            rf.seek(mCurrentDownload);
            int length = 0;
            while ((length = in.read(buffer)) != -1) {
                rf.write(buffer, 0, length);
                mCurrentDownload += length;
                callBack.progress(mCurrentDownload, mTotal);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (rf != null) {
                    rf.close();
                }
            } catch (IOException e) {
                KLog.e("saveFile", e.getMessage());
            }
        }
    }
}
