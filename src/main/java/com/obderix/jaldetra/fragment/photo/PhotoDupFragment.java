/*
 * Lists duplicate photos in a sticky-section grid where they can be selected and deleted. On the
 * first ON_RESUME, isInited turns true and a first page is requested with getDupPhotsDatas(false).
 * The result arrives on dupPhotoDatasLoadEvent, which fills allWrapper and at once asks for more
 * with getDupPhotsDatas(true). Each non-empty page from dupPhotoDatasLoadMoreEvent is appended and
 * asks again, until an empty page turns load-more off. Deletions travel as a
 * ServiceFileDeleteEvent on RxBus and are removed from allWrapper here. isInited gates the paging
 * calls, the refresh callback and the handling of delete events.
 */
package com.obderix.jaldetra.fragment.photo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;
import com.github.nukc.LoadMoreWrapper.LoadMoreWrapper;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.adapter.photo.YunImageSectionAdapter;
import com.obderix.jaldetra.bean.SelectImageSectionHeader;
import com.obderix.jaldetra.event.ServiceFileDeleteEvent;
import com.obderix.jaldetra.fragment.file.BaseFileFragment;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.utils.AcceptRefreshUtil;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.obderix.jaldetra.view.HiDraggableScrollBar;
import com.obderix.jaldetra.view.PhotoSectionWrapper;
import com.obderix.jaldetra.viewModel.photo.PhotoViewModel;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.RxUtils;

public class PhotoDupFragment extends BaseFileFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.all_photos_sectionlayout)
    QMUIStickySectionLayout allPhotosSectionlayout;
    @BindView(R.id.pull_layout_all)
    QMUIPullRefreshLayout pullLayoutAll;
    @BindView(R.id.dup_delete_btn)
    Button dupDeleteBtn;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.dup_emptyview_ll)
    LinearLayout dupEmptyviewLl;
    @BindView(R.id.file_list_rl)
    RelativeLayout fileListRl;
    private AcceptRefreshUtil acceptRefreshUtil;
    /**
     * Stays false until the first ON_RESUME. Until then, delete events and refresh callbacks are
     * ignored and loadMoreFiles does nothing.
     */
    private boolean isInited = false;
    protected YunImageSectionAdapter mAllPhotosAdapter;
    /**
     * Owns the section data and the selection state. It reports each change in the selected count
     * back so the delete button label can be updated.
     */
    private PhotoSectionWrapper allWrapper;
    // 上面的按钮
    private Button rightTextButton;
    /**
     * Stays null until the first non-empty load, which is why every use of it is null-checked.
     */
    private LoadMoreWrapper allPhotosLoadMoreWrapper;

    private PhotoViewModel vm;

    /**
     * The loading overlay currently shown, or null when none is shown.
     */
    private View loadingView;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_photodup, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        // The view model is scoped to this fragment, observes its lifecycle, and is given this
        // fragment as its lifecycle provider.
        vm = new ViewModelProvider(this).get(PhotoViewModel.class);
        getLifecycle().addObserver(vm);
        vm.injectLifecycleProvider(this);
    }

    @Override
    protected void initViewModelObserve() {
        vm.uiChangeObservable.dupPhotoDatasLoadEvent.observe(this,(ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> fileInfoBeans) -> {
            hideLoadingView();
            // A null or empty first page shows the "no duplicates" hint and the empty view. It
            // leaves the load-more wrapper as it is.
            if (fileInfoBeans == null || fileInfoBeans.size() == 0) {
                // 更新空的数据
                allWrapper.setAdapterData(fileInfoBeans);
                // 更新界面
                mAllPhotosAdapter.notifyDataSetChanged();
                changeHintText(false);
                showEmptyView(true);
                return;
            }
            // 关闭loading页，显示数据
            initLoadMoreWrapper();
            // A non-empty result creates the load-more wrapper, or re-enables it on a refresh, and
            // hides the empty view before the data is set.
            showEmptyView(false);
            allWrapper.setAdapterData(fileInfoBeans);
            // Asking for the next page straight away, and again after each appended page, keeps
            // pulling pages until one comes back empty. For example, three pages and then an empty
            // one make four load-more requests.
            loadMoreFiles();
        });
        vm.uiChangeObservable.dupPhotoDatasLoadMoreEvent.observe(this, (ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> fileInfoBeans) -> {
            // An empty page marks the end of the data: load-more is switched off, so scrolling to
            // the bottom asks for nothing more.
            if (fileInfoBeans == null || fileInfoBeans.size() == 0) {
                if (null != allPhotosLoadMoreWrapper) {
                    allPhotosLoadMoreWrapper.setLoadMoreEnabled(false);
                }
                // 更新界面
                mAllPhotosAdapter.notifyDataSetChanged();
                return;
            }
            // 更新数据
            allWrapper.addAdapterDataForDupPhoto(fileInfoBeans, true);
            loadMoreFiles();
        });
        // 这里需要确定之前的加载的是什么（加载更多，这里只处理标志位），获取所有数据
        vm.uiChangeObservable.dupPhotoDatasLoadFailEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                hideLoadingView();
                // The "isLoadData" string marks a failed first load, which shows the load-failure
                // hint in the empty view. Any other string is treated as a failed load-more and
                // shows up only as the wrapper's failed state.
                if (TextUtils.equals("isLoadData", s)){
                    changeHintText(true);
                    showEmptyView(true);
                } else {
                    if (null != allPhotosLoadMoreWrapper) {
                        allPhotosLoadMoreWrapper.setLoadFailed(true);
                    }
                }
            }
        });
        // Turns a finished removal into a ServiceFileDeleteEvent. The RxBus subscription in
        // initRxbus receives it, as does any other subscriber. A null list is not posted.
        fileViewModel.uiChangeObservable.fileListRemoveEvent.observeForever(fidList -> {
            if (fidList == null) return;
            // 删除成功后，发出来删除的消息
            RxBus.getDefault().post(new ServiceFileDeleteEvent(fidList));
        });
    }

    private void showEmptyView(boolean isShow) {
        if (null != dupEmptyviewLl)
           dupEmptyviewLl.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * true selects the load-failure text and false the "no duplicate photos" text. The null check
     * covers a call that comes after the views are unbound.
     */
    private void changeHintText(boolean isLoadFailed) {
        if (null != tvHint) {
            if (isLoadFailed) {
                tvHint.setText(R.string.file_loadfail_hint);
            } else {
                tvHint.setText(R.string.dup_nodata);
            }
        }
    }

    @Override
    protected void initRxbus() {
        // The subscription lasts until DESTROY. Events that come before init or carry an empty
        // list are dropped. Otherwise the files are removed from the sections, the tip is hidden,
        // and the delete button count is reset to 0.
        RxBus.getDefault().toObservable(ServiceFileDeleteEvent.class)
                .compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<ServiceFileDeleteEvent>() {
                    @Override
                    public void accept(ServiceFileDeleteEvent event) throws Exception {
                        List<String> fidList = event.getFidList();
                        if (fidList == null || fidList.size() == 0 || !isInited) {
                            return;
                        }
                        allWrapper.deleteAdapterData(fidList);
                        hideTip();
                        refreshTitle(0);
                    }
                });

        // A refresh signal reloads from the first page, but only after the first resume has
        // happened.
        acceptRefreshUtil = new AcceptRefreshUtil(new AcceptRefreshUtil.OnRefreshListen() {
            @Override
            public void Onfresh() {
                if (!isInited) return;
                loadAllData();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the refresh listener so no reload is triggered after the fragment is destroyed.
        if (acceptRefreshUtil != null) {
            acceptRefreshUtil.deInit();
        }
        fileViewModel.uiChangeObservable.fileListRemoveEvent.removeObservers(this);
    }

    @Override
    protected void initView() {
        // The adapter and allWrapper must exist before the scroll bar is attached to the section
        // layout. The loading overlay shown at the end stays until the first result or failure
        // calls hideLoadingView.
        initTopBar();
        initAdapter();
        HiDraggableScrollBar mDraggableScrollBar = new HiDraggableScrollBar(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        mDraggableScrollBar.setEnableScrollBarFadeInOut(true);
        mDraggableScrollBar.setEnableScrollBar(true);
        mDraggableScrollBar.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.photo_draggable_bar, null));
        mDraggableScrollBar.attachToStickSectionLayout(allPhotosSectionlayout);

        pullLayoutAll.setVisibility(View.VISIBLE);
        initPullRefresh(pullLayoutAll);
        showLoadingView();
    }

    /**
     * The first call wraps the adapter and attaches it to the section layout's RecyclerView, and
     * reaching the end of the list then calls loadMoreFiles. Later calls, after a refresh, only
     * turn load-more back on when an earlier empty page had turned it off.
     */
    private void initLoadMoreWrapper() {
        if (allPhotosLoadMoreWrapper == null) {
            allPhotosLoadMoreWrapper = LoadMoreWrapper.with(mAllPhotosAdapter);
            allPhotosLoadMoreWrapper
                    .setLoadMoreEnabled(true)
                    .setListener(new com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore(com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.Enabled enabled) {
                            loadMoreFiles();
                        }
                    })
                    .into(allPhotosSectionlayout.getRecyclerView());
        } else {
            // 重置加载更多状态
            allPhotosLoadMoreWrapper.setLoadMoreEnabled(true);
        }
    }

    @Override
    protected void showLoadingView() {
        // The overlay is inflated against fileListRl but not attached, so that addView puts it on
        // top. The reference is kept so hideLoadingView can remove it.
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.file_loading_view, fileListRl, false);
        fileListRl.addView(loadingView);
    }

    @Override
    protected void hideLoadingView() {
        // Clearing the reference makes repeated calls harmless, because only the first one removes
        // the view.
        if (null != loadingView) {
            fileListRl.removeView(loadingView);
            loadingView = null;
        }
    }

    private void initTopBar() {
        if (topbar == null)
            return;
        topbar.setTitle(R.string.duppic_title);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        // The button's tag tracks its state. It starts as "selectall" and clickRightTextButton
        // swaps it.
        rightTextButton = topbar.addRightTextButton(R.string.tab_select_all, R.id.topbar_right_text_button);
        rightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRightTextButton();
            }
        });
        rightTextButton.setTag("selectall");
        rightTextButton.setTextColor(getResources().getColor(R.color.app_color_blue));
    }

    /**
     * A toggle: the first tap shows "cancel all", tags the button "cancelall" and selects every
     * photo. The next tap restores "select all" and clears the selection.
     */
    private void clickRightTextButton() {
        if (TextUtils.equals("selectall", (String) rightTextButton.getTag())) {
            rightTextButton.setText(R.string.tab_cancel_all);
            rightTextButton.setTag("cancelall");
            selectAllPhoto();
        } else {
            rightTextButton.setText(R.string.tab_select_all);
            rightTextButton.setTag("selectall");
            cancelSelectAllPhoto();
        }
    }

    /**
     * Does nothing before the first resume. Otherwise it asks for the next page with the true
     * flag.
     */
    private void loadMoreFiles() {
        KLog.i("loadMore");
        if (!isInited) {
            return;
        }
        vm.getDupPhotsDatas(true);
    }

    /**
     * Asks for the first page again with the false flag, without checking isInited.
     */
    @Override
    public void refreshFiles() {
        KLog.i("refreshFiles");
        vm.getDupPhotsDatas(false);
    }

    private void refreshTitle(int count) {
        // The count is formatted into the delete button label. For example, refreshTitle(0) after
        // a deletion shows a count of zero.
        dupDeleteBtn.setText(getActivity().getResources()
                .getString(R.string.duppic_del_btntext, count));
    }

    /**
     * The adapter starts in selection mode. Photo taps and long presses are set to do nothing, and
     * the wrapper reports each selection change to refreshTitle.
     */
    private void initAdapter() {
        mAllPhotosAdapter = new YunImageSectionAdapter(getActivity());
        allWrapper = new PhotoSectionWrapper(getContext(), allPhotosSectionlayout,
                mAllPhotosAdapter, new PhotoSectionWrapper.OnItemSelectListener() {
            @Override
            public void onItemSelectedChanged(int count) {
                KLog.i("onItemSelectedChanged count = " + count);
                refreshTitle(count);
            }
        });
        mAllPhotosAdapter.setPicClickListener(photoBean -> {
        });

        mAllPhotosAdapter.setSelectState(true);
        mAllPhotosAdapter.setPicLongClickListener(photoBean -> {
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                void onResume(LifecycleOwner owner) {
                    // isInited is set before loading, so later resumes do not load again, and
                    // delete events and refresh callbacks are accepted from now on.
                    if (!isInited) {
                        isInited = true;
                        loadAllData();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAllData() {
        vm.getDupPhotsDatas(false);
    }

    @Override
    protected QMUIFragment getFolderEnterFragment(FileInfoBean fileInfoBean) {
        return null;
    }

    @Override
    protected void initTopbar() {

    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled();
    }

    @Override
    protected void initArguments() {

    }

    @Override
    protected void initData() {

    }

    private void selectAllPhoto() {
        // Selecting everything uses setAllItemSelect_dup, while clearing uses setAllItemSelect.
        allWrapper.setAllItemSelect_dup(true);
    }

    private void cancelSelectAllPhoto() {
        allWrapper.setAllItemSelect(false);
    }

    @OnClick(R.id.dup_delete_btn)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dup_delete_btn:
                // With nothing selected, a toast asks the user to pick photos. Otherwise the
                // selected files go to showDeletePicDialog.
                List<FileInfoBean> fidList = allWrapper.getSelectedFiles();
                if (fidList.isEmpty()) {
                    ToastUtils.showToast(getActivity(), ResourcesUtils.getString(R.string.selectimg_toast_selet_photos));
                    return;
                } else {
                    showDeletePicDialog(fidList);
                }
                break;
        }
    }
}
