/*
 * Reads memory and storage sizes from the platform and turns byte counts into readable strings.
 * Storage sizes come from StatFs as block count times block size. The external-storage methods
 * check externalMemoryAvailable first and return 0 when storage is not mounted. getTotalMemory
 * parses /proc/meminfo and formats through the application context, while fileSizeMsg formats with
 * its own 1024-based units.
 */
package com.obderix.jaldetra.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.obderix.jaldetra.activity.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

import me.goldze.mvvmhabit.utils.KLog;

/**
 * 手机空间管理读取内存大小工具类
 */
@SuppressWarnings("all")
public class ReadMemoryUtil {

    /**
     * 可用空间
     */
    public static long getAvailSpace(String path) {
        StatFs statFs = new StatFs(path);
        // Both getters return int; holding them in long variables makes the product long, so large
        // volumes do not overflow int.
        long blockSizeLong = statFs.getBlockSize();
        long availableBlocksLong = statFs.getAvailableBlocks();
        return availableBlocksLong * blockSizeLong;
    }

    /**
     * 读取系统总内存，返回格式化后的大小
     */
    public static String getTotalMemory() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] arrayOfString;
        long initial_memory = 0;
        try {
            FileReader localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            firstLine = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
            // The first line reads like "MemTotal: <n> kB", so splitting on whitespace puts the
            // kilobyte count at index 1. Multiplying by 1024L gives bytes as a long.
            arrayOfString = firstLine.split("\\s+");
            for (String num : arrayOfString) {
                KLog.i(firstLine, num + "/t");
            }

			initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;// meminfo中单位是KB，转换为Byte
            localBufferedReader.close();
        } catch (IOException e) {
        }
        // If reading fails, initial_memory stays 0 and a zero size is formatted.
        return Formatter.formatFileSize(MyApplication.getContext(),
                initial_memory);// Byte转换为KB或者MB，内存大小规格化
    }

    /**
     * 转换文件大小
     */
    public static String fileSizeMsg(long fileS) {
        if (fileS < 0) {
            return "";
        }
        String fileSizeString = "";
        DecimalFormat df = new DecimalFormat("#0.0");
        // Each unit divides the previous one by 1024, and the largest unit reaching 1 is used with
        // one decimal. So 1536 gives "1.5KB", 1048576 gives "1.0MB", and 500 gives "500B".
        double kb = (double) fileS / (double) 1024;
        double mb = kb / (double) 1024;
        double gb = mb / (double) 1024;
        double tb = gb / (double) 1024;

        if (tb >= 1.0) {
            String result = df.format(tb);
            fileSizeString = result + "TB";
        } else if (gb >= 1.0) {
            String result = df.format(gb);
            fileSizeString = result + "GB";
        } else if (mb >= 1.0) {
            String result = df.format(mb);
            fileSizeString = result + "MB";
        } else if (kb >= 1.0) {
            String result = df.format(kb);
            fileSizeString = result + "KB";
        } else {
            fileSizeString = fileS + "B";
        }

        return fileSizeString;
    }

    /**
     * 获取可用外部总存储的大小
     */
    public static long getAvailableExternalMemorySize() {
        long size = 0;
        if (ReadMemoryUtil.externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            size = stat.getAvailableBlocksLong() * blockSize;
        }
        return size;
    }

    /**
     * 获取外部总存储的大小
     */
    public static long getTotalExternalMemorySize() {
        long size = 0;
        if (ReadMemoryUtil.externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            // Uses the full block count, so this is capacity rather than the free space returned
            // by getAvailableExternalMemorySize.
            size = stat.getBlockCountLong() * blockSize;
        }
        return size;
    }

    /**
     * 判断外部存储是否可用
     */
    public static boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED); // 判断是否存在 SD 卡
    }

}
