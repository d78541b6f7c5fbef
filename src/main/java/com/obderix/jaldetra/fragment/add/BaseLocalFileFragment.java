/*
 * Browses local files and lets the user pick some for upload. onViewCreated(View) runs a fixed
 * setup chain: view models, arguments, observers, then the subclass's view setup and data load.
 * LocalFileViewModel pushes file lists through LiveData events into one shared quick adapter. Row
 * taps either open a subfolder fragment supplied by the subclass or toggle selection, and each
 * toggle is mirrored into the view model's selected set. An upload-back event hands its option to
 * the activity-scoped MainViewModel and closes the picker.
 */
package com.obderix.jaldetra.fragment.add;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;
import app.base.BaseFragment;
import com.obderix.jaldetra.utils.FileUtil;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;
import com.obderix.jaldetra.bean.LocalFileItem;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.List;

public abstract class BaseLocalFileFragment extends BaseFragment {

    protected LocalFileViewModel localVm;
    protected MainViewModel mainViewModel;
    protected Unbinder unbinder;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Order matters here: initViewModelObserve dereferences localVm, so initViewModel must run
     * first. initView must also precede initData, because subclasses create the adapter in
     * initView and then use it in initData.
     */
    @Override
    protected void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        initViewModel();
        initArguments();
        initViewModelObserve();
        initView();
        initData();
    }

    /**
     * Re-injects this fragment as lifecycle provider when the framework view is created. The null
     * check covers the case where localVm has not been set, since initViewModel leaves it null
     * without an activity.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        if (localVm != null)
            localVm.injectLifecycleProvider(this);
    }

    /**
     * Releases the ButterKnife bindings stored by the subclass's onCreateView and drops pending
     * subscriptions. clear() leaves the container reusable, unlike dispose().
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();
        if (compositeDisposable != null) compositeDisposable.clear();
    }

    protected void initArguments() {
    }

    /**
     * localVm is scoped to this fragment, so it lives as long as the fragment. mainViewModel is
     * scoped to the activity, so it is shared with other screens of that activity. Without an
     * activity both stay null. Registering localVm as a lifecycle observer lets it react to this
     * fragment's lifecycle.
     */
    protected void initViewModel() {
        if (getActivity() == null) return;
        localVm = new ViewModelProvider(this).get(LocalFileViewModel.class);
        getLifecycle().addObserver(localVm);
        localVm.injectLifecycleProvider(this);
        mainViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
    }

    protected void initViewModelObserve() {
        // Both list events replace the whole adapter list. The empty view is switched on only once
        // a result arrives, because subclasses switch it off before loading so it does not flash
        // while files are being read.
        localVm.uiChangeObservable.localFilesShowEvent.observe(this, new Observer<List<LocalFileItem>>() {
            @Override
            public void onChanged(List<LocalFileItem> localFileItems) {
                adapter.setUseEmpty(true);
                adapter.setList(localFileItems);
            }
        });
        // The option goes to the activity-scoped view model before the picker closes, so the
        // upload outlives these fragments.
        localVm.uiChangeObservable.uploadBackEvent.observe(this, option -> {
            mainViewModel.uploadLocalFiles(option);
            finishNavFragment();
        });
        localVm.uiChangeObservable.localDocFilesShowEvent.observe(this, new Observer<List<LocalFileItem>>() {
            @Override
            public void onChanged(List<LocalFileItem> localFileItems) {
                adapter.setUseEmpty(true);
                adapter.setList(localFileItems);
            }
        });
    }

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Set only by initAdapter. The observers assume it already exists, while selectAll and
     * cancelAll check it for null.
     */
    BaseQuickAdapter<LocalFileItem, BaseViewHolder> adapter;

    /**
     * Builds the row adapter with the caller's empty-state hint. Rows are recycled, so every bind
     * resets the icon frame to 31dp square and then enlarges it to 40x55dp only for picture or
     * video files that exist on disk.
     */
    public void initAdapter(RecyclerView rv, String hintValue) {
        adapter = new BaseQuickAdapter<LocalFileItem, BaseViewHolder>(R.layout.adapter_local_file) {
            @Override
            protected void convert(BaseViewHolder helper, LocalFileItem localFileItem) {
                String fileType = FileUtil.getFileType(localFileItem.getName());
                String filePath = localFileItem.getPath();
                File file = new File(filePath);
                boolean fileExists = file.exists();
                ImageView iv_file_type = helper.findView(R.id.iv_file_type);
                ViewGroup.LayoutParams lp = iv_file_type.getLayoutParams();
                int big_default = QMUIDisplayHelper.dp2px(getContext(), 40);
                int big_default_height = QMUIDisplayHelper.dp2px(getContext(), 55);
                lp.width = QMUIDisplayHelper.dp2px(getContext(), 31);
                lp.height = QMUIDisplayHelper.dp2px(getContext(), 31);
                // Directories show an arrow and the date only. Files show a selected or unselected
                // marker, then the date and size joined by three spaces.
                if (localFileItem.isDir()) {
                    helper.setImageResource(R.id.img_hint, R.drawable.icon_right_arrow);
                    helper.setText(R.id.tv_file_modified_date, localFileItem.getModifiedTimeStr());
                } else {
                    if (!localFileItem.isSelected()) {
                        helper.setImageResource(R.id.img_hint, R.drawable.icon_listitem_nomal);
                    } else {
                        helper.setImageResource(R.id.img_hint, R.drawable.icon_listitem_selected);
                    }
                    helper.setText(R.id.tv_file_modified_date, localFileItem.getModifiedTimeStr() + "   " + localFileItem.getFileSizeStr());
                }
                QMUIRelativeLayout file_type_layout = helper.getView(R.id.rl_file_item);
                file_type_layout.setChangeAlphaWhenPress(true);
                helper.setText(R.id.tv_file_name, localFileItem.getName());
                // Existing pictures and videos get a larger thumbnail instead of the type icon
                if (((fileType.equals("PIC") || fileType.equals("VIDEO")) && fileExists)) {
                    lp.height = big_default_height;
                    lp.width = big_default;
                    iv_file_type.setLayoutParams(lp);
                    Glide.with(getContext()).load(filePath).error(R.drawable.image_default).placeholder(R.drawable.image_default).into(iv_file_type);
                } else {
                    // Cancels any Glide load still bound to this recycled view, so an older
                    // thumbnail cannot land on a row that should show a type icon.
                    Glide.with(getContext()).clear(iv_file_type);
                    helper.setImageResource(R.id.iv_file_type, localFileItem.getIconResId());
                }
            }
        };
        // Clicks are taken on the row layout as a child view rather than as an item click.
        adapter.addChildClickViewIds(R.id.rl_file_item);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            LocalFileItem localFileItem = (LocalFileItem) adapter.getItem(position);
            ImageView img_hint_View = (ImageView) view.findViewById(R.id.img_hint);

            // A subclass may return null, in which case tapping a folder does nothing.
            if (localFileItem.isDir()) {
                QMUIFragment fileListFragment = getFolderEnterFragment(localFileItem);
                if (fileListFragment != null) {
                    startFragment(fileListFragment);
                }
            } else {

                // The flag and the view model's set are toggled together, then only the tapped
                // row's marker is redrawn rather than the whole list.
                if (localFileItem.isSelected()) {
                    localFileItem.setSelected(false);
                    localVm.removeSelectedFile(localFileItem);
                } else {
                    localFileItem.setSelected(true);
                    localVm.addSelectedFile(localFileItem);
                }
                if (!localFileItem.isSelected()) {
                    img_hint_View.setImageResource(R.drawable.icon_listitem_nomal);
                } else {
                    img_hint_View.setImageResource(R.drawable.icon_listitem_selected);
                }
            }
        });
        // The upload entry inside the empty view starts hidden; only the hint text comes from the
        // caller.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.adapter_empty_view, rv, false);
        LinearLayout ll_upload = v.findViewById(R.id.ll_upload);
        TextView tv_hint = v.findViewById(R.id.tv_hint);
        ll_upload.setVisibility(View.GONE);
        tv_hint.setText(hintValue);
        ll_upload.setOnClickListener(v1 -> {
            Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showAddBottomDialog();
            }
        });
        adapter.setEmptyView(v);
    }

    protected abstract void refreshFiles();

    /**
     * Marks every loaded non-directory item and adds it to the view model; folders are skipped.
     * The list is redrawn once at the end. Nothing happens when the adapter or its list is empty.
     */
    protected void selectAll() {
        if (adapter != null) {
            List<LocalFileItem> items = adapter.getData();
            if (items != null && items.size() > 0) {
                for (LocalFileItem localFileItem : items) {
                    if (!localFileItem.isDir()) {
                        localFileItem.setSelected(true);
                        localVm.addSelectedFile(localFileItem);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Mirror of selectAll: folders are skipped, and each file is unmarked and removed from the
     * view model's selection.
     */
    protected void cancelAll() {
        if (adapter != null) {
            List<LocalFileItem> items = adapter.getData();
            if (items != null && items.size() > 0) {
                for (LocalFileItem localFileItem : items) {
                    if (!localFileItem.isDir()) {
                        localFileItem.setSelected(false);
                        localVm.removeSelectedFile(localFileItem);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    protected abstract QMUIFragment getFolderEnterFragment(LocalFileItem localFileItem);

    /**
     * A pull reloads files at once and hides the spinner after a fixed 1000 ms, whether or not the
     * new list has arrived. The refresh is triggered once the pull passes 120dp.
     */
    protected void initPullRefresh(QMUIPullRefreshLayout pullRefresh) {

        pullRefresh.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {
            }

            @Override
            public void onMoveRefreshView(int offset) {
            }

            @Override
            public void onRefresh() {
                pullRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pullRefresh != null) {
                            pullRefresh.finishRefresh();
                        }
                    }
                }, 1000);
                refreshFiles();
            }
        });
        pullRefresh.setTargetRefreshOffset(QMUIDisplayHelper.dp2px(getContext(), 120));
    }


    /**
     * Pops every entry of this fragment's manager, which is the host's child stack, inclusive. It
     * then pops the host itself from its own manager, so the whole picker closes. Without a parent
     * fragment nothing is popped.
     */
    public void finishNavFragment() {
        QMUIFragment localfileFragment = (QMUIFragment) getParentFragment();
        if (localfileFragment != null) {
            getParentFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            localfileFragment.getParentFragmentManager().popBackStack();
        }
    }
}
