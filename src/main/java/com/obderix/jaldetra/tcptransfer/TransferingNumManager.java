/*
 * Keeps running upload and download task counters in SharedPreferences through SPUtils, with a
 * total and a finished count for each direction, keyed by user id plus current device. The adders
 * raise the totals and finishOne raises a finished count. The check and delete methods remove both
 * keys together once the batch is done, the total is no longer ahead of the finished count, or the
 * database reports no active tasks. Every method that writes a counter then posts the same fixed
 * event on RxBus. Absent keys read as 0, so removing a key resets it.
 */
package com.obderix.jaldetra.tcptransfer;

import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;
import com.obderix.jaldetra.event.FileTransferEvent;
import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.jaldetra.sp.MySharedUtils;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.SPUtils;

public class TransferingNumManager {

    /**
     * Every key builder appends getFlag(), so counts stored under one user and device are not read
     * under another.
     */
    public static String getUploadingTotalFlag(){
        return "uploadingTotal" + getFlag();
    }

    public static String getUploadingFinishFlag(){
        return "uploadingfinish" + getFlag();
    }

    public static String getDowoloadingTotalFlag(){
        return "downloadingTotal" + getFlag();
    }

    public static String getDownloadingFinishFlag(){
            return "downloadingfinish" + getFlag();
    }

    //分userId+deviceId存储
    public static String getFlag(){
        // Plain concatenation with no separator; the device value contributes through its string
        // form.
        return MySharedUtils.getUserId() + DeviceRepository.getInstance().getCurrenDevice();
    }

    /**
     * Adds addTotalNum to the stored total, with a missing key counting as 0; e.g. 3 stored plus 2
     * gives 5, and a negative argument lowers it.
     */
    public static void updateUploadingTotalNum(int addTotalNum){
        String uploadingTotalFlag = getUploadingTotalFlag();
        int totalNum = SPUtils.getInstance().getInt(uploadingTotalFlag,0);
        totalNum = totalNum + addTotalNum;
        SPUtils.getInstance().put(uploadingTotalFlag,totalNum);
        sendTransferEvent();
    }

    /**
     * Drops both upload keys unconditionally, so later reads return 0 and getUploadingNumStr
     * returns an empty string.
     */
    public static void clearUploadingNum(){    
        String uploadingTotalFlag = getUploadingTotalFlag();
        String uploadingfinish = getUploadingFinishFlag();
        SPUtils.getInstance().remove(uploadingTotalFlag);
        SPUtils.getInstance().remove(uploadingfinish);
        sendTransferEvent();
    }

    public static void checkUploadingNum(){
        //全部完成时清除计数
        String uploadingTotalFlag = getUploadingTotalFlag();
        String uploadingfinish = getUploadingFinishFlag();
        int totalNum = SPUtils.getInstance().getInt(uploadingTotalFlag,0);
        int finishNum = SPUtils.getInstance().getInt(uploadingfinish,0);
        // Also true when both counters are absent (0 >= 0), so an empty state is removed again and
        // still posts an event.
        if(finishNum >= totalNum){
            SPUtils.getInstance().remove(uploadingTotalFlag);
            SPUtils.getInstance().remove(uploadingfinish);
            sendTransferEvent();
        }
    }
    
    /**
     * Same as checkUploadingNum, but it also resets when the database count of uploading tasks is
     * zero or less; e.g. total 5, finished 2 and database 0 still clears both keys.
     */
    public static void checkUploadingNumWithDb(){
        String uploadingTotalFlag = getUploadingTotalFlag();
        String uploadingfinish = getUploadingFinishFlag();
        int totalNum = SPUtils.getInstance().getInt(uploadingTotalFlag,0);
        int finishNum = SPUtils.getInstance().getInt(uploadingfinish,0);
        int uploadingNumDb = ObderixDbHelper.getUploadingTransferNum(MySharedUtils.getUserId(),DeviceRepository.getInstance().getCurrenDevice());
        if(finishNum >= totalNum || uploadingNumDb <= 0){
            SPUtils.getInstance().remove(uploadingTotalFlag);
            SPUtils.getInstance().remove(uploadingfinish);
            sendTransferEvent();
        }
    }

    public static String getUploadingNumStr(){
        String uploadingTotalFlag = getUploadingTotalFlag();
        String uploadingfinish = getUploadingFinishFlag();
        int totalNum = SPUtils.getInstance().getInt(uploadingTotalFlag,0);
        int finishNum = SPUtils.getInstance().getInt(uploadingfinish,0);
        // Shows finished/total only while the batch is unfinished, e.g. finished 2 of 5 gives
        // "(2/5)"; a zero total, or a finished count that has reached the total, yields an empty
        // string.
        if(totalNum>0 && finishNum < totalNum){
            return "("+finishNum+"/"+totalNum+")";
        }else{
            return "";
        }
    }

    //删除一个上传任务并更新计数
    public static void delOneUploadTask(){
        // Lowers the total by one and leaves the finished count alone, so only the denominator
        // shrinks.
        String uploadingTotalFlag = getUploadingTotalFlag();
        String uploadingfinish = getUploadingFinishFlag();
        int totalNum = SPUtils.getInstance().getInt(uploadingTotalFlag,0);
        totalNum = totalNum - 1;
        int finishNum = SPUtils.getInstance().getInt(uploadingfinish,0);
        //结合数据库检查
        int uploadingNumDb = ObderixDbHelper.getUploadingTransferNum(MySharedUtils.getUserId(),DeviceRepository.getInstance().getCurrenDevice());
        // Keeps the new total only if it stays positive, stays above the finished count and the
        // database still has uploads; e.g. total 3 and finished 2 give 2, which is not above 2, so
        // both keys are cleared.
        if(totalNum>0 && finishNum < totalNum && uploadingNumDb>0){
            SPUtils.getInstance().put(uploadingTotalFlag,totalNum);
        }else{
            SPUtils.getInstance().remove(uploadingTotalFlag);
            SPUtils.getInstance().remove(uploadingfinish);    
        }
        
        sendTransferEvent();
    }

    //批量删除上传任务后更新计数
    public static void delUploadTaskListNum(int delCount){
        // Batch form of delOneUploadTask: with total 10, finished 3 and delCount 4, the new total
        // of 6 is kept while the database still reports uploads; otherwise both keys are removed.
        String uploadingTotalFlag = getUploadingTotalFlag();
        String uploadingfinish = getUploadingFinishFlag();
        int totalNum = SPUtils.getInstance().getInt(uploadingTotalFlag,0);
        totalNum = totalNum - delCount;
        int finishNum = SPUtils.getInstance().getInt(uploadingfinish,0);
        //结合数据库检查
        int uploadingNumDb = ObderixDbHelper.getUploadingTransferNum(MySharedUtils.getUserId(),DeviceRepository.getInstance().getCurrenDevice());
        if(totalNum>0 && finishNum < totalNum && uploadingNumDb > 0){
            SPUtils.getInstance().put(uploadingTotalFlag,totalNum);
        }else{
            SPUtils.getInstance().remove(uploadingTotalFlag);
            SPUtils.getInstance().remove(uploadingfinish);
        }
        sendTransferEvent();
    }

    /**
     * Goes through finishOne, which only increments; reaching the total does not remove the keys,
     * which happens only in a check or delete method.
     */
    public static void finishOneUploadTask(){
        //完成数加一
        boolean isDownload = false;
        finishOne(isDownload);
    }


    /**
     * Download counterpart of updateUploadingTotalNum, using the download total key.
     */
    public static void updateDownloadingTotalNum(int addTotalNum){
        String dowoloadingTotaFlag = getDowoloadingTotalFlag();
        int totalNum = SPUtils.getInstance().getInt(dowoloadingTotaFlag,0);
        totalNum = totalNum + addTotalNum;
        SPUtils.getInstance().put(dowoloadingTotaFlag,totalNum);
        sendTransferEvent();
    }


    public static void checkDownloadingNum(){
        //全部完成时清除计数
        String dowoloadingTotaFlag = getDowoloadingTotalFlag();
        String downloadingfinish = getDownloadingFinishFlag();
        int totalNum = SPUtils.getInstance().getInt(dowoloadingTotaFlag,0);
        int finishNum = SPUtils.getInstance().getInt(downloadingfinish,0);
        // As in the upload check, two zero counters also satisfy this test and trigger a removal
        // and an event.
        if(finishNum >= totalNum){
            SPUtils.getInstance().remove(dowoloadingTotaFlag);
            SPUtils.getInstance().remove(downloadingfinish);
            sendTransferEvent();
        }
    }
    
    /**
     * Download counterpart of checkUploadingNumWithDb, using the database count of downloading
     * tasks.
     */
    public static void checkDownloadingNumWithDb(){
        String dowoloadingTotaFlag = getDowoloadingTotalFlag();
        String downloadingfinish = getDownloadingFinishFlag();
        int totalNum = SPUtils.getInstance().getInt(dowoloadingTotaFlag,0);
        int finishNum = SPUtils.getInstance().getInt(downloadingfinish,0);
        int downloadingNumDb = ObderixDbHelper.getDownloadingTransferNum(MySharedUtils.getUserId(),DeviceRepository.getInstance().getCurrenDevice());
        if(finishNum >= totalNum || downloadingNumDb <= 0){
            SPUtils.getInstance().remove(dowoloadingTotaFlag);
            SPUtils.getInstance().remove(downloadingfinish);
            sendTransferEvent();
        }
    }

    public static String getDownloadingNumStr(){
        String dowoloadingTotaFlag = getDowoloadingTotalFlag();
        String downloadingfinish = getDownloadingFinishFlag();
        int totalNum = SPUtils.getInstance().getInt(dowoloadingTotaFlag,0);
        int finishNum = SPUtils.getInstance().getInt(downloadingfinish,0);
        // Same rule as the upload string, e.g. finished 0 of 4 gives "(0/4)".
        if(totalNum>0 && finishNum < totalNum){
            return "("+finishNum+"/"+totalNum+")";
        }else{
            return "";
        }
    }

    //删除一个下载任务并更新计数
    public static void delOneDownloadTask(){
        String dowoloadingTotaFlag = getDowoloadingTotalFlag();
        String downloadingfinish = getDownloadingFinishFlag();
        int totalNum = SPUtils.getInstance().getInt(dowoloadingTotaFlag,0);
        totalNum = totalNum -1;
        int finishNum = SPUtils.getInstance().getInt(downloadingfinish,0);
        //结合数据库检查
        int downloadingNumDb = ObderixDbHelper.getDownloadingTransferNum(MySharedUtils.getUserId(),DeviceRepository.getInstance().getCurrenDevice());
        // Same keep-or-clear rule as delOneUploadTask; e.g. a total of 1 drops to 0, which fails
        // the first test and clears both keys.
        if(totalNum>0 && finishNum < totalNum && downloadingNumDb>0){
            SPUtils.getInstance().put(dowoloadingTotaFlag,totalNum);
        }else{
            SPUtils.getInstance().remove(dowoloadingTotaFlag);
            SPUtils.getInstance().remove(downloadingfinish);
        }
        sendTransferEvent();
    }


    //批量删除下载任务后更新计数
    public static void delDownloadTaskListNum(int delCount){
        String dowoloadingTotaFlag = getDowoloadingTotalFlag();
        String downloadingfinish = getDownloadingFinishFlag();
        int totalNum = SPUtils.getInstance().getInt(dowoloadingTotaFlag,0);
        totalNum = totalNum - delCount;
        int finishNum = SPUtils.getInstance().getInt(downloadingfinish,0);
        //结合数据库检查
        int downloadingNumDb = ObderixDbHelper.getDownloadingTransferNum(MySharedUtils.getUserId(),DeviceRepository.getInstance().getCurrenDevice());
        // Same keep-or-clear rule as delUploadTaskListNum; a delCount larger than the total makes
        // the total negative and clears both keys.
        if(totalNum>0 && finishNum < totalNum && downloadingNumDb>0){
            SPUtils.getInstance().put(dowoloadingTotaFlag,totalNum);
        }else{
            SPUtils.getInstance().remove(dowoloadingTotaFlag);
            SPUtils.getInstance().remove(downloadingfinish);
        }
        sendTransferEvent();
    }

    public static void clearDownloadingNum(){
        String dowoloadingTotaFlag = getDowoloadingTotalFlag();
        String downloadingfinish = getDownloadingFinishFlag();
        SPUtils.getInstance().remove(dowoloadingTotaFlag);
        SPUtils.getInstance().remove(downloadingfinish);
        sendTransferEvent();
    }

    public static void finishOneDownloadTask(){
        //完成数加一
        boolean isDownload = true;
        finishOne(isDownload);
    }

    /**
     * Picks the finished key for the requested direction, reads it with a default of 0 and stores
     * the pre-incremented value, e.g. 2 becomes 3; it is not capped at the total.
     */
    public static void finishOne(boolean isDownload){
        String flag;
        if(isDownload){
            flag = getDownloadingFinishFlag();
        }else{
            flag = getUploadingFinishFlag();
        }
        int finishNum = SPUtils.getInstance().getInt(flag,0);
        SPUtils.getInstance().put(flag,++finishNum);
        sendTransferEvent();
    }

    private  static void sendTransferEvent(){
        // The event carries only fixed id and action strings, not the counts.
        RxBus.getDefault().post(new FileTransferEvent("-1112222-", "onTaskNumChange"));
    }
}
