/*
 * Downloads a remote file to the path a DownloadCallback gives, either in ranged pieces of up to
 * 10 MB that resume from the bytes already on disk, or as one stream that replaces the file. The
 * ranged path first sends a HEAD request for Content-Length, then chains downloadRange calls; each
 * call writes its piece through saveResponseBody at the running downloadedBytes offset until the
 * total is reached. Every Rx subscription passes its Disposable through accept into one
 * CompositeDisposable, so pause can dispose them all and cancel the HEAD call. The state field
 * blocks a second start while one is running, and goes back to IDLE on success, error or pause.
 */
package com.obderix.jaldetra.download;

import android.text.TextUtils;

import app.token.TokenStore;
import com.obderix.jaldetra.utils.LogUtils;
import jaldetra.api.AppConfig;
import com.obderix.jaldetra.download.DownloadCallback;
import app.storage.Logger;

import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;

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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Implements Consumer<Disposable> so the instance itself can be handed to doOnSubscribe, which
 * collects each request's subscription for pause.
 */
public class DownloadService implements Consumer<Disposable>{
    /**
     * Created on the first subscription; clear in pause disposes its members but leaves it usable
     * for later downloads.
     */
    private CompositeDisposable downloadDispatcher;
    /**
     * Length of the local file when startDownload ran; the HEAD handler compares it with
     * totalLength to decide whether anything is left to fetch.
     */
    private long initialOffset = 0;
    /**
     * Offset of the next write and first byte of the next range; saveResponseBody advances it on
     * every read, so it also serves as the progress count.
     */
    private long downloadedBytes=0;
    /**
     * Taken from the HEAD response's Content-Length; the ranged loop stops once downloadedBytes
     * reaches it.
     */
    private long totalLength=0;
    /**
     * The async handlers and saveResponseBody read paths from this callback and report results
     * through it, rather than through the method argument.
     */
    private DownloadCallback currentTask;
    /**
     * Kept so pause can cancel the HEAD request.
     */
    private Call headerCall;
    private final static int DEFAULT_SOCKET_TIMEOUT = 20;
    public enum DownloadState{
        IDLE,//空闲
        DOWNLOADING,//下载中
        PAUSE,//暂停
    }

    /**
     * Largest size of one Range request. Example, a 26214400-byte file fetched from offset 0:
     * bytes=0-10485759, then bytes=10485760-20971519, then bytes=20971520-26214399.
     */
    private static int chunkSize = 10 * 1024 * 1024;  //每次下载大小为 10MB

    private DownloadState state = DownloadState.IDLE;
    /**
     * Static, so the client and Retrofit built by the first constructor are shared by every
     * instance.
     */
    private static OkHttpClient httpClient;
    private static Retrofit retrofit;

    public DownloadService() {
        if (retrofit ==null) {
            initRetrofit();
        }
    }

    @Override
    public void accept(Disposable disposable) throws Exception {
        dispatchEvent(disposable);
    }

    public void dispatchEvent(Disposable disposable) {
        if (downloadDispatcher == null) {
            downloadDispatcher = new CompositeDisposable();
        }
        downloadDispatcher.add(disposable);
    }

    /**
     * Builds the OkHttpClient with the logging interceptor and a connect timeout, then Retrofit on
     * top of it with the RxJava2 adapter so DownloadApi methods return Observables. requestHeaders
     * uses httpClient directly for the HEAD call.
     */
    private void initRetrofit() {
        LoggingInterceptor logging = new LoggingInterceptor.Builder()
                .loggable(false)
                .setLevel(Level.BASIC)
                .log(4)
                .request("Request")
                .response("Response")
                .addHeader("log-header", "I am the log request header.")
                .build();

        httpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(DEFAULT_SOCKET_TIMEOUT, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(AppConfig.apiBaseUrl)
                .build();
    }

    /**
     * Starts or resumes a ranged download. The local file's length becomes the start offset, a
     * HEAD request fetches the total, and downloadRange fetches the rest. The call returns at
     * once; results arrive through the callback.
     */
    public void startDownload(String downUrl, DownloadCallback downloadCallback, String secret) {
        // Ignored while a download is running, so two runs cannot interleave writes on the shared
        // offsets.
        if (state == DownloadState.DOWNLOADING){
            return;
        }

        state = DownloadState.DOWNLOADING;

        if (downloadCallback == null || TextUtils.isEmpty(downUrl)){
            return;
        }

        downloadCallback.onStart();
        currentTask = downloadCallback;
        // An existing file counts as already downloaded. For example, a 4194304-byte partial file
        // sets initialOffset to 4194304, so the first range starts there.
        File file = new File(downloadCallback.getFilePath());
        if (file.exists()) {
            this.initialOffset = file.length();  //初始化已下载字节数
        } else {
            this.initialOffset = 0;
        }

        this.downloadedBytes = this.initialOffset;

        // These handlers run on OkHttp's callback thread, not on the main thread.
        requestHeaders(downUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled by pause ends here without calling onError.
                if (call.isCanceled()) {
                    return;
                }
                currentTask.onError(e);
                state = DownloadState.IDLE;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String contentLength = response.header("Content-Length");//web服务的文件长度
                // A HEAD response has no body, and the header value is already held in
                // contentLength, so closing the response here frees the connection.
                response.close();//只请求头
                if (call.isCanceled()) {
                    return;
                }
                if (!response.isSuccessful()) {
                    currentTask.onError(new IOException("HTTP " + response.code()));
                    state = DownloadState.IDLE;
                    return;
                }
                try {
                    // A missing header makes parseLong throw NumberFormatException; totalLength
                    // then keeps its earlier value, which is 0 on a fresh instance.
                    totalLength = Long.parseLong(contentLength); //资源大小
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // For an empty remote file, the directory and an empty target file are created so
                // the path exists, then success is reported.
                if (totalLength == 0){  //服务端文件长度为0
                    File dirFile=new File(currentTask.getDirPath());
                    if(!dirFile.exists()){
                        dirFile.mkdirs();
                    }
                    File targetFile=new File(currentTask.getFilePath());
                    if(!targetFile.exists()){
                        targetFile.createNewFile();
                    }
                    currentTask.onSuccess(null);
                    state = DownloadState.IDLE;
                }else if (initialOffset >= totalLength){ //文件下载完毕了
                    currentTask.onSuccess(null);
                    state = DownloadState.IDLE;
                } else  {
                    // The range end is inclusive, hence the minus one. With offset 4194304 and
                    // total 26214400 this gives bytes=4194304-14680063.
                    String range="bytes="+initialOffset+"-"+(Math.min(initialOffset+chunkSize, totalLength) - 1);//设置每次读取的数据范围
                    downloadRange(downUrl, range, secret);
                }
            }
        }, secret);
    }

    //以流的方式下载文件
    public void startStreamDownload(String downUrl, DownloadCallback downloadCallback, String secret) {
        // Fetches the whole file in one GET without a Range header, discarding any local copy.
        // Like startDownload, it is ignored while a download runs.
        if (state == DownloadState.DOWNLOADING){
            return;
        }

        state = DownloadState.DOWNLOADING;

        if (downloadCallback == null ){
            return;
        }

        downloadCallback.onStart();
        currentTask = downloadCallback;
        File file = new File(downloadCallback.getFilePath());
        // The old file is deleted and writing starts at offset 0, so this path never resumes.
        if (file.exists()) {
            file.delete();
        }
        downloadedBytes = 0;
        String token = "Bearer " + TokenStore.getInstance().getToken(secret);
        retrofit.create(DownloadApi.class).streamDownload(downUrl,token)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<ResponseBody>(){
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        long contentLen = responseBody.contentLength();
                        // Small bodies, and bodies of unknown length (contentLength -1), are
                        // peeked for a JSON reply carrying status 401.
                        if(contentLen < 100){
                            try{
                                // request(100) buffers up to 100 bytes. Reading from a clone of
                                // the buffer leaves those bytes in the source, so saveResponseBody
                                // still sees the whole body.
                                responseBody.source().request(100);
                                String body = responseBody.source().buffer().clone().readUtf8();
                                if(!TextUtils.isEmpty(body)){
                                    JSONObject bodyJson = new JSONObject(body);
                                    int status = bodyJson.optInt("status");
                                    if(status == 401){
                                        Logger.log("DownloadService", "-----device token 已过期---- ");
                                        throw new Exception("token 已过期");
                                    }

                                }

                            }catch(Exception e){

                            }
                        }
                        Logger.log("DownloadService", "---11---contentLen:" + contentLen);
                        saveResponseBody(responseBody);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this)
                .subscribe(new DisposableObserver<ResponseBody>(){
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        long contentLen = responseBody.contentLength();
                        Logger.log("DownloadService", "---22---contentLen:" + contentLen);
                        // Reached on the main thread after saveResponseBody has written the body.
                        currentTask.onSuccess(null);
                        state = DownloadState.IDLE;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures in the request or while saving arrive here on the main thread,
                        // and the service becomes free for a new start.
                        currentTask.onError(e);
                        state = DownloadState.IDLE;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * @param downloadUrl 下载路径
     * @param range 下载范围,格式 "bytes=x-y",x,y 都是下标数字
     */
    protected void downloadRange(String downloadUrl, String range, String secret) {
        // Fetches one range and writes it through saveResponseBody. Then, on the main thread, it
        // either reports success or calls itself with the next range built from downloadedBytes.
        // Each piece is a separate subscription collected for pause.
        LogUtils.d("downUrl =" + downloadUrl);
        LogUtils.d("range =" + range);
        String token = "Bearer " + TokenStore.getInstance().getToken(secret);
        retrofit.create(DownloadApi.class).downloadWithRange(downloadUrl,range,token)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<ResponseBody>(){
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        saveResponseBody(responseBody);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this)
                .subscribe(new DisposableObserver<ResponseBody>(){
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // downloadedBytes grew by the bytes actually received, so a short reply is
                        // followed by a range that starts where it stopped. After two full pieces
                        // of a 26214400-byte file it is 20971520, and the next range is
                        // bytes=20971520-26214399.
                        if(downloadedBytes >= totalLength){
                            currentTask.onSuccess(null);
                            state = DownloadState.IDLE;
                        } else {
                            String comRange="bytes="+downloadedBytes+"-"+(Math.min(downloadedBytes+chunkSize, totalLength) - 1);//设置每次读取的数据范围
                            downloadRange(downloadUrl, comRange, secret);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        currentTask.onError(e);
                        state = DownloadState.IDLE;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 发送一个 HEAD 请求联网获取文件长度
     */
    private void requestHeaders(String downloadUrl, Callback callback, String secret) {
        // Sends the HEAD request asynchronously with the same bearer token the GET requests use,
        // and keeps the Call in headerCall for pause.
        String token = "Bearer " + TokenStore.getInstance().getToken(secret);
        Request request = new Request.Builder().url(downloadUrl).header("Authorization",token).method("HEAD", null).build();//只请求头
        headerCall = httpClient.newCall(request);
        headerCall.enqueue(callback);
    }

    // 将响应结果流写入文件
    protected void saveResponseBody(ResponseBody body) throws IOException {
        // Copies the body into the target file starting at downloadedBytes, in reads of up to 2048
        // bytes. After each read it advances the offset and reports progress from the calling
        // thread, which is an IO thread in both download paths.
        InputStream bis = null;
        RandomAccessFile raf = null;
        try {
            byte[] buffer = new byte[2048];
            int byteCount = 0;
            long contentLen = body.contentLength();
            Logger.log("saveFile","-----contentLength:" + contentLen);
            bis = body.byteStream();

            // The parent directory is made first, because RandomAccessFile in "rw" mode creates
            // the file but not missing directories.
            File dirFile =new File(currentTask.getDirPath());
            if(!dirFile.exists()){
                dirFile.mkdirs();
            }

            raf = new RandomAccessFile(currentTask.getFilePath(), "rw"); //文件路径
            // Seeking places each range at its own offset, and "rw" mode keeps the bytes already
            // written before it.
            raf.seek(downloadedBytes); //跳过已经下载的字节

            while ((byteCount = bis.read(buffer)) != -1) { //从流中读取信息
                raf.write(buffer, 0, byteCount);
                downloadedBytes += byteCount;
                currentTask.onProgress(downloadedBytes,totalLength);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Rethrown so the Rx chain ends in onError; other IOExceptions also leave the method,
            // as its signature declares.
            throw e;
        } finally {
            // Errors on close are only logged, so they never replace an exception already thrown.
            try {
                if (bis != null){
                    bis.close();
                }
                if (raf != null){
                    raf.close();
                }
            } catch (IOException e) {
                LogUtils.e("saveFile",e.getMessage());
            }
        }
    }

    /**
     * Disposes every collected subscription and cancels the HEAD call, then sets IDLE. The file
     * keeps what was written, so a later startDownload resumes from its length.
     */
    public void pause(){
        if (state == DownloadState.DOWNLOADING){
            if (downloadDispatcher!=null) {
                downloadDispatcher.clear();
            }
            if (headerCall != null) {
                headerCall.cancel();
            }
            state = DownloadState.IDLE;
        }
    }

    public interface DownloadApi {
        @GET
        @Streaming
        Observable<ResponseBody> downloadWithRange(@Url String url,@Header("Range") String range,@Header("Authorization") String secret);
        @GET
        @Streaming
        Observable<ResponseBody> streamDownload(@Url String url, @Header("Authorization") String secret);
    }

}
