package com.obderix.jaldetra.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.utils.FileUtil;

import java.util.List;

/**
 * Paged file list (a page at a time, with the library's load-more footer): a type icon, the
 * name, and the modified date with the size of files.
 */
public class FileLoadMoreAdapter extends BaseQuickAdapter<FileInfoBean, BaseViewHolder> implements LoadMoreModule {

    public FileLoadMoreAdapter(int layoutResId, List<FileInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FileInfoBean item) {
        holder.setGone(R.id.iv_select_state, true);
        holder.setGone(R.id.filelist_dividingline, true);
        String name = item.getName();
        String modifiedTime = FileUtil.getModifiedTime(item.getModifyTime());
        if (item.isDir()) {
            holder.setImageResource(R.id.iv_file_type, R.drawable.icon_filetype_folder);
            holder.setText(R.id.tv_file_modified_date, modifiedTime);
        } else {
            holder.setImageResource(R.id.iv_file_type, FileUtil.getFileImageResid(name));
            String fileSize = FileUtil.fileSizeMsg(item.getSize());
            holder.setText(R.id.tv_file_modified_date, modifiedTime + "   " + fileSize);
        }
        holder.setText(R.id.tv_file_name, TextUtils.isEmpty(name) ? "" : name);
        holder.setGone(R.id.tv_file_modified_date, TextUtils.isEmpty(modifiedTime) && item.isDir());
    }
}
