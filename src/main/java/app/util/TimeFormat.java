/*
 * Helpers for files and times: deleting and measuring files or directory trees recursively, and
 * formatting millisecond durations as clock strings. The BigInteger constants give byte units as
 * successive powers of 1024.
 */
package app.util;

import java.io.File;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.Formatter;
import java.util.Locale;

/**
 * 描述：时间格式转换工具类
 */
public class TimeFormat {

    /**
     * Each unit is 1024 times the one before. BigInteger keeps the units above EB exact, since
     * they exceed the range of a long.
     */
    public static final BigInteger KB = BigInteger.valueOf(1024L);
    public static final BigInteger MB = KB.multiply(KB);
    public static final BigInteger GB = KB.multiply(MB);
    public static final BigInteger TB = KB.multiply(GB);
    public static final BigInteger PB = KB.multiply(TB);
    public static final BigInteger EB = KB.multiply(PB);
    public static final BigInteger ZB = BigInteger.valueOf(1024L).multiply(BigInteger.valueOf(1152921504606846976L));
    public static final BigInteger YB = KB.multiply(ZB);

    /**
     * Returns true only when the target and everything under it were deleted; a null or missing
     * path gives false. Children are deleted depth first, and the walk stops at the first failure,
     * so entries removed before that point stay removed.
     */
    public static boolean deleteRecursively(File directory){
        boolean result = false;
        try {
            if(null == directory){
                return result;
            }
            if(directory.exists()) {
                if (directory.isFile()) {
                    result = directory.delete();
                } else if (directory.isDirectory()) {
                    File files[] = directory.listFiles();
                    // An empty directory, or one whose listing can't be read, is deleted directly.
                    if (files == null || files.length == 0) {
                        result = directory.delete();
                    } else {
                        for (File file : files) {
                            boolean delete = deleteRecursively(file);
                            if (!delete) {
                                return false;
                            }
                        }
                        result = directory.delete();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A directory's size is the sum of all file lengths beneath it. A null or missing file, or any
     * exception while walking the tree, gives 0.
     */
    public static long getSize(File file) {
        long filesize = 0;
        try {
            if (null != file && file.exists()) {
                if (file.isDirectory()) {
                    filesize = getDirectorySize(file);
                } else if (file.isFile()) {
                    filesize = file.length();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return filesize;
    }

    /**
     * Recurses into subdirectories and adds up the plain file lengths; directory entries
     * themselves add nothing.
     */
    public static long getDirectorySize(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirectorySize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    /**
     * Whole seconds come from integer division, so 1999 ms shows as "00:01". For example, 3725000
     * ms gives hour 1, minute 2 and second 5, so "01:02:05". 125000 ms gives "02:05", and negative
     * input gives "00:00".
     */
    public static String formatDuration(long ms) {
        if (ms < 0) {
            return "00:00";
        }
        try {
            long hour, minute, second, secondCount;
            secondCount = ms / 1000L;
            hour = secondCount / 3600L;
            if (hour > 0) {
                minute = secondCount / 60L % 60;
                // secondCount is reused here to hold the leftover seconds.
                secondCount = secondCount % 60;
                return MessageFormat.format("{0,number,00}:{1,number,00}:{2,number,00}", hour, minute, secondCount);
            } else {
                minute = secondCount / 60L % 60;
                second = secondCount % 60;
                return MessageFormat.format("{0,number,00}:{1,number,00}", minute, second);
            }
        } catch (Exception exception) {
            // fall back to a zero duration
        }
        return "00:00";
    }

    /**
     * Unlike formatDuration, the hour is not zero-padded and negative input is not special-cased.
     * For example, 3725000 ms gives "1:02:05" and 125000 ms gives "02:05". Digits follow the
     * default locale.
     */
    public static String formatDurationLocale(long ms) {
        int second,minute,hour;
        second = (int) (ms / 1000);
        minute = second / 60;
        second = second % 60;
        hour = minute / 60;
        minute %= 60;
        StringBuilder sFormatter = new StringBuilder();
        java.util.Formatter mFormatter = new java.util.Formatter(sFormatter, Locale.getDefault());
        sFormatter.setLength(0);
        if (hour > 0) {
            return mFormatter.format("%d:%02d:%02d", hour, minute, second).toString(); //$NON-NLS-1$
        } else {
            return mFormatter.format("%02d:%02d", minute, second).toString(); //$NON-NLS-1$
        }
    }

}
