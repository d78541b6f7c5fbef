/*
 * Reports external storage state and available and total bytes through StatFs, and formats byte
 * counts as B, KB, MB, GB or TB text.
 */
package app.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class StorageUtils {
    /**
     * 判断是否有外部存储设备sdcard
     *
     * @return true | false
     */
    public static boolean isExternalStorageMounted() {
        // True only when the state string equals MEDIA_MOUNTED; the space queries below return 0
        // otherwise.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 格式化文件大小
     */
    public static String formatSize(long size) {
        // Divides by 1024 step by step and stops at the first unit where the value would fall
        // below 1. For example, 500 gives "500B" and 1536 gives "1.50KB", two decimals from the
        // #0.00 pattern. Negative sizes give an empty string, and anything of 1024GB or more is
        // shown in TB.
        if (size < 0) {
            return "";
        }

        String retSize = "";
        try {
            DecimalFormat fmt = new DecimalFormat("#0.00");

            double dSize = (double) size / (double) 1024;
            if (dSize < 1) {
                return size + "B";
            }

            dSize = dSize / (double) 1024;
            if (dSize < 1) {
                return fmt.format(dSize * 1024) + "KB";
            }

            dSize = dSize / (double) 1024;
            if (dSize < 1) {
                return fmt.format(dSize * 1024) + "MB";
            }

            dSize = dSize / (double) 1024;
            if (dSize < 1) {
                return fmt.format(dSize * 1024) + "GB";
            }

            return fmt.format(dSize) + "TB";
        } catch (Exception e) {
        }
        return retSize;
    }

    /**
     * 获取可用空间大小
     */
    public static long getAvailableBytes(String fsPath) {
        StatFs statFs = new StatFs(fsPath);
        int availableBlocks = statFs.getAvailableBlocks();
        int blockSize = statFs.getBlockSize();
        // The block count is cast to long before multiplying, so large volumes do not overflow int
        // arithmetic.
        return (long) availableBlocks * blockSize;
    }

    /**
     * 获取exter可用空间大小
     */
    public static long getExternalAvailableBytes() {
        if (isExternalStorageMounted()) {
            File fsPath = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(fsPath.getPath());
            long blockSize = statFs.getBlockSizeLong();
            long avaliableBlocks = statFs.getAvailableBlocksLong();
            // Uses the long-valued StatFs getters for the external storage directory.
            return blockSize * avaliableBlocks;
        }
        return 0;
    }

    /**
     * 获取exter存储总空间大小
     */
    public static long getExternalTotalBytes() {
        if (isExternalStorageMounted()) {
            File fsPath = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(fsPath.getPath());
            long blockSize = statFs.getBlockSizeLong();
            long totalBlocks = statFs.getBlockCountLong();
            // Total capacity is the block size times the total block count, not just the free
            // blocks.
            return blockSize * totalBlocks;
        }
        return 0;
    }
}
