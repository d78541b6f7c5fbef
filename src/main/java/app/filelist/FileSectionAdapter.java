/*
 * Shows file lists grouped into private, shared and group sections in a sticky-section
 * RecyclerView built on QMUI's default sticky section adapter. Each section has a header row with
 * a three-state check and a fold arrow, followed by its item rows. The diff callback adds one
 * custom row before all sections and one after; these become an entry or empty row and an optional
 * footer. Selection lives on each FileInfoBean and is summed up onto the FileSectionHeader as
 * none, all or portion. Taps, long presses and button presses go to a ClickListener; selectMode is
 * read on every bind, while footerEnabled and headerEnabled are read only when custom rows are
 * created.
 */
package app.filelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obderix.jaldetra.utils.LogUtils;
import app.util.FileUtils;
import app.storage.Logger;
import com.obderix.jaldetra.utils.PhoneUtils;
import app.util.ResourceUtils;
import app.image.ImageLoader;
import app.photos.PhotoUtils;
import app.account.AppSettings;
import app.filetask.AccountManager;

import com.bumptech.glide.Glide;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FilePermissionManager;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileSectionHeader;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.view.SwipeItemLayout;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 单层列表模式适配器 - QMUI SectionAdapter实现
 * - QMUI SectionAdapter base class, header can be collapsed and expanded
 * - header默认支持单选操作，支持选择模式下header反选功能
 * - 自定义支持底部更多数量
 */
public class FileSectionAdapter extends com.qmuiteam.qmui.widget.section.QMUIDefaultStickySectionAdapter<FileSectionHeader, FileInfoBean> {
    public boolean enabled=false;
    public String filterKeyword;
    public int  pendingCount = 0;
    /**
     * Read by every header and item bind; setSelectMode rebinds all rows, but assigning this
     * public field directly leaves rows already on screen unchanged.
     */
    public boolean selectMode = false;
    //是否开启底部数量布局，如果关闭，默认会用一个空的view占位
    public boolean footerEnabled;
    /**
     * Passed to Glide.with for folder, picture, apk/txt and fallback icons and to the tagged
     * thumbnail loader, so it has to be set before item rows are bound.
     */
    public Fragment fragment;
    //图片异步加载使用
    public WeakReference<FragmentActivity> activityRef;
    /**
     * Chooses between the entry layout and the empty layout for the row placed before all
     * sections; set through setHeaderEnabled, which forces it to false when the login state is not
     * valid.
     */
    public boolean headerEnabled=false;
    /**
     * May be null; every call made through it is guarded by a null check, so with no listener,
     * taps change selection but report nothing.
     */
    public ClickListener clickListener;

    /**
     * Recounts the selected items of one section, sets the header to none, all or portion, then
     * refreshes only that section's header row. For example, with 5 items: 0 selected gives none,
     * 5 gives all, and 2 gives portion. When position is 0 or less, the header state is still
     * updated but no row is refreshed.
     */
    public void updateHeaderSelection(com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean> section, int position) {
        if (section == null) {
            return;
        }
        int sectionItemCount = section.getItemCount();
        FileSectionHeader sectionHeader = section.getHeader();
        int selectedCount = 0;

        // Null items are skipped, so they count as unselected.
        for (int i = 0; i < sectionItemCount; i++) {
            FileInfoBean info = section.getItemAt(i);
            if (info != null && info.isSelect()) {
                selectedCount++;
            }
        }
        if (sectionHeader != null) {
            if (selectedCount == 0) {
                sectionHeader.setSelectedNo();
            } else if (selectedCount == sectionItemCount) {
                sectionHeader.setSelectedAll();
            } else {
                sectionHeader.setSelectedPortion();
            }

            // 只通知头部项的改变，不刷新所有内容
            if(position > 0) {
                // 查找头部位置并通知更新
                for (int i = position; i >= 0; i--) {
                    // View type 0 is treated as a header; scanning upward from the item finds its
                    // own section's header first, because items always follow their header.
                    if (getItemViewType(i) == 0) { // ITEM_TYPE.HEADER
                        // Only the header is rebound, so item views in the section keep their
                        // current bound state.
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }
    /**
     * Same three-state recount as updateHeaderSelection, but the refresh, when notify is true,
     * rebinds the whole list instead of one header. Nothing is notified when the section has no
     * header.
     */
    public void updateSectionSelection(com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean> section, boolean notify) {
        if (section == null) {
            return;
        }
        int sectionItemCount = section.getItemCount();
        FileSectionHeader sectionHeader = section.getHeader();
        int selectedCount = 0;

        for (int i = 0; i < sectionItemCount; i++) {
            FileInfoBean info = section.getItemAt(i);
            if (info != null &&  info.isSelect()) {
                selectedCount++;
            }
        }
        if (sectionHeader != null) {
            if (selectedCount == 0) {
                sectionHeader.setSelectedNo();
            } else if (selectedCount == sectionItemCount) {
                sectionHeader.setSelectedAll();
            } else {
                sectionHeader.setSelectedPortion();
            }
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }
    /**
     * 选择一个section下所有的item
     */
    public void selectSection(com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean> section, int position, boolean selected) {
        // Items flagged IsSelectModeHidePoint keep their select flag and are not counted. Example:
        // 4 items with one flagged, selected true gives selectedCount 3, which is not 4, so the
        // header becomes portion rather than all; selected false always ends with selectedCount 0
        // and the header set to none.
        if (section == null) {
            return;
        }
        int selectedCount = 0;
        int sectionItemCount = section.getItemCount();
        FileSectionHeader sectionHeader = section.getHeader();
        for (int i = 0; i < sectionItemCount; i++) {
            FileInfoBean info = section.getItemAt(i);
            if(!info.IsSelectModeHidePoint()) {
                info.setSelect(selected);
                // 累计选中的数量
                if(selected){
                    selectedCount++;
                }
            }
        }

        if (sectionHeader != null) {
            if (selectedCount == 0) {
                sectionHeader.setSelectedNo();
            } else if (selectedCount == sectionItemCount) {
                sectionHeader.setSelectedAll();
            } else {
                sectionHeader.setSelectedPortion();
            }
        }
        // Rebinds the rows from position up to the next header, so the changed checks of this
        // section's items are redrawn.
        notifyRangeChanged(position);
    }
    /**
     * 判断当前是否处于多选模式
     * @return true 表示处于多选模式（可以显示多选相关UI或操作选中）
     */
    public boolean isSelectModeOn() {
        return selectMode;
    }
    public boolean isFooterEnabled() {
        return footerEnabled;
    }
    /**
     * 安全地通知数据变化，确保item不跨section更新
     * @param startPosition 开始位置
     */
    public void notifyRangeChanged(int startPosition) {
        // Rebinds from startPosition up to, but not including, the next header row. Example:
        // startPosition 3 and next header at 8 gives notifyItemRangeChanged(3, 5), rows 3 to 7.
        // With no later header, the range runs to the end of the list, which then includes the
        // trailing custom row.
        int itemCount = getItemCount();
        int endPosition = -1;
        for (int i = startPosition+1; i < itemCount; i++) {
            if (getItemViewType(i) == 0) {
                endPosition = i;
                break;
            }
        }
        // Any exception thrown by the notify call is caught and ignored; the caller then gets no
        // refresh.
        try {
            if (endPosition >= 0) {
                notifyItemRangeChanged(startPosition, endPosition - startPosition);
            } else {
                notifyItemRangeChanged(startPosition, itemCount - startPosition);
            }
        }catch(Exception e){
        }
    }

    /**
     * Callbacks for actions started from rows; position is the adapter position captured when the
     * row was bound, and sectionType is the header's type, or 0 when the section has no header.
     */
    public static abstract class ClickListener {
        /**
         * Called on a container tap only when select mode is off.
         */
        public abstract void onItemClick(FileInfoBean item, int position, int sectionType);
        /**
         * Called from the share button, after the swipe layout is closed, only when select mode is
         * off.
         */
        public abstract void onItemShare(FileInfoBean item, int position, int sectionType);
        /**
         * Called from the delete button, which is visible only in private sections, only when
         * select mode is off.
         */
        public abstract void onItemOption(FileInfoBean item, int position, int sectionType);
        /**
         * Called from the more-action button, only when select mode is off.
         */
        public abstract void onItemMore(FileInfoBean item, int position, int sectionType);
        /**
         * Called on long press; its result is ignored because the adapter always consumes the long
         * press.
         */
        public abstract boolean onItemLongClick(View container,FileInfoBean item, int position, FileSectionHeader header,com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean> section);
        /**
         * Called from the fold arrow before the section's fold state is toggled.
         */
        public abstract void onSectionSelect(int sectionType, boolean selected);
        /**
         * Called after every selection change made from a header check, an item container or a
         * selector.
         */
        public abstract void onDataChanged();
        /**
         * Queried synchronously on every bind of an item in a shared section; a null result, or
         * one without basic data, leaves the row showing the item's own fields.
         */
        public abstract HiShareRespBean<List<FileInfoBean>> getShareInfo(String itemFileShareId);

        /**
         * Receives the footer's button view, which exists only when the footer was created with
         * footerEnabled set.
         */
        public abstract void onFooterClick(View buttonYun);

        /**
         * Called from the clickable cell of the entry row, which exists only when that row was
         * created with headerEnabled set.
         */
        public abstract void onHeaderClick();
    }

    public void setFilterKeyword(String filterKeyword) {
        this.filterKeyword = filterKeyword;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setActivity(FragmentActivity activity) {
        // A null activity is ignored and the previous reference is kept.
        if(activity!=null)  activityRef = new WeakReference<>(activity);
    }

    //设置是否开启选择模式
    public void setSelectMode(boolean selectModelOpen) {
        // Rebinds every row so header checks and item selectors appear or disappear; item select
        // flags are left as they are.
        this.selectMode = selectModelOpen;
        notifyDataSetChanged();
    }

    //设置是否开启底部数量支持，不支持的显示空view占位，支持的显示数量
    public void setFooterEnabled(boolean isFooterEnabled) {
        // No notify here; already created footer rows keep their layout.
        this.footerEnabled = isFooterEnabled;
    }

    /**
     * 设置是否开启header，未登录时始终关闭
     * */
    public void setHeaderEnabled(boolean isHeaderUpload) {
        // The login state is checked only at call time; a later logout leaves headerEnabled
        // unchanged until this method is called again.
        if(AccountManager.getInstance().isLoginStateValid()) {
            this.headerEnabled = isHeaderUpload;
        }else{
            this.headerEnabled = false;
        }
    }

    @Override
    public com.qmuiteam.qmui.widget.section.QMUISectionDiffCallback<FileSectionHeader, FileInfoBean> createDiffCallback(List<com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean>> list,List<com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean>> mOriginPageSections) {
        // 使用伪Section和footer相关回调设置
        return new com.qmuiteam.qmui.widget.section.QMUISectionDiffCallback<FileSectionHeader, FileInfoBean>(list, mOriginPageSections) {
            // 自定义项 itemIndex -2
            @Override
            public void onGenerateCustomIndexBeforeSectionList(com.qmuiteam.qmui.widget.section.QMUISectionDiffCallback.IndexGenerationInfo holder, List<com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean>> list) {
                // Adds index -2 once, before the first section; getCustomItemViewType maps it to a
                // view type.
                holder.appendWholeListCustomIndex(-2);
            }

            // 自定义项 itemIndex -1
            @Override
            public void onGenerateCustomIndexAfterSectionList(com.qmuiteam.qmui.widget.section.QMUISectionDiffCallback.IndexGenerationInfo holder, List<com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean>> list) {
                // Adds index -1 once, after the last section.
                holder.appendWholeListCustomIndex(-1);
            }

        };
    }

    /**
     * Item indexes -2 and -1 are the two custom rows set in the holder hooks above, before and
     * after the sections; they map to view types 1 and 2, which onCreateCustomItemViewHolder turns
     * into the header entry and the footer, and every other index falls through to the base class.
     */
    @Override
    public int getCustomItemViewType(int itemIndex, int position) {
        LogUtils.e("HeaderYunImage","---getCustomItemViewType itemIndex:"+itemIndex+",position:"+position);
        if (itemIndex == -2) {
            return 1;
        } else if (itemIndex == -1) {
            return 2;
        }
        return super.getCustomItemViewType(itemIndex, position);
    }

    /**
     * Binds a section header: the check is shown only in select mode, the arrow shows the fold
     * state, and the title formats the section's item count. A header that is none of private,
     * share or group keeps the title text from its previous bind.
     */
    @Override
    public void onBindSectionHeader(final QMUIStickySectionAdapter.ViewHolder holder, int position, final com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean> section) {
        View itemView = holder.itemView;
        ImageView checkView = itemView.findViewById(R.id.group_img_check);
        ImageView arrow = itemView.findViewById(R.id.group_arrow);
        //title
        TextView title = itemView.findViewById(R.id.group_title);
        final FileSectionHeader header = section.getHeader();
        final int sectionItemCount = section.getItemCount();
        if(selectMode){
            checkView.setVisibility(View.VISIBLE);
        }else{
            checkView.setVisibility(View.GONE);
        }
        //#选择
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any partial or full selection clears the whole section on tap; only a section
                // with nothing selected is selected as a whole. Example: 2 of 5 selected means one
                // tap clears all 5.
                if (header.isSelectedAll() || header.isSelectedPortion()) {
                    // 取消全选
                    selectSection(section, position, false);
                } else {
                    // 全选
                    selectSection(section, position, true);
                }
                if(clickListener!=null) clickListener.onDataChanged();
            }
        });

        //折叠状态的箭头方向
        if(section.isFold()){
            // Turned -90 degrees while folded and 0 degrees while open.
            arrow.setRotation(-90);
        }else{
            arrow.setRotation(0);
        }
        //#折叠view
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the floating sticky copy, the position from binding is used; for a normal
                // row, the holder's current adapter position is read at click time.
                int toggledPosition = holder.isForStickyHeader ? position : holder.getAdapterPosition();
                // The listener receives the new collapsed state, which is the inverse of the
                // current one, before toggleFold() changes the section.
                if(clickListener!=null){
                    clickListener.onSectionSelect(header.getSectionType()
                            ,!section.isFold());
                }
                toggleFold(toggledPosition, false);
            }
        });
        if (header != null) {
            // 选择状态
            if (header.isSelectedPortion()) {
                // Portion is tested before all, so each header shows exactly one of the three
                // check images.
                checkView.setImageResource(R.mipmap.ic_round_check_half);
            } else if (header.isSelectedAll()) {
                checkView.setImageResource(R.mipmap.ic_round_check_on);
            } else {
                checkView.setImageResource(R.mipmap.ic_round_check_off);
            }
            // 刷新文案头部
            if (title != null) {
                if(header.isSectionPrivate()){
                    // Each title string takes the section's item count as its argument.
                    title.setText(ResourceUtils.getFormattedString(R.string.format_section_private, sectionItemCount));
                }else if(header.isSectionShare()){
                    title.setText(ResourceUtils.getFormattedString(R.string.format_section_share,sectionItemCount));
                }else if(header.isSectionGroup()){
                    title.setText(ResourceUtils.getFormattedString(R.string.format_section_group,sectionItemCount));
                }
            }
        }
    }

    @Override
    public void onBindSectionItem(final QMUIStickySectionAdapter.ViewHolder holder, int position, final com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean> section, final int infoIndex) {
        // A null section leaves the recycled row as it was.
        if (section == null) {
            return;
        }
        final FileSectionHeader header = section.getHeader();
        final FileInfoBean item = section.getItemAt(infoIndex);
        // 当前 section 的数量
        final int sectionItemCount = section.getItemCount();
        // Falls back to 0 when there is no header; every action callback receives this value.
        final int typeForActions = (header != null) ? header.getSectionType() : 0;
        View itemView = holder.itemView;
        final SwipeItemLayout swipeRef = itemView.findViewById(R.id.swipe);
        final View newSelect = itemView.findViewById(R.id.new_select);
        // Reset on every bind because rows are recycled; only an offline share owner shows it
        // again.
        newSelect.setVisibility(View.GONE);
        final View darkView = itemView.findViewById(R.id.dark);
        // Hidden on the first item of each section and shown on every later one.
        if (infoIndex == 0) {
            darkView.setVisibility(View.GONE);
        } else {
            darkView.setVisibility(View.VISIBLE);
        }

        final ImageView selector =  itemView.findViewById(R.id.iv_right_select_icon);
        final ImageView icon =  itemView.findViewById(R.id.iv_icon);
        final ImageButton more = (QMUIAlphaImageButton) itemView.findViewById(R.id.option_more);
        final TextView timeText =  itemView.findViewById(R.id.tv_photo_date);
        final TextView nameText = itemView.findViewById(R.id.tv_photo_name);
        final View container =  itemView.findViewById(R.id.container);
        final View rtIconSub1 =  itemView.findViewById(R.id.rt_icon_sub1);
        final View rtIconSub2 =  itemView.findViewById(R.id.rt_icon_sub2);

        Button optionDelete = (Button) itemView.findViewById(R.id.option_delete);
        Button moreAction = (Button) itemView.findViewById(R.id.more_action);
        Button shareAction = (Button) itemView.findViewById(R.id.see);
        // The share and more-action buttons start hidden with the batch-share text, because a
        // recycled row may carry the state of a shared or private item.
        moreAction.setVisibility(View.GONE);
        shareAction.setVisibility(View.GONE);
        shareAction.setText(R.string.file_batch_share);

        // Full opacity is restored here; an offline share owner dims these icons to half.
        rtIconSub1.setAlpha(1f);
        rtIconSub2.setAlpha(1f);
        //更多按钮仅仅文件夹显示
        if(item.isFile()){
            more.setVisibility(View.GONE);
        }else{
            more.setVisibility(View.VISIBLE);
            more.setClickable(false);
        }
        //section背景状态样式
        if (sectionItemCount == 1) {
            container.setBackgroundResource(R.drawable.rounded_background_section_single);
        } else if (infoIndex == 0) {
            container.setBackgroundResource(R.drawable.rounded_background_section_top);
        } else if (infoIndex == sectionItemCount - 1) {
            container.setBackgroundResource(R.drawable.rounded_background_section_bottom);
        } else {
            container.setBackgroundResource(R.drawable.rounded_background_section_middle);
        }
        //option动作，only private and no group share
        final ImageView ltIcon = (ImageView) itemView.findViewById(R.id.lt_icon);
        //private
        if (header != null && header.isSectionPrivate()) {
            optionDelete.setVisibility(View.VISIBLE);
            if(ltIcon!=null) {
                //group icon
                if (item.getEnjoy() != null || item.getShare() != null) {
                    ltIcon.setVisibility(View.VISIBLE);
                    if (item.getEnjoy() != null && item.getShare() != null) {
                        moreAction.setVisibility(View.VISIBLE);
                        shareAction.setVisibility(View.VISIBLE);
                        if (FilePermissionManager.isEnjoyWritable(item.getEnjoy())) {
                            ltIcon.setImageResource(R.mipmap.ico_groups_yes);
                        } else {
                            ltIcon.setImageResource(R.mipmap.ico_groups_no);
                        }
                    } else if (item.getEnjoy() != null) {
                        moreAction.setVisibility(View.VISIBLE);
                        if (FilePermissionManager.isEnjoyWritable(item.getEnjoy())) {
                            ltIcon.setImageResource(R.mipmap.ico_groups_yes1);
                        } else {
                            ltIcon.setImageResource(R.mipmap.ico_groups_no1);
                        }
                    } else {
                        ltIcon.setImageResource(R.mipmap.ico_groups_share);
                        shareAction.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 保存到phone
                    if (item.isSavetoFolder()) {
                        ltIcon.setVisibility(View.VISIBLE);
                        ltIcon.setImageResource(R.mipmap.ico_groups_loc);
                    } else {
                        ltIcon.setVisibility(View.GONE);
                    }
                }
            }
        }else{
            optionDelete.setVisibility(View.GONE);
            //group
            if (header != null && header.isSectionGroup() && item.getEnjoy() != null) {
                if(ltIcon!=null) {
                    ltIcon.setVisibility(View.VISIBLE);
                    //group icon
                    if (FilePermissionManager.isEnjoyWritable(item.getEnjoy())) {
                        ltIcon.setImageResource(R.mipmap.ico_groups_yes1);
                    } else {
                        ltIcon.setImageResource(R.mipmap.ico_groups_no1);
                    }
                }
            }else{
                if(ltIcon!=null) ltIcon.setVisibility(View.GONE);
            }
        }
        //file解析
        int mediaType = item.getMediaType();
        boolean isDir = item.isDir();
        String iconPath = item.getPath();
        String itemSpecialName = item.getSpecialName();
        String itemFileName = item.getName();
        long itemSize = item.getSize();
        long modifyTime = item.getModifyTime();
        //extra info
        String extraInfo = "";
        // SECTION_TYPE_SHARED
        if(header!=null){
            if(header.isSectionShare()){
                shareAction.setVisibility(View.VISIBLE);
                // Shared sections relabel the share button to open share details, replacing the
                // batch-share text set earlier.
                shareAction.setText(R.string.file_see_share_detail);
                if(clickListener!=null) {
                    HiShareRespBean<List<FileInfoBean>> shareRespBean = clickListener.getShareInfo(item.getItemFileShareId());
                    if(shareRespBean!=null && shareRespBean.getBasic()!=null){
                        if(shareRespBean.getBasic().getDevice() != null){
                            // When the sharing device is offline, the right icons are dimmed to
                            // half, the more icon is hidden, and the marker view is shown.
                            if(!shareRespBean.getBasic().getDevice().isOnline()){
                                rtIconSub1.setAlpha(0.5f);
                                rtIconSub2.setAlpha(0.5f);
                                more.setVisibility(View.GONE);
                                newSelect.setVisibility(View.VISIBLE);
                            }
                        }
                        //#file info refresh
                        List shareContentList = shareRespBean.getBasic().getContent();
                        // Only the first content entry is used; an empty or null list keeps the
                        // item's own fields.
                        if(shareContentList!=null && shareContentList.size() > 0){
                            FileInfoBean shareFile = (FileInfoBean) shareContentList.get(0);
                            if(shareFile!=null) {
                                isDir = shareFile.isDir();
                                iconPath = shareFile.getPath();
                                mediaType = shareFile.getMediaType();
                                itemSpecialName = shareFile.getSpecialName();
                                itemFileName = shareFile.getName();
                                itemSize = shareFile.getSize();
                                modifyTime = shareFile.getModifyTime();
                            }
                        }
                        //share nickname
                        if(shareRespBean.getBasic().getOwner() != null){
                            String nickName = shareRespBean.getBasic().getOwner().getNickname();
                            // An empty nickname falls back to the owner's formatted telephone
                            // number.
                            if(TextUtils.isEmpty(nickName)){
                                nickName = PhoneUtils.formatPhone(shareRespBean.getBasic().getOwner().getTelephone());
                            }
                            extraInfo = ResourceUtils.getFormattedString(R.string.info_mult_share_from_placeholder,nickName);
                        }
                    }
                }
            }else if(header.isSectionGroup()) {
                // U-disk and public items show no owner; an empty nickname leaves extraInfo empty,
                // so the size and date line is shown instead.
                if( !item.isUdisk() && !item.isPublic()  ) {
                    extraInfo = AccountManager.getInstance().getUserNickname(item.getOwner());
                    if (!TextUtils.isEmpty(extraInfo)) {
                        extraInfo = ResourceUtils.getFormattedString(R.string.info_mult_share_from_placeholder, extraInfo);
                    }
                }
            }
        }
        // 设置 container 的选中状态
        final  boolean isSelected = item.isSelect();
        container.setSelected(isSelected);
        if (selectMode) {
            // Hide-point items get an invisible selector, which keeps its space so rows stay
            // aligned, and they cannot be toggled.
            if(item.IsSelectModeHidePoint()) {
                selector.setVisibility(View.INVISIBLE);
            }else{
                selector.setVisibility(View.VISIBLE);
                selector.setSelected(isSelected);
            }
        } else {
            selector.setVisibility(View.GONE);
        }
        //#LoadIcon
        String token = AccountManager.getInstance().getCurrentUid();
        icon.setTag(R.id.app_tag_id, item);
        final boolean finalIsDir = isDir;
        final String finalIconPath = iconPath;
        final String finalItemFileName = itemFileName;
        // Directories, public items and shared directories always get the folder icon, whatever
        // their media type; isDir may come from the share's content entry.
        if (finalIsDir || item.isPublic() || item.isSharedDir()) {
            int iconRes = FileUtils.getFolderIconResId(item.isGridViewType());
            Glide.with(FileSectionAdapter.this.fragment).load(iconRes).placeholder(iconRes).into(icon);
        } else {
            switch (mediaType) {
                case 1:  //视频类
                    int videoDefIconRes = FileUtils.getVideoIconResId(item.isGridViewType());
                    // The default video icon is set before the async load, so it stays when there
                    // is no path or the URL comes out empty.
                    icon.setImageResource(videoDefIconRes);
                    if(item.isPhotoFileList_file()){
                        icon.setTag(R.id.load_md5_tag,item.getPath());
                        // Photo-list files are loaded by path through the weak activity reference
                        // instead of through a built URL.
                        ImageLoader.loadPhotoWithListener(FileSectionAdapter.this.activityRef,
                                null, icon, item.getPath(),token,videoDefIconRes, false, AppSettings.getUserId());
                    } else if (!TextUtils.isEmpty(finalIconPath)) {
                        // The full file URL is turned into a download URL carrying the token; the
                        // full URL is passed along with it to the loader.
                        String largeIconUrl = PhotoUtils.buildFullFileUrl(finalIconPath);
                        Logger.log("homefile","--iconUrl:"+largeIconUrl);
                        String iconUrl = FileViewModel.buildDownloadUrl(largeIconUrl, token);
                        Logger.log("homefile","--smallIconUrl:"+iconUrl);
                        if (!TextUtils.isEmpty(iconUrl)) {
                            ImageLoader.loadTaggedDrawable(FileSectionAdapter.this.fragment,icon, iconUrl,largeIconUrl,videoDefIconRes,item, token);
                        }
                    }
                    break;
                case 2: //音频类
                    int audioDefIconRes = FileUtils.getAudioIconResId(item.isGridViewType());
                    icon.setImageResource(audioDefIconRes);
                    if(item.isPhotoFileList_file()){
                        icon.setTag(R.id.load_md5_tag,item.getPath());
                        ImageLoader.loadPhotoWithListener(FileSectionAdapter.this.activityRef,
                                null, icon, item.getPath(),token,audioDefIconRes, false, AppSettings.getUserId());
                    }else if (!TextUtils.isEmpty(finalIconPath)) {
                        String largeIconUrl = PhotoUtils.buildFullFileUrl(finalIconPath);
                        Logger.log("homefile","--iconUrl:"+largeIconUrl);
                        String iconUrl = FileViewModel.buildDownloadUrl(largeIconUrl, token);
                        Logger.log("homefile","--smallIconUrl:"+iconUrl);
                        if (!TextUtils.isEmpty(iconUrl)) {
                            ImageLoader.loadTaggedDrawable(FileSectionAdapter.this.fragment,icon, iconUrl,largeIconUrl,audioDefIconRes,item, token);
                        }
                    }
                    break;
                case 3: //图片类
                    int pictureIconRes = FileUtils.getPictureIconResId(item.isGridViewType());
                    // Pictures show only the static picture icon, with no thumbnail load.
                    Glide.with(FileSectionAdapter.this.fragment).load(pictureIconRes).placeholder(pictureIconRes).into(icon);
                    break;
                case 4: // apk
                case 5: // txt类
                    //use file name to set
                    int APKorTXTDefIconRes = FileUtils.getIconResId(finalItemFileName, item.isGridViewType(), false);
                    Glide.with(FileSectionAdapter.this.fragment).load(APKorTXTDefIconRes).placeholder(APKorTXTDefIconRes).into(icon);
                    break;
                default:
                    int defIcon = FileUtils.getOtherIconResId(item.isGridViewType());
                    Glide.with(FileSectionAdapter.this.fragment).load(defIcon).placeholder(defIcon).into(icon);
                    break;
            }
        }
        // A non-empty special name replaces the file name.
        nameText.setText(TextUtils.isEmpty(itemSpecialName)?itemFileName:itemSpecialName);
        //info
        if(TextUtils.isEmpty(extraInfo)) {
            String s = FileUtils.formatFileSize(itemSize);
            if (modifyTime != -1) {
                timeText.setVisibility(View.VISIBLE);
                String baseDateDir = FileUtils.formatDate(modifyTime);
                if (finalIsDir) {
                    timeText.setText(baseDateDir);
                } else if (item.isGridViewType()) {
                    timeText.setText(baseDateDir + "\n" + s);
                } else {
                    timeText.setText(baseDateDir + "   " + s);
                }
            } else {
                if (TextUtils.isEmpty(s) || finalIsDir) {
                    timeText.setVisibility(View.GONE);
                } else {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(s);
                }
            }
        }else{
            // Share origin or group owner text replaces the date and size line.
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(extraInfo);
        }
        //删除按钮
        optionDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭左滑布局（如果有）
                swipeRef.close();
                // Handle option delete action
                if (!selectMode) {
                    if(clickListener!=null) clickListener.onItemOption(item, position,typeForActions);
                }
            }
        });
        //shareAction 按钮
        shareAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭左滑布局（如果有）
                swipeRef.close();
                if (!selectMode) {
                    if(clickListener!=null) clickListener.onItemShare(item, position,typeForActions);
                }
            }
        });
        //moreAction 按钮
        moreAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭左滑布局（如果有）
                swipeRef.close();
                if (!selectMode) {
                    if(clickListener!=null) clickListener.onItemMore(item, position,typeForActions);
                }
            }
        });
        // 设置点击事件
        View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode a tap flips the selector, the item flag and the container
                // together, based on the selector's current state, then updates this section's
                // header and reports the change; outside select mode it is a plain item click.
                if (selectMode) {
                    if(item.IsSelectModeHidePoint()){

                    }else{
                        if (selector.isSelected()) {
                            selector.setSelected(false);
                            item.setSelect(false);
                            container.setSelected(false);
                        } else {
                            selector.setSelected(true);
                            item.setSelect(true);
                            container.setSelected(true);
                        }
                        updateHeaderSelection(section,position);
                        if(clickListener!=null) clickListener.onDataChanged();
                    }
                } else {
                    if(clickListener!=null) clickListener.onItemClick(item,position,typeForActions);
                }
            }
        };
        // The same listener serves the whole row container.
        container.setOnClickListener(onItemClickListener);
        //长按事件
        container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Shared directories reach the long-press callback even in select mode; other
                // items reach it only outside select mode.
                if (item.isSharedDir()) {
                    if(clickListener!=null){
                       clickListener.onItemLongClick(v,item,position,header,section);
                    }
                } else if (!selectMode) {
                    if(clickListener!=null){
                        clickListener.onItemLongClick(v,item,position,header,section);
                    }
                }
                // Always consumes the long press, so no click follows it.
                return true;
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Mirrors the container's select-mode toggle, but does nothing when select mode is off.
        selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    if(item.IsSelectModeHidePoint()){

                    }else{
                        if (selector.isSelected()) {
                            selector.setSelected(false);
                            item.setSelect(false);
                            container.setSelected(false);
                        } else {
                            selector.setSelected(true);
                            item.setSelect(true);
                            container.setSelected(true);
                        }
                        updateHeaderSelection(section, position);
                        if(clickListener!=null) clickListener.onDataChanged();
                    }
                }
            }
        });
    }

    /**
     * View type 2 is the row after all sections: the count layout with a clickable button when
     * footerEnabled, else a bare placeholder view. Type 1 is the row before them: the entry layout
     * when headerEnabled, else the empty layout. Any other type gets a bare view.
     */
    @NonNull
    @Override
    public QMUIStickySectionAdapter.ViewHolder onCreateCustomItemViewHolder(@NonNull ViewGroup parent, int customViewType) {
        LogUtils.e("HeaderYunImage","---onCreateCustomItemViewHolder type:"+customViewType);
        Context context = parent.getContext();
        View v;
        // 处理自定义FOOTER类型
        if(customViewType == 2){
            if(footerEnabled) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hi_item_yun_file_num_layout, parent, false);
                View button = v.findViewById(R.id.button_yun);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(clickListener!=null) clickListener.onFooterClick(view);
                    }
                });
            }else{
                v = new View(context);
            }
        }else if(customViewType == 1){ //EMPTY VIEW
            if(headerEnabled){
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hi_item_yun_air_entry_layout, parent, false);
                View view = v.findViewById(R.id.hi_file_item_cell_photo_header_android);
                TextView titleText = v.findViewById(R.id.hi_title);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(clickListener!=null) clickListener.onHeaderClick();
                    }
                });
                if(titleText!=null){
                    // The hint title is formatted with a second string resource as its argument.
                    titleText.setText(ResourceUtils.getFormattedString(R.string.hi_yun_header_file_net_disk_hint, ResourceUtils.getString2(R.string.hi_yun_header_tips)));
                }

            }else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hi_item_yun_empty_layout, parent, false);
            }
        }else{
            // 默认处理
            v = new View(context);
        }
        return new QMUIStickySectionAdapter.ViewHolder(v);
    }
    @NonNull
    @Override
    public QMUIStickySectionAdapter.ViewHolder onCreateSectionHeaderViewHolder(@NonNull ViewGroup parent) {
        // Inflated without attaching to the parent, since the RecyclerView attaches the row
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hi_qmui_item_file_header_choose_layout, parent, false);
        return new QMUIStickySectionAdapter.ViewHolder(v);
    }

    @NonNull
    @Override
    public QMUIStickySectionAdapter.ViewHolder onCreateSectionItemViewHolder(@NonNull ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hi_qmui_item_file_info_layout, parent, false);
        return new QMUIStickySectionAdapter.ViewHolder(v);
    }

    /**
     * Replaces any earlier listener; passing null turns off every callback, while selection still
     * works.
     */
    public void setHomeAdapterClickListener(ClickListener homeCloudAdapterListener) {
        this.clickListener = homeCloudAdapterListener;
    }
}
