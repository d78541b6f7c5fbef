/*
 * Shows a list of photo records in a swipeable pager and, when the user drags past the last photo,
 * asks a page loader supplied by the caller for the next page of 20. Callers must call initData
 * (through newInstance) and set a parent with setParentRef or setBaseFileFragment before the view
 * is created; if neither parent is set, the fragment pops itself. Deletions published by the
 * parent's FileViewModel remove matching photos and refresh the adapter, and the viewer closes
 * once the list is empty. Page results arrive through this fragment's PhotoListShowViewModel file
 * list, whose observer clears the loading dialog and re-arms loading.
 */
package com.obderix.jaldetra.fragment.photo;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.album.ui.FileInfoPagerAdapter;
import app.account.AppSettings;
import app.base.BaseFragment2;
import app.callback.ViewModelCallback;
import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import app.dialog.UserGuideDialog;
import app.fileops.ui.FileBrowserFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.strategy.ILoadMoreStrategy;
import com.obderix.jaldetra.view.PhotoViewPager;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.obderix.jaldetra.viewModel.photo.PhotoListShowViewModel;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class PhotoListShowFragment extends BaseFragment2 {

    /**
     * Position flags, kept current by onPageSelected, so onPageScrolled can tell when the user is
     * at either end of the list.
     */
    private boolean isLastItem = false;
    private boolean isFirstItem = false;
    /**
     * True only while the pager reports state 1 (ViewPager.SCROLL_STATE_DRAGGING), so settling or
     * programmatic scrolls never trigger loading or toasts.
     */
    private boolean isDragging = false;
    /**
     * Guards against firing several requests: onPageScrolled keeps reporting zero offsets during
     * one overscroll drag, so this stays false until the page result (or the no-loader branch)
     * sets it back.
     */
    private boolean canLoadMore = true;
    /**
     * Limits the end-of-list toasts to one per gesture; reset when the scroll state returns to 0
     * (idle).
     */
    private boolean canShowToast = true;
    /**
     * Set by a page shorter than 20 items or by a missing loader; once true, dragging past the end
     * only shows a toast.
     */
    private boolean noMoreData = false;
    /**
     * Set by setPageLoader or setLoadMoreStrategy; when null, reaching the end marks the list as
     * complete instead of loading.
     */
    private ViewModelCallback<FileInfoBean> pageLoader;

    private QMUITipDialog loadingDialog;

    private PhotoListShowViewModel photoListViewModel;
    private FileViewModel fileViewModel;
    private FileInfoPagerAdapter pagerAdapter;
    private Unbinder unbinder;
    @BindView(R.id.pager)
    PhotoViewPager pager;
    /**
     * Weak references do not keep the opening fragment from being garbage collected, so each use
     * checks get() for null.
     */
    private WeakReference<FileBrowserFragment> parentRef;
    // The older file screens open this pager with themselves as the parent.
    private WeakReference<Fragment> baseFileRef;
    /**
     * The list given to initData; removeItems edits it in place and the last-item checks read its
     * size.
     */
    private List<FileInfoBean> photos;
    private int currentPosition;

    /**
     * Stores the list and start position in fields rather than in an arguments Bundle.
     */
    public static PhotoListShowFragment newInstance(List<FileInfoBean> photos, int position) {
        PhotoListShowFragment fragment = new PhotoListShowFragment();
        fragment.initData(photos, position);
        return fragment;
    }

    public static PhotoListShowFragment getInstance(List<FileInfoBean> photos, int position) {
        return newInstance(photos, position);
    }

    @Override
    public View onCreateView() {
        // Views are bound first so the pager field exists, and view models are created before
        // observeData, which reads both of them; initPager may pop the fragment.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_show_photo_list, null);
        unbinder = ButterKnife.bind(this, view);
        initViewModel();
        initArguments();
        observeData();
        initPager();
        return view;
    }

    /**
     * Integer division of the loaded count by the page size, passed as the page index to the
     * loader; 40 photos give "2" and so do 45, because the remainder is discarded.
     */
    private String computePageCount() {
        int currentCount = photos.size() / Integer.valueOf("20");
        return String.valueOf(currentCount);
    }

    /**
     * Uses the Iterator's remove so items can be dropped while iterating without a
     * ConcurrentModificationException. Returns true if at least one fid matched, and false for a
     * null or empty photo list. deleteItems must be non-null; the caller checks this.
     */
    private boolean removeItems(List<String> deleteItems) {
        boolean needRefresh = false;
        if (null != photos) {
            if (photos.size() > 0) {
                Iterator<FileInfoBean> it = photos.iterator();
                while (it.hasNext()) {
                    FileInfoBean item = it.next();
                    if (deleteItems.contains(item.getFid())) {
                        it.remove();
                        needRefresh = true;
                    }
                }
            }
        }

        return needRefresh;
    }

    /**
     * Linear scan for the first item whose fid matches; TextUtils.equals handles null fids.
     * Returns -1 when there is no match.
     */
    private int findPosition(String fid, List<FileInfoBean> list) {
        int position = -1;
        for (int i = 0, size = list.size(); i < size; i++) {
            if (TextUtils.equals(fid, list.get(i).getFid())) {
                position = i;
                break;
            }
        }
        return position;
    }


    /**
     * Always clears the field, even when the dialog was not showing, so the next showLoadingDialog
     * builds a new dialog.
     */
    public void dismissLoadingDialog() {
        if ((loadingDialog != null) && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    private void initArguments(){
        getArguments();

    }
    private void initPager() {
        // Without either parent there is nowhere to return to, so the fragment leaves before
        // touching the adapter.
        if (null == parentRef && null == baseFileRef){
            popBackStack();
            return;
        }
        // The adapter receives the FileBrowserFragment only on that path. It gets null when opened
        // from a base file screen or when the weak reference has been cleared.
        pagerAdapter = new FileInfoPagerAdapter(getChildFragmentManager(), null == parentRef ? null : parentRef.get(), photos);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPosition);
        // Keeps one page on each side of the current photo alive.
        pager.setOffscreenPageLimit(1);

        // For example, with 5 photos opened at position 4, isLastItem is true at once, so the
        // first overscroll drag can load more without any page selection.
        isLastItem = (currentPosition == (photos.size() - 1));
        isFirstItem = (currentPosition == 0);
        // Starts false, so dragging past the end asks for the next page until a short page or a
        // missing loader sets it.
        noMoreData = false;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                isDragging = state == 1;
                if (state == 0) {
                    canShowToast = true;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // At the last item, a drag that reports zero offset means the pager cannot move
                // further, which is treated as an overscroll. Either a one-time "no more" toast is
                // shown, or a single page load is started.
                if (isLastItem && isDragging &&
                        positionOffsetPixels == 0 && positionOffset == 0) {
                    if (noMoreData) {
                        if (canShowToast) {
                            canShowToast = false;
                            ToastUtils.show(R.string.album_your_photo_no_more);
                        }

                    } else {
                        if (canLoadMore) {
                            canLoadMore = false;
                            loadNextPage();
                        }
                    }

                }
                // The first item only shows a toast; there is no previous-page loading.
                if (isFirstItem && isDragging &&
                        positionOffsetPixels == 0 && positionOffset == 0) {
                    if (canShowToast) {
                        canShowToast = false;
                        ToastUtils.show(R.string.album_your_photo_no_previous);
                    }

                }
            }


            @Override
            public void onPageSelected(int position) {
                isLastItem = (position == (photos.size() - 1));
                isFirstItem = (position == 0);
            }
        });
    }

    /**
     * FileViewModel is scoped to the opening fragment, so this gets the same instance that
     * fragment publishes deletions on. A FileBrowserFragment parent is used only while it has a
     * fragment manager. Any exception leaves fileViewModel null, and observeData then skips the
     * deletion observer.
     */
    private void initViewModel() {

        try {


            if (null != parentRef){
                FileBrowserFragment parentFragment = parentRef.get();
                if (null != parentFragment){
                    if (parentFragment.getFragmentManager() != null){
                        fileViewModel = new ViewModelProvider(parentRef.get()).get(FileViewModel.class);
                    }
                }
            } else if (null != baseFileRef && null != baseFileRef.get()){
                fileViewModel = new ViewModelProvider(baseFileRef.get()).get(FileViewModel.class);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        photoListViewModel = new ViewModelProvider(this).get(PhotoListShowViewModel.class);
        photoListViewModel.injectLifecycleProvider(this);
    }

    private void observeData() {
        if (fileViewModel != null) {
            fileViewModel.liveData.removedIds.observe(this, new Observer<List<String>>() {
                @Override
                public void onChanged(List<String> deleteItems) {
                    LogUtils.d( "fileListRemoveEvent2" );
                    if ( pagerAdapter != null ) {
                        if (deleteItems != null) {
                            boolean cleanUp = removeItems(deleteItems);
                            int size = photos.size();
                            // When every photo has been deleted, the child back stack is cleared
                            // and this fragment is popped from its parent's manager.
                            if (size == 0){
                                getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                getParentFragmentManager().popBackStack();
                            }else {
                                if (cleanUp) {
                                    pagerAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    }

                    // Dismisses the parent's loading dialog after every deletion event, whether or
                    // not anything was removed here.
                    if (parentRef != null){
                        FileBrowserFragment parentFragment = parentRef.get();
                        if (parentFragment != null){
                            parentFragment.dismissLoadingDialog();
                        }
                    }
                }
            });
        }

        photoListViewModel.state.files.observe(this, new Observer<List<FileInfoBean>>() {
            @Override
            public void onChanged(List<FileInfoBean> tempList) {
                dismissLoadingDialog();
                int pageSize = Integer.valueOf("20");
                // A null list marks a failed request. Loading is re-enabled and noMoreData is left
                // as it was, so the next overscroll retries the same page.
                if (tempList == null){
                    canLoadMore = true;
                    ToastUtils.show(R.string.common_network_request_error);
                    return;
                }
                // A page shorter than 20 is treated as the last one. An empty last page only shows
                // a toast; with noMoreData now true, later overscrolls toast rather than load.
                if (tempList.size() < pageSize){
                    noMoreData = true;
                    if (tempList == null || tempList.size() == 0){
                        ToastUtils.show(R.string.album_your_photo_no_more);
                        return;
                    }
                }
                // Requires a non-empty photo list. Finds the current last photo inside the
                // returned page so that overlap is not added twice. For example, if its fid sits
                // at index 3 of a 20-item page, only indexes 4 to 19 (16 items) are added. If it
                // is not found, the whole page is added.
                int listLastItemPosition = photos.size() - 1;
                FileInfoBean lastItem = photos.get(listLastItemPosition);
                LogUtils.d("lastItem fid = " + lastItem.getFid());
                int position = findPosition(lastItem.getFid(), tempList);
                LogUtils.d("position = " + position);
                if (position>= 0){
                    List<FileInfoBean> result = tempList.subList(position + 1, tempList.size());
                    pagerAdapter.addFiles(result);
                }else {
                    pagerAdapter.addFiles(tempList);
                }
                canLoadMore = true;
            }
        });
    }

    public void setParentRef(FileBrowserFragment mParentRef) {
        parentRef = new WeakReference<>(mParentRef);
    }
    public void setPageLoader(ViewModelCallback<FileInfoBean> mPageLoader) {
        pageLoader = mPageLoader;
    }

    public void setBaseFileFragment(Fragment baseFileFragment) {
        baseFileRef = new WeakReference<>(baseFileFragment);
    }

    /** The older screens give their next-page loader as a load-more strategy. */
    public void setLoadMoreStrategy(ILoadMoreStrategy<FileInfoBean> loadMoreStrategy) {
        // The method reference turns a strategy into the callback type, so loadPage calls go to
        // loadMoreData with the same arguments. A null strategy clears the loader.
        pageLoader = null == loadMoreStrategy ? null : loadMoreStrategy::loadMoreData;
    }

    /**
     * Requests a page of "20" starting at the computePageCount index, with a loading dialog until
     * the files observer runs. Without a loader, the list is marked complete and loading is
     * re-armed, so the next overscroll shows the "no more" toast.
     */
    private void loadNextPage() {
        if (null != pageLoader){
            showLoadingDialog(getString(R.string.photo_loading_list));
            pageLoader.loadPage(photoListViewModel, "20", computePageCount());
        }else {
            noMoreData = true;
            canLoadMore = true;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the ButterKnife-bound pager field.
        if (null != unbinder){
            unbinder.unbind();
        }
    }
    /**
     * Must run before onCreateView, because initPager reads both fields.
     */
    public void initData(List<FileInfoBean> photos, int position){
        this.photos = photos;
        this.currentPosition = position;
    }

    public void showLoadingDialog(String loadingText){
        // Closing any existing dialog first keeps at most one loading dialog on screen.
        dismissLoadingDialog();
        if (loadingDialog == null) {
            loadingDialog = new QMUITipDialog.Builder(getContext())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(loadingText)
                    .create(true);
            loadingDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guide dialog is checked on every resume, not only on first display, and is shown
        // whenever AppSettings still asks for it.
        showTipDialog();
    }

    private void showTipDialog() {
        boolean needShow = AppSettings.needGuidePhotoShow();
        if (needShow){
            new UserGuideDialog.Builder().setStep(7).build(getContext()).show();
        }
    }
}
