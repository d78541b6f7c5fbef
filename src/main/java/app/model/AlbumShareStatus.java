/*
 * Carries the outcome of an album share either as a response with a flag or as a message, and each
 * form is tagged with an int status that the two predicates test for 1 and 2.
 */
package app.model;

import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;

import java.util.List;

public class AlbumShareStatus {
    public HiShareRespBean<List<HiPhotoAlbumListBean>> result;

    public int status;

    public String message;

    public boolean flag;

    /**
     * Leaves message null, so this form is read through getResult and isFlag.
     */
    public AlbumShareStatus(HiShareRespBean<List<HiPhotoAlbumListBean>> result, int status, boolean flag) {
        this.result = result;
        this.status = status;
        this.flag = flag;
    }

    /**
     * Leaves result null and flag false, so a status built here holds no response.
     */
    public AlbumShareStatus(String message, int status) {
        this.message = message;
        this.status = status;
    }

    public HiShareRespBean<List<HiPhotoAlbumListBean>> getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }


    public boolean isFlag() {
        return flag;
    }

    public boolean isStatusTwo() {
        return status == 2;
    }

    public boolean isStatusOne() {
        return status == 1;
    }
}
