/*
 * Drives a sticky-header photo grid in which each section header keeps a three-way selection state
 * (none, portion, all) that is derived from its items' select flags. In select mode, tapping a
 * header or a photo changes flags, updateHeaderState or selectSection brings the header in line,
 * and the listener hears onSelectionChanged. Outside select mode, taps and long presses go to the
 * listener as item events. clickDisabled stops selection changes, and selectMode decides whether
 * checkboxes show. Covers load the same way as album rows, through the fragment and the weakly
 * held activity.
 */
package app.album.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.filetask.AccountManager;
import app.image.ImageLoader;
import app.photos.PhotoUtils;
import app.util.ResourceUtils;

import com.bumptech.glide.Glide;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.ObdeRixPhotoSectionHeader;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.qmuiteam.qmui.widget.section.QMUIDefaultStickySectionAdapter;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter.ViewHolder;

import java.lang.ref.WeakReference;

public class PhotoSectionAdapter extends QMUIDefaultStickySectionAdapter<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> {
    public WeakReference<FragmentActivity> activityRef;
    public Fragment fragment;
    /**
     * Read when a header or photo is clicked, but also when an item binds, since the item checkbox
     * listener is attached only if this is false at bind time.
     */
    public boolean clickDisabled;
    public AdapterClickListener clickListener;
    public boolean selectMode = false;

    /**
     * Static accessors let the anonymous click listeners read the current field values at click
     * time rather than values captured at bind time.
     */
    public static boolean isClickDisabled(PhotoSectionAdapter adapter) {
        return adapter.clickDisabled;
    }

    public static AdapterClickListener getClickListener(PhotoSectionAdapter adapter) {
        return adapter.clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateSectionHeaderViewHolder(@NonNull ViewGroup parent) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_section_header, parent, false);
        return new ViewHolder(itemView);
    }

    @NonNull
    @Override
    public ViewHolder onCreateSectionItemViewHolder(@NonNull ViewGroup parent) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_photo, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindSectionHeader(ViewHolder holder, int position, QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> group) {
        final View itemView = holder.itemView;
        final ImageView selectBox = itemView.findViewById(R.id.cb_section_selected);
        final TextView titleTv = itemView.findViewById(R.id.musicListTitleTv);
        LinearLayout header_view = itemView.findViewById(R.id.section_header_content);

        final QMUISection section = group;
        final ObdeRixPhotoSectionHeader header = (ObdeRixPhotoSectionHeader) section.getHeader();

        if (header_view != null) {
            // The header colour is set on every bind, so recycled header views always show the
            // section colour.
            header_view.setBackgroundColor(ResourceUtils.getColor2(R.color.color_section_header));
        }
        // The checkbox is only visible in select mode; setSelectMode rebinds all rows so this
        // check runs again.
        if (selectMode) {
            selectBox.setVisibility(View.VISIBLE);
        } else {
            selectBox.setVisibility(View.GONE);
        }

        selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickDisabled(PhotoSectionAdapter.this)) {
                    return;
                }
                // Any selection in the section, full or partial, makes a tap clear the whole
                // section; only an empty section is selected in full. For example, with 3 of 5
                // photos selected the header shows portion, and one tap clears all 5.
                if (header.isSelectedAll() || header.isSelectedPortion()) {
                    // position is the header's adapter position, so the refresh inside
                    // selectSection starts at the header and covers its items.
                    selectSection(section, position, false);
                } else {
                    selectSection(section, position, true);
                }
                if (getClickListener(PhotoSectionAdapter.this) != null) {
                    getClickListener(PhotoSectionAdapter.this).onSelectionChanged();
                }
            }
        });

        if (header != null) {
            // Portion is checked before all, so a header marked both shows the half icon.
            if (header.isSelectedPortion()) {
                selectBox.setImageResource(R.drawable.bx_50);
            } else if (header.isSelectedAll()) {
                selectBox.setImageResource(R.drawable.bx_100);
            } else {
                selectBox.setImageResource(R.drawable.bx_0);
            }
            if (titleTv != null) {
                StringBuilder sb = new StringBuilder();
                // The count covers every item in the section, not only the selected ones, e.g. a
                // title with 12 photos reads as the title followed by (12).
                sb.append(header.getTitle()).append("(").append(section.getItemCount()).append(")");
                titleTv.setText(sb.toString());
            }
        }

    }

    @Override
    public void onBindSectionItem(final ViewHolder holder, final int position,
                  final QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> group, final int itemIndex) {
        final View itemView = holder.itemView;
        final ImageView selectBox = itemView.findViewById(R.id.cb_selected);
        final ImageView coverFace = itemView.findViewById(R.id.coverFace);

        // itemIndex is the index inside the section, while position is the adapter position; the
        // click handlers pass position to updateHeaderState.
        final HiPhotoAlbumListBean item = group.getItemAt(itemIndex);

        if (selectMode) {
            selectBox.setVisibility(View.VISIBLE);
        } else {
            selectBox.setVisibility(View.GONE);
        }

        if (item != null) {
            // The checkbox's selected state mirrors the bean; the click handlers below use the
            // view state as the source and copy it back into the bean.
            if (item.isSelect()) {
                selectBox.setSelected(true);
            } else {
                selectBox.setSelected(false);
            }

            if (!clickDisabled) {
                selectBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectBox.isSelected()) {
                            selectBox.setSelected(false);
                            item.setSelect(false);
                        } else {
                            selectBox.setSelected(true);
                            item.setSelect(true);
                        }
                        // The item flag changes first, so the recount in updateHeaderState sees
                        // the new value before the header is redrawn.
                        updateHeaderState(group, position);
                        if (getClickListener(PhotoSectionAdapter.this) != null) {
                            getClickListener(PhotoSectionAdapter.this).onSelectionChanged();
                        }
                    }
                });
            }

            if (coverFace != null) {
                String url = item.getCoverFace();
                coverFace.setTag(R.id.file_path, "");
                coverFace.setImageResource(R.drawable.def_pic_cover);
                if (!TextUtils.isEmpty(url)) {
                    coverFace.setTag(R.id.file_path, url);
                    String did = AccountManager.getInstance().getCurrentUid();
                    String urlBuild = PhotoUtils.buildThumbFileUrl(url);
                    String urlDownload = FileViewModel.buildDownloadUrl(urlBuild, did);
                    if (!TextUtils.isEmpty(urlDownload)) {
                        ImageLoader.loadTaggedImage(fragment, coverFace, urlDownload, urlBuild,
                                R.drawable.def_pic_cover, url, did);
                    }
                } else {
                    if (activityRef != null && activityRef.get() != null) {
                        Glide.with(activityRef.get()).
                                load(R.drawable.def_pic_cover).
                                placeholder(R.drawable.def_pic_cover).
                                into(coverFace);
                    }
                }


                // Both handlers capture this bind's item, group and position; they are replaced
                // whenever the view binds another item.
                coverFace.setOnClickListener(v -> onItemClick(selectBox, item, group, position, v));
                coverFace.setOnLongClickListener(v -> onItemLongClick(item, group,
                        position, v));
            }
        }

    }

    /**
     * In select mode with clicks enabled, a tap toggles the photo like its checkbox and refreshes
     * the header; in every other case the tap goes to the listener as a plain item click, which
     * includes taps while clicks are disabled.
     */
    private void onItemClick(final ImageView selectBox, final HiPhotoAlbumListBean item,
                             final QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> group,
                             final int position, View v) {
        final int itemIndex = position;
        if (selectMode && !clickDisabled) {
            if (selectBox.isSelected()) {
                selectBox.setSelected(false);
                item.setSelect(false);
            } else {
                selectBox.setSelected(true);
                item.setSelect(true);
            }
            updateHeaderState(group, itemIndex);
            if (clickListener != null) {
                clickListener.onSelectionChanged();
            }
        } else {
            if (clickListener != null) {
                clickListener.onItemClicked(item);
            }
        }
    }

    /**
     * Always returns true, which consumes the long press so no plain click follows it; the
     * listener hears it only outside select mode and with clicks enabled.
     */
    private boolean onItemLongClick(final HiPhotoAlbumListBean item,
                                    final QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> group,
                                    final int position, View v) {
        if (clickDisabled) {
            return true;
        }
        if (!selectMode) {
            if (clickListener != null) {
                clickListener.onItemLongClicked(v, item, group, position);
            }
        }
        return true;
    }

    /**
     * Recounts the selected beans of a section and sets the header to none, all or portion, then
     * redraws the nearest header at or above sectionPos.
     */
    public void updateHeaderState(QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> section, int sectionPos) {
        if (section == null) {
            return;
        }
        final int size = section.getItemCount();
        final ObdeRixPhotoSectionHeader header = section.getHeader();
        int count = 0;
        for (int i = 0; i < size; i++) {
            HiPhotoAlbumListBean bean = section.getItemAt(i);
            if (bean != null && bean.isSelect()) {
                count++;
            }
        }

        if (header != null) {
            // Zero is tested first, so an empty section (size 0, count 0) ends as none rather than
            // all. With size 4: count 0 gives none, 4 gives all, and 2 gives portion.
            if (count == 0) {
                header.setSelectedNo();
            } else if (count == size) {
                header.setSelectedAll();
            } else {
                header.setSelectedPortion();
            }

            // The backward walk starts at the clicked item's adapter position. For example, an
            // item at 7 under a header at 4 checks 7, 6, 5 and 4, then redraws 4. A sectionPos of
            // 0 redraws nothing.
            if (sectionPos > 0) {
                int pos = sectionPos;
                while (pos >= 0) {
                    // view type 0 is a section header
                    if (getItemViewType(pos) == 0) {
                        notifyItemChanged(pos);
                        break;
                    }
                    pos--;
                }
            }
        }
    }

    /**
     * Sets every item in the section to the same flag and sets the header to all or none to match,
     * without recounting, then redraws the section.
     */
    public void selectSection(QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> section, int sectionPos, boolean select) {
        if (section == null) {
            return;
        }
        final int size = section.getItemCount();
        final ObdeRixPhotoSectionHeader header = section.getHeader();

        for (int i = 0; i < size; i++) {
            HiPhotoAlbumListBean bean = section.getItemAt(i);
            // Every item here is dereferenced without a null test, unlike the loop in
            // updateHeaderState.
            bean.setSelect(select);
        }
        if (header != null) {
            if (select) {
                header.setSelectedAll();
            } else {
                header.setSelectedNo();
            }
        }

        refreshSectionItems(sectionPos);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Redraws from position up to, but not including, the next header, or to the end of the list
     * when no later header exists. For example, with position 4, a next header at 9 and 20 rows,
     * the call covers 5 rows (4 to 8); with no later header it covers 16 rows (4 to 19).
     */
    public void refreshSectionItems(int position) {
        int cnt = getItemCount();
        int nextSection = -1;
        for (int i = position + 1; i < cnt; i++) {
            // view type 0 is a section header
            if (getItemViewType(i) == 0) {
                nextSection = i;
                break;
            }
        }
        // The notify call is wrapped so that any exception it raises is caught and dropped here.
        try {
            if (nextSection >= 0) {
                notifyItemRangeChanged(position, nextSection - position);
            } else {
                notifyItemRangeChanged(position, cnt - position);
            }
        } catch (Exception e) {
        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setActivity(FragmentActivity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * No rebind follows, so items already bound keep whatever checkbox listener they had until
     * they bind again; header and photo taps still read the new value at click time.
     */
    public void setClickDisabled(boolean disabled) {
        this.clickDisabled = disabled;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // A full rebind is needed because every header and item decides checkbox visibility during
        // bind.
        notifyDataSetChanged();
    }

    public void setAdapterClickListener(AdapterClickListener listener) {
        clickListener = listener;
    }

    /**
     * The host implements this to receive plain clicks, long presses with their group and adapter
     * position, and a signal after each selection change made through a header, a checkbox or a
     * photo tap.
     */
    public static abstract class AdapterClickListener {
        public abstract void onItemClicked(HiPhotoAlbumListBean bean);

        public abstract void onItemLongClicked(View view, HiPhotoAlbumListBean bean,
                                               QMUISection<ObdeRixPhotoSectionHeader,
                                                       HiPhotoAlbumListBean> group,
                                               int position);

        public abstract void onSelectionChanged();
    }
}
