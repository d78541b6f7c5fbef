/*
 * Binds each album row to its cover image. When a cover path exists, the path becomes a thumbnail
 * url, which is wrapped into a download url with the current account uid, and both go to
 * ImageLoader with the stored fragment. With no path, the default cover is drawn through Glide
 * using the weakly held activity. setFragment and setActivity should run before rows bind:
 * otherwise ImageLoader gets a null fragment and the Glide call is skipped.
 */
package app.album.ui;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.viewModel.file.FileViewModel;

import java.lang.ref.WeakReference;

import app.filetask.AccountManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.image.ImageLoader;
import app.photos.PhotoUtils;

public class AlbumAdapter extends BaseQuickAdapter<HiPhotoAlbumListBean, BaseViewHolder> {
    public boolean flag = false;

    /**
     * Held weakly so the adapter does not keep the activity alive; once it is collected, convert
     * skips the Glide call and leaves the default resource shown.
     */
    public WeakReference<FragmentActivity> activityRef;
    public Fragment fragment;

    public AlbumAdapter() {
        super(R.layout.item_album);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, HiPhotoAlbumListBean bean) {
        if (bean == null)
            return;
        ImageView coverFace = baseViewHolder.findView(R.id.coverFace);
        String url = bean.getCoverFace();
        if (coverFace != null) {
            // The tag is cleared on every bind so a recycled view does not keep the url of the row
            // it showed before; it is set again only when this bean has a cover path.
            coverFace.setTag(R.id.file_path, "");
            // The default cover shows at once, before any asynchronous load replaces it.
            coverFace.setImageResource(R.drawable.def_pic_cover);
            if (!TextUtils.isEmpty(url)) {
                coverFace.setTag(R.id.file_path, url);
                String did = AccountManager.getInstance().getCurrentUid();
                // The raw path is turned into a thumbnail url first, then bound to the current uid
                // to form the download url; both forms are passed to the loader.
                String urlBuild = PhotoUtils.buildThumbFileUrl(url);
                String urlDownload = FileViewModel.buildDownloadUrl(urlBuild, did);
                // An empty download url skips loading, so the default cover set above stays.
                if (!TextUtils.isEmpty(urlDownload)) {
                    ImageLoader.loadTaggedImage(fragment, coverFace, urlDownload, urlBuild,
                            R.drawable.def_pic_cover, url, did);
                }
            } else {
                if (activityRef != null && activityRef.get() != null) {
                    Glide.with(activityRef.get()).
                            load(R.drawable.def_pic_cover).
                            placeholder(R.drawable.def_pic_cover).
                            into(coverFace);
                }

            }
        }
    }

    public boolean isFlagSet() {
        return flag;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A null activity is ignored, so any earlier reference stays in place.
     */
    public void setActivity(FragmentActivity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }
}
