/*
 * Binds shared album entries into the item_album1 layout, where each entry is a share response
 * whose basic part carries an album list, a device, an owner and a share id. convert shows only
 * the first album of the list and dims the row to half opacity with an offline marker unless the
 * device is online. It then loads the cover or four-slot collage through loadThumb, gated on that
 * device's token. updateShare removes an entry by share id, and setActivity supplies the weakly
 * held activity that ImageLoader uses.
 */
package app.album.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.image.ImageLoader;
import app.token.DeviceToken;
import app.util.ResourceUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;

import java.lang.ref.WeakReference;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ShareAlbumAdapter extends BaseQuickAdapter<HiShareRespBean<List<HiPhotoAlbumListBean>>, BaseViewHolder> {
    public boolean selectMode = false;
    public WeakReference<FragmentActivity> activityRef;

    public ShareAlbumAdapter() {
        super(R.layout.item_album1);
    }

    @Override
    public void convert(BaseViewHolder holder, HiShareRespBean<List<HiPhotoAlbumListBean>> item) {
        // Rows with no basic part or an empty album list return early and leave whatever the
        // recycled view showed before.
        if (item != null && item.getBasic() != null) {
            List<HiPhotoAlbumListBean> albumList = item.getBasic().getContent();
            if (albumList == null || albumList.size() == 0) {
                return;
            }
            // Only the first album is displayed; any further albums in the share are ignored.
            HiPhotoAlbumListBean bean = albumList.get(0);
            ImageView imageView = holder.findView(R.id.item_img);
            View panelView = holder.findView(R.id.item_panel);
            // A missing device counts as offline.
            if (item.getBasic().getDevice() != null && item.getBasic().getDevice().isOnline()) {
                holder.setGone(R.id.item_offline_view, true);
                // 设备在线
                if (panelView != null) {
                    panelView.setAlpha(1.0f);
                }
            } else {
                holder.setVisible(R.id.item_offline_view, true);
                // 设备离线
                if (panelView != null) {
                    panelView.setAlpha(0.5f);
                }
            }
            if (bean != null) {
                // Both default to empty strings when the device or owner is missing, and the
                // device id chooses the DeviceToken instance whose token gates every load below.
                String ownerId = "";
                String deviceId = "";
                if (item.getBasic() != null) {
                    if (item.getBasic().getDevice() != null) {
                        deviceId = item.getBasic().getDevice().getId();
                    }
                    if (item.getBasic().getOwner() != null) {
                        ownerId = item.getBasic().getOwner().getId();
                    }
                }
                String token = DeviceToken.getInstance(deviceId).getToken();
                if (bean.isAlbumGroup()) {
                    holder.setGone(R.id.item_img, true);
                    holder.setVisible(R.id.item_group_root, true);
                    ImageView img1 = holder.findView(R.id.item_img1);
                    ImageView img2 = holder.findView(R.id.item_img2);
                    ImageView img3 = holder.findView(R.id.item_img3);
                    ImageView img4 = holder.findView(R.id.item_img4);
                    // Each slot is reset so a recycled view drops the previous row's picture and
                    // URL tag before new loads start.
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
                    List<String> imgUrlList = bean.getHomePicList();
                    // Only indices 0 to 3 have a case, so extra URLs are ignored and unfilled
                    // slots keep img_default_icon.
                    if (imgUrlList != null && imgUrlList.size() > 0) {
                        int length = imgUrlList.size();
                        for (int index = 0; index < length; index++) {
                            String pictureUrl = imgUrlList.get(index);
                            switch (index) {
                                case 0:
                                    loadThumb(img1, pictureUrl, ownerId, deviceId, token, R.drawable.img_default_icon);
                                    break;
                                case 1:
                                    loadThumb(img2, pictureUrl, ownerId, deviceId, token, R.drawable.img_default_icon);
                                    break;
                                case 2:
                                    loadThumb(img3, pictureUrl, ownerId, deviceId, token, R.drawable.img_default_icon);
                                    break;
                                case 3:
                                    loadThumb(img4, pictureUrl, ownerId, deviceId, token, R.drawable.img_default_icon);
                                    break;
                            }
                        }
                    }
                } else {
                    holder.setGone(R.id.item_group_root, true);
                    holder.setVisible(R.id.item_img, true);
                    List<String> imgUrlList = bean.getHomePicList();
                    // Stays empty when the album has no pictures; loadThumb then skips the load
                    // and the cover keeps img_default_album4.
                    String firstUrl = "";
                    if (imgUrlList != null && imgUrlList.size() > 0) {
                        firstUrl = imgUrlList.get(0);
                    }
                    if (imageView != null) {
                        imageView.setTag(R.id.load_md5_tag, "");
                        imageView.setImageResource(R.drawable.img_default_album4);
                        loadThumb(imageView, firstUrl, ownerId, deviceId, token, R.drawable.img_default_album4);
                    }
                }
            } else {
                // Reached only when the first list element is null: the single cover is shown with
                // its placeholder and nothing is loaded.
                holder.setVisible(R.id.item_img, true);
                holder.setGone(R.id.item_group_root, true);
                if (imageView != null) {
                    imageView.setTag(R.id.load_md5_tag, "");
                    imageView.setImageResource(R.drawable.img_default_album4);
                }

            }
            // A null bean or an empty name falls back to a fixed default title.
            holder.setText(R.id.item_name_text, (bean == null || TextUtils.isEmpty(bean.getName())) ? "分享相簿" : bean.getName());
            String itemCounter = "";
            String ownerNick = "";
            if (item.getBasic() != null && item.getBasic().getOwner() != null) {
                ownerNick = item.getBasic().getOwner().getNickname();
            }
            // The number is appended to an empty string: groups count their albums, plain albums
            // their files, and a null bean shows 0; e.g. 7 files with an owner nickname gives "7 |
            // " plus the belong string.
            itemCounter += (bean != null) ? (bean.isAlbumGroup() ? bean.getAlbumCount() : bean.getCount()) : 0;
            if (!TextUtils.isEmpty(ownerNick)) {
                itemCounter += " | " + ResourceUtils.getFormattedString(R.string.right_belong_fmt, ownerNick);
            }
            holder.setText(R.id.item_file_size_text, itemCounter);
        }
    }

    /**
     * Takes the share with the same share_id out of the list shown.
     */
    public void updateShare(HiShareRespBean<List<HiPhotoAlbumListBean>> share) {
        if (share == null || share.getBasic() == null) {
            return;
        }
        // The loop stops at the first match, so only one entry with that share id is removed;
        // entries without a basic part are skipped.
        for (int i = 0; i < getData().size(); i++) {
            HiShareRespBean<List<HiPhotoAlbumListBean>> item = getData().get(i);
            if (item != null && item.getBasic() != null
                    && TextUtils.equals(item.getBasic().getShare_id(), share.getBasic().getShare_id())) {
                removeAt(i);
                return;
            }
        }
    }

    public void setActivity(FragmentActivity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Loads only when the URL is non-empty, the view exists and the device token is non-empty, yet
     * the tag is set to the URL even when a missing token skips the load. The owner id and device
     * id from convert fill the loader's remaining id arguments.
     */
    public final void loadThumb(ImageView imageView, String imageUrl, String originaluserId, String currentUserToken, String token, int placeHolder) {
        if (!TextUtils.isEmpty(imageUrl) && imageView != null) {
            imageView.setTag(R.id.load_md5_tag, imageUrl);
            if (!TextUtils.isEmpty(token))
                ImageLoader.loadPhotoWithListener(activityRef, null, imageView, imageUrl, currentUserToken, placeHolder, false, originaluserId);
        }
    }

}
