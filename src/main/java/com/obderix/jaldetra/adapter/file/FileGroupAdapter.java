/*
 * Backs a swipeable list of file groups where every row carries the same red delete swipe action
 * and tapping a row toggles its share flag. The adapter keeps its own list: setData, add, remove,
 * prepend and append change it and notify the RecyclerView, while getData hands out a copy so
 * callers cannot alter the rows behind the adapter.
 */
package com.obderix.jaldetra.adapter.file;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.viewModel.file.FileGroupViemModel;
import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.Utils;

public class FileGroupAdapter extends RecyclerView.Adapter<QMUISwipeViewHolder>{


    private List<FileGroupViemModel.FileGroupItem> mData = new ArrayList<>();
    /**
     * Taken from the app-wide context when the adapter is constructed; the delete action below
     * reads it during field initialisation, so it must be declared first.
     */
    Context context = Utils.getContext();
    public final QMUISwipeAction mDeleteAction = new QMUISwipeAction.ActionBuilder()
        .textSize(QMUIDisplayHelper.sp2px(context, 14))
        .textColor(Color.WHITE)
        .paddingStartEnd(QMUIDisplayHelper.dp2px(context, 14))
        .text(context.getString(R.string.delete))
        .backgroundColor(Color.RED)
        .build();

    public void setData(List<FileGroupViemModel.FileGroupItem> people) {
        mData.clear();
        if (people != null) {
            mData.addAll(people);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list on each call; changes to it do not reach the adapter, though the items
     * inside are the same objects.
     */
    public List<FileGroupViemModel.FileGroupItem> getData(){
        List<FileGroupViemModel.FileGroupItem> data = new ArrayList<>();
        data.addAll(mData);
        return data;
    }

    /**
     * The position must lie within the list, otherwise the list throws before any notification is
     * sent.
     */
    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void add(int position, FileGroupViemModel.FileGroupItem item) {
        mData.add(position, item);
        notifyItemInserted(position);
    }

    public void prepend(List<FileGroupViemModel.FileGroupItem> items) {
        mData.addAll(0, items);
        notifyDataSetChanged();
    }

    public void append(List<FileGroupViemModel.FileGroupItem> items) {
        mData.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public QMUISwipeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_file_group, parent, false);
        QMUISwipeViewHolder holder = new QMUISwipeViewHolder(view);
        // One action object is shared by all holders, so its text, size and colors are the same
        // for every row.
        holder.addSwipeAction(mDeleteAction);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull QMUISwipeViewHolder holder, int position) {
        TextView mTextView = ((TextView) holder.itemView.findViewById(R.id.nickname));
        final FileGroupViemModel.FileGroupItem managerImageInfo = mData.get(position);
        mTextView.setText(managerImageInfo.getName());
        ImageView mImageView = ((ImageView) holder.itemView.findViewById(R.id.iv_select_state));
        if(managerImageInfo.isShareGroup()){
            mImageView.setSelected(true);
        }else {
            mImageView.setSelected(false);
        }
        // The listener captures the item rather than the position and flips its share flag in
        // place, then redraws every row so the selected icon follows the new value.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(managerImageInfo.isShareGroup()){
                    managerImageInfo.setShareGroup(false);
                }else {
                    managerImageInfo.setShareGroup(true);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

}
