/*
 * Wraps a share response whose payload is a list of album list beans, so that response can be
 * handed on as one typed object.
 */
package app.model;

import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;

import java.util.List;

public class AlbumShareResult {

    public HiShareRespBean<List<HiPhotoAlbumListBean>> result;

    public AlbumShareResult(HiShareRespBean<List<HiPhotoAlbumListBean>> result) {
        this.result = result;
    }

    public HiShareRespBean<List<HiPhotoAlbumListBean>> getResult() {
        return result;
    }


}
