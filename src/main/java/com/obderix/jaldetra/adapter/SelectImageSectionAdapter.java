package com.obderix.jaldetra.adapter;

import android.view.View;
import android.widget.ImageView;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.SelectImageSectionHeader;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;

import app.ui.list.SelectImageAdapter;

/**
 * The sectioned image picker of the older select screens: the live SelectImageAdapter, where a
 * tap on the thumbnail opens a preview (when a listener is set) and only the checkbox selects.
 */
public class SelectImageSectionAdapter extends SelectImageAdapter {

    private OnPicClickListener picClickListener;

    public void setCheckCallback(final onCheckSingleItemCallback callback) {
        setSelectionListener(callback == null ? null : new SelectionListener() {
            @Override
            public void onSelectionChanged() {
                callback.onCheckChange();
            }
        });
    }

    public void setPicClickListener(OnPicClickListener listener) {
        this.picClickListener = listener;
    }

    @Override
    public void onBindSectionItem(QMUIStickySectionAdapter.ViewHolder holder, int section, QMUISection<SelectImageSectionHeader, SelectImageSectionItem> sectionItems, int position) {
        super.onBindSectionItem(holder, section, sectionItems, position);
        final SelectImageSectionItem item = sectionItems.getItemAt(position);
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.image_view);
        if (item != null && imageView != null && picClickListener != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picClickListener.onPicClick(item);
                }
            });
        }
    }

    /**
     * Recounts the section's selected items into its header (state and select-all flag); redraws
     * the list only when immediate is true.
     */
    public void checkItemSelected(QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section, boolean immediate) {
        refreshSectionHeader(section, immediate);
        if (section != null && section.getHeader() != null) {
            section.getHeader().setSelectAll(section.getHeader().isSelectedAll());
        }
    }

    /**
     * After a header tap changed all items of its section: recounts the header and redraws the
     * header row and the section's items.
     */
    public void notifySectionChange(int headerPosition) {
        QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section = getSection(headerPosition);
        if (section != null) {
            refreshSectionHeader(section, false);
        }
        notifyItemsUntilNextHeader(headerPosition);
    }

    public interface onCheckSingleItemCallback {
        void onCheckChange();
    }

    public interface OnPicClickListener {
        void onPicClick(SelectImageSectionItem item);
    }
}
