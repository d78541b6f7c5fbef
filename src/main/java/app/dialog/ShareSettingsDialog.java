/*
 * Shows a full-width, bottom-anchored dialog that loads one share record for either a file or a
 * photo album. It renders the record's expiry, password, forbidden state and visitors, and lets
 * the user re-send the share link, change or clear the expiry, block a visitor, or stop the share
 * for everyone. Builder values are copied into fields by applyBuilder, then onCreate inflates the
 * binding and calls initViews, which wires clicks, builds the member grid and starts
 * loadShareInfo. Each server response writes into shareInfo, the state nearly every method reads,
 * and refreshes only the views it affects. Any method touching binding needs onCreate to have run
 * first.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.bean.UserInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.group.GroupUserBean;
import com.obderix.jaldetra.model.retrofit.login.QueryUersRespBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import app.base.BaseFragment2;
import app.util.ClipboardUtil;
import app.storage.Logger;
import com.obderix.jaldetra.utils.PhoneUtils;
import app.util.ResourceUtils;
import app.util.TimeUtils;
import app.image.ImageLoader;
import app.account.AppSettings;
import app.share.ShareHelper;
import app.binding.RoundCardBinding;
import jaldetra.api.AccountApi;
import jaldetra.api.DeviceRepository;
import jaldetra.api.ShareApi;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A dialog for managing share settings like expiry time, password, and member list.
 * Used for both file and photo album sharing.
 */
public class ShareSettingsDialog extends Dialog {
    /**
     * Null until onCreate inflates it, so no view method may run before the dialog is created.
     */
    public RoundCardBinding binding;
    public FragmentActivity activity;
    /**
     * Chooses whether fileInfo or albumInfo supplies the share id, the title text, the cover and
     * the share message; the bean that does not match is never read.
     */
    public boolean isFileShare;
    public FileInfoBean fileInfo;
    public HiPhotoAlbumListBean albumInfo;
    /**
     * Stays null until the first successful getShareInfo result. Until then isShareExpired reports
     * true and the update methods return early.
     */
    public HiShareRespBean<Object> shareInfo;
    public MemberAdapter memberAdapter;
    public ShareCallback callback;
    /**
     * Only read here: while true, taps on the expand arrow and the avatar strip are ignored.
     */
    public boolean isLoading;
    /**
     * Pixel gap that the grid decoration adds on every side of each member cell. initViews sets it
     * before the list is built.
     */
    public int itemSpacing = 0;
    /**
     * Server code from the last failed getShareInfo call. The primary button compares it with 2001
     * to decide whether to show a toast instead of sharing.
     */
    public int statusCode;
    public BaseFragment2 imageConfig;
    public Context context;
    public ShareDismissListener dismissListener;
    /**
     * Assigned at the end of onCreate. The cover tap and notifyDismiss use it, and both only run
     * after creation.
     */
    public ShareSettingsDialog dialogInstance;
    public WeakReference<FragmentActivity> activityRef;
    /**
     * Tracks the avatar views this class added to contentContainer, so showAvatars removes only
     * those and leaves the strip's other children in place.
     */
    private final List<View> avatarViews = new ArrayList<>();

    /**
     * Collects configuration for one dialog. build passes the builder to the constructor, which
     * copies every field at once, so setters called after build do not reach that dialog.
     */
    public static class ShareDialogBuilder {
        public FragmentActivity activity;
        public boolean expired;
        public FileInfoBean fileInfo;
        public ShareCallback callback;
        public HiPhotoAlbumListBean albumInfo;
        public ShareDismissListener dismissListener;
        public BaseFragment2 imageConfig;

        public ShareSettingsDialog build(Context context) {
            // The new dialog has no views yet; its layout is inflated later, in onCreate.
            return new ShareSettingsDialog(context, this);
        }

        /**
         * Sets the listener that is notified when the user stops the share for everyone.
         *
         * @param dismissListener The ShareDismissListener to be notified
         * @return The ShareDialogBuilder instance for method chaining
         */
        public ShareDialogBuilder setDismissListener(ShareDismissListener dismissListener) {
            // The listener is called only from the stop-share dialog's "all" choice, through
            // notifyDismiss.
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * Sets the file information for the share operation.
         *
         * @param fileInfo The file information to share
         * @return this builder instance for method chaining
         */
        public ShareDialogBuilder setFileInfo(FileInfoBean fileInfo) {
            this.fileInfo = fileInfo;
            return this;
        }

        /**
         * Sets the fragment activity for the share dialog.
         *
         * @param activity The FragmentActivity used when loading the album cover
         * @return this builder instance for method chaining
         */
        public ShareDialogBuilder setActivity(FragmentActivity activity) {
            // The reference is wrapped in a WeakReference in initViews before it is handed to the
            // image loader.
            this.activity = activity;
            return this;
        }

        /**
         * Sets the photo album information to be shared.
         *
         * @param albumInfo The photo album information to be shared
         * @return The builder instance for further method chaining
         */
        public ShareDialogBuilder setAlbumInfo(HiPhotoAlbumListBean albumInfo) {
            this.albumInfo = albumInfo;
            return this;
        }

        /**
         * Sets whether a file, rather than a photo album, is shared.
         *
         * @param expired true if a file is shared, false for a photo album
         * @return the builder instance for method chaining
         */
        public ShareDialogBuilder setExpired(boolean expired) {
            this.expired = expired;
            return this;
        }
    }

    public ShareSettingsDialog(@NonNull Context context, ShareDialogBuilder builder) {
        // Only stores configuration; inflating views and making network calls are left to
        // onCreate.
        super(context, R.style.MyDialog);
        this.context = context;
        applyBuilder(builder);
    }

    /**
     * Copies the builder field by field; the builder's expired flag becomes isFileShare.
     */
    public final void applyBuilder(ShareDialogBuilder builder) {
        activity = builder.activity;
        callback = builder.callback;
        isFileShare = builder.expired;
        fileInfo = builder.fileInfo;
        albumInfo = builder.albumInfo;
        dismissListener = builder.dismissListener;
        imageConfig = builder.imageConfig;
    }

    public final void loadShareInfo() {
        // When the bean or its share is missing, the id stays an empty string and the request is
        // still sent with it.
        String shareId = "";
        if (isFileShare) {
            if (fileInfo != null && fileInfo.getShare() != null) {
                shareId = fileInfo.getShare().getShareId();
            }
        } else {
            if (albumInfo != null && albumInfo.getShare() != null) {
                shareId = albumInfo.getShare().getShareId();
            }
        }
        // Runs asynchronously. On success the record is stored and every section is redrawn
        // through updateViews; on failure only statusCode changes, so the actions set up in
        // initViews remain disabled.
        ShareApi.getInstance().getShareInfo(shareId)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<Object>>>() {
                    @Override
                    public void _onError(int serverCode, String message) {
                        statusCode = serverCode;
                    }

                    @Override
                    public void onResult(Object respBean) {
                        // The instanceof check guards the unchecked cast below. A response of any
                        // other type is dropped without touching the views.
                        if (respBean instanceof HiShareRespBean) {
                            shareInfo = (HiShareRespBean<Object>) respBean;
                            updateViews();
                        }
                    }
                });
    }

    public final void initViews() {
        itemSpacing = QMUIDisplayHelper.dp2px(context, 6);// 添加分割线需要
        // Shows a member count of zero until the visitor list arrives.
        binding.emptyText.setText(ResourceUtils.getFormattedString(R.string.discussion_information_members_selected, 0));
        activityRef = new WeakReference<>(activity);
        binding.primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks one of three outcomes. For code 2001 it shows a toast. For an expired or
                // not-yet-loaded share it opens the expiry picker with true, so a successful
                // update then opens the share sheet. Otherwise it opens the share sheet at once.
                if (statusCode == 2001) {
                    ToastUtils.show(R.string.the_shared_file_is_invalid);
                } else {
                    if (isShareExpired()) {
                        showExpiryPicker(true);
                    } else {
                        showShareMessage();
                    }
                }
            }
        });
        binding.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the cover image closes the whole dialog.
                dialogInstance.dismiss();
            }
        });
        binding.secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStopShareDialog();
            }
        });

        // Toggles between the member grid (listView) and the avatar strip (contentContainer). When
        // the arrow is selected, the grid is showing.
        binding.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLoading) {
                    return;
                }

                if (binding.iconImage.isSelected()) {
                    binding.iconImage.setSelected(false);
                    binding.listView.setVisibility(View.GONE);
                    binding.contentContainer.setVisibility(View.VISIBLE);
                } else {
                    binding.iconImage.setSelected(true);
                    binding.listView.setVisibility(View.VISIBLE);
                    binding.contentContainer.setVisibility(View.GONE);
                }

                updateArrowRotation();// 展开收起按钮旋转
            }
        });

        // Same toggle as the arrow's handler, so a tap on the avatar strip also expands the grid.
        binding.contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLoading) {
                    return;
                }

                if (binding.iconImage.isSelected()) {
                    binding.iconImage.setSelected(false);
                    binding.listView.setVisibility(View.GONE);
                    binding.contentContainer.setVisibility(View.VISIBLE);
                } else {
                    binding.iconImage.setSelected(true);
                    binding.listView.setVisibility(View.VISIBLE);
                    binding.contentContainer.setVisibility(View.GONE);
                }

                updateArrowRotation();// 展开收起按钮旋转
            }
        });

        /* 有效期分享有效期设置点击*/
        binding.bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes false, so after the expiry is saved the text is refreshed but the share
                // sheet is not opened.
                showExpiryPicker(false);
            }
        });
        // The expiry row starts disabled; refreshExpirationText enables it once a record shows the
        // share is still valid.
        setActionsEnabled(false);

        // memberAdapter has to exist before loadShareInfo's response reaches updateVisitors, which
        // calls setNewData on it.
        initMemberList();
        loadShareInfo();

        /*set data*/
        if (isFileShare) {
            // fileInfo is dereferenced without a null check, so a file share needs setFileInfo on
            // the builder. Albums need setAlbumInfo in the same way.
            binding.hintText.setText(fileInfo.getName());
            binding.countText.setText(R.string.file);
            binding.avatarImage.setImageResource(R.drawable.icon_share_myshare);//文件类型
        } else {
            binding.countText.setText(R.string.photo);
            binding.hintText.setText(albumInfo.getName());
            if (albumInfo.getHomePicList() != null && albumInfo.getHomePicList().size() > 0) {
                String picTokenUrl = albumInfo.getHomePicList().get(0);
                // Stores the URL on the view under the glide tag before the load starts.
                binding.avatarImage.setTag(R.id.glide_image_url_tag, picTokenUrl);
                ImageLoader.loadPhotoWithRetry(activityRef, null, binding.avatarImage, picTokenUrl,
                        DeviceRepository.getInstance().getCurrentDeviceId(),
                        R.drawable.ic_load_failed, false, AppSettings.getUserId());
            }
        }
    }
    //region 有效期和黑名单保存查询相关

    public final boolean isShareExpired() {
        // A missing record or missing basic section counts as expired. Otherwise the share is
        // expired only when expiration is non-null, is not -1, and is at or before the current
        // epoch-millisecond time. For example, -1 or null means not expired, while any past
        // timestamp means expired.
        if (shareInfo == null) {
            return true;
        }
        if (shareInfo.getBasic() != null) {
            //判断是否过期
            Long expiration = shareInfo.getBasic().getExpiration();
            long currentTime = System.currentTimeMillis(); // 获取当前时间戳
            return expiration != null
                    && expiration != -1
                    && expiration <= currentTime;
        } else {
            return true;
        }
    }

    public final void queryUsers(List<String> uids) {
        // Sends the uids under the "users" key. Matches are merged into the member grid, and
        // errors are ignored.
        Map<String, Object> params = new HashMap<>();
        params.put("users", uids);
        AccountApi.getInstance().queryUsers(params)
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<QueryUersRespBean>>() {
                    @Override
                    public void onResult(Object respBean) {
                        if (respBean instanceof QueryUersRespBean) {
                            QueryUersRespBean result = (QueryUersRespBean) respBean;
                            mergeUserNicknames(result);
                        }
                    }

                    @Override
                    public void _onError(int errorType, String msg) {

                    }
                });
    }

    public final void updateArrowRotation() {
        // Selected (grid open) points the arrow at 0 degrees; collapsed turns it to -90.
        if (binding.iconImage.isSelected()) {
            binding.iconImage.setRotation(0);
        } else {
            binding.iconImage.setRotation(-90);
        }
    }

    /**
     * 切换分享状态
     */
    public final void updateStatusText() {
        // A non-empty forbiden value shows the forbidden label and the left icon. Otherwise the
        // left icon is hidden and the title says whether an expiration is set. With no record or
        // no basic section, nothing changes.
        if (shareInfo != null && shareInfo.getBasic() != null) {
            String status = shareInfo.getBasic().getForbiden();
            if (!TextUtils.isEmpty(status)) {
                binding.leftIcon.setVisibility(View.VISIBLE);
                binding.titleText.setText(R.string.text_share_forbidden);
            } else {
                binding.leftIcon.setVisibility(View.GONE);
                // 只被禁的时候，其余状态根据有效期显示
                Long expiration = shareInfo.getBasic().getExpiration();
                if (expiration != null && expiration != -1) {
                    binding.titleText.setText(R.string.listing_share_expiration);
                } else {
                    binding.titleText.setText(R.string.listing_share_no_expiration);
                }
            }
        }
    }

    public final void refreshExpirationText() {
        // Expired shows the expired text and disables the expiry row. Otherwise the row shows
        // "never expires" for null or -1, or the formatted time, and is enabled.
        if (isShareExpired()) {
            binding.bottomText.setText(R.string.share_adjust_value_period_has_expired);
            setActionsEnabled(false);
        } else {
            // This branch runs only when isShareExpired found both shareInfo and its basic section
            // non-null, so getBasic() returns a value here.
            Long expiration = shareInfo != null ? shareInfo.getBasic().getExpiration() : null;
            if (expiration == null || expiration == -1) {
                binding.bottomText.setText(R.string.share_never_expires);
            } else {
                String timeStr = TimeUtils.formatDateTime(expiration);
                binding.bottomText.setText(timeStr);
            }
            setActionsEnabled(true);
        }
    }

    public final void updatePasswordView() {
        // The footer is shown only when a password is present. The copy handler reads the password
        // again at tap time, so it copies whatever value the record holds by then.
        if (shareInfo != null && shareInfo.getBasic() != null) {
            String pw = shareInfo.getBasic().getPw();
            if (!TextUtils.isEmpty(pw)) {
                binding.footerLayout.setVisibility(View.VISIBLE);
                binding.footerText.setText(pw);
                binding.subtitleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardUtil.copyText(MyApplication.getAppContext(), shareInfo.getBasic().getPw());
                        ToastUtils.show(ResourceUtils.getString2(R.string.dialog_copy_success));
                    }
                });
            }
        }
    }

    public final void updateViews() {
        // Refreshes in a fixed order: expiry and the enabled state first, then visitors, password
        // and the status title.
        if (shareInfo == null) {
            return;
        }
        refreshExpirationText();
        updateVisitors();
        updatePasswordView();
        updateStatusText();
    }
    //endregion

    //region 成员列表和分享操作相关
    public final void showAvatars(List<UserInfoBean> avatars) {
        // Removes the avatars from the previous call before checking the input, so an empty or
        // null list clears the strip.
        for (View old : avatarViews) {
            binding.contentContainer.removeView(old);
        }
        avatarViews.clear();
        if (avatars == null || avatars.size() == 0) {
            return;
        }
        //最多6个
        int i = 0;
        // The starting left margin is 56 pixels, and each later avatar moves right by 56. Six
        // avatars sit at 56, 112, 168, 224, 280 and 336.
        int leftMargin = (4 + 24 + 28);
        for (UserInfoBean avatar : avatars) {
            // i counts the avatars added. Once it reaches 6, the rest of the list is skipped, so
            // the strip shows at most six.
            if (i != 6) {
                QMUIRadiusImageView imageView = new QMUIRadiusImageView(context);
                imageView.setCircle(true);
                imageView.setBorderColor(context.getResources().getColor(R.color.bg_mine, null));
                imageView.setBorderWidth(2);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        QMUIDisplayHelper.dp2px(context, 24),
                        QMUIDisplayHelper.dp2px(context, 24)
                );
                layoutParams.setMargins(leftMargin, 0, 0, 0);

                // Load the avatar image using Glide
                Glide.with(context)
                        .load(avatar.getHeadPicUrl())
                        .placeholder(R.drawable.ic_head_pic)
                        .error(R.drawable.ic_head_pic)
                        .into(imageView);

                // Avatars from an earlier call were removed above, so the strip holds only these.
                binding.contentContainer.addView(imageView, layoutParams);
                avatarViews.add(imageView);
                leftMargin += 56;
                i++;
            }
        }
    }

    public final void updateVisitors() {
        // Builds one row per uid in visitors.list, in list order, and fills nickname and avatar
        // from the details entry with the same uid. A uid with no details gets a row that holds
        // only its uid.
        List<UserInfoBean> userInfoBeanList = new ArrayList<>();
        List<String> visitorList = null;
        boolean isNeedQueryUserInfo = false;
        int total = 0;
        if (shareInfo != null && shareInfo.getVisitors() != null) {
            visitorList = shareInfo.getVisitors().getList();
            //User 信息使用
            List<HiShareRespBean.VisitorsBean.DetailsBean> details = shareInfo.getVisitors().getDetails();
            Map<String, HiShareRespBean.VisitorsBean.DetailsBean> map = new HashMap<>();
            if (details != null && details.size() > 0) {
                for (HiShareRespBean.VisitorsBean.DetailsBean d : details) {
                    // If details repeats a uid, the later entry overwrites the earlier one in the
                    // map.
                    map.put(d.getUid(), d);
                }
            }
            if (visitorList != null) {
                total = visitorList.size();
                for (String s : visitorList) {
                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.setUid(s);
                    HiShareRespBean.VisitorsBean.DetailsBean d = map.get(s);
                    if (d != null) {
                        userInfoBean.setNickName(d.getNickname());
                        userInfoBean.setHeadPicUrl(d.getHead_img_url());
                    }

                    userInfoBeanList.add(userInfoBean);
                }
                // Only lists longer than ten trigger a user lookup. For example, 12 visitors send
                // all 12 uids to queryUsers, while 10 send none.
                isNeedQueryUserInfo = visitorList.size() > 10;
            }
        }
        // The count label, the avatar strip and the grid are all fed from the same list, so the
        // three stay consistent.
        binding.emptyText.setText(ResourceUtils.getFormattedString(R.string.discussion_information_members_selected, total));
        showAvatars(userInfoBeanList);
        memberAdapter.setNewData(userInfoBeanList);
        if (isNeedQueryUserInfo) {
            queryUsers(visitorList);
        }
    }

    public final void showShareMessage() {
        // Nothing can be shared before a record has loaded, because the link URL and tip come from
        // shareInfo.
        if (shareInfo == null) {
            return;
        }
        String shareDesc;
        String title;
        if (isFileShare) {
            // The file title is formatted from the current user's nickname and the file name.
            title = ResourceUtils.getFormattedString(R.string.shared_disk_share_msg_title,
                    AppSettings.getUserNickname(),
                    fileInfo.getName());
            shareDesc = ResourceUtils.getString2(R.string.share_file_subtitle);

            ShareHelper.showShareMediaDialog(context, true, title, shareDesc, shareInfo.getUrl(), R.drawable.ic_launcher, shareInfo.getShareTip(), null);
        } else {
            String albumCover = "";
            // Uses the album's first cover picture when there is one, and an empty string
            // otherwise.
            if (!(albumInfo.getHomePicList() == null || albumInfo.getHomePicList().size() <= 0)) {
                albumCover = albumInfo.getHomePicList().get(0);
            }
            boolean isGroupAlbum = albumInfo.isAlbumGroup();
            ShareHelper.showShareLinkDialog(context, true, albumInfo.getName(), albumCover, shareInfo.getUrl(), AppSettings.getUserNickname(), isGroupAlbum, shareInfo.getShareTip(), null);
        }
    }

    public final void setActionsEnabled(boolean enabled) {
        // Disabling the row also hides the right icon, so the row's clickability and that icon
        // always change together.
        binding.bottomLayout.setClickable(enabled);
        if (enabled) {
            binding.rightIcon.setVisibility(View.VISIBLE);
        } else {
            binding.rightIcon.setVisibility(View.GONE);
        }
    }
    //endregion

    //region 停止分享❓
    public final void showRemoveMemberDialog(UserInfoBean user, boolean isAdd) {
        // Offers a single delete item. Choosing it forwards isAdd unchanged to modifyBlackList;
        // the grid's delete button always passes true.
        if (user == null) {
            return;
        }
        new ListDialog.Builder2()
                .setTitle(ResourceUtils.getString2(R.string.shared_file_info_mem_remove_tip))
                .addItem(ResourceUtils.getString2(R.string.dialog_delete), "del", context.getResources().getColor(R.color.delete_account_color, null))
                .setItemClickListener((dialog, item) -> {
                    dialog.dismiss();
                    if ("del".equals(item.getValue())) {
                        modifyBlackList(user, isAdd);
                    }
                })
                .create(context).show();
    }

    public void showStopShareDialog() {
        if (context == null) {
            return;
        }
        // The reset item is built separately so it can be disabled below when the share has
        // already expired.
        ListDialog.ListItem stopItem = new ListDialog.ListItem(
                ResourceUtils.getString2(R.string.reset_validity_period),
                "stop",
                context.getResources().getColor(R.color.text_primary, null)
        );
        boolean isExpired = isShareExpired();
        if (isExpired) {
            stopItem.setDisabled(true);
        }
        new ListDialog.Builder2()
                .setTitle(ResourceUtils.getString2(R.string.share_stop))
                .setMessage(ResourceUtils.getString2(R.string.share_stop_describe))
                .addItem(stopItem)
                .addItem(ResourceUtils.getString2(R.string.share_stop_all), "all", context.getResources().getColor(R.color.delete_account_color, null))
                .setItemClickListener((dialog, item) -> {
                    dialog.dismiss();
                    if ("stop".equals(item.getValue())) {
                        resetExpiration();
                    } else if ("all".equals(item.getValue())) {
                        notifyDismiss();
                    }
                })
                .create(context).show();
    }
    //endregion

    //region 有效期选择
    public final void showExpiryPicker(final boolean isShareExpired) {
        // The picker reports the chosen index, and applyExpirationOption turns that index into an
        // expiration value.
        final PickerDialogKit.PickerDialogBuilder pickerDialogBuilder = new PickerDialogKit.PickerDialogBuilder();
        pickerDialogBuilder.setListener(new PickerDialogKit.PickerListener() {
            @Override
            public void onPick(Dialog dialog, View view, int which) {
                dialog.dismiss();
                applyExpirationOption(isShareExpired, which);
            }
        }).create(context).show();
    }

    public final void applyExpirationOption(boolean isShareExpired, int type) {
        if (shareInfo == null) {
            return;
        }
        // Maps the index to an expiration value: 1 gives 86400 (24*60*60), 2 gives 172800, 3 gives
        // 604800, and 4 gives -1. Any other index leaves 0 and sends no request.
        long seconds = 0;
        //这里expiration 一定存在
        if (type == 1) {
            seconds = 24 * 60 * 60;
        } else if (type == 2) {
            seconds = 24 * 60 * 60 * 2;
        } else if (type == 3) {
            seconds = 24 * 60 * 60 * 7;
        } else if (type == 4) {
            seconds = -1;
        }
        if (seconds != 0) {
            // The flag is inverted here. An already-expired share passes toast=false, which makes
            // the success handler open the share sheet.
            updateExpiration(seconds, shareInfo.getBasic().getShare_id(), !isShareExpired);
        }
    }

    public void saveBlackList(String shareId, List<String> uids) {
        // Sends the whole blacklist under the rule name "BLACK_LIST", together with the share id
        // in the call.
        Map<String, Object> map = new HashMap<>();
        String rule = "BLACK_LIST";
        map.put("rule", rule);
        map.put("list", uids);

        ShareApi.getInstance().updateShareRulesStatus(shareId, map)//更改时需要指定share_id
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<Object>>>() {
                    @Override
                    public void onResult(Object respBean) {
                        if (respBean instanceof HiShareRespBean) {
                            HiShareRespBean<Object> bean = (HiShareRespBean<Object>) respBean;
                            // Only config and visitors are taken from the response. The basic
                            // section, and with it the expiry, keeps its earlier value.
                            shareInfo.setConfig(bean.getConfig());
                            shareInfo.setVisitors(bean.getVisitors());
                            updateVisitors();
                        }
                    }

                    @Override
                    public void _onError(int errorType, String msg) {

                    }
                });
    }

    public final void updateExpiration(long days, String shareId, final boolean toast) {
        // Sends the value under the "expiration" key. On failure the server's message is shown as
        // a toast.
        Map<String, Object> params = new HashMap<>();
        params.put("expiration", days);
        ShareApi.getInstance().updateShareExpirationFiles(shareId, params)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>>() {
                    @Override
                    public void _onError(int serverCode, String message) {
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onResult(Object respBean) {
                        if (respBean instanceof HiShareRespBean) {
                            HiShareRespBean<Object> bean = (HiShareRespBean<Object>) respBean;
                            if (bean != null && bean.getBasic() != null && shareInfo != null) {
                                // Copies only the returned expiration into the stored record and
                                // redraws the expiry row. When toast is false it then opens the
                                // share sheet.
                                shareInfo.getBasic().setExpiration(bean.getBasic().getExpiration());
                                refreshExpirationText();
                                if (!toast) {
                                    showShareMessage();
                                }
                            }
                        }
                    }
                });
    }
    //endregion

    /**
     * 合并用户昵称
     *
     * @param result the user query result
     */
    public final void mergeUserNicknames(QueryUersRespBean result) {
        // Returns early if there is no result, no adapter, or an empty user list.
        if (result == null || memberAdapter == null) {
            return;
        }
        List<GroupUserBean> list = result.getUsers();
        if (list == null || list.size() <= 0) {
            return;
        }
        List<UserInfoBean> data = memberAdapter.getData();
        if (data != null && data.size() > 0) {
            // Each grid row takes nickname, avatar and formatted phone from the first user with
            // the same uid. Rows without a match keep their current values.
            for (UserInfoBean a : data) {
                for (GroupUserBean b : list) {
                    if (TextUtils.equals(a.getUid(), b.getUid())) {
                        a.setNickName(b.getNickname());
                        a.setHeadPicUrl(b.getHead_img_url());
                        a.setPhone(PhoneUtils.formatPhone(b.getTelephone()));
                        break;
                    }
                }
            }
            // The rows were changed in place, so a full notify is needed to redraw the grid.
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initViews, since every handler and helper reads its views.
        binding = RoundCardBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        // Makes the window full width and height and pins its content to the bottom.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);
        initViews();
        // Set after initViews, which is fine because the handlers that read it only run on later
        // taps.
        dialogInstance = this;
    }

    public interface ShareCallback {
    }

    public final void notifyDismiss() {
        // With no listener set, choosing "stop for everyone" has no effect.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialogInstance);
        }
    }

    public final void resetExpiration() {
        if (shareInfo == null) {
            return;
        }
        // Needs the basic section, because the request reads the share id from it.
        if (shareInfo.getBasic() == null) {
            return;
        }
        // Sends 0 only for a share that is still valid, and with toast=true, so no share sheet
        // follows.
        if (!isShareExpired()) {
            updateExpiration(0, shareInfo.getBasic().getShare_id(), true);
        }
    }

    public final void modifyBlackList(UserInfoBean user, boolean isAdd) {
        if (shareInfo == null) {
            return;
        }
        // The config list is edited in place, so shareInfo changes even before the save request
        // returns.
        String uid = user.getUid();
        List<String> blacks = null;
        if (shareInfo.getConfig() != null) {
            blacks = shareInfo.getConfig().getList();
        }
        if (blacks != null) {
            if (isAdd) {
                // Adding does not check for an existing entry, so blocking the same uid twice puts
                // it in the list twice.
                blacks.add(uid);
            } else {
                blacks.remove(uid);
            }
        } else {
            // If there is no config list and the call removes a uid, blacks stays null and null is
            // sent as the list.
            if (isAdd) {
                blacks = new ArrayList<>();
                blacks.add(uid);
            }
        }
        // The share id falls back to an empty string when the basic section is missing.
        saveBlackList(shareInfo.getBasic() != null ? shareInfo.getBasic().getShare_id() : "", blacks);
    }

    public interface ShareDismissListener {
        /**
         * Called when the user chooses to stop the share for everyone.
         *
         * @param dialog this share settings dialog
         */
        void onDismiss(Dialog dialog);
    }

    /**
     * Binds one member cell in the grid. As an inner class it uses the dialog's context and opens
     * its remove dialog.
     */
    public class MemberAdapter extends BaseQuickAdapter<UserInfoBean, BaseViewHolder> {
        public MemberAdapter() {
            super(R.layout.photo_item_member);

        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, UserInfoBean item) {
            Logger.debug("MemberAdapter", "-----baseViewHolder----");
            if (item != null) {
                Logger.debug("MemberAdapter", "-----baseViewHolder-11---");
                QMUIRadiusImageView avatarImage = baseViewHolder.findView(R.id.imgMember);
                baseViewHolder.setVisible(R.id.tvMemberName, true);
                ImageView btnDelete = baseViewHolder.findView(R.id.btnDelete);

                if (avatarImage != null) {
                    // When a row has no avatar URL, the placeholder is set directly and Glide is
                    // not called.
                    if (!TextUtils.isEmpty(item.getHeadPicUrl())) {
                        Glide.with(context)
                                .load(item.getHeadPicUrl())
                                .placeholder(R.drawable.ic_head_pic)
                                .error(R.drawable.ic_head_pic)
                                .into(avatarImage);
                    } else {
                        avatarImage.setImageResource(R.drawable.ic_head_pic);
                    }
                }

                if (btnDelete != null) {
                    // Each bind sets a new listener, so a recycled cell always acts on the item it
                    // currently shows.
                    btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRemoveMemberDialog(item, true);
                        }
                    });
                }

                // The name text is written only when a nickname exists.
                if (!TextUtils.isEmpty(item.getNickName())) {
                    baseViewHolder.setText(R.id.tvMemberName, item.getNickName());
                }
            }
        }
    }

    public final void initMemberList() {
        memberAdapter = new MemberAdapter();
        // Rows count as the same item when their uids match, and as unchanged when their avatar
        // URLs match. A nickname change alone does not count as a content change.
        memberAdapter.setDiffCallback(new DiffUtil.ItemCallback<UserInfoBean>() {
            @Override
            public boolean areItemsTheSame(@NonNull UserInfoBean oldItem, @NonNull UserInfoBean newItem) {
                return TextUtils.equals(oldItem.getUid(), newItem.getUid());
            }

            @Override
            public boolean areContentsTheSame(@NonNull UserInfoBean oldItem, @NonNull UserInfoBean newItem) {
                return  TextUtils.equals(oldItem.getHeadPicUrl(), newItem.getHeadPicUrl());
            }
        });
        // Three columns, with itemSpacing added on every side of each cell by the decoration
        // below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        binding.listView.setLayoutManager(gridLayoutManager);
        binding.listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);  // 添加间距
            }
        });
        binding.listView.setAdapter(memberAdapter);
    }
}
