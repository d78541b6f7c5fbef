/*
 * Shows a RecyclerView list of AreaCodeBean entries, where each entry is either a header row or a
 * content row, chosen by the entry's layout type ordinal. getItemViewType passes that ordinal to
 * onCreateViewHolder, which inflates a title layout or an item layout. onBindViewHolder fills the
 * same two text views either way and blanks the subtitle for headers. Taps and long presses go to
 * the optional ViewItemListener with the bound position and entry. setItems replaces the list and
 * redraws every row.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.selectimage.ViewItemListener;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.AreaCodeBean;

import java.util.List;

public class AreaCodeAdapter extends RecyclerView.Adapter {

    public List<AreaCodeBean> items;
    
    public ViewItemListener listener;
    
    /**
     * Returns null instead of throwing when position is negative, past the end, or items is unset;
     * with three items, positions 0 to 2 return entries and 3 returns null.
     */
    public AreaCodeBean getItem(int position) {
        AreaCodeBean data = null;
        if(position >= 0 && items != null && position <= items.size() - 1) {
            data = items.get(position);
        }
        return data;
    }

    @NonNull
    @Override
    public AreaCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts share AreaCodeViewHolder, which looks up tv_title and tv_subtitle, and
        // binding calls setText on both, so each layout needs both ids.
        if(viewType == AreaCodeBean.LayoutType.CONTENT.ordinal()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area_code, parent, false);
            return new AreaCodeViewHolder(v);
        }else if(viewType == AreaCodeBean.LayoutType.HEADER.ordinal()) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area_title, parent, false);
            return new AreaCodeViewHolder(v);
        }else {
            return null;
        }
    }

    /**
     * The list is kept by reference, so later changes to it show only after another notify call.
     */
    public void setItems(List<AreaCodeBean> items) {
        this.items = items;
        notifyDataSetChanged();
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
        // Out-of-range positions fall back to CONTENT, using the same range test as getItem.
        if(position >= 0 && items != null && position <= items.size() - 1) {
            return items.get(position).getLayoutType().ordinal();
        }else {
            return AreaCodeBean.LayoutType.CONTENT.ordinal();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder == null) {
            return;
        }
        // A null item (position out of range) leaves the holder untouched, including any click
        // listeners from an earlier bind.
        final AreaCodeBean item = getItem(position);
        if(item != null) {
            final AreaCodeViewHolder holder = (AreaCodeViewHolder) viewHolder;
            if(getItemViewType(position) == AreaCodeBean.LayoutType.CONTENT.ordinal()) {
                holder.titleView.setText(item.getName());
                holder.subtitleView.setText(item.getNum());
            }else if (getItemViewType(position) == AreaCodeBean.LayoutType.HEADER.ordinal()) {
                holder.titleView.setText(item.getName());
                holder.subtitleView.setText("");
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
     * Inner class, so each holder keeps a reference to its adapter.
     */
    public class AreaCodeViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView subtitleView;

        public AreaCodeViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
        }

    }

}
