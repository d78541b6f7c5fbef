/*
 * Reports a file share outcome either as a response over file info beans or as a message, and each
 * form carries an int status that the two predicates check.
 */
package app.model;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;

import java.util.List;

public class FileShareStatus {
    public HiShareRespBean<List<FileInfoBean>> result;

    public int status;

    public String message;

    public FileShareStatus(HiShareRespBean<List<FileInfoBean>> result, int status) {
        this.result = result;
        this.status = status;
    }

    /**
     * Leaves result null, so the outcome on this path is read through getMessage.
     */
    public FileShareStatus(String message, int status) {
        this.message = message;
        this.status = status;
    }

    public HiShareRespBean<List<FileInfoBean>> getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }


    public boolean isStatusTwo() {
        return status == 2;
    }

    public boolean isStatusOne() {
        return status == 1;
    }
}
