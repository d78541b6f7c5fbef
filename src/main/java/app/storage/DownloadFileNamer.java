/*
 * Gives a finished download its final name: when a file already sits at the title path, a numbered
 * variant of the service-path name is sought in the title's directory, and the temporary file at
 * targetPath is renamed there. appendIndexToName builds each variant, and the class-level lock
 * makes calls probe and rename one at a time.
 */
package app.storage;

import android.text.TextUtils;

import java.io.File;

import app.cloud.model.TransferFileInfo;

public class DownloadFileNamer {
    public synchronized static boolean renameWithUniqueName(TransferFileInfo fileInfo, String targetPath){
        boolean result = false;
        String title = fileInfo.getTitle();
        String newFileName = "";
        String newFilePath = "";
        File file = new File(title);
        //文件存在
        boolean needUpdate = false;
        if(file.exists()){
            newFileName = fileInfo.getServicePath();
            // Directory part of the title, trailing slash included; a title with no slash gives an
            // empty prefix, so candidates are checked as relative paths.
            newFilePath = title.substring(0,title.lastIndexOf("/")+1);
            // Tries suffixes 1 to 9999; if every one is taken, needUpdate stays false and the
            // rename targets the original title.
            for (int i = 1; i < 10000; i++) {
                String name = appendIndexToName(newFileName, i);
                if(!new File(newFilePath+name).exists()){
                    newFileName = name;
                    needUpdate = true;
                    break;
                }
            }
        }

        newFilePath = needUpdate ?(newFilePath+newFileName) : title;
        File newFile = new File(newFilePath);
        File tempFile = new File(targetPath);
        result = tempFile.renameTo(newFile);
        // fileInfo changes only when the rename succeeded under a new name, so after a failure it
        // still describes the original title.
        if(result && needUpdate){
            fileInfo.setServicePath(newFileName);
            fileInfo.setTitle(newFilePath);
        }

        return result;
    }

    /**
     * A null totalLen is concatenated as the text "null".
     */
    public static String buildDownloadingName(String result, Long totalLen) {
        // Example: ("a.mp3", 1024L) gives "a.mp3.1024..jaldetra.downloading".
        return result+"."+totalLen +"..jaldetra.downloading";
    }

    /**
     * Inserts the index before the last dot: "a.mp3" with 2 gives "a(2).mp3", "archive.tar.gz"
     * with 1 gives "archive.tar(1).gz", "readme" with 3 gives "readme(3)"; null or empty comes
     * back unchanged.
     */
    public static String appendIndexToName(String finalName, int i) {
        if(TextUtils.isEmpty(finalName)){
            return finalName;
        }
        String nameStr = finalName;
        if(!nameStr.contains(".")){
            return nameStr + "(" + i + ")";
        }
        int lastIndex = nameStr.lastIndexOf(".");
        String tempProfix = nameStr.substring(lastIndex);
        String tempName = nameStr.substring(0,lastIndex);
        return tempName + "(" + i + ")" + tempProfix;
    }
}
