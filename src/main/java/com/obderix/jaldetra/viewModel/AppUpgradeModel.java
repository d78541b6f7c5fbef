/*
 * Checks a remote update service for a newer build of this app and, depending on the caller's
 * mode, either shows an upgrade dialog or reports the outcome to an optional listener. When the
 * user accepts the dialog, the APK is downloaded on an io thread while a progress dialog is
 * updated on the main thread, and the bytes are written to one fixed file. The installer is opened
 * only if the file's MD5 matches the server's value and its package name and signatures match the
 * installed app. The context is cast to Activity when a dialog is shown, so it must be an
 * Activity. Register the listener before checking, or the results are dropped.
 */
package com.obderix.jaldetra.viewModel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.dialog.HiBottomTipsDialog;
import com.obderix.jaldetra.dialog.HiProgressDialog;
import com.obderix.jaldetra.network.MyOkhttpUtils;
import com.obderix.jaldetra.network.NetUtils;
import com.obderix.jaldetra.utils.AppUtils;
import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.PermissionUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.obderix.shangyun.util.MD5utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the context, the optional listener and the progress dialog used during a download.
 */
public class AppUpgradeModel
{
    /**
     * May be null; each notifier below checks it before calling.
     */
    private AppUpgradeListen mListen;
    /**
     * Cast to Activity in showUpgradeDialog, and also used for FileProvider, toasts and
     * startActivity.
     */
    private Context mContext;
    /**
     * Modes passed to checkAutoUpgrade; each one maps the same server reply to different listener
     * calls or dialogs.
     */
    public static final String SPLASH_CHECK = "splash_check";
    public static final String ABOUT_CHECK = "about_check";
    public static final String ABOUT_RED = "about_red";

    /**
     * The context is kept for the object's whole life and is not checked for null.
     */
    public AppUpgradeModel(Context context) {
        mContext = context;
    }

    public void setAppUpgradeListen(AppUpgradeListen listen) {
        this.mListen = listen;
    }

    //无网络，接口请求失败
    private void sendGoGuideMessage() {
        // The general fallback: used for no network, HTTP or JSON failures, a failed download or
        // checksum, and also for "no upgrade needed" in splash mode, so checkError does not always
        // mean an error.
        if(mListen != null)
            mListen.checkError();
    }

    /**
     * Only reached in ABOUT_RED mode when the server's version_code is higher.
     */
    private void findNewVersion() {
        if(mListen != null)
            mListen.findNewVersion();
    }

    /**
     * Only reached in ABOUT_CHECK mode.
     */
    private void wasNewest() {
        if(mListen != null)
            mListen.wasNewest();
    }

    /**
     * Called only from the dialog's cancel button, which is hidden for forced upgrades.
     */
    private void onCancel() {
        if(mListen != null)
            mListen.cancel();
    }

    /**
     * Posts the device and current version, then decides from the reply which dialog or listener
     * call to make. The result arrives later through the request callback, not when this method
     * returns.
     */
    public void checkAutoUpgrade(String opreateType) {
        // Without a connection no request is sent and the fallback fires at once.
        if(NetUtils.isNetworkConnected(mContext) ) {
            try {
                String url = "http://ota.updates.example/v1/update/firmware";
                // Body fields: a fixed model id, the device's Android id and the installed version
                // number.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("model_id", "jaldetra/android");
                jsonObject.put("device_id", AppUtils.getAndroidId(mContext) );
                jsonObject.put("current", AppUtils.getAppVersion() );
                Request request = MyOkhttpUtils.getPostRequest(url, jsonObject.toString());
                MyOkhttpUtils.enqueueRequest(request, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        sendGoGuideMessage();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // Two checks are needed: the HTTP code and the JSON "status" field
                            // must both be 200.
                            if(response.code() == 200) {
                                String responseStr = response.body().string();
                                LogUtils.i("checkAutoUpgrade", "responseStr:" + responseStr);
                                JSONObject responseJson = new JSONObject(responseStr);
                                int status = responseJson.optInt("status");
                                if(status == 200) {
                                    JSONObject data = responseJson.optJSONObject("data");
                                    if(data != null) {
                                        // optLong returns 0 for a missing key, so a reply without
                                        // "min" never forces an upgrade, and one without
                                        // "version_code" never offers one.
                                        long version_code = data.optLong( "version_code" );
                                        long min = data.optLong( "min" );

                                        long version = AppUtils.getAppVersion();
                                        // -1 is treated as an unreadable installed version, and
                                        // goes to the fallback.
                                        if( version != -1) {
                                            // Example: installed 5 with min 6 gives a forced
                                            // dialog with no cancel button. Installed 5 with min 3
                                            // and version_code 7 gives an optional dialog.
                                            // Installed 7 with version_code 7 goes to the fallback
                                            // so startup can continue.
                                            if(SPLASH_CHECK.equals(opreateType)) {
                                                if ( version < min ) {
                                                    showUpgradeDialog(data,true);
                                                } else if (version_code > version ) {
                                                    showUpgradeDialog(data,false);
                                                } else {
                                                    sendGoGuideMessage();
                                                }

                                            }else if(ABOUT_CHECK.equals(opreateType)) {
                                                // From the about screen, an equal or older server
                                                // version reports that the app is already the
                                                // newest.
                                                if ( version_code > version ) {
                                                    showUpgradeDialog(data,false);
                                                } else {
                                                    wasNewest();
                                                }

                                            }else if(ABOUT_RED.equals(opreateType)) {
                                                // Badge mode: nothing is called back at all unless a
                                                // newer version exists.
                                                if ( version_code > version ) {
                                                    findNewVersion();
                                                }

                                            }else {
                                                // Any other mode string, including null, goes to the
                                                // fallback.
                                                sendGoGuideMessage();
                                            }
                                        } else {
                                            sendGoGuideMessage();
                                        }

                                    } else {
                                        // A reply with status 200 and no "data" object means no
                                        // update, so the about check reports newest and the other
                                        // modes fall back.
                                        if(ABOUT_CHECK.equals(opreateType))
                                            wasNewest();
                                        else
                                            sendGoGuideMessage();//data = null ,表示版本已经是最新
                                    }
                                } else {
                                    sendGoGuideMessage();
                                }
                            } else {
                                sendGoGuideMessage();
                            }
                        } catch ( JSONException e) {
                            // Every parse or read failure ends in the same fallback, so the caller
                            // always gets one callback except in badge mode.
                            e.printStackTrace();
                            sendGoGuideMessage();
                        } catch (IOException e) {
                            e.printStackTrace();
                            sendGoGuideMessage();
                        } catch ( Exception e) {
                            e.printStackTrace();
                            sendGoGuideMessage();
                        }
                    }
                } );
            } catch ( Exception e) {
                // Covers failures while building the JSON body or enqueuing the request.
                e.printStackTrace();
                sendGoGuideMessage();
            }
        } else {
            sendGoGuideMessage();
        }
    }

    //显示升级提示弹窗
    private void showUpgradeDialog(JSONObject data, boolean isMin) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tip text is the version then the log on the next line, e.g. "2.1" and "fixes"
                // become "2.1\nfixes"; an empty part is left out.
                StringBuffer stringBuffer = new StringBuffer();
                String version = data.optString( "version" );
                String version_log = data.optString( "version_log" );
                if( !TextUtils.isEmpty(version)) {
                    stringBuffer.append(version);
                    stringBuffer.append("\n");
                }
                if( !TextUtils.isEmpty(version_log))
                    stringBuffer.append(version_log);

                // Back and outside touches cannot close the dialog, so the user must press a
                // button; with isMin true only the download button is shown.
                new HiBottomTipsDialog.Builder().setTitle( ResourcesUtils.getString(R.string.appupgrade_newversion_title))
                        .setTips(stringBuffer.toString())
                        .setOkbtnText( ResourcesUtils.getString(R.string.appupgrade_ok_title))
                        .setCancelbtnText( ResourcesUtils.getString(R.string.appupgrade_cancel_title))
                        .isHideCancelBtn(isMin)
                        .setCancelbale( false)
                        .setCanceledOnTouchOutside( false)
                        .setOkClick(new HiBottomTipsDialog.onHiClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View v) {
                                // Dismisses first, then starts the download with the same server
                                // data, which later supplies the url and md5.
                                if(dialog != null)
                                    dialog.dismiss();
                                down( data);
                            }
                        }).setCancelClick( new HiBottomTipsDialog.onHiClickListener()
                {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // Declining reports cancel so the caller can go on without upgrading.
                        if(dialog != null)
                            dialog.dismiss();
                        onCancel();
                    }
                }).build( mContext).show();
            }
        });
    }

    /**
     * Shared by the progress, error and completion callbacks of the download in down.
     */
    private HiProgressDialog hiProgressDialog;
    /**
     * Shows a progress dialog and runs the download, routing progress, failure and completion to
     * the main thread.
     */
    private void down(JSONObject data) {
        // A missing data object or empty "url" fails at once with a toast and the fallback.
        if(data == null) {
            ToastUtils.showToast(mContext, ResourcesUtils.getString( R.string.download_fail));
            sendGoGuideMessage();
            return;
        }

        final String apkUrl = data.optString( "url");
        if(TextUtils.isEmpty(apkUrl)) {
            ToastUtils.showToast(mContext, ResourcesUtils.getString( R.string.download_fail));
            sendGoGuideMessage();
            return;
        }

        hiProgressDialog = new HiProgressDialog.Builder().setTitle( ResourcesUtils.getString(R.string.appupgrade_download_title))
                .setCanceledOnTouchOutside( false).build(mContext);
        hiProgressDialog.show();

        // downloadApk runs on an io thread; every emitted percent, error and completion is
        // delivered on the main thread, where the dialog may be touched.
        Observable.create(new ObservableOnSubscribe<Integer>()
        {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception
            {
                downloadApk(data, apkUrl, emitter);
            }
        }).subscribeOn( Schedulers.io()).observeOn( AndroidSchedulers.mainThread()).subscribe( new Consumer<Integer>()
        {
            @Override
            public void accept(Integer integer) throws Exception
            {
                // Receives the percent computed in downloadApk, 0 to 100 for a known length.
                hiProgressDialog.setProgress(integer );
            }
        }, new Consumer<Throwable>()
        {
            @Override
            public void accept(Throwable throwable) throws Exception
            {
                // Any download error closes the dialog, shows the failure toast and reports
                // through the fallback.
                hiProgressDialog.dismiss();
                ToastUtils.showToast(mContext, ResourcesUtils.getString( R.string.download_fail));
                sendGoGuideMessage();
            }
        }, new Action() {
            @Override
            public void run() throws Exception
            {
                // Only closes the dialog; the installer is opened by downloadApk right after it
                // signals completion.
                hiProgressDialog.dismiss();
            }
        });
    }

    /**
     * Emits progress percents, then completion or one error, from the request callback rather than
     * from this method's own thread.
     */
    private void downloadApk(JSONObject data, String apkUrl, ObservableEmitter<Integer> emitter) {
        // Rechecked here because the network may have dropped between the check and the user's
        // tap.
        if( !NetUtils.isNetworkConnected(mContext)) {
            emitter.onError(new Throwable());
            return;
        }

        try {
            Request request = MyOkhttpUtils.getGetRequest(apkUrl);
            MyOkhttpUtils.enqueueRequest(request, new Callback()
            {
                @Override
                public void onFailure(Call call, IOException e)
                {
                    emitter.onError(new Throwable());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    InputStream is = null;
                    // Reads the body in 2048-byte chunks.
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    try {
                        if(response.code() == 200) {
                            is = response.body().byteStream();
                            // createFile removes any earlier APK and returns a new empty file, or
                            // null on failure.
                            File file = createFile(mContext);
                            if(file != null) {
                                fos = new FileOutputStream(file);
                                // Example: a length of 10000 bytes after 2500 bytes read gives
                                // 2500 * 1.0 / 10000 * 100 = 25; the int cast truncates fractions.
                                long totalSize = response.body().contentLength();
                                long currentSize = 0;
                                while((len = is.read(buf)) != -1){
                                    fos.write(buf,0,len);
                                    currentSize += len;
                                    emitter.onNext((int) ((currentSize * 1.0f / totalSize * 100.0f)));
                                }
                                fos.flush();
                                // Completion is signalled before installation, so the progress
                                // dialog closes while checks and the installer run here.
                                emitter.onComplete();
                                installApk(data, file);
                            } else {
                                emitter.onError(new Throwable());
                            }

                        } else {
                            emitter.onError(new Throwable());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        emitter.onError(new Throwable());
                    } catch ( Exception e) {
                        e.printStackTrace();
                        emitter.onError(new Throwable());
                    } finally {
                        // Both streams are closed whatever happened; a close failure is only
                        // logged.
                        try {
                            if( is != null)
                                is.close();

                            if(fos != null)
                                fos.close();
                        }catch ( Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } );

        } catch ( Exception e) {
            // Errors raised while building or enqueuing the request are logged only, with nothing
            // emitted.
            e.printStackTrace();
        }

    }

    //创建文件
    private File createFile(Context context) {
        // A null context yields null, which the caller turns into a download error.
        if(context == null)
            return null;

        // Deleting first means each download starts from an empty file rather than appending to an
        // old one.
        File apkfile = getApkFile(context);
        if(apkfile.exists()) {
            apkfile.delete();
        }
        try {
            // The JaldeTra folder may not exist yet under the chosen root.
            if(!apkfile.getParentFile().exists()) {
                apkfile.getParentFile().mkdirs();
            }
            apkfile.createNewFile();
            return apkfile;
        } catch ( IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes the APK at the location getApkFile computes from the current permission state.
     */
    private void delApkFile(Context context){
        File apkfile = getApkFile(context);
        if(apkfile.exists()) {
            apkfile.delete();
        }

    }

    private File getApkFile(Context context) {
        String path;
        // With storage permission the APK goes to the shared external root. Otherwise it goes to
        // app-specific external storage, or to the private "apk" directory when external storage
        // is unavailable. Either way the name is JaldeTra/JaldeTra.apk under that root.
        if (PermissionUtils.checkStoragePermissionNoshowDialog( context)) {
            path = Environment.getExternalStorageDirectory().getPath();
        } else {
            File file = context.getExternalFilesDir(null);
            if (file != null) {
                path = file.getAbsolutePath();
            } else {
                File apkFile = mContext.getDir("apk", Context.MODE_PRIVATE);
                if (!apkFile.exists()) {
                    apkFile.mkdirs();
                }
                path = apkFile.getAbsolutePath();
            }
        }

        // Example: with root /data/x the result is /data/x/JaldeTra/JaldeTra.apk; the leading
        // slash in the child is joined onto the parent.
        return new File(path, "/JaldeTra" + "/" + "JaldeTra.apk");
    }

    /**
     * Opens the system installer only after the file passes both the checksum and the signer
     * check; otherwise it shows a toast and reports through the fallback.
     */
    private void installApk(JSONObject data, File file) {
        if(file == null || !file.exists() ) {
            ToastUtils.showToast(mContext, ResourcesUtils.getString(R.string.download_fail));
            sendGoGuideMessage();
            return;
        }

        // Compared without regard to case, e.g. "AB12" matches "ab12"; an empty hash on either
        // side fails the check.
        String md5 = MD5utils.getFileRealMd5( file );
        LogUtils.i( "", "----apk md5:" + md5);
        String data_md5 = data.optString( "md5" );
        if( !TextUtils.isEmpty(md5) && !TextUtils.isEmpty(data_md5) && TextUtils.equals(md5.toLowerCase(), data_md5.toLowerCase())
                && hasSameSigner(file)) {
            // From Android 7.0 a file Uri cannot be passed to another app, so a FileProvider
            // content Uri with a temporary read grant is used; older versions use a plain file
            // Uri.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //判断版本大于等于7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // authority 需与清单文件中配置的一致
                Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
                // 给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                // Needed for the file-Uri path when the context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            mContext.startActivity(intent);
        } else {
            ToastUtils.showToast(mContext, ResourcesUtils.getString(R.string.download_fail));
            sendGoGuideMessage();
            // The log holds both hashes so a mismatch can be traced.
            LogUtils.i( "", "----apk upgrade check md5 fail data_md5:" + data_md5 + ",md5:" + md5);
        }
    }

    //校验安装包的包名与签名和当前应用一致
    private boolean hasSameSigner(File file) {
        // Reads the archive's package name and signatures and compares them with the installed
        // package. Signatures are compared as sets, so order and duplicates do not matter. Any
        // failure returns false.
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !mContext.getPackageName().equals(archive.packageName))
                return false;
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] apkSigs = archive.signatures;
            Signature[] appSigs = installed.signatures;
            // An archive with no signatures is always rejected, even if the installed app also had
            // none.
            if (apkSigs == null || appSigs == null || apkSigs.length == 0)
                return false;
            return new HashSet<>(Arrays.asList(apkSigs)).equals(new HashSet<>(Arrays.asList(appSigs)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Outcomes of a check or upgrade; calls come from network callbacks or dialog buttons, so the
     * thread is not fixed.
     */
    public interface AppUpgradeListen {

        void cancel();

        void checkError();

        void findNewVersion();

        void wasNewest();
    }
}
