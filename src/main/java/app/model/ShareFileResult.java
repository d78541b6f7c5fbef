/*
 * Holds either a file share response with its file list or a single file with a boolean flag, and
 * each constructor fills one of these pairs while the other stays null or false.
 */
package app.model;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;

import java.util.List;

public class ShareFileResult {
    public HiShareRespBean<List<FileInfoBean>> shareResult;

    public List<FileInfoBean> files;

    public boolean flag;

    public FileInfoBean file;

    /**
     * All fields keep their defaults here, with null references and a false flag.
     */
    public ShareFileResult() {
    }

    public ShareFileResult(HiShareRespBean<List<FileInfoBean>> shareResult, List<FileInfoBean> files) {
        this.shareResult = shareResult;
        this.files = files;
    }

    /**
     * shareResult and files stay null on this path.
     */
    public ShareFileResult(boolean flag, FileInfoBean file) {
        this.flag = flag;
        this.file = file;
    }

    public FileInfoBean getFile() {
        return file;
    }

    public List<FileInfoBean> getFiles() {
        return files;
    }

    public HiShareRespBean<List<FileInfoBean>> getShareResult() {
        return shareResult;
    }

    public boolean isFlag() {
        return flag;
    }
}
