/*
 * Checks a server for a newer app build, downloads and verifies the APK, starts the installer, and
 * posts upgrade events back to the server. checkUpgrade routes the answer by channel, either to
 * the update dialog shown through UpdateDialogTask or to the UpgradeCallback. The dialog's update
 * button calls startDownload, which runs downloadApk on an IO thread. downloadApk streams the body
 * into the file from createApkFile, then passes it to installApk, which checks the MD5 before
 * launching the installer. The shared context field is cast to a lifecycle provider and to an
 * Activity, while the static report methods need only a context.
 */
package upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.account.AppSettings;
import com.trello.rxlifecycle3.LifecycleProvider;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import app.dialog.ProgressDialog;
import app.storage.FileDigest;
import app.token.HttpHelper;
import me.goldze.mvvmhabit.http.NetworkUtil;
import app.util.AppInfoUtils;
import app.storage.Logger;
import com.obderix.jaldetra.utils.PermissionUtils;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.AppUpgradeRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import jaldetra.api.AccountApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 升级管理对象
 */
public class UpgradeManager {

    /**
     * Receives every notify result. It may stay null, and then each notify method does nothing.
     */
    public UpgradeCallback callback;

    public void setCallback(UpgradeCallback callback) {
        this.callback = callback;
    }

    /**
     * Set by startDownload; its Rx callbacks use it to show progress and to close the dialog on
     * error or completion.
     */
    public ProgressDialog progressDialog;
    /**
     * Used for network checks, the device id, dialogs, file paths and the install intent.
     * checkUpgrade casts it to LifecycleProvider and showUpdateDialog casts it to Activity.
     */
    public Context context;

    /**
     * onLatest means no newer build applies, onNewVersion is used only by the about_check channel,
     * onRedDot only by about_red, and cancel only by the dialog's cancel button. onError covers
     * every failure from the check through to the install.
     */
    public interface UpgradeCallback {

        void onLatest();

        void onNewVersion(AppUpgradeRespBean bean);

        void onError();

        void cancel();

        void onRedDot();

    }

    public UpgradeManager(Context context) {
        this.context = context;
    }

    /**
     * Each notify method forwards to the callback only when one is set, so nothing is reported if
     * setCallback was never called.
     */
    public final void notifyError() {
        if (callback != null) {
            callback.onError();
        }
    }

    public final void notifyLatest() {
        if (callback != null) {
            callback.onLatest();
        }
    }

    public final void notifyNewVersion(AppUpgradeRespBean data) {
        if (callback != null) {
            callback.onNewVersion(data);
        }
    }

    public final void notifyRedDot() {
        if (callback != null) {
            callback.onRedDot();
        }
    }

    public final void notifyCancel() {
        if (callback != null) {
            callback.cancel();
        }
    }


    /**
     * Without network this reports onError at once. An exception while building or subscribing the
     * request, such as a context that is not a LifecycleProvider, is caught and also reported as
     * onError.
     */
    public void checkUpgrade(final String channel) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            try {
                // The request carries a fixed model id, this device's id and the installed version
                // code.
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("model_id", "jaldetra/android");
                paramsMap.put("device_id", AppInfoUtils.getDeviceId(context)); //设备id
                paramsMap.put("current", AppInfoUtils.getVersionCode()); //当前应用版本号
                // The request is tied to the context's lifecycle through RxUtils before it is
                // subscribed.
                AccountApi.getInstance().checkUpgrade(paramsMap)
                        .compose(RxUtils.bindToLifecycle((LifecycleProvider<?>) context))
                        .compose(RxUtils.schedulersTransformer())
                        .subscribe(new RetrofitDisposableObserver<RetrofitResponse<AppUpgradeRespBean>>() {
                            @Override
                            public void _onError(int errorType, String errorMsg) {
                                notifyError();
                            }


                            @Override
                            public void onResult(Object result) {
                                // A result that is not an AppUpgradeRespBean counts as latest for
                                // about_check and as an error for every other channel.
                                if (result instanceof AppUpgradeRespBean) {
                                    final AppUpgradeRespBean bean = (AppUpgradeRespBean) result;
                                    long version = bean.getVersion_code();
                                    long min = bean.getMin();
                                    long androidVersionCode = AppInfoUtils.getVersionCode();
                                    // An installed version code of -1 is treated as an error for
                                    // every channel, and no rollback event is sent.
                                    if (androidVersionCode != -1) {
                                        // Example: with installed 10 and min 12, the dialog is
                                        // shown with true. With installed 10, min 8 and server
                                        // version 11, it is shown with false. With server version
                                        // 10 or lower and min at most 10, onLatest fires.
                                        if ("splash_check".equals(channel)) {
                                            //开屏检查更新
                                            if (androidVersionCode < min) {
                                                showUpdateDialog(bean, true);
                                            } else if (version > androidVersionCode) {
                                               showUpdateDialog(bean, false);
                                            }else{
                                                notifyLatest();
                                            }
                                        } else if ("about_check".equals(channel)) {
                                            if (version > androidVersionCode) {
                                                notifyNewVersion(bean);
                                            } else {
                                                notifyLatest();
                                            }
                                        } else if ("about_red".equals(channel)) {
                                            // about_red stays silent when there is no newer build;
                                            // it never reports latest or an error.
                                            if (version > androidVersionCode) {
                                               notifyRedDot();
                                            }
                                        }else{
                                            notifyError();
                                        }
                                        //交互回退
                                        if(version < androidVersionCode){
                                            // This runs after the channel branch for every
                                            // channel, including unknown ones, whenever the server
                                            // version is below the installed one. For example,
                                            // server 9 against installed 10 sends event 42.
                                            int eventCode = 42;
                                            reportEvent(context,bean.getId(),eventCode);
                                        }

                                    } else {
                                        notifyError();
                                    }
                                } else {
                                    if ("about_check".equals(channel)) {
                                        notifyLatest();
                                    } else {
                                        notifyError();
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();

                notifyError();
            }
        } else {
            notifyError();
        }
    }

    /**
     * A null context reports an error instead. Otherwise runOnUiThread runs the task on the UI
     * thread, immediately if already on it.
     */
    public void showUpdateDialog(AppUpgradeRespBean bean,boolean forceCanCancel){
        if(context == null){
            notifyError();
        }else{
            ((Activity)context).runOnUiThread(new UpdateDialogTask(this,bean,forceCanCancel));
        }
    }


    /**
     * Returns a new empty file at the path from resolveApkFile. An old APK there is deleted first
     * and missing parent folders are created. Returns null for a null context or when
     * createNewFile throws an IOException.
     */
    public final File createApkFile(Context context) {
        if (context == null) {
            return null;
        }
        File resultFile = resolveApkFile(context);
        if (resultFile.exists()) {
            resultFile.delete();
        }
        try {
            File parentFile = resultFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            resultFile.createNewFile();
            return resultFile;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only builds the path <base>/JaldeTra/JaldeTra.apk and never creates the file. The base is
     * the app's external files folder, or a private "apk" folder when getExternalFilesDir returns
     * null, which happens when external storage is unavailable.
     */
    public final File resolveApkFile(Context context) {
        File resultFile = null;
        String ext = "";
        File fileExt = context.getExternalFilesDir(null);
        if (fileExt != null) {
            ext = fileExt.getAbsolutePath();
        } else {
            File fileDir = this.context.getDir("apk", Context.MODE_PRIVATE);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            ext = fileDir.getAbsolutePath();
        }
        File path = new File(ext);
        resultFile = new File(path, "/JaldeTra/JaldeTra.apk");
        return resultFile;
    }

    /**
     * A null bean or an empty URL ends with a toast, onError and event 32, and no download starts.
     */
    public void startDownload(AppUpgradeRespBean bean) {
        if (bean == null) {
            ToastUtils.show(ResourceUtils.getString2(R.string.download_apk_fail));
            notifyError();
            reportEvent(context,"", 32);
            return;
        }
        final String url = bean.getUrl();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(ResourceUtils.getString2(R.string.download_apk_fail));
            notifyError();
            reportEvent(context,bean.getId(), 32);
            return;
        }
        // The progress dialog is created before the download starts so the Rx callbacks below can
        // update and dismiss it.
        progressDialog = new ProgressDialog.ProgressDialogBuilder().setMessage(ResourceUtils.getString2(R.string.downloading)).setCanceledOnTouchOutside(false).build(context);
        progressDialog.show();
        // downloadApk runs on an IO thread and emits percentages. Progress updates, the error path
        // (dialog closed, toast, onError, event 32) and completion are all handled on the main
        // thread.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                downloadApk(bean, url, emitter);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        progressDialog.updateProgress(integer);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        progressDialog.dismiss();
                        ToastUtils.show(ResourceUtils.getString2(R.string.download_apk_fail));
                        notifyError();
                        reportEvent(context,bean.getId(), 32);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Completion only closes the dialog; installApk is started by downloadApk
                        // itself.
                        progressDialog.dismiss();
                    }
                });


    }


    /**
     * Sends an asynchronous GET for the APK. The OkHttp callback writes the body to the file from
     * createApkFile, emits percent progress, completes the emitter and then calls installApk. A
     * request failure, a non-200 code, a null file or an exception while copying each fail the
     * emitter with a plain Throwable.
     */
    public void downloadApk(final AppUpgradeRespBean bean, final String url, final ObservableEmitter<Integer> emitter) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            try {
                HttpHelper.enqueueWithLogging(HttpHelper.buildGetRequest(url), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (emitter != null) {
                            emitter.onError(new Throwable());
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        InputStream is = null;
                        // Reads in 2 KB chunks. Each chunk is written, then progress is emitted
                        // for it.
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            // Only a 200 response is written to disk; any other code fails the
                            // emitter.
                            if (response.code() == 200) {
                                is = response.body().byteStream();
                                long total = response.body().contentLength();
                                File file = createApkFile(context);
                                if (file == null) {
                                    if (emitter != null) {
                                        emitter.onError(new Throwable());
                                    }
                                    return;
                                }
                                fos = new FileOutputStream(file);
                                long sum = 0;
                                int progress = 0;
                                while ((len = is.read(buf)) != -1) {
                                    fos.write(buf, 0, len);
                                    sum += len;
                                    // Progress is the share of contentLength written so far. For
                                    // example, 1024 of 4096 bytes gives 25, and the final chunk
                                    // gives 100.
                                    progress = (int) (sum * 1.0f / total * 100.0f);
                                    Logger.log("downloadapk", "-------progress:" + progress);
                                    if (emitter != null) {
                                        emitter.onNext(progress);
                                    }
                                }

                                // Completion is signalled before installApk runs, so the progress
                                // dialog closes independently of the MD5 check and the installer.
                                fos.flush();
                                if (emitter != null) {
                                    emitter.onComplete();
                                }
                                Logger.log("downloadapk", "-------download finish-------");
                                //验证apk并安装
                                installApk(bean,file);
                            } else {
                                if (emitter != null) {
                                    emitter.onError(new Throwable());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (emitter != null) {
                                emitter.onError(new Throwable());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (emitter != null) {
                                emitter.onError(new Throwable());
                            }
                        } finally {
                            // Both streams are closed here on every path, including the early
                            // return when the file could not be created.
                            try {
                                if (is != null) {
                                    is.close();
                                }
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without network the emitter fails at once, so startDownload's error handler shows
            // the failure toast.
            emitter.onError(new Throwable());
        }
    }

    /**
     * A null or missing file reports event 32. An empty digest on either side, or digests that
     * differ when letter case is ignored, report the download-failure events through
     * reportDownloadFailure and install nothing.
     */
    public final void installApk(AppUpgradeRespBean bean,File file) {
        if (file == null || !file.exists()) {
            ToastUtils.show(ResourceUtils.getString2(R.string.download_apk_fail));
            notifyError();
            reportEvent(context,bean.getId(), 32);
            return;
        }
        String filemd5 = FileDigest.digestStreaming(file);
        Logger.log("downloadapk", "----apk md5:" + filemd5);
        final String md5 = bean.getMd5();
        if (TextUtils.isEmpty(filemd5) || TextUtils.isEmpty(md5) || !TextUtils.equals(filemd5.toLowerCase(), md5.toLowerCase())) {
            //OTA交互：下载失败
            ToastUtils.show(ResourceUtils.getString2(R.string.download_apk_fail));
            notifyError();
            Logger.log("downloadapk","----apk upgrade check md5 fail data_md5:" + md5 + ",md5:" + filemd5);
            reportDownloadFailure(context,bean.getId());
            return;
        }

        //OTA交互：安装成功事件
        reportInstallSuccess(context,bean.getId());
        //OTA交互：记录升级前的版本号
        AppSettings.setUpgradeOldVersion(AppInfoUtils.getVersionCode());
        //OTA交互：UID
        AppSettings.setUpgradeUid(bean.getId());

        // Before the intent is sent, the install-success events are posted and the installed
        // version code and bean id are stored. reportUpgradeResult can later compare them with the
        // running version.
        Intent install = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(install);
    }

    //如果曾经升级过，则执行以下上报，否则终止退出
    //1：如果当前版本高于上次记录的版本，上报升级成功
    //2：否则上报升级失败
    //3：清空本地存储的相关字段数据
    public static void reportUpgradeResult(Context context){
        if(context == null){
            return;
        }
        long oldVersion = AppSettings.getUpgradeOldVersion();
        if(oldVersion > 0){
            if(AppInfoUtils.getVersionCode()>oldVersion){
                //升级成功
                reportEvent(context,AppSettings.getUpgradeUid(),51);
            }else{
                //升级失败
                reportEvent(context,AppSettings.getUpgradeUid(),52);
            }
            // Clearing both values makes the result report only once per stored upgrade, because
            // an oldVersion of 0 skips this block.
            AppSettings.setUpgradeOldVersion(0);
            AppSettings.setUpgradeUid("");
        }
    }

    /**
     * Builds one event record: the upgrade id, this device's id, a source fixed at 2, and the
     * event code.
     */
    public static Map<String,Object> buildEventParams(Context context,String resourceId,int eventCode){
        Map<String,Object> params = new HashMap<>();
        params.put("upgrade_uid",resourceId);
        params.put("device_uid",AppInfoUtils.getDeviceId(context));
        params.put("upgrade_event_source",2);
        params.put("upgrade_event",eventCode);
        return params;
    }

    //升级下载失败
    public static void reportDownloadFailure(Context context,String uid){
        if(context == null){
            return;
        }
        // Sends events 31 and 41 together in a single request.
        List<Map<String,Object>> paramsList = new ArrayList<>();
        paramsList.add(buildEventParams(context,uid,31));
        paramsList.add(buildEventParams(context,uid,41));
        postEvents(paramsList);
    }

    //升级下载安装成功
    public static void reportInstallSuccess(Context context,String uid){
        if(context == null){
            return;
        }
        // Sends events 40, 31 and 50 in that order in a single request.
        List<Map<String,Object>> paramsList = new ArrayList<>();
        paramsList.add(buildEventParams(context,uid,40));
        paramsList.add(buildEventParams(context,uid,31));
        paramsList.add(buildEventParams(context,uid,50));
        postEvents(paramsList);
    }

    /**
     * The single-event form, used here for codes 32, 42, 51 and 52. A null context sends nothing.
     */
    public static void reportEvent(Context context,String uid,int eventCode){
        if(context == null){
            return;
        }
        List<Map<String,Object>> paramsList = new ArrayList<>();
        paramsList.add(buildEventParams(context,uid,eventCode));
        postEvents(paramsList);
    }

    /**
     * Sends the list on an IO thread and ignores both the result and any error. A null or empty
     * list sends no request.
     */
    public static void postEvents(List<Map<String,Object>> paramsList){
        if(paramsList == null || paramsList.size() == 0){
            return;
        }
        AccountApi.getInstance().reportUpgradeInfo(paramsList)
                .subscribeOn(Schedulers.io())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int errorType, String errorMsg) {

                    }

                    @Override
                    public void onResult(Object result) {

                    }
                });
    }
}
