/*
 * Binds album grid rows into the item_album layout and supports paging through LoadMoreModule. For
 * each row, convert sets the selection checkmark and a privilege icon derived from the album's
 * enjoy and share values. It then draws a four-slot collage for groups or a single cover
 * otherwise, followed by the name and a count text that also decides which sync or loading
 * animations run. Thumbnails go through loadThumb to ImageLoader with the weakly held activity,
 * the cached currentUserId, and an owner id from setOwnerId or else from each album. setSelectMode
 * redraws every row, while setOwnerId and setCurrentUserId only affect later binds.
 */
package app.album.ui;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.image.ImageLoader;
import app.util.ResourceUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FilePermissionManager;
import com.obderix.jaldetra.viewModel.photo.HiPhotoAlbumListViewModel;

import java.lang.ref.WeakReference;
import java.util.List;

import app.filetask.AccountManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;

public class AlbumGridAdapter extends BaseQuickAdapter<HiPhotoAlbumListBean, BaseViewHolder> implements LoadMoreModule {
    public boolean selectMode = false;
    /**
     * Weak reference handed to ImageLoader; it is null until setActivity receives a non-null
     * activity.
     */
    public WeakReference<FragmentActivity> activityRef;
    //图片所属用户
    public String ownerId;
    /**
     * currentUserId is taken on first bind only when unset, then kept for every later row. When
     * ownerId was not set through setOwnerId, each row uses its own album's owner.
     */
    public String currentUserId;

    public AlbumGridAdapter() {
        super(R.layout.item_album);
    }


    @Override
    public void convert(BaseViewHolder holder, HiPhotoAlbumListBean bean) {
        if (bean != null) {
            ImageView choiceView = holder.findView(R.id.item_selected_img);
            ImageView imageView = holder.findView(R.id.item_img);
            if (choiceView != null) {
                // The checkmark is visible only in select mode, and never for albums where
                // isNewsPhotoAlbum is true; its selected state still follows isSelect even while
                // hidden.
                if (selectMode && !bean.isNewsPhotoAlbum()) {
                    choiceView.setVisibility(View.VISIBLE);
                } else {
                    choiceView.setVisibility(View.GONE);
                }
                if (bean.isSelect()) {
                    choiceView.setSelected(true);
                } else {
                    choiceView.setSelected(false);
                }
            }
            // 权限不空时显示
            if (bean.getEnjoy() == null && bean.getShare() == null) {
                holder.setGone(R.id.item_privilege_view, true);
            } else {
                holder.setVisible(R.id.item_privilege_view, true);
                // With both enjoy and share present, the icon left showing is the one chosen by
                // writability: the share-edit or share-view drawable replaces img_share_icon_3
                // straight away.
                if (bean.getEnjoy() != null && bean.getShare() != null) {
                    holder.setImageResource(R.id.item_privilege_view, R.drawable.img_share_icon_3);
                    if (FilePermissionManager.isEnjoyWritable(bean.getEnjoy())) {
                        holder.setImageResource(R.id.item_privilege_view, R.drawable._share_edit_privilier_icon);
                    } else {
                        holder.setImageResource(R.id.item_privilege_view, R.drawable._share_show_privilier_icon);
                    }
                } else if (bean.getEnjoy() != null) {
                    if (FilePermissionManager.isEnjoyWritable(bean.getEnjoy())) {
                        holder.setImageResource(R.id.item_privilege_view, R.drawable.edit);
                    } else {
                        holder.setImageResource(R.id.item_privilege_view, R.drawable.look_img_icon);
                    }
                } else {
                    holder.setImageResource(R.id.item_privilege_view, R.drawable.show_share_icon);
                }
            }
            List<String> imgUrlList = bean.getHomePicList();
            if (TextUtils.isEmpty(currentUserId)) {
                currentUserId = AccountManager.getInstance().getCurrentUid();
            }
            String albumOwnerId = TextUtils.isEmpty(ownerId) ? bean.getOwner() : ownerId;
            if (bean.isAlbumGroup()) {
                //文件分组, 相册
                holder.setGone(R.id.item_img, true);
                holder.setVisible(R.id.item_group_root, true);
                ImageView img1 = holder.findView(R.id.item_img1);
                ImageView img2 = holder.findView(R.id.item_img2);
                ImageView img3 = holder.findView(R.id.item_img3);
                ImageView img4 = holder.findView(R.id.item_img4);
                // Each slot is reset so a recycled view drops the previous row's picture and URL
                // tag; slots without a matching URL keep img_default_icon.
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
                // Only indices 0 to 3 have a case, so extra URLs are ignored, and a list of one
                // URL leaves img2 to img4 on the placeholder.
                if (imgUrlList != null && imgUrlList.size() > 0) {
                    int length = imgUrlList.size();
                    for (int index = 0; index < length; index++) {
                        String pictureUrl = imgUrlList.get(index);
                        switch (index) {
                            case 0:
                                loadThumb(img1, pictureUrl, currentUserId, albumOwnerId, R.drawable.img_default_icon);
                                break;
                            case 1:
                                loadThumb(img2, pictureUrl, currentUserId, albumOwnerId, R.drawable.img_default_icon);
                                break;
                            case 2:
                                loadThumb(img3, pictureUrl, currentUserId, albumOwnerId, R.drawable.img_default_icon);
                                break;
                            case 3:
                                loadThumb(img4, pictureUrl, currentUserId, albumOwnerId, R.drawable.img_default_icon);
                                break;
                        }
                    }
                }
            } else {
                holder.setGone(R.id.item_group_root, true);
                holder.setVisible(R.id.item_img, true);
                if (imageView != null) {
                    // A null first URL makes loadThumb a no-op, so the cover stays
                    // img_default_album4.
                    String firstUrl = null;
                    if (imgUrlList != null && imgUrlList.size() > 0) {
                        firstUrl = imgUrlList.get(0);
                    }
                    imageView.setTag(R.id.load_md5_tag, "");
                    imageView.setImageResource(R.drawable.img_default_album4);
                    loadThumb(imageView, firstUrl, currentUserId, albumOwnerId, R.drawable.img_default_album4);
                }
            }
            String albumName = bean.getName();
            // The album flagged by isNewsPhotoAlbum shows a fixed localized title instead of its
            // stored name.
            holder.setText(R.id.item_name_text, bean.isNewsPhotoAlbum() ? ResourceUtils.getString2(R.string.auto_created_album) : albumName);

            // Groups count their albums and plain albums their files.
            int count = bean.isAlbumGroup() ? bean.getAlbumCount() : bean.getCount();
            int uploadingNum ;
            String itemCounter ;
            // Pending uploads take priority over an active async task: with 5 items and 3
            // uploading, the text reads "5/8" and the sync animation plays. Otherwise a non-empty
            // async id from HiPhotoAlbumListViewModel plays the loading animation, and with
            // neither both animated views are hidden.
            if( (uploadingNum =bean.getUploadingNum())>0){
                itemCounter = count +"/"+(count+uploadingNum );
                startLoadingAnimation(holder, false);
            }else if (!TextUtils.isEmpty(HiPhotoAlbumListViewModel.findActiveAsyncId(bean))) {
                itemCounter = count + "";
                startLoadingAnimation(holder, true);
            } else {
                itemCounter = count + "";
                holder.setGone(R.id.item_file_async_gif_iv, true);
                holder.setGone(R.id.item_more_iv, true);
            }
            String userName;
            // Source type 3 or a non-null savetoBeans appends a belong suffix built from the
            // savetofilebrowser_title string; every other row shows only the count text.
            if (bean.getSourceType() == 3 || bean.getSavetoBeans() != null) {
                userName = ResourceUtils.getString2(R.string.savetofilebrowser_title);
                itemCounter += " | " + ResourceUtils.getFormattedString(R.string.right_belong_fmt, userName);
            }
            holder.setText(R.id.item_file_size_text, itemCounter);
        }
    }

    /**
     * Adds the album when the list does not hold it, otherwise removes it.
     */
    public void addOrRemove(HiPhotoAlbumListBean album) {
        // Membership comes from List.contains, so it follows HiPhotoAlbumListBean.equals; remove
        // and addData then update the shown list.
        if (getData().contains(album)) {
            remove(album);
        } else {
            addData(album);
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Redraws every row so each checkmark's visibility matches the new mode.
        notifyDataSetChanged();
    }

    /**
     * A null activity is ignored, leaving any earlier reference in place.
     */
    public void setActivity(FragmentActivity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    public final void loadThumb(ImageView imageView, String imageUrl, String currentUserToken, String originaluserId, int placeHolder) {
        // An empty or null URL leaves the placeholder set by convert; otherwise the URL is
        // recorded in load_md5_tag before the loader starts.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setTag(R.id.load_md5_tag, imageUrl);
            ImageLoader.loadPhotoWithListener(activityRef, null, imageView, imageUrl, currentUserToken, placeHolder, false, originaluserId);
        }
    }

    /**
     * Because convert reads AccountManager only while this field is empty, a non-empty id set here
     * is used for all later binds.
     */
    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Passing true shows the generic loading animation for async tasks and false the album sync
     * animation for uploads, while the size view always plays album_size_loading_anim. Each
     * drawable is cast to AnimationDrawable, so these resources must be animation lists or the
     * cast throws ClassCastException.
     */
    public final void startLoadingAnimation(BaseViewHolder holder, boolean showAsyncFileSize) {
        ImageView asyncFileView = holder.findView(R.id.item_file_async_gif_iv);
        ImageView sizeView = holder.findView(R.id.item_more_iv);
        if (asyncFileView != null) {
            asyncFileView.setVisibility(View.VISIBLE);
            if (showAsyncFileSize) {
                asyncFileView.setImageResource(R.drawable.common_loading_anim_gif);
            } else {
                asyncFileView.setImageResource(R.drawable.album_sync_anim);
            }
            ((AnimationDrawable) asyncFileView.getDrawable()).start();
        }
        if (sizeView != null) {
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setImageResource(R.drawable.album_size_loading_anim);
            ((AnimationDrawable) sizeView.getDrawable()).start();
        }
    }
}
