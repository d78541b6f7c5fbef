/*
 * Drives a sticky-section photo grid: headers carry a three-state select icon, items show a
 * thumbnail with transfer-status icons and video duration, and a single list-level custom item of
 * view type 1 hosts an optional progress card. In pick mode, selection clicks go to the
 * PhotoSectionListener. Otherwise the adapter flips each bean's select flag itself and recomputes
 * the header state through refreshSelectState or selectSection. Thumbnails load through
 * ImageLoader, and while syncing, loadCount and loadCallback cap how many remote loads run at
 * once. Card text and flags are cached in fields until the card is inflated, and the setters push
 * them into the binding only while bound.
 */
package app.album.ui;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.storage.Logger;
import app.util.ResourceUtils;
import app.util.TimeFormat;
import app.filetask.AccountManager;
import app.account.AppSettings;
import app.binding.ProgressCardBinding;
import app.image.ImageLoader;
import app.photos.PhotoSyncManager;
import com.obderix.jaldetra.utils.LogUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoSectionHeader;

import java.lang.ref.WeakReference;
import java.util.List;

public class PhotoSectionAdapter2 extends com.qmuiteam.qmui.widget.section.QMUIDefaultStickySectionAdapter<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> {

    /**
     * Callbacks for the host. The four abstract methods must be implemented, while dismiss,
     * select-all and the two pick callbacks default to doing nothing.
     */
    public static abstract class PhotoSectionListener {
        // 长按事件
        public abstract void onPhotoLongPress(View photoView, ObdeRixPhotoBean bean,
                                              com.qmuiteam.qmui.widget.section.QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section, int position);

        // 打开图片/视频
        public abstract void onPhotoOpen(ObdeRixPhotoBean bean);

        // 选择状态改变
        public abstract void onSelectionChanged();

        // 视图模式为 3 时的点击/长按
        public abstract void onSpecialPhotoClick(ObdeRixPhotoBean bean);

        // 取消/关闭
        public void onDismiss() {}

        // 全选点击
        public void onSelectAllClick() {}

        // Section Header 被点击（选取模式）
        public void onHeaderPick(
                com.qmuiteam.qmui.widget.section.QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section,
                int position) {}

        // 照片被选取（选取模式）
        public void onPhotoPick(ObdeRixPhotoBean bean,
                                com.qmuiteam.qmui.widget.section.QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section,
                                int positionInAdapter) {}
    }

    /**
     * May be null; each call site checks it before use.
     */
    public PhotoSectionListener listener;
    /**
     * Controls whether header and item check icons are shown, and whether tapping a cover toggles
     * selection instead of opening the photo.
     */
    public boolean selectMode = false;

    // 视图模式，3 为紧凑模式
    public int viewMode = 0;

    // 标题、副标题、全选状态
    public String title;
    public String subtitle;
    /**
     * Cached so bindHeader can apply it when the progress card is inflated later.
     */
    public boolean allSelected = false;
    /**
     * When true, items hide both transfer-status icons whatever the bean's state.
     */
    public boolean hideTransferStatus = false;

    // 是否显示进度卡片（viewType=1）
    public boolean bound = false;

    // 绑定的布局
    public ProgressCardBinding binding;

    // 图片加载相关
    public WeakReference<FragmentActivity> activityRef;
    /**
     * Together with folderPath, may be left empty; getUserIdOrDefault and getFolderPathOrDefault
     * substitute fallbacks at load time.
     */
    public String userId;
    public String folderPath;
    /**
     * While true, remote thumbnail loads are capped through loadCount, and the flag is also passed
     * on to ImageLoader.
     */
    public boolean syncing = false;

    // 同步时正在加载的图片数量（上限 80）
    public int loadCount = 0;

    // 是否为选取模式（选择交给 listener 处理）
    public boolean pickMode;

    // ==================== 配置 ====================

    public void setAdapterClickListener(PhotoSectionListener listener) {
        this.listener = listener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Every header and item row reads selectMode during binding, so the whole list is rebound.
        notifyDataSetChanged();
    }

    public void setPickMode(boolean pickMode) {
        // No rebind is needed because click handlers read pickMode at the moment of the click.
        this.pickMode = pickMode;
    }

    public void setViewMode(int viewMode) {
        // Does not refresh: rows already on screen keep their compact-mode layout until rebound,
        // although their click handlers see the new mode at once.
        this.viewMode = viewMode;
    }

    public void setActivity(FragmentActivity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
        // Each change of sync state starts a fresh budget of 80 remote loads and discards the
        // count of loads still in flight.
        loadCount = 0;
    }

    public void setHideTransferStatus(boolean hide) {
        this.hideTransferStatus = hide;
    }

    // ==================== 状态查询 ====================

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isCompactMode() {
        return viewMode == 3;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBoundFlag(boolean bound) {
        this.bound = bound;
    }

    public View getHeaderView() {
        if (binding != null) {
            // Non-null only after a progress card has been inflated while bound.
            return binding.imageThree;
        }
        return null;
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    // ==================== DiffUtil 差量刷新 ====================

    @Override
    public com.qmuiteam.qmui.widget.section.QMUISectionDiffCallback<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>
    createDiffCallback(List<com.qmuiteam.qmui.widget.section.QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> oldSection,
                        List<com.qmuiteam.qmui.widget.section.QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> newSection) {
        // The section differ is extended so that every diff also appends one list-level custom
        // item with section index -1. Through getCustomItemViewType, that item always gets view
        // type 1, the progress card slot.
        return new com.qmuiteam.qmui.widget.section.QMUISectionDiffCallback<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>(oldSection, newSection) {
            @Override
            public void onGenerateCustomIndexAfterSectionList(com.qmuiteam.qmui.widget.section.QMUISectionDiffCallback.IndexGenerationInfo updateCallback,
                                                 List<com.qmuiteam.qmui.widget.section.QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> oldSecs) {
                // 追加整个列表级的自定义项（sectionIndex 为 -1，即 viewType=1）
                updateCallback.appendWholeListCustomIndex(-1);
            }
        };
    }

    // ==================== 核心绑定逻辑 ====================

    @Override
    public void onBindSectionHeader(com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter.ViewHolder holder,
                                     final int position,
                                     final com.qmuiteam.qmui.widget.section.QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section) {
        View view = holder.itemView;
        // The header layout must contain image_header_select, which is used without a null check;
        // the title view is optional.
        ImageView imageSelect = view.findViewById(R.id.image_header_select);
        TextView textTitle = view.findViewById(R.id.text_header_title);

        final ObdeRixPhotoSectionHeader header = section.getHeader();

        if (selectMode) {
            imageSelect.setVisibility(View.VISIBLE);
        } else {
            imageSelect.setVisibility(View.GONE);
        }

        // Toggle rule: any selection, full or partial, clears the whole section, and only an empty
        // selection selects all of it. For example, a tap with 3 of 5 items selected clears all
        // five.
        imageSelect.setOnClickListener(v -> {
            if (pickMode) {
                // 选取模式：交给 listener 处理
                if (listener != null) {
                    listener.onHeaderPick(section, position);
                }
            } else {
                // 否则：内部切换选择状态
                if (header.isSelectedAll() || header.isSelectedPortion()) {
                    selectSection(section, position, false);
                } else {
                    selectSection(section, position, true);
                }
                if (listener != null) listener.onSelectionChanged();
            }
        });

        if (header != null) {
            // Partial is tested before all, so the partial icon wins if both report true.
            if (header.isSelectedPortion()) {
                imageSelect.setImageResource(R.drawable.ic_select_some);
            } else if (header.isSelectedAll()) {
                imageSelect.setImageResource(R.drawable.ic_select_all);
            } else {
                imageSelect.setImageResource(R.drawable.ic_select_none);
            }

            if (textTitle != null) {
                textTitle.setText(header.getTitle());
            }
        }
    }

    @Override
    public void onBindSectionItem(com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter.ViewHolder holder,
                            final int position,
                            final com.qmuiteam.qmui.widget.section.QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section,
                            final int itemIndex) {
        View view = holder.itemView;
        final ImageView imageSelect = view.findViewById(R.id.image_select);
        final ImageView imageCover = view.findViewById(R.id.image_cover);
        ImageView imageLeft = view.findViewById(R.id.image_left);
        ImageView imageRight = view.findViewById(R.id.image_right);
        ImageView imageBottomLeft = view.findViewById(R.id.image_bottom_left);
        TextView textCenter = view.findViewById(R.id.text_center);
        final ObdeRixPhotoBean photoBean = section.getItemAt(itemIndex);

        // 设置默认状态
        imageRight.setImageResource(R.drawable.ic_file_synced);
        // Together with the synced icon set just above, this returns a recycled view to a known
        // default before the status branches run.
        imageBottomLeft.setVisibility(View.GONE);

        if (selectMode) {
            imageSelect.setVisibility(View.VISIBLE);
        } else {
            imageSelect.setVisibility(View.GONE);
        }

        if (photoBean != null) {
            // 传输状态显示
            if (hideTransferStatus || isCompactMode()) {
                // Compact mode and hideTransferStatus both hide the two status icons.
                imageRight.setVisibility(View.GONE);
                imageBottomLeft.setVisibility(View.GONE);
            } else {
                if (photoBean.isLocalPhoto()) {
                    // For local beans, a status of 0 or 6 shows the animated uploading icon plus
                    // the pending badge, and 2 shows the failure icon. Any other non-negative
                    // value shows the synced icon, and a negative value keeps the synced default
                    // visible. Each cast requires the drawable to be an AnimationDrawable.
                    if (photoBean.getTransferStatusIntType() >= 0) {
                        imageRight.setVisibility(View.VISIBLE);
                        if (photoBean.getTransferStatusIntType() == 0 || photoBean.getTransferStatusIntType() == 6) {
                            imageRight.setImageResource(R.drawable.ic_file_uploading);
                            ((AnimationDrawable) imageRight.getDrawable()).start();
                            imageBottomLeft.setVisibility(View.VISIBLE);
                            imageBottomLeft.setImageResource(R.drawable.ic_file_pending);
                            ((AnimationDrawable) imageBottomLeft.getDrawable()).start();
                        } else if (photoBean.getTransferStatusIntType() == 2) {
                            imageRight.setImageResource(R.drawable.ic_file_failure);
                            ((AnimationDrawable) imageRight.getDrawable()).start();
                        } else {
                            imageRight.setImageResource(R.drawable.ic_file_synced);
                        }
                    } else {
                        imageRight.setVisibility(View.VISIBLE);
                        imageBottomLeft.setVisibility(View.GONE);
                    }
                } else {
                    // Remote beans mirror this with the downloading icon, but a non-negative
                    // status other than 0, 6 or 2, or any negative status, hides both icons.
                    if (photoBean.getTransferStatusIntType() >= 0) {
                        if (photoBean.getTransferStatusIntType() == 0 || photoBean.getTransferStatusIntType() == 6) {
                            imageRight.setVisibility(View.VISIBLE);
                            imageRight.setImageResource(R.drawable.ic_file_downing);
                            ((AnimationDrawable) imageRight.getDrawable()).start();
                            imageBottomLeft.setVisibility(View.VISIBLE);
                            imageBottomLeft.setImageResource(R.drawable.ic_file_pending);
                            ((AnimationDrawable) imageBottomLeft.getDrawable()).start();
                        } else if (photoBean.getTransferStatusIntType() == 2) {
                            imageRight.setVisibility(View.VISIBLE);
                            imageRight.setImageResource(R.drawable.ic_file_failure);
                            ((AnimationDrawable) imageRight.getDrawable()).start();
                        } else {
                            imageRight.setVisibility(View.GONE);
                            imageBottomLeft.setVisibility(View.GONE);
                        }
                    } else {
                        imageRight.setVisibility(View.GONE);
                        imageBottomLeft.setVisibility(View.GONE);
                    }
                }
            }

            // 选中状态
            if (photoBean.isSelect()) {
                // The click toggle reads the check image's selected state, so it is kept in step
                // with the bean here.
                imageSelect.setSelected(true);
            } else {
                imageSelect.setSelected(false);
            }

            // 选择点击
            imageSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the adapter position captured at bind time, used later to find
                    // this section's header row.
                    if (pickMode) {
                        // 选取模式：交给 listener 处理
                        if (listener != null) {
                            listener.onPhotoPick(photoBean, section, position);
                        }
                    } else {
                        // 否则：内部切换选择状态
                        if (imageSelect.isSelected()) {
                            imageSelect.setSelected(false);
                            photoBean.setSelect(false);
                        } else {
                            imageSelect.setSelected(true);
                            photoBean.setSelect(true);
                        }
                        // Recount after each toggle so the header icon moves between none, partial
                        // and all.
                        refreshSelectState(section, position);
                        if (listener != null) listener.onSelectionChanged();
                    }
                }
            });

            // 图片加载
            if (imageCover != null) {
                // The tag starts as the md5 and is replaced by the local path when one exists, so
                // it names whichever source is being loaded.
                imageCover.setTag(R.id.tag_second, photoBean.getMd5());
                imageCover.setImageResource(R.drawable.ic_default_thumb);

                if (!TextUtils.isEmpty(photoBean.getLocalFilePath())) {
                    String localPath = photoBean.getLocalFilePath();
                    imageCover.setTag(R.id.tag_second, localPath);
                    // Local files load directly and never count against the sync budget.
                    ImageLoader.loadPhotoWithTag(activityRef, imageCover, localPath, R.drawable.ic_default_thumb);
                } else {
                    if (syncing) {
                        // Each remote load while syncing takes a slot that loadCallback frees on
                        // success or failure. With 80 loads in flight, further items keep the
                        // placeholder until they are rebound.
                        if (loadCount < 80) {
                            loadCount++;
                            String uid = getUserIdOrDefault();
                            ImageLoader.loadPhotoWithRetry(activityRef, loadCallback, imageCover, photoBean.getMd5(), uid, R.drawable.ic_default_thumb, syncing, getFolderPathOrDefault());
                        } else {
                            imageCover.setImageResource(R.drawable.ic_default_thumb);
                        }
                    } else {
                        String uid = getUserIdOrDefault();
                        ImageLoader.loadPhotoWithRetry(activityRef, loadCallback, imageCover, photoBean.getMd5(), uid, R.drawable.ic_default_thumb, syncing, getFolderPathOrDefault());
                    }
                }

                // 封面点击
                imageCover.setOnClickListener(v -> onPhotoClick(photoBean, section, position, imageSelect, v));

                // 封面长按
                imageCover.setOnLongClickListener(v -> onPhotoLongClick(photoBean, section, position, v));
            }

            // 视频时长
            if (textCenter != null) {
                // Duration text is shown only for videos outside compact mode.
                if (!isCompactMode() && photoBean.isVideoFile()) {
                    textCenter.setVisibility(View.VISIBLE);
                    textCenter.setText(TimeFormat.formatDuration(photoBean.getDuration()));
                } else {
                    textCenter.setVisibility(View.GONE);
                }
            }
        }
    }

    // 图片加载回调
    public ImageLoader.ImageLoadCallback loadCallback = new ImageLoader.ImageLoadCallback() {
        // Decrements only while syncing, so a load that finishes after syncing was turned off
        // leaves loadCount untouched.
        @Override public void onSuccess() {
            if (syncing) {
                loadCount--;
            }
        }
        @Override public void onFailure() {
            if (syncing) {
                loadCount--;
            }
        }
    };

    public final String getUserIdOrDefault() {
        // An empty user id (the device's id) falls back to the account manager's current device.
        if (TextUtils.isEmpty(userId)) {
            return AccountManager.getInstance().getCurrentUid();
        }
        return userId;
    }

    /**
     * Falls back to AppSettings.getUserId() when no folder path is set; the result is the last
     * argument of each remote load.
     */
    public final String getFolderPathOrDefault() {
        if (TextUtils.isEmpty(folderPath)) {
            return AppSettings.getUserId();
        }
        return folderPath;
    }

    // ==================== 点击事件处理 ====================

    // 照片点击
    private void onPhotoClick(ObdeRixPhotoBean photoBean,
                              com.qmuiteam.qmui.widget.section.QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section,
                              int position, ImageView imageSelect, View v) {
        // Taps follow a fixed priority: compact mode goes to onSpecialPhotoClick, select mode then
        // picks or toggles, and only otherwise is the photo opened.
        if (isCompactMode()) {
            if (listener != null) listener.onSpecialPhotoClick(photoBean);
        } else if (selectMode) {
            if (pickMode) {
                // 选取模式：交给 listener 处理
                if (listener != null) {
                    listener.onPhotoPick(photoBean, section, position);
                }
            } else {
                // 否则：内部切换选择状态
                if (imageSelect.isSelected()) {
                    imageSelect.setSelected(false);
                    photoBean.setSelect(false);
                } else {
                    imageSelect.setSelected(true);
                    photoBean.setSelect(true);
                }
                refreshSelectState(section, position);
                if (listener != null) listener.onSelectionChanged();
            }
        } else {
            if (listener != null) listener.onPhotoOpen(photoBean);
        }
    }

    // 长按
    private boolean onPhotoLongClick(ObdeRixPhotoBean photoBean,
                                     com.qmuiteam.qmui.widget.section.QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section,
                                     int position, View v) {
        // Returning true consumes the long press so no click follows; in select mode outside
        // compact mode, nothing else happens.
        if (isCompactMode()) {
            if (listener != null) listener.onSpecialPhotoClick(photoBean);
        } else if (!selectMode) {
            if (listener != null) listener.onPhotoLongPress(v, photoBean, section, position);
        }
        return true;
    }

    // ==================== 选择状态刷新 ====================

    public void refreshSelectState(com.qmuiteam.qmui.widget.section.QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section, int positionInAdapter) {
        if (section != null) {
            // Counts selected beans and skips nulls, so an empty section counts 0 and is marked
            // none. With a size of 4, four selected marks all and two selected marks partial.
            int size = section.getItemCount();
            ObdeRixPhotoSectionHeader header = section.getHeader();
            int selectNum = 0;
            for (int i = 0; i < size; i++) {
                ObdeRixPhotoBean b = section.getItemAt(i);
                if (b != null) {
                    if (b.isSelect()) selectNum++;
                }
            }

            if (header != null) {
                if (selectNum == 0) {
                    header.setSelectedNo();
                } else if (selectNum == size) {
                    header.setSelectedAll();
                } else {
                    header.setSelectedPortion();
                }

                // Walks back from the tapped item to the nearest row of view type 0, treated as
                // the header, and rebinds only that row; the walk runs only for positions above 0.
                if (positionInAdapter > 0) {
                    // 找到 header 的位置并局部刷新
                    for (int i = positionInAdapter; i >= 0; i--) {
                        if (getItemViewType(i) == 0) {
                            notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    // 更新 header 选择状态，可选全量刷新
    public void refreshSelectStateAndNotify(com.qmuiteam.qmui.widget.section.QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section, boolean notifyAll) {
        // Counts the same way as refreshSelectState, but either rebinds the whole list or leaves
        // refreshing to the caller.
        if (section != null) {
            int size = section.getItemCount();
            ObdeRixPhotoSectionHeader header = section.getHeader();
            int selectNum = 0;
            for (int i = 0; i < size; i++) {
                ObdeRixPhotoBean b = section.getItemAt(i);
                if (b != null && b.isSelect()) {
                    selectNum++;
                }
            }
            if (header != null) {
                if (selectNum == 0) {
                    header.setSelectedNo();
                } else if (selectNum == size) {
                    header.setSelectedAll();
                } else {
                    header.setSelectedPortion();
                }
                if (notifyAll) {
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void selectSection(com.qmuiteam.qmui.widget.section.QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section, int positionInAdapter, boolean select) {
        // Sets all beans and the header without recounting, so every item must be non-null here,
        // unlike in the counting loops.
        if (section != null) {
            int size = section.getItemCount();
            ObdeRixPhotoSectionHeader header = section.getHeader();

            // 同步所有子项选中状态
            for (int i = 0; i < size; i++) {
                ObdeRixPhotoBean b = section.getItemAt(i);
                b.setSelect(select);
            }
            // 更新 header 显示
            if (header != null) {
                if (select) {
                    header.setSelectedAll();
                } else {
                    header.setSelectedNo();
                }
            }

            // 刷新从 positionInAdapter 到下一个 header 之前的 item
            refreshRangeFrom(positionInAdapter);
        }
    }

    /**
     * Rebinds from positionInAdapter up to, but not including, the next row of view type 0. With
     * the header at 10 and the next header at 16, it calls notifyItemRangeChanged(10, 6); for the
     * last section, the range runs to the end of the list. Exceptions from the notify call are
     * swallowed.
     */
    public void refreshRangeFrom(int positionInAdapter) {
        int totalCount = getItemCount();

        // 找到从 positionInAdapter 开始的下一个 header 的位置
        int end = -1;
        for (int i = positionInAdapter + 1; i < totalCount; i++) {
            if (getItemViewType(i) == 0) {
                end = i;
                break;
            }
        }

        try {
            if (end >= 0) {
                notifyItemRangeChanged(positionInAdapter, end - positionInAdapter);
            } else {
                notifyItemRangeChanged(positionInAdapter, totalCount - positionInAdapter);
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    // ==================== viewType=1 进度卡片 ====================

    public void setTitle(String text) {
        // The text is always stored, but it reaches the card only while bound and inflated;
        // otherwise it waits for bindHeader.
        this.title = text;
        if (bound) {
            if (binding != null) binding.textFour.setText(text);
        }
    }

    public void setSubtitle(String text) {
        this.subtitle = text;
        if (bound && binding != null) {
            // Sync visibility is re-evaluated on each subtitle update.
            refreshSyncStatus();
            binding.textThree.setText(text);
        }
    }

    public void setAllSelected(boolean selected) {
        this.allSelected = selected;
        if (bound && binding != null) {
            binding.imageThree.setSelected(selected);
        }
    }

    public void setSelectedCount(int count) {
        if (bound && binding != null) {
            // A negative count hides the selected-count text; zero or more shows the formatted
            // string.
            if (count < 0) {
                binding.textOne.setVisibility(View.GONE);
            } else {
                binding.textOne.setVisibility(View.VISIBLE);
                binding.textOne.setText(ResourceUtils.getFormattedString(R.string.album_select_cnt, count));
            }
        }
    }

    public void refreshSyncStatus() {
        if (binding != null) {
            Logger.log("syncphoto", "-----syncLocalMoreThread---adapter:"+ PhotoSyncManager.isMediaStoreSyncing());
            // While the media store sync runs, the panel replaces the card; otherwise the card is
            // shown and the panel hidden.
            if (PhotoSyncManager.isMediaStoreSyncing()) {
                binding.panel.setVisibility(View.VISIBLE);
                binding.card.setVisibility(View.GONE);
            } else {
                binding.panel.setVisibility(View.GONE);
                binding.card.setVisibility(View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter.ViewHolder onCreateCustomItemViewHolder(@NonNull ViewGroup parent, int type) {
        LogUtils.e("HeaderYunImage", "---onCreateCustomItemViewHolder type:" + type);
        // Type 1 is the list-level slot. When not bound, or for any other custom type, an empty
        // View is returned so the slot exists but shows nothing.
        if (type == 1) {
            View view;
            if (bound) {
                // binding always points at the most recently inflated card, and its content is
                // applied only here through bindHeader and afterwards through the setters.
                binding = ProgressCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                view = binding.getRoot();
                // 绑定 header 数据
                bindHeader();
            } else {
                view = new View(parent.getContext());
            }
            return new com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter.ViewHolder(view);
        }
        View view = new View(parent.getContext());
        return new com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter.ViewHolder(view);
    }

    @NonNull
    @Override
    public com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter.ViewHolder onCreateSectionHeaderViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_spinner_item, parent, false);
        return new com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter.ViewHolder(view);
    }

    @NonNull
    @Override
    public com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter.ViewHolder onCreateSectionItemViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_spinner_item_drop, parent, false);
        return new com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter.ViewHolder(view);
    }

    public final void bindHeader() {
        if (binding != null) {
            refreshSyncStatus();
            // Empty cached strings leave the inflated layout's own text in place.
            if (!TextUtils.isEmpty(title)) binding.textFour.setText(title);
            if (!TextUtils.isEmpty(subtitle)) binding.textThree.setText(subtitle);
            binding.imageThree.setSelected(allSelected);
            
            binding.imageThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onSelectAllClick();
                }
            });
            
            binding.imageOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 隐藏进度卡片
                    bound = false;
                    // Clearing bound stops the setters from updating this card and makes later
                    // type-1 holders empty views; anything further is left to onDismiss.
                    if (listener != null) listener.onDismiss();
                }
            });
        }
    }

    @Override
    public int getCustomItemViewType(int sectionIndex, int itemIndex) {
        if (sectionIndex == -1) {
            return 1;
        }
        // Every other custom index falls back to the library's default type.
        return super.getCustomItemViewType(sectionIndex, itemIndex);
    }
}
