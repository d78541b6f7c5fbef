/*
 * Lists the user's file shares with pull-to-refresh and paged loading through FileShareViewModel.
 * The first load and each refresh call getFileShareList(false), and the dataLoadedEvent observer
 * replaces the whole list with the answer. Scrolling to the end calls getFileShareList(true), and
 * the result comes back as a LoadMoreEvent that either appends a page, ends paging or marks a
 * failure. Tapping a row opens FileShareInfoFragment for a result. On return, a "delete" action
 * removes the row with the matching id and a "refresh" action replaces it.
 */
package com.obderix.jaldetra.fragment.file;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.adapter.event.LoadMoreEvent;
import com.obderix.jaldetra.fragment.BaseVMFragment;
import com.obderix.jaldetra.model.retrofit.fileshare.ShareInfoRespBean;
import com.obderix.jaldetra.utils.FileUtil;
import com.obderix.jaldetra.viewModel.file.FileShareViewModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;

/**
 * 已分享文件列表界面
 */

public class FileShareListFragment extends BaseVMFragment<FileShareViewModel> {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.rv_file_list)
    RecyclerView rvFileList;
    @BindView(R.id.pull_to_refresh)
    QMUIPullRefreshLayout pullToRefresh;

    /**
     * Created in initAdapter during initView. The observers and getPositionInAdapter all expect it
     * to exist.
     */
    protected BaseQuickAdapter<ShareInfoRespBean, BaseViewHolder> adapter;


    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_common_filelist, null);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initViewModelObserve() {
        //初始化分享列表
        vm.uiChangeOb.dataLoadedEvent.observe(this, new Observer<List<ShareInfoRespBean>>() {
            @Override
            public void onChanged(List<ShareInfoRespBean> shareInfoRespBeans) {
                // The empty hint was turned off in initData and comes back only once a real list
                // has arrived. This way it does not show while the first load is running.
                adapter.setUseEmpty(true);
                adapter.setList(shareInfoRespBeans);
            }
        });

        //加载更多处理
        vm.uiChangeOb.dataLoadMoreEvent.observe(this, new Observer<LoadMoreEvent<ShareInfoRespBean>>() {
            @Override
            public void onChanged(LoadMoreEvent<ShareInfoRespBean> event) {
                List<ShareInfoRespBean> dataList;
                switch (event.getEvent()) {
                    case "event_complete":
                        //添加数据
                        dataList = event.getDataList();
                        // A null or empty page adds no rows but still completes the load, so the
                        // next page can be requested.
                        if (dataList != null && dataList.size() > 0) {
                            adapter.addData(dataList);
                        }
                        //完成加载更多
                        adapter.getLoadMoreModule().loadMoreComplete();
                        break;
                    case "event_end":
                        // loadMoreEnd tells the adapter that no pages are left. loadMoreFail shows
                        // the failure state so the load can be tried again.
                        adapter.getLoadMoreModule().loadMoreEnd();
                        break;
                    case "event_fail":
                        adapter.getLoadMoreModule().loadMoreFail();
                        break;
                }
            }
        });
    }

    @Override
    protected void initView() {
        //导航栏
        topbar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        topbar.setTitleGravity(Gravity.CENTER);
        topbar.setTitle(R.string.filesharelist_title);

        //初始化刷新控件
        initPullRefresh(pullToRefresh);
        //初始化RecyclerView
        rvFileList.setLayoutManager(new LinearLayoutManager(getContext()));
        initAdapter(rvFileList, getString(R.string.filesharelist_tip_empty));
        rvFileList.setAdapter(adapter);
    }

    //初始化适配器
    private void initAdapter(RecyclerView rvFileList, String emptyHint) {
        adapter = new LoadMoreAdapter();

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The row's own record is passed in, so the detail screen binds it at once without
                // a lookup.
                ShareInfoRespBean statementInfoBean = (ShareInfoRespBean) baseQuickAdapter.getItem(position);
                FileShareInfoFragment shareInfoFragment = FileShareInfoFragment.getInstance(statementInfoBean);
                startFragmentForResult(shareInfoFragment, REQUESTCODE);
            }
        });

        adapter.setDiffCallback(new DiffUtil.ItemCallback<ShareInfoRespBean>() {
            @Override
            public boolean areItemsTheSame(@NonNull ShareInfoRespBean oldItem, @NonNull ShareInfoRespBean newItem) {
                // Two rows are the same item when their ids are equal. TextUtils.equals also
                // counts two null ids as equal.
                return TextUtils.equals(oldItem.getId(), newItem.getId());
            }

            @Override
            public boolean areContentsTheSame(@NonNull ShareInfoRespBean oldItem, @NonNull ShareInfoRespBean newItem) {
                // Contents always count as changed, so every matched row is bound again.
                return false;
            }
        });

        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        //设置空布局
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_empty_view, rvFileList, false);
        // The shared empty layout has an upload entry that does not apply to a list of shares, so
        // it is hidden.
        LinearLayout ll_upload = emptyView.findViewById(R.id.ll_upload);
        TextView tv_hint = emptyView.findViewById(R.id.tv_hint);
        ll_upload.setVisibility(View.GONE);
        tv_hint.setText(emptyHint);
        adapter.setEmptyView(emptyView);

        RecyclerView.ItemAnimator itemAnimator = rvFileList.getItemAnimator();
        // Turning off change animations makes the setData call after a "refresh" update the row in
        // place without a cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Request code used when opening the detail screen. onFragmentResult ignores results carrying
     * any other code.
     */
    private static final int REQUESTCODE = 1;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                // The detail screen sets the action to "delete" or "refresh". Any other action
                // falls through and changes nothing.
                String action = data.getAction();
                switch (action) {
                    case "delete":
                        String id = data.getStringExtra("id");
                        if (!TextUtils.isEmpty(id)) {
                            int position = getPositionInAdapter(id);
                            if (position >= 0) {
                                adapter.removeAt(position);
                            }
                        }
                        break;
                    case "refresh":
                        ShareInfoRespBean shareInfo = (ShareInfoRespBean) data.getSerializableExtra("shareInfo");
                        if (shareInfo != null) {
                            KLog.i("refresh");
                            int position = getPositionInAdapter(shareInfo.getId());
                            if (position >= 0) {
                                // The row keeps its position. Only its record is swapped for the
                                // renewed one.
                                adapter.setData(position, shareInfo);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * 分享项在适配器中的位置
     *
     * @param id 要查找的分享项ID
     * @return 分享项在适配器中的位置, -1表示不存在
     */
    private int getPositionInAdapter(String id) {
        // Searches rows in order and returns the first row whose id equals the given one. For ids
        // [a, b, c], "b" gives 1 and "z" gives -1. An empty id gives -1 at once.
        if (TextUtils.isEmpty(id))
            return -1;
        int first = 0;
        int count = adapter.getItemCount();
        if (adapter == null) {
            return -1;
        }
        if (count <= 0) {
            return -1;
        }
        int last = count - 1;
        for (int i = first; i <= last; i++) {
            ShareInfoRespBean bean = adapter.getItem(i);
            if (id.equals(bean.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void initData() {
        // Hides the empty hint until the first list arrives.
        adapter.setUseEmpty(false);
        vm.getFileShareList(false);
    }


    @Override
    protected void refreshAdapter() {
        // A pull-to-refresh reloads the first page through the same call as the first load.
        vm.getFileShareList(false);
    }

    private void loadMore() {
        vm.getFileShareList(true);
    }

    @Override
    protected void initArguments() {

    }

    //加载更多适配器
    public class LoadMoreAdapter extends BaseQuickAdapter<ShareInfoRespBean, BaseViewHolder> implements LoadMoreModule {
        public LoadMoreAdapter() {
            super(R.layout.adapter_file_item);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ShareInfoRespBean shareInfoRespBean) {
            // The icon is chosen by FileUtil from the name. The date line is the valid-period
            // label followed directly by the expiration text, with no separator added.
            String name = shareInfoRespBean.getName();//显示名称
            String validPeriod = shareInfoRespBean.getExpiration();//有效期

            String strDate = getString(R.string.filesharelist_tab_valid_period) + validPeriod;
            baseViewHolder.setImageResource(R.id.iv_file_type, FileUtil.getFileImageResid(name))
                    .setText(R.id.tv_file_name, name)
                    .setText(R.id.tv_file_modified_date, strDate);
        }
    }
}
