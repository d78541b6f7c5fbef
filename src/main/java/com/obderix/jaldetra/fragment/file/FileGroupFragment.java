/*
 * Edits the share group of one or more files. It loads the current members for the first file's
 * id, lets the user remove members by swiping and add members through FileGroupAddFragment, then
 * saves the result for every file. Loading runs from initData through vm.getFileShareGroupsInfo to
 * fileGroupChangeEvent, and from there to the adapter. Saving runs from the confirm button through
 * changeFileGroups and vm.setFileShareGroups to fileGroupSetEvent: "ok" closes the screen, and any
 * other message re-enables confirm. Members are added or removed only in the adapter until confirm
 * sends the whole list.
 */
package com.obderix.jaldetra.fragment.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.adapter.file.FileGroupAdapter;
import com.obderix.jaldetra.fragment.BaseVMFragment;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.SharedfilesBean;
import com.obderix.jaldetra.sp.MySharedUtils;
import app.util.CallThrottle;
import com.obderix.jaldetra.viewModel.file.FileGroupViemModel;
import com.qmuiteam.qmui.recyclerView.QMUIRVItemSwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

public class FileGroupFragment extends BaseVMFragment<FileGroupViemModel> {
    /**
     * The fid of the first file in the list. Members are loaded for this file only, while a save
     * covers every file in fileInfoBeanList.
     */
    String  fileId ;
    String  mUid;
    FileGroupViemModel.FileGroupItem ownerItem;
    /**
     * The request code for the add-member picker, checked again in onFragmentResult.
     */
    public static final int REQUESTCODE_ADD_USER = 1;
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.rv_file_group)
    RecyclerView rvFileGroup;
    @BindView(R.id.btn_add_member)
    QMUIRoundButton btnAddMember;
    @BindView(R.id.pull_to_refresh)
    QMUIPullRefreshLayout pullToRefresh;
    Button cancelBuntton;
    Button rightBuntton;
    FileGroupAdapter adapter;
    /**
     * The files being shared, as passed to getInstance. changeFileGroups sends every one of their
     * fids.
     */
    List<FileInfoBean> fileInfoBeanList ;
    int fileSize=0;

    public static FileGroupFragment getInstance(List<FileInfoBean> fileInfoBeanList ) {
        FileGroupFragment fragment = new FileGroupFragment();
        Bundle arguments = new Bundle();
        // putParcelableArrayList needs an ArrayList, so passing any other List type throws
        // ClassCastException here.
        arguments.putParcelableArrayList("fileInfoBeanList", (ArrayList)fileInfoBeanList);
        fragment.setArguments(arguments);
        return fragment;
    }
    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_file_group, null);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initArguments() {
        Bundle bundle = getArguments();
        if(bundle !=null){
            // An empty list throws at get(0). Without arguments, fileId stays null.
            fileInfoBeanList = bundle.getParcelableArrayList("fileInfoBeanList");
            fileSize =  fileInfoBeanList.size();
            fileId = fileInfoBeanList.get(0).getFid();
        }
        mUid = MySharedUtils.getUserId();
        ownerItem=new FileGroupViemModel.FileGroupItem();
        ownerItem.setWritableReadable(true);
        ownerItem.setUid(mUid);
        ownerItem.setShareGroup(true);
    }

    @Override
    protected void initViewModelObserve() {
        // The loop runs from the end and stops after the first match, so at most one entry for the
        // current user is removed. When mUid is empty, nothing is filtered.
        vm.uiChangeOb.fileGroupChangeEvent.observe(this, (itemList) -> {
            if(itemList !=null ){
                // the current user is not shown in the share group
                for( int  index = itemList.size() -1 ;index>=0;index--){
                    FileGroupViemModel.FileGroupItem item = itemList.get(index);
                    if(!TextUtils.isEmpty( mUid ) && mUid.equals(item.getUid())){
                        itemList.remove(item);
                        break;
                    }
                }
                adapter.setData(itemList);
           }
        });
        vm.uiChangeOb.fileGroupSetEvent.observe(this, new Observer<String>() {
             @Override
             public void onChanged(String msg) {
                 // hideTip closes the tip that changeFileGroups showed. A message other than "ok"
                 // re-enables confirm so the user can retry.
                 hideTip();
                 if("ok".equals(msg)){
                     popBackStack();
                 }else{
                     if(rightBuntton !=null){
                         rightBuntton.setEnabled(true);
                     }
                 }
             }
       });
    }

     /**
      * A linear scan by uid that assumes every item in the adapter has a non-null uid.
      */
     private boolean isInAdapter(FileGroupViemModel.FileGroupItem item){
        boolean result=false;
        List<FileGroupViemModel.FileGroupItem> dataList = adapter.getData();
        for (FileGroupViemModel.FileGroupItem fileGroupItem : dataList) {
            if(fileGroupItem.getUid().equals(item.getUid())){
                result=true;
                break;
            }
        }
        return result;
    }

    @Override
    protected void initView() {
         cancelBuntton = topbar.addLeftTextButton(R.string.btn_cancle, R.id.topbar_left_text_button);
        // Cancel pops the screen without sending anything, so swipes and additions made here are
        // not saved.
        cancelBuntton.setOnClickListener(v -> popBackStack());
        cancelBuntton.setTextColor( getResources().getColor(R.color.click_text_normal, null));
        rightBuntton =  topbar.addRightTextButton(R.string.btn_ok, R.id.topbar_right_device_add_button);
        rightBuntton.setOnClickListener(v -> {
            // Confirm is disabled before the request so that a second tap cannot send it twice.
            // The fileGroupSetEvent observer re-enables it on failure.
            rightBuntton.setEnabled(false);
            changeFileGroups();
        });
        rightBuntton.setTextColor( getResources().getColor(R.color.click_text_normal, null));
        topbar.setTitle(R.string.title_file_group);
        topbar.setTitleGravity(Gravity.CENTER);
        pullToRefresh.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) { }
            @Override
            public void onMoveRefreshView(int offset) { }
            @Override
            public void onRefresh() {
                pullToRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pullToRefresh != null) {
                            pullToRefresh.finishRefresh();
                        }
                    }
                }, 1500);
                // Pulling reloads the members from the view model, while the indicator closes
                // after 1500 ms on its own.
                initAdapterData();
            }
        });
        new QMUIRVItemSwipeAction(true, new QMUIRVItemSwipeAction.Callback() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // A full swipe and a tap on the delete action both remove the row from the adapter
                // only. The server sees the change when confirm is pressed.
                adapter.remove(viewHolder.getAdapterPosition());
            }

            @Override
            public void onClickAction(QMUIRVItemSwipeAction swipeAction, RecyclerView.ViewHolder selected, QMUISwipeAction action) {
                super.onClickAction(swipeAction, selected, action);
                if (action == adapter.mDeleteAction) {
                   adapter.remove(selected.getAdapterPosition());
                }
            }

            @Override
            public int getSwipeDirection(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                 return 1 ;
            }
        }).attachToRecyclerView(rvFileGroup);
         // The swipe callbacks read the adapter field when they run, so creating the adapter after
         // attaching the helper still works.
         adapter = new FileGroupAdapter();
         rvFileGroup.setLayoutManager(new LinearLayoutManager(getContext()));
          rvFileGroup.setAdapter(adapter);
        ((SimpleItemAnimator) rvFileGroup.getItemAnimator()).setSupportsChangeAnimations(false);
    }

     /**
      * Example: files f1 and f2 with rows A (isShareGroup true) and B (false) build fids [f1, f2]
      * and shareUids [A]. All files receive the same member list.
      */
     private void changeFileGroups(){
        SharedfilesBean sharedfilesBean = new SharedfilesBean() ;
        List<String > fids = new ArrayList<>();
        for (FileInfoBean fileInfoBean : fileInfoBeanList) {
           fids.add(fileInfoBean.getFid());
         }
        sharedfilesBean.setFids(fids);
        List<String > shareUids = new ArrayList<>();
        List<FileGroupViemModel.FileGroupItem> data = adapter.getData();
        for (FileGroupViemModel.FileGroupItem item : data) {
            if(item.isShareGroup()){
                shareUids.add(item.getUid());
            }
        }
        sharedfilesBean.setShareUids(shareUids);
        vm.setFileShareGroups(sharedfilesBean  );
        // The tip stays up until the fileGroupSetEvent observer hides it.
        showTip(getString(R.string.filegroup_tip_sharing));
    }

    @Override
    protected void initData() {
        initAdapterData();
     }

     private void initAdapterData(){
            vm.getFileShareGroupsInfo(fileId);
     }

    @OnClick(R.id.btn_add_member)
    public void onViewClicked(View view) {
        if (CallThrottle.isRecentCall(view.getId())) return;

        // The picker returns its choice to onFragmentResult under REQUESTCODE_ADD_USER.
        startFragmentForResult(FileGroupAddFragment.getInstance(fileId),REQUESTCODE_ADD_USER);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);

        if (requestCode == REQUESTCODE_ADD_USER && resultCode == Activity.RESULT_OK) {
            // data is assumed non-null with RESULT_OK, which FileGroupAddFragment always sets
            // together with an intent.
            List<FileGroupViemModel.FileGroupItem> userList = (List<FileGroupViemModel.FileGroupItem> )data.getSerializableExtra("userlist");
            if ( userList == null ) {
                return;
            }
            // skip users that are already in the share group
            for (int index = userList.size()-1 ; index >=0 ; index--) {
                FileGroupViemModel.FileGroupItem item = userList.get(index);
                if (isInAdapter(item)) {
                    userList.remove(item);
                }
            }
            if(userList.size()>0){
                // Only users who are not yet in the list are appended, so the existing rows are
                // kept.
                adapter.append(userList);
            }
        }
    }


}
