/*
 * Shows the contents of one safebox folder as a pull-to-refresh list with a multi-select mode,
 * built on BaseFileFragment, which supplies the adapter, the view model, the select state and
 * folderFid. The arguments given at creation decide the folder. A FileInfoBean supplies its fid
 * and title, while no arguments give the root "0" and the default safebox title. initView reads
 * mTitle, so it needs initArguments to have run first; it then builds the top bar and shows a
 * loading layout. initData requests the first page and loadMore the following ones. Opening a
 * subfolder pushes another SafeboxFragment, and files reported as moved out are dropped from the
 * list while other screens are told to refresh.
 */
package com.obderix.jaldetra.fragment.file;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.event.ServiceFileRefreshEvent;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.util.ArrayList;

import me.goldze.mvvmhabit.bus.RxBus;

public class SafeboxFragment extends BaseFileFragment {

    /**
     * Top bar title, chosen in initArguments: the folder's special name if non-empty, else its
     * name, else the default safebox title string.
     */
    private String mTitle;
    /**
     * Folder being listed; stays null for the root, and is passed unchanged to getSafeboxFiles for
     * both the first page and later pages.
     */
    private FileInfoBean fileInfoBean;
    private QMUIAlphaImageButton backButton;

    /*  顶部右侧文本按钮（全选） */
    private Button rightTextButton;

    /*  顶部左侧文本按钮（取消） */
    private Button leftTextButton;
    @BindView(R.id.file_list_rl)
    RelativeLayout fileListRl;
    @BindView(R.id.pull_to_refresh)
    QMUIPullRefreshLayout pullToRefresh;
    @BindView(R.id.rv_file_list)
    RecyclerView rvFileList;
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    /**
     * Loading layout currently attached to fileListRl, or null when none is shown; hideLoadingView
     * uses the null to skip a removal.
     */
    private View loadingView;



    /**
     * Arguments are only set for a non-null folder, so getInstance(null) yields a fragment without
     * arguments, which initArguments treats as the root folder.
     */
    public static SafeboxFragment getInstance(FileInfoBean fileinfo){
        SafeboxFragment fragment = new SafeboxFragment();
        if(fileinfo != null){
            Bundle arguments = new Bundle();
            arguments.putSerializable("fileinfo",fileinfo);
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    protected View onCreateView() {
        // Inflated without a parent; ButterKnife.bind fills the @BindView fields through
        // SafeboxFragment_ViewBinding, and the returned unbinder is kept so they can be cleared
        // later.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_common_filelist,null);
        unbinder = ButterKnife.bind(this,root);
        return root;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        Bundle arguments = getArguments();
        if(arguments != null){
            fileInfoBean = (FileInfoBean)arguments.getSerializable("fileinfo");
            // Relies on every Bundle carrying "fileinfo", which getInstance guarantees. Example:
            // special name "" and name "Docs" give the title "Docs", and the folder id becomes
            // that bean's fid.
            String specialName = fileInfoBean.getSpecialName();
            mTitle = TextUtils.isEmpty(specialName) ? fileInfoBean.getName() : specialName;
            folderFid = fileInfoBean.getFid();
        }else{
            mTitle = ResourcesUtils.getString(R.string.safebox_title);
            // The root is addressed with folder id "0" when no folder was given.
            folderFid = "0";
        }
    }

    @Override
    protected void initView() {
        backButton = topbar.addLeftBackImageButton();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        topbar.setTitleGravity(Gravity.CENTER);
        topbar.setTitle(mTitle);

        initPullRefresh(pullToRefresh);

        rvFileList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list uses the safebox-specific empty tip text; the adapter itself is created by
        // initAdapter, so it is only set on the RecyclerView afterwards.
        initAdapter(rvFileList,false, getString(R.string.safebox_tip_empty));
        rvFileList.setAdapter(adapter);

        //全选
        rightTextButton = topbar.addRightTextButton(R.string.tab_select_all,R.id.topbar_right_text_button);
        // The tag holds the action the next tap performs: "selectall" selects every file and flips
        // to "cancelall", and the reverse. Text and tag are always changed together so the label
        // matches the next action.
        rightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("selectall".equals(rightTextButton.getTag())){
                    rightTextButton.setTag("cancelall");
                    rightTextButton.setText(R.string.tab_cancel_all);
                    selectAllFiles();
                }else{
                    rightTextButton.setTag("selectall");
                    rightTextButton.setText(R.string.tab_select_all);
                    cancelSelectAllFiles();
                }

            }
        });
        rightTextButton.setTextColor(getResources().getColor(R.color.click_text_normal,null));
        // Both text buttons start hidden and only appear through onEnterSelectState.
        rightTextButton.setVisibility(View.GONE);
        rightTextButton.setTag("selectall");

        leftTextButton = topbar.addLeftTextButton(R.string.btn_cancle,R.id.topbar_left_text_button);
        leftTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only acts while select mode is on, so a tap while it is off does nothing.
                if(isSelectState){
                    exitSelectState();
                }
            }
        });

        leftTextButton.setTextColor(getResources().getColor(R.color.click_text_normal,null));
        leftTextButton.setVisibility(View.GONE);
        //显示加载布局
        showLoadingView();
    }

    /**
     * 显示加载布局
     */
    @Override
    protected void showLoadingView() {
        // Inflated with attachToRoot false so it can be added here and later removed as a single
        // view by hideLoadingView.
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.file_loading_view,fileListRl,false);
        fileListRl.addView(loadingView);
    }

    @Override
    protected void hideLoadingView() {
        if(loadingView != null){
            fileListRl.removeView(loadingView);
            loadingView = null;
        }
    }

    @Override
    protected void onExitSelectState() {
        // Leaving select mode brings back the back button and the default safebox title string and
        // hides both text buttons.
        backButton.setVisibility(View.VISIBLE);
        topbar.setTitle(ResourcesUtils.getString(R.string.safebox_title));
        leftTextButton.setVisibility(View.GONE);
        rightTextButton.setVisibility(View.GONE);
    }

    @Override
    protected void onEnterSelectState() {
        // Entering select mode hides the back button and resets the right button to "selectall",
        // so its first tap always selects all even if it last read cancel all.
        backButton.setVisibility(View.GONE);
        rightTextButton.setVisibility(View.VISIBLE);
        rightTextButton.setTag("selectall");
        rightTextButton.setText(R.string.tab_select_all);
        leftTextButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSelectNumChange(int size) {
        // With nothing selected the title becomes a selection prompt; otherwise the count is
        // formatted into it, e.g. size 3 formats selectimage_topnum_sel with 3.
        if(size == 0){
            topbar.setTitle(R.string.popup_selectfile_tilte);
        }else{
            String title = getString(R.string.selectimage_topnum_sel,size);
            topbar.setTitle(title);
        }
    }

    @Override
    protected void initViewModelObserve() {
        super.initViewModelObserve();

        // The event Bundle carries "fileIdList" with the ids moved out. They are removed from this
        // list, then a ServiceFileRefreshEvent tagged "Safebox_moveOut_Refresh" is posted on RxBus
        // and photo views are told to refresh.
        fileViewModel.uiChangeObservable.moveOutSafeboxEvent.observe(this, new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle bundle) {
                ArrayList<String> fileIdList = bundle.getStringArrayList("fileIdList");
                deleteItems(fileIdList);
                RxBus.getDefault().post(new ServiceFileRefreshEvent("Safebox_moveOut_Refresh"));
                notifyPhotosRefresh();
            }
        });
    }

    @Override
    protected void initData() {

        // The empty tip is switched off before the request, so an empty adapter shows no tip while
        // the first page is still loading.
        adapter.setUseEmpty(false);
        // initData passes false and loadMore passes true for the same folder bean.
        fileViewModel.getSafeboxFiles(fileInfoBean,false);
    }

    @Override
    protected void loadMore() {
        fileViewModel.getSafeboxFiles(fileInfoBean,true);
    }

    @Override
    protected QMUIFragment getFolderEnterFragment(FileInfoBean fileinfo) {
        // Subfolders open in another SafeboxFragment, so they get the same safebox listing and
        // move-out handling.
        return SafeboxFragment.getInstance(fileinfo);
    }


    @Override
    public void refreshFiles() {
        // A refresh reloads from the first page through initData.
        initData();
    }

    @Override
    protected String getFragmentUseType() {
        // Identifies this fragment's use to the base class as "safebox".
        return "safebox";
    }
}
