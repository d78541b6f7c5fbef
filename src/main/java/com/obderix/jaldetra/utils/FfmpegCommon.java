/*
 * Builds paths to thumbnail JPEG files under one fixed directory. A path comes either from an icon
 * string with a small or big suffix appended, or from a numeric fid split into a hex directory
 * (bits above the low 12) and a hex file name (the low 12 bits).
 */
package com.obderix.jaldetra.utils;

import android.text.TextUtils;

public class FfmpegCommon {


    public static final String THUMNAL_PREFIX  = "/data/.storage/.thumbnail/";

    public static final String S_JPG = "s.jpg";

    public static final String B_JPG = "b.jpg";


    /**
     * 获取名字(fid低12位的十六进制)
     * @param fid
     * @return String
     */
    public static String getName(long fid){
        // Masking with 0xFFF keeps 0 to 4095, so the name is one to three lowercase hex digits.
        // For example, fid 0x12345 gives "345" and fid 0x1000 gives "0".
        long pid = fid & 0xFFF;
        return Long.toHexString(pid);
    }

    /**
     * 获取目录(fid右移12位的十六进制)
     * @param fid
     * @return String
     */
    public static String getDir(long fid){
        // >> keeps the sign, so fid 0x12345 gives "12", and fid -1 stays -1 and prints as
        // "ffffffffffffffff".
        return Long.toHexString(fid >>12);
    }

    /**
     * 获取小图路径
     * @param icon
     * @return String
     */
    public static String getSmallImageByIcon(String icon){
        if(TextUtils.isEmpty(icon))
            return "";
        try {
            // The suffix is appended with no separator, so icon "abc" gives
            // "/data/.storage/.thumbnail/abcs.jpg".
            return THUMNAL_PREFIX + icon + S_JPG;
        }catch (Exception e){

        }
        return "";
    }

    /**
     * 获取大图路径
     * @param icon
     * @return String
     */
    public static String getBigImageByIcon(String icon){
        if(TextUtils.isEmpty(icon))
            return "";
        try {
            return THUMNAL_PREFIX + icon + B_JPG;
        }catch (Exception e){

        }
        return "";
    }

    /**
     * 获取小图本地的路径(目录和文件名按fid生成)
     * @param sourcePath
     * @param fid
     * @return String
     */
    private static String genSmallPathByFid(String sourcePath, long fid){
        String name = getName(fid);
        // With sourcePath "img" and fid 0x12345, this gives "/data/.storage/.thumbnail//img/12",
        // and the next line adds "/345s.jpg".
        sourcePath = THUMNAL_PREFIX + "/" + sourcePath + "/" + getDir(fid);
        return sourcePath + "/" + name + S_JPG;
    }
    /**
     * 获取中图(原图缩小)本地的路径(目录和文件名按fid生成)
     * @param sourcePath
     * @param fid
     * @return String
     */
    private static String genMidemPathByFid(String sourcePath, long fid){
        String name = getName(fid);
        sourcePath = THUMNAL_PREFIX + "/" + sourcePath + "/" + getDir(fid);
        return sourcePath + "/" + name + B_JPG;
    }
}
