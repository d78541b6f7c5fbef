/*
 * Binds album list rows into the item_album2 layout, showing each album either as a four-slot
 * group collage or as a single cover, followed by its name, a count text and an edit-or-view icon.
 * convert chooses the branch from isAlbumGroup and resets every image slot to a placeholder with a
 * cleared load tag. It then passes each URL to loadImage, which records the URL on the view and
 * asks ImageLoader to fetch it using the activity held weakly in activityRef. setActivity should
 * run before rows bind, because activityRef stays null until then, and setHideCount decides
 * whether the count and icon appear on later binds.
 */
package app.album.ui;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.image.ImageLoader;
import app.util.ResourceUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FilePermissionManager;

import java.lang.ref.WeakReference;
import java.util.List;

import app.filetask.AccountManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class AlbumAdapter2 extends BaseQuickAdapter<HiPhotoAlbumListBean, BaseViewHolder> {
    public boolean selectMode = false;
    /**
     * Weak so the adapter does not keep the activity alive; it is handed unchanged to ImageLoader
     * and stays null until setActivity receives a non-null activity.
     */
    public WeakReference<FragmentActivity> activityRef;
    /**
     * When true, convert hides both the privilege icon and the count text instead of filling them.
     */
    public boolean hideCount = false;

    public AlbumAdapter2() {
        super(R.layout.item_album2);
    }

    @Override
    public void convert(BaseViewHolder holder, HiPhotoAlbumListBean bean) {
        if (bean != null) {
            ImageView imageView = holder.findView(R.id.item_img);
            // The selection cover is hidden on every bind; nothing in this adapter shows it again.
            holder.setGone(R.id.item_selected_cover, true);
            List<String> imgUrlList = bean.getHomePicList();
            // Read once per bind and passed, with the album owner, to every image load of this
            // row.
            String currentUserId = AccountManager.getInstance().getCurrentUid();
            String ownerId = bean.getOwner();
            if (bean.isAlbumGroup()) {
                // 文件分组, 相册
                holder.setGone(R.id.item_img, true);
                // Group rows show the four-image grid in place of the single cover view.
                holder.setVisible(R.id.item_group_root, true);
                ImageView img1 = holder.findView(R.id.item_img1);
                ImageView img2 = holder.findView(R.id.item_img2);
                ImageView img3 = holder.findView(R.id.item_img3);
                ImageView img4 = holder.findView(R.id.item_img4);
                // Each slot is reset before loading so a recycled view keeps neither the previous
                // row's picture nor its URL tag; slots with no matching URL stay on the
                // placeholder.
                if (img1 != null) {
                    img1.setTag(R.id.load_md5_tag, "");
                    img1.setImageResource(R.drawable.img_default_icon);
                }
                if (img2 != null) {
                    img2.setTag(R.id.load_md5_tag, "");
                    img2.setImageResource(R.drawable.img_default_icon);
                }
                if (img3 != null) {
                    img3.setTag(R.id.load_md5_tag, "");
                    img3.setImageResource(R.drawable.img_default_icon);
                }
                if (img4 != null) {
                    img4.setTag(R.id.load_md5_tag, "");
                    img4.setImageResource(R.drawable.img_default_icon);
                }
                // Only indices 0 to 3 have a case, so six URLs fill four slots and the rest are
                // ignored, while two URLs leave img3 and img4 on the placeholder.
                if (imgUrlList != null && imgUrlList.size() > 0) {
                    int length = imgUrlList.size();
                    for (int index = 0; index < length; index++) {
                        String pictureUrl = imgUrlList.get(index);
                        switch (index) {
                        case 0:
                            loadImage(img1, pictureUrl, ownerId, currentUserId, R.drawable.img_default_icon);
                            break;
                        case 1:
                            loadImage(img2, pictureUrl, ownerId, currentUserId, R.drawable.img_default_icon);
                            break;
                        case 2:
                            loadImage(img3, pictureUrl, ownerId, currentUserId, R.drawable.img_default_icon);
                            break;
                        case 3:
                            loadImage(img4, pictureUrl, ownerId, currentUserId, R.drawable.img_default_icon);
                            break;
                        }
                    }
                }
            } else {
                holder.setGone(R.id.item_group_root, true);
                holder.setVisible(R.id.item_img, true);
                if (imageView != null) {
                    // Stays null when the album has no pictures, so loadImage does nothing and the
                    // cover keeps img_default_album4.
                    String firstUrl = null;
                    if (imgUrlList != null && imgUrlList.size() > 0) {
                        firstUrl = imgUrlList.get(0);
                    }
                    imageView.setTag(R.id.load_md5_tag, "");
                    imageView.setImageResource(R.drawable.img_default_album4);
                    loadImage(imageView, firstUrl, ownerId, currentUserId, R.drawable.img_default_album4);
                }
            }
            String albumName = bean.getName();
            holder.setText(R.id.item_name_text, albumName);
            if (hideCount) {
                holder.setGone(R.id.view_7f090248, true);
                holder.setGone(R.id.item_file_size_text, true);
            } else {
                int fileCount = bean.getCount();
                // Groups count their albums and plain albums their files; the number becomes text
                // so the owner label can be appended, e.g. 12 files with an owner nickname gives
                // "12 | " plus the formatted belong string.
                String itemCounter = ((bean.isAlbumGroup()) ? bean.getAlbumCount() : fileCount) + "";
                String userName = AccountManager.getInstance().getUserNickname(bean.getOwner());
                // Owners without a known nickname leave the bare number.
                if (!TextUtils.isEmpty(userName)) {
                    itemCounter += " | " + ResourceUtils.getFormattedString(R.string.right_belong_fmt, userName);
                }
                holder.setText(R.id.item_file_size_text, itemCounter);
                // The icon appears only when enjoy is non-null, showing the edit drawable if
                // FilePermissionManager reports it writable and the view-only drawable otherwise.
                boolean hasPrivilege = false;
                if (bean.getEnjoy() != null) {
                    hasPrivilege = true;
                    if (FilePermissionManager.isEnjoyWritable(bean.getEnjoy())) {
                        holder.setImageResource(R.id.view_7f090248, R.drawable.edit);
                    } else {
                        holder.setImageResource(R.id.view_7f090248, R.drawable.look_img_icon);
                    }
                }
                if (hasPrivilege) {
                    holder.setVisible(R.id.view_7f090248, true);
                } else {
                    holder.setGone(R.id.view_7f090248, true);
                }
            }
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }


    /**
     * A null activity is ignored, leaving any earlier reference in place.
     */
    public void setActivity(FragmentActivity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    public final void loadImage(ImageView imageView, String imageUrl, String originaluserId, String currentUserToken, int holderImage) {
        // An empty or null URL leaves the view untouched so the placeholder from convert remains;
        // otherwise the URL is stored in load_md5_tag before the loader is started.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setTag(R.id.load_md5_tag, imageUrl);
            ImageLoader.loadPhotoWithListener(activityRef, null, imageView, imageUrl, currentUserToken, holderImage, false, originaluserId);
        }
    }

    /**
     * Takes effect on the next bind; it does not refresh the list itself.
     */
    public void setHideCount(boolean hide) {
        hideCount = hide;
    }
}
