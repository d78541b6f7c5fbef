/*
 * Shows the users who can be added to a file's share group and returns the ones the user picks to
 * the fragment that opened it. The view model's fileGroupChangeEvent fills the list: the observer
 * removes the current user's entry and hands the rest to the adapter. Tapping a row flips that
 * item's readableOnly flag, which serves as the selection mark. The add-member button collects the
 * flagged items and returns them as the "userlist" extra with RESULT_OK. The observer uses the
 * adapter built in initView, so initView must have run before the first list arrives.
 */
package com.obderix.jaldetra.fragment.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.fragment.BaseVMFragment;
import com.obderix.jaldetra.sp.MySharedUtils;
import app.util.CallThrottle;
import com.obderix.jaldetra.viewModel.file.FileGroupViemModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileGroupAddFragment extends BaseVMFragment<FileGroupViemModel> {
    String  fileId="";
    /**
     * The current user's id from shared preferences; it is used to drop that user's own entry from
     * the list.
     */
    String  mUid="";
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.rv_file_group_add)
    RecyclerView rvFileGroupAdd;
    @BindView(R.id.btn_add_member)
    QMUIRoundButton btnAddMember;
    @BindView(R.id.pull_to_refresh)
    QMUIPullRefreshLayout pullToRefresh;
    /**
     * The readableOnly flag on each item is the row's selection state, shown by the
     * iv_select_state icon.
     */
    BaseQuickAdapter<FileGroupViemModel.FileGroupItem, BaseViewHolder> adapter;

    public static FileGroupAddFragment getInstance(String  fileId  ) {
        FileGroupAddFragment fragment = new FileGroupAddFragment();
        Bundle arguments = new Bundle();
        // Stored under "fileid", the key that initArguments reads back.
        arguments.putString("fileid", fileId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_file_group_add, null);
        // The unbinder is kept in the base class field, so the bindings can be released later.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initArguments() {
        Bundle bundle = getArguments();
        // getArguments is assumed non-null, which holds for instances made through getInstance.
        fileId = bundle.getString("fileid");
        mUid = MySharedUtils.getUserId();
    }

    @Override
    protected void initViewModelObserve() {
        vm.uiChangeOb.fileGroupChangeEvent.observe(this, new Observer<List<FileGroupViemModel.FileGroupItem>>() {
            @Override
            public void onChanged(List<FileGroupViemModel.FileGroupItem> itemList) {
                // This turns the empty view back on, after initData turned it off. If the filtered
                // list is empty, the hint then appears.
                adapter.setUseEmpty(true);
                // the current user is not offered as a share member
                Iterator<FileGroupViemModel.FileGroupItem> iterator = itemList.iterator();
                // Iterator.remove is used because removing during a for-each loop would throw
                // ConcurrentModificationException. Every matching entry is dropped, the uid
                // comparison ignores case, and the emitted list itself is changed.
                while (iterator.hasNext()){
                    FileGroupViemModel.FileGroupItem item = iterator.next();
                    if(mUid.equalsIgnoreCase(item.getUid())){
                        iterator.remove();
                    }
               }
                // setList replaces the adapter's whole data set with the filtered list.
                adapter.setList(itemList);
            }
        });
    }

    @Override
    protected void initView() {
        topbar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        topbar.setTitle(R.string.title_file_group_add );
        topbar.setTitleGravity(Gravity.CENTER);
        pullToRefresh.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {
            }

            @Override
            public void onMoveRefreshView(int offset) {
            }

            @Override
            public void onRefresh() {
                // The refresh indicator closes after a fixed 1500 ms, whatever happens to the
                // data. The null check covers the view field having been cleared by unbind before
                // the delay ends.
                pullToRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pullToRefresh != null) {
                            pullToRefresh.finishRefresh();
                        }
                    }
                }, 1500);
                // Here this only hides the empty view until the next list arrives through the
                // observer.
                initData();
            }
        });
        adapter = new BaseQuickAdapter<FileGroupViemModel.FileGroupItem, BaseViewHolder>(R.layout.adapter_file_group_add) {
            @Override
            protected void convert(BaseViewHolder holder, FileGroupViemModel.FileGroupItem item) {
                holder.setText(R.id.tv_nike_name, item.getName());
                holder.setText(R.id.tv_user_name, item.getUserName());
                // The icon is chosen from readableOnly alone, so a rebound row shows the same
                // selection state it had before.
                holder.setImageResource(R.id.iv_select_state, item.isReadableOnly() ? R.drawable.icon_listitem_selected : R.drawable.icon_listitem_nomal);
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position ) {
                // A click flips the flag and swaps the icon directly on the clicked row's view,
                // without asking the adapter to rebind. Example: an unselected row becomes
                // selected with icon_listitem_selected, and a second tap reverts it.
                FileGroupViemModel.FileGroupItem item = (FileGroupViemModel.FileGroupItem)adapter.getItem(position);
                ImageView ivStatus  = view.findViewById(R.id.iv_select_state);
                if(item.isReadableOnly()){
                    item.setReadableOnly(false);
                    ivStatus.setImageResource(R.drawable.icon_listitem_nomal);
                }else{
                    item.setReadableOnly(true);
                    ivStatus.setImageResource(R.drawable.icon_listitem_selected);
                }
            }
        });
        rvFileGroupAdd.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The empty view hides its upload area and shows a hint that points the user to user
        // management in settings to add share members.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_empty_view, rvFileGroupAdd, false);
        LinearLayout linearLayout = emptyView.findViewById(R.id.ll_upload);
        TextView tvHint =  emptyView.findViewById(R.id.tv_hint);
        linearLayout.setVisibility(View.GONE);
        tvHint.setText("请到设置-用户管理，添加共享人");
        adapter.setEmptyView(emptyView);
       rvFileGroupAdd.setAdapter(adapter);
        ((SimpleItemAnimator) rvFileGroupAdd.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    protected void initData() {
         // Turning the empty view off keeps the hint hidden until the first list has been
         // delivered.
         adapter.setUseEmpty(false);
    }

    @OnClick(R.id.btn_add_member)
    public void onViewClicked(View view) {
        // Returns early when CallThrottle reports a recent call for this view's id, so repeated
        // taps submit once.
        if (CallThrottle.isRecentCall(view.getId())) return;
        List<FileGroupViemModel.FileGroupItem> dataList = adapter.getData();
        List<FileGroupViemModel.FileGroupItem> userList =  new ArrayList<>();
        // Example: rows A, B and C, with B and C tapped once each, give userList [B, C].
        if(dataList !=null && dataList.size()>0 ){
            for (FileGroupViemModel.FileGroupItem item : dataList) {
                if(item.isReadableOnly() )
                    userList.add(item);
            }
        }if (userList.size() == 0) {
            return;
        }
        Intent intent = new Intent();
        // An ArrayList can be cast to Serializable. FileGroupFragment reads this extra under the
        // same "userlist" key.
        intent.putExtra("userlist",(Serializable) userList);
        // RESULT_OK is the result code that FileGroupFragment.onFragmentResult checks before it
        // appends these users.
        setFragmentResult(Activity.RESULT_OK, intent);
        popBackStack();

    }
}
