/*
 * Shows the device's storage use, the size of the app's caches with a way to clear them, and the
 * total size of local photos and videos already found in the current device's backup folder, from
 * which the user can open a screen to clean them. onCreateView builds the views, then initView
 * fills a header with placeholder zeros and starts background reads of storage and cache sizes.
 * With storage permission, getBackupFolder fetches the backup path, reflashImageSize scans local
 * media, and checkDeuplication sends the names in batches of 1000 to the device. Matches are
 * collected in hadBackupList, and initBackupList turns them into the grouped sectionList.
 * Selection changes arriving through hiCallback recompute the image row from that list.
 */
package com.obderix.jaldetra.fragment.settings;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderix.jaldetra.R;
import app.ui.list.SettingsListAdapter;
import com.obderix.jaldetra.bean.LocalImageInterrupt;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.bean.SelectImageSectionHeader;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.obderix.jaldetra.bean.SettingsBean;
import com.obderix.jaldetra.callbacks.HiCallback;
import com.obderix.jaldetra.callbacks.HiCallbackManager;
import app.selectimage.ViewItemListener;
import com.obderix.jaldetra.dialog.HiTipsDialog;
import com.obderix.jaldetra.dialog.HiTipsIconDialog;
import com.obderix.jaldetra.fragment.BackFragment;
import com.obderix.jaldetra.fragment.SelectImageFragment;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.network.NetUtils;
import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.jaldetra.repository.FileProcRepository;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.AppUtils;
import app.util.FileUtils;
import app.util.TimeFormat;
import com.obderix.jaldetra.utils.LocalImageUtils;
import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.PermissionUtils;
import com.obderix.jaldetra.utils.ReadMemoryUtil;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.obderix.shangyun.util.MD5utils;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopAreaBehavior;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopDelegateLayout;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopRecyclerView;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.goldze.mvvmhabit.utils.RxUtils;

/**
 *  清理空间
 *
 */

public class SettingsCleanStorageFragment extends BackFragment {

    /**
     * Root nested-scroll container; initView installs the header plus list as its top area, and
     * startCleanCache posts the delayed refresh on it.
     */
    @BindView(R.id.settingsdevice_scrolllayout)
    QMUIContinuousNestedScrollLayout settingsdeviceScrolllayout;
    /**
     * Holds exactly two rows in a fixed order: position 0 is the image row and position 1 is the
     * cache row, which the notifyItemChanged calls rely on.
     */
    private SettingsListAdapter settingsListAdapter = null;
    private ImageView iconIv;
    private TextView nameTv,tipsTv;
    private ProgressBar progressBar;
    /**
     * Loading dialog shared by cache cleaning and the backup scan; hideLoadingDialog dismisses it
     * and clears the field.
     */
    private HiTipsIconDialog hiTipsIconDialog;
    /**
     * Type codes for startCleanCache: CleanCacheLoading shows the cleaning text and deletes
     * caches, while ReflashLoading shows only a loading dialog that the scan later closes.
     */
    private static final int CleanCacheLoading = 0;
    private static final int ReflashLoading = 1;
    /**
     * Gates opening the clean screen; set true by initBackupList once matches exist, then kept in
     * step with sectionList by getSelectedImageSize.
     */
    private boolean hasCleanImage = false;
    /**
     * Passed into the local media scan; reset to false before each scan and set true in onDestroy
     * so a running scan can be told to stop.
     */
    private LocalImageInterrupt isInterruptGetImage = new LocalImageInterrupt();
    /**
     * Kept so later async results can rewrite the second-line text of their row without rebuilding
     * the adapter items.
     */
    private SettingsBean beanImage;
    private SettingsBean beanCache;
    /**
     * Grouped backed-up items handed to SelectImageFragment; replaced by each selection-change
     * recompute.
     */
    private ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> sectionList;
    /**
     * Single worker thread, so deduplication batches are started one at a time in the order they
     * were queued.
     */
    private ExecutorService mBackupExecutor;
    /**
     * Stays null until getBackupFolder gets a String result; every deduplication request sends it
     * as the folder to compare against.
     */
    private String backupDstAbsolutePath;

    @Override
    protected View onCreateView() {
        // Order matters: views are bound before initView uses them, and the executor exists before
        // any scan result can queue batches on it.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_settings_device, null);
        ButterKnife.bind(this,root);
        mBackupExecutor = Executors.newSingleThreadExecutor();
        initView();
        // Paired with removeCallback in onDestroy so a destroyed fragment stops receiving
        // selection changes.
        HiCallbackManager.getInstance().addCallback(hiCallback);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tear-down order: close the dialog, stop callbacks, flag and dispose the scan, then
        // interrupt the running batch and drop queued batches with shutdownNow.
        hideLoadingDialog();
        HiCallbackManager.getInstance().removeCallback(hiCallback);
        isInterruptGetImage.setInterrupt(true);
        if (null != disposable && !disposable.isDisposed()){
            disposable.dispose();
        }

        try {
            mBackupExecutor.shutdownNow();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a header view and a RecyclerView inside a QMUI top-delegate layout, attaches the
     * adapter, shows zero usage, and then starts the real storage and list loads.
     */
    private void initView() {
        // Without an activity no view can be built, so the fragment leaves the back stack.
        if (getActivity()==null){
            popBackStack();
            return;
        }
        if (getTopbar()!=null){
            getTopbar().setTitle(R.string.settings_cleanstorage_titile);
        }
        QMUIContinuousNestedTopDelegateLayout topDelegateLayout = new QMUIContinuousNestedTopDelegateLayout(getContext());

        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_settingdevice_header,null);
        iconIv=headView.findViewById(R.id.settingsdevice_usericon_iv);
        nameTv=headView.findViewById(R.id.settingsdevice_name_tv);
        tipsTv=headView.findViewById(R.id.settingsdevice_hint_tv);
        progressBar=headView.findViewById(R.id.settingsdevice_progressbar);

        QMUIContinuousNestedTopRecyclerView recyclerView = new QMUIContinuousNestedTopRecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        topDelegateLayout.setHeaderView(headView);
        topDelegateLayout.setDelegateView(recyclerView);

        // The top-area behavior is attached through these params so the nested scroll layout can
        // coordinate scrolling of header and list.
        CoordinatorLayout.LayoutParams topDelegateLayoutLp = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        topDelegateLayoutLp.setBehavior(new QMUIContinuousNestedTopAreaBehavior(getContext()));
        settingsdeviceScrolllayout.setTopAreaView(topDelegateLayout, topDelegateLayoutLp);

        settingsListAdapter=new SettingsListAdapter();
        settingsListAdapter.setFragment(this);
        settingsListAdapter.setListener(new ViewItemListener() {
            @Override
            public void onItemAction(View view, int position, Object data) {
                // Every row tap goes to doSettingClick with that row's bound data.
                doSettingClick(data);
            }

            @Override
            public boolean onItemTouch(View view, int position, Object data) {
                return false;
            }
        });
        recyclerView.setAdapter(settingsListAdapter);

        // Placeholder with total 0 and used 0 so the header renders at once; 0 / 0.0 is NaN, NaN >
        // 0.95 is false, so the bar is not turned red.
        Map<String, Long> memory = new HashMap<>();
        memory.put("totalSize", 0L);
        memory.put("usedSize", 0L);
        setDeviceData(memory);

        // Real sizes replace the zeros when the io read finishes.
        reflashExternalMemorySize();
        initSettingListData(settingsListAdapter);
    }

    private void doSettingClick(Object data){
        if (!(data instanceof SettingsBean)){
            return;
        }
        // The operate strings match the ones set on the two beans in initSettingListData; any
        // other value falls through with no action.
        String opt = ((SettingsBean) data).getOperate();
        switch (opt){
            case "setting_clean_cache":
                showCleanCacheDialog();
                break;
            case "setting_clean_imagevideo":
                // Opens the clean screen only after matches were found, handing it the current
                // grouped list; otherwise a toast says there is nothing to clean.
                if (hasCleanImage){
                    SelectImageFragment selectImageFragment = new SelectImageFragment(OperateType.CLEANBACKUPIMAGE);
                    selectImageFragment.setBackupImageList(sectionList);
                    startFragment(selectImageFragment);
                }else {
                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.settings_cleanstorage_noclean));
                }
                break;
        }
    }

    /**
     * 显示手机内存使用情况
     */
    private void setDeviceData(Map<String, Long> map) {
        if (getActivity()==null){
            return;
        }
        // Missing keys are read as 0 rather than failing on unboxing.
        Long totalSizeLong=map.get("totalSize");
        Long usedSizeLong=map.get("usedSize");

        long totalSize=totalSizeLong==null?0L:totalSizeLong;
        long usedSize=usedSizeLong==null?0L:usedSizeLong;
        // Bytes are turned into whole MiB so values fit the int range of ProgressBar; for example
        // 68,719,476,736 bytes gives max 65536.
        int max = (int) ((totalSize) / 1024 / 1024);
        int progress = (int) ((usedSize) / 1024 / 1024);
        // Fraction of storage used; with 51.2 GB used of 64 GB it is 0.8, and used above zero with
        // total zero gives Infinity, which counts as over 95%.
        double usedRatio = usedSize / (totalSize * 1.0);

        LogUtils.i("setdevicedata","----totalSize"+totalSize+",usedSize:"+usedSize+",max:"+max+",progress:"+progress+",d95:"+usedRatio);
        if (usedRatio > 0.95) {
            //如果使用率大于95% 进度为红色
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bg_red));
        }
        nameTv.setText(R.string.settings_cleanstorage_localtitle);
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        // Fills the string resource with used and total sizes in readable units.
        String tipsS=getActivity().getResources().getString(R.string.settings_device_usesize,
                FileUtils.formatFileSize(usedSize),
                FileUtils.formatFileSize(totalSize));
        tipsTv.setText(tipsS);
    }

    /**
     * Builds the image row then the cache row, both showing "0B" until their sizes arrive
     * asynchronously.
     */
    private void initSettingListData(SettingsListAdapter settingsListAdapter) {
        List settingsBeanList = new ArrayList<SettingsBean>();

        beanImage = new SettingsBean();
        beanImage.setTitle1(ResourcesUtils.getString(R.string.settings_cleanstorage_imagevideo));
        beanImage.setTitle2("0B");
        beanImage.setOperate("setting_clean_imagevideo");
        beanImage.setIconRes(-1);
        beanImage.setLayoutType(SettingsBean.SettingListLayoutType.TWOLINE);
        settingsBeanList.add(beanImage);

        beanCache=new SettingsBean();
        beanCache.setTitle1(ResourcesUtils.getString(R.string.settings_cleanstorage_cache));
        beanCache.setTitle2("0B");
        beanCache.setOperate("setting_clean_cache");
        beanCache.setIconRes(-1);
        beanCache.setLayoutType(SettingsBean.SettingListLayoutType.TWOLINE);
        settingsBeanList.add(beanCache);

        settingsListAdapter.setItems(settingsBeanList);

        // Started after setItems because its result updates beanCache and adapter position 1.
        reflashCache();

        // Without storage permission no backup lookup happens, so the image row stays "0B" and
        // tapping it shows the nothing-to-clean toast.
        if (PermissionUtils.checkStoragePermission(getActivity())){
            getBackupFolder();
        }
    }

    /**
     * Used space is total minus available; for example 128,000,000,000 total and 48,000,000,000
     * available gives 80,000,000,000 used.
     */
    private Map<String,Long> getExternalMemorySize(){
        Map<String,Long> map = new HashMap<>();
        long total=ReadMemoryUtil.getTotalExternalMemorySize();
        long usedSize=total-ReadMemoryUtil.getAvailableExternalMemorySize();
        map.put("totalSize",total);
        map.put("usedSize",usedSize);
        return map;
    }

    /**
     * Reads sizes on an io thread and applies them on the main thread; binding to DESTROY stops
     * delivery after the fragment is destroyed.
     */
    private void reflashExternalMemorySize(){
        Observable.create(new ObservableOnSubscribe<Map<String,Long>>(){
            @Override
            public void subscribe(ObservableEmitter<Map<String,Long>> emitter) throws Exception {
                Map<String,Long> map = getExternalMemorySize();
                emitter.onNext(map);
                emitter.onComplete();
            }
        }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String,Long>>() {
                    @Override
                    public void accept(Map<String,Long> stringLongMap) throws Exception {
                        if (stringLongMap !=null){
                            setDeviceData(stringLongMap);
                        }
                    }
                });
    }

    /**
     * Measures all cache locations on io, then writes the formatted total into row 1 on the main
     * thread; errors are swallowed and the row keeps its old text.
     */
    private void reflashCache(){
        Observable.create(new ObservableOnSubscribe<Long>(){
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                long size = getCache();
                emitter.onNext(size);
                emitter.onComplete();
            }
        }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long size) throws Exception {
                        if (size !=null){
                            beanCache.setTitle2(FileUtils.formatFileSize(size));
                            settingsListAdapter.notifyItemChanged(1);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Posts to the UI thread because its caller, initBackupList, can run on a background thread.
     */
    private void reflashBackupedImageSize(long size) {
        Activity activity = getActivity();
        if (null == activity){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                beanImage.setTitle2(FileUtils.formatFileSize(size));
                settingsListAdapter.notifyItemChanged(0);
            }
        });
    }

    /**
     * Needs an attached activity and a network connection, otherwise returns with the image row
     * untouched.
     */
    private void getBackupFolder(){
        if (getActivity()==null){
            return;
        }
        if (!NetUtils.isNetworkConnected(getActivity())){
            return;
        }
        // Identifies the backup location by user id, Android id and the app's backup path name for
        // this phone.
        Map<String,String> queryMap = new HashMap<>();
        queryMap.put("uid", MySharedUtils.getUserId());
        queryMap.put("uuid",AppUtils.getAndroidId(getContext()));
        queryMap.put("phone",AppUtils.getBackupPathName(getContext()));
        FileProcRepository.getInstance().getBackupPath(DeviceRepository.getInstance().getCurrenDevice(),queryMap)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void onResult(Object o) {
                        // A String result is taken as the backup folder path, and only then does
                        // the local scan start, since deduplication needs that path.
                        if (o instanceof String){
                            backupDstAbsolutePath = (String)o;
                            reflashImageSize();
                        }
                    }

                    // Failures are ignored: the path stays null, no scan runs, and the image row
                    // stays at its placeholder.
                    @Override
                    public void _onError(int errorCode, String msg) {

                    }
                });
    }

    /**
     * Subscription of the local media scan, disposed in onDestroy.
     */
    Disposable disposable;
    /**
     * Opens the loading dialog, rescans local media on io and passes a non-empty result to
     * checkDeuplication; with no observeOn the result handling also runs on that io thread.
     */
    private void reflashImageSize() {
        if (getActivity() == null){
            return;
        }
        if (NetUtils.isNetworkConnected(getActivity())){
            // ReflashLoading only shows the dialog; it is closed later by hideLoadingDialog on
            // empty results, errors, or in initBackupList.
            startCleanCache(ReflashLoading);
            // Cleared here so a stop request from an earlier run does not cut this scan short.
            isInterruptGetImage.setInterrupt(false);
            disposable = Observable.create(new ObservableOnSubscribe<List<SelectImageSectionItem>>(){
                @Override
                public void subscribe(ObservableEmitter<List<SelectImageSectionItem>> emitter) throws Exception {
                    //查询本地图片
                    List<SelectImageSectionItem> list = LocalImageUtils.getLocalImageAndVideoCamera(getActivity(),false,isInterruptGetImage);
                    emitter.onNext(list);
                    emitter.onComplete();
                }
            }).doOnDispose(new Action() {
                @Override
                public void run() throws Exception {
                    LogUtils.i("reflashImageSize","-----on discompose----");
                }
            }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<List<SelectImageSectionItem>>() {
                        @Override
                        public void accept(List<SelectImageSectionItem> list) throws Exception {
                            LogUtils.i("reflashImageSize","-----on subscribe----");
                            // An empty or null scan result closes the dialog directly, since no
                            // batches will run.
                            if (list != null && list.size() > 0){
                                checkDeuplication(list);
                            }else {
                                hideLoadingDialog();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            hideLoadingDialog();
                        }
                    });
        }
    }

    /**
     * Collects items judged already backed up across all batches; cleared at the start of each
     * checkDeuplication run.
     */
    List<SelectImageSectionItem> hadBackupList = new ArrayList<>();
    /**
     * Splits the list into batches of 1000 names and marks exactly one batch as last; 2500 items
     * give batches at i = 999 and i = 1999 (not last) and a 500-item remainder sent as last after
     * the loop.
     */
    private void checkDeuplication(List<SelectImageSectionItem> list){
        try {
            hadBackupList.clear();
            LogUtils.i("","------checkDeuplication size:"+list.size());
            if (list != null && list.size() > 0){
                List<SelectImageSectionItem> batchList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++){
                    batchList.add(list.get(i));
                    if (batchList.size() == 1000){
                        // The batch is copied because batchList is cleared and reused while the
                        // queued task still needs its items.
                        List<SelectImageSectionItem> tempList = new ArrayList<>();
                        tempList.addAll(batchList);
                        batchList.clear();

                        // When the list size is a multiple of 1000 the final full batch is the
                        // last one; for 2000 items it fills at i = 1999, batchList ends empty, and
                        // no extra call follows.
                        if (i == list.size() - 1){
                            startDeduplication(tempList,true);
                        }else {
                            startDeduplication(tempList,false);
                        }
                    }
                }

                if (batchList.size() > 0){
                    startDeduplication(batchList,true);
                }
            }else {
                // Reached only for an empty list; initBackupList then just closes the dialog.
                initBackupList(hadBackupList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Queues one batch on the single-thread executor, so batch requests start in submission order.
     */
    private void startDeduplication(List<SelectImageSectionItem> list,boolean isLast){
        mBackupExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deduplication(list,isLast);
            }
        });
    }

    /**
     * Sends the batch's display names with the backup path, then marks an item as backed up when a
     * returned entry has the same name, the same size, a non-empty MD5, and that MD5 equals the
     * local file's.
     */
    private void deduplication(List<SelectImageSectionItem> list,boolean isLast){
        LogUtils.i("reflashImageSize","-----deduplication---size:"+list.size());
        List<String> fileNameList = new ArrayList<>();
        for (SelectImageSectionItem item :
                list) {
            fileNameList.add(item.getDisplayName());
        }

        FileProcRepository.getInstance().deduplication(DeviceRepository.getInstance().getCurrenDevice(),
                backupDstAbsolutePath,fileNameList)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<RetrofitResponse<List<FileInfoBean>>>() {
                    @Override
                    public void accept(RetrofitResponse<List<FileInfoBean>> retrofitResponse) throws Exception {
                        if (retrofitResponse.isOk()){
                            List<FileInfoBean> backupList = retrofitResponse.getData();
                            if (backupList != null && backupList.size() > 0){
                                for (SelectImageSectionItem item :
                                        list) {
                                    for (FileInfoBean itemB :
                                            backupList) {
                                        if (TextUtils.equals(itemB.getName(),item.getDisplayName())){
                                            // Size is checked before hashing so the whole-file MD5
                                            // is computed only for same-name, same-size
                                            // candidates.
                                            if (item.getSize() == itemB.getSize()){
                                                if(!TextUtils.isEmpty(itemB.getMd5())){
                                                    String md5 = MD5utils.getFileMd53(new File(item.getFilePath()));
                                                    // The computed hash is kept on the item even when it
                                                    // does not match.
                                                    item.setMd5(md5);
                                                    if (TextUtils.equals(md5,itemB.getMd5())){
                                                        hadBackupList.add(item);
                                                        // Stops at the first matching server entry so an
                                                        // item is added to hadBackupList at most once per
                                                        // batch.
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Only the last batch finalizes, reading hadBackupList as it stands when
                        // that batch's response arrives.
                        if (isLast){
                            initBackupList(hadBackupList);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed last batch still finalizes so the loading dialog is closed.
                        if (isLast){
                            initBackupList(hadBackupList);
                        }
                    }
                });
    }

    /**
     * Closes the dialog first so it closes even with no matches; with matches and an attached
     * activity it shows their total size, groups them into sectionList and enables the clean row.
     */
    private void initBackupList(List<SelectImageSectionItem> list){
        LogUtils.i("reflashImageSize","-----initBackupList---size:"+list.size());
        hideLoadingDialog();
        // With nothing matched, hasCleanImage and the image row keep their previous values.
        if (list == null || list.size() == 0 || getActivity() == null){
            return;
        }
        reflashBackupedImageSize(getTotalImageSize(list));
        //分组
        sectionList = LocalImageUtils.getImageAndVideoSectionList(getActivity(),true,list,null);
        hasCleanImage = true;
    }

    /**
     * Sums item sizes and skips null entries; for example sizes 1,000 and 2,500 plus a null give
     * 3,500; a null or empty list gives 0.
     */
    private long getTotalImageSize(List<SelectImageSectionItem> selectPath){
        long size=0L;
        if (null == selectPath || selectPath.size() <= 0){
            return 0L;
        }
        for (SelectImageSectionItem p:
                selectPath) {
            if (null == p){
                continue;
            }
            size += p.getSize();
        }
        return size;
    }

    /**
     * Recomputes the remaining backed-up size on io after a selection change and writes it into
     * row 0 on the main thread; errors are swallowed.
     */
    private void reflashSelectedImage(List<SelectImageSectionItem> selectedList){
        Observable.create(new ObservableOnSubscribe<Long>(){
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                long size = getSelectedImageSize(selectedList);
                emitter.onNext(size);
                emitter.onComplete();
            }
        }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long size) throws Exception {
                        if (size !=null){
                            beanImage.setTitle2(FileUtils.formatFileSize(size));
                            settingsListAdapter.notifyItemChanged(0);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Replaces sectionList with the result of LocalImageUtils.getNewSectionList for the selected
     * items, then sums the remaining item sizes and sets hasCleanImage from whether any sections
     * remain.
     */
    private long getSelectedImageSize(List<SelectImageSectionItem> selectedList){
        sectionList = LocalImageUtils.getNewSectionList(sectionList,selectedList);
        long size = 0L;
        if (sectionList != null && sectionList.size() > 0){
            hasCleanImage = true;
            for (int i = 0; i < sectionList.size(); i++){
                QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section = sectionList.get(i);
                // Sections without a header are skipped and add nothing to the total.
                if (section != null && section.getHeader() != null){
                    int sectionItemSize = section.getItemCount();
                    for (int j = 0; j < sectionItemSize; j++){
                        SelectImageSectionItem itemItem = section.getItemAt(j);
                        if (itemItem != null){
                            size += itemItem.getSize();
                        }
                    }
                }
            }
        }else {
            hasCleanImage = false;
        }
        return size;
    }

    /**
     * Total of the internal cache dir, the external cache dir and the repository's local cache
     * file path.
     */
    private long getCache(){
        long totalCache=0L;
        long dirFileCache = getDirCache();
        long externalFileCache=getExternalCache();
        long hiFileCache = getHiFileCache();
        totalCache=dirFileCache+externalFileCache+hiFileCache;
        return totalCache;
    }

    /**
     * 获取内置存储缓存
     */
    private long getDirCache(){
        Activity activity =getActivity();
        if (activity == null){
            return 0L;
        }
        long dirCache = TimeFormat.getSize(activity.getCacheDir());
        LogUtils.i("setdevicedata","--dirCache:"+dirCache);
        return dirCache;
    }

    /**
     * 获取外置内存缓存
     */
    private long getExternalCache(){
        Activity activity =getActivity();
        if (activity == null){
            return 0L;
        }
        long externalCache = TimeFormat.getSize(activity.getExternalCacheDir());
        LogUtils.i("setdevicedata","--externalCache:"+externalCache);
        return externalCache;
    }

    /**
     * An empty or null path from the repository counts as zero.
     */
    private long getHiFileCache(){
        String cachePath = FileProcRepository.getInstance().getLocalCacheFilePath();
        if (!TextUtils.isEmpty(cachePath)){
            File cacheFile = new File(cachePath);
            return TimeFormat.getSize(cacheFile);
        }else {
            return  0L;
        }
    }

    /**
     * Deletes the internal and external cache dirs and the repository cache path; returns false
     * only when no activity is attached.
     */
    private boolean cleanCache(){
        Activity activity =getActivity();
        if (activity == null){
            return false;
        }
        TimeFormat.deleteRecursively(activity.getCacheDir());
        TimeFormat.deleteRecursively(activity.getExternalCacheDir());

        String cachePath = FileProcRepository.getInstance().getLocalCacheFilePath();
        if (!TextUtils.isEmpty(cachePath)){
            TimeFormat.deleteRecursively(new File(cachePath));
        }
        return true;
    }

    /**
     * Shows a loading dialog whose text depends on type; for CleanCacheLoading it also deletes
     * caches on io and shows a finish state.
     */
    private void startCleanCache(int type){
        FragmentActivity activity = getActivity();
        if (activity == null){
            return;
        }
        String cacheTips = ResourcesUtils.getString(R.string.settings_cleanstorage_cacheing);
        if (ReflashLoading == type){
            cacheTips = ResourcesUtils.getString(R.string.loading_text);
        }
        hiTipsIconDialog = new HiTipsIconDialog.Builder()
                .setTips(cacheTips)
                .setType(HiTipsIconDialog.TYPE_LOADING)
                .setCanceledOnTouchOutside(false)
                .build(activity);
        hiTipsIconDialog.show();
        // For ReflashLoading the dialog stays open until the scan flow calls hideLoadingDialog.
        if (ReflashLoading == type){
            return;
        }
        Observable.create(new ObservableOnSubscribe<Boolean>(){
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean cacheSize = cleanCache();
                emitter.onNext(cacheSize);
                emitter.onComplete();
            }
        })
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isOk) throws Exception {
                        // The Boolean is non-null for both true and false, so the finish view
                        // shows either way.
                        if (isOk !=null){
                            hiTipsIconDialog.setFinishView(R.drawable.finish_icon_white,
                                    ResourcesUtils.getString(R.string.settings_cleanstorage_cache_finish));
                            // After 2000 ms the dialog closes and cache and storage sizes are
                            // measured again to show the effect of the deletion.
                            settingsdeviceScrolllayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingDialog();
                                    reflashCache();
                                    reflashExternalMemorySize();

                                }
                            },2000);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Callers include background threads, so dismissal is posted to the UI thread; the field is
     * cleared so a later call is a no-op, and nothing happens once the activity is gone.
     */
    private void hideLoadingDialog(){
        Activity activity = getActivity();
        if (activity == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hiTipsIconDialog != null && hiTipsIconDialog.isShowing()){
                    hiTipsIconDialog.dismiss();
                    hiTipsIconDialog = null;
                }
            }
        });
    }

    /**
     * Asks for confirmation; OK dismisses the prompt and starts cleaning, and Cancel only
     * dismisses it.
     */
    private void showCleanCacheDialog(){
        FragmentActivity activity = getActivity();
        if (activity == null){
            return;
        }
        new HiTipsDialog.Builder().setTips(ResourcesUtils.getString(R.string.settings_cleanstorage_cache_confirm))
                .setTitleTvGone(true)
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        if (dialog != null){
                            dialog.dismiss();
                        }
                        startCleanCache(CleanCacheLoading);
                    }
                })
                .setCancelClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        if (dialog != null){
                            dialog.dismiss();
                        }
                    }
                })
                .build(activity).show();
    }

    /**
     * Registered with HiCallbackManager in onCreateView; each selection-change notification
     * recomputes the image row from the new selection.
     */
    private HiCallback hiCallback = new HiCallback() {
        @Override
        public void onSelectedImageChange(List<SelectImageSectionItem> selectedList) {
            reflashSelectedImage(selectedList);
        }
    };
}
