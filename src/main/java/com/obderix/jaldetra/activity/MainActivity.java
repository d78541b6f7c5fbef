/*
 * Hosts the app's main screen and ties device, transfer, sharing and storage-permission handling
 * to its lifecycle. onCreate builds the two view models, subscribes to their LiveData and to RxBus
 * events, starts the cloud client and photo sync for the current device id, and schedules delayed
 * checks through a weakly held Handler. Device switches arrive through the main view model and
 * restart transfers, tokens and sync for the new id. Pending transfers are read from the database
 * a few seconds after startup or a device switch, and a dialog offers to resume them. Share links
 * are joined through ShareApi, and onDestroy releases what onCreate set up.
 */
package com.obderix.jaldetra.activity;

import app.model.CommandHolder;
import app.model.ModeHolder;
import app.model.StringTriple;
import app.model.StatusCode;
import app.model.TransferTask;
import app.model.SpareBean;
import app.model.BlankBean;
import app.model.NamePair;
import app.model.AlbumShareStatus;
import app.model.FileShareStatus;
import app.model.SpareRecord;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.base.MainFragment;

import app.fileui.LocalFileFragment;
import app.fileui.LocalFileContainerFragment;
import app.fileui.SelectLocalImageFragment;
import app.fileops.ui.FileMoveFragment;

import app.storage.Logger;
import com.obderix.jaldetra.utils.PermissionUtils;
import app.util.ResourceUtils;
import app.util.AppInfoUtils;
import app.util.ClipboardUtil;
import app.util.FragmentUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FilePermissionManager;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.p2p.pppp_api.PPCS_APIs;
import com.umeng.analytics.MobclickAgent;

import app.token.NetworkChangeCallback;
import app.token.DeviceToken;

import app.photos.PhotoSyncManager;

import app.cloud.model.DeviceInfo;
import app.cloud.model.TransferFileInfo;

import app.db.TransferDao;

import app.storage.PacketBuilder;

import app.account.AppSettings;
import app.account.ErrorMessages;

import jaldetra.api.DeviceRepository;
import jaldetra.api.ShareApi;

import app.upload.CloudSession;
import app.upload.YunClientTask;

import transfer.TransferManager;

import app.filetask.AccountManager;

import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import me.goldze.mvvmhabit.bus.RxBus;

import app.transfer2.ClientListener;

import com.obderix.jaldetra.view.MyItemViewFactory;

import dialog.ChoiceDialog;
import dialog.TextInputDialog;
import app.dialog.ConfirmDialog;
import app.dialog.ListDialog;
import app.dialog.StatusDialog;
import app.dialog.InputDialog2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment(MainFragment.class)
@com.qmuiteam.qmui.arch.annotation.LatestVisitRecord
public class MainActivity extends com.obderix.jaldetra.activity.BaseFragmentActivity implements ClientListener {

    private static final String TAG = "MainActivity";

    public com.obderix.jaldetra.viewModel.MainViewModel mainViewModel;
    public FileViewModel fileViewModel;
    public String currentDid;
    /**
     * Holds the activity through a WeakReference so a queued delayed message cannot keep a
     * finished activity alive; once the activity is collected, messages are dropped.
     */
    public static class MainHandler extends Handler {
        public final WeakReference<com.obderix.jaldetra.activity.MainActivity> activity;
        public MainHandler(com.obderix.jaldetra.activity.MainActivity activity) {
            this.activity = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            com.obderix.jaldetra.activity.MainActivity instance = activity.get();
            if (instance != null) {
                // Routes through the static dispatcher to handleMessageInternal, which also
                // ignores messages once the activity is destroyed.
                MainActivity.dispatchMessage(instance, msg);
            }
        }
    }

    public static void dispatchMessage(com.obderix.jaldetra.activity.MainActivity receiver, Message msg) {
        receiver.handleMessageInternal(msg);
    }

    /**
     * Message codes for the reboot countdown, the delayed pending-transfer load and the clipboard
     * share check. They are only compared against msg.what in handleMessageInternal.
     */
    private final static int MSG_COUNTDOWN_REBOOT = 1001;
    private final static int MSG_TRANSFER_LIST_LOAD = 1002;
    private final static int MSG_CHECK_COPY = 1003;
    /**
     * Created in onCreate; sendDelayedMessage and removeDelayedMessage do nothing while it is
     * null.
     */
    public com.obderix.jaldetra.activity.MainActivity.MainHandler handler;
    /**
     * Seconds left before the reboot countdown fires; handleMessageInternal shows it and
     * decrements it once per tick.
     */
    public int mCountDownSecond = 10;
    public ConfirmDialog mCountDownDialog;
    /**
     * Updated by onWindowFocusChanged; checkClipboardShare waits for it to be true before reading
     * the clipboard.
     */
    public boolean mHasWindowFocus = false;
    public TextInputDialog deviceDialog;
    public ConnectivityManager connectivityManager;
    public ConnectivityManager.NetworkCallback networkCallback;
    public com.tbruyelle.rxpermissions2.RxPermissions permissionHelper;

    public StatusDialog waitingDialog;
    public TextInputDialog shareDialog;
    public InputDialog2 inputDialog;
    /**
     * Set on every pause and consumed on the next resume, so the first resume after onCreate skips
     * the token refresh and photo resync.
     */
    public boolean photoChanged;

    /**
     * Registered in onCreate on the external MediaStore Files URI and unregistered in onDestroy.
     */
    public ContentObserver mediaObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
        }
    };

    /**
     * Filled on a background thread by loadTransferLists and consumed, cleared and reset to null
     * by the resume-transfers dialog; null also means nothing is pending.
     */
    public List<TransferFileInfo> uploadList = null;
    public List<TransferFileInfo> downloadList = null;
    /**
     * Time of the last back press that showed the exit toast; 0 at start, so the first press never
     * exits.
     */
    public long lastBackPressTime;

    public long lastInteractionTime = 0; // 记录最后一次交互时间

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window for the soft keyboard and keeps it hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        logPpcsVersion();
        permissionHelper = new com.tbruyelle.rxpermissions2.RxPermissions(this);
        // The handler must exist before sendDelayedMessage below, otherwise the delayed
        // transfer-list load would be skipped silently.
        handler = new com.obderix.jaldetra.activity.MainActivity.MainHandler(this);
        mainViewModel = new ViewModelProvider(this).get(com.obderix.jaldetra.viewModel.MainViewModel.class);
        mainViewModel.injectLifecycleProvider(this);
        getLifecycle().addObserver(mainViewModel);
        fileViewModel = new ViewModelProvider(this).get(FileViewModel.class);
        fileViewModel.injectLifecycleProvider(this);
        getLifecycle().addObserver(fileViewModel);
        // Observers are attached after both view models exist because initViewObservable reads
        // fields of mainViewModel.
        initViewObservable();
        // The device id starts from the file view model's stored value; refreshDeviceState and the
        // photo sync below both read it, so it must be set first.
        currentDid = fileViewModel.getStoragePath();
        CloudSession.getInstance().initYunConnectListener(this);
        initClient2();
        refreshMainViewModel();
        refreshDeviceState();
        TransferManager.getInstance().subscribeConnectionEvents();
        AccountManager.getInstance().setLastRefreshTime(System.currentTimeMillis());
        // Pending uploads and downloads are looked up 3000 ms after start, through
        // MSG_TRANSFER_LIST_LOAD.
        sendDelayedMessage(MSG_TRANSFER_LIST_LOAD, 3000);
        registerNetworkCallback();
        // Starts a photo sync check only when write permission is already granted; nothing is
        // requested here.
        ensureStoragePermission();
        PhotoSyncManager.startHiFiSync(AppSettings.getUserId(), currentDid);
        registerMediaObserver();
        MyApplication.setLoggedIn(true);
    }

    /**
     * Queries the PPCS transport library for its API version and information at startup.
     */
    public final void logPpcsVersion() {
        new StringBuilder().append("-------yunversion------:").append(PPCS_APIs.PPCS_GetAPIVersion());
        new StringBuilder().append("-------yunversion------:").append(PacketBuilder.toHexString(PPCS_APIs.PPCS_GetAPIVersion()));
        PPCS_APIs.PPCS_GetAPIInformation();
    }

    public final void registerMediaObserver() {
        // The second argument is false, so only changes to the external Files URI itself are
        // reported, not changes to its descendants.
        getContentResolver().registerContentObserver(MediaStore.Files.getContentUri("external"), false, mediaObserver);
    }

    public final void unregisterMediaObserver() {
        getContentResolver().unregisterContentObserver(mediaObserver);
    }

    /**
     * Listens for any network change with a default request; a missing ConnectivityManager skips
     * registration, and any exception is printed and swallowed.
     */
    public final void registerNetworkCallback() {
        try {
            networkCallback = new NetworkChangeCallback();
            NetworkRequest request = new NetworkRequest.Builder().build();
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                connectivityManager.registerNetworkCallback(request, networkCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void removeDelayedMessage(int msgId) {
        if (handler != null) {
            handler.removeMessages(msgId);
        }
    }

    public final void sendDelayedMessage(int msgId, long delay) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(msgId, delay);
        }
    }

    /**
     * Unregistering a callback that was never registered throws on Android; the catch keeps
     * onDestroy running in that case.
     */
    public final void unregisterNetworkCallbackSafely() {
        try {
            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initViewObservable() {
        // Each LiveData is bound to this activity, so callbacks stop after it is destroyed;
        // errorMessage carries the new device id or the sentinel "noDevice".
        mainViewModel.errorMessage.observe(this, this::onDeviceChanged);
        mainViewModel.infoMessage.observe(this, MainActivity::onSataDeviceChanged);
        mainViewModel.transferResult.observe(this, MainActivity::showResToast);
        mainViewModel.transferState.observe(this, this::onWaitingStateChanged);
        mainViewModel.syncResult.observe(this, this::onYunConnectResult);
        mainViewModel.passwordRequired.observe(this, this::onDeviceDialogRequested);
        mainViewModel.shareResult.observe(this, this::onDeviceDisconnectEvent);

        // Every RxBus stream runs through the shared scheduler transformer and is disposed with
        // the lifecycle; each error consumer swallows the error.
        RxBus.getDefault().toObservable(SpareBean.class).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.bindToLifecycle(this)).subscribe(this::onNoopEvent,
                        MainActivity::ignoreNoopEventError);
        RxBus.getDefault().toObservable(SpareRecord.class).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.bindToLifecycle(this)).subscribe(this::onFinishEvent,
                        MainActivity::ignoreFinishEventError);
        // Mode one sets the keep-screen-on window flag and mode two clears it; any other mode
        // leaves the flag unchanged.
        RxBus.getDefault().toObservable(ModeHolder.class).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.bindToLifecycle(this)).subscribe(modeMessage -> {
                    if (modeMessage != null) {
                        if (modeMessage.isModeOne()) {
                            Logger.debug(TAG, "------keep screen on----");
                            setKeepScreenOn();
                        } else if (modeMessage.isModeTwo()) {
                            Logger.debug(TAG, "------clear screen on----");
                            clearKeepScreenOn();
                        }
                    }
                }, MainActivity::ignoreScreenEventError);
        RxBus.getDefault().toObservable(NamePair.class).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.bindToLifecycle(this)).subscribe(this::onShareEvent,
                        MainActivity::ignoreShareEventError);
        RxBus.getDefault().toObservable(BlankBean.class).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.bindToLifecycle(this)).subscribe(this::onStorageEvent,
                        MainActivity::ignoreStorageEventError);
    }

    private void onNoopEvent(SpareBean ignored) throws Exception {
        doNothing();
    }

    /**
     * A finish event resets the account manager before closing the activity, so the session state
     * does not outlive the screen.
     */
    private void onFinishEvent(SpareRecord finishEvent) throws Exception {
        if (finishEvent != null) {
            AccountManager.getInstance().reset();
            finish();
        }
    }

    private void onShareEvent(NamePair namePair) throws Exception {
        // Both the share id and the share type must be non-empty before the password dialog opens.
        if (namePair != null && !TextUtils.isEmpty(namePair.getFirst()) && !TextUtils.isEmpty(namePair.getSecond())) {
            showShareDialog(namePair.getFirst(), namePair.getSecond());
        }
    }

    private void onStorageEvent(BlankBean storageHolder) throws Exception {
        if (storageHolder != null) {
            requestStoragePermissionDialog();
        }
    }

    /**
     * Handles a device switch reported by the main view model. "noDevice" clears the id and only
     * tells listeners to switch; any other id restarts the transfer, token and sync state for that
     * device.
     */
    private void onDeviceChanged(String did) {
        if (TextUtils.equals("noDevice", did)) {
            currentDid = null;
            Logger.debug(TAG, "-----deviceChange noDevice---");
            RxBus.getDefault().post(new CommandHolder("switchdevice"));
            return;
        }
        // The token of the previous device is released only when the id really changes and a
        // previous id existed; re-selecting the same device keeps its token.
        if (!TextUtils.equals(currentDid, did)) {
            if (!TextUtils.isEmpty(currentDid)) {
                DeviceToken.getInstance(currentDid).remove();
            }
        }
        // The id is assigned before refreshDeviceState and the photo sync, which both act on it.
        currentDid = did;
        // Transfers are reset before connection events are subscribed again, so the new device
        // starts without the old device's queue.
        TransferManager.getInstance().resetAll();
        TransferManager.getInstance().subscribeConnectionEvents();
        AccountManager.getInstance().setLastRefreshTime(System.currentTimeMillis());
        YunClientTask.getInstance().stopConnect();
        refreshDeviceState();
        PhotoSyncManager.startHiFiSync(AppSettings.getUserId(), did);
        Logger.debug(TAG, "-----deviceChange did:" + did);
        RxBus.getDefault().post(new CommandHolder("switchdevice"));
        mainViewModel.resetState();
        // Schedules the pending-transfer lookup for the new device 3000 ms later, as onCreate
        // does.
        sendDelayedMessage(MSG_TRANSFER_LIST_LOAD, 3000);
    }

    /**
     * A SATA device change only logs and posts an empty CommandHolder; it does not touch
     * currentDid.
     */
    public static void onSataDeviceChanged(String did) {
        Logger.debug(TAG, "-----deviceSataChange did:" + did);
        RxBus.getDefault().post(new CommandHolder());
    }

    /**
     * Whatever resource id is posted, the same task-added message is shown.
     */
    public static void showResToast(Integer resId) {
        ToastUtils.show(R.string.transfer_tasks_task_added);
    }

    public final void doNothing() {
    }

    public static void ignoreNoopEventError(Object ex) throws Exception {
    }

    public static void ignoreFinishEventError(Object ex) throws Exception {
    }

    public static void ignoreShareEventError(Object ex) throws Exception {
    }

    public static void ignoreStorageEventError(Object ex) throws Exception {
    }

    public static void ignoreScreenEventError(Object ex) throws Exception {
    }

    private void onWaitingStateChanged(Integer state) {
        toggleWaitingDialog(state);
    }

    /**
     * Only the exact result "ok" starts the cloud connection; any other value is ignored.
     */
    private void onYunConnectResult(String result) {
        if (TextUtils.equals("ok", result)) {
            connectYunToCurrentDevice();
        }
    }

    /**
     * State 0 shows the waiting dialog; every other value dismisses it.
     */
    public final void toggleWaitingDialog(int state) {
        if (state == 0) {
            showWaitingDialog();
        } else {
            dismissWaitingDialog();
        }
    }

    /**
     * Undoes onCreate: transfers, tokens, the delayed load, the network callback, the cloud
     * client, the media observer and the account state are all released before the analytics
     * process-kill call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.setLoggedIn(false);
        dismissWaitingDialog();
        TransferManager.getInstance().resetAll();
        DeviceToken.releaseAll();
        removeDelayedMessage(MSG_TRANSFER_LIST_LOAD);
        unregisterNetworkCallbackSafely();
        YunClientTask.getInstance().destroy();
        unregisterMediaObserver();
        AccountManager.getInstance().reset();
        MobclickAgent.onKillProcess(MyApplication.getAppContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        this.photoChanged = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (photoChanged) {
            photoChanged = false;
            Logger.debug("hifiObserver", "-------has photo change selfChange:");
            // Refreshes the token of the current device before resuming photo sync, so the sync
            // runs with a fresh token.
            DeviceToken.getInstance(currentDid).refreshToken();
            PhotoSyncManager.resumeSyncAsync(AppSettings.getUserId(), currentDid, true);
        }
        if (handler != null) {
            // Any pending clipboard check is removed first so that repeated resumes leave a single
            // check queued 1000 ms later.
            handler.removeMessages(MSG_CHECK_COPY);
            handler.sendEmptyMessageDelayed(MSG_CHECK_COPY, 1000);
        }
    }

    /**
     * Android lets only the focused app read the clipboard, so without window focus the check is
     * re-queued every 1000 ms until focus arrives.
     */
    public final void checkClipboardShare() {
        if (!mHasWindowFocus) {
            if (handler != null) {
                handler.removeMessages(MSG_CHECK_COPY);
                handler.sendEmptyMessageDelayed(MSG_CHECK_COPY, 1000);
            }
            return;
        }
        String cpoyStr = ClipboardUtil.getClipText(this);
        Logger.debug(TAG, "-------cpoyStr:" + cpoyStr);
        // Only text starting with the app's share prefix is treated as a share link; the clipboard
        // is cleared first so the same text does not trigger the dialog again on a later resume.
        if (cpoyStr != null && cpoyStr.startsWith("【云存宝】")) {
            ClipboardUtil.clearClipboard(this);
            showCopyDialog(cpoyStr);
        }
    }

    public final void refreshMainViewModel() {
        if (mainViewModel != null) {
            mainViewModel.refreshDeviceInfo();
        }
    }

    /**
     * Choosing an item opens the share link with no password; if the view model then signals
     * passwordRequired, showDeviceDialog asks for one.
     */
    public final void showCopyDialog(final String content) {
        ChoiceDialog copyDialog = new ChoiceDialog.Builder()
                .setListener(new ChoiceDialog.OnChoiceClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, View view, int pos) {
                        dialog.dismiss();
                        getMainViewModel(MainActivity.this).openShareLink(content, null);
                    }
                })
                .create(this);
        copyDialog.show();
    }

    /**
     * Silent startup variant: it never requests permission, unlike checkStoragePermission.
     */
    public final void ensureStoragePermission() {
        if (permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PhotoSyncManager.checkStoragePermissionAndSync();
        }
    }

    /**
     * 检查是否有写权限
     */
    public final void checkStoragePermission() {
        if (permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            checkManageStorageAccess();
        } else {
            requestStoragePermission();
        }
    }

    public String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Whether the request is granted or denied, and even on error, the flow continues to
     * checkManageStorageAccess.
     */
    public void requestStoragePermission() {
        permissionHelper.requestEach(storagePermissions)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<com.tbruyelle.rxpermissions2.Permission>() {
                    @Override
                    public void accept(com.tbruyelle.rxpermissions2.Permission result) throws Exception {
                        checkManageStorageAccess();
                    }
                }, (error) -> MainActivity.this.onPermissionError(error));
    }

    private void onPermissionError(Throwable error) throws Exception {
        checkManageStorageAccess();
    }

    /**
     * 校验  android11 {@link android.Manifest.permission#MANAGE_EXTERNAL_STORAGE}
     */
    public void checkManageStorageAccess() {
        // On Android 11 and later the all-files settings page is opened at most once, because the
        // flag is marked before launching; later calls with the access still missing go straight
        // to onPermissionGranted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11+
            if (!Environment.isExternalStorageManager() && !AppSettings.isAllFilePermissionChecked()) {
                AppSettings.markAllFilePermissionChecked();
                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                intent.setData(Uri.parse("package:" + getPackageName()));
                // Request code 1002; onActivityResult does not check it and calls
                // onPermissionGranted for every result.
                startActivityForResult(intent, 1002);
            } else {
                onPermissionGranted();
            }
        } else {
            onPermissionGranted();
        }
    }

    /**
     * Posts status code 10 to RxBus listeners, then starts the photo sync permission check.
     */
    public final void onPermissionGranted() {
        RxBus.getDefault().post(new StatusCode(10));
        PhotoSyncManager.checkStoragePermissionAndSync();
    }

    public final void loadTransferLists() {
        // Both a device id and a user id are needed, because pending transfers are stored per user
        // and device.
        if (TextUtils.isEmpty(currentDid) || TextUtils.isEmpty(AppSettings.getUserId())) {
            return;
        }
        // The lists are cleared before the query so that onNext sees only this lookup's results.
        uploadList = null;
        downloadList = null;
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<List<TransferFileInfo>>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<List<TransferFileInfo>> emitter) throws Exception {
                // Both lists are assigned inside the subscribe call, on the thread chosen by the
                // scheduler transformer, before the emission that triggers onNext.
                uploadList = TransferDao.getPendingUploadTransfers(AppSettings.getUserId(), currentDid);
                downloadList = TransferDao.getPendingDownloads(AppSettings.getUserId(), currentDid);
                // The emitted list is always empty and acts only as a signal; onNext decides from
                // the two fields.
                List<TransferFileInfo> data = new ArrayList<>();
                emitter.onNext(data);
                emitter.onComplete();
            }
        }).compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new io.reactivex.observers.DisposableObserver<List<TransferFileInfo>>() {

                    @Override
                    public void onNext(List<TransferFileInfo> value) {
                        // The resume dialog is shown when at least one of the two lists has
                        // entries; errors and completion are ignored.
                        if ((uploadList != null && uploadList.size() > 0) || (downloadList != null && downloadList.size() > 0)) {
                            showTransferAgainDialog();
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



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        new StringBuilder().append("-----onWindowFocusChanged hasFocus:").append(hasFocus);
        this.mHasWindowFocus = hasFocus;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returned activity result, whatever the request code and whether the
        // access was granted.
        onPermissionGranted();

    }

    public final void connectYunToCurrentDevice() {
        // Without a current device id no connection is attempted.
        if (TextUtils.isEmpty(currentDid)) {
            LogUtils.d("yunConnentToCurDevice did is null");
            return;
        }
        // The stored device record for this device and user supplies the transport parameters;
        // without one only a log line is written.
        DeviceInfo deviceInfoEntity = TransferDao.getDeviceInfo(currentDid, AppSettings.getUserId());
        if (deviceInfoEntity != null) {
            String uid = deviceInfoEntity.getTitle();
            String pwd = deviceInfoEntity.getFolder();
            // The transport is initialised with the stored init string (title) before connecting
            // to the stored connect id (folder).
            YunClientTask.getInstance().initPpcs(uid);
            YunClientTask.getInstance().connect(currentDid, pwd, uid);
        } else {
            LogUtils.d("yunConnentToCurDevice deviceInfoEntity is null,did:" + currentDid);
        }
    }

    public final void initClient2() {
        app.storage.Logger.getInstance().trimSpeedFile();
        YunClientTask.getInstance().initClient(this);
    }

    public final void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public final void setKeepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Does nothing while no device is selected; otherwise asks the view model to sync that
     * device's information.
     */
    public final void refreshDeviceState() {
        if (TextUtils.isEmpty(currentDid)) {
            return;
        }
        mainViewModel.syncDeviceInfo(currentDid);
    }

    /**
     * Saturation 0 turns the colours to greyscale; the filter is applied through the paint of a
     * hardware layer, so it covers the whole view and its children.
     */
    public void setViewGray(View view) {
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixFilter);
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    @Override
    public String getVersionName() {
        return AppInfoUtils.getVersionName();
    }

    /**
     * Only one password dialog at a time: a second request while one is showing gets a toast and
     * is dropped.
     */
    public final void showDeviceDialog(final String did) {
        if (deviceDialog != null && deviceDialog.isShowing()) {
            ToastUtils.show(R.string.tip_dialog_showing);
            return;
        }
        deviceDialog = new TextInputDialog.Builder()
                .setListener(new TextInputDialog.OnInputListener() {
                    @Override
                    public void onConfirm(Dialog dialog, View view, String inputText) {
                        // The confirmed text is used as the password for the share link;
                        // shareResult from the view model dismisses the dialog through
                        // onDeviceDisconnectEvent.
                        getMainViewModel(MainActivity.this).openShareLink(did, inputText);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .create(this);
        deviceDialog.show();
    }

    /**
     * The reference is cleared only when the dialog was showing, so a dialog that is no longer
     * showing keeps its reference until the next showDeviceDialog.
     */
    public final void dismissDeviceDialog() {
        if (deviceDialog != null && deviceDialog.isShowing()) {
            deviceDialog.dismiss();
            deviceDialog = null;
        }
    }

    @Override
    public void onConnect(String did, String type) {
        // Connection changes are re-posted on RxBus as (device id, event name, extra) triples; the
        // disconnect status code is not forwarded.
        RxBus.getDefault().post(new StringTriple(did, "event_connect", type));
    }

    @Override
    public void onDisconnect(String did, int status) {
        RxBus.getDefault().post(new StringTriple(did, "event_disconnect", ""));
    }

    @Override
    public void onPing(String did) {
        if (mainViewModel != null) {
            mainViewModel.pingDevice(did);
        }
    }

    @Override
    public void onRefresh(String did) {
        refreshMainViewModel();
    }

    @Override
    public void onNetTypeChanged(String netType) {
        // The triple carries currentDid, since the callback supplies no device id.
        RxBus.getDefault().post(new StringTriple(currentDid, "event_nettype_change", netType));
    }

    @Override
    public void onStateChanged(String did, int state) {

    }

    /**
     * The reboot targets the repository's current device id, not currentDid; success is silent,
     * and a failed response or an error shows the same failure toast.
     */
    public final void rebootDevice() {
        DeviceRepository.getInstance().rebootDevice(DeviceRepository.getInstance()
                .getCurrentDeviceId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY)).subscribe((responese) -> {
                    if (!responese.isOk()) {
                        Logger.debug(TAG, "reboot fail 1");
                        ToastUtils.show(getString(R.string.toast_operation_fail));
                    }
                }, (throwable) -> {
                    Logger.debug(TAG, "reboot fail 2");
                    ToastUtils.show(getString(R.string.toast_operation_fail));
                });
    }

    public final void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    private void onDeviceDialogRequested(String did) {
        showDeviceDialog(did);
    }

    private void onDeviceDisconnectEvent(String did) {
        dismissDeviceDialog();
    }

    /**
     * Each call builds a new dialog and keeps it in waitingDialog, which cannot be dismissed by
     * touching outside it.
     */
    public final void showWaitingDialog() {
        String msg = ResourceUtils.getString2(R.string.tip_transfer_task);
        waitingDialog = new StatusDialog.Builder()
                .setMessage(msg)
                .setIconType(StatusDialog.ICON_TEXT)
                .setCanceledOnTouchOutside3(false)
                .create(this);
        waitingDialog.show();
    }

    public final void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }

    /**
     * Runs on the main thread through MainHandler; messages arriving after destruction are
     * ignored, and any exception in a branch is printed and swallowed.
     */
    public final void handleMessageInternal(Message msg) {
        try {
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                // Countdown tick: with mCountDownSecond at 10 the dialog shows 10, 9 and so on
                // down to 1, one per second; the tick that finds 0 dismisses the dialog and
                // reboots. The dialog must be created before the first tick.
                case MSG_COUNTDOWN_REBOOT: {
                    if (mCountDownSecond <= 0) {
                        mCountDownDialog.dismiss();
                        mCountDownDialog = null;
                        rebootDevice();
                    } else {
                        mCountDownDialog.setMessage(getResources().getString(
                                R.string.more_system_restart_progress_tip,
                                mCountDownSecond));
                        sendDelayedMessage(MSG_COUNTDOWN_REBOOT, 1000);
                    }
                    // The decrement runs on every tick, including the reboot tick, which leaves
                    // the counter at -1.
                    mCountDownSecond--;
                    break;
                }

                case MSG_TRANSFER_LIST_LOAD: {
                    loadTransferLists();
                    break;
                }
                case MSG_CHECK_COPY: {
                    checkClipboardShare();
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the share password; a second request while the dialog is showing gets a toast
     * instead.
     */
    public final void showShareDialog(final String sid, final String shareType) {
        if (shareDialog != null && shareDialog.isShowing()) {
            ToastUtils.show(R.string.tip_dialog_showing);
            return;
        }
        shareDialog = new TextInputDialog.Builder()
                .setListener(new TextInputDialog.OnInputListener() {
                    @Override
                    public void onConfirm(Dialog dialog, View view, String inputText) {
                        joinShareFolder(sid, shareType, inputText);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .create(this);
        shareDialog.show();
    }

    /**
     * Joins a share by id. "ONLY_READ_DIR" goes through accessShareFiles and reports
     * FileShareStatus; every other type goes through accessShare and reports AlbumShareStatus.
     */
    public final void joinShareFolder(String sid, final String shareType, String pw) {
        Map<String, Object> data = new HashMap<>();
        data.put("sid", sid);
        // The password is sent only when non-empty, so a share without one is joined with just the
        // sid.
        if (!TextUtils.isEmpty(pw)) {
            data.put("pw", pw);
        }
        if (TextUtils.equals(shareType, "ONLY_READ_DIR")) {
            ShareApi.getInstance().accessShareFiles(data)
                    .compose(RxUtils.bindToLifecycle(MainActivity.this))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>>() {

                        @Override
                        public void _onError(int code, String msg) {
                            // Error 2006 posts status 1 for this share and dismisses the dialog;
                            // 2031 re-opens the password dialog for another try and returns before
                            // the dismiss.
                            if (code == 2006) {
                                RxBus.getDefault().post(new FileShareStatus(sid, 1));
                            } else {
                                if (code == 2031) {
                                    // showShareDialog returns with a toast if the current password
                                    // dialog is still showing, so the retry only opens a new
                                    // dialog once the old one has closed.
                                    onShareRetryFor(MainActivity.this, sid, shareType);
                                    return;
                                }
                                ToastUtils.show(ErrorMessages.getErrorMessage(code, msg));
                            }
                            dismissShareDialogFor(MainActivity.this);
                        }

                        @Override
                        public void onResult(Object response) {
                            dismissShareDialogFor(MainActivity.this);
                            // Any response that is not a HiShareRespBean is reported as a failed
                            // join.
                            if (response instanceof HiShareRespBean) {
                                HiShareRespBean shareData = (HiShareRespBean) response;
                                onFolderSharedFor(MainActivity.this, shareData);
                            } else {
                                ToastUtils.show("加入失败");
                            }
                        }
                    });
        } else {
            ShareApi.getInstance().accessShare(data)
                    .compose(RxUtils.bindToLifecycle(MainActivity.this))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>>() {

                        // The album branch follows the same success rules as the folder branch:
                        // dismiss, then report on a HiShareRespBean or toast a failure.
                        @Override
                        public void onResult(Object response) {
                            dismissShareDialog();
                            if (response instanceof HiShareRespBean) {
                                HiShareRespBean shareData = (HiShareRespBean) response;
                                onAlbumShared(shareData, shareType);
                            } else {
                                ToastUtils.show("加入失败");
                            }
                        }

                        @Override
                        public void _onError(int code, String msg) {
                            if (code == 2006) {
                                RxBus.getDefault().post(new AlbumShareStatus(sid, 1));
                            } else {
                                if (code == 2031) {
                                    onShareRetryFor(MainActivity.this, sid, shareType);
                                    return;
                                }
                                ToastUtils.show(ErrorMessages.getErrorMessage(code, msg));
                            }
                            dismissShareDialog();
                        }
                    });
        }
    }

    /**
     * Static forwarders like this one let the anonymous observers call back into a given activity
     * instance.
     */
    public static void onShareRetryFor(com.obderix.jaldetra.activity.MainActivity receiver, String sid, String shareType) {
        receiver.showShareDialog(sid, shareType);
    }

    /**
     * Status 2 marks a joined album share; the flag is true only when the share type is "SAVE_TO".
     */
    public final void onAlbumShared(HiShareRespBean<List<HiPhotoAlbumListBean>> data, String shareType) {
        RxBus.getDefault().post(new AlbumShareStatus(data, 2, TextUtils.equals(shareType, "SAVE_TO")));
        ToastUtils.show("已加入分享");
    }

    public static void onAlbumSharedFor(com.obderix.jaldetra.activity.MainActivity receiver, HiShareRespBean previewAlbum, String previewType) {
        receiver.onAlbumShared(previewAlbum, previewType);
    }

    public static void dismissShareDialogFor(com.obderix.jaldetra.activity.MainActivity receiver) {
        receiver.dismissShareDialog();
    }

    public static void onFolderSharedFor(com.obderix.jaldetra.activity.MainActivity receiver, HiShareRespBean data) {
        receiver.onFolderShared(data);
    }

    public static void joinSharedFolderFor(com.obderix.jaldetra.activity.MainActivity receiver, String sid, String shareType, String pw) {
        receiver.joinShareFolder(sid, shareType, pw);
    }

    public static void showTransferAgainDialogFor(com.obderix.jaldetra.activity.MainActivity receiver) {
        receiver.showTransferAgainDialog();
    }

    public static void checkStoragePermissionFor(com.obderix.jaldetra.activity.MainActivity receiver) {
        receiver.checkStoragePermission();
    }

    /**
     * Status 2 marks a joined folder share, posted with the response data for file listeners.
     */
    public final void onFolderShared(HiShareRespBean<List<FileInfoBean>> data) {
        RxBus.getDefault().post(new FileShareStatus(data, 2));
        ToastUtils.show("已加入分享");
    }


    /**
     * 显示当前文件夹的添加操作菜单
     *
     * @param fid      当前文件夹id
     * @param path     当前文件夹路径
     * @param fileInfo 当前文件夹信息
     */
    public void showFileActionDialog(String fid, String path, FileInfoBean fileInfo, String owner, String trumpid) {
        if (!FilePermissionManager.canShowAddDialog(fileInfo)) {
            ToastUtils.show(ResourceUtils.getString2(R.string.hint_action_no_permission));
            return;
        }

        if (TextUtils.isEmpty(AppSettings.getUserId())) {
            MainViewModel.showLoginRequiredToast();
            return;
        }

        com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomGridSheetBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomGridSheetBuilder(MainActivity.this);
        builder.setItemViewFactory(new MyItemViewFactory());
        // The third argument is the tag read back on click: 0 images, 1 videos, 2 local files, 3
        // new folder, 4 move.
        builder.addItem(R.mipmap.icon_add_folder, getString(R.string.create_folder), 3, 0)
                .addItem(R.mipmap.filemenu_upload, getString(R.string.upload), 1, 0)
                .addItem(R.mipmap.filemenu_localstorage, getString(R.string.pick_files_from_local), 2, 0)
                .addItem(R.mipmap.filemenu_move_to, getString(R.string.move_to), 4, 1)
                .addItem(R.mipmap.ic_rename, getString(R.string.rename), 3, 1);
        final com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet dialog = builder.setAddCancelBtn(true).setSkinManager(com.qmuiteam.qmui.skin.QMUISkinManager.defaultInstance(this)).setOnSheetItemClickListener(new com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet dialog, View itemView) {
                dialog.dismiss();
                // The item tag set in addItem decides the action; the builder stores it as an
                // Integer, so the cast assumes every item was added with a tag.
                int tag = (Integer) itemView.getTag();
                Bundle bundle = new Bundle();
                switch (tag) {
                    case 0:
                        // Each local-picker branch runs only when storage permission is already
                        // granted; otherwise the tap does nothing.
                        if (PermissionUtils.checkStoragePermissionNoshowDialog(MainActivity.this)) {
                            // Items 0 and 1 open the same image picker and differ only in the
                            // showType value; the destination folder id, path, owner and trumpid
                            // travel in the bundle.
                            bundle.putString("showType", "show_image");
                            bundle.putString("dstFid", fid);
                            bundle.putString("dstPath", path);
                            bundle.putString("owner", owner);
                            bundle.putString("trumpid", trumpid);
                            if (fileInfo != null)
                                bundle.putString("dstFolderName", TextUtils.isEmpty(fileInfo.getSpecialName()) ? fileInfo.getName() : fileInfo.getSpecialName());
                            com.qmuiteam.qmui.arch.QMUINavFragment currentFragment = LocalFileContainerFragment.newInstance(SelectLocalImageFragment.class, bundle);
                            showFragment(currentFragment);
                        }
                        break;

                    case 1:
                        if (PermissionUtils.checkStoragePermissionNoshowDialog(MainActivity.this)) {
                            bundle.putString("showType", "show_video");
                            bundle.putString("dstFid", fid);
                            bundle.putString("dstPath", path);
                            bundle.putString("owner", owner);
                            bundle.putString("trumpid", trumpid);
                            if (fileInfo != null)
                                bundle.putString("dstFolderName", TextUtils.isEmpty(fileInfo.getSpecialName()) ? fileInfo.getName() : fileInfo.getSpecialName());
                            com.qmuiteam.qmui.arch.QMUINavFragment currentFragment = LocalFileContainerFragment.newInstance(SelectLocalImageFragment.class, bundle);
                            showFragment(currentFragment);
                        }
                        break;
                    case 2:
                        if (PermissionUtils.checkStoragePermissionNoshowDialog(MainActivity.this)) {
                            bundle.putString("dstFid", fid);
                            bundle.putString("dstPath", path);
                            bundle.putString("owner", owner);
                            bundle.putString("trumpid", trumpid);
                            if (fileInfo != null)
                                bundle.putString("dstFolderName", TextUtils.isEmpty(fileInfo.getSpecialName()) ? fileInfo.getName() : fileInfo.getSpecialName());
                            com.qmuiteam.qmui.arch.QMUINavFragment currentFragment = LocalFileContainerFragment.newInstance(LocalFileFragment.class, bundle);
                            showFragment(currentFragment);
                        }
                        break;

                    case 3:
                        // Item 3 opens the name dialog for the current folder id.
                        showInputDialog(fid);
                        break;
                    case 4:
                        // Item 4 uses the same bundle as the local file picker but opens the move
                        // screen.
                        if (PermissionUtils.checkStoragePermissionNoshowDialog(MainActivity.this)) {
                            bundle.putString("dstFid", fid);
                            bundle.putString("dstPath", path);
                            bundle.putString("owner", owner);
                            bundle.putString("trumpid", trumpid);
                            if (fileInfo != null)
                                bundle.putString("dstFolderName", TextUtils.isEmpty(fileInfo.getSpecialName()) ? fileInfo.getName() : fileInfo.getSpecialName());
                            com.qmuiteam.qmui.arch.QMUINavFragment currentFragment = LocalFileContainerFragment.newInstance(FileMoveFragment.class, bundle);
                            showFragment(currentFragment);
                        }
                        break;
                    default:
                        break;
                }
            }
        }).build();
        dialog.show();
    }

    /**
     * Keeps the dialog in a field because the click listeners read the entered text from it.
     */
    public void showInputDialog(String fid) {
        inputDialog = new InputDialog2.InputDialogBuilder().setTitle(ResourceUtils.getString2(R.string.tip_file_rename))
                .setNote(ResourceUtils.getString2(R.string.folder_name_no_empty))
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (inputDialog != null) {
                            String text;
                            // Text comes from the tag view when it is shown, otherwise from the
                            // plain input field.
                            if (inputDialog.isTagShown()) {
                                text = inputDialog.getTagText();
                            } else {
                                text = inputDialog.getInputText();
                            }
                            // An empty or null name keeps the dialog open with a toast; a
                            // non-empty one is sent to renameFile with the folder id and the
                            // dialog is closed.
                            if (text != null && text.length() > 0) {
                                getFileViewModel(MainActivity.this).renameFile(fid, text);
                                inputDialog.dismiss();
                            } else {
                                ToastUtils.show(ResourceUtils.getString2(R.string.folder_name_no_empty));
                            }
                        }
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (inputDialog != null) {
                            inputDialog.dismiss();
                        }
                    }
                }).create(this);
        inputDialog.show();
        // The keyboard is requested after show, once the dialog's input field is attached.
        inputDialog.showKeyboard();
    }

    public static com.obderix.jaldetra.viewModel.file.FileViewModel getFileViewModel(com.obderix.jaldetra.activity.MainActivity mainActivity) {
        return mainActivity.fileViewModel;
    }

    /**
     * Marks the storage prompt as done before anything else, so later checks of that flag treat it
     * as asked whether or not permission ends up granted.
     */
    public final void requestStoragePermissionDialog() {
        AppSettings.markStoragePermissionChecked();
        boolean hasPermission = permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission) {
            PhotoSyncManager.checkStoragePermissionAndSync();
        } else {
            // The loading state stays on while the explanation dialog is up; the dismiss listener
            // turns it off however the dialog closes.
            setLoading(true);
            ListDialog.ListItem login = new ListDialog.ListItem(ResourceUtils.getString2(R.string.confirm),
                    "confirm", ResourceUtils.getColor2(R.color.black));
            Dialog dialog = new ListDialog.Builder2()
                    .setTitle(ResourceUtils.getString2(R.string.ask_for_storage_permission))
                    .setMessage(ResourceUtils.getString2(R.string.tip_ask_for_storage_permission_format))
                    .addItem(login)
                    .setItemClickListener(new ListDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                            dialog.dismiss();
                            // Confirming leads into the normal request and all-files check flow.
                            checkStoragePermission();
                        }
                    })
                    .create(MainActivity.this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setLoading(false);
                }
            });
            dialog.show();
        }
    }

    public static com.obderix.jaldetra.viewModel.MainViewModel getMainViewModel(com.obderix.jaldetra.activity.MainActivity mainActivity) {
        return mainActivity.mainViewModel;
    }

    /**
     * Confirming re-queues every pending upload and download and consumes the lists; cancelling
     * leaves them as they are until the next load replaces them.
     */
    public final void showTransferAgainDialog() {
        new ConfirmDialog.Builder()
                .setTitle(ResourceUtils.getString2(R.string.tip_transfer_resume))
                .setMessage(ResourceUtils.getString2(R.string.tip_resume_left_tasks))
                .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (uploadList != null && uploadList.size() > 0) {
                            Logger.debug(TAG, "showTransferAgainDialog uploadList:" + uploadList.size());
                            // Ids of uploads already marked complete are collected as both key and
                            // value and posted as a type-1 TransferTask, but only when at least
                            // one exists.
                            Map<Long, Long> uploadedMap = new HashMap<>();
                            for (TransferFileInfo info : uploadList) {
                                if (info.isCompleted()) {
                                    uploadedMap.put(info.getFileId(), info.getFileId());
                                }
                            }
                            if (uploadedMap.size() > 0) {
                                RxBus.getDefault().post(new TransferTask(1, uploadedMap));
                            }
                            // The whole upload list is re-queued, completed entries included, and
                            // then cleared and set to null so a later dialog cannot queue it
                            // again.
                            TransferManager.getInstance().addUploadTasks(uploadList);
                            uploadList.clear();
                            uploadList = null;
                        }
                        if (downloadList != null && downloadList.size() > 0) {
                            Logger.debug(TAG, "showTransferAgainDialog downloadList:" + downloadList.size());
                            TransferManager.getInstance().addDownloadTasks(downloadList);
                            downloadList.clear();
                            downloadList = null;
                        }
                    }
                })
                .setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .create(this)
                .show();
    }

    /**
     * Only acts when the top fragment is the main fragment; any other fragment ignores the
     * request.
     */
    public void onFragmentVisibilityChanged(boolean isShow) {
        Fragment curFragment = getCurrentFragment();
        if (curFragment instanceof MainFragment) {
            ((MainFragment) curFragment).setProgressVisible(isShow);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Back first goes to the fragments; only when none handles it does the double-press exit
     * apply.
     */
    @Override
    public void onBackPressed() {
        lastInteractionTime = System.currentTimeMillis();
        if (!FragmentUtils.handleActivityBack(this)) {
            // A second press within 2000 ms exits. For example, a first press at t=0 shows the
            // toast, a press at 1500 ms exits, but a press at 2500 ms shows the toast again and
            // restarts the window.
            if ((System.currentTimeMillis() - lastBackPressTime) < 2000) {
                super.onBackPressed();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, R.string.tip_back_exit, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 当前打开的文件夹（旧版文件页设置，根目录为 null）
    public FileInfoBean currentFileInfoBean;

    public void setCurrentFileInfoBean(FileInfoBean fileInfoBean) {
        this.currentFileInfoBean = fileInfoBean;
    }

    /**
     * 显示当前文件夹的添加操作菜单
     */
    public void showAddBottomDialog() {
        // With no folder set the menu targets the root: fid "0", the default root path and no
        // owner; trumpid is always null from this entry point.
        FileInfoBean folder = currentFileInfoBean;
        String fid = folder == null ? "0" : folder.getFid();
        String path = folder == null ? FileViewModel.getDefaultRootPath() : FileViewModel.getUserPath(folder.getPath());
        String owner = folder == null ? null : folder.getOwner();
        showFileActionDialog(fid, path, folder, owner, null);
    }

    // 当前与设备的连接方式
    public String getConnectType() {
        // Reads the connection mode from the shared cloud session rather than from this activity.
        return CloudSession.getInstance().getConnectMode();
    }

    // 显示或隐藏底部导航栏
    public void bottomBarLayoutShow(boolean show) {
        // Shows or hides the main fragment's progress view through onFragmentVisibilityChanged.
        onFragmentVisibilityChanged(show);
    }

}
