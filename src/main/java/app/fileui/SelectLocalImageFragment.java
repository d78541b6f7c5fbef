/*
 * Shows local images or videos in a three-column grid of sticky sections, lets the user select
 * them by tapping, by section headers, by select-all or by dragging across cells, and hands the
 * chosen files to a view model for upload. onViewCreated wires everything, and setupAdapter ends
 * by calling loadImages, which builds allSections off the main thread and then has filterSections
 * derive filteredSections by dropping paths that already have finished upload records.
 * selectedSections always points at one of those two lists, and counting, select-all and
 * getSelectedFiles all read it. The touch listener, the auto-scroll handler and onItemTouchMove
 * share the touch fields declared below. Pressing next posts the selection, and the query result
 * sent back through queryLive goes to the activity-scoped MainViewModel before the page leaves.
 */
package app.fileui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.base.BaseFragment2;

import app.account.AppSettings;
import app.binding.DetailPanelBinding;
import app.cloud.model.UploadFileInfo;
import app.db.TransferDao;
import app.ui.list.SelectImageAdapter;
import app.util.CallThrottle;
import app.util.MediaSelectQuery;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.LocalFileItem;
import com.obderix.jaldetra.bean.SelectImageSectionHeader;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import io.reactivex.schedulers.Schedulers;
import com.obderix.jaldetra.view.HiDraggableScrollBar;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import jaldetra.api.DeviceRepository;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SelectLocalImageFragment extends BaseFragment2 {
    /**
     * Request code that onRequestPermissionsResult matches before it reloads the list.
     */
    public final int permissionRequestCode = 1;
    /**
     * Both permissions are requested together, but requestStoragePermission only checks the write
     * permission to decide whether to ask.
     */
    public String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public LocalFileViewModel localFileViewModel;
    /**
     * Picks both the title in updateTitle and the query in loadImages: "show_image", "show_video"
     * or "show_all", with any other value falling to the show_all query. readArguments overwrites
     * it whenever arguments are set.
     */
    public String showType = "show_image";
    /**
     * dstPath, dstFid, owner and trumpId are passed unchanged to postSelection. dstFid and
     * dstFolderName also choose the title in onResume.
     */
    public String dstPath;
    public String dstFid;
    public String owner;
    public String trumpId;
    public String dstFolderName;

    // When true, the sections are built from the pre-selected items instead of the media store
    public boolean selectAllFromArgs;
    // Pre-selected items; their selection is reset on cancel
    public List<SelectImageSectionItem> selectedItems;

    /**
     * Inflated in onCreateView; every view access in this class goes through it.
     */
    public DetailPanelBinding binding;
    public SelectImageAdapter adapter;
    /**
     * Obtained from the activity's ViewModelProvider in initViewModel, so it is shared with other
     * fragments of the same activity.
     */
    public MainViewModel mainViewModel;
    // 显示隐藏内容数据
    public boolean filterToggled = false;
    // 显示的全部文件数据数据
    public ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> allSections = new ArrayList<>();
    // 过滤隐藏后显示的文件数据
    public ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> filteredSections = new ArrayList<>();
    // 当前显示的sectionlist:全部和隐藏
    public ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> selectedSections;

    /**
     * One dp in pixels, set in setupRecyclerView and added on all four sides of each image cell,
     * so neighbouring cells end up two dp apart.
     */
    public int itemSpacing = 0;
    /**
     * True only when refreshSelectionCount found every counted item selected; text_one uses it to
     * choose between selecting and clearing all.
     */
    public boolean allSelected = false;
    public RecyclerView.LayoutManager layoutManager;

    /**
     * Every clickable view in bindClickListeners shares this one listener, which passes the click
     * on to onViewClicked.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onViewClicked(view);
        }
    };


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all
     * fields then keep their defaults or come from readArguments.
     */
    public SelectLocalImageFragment() {
    }

    /**
     * selectAllFromArgs and selectedItems are set only here. readArguments overwrites the other
     * fields whenever a Bundle is attached.
     */
    public SelectLocalImageFragment(String showType, String dstPath, String dstFid, String owner, String trumpId, String dstFolderName,
            boolean selectAllFromArgs, List<SelectImageSectionItem> selectedItems) {
        this.showType = showType;
        this.dstPath = dstPath;
        this.dstFid = dstFid;
        this.owner = owner;
        this.trumpId = trumpId;
        this.dstFolderName = dstFolderName;
        this.selectAllFromArgs = selectAllFromArgs;
        this.selectedItems = selectedItems;
    }

    @Override
    public View onCreateView() {
        binding = DetailPanelBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // TextUtils.equals also accepts a null dstFid, which falls to the folder-name branch. The
        // title is set again on every resume.
        if (TextUtils.equals("0", dstFid)) {
            binding.titleText.setText(R.string.str_wangpanben);
        } else {
            binding.titleText.setText(dstFolderName);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        // The order matters: readArguments must run before setupAdapter, because updateTitle and
        // loadImages read showType. initViewModel must run before observeViewModel. The span
        // lookup set in setupRecyclerView reads adapter, which setupAdapter creates before any
        // layout pass asks for spans.
        bindClickListeners();
        readArguments();
        initViewModel();
        setupRecyclerView();
        observeViewModel();
        setupAdapter();
    }

    @Override
    public String getPageName() {
        return "SelectLocalImageFragment";
    }

    public final void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString returns null for a missing key, so a bundle without a key replaces
            // the constructor value with null. Note that the key for trumpId is the lowercase
            // "trumpid".
            showType = bundle.getString("showType");
            dstPath = bundle.getString("dstPath");
            dstFid = bundle.getString("dstFid");
            owner = bundle.getString("owner");
            trumpId = bundle.getString("trumpid");
            dstFolderName = bundle.getString("dstFolderName");
        }
    }

    public final void initViewModel() {
        if (getActivity() == null) {
            return;
        }
        // Scoped to this fragment and registered as a lifecycle observer, so it follows this
        // fragment's lifecycle instead of the activity's.
        localFileViewModel = new ViewModelProvider(this).get(LocalFileViewModel.class);
        getLifecycle().addObserver(localFileViewModel);
        localFileViewModel.injectLifecycleProvider(this);
        // MainViewModel is shared with the activity
        mainViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
    }

    public final void observeViewModel() {
        // Fires after postSelection has produced a result; see onLocalFileResult.
        localFileViewModel.events.queryLive.observe(this, resultResource -> {
            onLocalFileResult(resultResource);
        });
    }

    public final void bindClickListeners() {
        binding.textOne.setOnClickListener(clickListener);
        binding.textTwo.setOnClickListener(clickListener);
        binding.rightPanel.setOnClickListener(clickListener);
        binding.actionButton.setOnClickListener(clickListener);
        binding.moreButton.setOnClickListener(clickListener);
        binding.backButton.setOnClickListener(clickListener);
    }

    public final void setupRecyclerView() {
        itemSpacing = QMUIDisplayHelper.dp2px(getActivity(), 1);

        // Three columns. Header rows take the full width through the span lookup below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // getItemIndex is negative for rows that are not content items, such as section
                // headers, and those rows span all three columns. For example, a header at
                // position 0 returns 3, and the images after it return 1 each.
                return adapter.getItemIndex(position) < 0 ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        layoutManager = gridLayoutManager;
        binding.sectionLayout.setLayoutManager(gridLayoutManager);

        // 关闭item变化动画
        SimpleItemAnimator animator = (SimpleItemAnimator) binding.sectionLayout.getRecyclerView().getItemAnimator();
        // With change animations off, the many notifyItemChanged calls made during a drag redraw
        // cells in place without a crossfade on each one.
        animator.setSupportsChangeAnimations(false);

        binding.sectionLayout.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                // 图片项(ConstraintLayout)加间距，其余不加
                if (view instanceof ConstraintLayout) {
                    outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });

        // 方框设置间距和颜色
        HiDraggableScrollBar pc = new HiDraggableScrollBar(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        pc.setEnableScrollBarFadeInOut(true);
        pc.setEnableScrollBar(true);
        pc.setEnableTimeText(false);
        // Passing a null theme resolves the drawable without theme attributes.
        Drawable d = getContext().getResources().getDrawable(R.drawable.unchecked, null);
        pc.setScrollBarDrawable(d);
        pc.attachToStickSectionLayout(binding.sectionLayout);

        // Added after the layout manager exists, because the listener maps touch points to child
        // views of this RecyclerView.
        setupTouchListener();
    }

    /**
     * Drag-select works in two phases. onInterceptTouchEvent watches each gesture and claims it
     * once the finger has moved mostly sideways from a cell. From then on, onTouchEvent gets the
     * moves, selects the cells under the finger and starts or stops auto-scroll near the top and
     * bottom edges.
     */
    public final void setupTouchListener() {
        binding.sectionLayout.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // The down point and the adapter position under it are the anchor for the
                        // whole drag. The position is -1 when no cell lies under the finger.
                        touchDownX = e.getX();
                        touchDownY = e.getY();
                        View downItemView = binding.sectionLayout.getRecyclerView()
                                .findChildViewUnder(touchDownX, touchDownY);
                        pressedPosition = binding.sectionLayout.getRecyclerView().getChildAdapterPosition(downItemView);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Thresholds are in raw pixels. A drag is claimed only after more than 100
                        // px sideways with less than 20 px of vertical travel.
                        int delta = 100;
                        float moveX = e.getX();
                        float moveY = e.getY();

                        float dx = Math.abs(moveX - touchDownX);
                        float dy = Math.abs(moveY - touchDownY);

                        // Scroll state 0 is RecyclerView.SCROLL_STATE_IDLE, so a list that is
                        // already scrolling or flinging never starts a drag-select.
                        int scrolledY = binding.sectionLayout.getRecyclerView().getScrollState();
                        // 判断是否水平滑动
                        if (dx > delta && dy < 20 && scrolledY == 0) { // 确认是水平左右滑动
                            if (pressedPosition >= 0) {
                                // -2 can never equal a real position or -1, so the first cell
                                // reached afterwards is always processed. The anchor and
                                // selectState are fixed here, before any cell changes.
                                lastMovedPosition = -2;
                                lastTouchPosition = pressedPosition;
                                updateSelectState();

                                // Returning true sends the rest of this gesture to onTouchEvent
                                // and stops the RecyclerView from scrolling on it.
                                return true;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        float upX = e.getX();
                        float upY = e.getY();
                        break;
                }

                // Taps and vertical drags are not claimed, so normal clicks and scrolling keep
                // working.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        float SingleOnSubscribe = e.getX();
                        float y = e.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = e.getX();
                        moveY = e.getY();

                        // Select first, then decide whether to auto-scroll. moveX and moveY are
                        // also kept for the handler, which keeps selecting at this point while the
                        // list moves.
                        selectItemAtPoint(moveX, moveY);

                        // 首次移动时记录列表底部位置
                        if (listBottom == 0) {
                            // Captured on the first move and never reset, so it keeps the first
                            // measured bottom of the list. selectItemAtPoint clamps against it as
                            // well.
                            listBottom = binding.sectionLayout.getRecyclerView().getBottom();
                        }
                        // Within 200 px of the bottom scrolls down, and within 150 px of the top
                        // scrolls up. Example: with listBottom 1800, moveY 1650 leaves 150 < 200,
                        // so scrolling goes down. The autoScrolling flag stops each move event
                        // from queueing another message, and the opposite direction's message is
                        // removed first.
                        if (moveY >= listBottom || (listBottom - moveY < 200)) {
                            if (!autoScrolling) {
                                autoScrollHandler.removeMessages(SCROLL_UP);
                                autoScrollHandler.sendEmptyMessage(SCROLL_DOWN);
                                autoScrolling = true;
                            }
                        } else if (moveY < 150) {
                            if (!autoScrolling) {
                                autoScrollHandler.removeMessages(SCROLL_DOWN);
                                autoScrollHandler.sendEmptyMessage(SCROLL_UP);
                                autoScrolling = true;
                            }
                        } else {
                            // Moving back into the middle band ends any auto-scroll.
                            stopAutoScroll();
                        }

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        float upX = e.getX();
                        float upY = e.getY();

                        //点击选择
                        pressedPosition = -1;

                        LogUtils.e("selectitem", "---------------------------ACTION_UP x=" + upX+",y="+upY);

                        // Cancel is handled like up, so a gesture taken away by a parent also
                        // stops the handler loop.
                        stopAutoScroll();

                        break;
                }
            }

            // Requests from children to stop interception are ignored here.
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

        });
    }

    /**
     * The touch fields below are shared state between the touch listener, autoScrollHandler,
     * selectItemAtPoint and onItemTouchMove.
     */
    public float touchDownX = 0.0f;
    public float touchDownY = 0.0f;
    public float lastX = 0.0f;
    public float lastY = 0.0f;
    public float moveX = 0.0f;
    public float moveY = 0.0f;
    /**
     * Last adapter position handed to onItemTouchMove. -2 means none yet, so it stays distinct
     * from the -1 that means no cell under the finger.
     */
    public int lastMovedPosition = -2;
    /**
     * Adapter position where the current drag began, or -1 when no drag is active.
     */
    public int pressedPosition = -1;
    public int listBottom = 0;
    /**
     * Selection state of the first content item at or after the pressed position, read before the
     * drag changes anything. Cells dragged forward past the anchor get its opposite.
     */
    public boolean selectState = false;
    public boolean autoScrolling = false;
    private final static int SCROLL_UP = 1000;
    private final static int SCROLL_DOWN = 1001;
    /**
     * Each message scrolls 50 px, selects the cell now under the last finger point, and posts
     * itself again after one animation frame delay for as long as the list can still scroll that
     * way. At either end the loop stops by itself. An exception is printed and also ends the loop,
     * because nothing is posted again.
     */
    public Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    case SCROLL_UP:
                        scrollListBy(0, -50);
                        selectItemAtPoint(moveX, moveY);
                        if (binding.sectionLayout.getRecyclerView().canScrollVertically(-1)) {
                            autoScrollHandler.sendEmptyMessageDelayed(SCROLL_UP, ValueAnimator.getFrameDelay());
                        }
                        break;
                    case SCROLL_DOWN:
                        scrollListBy(0, 50);
                        selectItemAtPoint(moveX, moveY);
                        if (binding.sectionLayout.getRecyclerView().canScrollVertically(1)) {
                            autoScrollHandler.sendEmptyMessageDelayed(SCROLL_DOWN, ValueAnimator.getFrameDelay());
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Adapter position up to which onItemTouchMove has already applied the drag; each drag step
     * covers the range from here to the new position.
     */
    public int lastTouchPosition = 0;

    /**
     * Scans forward from the pressed position to the first row of view type 1, the content-item
     * type, that has an item, and copies its state. Example: pressing a header at 10 whose first
     * image at 11 is selected makes selectState true, so the drag then clears cells. It is called
     * only after a check that pressedPosition >= 0.
     */
    public final void updateSelectState() {
        int position = pressedPosition;
        //点击选择
        if (position < 0) {
            selectState = false;
        }
        for (int i = position; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 1) {
                int j = adapter.getItemIndex(i);
                QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section
                        = adapter.getSection(i);
                SelectImageSectionItem item = section.getItemAt(j);
                if (item != null) {
                    selectState = item.isSelect();
                    break;
                }
            }
        }
    }

    /**
     * The flag guards the removal, so calling this when no auto-scroll runs does nothing.
     */
    public final void stopAutoScroll() {
        if (autoScrolling) {
            autoScrollHandler.removeMessages(SCROLL_DOWN);
            autoScrollHandler.removeMessages(SCROLL_UP);
            autoScrolling = false;
        }
    }

    /**
     * Only the vertical amount is applied; the list scrolls only vertically.
     */
    public final void scrollListBy(int hor, int ver) {
        binding.sectionLayout.getRecyclerView().scrollBy(0, ver);
    }

    public final void setupAdapter() {
        // The title and the "cancel (0)" label are set before any data exists, and
        // refreshSelectionCount updates them later.
        updateTitle();

        //初始化时button初始化显示：取消（0）
        binding.actionButton.setText(getString(R.string.cancel_num, 0));

        adapter = new SelectImageAdapter();
        // Only header clicks are handled here, and they toggle the whole section. Long clicks are
        // not consumed, and loadMore only logs.
        adapter.setCallback(new QMUIStickySectionAdapter.Callback<SelectImageSectionHeader, SelectImageSectionItem>() {
            @Override
            public void loadMore(QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section, boolean isRefreshData) {
                LogUtils.d("jdoe", "-------loadMore section = " + section.getHeader().getTitle());
            }

            @Override
            public void onItemClick(QMUIStickySectionAdapter.ViewHolder holder, int itemIndex) {
                // 只处理分组头的点击，不处理内容部分
                if (adapter.getItemViewType(itemIndex) == 0) {
                    toggleSection(itemIndex);
                }
            }

            @Override
            public boolean onItemLongClick(QMUIStickySectionAdapter.ViewHolder holder, int itemIndex) {
                return false;
            }
        });

        // Selection changes reported by the adapter recount the totals and update the title and
        // button labels.
        adapter.setSelectionListener(new SelectImageAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                //选择item，更新选择个数
                refreshSelectionCount();
            }
        });

        // 设置预览监听器
        adapter.setPreviewListener(new SelectImageAdapter.PreviewListener() {
            public void onPreview(int position) {
            }
        });

        // Attaching with true enables the sticky section header.
        binding.sectionLayout.setAdapter(adapter, true);

        // 加载数据
        loadImages();
    }

    public final void loadImages() {
        // Permission is requested here without waiting for the answer, so the first query may run
        // before access is granted; a grant loads the list again (onRequestPermissionsResult).
        requestStoragePermission(getActivity());

        // 由于需要检索系统媒体库，放到子线程操作数据，下面加载界面
        Observable.create(new ObservableOnSubscribe<ArrayList<QMUISection<SelectImageSectionHeader,
                SelectImageSectionItem>>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<QMUISection<SelectImageSectionHeader,
                    SelectImageSectionItem>>> emitter) throws Exception {

                // The source is chosen on the io thread. With selectAllFromArgs, the pre-selected
                // items are grouped into sections. Otherwise showType picks one of three
                // MediaSelectQuery methods, and show_all or any unknown value uses
                // getImageSections.
                ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> list;
                LogUtils.e("getimage", "--------------subscribe-------:");
                // Build the sections from the pre-selected items
                if (selectAllFromArgs) {
                    list = MediaSelectQuery.groupIntoSections(selectedItems);
                } else {
                    switch (showType) {
                        case "show_image":
                            list = MediaSelectQuery.getFileSections(getActivity());
                            break;
                        case "show_video":
                            list = MediaSelectQuery.getVideoSections(getActivity());
                            break;
                        case "show_all":
                        default:
                            list = MediaSelectQuery.getImageSections(SelectLocalImageFragment.this.getActivity());
                            break;
                    }
                }

                // One list is emitted. An exception thrown while querying reaches the error
                // consumer below, which does nothing with it.
                emitter.onNext(list);

            }
        }).subscribeOn(Schedulers.io()) // 在后台线程

                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中更新ui
                .subscribe(new Consumer<ArrayList<QMUISection<SelectImageSectionHeader,
                        SelectImageSectionItem>>>() {
                    @Override
                    public void accept(ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> list) throws Exception {
                        // A null or empty result only shows a toast and leaves allSections empty,
                        // which lets a later permission grant reload the list.
                        if (null != list && list.size() > 0) {
                            // addAll appends, so a second load would duplicate sections.
                            // onRequestPermissionsResult reloads only while allSections is empty.
                            // selectedSections then refers to the same list object as allSections,
                            // and filterSections starts after the unfiltered data is already
                            // shown.
                            allSections.addAll(list);
                            selectedSections = allSections;
                            adapter.setData(selectedSections);
                            // 对全部项照片做筛选
                            filterSections(allSections);
                        } else {
                            ToastUtils.show(getString(R.string.no_photo));
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Load errors are dropped, leaving the list empty with no message.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    public void onViewClicked(View view) {
        // Repeated clicks on the same view id within CallThrottle's window are dropped before any
        // branch runs.
        if (CallThrottle.isRecentCall(view.getId())) {
            return;
        }

        switch (view.getId()) {
            // Toggles the view model's image mode and swaps the label and icon; the list contents
            // are not changed here.
            case R.id.back_button:
                //切换显示隐藏
                if (localFileViewModel.isImageMode()) {
                    localFileViewModel.setImageMode(false);
                    binding.textFive.setText(R.string.select_displayhidden_hidden);
                    binding.backButton.setImageResource(R.drawable.deselectall);
                } else {
                    localFileViewModel.setImageMode(true);
                    binding.textFive.setText(R.string.select_displayhidden_display);
                    binding.backButton.setImageResource(R.drawable.selectall);
                }
                break;
            case R.id.more_button:
                //本按钮是显示/隐藏，默认是显示
                if (filterToggled) {
                    filterToggled = false;
                    binding.textSeven.setText(R.string.select_displayhidden_hidden);
                    binding.moreButton.setImageResource(R.drawable.deselectall);
                    selectedSections = allSections;
                } else {
                    filterToggled = true;
                    binding.textSeven.setText(R.string.select_displayhidden_display);
                    binding.moreButton.setImageResource(R.drawable.selectall);
                    // 获取待显示的数据
                    selectedSections = filteredSections;
                }
                adapter.setData(selectedSections);
                refreshSelectionCount();
                break;
            // The button is labelled with the selected count, and pressing it leaves the page. In
            // pre-selected mode, the passed-in items are first cleared, because they are the same
            // objects the caller holds.
            case R.id.action_button:
                if (selectAllFromArgs) {
                    if (selectedItems != null && selectedItems.size() > 0) {
                        // 取消时重置预选项的选中状态
                        for (SelectImageSectionItem item : selectedItems) {
                            item.setSelect(false);
                        }
                    }
                }
                popBackStack();
                break;
            case R.id.text_one:
                // allSelected decides the direction, so one button both selects everything and
                // clears everything.
                selectAll(!allSelected);
                break;
            case R.id.text_two:
                //下一步，根据选择的项，页面跳出
                List<LocalFileItem> list = getSelectedFiles();
                if (list.size() == 0) {
                    return;
                }
                localFileViewModel.postSelection(list, dstFid, dstPath, owner, trumpId, false);
                break;
            default:
                break;
        }
    }

    private void onLocalFileResult(LocalFileViewModel.FileQuery fileQuery) {

        // MainViewModel is scoped to the activity, so it receives the query before this fragment
        // leaves the back stack.
        mainViewModel.uploadLocalFiles(fileQuery);
        popBackStack();
    }

    /**
     * 点击分组头时切换该分组的选中状态
     */
    public final void toggleSection(int position) {

        QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section = adapter.getSection(position);
        if (section == null) {
            return;
        }
        SelectImageSectionHeader header = section.getHeader();
        if (header == null) {
            return;
        }

        // 目标选中状态：如果当前是全选或部分选，则目标是不选；否则目标是全选
        boolean isSelected = header.isSelectedAll() || header.isSelectedPortion();
        final boolean targetSelection = !isSelected;

        // 修改组头状态
        if (targetSelection) {
            header.setSelectedAll();
        } else {
            header.setSelectedNo();
        }

        // 更新组内所有内容项的状态
        for (int i = 0, len = section.getItemCount(); i < len; i++) {
            SelectImageSectionItem item = section.getItemAt(i);
            if (item != null) {
                item.setSelect(targetSelection);
            }
        }

        adapter.notifyDataSetChanged();

        refreshSelectionCount();
    }

    /**
     * Applies the drag to every row between lastTouchPosition and position, so a fast move that
     * skips rows still fills the gap. setItemSelected ignores header rows. Forward moves past the
     * anchor set the opposite of selectState, and moving back toward the anchor restores
     * selectState. Example: anchor 5 with selectState false, then a move to 7 selects 5, 6 and 7.
     * Moving back to 6 restores only 7, because the backward loop stops one row above a position
     * still past the anchor.
     */
    public final void onItemTouchMove(int position) {
        LogUtils.e("selectitem", "-----------onItemTouchEventMove-- p=" + position + ",l=" + lastTouchPosition);
        if (position >= 0 && position != lastTouchPosition) {
            int diff = position - lastTouchPosition;
            // Large jumps and small ones apply the same rules; only the size of the range differs.
            if (Math.abs(diff) >= 4) {
                // 移动距离较大时
                if (diff >= 4) {
                    boolean finalSelectState = (position > pressedPosition) ? !getSelectState() : getSelectState();
                    for (int i = lastTouchPosition; i <= position; i++) {
                        setItemSelected(i, finalSelectState);
                    }
                } else if (diff <= -4) {
                    // Behind the anchor the drag selects in the opposite direction, so this
                    // backward loop includes the position itself.
                    boolean finalSelectState = (position >= pressedPosition) ? getSelectState() : !getSelectState();
                    for (int i = lastTouchPosition; i >= position + (position > pressedPosition ? 1 : 0); i--) {
                        setItemSelected(i, finalSelectState);
                    }
                }
            } else {
                // 移动距离较小时
                if (diff >= 0) {
                    boolean finalSelectState = (position > pressedPosition) ? !getSelectState() : getSelectState();
                    for (int i = lastTouchPosition; i <= position; i++) {
                        setItemSelected(i, finalSelectState);
                    }
                } else {
                    boolean finalSelectState = (position >= pressedPosition) ? getSelectState() : !getSelectState();
                    for (int i = lastTouchPosition; i >= position + (position > pressedPosition ? 1 : 0); i--) {
                        setItemSelected(i, finalSelectState);
                    }
                }
            }

            // The next move measures its range from here.
            lastTouchPosition = position;

            adapter.notifyDataSetChanged();

        }
    }

    public final void updateTitle() {
        // A showType that matches none of the three branches leaves the current text.
        // refreshSelectionCount replaces this title with a count while anything is selected.
        if (showType.equals("show_all")) {
            binding.textThree.setText(ResourceUtils.getString2(R.string.menu_title_all));//所有
        } else if (showType.equals("show_image")) {
            binding.textThree.setText(R.string.image_picture);//图片
        } else if (showType.equals("show_video")) {
            binding.textThree.setText(R.string.video_filter_type_video);//视频
        }
    }

    /**
     * Only the shown sections change. With the filter on, items that have finished uploads keep
     * their state in allSections. An empty or null list does nothing, not even a label change.
     */
    public final void selectAll(boolean selected) {
        if (selectedSections != null && selectedSections.size() > 0) {

            for (int i = 0; i < selectedSections.size(); i++) {
                // 组信息项
                QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section
                        = selectedSections.get(i);
                if (null != section) {
                    SelectImageSectionHeader header = section.getHeader();

                    // 检查组头是否存在
                    if (header == null) {
                        continue;
                    }

                    // 修改组头状态
                    if (selected) {
                        header.setSelectedAll();
                    } else {
                        header.setSelectedNo();
                    }

                    // 更新组内所有内容项的状态
                    for (int j = 0, len = section.getItemCount(); j < len; j++) {
                        SelectImageSectionItem item = section.getItemAt(j);
                        if (item != null) {
                            item.setSelect(selected);
                        }
                    }
                }
            }

            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }

            // refreshSelectionCount below recomputes this label from the actual counts, so both
            // end in the same state whenever the count matches.
            if (selected) {
                binding.textOne.setText(ResourceUtils.getString2(R.string.dellselectall));
            } else {
                binding.textOne.setText(ResourceUtils.getString2(R.string.selectall));
            }

            refreshSelectionCount();
        }
    }


    /**
     * Positions are adapter rows, and any row not of view type 1 is skipped. A drag across n cells
     * recounts the selection n times, once for each cell.
     */
    public final void setItemSelected(int pos, boolean selected) {
        if (adapter.getItemViewType(pos) == 1) {
            // 是内容项，获取段落信息
            QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section
                    = adapter.getSection(pos);
            int itemIndex = adapter.getItemIndex(pos);
            // 根据索引获取正确的内容项

            SelectImageSectionItem item = section.getItemAt(itemIndex);
            if (item != null) {
                item.setSelect(selected);
                // Recounts the section's header, then redraws the changed cell in place, without
                // moving the list.
                adapter.refreshSectionHeader(section, false);
                adapter.notifyItemChanged(pos);

                refreshSelectionCount();
            }
        }


    }

    public final boolean getSelectState() {
        return selectState;
    }


    /**
     * Returns early while detached, because getString and the resources need the activity.
     */
    public final void refreshSelectionCount() {
        Activity act = getActivity();
        if (act == null) {
            return;
        }

        // With nothing loaded, the labels go back to their initial state: type title, select all
        // and a count of 0.
        if (selectedSections == null || selectedSections.size() <= 0) {
            updateTitle();
            binding.textOne.setText(ResourceUtils.getString2(R.string.selectall));
            allSelected = false;

            //初始化时button初始化显示：取消（0）
            binding.actionButton.setText(getString(R.string.cancel_num, 0));

            return;

        }

        // Example: a fully selected section of 4 and a section of 6 with 2 selected give
        // selectedCount 6 and totalCount 10. The title shows the count, text_one offers select
        // all, allSelected becomes false and the button shows 6. Sections with no header count
        // toward neither total.
        int selectedCount = 0;
        int totalCount=0;
        for(int i = 0;i < selectedSections.size();i++){

            QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section = selectedSections.get(i);

            if (section == null) {
                continue;
            }

            SelectImageSectionHeader header = section.getHeader();

            if (header == null) {
                continue;
            }

            int count = section.getItemCount();
            totalCount += count;
            // 全选状态：直接计数
            if (header.isSelectAll()) {
                selectedCount += count;
            } else {
                // 部分选择或未选择：遍历内容项
                for (int j = 0; j < count; j++) {
                    SelectImageSectionItem item = section.getItemAt(j);
                    if (item != null && item.isSelect()) {
                        selectedCount++;
                    }
                }
            }
        }

        if (selectedCount > 0) {
            binding.textThree.setText(getActivity().getResources().getString(R.string.select_item_added, selectedCount));

            if (selectedCount == totalCount) {
                binding.textOne.setText(ResourceUtils.getString2(R.string.dellselectall));
                allSelected = true;
            } else {
                binding.textOne.setText(ResourceUtils.getString2(R.string.selectall));
                allSelected = false;
            }
        } else {
            //所有
            updateTitle();
            binding.textOne.setText(ResourceUtils.getString2(R.string.selectall));//全选
            allSelected = false;
        }

        //同时部分显示：取消（n）
        binding.actionButton.setText(getString(R.string.cancel_num, selectedCount));

    }

    /**
     * The point is clamped so a finger resting beyond the list edge still finds an edge cell.
     * Example: with listBottom 1800, y 1795 becomes 1700, and y 50 becomes 100. Only a change of
     * cell reaches onItemTouchMove.
     */
    public final void selectItemAtPoint(float SingleOnSubscribe, float y) {
        // 将触点限制在列表可见范围内
        if (y < 100) {
            y = 100;
        } else if (y > listBottom - 10) {
            y = listBottom - 100;
        }

        View itemView = binding.sectionLayout.getRecyclerView().findChildViewUnder(SingleOnSubscribe, y);
        int position = binding.sectionLayout.getRecyclerView().getChildAdapterPosition(itemView);

        // A point in the spacing between cells finds no child and returns -1, which is ignored
        // until the finger reaches a cell.
        if (position != -1) {
            if (position != lastMovedPosition) {
                lastMovedPosition = position;
                LogUtils.e("selectitem", "--------ACTION_MOVE item pos=" + position);
                onItemTouchMove(position);
            }

        }
    }

    /**
     * On the io thread, reads the upload records for the current user and device and collects the
     * local paths of finished ones. Each section is rebuilt with only the items whose paths are
     * not in that set, reusing the header and item objects, and sections left empty are dropped.
     * The result reaches filteredSections only on the main thread.
     */
    public final void filterSections(ArrayList<QMUISection<SelectImageSectionHeader,
            SelectImageSectionItem>> list_sections) {
        final ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> result = new ArrayList<>();
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {

                // Load the files (including already uploaded files), then exclude them from being shown
                List<UploadFileInfo> infos = TransferDao.getUploadFileInfos(
                        AppSettings.getUserId(),
                        DeviceRepository.getInstance().getCurrentDeviceId());
                List<String> existed = new ArrayList<>();
                if (null != infos && infos.size() > 0) {
                    for (UploadFileInfo info : infos) {
                        // Only finished records count, so files still uploading or failed stay
                        // visible.
                        if (info.isFinished()) {
                            String path = info.getLocalPath();
                            if (!existed.contains(path)) {
                                existed.add(path);
                            }
                        }
                    }
                }

                // Remove existings from the orignal sections list
                for (QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section : list_sections) {
                    // 遍历内容项
                    List<SelectImageSectionItem> itemList = new ArrayList<>();
                    for (int i = 0, len = section.getItemCount(); i < len; i++) {
                        SelectImageSectionItem itemi = section.getItemAt(i);
                        // 路径不在history中的图片才显示
                        if (!existed.contains(itemi.getFilePath())) {
                            itemList.add(itemi);
                        }
                    }
                    if (itemList.size() > 0) {
                        QMUISection<SelectImageSectionHeader, SelectImageSectionItem>
                                sectionNew = new QMUISection<>(
                                section.getHeader(),
                                itemList);
                        result.add(sectionNew);
                    }
                }

                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BiConsumer<Boolean, Throwable>() {
                    @Override
                    public void accept(Boolean aBoolean, Throwable throwable) throws Exception {
                        if (throwable == null) {
                            // Cleared and refilled in place, not replaced, so a selectedSections
                            // that already refers to filteredSections stays valid. On error,
                            // filteredSections keeps its old contents.
                            filteredSections.clear();
                            filteredSections.addAll(result);
                            // A reference comparison: the adapter is redrawn only when the
                            // filtered view is the one shown.
                            if (selectedSections == filteredSections) {
                                adapter.setData(selectedSections);
                                refreshSelectionCount();
                            }
                        }
                    }
                });

    }

    public void popBackStack() {
        // Leaves only when a parent fragment exists. The cast requires the parent to be a QMUIFragment.
        Fragment parentFragment = (com.qmuiteam.qmui.arch.QMUIFragment) getParentFragment();
        if (parentFragment != null) {
            // The manager that holds this fragment is popped first, then the parent's own manager
            // is popped once.
            getParentFragmentManager().popBackStack(null, 1);
            parentFragment.getParentFragmentManager().popBackStack();
        }
    }

    /**
     * 获取所有已选的图片
     */
    public final List<LocalFileItem> getSelectedFiles() {
        // Collects selected items only from the shown list, so with the filter on, items hidden by
        // it are left out even if they were selected before. Each item becomes a LocalFileItem
        // marked as selected and not a directory.
        List<LocalFileItem> files = new ArrayList<>();

        // selectedSections-选择的列表集合可以显示隐藏或全部
        if (selectedSections == null || selectedSections.size() == 0) {
            return files;
        }

        for (QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section : selectedSections) {

            // 遍历内容项
            for (int i = 0, len = section.getItemCount(); i < len; i++) {
                SelectImageSectionItem item0 = section.getItemAt(i);
                if (item0.isSelect()) {
                    LocalFileItem item1 = new LocalFileItem();
                    item1.setSelected(true);
                    item1.setDir(false);
                    item1.setModifiedTime(item0.getDate_modified());
                    item1.setDateAdded(item0.getDate_added());
                    item1.setName(item0.getDisplayName());
                    item1.setPath(item0.getFilePath());
                    item1.setSize(item0.getSize());

                    files.add(item1);
                }
            }

        }

        return files;
    }

    /**
     * 申请写入文件权限
     */
    public void requestStoragePermission(Activity activity) {
        // The request goes through the fragment, so the answer arrives in this fragment's
        // onRequestPermissionsResult. When the write permission is already granted, nothing is
        // requested.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 如果没有读写文件权限就申请权限
            requestPermissions(permissions,
                    permissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reloads only when the first permission in the array, the read permission, was granted
        // and nothing has been loaded yet, so the reload cannot append a second copy of the
        // sections.
        if (requestCode == permissionRequestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && allSections.isEmpty()) {
            loadImages();
        }
    }
}
