/*
 * Binds album rows in a list. Each row shows either a single cover image or, for album groups, a
 * card of four thumbnails. It also shows the album name, a count with an optional owner nickname,
 * and a writable or read-only permission icon. convert runs for each bound row and resets every
 * image to a placeholder before calling loadCover. loadCover tags the view with the picture key
 * and hands loading to ImageLoader, using the weakly held activity set by setActivity. The
 * hideCount flag, set through setHideCount, suppresses the count and permission views for every
 * row.
 */
package app.album.ui;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.filetask.AccountManager;
import app.image.ImageLoader;
import app.util.ResourceUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FilePermissionManager;

import java.lang.ref.WeakReference;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class AlbumListAdapter extends BaseQuickAdapter<HiPhotoAlbumListBean, BaseViewHolder> {
    public boolean defaultFlag = false;
    public boolean hideCount = false;

    /**
     * Held weakly and passed to every image load. It stays null until setActivity receives a
     * non-null activity, and a later null argument leaves the previous reference in place.
     */
    public WeakReference<FragmentActivity> activityRef;

    public AlbumListAdapter() {
        super(R.layout.adapter_album_list);
    }
    
    @Override
    public void convert(BaseViewHolder helper, HiPhotoAlbumListBean item) {
        if (item != null) {
            // Looked up in both branches but used only for plain albums; findView may return null
            // when the layout lacks the id.
            ImageView imgCover = helper.findView(R.id.image_cover);
            List<String> picList = item.getHomePicList();
            String userId = AccountManager.getInstance().getCurrentUid();
            String owner = item.getOwner();
            if (item.isAlbumGroup()) { // 组相册
                // Group albums hide the single cover and show the four-thumbnail card, and the
                // else branch does the reverse, so a recycled row never shows both.
                helper.setGone(R.id.image_cover, true);
                helper.setVisible(R.id.card_view_group, true);
                ImageView imageView1 = helper.findView(R.id.image_1);
                ImageView imageView2 = helper.findView(R.id.image_2);
                ImageView imageView3 = helper.findView(R.id.image_3);
                ImageView imageView4 = helper.findView(R.id.image_4);
                if (imageView1 != null) {
                    // Each thumbnail is reset to an empty tag and the placeholder first because
                    // rows are recycled; without this, a group with fewer than four pictures would
                    // keep the previous row's images in its unused slots.
                    imageView1.setTag(R.id.tag_second, "");
                    imageView1.setImageResource(R.drawable.ic_default_thumb_empty);
                }
                if (imageView2 != null) {
                    imageView2.setTag(R.id.tag_second, "");
                    imageView2.setImageResource(R.drawable.ic_default_thumb_empty);
                }
                if (imageView3 != null) {
                    imageView3.setTag(R.id.tag_second, "");
                    imageView3.setImageResource(R.drawable.ic_default_thumb_empty);
                }
                if (imageView4 != null) {
                    imageView4.setTag(R.id.tag_second, "");
                    imageView4.setImageResource(R.drawable.ic_default_thumb_empty);
                }
                if (picList != null && picList.size() > 0) {
                    // The index picks the slot. With six keys, keys 0 to 3 go to image_1 to
                    // image_4, and keys 4 and 5 match no case and are ignored. With two keys,
                    // image_3 and image_4 keep the placeholder.
                    for (int i=0; i<picList.size(); i++) {
                        String md5 = picList.get(i);
                        switch (i) {
                            case 0:
                                loadCover(imageView1, md5, owner, userId, R.drawable.ic_default_thumb_empty);
                                break;
                            case 1:
                                loadCover(imageView2, md5, owner, userId, R.drawable.ic_default_thumb_empty);
                                break;
                            case 2:
                                loadCover(imageView3, md5, owner, userId, R.drawable.ic_default_thumb_empty);
                                break;
                            case 3:
                                loadCover(imageView4, md5, owner, userId, R.drawable.ic_default_thumb_empty);
                                break;
                        }
                    }
                }
            } else { // 普通相册
                helper.setGone(R.id.card_view_group, true);
                helper.setVisible(R.id.image_cover, true);
                // Stays null when the album has no pictures, which makes loadCover skip loading
                // and leaves the ic_default_thumb placeholder set below.
                String md5 = null;
                if (picList != null && picList.size() > 0) {
                    md5 = picList.get(0);
                }
                if (imgCover != null) {
                    imgCover.setTag(R.id.tag_second, "");
                    imgCover.setImageResource(R.drawable.ic_default_thumb);
                    loadCover(imgCover, md5, owner, userId, R.drawable.ic_default_thumb);
                }
            }
            helper.setText(R.id.text_title, item.getName());
            if (this.hideCount) {
                helper.setGone(R.id.image_type, true);
                helper.setGone(R.id.text_owner, true);
            } else {
                // Groups show their album count instead of the item count.
                int count = item.getCount();
                if (item.isAlbumGroup()) {
                    count = item.getAlbumCount();
                }
                String ownerNickName = AccountManager.getInstance().getUserNickname(item.getOwner());
                // For a count of 12 and a non-empty nickname, the text becomes "12 | " followed by
                // the formatted owner string; an empty nickname leaves just "12".
                String countText = ""+count;
                if (!TextUtils.isEmpty(ownerNickName)) {
                    countText = countText + " | " + ResourceUtils.getFormattedString(R.string.file_list_owner, ownerNickName);
                }
                helper.setText(R.id.text_owner, countText);
                boolean showType = false;
                // A null enjoy value hides the permission icon; otherwise isEnjoyWritable chooses
                // between the modify and read-only icons.
                if (item.getEnjoy() != null) {
                    showType = true;
                    if (FilePermissionManager.isEnjoyWritable(item.getEnjoy())) {
                        helper.setImageResource(R.id.image_type, R.drawable.icon_file_modify);
                    } else {
                        helper.setImageResource(R.id.image_type, R.drawable.icon_file_readonly);
                    }
                }
                if (showType) {
                    helper.setVisible(R.id.image_type, true);
                } else {
                    helper.setGone(R.id.image_type, true);
                }
            }
        }
    }

    public void setActivity(FragmentActivity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    public void setHideCount(boolean hide) {
        this.hideCount = hide;
    }

    /**
     * Does nothing for a null or empty key, so the caller must set the placeholder beforehand.
     * Otherwise it records the key in the view's tag_second tag and starts a retrying load with no
     * callback, passing the owner and the current user id.
     */
    public final void loadCover(ImageView imageCover, String md5, String owner, String currentUserId, int defaultIconId) {
        if (!TextUtils.isEmpty(md5)) {
            imageCover.setTag(R.id.tag_second, md5);
            ImageLoader.loadPhotoWithRetry(activityRef, null, imageCover, md5, currentUserId,
                    defaultIconId, false, owner);
        }
    }
}
