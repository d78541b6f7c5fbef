/*
 * Shows device storage usage, the total size of cache folders and the size of backed-up images,
 * and lets the user clear the caches or open a screen to clean the backed-up images. When the view
 * is created it registers a selection listener and binds the click handlers, which also seed the
 * progress bar with zeros and start the background loads: storage totals, cache size and, when the
 * storage permission check passes, a scan for backup images that first waits for media-store
 * syncing to finish. Each load runs on a worker thread and writes its result to the binding's
 * views on the main thread. backupList and hasBackupImages are shared state: the scan sets them,
 * selection changes shrink them, and a tap on firstLayout reads them. onDestroy dismisses any
 * loading dialog, unregisters the listener and stops a running scan.
 */
package app.settings;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import app.base.BaseFragment2;
import app.base.CleanImageFragment;

import app.binding.ProgressBarPanelBinding;
import app.dialog.ConfirmDialog;
import app.dialog.StatusDialog;
import app.photos.PhotoSyncManager;
import app.selectimage.SelectionListener;
import app.selectimage.SelectionNotifier;
import app.util.FileUtils;
import app.storage.Logger;
import app.util.MediaSelectQuery;
import com.obderix.jaldetra.utils.PermissionUtils;
import app.util.ResourceUtils;
import app.util.StorageUtils;
import app.util.TimeFormat;

import com.obderix.jaldetra.bean.LocalImageInterrupt;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.bean.SelectImageSectionHeader;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.qmuiteam.qmui.widget.section.QMUISection;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import jaldetra.api.DeviceRepository;
import jaldetra.api.FileRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.obderix.jaldetra.R;

public class CleanStorageFragment extends BaseFragment2 {

    /**
     * Set in onCreateView, so every method that writes to the views assumes the view has already
     * been created.
     */
    private ProgressBarPanelBinding binding;


    @Override
    public View onCreateView() {
        binding = ProgressBarPanelBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    /**
     * Gate for opening the image-clean screen: set true when the scan finds items, and recomputed
     * on each selection change from whether backupList still has sections.
     */
    private boolean hasBackupImages = false;
    /**
     * Backup images grouped into sections; replaced with a reduced copy on every selection change
     * and handed to CleanImageFragment on tap.
     */
    private ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> backupList;
    /**
     * Assigned by showCleanProgress and set back to null by dismissLoadingDialogOnUi after
     * dismissal, so a second dismiss call does nothing.
     */
    private StatusDialog loadingDialog;
    /**
     * Runs computeBackupSize on an io thread, so backupList and hasBackupImages are changed off
     * the main thread; only the resulting byte count is shown in firstTitleText. Errors go to an
     * empty consumer and leave the old text in place.
     */
    private void showBackupSize(List<SelectImageSectionItem> selected){
        Observable.create(new ObservableOnSubscribe<Long>() {
                    @Override
                    public void subscribe(ObservableEmitter<Long> e) throws Exception {
                        long backupSize=computeBackupSize(selected);
                        e.onNext(backupSize);
                        e.onComplete();
                    }
                }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if(aLong!=null){
                            binding.firstTitleText.setText(StorageUtils.formatSize(aLong));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Converts byte counts to whole MiB for the progress bar and picks red above 95 % use.
     * Example: total 68719476736 bytes (64 GiB) gives max 65536; used 61 GiB gives progress 62464
     * and d ≈ 0.953, so the bar turns red. Missing keys count as 0.
     */
    private void showStorageUsage(Map<String,Long> map){
        // Resources and the formatted text need an attached activity, so a detached fragment skips
        // the update entirely.
        if(getActivity()==null){
            return;
        }

        Long totalObj = map.get("totalSize");
        Long usedObj = map.get("usedSize");

        long totalSize = totalObj==null?0L:totalObj;
        long usedSize = usedObj==null?0L:usedObj;

        // Dividing by 1024 twice before the int cast keeps values in int range; bytes themselves
        // could overflow an int.
        int max=(int)(totalSize/1024.0/1024.0);
        int progress=(int)(usedSize/1024.0/1024.0);
        // With the zero-filled seed map this is 0/0, which gives NaN; NaN > 0.95 is false, so the
        // bar starts blue.
        double d=usedSize/(double)totalSize;
        Logger.log("setdevicedata","----totalSize"+totalSize+",usedSize:"+usedSize+",max:"+max+",progress:"+progress+",d95:"+d);
        if(d>0.95){
            binding.progressBar.setProgressColor(getResources().getColor(R.color.progress_full_red,null));
        }else{
            binding.progressBar.setProgressColor(getResources().getColor(R.color.theme_blue,null));
        }
        binding.progressBar.setMaxValue(max);
        binding.progressBar.setProgress(progress);

        Resources res = getActivity().getResources();
        // The string resource takes used size then total size, both passed through
        // StorageUtils.formatSize.
        String percentText = res.getString(R.string.settings_device_usesize, StorageUtils.formatSize(usedSize), StorageUtils.formatSize(totalSize));
        binding.percentText.setText(percentText);
    }


    /**
     * Deletes the internal cache, external cache, download directory, share cache directory and
     * temp folder in that order. It returns false only when the fragment is detached; otherwise it
     * returns true whatever the deletions did. It runs on an io thread from showCleanProgress.
     */
    private boolean clearCacheFiles(){
        android.app.Activity activity = getActivity();
        if(activity==null){
            return false;
        }

        File cacheDir=activity.getCacheDir();
        TimeFormat.deleteRecursively(cacheDir);
        File externalCacheDir=activity.getExternalCacheDir();
        TimeFormat.deleteRecursively(externalCacheDir);

        String downloadPath=FileRepository.getInstance().getDownloadDir();
        // An empty path is skipped so no File is built from it; the share cache path below is
        // handled the same way.
        if(!TextUtils.isEmpty(downloadPath)){
            File downloadDir=new File(downloadPath);
            TimeFormat.deleteRecursively(downloadDir);
        }
        String shareCachePath=FileRepository.getShareCacheDir();
        if(!TextUtils.isEmpty(shareCachePath)){
            File userImageCache=new File(shareCachePath);
            TimeFormat.deleteRecursively(userImageCache);
        }
        FileUtils.clearTempFolder();

        return true;
    }

    /**
     * Queries the storage totals off the main thread and passes the map to showStorageUsage; it is
     * called at startup and again after a cache clean.
     */
    private void loadStorageInfoAsync(){
        Observable.create(new ObservableOnSubscribe<Map<String,Long>>() {
               @Override
               public void subscribe(ObservableEmitter<Map<String,Long>> emitter) throws Exception {
                   Map<String,Long> resultMap=queryStorageMap();

                   emitter.onNext(resultMap);
                   emitter.onComplete();
               }
           }).compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Map<String,Long>>() {
                @Override
                public void accept(Map<String,Long> objectMap) throws Exception {
                    if(objectMap!=null){
                        showStorageUsage(objectMap);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            });
    }

    /**
     * Returns 0 when detached, because the cache directory comes from the activity;
     * getExternalCacheSize follows the same rule.
     */
    private long getCacheDirSize(){
        android.app.Activity activity = getActivity();
        if(null==activity){
            return 0;
        }
        File cacheDir=activity.getCacheDir();
        long dirCache=TimeFormat.getSize(cacheDir);
        Logger.log("setdevicedata","--dirCache:"+dirCache);
        return dirCache;
    }

    private long getExternalCacheSize(){
        android.app.Activity activity = getActivity();
        if(null==activity){
            return 0;
        }
        File externalCacheDir=activity.getExternalCacheDir();
        long externalCache=TimeFormat.getSize(externalCacheDir);
        Logger.log("setdevicedata","--externalCache:"+externalCache);
        return externalCache;
    }

    /**
     * Produces the two keys that showStorageUsage reads; used space is derived as total minus
     * available external bytes.
     */
    private Map<String,Long> queryStorageMap(){
        Map<String,Long> resultMap=new HashMap<>();
        long totalSize= StorageUtils.getExternalTotalBytes();
        long availableSize=StorageUtils.getExternalAvailableBytes();
        long usedSize=totalSize-availableSize;
        resultMap.put("totalSize",totalSize);
        resultMap.put("usedSize",usedSize);
        return resultMap;
    }

    /**
     * Measures the same download directory that clearCacheFiles deletes, so after a clean this
     * part should drop.
     */
    private long getImageCacheSize(){
        String imageCachePath=FileRepository.getInstance().getDownloadDir();
        if(!TextUtils.isEmpty(imageCachePath)){
            File imageCache=new File(imageCachePath);
            return TimeFormat.getSize(imageCache);
        }else{
            return 0;
        }
    }
    private long getUserImageCacheSize(){
        String imageCachePath= FileRepository.getShareCacheDir();
        if(!TextUtils.isEmpty(imageCachePath)){
            File userImageCache=new File(imageCachePath);
            return TimeFormat.getSize(userImageCache);
        }else{
            return 0;
        }

    }
    /**
     * Reads the size of the directory given by FileRepository.getTempDir(); an empty path counts
     * as 0.
     */
    private long getLogDirSize(){
        String logPath=FileRepository.getTempDir();
        if(!TextUtils.isEmpty(logPath)){
            File logCache=new File(logPath);
            return TimeFormat.getSize(logCache);
        }else{
            return 0;
        }
    }
    /**
     * Adds internal cache, external cache, download directory, share cache and temp directory
     * sizes; this sum is the figure shown in secondTitleText.
     */
    private long computeTotalSize(){
        long cacheSize=0;
        cacheSize+=getCacheDirSize();
        cacheSize+=getExternalCacheSize();

        long imageCacheSize=getImageCacheSize();
        long userImageCacheSize=getUserImageCacheSize();
        long logDirSize=getLogDirSize();

        return cacheSize+imageCacheSize+userImageCacheSize+logDirSize;

    }




    /**
     * Computes computeTotalSize on an io thread and shows it formatted in secondTitleText; errors
     * are swallowed and the old text stays.
     */
    private void loadCacheSizeAsync(){
        Observable.create(new ObservableOnSubscribe<Long>() {
                    @Override
                    public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                        long totalSize=computeTotalSize();
                        emitter.onNext(totalSize);
                        emitter.onComplete();
                    }
                }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if(aLong!=null){
                            binding.secondTitleText.setText(StorageUtils.formatSize(aLong));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Removes the newly selected items from backupList, keeps the reduced list, then sums item
     * sizes, counting only sections whose header is non-null. Example: sections holding items of 3
     * MB and 2 MB, plus one of 4 MB, give 9 MB. A null or empty result sets hasBackupImages false
     * and returns 0.
     */
    private long computeBackupSize(List<SelectImageSectionItem> selected){
        ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> reducedList=MediaSelectQuery.removeItemsFromSections(backupList,selected);
        backupList=reducedList;

        long sub=0;
        if(backupList!=null&&backupList.size()>0){
            hasBackupImages=true;
            for (int i=0;i<backupList.size();i++){
                QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section=backupList.get(i);
                if(section!=null){
                    SelectImageSectionHeader header=section.getHeader();
                    if(header!=null){
                        int len=section.getItemCount();
                        for (int j=0;j<len;j++){
                            SelectImageSectionItem item=section.getItemAt(j);
                            if(item!=null){
                                sub+=item.getSize();
                            }

                        }
                    }

                }
            }
        }else{
            hasBackupImages=false;
        }

        return sub;
    }

    /**
     * Registered in onViewCreated and removed in onDestroy; each selection change recomputes and
     * redisplays the backup size.
     */
    SelectionListener imageSizeListener=new SelectionListener() {
        @Override
        public void onSelectionChanged(List<SelectImageSectionItem> selected) {
            showBackupSize(selected);
        }
    };

    /**
     * Holds the scan subscription so onDestroy can dispose it.
     */
    private Disposable imageScanDisposable;
    @Override
    public void onDestroy() {
        super.onDestroy();

        dismissLoadingDialogOnUi();
        SelectionNotifier.getInstance().removeListener(imageSizeListener);
        imageInterrupt.setInterrupt(true);
        if(imageScanDisposable!=null&&!imageScanDisposable.isDisposed()){
            imageScanDisposable.dispose();
        }
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View rootView) {
        super.onViewCreated(rootView);

        SelectionNotifier.getInstance().addListener(imageSizeListener);
        bindListeners();
    }

    /**
     * Returns 0 for a null or empty list and skips null items.
     */
    private long sumSizes(List<SelectImageSectionItem> list){
        long sum = 0;
        if (list != null && list.size() > 0) {
            for (final SelectImageSectionItem item : list) {
                if (item != null) {
                    sum += item.getSize();
                }
            }
        }
        return sum;
    }

    /**
     * Posts to the UI thread because callers include Rx subscribers and onDestroy; when the
     * activity is already gone, nothing is posted.
     */
    private void dismissLoadingDialogOnUi(){
        android.app.Activity activity = getActivity();
        if(activity==null){
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null&&loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog=null;
                }
            }
        });
    }

    /**
     * Expects a non-null list, since size() is read first; the scan subscriber calls it only for
     * non-empty lists. On an empty list it returns after dismissing the dialog, leaving backupList
     * and hasBackupImages unchanged.
     */
    private void onBackupListLoadedUi(List<SelectImageSectionItem> list){
        Logger.log("reflashImageSize","-----initBackupList---size:"+list.size());
        dismissLoadingDialogOnUi();

        long size=0;
        if(list.size()==0){
            return;
        }

        android.app.Activity activity = getActivity();
        if(activity==null){
            return;
        }
        size=sumSizes(list);
        showBackupSizeText(size);

        // Grouping into sections happens after the size is shown; hasBackupImages is set only once
        // backupList exists, which the firstLayout click checks.
        backupList=MediaSelectQuery.groupIntoSections(list);
        hasBackupImages=true;
    }

    /**
     * Shared between the scan's worker thread and onDestroy; it lets the wait loop stop without
     * relying on disposal.
     */
    private LocalImageInterrupt imageInterrupt=new LocalImageInterrupt();
    /**
     * Needs both an attached activity and a current device id. Mode 1 of showCleanProgress shows a
     * loading dialog without clearing anything. The worker polls every 200 ms while media-store
     * syncing runs, then fetches the image items.
     */
    private void scanBackupImages(){
        String deviceId=DeviceRepository.getInstance().getCurrentDeviceId();
        android.app.Activity activity = getActivity();
        if(activity==null||TextUtils.isEmpty(deviceId)){
            return;
        }

        showCleanProgress(1);

        // Reset before each scan so an earlier interrupt does not cancel the new scan.
        imageInterrupt.setInterrupt(false);
        imageScanDisposable=Observable.create(new ObservableOnSubscribe<List<SelectImageSectionItem>>() {
                @Override
                public void subscribe(ObservableEmitter<List<SelectImageSectionItem>> emitter) throws Exception {

                    // wait until the photo sync is finished or the scan is interrupted
                    while (PhotoSyncManager.isMediaStoreSyncing()&&!imageInterrupt.isInterrupt()){
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // On thread interruption the worker returns without emitting or
                            // completing, so neither subscriber callback runs.
                            return;
                        }
                    }

                    // Checked again because onDestroy may have set the flag after the loop ended;
                    // when it is set, nothing is emitted and the dialog is left to onDestroy.
                    if(!imageInterrupt.isInterrupt()){
                        List<SelectImageSectionItem> list=PhotoSyncManager.getSelectImageItems();
                        emitter.onNext(list);
                        emitter.onComplete();
                    }


                }
            }).doOnDispose(new Action() {
                @Override
                public void run() throws Exception {
                    Logger.log("reflashImageSize","-----on discompose----");
                }
            }).compose(bindUntilEvent(FragmentEvent.DESTROY))
          .compose(RxUtils.schedulersTransformer())
          .subscribe(new Consumer<List<SelectImageSectionItem>>() {
              @Override
              public void accept(List<SelectImageSectionItem> list) throws Exception {
                  Logger.log("reflashImageSize","-----on subscribe----");
                  // A null or empty result only closes the loading dialog; the backup size text
                  // and state are not touched.
                  if(list!=null&&list.size()>0){
                      onBackupListLoadedUi(list);
                  }else {
                      dismissLoadingDialogOnUi();
                  }

              }
          }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                  dismissLoadingDialogOnUi();
              }
          });

    }


    /**
     * Called once from onViewCreated; besides wiring the clicks, it starts every initial load.
     */
    private void bindListeners(){
        binding.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        binding.firstLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the clean screen only when a scan or a later reduction left sections;
                // otherwise a toast says there is nothing to clean.
                if(hasBackupImages&&backupList!=null&&backupList.size()>0){
                    CleanImageFragment cleanImageFragment=new CleanImageFragment(OperateType.CLEANBACKUPIMAGE);
                    cleanImageFragment.setSections(backupList);
                    startFragment(cleanImageFragment);
                }else {
                    ToastUtils.show(ResourceUtils.getString2(R.string.settings_cleanstorage_noclean));
                }
            }
        });


        binding.secondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCleanConfirmDialog();
            }
        });

        // Zero values draw an empty blue bar and zero sizes until loadStorageInfoAsync delivers
        // real numbers.
        Map<String,Long> tempMap=new HashMap<>();
        tempMap.put("totalSize",0L);
        tempMap.put("usedSize",0L);
        showStorageUsage(tempMap);

        loadStorageInfoAsync();


        refreshCacheData();
    }

    /**
     * The cache size always loads; the backup scan starts only when the permission check returns
     * true.
     */
    private void refreshCacheData(){
        loadCacheSizeAsync();

        if(PermissionUtils.checkStoragePermissionNoshowDialog(getActivity())){
            scanBackupImages();//show backup size
        }
    }

    /**
     * Posts the formatted size to firstTitleText on the UI thread; a detached fragment skips it.
     */
    private void showBackupSizeText(long size){
        android.app.Activity activity = getActivity();
        if(activity==null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                binding.firstTitleText.setText(StorageUtils.formatSize(size));
            }
        });
    }


    /**
     * The positive button dismisses the prompt and starts the clean through showCleanProgress(0);
     * the negative button only dismisses.
     */
    private void showCleanConfirmDialog(){
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if(activity==null){
            return;
        }
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        final Dialog baseDialog = builder.setMessage(ResourceUtils.getString2(R.string.settings_cleanstorage_cache_tips))
                .setTitle(ResourceUtils.getString2(R.string.settings_cleanstorage_cache_title))
                .setPositiveText(ResourceUtils.getString2(R.string.settings_cleanstorage_cache_confirm))
                .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        showCleanProgress(0);
                    }
                })
                .setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).create(activity);
        baseDialog.show();
    }

    // operationType 1 only shows the loading dialog, any other value also clears the caches
    private void showCleanProgress(int operationType){
        // Both modes create and show loadingDialog; only a value other than 1 goes on to start the
        // background clean.
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if(activity==null){
            return;
        }

        String message=ResourceUtils.getString2(R.string.settings_cleanstorage_cacheing);

        if(1==operationType){
            message=ResourceUtils.getString2(R.string.loading_text);
        }


        loadingDialog = new StatusDialog.Builder()
                .setMessage(message)
                .setIconType(StatusDialog.ICON_TEXT)
                .setCanceledOnTouchOutside3(false)
                .create(activity);
        loadingDialog.show();

        if(1==operationType){
            return;
        }


        // Deletes the cache files on an io thread, then shows the result on the main thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
               @Override
               public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                   boolean result=clearCacheFiles();
                   emitter.onNext(result);
                   emitter.onComplete();
               }
           }).compose(bindUntilEvent(FragmentEvent.DESTROY))
           .subscribeOn(io.reactivex.schedulers.Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe(new Consumer<Boolean>() {
               @Override
               public void accept(Boolean aBoolean) throws Exception {
                   if(aBoolean!=null){
                       // Turns the same loading dialog into a success message rather than opening
                       // a new one.
                       loadingDialog.showIcon(R.drawable.icon_hint_success,ResourceUtils.getString2(R.string.settings_cleanstorage_cache_finish));
                       // Display for 2 seconds, then auto dismiss
                       new Handler().postDelayed(new Runnable() {
                           @Override
                           public void run() {
                               dismissLoadingDialogOnUi();
                               loadCacheSizeAsync();
                               loadStorageInfoAsync();
                           }
                       }, 2000);
                   }

               }
           }, new Consumer<Throwable>() {
               @Override
               public void accept(Throwable throwable) throws Exception {
               }
           });
    }

    @Override
    public String getPageName() {
        return "SettingsCleanStorageFragment";
    }
}
