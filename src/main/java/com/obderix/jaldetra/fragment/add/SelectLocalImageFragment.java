/*
 * Shows the device's photos, videos or both in a four-column grid of sticky sections and hands the
 * files the user selects to the upload flow. Users select by tapping a section header, tapping the
 * select-all label or dragging sideways across cells. Media is queried on an io thread through
 * LocalImageUtils into allDataList. A second io task builds noUploadDataList from the same header
 * and item objects, leaving out paths already recorded as finished uploads, and dataList points at
 * one of the two lists depending on the filter switch. Every selection change ends in
 * checkSelectItemNum, which rebuilds the title, the select-all label, selAllItem and the upload
 * count. Pressing upload goes through LocalFileViewModel, whose uploadBackEvent forwards the files
 * to the activity-scoped MainViewModel and closes the screen.
 */
package com.obderix.jaldetra.fragment.add;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;
import app.cloud.model.UploadFileInfo;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.VideoPlayActivity;
import com.obderix.jaldetra.adapter.SelectImageSectionAdapter;
import com.obderix.jaldetra.bean.SelectImageSectionHeader;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import app.base.BaseFragment;
import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.jaldetra.sp.MySharedUtils;
import app.util.CallThrottle;
import com.obderix.jaldetra.utils.LocalImageUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.obderix.jaldetra.view.HiDraggableScrollBar;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;
import com.obderix.jaldetra.bean.LocalFileItem;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;

public class SelectLocalImageFragment extends BaseFragment {

    /**
     * The three values accepted as the showType argument; they pick which LocalImageUtils query
     * runs and which title is shown. Any other value loads both images and videos and leaves the
     * title unchanged.
     */
    public static final String TYPE_SHOW_ALL = "show_all";
    public static final String TYPE_SHOW_IMAGE = "show_image";
    public static final String TYPE_SHOW_VIDEO = "show_video";

    /**
     * When true, dataList is noUploadDataList and only files not yet uploaded are shown; the
     * upload switch toggles it.
     */
    private boolean isShowNoUpload = false;
    @BindView(R.id.selectimage_sectionlayout)
    QMUIStickySectionLayout selectimageSectionlayout;
    @BindView(R.id.selectimage_top_cancel_tv)
    TextView selectimageTopCancelTv;
    @BindView(R.id.selectimage_top_all_tv)
    TextView selectimageTopAllTv;
    @BindView(R.id.selectimage_top_num_tv)
    TextView selectimageTopNumTv;
    @BindView(R.id.btn_upload)
    QMUIRoundButton uploadbtn;
    @BindView(R.id.dst_path)
    TextView dstPath;
    @BindView(R.id.rl_upload_path_select)
    QMUIRoundRelativeLayout uploadPathSelectRl;
    @BindView(R.id.tv_upload_state)
    TextView tvUploadState;
    @BindView(R.id.btn_upload_switch)
    QMUIAlphaImageButton btnUploadSwitch;
    @BindView(R.id.tv_upload)
    TextView tvUpload;
    @BindView(R.id.tv_add_baby_state)
    TextView tvAddBabyState;
    @BindView(R.id.btn_add_baby_switch)
    QMUIAlphaImageButton btnAddBabySwitch;
    @BindView(R.id.rl_add_babyfav)
    RelativeLayout rlAddBabyfav;

    /**
     * Default used when the fragment has no arguments; initArguments overwrites it with whatever
     * getInstance stored.
     */
    private String showType = TYPE_SHOW_IMAGE;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Points at either allDataList or noUploadDataList, never a copy, and stays null until media
     * has loaded with at least one section. Every count and the upload list read from it, so items
     * hidden by the filter are neither counted nor uploaded, even if they are still selected.
     */
    private ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> dataList;
    /**
     * Filled once by initImageVideoData with addAll; while it is non-empty, a permission grant
     * does not trigger a reload.
     */
    private ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> allDataList = new ArrayList<>();
    /**
     * Refilled in place by fillNoUploadDataList; its sections reuse allDataList's header and item
     * objects, so selecting a file in one list selects it in the other.
     */
    private ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> noUploadDataList = new ArrayList<>();

    protected LocalFileViewModel localVm;
    protected MainViewModel mainViewModel;
    /**
     * Mirrors whether every item in dataList is selected; checkSelectItemNum keeps it current and
     * the select-all tap applies its opposite.
     */
    private boolean selAllItem = false;
    protected QMUIStickySectionAdapter<SelectImageSectionHeader, SelectImageSectionItem, QMUIStickySectionAdapter.ViewHolder> mAdapter;

    /**
     * Stores the type under the "showType" key that initArguments reads back in onCreateView.
     */
    public static SelectLocalImageFragment getInstance(String type) {
        SelectLocalImageFragment fragment = new SelectLocalImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("showType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initArguments() {
        if (getArguments() != null) {
            showType = getArguments().getString("showType");
        }
    }

    @Override
    protected View onCreateView() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_selectlocalimage, null);
        // Views are bound first because every later step touches bound fields. showType must be
        // read before initData sets the title and picks the query. The span lookup and touch
        // listener from initStickyLayout read mAdapter only when the list lays out or is touched,
        // after initData has assigned it.
        ButterKnife.bind(this, contentView);
        initArguments();
        initViewModel();
        initViewModelObserve();
        initStickyLayout();
        initData();

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time this screen comes back into view, so the destination label reflects what
        // LocalFileViewModel holds at that moment; a destination id of "0" is shown as the root.
        if (localVm.getDstFid().equals("0")) {
            dstPath.setText(R.string.root_path);
        } else {
            String pathStr = getPathName(LocalFileViewModel.dstPath);
            dstPath.setText(pathStr);
        }
    }

    /**
     * Prefers the view model's current folder title. Otherwise it returns the text after the last
     * slash, e.g. "/a/b/Camera" gives "Camera". A path with no slash is returned whole, because
     * lastIndexOf gives -1 and the substring starts at 0.
     */
    private String getPathName(String pathStr) {
        String currentFileTitle = localVm.getCurrentFileTitle();
        if (!TextUtils.isEmpty(currentFileTitle)) {
            return currentFileTitle;
        } else {
            return pathStr.substring(pathStr.lastIndexOf("/") + 1);
        }
    }

    private void initViewModel() {
        if (getActivity() == null) {
            return;
        }
        // localVm is scoped to this fragment and registered as a lifecycle observer. mainViewModel
        // is taken from the activity, so the file list handed to it stays with the activity after
        // this fragment is popped.
        localVm = new ViewModelProvider(this).get(LocalFileViewModel.class);
        getLifecycle().addObserver(localVm);
        localVm.injectLifecycleProvider(this);

        mainViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
    }

    private void initViewModelObserve() {
        // Fires after localVm.uploadFilesBack. The files go to MainViewModel before the screen is
        // closed, so the hand-off happens while the fragment is still attached.
        localVm.uiChangeObservable.uploadBackEvent.observe(this, fileList -> {
            mainViewModel.uploadLocalFiles(fileList);
            finishNavFragment();
        });
    }

    public void finishNavFragment() {
        // Clears every entry in the manager that holds this fragment, then pops the parent
        // fragment from its own manager, closing the whole selection flow. Nothing happens when
        // there is no parent fragment.
        QMUIFragment fragment = (QMUIFragment) getParentFragment();
        if (fragment != null) {
            getParentFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragment.getParentFragmentManager().popBackStack();
        }
    }

    @OnClick({R.id.btn_upload, R.id.selectimage_top_all_tv, R.id.selectimage_top_cancel_tv, R.id.rl_upload_path_select,
            R.id.btn_upload_switch, R.id.btn_add_baby_switch})
    public void onViewClicked(View view) {
        if (CallThrottle.isRecentCall(view.getId())) {   //判断是否多次点击
            return;
        }
        switch (view.getId()) {
            //上传
            case R.id.btn_upload:
                List<LocalFileItem> fileList = getUploadFiles();
                // With nothing selected in the visible list the tap is ignored, so no empty upload
                // reaches the view model.
                if (fileList.size() == 0) {
                    return;
                }

                localVm.uploadFilesBack(fileList);
                break;

            //是否只显示未上传文件
            case R.id.btn_upload_switch:
                // Swaps which list the adapter shows. Selections survive the swap because both
                // lists hold the same objects, and the counts are rebuilt for the newly visible
                // list. If noUploadDataList has not been filled yet, the filtered view starts
                // empty and is refreshed when fillNoUploadDataList finishes.
                if (isShowNoUpload) {
                    isShowNoUpload = false;
                    tvUploadState.setText(R.string.state_close);
                    btnUploadSwitch.setImageResource(R.drawable.icon_state_close);
                    dataList = allDataList;
                } else {
                    isShowNoUpload = true;
                    tvUploadState.setText(R.string.state_open);
                    btnUploadSwitch.setImageResource(R.drawable.icon_state_open);
                    dataList = noUploadDataList;
                }
                mAdapter.setData(dataList);
                checkSelectItemNum();
                break;

            //是否加入宝贝收藏
            case R.id.btn_add_baby_switch:
                // Only the flag in localVm and this switch's label and icon change here.
                if (localVm.isIsInBabyFav()) {
                    localVm.setIsInBabyFav(false);
                    tvAddBabyState.setText(R.string.state_close);
                    btnAddBabySwitch.setImageResource(R.drawable.icon_state_close);
                } else {
                    localVm.setIsInBabyFav(true);
                    tvAddBabyState.setText(R.string.state_open);
                    btnAddBabySwitch.setImageResource(R.drawable.icon_state_open);
                }
                break;

            case R.id.selectimage_top_cancel_tv:
                popBackStack();
                break;
            //全选
            case R.id.selectimage_top_all_tv:
                // selAllItem reflects the last count, so this selects everything unless every
                // visible item is already selected, in which case it clears them all.
                setAllItemSelect(!selAllItem);
                break;
            //选择上传的文件夹
            case R.id.rl_upload_path_select:
                // Opens the destination folder picker; the path label is refreshed from
                // LocalFileViewModel in onResume when this screen returns.
                startFragment(TargetFolderSelectNavFragment.getInstance(TargetFolderSelectFragment.class, null));
                break;
            default:
                break;
        }
    }

    /**
     * Converts every selected item of the visible list, section by section in display order, into
     * a LocalFileItem marked selected and not a directory. Returns an empty list when nothing has
     * loaded.
     */
    private List<LocalFileItem> getUploadFiles() {
        List<LocalFileItem> fileList = new ArrayList<>();
        if (dataList == null || dataList.size() == 0) {
            return fileList;
        }

        // 查找选中文件
        for (QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section : dataList) {
            int itemCount = section.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                SelectImageSectionItem item = section.getItemAt(i);
                if (item.isSelect()) {
                    LocalFileItem fileItem = new LocalFileItem();
                    fileItem.setSelected(true);
                    fileItem.setDir(false);
                    fileItem.setModifiedTime(item.getDate_modified());
                    fileItem.setDateAdded(item.getDate_added());
                    fileItem.setName(item.getDisplayName());
                    fileItem.setPath(item.getFilePath());
                    fileItem.setSize(item.getSize());
                    fileList.add(fileItem);
                }
            }
        }

        return fileList;
    }

    private void initStickyLayout() {
        // Four cells per row. The lookup gives a header all four spans, so each section starts on
        // a new row, while each media cell takes one span.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int index = mAdapter.getItemIndex(position);
                //索引为负数的是header，占满一行
                boolean isHeader = (index < 0);
                return isHeader ? layoutManager.getSpanCount() : 1;
            }
        });
        mLayoutManager = layoutManager;
        selectimageSectionlayout.setLayoutManager(mLayoutManager);
        SimpleItemAnimator animator = (SimpleItemAnimator) selectimageSectionlayout.getRecyclerView().getItemAnimator();
        animator.setSupportsChangeAnimations(false); // 防止闪烁抖动
        // Views whose root is a ConstraintLayout get a 4dp margin on every side; any other view
        // gets none.
        selectimageSectionlayout.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (view instanceof ConstraintLayout) {
                    int x = QMUIDisplayHelper.dp2px(getContext(), 4);
                    outRect.set(x, x, x, x);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });
        HiDraggableScrollBar hiDraggableScrollBar = new HiDraggableScrollBar(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        hiDraggableScrollBar.setEnableScrollBarFadeInOut(true);
        hiDraggableScrollBar.setEnableScrollBar(true);
        hiDraggableScrollBar.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.photo_draggable_bar, null));
        hiDraggableScrollBar.attachToStickSectionLayout(selectimageSectionlayout);
        // Adds the horizontal-drag multi-select listener to the same RecyclerView.
        initDispatch();
    }

    /**
     * Down coordinates recorded in onInterceptTouchEvent; a drag is measured against them to
     * decide whether to start multi-select.
     */
    private float inter_x_d = 0;
    private float inter_y_d = 0;
    private float touch_d_x = 0;
    private float touch_d_y = 0;
    /**
     * Last move coordinates. The auto-scroll handler reruns the hit test with them, because the
     * finger may stay still while the list scrolls under it.
     */
    private float touch_m_x = 0;
    private float touch_m_y = 0;


    /**
     * Last adapter position hit during a drag. It starts at -2 so it differs from every real
     * position and from RecyclerView.NO_POSITION (-1), which makes the first hit of each drag
     * always count.
     */
    private int currentMoveItemPos = -2;
    /**
     * Adapter position under the finger at touch down, or -1 once the gesture ends. It is the
     * pivot that decides whether passing over a cell selects it or restores it.
     */
    private int inter_d_pos = -1;
    /**
     * Bottom edge of the RecyclerView, cached on the first drag move; 0 means not yet measured.
     */
    private int rv_bottom = 0;

    private void initDispatch() {
        selectimageSectionlayout.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        inter_x_d = e.getX();
                        inter_y_d = e.getY();
                        View v = selectimageSectionlayout.getRecyclerView().findChildViewUnder(inter_x_d, inter_y_d);
                        inter_d_pos = selectimageSectionlayout.getRecyclerView().getChildAdapterPosition(v);
                        break;
                    case MotionEvent.ACTION_UP:
                        float up_x = e.getX();
                        float up_y = e.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float move_x = e.getX();
                        float move_y = e.getY();
                        //列表静止时横向滑动，拦截触摸事件进入滑动多选
                        float x_diff = Math.abs(move_x - inter_x_d);
                        float y_diff = Math.abs(move_y - inter_y_d);
                        int scrollState = selectimageSectionlayout.getRecyclerView().getScrollState();
                        // Starts multi-select only for a mostly sideways drag on a resting list:
                        // more than 100 px horizontally and under 20 px vertically from the down
                        // point. A move from (50, 400) to (170, 410) qualifies, while one to (170,
                        // 430) is left to normal scrolling. A down that hit no cell gives -1, and
                        // the gesture is not taken.
                        if (x_diff > 100 && y_diff < 20 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (inter_d_pos >= 0) {
                                currentMoveItemPos = -2;
                                // The drag begins at the down cell, and the state of the first
                                // item at or after it decides what dragging will set.
                                lastmovePos = inter_d_pos;
                                initDownSelectStatus();
                            } else {
                                return false;
                            }
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        float dx = e.getX();
                        float dy = e.getY();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        float up_x = e.getX();
                        float up_y = e.getY();
                        // Lifting or cancelling ends the drag: the pivot is cleared and any
                        // pending auto-scroll messages are dropped.
                        inter_d_pos = -1;
                        KLog.i("selectitem", "---------------------------ACTION_UP x=" + up_x + ",y=" + up_y);
                        resetScrollStatus();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touch_m_x = e.getX();
                        touch_m_y = e.getY();
                        // Selection is updated on every move before auto-scroll is decided.
                        dealTouchMove(touch_m_x, touch_m_y);

                        if (rv_bottom == 0) {
                            rv_bottom = selectimageSectionlayout.getRecyclerView().getBottom();
                        }
                        //距底部不足200向下滚动，小于150向上滚动
                        if (touch_m_y >= rv_bottom || (rv_bottom - touch_m_y) < 200) {
                            if (!isScrolling) {
                                mhandler.removeMessages(SCROLL_TOP_TAG);
                                mhandler.sendEmptyMessage(SCROLL_BOTTOM_TAG);
                                isScrolling = true;
                            }
                        } else if (touch_m_y < 150) {
                            if (!isScrolling) {
                                mhandler.removeMessages(SCROLL_BOTTOM_TAG);
                                mhandler.sendEmptyMessage(SCROLL_TOP_TAG);
                                isScrolling = true;
                            }
                        } else {
                            resetScrollStatus();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Clamps y before the hit test so a finger at or beyond an edge still lands on a row. Below
     * 100 it is raised to 100, and beyond rv_bottom-10 it is pulled to rv_bottom-100: with
     * rv_bottom 1800, a y of 1795 is tested at 1700, while 1780 is used as is. Only a change of
     * position reaches onItemTouchEventMove, and gaps between cells (-1) are ignored.
     */
    private void dealTouchMove(float x, float y) {
        if (y < 100) {
            y = 100;
        } else if (y > (rv_bottom - 10)) {
            y = rv_bottom - 100;
        }
        View v2 = selectimageSectionlayout.getRecyclerView().findChildViewUnder(x, y);
        int pos = selectimageSectionlayout.getRecyclerView().getChildAdapterPosition(v2);
        if (pos != -1 && pos != currentMoveItemPos) {
            currentMoveItemPos = pos;
            KLog.i("selectitem", "--------ACTION_MOVE item pos=" + pos);
            onItemTouchEventMove(pos);
        }
    }

    /**
     * True while an auto-scroll loop is queued or running; it stops a second loop from starting.
     */
    private boolean isScrolling = false;

    /**
     * Auto-scroll loop bound to the looper of the thread that constructs the fragment. Each
     * message scrolls 50 px and repeats the hit test at the last finger position, so cells passing
     * under a still finger get selected. It then reposts itself after one animation frame delay
     * until the list cannot scroll further that way. An exception is printed and, since reposting
     * is the last step, the loop stops.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case SCROLL_TOP_TAG:
                        scrollListBy(0, -50);
                        dealTouchMove(touch_m_x, touch_m_y);
                        if (selectimageSectionlayout.getRecyclerView().canScrollVertically(-1)) {
                            mhandler.sendEmptyMessageDelayed(SCROLL_TOP_TAG, ValueAnimator.getFrameDelay());
                        }
                        break;
                    case SCROLL_BOTTOM_TAG:
                        scrollListBy(0, 50);
                        dealTouchMove(touch_m_x, touch_m_y);
                        if (selectimageSectionlayout.getRecyclerView().canScrollVertically(1)) {
                            mhandler.sendEmptyMessageDelayed(SCROLL_BOTTOM_TAG, ValueAnimator.getFrameDelay());
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Cancels both directions, so no queued step runs after the drag ends or the finger leaves the
     * edge bands.
     */
    private void resetScrollStatus() {
        if (isScrolling) {
            mhandler.removeMessages(SCROLL_BOTTOM_TAG);
            mhandler.removeMessages(SCROLL_TOP_TAG);
            isScrolling = false;
        }
    }

    /**
     * Only vertical scrolling is applied; the x argument is not used.
     */
    private void scrollListBy(int x, int y) {
        selectimageSectionlayout.getRecyclerView().scrollBy(0, y);
    }

    private static final int SCROLL_TOP_TAG = 1000;
    private static final int SCROLL_BOTTOM_TAG = 1001;
    private int lastmovePos = 0;

    /**
     * Applies the drag from lastmovePos to p around the pivot inter_d_pos. Cells on the far side
     * of the pivot get the opposite of the down item's state, and cells passed on the way back get
     * the down item's state again, undoing the drag. With pivot 10 unselected, moving to 13
     * selects 10 to 13; back to 11, it clears 13 and 12. Jumps of four or more positions follow
     * the same rules as small steps.
     */
    private void onItemTouchEventMove(int p) {
        KLog.i("selectitem", "-----------onItemTouchEventMove--" + " p=" + p + ",l=" + lastmovePos);
        if (p >= 0) {
            if (p != lastmovePos) {
                int move = p - lastmovePos;
                if (Math.abs(move) >= 4) {
                    if (move >= 4) {
                        boolean checked = p > inter_d_pos ? !getDownPosSelect() : getDownPosSelect();
                        for (int i = lastmovePos; i <= p; i++) {
                            setItemSelect(i, checked);
                        }
                    } else if (move <= -4) {
                        boolean checked = p >= inter_d_pos ? getDownPosSelect() : !getDownPosSelect();
                        for (int i = lastmovePos; i >= p + (p > inter_d_pos ? 1 : 0); i--) {
                            setItemSelect(i, checked);
                        }
                    }
                } else if (move >= 0) {
                    boolean checked = p > inter_d_pos ? !getDownPosSelect() : getDownPosSelect();
                    for (int i = lastmovePos; i <= p; i++) {
                        setItemSelect(i, checked);
                    }
                } else {
                    // Moving upward past the pivot selects backwards: from 10 to 7 with an
                    // unselected pivot sets 10, 9, 8 and 7, because the end is inclusive when p is
                    // below the pivot. When p is above the pivot, the cell at p keeps its state,
                    // since it is still inside the dragged range.
                    boolean checked = p >= inter_d_pos ? getDownPosSelect() : !getDownPosSelect();
                    for (int i = lastmovePos; i >= p + (p > inter_d_pos ? 1 : 0); i--) {
                        setItemSelect(i, checked);
                    }
                }
                lastmovePos = p;
                // A full refresh is done because setItemSelect only changes the data objects.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only positions with view type 1 are changed, so headers passed over during a drag are
     * skipped. The adapter's checkItemSelected then runs for that section, and the counters are
     * rebuilt.
     */
    private void setItemSelect(int p, boolean checked) {
        if (mAdapter.getItemViewType(p) == 1) {
            QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section = mAdapter.getSection(p);
            int index = mAdapter.getItemIndex(p);
            SelectImageSectionItem item = section.getItemAt(index);
            if (item != null) {
                item.setSelect(checked);
                ((SelectImageSectionAdapter) mAdapter).checkItemSelected(section, false);
                checkSelectItemNum();
            }
        }
    }

    /**
     * Selection state of the item where the drag started; it decides whether the drag selects or
     * clears. Set in initDownSelectStatus.
     */
    private boolean downSelectStatus = false;

    private boolean getDownPosSelect() {
        return downSelectStatus;
    }

    /**
     * Scans forward from the down position to the first media item and copies its state, so a drag
     * that begins on a header takes the state of the item after it. If no item is found, the
     * previous value is kept.
     */
    private void initDownSelectStatus() {
        if (inter_d_pos < 0) {
            downSelectStatus = false;
        }
        for (int p = inter_d_pos; p < mAdapter.getItemCount(); p++) {
            if (mAdapter.getItemViewType(p) == 1) {
                QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section = mAdapter.getSection(p);
                int index = mAdapter.getItemIndex(p);
                SelectImageSectionItem item = section.getItemAt(index);
                if (item != null) {
                    downSelectStatus = item.isSelect();
                    return;
                }
            }
        }
    }

    /**
     * Builds the adapter and its callbacks before attaching it, then starts the media load; the
     * upload button shows 0 until something is selected.
     */
    private void initData() {
        initTitle();
        uploadbtn.setText(getString(R.string.btn_upload, 0));
        mAdapter = new SelectImageSectionAdapter();
        mAdapter.setCallback(new QMUIStickySectionAdapter.Callback<SelectImageSectionHeader, SelectImageSectionItem>() {
            @Override
            public void loadMore(QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section, boolean isLoadMore) {
                KLog.i("wanbing", "-------loadMore section = " + section.getHeader().getTitle());
            }

            @Override
            public void onItemClick(QMUIStickySectionAdapter.ViewHolder holder, int position) {
                // Only header taps are handled here; other view types are ignored by this
                // callback.
                int itemViewType = mAdapter.getItemViewType(position);
                // 0 为header
                if (itemViewType == 0) {
                    onHeaderClick(position);
                }
            }

            @Override
            public boolean onItemLongClick(QMUIStickySectionAdapter.ViewHolder holder, int position) {
                return false;
            }
        });
        ((SelectImageSectionAdapter) mAdapter).setCheckCallback(new SelectImageSectionAdapter.onCheckSingleItemCallback() {
            @Override
            public void onCheckChange() {
                checkSelectItemNum();
            }
        });
        ((SelectImageSectionAdapter) mAdapter).setPicClickListener(item -> {
            // Items with no video time are treated as photos and open the in-app preview.
            // Otherwise the file path is sent as a one-element "pathList" to VideoPlayActivity.
            if (getActivity() == null) {
                return;
            }
            if (TextUtils.isEmpty(item.getVideoTime())) {
                startFragment(LocalPhotoShowFragment.getInstance(item));
            } else {
                Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                ArrayList<String> list = new ArrayList<>();
                list.add(item.getFilePath());
                intent.putStringArrayListExtra("pathList", list);
                startActivity(intent);
            }
        });

        selectimageSectionlayout.setAdapter(mAdapter, true);
        // The load starts only after the adapter is attached, so the result can be shown as soon
        // as it arrives.
        initImageVideoData();
    }

    private void initTitle() {
        // Without a selection, the title names the content type; checkSelectItemNum calls this
        // again whenever the count drops to zero. A showType outside the three constants leaves
        // the title unchanged.
        if (showType.equals(TYPE_SHOW_ALL)) {
            selectimageTopNumTv.setText(ResourcesUtils.getString(R.string.selectimage_topnum_tips));
        } else if (showType.equals(TYPE_SHOW_IMAGE)) {
            selectimageTopNumTv.setText(R.string.title_photos);
        } else if (showType.equals(TYPE_SHOW_VIDEO)) {
            selectimageTopNumTv.setText(R.string.title_video);
        }
    }

    /**
     * Toggles the header's select-all flag and copies the new value to every item of that section,
     * so a partly selected section with the flag off becomes fully selected. Only that section is
     * redrawn.
     */
    private void onHeaderClick(int position) {
        QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section = mAdapter.getSection(position);
        if (section == null) {
            return;
        }
        SelectImageSectionHeader header = section.getHeader();
        if (header == null) {
            return;
        }
        boolean selectAll = header.isSelectAll();
        if (selectAll) {
            header.setSelectAll(false);
            selectAll = false;
        } else {
            header.setSelectAll(true);
            selectAll = true;
        }
        int itemCount = section.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            SelectImageSectionItem item = section.getItemAt(i);
            if (item != null) {
                item.setSelect(selectAll);
            }
        }
        ((SelectImageSectionAdapter) mAdapter).notifySectionChange(position);
        checkSelectItemNum();
    }

    /**
     * Applies one state to every header and item of the visible list only. The label is set here,
     * and checkSelectItemNum sets it again from the actual count.
     */
    private void setAllItemSelect(boolean selectAll) {
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section = dataList.get(i);
            if (section == null) {
                continue;
            }
            SelectImageSectionHeader header = section.getHeader();
            if (header == null) {
                continue;
            }
            header.setSelectAll(selectAll);
            int itemCount = section.getItemCount();
            for (int j = 0; j < itemCount; j++) {
                SelectImageSectionItem item = section.getItemAt(j);
                if (item != null) {
                    item.setSelect(selectAll);
                }
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (selectAll) {
            selectimageTopAllTv.setText(ResourcesUtils.getString(R.string.selectimage_selall_cancel));
        } else {
            selectimageTopAllTv.setText(ResourcesUtils.getString(R.string.selectimage_selall_sel));
        }
        checkSelectItemNum();
    }

    /**
     * Counts selected items in the visible list and refreshes the title, select-all label,
     * selAllItem and upload button. A header flagged select-all counts all its items unchecked:
     * sections of 5 and 3, the first flagged and one item of the second selected, give 6 of 8, so
     * the title shows 6, the label offers select-all and selAllItem is false. All 8 turns it to
     * cancel. Without an activity it returns early, since a string lookup uses it.
     */
    private void checkSelectItemNum() {
        if (getActivity() == null) {
            return;
        }
        // Nothing loaded yet: everything is reset to the zero state.
        if (dataList == null || dataList.size() <= 0) {
            initTitle();
            selectimageTopAllTv.setText(ResourcesUtils.getString(R.string.selectimage_selall_sel));
            selAllItem = false;
            uploadbtn.setText(getString(R.string.btn_upload, 0));
            return;
        }

        int selectNum = 0;
        int itemNum = 0;
        for (int i = 0; i < dataList.size(); i++) {
            QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section = dataList.get(i);
            if (section == null) {
                continue;
            }
            SelectImageSectionHeader header = section.getHeader();
            if (header == null) {
                continue;
            }
            int itemCount = section.getItemCount();
            itemNum += itemCount;
            if (header.isSelectAll()) {
                selectNum += itemCount;
                continue;
            }
            for (int j = 0; j < itemCount; j++) {
                SelectImageSectionItem item = section.getItemAt(j);
                if (item != null) {
                    if (item.isSelect()) {
                        selectNum++;
                    }
                }
            }
        }
        if (selectNum > 0) {
            selectimageTopNumTv.setText(getActivity().getResources().getString(R.string.selectimage_topnum_sel, selectNum));
            if (selectNum == itemNum) {
                selectimageTopAllTv.setText(ResourcesUtils.getString(R.string.selectimage_selall_cancel));
                selAllItem = true;
            } else {
                selectimageTopAllTv.setText(ResourcesUtils.getString(R.string.selectimage_selall_sel));
                selAllItem = false;
            }
        } else {
            initTitle();
            selectimageTopAllTv.setText(ResourcesUtils.getString(R.string.selectimage_selall_sel));
            selAllItem = false;
        }

        //设置上传按钮
        uploadbtn.setText(getString(R.string.btn_upload, selectNum));
    }

    /**
     * Builds a placeholder section of 15 items with the same icon and no file data. The sixth item
     * carries a fixed video time, so the click listener treats it as a video.
     */
    private QMUISection<SelectImageSectionHeader, SelectImageSectionItem> getSection(String title) {
        SelectImageSectionHeader header = new SelectImageSectionHeader();
        header.setTitle(title);
        List<SelectImageSectionItem> list = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            SelectImageSectionItem item = new SelectImageSectionItem();
            item.setFileIcon(R.drawable.icon1);
            if (i == 5) {
                item.setVideoTime("12:16");
            }
            list.add(item);
        }
        return new QMUISection<>(header, list, false);
    }

    /**
     * The permission request is asynchronous, so this query runs at once whether or not access is
     * granted; onRequestPermissionsResult runs it again on a grant if nothing has loaded. The
     * query runs on an io thread and its result is applied on the main thread. An empty result
     * shows a toast and leaves dataList unchanged, and errors are dropped.
     */
    private void initImageVideoData() {
        verifyStoragePermissions(getActivity());

        Observable.create(new ObservableOnSubscribe<ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>> emitter) throws Exception {
                KLog.i("getimage", "--------------subscribe-------:");
                ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> list;
                switch (showType) {
                    case TYPE_SHOW_IMAGE:
                        list = LocalImageUtils.getImageSectionList(getActivity());
                        break;
                    case TYPE_SHOW_VIDEO:
                        list = LocalImageUtils.getVideoSectionList(getActivity());
                        break;
                    case TYPE_SHOW_ALL:
                    default:
                        list = LocalImageUtils.getImageAndVideoSectionList(getActivity());
                        break;
                }
                emitter.onNext(list);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>>() {
                    @Override
                    public void accept(ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> qmuiSections) throws Exception {
                        if (qmuiSections == null || qmuiSections.size() <= 0) {
                            ToastUtils.showToast(getActivity(), getString(R.string.selectimg_hint_no_photos));
                        } else {
                            // addAll appends rather than replaces, which is why a reload is only
                            // allowed while this list is empty.
                            allDataList.addAll(qmuiSections);
                            dataList = allDataList;
                            mAdapter.setData(dataList);

                            // The filtered list is built from the loaded sections afterwards, so
                            // the filter switch shows an empty list until that task finishes.
                            fillNoUploadDataList(allDataList);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Builds noUploadDataList on the io thread from upload records marked finished, matching them
     * by local path. Sections left with no items are dropped. The header and item objects are
     * reused, so the two lists share select state. The list is filled on the main thread once it
     * is built, and errors are ignored.
     */
    private void fillNoUploadDataList(ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> qmuiSections) {
        Single.create(new SingleOnSubscribe<ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>>() {
            @Override
            public void subscribe(SingleEmitter<ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>> emitter) throws Exception {
                List<UploadFileInfo> uploadedFiles = ObderixDbHelper.getUploadFileList(
                        MySharedUtils.getUserId(), DeviceRepository.getInstance().getCurrenDevice());
                // Paths of finished uploads for the current user and device, without duplicates;
                // unfinished records do not hide a file.
                List<String> uploadedPaths = new ArrayList<>();
                if (uploadedFiles != null && uploadedFiles.size() > 0) {
                    for (UploadFileInfo info : uploadedFiles) {
                        if (info.isFinished()) {
                            String localpath = info.getLocalPath();
                            if (!uploadedPaths.contains(localpath)) {
                                uploadedPaths.add(localpath);
                            }
                        }
                    }
                }

                ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> result = new ArrayList<>();
                for (QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section : qmuiSections) {
                    List<SelectImageSectionItem> itemList = new ArrayList<>();
                    int itemCount = section.getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        SelectImageSectionItem item = section.getItemAt(i);
                        // Items are matched by exact file path string.
                        if (!uploadedPaths.contains(item.getFilePath())) {
                            itemList.add(item);
                        }
                    }

                    if (itemList.size() > 0) {
                        QMUISection<SelectImageSectionHeader, SelectImageSectionItem>
                                newSection = new QMUISection<>(section.getHeader(), itemList);
                        result.add(newSection);
                    }
                }

                emitter.onSuccess(result);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BiConsumer<ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>, Throwable>() {
                    @Override
                    public void accept(ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> sections, Throwable throwable) throws Exception {
                        if (sections == null) {
                            return;
                        }
                        // Filled in place rather than replaced, so a dataList that already points
                        // at noUploadDataList sees the new content and only needs the adapter
                        // refresh below.
                        noUploadDataList.clear();
                        noUploadDataList.addAll(sections);
                        if (isShowNoUpload && mAdapter != null) {
                            mAdapter.setData(dataList);
                            checkSelectItemNum();
                        }
                    }
                });
    }

    // 外部存储权限
    //apk需要申请的权限数组
    private final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both permissions are requested together, though only the write permission is checked before
     * asking.
     */
    private String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    //申请权限
    public void verifyStoragePermissions(Activity activity) {

        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            //请求权限弹窗
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reloads only when the first result, the read permission, is granted and no media is
        // loaded yet, so a query that already succeeded is not appended twice.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && allDataList.isEmpty()) {
            initImageVideoData();
        }
    }

}
