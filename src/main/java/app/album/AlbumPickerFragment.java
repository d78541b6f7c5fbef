/*
 * Shows the user's albums in a two-column grid and lets them pick one as the destination for what
 * a factory method handed in: photos, files, album ids or a save request. They can also create a
 * new album instead. The sourceType string drives almost every branch: which page kind is
 * requested, the labels, whether the grid is in multi-select mode, and what tapping an album does
 * in openAlbum. Album pages flow from loadFirstPage through HiPhotoAlbumListViewModel and back
 * into onAlbumLoadState, which keeps asking for more until the last page arrives. RxBus events
 * patch single grid items in place, reload the list or close the fragment.
 */
package app.album;

import app.model.IndexHolder;
import app.model.TimestampHolder;
import app.model.AlbumTask;
import app.model.EmptyRecord;
import app.model.TransferProgress;
import app.cloud.model.TransferFileInfo;
import app.account.AppSettings;
import app.album.ui.AlbumAdapter2;
import app.album.ui.AlbumGridAdapter;
import app.binding.RefreshHeaderBinding;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.util.FileUtils;
import app.storage.Logger;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.bean.EnjoyBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.photo.HiPhotoAlbumListViewModel;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomAreaBehavior;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomRecyclerView;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopAreaBehavior;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopDelegateLayout;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.dialog.InputDialog2;
import app.dialog.PopupList;

/**
 * Recognised sourceType values are "photo_to_album", "file_to_album", "file_upload_to_album",
 * "save_to_album", "album_add_to_group" and "album_group_new_sel"; any other value falls into the
 * default branches.
 */
public class AlbumPickerFragment extends BasePhotoFragment {

    /**
     * Holds the most recent name dialog; showNameDialog replaces it each time, and the confirm and
     * cancel listeners read this field rather than a local, so they act on whichever dialog is
     * current.
     */
    public InputDialog2 editDialog;

    /**
     * Assigned in onCreateView; every setup method below reads its views from it, so onCreateView
     * must run before bindListeners or observeData touch the UI.
     */
    public RefreshHeaderBinding binding;
    public AlbumGridAdapter albumAdapter;
    public AlbumAdapter2 selectedAdapter;
    /**
     * Created in code by buildHeader rather than inflated, so it is null until buildHeader has
     * run.
     */
    public QMUIContinuousNestedBottomRecyclerView albumRecyclerView;
    public RecyclerView headerRecyclerView;

    public TextView titleView;

    /**
     * The horizontal strip, the confirm label and the count label are all looked up in buildHeader
     * from the inflated header layout.
     */
    public RecyclerView selectedRecyclerView;
    public TextView confirmView;
    public TextView groupCountView;
    public String sourceType;
    /**
     * Photos to add, used only when sourceType is "photo_to_album" and passed down unchanged when
     * a group album is opened.
     */
    public List<ObdeRixPhotoBean> selectedPhotos;
    /**
     * Files to add, used only by "file_to_album" and passed down unchanged to nested album lists.
     */
    public List<FileInfoBean> selectedFiles;
    public String parentId;
    /**
     * When non-empty it becomes the prefilled text of the create dialog; it is also handed to
     * saveSharedAlbumToDevice and to nested album lists.
     */
    public String defaultAlbumName;
    public boolean initialized = false;
    public MainViewModel mainViewModel;
    public HiPhotoAlbumListViewModel viewModel;
    public boolean enabled = true;
    /**
     * Set in bindListeners to 13dp in pixels and applied on all four sides of every grid and strip
     * item.
     */
    public int spacing = 0;
    /**
     * Target of addSelectedToAlbum in "album_group_new_sel" mode; if it is null, confirming a
     * selection does nothing.
     */
    public HiPhotoAlbumListBean targetAlbum;
    /**
     * Album ids that "album_add_to_group" mode adds into the album the user taps.
     */
    public List<Long> selectedAlbumIds;
    public View headerView;
    public String saveFilePath;
    public String saveFileName;
    /**
     * Non-null only between showLoadingDialog and dismissLoadingDialog, which nulls it after
     * dismissing.
     */
    public QMUITipDialog loadingDialog;
    /**
     * Kept in a field because it is registered with observeForever, and onDestroy must pass the
     * same instance to removeObserver.
     */
    private final Observer<HiPhotoAlbumListBean> albumInfoObserver = result -> onAlbumInfoChanged(result);



    /**
     * Each factory sets sourceType plus only the inputs that mode reads later; values are stored
     * in plain fields through the setters.
     */
    public static AlbumPickerFragment newInstance(String sourceType) {
        AlbumPickerFragment fragment = new AlbumPickerFragment();
        fragment.setSourceType(sourceType);
        return fragment;
    }

    public static AlbumPickerFragment newInstanceWithPhotos(String sourceType, List<ObdeRixPhotoBean> selectedPhotos) {
        AlbumPickerFragment fragment = new AlbumPickerFragment();
        fragment.setSourceType(sourceType);
        fragment.setSelectedPhotos(selectedPhotos);
        return fragment;
    }

    /**
     * Used for "file_to_album" style flows; defaultAlbumName also prefills the create dialog.
     */
    public static AlbumPickerFragment newInstanceWithFiles(String sourceType, List<FileInfoBean> selectedFiles,String defaultAlbumName) {
        AlbumPickerFragment fragment = new AlbumPickerFragment();
        fragment.setSourceType(sourceType);
        fragment.setSelectedFiles(selectedFiles);
        fragment.setDefaultAlbumName(defaultAlbumName);
        return fragment;
    }

    /**
     * parentId is forwarded to addMd5sToAlbum when photos that are already on the server are
     * added.
     */
    public static AlbumPickerFragment newInstanceWithPhotoSave(String sourceType, List<ObdeRixPhotoBean> selectedPhotos,String parentId) {
        AlbumPickerFragment fragment = new AlbumPickerFragment();
        fragment.setSourceType(sourceType);
        fragment.setSelectedPhotos(selectedPhotos);
        fragment.setParentId(parentId);
        return fragment;
    }


    /**
     * For "album_add_to_group": the given ids are added into whichever album the user taps.
     */
    public static AlbumPickerFragment newInstanceWithIds(String sourceType, List<Long> selectedAlbumIds) {
        AlbumPickerFragment fragment = new AlbumPickerFragment();
        fragment.setSourceType(sourceType);
        fragment.setSelectedAlbumIds(selectedAlbumIds);
        return fragment;
    }

    /**
     * For "album_group_new_sel": the user multi-selects albums, and the subtitle action adds them
     * into targetAlbum.
     */
    public static AlbumPickerFragment newInstanceWithTarget(HiPhotoAlbumListBean targetAlbum, String sourceType) {
        AlbumPickerFragment fragment = new AlbumPickerFragment();
        fragment.setSourceType(sourceType);
        fragment.setTargetAlbum(targetAlbum);
        return fragment;
    }

    /**
     * True for the three modes that put content into an album: "photo_to_album", "file_to_album"
     * and "file_upload_to_album".
     */
    public static boolean isAlbumUploadSource(String sourceType) {
        return TextUtils.equals(sourceType, "photo_to_album") ||
                TextUtils.equals(sourceType, "file_to_album") ||
                TextUtils.equals(sourceType, "file_upload_to_album");
    }

    @Override
    public void onInitDone() {
        super.onInitDone();
    }

    @Override
    public void loadData() {

    }

    /**
     * Title text and back button both close the fragment. The back button and the add icon are
     * hidden here, so only the title is reachable until setupSelectMode reveals the subtitle.
     */
    public final void bindClickListeners() {

        binding.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }});
        binding.titleText.setVisibility(View.VISIBLE);
        binding.backButton.setVisibility(View.GONE);
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }});
        binding.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddMenu(v);
            }});
        binding.iconImage.setVisibility(View.GONE);
        binding.subtitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subtitle doubles as the "done" action, but only in multi-select mode; in
                // other modes the click is ignored.
                if (TextUtils.equals(sourceType, "album_group_new_sel")) {
                    addSelectedToAlbum();
                }
            }});
    }

    @Override
    public void bindListeners() {

        // Must come first: it creates albumRecyclerView and finds selectedRecyclerView,
        // confirmView and groupCountView, which every step below uses.
        buildHeader();

        // The strip height is taken from the grid card size. Example with a 1080px screen at
        // density 3: padding 39, available 1080-156=924, width 462, height 462+138+78-80=598,
        // which the floor below raises to 600.
        int itemPadding = QMUIDisplayHelper.dp2px(getActivity(), 13);
        spacing = itemPadding;
        int available = QMUIDisplayHelper.getScreenWidth(getActivity()) - itemPadding * 4;
        int width = available / 2;
        int height = width + QMUIDisplayHelper.dp2px(getActivity(), 46) + itemPadding*2-80;

        int minListHeight = 600;
        if (height < minListHeight) height = minListHeight;

        ViewGroup.LayoutParams params = selectedRecyclerView.getLayoutParams();
        params.height = height;
        // -1 is MATCH_PARENT, so the strip spans the full width.
        params.width = -1;
        selectedRecyclerView.setLayoutParams(params);

        setupPullRefresh(binding.refreshLayout);

        // onVisibleChanged builds both adapters and layout managers, so it relies on buildHeader
        // having created the recycler views above.
        this.onInitDone();
        this.onVisibleChanged();

        this.bindClickListeners();


        // Attaches a draggable, fading scroll bar to the album grid; its drag callbacks are empty,
        // so dragging only scrolls.
        com.obderix.jaldetra.view.HiDraggableScrollBarRev config5 = new com.obderix.jaldetra.view.HiDraggableScrollBarRev(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        config5.setEnableScrollBarFadeInOut(true);
        config5.setEnableScrollBar(true);
        config5.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.hifilife_vertical_list_divider, null));
        config5.setCallback(new com.obderix.jaldetra.view.HiDraggableScrollBarRev.Callback() {
            @Override
            public void onDragStarted() {
            }
            @Override
            public void onDragEnd() {
            }});

        config5.attachToRecyclerView(albumRecyclerView);

        albumRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The count label reflects the mode; multi-select mode also switches the title bar to show
        // the "done" subtitle.
        if(TextUtils.equals(sourceType, "album_add_to_group")) {
            binding.countText.setText(R.string.operat_item);
        } else if(TextUtils.equals(sourceType, "album_group_new_sel")){
            binding.countText.setText(R.string.selected_operator);
            setupSelectMode();
        } else {
            binding.countText.setText(R.string.photo_albums);
        }
        // Adds a placeholder view to headerLayout; removeHeaderView takes it out when the first
        // page or an error arrives.
        addHeaderView();

        updateTitle();
    }

    public final void buildHeader() {


        // The header is wrapped in a QMUI top delegate layout and the grid is the bottom area, so
        // the scroll layout's QMUI behaviours scroll both as one continuous list.
        QMUIContinuousNestedTopDelegateLayout headerLayout = new QMUIContinuousNestedTopDelegateLayout(getContext());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View headerRoot = inflater.inflate(R.layout.music_header_view4, null);
        headerRecyclerView = headerRoot.findViewById(R.id.header_latest_14_recycler);
        titleView = headerRoot.findViewById(R.id.title_text);
        selectedRecyclerView = headerRoot.findViewById(R.id.header_latest_recycler);
        confirmView = headerRoot.findViewById(R.id.done_text);
        groupCountView = headerRoot.findViewById(R.id.num_text);
        TextView headerTitleView = headerRoot.findViewById(R.id.title_profile);
        // Only the group-management mode renames the header title; other modes keep the layout's
        // default text.
        if(headerTitleView!=null && TextUtils.equals(sourceType, "album_add_to_group")) {
            headerTitleView.setText(R.string.make_album_text);
        }
        headerRoot.findViewById(R.id.clear_text).setVisibility(View.VISIBLE);
        View addButton = headerRoot.findViewById(R.id.clear_button);
        // The header button opens the create-album dialog; null album and false mean "create", not
        // "rename".
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNameDialog(null, false);
            }});

        headerLayout.setHeaderView(headerRoot);

        CoordinatorLayout.LayoutParams headerParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        headerParams.setBehavior(
                new QMUIContinuousNestedTopAreaBehavior(getContext()));
        binding.scrollLayout.setTopAreaView(headerLayout, headerParams);

        // Created programmatically because the bottom area must be a
        // QMUIContinuousNestedBottomRecyclerView for the nested scroll behaviour to work.
        albumRecyclerView = new QMUIContinuousNestedBottomRecyclerView(getContext());
        // 设置子列表的LayoutParams
        CoordinatorLayout.LayoutParams bottomParams = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bottomParams.setBehavior(new QMUIContinuousNestedBottomAreaBehavior());

        binding.scrollLayout.setBottomAreaView(albumRecyclerView, bottomParams);
    }


    @Override
    public void initViewModel() {
        // Scoped to this fragment and registered as a lifecycle observer. injectLifecycleProvider
        // gives the view model this fragment as its lifecycle provider.
        viewModel = new ViewModelProvider(this).get(HiPhotoAlbumListViewModel.class);
        getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);
        if (getActivity() != null) {
            // Activity-scoped, so the same MainViewModel is shared with other fragments of the
            // activity; it runs the upload calls in openAlbum.
            mainViewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
        }

    }

    public final void updateTitle() {

        // The footer is hidden, yet its text is still filled in below.
        binding.footerLayout.setVisibility(View.GONE);
        String result = "";
        // Picks the action word for the footer: "add" for the two add modes, "save" for save mode,
        // and the literal "operat" otherwise.
        if(TextUtils.equals(sourceType, "photo_to_album") ||
                TextUtils.equals(sourceType, "file_to_album")){
            result = ResourceUtils.getString2(R.string.add_to_album);
        } else if(TextUtils.equals(sourceType, "save_to_album")){
            result = ResourceUtils.getString2(R.string.save_to_album);
        } else {
            result = "operat";
        }

        String str = ResourceUtils.getFormattedString(R.string.no_thumb_text,result);
        binding.footerText.setText(str);
    }


    @Override
    public void observeData() {

        // These observers are bound to the fragment's lifecycle and stop on their own; each
        // forwards to one handler method below.
        viewModel.uiEvents.albumPageLive.observe(this, result -> {
            onAlbumLoadState(result);
        });

        viewModel.uiEvents.enjoyListLive.observe(this, result -> {
            onAlbumListLoaded(result);
        });

        viewModel.uiEvents.totalCountLive.observe(this, result -> {
            onCountLoaded(result);
        });

        viewModel.uiEvents.loadStatusLive.observe(this, result -> {
            onLoadError(result);
        });

        viewModel.uiEvents.albumDetailLive.observe(this, result -> {
            onAlbumSelected(result);
        });

        viewModel.uiEvents.uploadCountLive.observe(this, result -> {
            onAlbumUpdated(result);
        });

        // Registered forever rather than with a lifecycle, so it keeps firing while the fragment
        // is stopped; onDestroy removes it.
        viewModel.uiEvents.albumInfoLive.observeForever(albumInfoObserver);

        viewModel.uiEvents.md5AddStatusLive.observe(this, result -> {
            onCreateResult(result);
        });

        viewModel.uiEvents.uploadStatusLive.observe(this, result -> {
            onOkResult(result);
        });

        viewModel.uiEvents.taskStatusLive.observe(this, result -> {
            onOkResultSimple(result);
        });



        // Transfer events are handled until DESTROY and delivered through the library's scheduler
        // transformer. Types 1 and 2 reload one album, 4 counts one finished upload, 6 clears
        // every uploading count, and 7 subtracts per-album counts.
        me.goldze.mvvmhabit.bus.RxBus.getDefault().toObservable(TransferProgress.class).compose(me.goldze.mvvmhabit.utils.RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY)).compose(me.goldze.mvvmhabit.utils.RxUtils.schedulersTransformer()).subscribe(
                (io.reactivex.functions.Consumer<TransferProgress>) mw -> {
                    if (mw != null) {

                        if (mw.getType() == 1) {

                            // For these types the timestamp field carries the album id.
                            long albumID = mw.getTimestamp();

                            refreshAlbumById(albumID);
                        } else if (mw.getType() == 2) {

                            long albumID = mw.getTimestamp();

                            refreshAlbumById(albumID);
                        } else if (mw.getType() == 4) {
                            TransferFileInfo t_info = mw.getInfo();

                            onUploadFinishedForAlbum(t_info);
                        } else if (mw.getType() == 6) {

                            clearUploadingNum();


                        } else if (mw.getType() == 7) {

                            Map<Long, Integer> counts = mw.getCounts();

                            applyUploadingNum(counts);
                        }
                    }
                }, throwable -> {

                }

        );

        // Album task events: types 8 and 6 reload one album by the id in the timestamp field, 7
        // reloads groups silently, and 9 does a full pull refresh.
        me.goldze.mvvmhabit.bus.RxBus.getDefault().toObservable(AlbumTask.class).compose(me.goldze.mvvmhabit.utils.RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY)).compose(me.goldze.mvvmhabit.utils.RxUtils.schedulersTransformer()).subscribe(
                (io.reactivex.functions.Consumer<AlbumTask>) mw -> {
                    if (mw != null) {

                        if (mw.getType() == 8) {
                            long albumID = mw.getTimestamp();

                            refreshAlbumById(albumID);
                        } else if (mw.getType() == 6) {
                            long albumID = mw.getTimestamp();

                            refreshAlbumById(albumID);
                        } else if (mw.getType() == 7) {
                            reloadSilently();
                        } else if (mw.getType() == 9) {
                            onPullRefresh();
                        }
                    }
                }, throwable -> {

                }

        );

        me.goldze.mvvmhabit.bus.RxBus.getDefault().toObservable(IndexHolder.class).compose(me.goldze.mvvmhabit.utils.RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY)).compose(me.goldze.mvvmhabit.utils.RxUtils.schedulersTransformer()).subscribe(
                (io.reactivex.functions.Consumer<IndexHolder>) handler -> {

                    // Only index 1 closes the picker; other indexes are ignored.
                    if (null != handler && 1 == handler.getIndex()) {

                        popBackStack();
                    }
                }, throwable -> {


                }

        );

        // Any non-null EmptyRecord on the bus closes the picker.
        me.goldze.mvvmhabit.bus.RxBus.getDefault().toObservable(EmptyRecord.class)
                .compose(me.goldze.mvvmhabit.utils.RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .compose(me.goldze.mvvmhabit.utils.RxUtils.schedulersTransformer())
                .subscribe(
                        (io.reactivex.functions.Consumer<EmptyRecord>) mw -> {

                            if (mw != null) {

                                popBackStack();
                            }
                        },
                        throwable -> {

                        }
                );

    }

    /**
     * Multi-select mode shows the subtitle as the "done" action and hides the back button and add
     * icon.
     */
    public final void setupSelectMode() {
        binding.backButton.setVisibility(View.GONE);
        binding.titleText.setVisibility(View.VISIBLE);
        binding.subtitleText.setVisibility(View.VISIBLE);
        binding.iconImage.setVisibility(View.GONE);

        binding.subtitleText.setText(R.string.selected_done);
    }

    /**
     * Same request as loadFirstPage: the first argument false asks for the first page, and the
     * last argument is 5, 1 or -1 depending on mode.
     */
    @Override
    public void onPullRefresh() {
        if(TextUtils.equals(sourceType, "album_add_to_group")) {
            viewModel.submitAlbumPageTask(false,true, 5);
        } else if(TextUtils.equals(sourceType, "album_group_new_sel")){
            viewModel.submitAlbumPageTask(false,true, 1);
        } else {
            viewModel.submitAlbumPageTask(false,true, -1);
        }
    }

    @Override
    public void initData() {
        // Defers the first page request by 100 ms through the header layout's message queue, so it
        // runs on the main thread after the current setup has returned.
        binding.headerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFirstPage();
            }
        }, 100L);
    }

    @Override
    public View onCreateView() {
        // Inflated here and returned as the fragment's root; binding is only valid from this point
        // on.
        binding = RefreshHeaderBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onVisibleChanged() {
        // The grid has two columns, matching the two-per-row width calculation in bindListeners.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        albumRecyclerView.setLayoutManager(layoutManager);
        albumRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                // Reads spacing at layout time, so the value set in bindListeners applies even
                // though the decoration is created here.
                outRect.set(spacing,spacing,spacing,spacing);
            }
        });
        albumAdapter = new AlbumGridAdapter();
        albumAdapter.setActivity(getActivity());
        albumAdapter.addChildClickViewIds(R.id.icon_layout);
        albumAdapter.setOnItemChildClickListener(this::onAlbumChildClick);
        albumAdapter.addChildLongClickViewIds(R.id.icon_layout);
        albumAdapter.setOnItemChildLongClickListener(AlbumPickerFragment::onAlbumChildLongClick);
        // Items match by album id and compare contents with equals, so list updates animate moves
        // and changes per album.
        albumAdapter.setDiffCallback(new androidx.recyclerview.widget.DiffUtil.ItemCallback<HiPhotoAlbumListBean>() {
            @Override
            public boolean areItemsTheSame(@NonNull HiPhotoAlbumListBean oldItem, @NonNull HiPhotoAlbumListBean newItem) {
                return oldItem.getAlbumId() == newItem.getAlbumId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull HiPhotoAlbumListBean oldItem, @NonNull HiPhotoAlbumListBean newItem) {
                return oldItem.equals(newItem);
            }
        });

        // The empty view is a "create album" card whose button opens the same create dialog as the
        // header button.
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.music_table_empty_layout, albumRecyclerView, false);
        TextView titleTextView = footerView.findViewById(R.id.empty_title);
        TextView contentTextView = footerView.findViewById(R.id.empty_content);
        View actionButton = footerView.findViewById(R.id.empty_button);
        ImageView icon = footerView.findViewById(R.id.empty_icon);
        icon.setImageResource(R.drawable.hifilife_list_add);
        int padding = QMUIDisplayHelper.dp2px(MyApplication.getAppContext(), 13);
        footerView.setPadding(padding, padding, padding, padding);
        titleTextView.setText(R.string.create_folder_text);
        contentTextView.setText(R.string.create_folder_hint);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNameDialog(null, false);
            }
        });
        albumAdapter.setEmptyView(footerView);

        // Change animations are turned off so the many notifyItemChanged calls from upload events
        // redraw a card in place instead of cross-fading it.
        SimpleItemAnimator animator = (SimpleItemAnimator) albumRecyclerView.getItemAnimator();
        if (animator != null) animator.setSupportsChangeAnimations(false);

        albumRecyclerView.setAdapter(albumAdapter);

        // The empty view stays hidden while the first page loads; onAlbumLoadState and onLoadError
        // enable it.
        albumAdapter.setUseEmpty(false);


        // The selected-albums strip scrolls horizontally and uses AlbumAdapter2 with the same
        // spacing and diff rules as the grid.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        selectedRecyclerView.setLayoutManager(layoutManager2);
        selectedRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(spacing,spacing,spacing,spacing);
            }
        });

        selectedAdapter = new AlbumAdapter2();
        selectedAdapter.setActivity(getActivity());

        selectedAdapter.setUseEmpty(false);

        selectedRecyclerView.setAdapter(selectedAdapter);

        selectedAdapter.addChildClickViewIds(R.id.icon_layout);
        selectedAdapter.setOnItemChildClickListener(this::onGroupChildClick);
        selectedAdapter.addChildLongClickViewIds(R.id.icon_layout);
        selectedAdapter.setOnItemChildLongClickListener(AlbumPickerFragment::onGroupChildLongClick);
        selectedAdapter.setDiffCallback(new androidx.recyclerview.widget.DiffUtil.ItemCallback<HiPhotoAlbumListBean>() {
            @Override
            public boolean areItemsTheSame(@NonNull HiPhotoAlbumListBean oldItem, @NonNull HiPhotoAlbumListBean newItem) {
                return oldItem.getAlbumId() == newItem.getAlbumId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull HiPhotoAlbumListBean oldItem, @NonNull HiPhotoAlbumListBean newItem) {
                return oldItem.equals(newItem);
            }
        });

        // Only multi-select mode turns on the grid's selection toggling; onAlbumChildClick checks
        // this flag.
        if(TextUtils.equals(sourceType, "album_group_new_sel")){
            albumAdapter.setSelectMode(true);
        }
    }

    @Override
    public void exitEditMode() {
    }

    /**
     * In select mode a tap toggles the album's selected flag; otherwise it opens or applies the
     * album through openAlbum.
     */
    private void onAlbumChildClick(BaseQuickAdapter adapter, View view, int position) {
        HiPhotoAlbumListBean model = (HiPhotoAlbumListBean) adapter.getItem(position);
        int viewId = view.getId();

        if (viewId == R.id.icon_layout) {
            if(albumAdapter.isSelectMode()) {
                // Albums reporting isNewsPhotoAlbum cannot be selected; a toast explains and the
                // selection is left unchanged.
                if(model.isNewsPhotoAlbum()) {
                    me.goldze.mvvmhabit.utils.ToastUtils.showShort(ResourceUtils.getString2(R.string.album_no_do));
                    return;
                }
                if(model.isSelect()){
                    model.setSelect(false);
                } else {
                    model.setSelect(true);
                }
                // Redraws the whole grid, then recounts the selection for the title.
                adapter.notifyDataSetChanged();
                updateSelectionTitle();

            } else {
                openAlbum(model);
            }
        }
    }

    /**
     * Strip items open only when EnjoyBean.isWirtable grants the current user write access and the
     * item is not a group; otherwise a no-permission toast is shown.
     */
    private void onGroupChildClick(BaseQuickAdapter adapter, View view, int position) {
        HiPhotoAlbumListBean model = (HiPhotoAlbumListBean) adapter.getItem(position);
        int viewId = view.getId();

        if (viewId == R.id.icon_layout) {
            if(EnjoyBean.isWirtable(model.getEnjoy(), AppSettings.getUserId()) && !model.isAlbumGroup()) {
                openAlbum(model);
            } else {
                me.goldze.mvvmhabit.utils.ToastUtils.showShort(ResourceUtils.getString2(R.string.album_no_permission));
            }
        }
    }


    /**
     * Returning true consumes the long press, so it has no effect and nothing else handles it.
     */
    private static boolean onAlbumChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        return true;
    }

    private static boolean onGroupChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        HiPhotoAlbumListBean model = (HiPhotoAlbumListBean) adapter.getItem(position);

        return true;
    }

    /**
     * Null updates are ignored; a non-null one is merged into the matching grid item by
     * updateAlbumInfo.
     */
    private void onAlbumInfoChanged(HiPhotoAlbumListBean u_info) {
        if(u_info!=null){
            Logger.log("PhotoAlbum", "---refres albuminfo-11---");
            updateAlbumInfo(u_info);
        }

    }

    /**
     * The result is the new album id as text. "fail" or null shows the failure toast, while text
     * that is not a number is caught and only logged, with no toast and no navigation.
     */
    private void onCreateResult(String result) {
        dismissLoadingDialog();

        if (result != null && !TextUtils.equals(result,"fail")) {
            long albumID = 0;
            try {
                albumID = Long.parseLong(result);
                me.goldze.mvvmhabit.utils.ToastUtils.showShort(ResourceUtils.getString2(R.string.newalbum_ok));

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Type 2 is the code this fragment's own TransferProgress subscriber maps to
                // refreshAlbumById; the event is posted before the fragment closes.
                me.goldze.mvvmhabit.bus.RxBus.getDefault().post(new TransferProgress(2, albumID));
                popBackStack();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            me.goldze.mvvmhabit.utils.ToastUtils.showShort(ResourceUtils.getString2(R.string.newalbum_fail));
        }
    }

    /**
     * Only "ok" closes the picker; null or any other value shows the failure toast and keeps it
     * open.
     */
    private void onOkResult(String result) {
        if (result != null && TextUtils.equals(result, "ok")) {
            try {
                popBackStack();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            me.goldze.mvvmhabit.utils.ToastUtils.showShort(ResourceUtils.getString2(R.string.newalbum_fail));
        }
    }

    /**
     * Closes on "ok" and ignores every other value silently, unlike onOkResult.
     */
    private void onOkResultSimple(String result) {
        if (TextUtils.equals(result, "ok")) {
            try {
                popBackStack();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Any page result first drops the placeholder header and enables the empty view, so an empty
     * first page shows the "create album" card.
     */
    private void onAlbumLoadState(HiPhotoAlbumListViewModel.AlbumListResult result) {
        removeHeaderView();
        albumAdapter.setUseEmpty(true);
        if (result != null) {
            // A first page replaces the grid's data; a load-more page is appended.
            if (!result.isLoadMore()) {
                albumAdapter.setList(result.getItems());
            } else {
                albumAdapter.addData(result.getItems());
            }

            // Requests the next page immediately rather than on scroll, so the grid fills until
            // isLastPage. Example with three pages: setList, then addData twice.
            if (!result.isLastPage()) {
                loadMorePage();
            }
        }
    }

    /**
     * Modes that do not use the selected strip ignore this list. Other modes show the strip and
     * confirm label only when the list is non-empty and show its size on the confirm label.
     */
    private void onAlbumListLoaded(List result) {
        if(TextUtils.equals(sourceType, "save_to_album")
                || TextUtils.equals(sourceType, "album_add_to_group")
                || TextUtils.equals(sourceType, "album_group_new_sel") ) {

        } else {
            if(result == null || result.size() == 0) {
                toggleSelectMode(false);
            } else {
                toggleSelectMode(true);
                updateConfirmCount(result.size());
            }
            selectedAdapter.setList(result);
        }
    }

    private void onCountLoaded(Integer result) {
        updateCount(result);
    }

    /**
     * A failed first load or a failed load-more is retried right away; the view model posts these
     * two only for the first three failures in a row and "fail" after that, which just stops the
     * loading state, as any other status does.
     */
    private void onLoadError(String result) {
        // A failed first-page load is retried with loadFirstPage, a failed load-more with
        // loadMorePage.
        if (TextUtils.equals(result, "all_loaddata_fail")) {
            loadFirstPage();
        } else if (TextUtils.equals(result, "all_loadmore_fail")) {
            loadMorePage();
        } else {
            removeHeaderView();
            albumAdapter.setUseEmpty(true);
        }
    }


    /**
     * In multi-select mode the grid is refreshed rather than navigating; in other modes the
     * returned album is applied like a tap.
     */
    private void onAlbumSelected(HiPhotoAlbumListBean result) {

        if (result != null) {
            if(TextUtils.equals(sourceType, "album_group_new_sel")) {
                onPullRefresh();
            } else {
                openAlbum(result);
            }
        }
    }

    private void onAlbumUpdated(HiPhotoAlbumListBean result) {
        if (result != null) {
            refreshAlbumItem(result);
        }
    }


    /**
     * Each call inflates a new placeholder and keeps only the latest in headerView.
     */
    public void addHeaderView() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.search_top_pro3, binding.headerLayout, false);
        binding.headerLayout.addView(headerView);
    }

    /**
     * Nulling headerView makes a second call a no-op, so both the page handler and the error
     * handler can call this safely.
     */
    public void removeHeaderView() {
        if(headerView!=null && binding.headerLayout!=null) {
            binding.headerLayout.removeView(headerView);
            headerView = null;
        }
    }

    /**
     * The first argument false means first page and true means next page; the last argument
     * depends only on sourceType: 5 for "album_add_to_group", 1 for "album_group_new_sel", -1
     * otherwise.
     */
    public final void loadFirstPage() {
        if(TextUtils.equals(sourceType, "album_add_to_group")) {
            viewModel.submitAlbumPageTask(false,true, 5);
        } else if(TextUtils.equals(sourceType, "album_group_new_sel")){
            viewModel.submitAlbumPageTask(false,true, 1);
        } else {
            viewModel.submitAlbumPageTask(false,true, -1);
        }
    }

    public final void loadMorePage() {
        if(TextUtils.equals(sourceType, "album_add_to_group")) {
            viewModel.submitAlbumPageTask(true,true, 5);
        } else if(TextUtils.equals(sourceType, "album_group_new_sel")){
            viewModel.submitAlbumPageTask(true,true, 1);
        } else {
            viewModel.submitAlbumPageTask(true,true, -1);
        }
    }

    /**
     * Asks the view model for one album's current info; the update comes back through
     * albumInfoLive into updateAlbumInfo.
     */
    public final void refreshAlbumById(long albumID) {
        viewModel.loadAlbumInfo(albumID, false);
    }

    /**
     * Reloads group albums through submitGroupAlbumTask with false and -1 instead of repeating the
     * paged load.
     */
    public final void reloadSilently() {
        viewModel.submitGroupAlbumTask(false, -1L);
    }

    /**
     * Zero selected albums shows the plain "selected" label; otherwise the formatted label
     * includes the count, for example 3.
     */
    public final void updateSelectionTitle() {

        List<HiPhotoAlbumListBean> selectedItems = getSelectedAlbums();
        int count = selectedItems.size();

        if(count==0) {
            binding.countText.setText(R.string.selected_operator);
        } else {

            String str = ResourceUtils.getFormattedString(R.string.role_photo_list,count);
            binding.countText.setText(str);
        }
    }

    /**
     * The confirm label and the strip are always shown or hidden together.
     */
    public final void toggleSelectMode(boolean isSelected) {

        confirmView.setVisibility(isSelected?View.VISIBLE:View.GONE);
        selectedRecyclerView.setVisibility(isSelected?View.VISIBLE:View.GONE);
    }

    /**
     * The confirm label reads the album_remove string followed by the total in parentheses, for
     * example "(4)".
     */
    public final void updateConfirmCount(int total) {
        if (confirmView != null) {
            String str = ResourceUtils.getString2(R.string.album_remove) +"("+total+")";
            confirmView.setText(str);
        }
    }

    /**
     * The total is appended in parentheses, for example "(12)"; "album_add_to_group" mode uses a
     * fixed literal label in place of the my_albums string.
     */
    public final void updateGroupCount(int total) {
        if (groupCountView != null) {
            String str = ResourceUtils.getString2(R.string.my_albums) +"("+total+")";
            if(TextUtils.equals(sourceType, "album_add_to_group")) {
                str = "我的合集" +"("+total+")";
            }
            groupCountView.setText(str);
        }
    }

    /**
     * A null total is shown as 0; the same count feeds both the refresh header text and the group
     * count label.
     */
    public final void updateCount(Integer totals) {
        int count = 0;
        if(totals==null) {
            count = 0;
        } else {
            count = totals;
        }
        String temp = ResourceUtils.getFormattedString(R.string.album_modify_hint,count);
        binding.refreshLayout.setPhotoNumText(temp);
        updateGroupCount(count);
    }

    /**
     * Redraws the first grid item with the same album id; the item's data is not changed here.
     */
    public final void refreshAlbumItem(HiPhotoAlbumListBean result) {
        if(albumAdapter == null){
            return;
        }

        List<HiPhotoAlbumListBean> enjoyList = albumAdapter.getData();
        if(enjoyList!=null && enjoyList.size() > 0){

            for(int i=0;i<enjoyList.size();i++)
            {
                HiPhotoAlbumListBean temp = enjoyList.get(i);
                if(temp.getAlbumId() == result.getAlbumId())
                {
                    albumAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Copies count, uploading number, name, param, cover list and type onto the existing item
     * rather than replacing it, so the adapter keeps the same object. Only the first match is
     * updated.
     */
    public final void updateAlbumInfo(HiPhotoAlbumListBean u_info) {
        if(u_info == null){
            return;
        }

        if(albumAdapter == null){
            return;
        }

        List<HiPhotoAlbumListBean> enjoyList = albumAdapter.getData();
        if(enjoyList != null && enjoyList.size() > 0) {

            for (int i = 0; i < enjoyList.size(); i++) {
                HiPhotoAlbumListBean hiPhotoAlbumListBean = enjoyList.get(i);
                if (hiPhotoAlbumListBean.getAlbumId() == u_info.getAlbumId()) {
                    Logger.log("PhotoAlbum", "---refres albuminfo----");
                    hiPhotoAlbumListBean.setCount(u_info.getCount());
                    hiPhotoAlbumListBean.setUploadingNum(u_info.getUploadingNum());
                    hiPhotoAlbumListBean.setName(u_info.getName());
                    hiPhotoAlbumListBean.setParam(u_info.getParam());
                    hiPhotoAlbumListBean.setHomePicList(u_info.getHomePicList());
                    hiPhotoAlbumListBean.setType(u_info.getType());
                    albumAdapter.notifyItemChanged(i);
                    // After redrawing, the album id is broadcast as a TimestampHolder on the bus.
                    me.goldze.mvvmhabit.bus.RxBus.getDefault().post(new TimestampHolder(hiPhotoAlbumListBean.getAlbumId()));
                    break;
                }
            }
        }
    }

    /**
     * Handles one finished upload; the album is matched by t_info.getOffset(), which must hold the
     * album id.
     */
    public final void onUploadFinishedForAlbum(TransferFileInfo t_info) {
        if(t_info == null){
            return;
        }

        if(albumAdapter == null){
            return;
        }

        List<HiPhotoAlbumListBean> enjoyList = albumAdapter.getData();
        if(enjoyList!=null && enjoyList.size() > 0){

            for(int i=0;i<enjoyList.size();i++)
            {
                HiPhotoAlbumListBean result = enjoyList.get(i);
                if(result.getAlbumId() == t_info.getOffset())
                {
                    Logger.log("PhotoAlbum", "---refres UploadFinishOne----");
                    // Moves one item from uploading to done. Example: count 10 and uploading 3
                    // become 11 and 2.
                    int c = result.getCount()+1;
                    int n = result.getUploadingNum()-1;
                    result.setCount(c);
                    result.setUploadingNum(n);
                    albumAdapter.notifyItemChanged(i);
                    me.goldze.mvvmhabit.bus.RxBus.getDefault().post(new TimestampHolder(result.getAlbumId()));
                    break;
                }
            }
        }
    }

    /**
     * Subtracts each album's count in the map from its uploading number. Example: uploading 5 with
     * a map entry of 2 gives 3. Albums missing from the map are left unchanged.
     */
    public final void applyUploadingNum(Map<Long, Integer> m_counts) {
        if(m_counts==null || m_counts.size()==0) {
            return;
        }
        if(albumAdapter == null){
            return;
        }

        List<HiPhotoAlbumListBean> enjoyList = albumAdapter.getData();
        if(enjoyList!=null && enjoyList.size() > 0){

            for(int i=0;i<enjoyList.size();i++)
            {
                HiPhotoAlbumListBean result = enjoyList.get(i);
                Integer num = m_counts.get(result.getAlbumId());
                if(num!=null)
                {
                    int n = result.getUploadingNum()-num;
                    result.setUploadingNum(n);
                    albumAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Resets the uploading number of every grid item to zero, redrawing only the items that had a
     * positive value.
     */
    public final void clearUploadingNum() {
        if(albumAdapter == null){
            return;
        }

        List<HiPhotoAlbumListBean> enjoyList = albumAdapter.getData();
        if(enjoyList!=null && enjoyList.size() > 0){

            for(int i=0;i<enjoyList.size();i++)
            {
                HiPhotoAlbumListBean result = enjoyList.get(i);

                if(result.getUploadingNum()>0)
                {
                    result.setUploadingNum(0);
                    albumAdapter.notifyItemChanged(i);
                }
            }
        }
    }



    /**
     * Returns a new list of the grid items flagged as selected, in grid order; albumAdapter must
     * already exist.
     */
    public final List<HiPhotoAlbumListBean> getSelectedAlbums() {

        List<HiPhotoAlbumListBean> albums = albumAdapter.getData();
        List<HiPhotoAlbumListBean> selectedList = new ArrayList<>();

        for(HiPhotoAlbumListBean album : albums) {
            if(album.isSelect()) {
                selectedList.add(album);
            }
        }

        return selectedList;
    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        loadingDialog = null;
    }

    /**
     * A null context returns without showing anything. Any open dialog is dismissed first, so at
     * most one loading dialog is tracked.
     */
    public final void showLoadingDialog(Context context, String textStr) {
        if (null == context)
            return;
        dismissLoadingDialog();

        if (loadingDialog == null){
            loadingDialog = new QMUITipDialog.Builder(context)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(textStr)
                    .create(true);

            loadingDialog.show();
        }
    }

    /**
     * With isRename false it creates an album and albumData may be null; with isRename true
     * albumData must be non-null, since its name and id are read.
     */
    public void showNameDialog(HiPhotoAlbumListBean albumData, boolean isRename) {

        if (getContext() == null)
            return;

        String title;
        String defNameText;
        String albumHint;
        String cancelStr;

        if (TextUtils.equals(sourceType, "album_add_to_group")) {
            title = ResourceUtils.getString2(R.string.make_album_text);
            // A non-empty defaultAlbumName wins; otherwise the dialog title text is used as the
            // default name.
            defNameText = !TextUtils.isEmpty(defaultAlbumName) ? defaultAlbumName : ResourceUtils.getString2(R.string.make_album_text);
            albumHint = ResourceUtils.getString2(R.string.make_album_hint);
            cancelStr = ResourceUtils.getString2(R.string.make_name_hint);
        } else {
            title = ResourceUtils.getString2(R.string.album_create_title);
            defNameText = !TextUtils.isEmpty(defaultAlbumName) ? defaultAlbumName : ResourceUtils.getString2(R.string.album_create_title);
            albumHint = ResourceUtils.getString2(R.string.album_create_hint);
            cancelStr = ResourceUtils.getString2(R.string.album_create_cancel);
        }

        editDialog = new InputDialog2.InputDialogBuilder()
                .setTitle(title)
                .setNote(albumHint)
                .setCancelText(cancelStr)
                .setDefaultText(defNameText)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editDialog != null) {
                            String memo;
                            // When the dialog is showing its tag view, the tag text is used
                            // instead of the typed input.
                            if (editDialog.isTagShown())
                                memo = editDialog.getTagText();
                            else
                                memo = editDialog.getInputText();

                            // An empty name shows a toast and leaves the dialog open.
                            if (memo != null && memo.length() > 0) {

                                if (isRename) {
                                    // Confirming an unchanged name shows a toast and returns
                                    // before dismissing, so the dialog stays open and no rename
                                    // request is sent.
                                    if (TextUtils.equals(memo, albumData.getName())) {
                                        me.goldze.mvvmhabit.utils.ToastUtils.showShort(ResourceUtils.getString2(R.string.album_rename_ok));
                                        return;
                                    }

                                    editDialog.dismiss();
                                    viewModel.renameAlbum(albumData.getAlbumId(), memo);

                                } else {

                                    editDialog.dismiss();
                                    // The new album is created as a group only in
                                    // "album_add_to_group" mode.
                                    boolean isGroup = TextUtils.equals(sourceType, "album_add_to_group");
                                    viewModel.createAlbumWithType(memo, isGroup);
                                }
                            } else {
                                me.goldze.mvvmhabit.utils.ToastUtils.showShort(ResourceUtils.getString2(R.string.album_create_no));
                            }
                        }
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editDialog != null) {
                            editDialog.dismiss();
                        }
                    }
                })

                .create(getActivity());
        editDialog.show();

        // For a rename the dialog is prefilled after it is shown, with the cursor at the end; a
        // null name sets the cursor to 0.
        if (isRename) {

            String str = albumData.getName();
            editDialog.getInputView().setText(str);
            editDialog.getInputView().setSelection(str==null?0:str.length());
        }

        editDialog.showKeyboard();
    }

    /**
     * With a selection and a targetAlbum, sends all selected ids to the target in one call. With
     * no selection it shows a toast; with a selection but no target it does nothing.
     */
    public final void addSelectedToAlbum() {
        List<HiPhotoAlbumListBean> selectedItems = getSelectedAlbums();

        if(selectedItems.size()>0) {

            if(targetAlbum!=null) {
                List<Long> albumIds = new ArrayList<>();
                for(HiPhotoAlbumListBean album:selectedItems) {
                    albumIds.add(album.getAlbumId());
                }

                viewModel.addAlbumsToFolder(targetAlbum.getAlbumId(), albumIds);
            }
        } else {

            me.goldze.mvvmhabit.utils.ToastUtils.showShort(ResourceUtils.getString2(R.string.no_select_items));
        }
    }


    public final void openAlbum(HiPhotoAlbumListBean album) {
        if (getActivity() == null)
            return;

        // Outside the two group modes, tapping a group drills into a nested list that carries
        // every input along, so the final choice is made one level down.
        if (album.isAlbumGroup() && !TextUtils.equals(sourceType, "album_add_to_group")
                && !TextUtils.equals(sourceType, "album_group_new_sel")) {
            PhotoAlbumListFragment fragmentHiMovie = PhotoAlbumListFragment.newInstanceWithPhotosAndFiles(album, sourceType, selectedPhotos,selectedFiles,parentId,defaultAlbumName);
            startFragment(fragmentHiMovie);
        } else {

            if (TextUtils.equals(sourceType, "photo_to_album")) {
                if (selectedPhotos != null && selectedPhotos.size() > 0) {

                    List<String> md5_list = new ArrayList<>();
                    List<ObdeRixPhotoBean> local_list = new ArrayList<>();
                    for (ObdeRixPhotoBean info : selectedPhotos) {

                        // Photos are split in two. Local ones are uploaded through mainViewModel,
                        // and server ones are added by md5 through viewModel.
                        if (info.isLocalPhoto()) {
                            local_list.add(info);
                        } else {
                            md5_list.add(info.getMd5());
                        }
                    }

                    if (local_list.size() > 0) {
                        mainViewModel.uploadPhotosToFolder(local_list, album.getAlbumId(),
                                album.getOwner(), null);
                        // If every photo was local, the picker closes at once; with any server
                        // photos it stays open for the md5 result.
                        if (md5_list.size() == 0) {
                            me.goldze.mvvmhabit.utils.ToastUtils.showShort( ResourceUtils.getString2(R.string.photo_begin_sync));
                            popBackStack();
                        }
                    }

                    // The loading dialog stays up until dismissLoadingDialog runs, which
                    // onCreateResult does.
                    if (md5_list.size() > 0) {
                        showLoadingDialog(getActivity(), ResourceUtils.getString2(R.string.share_operating));
                        viewModel.addMd5sToAlbum(album.getAlbumId(), md5_list, parentId);
                    }
                }
            } else if (TextUtils.equals(sourceType, "file_to_album")) {
                if (selectedFiles != null && selectedFiles.size() > 0) {
                    viewModel.addFilesToAlbum(album, selectedFiles);
                }
            } else if (TextUtils.equals(sourceType, "save_to_album")) {
                // Saves into the chosen album using saveFilePath and saveFileName, with
                // defaultAlbumName, -1 and "ONLY_READ_ALBUM" as fixed arguments.
                viewModel.saveSharedAlbumToDevice(saveFilePath,saveFileName,album.getAlbumId(),
                        defaultAlbumName, -1, "ONLY_READ_ALBUM");
            } else if (TextUtils.equals(sourceType, "file_upload_to_album")) {
                mainViewModel.uploadPendingFiles(album.getAlbumId(),
                        album.getOwner(), null);
                // The upload is started on mainViewModel and the picker closes without waiting for
                // any result.
                popBackStack();
            } else if (TextUtils.equals(sourceType, "album_add_to_group")) {
                // Adds the albums passed to newInstanceWithIds into the tapped album.
                viewModel.addAlbumsToFolder(album.getAlbumId(),selectedAlbumIds);
            }
        }
    }

    /**
     * The menu has a single entry; its switch matches the key "newAlbum" given as the item's first
     * argument, and any other value does nothing.
     */
    public final void showAddMenu(View view) {

        List<PopupList.Item> items = new ArrayList<>();
        items.add(new PopupList.Item("newAlbum", ResourceUtils.getString2(R.string.album_create_title), R.drawable.music_list_add));

        PopupList popupList = new PopupList.Builder()
                .addItems(items)
                .setListener(new PopupList.ItemClickListener() {
                    @Override
                    public void onItemClick(PopupList menuPopup, PopupList.Item item) {
                        menuPopup.dismiss();
                        if (TextUtils.isEmpty(item.getTitle()))
                            return;

                        switch (item.getTitle()) {

                            case "newAlbum":
                                showNameDialog(null, false);
                                break;

                        }
                    }
                })
                .create(getActivity());

        popupList.show(view);
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setSelectedPhotos(List<ObdeRixPhotoBean> selectedPhotos) {
        this.selectedPhotos = selectedPhotos;
    }

    public void setSelectedFiles(List<FileInfoBean> selectedFiles) {
        this.selectedFiles = selectedFiles;
    }

    public void setDefaultAlbumName(String defaultAlbumName) {
        this.defaultAlbumName = defaultAlbumName;
    }

    public void setSelectedAlbumIds(List<Long> selectedAlbumIds) {
        this.selectedAlbumIds = selectedAlbumIds;
    }

    public void setTargetAlbum(HiPhotoAlbumListBean targetAlbum) {
        this.targetAlbum = targetAlbum;
    }

    @Override
    public void onDestroy() {

        // The forever observer is removed before super.onDestroy, because the lifecycle alone does
        // not detach it.
        if(viewModel!=null && viewModel.uiEvents!=null) {
            viewModel.uiEvents.albumInfoLive.removeObserver(albumInfoObserver);
        }

        super.onDestroy();

        // In "file_upload_to_album" mode the private file copies are deleted once the fragment is
        // destroyed.
        if(TextUtils.equals(sourceType, "file_upload_to_album")) {

            FileUtils.deletePrivateFileCopies();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
