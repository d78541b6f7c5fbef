/*
 * Backs up camera photos and videos from the phone to the current device's backup folder in one
 * run. The user picks a time range and whether to skip files already on the device. The action
 * button's tag then steps through search, start, cancel, and either rebackup or finish. A search
 * reads local media off the main thread, can check it against the device in groups of 1000 on a
 * single-thread executor, and collects the result in needBackupList. Starting a backup turns that
 * list into upload TransferEntity records for TransferManager, and BackupEvent messages from RxBus
 * fill the finish and fail lists until every record is accounted for.
 */
package com.obderix.jaldetra.fragment.settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderix.hidatabase.greendao.model.TransferEntity;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.LocalImageInterrupt;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.obderix.jaldetra.dialog.HiPickerDialog;
import com.obderix.jaldetra.dialog.HiTipsDialog;
import com.obderix.jaldetra.dialog.HiTipsIconDialog;
import com.obderix.jaldetra.event.BackupEvent;
import com.obderix.jaldetra.fragment.BackFragment;
import com.obderix.jaldetra.model.retrofit.devicecontrol.QuerydeviceInfoRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.network.NetUtils;
import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.jaldetra.repository.FileProcRepository;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.tcptransfer.TransferManager;
import com.obderix.jaldetra.utils.AnimUtil;
import com.obderix.jaldetra.utils.AppUtils;
import com.obderix.jaldetra.utils.FileUtil;
import com.obderix.jaldetra.utils.HiDateUtils;
import com.obderix.jaldetra.utils.LocalImageUtils;
import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.obderix.shangyun.util.MD5utils;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.RxUtils;

/**
 * Lives from onCreate to onDestroy. onCreate creates the executor and subscribes to the network
 * broadcast and RxBus; onDestroy stops the search, the executor and the bus subscription. While
 * isBackuping is true, backing out goes through the cancel prompt.
 */
public class SettingsManualBackupFragment extends BackFragment {
    private static final String TAG = "ManualBackupFragment";
    @BindView(R.id.manualbackup_onlyswitch_iv)
    ImageView manualbackupOnlyswitchIv;
    @BindView(R.id.manualbackup_onlyswitch_rl)
    RelativeLayout manualbackupOnlyswitchRl;
    @BindView(R.id.manualbackup_cycletime_rl)
    RelativeLayout manualbackupCycletimeRl;
    @BindView(R.id.manualbackup_cycletime_text)
    TextView manualbackupCycletimeText;
    @BindView(R.id.manualbackup_btn)
    Button manualbackupBtn;
    @BindView(R.id.manualbackup_ll)
    LinearLayout manualbackupLl;
    @BindView(R.id.manualbackup_total_text)
    TextView manualbackupTotalText;
    @BindView(R.id.manualbackup_total)
    TextView manualbackupTotal;
    @BindView(R.id.manualbackup_finish_num)
    TextView manualbackupFinishNum;
    @BindView(R.id.manualbackup_fail_num)
    TextView manualbackupFailNum;
    @BindView(R.id.manualbackup_upload_ll)
    LinearLayout manualbackupUploadLl;
    @BindView(R.id.manualbackup_loading_pb)
    ProgressBar manualbackupLoadingPb;
    @BindView(R.id.manualbackup_finish_icontv)
    ImageView manualbackupFinishIcontv;
    @BindView(R.id.manualbackup_loading_rl)
    RelativeLayout manualbackupLoadingRl;
    @BindView(R.id.manualbackup_arrow_1)
    ImageView manualbackupArrow1;

    /**
     * Raw folder string returned by getBackupPath, sent as the folder argument of each
     * deduplication request.
     */
    private String backupDstAbsolutePath;
    /**
     * Derived from the raw path by FileViewModel.getUserPath and written as servicepath on each
     * upload entity. startBackup refuses to run while it is empty.
     */
    private String backupDstPath; //备份的目标目录路径

    private boolean onlyBackupType = true; //true:去重选择，false：全部备份

    /**
     * Position in timeSelectList: 0 takes every camera item, and any other index goes through
     * getDelayTime. When backup history exists, initBackupTimeList points it at the appended
     * last-backup entry.
     */
    private int backupTimeIndex = 0;

    /**
     * Cleared at the start of each search and filled group by group; checkDeviceMemory sizes it
     * and startBackup turns it into upload records.
     */
    private List<SelectImageSectionItem> needBackupList = new ArrayList<>(); //需要备份的列表

    /**
     * Both lists are matched by TransferEntity id, and their combined size compared with
     * backupTotalNum decides when the run is over.
     */
    private List<TransferEntity> failLocalFileList = new ArrayList<>(); //备份失败的文件
    private List<TransferEntity> finishLocalFileList = new ArrayList<>(); //备份完成的文件
    private List<String> timeSelectList = null;

    private int backupsuccessNum = 0;
    /**
     * Number of upload records handed to TransferManager in the current run; checkBackupFinish
     * compares it with the finish and fail counts.
     */
    private int backupTotalNum = 0;
    /**
     * True from the hand-off to TransferManager until checkBackupFinish sees every record
     * resolved. It gates the cancel prompt on back and the mobile-network prompt from the
     * broadcast receiver.
     */
    private boolean isBackuping = false;
    /**
     * Read from MySharedUtils during view setup, -1 when no backup is recorded; getDelayTime
     * returns it as the cutoff for index 4.
     */
    private long lastBackupTime = 0;

    /**
     * RxBus subscription for BackupEvent, disposed in onDestroy.
     */
    private Disposable backupDisposable = null;
    private String backupDstFid = "";
    /**
     * Each record of a run gets this value plus its index in needBackupList, so ids within one run
     * are contiguous apart from skipped null items.
     */
    private long baseTransferId = 8223372036854775807L; //手动备份任务id的起始值

    /**
     * Shared stop flag passed into the LocalImageUtils queries. goSearch clears it; dismissing the
     * searching dialog or destroying the fragment sets it.
     */
    private LocalImageInterrupt isInterruptGetImage = new LocalImageInterrupt();

    /**
     * Acts only while a backup runs: on a connectivity change to a mobile network it asks whether
     * to continue. The isDialogShowing guard keeps repeated broadcasts from stacking prompts.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "---networkChangeReceiver " + intent.getAction());
            if (intent != null && TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.i(TAG, "---networkChangeReceiver 1");
                if (isBackuping) {
                    if (NetUtils.isMobileNetwork(getActivity())) {
                        Log.i(TAG, "---networkChangeReceiver 3");
                        showMobileNetworkDialog("backuping");
                    }
                }
            }
        }
    };

    @Override
    protected View onCreateView() {
        View rootView;
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_settings_manualbackup, null);
        // initView reads the bound views, so binding must come first.
        ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Warns once the view exists: a toast when there is no connection, or the mobile-network
        // prompt tagged startfragment, whose cancel button leaves this page.
        checkNetType();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering needs the host activity; registerNetwork returns without one.
        registerNetwork();
        // Fetches the backup folder early, without toasts, so a later search can skip the request
        // when backupDstPath is already set.
        getBackupFolder(false);
        registerBackupObservable();
        // A single thread runs deduplication groups one at a time in submission order. It must
        // exist before any search reaches startDeduplication.
        mBackupExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterNetwork();

        // Stops a LocalImageUtils query that may still be running on the io thread.
        isInterruptGetImage.setInterrupt(true);
        try {
            // shutdownNow drops queued deduplication groups and interrupts the one running.
            mBackupExecutor.shutdownNow();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without disposing, BackupEvent handlers would keep touching this fragment's lists and
        // views after destruction.
        if (backupDisposable != null) {
            backupDisposable.dispose();
            backupDisposable = null;
        }
    }

    @Override
    public boolean isEnabled() {
        // While a backup runs, this shows the cancel prompt and returns true; otherwise
        // BackFragment decides.
        if (isBackuping) {
            showCancelTipsDialog();
            return true;
        } else {
            return super.isEnabled();
        }
    }

    @Override
    public void onPassBack() {
        LogUtils.i("", "-------onpassback-------");
        // Same rule as isEnabled: leaving directly is allowed only when no backup runs. isPassback
        // is cleared first, and popBackStack is used when no activity is attached.
        if (isBackuping) {
            showCancelTipsDialog();
        } else {
            isPassback = false;
            if (getActivity() == null) {
                popBackStack();
            } else {
                onBackPressed();
            }
        }

    }

    private void checkNetType() {
        if (!NetUtils.isNetworkConnected(getActivity())) {
            ToastUtils.showNetworkErrorToast(getActivity());
        } else if (NetUtils.isMobileNetwork(getActivity())) {
            showMobileNetworkDialog("startfragment");
        }
    }

    /**
     * With isSearch true (the search button), success continues straight into goSearch and
     * failures show a toast. With false (onCreate, startBackup), a result only updates the two
     * paths and failures are silent. Does nothing when detached or offline.
     */
    private void getBackupFolder(boolean isSearch) {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        if (NetUtils.isNetworkConnected(getActivity())) {
            Map<String, String> params = new HashMap<>();
            String device = DeviceRepository.getInstance().getCurrenDevice();
            String userId = MySharedUtils.getUserId();
            params.put("uid", userId);
            params.put("uuid", AppUtils.getAndroidId(getContext()));
            params.put("phone", AppUtils.getBackupPathName(getContext()));

            FileProcRepository.getInstance().getBackupPath(device, params)
                    .compose(this.<RetrofitResponse<String>>bindUntilEvent(FragmentEvent.DESTROY))
                    .compose(RxUtils.<RetrofitResponse<String>>schedulersTransformer())
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                        @Override
                        public void onResult(Object result) {
                            if (result instanceof String) {
                                String info = (String) result;
                                LogUtils.i(TAG, "----backup path:" + info);
                                backupDstAbsolutePath = info;

                                backupDstPath = FileViewModel.getUserPath(info);
                                LogUtils.i(TAG, "----backup backupDstPath:" + backupDstPath);

                                if (isSearch) {
                                    goSearch();
                                }
                            } else {
                                if (isSearch) {
                                    ToastUtils.showToast(getActivity(), "获取备份目录失败，" + result);
                                }
                            }
                        }

                        @Override
                        public void _onError(int code, String message) {
                            if (isSearch) {
                                ToastUtils.showToast(getActivity(), "获取备份目录失败，" + message);
                            }
                        }
                    });
        }
    }

    private void initView() {
        if (getTopbar() != null){
            getTopbar().setTitle(R.string.manualbackup_title);
        }
        // The switch image's selected state mirrors onlyBackupType; onViewClicked keeps the two in
        // step.
        if (onlyBackupType) {
            manualbackupOnlyswitchIv.setSelected(true);
        } else {
            manualbackupOnlyswitchIv.setSelected(false);
        }

        // The button's tag, not its text, decides what clickBtn does; every new view starts at the
        // search step.
        manualbackupBtn.setTag(btnTag_search);

        initBackupTimeList();
        updateCycleTileText();
    }

    /**
     * Builds the picker entries from the string array. When a last backup time is stored, it
     * appends a relative label for it and selects that entry.
     */
    private void initBackupTimeList() {
        String[] manualbackupPickerList = getResources().getStringArray(R.array.manualbackup_picker_list);
        timeSelectList = new ArrayList<>(Arrays.asList(manualbackupPickerList));
        lastBackupTime = MySharedUtils.getLastBackupTime();
        if (lastBackupTime == -1) { //没有备份历史
        } else {
            String lastTimeText;
            if (HiDateUtils.sameDay(lastBackupTime, System.currentTimeMillis())) { //同一天，显示具体的时间
                long dTime = System.currentTimeMillis() - lastBackupTime;
                if (dTime <= 0) {
                    lastTimeText = getResources().getString(R.string.manualbackup_last_hour, 0, 1);
                } else {
                    // Example for the same day: 5,400,000 ms since the last backup gives hour 1
                    // and minute 30. A gap under a minute is shown as 1 minute, and a gap of zero
                    // or less as 0 hours 1 minute.
                    int hour = (int) (dTime / (60 * 60 * 1000));
                    int minute = (int) ((dTime - hour * 1000 * 60 * 60) / (1000 * 60));
                    if (hour == 0 && minute == 0) {
                        minute = 1;
                    }
                    lastTimeText = getResources().getString(R.string.manualbackup_last_hour, hour, minute);
                }
            } else {
                // For an earlier day, lastTime minus curDayBeginTime is used as today's start.
                // getTimeDistance from the last backup to that point, plus one, is the day count
                // shown.
                long lastTime = System.currentTimeMillis();
                long curDayBeginTime = HiDateUtils.getCurTimeMillisThisDay(lastTime); //今天已过去的毫秒数
                long dDays = HiDateUtils.getTimeDistance(lastBackupTime, lastTime - curDayBeginTime);
                int day = (int)(dDays) + 1;
                lastTimeText = getResources().getString(R.string.manualbackup_last_day, day);
            }
            // The appended label sits after the array entries and becomes the default choice.
            timeSelectList.add(lastTimeText);
            backupTimeIndex = timeSelectList.size() - 1;
        }
    }

    private void updateCycleTileText() {
        // Guards against an index outside the list, such as index 0 with no appended entry still
        // being valid while larger stale values are skipped.
        if (backupTimeIndex >= 0 && backupTimeIndex < timeSelectList.size()) {
            String time = timeSelectList.get(backupTimeIndex);
            manualbackupCycletimeText.setText(time);
        }
    }

    /**
     * Text and tag always change together, because clickBtn reads the tag.
     */
    private void updateBtnText(String tag, String text) {
        manualbackupBtn.setText(text);
        manualbackupBtn.setTag(tag);
    }

    /**
     * Needs the activity for resources; skipped after detach.
     */
    private void updateNeedTotalTextView(int size) {
        if (getActivity() == null) {
            return;
        }
        manualbackupTotalText.setText(getActivity().getResources().getString(R.string.manualbackup_neednum_text, size));
    }

    //备份总数
    private void updateTotalTextview() {
        // The three counter updates post through runOnUiThread and read the count when the
        // runnable runs, so they can be called off the main thread. Nothing is shown once the
        // activity is gone.
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        manualbackupTotal.setText(activity.getResources().getString(R.string.manualbackup_needbackuptotal_text, backupTotalNum));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //成功的数量
    private void updateFinishTextview() {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        manualbackupFinishNum.setText(activity.getResources().getString(R.string.manualbackup_backupednum_text, finishLocalFileList.size()));
                    }
                });
            } else {
                LogUtils.i("", "-------updateFinishTextview is null-------");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //失败的数量
    private void updateFailTextview() {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        manualbackupFailNum.setText(activity.getResources().getString(R.string.manualbackup_failnum_text, failLocalFileList.size()));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetBackupTextView() {
        updateTotalTextview();
        updateFinishTextview();
        updateFailTextview();
    }

    /**
     * Swaps the settings block for the progress block and shows the spinner instead of the finish
     * icon.
     */
    private void showBackupLayout() {
        manualbackupLl.setVisibility(View.GONE);
        manualbackupUploadLl.setVisibility(View.VISIBLE);
        resetBackupTextView();
        showBackupingIcon(false);
    }

    private void showBackupingIcon(boolean isfinish) {
        if (isfinish) {
            manualbackupLoadingPb.setVisibility(View.GONE);
            manualbackupFinishIcontv.setVisibility(View.VISIBLE);
        } else {
            manualbackupLoadingPb.setVisibility(View.VISIBLE);
            manualbackupFinishIcontv.setVisibility(View.GONE);
        }
    }

    /*
     * 是否有备份失败的，如果有，按钮显示“重新备份”，没有的话显示“完成备份”
     * */
    private void onBackupFinish() {
        // Runs on the UI thread. isPassback is cleared so back navigation works again once the run
        // ends.
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBackupingIcon(true);
                        isPassback = false;
                        if (failLocalFileList.size() > 0) {
                            updateBtnText(btnTag_rebackup, ResourcesUtils.getString(R.string.manualbackup_btn_rebackup));
                        } else {
                            updateBtnText(btnTag_finishbackup, ResourcesUtils.getString(R.string.manualbackup_btn_finishbackup));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changing the dedup switch or the time range returns the button to search, because the
     * earlier result no longer matches the settings. The list itself is cleared only by the next
     * search.
     */
    @OnClick({R.id.manualbackup_cycletime_rl, R.id.manualbackup_btn, R.id.manualbackup_onlyswitch_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.manualbackup_cycletime_rl:
                showPickerDialog();
                break;
            case R.id.manualbackup_btn: {
                AnimUtil.setScaleAnimationClickView(view);
                // A view with no tag is ignored.
                String btnTag = (String) view.getTag();
                if (btnTag != null) {
                    clickBtn(btnTag);
                }
                break;
            }
            case R.id.manualbackup_onlyswitch_iv:
                if (onlyBackupType) {
                    manualbackupOnlyswitchIv.setSelected(false);
                    onlyBackupType = false;
                } else {
                    manualbackupOnlyswitchIv.setSelected(true);
                    onlyBackupType = true;
                }
                updateBtnText(btnTag_search, ResourcesUtils.getString(R.string.manualbackup_btn_startsearch));
                break;
            default:
                break;
        }
    }

    /**
     * Loading dialog shown during a search; hideSearchingDialog dismisses it and clears the
     * reference.
     */
    private HiTipsIconDialog hiTipsIconDialog; //过度提示

    //取消自动备份并退出提示
    private void showCancelTipsDialog() {
        // Ok cancels transfers through TransferManager.cancelAutoBackup and leaves the page;
        // cancel only closes the dialog.
        if (getActivity() == null) {
            return;
        }
        new HiTipsDialog.Builder()
                .setTips(ResourcesUtils.getString(R.string.manualbackup_cancelbackup_tips))
                .setTitleTvGone(true)
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        TransferManager.getInstance().cancelAutoBackup();

                        isPassback = false;
                        if (getActivity() == null) {
                            popBackStack();
                        } else {
                            onBackPressed();
                        }

                    }
                }).setCancelClick(new HiTipsDialog.onButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).build(getActivity()).show();
    }

    //显示选择时间对话框
    private void showPickerDialog() {
        // Picker over timeSelectList. Ok with an empty selection keeps the dialog open and shows a
        // toast; otherwise it stores the position and returns the button to the search step.
        if (getActivity() == null) {
            return;
        }
        new HiPickerDialog.Builder()
                .setTitle(ResourcesUtils.getString(R.string.backup_cycletime_title))
                .setPickerList(timeSelectList)
                .setOkClick(new HiPickerDialog.onHiClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v, String message, int pos) {
                        LogUtils.i("pickerdialog", "----------time:" + message + ",pos:" + pos);
                        if (!TextUtils.isEmpty(message)) {
                            backupTimeIndex = pos;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            updateCycleTileText();
                            updateBtnText(btnTag_search, ResourcesUtils.getString(R.string.manualbackup_btn_startsearch));
                        } else {
                            ToastUtils.showToast(getActivity(), getString(R.string.autobackup_select_time));
                        }
                    }
                }).setCancelClick(new HiPickerDialog.onHiClickListener() {
            @Override
            public void onClick(Dialog dialog, View v, String message, int pos) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).build(getActivity()).show();
    }

    /**
     * The dismiss listener sets the interrupt flag. Closing this dialog, whether by the user or
     * through hideSearchingDialog, therefore also stops any query still reading local media.
     */
    private void showSearchingDialog() {
        if (getActivity() == null) {
            return;
        }
        String text = ResourcesUtils.getString(R.string.loading_text);
        hiTipsIconDialog = new HiTipsIconDialog.Builder()
                .setTips(text)
                .setType(HiTipsIconDialog.TYPE_LOADING)
                .setCanceledOnTouchOutside(false)
                .build(getActivity());
        hiTipsIconDialog.show();
        hiTipsIconDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isInterruptGetImage.setInterrupt(true);
            }
        });
    }

    /**
     * Called from io or network threads, so the dismissal is posted to the UI thread. The
     * reference is nulled afterwards, so a second call does nothing.
     */
    private void hideSearchingDialog() {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hiTipsIconDialog != null && hiTipsIconDialog.isShowing()) {
                            hiTipsIconDialog.dismiss();
                            hiTipsIconDialog = null;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Button tags that select the step in clickBtn: search, start, cancel, rebackup after
     * failures, and finish when nothing failed.
     */
    private static final String btnTag_search = "startSearch";
    private static final String btnTag_startbackup = "startbackup";
    private static final String btnTag_cancel = "cancel";
    private static final String btnTag_rebackup = "rebackup";
    private static final String btnTag_finishbackup = "finishbackup";

    /**
     * Each step that touches the network checks connectivity first. Starting or retrying on a
     * mobile network goes through the confirmation dialog, whose ok button runs the same follow-up
     * (checkDeviceMemory or reBackup).
     */
    private void clickBtn(String btnTag) {
        switch (btnTag) {
            case btnTag_search:
                if (NetUtils.isNetworkConnected(getActivity())) {
                    // Without a backup folder, the search first fetches one, and
                    // getBackupFolder(true) continues into goSearch on success.
                    if (TextUtils.isEmpty(backupDstPath)) {
                        getBackupFolder(true);
                    } else {
                        goSearch();
                    }
                } else {
                    ToastUtils.showNetworkErrorToast(getActivity());
                }
                break;
            case btnTag_startbackup:
                if (!NetUtils.isNetworkConnected(getActivity())) {
                    ToastUtils.showNetworkErrorToast(getActivity());
                } else if (NetUtils.isMobileNetwork(getActivity())) { //移动网络提示
                    showMobileNetworkDialog("startbackup");
                } else {
                    checkDeviceMemory();
                }
                break;
            case btnTag_cancel:
                showCancelTipsDialog();
                break;
            case btnTag_rebackup:
                if (!NetUtils.isNetworkConnected(getActivity())) {
                    ToastUtils.showNetworkErrorToast(getActivity());
                } else if (NetUtils.isMobileNetwork(getActivity())) { //移动网络提示
                    showMobileNetworkDialog("rebackup");
                } else {
                    reBackup();
                }
                break;
            case btnTag_finishbackup:
                if (getActivity() == null) {
                    popBackStack();
                } else {
                    onBackPressed();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Returns the earliest timestamp to include for a picker index, and index 4 returns the stored
     * last backup time. For 1, 2 and 3, taking curDayBeginTime as time elapsed today, the result
     * is midnight 3, 7 or 30 days back; for example, at 15:00 index 1 gives now minus 15 h minus
     * 72 h. Any other index gives exactly 72 hours before now.
     */
    private long getDelayTime(int index) {
        if (index == 4) {
            return lastBackupTime;
        } else {
            long curDayBeginTime = HiDateUtils.getCurTimeMillisThisDay(System.currentTimeMillis()); //今天已过去的毫秒数
            long beginTime;
            switch (index) {
                case 1:
                    beginTime = System.currentTimeMillis() - (curDayBeginTime + 3 * 24 * 60 * 60 * 1000L);
                    break;
                case 2:
                    beginTime = System.currentTimeMillis() - (curDayBeginTime + 7 * 24 * 60 * 60 * 1000L);
                    break;
                case 3:
                    // The L suffix keeps this in long: 30 days in milliseconds is 2,592,000,000,
                    // above the int maximum of 2,147,483,647.
                    beginTime = System.currentTimeMillis() - (curDayBeginTime + 30 * 24 * 60 * 60 * 1000L);
                    break;
                default:
                    beginTime = System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L;
                    break;
            }
            return beginTime;
        }
    }

    private void goSearch1() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 200);
    }

    /**
     * Clears the previous result and the interrupt flag, which hiding the last searching dialog
     * had set. It then queries camera media on the io thread. The result goes either to grouped
     * deduplication or straight into needBackupList, and an empty result or an error ends the
     * search with whatever was collected.
     */
    private void goSearch() {
        showSearchingDialog(); //显示搜索过渡提示框
        needBackupList.clear();
        isInterruptGetImage.setInterrupt(false);
        Observable.create(new ObservableOnSubscribe<List<SelectImageSectionItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SelectImageSectionItem>> emitter) throws Exception {
                // Index 0 takes every camera item; other indexes pass the getDelayTime cutoff.
                if (backupTimeIndex == 0) { //全部备份
                    emitter.onNext(LocalImageUtils.getLocalImageAndVideoCamera(getActivity(), false, isInterruptGetImage));
                } else {
                    long delayDate = getDelayTime(backupTimeIndex);
                    LogUtils.i("backup", "-------time date:" + HiDateUtils.timeToDate(delayDate));
                    emitter.onNext(LocalImageUtils.getLocalImageAndVideoDelayDayCamera(getActivity(), false, delayDate, isInterruptGetImage));//查询相机的
                }
            }
        }).compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<SelectImageSectionItem>>() {
                    @Override
                    public void accept(List<SelectImageSectionItem> selectImageSectionItems) throws Exception {
                        // With dedup off, the whole result is added and the search ends here. With
                        // dedup on, the last group reply calls finishSearch.
                        if (selectImageSectionItems != null && selectImageSectionItems.size() > 0) {

                            if (onlyBackupType) { //去重
                                checkDeuplication(selectImageSectionItems);
                            } else { //全部备份
                                backupImageVideo(selectImageSectionItems);
                                finishSearch();
                            }
                        } else {
                            finishSearch();
                        }
                    }
                }, throwable -> finishSearch());
    }

    //检查重复，每1000个一组与服务器里的文件比对后去重
    private void checkDeuplication(List<SelectImageSectionItem> imageList) {
        try {
            LogUtils.i(TAG, "------checkDeuplication size:" + imageList.size());
            if (imageList != null && imageList.size() > 0) {
                // The group count is set before any group is submitted, so an early reply cannot
                // bring the counter to zero too soon. Example: 2500 items give (2500+999)/1000 = 3
                // groups of 1000, 1000 and 500. For 2000 items there are 2 groups, the second
                // submitted inside the loop with isFinish true and no remainder call.
                pendingDedupGroups.set((imageList.size() + 999) / 1000);
                List<SelectImageSectionItem> tempList = new ArrayList<>();
                for (int i = 0; i < imageList.size(); i++) {
                    tempList.add(imageList.get(i));
                    // A full group is copied out so tempList can be reused for the next one.
                    if (tempList.size() == 1000) {
                        List<SelectImageSectionItem> backupList = new ArrayList<>();
                        backupList.addAll(tempList);
                        tempList.clear();
                        if (i == imageList.size() - 1) { //最后一个
                            startDeduplication(backupList, true);
                        } else {
                            startDeduplication(backupList, false);
                        }
                    }
                }
                // The remainder group is always the last one submitted.
                if (tempList.size() > 0) {
                    startDeduplication(tempList, true);
                }
            } else {
                // Empty input ends the search directly, since no reply will ever arrive.
                finishSearch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires mBackupExecutor from onCreate. After shutdownNow, execute throws
     * RejectedExecutionException, which checkDeuplication's catch absorbs.
     */
    private  void startDeduplication(List<SelectImageSectionItem> imageList, boolean isFinish) {
        // The single-thread executor runs the groups one after another in the order they were
        // submitted, so the group flagged isFinish is started last. Its reply may still come back
        // before earlier replies, because each request completes asynchronously, so the search
        // finishes on the last reply to arrive (pendingDedupGroups), not on isFinish.
        mBackupExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deduplication(imageList, isFinish);
            }
        });
    }

    /**
     * Created in onCreate and shut down in onDestroy.
     */
    private ExecutorService mBackupExecutor;

    /**
     * Number of deduplication replies still outstanding. checkDeuplication sets it, and each reply
     * or error decrements it once.
     */
    private final AtomicInteger pendingDedupGroups = new AtomicInteger();

    /**
     * Asks the device which of these file names already exist in the backup folder and adds only
     * the items with no match to needBackupList. If the request fails or the response is not OK,
     * nothing from this group is added. On both paths, only the last reply to arrive calls finishSearch.
     */
    private void deduplication(List<SelectImageSectionItem> imageList, boolean isFinish) {
        LogUtils.i(TAG, "----deduplication size:" + imageList.size());
        // Only display names are sent; sizes and MD5 are compared locally against the returned
        // entries.
        List<String> filenameList = new ArrayList<>();
        for (SelectImageSectionItem item : imageList) {
            filenameList.add(item.getDisplayName());
        }
        String dstDid = DeviceRepository.getInstance().getCurrenDevice();
        FileProcRepository.getInstance().deduplication(dstDid, backupDstAbsolutePath, filenameList)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<RetrofitResponse<List<FileInfoBean>>>() {
                    @Override
                    public void accept(RetrofitResponse<List<FileInfoBean>> response) throws Exception {
                        LogUtils.i(TAG, "----11111-----");
                        // A non-OK response adds nothing from this group but still counts as a
                        // reply below.
                        if (response.isOk()) {
                            List<FileInfoBean> dataList = response.getData();
                            // An empty match list means none of these names exist on the device,
                            // so the whole group is kept.
                            if (dataList != null && dataList.size() > 0) {
                                List<SelectImageSectionItem> selectItemList = new ArrayList<>(); //和服务器里的文件名里对比去重后的
                                for (SelectImageSectionItem item : imageList) {
                                    boolean find = false;
                                    for (FileInfoBean data : dataList) {
                                        //与服务器里的文件比对，文件名，文件大小，（md5）都相同，就去重，不需要再备份
                                        if (TextUtils.equals(data.getName(), item.getDisplayName()) && item.getSize() == data.getSize()) {
                                            if (!TextUtils.isEmpty(data.getMd5())) {
                                                String localMd5 = MD5utils.getFileMd53(new File(item.getFilePath()));
                                                item.setMd5(localMd5);
                                                if (TextUtils.equals(localMd5, data.getMd5())) { //md5相同
                                                    find = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (!find) {
                                        selectItemList.add(item);
                                    }
                                }
                                backupImageVideo(selectItemList);
                            } else {
                                backupImageVideo(imageList);
                            }

                        }
                        // The decrement comes after this group's items are added, so when the
                        // count reaches zero every group's survivors are already in
                        // needBackupList.
                        if (pendingDedupGroups.decrementAndGet() == 0) {
                            finishSearch();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (pendingDedupGroups.decrementAndGet() == 0) {
                            finishSearch();
                        }
                    }
                });
    }

    //备份
    private void backupImageVideo(List<SelectImageSectionItem> imageList) {
        // Empty groups are ignored; items accumulate across groups until the next search clears
        // the list.
        if (imageList == null || imageList.size() == 0) {
            KLog.i("imageList is empty");
            return;
        }
        needBackupList.addAll(imageList);
    }

    //备份照片视频搜索完成
    private void finishSearch() {
        // Posts the count to the UI. The button moves to the start step only when something needs
        // backing up; otherwise it stays at search.
        try {
            hideSearchingDialog();

            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateNeedTotalTextView(needBackupList.size());
                        if (needBackupList.size() > 0) {
                            updateBtnText(btnTag_startbackup, ResourcesUtils.getString(R.string.manualbackup_btn_startbackup));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //开始备份
    private void startBackup() {
        // Without a target folder the run is refused and a silent refetch is started, so a later
        // tap can succeed.
        if (TextUtils.isEmpty(backupDstPath)) {
            ToastUtils.showToast(getActivity(), "备份目录不存在 请稍后再试");
            getBackupFolder(false);
            return;
        }

        // Counters and result lists are reset before building, so events from this run are counted
        // from zero.
        backupsuccessNum = 0;
        failLocalFileList.clear();
        finishLocalFileList.clear();
        backupTotalNum = 0;
        if (needBackupList.size() > 0) {
            // The time is stored when the run starts, not when it ends; the next view setup shows
            // it as the last-backup entry.
            MySharedUtils.setLastBackupTime(System.currentTimeMillis());
            String dstDid = DeviceRepository.getInstance().getCurrenDevice();
            String userId = MySharedUtils.getUserId();
            List<TransferEntity> backupDataList = new ArrayList<>();
            for (int i = 0; i < needBackupList.size(); i++) {
                SelectImageSectionItem item = needBackupList.get(i);
                // Null items are skipped but i still advances, so ids keep the item's index while
                // backupTotalNum counts only the records built.
                if (item == null) {
                    continue;
                }

                String fileType = FileUtil.getFileType(item.getDisplayName());
                TransferEntity transferEntity = new TransferEntity();
                transferEntity.setDid(dstDid);
                transferEntity.setUserid(userId);
                transferEntity.setMd5(item.getMd5());
                transferEntity.setFileName(item.getDisplayName());
                transferEntity.setLocalpath(item.getFilePath());
                transferEntity.setServicepath(backupDstPath);
                transferEntity.setDst_fid(backupDstFid);
                transferEntity.setTotalSize(item.getSize());
                transferEntity.setTransferType("upload");
                transferEntity.setStatusType("wait");
                transferEntity.setAutobackup(true);
                transferEntity.setBaby_fav(false);
                transferEntity.setSafebox(false);
                transferEntity.setCreate_time(item.getDate_modified());
                transferEntity.setDateAdded(item.getDate_added());
                transferEntity.setFileType(fileType);
                // Example: three items give ids baseTransferId, baseTransferId+1 and
                // baseTransferId+2. Matching BackupEvent records against the finish and fail lists
                // relies on these ids.
                long id = baseTransferId+ i;
                transferEntity.setId(id);
                transferEntity.setRepeatType("cover");
                backupDataList.add(transferEntity);
            }

            // The total is fixed before the UI shows it and before the records reach
            // TransferManager.
            backupTotalNum = backupDataList.size();
            showBackupLayout();

            updateBtnText(btnTag_cancel, ResourcesUtils.getString(R.string.manualbackup_btn_cancelbackup));
            //备份中不能再点击手机返回键
            isBackuping = true;
            // isBackuping routes back and the action button to the cancel prompt. isPassback is
            // set alongside it and cleared when the run ends or is cancelled.
            isPassback = true;
            //添加到传输列表
            TransferManager.getInstance().addUploadTaskToList(backupDataList);
        }

    }

    /**
     * Events are observed on the main thread, the same thread as the click handlers that reset the
     * lists. A failure is recorded only if its id is in neither list. A success is recorded once
     * and also removes that id from the failure list, so a file that fails and later succeeds
     * counts once as finished. Every event, duplicates included, triggers checkBackupFinish.
     */
    private void registerBackupObservable() {
        backupDisposable = RxBus.getDefault().toObservable(BackupEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BackupEvent>() {
                    @Override
                    public void accept(BackupEvent event) throws Exception {
                        KLog.i("LocalFileUploadEvent");
                        LogUtils.i("registerBackupObservable", "------accept-BackupEvent:");
                        if (event != null) {
                            String type = event.getEvent();
                            TransferEntity transferEntity = event.getTransferEntity();
                            LogUtils.i("registerBackupObservable", "-------BackupEvent:" + type+",name:"+transferEntity.getFileName());
                            if (TextUtils.equals(type, "upload_fail")) {
                                if (!checkInFailList(transferEntity) && !checkInfinishList(transferEntity)) { //检查失败的列表中是否存在
                                    failLocalFileList.add(transferEntity);
                                    updateFailTextview();
                                }
                            } else if (TextUtils.equals(type, "upload_success")) {
                                if (!checkInfinishList(transferEntity)) {
                                    backupsuccessNum++;
                                    finishLocalFileList.add(transferEntity);
                                    updateFinishTextview();
                                }else {
                                    LogUtils.i("BackupObservable", "-------InfinishList:"+transferEntity.getFileName());
                                }
                                checkFinishInFailList(transferEntity);//从失败列表中删除已完成的
                            }
                            checkBackupFinish();//检查备份是否完成
                        }
                    }
                });
    }

    private void checkBackupFinish() {
        // Example: with backupTotalNum 3, 2 finished and 1 failed reach 3, so the run ends and the
        // button offers rebackup.
        if (backupTotalNum <= finishLocalFileList.size()+failLocalFileList.size()) { //完成
            //备份完成
            isBackuping = false;
            onBackupFinish();
        }
    }

    //检查是否在失败的列表里
    private boolean checkInFailList(TransferEntity t) {
        // Ids are compared with equals, since getId returns an object.
        if (failLocalFileList.size() > 0) {
            for (TransferEntity tr : failLocalFileList) {
                if (tr.getId().equals(t.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    //检查已完成的是否在失败的列表里
    private void checkFinishInFailList(TransferEntity t) {
        // Removes at most one entry, and refreshes the fail counter only when something was
        // removed.
        if (failLocalFileList.size() > 0) {
            Iterator<TransferEntity> it = failLocalFileList.iterator();
            while (it.hasNext()) {
                if (it.next().getId().equals(t.getId())){
                    it.remove();
                    updateFailTextview();
                    return;
                }
            }

        }
    }

    //检查是否在已完成列表里
    private boolean checkInfinishList(TransferEntity t) {
        if (finishLocalFileList.size() > 0) {
            for (TransferEntity tr : finishLocalFileList) {
                if (tr.getId().equals(t.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    //重新备份失败的文件
    private void reBackup() {
        // Retries only the failed records: they are copied out, the fail list is emptied, and the
        // same entities are queued again with status wait and error code 0. Their ids are
        // unchanged, so new events still match. backupTotalNum becomes the retry count; for
        // example, 2 failures out of 10 give a total of 2.
        backupsuccessNum = 0;
        backupTotalNum = 0;
        finishLocalFileList.clear();
        // With no failures nothing is queued, although the finish list and counters have already
        // been reset.
        if (failLocalFileList.size() > 0) {
            updateBtnText(btnTag_cancel, ResourcesUtils.getString(R.string.manualbackup_btn_cancelbackup));
            showBackupingIcon(false);
            List<TransferEntity> tempList = new ArrayList<>();
            tempList.addAll(failLocalFileList);
            backupTotalNum = tempList.size();
            failLocalFileList.clear();
            resetBackupTextView();

            isBackuping = true;
            isPassback = true;
            for (TransferEntity transferEntity : tempList) {
                transferEntity.setErrorCode(0);
                transferEntity.setStatusType("wait");
            }
            TransferManager.getInstance().addUploadTaskToList(tempList);
        }
    }

    /**
     * Registered on the activity, so unRegisterNetwork in onDestroy must undo it on the same
     * activity.
     */
    private void registerNetwork() {
        if (getActivity() == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(networkChangeReceiver, intentFilter);
    }

    private void unRegisterNetwork() {
        if (getActivity() == null) {
            return;
        }
        getActivity().unregisterReceiver(networkChangeReceiver);
    }


    /**
     * Allows one mobile-network dialog at a time. The dialog cannot be cancelled by back or an
     * outside touch, so only its two buttons clear this.
     */
    private boolean isDialogShowing = false;

    /**
     * tag names what prompted the dialog. On ok, rebackup runs reBackup and startbackup runs
     * checkDeviceMemory, while backuping and startfragment just close. On cancel, backuping
     * cancels the transfers and leaves, startfragment leaves, and the rest only close.
     */
    private void showMobileNetworkDialog(String tag) {
        if (getActivity() == null) {
            return;
        }

        if (isDialogShowing) {
            return;
        }
        isDialogShowing = true;
        String tips = ResourcesUtils.getString(R.string.backup_mobilenetwork_tips);
        new HiTipsDialog.Builder()
                .setTips(tips)
                .setOkbtnText(ResourcesUtils.getString(R.string.backup_mobilenetwork_ok))
                .setCancelbtnText(ResourcesUtils.getString(R.string.backup_mobilenetwork_cancel))
                .setTitleTvGone(true)
                .setCancelbale(false)
                .setCanceledOnTouchOutside(false)
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        isDialogShowing = false;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (TextUtils.equals(tag, "backuping")) {
                        } else if (TextUtils.equals(tag, "rebackup")) {
                            reBackup();
                        } else if (TextUtils.equals(tag, "startbackup")) {
                            checkDeviceMemory();
                        } else if (TextUtils.equals(tag, "startfragment")) {
                        }
                    }
                }).setCancelClick(new HiTipsDialog.onButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                isDialogShowing = false;
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (TextUtils.equals(tag, "backuping")) {
                    TransferManager.getInstance().cancelAutoBackup();

                    isPassback = false;
                    if (getActivity() == null) {
                        popBackStack();
                    } else {
                        onBackPressed();
                    }
                } else if (TextUtils.equals(tag, "rebackup")) {
                } else if (TextUtils.equals(tag, "startbackup")) {
                } else if (TextUtils.equals(tag, "startfragment")) {
                    isPassback = false;
                    if (getActivity() == null) {
                        popBackStack();
                    } else {
                        onBackPressed();
                    }
                }
            }
        }).build(getActivity()).show();
    }

    //检测设备的容量
    public void checkDeviceMemory() {
        // Compares the space needed with the device's free space before starting. Example: ten 1
        // MiB files need 10 × (1,048,576 + 204,800) = 12,533,760 bytes; if total minus used is
        // that or less, the memory dialog is shown and nothing starts. A non-OK reply, missing
        // data, an empty list or no current device starts the backup without the check. Among
        // errors, only a ResponseThrowable starts it; any other error does nothing.
        String deviceId = DeviceRepository.getInstance().getCurrenDevice();
        if (!TextUtils.isEmpty(deviceId)) {
            DeviceRepository.getInstance().queryDeviceInfo(deviceId)
                    .compose(RxUtils.<RetrofitResponse<QuerydeviceInfoRespBean>>exceptionTransformer())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<RetrofitResponse<QuerydeviceInfoRespBean>>() {
                        @Override
                        public void accept(RetrofitResponse<QuerydeviceInfoRespBean> response) throws Exception {
                            if (response.isOk()) {
                                QuerydeviceInfoRespBean resp = response.getData();
                                if (resp != null) {
                                    long used = resp.getUsedSize();
                                    long total = resp.getTotalSize();
                                    if (needBackupList != null && needBackupList.size() > 0) {
                                        long needSize = 0;
                                        for (SelectImageSectionItem item : needBackupList) {
                                            needSize += (item.getSize() + 200 * 1024);//每个文件额外预留200KB
                                        }
                                        long available = total - used;
                                        if (needSize >= available) {//所需空间大于可用空间，内存不足
                                            showDeviceMemoryDialog(available, needSize);
                                            return;
                                        }
                                    }
                                }
                            }
                            startBackup();
                        }
                    }, throwable -> {
                        if (throwable instanceof ResponseThrowable) {
                            startBackup();
                        }
                    });
        } else {
            startBackup();
        }
    }

    //内存不足 对话框
    private void showDeviceMemoryDialog(long avail, long needsize) {
        // Sizes are formatted by FileUtil.fileSizeMsg; both buttons only close the dialog.
        if (getActivity() == null) {
            return;
        }
        String availText = FileUtil.fileSizeMsg(avail);
        String needText = FileUtil.fileSizeMsg(needsize);
        new HiTipsDialog.Builder()
                .setTitle(getActivity().getResources().getString(R.string.memory_notenough_title))
                .setTips(getActivity().getResources().getString(R.string.memory_notenough_tips, availText, needText))
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog hiDialog, View v) {
                        hiDialog.dismiss();
                    }
                }).setCancelClick(new HiTipsDialog.onButtonClickListener() {
            @Override
            public void onClick(Dialog hiDialog, View v) {
                hiDialog.dismiss();
            }
        }).build(getActivity()).show();
    }

}
