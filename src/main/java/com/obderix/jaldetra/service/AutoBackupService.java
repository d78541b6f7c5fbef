/*
 * Scans the device's images and videos and asks for them to be backed up when auto backup is on.
 * Each start command binds to YunService. The check runs either right away, if a YunService
 * instance is already held, or from onServiceConnected. The check reschedules the backup alarm,
 * then scans only when the network is connected and YunService reports LAN for the current device.
 * Results are either posted as one upload request or split into chunks of 50 by checkDeuplication.
 */
package com.obderix.jaldetra.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.obderix.jaldetra.callbacks.BackupAlarmManager;
import com.obderix.jaldetra.event.LocalFileUploadEvent;
import com.obderix.jaldetra.network.NetUtils;
import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.LocalImageUtils;
import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;
import com.obderix.jaldetra.bean.LocalFileItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.KLog;

public class AutoBackupService extends Service {

    private static final String TAG = "AutoBackupService";
    /**
     * Set on each start command and used by the network check and the media scan; it is null
     * before the first start.
     */
    private Context mContext;
    /**
     * Set when the binding connects and cleared on disconnect. Null is treated as not on LAN.
     */
    private YunService yunService;
    public AutoBackupService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;
        LogUtils.i(TAG,"----onStartCommand-----");
        Intent serviceIntent = new Intent(mContext, YunService.class);
        mContext.bindService(serviceIntent,mServiceConnection, Context.BIND_AUTO_CREATE);
        // On the first start the binding is not yet connected, so the check runs later from
        // onServiceConnected instead.
        if (null != yunService) {
            checkBackupFile();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onStartCommand.
        unbindService(mServiceConnection);
    }

    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            YunService.MyBinder mBinder = (YunService.MyBinder) service;
            yunService = (YunService) mBinder.getService();
            LogUtils.i(TAG,"----connect to YunService-----");
            checkBackupFile();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            yunService = null;
            LogUtils.i(TAG,"----disconnect YunService-----");
        }
    };

    private void checkBackupFile(){
        int autoBackupSwitch = MySharedUtils.getAutoBackupSwitch();
        // Only the value 1 enables backup. Any other value skips the alarm and the scan.
        if(autoBackupSwitch == 1){
            // The existing alarm is cancelled before a new one is started, so repeated checks
            // replace the schedule rather than adding alarms.
            BackupAlarmManager.cancelAlarmManager();
            long firstTime = BackupAlarmManager.initTime(System.currentTimeMillis(), 1);
            BackupAlarmManager.startAlarmManager(firstTime);
            boolean isYunServiceLAN = false;
            if (null != yunService) {
                String connectMode = yunService.getConnectMode(DeviceRepository.getInstance().getCurrenDevice());
                isYunServiceLAN = TextUtils.equals(connectMode, "LAN");
            }
            LogUtils.i(TAG,"----YunService is LAN:" + isYunServiceLAN);
            // Both conditions must hold. Without a bound YunService the LAN flag stays false and
            // no scan happens.
            if (NetUtils.isNetworkConnected(mContext) && isYunServiceLAN) {
                
                Observable.create(new ObservableOnSubscribe<List<SelectImageSectionItem>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<SelectImageSectionItem>> emitter) throws Exception {

                        // The scan runs on an io thread because of subscribeOn below.
                        List<SelectImageSectionItem> allLocalImages = LocalImageUtils.getLocalImageAndVideo(mContext, true,null);
                        emitter.onNext(allLocalImages);
                    }
                }).subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<List<SelectImageSectionItem>>() {
                            @Override
                            public void accept(List<SelectImageSectionItem> value ) throws Exception {
                                if(value!=null && value.size()>0){
                                    int autoBackupType = MySharedUtils.getAutoBackupType();

                                    // Type 1 sends the files through the 50-item chunking path.
                                    // Any other type posts all scanned items in one upload
                                    // request.
                                    if (autoBackupType == 1) {
                                        checkDeuplication(value);
                                    }else {
                                        backupImageVideo(value);
                                    }

                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.i(TAG,"----scan local files failed:" + throwable);
                            }
                        });
            }
        }
    }

    /**
     * Removes up to 50 leading items from the given list, which changes the caller's list, and
     * passes them with the shrunken remainder to deduplication. With 120 items the chunks are 50,
     * 50 and 20. An exception, for example from an unmodifiable list, is caught and printed.
     */
    private void checkDeuplication(List<SelectImageSectionItem> sectionImageVideoList){
        try {
            if(sectionImageVideoList!=null && sectionImageVideoList.size()>0){
                int count = 0;
                List<SelectImageSectionItem> deduplicationList = new ArrayList<>();
                // move up to 50 leading items out of the source list
                Iterator<SelectImageSectionItem> iterator = sectionImageVideoList.iterator();
                while (iterator.hasNext()) {
                    deduplicationList.add(iterator.next());
                    iterator.remove();
                    count++;
                    if(count>=50){
                        break;
                    }
                }
                // An empty source list gives an empty chunk, which ends the chain of chunks.
                if(deduplicationList.size() > 0){
                    deduplication(deduplicationList,sectionImageVideoList);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps each non-empty MD5 in the chunk to the item's id. A later item with the same MD5
     * replaces the earlier entry.
     */
    private void  deduplication(List<SelectImageSectionItem> sectionImageVideoList,List<SelectImageSectionItem> remainderList){
        LogUtils.i(TAG,"----deduplication size:" + sectionImageVideoList.size());
        Map<String, Object> map = new HashMap<>();
        for (SelectImageSectionItem sectionImageVideo : sectionImageVideoList) {
            if( !TextUtils.isEmpty(sectionImageVideo.getMd5())) {
                map.put(sectionImageVideo.getMd5(), sectionImageVideo.get_id());
            }
        }
        // Only when no item in the chunk carries an MD5 is the chunk posted and the remainder
        // chunked again, one chunk of 50 per level of recursion.
        if(map.size() == 0){
            backupImageVideo(sectionImageVideoList);
            checkDeuplication(remainderList);
        }
    }

    /**
     * Copies each scanned item's size, path, name, times and MD5 into a LocalFileItem. The list
     * goes out in a start_upload event on RxBus, marked as auto backup, not in the safebox, with
     * empty destination path and fid.
     */
    private void backupImageVideo(List<SelectImageSectionItem> imageList) {

        if (imageList == null || imageList.size() == 0) {
            KLog.i("imageList is empty");
            return;
        }
        LocalFileViewModel.UploadOption uploadOption = new LocalFileViewModel.UploadOption();
        uploadOption.setInsafebox(false);
        uploadOption.setAutoBackUp(true);
        uploadOption.setDstPath("");
        uploadOption.setDstFid("");
        List<LocalFileItem> localFileList = new ArrayList<>(); //总的数据列表
        for (SelectImageSectionItem imageItem : imageList) {
            LocalFileItem localFileItem = new LocalFileItem();
            localFileItem.setSize(imageItem.getSize());
            localFileItem.setPath(imageItem.getFilePath());
            localFileItem.setName(imageItem.getDisplayName());
            localFileItem.setModifiedTime(imageItem.getDate_modified());
            localFileItem.setDateAdded(imageItem.getDate_added());
            localFileItem.setMd5(imageItem.getMd5());
            localFileList.add(localFileItem);
        }
        KLog.i("localFileList size = "+ localFileList.size());

        uploadOption.setSeletedFiles(localFileList);
        LocalFileUploadEvent event = new LocalFileUploadEvent("start_upload");
        event.setUploadOption(uploadOption);
        RxBus.getDefault().post(event);
    }



    /**
     * Returns null, so this service cannot be bound and is only used through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }
}
