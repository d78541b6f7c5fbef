/*
 * Binds the file rows of a sectioned, load-more list: convert fills each row from a FileInfoBean
 * and convertHeader fills the section headers. For each row, convert wires three swipe buttons to
 * the FileItemListener, picks a share badge and which buttons to show, shows a select mark in
 * select mode, loads a cover by media type, and builds the name and subtitle text. The fragment
 * field drives every Glide call, including the clearing in onViewRecycled, so setFragment must
 * come before rows are bound. activityRef, listener, searching and searchKey are read on each
 * bind, and setSelectMode rebinds every row.
 */
package app.filelist;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.FileUtils;
import app.storage.Logger;
import app.util.ResourceUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.SavetoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FilePermissionManager;
import com.obderix.jaldetra.view.EllipsizingTextView;
import com.obderix.jaldetra.view.SwipeItemLayout;
import com.obderix.jaldetra.viewModel.file.FileViewModel;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.lang.ref.WeakReference;

import app.image.ImageLoader;

import com.obderix.jaldetra.utils.ToastUtils;

import app.filetask.AccountManager;

import app.photos.PhotoUtils;

import app.account.AppSettings;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

/**
 * 文件列表适配器
 */

public class FileListAdapter extends com.chad.library.adapter.base.BaseSectionQuickAdapter<FileInfoBean, BaseViewHolder> implements LoadMoreModule {

    /**
     * Held weakly so the adapter does not keep the activity alive; it is handed to
     * ImageLoader.loadPhotoWithListener for photo-list entries.
     */
    public WeakReference<FragmentActivity> activityRef;

    /**
     * Passed to Glide.with in convert and onViewRecycled; convert does not guard against it being
     * null, so it must be set before any row reaches a Glide call.
     */
    public Fragment fragment;

    /**
     * 是否为选择模式
     */
    public boolean selectMode = false;

    /**
     * Optional; every callback and id lookup checks it for null first.
     */
    public FileItemListener listener;

    /**
     * Read on each bind; only when true are the flag and searchKey handed to the name view.
     */
    public boolean searching;

    public String searchKey;

    /**
     * Host callbacks: the two id getters feed cover loading, where an empty result falls back to
     * the current account, and the three on-methods are fired from the swipe buttons after the
     * swipe row closes.
     */
    public abstract static class FileItemListener {

        public abstract String getEnjoyId();

        public abstract String getOwnerId();

        public abstract void onOpen(FileInfoBean fileInfoBean);

        public abstract void onShare(FileInfoBean fileInfoBean);

        public abstract void onMore(FileInfoBean fileInfoBean);
    }

    /**
     * The header layout goes to the section base class, and item types 1 and 2 each get their own
     * row layout; convert binds both and null-checks the buttons and name view it looks up.
     */
    public FileListAdapter() {
        super(R.layout.adapter_filelist_header);
        addItemType(1, R.layout.adapter_filelist);
        addItemType(2, R.layout.adapter_filelist_2);
    }

    /**
     * Rebinds every part of the row from the bean on each call and resets state a recycled view
     * may carry, such as hiding the share and more buttons before deciding whether to show them.
     */
    @Override
    public void convert(BaseViewHolder helper, FileInfoBean fileInfoBean) {
        FileInfoBean fileInfo = fileInfoBean;
        int type = fileInfoBean.getMediaType();
        boolean isDir = fileInfoBean.isDir();
        boolean isSelect = fileInfoBean.isSelect();
        final Button openBt = (Button) helper.findView(R.id.swipe_open);
        final Button shareBt = (Button) helper.findView(R.id.swipe_share);
        final Button moreBt = (Button) helper.findView(R.id.swipe_more);

        // Listeners are set again on every bind, so a recycled row reports the bean it now shows,
        // not the one it showed before.
        if (openBt != null) {
            openBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The swipe layout is looked up at click time and closed before acting, so the
                    // row snaps back whether or not the action goes ahead.
                    SwipeItemLayout swipeLayout = (SwipeItemLayout) helper.findView(R.id.swipeLayout);
                    if (swipeLayout != null) {
                        swipeLayout.close();
                    }
                    // Files the current user may not write get a toast and no onOpen call.
                    if (FilePermissionManager.selfNotWritable(fileInfo)) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.no_permission_to_manipulate));
                    } else if (listener != null) {
                        listener.onOpen(fileInfo);
                    }
                }
            });
        }
        if (shareBt != null) {
            // Both extra buttons start hidden on each bind; only the share-state branch below can
            // show them again.
            shareBt.setVisibility(View.GONE);
            shareBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwipeItemLayout swipeLayout = (SwipeItemLayout) helper.findView(R.id.swipeLayout);
                    if (swipeLayout != null) {
                        swipeLayout.close();
                    }
                    if (listener != null) {
                        listener.onMore(fileInfo);
                    }
                }
            });
        }

        if (moreBt != null) {
            moreBt.setVisibility(View.GONE);
            moreBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SwipeItemLayout swipeLayout = (SwipeItemLayout) helper.findView(R.id.swipeLayout);
                    if (swipeLayout != null) {
                        swipeLayout.close();
                    }
                    if (listener != null) {
                        listener.onShare(fileInfo);
                    }
                }
            });
        }

        // In list view the right-hand divider's selected state mirrors the item's selection; grid
        // rows skip this.
        if (!fileInfo.isGridViewType()) {
            View divider = helper.findView(R.id.message_seperator_line_right);
            if (divider != null) {
                divider.setSelected(isSelect);
            }
        }
        // Stays null unless the badge is hidden and the file has enjoy data whose owner has a
        // known nickname; when set, it replaces the usual size and time subtitle.
        String enjoyFrom = null;
        // The badge shows only for files with enjoy or share data that belong to the current user
        // or are public. With both enjoy and share, both buttons show; with enjoy only, moreBt
        // shows; with share only, shareBt shows with a fixed icon.
        if ((fileInfo.getEnjoy() != null || fileInfo.getShare() != null)
                && (TextUtils.equals(fileInfo.getOwner(), AppSettings.getUserId())
                || fileInfo.isPublicFile())) { //云端入口展示,公共空间和共享空间，自己的文件展示
            helper.setVisible(R.id.iv_file_share_flag, true);
            if (fileInfo.getEnjoy() != null && fileInfo.getShare() != null) {

                if (moreBt != null) {
                    moreBt.setVisibility(View.VISIBLE);
                }
                if (shareBt != null) {
                    shareBt.setVisibility(View.VISIBLE);
                }
                // For enjoy entries the badge variant depends on whether the enjoy permission is
                // writable, and grid and list views use different icons.
                if (FilePermissionManager.isEnjoyWritable(fileInfo.getEnjoy())) {
                    helper.setImageResource(R.id.iv_file_share_flag, fileInfo.isGridViewType() ?
                            R.mipmap.icon_file_grid_enjoy_and_share_2 : R.mipmap.icon_list_permission_fund_mget_2);
                } else {
                    helper.setImageResource(R.id.iv_file_share_flag, fileInfo.isGridViewType() ?
                            R.mipmap.icon_file_grid_enjoy_and_share_1 : R.mipmap.icon_list_permission_fund_mget_1);
                }
            } else if (fileInfo.getEnjoy() != null) {
                if (moreBt != null) {
                    moreBt.setVisibility(View.VISIBLE);
                }
                if (FilePermissionManager.isEnjoyWritable(fileInfo.getEnjoy())) {
                    helper.setImageResource(R.id.iv_file_share_flag, fileInfo.isGridViewType() ?
                            R.mipmap.icon_file_grid_enjoy_2 : R.mipmap.icon_list_permission_enjoy_2);
                } else {
                    helper.setImageResource(R.id.iv_file_share_flag, fileInfo.isGridViewType() ?
                            R.mipmap.icon_file_grid_enjoy_1 : R.mipmap.icon_list_permission_enjoy_1);
                }
            } else {
                if (shareBt != null) {
                    shareBt.setVisibility(View.VISIBLE);
                }
                helper.setImageResource(R.id.iv_file_share_flag,
                        fileInfo.isGridViewType() ? R.mipmap.icon_file_grid_share :
                                R.mipmap.icon_list_permission_share);
            }
        } else {
            // Here the badge is gone, and for enjoy data owned by someone else enjoyFrom gets the
            // owner's nickname when AccountManager returns one.
            helper.setGone(R.id.iv_file_share_flag, true);

            if (fileInfo.getEnjoy() != null) {
                String nickName = AccountManager.getInstance().getUserNickname(fileInfo.getOwner());
                if (!TextUtils.isEmpty(nickName)) {
                    enjoyFrom = ResourceUtils.getFormattedString(R.string.user_saveto_pan2, nickName);
                }
            }
        }
        // Not null-checked: the setTag below dereferences it, so every item layout bound here must
        // contain video_cover_img.
        ImageView photoImageView = (ImageView) helper.findView(R.id.video_cover_img);
        // The select mark shows only in select mode, with its icon following isSelect; otherwise
        // it is gone.
        if (selectMode) {
            helper.setGone(R.id.iv_file_select_status, false);
            if (isSelect) {
                helper.setImageResource(R.id.iv_file_select_status, R.mipmap.icon_photo_select);
            } else {
                helper.setImageResource(R.id.iv_file_select_status, R.mipmap.icon_photo_unselect);
            }
        } else {
            helper.setGone(R.id.iv_file_select_status, true);
        }
        // The bean is stored on the cover view under app_tag_id before any load starts.
        photoImageView.setTag(R.id.app_tag_id, fileInfo);
        String midImageUrl = "";
        String imageUrl = "";
        //文件封面
        if (!isDir && !fileInfo.isPublic() && !fileInfo.isSharedDir()) {
            //加载图片封面
            String enjoy = "";
            // Only plain files outside public items and shared dirs reach this branch; enjoy and
            // owner come from the listener when there is one.
            if (listener != null) {
                enjoy = listener.getEnjoyId();
            }
            String owner = "";
            if (listener != null) {
                owner = listener.getOwnerId();
            }

            // TextUtils.isEmpty is true for both null and an empty string, so a missing listener
            // or an empty id falls back to the current account's uid or user id.
            if (TextUtils.isEmpty(enjoy)) {
                enjoy = AccountManager.getInstance().getCurrentUid();
            }
            if (TextUtils.isEmpty(owner)) {
                owner = AppSettings.getUserId();
            }
            // Types 1 and 2 set an icon at once and may replace it with a loaded cover; types 3,
            // 4, 5 and any other value show only a resource icon.
            switch (type) {
                case 1:
                    imageUrl = fileInfo.getPath();
                    int videoIconId = FileUtils.getVideoIconResId(fileInfo.isGridViewType());
                    // The icon is set first so a recycled view does not keep the previous row's
                    // cover, and it stays when no load happens.
                    photoImageView.setImageResource(videoIconId);
                    // Photo-list entries load by path through loadPhotoWithListener, with the path
                    // tagged under load_md5_tag; others build a full URL, then a download URL with
                    // enjoy, and load only when both are non-empty, so an empty path leaves just
                    // the icon.
                    if (fileInfo.isPhotoFileList_file()) {
                        photoImageView.setTag(R.id.load_md5_tag, fileInfo.getPath());
                        ImageLoader.loadPhotoWithListener(activityRef, null,
                                photoImageView, fileInfo.getPath(), enjoy, videoIconId, false, owner);
                    } else {
                        if (!TextUtils.isEmpty(imageUrl)) {
                            imageUrl = PhotoUtils.buildFullFileUrl(imageUrl);
                            midImageUrl = FileViewModel.buildDownloadUrl(imageUrl, enjoy);
                            if (!TextUtils.isEmpty(midImageUrl)) {
                                ImageLoader.loadTaggedDrawable(fragment, photoImageView,
                                        midImageUrl, imageUrl, videoIconId, fileInfo, enjoy);
                            }
                        }
                    }
                    break;
                case 2:
                    imageUrl = fileInfo.getPath();
                    int audioIconId = FileUtils.getAudioIconResId(fileInfo.isGridViewType());
                    // Same flow as type 1, with the audio icon resource as the placeholder and
                    // fallback.
                    photoImageView.setImageResource(audioIconId);
                    if (fileInfo.isPhotoFileList_file()) {
                        photoImageView.setTag(R.id.load_md5_tag, fileInfo.getPath());
                        ImageLoader.loadPhotoWithListener(activityRef, null,
                                photoImageView, fileInfo.getPath(), enjoy, audioIconId, false, owner);
                    } else {
                        if (!TextUtils.isEmpty(imageUrl)) {
                            imageUrl = PhotoUtils.buildFullFileUrl(imageUrl);
                            midImageUrl = FileViewModel.buildDownloadUrl(imageUrl, enjoy);
                            if (!TextUtils.isEmpty(midImageUrl)) {
                                ImageLoader.loadTaggedDrawable(fragment, photoImageView,
                                        midImageUrl, imageUrl, audioIconId, fileInfo, enjoy);
                            }
                        }
                    }
                    break;
                case 3:
                    int picIconId = FileUtils.getPictureIconResId(fileInfo.isGridViewType());
                    // Loading the resource through Glide rather than setImageResource replaces any
                    // Glide request still pending on this recycled view, so an older cover cannot
                    // land on it later.
                    RequestBuilder r = Glide.with(fragment)
                            .load(picIconId)
                            .placeholder(picIconId);
                    r.into(photoImageView);
                    break;
                case 4:
                case 5:
                    // Types 4 and 5 pick their icon from the file name.
                    int fileIconResId = FileUtils.getIconResId(fileInfo.getName(), fileInfo.isGridViewType(), false);
                    RequestBuilder requestBuilder2 = Glide.with(fragment)
                            .load(fileIconResId)
                            .placeholder(fileIconResId);
                    requestBuilder2.into(photoImageView);
                    break;
                default:
                    int otherIconResId = FileUtils.getOtherIconResId(fileInfo.isGridViewType());
                    RequestBuilder otherBuilder = Glide.with(fragment)
                            .load(otherIconResId)
                            .placeholder(otherIconResId);
                    otherBuilder.into(photoImageView);
                    break;
            }
        } else {
            // Directories, public items and shared dirs all get the folder icon resource.
            int apkIconResId = FileUtils.getFolderIconResId(fileInfo.isGridViewType());
            RequestBuilder apkBuilder = Glide.with(fragment)
                    .load(apkIconResId)
                    .placeholder(apkIconResId);
            apkBuilder.into(photoImageView);
            //加载文件夹封面
        }
        // When searching is false nothing is passed, and the instanceof check also skips a missing
        // name view.
        if (searching) {
            TextView tvName = (TextView) helper.findView(R.id.file_name);
            if (tvName != null && tvName instanceof EllipsizingTextView) {
                ((EllipsizingTextView) tvName).setIsSearch(searching);
                ((EllipsizingTextView) tvName).setSearchKey(searchKey);
            }
        }

        //文件名称显示
        String specialName = fileInfo.getSpecialName();
        // A non-empty special name takes precedence over the file name.
        String nameStr = TextUtils.isEmpty(specialName) ? fileInfo.getName() : specialName;
        helper.setText(R.id.file_name, nameStr);
        if (!TextUtils.isEmpty(enjoyFrom)) {
            helper.setVisible(R.id.file_time, true);
            helper.setText(R.id.file_time, enjoyFrom);
        } else {
            // A modify time of -1 means none. Examples: a list-view file shows the time, three
            // spaces, then the size; a grid file puts them on two lines; a directory shows the
            // time only. With no time, a directory shows nothing and a file shows its size alone.
            String showSubStr = FileUtils.formatFileSize(fileInfo.getSize());
            long modifyTime = fileInfo.getModifyTime();
            if (modifyTime != -1) {
                helper.setVisible(R.id.file_time, true);
                String timeStr = FileUtils.formatDate(modifyTime);
                showSubStr = isDir ? timeStr : fileInfo.isGridViewType() ? timeStr + "\n" +
                        showSubStr : timeStr + "   " + showSubStr;
            } else if (isDir || TextUtils.isEmpty(showSubStr)) {
                showSubStr = "";
            }

            // Directories append the nickname from their first saveto entry, on a new line in grid
            // view and after a space in list view; an entry without a nickname adds nothing.
            if (isDir && fileInfo.getSavetoBeans() != null && fileInfo.getSavetoBeans().size() > 0) {
                SavetoBean savetoBean = fileInfo.getSavetoBeans().get(0);
                if (savetoBean != null && savetoBean.getParam() != null && !TextUtils.isEmpty(savetoBean.getParam().getNickName())) {
                    String nickName = savetoBean.getParam().getNickName();
                    if (fileInfo.isGridViewType()) {
                        showSubStr += "\n" + ResourceUtils.getFormattedString(R.string.user_saveto_pan2, nickName);
                    } else {
                        showSubStr += " " + ResourceUtils.getFormattedString(R.string.user_saveto_pan2, nickName);
                    }
                }
            }

            // An empty subtitle is hidden rather than shown as a blank line.
            if (!TextUtils.isEmpty(showSubStr)) {
                helper.setVisible(R.id.file_time, true);
                helper.setText(R.id.file_time, showSubStr);
            } else {
                helper.setGone(R.id.file_time, true);
            }
        }
        // The separator line appears only for non-file items in list view.
        if (!fileInfo.isFile() && !fileInfo.isGridViewType()) {
            helper.setVisible(R.id.message_seperator_line, true);
        } else {
            helper.setGone(R.id.message_seperator_line, true);
        }
    }

    /**
     * Logs each header bind, then picks the header text by comparing the item's fid with a fixed
     * marker; a null item leaves the header text unchanged.
     */
    @Override
    public void convertHeader(BaseViewHolder holder, FileInfoBean item) {
        Logger.log("file", "------convertHeader-------");
        if (item != null) {
            if (TextUtils.equals("idid88idid-enjoy", item.getFid())) {
                holder.setText(R.id.category_name, R.string.file_others_share);
            } else {
                holder.setText(R.id.category_name, R.string.file_others_list);
            }
        }
    }

    /**
     * 是否为选择模式
     */
    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Clears the Glide request and drawable so the pooled view holds no old image. An exception,
     * such as Glide.with failing on a null or detached fragment, is printed, and the base
     * recycling still runs.
     */
    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        try {
            ImageView photoImageView = (ImageView) holder.findView(R.id.video_cover_img);
            if (photoImageView != null) {
                Glide.with(fragment).clear(photoImageView);
                photoImageView.setImageDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onViewRecycled(holder);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A null activity is ignored and the previous reference is kept.
     */
    public void setActivity(FragmentActivity activity) {
        if (activity != null) {
            this.activityRef = new WeakReference<FragmentActivity>(activity);
        }
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setAdapterClickListener(FileItemListener listener) {
        this.listener = listener;
    }

    /**
     * 设置当前item数据源选择模式
     *
     * @param selectMode 是否为选择模式
     */
    public void setSelectMode(boolean selectMode) {
        // notifyDataSetChanged rebinds all rows so each select mark appears or disappears; writing
        // the public field directly skips this refresh.
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }
}
