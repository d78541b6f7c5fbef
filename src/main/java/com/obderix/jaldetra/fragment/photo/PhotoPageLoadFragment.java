/*
 * Shows a cloud photo screen with two panes: all photos, which switches between a time tab and a
 * video tab, and baby favourites. Each pane is a sticky-section list driven through a
 * PhotoSectionWrapper. PhotoViewModel delivers pages through LiveData events. Each handler stores
 * its page and, until an event reports the last page, requests the next one, so a single load
 * chains through every page. RxBus refresh events run only after the first resume sets isInited,
 * and they wait while the fragment is hidden. A long press enters a select state with a bottom
 * action popup, which exitSelectState removes.
 */
package com.obderix.jaldetra.fragment.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.github.nukc.LoadMoreWrapper.LoadMoreAdapter;
import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;
import com.obderix.hidatabase.greendao.model.BabyInfoEntity;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.adapter.photo.HeaderYunImageSectionAdapter;
import com.obderix.jaldetra.adapter.photo.HiLoadMoreWrapper;
import com.obderix.jaldetra.adapter.photo.PhotoBabyAdapter;
import com.obderix.jaldetra.adapter.photo.YunImageSectionAdapter;
import com.obderix.jaldetra.bean.SelectImageSectionHeader;
import com.obderix.jaldetra.dialog.HiBabyDialog;
import com.obderix.jaldetra.event.BabyFavEvent;
import com.obderix.jaldetra.event.BabyInfoRefreshEvent;
import com.obderix.jaldetra.event.DraggablePhotoLoadMoreEvent;
import com.obderix.jaldetra.event.PhotosRefreshEvent;
import com.obderix.jaldetra.event.ServiceFileDeleteEvent;
import com.obderix.jaldetra.fragment.file.BaseFileFragment;
import com.obderix.jaldetra.fragment.file.SearchFragment;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.AcceptRefreshUtil;
import app.util.CallThrottle;
import com.obderix.jaldetra.utils.FileUtil;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.view.HiDraggableScrollBar;
import com.obderix.jaldetra.view.PhotoSectionWrapper;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.obderix.jaldetra.viewModel.photo.PhotoViewModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.bus.RxBusSubscriber;
import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * Implements View.OnClickListener so the four rows of the bottom action popup share the single
 * onClick switch at the end of the class; initPopupView registers this fragment on each row.
 */
public class PhotoPageLoadFragment extends BaseFileFragment implements View.OnClickListener {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.btn_all_photo)
    QMUIRoundButton btnAllPhoto;
    @BindView(R.id.btn_baby_photo)
    QMUIRoundButton btnBabyPhoto;
    @BindView(R.id.all_photos_sectionlayout)
    QMUIStickySectionLayout allPhotosSectionlayout;
    @BindView(R.id.baby_photos_sectionlayout)
    QMUIStickySectionLayout babyPhotosSectionlayout;


    /**
     * Values for photoType: 0 while the all-photos pane is on screen, 1 while the baby pane is.
     * Selection, download, share and the baby popup action all pick allWrapper or babyWrapper by
     * this value.
     */
    private static final int PHOTO_TYPE_ALL = 0;
    private static final int PHOTO_TYPE_BABY = 1;

    /**
     * Written only in mHandler (switch to the all pane) and enterBabyPhotos (switch to the baby
     * pane). It starts on the all pane, matching initView, which shows pullLayoutAll and hides
     * pullLayoutBaby.
     */
    private int photoType = PHOTO_TYPE_ALL;

    /**
     * Both panes use the same adapter class; initAdapter gives each its own list header, the tab
     * strip for the all pane and the horizontal baby row for the baby pane.
     */
    private HeaderYunImageSectionAdapter mAllPhotosAdapter;
    private HeaderYunImageSectionAdapter mBabyPhotosAdapter;

    /**
     * Backing list for the time tab. It keeps its sections while the video tab is shown, so
     * switchAllPhotoCard can put it back into allWrapper without loading again. Unlike
     * videoPhotoDataList it exists from construction.
     */
    private List<QMUISection<SelectImageSectionHeader, FileInfoBean>> allPhotoDataList = new ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>>();
    /**
     * Stays null until the video tab is first opened in switchAllPhotoCard or a video event
     * arrives. Several places read null as "the video list was never loaded" and then skip video
     * reloads and video count queries.
     */
    private List<QMUISection<SelectImageSectionHeader, FileInfoBean>> videoPhotoDataList;

    private com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.OnLoadMoreListener babyPhotoLoadMoreListener;
    private com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.OnLoadMoreListener allPhotoLoadMoreListener;

    private HiLoadMoreWrapper allPhotosLoadMoreWrapper;
    private HiLoadMoreWrapper babyPhotosLoadMoreWrapper;

    /**
     * Cast from getActivity in initView. Its getContextViewId gives the view that the bottom popup
     * is anchored to in showPopupWindow and popupWindowShow.
     */
    private QMUIFragmentActivity parentActivity;
    @BindView(R.id.pull_layout_all)
    QMUIPullRefreshLayout pullLayoutAll;
    @BindView(R.id.pull_layout_baby)
    QMUIPullRefreshLayout pullLayoutBaby;

    /**
     * Static, so one value is shared by every instance of this class. enterSelectState and
     * exitSelectState are the methods here that change it, and both act only on a real state
     * change.
     */
    public static boolean isSelectState;
    private QMUIAlphaImageButton rightImageButton;     //右搜索按钮
    private Button rightTextButton;     //右选择-取消全选按钮
    private Button leftTextButton;      //左取消按钮


    private LinearLayout popupPhotoDownLl;
    private LinearLayout popupPhotoShareLl;
    private LinearLayout ll_baby_photo;
    private LinearLayout ll_more_function;
    /**
     * Built lazily by initPopup on the first showPopupWindow call and then reused. mIsShowing
     * records whether showPopupWindow or dismissPopupWindow last left it visible.
     */
    private PopupWindow popupWindow;
    private TextView tv_baby_photo;
    private ImageView babyPhotoImv;
    /**
     * Backing list of the horizontal baby row. It holds BabyInfoEntity items read from the
     * database by initBabyData, and dealSelectItem changes their current flag in place.
     */
    private List<Object> babyAdapterList;

    /**
     * Window attributes of the host activity, captured once in initView. Their alpha is set back
     * to 1 each time the popup is shown or dismissed through showPopupWindow and
     * dismissPopupWindow.
     */
    private WindowManager.LayoutParams params;
    private PhotoBabyAdapter babyAdapter;
    HiBabyDialog hiBabyDialog;

    private PhotoViewModel vm;

    /**
     * Each wrapper owns the section data, item selection and adapter updates of one sticky layout.
     * The fragment reads lists and selected files through the wrappers, not through the adapters.
     */
    private PhotoSectionWrapper allWrapper;
    private PhotoSectionWrapper babyWrapper;

    /**
     * Inflated on first need by checkPhotoEmptyView and checkBabyEmptyView, then added to and
     * removed from their section layouts as the lists fill or empty.
     */
    private View photoEmptyView;
    private View babyEmptyView;

    private TextView emptyTisView;

    /**
     * Server-reported totals taken from albumNumChangeEvent. checkAllPhotoNum, checkVideoPhotoNum
     * and checkBabyPhotoNum compare them with the loaded item count to decide whether a full
     * reload is needed.
     */
    private int allPhotosNum = 0;
    private int babyPhotosNum = 0;
    private int videoPhotoNum = 0;

    /**
     * Either "all" or "video". It chooses which backing list allWrapper shows. Events for the
     * other type still update that type's backing list but do not touch the adapter.
     */
    private String allPhotoLoadType = "all";       //全部照片或视频
    private boolean goLoadMoreVideoPhoto = false;
    private boolean goLoadMoreAllPhoto = false;
    /**
     * Set by loadBabyfavData(true) and read by babyPhotoDatasLoadEvent. When true, a first page
     * that is not the last one is followed by load-more requests; when false, only the first page
     * is shown.
     */
    private boolean goLoadMoreBabyPhoto = false;


    /**
     * Refresh requests that arrived through acceptRefreshUtil_all or acceptRefreshUtil_baby while
     * the fragment was not visible. setUserVisibleHint runs and clears them once it becomes
     * visible.
     */
    private boolean isRefreshOnresume_all = false;
    private boolean isRefreshOnresume_baby = false;
    private boolean isFragmentVisible = false;

    private boolean isCancelAllPhotoRefresh = true;    //是否取消刷新标志
    private boolean isCancelBabyPhotoRefresh = true;    //是否取消刷新标志
    /**
     * Set by loadAllPhotoRefresh and cleared by photoDatasLoadEvent when a fresh first page lands.
     * While it is set, photoDatasLoadMoreEvent drops its pages, so the plain page chain does not
     * append on top of a list being refreshed.
     */
    private boolean isRefreshingAllPhoto = false;

    private HiDraggableScrollBar allScrollBar = null;
    private HiDraggableScrollBar babyScrollBar = null;

    /**
     * Whether the all list and the video list have received their last page. switchAllPhotoCard
     * uses them to decide whether the scroll bar may be enabled for the tab it switches to; the
     * reLoad methods reset them.
     */
    private boolean isAllPhotoLoadFinish = false;
    private boolean isVideoPhotoLoadFinish = false;


    /**
     * Lets the first onTabSelected call pass without switching lists. initAllListHeaderView
     * selects tab 0 itself while building the header, and the all list is already the default.
     */
    private boolean fristSelectAllHeader = true;
    /**
     * Set on the first ON_RESUME by the observer added in onActivityCreated. Until then every
     * load-more and refresh helper returns at once, RxBus refreshes are ignored and deletions are
     * skipped.
     */
    private boolean isInited = false;
    /**
     * Set true the first time enterBabyPhotos runs, and nothing here sets it back to false. Once
     * set, baby triggers reload the baby list; before that, they enter the baby pane, which then
     * starts the first load.
     */
    private boolean isLoadBabyFav = false;


    @Override
    protected View onCreateView() {
        // Inflated with no parent view, then ButterKnife binds the @BindView fields to this view;
        // the binding it returns is kept in the inherited unbinder field.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_yun_photo_pageload_show, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("HiDraggableScrollBar", "-------PhotoPageLoadFragment--onResume:");
    }

    /**
     * Runs refreshes that were postponed while the page was hidden. Each flag is cleared before
     * its refresh starts, so one postponed request gives exactly one refresh; the baby one does
     * nothing until the baby pane has been entered.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser_new) {
        super.setUserVisibleHint(isVisibleToUser_new);
        isFragmentVisible = isVisibleToUser_new;
        if (isVisibleToUser_new) {
            if (isRefreshOnresume_all) {
                isRefreshOnresume_all = false;
                refreshPhotoData_all();
            }
            if (isRefreshOnresume_baby) {
                isRefreshOnresume_baby = false;
                refreshPhotoData_baby();
            }
        }
        Log.i("HiDraggableScrollBar", "----setUserVisibleHint-----isVisibleToUser:" + isVisibleToUser_new);
    }

    /**
     * Stops both refresh helpers, then removes the LiveData observers, then releases the view
     * model's executor through freedThreadExecutor.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i("HiDraggableScrollBar", "------PhotoPageLoadFragment---onDestroy:");

        if (acceptRefreshUtil_all != null)
            acceptRefreshUtil_all.deInit();

        if (acceptRefreshUtil_baby != null)
            acceptRefreshUtil_baby.deInit();

        fileViewModel.uiChangeObservable.fileListRemoveEvent.removeObservers(this);
        // Forever observers are not bound to any lifecycle owner, so removeObservers(this) does
        // not reach them and they would keep this fragment referenced after destruction. Each is
        // removed by the lambda that observeForeverTracked recorded, and the list is then emptied.
        for (Runnable remover : foreverObserverRemovers) {
            remover.run();
        }
        foreverObserverRemovers.clear();
        removeObserve();
        vm.freedThreadExecutor();
    }


    @Override
    protected void initViewModel() {
        super.initViewModel();
        // Scoped to this fragment through ViewModelProvider. It is also added as an observer of
        // this fragment's lifecycle and handed this fragment as its lifecycle provider.
        vm = new ViewModelProvider(this).get(PhotoViewModel.class);
        getLifecycle().addObserver(vm);
        vm.injectLifecycleProvider(this);
    }


    /**
     * One Runnable per observeForever registration. Each captures the exact LiveData and observer
     * pair; onDestroy runs them all and then clears the list.
     */
    private final List<Runnable> foreverObserverRemovers = new ArrayList<>();

    /**
     * observeForever registers without a lifecycle owner, so the observer also fires while the
     * fragment is stopped or hidden and page chains keep going. Removal needs the same observer
     * instance, which the recorded lambda keeps.
     */
    private <T> void observeForeverTracked(LiveData<T> data, Observer<T> observer) {
        data.observeForever(observer);
        foreverObserverRemovers.add(() -> data.removeObserver(observer));
    }

    /**
     * Removes the observers registered with this fragment as owner on the load, refresh and
     * failure events.
     */
    private void removeObserve() {
        vm.uiChangeObservable.photoDatasLoadEvent.removeObservers(this);
        vm.uiChangeObservable.photoRefreshDatasLoadEvent.removeObservers(this);
        vm.uiChangeObservable.photoDatasLoadMoreEvent.removeObservers(this);

        vm.uiChangeObservable.videophotoDatasLoadEvent.removeObservers(this);
        vm.uiChangeObservable.videophotoRefreshDatasLoadEvent.removeObservers(this);
        vm.uiChangeObservable.videophotoDatasLoadMoreEvent.removeObservers(this);

        vm.uiChangeObservable.babyPhotoDatasLoadEvent.removeObservers(this);
        vm.uiChangeObservable.babyPhotoRefreshDatasLoadEvent.removeObservers(this);
        vm.uiChangeObservable.babyPhotoDatasLoadMoreEvent.removeObservers(this);

        vm.uiChangeObservable.photoDatasLoadFailEvent.removeObservers(this);
        vm.uiChangeObservable.babyphotoDatasLoadFailEvent.removeObservers(this);

    }

    /**
     * Connects every view-model event. The page, refresh, failure and file-removal events are
     * observed forever; babyPhotosRefreshEvent, albumNumChangeEvent and the two file-info events
     * use observe(this), so they reach the fragment only while it is at least started.
     */
    @Override
    protected void initViewModelObserve() {

        // First page of a fresh load of the time list. It replaces allPhotoDataList, shows it only
        // if the time tab is active, and starts the load-more chain if more pages exist. Clearing
        // isRefreshingAllPhoto here lets load-more pages of the all list through again.
        observeForeverTracked(vm.uiChangeObservable.photoDatasLoadEvent, event -> {
            KLog.i("photoDatasLoadEvent");
            if (event == null) return;
            isRefreshingAllPhoto = false;
            ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> dataList = event.getDataList();
            boolean isLast = event.isLast();
            // A null page list leaves allPhotoDataList empty, and checkPhotoEmptyView then shows
            // the empty view with the time-tab text.
            allPhotoDataList.clear();
            if (dataList != null) {
                allPhotoDataList.addAll(dataList);
            }
            if (TextUtils.equals(allPhotoLoadType, "all")) {
                Log.i("HiDraggableScrollBar", "----photoDatasLoadEvent-----11111");
                allWrapper.setAdapterData(allPhotoDataList);
                Log.i("HiDraggableScrollBar", "----photoDatasLoadEvent-----22222");
                checkPhotoEmptyView();
            }
            // When isLast is false the next page is requested at once, and photoDatasLoadMoreEvent
            // repeats this until a page reports isLast. For example, an album of three pages
            // arrives as this event followed by two load-more events.
            if (!isLast) {
                loadMoreAllPhoto();
            } else {
                if (TextUtils.equals(allPhotoLoadType, "all")) {
                    showAllScrollBar(true);
                }
            }
        });
        // Appends one more page of the time list. The second argument of addAdapterData tells the
        // wrapper whether the all pane is the one on screen.
        observeForeverTracked(vm.uiChangeObservable.photoDatasLoadMoreEvent, event -> {
            Log.i("HiDraggableScrollBar", "----photoDatasLoadMoreEvent-----0000");
            if (event == null) return;
            // Pages of the plain chain are dropped while a refresh of the all list is running, so
            // the two streams do not both add to the same sections.
            if (isRefreshingAllPhoto) return;
            ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> dataList = event.getDataList();
            boolean isLast = event.isLast();
            Log.i("HiDraggableScrollBar", "----photoDatasLoadMoreEvent-----11111");
            if (dataList != null && dataList.size() != 0) {

                if (TextUtils.equals(allPhotoLoadType, "all")) {
                    allWrapper.addAdapterData(dataList, photoType == PHOTO_TYPE_ALL);
                } else {
                    // While the video tab is showing, the page is merged into allPhotoDataList
                    // only, ready for when the time tab is selected again.
                    allWrapper.addAdapterDataToList(allPhotoDataList, dataList);
                }
                if (!isLast) {
                    loadMoreAllPhoto();
                } else {
                    if (TextUtils.equals(allPhotoLoadType, "all")) {
                        showAllScrollBar(true);
                    }
                    isAllPhotoLoadFinish = true;
                }
            } else {
                if (TextUtils.equals(allPhotoLoadType, "all")) {
                    showAllScrollBar(true);
                    mAllPhotosAdapter.notifyDataSetChanged();
                }
                isAllPhotoLoadFinish = true;
            }


        });
        // Handles refresh pages, which update the existing sections rather than replacing the
        // list. isLoadMore false marks the first refresh page, which first resets the wrapper's
        // record of the last refreshed section. Further pages chain through
        // loadAllPhotoRefresh(true) until isLast.
        observeForeverTracked(vm.uiChangeObservable.photoRefreshDatasLoadEvent, event -> {
            KLog.i("photoReflashDatasLoadEvent isCancelAllPhotoRefresh:" + isCancelAllPhotoRefresh);
            if (event == null) return;
            ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> dataList = event.getDataList();
            boolean isLoadMore = event.isLoadMore();
            if (!isLoadMore) {
                allWrapper.clearPageLastRefreshSection_all();
            }
            boolean isLast = event.isLast();

            if (dataList != null && dataList.size() != 0) {
                if (TextUtils.equals(allPhotoLoadType, "all")) {
                    allWrapper.reflashAdapterData(dataList, photoType == PHOTO_TYPE_ALL, "all");
                } else {
                    allWrapper.reflashListData(allPhotoDataList, dataList, "all");
                }
                if (!isLast) {
                    loadAllPhotoRefresh(true);
                } else {
                    // After the last refresh page the marker is reset, the list is marked
                    // finished, and checkAllPhotoNum compares the loaded item count with
                    // allPhotosNum. A mismatch starts a full reload.
                    allWrapper.clearPageLastRefreshSection_all();
                    isAllPhotoLoadFinish = true;
                    if (TextUtils.equals(allPhotoLoadType, "all")) {
                        showAllScrollBar(true);
                    }
                    checkAllPhotoNum();
                }
            } else {
                // An empty first refresh page means the album is now empty, so allPhotoDataList is
                // cleared and shown as such. An empty later page only runs the count check, which
                // can start a full reload.
                allWrapper.clearPageLastRefreshSection_all();
                if (!isLoadMore) {
                    allPhotoDataList.clear();
                    if (TextUtils.equals(allPhotoLoadType, "all")) {
                        mAllPhotosAdapter.notifyDataSetChanged();
                        showAllScrollBar(true);
                    }
                    isAllPhotoLoadFinish = true;
                } else {
                    checkAllPhotoNum();
                }
            }
        });
        // Video version of the first-page handler. It creates videoPhotoDataList when needed, and
        // on a null event it still shows the current video list if the video tab is active before
        // returning.
        observeForeverTracked(vm.uiChangeObservable.videophotoDatasLoadEvent, event -> {
            Log.i("HiDraggableScrollBar", "----videophotoDatasLoadEvent-----0000");
            if (videoPhotoDataList == null) {
                videoPhotoDataList = new ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>>();
            }
            if (event == null) {
                if (TextUtils.equals(allPhotoLoadType, "video")) {
                    allWrapper.setAdapterData(videoPhotoDataList);
                    checkPhotoEmptyView();
                }
                return;
            }
            ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> dataList = event.getDataList();
            boolean isLast = event.isLast();
            videoPhotoDataList.clear();
            if (dataList != null) {
                videoPhotoDataList.addAll(dataList);
            }

            Log.i("HiDraggableScrollBar", "----videophotoDatasLoadEvent-----1111");
            if (TextUtils.equals(allPhotoLoadType, "video")) {
                allWrapper.setAdapterData(videoPhotoDataList);
                checkPhotoEmptyView();
            }
            // The video chain mirrors the time chain: each page that is not the last requests the
            // next through loadMoreVideoPhoto, and the last page marks the video list finished.
            if (!isLast) {
                loadMoreVideoPhoto();
            } else {
                if (TextUtils.equals(allPhotoLoadType, "video")) {
                    showAllScrollBar(true);
                }
                isVideoPhotoLoadFinish = true;
            }

            Log.i("HiDraggableScrollBar", "----videophotoDatasLoadEvent-----2222");
        });
        // Appends one video page: into the adapter if the video tab is active, otherwise into
        // videoPhotoDataList. It keeps requesting pages until isLast or an empty page marks the
        // video list finished.
        observeForeverTracked(vm.uiChangeObservable.videophotoDatasLoadMoreEvent, event -> {
            Log.i("HiDraggableScrollBar", "----videophotoDatasLoadMoreEvent-----11111");
            if (event == null) return;
            isAllPhotoLoadingMore = false;
            ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> dataList = event.getDataList();
            boolean isLast = event.isLast();
            Log.i("HiDraggableScrollBar", "----videophotoDatasLoadMoreEvent-----11111");
            if (dataList != null && dataList.size() != 0) {
                if (TextUtils.equals(allPhotoLoadType, "video")) {
                    allWrapper.addAdapterData(dataList, photoType == PHOTO_TYPE_ALL);
                } else {
                    allWrapper.addAdapterDataToList(videoPhotoDataList, dataList);
                }

                if (!isLast) {
                    loadMoreVideoPhoto();
                } else {
                    if (TextUtils.equals(allPhotoLoadType, "video")) {
                        showAllScrollBar(true);
                    }
                    isVideoPhotoLoadFinish = true;
                }
            } else {
                if (TextUtils.equals(allPhotoLoadType, "video")) {
                    showAllScrollBar(true);
                    mAllPhotosAdapter.notifyDataSetChanged();
                }
                isVideoPhotoLoadFinish = true;
            }


        });
        // Video version of the refresh handler. It has the same first-page marker reset, the same
        // refresh chaining through loadVideoPhotoRefresh(true), and the same count check against
        // videoPhotoNum after the last or an empty later page.
        observeForeverTracked(vm.uiChangeObservable.videophotoRefreshDatasLoadEvent, event -> {
            KLog.i("photoReflashDatasLoadEvent isCancelAllPhotoRefresh" + isCancelAllPhotoRefresh);
            if (videoPhotoDataList == null) {
                videoPhotoDataList = new ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>>();
            }
            if (event == null) return;
            ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> dataList = event.getDataList();

            boolean isLoadMore = event.isLoadMore();
            if (!isLoadMore) {
                allWrapper.clearPageLastRefreshSection_video();
            }
            boolean isLast = event.isLast();

            if (dataList != null && dataList.size() != 0) {
                if (TextUtils.equals(allPhotoLoadType, "video")) {
                    allWrapper.reflashAdapterData(dataList, photoType == PHOTO_TYPE_ALL, "video");
                } else {
                    allWrapper.reflashListData(videoPhotoDataList, dataList, "video");
                }

                if (!isLast) {
                    loadVideoPhotoRefresh(true);
                } else {
                    allWrapper.clearPageLastRefreshSection_video();
                    if (TextUtils.equals(allPhotoLoadType, "video")) {
                        showAllScrollBar(true);
                    }
                    isVideoPhotoLoadFinish = true;
                    checkVideoPhotoNum();
                }
            } else {
                allWrapper.clearPageLastRefreshSection_video();
                if (!isLoadMore) {
                    videoPhotoDataList.clear();
                    if (TextUtils.equals(allPhotoLoadType, "video")) {
                        mAllPhotosAdapter.notifyDataSetChanged();
                        showAllScrollBar(true);
                    }
                    isVideoPhotoLoadFinish = true;
                } else {
                    checkVideoPhotoNum();
                }
            }

        });


        // First page of a baby-favourites load goes straight into babyWrapper, which holds the
        // baby list itself; no separate backing list is kept in this class. The empty view is
        // checked right after the page is set.
        observeForeverTracked(vm.uiChangeObservable.babyPhotoDatasLoadEvent, event -> {
            if (event == null) {
                return;
            }
            ArrayList dataList = event.getDataList();
            KLog.i("-------babyPhotoD---：" + dataList.size());
            boolean isLast = event.isLast();
            babyWrapper.setAdapterData(dataList);
            checkBabyEmptyView();
            // Without goLoadMoreBabyPhoto only this page is shown and the scroll bar is enabled at
            // once. With it, a page that is not the last starts the load-more chain.
            if (!goLoadMoreBabyPhoto) {
                showBabyScrollBar(true);
            } else {
                if (!isLast) {
                    // The flag is cleared before chaining, so a later first-page event that is not
                    // preceded by a new loadBabyfavData(true) stops after its first page.
                    goLoadMoreBabyPhoto = false;
                    loadMoreBabyPhoto();
                } else {
                    showBabyScrollBar(true);
                }
            }
        });
        // Appends one baby page and chains until isLast. An empty or null page ends the chain,
        // brings the scroll bar back and redraws the adapter.
        observeForeverTracked(vm.uiChangeObservable.babyPhotoDatasLoadMoreEvent, event -> {
            if (event == null) return;
            ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> dataList = event.getDataList();
            Log.i("HiDraggableScrollBar", "----babyPhotoDatasLoadMoreEvent-----11111");
            if (dataList != null && dataList.size() != 0) {
                Log.i("HiDraggableScrollBar", "----babyPhotoDatasLoadMoreEvent-----2222");

                babyWrapper.addAdapterData(dataList, photoType == PHOTO_TYPE_BABY);

                if (!event.isLast()) {
                    loadMoreBabyPhoto();
                } else {
                    showBabyScrollBar(true);
                }

            } else {
                showBabyScrollBar(true);
                mBabyPhotosAdapter.notifyDataSetChanged();
            }

        });
        // A null event, or a set isCancelBabyPhotoRefresh, only resets the wrapper's
        // last-refreshed-section marker and drops the page. loadBabyfavData sets the cancel flag
        // through stopRefreshBabyPhoto before a full reload, so a refresh still in flight does not
        // land on the new list.
        observeForeverTracked(vm.uiChangeObservable.babyPhotoRefreshDatasLoadEvent, event -> {
            KLog.i("babyPhotoRefreshDatasLoadEvent isCancelBabyPhotoRefresh" + isCancelBabyPhotoRefresh);
            if (event == null) {
                babyWrapper.clearPageLastRefreshSection_baby();
                return;
            }
            if (isCancelBabyPhotoRefresh) {
                babyWrapper.clearPageLastRefreshSection_baby();
                return;
            }
            ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> dataList = event.getDataList();
            boolean isLoadMore = event.isLoadMore();
            if (!isLoadMore) {
                babyWrapper.clearPageLastRefreshSection_baby();
            }

            // Each non-empty refresh page asks for the next one. The chain ends on the first empty
            // page, which sets the cancel flag again.
            if (dataList != null && dataList.size() != 0) {
                babyWrapper.reflashAdapterData(dataList, photoType == PHOTO_TYPE_BABY, "baby");
                loadBabyPhotoRefresh(true);
            } else {
                babyWrapper.clearPageLastRefreshSection_baby();
                isCancelBabyPhotoRefresh = true;
                if (!isLoadMore) {
                    // An empty or null first refresh page is handed to setAdapterData as the new
                    // baby list. An empty later page runs checkBabyPhotoNum, which may reload the
                    // whole list.
                    babyWrapper.setAdapterData(dataList);
                } else {
                    checkBabyPhotoNum();
                }

            }
        });
        // Failures arrive as string codes. Each known code retries the step that failed, a fresh
        // first page or the next page, once per failure event. Any other code just ends the load
        // on screen by restoring the scroll bar and checking the empty view.
        observeForeverTracked(vm.uiChangeObservable.photoDatasLoadFailEvent, new Observer<String>() {
            @Override
            public void onChanged(String errorType) {
                if (TextUtils.equals(errorType, "all_loaddata_fail")) {
                    reLoadAllPhotoData();
                } else if (TextUtils.equals(errorType, "all_loadmore_fail")) {
                    loadMoreAllPhoto();
                } else if (TextUtils.equals(errorType, "video_loaddata_fail")) {
                    reLoadVideoData();
                } else if (TextUtils.equals(errorType, "video_loadmore_fail")) {
                    loadMoreVideoPhoto();
                } else {
                    showAllScrollBar(true);
                    checkPhotoEmptyView();
                }


            }
        });

        // Baby version of the failure codes. A failed first page starts a full reload with
        // chaining, a failed page retries the next page, and anything else restores the scroll bar
        // and the empty view.
        observeForeverTracked(vm.uiChangeObservable.babyphotoDatasLoadFailEvent, new Observer<String>() {
            @Override
            public void onChanged(String errorType) {
                if (TextUtils.equals(errorType, "baby_loaddata_fail")) {
                    loadBabyfavData(true);
                } else if (TextUtils.equals(errorType, "baby_loadmore_fail")) {
                    loadMoreBabyPhoto();
                } else {
                    showBabyScrollBar(true);
                    checkBabyEmptyView();

                }
            }
        });
        // Bound to this fragment's lifecycle, so it is delivered only while the fragment is
        // started. It reloads the baby list only after the baby pane has been entered once.
        vm.uiChangeObservable.babyPhotosRefreshEvent.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String refresh) {
                if (isLoadBabyFav) {
                    loadBabyfavData(true);
                }
            }
        });


        // Receives server totals. A "type_all" event carries the all or video total, chosen by
        // getAll_switch; any other type carries the baby total.
        vm.uiChangeObservable.albumNumChangeEvent.observe(this, new Observer<FileViewModel.AlbumNumChangeEvent>() {
            @Override
            public void onChanged(FileViewModel.AlbumNumChangeEvent event) {
                if (TextUtils.equals(event.getType(), "type_all")) {
                    String num = event.getNum();
                    // A missing or unparsable number becomes 0, and a negative one is clamped to
                    // 0. For example "abc" gives 0 after the NumberFormatException is logged, and
                    // "-3" gives 0.
                    int initNum = 0;
                    if (!TextUtils.isEmpty(num)) {
                        try {
                            initNum = Integer.valueOf(num);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    if (initNum < 0) initNum = 0;
                    if (TextUtils.equals(event.getAll_switch(), "video")) {
                        // isRefresh is computed before videoPhotoNum is overwritten, so it
                        // compares against the old total. With videoPhotoNum 40 and a new total of
                        // 42, and isGetPhotoNum true, the video list reloads; a total of 40 again
                        // does nothing.
                        boolean isRefresh = event.isGetPhotoNum() && videoPhotoNum != initNum;
                        // The button shows only the active tab's total. The other total is just
                        // stored, and switchAllPhotoCard puts it on the button through
                        // refreshBtnNum when that tab is selected.
                        if (TextUtils.equals(allPhotoLoadType, "video")) {
                            btnAllPhoto.setText(getString(R.string.photos_all_num, String.valueOf(initNum)));
                            videoPhotoNum = initNum;
                            getIconAndContentCenter(btnAllPhoto);
                        } else {
                            videoPhotoNum = initNum;
                        }

                        if (isRefresh) {
                            reLoadVideoData();
                        }
                    } else if (TextUtils.equals(event.getAll_switch(), "all")) {
                        boolean isRefresh = event.isGetPhotoNum() && allPhotosNum != initNum;
                        if (TextUtils.equals(allPhotoLoadType, "all")) {
                            btnAllPhoto.setText(getString(R.string.photos_all_num, String.valueOf(initNum)));
                            allPhotosNum = initNum;
                            getIconAndContentCenter(btnAllPhoto);
                        } else {
                            allPhotosNum = initNum;
                        }
                        if (isRefresh) {
                            reLoadAllPhotoData();
                        }
                    }

                } else {
                    // Baby totals are handled differently from the all branch. A negative parsed
                    // number leaves babyPhotosNum and the label unchanged, while an empty number
                    // sets both to 0. The isRefresh comparison uses the old babyPhotosNum.
                    boolean isRefresh = false;
                    String num = event.getNum();
                    if (!TextUtils.isEmpty(num)) {
                        int initNum = 0;
                        try {
                            initNum = Integer.valueOf(num);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        isRefresh = (event.isGetPhotoNum() && babyPhotosNum != initNum);
                        if (initNum >= 0 && babyPhotosNum != initNum) {
                            btnBabyPhoto.setText(getString(R.string.photos_baby_num, String.valueOf(initNum)));
                            babyPhotosNum = initNum;
                        }
                    } else {
                        isRefresh = event.isGetPhotoNum();
                        btnBabyPhoto.setText(getString(R.string.photos_baby_num, String.valueOf(0)));
                        babyPhotosNum = 0;
                    }

                    // The label text may have changed width, so icon and text are centred again
                    // before any reload starts.
                    getIconAndContentCenter(btnBabyPhoto);
                    if (isRefresh) {
                        loadBabyfavData(true);
                    }
                }
            }
        });

        // Reacts to files removed through the shared fileViewModel. It hides the tip and, for a
        // non-null list, posts it as a ServiceFileDeleteEvent, which this fragment's own
        // subscriber in initRxbus also receives to remove the files from both panes.
        observeForeverTracked(fileViewModel.uiChangeObservable.fileListRemoveEvent, dataList -> {
            KLog.i("fileListRemoveEvent");
            if (dataList == null) {
                hideTip();
                return;
            }
            hideTip();
            //通知其他界面更新
            RxBus.getDefault().post(new ServiceFileDeleteEvent(dataList));
        });

        // Per-item file details requested from onBindItemView come back here. An item is redrawn
        // only when its type matches the tab now shown, because a position from the other list
        // would point at a different item.
        vm.uiChangeObservable.photosRefreshFileinfoEvent.observe(this, new Observer<PhotoViewModel.PhotoGetInfoEvent>() {
            @Override
            public void onChanged(PhotoViewModel.PhotoGetInfoEvent event) {
                if (event != null) {
                    int position = event.getPosition();
                    String type = event.getType();
                    if (TextUtils.equals(allPhotoLoadType, type)) {
                        allWrapper.notifyPositionItemChange(position);
                    }
                }
            }
        });
        // Baby version: every reply redraws its position in the baby list, since the baby pane has
        // only one list.
        vm.uiChangeObservable.babyRefreshFileinfoEvent.observe(this, new Observer<PhotoViewModel.PhotoGetInfoEvent>() {
            @Override
            public void onChanged(PhotoViewModel.PhotoGetInfoEvent event) {
                if (event != null) {
                    int position = event.getPosition();
                    babyWrapper.notifyPositionItemChange(position);
                }
            }
        });

    }

    /**
     * Sums the items of all loaded sections and compares the sum with the server total. For
     * example, sections of 10, 5 and 2 items give 17, and a total of 18 starts reLoadAllPhotoData.
     */
    private void checkAllPhotoNum() {
        int num = getSectionItemNum(allPhotoDataList);
        if (num != allPhotosNum) {
            Log.i("HiDraggableScrollBar", "----checkAllPhotoNum----");
            reLoadAllPhotoData();
        }
    }

    /**
     * Full reload of the time list. It clears queued "all" work in the view model, marks the list
     * unfinished and hides the scroll bar until the last page arrives. The first page then comes
     * back through photoDatasLoadEvent.
     */
    private void reLoadAllPhotoData() {
        vm.clearPriorityPoolLoadType("all");
        goLoadMoreAllPhoto = true;
        isAllPhotoLoadFinish = false;
        showAllScrollBar(false);
        loadAllData();
    }

    private void checkVideoPhotoNum() {
        int num = getSectionItemNum(videoPhotoDataList);
        if (num != videoPhotoNum) {
            Log.i("HiDraggableScrollBar", "----checkVideoPhotoNum-----");
            reLoadVideoData();
        }
    }

    /**
     * Video version of the full reload; its first page comes back through
     * videophotoDatasLoadEvent.
     */
    private void reLoadVideoData() {
        vm.clearPriorityPoolLoadType("video");
        goLoadMoreVideoPhoto = true;
        isVideoPhotoLoadFinish = false;
        showAllScrollBar(false);
        loadVideoData();
    }

    /**
     * The baby list lives only in babyWrapper, so its sections are read from there. A mismatch
     * with babyPhotosNum starts a chained full reload.
     */
    private void checkBabyPhotoNum() {
        List<QMUISection<SelectImageSectionHeader, FileInfoBean>> dataList = babyWrapper.getDataList();
        int num = getSectionItemNum(dataList);
        if (num != babyPhotosNum) {
            Log.i("HiDraggableScrollBar", "----checkBabyPhotoNum----");
            loadBabyfavData(true);
        }
    }

    /**
     * Adds getItemCount over all sections and skips null sections. A null or empty list gives 0.
     * The loop runs backwards, which does not change the sum.
     */
    private int getSectionItemNum(List<QMUISection<SelectImageSectionHeader, FileInfoBean>> dataList) {
        int num = 0;
        if (dataList != null && dataList.size() > 0) {
            for (int i = dataList.size() - 1; i >= 0; i--) {
                QMUISection<SelectImageSectionHeader, FileInfoBean> section = dataList.get(i);
                if (section != null) {
                    num += section.getItemCount();
                }
            }
        }
        return num;
    }

    /**
     * Posted so it runs after layout, when getWidth holds the real width. measure(0, 0) uses an
     * UNSPECIFIED spec, which gives the natural width of the content. Half the spare width becomes
     * left padding, and the drawable padding shrinks by the same amount. For example, width 300
     * and content 200 give padding 50, and the drawable padding becomes 15dp in pixels minus 50.
     */
    public void getIconAndContentCenter(Button btn) {
        btn.post(new Runnable() {
            @Override
            public void run() {
                //修改字体和图标到按钮中心
                int btnwidth = btn.getWidth();
                btn.measure(0, 0);
                int contentwidth = btn.getMeasuredWidth();
                int paddingleft = (btnwidth - contentwidth) / 2;
                int srcDrawablePad = QMUIDisplayHelper.dp2px(btn.getContext(), 15);
                btn.setCompoundDrawablePadding(srcDrawablePad + (-paddingleft));
                Log.i("HiDraggableScrollBar", "----btnwidth:" + btnwidth + ",contentwidth:" + contentwidth + ",paddingleft:" + paddingleft);
                btn.setPadding(paddingleft, 0, 0, 0);
            }
        });

    }


    /**
     * Created in initRxbus, each around one refresh listener, and released with deInit in
     * onDestroy. PhotosRefreshEvent feeds the first and BabyFavEvent feeds the second.
     */
    private AcceptRefreshUtil acceptRefreshUtil_all;

    private AcceptRefreshUtil acceptRefreshUtil_baby;

    /**
     * All subscriptions here use RxUtils.bindUntilEvent with FragmentEvent.DESTROY, so they end
     * when the fragment is destroyed.
     */
    @Override
    protected void initRxbus() {
        //服务文件删除
        RxBus.getDefault().toObservable(ServiceFileDeleteEvent.class)
                .compose(RxUtils.bindUntilEvent(PhotoPageLoadFragment.this, FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new Consumer<ServiceFileDeleteEvent>() {
                    @Override
                    public void accept(ServiceFileDeleteEvent bean) throws Exception {
                        // A null or empty id list is ignored, so nothing is deleted and no totals
                        // are queried.
                        List<String> serviceFileList = bean.getFidList();

                        if (serviceFileList == null || serviceFileList.size() == 0) {
                            return;
                        }
                        // Before the first load, isInited is false and the event is dropped, since
                        // no list has been filled yet.
                        if (isInited) {
                            // The tab on screen is edited through the adapter, and the hidden
                            // tab's backing list is edited directly, so both tabs drop the deleted
                            // files. The video list is skipped if it was never loaded.
                            if (TextUtils.equals(allPhotoLoadType, "video")) {
                                allWrapper.deleteAdapterData(serviceFileList);
                                allWrapper.deleteListData(allPhotoDataList, serviceFileList);
                            } else {
                                allWrapper.deleteAdapterData(serviceFileList);
                                if (videoPhotoDataList != null) {
                                    allWrapper.deleteListData(videoPhotoDataList, serviceFileList);
                                }
                            }

                            babyWrapper.deleteAdapterData(serviceFileList);

                            // After one second the totals are queried again, and
                            // albumNumChangeEvent then compares them with the loaded counts. The
                            // video and baby totals are queried only for lists that have been
                            // loaded.
                            RxUtils.postDelay(1, TimeUnit.SECONDS, new Runnable() {
                                @Override
                                public void run() {
                                    vm.getAllPhotsNum("all");
                                    if (videoPhotoDataList != null) {
                                        vm.getAllPhotsNum("video");
                                    }
                                    if (isLoadBabyFav) {
                                        vm.getbabyfavNum();
                                    }
                                }
                            });
                        }


                    }
                });
        // A refresh before the first load is dropped. If the fragment is hidden, the request is
        // remembered and setUserVisibleHint runs it later.
        acceptRefreshUtil_all = new AcceptRefreshUtil(new AcceptRefreshUtil.OnRefreshListen() {
            @Override
            public void Onfresh() {
                if (isInited) {
                    Log.i("HiDraggableScrollBar", "---all-Onfresh---:");
                    if (isFragmentVisible) {
                        refreshPhotoData_all();
                    } else {
                        isRefreshOnresume_all = true;
                    }
                }
            }
        });
        acceptRefreshUtil_baby = new AcceptRefreshUtil(new AcceptRefreshUtil.OnRefreshListen() {
            @Override
            public void Onfresh() {
                if (isInited) {
                    Log.i("HiDraggableScrollBar", "---baby-Onfresh---:");
                    if (isFragmentVisible) {
                        refreshPhotoData_baby();
                    } else {
                        isRefreshOnresume_baby = true;
                    }
                }
            }
        });

        // Each PhotosRefreshEvent goes through acceptRefreshUtil_all, whose listener above decides
        // whether to refresh now, later or not at all.
        RxBus.getDefault().toObservable(PhotosRefreshEvent.class)
                .compose(RxUtils.bindUntilEvent(PhotoPageLoadFragment.this, FragmentEvent.DESTROY))
                .subscribe(new Consumer<PhotosRefreshEvent>() {
                    @Override
                    public void accept(PhotosRefreshEvent bean) throws Exception {
                        acceptRefreshUtil_all.acceptRefresh();
                    }
                });
        //接收滚动条分页加载事件
        RxBus.getDefault().toObservable(DraggablePhotoLoadMoreEvent.class)
                .compose(RxUtils.bindUntilEvent(PhotoPageLoadFragment.this, FragmentEvent.DESTROY))
                .subscribe(new Consumer<DraggablePhotoLoadMoreEvent>() {
                    @Override
                    public void accept(DraggablePhotoLoadMoreEvent bean) throws Exception {
                        int currentType = photoType;
                    }
                });
        // Each BabyFavEvent goes through acceptRefreshUtil_baby, which reloads the baby list only
        // once the baby pane has been entered.
        RxBus.getDefault().toObservable(BabyFavEvent.class)
                .compose(RxUtils.bindUntilEvent(PhotoPageLoadFragment.this, FragmentEvent.DESTROY))
                .subscribe(new RxBusSubscriber<BabyFavEvent>() {
                    @Override
                    protected void onEvent(BabyFavEvent bean) {
                        acceptRefreshUtil_baby.acceptRefresh();
                    }
                });

        // Handles three event codes. "event_refresh" rereads the baby row from the database.
        // "event_addorupdate" opens the add or edit page. "event_selectitem" reloads baby photos,
        // or enters the baby pane if it was never opened.
        RxBus.getDefault().toObservable(BabyInfoRefreshEvent.class)
                .compose(RxUtils.bindUntilEvent(PhotoPageLoadFragment.this, FragmentEvent.DESTROY))
                .subscribe(new Consumer<BabyInfoRefreshEvent>() {
                    @Override
                    public void accept(BabyInfoRefreshEvent event) throws Exception {
                        if ("event_refresh".equals(event.getEvent())) {
                            refreshBabyData();
                        } else if ("event_addorupdate".equals(event.getEvent())) {
                            startAddBabyFragment(event.getBabyInfoEntity());
                        } else if ("event_selectitem".equals(event.getEvent())) {
                            if (isLoadBabyFav) {
                                loadBabyfavData(true);
                            } else {
                                enterBabyPhotos();
                            }
                        }
                    }
                });


    }

    private void clearGlideCache(final Context context) {
        //清除内存缓存（必须在UI线程中调用）
        Glide.get(getContext()).clearMemory();
        //清除磁盘缓存（必须在子线程中调用）
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    /**
     * The order is required: initAdapter must create the adapters and wrappers before the scroll
     * bars below are handed those adapters, and params must be read before the popup can reset its
     * alpha.
     */
    @Override
    protected void initView() {
        if (getActivity() == null) {
            return;
        }
        parentActivity = (QMUIFragmentActivity) getActivity();
        params = getActivity().getWindow().getAttributes();
        initTopbar();
        initAdapter();

        pullLayoutAll.setVisibility(View.VISIBLE);
        pullLayoutBaby.setVisibility(View.GONE);
        // With single line turned off the counted labels can wrap, and the buttons start with the
        // all pane selected, matching photoType.
        btnAllPhoto.setSingleLine(false);
        btnBabyPhoto.setSingleLine(false);
        btnAllPhoto.setSelected(true);
        btnBabyPhoto.setSelected(false);

        //设置按钮文字和图标在中心
        getIconAndContentCenter(btnAllPhoto);
        getIconAndContentCenter(btnBabyPhoto);

        initPullRefresh(pullLayoutAll);
        initPullRefresh(pullLayoutBaby);


        babyPhotoLoadMoreListener = new com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.Enabled enabled) {
                loadMoreBabyPhoto();
            }
        };
        allPhotoLoadMoreListener = new com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.github.nukc.LoadMoreWrapper.LoadMoreAdapter.Enabled enabled) {
            }
        };


        // A long press opens the baby dialog only while the baby pane is showing. Returning true
        // consumes the press, so it is not also handled as a click.
        btnBabyPhoto.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (photoType == PHOTO_TYPE_BABY) {
                    showBabyDialog();
                }
                return true;
            }
        });


        // The all pane's bar turns off load-more checking, while the baby bar keeps the default.
        // Both start enabled, but loadAllData and loadBabyfavData disable them until a list's last
        // page arrives.
        allScrollBar = new HiDraggableScrollBar(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        allScrollBar.setEnableScrollBarFadeInOut(true);
        allScrollBar.setEnableScrollBar(true);
        allScrollBar.setEnableTimeText(true);
        allScrollBar.setEnableYearText(true);
        allScrollBar.setCheckLoadMore(false);
        allScrollBar.setYunAdapter(mAllPhotosAdapter);
        allScrollBar.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.photo_draggable_bar, null));

        // The adapter is told when dragging starts and ends, and every item is redrawn once the
        // drag ends. Exceptions are caught and logged, so a failing callback does not end the drag
        // with a crash.
        allScrollBar.setCallback(new HiDraggableScrollBar.Callback() {
            @Override
            public void onDragStarted() {
                try {
                    mAllPhotosAdapter.setScrollBarDragging(true);
                    KLog.i("small allScrollBar onDragStarted");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDragEnd() {
                try {
                    mAllPhotosAdapter.setScrollBarDragging(false);
                    KLog.i("small allScrollBar onDragEnd");
                    mAllPhotosAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDragToPercent(float toPercent) {
            }
        });
        allScrollBar.attachToStickSectionLayout(allPhotosSectionlayout);


        babyScrollBar = new HiDraggableScrollBar(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        babyScrollBar.setEnableScrollBarFadeInOut(true);
        babyScrollBar.setEnableScrollBar(true);
        babyScrollBar.setEnableTimeText(true);
        babyScrollBar.setYunAdapter(mBabyPhotosAdapter);
        babyScrollBar.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.photo_draggable_bar, null));
        babyScrollBar.setCallback(new HiDraggableScrollBar.Callback() {
            @Override
            public void onDragStarted() {
                try {
                    mBabyPhotosAdapter.setScrollBarDragging(true);
                    KLog.i("small babyScrollBar onDragStarted");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDragEnd() {
                try {
                    mBabyPhotosAdapter.setScrollBarDragging(false);
                    KLog.i("small babyScrollBar onDragEnd");
                    mBabyPhotosAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDragToPercent(float toPercent) {
            }
        });
        babyScrollBar.attachToStickSectionLayout(babyPhotosSectionlayout);

    }


    /**
     * Does nothing until initView has created the bar; the baby version below works the same way.
     */
    private void showAllScrollBar(boolean isShow) {
        if (allScrollBar != null) {
            allScrollBar.setEnableScrollBar(isShow);
        }
    }

    private void showBabyScrollBar(boolean isShow) {
        if (babyScrollBar != null) {
            babyScrollBar.setEnableScrollBar(isShow);
        }

    }


    /**
     * Adds three top-bar buttons. Search is shown normally; select-all or cancel-all and the left
     * cancel button are hidden until refreshTitle shows them in select state.
     */
    @Override
    protected void initTopbar() {
        topbar.setTitle(R.string.title_photos);
        topbar.setTitleGravity(Gravity.CENTER);
        rightImageButton = topbar.addRightImageButton(R.drawable.icon_photo_search, R.id.topbar_right_image_button);
        rightImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                ((QMUIFragmentActivity) getActivity()).startFragment(
                        SearchFragment.getInstance()
                );
            }
        });
        rightTextButton = topbar.addRightTextButton(R.string.tab_select_all, R.id.topbar_right_text_button);
        // The tag, not the text, records the toggle: "selectall" means the next tap selects every
        // item of the visible pane, and "cancelall" means it clears them.
        rightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消或全选
                if ("selectall".equals(rightTextButton.getTag())) {
                    rightTextButton.setTag("cancelall");
                    rightTextButton.setText(R.string.tab_cancel_all);
                    selectAllPhoto();
                } else {
                    rightTextButton.setTag("selectall");
                    rightTextButton.setText(R.string.tab_select_all);
                    cancelSelectAllPhoto();
                }
            }
        });
        rightTextButton.setTextColor(getResources().getColor(R.color.click_text_normal, null));
        rightTextButton.setVisibility(View.GONE);
        rightTextButton.setTag("selectall");

        // 取消
        leftTextButton = topbar.addLeftTextButton(R.string.btn_cancle, R.id.topbar_left_text_button);
        leftTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectState) {
                    exitSelectState();
                }
            }
        });
        leftTextButton.setTextColor(getResources().getColor(R.color.click_text_normal, null));
        leftTextButton.setVisibility(View.GONE);

    }

    /**
     * Called with the selected count from either wrapper. In select state, zero shows the prompt
     * title and hides the popup, while a positive count shows the count, shows the popup and
     * updates which actions are enabled. Outside select state it restores the normal top bar
     * whatever the count.
     */
    private void refreshTitle(int selectCount) {
        if (isSelectState) {
            if (rightTextButton.getVisibility() == View.GONE) {
                rightTextButton.setVisibility(View.VISIBLE);
            }
            if (leftTextButton.getVisibility() == View.GONE) {
                leftTextButton.setVisibility(View.VISIBLE);
            }
            if (rightImageButton.getVisibility() == View.VISIBLE) {
                rightImageButton.setVisibility(View.GONE);
            }

            if (selectCount == 0) {
                topbar.setTitle(R.string.popup_selectfile_tilte);
                popupWindowShow(false);
            } else {
                String selectCountStr = getString(R.string.selectimage_topnum_sel, selectCount);
                topbar.setTitle(selectCountStr);
                //针对底部是否显示 popupWindow
                popupWindowShow(true);
                onSelectCountChange(selectCount);
            }

        } else {
            rightTextButton.setVisibility(View.GONE);
            leftTextButton.setVisibility(View.GONE);
            rightImageButton.setVisibility(View.VISIBLE);
            topbar.setTitle(R.string.title_photos);
        }
    }

    /**
     * Both wrappers report selection changes to refreshTitle, so the title and popup follow
     * whichever pane is being selected.
     */
    private void initAdapter() {

        mAllPhotosAdapter = new HeaderYunImageSectionAdapter(getActivity());
        mAllPhotosAdapter.setListHeaderView(initAllListHeaderView());

        mBabyPhotosAdapter = new HeaderYunImageSectionAdapter(getActivity());
        mBabyPhotosAdapter.setListHeaderView(initBabyListHeaderView());

        allWrapper = new PhotoSectionWrapper(getContext(), allPhotosSectionlayout, mAllPhotosAdapter, new PhotoSectionWrapper.OnItemSelectListener() {
            @Override
            public void onItemSelectedChanged(int selectedCount) {
                KLog.i("onItemSelectedChanged count = " + selectedCount);
                refreshTitle(selectedCount);
            }
        });

        babyWrapper = new PhotoSectionWrapper(getContext(), babyPhotosSectionlayout, mBabyPhotosAdapter, new PhotoSectionWrapper.OnItemSelectListener() {
            @Override
            public void onItemSelectedChanged(int selectedCount) {
                refreshTitle(selectedCount);
            }
        });


        // Videos open directly. Images open PhotoListShowFragment over the files now in
        // allWrapper, starting at the clicked file's index, with a load-more strategy that wraps
        // this fragment.
        mAllPhotosAdapter.setPicClickListener(fileInfo -> {
            if (getActivity() == null) {
                return;
            }
            // mediaType 1 or a file name whose type is "VIDEO" is enough to treat the item as a
            // video.
            if (fileInfo.getMediaType() == 1 || TextUtils.equals("VIDEO", FileUtil.getFileType(fileInfo.getName()))) {
                openFiles(fileInfo);
            } else {
                List<FileInfoBean> fileInfoBeans = allWrapper.getAllFiles();
                PhotoListShowFragment instance = PhotoListShowFragment.getInstance(fileInfoBeans, fileViewModel.getFilePositionFromList(fileInfoBeans, fileInfo.getFid()));
                MainActivity activity = (MainActivity) getActivity();

                instance.setBaseFileFragment(PhotoPageLoadFragment.this);

                /**
                 * 加载更多
                 */
                instance.setLoadMoreStrategy(new AllPhotosLoadMoreStrategy(this));

                activity.startFragment(instance);

            }

        });
        mBabyPhotosAdapter.setPicClickListener(fileInfo -> {
            if (getActivity() == null) {
                return;
            }
            if (fileInfo.getMediaType() == 1 || FileUtil.getFileType(fileInfo.getName()).equals("VIDEO")) {
                openFiles(fileInfo);
            } else {
                List<FileInfoBean> fileInfoBeans = babyWrapper.getAllFiles();
                PhotoListShowFragment instance = PhotoListShowFragment.getInstance(fileInfoBeans, fileViewModel.getFilePositionFromList(fileInfoBeans, fileInfo.getFid()));

                instance.setBaseFileFragment(PhotoPageLoadFragment.this);

                /**
                 * 加载更多
                 */
                instance.setLoadMoreStrategy(new BabyPhotosLoadMoreStrategy(this));

                if (getActivity() == null) {
                    return;
                }
                ((MainActivity) getActivity()).startFragment(instance);

            }

        });


        // A long press on any item of either pane enters select state; the item itself is not used
        // here.
        mAllPhotosAdapter.setPicLongClickListener(fileInfo -> {
            enterSelectState();
        });
        mBabyPhotosAdapter.setPicLongClickListener(fileInfo -> {
            enterSelectState();
        });

        // Each bind asks the view model for file details tagged with the current allPhotoLoadType.
        // photosRefreshFileinfoEvent uses that tag to ignore replies meant for the other tab.
        mAllPhotosAdapter.setBindViewHolderListen(new YunImageSectionAdapter.BindViewHolderListen() {
            @Override
            public void onBindItemView(int position, FileInfoBean fileInfo) {
                vm.getFileInfo(position, fileInfo, allPhotoLoadType);

            }
        });
        mBabyPhotosAdapter.setBindViewHolderListen(new YunImageSectionAdapter.BindViewHolderListen() {
            @Override
            public void onBindItemView(int position, FileInfoBean fileInfo) {
                vm.getBabyFileInfo(position, fileInfo);
            }
        });


    }

    /**
     * Builds the tab strip shown as the list header of the all pane, with tab 0 as the time tab
     * and tab 1 as the video tab. Selecting a tab only sets allPhotoLoadType and swaps which list
     * allWrapper shows.
     */
    private View initAllListHeaderView() {
        Context context = getContext();
        QMUIBasicTabSegment mTabSegment = new QMUIBasicTabSegment(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QMUIDisplayHelper.dp2px(context, 45));

        mTabSegment.setLayoutParams(layoutParams);
        QMUITabBuilder builder = mTabSegment.tabBuilder();
        builder.setColor(-5855819, -12496773);
        int tabTextSize = QMUIDisplayHelper.sp2px(context, 14);
        builder.setTextSize(tabTextSize, tabTextSize);
        mTabSegment.addTab(builder
                .setText(ResourcesUtils.getString(R.string.photo_tabsegment_time))
                .build(context));
        mTabSegment.addTab(builder
                .setText(ResourcesUtils.getString(R.string.photo_tabsegment_video))
                .build(context));
        int spaceItem = QMUIDisplayHelper.dp2px(context, 30);
        mTabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(context, 2), false, true, R.attr.hi_tabsegment_line_color));
        mTabSegment.setMode(QMUIBasicTabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(spaceItem);
        int px = QMUIDisplayHelper.dp2px(context, 13);
        mTabSegment.setPadding(px, 0, px, 0);

        mTabSegment.addOnTabSelectedListener(new QMUIBasicTabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                KLog.i("HeaderYunImage", "---onTabSelected index:" + index);
                // The first call, caused by selectTab(0) at the end of this method, is only used
                // to clear the flag.
                if (fristSelectAllHeader) {
                    fristSelectAllHeader = false;
                    return;
                }
                if (index == 0) {
                    allPhotoLoadType = "all";
                    switchAllPhotoCard();
                } else if (index == 1) {
                    allPhotoLoadType = "video";
                    switchAllPhotoCard();
                }
            }

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {

            }

            @Override
            public void onDoubleTap(int index) {

            }
        });
        mTabSegment.notifyDataChanged();
        mTabSegment.selectTab(0);
        return mTabSegment;
    }

    /**
     * Header of the baby pane: a horizontal row of babies with 4dp spacing on each side. A tap
     * makes a baby current, and a long press opens its edit page.
     */
    private View initBabyListHeaderView() {
        Context context = getContext();
        View view = View.inflate(context, R.layout.photo_baby_headervew, null);

        RecyclerView babyRecyclerView = view.findViewById(R.id.header_baby_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        babyRecyclerView.setLayoutManager(layoutManager);
        babyRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int padding = QMUIDisplayHelper.dp2px(getContext(), 4);
                outRect.set(padding, 0, padding, 0);
            }
        });
        babyAdapterList = new ArrayList<>();
        babyAdapter = new PhotoBabyAdapter();
        babyAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            Object item = adapter.getItem(position);
            if (item instanceof BabyInfoEntity) {
                dealSelectItem((BabyInfoEntity) item);
            }
        });

        babyAdapter.setOnItemLongClickListener((adapter, itemView, position) -> {
            Object item = adapter.getItem(position);
            if (item instanceof BabyInfoEntity) {
                startAddBabyFragment((BabyInfoEntity) item);
            }
            return true;
        });
        // Items count as the same when their ids are equal. areContentsTheSame returns false, so
        // every matched item is rebound whenever the list is replaced.
        babyAdapter.setDiffCallback(new DiffUtil.ItemCallback<Object>() {
            @Override
            public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                if (oldItem instanceof BabyInfoEntity && newItem instanceof BabyInfoEntity) {
                    BabyInfoEntity oldBabyInfoEntity = (BabyInfoEntity) oldItem;
                    BabyInfoEntity newBabyInfoEntity = (BabyInfoEntity) newItem;
                    return oldBabyInfoEntity.getId().equals(newBabyInfoEntity.getId());
                }
                return false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                return false;
            }
        });

        babyRecyclerView.setAdapter(babyAdapter);

        initBabyData();

        return view;
    }

    /**
     * Reads the current user's babies from the local database and makes sure one is marked current
     * before showing them. An empty or null result clears the row.
     */
    private void initBabyData() {

        List<BabyInfoEntity> babyInfoList = ObderixDbHelper.getBabyInfoList(MySharedUtils.getUserId());
        if (babyInfoList != null && babyInfoList.size() != 0) {
            checkBabySel(babyInfoList);

            babyAdapterList.clear();
            babyAdapterList.addAll(babyInfoList);
        } else {
            babyAdapterList.clear();
        }

        babyAdapter.setList(babyAdapterList);
    }

    /**
     * Marks the first baby current if none is. The change is made in memory only and is not
     * written to the database here. The list must not be empty, since get(0) would throw.
     */
    private void checkBabySel(List<BabyInfoEntity> babyInfoList) {
        boolean isHasSel = false;
        for (BabyInfoEntity babyInfoEntity : babyInfoList) {
            if (babyInfoEntity.getWasCurrent()) {
                isHasSel = true;
                break;
            }
        }
        if (!isHasSel) {
            babyInfoList.get(0).setWasCurrent(true);
        }
    }

    /**
     * Makes the tapped baby the only current one by comparing ids, and writes every entry back to
     * the database. It then clears queued baby work and reloads baby photos, or enters the baby
     * pane if it was never opened.
     */
    private void dealSelectItem(BabyInfoEntity babyInfoEntity) {
        if (babyAdapterList != null && babyAdapterList.size() > 0) {
            for (Object entry : babyAdapterList) {
                if (entry instanceof BabyInfoEntity) {
                    BabyInfoEntity temp = (BabyInfoEntity) entry;

                    if (temp.getId().equals(babyInfoEntity.getId())) {
                        temp.setWasCurrent(true);
                    } else {
                        temp.setWasCurrent(false);
                    }
                    ObderixDbHelper.insetOrUpdataBabyInfo(temp, MySharedUtils.getUserId());
                }
            }
            babyAdapter.notifyDataSetChanged();
            vm.clearBabyPriorityThreadPool();
            if (isLoadBabyFav) {
                loadBabyfavData(true);
            } else {
                enterBabyPhotos();
            }
        }
    }

    @Override
    protected void initArguments() {
    }

    @Override
    protected void initData() {

    }

    /**
     * Leaves select state, then fully reloads the list on screen: the video list, the time list,
     * or the baby list.
     */
    @Override
    public void refreshFiles() {
        KLog.i("refreshFiles");
        Log.i("HiDraggableScrollBar", "----refreshFiles---:");
        exitSelectState();
        if (photoType == PHOTO_TYPE_ALL) {
            isCancelAllPhotoRefresh = false;
            if (TextUtils.equals(allPhotoLoadType, "video")) {
                reLoadVideoData();
            } else {
                reLoadAllPhotoData();
            }
        } else {
            loadBabyfavData(true);
        }
    }


    private void refreshBtnNum(int num) {
        btnAllPhoto.setText(getString(R.string.photos_all_num, String.valueOf(num)));
        getIconAndContentCenter(btnAllPhoto);
    }


    /**
     * Swaps allWrapper between the two backing lists. The first switch to video has no list yet,
     * so it creates an empty one, removes the empty view and starts the first video load. Later
     * switches reuse the stored list and enable the scroll bar only if that list finished loading.
     */
    private void switchAllPhotoCard() {
        Log.i("HiDraggableScrollBar", "----switchAllPhotoCard-----allPhotoLoadType:" + allPhotoLoadType);
        exitSelectState();
        if (TextUtils.equals(allPhotoLoadType, "video")) {
            refreshBtnNum(videoPhotoNum);
            if (videoPhotoDataList != null) {
                if (isVideoPhotoLoadFinish) {
                    showAllScrollBar(true);
                } else {
                    showAllScrollBar(false);
                }
                allWrapper.setAdapterData(videoPhotoDataList);
                checkPhotoEmptyView();
            } else {
                removePhotoEmptyView();
                videoPhotoDataList = new ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>>();
                goLoadMoreVideoPhoto = true;
                allWrapper.setAdapterData(videoPhotoDataList);
                showAllScrollBar(false);
                loadVideoData();
            }
        } else if (TextUtils.equals(allPhotoLoadType, "all")) {
            refreshBtnNum(allPhotosNum);
            if (isAllPhotoLoadFinish) {
                showAllScrollBar(true);
            } else {
                showAllScrollBar(false);
            }
            allWrapper.setAdapterData(allPhotoDataList);
            checkPhotoEmptyView();

        }
    }

    /**
     * Holds the first load until the first ON_RESUME, so creating the fragment alone does not
     * fetch data. isInited keeps later resumes from loading again, though the observer stays
     * registered.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // 首次 resume 时才加载数据
            getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                void onResume(LifecycleOwner owner) {
                    KLog.i("wanbing", "Lazy Load");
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

    /**
     * The cancel flags are set before the view model's tasks are cancelled, so a page that arrives
     * during cancellation is already marked for dropping.
     */
    private void stopRefreshAllPhoto() {
        isCancelAllPhotoRefresh = true;
        vm.cancelAllPhotoRefreshTask();
    }

    private void stopRefreshBabyPhoto() {
        isCancelBabyPhotoRefresh = true;
        vm.cancelBabyPhotoRefreshTask();
    }


    /**
     * The boolean says whether this is a follow-up refresh page (true, from the refresh handlers)
     * or the first one. Setting isRefreshingAllPhoto makes photoDatasLoadMoreEvent drop plain
     * pages until the next fresh first page.
     */
    private void loadAllPhotoRefresh(boolean isLoadMore) {
        if (!isInited) return;
        isRefreshingAllPhoto = true;
        vm.getPhotsRefreshDatas(isLoadMore, "all");
    }

    private void loadVideoPhotoRefresh(boolean isLoadMore) {
        if (!isInited) return;
        vm.getVideoPhotsRefreshDatas(isLoadMore, "video");
    }

    private void loadBabyPhotoRefresh(boolean isLoadMore) {
        if (!isInited) return;
        vm.readbabyRefreshfav(isLoadMore);
    }

    private boolean isAllPhotoLoadingMore = false;
    private boolean isBabyPhotoLoadingMore = false;

    /**
     * true marks a follow-up page. loadAllData asks for the first page with false, and both
     * answers come back through different events.
     */
    private void loadMoreAllPhoto() {
        if (!isInited) return;
        isAllPhotoLoadingMore = true;
        vm.getPhotsDatas(true, "all");
    }

    private void loadMoreVideoPhoto() {
        if (!isInited) return;
        vm.getVideoPhotsDatas(true, "video");
    }

    private void loadMoreBabyPhoto() {
        if (!isInited) return;
        vm.readbabyfav(true);
    }


    private void refreshPhotoData_all() {
        refreshPhotoData_all_srcollbar();
    }

    /**
     * Reloads the time list and, only if the video tab has been opened before, the video list too.
     */
    private void refreshPhotoData_all_srcollbar() {
        isCancelAllPhotoRefresh = false;
        reLoadAllPhotoData();
        if (videoPhotoDataList != null) {
            reLoadVideoData();
        }
    }

    private void refreshPhotoData_baby() {
        if (isLoadBabyFav) {
            loadBabyfavData(true);
        }
    }


    /**
     * Starts a fresh load of the time list with the scroll bar hidden. photoDatasLoadEvent
     * receives the first page.
     */
    private void loadAllData() {
        KLog.i("loadAllData");
        showAllScrollBar(false);
        vm.getPhotsDatas(false, "all");
    }

    private void loadVideoData() {
        vm.getVideoPhotsDatas(false, "video");
    }

    /**
     * Full reload of the baby list. It removes the empty view, cancels running baby refreshes,
     * hides the scroll bar until the end and, with isRefresh true, has the first-page handler
     * chain every page. All callers here pass true.
     */
    private void loadBabyfavData(boolean isRefresh) {
        removeBabyEmptyView();
        stopRefreshBabyPhoto();
        showBabyScrollBar(false);
        if (isRefresh) {
            goLoadMoreBabyPhoto = true;
        }
        vm.readbabyfav(false);
    }


    /**
     * While the popup is showing, back leaves select state instead of leaving the page.
     */
    @Override
    protected void onBackPressed() {
        KLog.i("onBackPressed fragment = " + this);
        if (mIsShowing) {
            exitSelectState();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean isEnabled() {
        if (mIsShowing) {
            exitSelectState();
            return true;
        }
        return super.isEnabled();
    }

    /**
     * CallThrottle drops a tap on a button pressed again too soon. Any switch still waiting is
     * removed first, so quick taps on alternate buttons leave only the last one. The switch itself
     * runs 30 ms later in mHandler.
     */
    @OnClick({R.id.btn_all_photo, R.id.btn_baby_photo})
    public void onViewClicked(View view) {
        if (CallThrottle.isRecentCall(view.getId())) {
            return;
        }
        mHandler.removeMessages(1001);
        switch (view.getId()) {
            case R.id.btn_all_photo:
                if (photoType != PHOTO_TYPE_ALL) {
                    // Stops a fling in the baby list before leaving it; the all list is stopped
                    // the same way when the baby pane is chosen.
                    babyPhotosSectionlayout.getRecyclerView().stopScroll();

                    btnAllPhoto.setSelected(true);
                    btnBabyPhoto.setSelected(false);
                    Message msg = new Message();
                    msg.what = 1001;
                    msg.arg1 = 0;
                    mHandler.sendMessageDelayed(msg, 30);
                }
                break;

            case R.id.btn_baby_photo:

                if (photoType != PHOTO_TYPE_BABY) {
                    Message msg = new Message();
                    msg.what = 1001;
                    msg.arg1 = 1;
                    mHandler.sendMessageDelayed(msg, 30);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handler on the Looper of the thread that builds the fragment. Message 1001 carries the
     * target pane in arg1: 0 for all photos, 1 for baby photos.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                int arg1 = msg.arg1;
                if (arg1 == 0) {
                    pullLayoutAll.setVisibility(View.VISIBLE);
                    pullLayoutBaby.setVisibility(View.GONE);
                    photoType = PHOTO_TYPE_ALL;
                    allWrapper.resetDataListIntoAdapter();
                    exitSelectState();
                } else if (arg1 == 1) {
                    allPhotosSectionlayout.getRecyclerView().stopScroll();


                    // Entering the baby pane depends on saved babies. With at least one, it is
                    // entered directly. With none, the baby dialog opens, and the pane is entered
                    // as well only if baby photos were loaded before.
                    List<BabyInfoEntity> babyInfoList = ObderixDbHelper.getBabyInfoList(MySharedUtils.getUserId());
                    if (babyInfoList != null && babyInfoList.size() != 0) {
                        enterBabyPhotos();
                    } else {
                        if (isLoadBabyFav) {
                            enterBabyPhotos();
                        }
                        showBabyDialog();
                    }
                }
            }
        }
    };

    /**
     * Builds a new dialog on each call. hiBabyDialog keeps the latest one so hideBabyDialog can
     * dismiss it before the add page opens.
     */
    private void showBabyDialog() {
        if (getActivity() == null) {
            return;
        }
        hiBabyDialog = new HiBabyDialog.Builder().build(getActivity());
        hiBabyDialog.show();
    }

    private void hideBabyDialog() {
        if (hiBabyDialog != null && hiBabyDialog.isShowing()) {
            hiBabyDialog.dismiss();
        }
    }

    private void reShowBabyDialog() {
        if (hiBabyDialog != null) {
            hiBabyDialog.show();
        }
    }


    private void refreshBabyData() {
        initBabyData();
    }

    /**
     * The second argument to AddBabyFragment.getInstance is true exactly when no baby entity is
     * passed.
     */
    private void startAddBabyFragment(BabyInfoEntity babyInfoEntity) {
        hideBabyDialog();
        startFragment(AddBabyFragment.getInstance(babyInfoEntity, babyInfoEntity == null));

    }


    /**
     * 进入宝宝
     */
    private void enterBabyPhotos() {
        btnAllPhoto.setSelected(false);
        btnBabyPhoto.setSelected(true);

        pullLayoutAll.setVisibility(View.GONE);
        pullLayoutBaby.setVisibility(View.VISIBLE);
        photoType = PHOTO_TYPE_BABY;
        babyWrapper.resetDataListIntoAdapter();
        exitSelectState();
        // Only the first entry starts a load. Later entries show what babyWrapper already holds,
        // after putting its list back into the adapter.
        if (!isLoadBabyFav) {
            isLoadBabyFav = true;
            loadBabyfavData(true);
        }

    }


    /**
     * Clears selection in both panes, not only the visible one, since select state is shared. It
     * then hides the popup and brings back the bottom bar. Calling it outside select state does
     * nothing.
     */
    @Override
    public void exitSelectState() {
        if (isSelectState) {
            isSelectState = false;
            allWrapper.setAllItemSelect(false);
            mAllPhotosAdapter.setSelectState(false);
            allWrapper.initDispatch(false);

            babyWrapper.setAllItemSelect(false);
            mBabyPhotosAdapter.setSelectState(false);
            babyWrapper.initDispatch(false);
            dismissPopupWindow();
            showOrHideBottomBar(true);
        }
    }

    /**
     * refreshTitle is called with 1 rather than a real count, so the counted title and the popup
     * appear at once. The right button is reset to its select-all state.
     */
    @Override
    public void enterSelectState() {
        if (!isSelectState) {
            isSelectState = true;
            //进入选择界面 隐藏底部导航栏
            showOrHideBottomBar(false);
            showPopupWindow();
            if (photoType == PHOTO_TYPE_ALL) {
                mAllPhotosAdapter.setSelectState(true);
                allWrapper.initDispatch(true);
            } else {
                mBabyPhotosAdapter.setSelectState(true);
                babyWrapper.initDispatch(true);
            }
            refreshTitle(1);
            rightTextButton.setTag("selectall");
            rightTextButton.setText(R.string.tab_select_all);
        }
    }

    /**
     * initPopupData runs on every call, so the baby action matches the pane on screen: add to
     * favourites in the all pane, remove in the baby pane.
     */
    @Override
    public void showPopupWindow() {
        if (getActivity() == null) {
            return;
        }
        if (popupWindow == null) {
            initPopup();
        }
        initPopupData();
        if (!mIsShowing) {
            params.alpha = 1.0f;
            getActivity().getWindow().setAttributes(params);
            int contextViewId = parentActivity.getContextViewId();
            popupWindow.showAtLocation((View) getActivity().findViewById(contextViewId), Gravity.BOTTOM, 0, 0);
            mIsShowing = true;
        }

    }

    /**
     * Set only by showPopupWindow, dismissPopupWindow and initPopup. onBackPressed and isEnabled
     * read it to decide whether back should leave select state.
     */
    private boolean mIsShowing;

    private void initPopupData() {
        //初始化 宝贝部分的显示
        if (photoType == PHOTO_TYPE_ALL) {
            // The all pane offers adding selected files to baby favourites, and the baby pane
            // offers removing them.
            tv_baby_photo.setText(R.string.tab_add_to_baby_fav);
            babyPhotoImv.setImageResource(R.drawable.ic_photo_add_baby_select);
        } else {
            tv_baby_photo.setText(R.string.tab_remove_from_baby_fav);
            babyPhotoImv.setImageResource(R.drawable.ic_photo_rm_baby_select);
        }
        resetPopItem();
    }

    /**
     * A PopupWindow the full width of the screen, not closed by outside touches, with a null
     * bitmap background and a slide animation from the bottom.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initPopup() {
        if (getActivity() == null) {
            return;
        }
        View popView = View.inflate(getActivity(), R.layout.popup_photos_function, null);
        initPopupView(popView);
        popupWindow = new PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false); //禁止点击外部能够关闭popwindow
        //设置背景后，点击空白处可能消失，不设置点击空白处无反应
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.BottomDialog_AnimationStyle);
        mIsShowing = false;
    }

    private void initPopupView(View popView) {
        popupPhotoDownLl = (LinearLayout) popView.findViewById(R.id.popup_photo_down_ll);
        popupPhotoShareLl = (LinearLayout) popView.findViewById(R.id.popup_photo_share_ll);
        ll_baby_photo = (LinearLayout) popView.findViewById(R.id.ll_baby_photo);
        ll_more_function =  popView.findViewById(R.id.ll_more_function);
        tv_baby_photo = (TextView) popView.findViewById(R.id.tv_baby_photo);
        babyPhotoImv = (ImageView) popView.findViewById(R.id.index_bottom_bar_baby_image);

        popupPhotoDownLl.setOnClickListener(this);
        popupPhotoShareLl.setOnClickListener(this);
        ll_baby_photo.setOnClickListener(this);
        ll_more_function.setOnClickListener(this);

    }

    /**
     * Enables and highlights all four actions. onSelectCountChange and setDownAble then turn off
     * the ones that do not apply.
     */
    @Override
    public void resetPopItem() {
        //默认所有都正常显示
        popupPhotoDownLl.setSelected(true);
        popupPhotoShareLl.setSelected(true);
        ll_baby_photo.setSelected(true);
        ll_more_function.setSelected(true);
        popupPhotoDownLl.setClickable(true);
        popupPhotoShareLl.setClickable(true);
        ll_baby_photo.setClickable(true);
        ll_more_function.setClickable(true);
    }

    @Override
    public void dismissPopupWindow() {
        if (getActivity() == null) {
            return;
        }
        if (popupWindow != null && mIsShowing) {
            popupWindow.dismiss();
            mIsShowing = false;
            params.alpha = 1.0f;
            getActivity().getWindow().setAttributes(params);
        }
    }

    /**
     * Unlike showPopupWindow and dismissPopupWindow it leaves mIsShowing unchanged. Hiding the
     * popup for a zero count therefore keeps select state and back handling active.
     */
    private void popupWindowShow(boolean isShow) {
        if (popupWindow != null) {
            if (isShow) {
                if (!popupWindow.isShowing()) {
                    int contextViewId = parentActivity.getContextViewId();
                    popupWindow.showAtLocation((View) getActivity().findViewById(contextViewId), Gravity.BOTTOM, 0, 0);
                }
            } else {
                popupWindow.dismiss();
            }
        }
    }


    /**
     * 选择数目变化
     */
    private void onSelectCountChange(int selectCount) {
        // Share is turned off on any count change, and download is enabled only when setDownAble
        // allows it.
        popupPhotoShareLl.setSelected(false);
        popupPhotoShareLl.setClickable(false);

        setDownAble();

    }

    /**
     * Download needs every selected file to have a name. For example, three selected files where
     * one has a null name turn download off, and an empty selection turns it off too.
     */
    private void setDownAble() {
        List<FileInfoBean> selectList;
        if (photoType == PHOTO_TYPE_ALL) {
            selectList = allWrapper.getSelectedFiles();
        } else {
            selectList = babyWrapper.getSelectedFiles();
        }
        boolean isDownAble = false;
        if (selectList != null && selectList.size() > 0) {
            isDownAble = true;
            for (FileInfoBean temp : selectList) {
                if (temp.getName() == null) {
                    isDownAble = false;
                    break;
                }
            }
        }
        if (isDownAble) {
            popupPhotoDownLl.setSelected(true);
            popupPhotoDownLl.setClickable(true);
        } else {
            popupPhotoDownLl.setSelected(false);
            popupPhotoDownLl.setClickable(false);
        }
    }


    /**
     * Each action reads the selection from the wrapper of the visible pane.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_photo_down_ll:
                List<FileInfoBean> noDownSelectList;
                if (photoType == PHOTO_TYPE_ALL) {
                    noDownSelectList = allWrapper.getSelectedFiles();
                } else {
                    noDownSelectList = babyWrapper.getSelectedFiles();
                }
                // Checked again on tap: if any selected file has no name, a toast appears and
                // nothing is downloaded.
                if (noDownSelectList.size() > 0) {
                    for (FileInfoBean temp : noDownSelectList) {
                        if (temp.getName() == null) {
                            ToastUtils.showShortSafe("部分文件信息缺失！");
                            return;
                        }
                    }

                    //下载选中的文件
                    downLoadFiles(noDownSelectList);
                }
                break;
            case R.id.popup_photo_share_ll:
                List<FileInfoBean> shareList;
                if (photoType == PHOTO_TYPE_ALL) {
                    shareList = allWrapper.getSelectedFiles();
                } else {
                    shareList = babyWrapper.getSelectedFiles();
                }

                shareFile(shareList);
                break;
            case R.id.ll_baby_photo:
                ll_baby_photo.setSelected(true);
                if (photoType == PHOTO_TYPE_ALL) {
                    List<FileInfoBean> babyfileList = allWrapper.getSelectedFiles();
                    if (babyfileList.size() == 0) {
                        return;
                    }
                    // Moves the selection into baby favourites from the all pane, or out of them
                    // from the baby pane. An empty selection returns without leaving select state.
                    vm.moveToBabyPhotos(babyfileList);
                } else {
                    List<FileInfoBean> babyfileList = babyWrapper.getSelectedFiles();
                    if (babyfileList.size() == 0) {
                        return;
                    }
                    vm.moveOutBabyPhotos(babyfileList);
                }
                exitSelectState();
                break;
            case R.id.ll_more_function:
                ll_more_function.setSelected(true);
                List<FileInfoBean> selectedFiles;
                if (photoType == PHOTO_TYPE_ALL) {
                    selectedFiles = allWrapper.getSelectedFiles();
                } else {
                    selectedFiles = babyWrapper.getSelectedFiles();
                }
                //未选中文件时不弹出选项框
                if (selectedFiles.size() == 0) {
                    return;
                }
                // Select state ends whenever the operations dialog is dismissed, whatever was
                // chosen in it. An empty selection never opens the dialog.
                showFileOperationBottomDialog(selectedFiles, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        exitSelectState();
                    }
                }, true, true);


                break;
        }
    }

    /**
     * 全选
     */
    private void selectAllPhoto() {
        // Selects every item only in the pane now on screen; cancelSelectAllPhoto below clears
        // them the same way.
        if (photoType == PHOTO_TYPE_ALL) {
            allWrapper.setAllItemSelect(true);
        } else {
            babyWrapper.setAllItemSelect(true);
        }
    }

    /**
     * 取消全选
     */
    private void cancelSelectAllPhoto() {
        if (photoType == PHOTO_TYPE_ALL) {
            allWrapper.setAllItemSelect(false);
        } else {
            babyWrapper.setAllItemSelect(false);
        }
    }

    /**
     * 检查照片列表 空视图
     */
    private void checkPhotoEmptyView() {
        // Emptiness follows the active tab, and a never-loaded video list counts as empty. The
        // empty view is inflated once and added as child 0 of the section layout. indexOfChild
        // keeps it from being added twice, and its text follows the tab.
        boolean isEmpty = false;
        if (TextUtils.equals(allPhotoLoadType, "all")) {
            isEmpty = allPhotoDataList.size() == 0;
        } else {
            isEmpty = videoPhotoDataList == null || videoPhotoDataList.size() == 0;
        }
        if (isEmpty) {
            if (photoEmptyView == null) {
                photoEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_empty_view, allPhotosSectionlayout, false);
                emptyTisView = photoEmptyView.findViewById(R.id.tv_hint);
            }
            if (allPhotosSectionlayout.indexOfChild(photoEmptyView) == -1) {
                allPhotosSectionlayout.addView(photoEmptyView, 0);
            }
            if (TextUtils.equals(allPhotoLoadType, "all")) {
                emptyTisView.setText(ResourcesUtils.getString(R.string.photo_all_empty));
            } else {
                emptyTisView.setText(ResourcesUtils.getString(R.string.photo_video_empty));
            }
        } else {
            if (photoEmptyView != null) {
                allPhotosSectionlayout.removeView(photoEmptyView);
            }
        }
    }

    private void removePhotoEmptyView() {
        if (photoEmptyView != null) {
            allPhotosSectionlayout.removeView(photoEmptyView);
        }
    }

    /**
     * 检查宝贝列表 空视图
     */
    private void checkBabyEmptyView() {
        // Baby version, using babyWrapper's list. The text is set once when the view is inflated,
        // since the baby pane has a single list.
        List<QMUISection<SelectImageSectionHeader, FileInfoBean>> babyPhotoDataList = babyWrapper.getDataList();
        boolean isEmpty = babyPhotoDataList == null || babyPhotoDataList.size() == 0;
        if (isEmpty) {
            if (babyEmptyView == null) {
                babyEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_empty_view, babyPhotosSectionlayout, false);
                TextView tv_empty = babyEmptyView.findViewById(R.id.tv_hint);
                tv_empty.setText(ResourcesUtils.getString(R.string.photo_baby_empty));
            }
            if (babyPhotosSectionlayout.indexOfChild(babyEmptyView) == -1) {
                babyPhotosSectionlayout.addView(babyEmptyView, 0);
            }
        } else {
            if (babyEmptyView != null) {
                babyPhotosSectionlayout.removeView(babyEmptyView);
            }
        }
    }

    private void removeBabyEmptyView() {
        if (babyEmptyView != null) {
            babyPhotosSectionlayout.removeView(babyEmptyView);
        }
    }


    @Override
    protected QMUIFragment getFolderEnterFragment(FileInfoBean folderFileInfo) {
        return null;
    }

}
