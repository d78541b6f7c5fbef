/*
 * Extends the cloud image section adapter with a single list header. The diff callback inserts a
 * whole-list custom index of -1 ahead of the sections, getCustomItemViewType maps that index to
 * the header type, and onCreateCustomItemViewHolder wraps the view set through setListHeaderView.
 * Any other custom type gets an empty View.
 */
package com.obderix.jaldetra.adapter.photo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obderix.jaldetra.bean.SelectImageSectionHeader;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUISectionDiffCallback;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;

import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;

public class HeaderYunImageSectionAdapter extends YunImageSectionAdapter {

    /**
     * 列表头、尾及 section 前后自定义 item 占用的索引
     */
    public static final int ITEM_INDEX_LIST_HEADER = -1;
    public static final int ITEM_INDEX_LIST_FOOTER = -2;
    public static final int ITEM_INDEX_SECTION_TIP_START = -3;
    public static final int ITEM_INDEX_SECTION_TIP_END = -4;


    /**
     * View types for the custom items; of these, only the header type is returned by this class.
     */
    public static final int ITEM_TYPE_LIST_HEADER = 1;
    public static final int ITEM_TYPE_LIST_FOOTER = 2;
    public static final int ITEM_TYPE_SECTION_TIP_START = 3;
    public static final int ITEM_TYPE_SECTION_TIP_END = 4;

    /**
     * Must be set before the header holder is created; if it is still null then, the header row
     * becomes an empty View.
     */
    private View listHeaderView;

    public HeaderYunImageSectionAdapter(Activity activity) {
        super(activity);
        KLog.i("HeaderYunImage","---HeaderYunImageSectionAdapter ----");
    }

    public View getListHeaderView() {
        return listHeaderView;
    }

    public void setListHeaderView(View listHeaderView) {
        this.listHeaderView = listHeaderView;
    }


    @Override
    protected int getCustomItemViewType(int itemIndex, int position) {
        KLog.i("HeaderYunImage","---getCustomItemViewType itemIndex:"+itemIndex+",position:"+position);
        //自定义布局在onCreateCustomItemViewHolder 中创建

        //列表的 headerView 直接占用一个custom item 布局(在 onCreateCustomItemViewHolder 中返回 header view 外面包装的ViewHolder)
        if(itemIndex == ITEM_INDEX_LIST_HEADER)
            return ITEM_TYPE_LIST_HEADER;

        // Any index other than the list header, including the section tip indices, is resolved by
        // the parent class.
        return super.getCustomItemViewType(itemIndex, position);
    }

    @Override
    protected QMUIStickySectionAdapter.ViewHolder onCreateCustomItemViewHolder(ViewGroup parent, int itemType) {
        KLog.i("HeaderYunImage","---onCreateCustomItemViewHolder type:"+itemType);
        Context context = parent.getContext();
        View itemView =  null;
        switch (itemType){
            case ITEM_TYPE_LIST_HEADER:
                itemView = listHeaderView;
                if(itemView == null)
                    itemView = new View(context);
                break;
            default:
                // Types without a dedicated layout get a blank View so a holder can still be
                // returned.
                itemView = new View(context);
                break;
        }

        return new QMUIStickySectionAdapter.ViewHolder(itemView);
    }

    @Override
    protected QMUISectionDiffCallback<SelectImageSectionHeader, FileInfoBean> createDiffCallback(List<QMUISection<SelectImageSectionHeader, FileInfoBean>> oldList, List<QMUISection<SelectImageSectionHeader, FileInfoBean>> newList) {
        return new QMUISectionDiffCallback<SelectImageSectionHeader, FileInfoBean>(oldList, newList) {
            @Override
            protected void onGenerateCustomIndexBeforeSectionList(IndexGenerationInfo info, List<QMUISection<SelectImageSectionHeader, FileInfoBean>> newList) {
                // Runs on each diff, so the header index is regenerated with every new section
                // list and placed before the sections.
                info.appendWholeListCustomIndex(ITEM_INDEX_LIST_HEADER);
            }
        };
    }
}
