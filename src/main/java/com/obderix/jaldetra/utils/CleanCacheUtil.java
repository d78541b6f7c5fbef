/*
 * Trims the local cache folder in the background. When the folder's total size reaches 1 GiB,
 * files last modified more than seven days ago are deleted in every subfolder, while the folders
 * themselves stay. Smaller caches are left alone.
 */
package com.obderix.jaldetra.utils;

import com.obderix.jaldetra.repository.FileProcRepository;

import java.io.File;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.RxUtils;

//for clean cache file
public class CleanCacheUtil {
    /**
     * 1024*1024*1024 gives 1,073,741,824 bytes.
     */
    private static final long MAX_CACHE_SIZE = 1024*1024*1024L;//bytes
    /**
     * 1000*60*60*24*7 gives 604,800,000 ms, which is one week.
     */
    private static final long EXPIRED_TIME = 1000*60*60*24*7L;//ms

    public static void cleanCache(){
        RxUtils.runInBack(new CleanCacheTask());
    }

    static class CleanCacheTask implements Runnable{

        @Override
        public void run() {
            String localCacheFilePath = FileProcRepository.getInstance().getLocalCacheFilePath();
            File localCacheFile = new File(localCacheFilePath);
            // The whole tree is measured before anything is deleted, and the cutoff is the current
            // time minus one week.
            if(getFolderSize(localCacheFile) >= MAX_CACHE_SIZE){
                KLog.i("clean LocalCacheFile");
                deleteExpiredFiles(System.currentTimeMillis() - EXPIRED_TIME, localCacheFile);
            }
        }
    }

    /**
     * 取得文件夹大小
     * @param file
     * @return
     */
    private static long getFolderSize(File file){
        long size = 0;
        try {
            // listFiles gives null for a non-folder or on an I/O error. The exception is caught
            // and the size counted so far is returned, so such a folder adds 0.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 删除过期文件
     * @param expiredTime 早于此时间修改的文件被删除
     * @param file
     */
    private static void deleteExpiredFiles(long expiredTime, File file) {
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    deleteExpiredFiles(expiredTime, fileList[i]);
                } else {
                    // Only files older than the cutoff are removed, and a failed delete is
                    // ignored.
                    if(fileList[i].lastModified() < expiredTime){
                        fileList[i].delete();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
