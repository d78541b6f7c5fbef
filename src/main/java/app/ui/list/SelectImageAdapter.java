/*
 * Drives a sticky-section grid for picking images and videos, where each section has a
 * SelectImageSectionHeader showing whether none, some or all of its items are selected. Tapping an
 * item's checkbox or thumbnail flips the checkbox view and the item's flag together.
 * updateSectionHeader then recounts the section, sets the header state and notifies the nearest
 * earlier row of view type 0, and finally selectionListener is told. refreshSectionHeader repeats
 * the recount for other callers and can redraw the whole list. Items load through Glide and show a
 * duration label for video mime types.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.SelectImageSectionHeader;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.qmuiteam.qmui.widget.section.QMUIDefaultStickySectionAdapter;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;

public class SelectImageAdapter extends QMUIDefaultStickySectionAdapter<SelectImageSectionHeader, SelectImageSectionItem> {

    /**
     * Optional; when null, toggles still update items and headers but nobody is told.
     */
    public SelectionListener selectionListener;

    public PreviewListener previewListener;

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setPreviewListener(PreviewListener listener) {
        this.previewListener = listener;
    }

    @Override
    public void onBindSectionHeader(QMUIStickySectionAdapter.ViewHolder holder, int section, QMUISection<SelectImageSectionHeader, SelectImageSectionItem> sectionHeaderSectionItemSection) {
        final View itemView = holder.itemView;
        // Either lookup returns null when the header layout lacks the id, so each view is checked
        // before use.
        ImageView headSelectView = (ImageView) itemView.findViewById(R.id.iv_head_select);
        TextView headTitleView = (TextView) itemView.findViewById(R.id.tv_head_title);

        SelectImageSectionHeader header = sectionHeaderSectionItemSection.getHeader();
        if (header != null) {
            if (headSelectView != null) {
                // Partial is tested first, so a header flagged partial shows icon_head_select even
                // if isSelectedAll also reports true.
                if (header.isSelectedPortion()) {
                    headSelectView.setImageResource(R.drawable.icon_head_select);
                }else {
                    if (header.isSelectedAll()) {
                        headSelectView.setImageResource(R.mipmap.icon_sheet_selection_checked);
                    }else {
                        headSelectView.setImageResource(R.mipmap.icon_sheet_selection_unchecked);
                    }
                }
            }
            if (headTitleView != null) {
                headTitleView.setText(header.getTitle());
            }
        }
    }

    /**
     * Counts selected items in one pass; null items are skipped but still count toward size, so a
     * section holding a null item never reaches the all-selected state.
     */
    public void updateSectionHeader(QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section, int section_postion) {
        if (section != null) {
            int size = section.getItemCount();
            SelectImageSectionHeader header = section.getHeader();
            int sectionSelectedCount = 0;
            for (int i = 0; i < size; i++) {
                SelectImageSectionItem data = section.getItemAt(i);
                if (data != null) {
                    if (data.isSelect()) {
                        sectionSelectedCount++;
                    }
                }
            }
            if (header != null) {
                // Example with 4 items: 0 selected gives none, 4 gives all, 1 to 3 give portion;
                // an empty section has size and count both 0 and becomes none, because the zero
                // test comes first.
                if (sectionSelectedCount == 0) {
                    header.setSelectedNo();
                } else if (sectionSelectedCount == size) {
                    header.setSelectedAll();
                } else {
                    header.setSelectedPortion();
                }
                // 刷新sectionheader
                if (section_postion > 0) {
                    for (int i = section_postion; i >= 0; i--) {
                        int viewType = getItemViewType(i);
                        if (viewType == 0) {
                            notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same recount and header rules as updateSectionHeader, but instead of one row it redraws the
     * whole list when immediate is true; with immediate false only the header object changes and
     * views catch up on their next bind.
     */
    public void refreshSectionHeader(QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section, boolean immediate) {
        if (section != null) {
            int size = section.getItemCount();
            SelectImageSectionHeader header = section.getHeader();
            int sectionSelectedCount = 0;
            for (int i = 0; i < size; i++) {
                SelectImageSectionItem data = section.getItemAt(i);
                if (data != null) {
                    if (data.isSelect()) {
                        sectionSelectedCount++;
                    }
                }
            }
            if (header != null) {
                if (sectionSelectedCount == 0) {
                    header.setSelectedNo();
                } else if (sectionSelectedCount == size) {
                    header.setSelectedAll();
                } else {
                    header.setSelectedPortion();
                }
                // 刷新header;
                if (immediate) {
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Finds the next position after pos with view type 0 and notifies rows from pos up to, not
     * including, it, or to the end when none follows. Example: pos 3 with the next type-0 row at 7
     * notifies 4 rows, 3 to 6; with 10 rows and none later, it notifies 7 rows, 3 to 9.
     */
    public void notifyItemsUntilNextHeader(int pos) {
        int nextHeaderPos = -1;
        int totalCount = getItemCount();
        for (int i = pos + 1; i < totalCount; i++) {
            int viewType = getItemViewType(i);
            if (viewType == 0) {
                nextHeaderPos = i;
                break;
            }
        }
        // Any exception from the notify call is caught and dropped, so this method does not throw
        // from here.
        try {
            if (nextHeaderPos >= 0) {
                notifyItemRangeChanged(pos, (nextHeaderPos - pos));
            }else {
                notifyItemRangeChanged(pos, (totalCount - pos));
            }
        } catch (Exception e) {
        }
    }

    @NonNull
    @Override
    public QMUIStickySectionAdapter.ViewHolder onCreateSectionHeaderViewHolder(@NonNull ViewGroup parent) {
        // onBindSectionHeader reads iv_head_select and tv_head_title from this layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_header, parent, false);
        return new QMUIStickySectionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindSectionItem(QMUIStickySectionAdapter.ViewHolder holder, int section, QMUISection<SelectImageSectionHeader, SelectImageSectionItem> sectionHeaderSectionItemSection, int section_position) {
        final View itemView = holder.itemView;
        // Each lookup returns null when the item layout lacks that id, and every use below checks
        // for it.
        final ImageView checkBox = (ImageView) itemView.findViewById(R.id.image_checkbox);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.image_view);
        TextView videoDurationView = (TextView) itemView.findViewById(R.id.video_duration);
        ImageView videoIconView = (ImageView) itemView.findViewById(R.id.image_bofang);

        // section_position is the item's index inside its section, which is what getItemAt
        // expects.
        final SelectImageSectionItem sectionItem = sectionHeaderSectionItemSection.getItemAt(section_position);
        if (sectionItem != null) {
            String path = sectionItem.getFilePath();

            if (checkBox != null) {
                // The checkbox view's selected state is set from the item's flag here, and the
                // click handler below toggles from the view's state, so the two must stay in step.
                if (sectionItem.isSelect()) {
                    checkBox.setSelected(true);
                } else {
                    checkBox.setSelected(false);
                }
                // The view and item flip first, then the header is recounted, then
                // selectionListener runs, so the listener sees the updated header state.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkBox.isSelected()) {
                            checkBox.setSelected(false);
                            sectionItem.setSelect(false);
                        } else {
                            checkBox.setSelected(true);
                            sectionItem.setSelect(true);
                        }
                        // 更新section header状态
                        updateSectionHeader(sectionHeaderSectionItemSection, section);
                        // 更新视图
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged();
                        }
                    }
                });
            }

            if (imageView != null) {
                // The default preview bitmap shows while the path loads and when loading fails.
                Glide.with(itemView.getContext()).load(path)
                        .error(R.mipmap.bitmap_image_preview_default)
                        .placeholder(R.mipmap.bitmap_image_preview_default).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the thumbnail toggles selection exactly as the checkbox does.
                        onItemToggled(checkBox, sectionItem, sectionHeaderSectionItemSection, section, v);
                    }
                });
            }

            // Hidden first so a recycled holder that last showed a video does not keep its label
            // for an image.
            if (videoDurationView != null) {
                videoDurationView.setVisibility(View.GONE);
            }

            String mimeType = sectionItem.getMimeType();
            // Only mime types beginning with "video" show the duration; a null mime type counts as
            // not video.
            if (mimeType != null && mimeType.startsWith("video")) {
                if (videoDurationView != null) {
                    videoDurationView.setVisibility(View.VISIBLE);
                    videoDurationView.setText(sectionItem.getVideoTime());
                }
            }

        }

    }

    /**
     * checkBox must be non-null, since its view state, not the item's flag, decides which way the
     * toggle goes.
     */
    private void onItemToggled(ImageView checkBox, SelectImageSectionItem sectionItem, QMUISection<SelectImageSectionHeader, SelectImageSectionItem> sectionHeaderSectionItemSection, int section, View view) {
        if (checkBox.isSelected()) {
            checkBox.setSelected(false);
            sectionItem.setSelect(false);
        } else{
            checkBox.setSelected(true);
            sectionItem.setSelect(true);
        }
        // 更新section header状态
        updateSectionHeader(sectionHeaderSectionItemSection, section);
        // 更新视图
        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
    }

    @NonNull
    @Override
    public QMUIStickySectionAdapter.ViewHolder onCreateSectionItemViewHolder(@NonNull ViewGroup parent) {
        // onBindSectionItem looks up image_checkbox, image_view and video_duration in this layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_footer, parent, false);
        return new QMUIStickySectionAdapter.ViewHolder(view);
    }

    /**
     * Fires after each toggle from the checkbox or thumbnail, once the header state is updated; it
     * passes no data, so receivers read selection from the items themselves.
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }

    public interface PreviewListener {
    }

}
