/*
 * Shows a read-only detail page for one file as a list of label/value rows. getInstance stores the
 * FileInfoBean in the arguments and initArguments reads it back. initView builds the top bar, the
 * pull-refresh layout and the adapter. initData then turns the bean's name, size and time fields
 * into rows and hands them to the adapter.
 */
package com.obderix.jaldetra.fragment.photo;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.fragment.BaseVMFragment;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.utils.FileUtil;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailFragment extends BaseVMFragment {


    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.rv_file_list)
    RecyclerView rvFileList;
    @BindView(R.id.pull_to_refresh)
    QMUIPullRefreshLayout pullToRefresh;

    /**
     * Holds the file read from the arguments. It stays null when the fragment was not created
     * through getInstance with a bean.
     */
    FileInfoBean fileInfoBean;

    BaseQuickAdapter<PhotoDetailInfo, BaseViewHolder> adapter;
    /**
     * The bean is put in a Bundle under the "fileInfoBean" key, so the same file is read back if
     * the framework recreates the fragment from its arguments.
     */
    public static PhotoDetailFragment getInstance(FileInfoBean fileInfoBean){
        PhotoDetailFragment photoDetailFragment = new PhotoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fileInfoBean", fileInfoBean);
        photoDetailFragment.setArguments(bundle);
        return photoDetailFragment;
    }

    @Override
    protected void initArguments() {
        Bundle bundle = getArguments();
        if (null != bundle){
           // The key must match the one used in getInstance, or the field stays null.
           fileInfoBean = (FileInfoBean) bundle.getSerializable("fileInfoBean");
        }
    }

    /**
     * Reads fileInfoBean with no null check, so it needs arguments that hold a bean. The size and
     * times are formatted through FileUtil before display.
     */
    @Override
    protected void initData() {
        List<PhotoDetailInfo> photoDetailInfos = new ArrayList<>();
        photoDetailInfos.add(new PhotoDetailInfo(getString(R.string.tab_file_name), fileInfoBean.getName()));
        photoDetailInfos.add(new PhotoDetailInfo(getString(R.string.tab_file_size), FileUtil.fileSizeMsg(fileInfoBean.getSize())));
        photoDetailInfos.add(new PhotoDetailInfo(getString(R.string.tab_file_created_time), FileUtil.getModifiedTime(fileInfoBean.getModifyTime())));
        photoDetailInfos.add(new PhotoDetailInfo(getString(R.string.tab_file_modified_time), FileUtil.getModifiedTime(fileInfoBean.getModifyTime())));
        // Fills the adapter that initAdapter builds in initView, so initView has to run before
        // this method.
        adapter.setList(photoDetailInfos);
    }

    @Override
    protected View onCreateView() {
        // The view is inflated with no parent. The ButterKnife bind fills the @BindView fields,
        // and the returned unbinder is kept for later release.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_common_filelist, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initView() {
        // The back button pops this fragment off the fragment stack.
        topbar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        topbar.setTitle(R.string.title_detail);
        topbar.setTitleGravity(Gravity.CENTER);
        initPullRefresh(pullToRefresh);

        rvFileList.setLayoutManager(new LinearLayoutManager(getContext()));
        initAdapter();
        // The adapter is attached after initAdapter has created it. Change animations are turned
        // off on the item animator right after this, so rebound rows do not flash.
        rvFileList.setAdapter(adapter);
        ((SimpleItemAnimator) rvFileList.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    protected void initViewModelObserve() {

    }

    private void initAdapter() {
        // Each row binds the item's name and value into the two text views of adapter_simple_info.
        adapter = new BaseQuickAdapter<PhotoDetailInfo, BaseViewHolder>(R.layout.adapter_simple_info) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, PhotoDetailInfo item) {
                helper.setText(R.id.tv_info_name, item.getInfoName());
                helper.setText(R.id.tv_info_value, item.getInfoValue());
            }


        };
    }

    /**
     * One label/value row. It is an inner class, so each instance keeps a reference to its
     * fragment.
     */
    public class PhotoDetailInfo {
        String infoName;
        String infoValue;

        public PhotoDetailInfo(String infoName, String infoValue) {
            this.infoName = infoName;
            this.infoValue = infoValue;
        }

        public String getInfoName() {
            return infoName;
        }

        public void setInfoName(String infoName) {
            this.infoName = infoName;
        }

        public String getInfoValue() {
            return infoValue;
        }

        public void setInfoValue(String infoValue) {
            this.infoValue = infoValue;
        }
    }
}
