/*
 * Shows a settings list where each SettingsBean picks a one-line or two-line row layout by its
 * layout type ordinal. Binding fills title, subtitle, tips, icon, status label and arrow according
 * to that type and the bean's flags. Icons come from a URL via Glide, scoped to the optional
 * fragment when set, with the bean's icon resource as placeholder and fallback, or from the
 * resource alone. Status shows the bean's own text, else the group_manager_title string for
 * admins, else nothing. Taps and long presses go to the optional ViewItemListener.
 */
package app.ui.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.selectimage.ViewItemListener;
import app.util.ResourceUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.SettingsBean;

import java.util.List;

public class SettingsListAdapter extends RecyclerView.Adapter {

    public List<SettingsBean> items;

    public Fragment fragment;

    public ViewItemListener listener;

    /**
     * Returns null for negative, past-the-end positions or unset items instead of throwing.
     */
    public SettingsBean getItem(int position) {
        SettingsBean data = null;
        if (position >= 0 && items != null && position <= items.size() - 1) {
            data = items.get(position);
        }
        return data;
    }

    @NonNull
    @Override
    public SettingsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts share SettingsViewHolder, which looks up every id; views a layout lacks
        // stay null, which setTextIfPresent and loadIcon tolerate.
        if (viewType == SettingsBean.SettingListLayoutType.ONELINE.ordinal()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_line_settings_list, parent, false);
            return new SettingsViewHolder(v);
        } else if (viewType == SettingsBean.SettingListLayoutType.TWOLINE.ordinal()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_two_line_settings_list, parent, false);
            return new SettingsViewHolder(v);
        } else {
            return null;
        }
    }

    public void setItems(List<SettingsBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * When set, Glide loads are tied to this fragment's lifecycle instead of the icon view's.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Three cases in order: a URL loads with a circle crop, with the icon resource as placeholder
     * and error image; otherwise the resource is set directly; otherwise the icon is hidden. item
     * must be non-null.
     */
    public final void loadIcon(ImageView iconView, SettingsBean item) {
        if(iconView != null) {
            if (item.isHasIconUrl()){
                //加载icon 加载失败就用和占位用默认图标
                Fragment f = fragment;
                RequestManager manager = f != null ? Glide.with(f) : Glide.with(iconView);
                manager.load(item.getIconUrl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .error(item.getIconRes())
                        .placeholder(item.getIconRes())
                        .into(iconView);
            }else {
                if (item.isHasIconRes()){
                    iconView.setImageResource(item.getIconRes());
                }else {
                    iconView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setListener(ViewItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions fall back to ONELINE, using the same range test as getItem.
        if (position >= 0 && items != null && position <= items.size() - 1) {
            return items.get(position).getLayoutType().ordinal();
        } else {
            return SettingsBean.SettingListLayoutType.ONELINE.ordinal();
        }
    }

    /**
     * Lets one binding path serve layouts that lack some text views.
     */
    public final void setTextIfPresent(TextView tv, String value) {
        if (tv != null) {
            tv.setText(value);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        if (vh == null) {
            return;
        }
        final SettingsBean item = getItem(position);
        if (item != null) {
            final SettingsViewHolder holder = (SettingsViewHolder) vh;
            // divider is used without a null check, so every inflated layout needs
            // view_bottom_divider.
            if (position == 0) {
                holder.divider.setVisibility(View.GONE);
            }

            // Icons load only for ONELINE and TWOLINE rows; INFO rows set title and tips text.
            if (getItemViewType(position) == SettingsBean.SettingListLayoutType.ONELINE.ordinal()) {
                setTextIfPresent(holder.titleView, item.getTitle1());
                loadIcon(holder.iconView,item);
            } else if (getItemViewType(position) == SettingsBean.SettingListLayoutType.TWOLINE.ordinal()) {
                setTextIfPresent(holder.titleView, item.getTitle1());
                setTextIfPresent(holder.subtitleView, item.getTitle2());
                loadIcon(holder.iconView,item);
            } else if (getItemViewType(position) == SettingsBean.SettingListLayoutType.INFO.ordinal()) {
                setTextIfPresent(holder.titleView, item.getTitle1());
                setTextIfPresent(holder.tipsView, item.getTips());
            }
            // arrowView and statusView are used without null checks, so both layouts need
            // iv_settings_arrow and tv_settings_status.
            if (item.isHideRightArrow()) {
                holder.arrowView.setVisibility(View.GONE);
            }

            // A non-empty status title wins over the admin label: an admin entry whose status
            // title is set shows that title, not the group_manager_title string.
            if (!TextUtils.isEmpty(item.getStatusTitle())) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText(item.getStatusTitle());
            } else {
                if (item.isAdmin()) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText(ResourceUtils.getString2(R.string.group_manager_title));
                } else {
                    holder.statusView.setVisibility(View.GONE);
                }
            }

            // The listener receives the position captured when this row was bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemAction(v, position, item);
                    }
                }

            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        // The long press counts as handled only when the listener returns true;
                        // with no listener it reports false.
                        return listener.onItemTouch(v, position, item);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter; any field whose id is absent
     * from the inflated layout stays null.
     */
    public class SettingsViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView subtitleView;
        public ImageView iconView;

        public TextView statusView;

        public ImageView arrowView;

        public TextView tipsView;

        public View divider;

        public SettingsViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_settings_title);
            subtitleView = itemView.findViewById(R.id.tv_settings_subtitle);
            statusView = itemView.findViewById(R.id.tv_settings_status);
            iconView = itemView.findViewById(R.id.iv_settings_icon);
            arrowView = itemView.findViewById(R.id.iv_settings_arrow);
            divider = itemView.findViewById(R.id.view_bottom_divider);
        }

    }

}
