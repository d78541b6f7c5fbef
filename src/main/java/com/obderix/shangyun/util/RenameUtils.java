/*
 * Builds download temp-file names and, when a download finishes, moves the temp file onto its
 * final path. If that path is taken, it picks a numbered name such as "a(1).png". downloadRename
 * uses getNewName to produce candidates and updates the TransferEntity only when a new name was
 * actually used.
 */
package com.obderix.shangyun.util;

import android.text.TextUtils;
import android.util.Log;

import com.obderix.hidatabase.greendao.model.TransferEntity;

import java.io.File;

/**
 * Helpers for naming downloaded files.
 */
public class RenameUtils {

    /**
     * Example: "/a/b.png" with time 5 gives "/a/b.png.5..jaldetra.downloading".
     */
    public static String getDownloadTempPath(String localPathString, Long createTime) {
        return localPathString + "." + createTime + "..jaldetra.downloading";
    }

    /**
     * 下载完成后重名文件<br>
     */
    public static synchronized boolean downloadRename(TransferEntity userFile, String localPathString) {
        Log.i("RenameUtils", "------downloadRename-----1---");

        boolean isRename;
        String newLocalPath = userFile.getLocalpath();
        String newFileName = "";
        boolean isCanWrite = false;
        File localFile = new File(newLocalPath);
        if (localFile.exists()) {
            //newLocalPath:/storage/emulated/0/HDownload/image_hdpi.9.png
            String lastDir = newLocalPath.substring(0, (newLocalPath.lastIndexOf("/") + 1));
            String fileName = userFile.getFileName();
            for (int i = 1; i < 10000; i++) {//找出能保存的新文件名字，假设最大值是10000
                newFileName = getNewName(fileName, i);//image_hdpi.9(1).png
                String newFullPath = lastDir + newFileName;//拼接成新的文件全路径, /storage/emulated/0/HDownload/image_hdpi.9(1).png
                File file = new File(newFullPath);
                if (!file.exists()) {
                    newLocalPath = newFullPath;
                    isCanWrite = true;
                    break;
                }
            }
        }
        // If all 9,999 candidates exist, newLocalPath is still the original path and isCanWrite
        // stays false, so the rename targets the occupied path and the entity is left unchanged.
        localFile = new File(newLocalPath);
        File downloadTemp = new File(localPathString);
        isRename = downloadTemp.renameTo(localFile);
        if (isRename && isCanWrite) {
            userFile.setFileName(newFileName);//fileName.png卻表示真實存放的文件
            userFile.setLocalpath(newLocalPath);
            Log.i("RenameUtils", "------downloadRename--newFileName:" + newFileName);
        }
        Log.i("RenameUtils", "------downloadRename-----2---");
        return isRename;
    }

    /**
     * 根据文件名称index改为另外一个名称
     *
     * @param fileName 原始文件名
     * @param index    第几次
     */
    public static String getNewName(String fileName, int index) {
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        String newName = "";
        if (!fileName.contains(".")) {//没有后缀名
            newName = fileName + "(" + index + ")";
        } else {//文件有后缀名
            // Splits at the last dot so only the final extension follows the index: "a.tar.gz"
            // with 2 gives "a.tar(2).gz", and ".bashrc" with 1 gives "(1).bashrc".
            int lastDotIndex = fileName.lastIndexOf(".");
            String fileTagName = fileName.substring(lastDotIndex);//.png, ".doc"
            String prefixName = fileName.substring(0, lastDotIndex);//image_hdpi.9

            newName = prefixName + "(" + index + ")" + fileTagName;//image_hdpi.9(1).png
        }
        return newName;
    }
}
