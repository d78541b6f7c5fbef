/*
 * Shows the device's person albums in a four-column grid of sections grouped by relation, and
 * serves either as a browser or, in multi-select mode, as a picker that moves a given media list
 * into the tapped album. Pages come from HiPhotoAlbumAiViewModel through LiveData: the first page
 * replaces the sections and each later page is merged in, and every non-final page triggers the
 * next request. Album edits made elsewhere arrive as RxBus events and patch matching beans in
 * place by album id. Menus, dialogs and a bottom function bar drive selection, minimum-count and
 * relation settings. Relation and minimum-count choices first reload the AI config and then open
 * their dialog from the config observer, using pending flags.
 */
package app.album;

import app.model.AlbumChoice;
import app.model.AlbumSelection;
import app.model.AlbumTask;
import app.model.AlbumToggle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.storage.Logger;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoSectionHeader;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.photo.HiAiConfigRespBean;
import com.obderix.jaldetra.viewModel.photo.HiPhotoAlbumAiViewModel;
import com.qmuiteam.qmui.widget.section.QMUISection;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.binding.SectionListBinding;

import app.album.ui.PhotoSectionAdapter;

import app.dialog.AlbumInfoDialog;
import app.dialog.ChoiceDialog;
import app.dialog.InputDialog2;
import app.dialog.MemberSelectDialog;
import app.dialog.PopupList;
import app.dialog.ShareOptionsDialog;
import app.dialog.ShareSettingsDialog;

import jaldetra.api.DeviceRepository;

import me.goldze.mvvmhabit.bus.RxBus;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import com.obderix.jaldetra.view.HiDraggableScrollBar;

public class FigureAlbumsFragment extends BasePhotoFragment {
    private SectionListBinding binding;
    private PhotoSectionAdapter adapter;
    /**
     * Sections currently shown by the adapter. loadAiAlbums and appendAiAlbums replace this list,
     * and the selection, count and in-place update methods walk it.
     */
    private List<QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean>> sections;
    /**
     * Albums that the next relation choice applies to. It is set from the current selection or
     * from one long-pressed album just before the config reload that leads to showRelationChoice.
     */
    private List<HiPhotoAlbumListBean> albums;
    /**
     * Holds the open rename dialog so its confirm and cancel listeners can read its input and
     * dismiss it. Each showRenameDialog call replaces it.
     */
    private InputDialog2 renameDialog;
    /**
     * Media to move into a tapped album when the fragment runs as a picker. Only loadAlbumsAt
     * reads it.
     */
    private List<ObdeRixPhotoBean> mediaList;
    /**
     * When true, tapping an album moves mediaList into it instead of opening it, and the overflow
     * action icon is hidden.
     */
    private boolean multiSelect;
    /**
     * Passed with mediaList to moveMediaToAlbum along with the tapped album's id.
     */
    private long albumId;
    /**
     * Progress dialog shown while a share link is made. It is null whenever no dialog is held,
     * because dismissLoading always clears it.
     */
    private QMUITipDialog loadingDialog;
    private HiPhotoAlbumAiViewModel viewModel;
    /**
     * Pixel size of the gap applied on every side of each grid cell. It is set from 7dp in
     * bindListeners before the decoration first runs.
     */
    private int itemSpacing = 0;
    private int edgeSpacing = 0;
    /**
     * Bottom-bar action views keyed by their tag, so setRelationEnabled can find the "relation"
     * button. It is refilled in showFunctionBar and cleared in hideFunctionBar.
     */
    private Map<String, View> functionViews = new HashMap<>();
    /**
     * Set when the minimum-count menu item is chosen before aiConfig is known. onConfigLoaded
     * clears it and opens the choice once the config arrives.
     */
    private boolean pendingMinCountDialog = false;
    /**
     * Set before a config reload that should end in the relation choice dialog. onConfigLoaded
     * handles it only when no minimum-count dialog is pending.
     */
    private boolean pendingRelationDialog = false;
    /**
     * Last AI config received. It supplies the preselected minimum count and the user's custom
     * relation names.
     */
    private HiAiConfigRespBean aiConfig;

    /**
     * Builds the fragment and stores the picker inputs through setters. multiSelect decides picker
     * behaviour once the adapter is built.
     */
    public static FigureAlbumsFragment newInstance(List<ObdeRixPhotoBean> mediaList, boolean multiSelect, long albumId) {
        FigureAlbumsFragment fragment = new FigureAlbumsFragment();
        fragment.setMediaList(mediaList);
        fragment.setMultiSelect(multiSelect);
        fragment.setAlbumId(albumId);
        return fragment;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    @Override
    public View onCreateView() {
        binding = SectionListBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onVisibleChanged() {
        // Builds a fresh adapter on every call, so the listeners below always act on the current
        // adapter. setupRecyclerView depends on this having run first.
        adapter = new PhotoSectionAdapter();
        adapter.setActivity(getActivity());
        adapter.setFragment(this);
        // In picker mode the adapter starts in select mode with its own click handling disabled.
        if (multiSelect) {
            adapter.setSelectMode(true);
            adapter.setClickDisabled(true);
        }
        adapter.setAdapterClickListener(new PhotoSectionAdapter.AdapterClickListener() {
            @Override
            public void onItemClicked(HiPhotoAlbumListBean bean) {
                // In picker mode a tap moves the media into the tapped album; otherwise the
                // album's detail page opens in the mode for portrait albums.
                if (multiSelect) {
                    loadAlbumsAt(bean.getAlbumId());
                } else {
                    openAlbumPage(bean, true);
                }
            }

            @Override
            public void onItemLongClicked(View view, HiPhotoAlbumListBean bean, QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> section, int position) {
                // A long press opens the per-album menu, keeping the section and position so the
                // header's select-all state can be refreshed.
                showItemMenu(view, bean, section, position);
            }

            @Override
            public void onSelectionChanged() {
                // The adapter reports selection changes here so the count text and the relation
                // button stay in step.
                updateSelectCount();
            }
        });
    }

    @Override
    public void loadData() {
        // The initial load asks for the first page (nextPage false), which replaces any sections
        // already shown.
        loadAlbums(false);
    }

    @Override
    public void bindListeners() {
        // The spacing must be in pixels before setupRecyclerView adds the decoration that reads
        // itemSpacing.
        itemSpacing = QMUIDisplayHelper.dp2px(getActivity(), 7);
        edgeSpacing = QMUIDisplayHelper.dp2px(getActivity(), 13);
        setupPullRefresh(binding.refreshLayout);
        bindClickListeners();
        // Creates the adapter before setupRecyclerView, which uses it in the span lookup and
        // setAdapter; in the reverse order those calls would meet a null adapter.
        onVisibleChanged();
        setupRecyclerView();
        // Picker mode removes the overflow icon, so the select-all and minimum-count menu is not
        // reachable.
        if (multiSelect) {
            binding.actionImage.setVisibility(View.GONE);
        }
    }

    private void openAlbumPage(HiPhotoAlbumListBean token, boolean portrait) {
        // The boolean maps to the detail page's mode argument: true gives 0 and false gives 1.
        PhotoAlbumDetailFragment2 fragment = PhotoAlbumDetailFragment2.newInstance(token, portrait ? 0 : 1);
        startFragment(fragment);
    }

    @Override
    public void initViewModel() {
        // The view model is scoped to this fragment and observes its lifecycle, so it lives only
        // as long as the fragment does.
        viewModel = new ViewModelProvider(this).get(HiPhotoAlbumAiViewModel.class);
        getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);
    }

    @Override
    public void observeData() {
        // Each page result, whether first or follow-on, passes through onAlbumsLoaded, which
        // decides between replace and merge.
        viewModel.state.albumPage.observe(this, page -> {
            onAlbumsLoaded(page);
        });
        // Load status strings trigger retries of the matching load.
        viewModel.state.loadStatus.observe(this, status -> onLoadStatus(status));
        // Every config arrival is cached and may open a pending dialog.
        viewModel.state.aiConfig.observe(this, config -> onConfigLoaded(config));
        // A move result of "ok" leaves the picker.
        viewModel.state.moveStatus.observe(this, result -> onOkResult(result));
        // An updated album from the view model patches the cover of the matching bean in place.
        viewModel.state.albumInfo.observe(this, album -> onAlbumUpdated(album));
        // Any share status message, success or not, only closes the loading dialog opened in
        // showCoverDialog.
        viewModel.state.shareStatus.observe(this, msg -> onLoadingDone(msg));
        // 注册回调
        RxBus.getDefault().toObservable(AlbumSelection.class).compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new io.reactivex.functions.Consumer<AlbumSelection>() {
                    @Override
                    public void accept(AlbumSelection albumSelection) throws Exception {
                        if (albumSelection != null) {
                            // Index 3 or 7 reloads the list from the first page; index 6 renames
                            // the matching bean in place. Other indexes are ignored.
                            if (albumSelection.getIndex() == 3 || albumSelection.getIndex() == 7) {
                                loadAlbums(false);
                            } else if (albumSelection.getIndex() == 6) {
                                updateName(albumSelection.getAlbum());
                            }
                        }
                    }
                }, throwable -> ignoreOperationError(throwable));
        // The subscription is bound until the fragment's DESTROY event, like the others here, and
        // errors go to a handler that does nothing.
        RxBus.getDefault().toObservable(AlbumTask.class).compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new io.reactivex.functions.Consumer<AlbumTask>() {
                    @Override
                    public void accept(AlbumTask albumTask) throws Exception {
                        // Only type 11 events that carry an album update the cover of the matching
                        // bean.
                        if (albumTask != null && albumTask.getType() == 11 && albumTask.getAlbum() != null) {
                            updateCover(albumTask.getAlbum());
                        }
                    }
                }, throwable -> ignoreEnjoyError(throwable));
        RxBus.getDefault().toObservable(AlbumChoice.class).compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new io.reactivex.functions.Consumer<AlbumChoice>() {
                    @Override
                    public void accept(AlbumChoice choice) throws Exception {
                        if (choice != null) {
                            // A selected choice clears the bean's enjoy value; an unselected one
                            // copies the event album's enjoy value onto the bean.
                            if (choice.isSelected()) {
                                updateEnjoy(choice.getAlbum(), true);
                            } else {
                                updateEnjoy(choice.getAlbum(), false);
                            }
                        }
                    }
                }, throwable -> ignoreShareError(throwable));
        RxBus.getDefault().toObservable(AlbumToggle.class).compose(RxUtils.bindUntilEvent(this, com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new io.reactivex.functions.Consumer<AlbumToggle>() {
                    @Override
                    public void accept(AlbumToggle toggle) throws Exception {
                        if (toggle != null) {
                            // Same pattern for sharing: selected clears the bean's share value,
                            // and unselected copies the event album's share value.
                            if (toggle.isSelected()) {
                                updateShare(toggle.getAlbum(), true);
                            } else {
                                updateShare(toggle.getAlbum(), false);
                            }
                        }
                    }
                }, throwable -> ignoreSelectionError(throwable));
    }

    /**
     * Swallows errors so a bad event does not end the RxBus subscription with an unhandled error.
     */
    private static void ignoreOperationError(Object throwable) throws Exception {
    }

    /**
     * Null pages are ignored. Otherwise the page is replaced or merged, and the next page is
     * requested until isLastPage is true, so one first-page load pulls every page in turn.
     */
    private void onAlbumsLoaded(HiPhotoAlbumAiViewModel.AlbumPage page) {
        if (page == null) {
            return;
        }
        // A first page regroups from scratch, while a load-more page merges into the existing
        // sections so earlier albums stay.
        if (!page.isLoadMore()) {
            loadAiAlbums(page.getAlbums());
        } else {
            appendAiAlbums(page.getAlbums());
        }
        // For example, with three pages, page 1 triggers page 2, page 2 triggers page 3, and page
        // 3 ends the chain.
        if (!page.isLastPage()) {
            loadAlbums(true);
        }
    }

    /**
     * "all_loaddata_fail" reruns the first-page load and "all_loadmore_fail" reruns the next-page
     * load. Any other status is ignored.
     */
    private void onLoadStatus(String status) {
        if (TextUtils.equals(status, "all_loaddata_fail")) {
            loadAlbums(false);
        } else if (TextUtils.equals(status, "all_loadmore_fail")) {
            loadAlbums(true);
        }
    }

    /**
     * The config is cached before a dialog opens, because both dialogs read aiConfig.
     */
    private void onConfigLoaded(HiAiConfigRespBean config) {
        aiConfig = config;
        // Only one dialog opens per config arrival. If both flags are set, the minimum-count
        // choice opens and the relation flag stays set for the next arrival.
        if (pendingMinCountDialog) {
            pendingMinCountDialog = false;
            showMinCountChoice();
        } else if (pendingRelationDialog) {
            pendingRelationDialog = false;
            showRelationChoice();
        }
    }

    /**
     * Only the exact string "ok" closes the page; other results leave the picker open.
     */
    private void onOkResult(String result) {
        if (TextUtils.equals("ok", result)) {
            popBackStack();
        }
    }

    private void onAlbumUpdated(HiPhotoAlbumListBean album) {
        if (album != null) {
            updateCover(album);
        }
    }

    /**
     * The message is not read; its arrival only ends the loading state.
     */
    private void onLoadingDone(String msg) {
        dismissLoading();
    }

    private static void ignoreEnjoyError(Object throwable) throws Exception {
    }

    private static void ignoreShareError(Object throwable) throws Exception {
    }

    private static void ignoreSelectionError(Object throwable) throws Exception {
    }

    /**
     * The back icon pops the page, the title leaves select mode, the subtitle toggles select all,
     * and the action icon opens the overflow menu.
     */
    private void bindClickListeners() {
        binding.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        binding.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
            }
        });
        binding.subtitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subtitle's tag records which action the next tap performs: "selectall"
                // selects everything and switches to "cancelall", and the reverse deselects and
                // switches back.
                if ("selectall".equals(binding.subtitleText.getTag())) {
                    // 进行全选
                    binding.subtitleText.setTag("cancelall");
                    binding.subtitleText.setText(R.string.select_all_cancel);
                    setAllSelected(true);
                } else {
                    // 取消全选
                    binding.subtitleText.setTag("selectall");
                    binding.subtitleText.setText(R.string.select_all_hint);
                    setAllSelected(false);
                }
            }
        });
        binding.actionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLimitMenu(v);
            }
        });
    }

    /**
     * Does nothing without an adapter or when already selecting, so the bar is not rebuilt twice.
     * The bottom bar is built before the adapter enters select mode.
     */
    public void enterSelectMode() {
        if (adapter != null) {
            if (!adapter.isSelectMode()) {
                showFunctionBar();
                adapter.setSelectMode(true);
                setSelectBarVisible(true);
            }
        }
    }

    /**
     * Clears selections while the adapter is still in select mode, then leaves select mode and
     * restores the normal toolbar and title.
     */
    @Override
    public void exitEditMode() {
        if (adapter != null) {
            if (adapter.isSelectMode()) {
                // Clearing first means bean and header flags are false when select mode ends, so a
                // later enterSelectMode starts with nothing selected.
                setAllSelected(false);
                adapter.setSelectMode(false);
                hideFunctionBar();
                setSelectBarVisible(false);
            }
        }
    }

    /**
     * Swaps the toolbar between select mode (title and select-all text shown, back and action
     * icons hidden) and browse mode (the reverse).
     */
    private void setSelectBarVisible(boolean visible) {
        if (visible) {
            binding.titleText.setVisibility(View.VISIBLE);
            binding.subtitleText.setVisibility(View.VISIBLE);
            // Each entry into select mode resets the toggle, so the first tap on the subtitle
            // selects all.
            binding.subtitleText.setTag("selectall");
            binding.subtitleText.setText(R.string.select_all_hint);
            binding.actionImage.setVisibility(View.GONE);
            binding.imageView.setVisibility(View.GONE);
        } else {
            binding.titleText.setVisibility(View.GONE);
            binding.subtitleText.setVisibility(View.GONE);
            binding.actionImage.setVisibility(View.VISIBLE);
            binding.imageView.setVisibility(View.VISIBLE);
            // Leaving select mode resets the info text that updateSelectHint had replaced with a
            // count.
            binding.infoText.setText(R.string.home_all_figures_title);
        }
    }

    /**
     * Inflates one bottom-bar button, tags it with its action key, appends it to the bar and
     * returns it so the caller can index it in functionViews.
     */
    private View createFunctionView(String text, int resId, String tag) {
        // Inflating with attachToRoot false gives layout params from bottomBar without attaching;
        // the view is added explicitly at the end.
        View actionView = LayoutInflater.from(getContext()).inflate(R.layout.video_action_view, binding.bottomBar, false);
        TextView actionText = actionView.findViewById(R.id.action_text);
        ImageView actionImage = actionView.findViewById(R.id.action_image);
        actionText.setText(text);
        actionImage.setImageResource(resId);
        actionView.setTag(tag);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("addFunctionView", "-----tag:" + v.getTag());
                // A click after the fragment has detached is ignored.
                if (getActivity() == null) {
                    return;
                }
                try {
                    String tag = (String) v.getTag();
                    switch (tag) {
                        // Relation collects the selected albums as targets, leaves select mode,
                        // and reloads the config; the pending flag makes onConfigLoaded open the
                        // relation choice. With no selection nothing happens.
                        case "relation":
                            List<HiPhotoAlbumListBean> selects = getSelectedAlbums();
                            if (selects == null || selects.size() == 0) {
                                return;
                            }
                            // The list is captured before exitEditMode clears the select flags, so
                            // the beans it holds remain the targets.
                            albums = selects;
                            exitEditMode();
                            pendingRelationDialog = true;
                            reloadAlbums();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                }
            }
        });
        // The button is appended after any buttons already in the bar; showFunctionBar empties the
        // bar first.
        binding.bottomBar.addView(actionView);
        return actionView;
    }

    /**
     * Sets up a four-column grid with full-width section headers, uniform cell gaps, no change
     * animations and a draggable scrollbar, then starts the adapter with no data until the first
     * page arrives.
     */
    public void setupRecyclerView() {
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemType = adapter.getItemIndex(position);
                // A negative item index marks a header, which takes all four spans; each album
                // takes one span. For example, a header followed by six albums fills one row, a
                // full row of four, and a row of two.
                return itemType < 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        binding.sectionLayout.setLayoutManager(layoutManager);
        final SimpleItemAnimator defaultAnimator = (SimpleItemAnimator) binding.sectionLayout.getRecyclerView().getItemAnimator();
        // With change animations off, notifyItemChanged from the in-place updates redraws a cell
        // without the default cross-fade.
        defaultAnimator.setSupportsChangeAnimations(false);
        binding.sectionLayout.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                Logger.log("getItemOffsets", "-----------pos:" + parent.getChildAdapterPosition(view) + ",posLayout:" + parent.getChildLayoutPosition(view));
                // Every cell, header or album, gets itemSpacing on all four sides, so neighbouring
                // cells are two spacings apart.
                outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
            }
        });
        // Must follow setLayoutManager so the sticky section layout lays out with the grid and its
        // span lookup.
        binding.sectionLayout.setAdapter(adapter, false);
        // The scrollbar is attached to the section layout; its drag callbacks do nothing here.
        HiDraggableScrollBar config = new HiDraggableScrollBar(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        config.setEnableScrollBarFadeInOut(true);
        config.setEnableScrollBar(true);
        config.setEnableTimeText(true);
        config.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.empty_photo_member, null));
        config.setCallback(new HiDraggableScrollBar.Callback() {
            @Override
            public void onDragEnd() {

            }

            @Override
            public void onDragToPercent(float percent) {

            }

            @Override
            public void onDragStarted() {

            }
        });
        config.attachToStickSectionLayout(binding.sectionLayout);
        // Starts empty; the first albumPage result fills it through loadAiAlbums.
        adapter.setData(null);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the whole section list with one grouped by relation from the first page.
     */
    private void loadAiAlbums(List<HiPhotoAlbumListBean> results) {
        Logger.log("addMoreData", "-------------figure set data------------");
        this.sections = HiPhotoAlbumAiViewModel.groupAlbumsByRelation(results);
        adapter.setData(sections, true);
    }

    /**
     * Merges a later page into the current sections and hands the merged list to the adapter,
     * keeping sections and the adapter data the same list.
     */
    private void appendAiAlbums(List<HiPhotoAlbumListBean> results) {
        Logger.log("addMoreData", "-------------figure add more------------");
        this.sections = HiPhotoAlbumAiViewModel.mergeAlbumSections(sections, results);
        adapter.setData(sections, true);
    }

    /**
     * Passes the picker's media list, this fragment's albumId and the tapped album's id to the
     * move request; the "ok" result then pops the page.
     */
    private void loadAlbumsAt(long block) {
        viewModel.moveMediaToAlbum(mediaList, albumId, block);
    }

    /**
     * Only reloads the AI config; the config observer then opens whichever dialog is pending.
     */
    private void reloadAlbums() {
        viewModel.loadAiConfig();
    }

    @Override
    public void onPullRefresh() {
        // Pull-to-refresh restarts from the first page, which replaces the sections.
        loadAlbums(false);
    }

    /**
     * Shows the bottom bar with a single relation button. The bar is emptied first so repeated
     * entries into select mode do not stack buttons.
     */
    private void showFunctionBar() {
        try {
            binding.bottomBar.setVisibility(View.VISIBLE);
            binding.bottomBar.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        View relationView = createFunctionView(ResourceUtils.getString2(R.string.maybe_relation), R.drawable.people_share, "relation");
        functionViews.put("relation", relationView);
        // The inherited editing flag marks select mode as on for the base fragment.
        editing = true;
    }

    /**
     * Hides the bar and forgets its buttons, so setRelationEnabled does nothing until
     * showFunctionBar runs again.
     */
    private void hideFunctionBar() {
        if (binding.bottomBar != null) {
            binding.bottomBar.setVisibility(View.GONE);
            functionViews.clear();
            editing = false;
        }
    }

    /**
     * Counts selected albums across sections and refreshes the hint text and relation button. A
     * header marked select-all counts its whole section; otherwise each selected bean counts once.
     * With no sections the count is 0.
     */
    public void updateSelectCount() {
        if (sections != null && sections.size() > 0) {
            int result = 0;
            for (int index = 0; index < sections.size(); index++) {
                QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> section = sections.get(index);
                if (section != null) {
                    ObdeRixPhotoSectionHeader header = section.getHeader();
                    if (header != null) {
                        int count = section.getItemCount();
                        // For example, a select-all section of 3 plus a section of 4 with 1
                        // selected bean gives 3 + 1 = 4.
                        if (header.isSelectAll()) {
                            result = result + count;
                        } else {
                            for (int ins = 0; ins < count; ins++) {
                                HiPhotoAlbumListBean bean = section.getItemAt(ins);
                                if (bean != null) {
                                    if (bean.isSelect()) {
                                        result = result + 1;
                                    }
                                }
                            }
                        }

                    }
                }
            }
            Logger.log("selectCount", "selectCount = " + result);
            updateSelectHint(result);
            updateFunctionBar();
        } else {
            updateSelectHint(0);
            updateFunctionBar();
        }
    }

    /**
     * Outside select mode the info text always shows the figures title, whatever the count.
     */
    private void updateSelectHint(int count) {
        if (adapter.isSelectMode()) {
            if (count == 0) {
                binding.infoText.setText(R.string.no_selected);
            } else {
                String result = ResourceUtils.getFormattedString(R.string.numbers_of_selected, count);
                binding.infoText.setText(result);
            }
        } else {
            binding.infoText.setText(R.string.home_all_figures_title);
        }
    }

    /**
     * The relation button is enabled only while at least one bean has its select flag set.
     */
    private void updateFunctionBar() {
        List<HiPhotoAlbumListBean> selects = getSelectedAlbums();
        if (selects.size() > 0) {
            setRelationEnabled(true);
        } else {
            setRelationEnabled(false);
        }
    }

    /**
     * Disabling sets the view unselected and not clickable, so taps on the relation button stop.
     * Without the bar it does nothing.
     */
    private void setRelationEnabled(boolean enabled) {
        View view = functionViews.get("relation");
        if (view != null) {
            view.setSelected(enabled);
            view.setClickable(enabled);
        }
    }

    /**
     * Returns a new list each call and never null, empty when there are no sections. It reads only
     * the per-bean select flag, not the header's select-all flag.
     */
    public List<HiPhotoAlbumListBean> getSelectedAlbums() {
        List<HiPhotoAlbumListBean> result = new ArrayList<>();
        if (sections == null || sections.size() == 0) {
            return result;
        }
        for (QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> section : sections) {
            int count = section.getItemCount();
            for (int i = 0; i < count; i++) {
                HiPhotoAlbumListBean bean = section.getItemAt(i);
                if (bean.isSelect()) {
                    result.add(bean);
                }
            }
        }
        return result;
    }

    /**
     * Writes the flag onto every header and bean, redraws everything, and then recounts. The
     * recount runs even with no sections, so the hint falls back to zero.
     */
    public void setAllSelected(boolean selected) {
        if (sections != null && sections.size() > 0) {
            for (int index = 0; index < sections.size(); index++) {
                QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> section = sections.get(index);
                if (section != null) {
                    ObdeRixPhotoSectionHeader header = section.getHeader();
                    if (header != null) {
                        header.setSelectAll(selected);
                        int count = section.getItemCount();
                        for (int ins = 0; ins < count; ins++) {
                            HiPhotoAlbumListBean bean = section.getItemAt(ins);
                            if (bean != null) {
                                bean.setSelect(selected);
                            }
                        }
                    }
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        updateSelectCount();
    }

    /**
     * Offers select mode and the minimum-count setting. The click handler compares getTitle() with
     * "select" and "limit", the strings given first to each item.
     */
    private void showLimitMenu(View view) {
        List<PopupList.Item> items = new ArrayList<>();
        PopupList.Item item1 = new PopupList.Item("select", ResourceUtils.getString2(R.string.home_select_all), R.drawable.menu_select);
        items.add(item1);
        PopupList.Item item2 = new PopupList.Item("limit", ResourceUtils.getString2(R.string.ai_min_count), R.drawable.menu_limit);
        items.add(item2);
        new PopupList.Builder().addItems(items).setListener(new PopupList.ItemClickListener() {
            @Override
            public void onItemClick(PopupList popupList, PopupList.Item item) {
                popupList.dismiss();
                if (!TextUtils.isEmpty(item.getTitle())) {
                    // Select enters select mode and recounts at once, so the hint shows "no
                    // selected" without waiting for a tap.
                    switch (item.getTitle()) {
                        case "select":
                            enterSelectMode();
                            updateSelectCount();
                            break;
                        case "limit":
                            // Without a cached config the current minimum is unknown, so the
                            // config is reloaded and the choice opens from onConfigLoaded.
                            if (aiConfig == null) {
                                pendingMinCountDialog = true;
                                reloadAlbums();
                            } else {
                                showMinCountChoice();
                            }
                            break;
                    }
                }
            }
        }).create(getActivity()).show(view);
    }

    /**
     * Offers minimum counts of 3, 5 and 10 plus a custom entry, preselecting whichever fixed value
     * matches the cached config; other values leave none preselected.
     */
    private void showMinCountChoice() {
        if (getActivity() == null) {
            return;
        }
        String message = ResourceUtils.getString2(R.string.ai_min_count_unit);
        List<ChoiceDialog.ChoiceItem> items = new ArrayList<>();
        ChoiceDialog.ChoiceItem item1 = new ChoiceDialog.ChoiceItem("3" + message, "3");
        ChoiceDialog.ChoiceItem item2 = new ChoiceDialog.ChoiceItem("5" + message, "5");
        ChoiceDialog.ChoiceItem item3 = new ChoiceDialog.ChoiceItem("10" + message, "10");
        // -1 matches none of the fixed options, so a missing config preselects nothing.
        int value = -1;
        if (aiConfig != null) {
            value = aiConfig.getMinCount();
        }
        if (value == 3) {
            item1.setSelected(true);
        }
        else if (value == 5) {
            item2.setSelected(true);
        }
        else if(value == 10) {
            item3.setSelected(true);
        }
        items.add(item1);
        items.add(item2);
        items.add(item3);
        // The custom entry's type has no case in onConfirm, so confirming it applies nothing
        // there.
        items.add(new ChoiceDialog.ChoiceItem(ResourceUtils.getString2(R.string.custom), "custom"));
        new ChoiceDialog.Builder().setMessage(ResourceUtils.getString2(R.string.scene_min_count)).setTitle(ResourceUtils.getString2(R.string.ai_min_count)).setItems(items)
                .setListener(new ChoiceDialog.ChoiceCallback() {
                    @Override
                    public void onConfirm(Dialog iosDialog, View view, List<ChoiceDialog.ChoiceItem> items) {
                        iosDialog.dismiss();
                        // Only the first returned item is applied; its type string maps to the
                        // stored count.
                        if (items != null && items.size() > 0) {
                            ChoiceDialog.ChoiceItem first = items.get(0);
                            switch (first.getType()) {

                                case "3":
                                    applyMinCount(3);
                                    break;

                                case "5":
                                    applyMinCount(5);
                                    break;

                                case "10":
                                    applyMinCount(10);
                                    break;

                            }
                        }
                    }

                    @Override
                    public void onItemSelected(Dialog iosDialog, View view, ChoiceDialog.ChoiceItem first) {
                        iosDialog.dismiss();
                        showMinCountDialog();
                    }
                }).create(getActivity()).show();
    }

    /**
     * Sends the new minimum count to the view model; the list is not reloaded here.
     */
    private void applyMinCount(int value) {
        viewModel.setAiMinCount(value);
    }

    /**
     * Takes a custom minimum count as a number and applies it only if it is a positive integer.
     */
    private void showMinCountDialog() {
        if (getActivity() == null) {
            return;
        }
        String title = ResourceUtils.getString2(R.string.ai_min_count);
        String note = ResourceUtils.getString2(R.string.scene_min_count);
        InputDialog2 inputDialog = new InputDialog2.InputDialogBuilder().setTitle(title).setNote(note).setCallback(new InputDialog2.InputDialogCallback() {
            @Override
            public void onConfirm(Dialog iosDialog, View view, String text) {
                // Empty input shows a toast and keeps the dialog open.
                if (!TextUtils.isEmpty(text)) {
                    try {
                        // Zero or negative values show an error and keep the dialog open. Text
                        // that does not parse as an int, such as a value beyond int range, is
                        // ignored and the dialog stays open.
                        int ins = Integer.parseInt(text);
                        if (ins <= 0) {
                            ToastUtils.show(ResourceUtils.getString2(R.string.min_count_error));
                        } else {
                            iosDialog.dismiss();
                            applyMinCount(ins);
                        }
                    } catch (NumberFormatException e) {
                    }
                } else {
                    ToastUtils.show(ResourceUtils.getString2(R.string.min_count_null));
                }
            }
        }).create(getActivity());
        inputDialog.show();
        // The numeric input type makes the keyboard offer digits.
        inputDialog.getInputView().setInputType(InputType.TYPE_CLASS_NUMBER);
        inputDialog.showKeyboard();
    }

    /**
     * Long-press menu for one album. It offers managing (select) and relation; the switch also
     * handles other keys that are not in this item list.
     */
    private void showItemMenu(View view, HiPhotoAlbumListBean bean, QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> section, int position) {
        if (bean == null) {
            return;
        }
        List<PopupList.Item> items = new ArrayList<>();
        PopupList.Item item1 = new PopupList.Item("select", ResourceUtils.getString2(R.string.home_group_manager), R.drawable.menu_select);
        items.add(item1);
        PopupList.Item item2 = new PopupList.Item("relation", ResourceUtils.getString2(R.string.maybe_relation), R.drawable.menu_relation);
        items.add(item2);
        new PopupList.Builder().addItems(items).setOutsideTouchable(true).setListener(new PopupList.ItemClickListener() {
            @Override
            public void onItemClick(PopupList popupList, PopupList.Item item) {
                popupList.dismiss();
                if (!TextUtils.isEmpty(item.getTitle())) {
                    switch (item.getTitle()) {
                        case "rename":
                            showRenameDialog(bean);
                            break;
                        // Marks the pressed album before entering select mode, then refreshes its
                        // section header and the count, so the pressed album starts as the first
                        // selection.
                        case "select":
                            bean.setSelect(true);
                            enterSelectMode();
                            adapter.updateHeaderState(section, position);
                            updateSelectCount();
                            break;
                        case "fileinfo":
                            showAlbumInfo(bean);
                            break;
                        // Targets just this album, then reloads the config so onConfigLoaded opens
                        // the relation choice.
                        case "relation":
                            List<HiPhotoAlbumListBean> relationAlbums = new ArrayList<>();
                            relationAlbums.add(bean);
                            albums = relationAlbums;
                            pendingRelationDialog = true;
                            reloadAlbums();
                            break;
                        case "enjoy":
                        case "enjoySetting":
                            showEnjoyDialog(bean);
                            break;
                        case "share":
                            showCoverDialog(bean);
                            break;
                        case "shareSetting":
                            showDeleteDialog(bean);
                            break;
                    }
                }
            }
        }).create(getActivity()).show(view);
    }

    /**
     * Offers five fixed relations with types 1 to 5, then any custom relation names from the
     * config with type -1, then a custom entry. The choice is applied to the albums field.
     */
    private void showRelationChoice() {
        if (getActivity() == null) {
            return;
        }
        List<ChoiceDialog.ChoiceItem> items = new ArrayList<>();
        // Each fixed label is resolved from a built-in string and its type number; the same pair
        // is resolved again in onConfirm to send with the relation.
        ChoiceDialog.ChoiceItem item1 = new ChoiceDialog.ChoiceItem(HiPhotoAlbumAiViewModel.resolveRelationLabel("\u5bb6\u4eba", 1), "1");
        ChoiceDialog.ChoiceItem item2 = new ChoiceDialog.ChoiceItem(HiPhotoAlbumAiViewModel.resolveRelationLabel("\u670b\u53cb", 2), "2");
        ChoiceDialog.ChoiceItem item3 = new ChoiceDialog.ChoiceItem(HiPhotoAlbumAiViewModel.resolveRelationLabel("\u540c\u4e8b", 3), "3");
        ChoiceDialog.ChoiceItem item4 = new ChoiceDialog.ChoiceItem(HiPhotoAlbumAiViewModel.resolveRelationLabel("\u540c\u5b66", 4), "4");
        ChoiceDialog.ChoiceItem item5 = new ChoiceDialog.ChoiceItem(HiPhotoAlbumAiViewModel.resolveRelationLabel("\u964c\u751f\u4eba", 5), "5");
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        items.add(item5);
        // Saved custom relations appear only when a config is cached, and all share type -1 so
        // their label carries the meaning.
        if (aiConfig != null) {
            List<String> list = aiConfig.getCustomRelations();
            if (list != null && list.size() > 0) {
                for (String relation : list) {
                    items.add(new ChoiceDialog.ChoiceItem(relation, "-1"));
                }
            }
        }
        // The custom entry always comes last.
        items.add(new ChoiceDialog.ChoiceItem(ResourceUtils.getString2(R.string.custom), "custom"));
        new ChoiceDialog.Builder().setMessage(ResourceUtils.getString2(R.string.scene_maybe_relation)).setTitle(ResourceUtils.getString2(R.string.maybe_relation)).setItems(items)
                .setListener(new ChoiceDialog.ChoiceCallback() {
                    @Override
                    public void onConfirm(Dialog iosDialog, View view, List<ChoiceDialog.ChoiceItem> items) {
                        iosDialog.dismiss();
                        if (items != null && items.size() > 0) {
                            ChoiceDialog.ChoiceItem first = items.get(0);
                            // Types 1 to 5 send their resolved fixed label and number; -1 sends
                            // the chosen item's own label. The custom type has no case here.
                            switch (first.getType()) {
                                case "1":
                                    applyRelation(albums, HiPhotoAlbumAiViewModel.resolveRelationLabel("\u5bb6\u4eba", 1), 1);
                                    break;
                                case "2":
                                    applyRelation(albums, HiPhotoAlbumAiViewModel.resolveRelationLabel("\u670b\u53cb", 2), 2);
                                    break;
                                case "3":
                                    applyRelation(albums, HiPhotoAlbumAiViewModel.resolveRelationLabel("\u540c\u4e8b", 3), 3);
                                    break;
                                case "4":
                                    applyRelation(albums, HiPhotoAlbumAiViewModel.resolveRelationLabel("\u540c\u5b66", 4), 4);
                                    break;
                                case "5":
                                    applyRelation(albums, HiPhotoAlbumAiViewModel.resolveRelationLabel("\u964c\u751f\u4eba", 5), 5);
                                    break;
                                case "-1":
                                    applyRelation(albums, first.getLabel(), -1);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onItemSelected(Dialog iosDialog, View view, ChoiceDialog.ChoiceItem first) {
                        iosDialog.dismiss();
                        showCustomRelationDialog();
                    }
                }).create(getActivity()).show();
    }

    /**
     * Asks for a relation name as free text and applies it with type -1 to the albums field, the
     * same way as a saved custom relation.
     */
    public void showCustomRelationDialog() {
        if (getActivity() == null) {
            return;
        }
        String title = ResourceUtils.getString2(R.string.may_relationship);
        String note = ResourceUtils.getString2(R.string.relationship_hint);
        InputDialog2 inputDialog = new InputDialog2.InputDialogBuilder().setTitle(title).setNote(note).setCallback(new InputDialog2.InputDialogCallback() {
            @Override
            public void onConfirm(Dialog iosDialog, View view, String text) {
                // Empty input keeps the dialog open and repeats the hint as a toast.
                if (!TextUtils.isEmpty(text)) {
                    iosDialog.dismiss();
                    applyRelation(albums, text, -1);
                } else {
                    ToastUtils.show(ResourceUtils.getString2(R.string.relationship_hint));
                }
            }
        }).create(getActivity());
        inputDialog.show();
        inputDialog.showKeyboard();
    }

    /**
     * The label and type go together: types 1 to 5 for the fixed relations and -1 when the label
     * is free text.
     */
    private void applyRelation(List<HiPhotoAlbumListBean> selects, String label, int userType) {
        viewModel.setAlbumRelation(selects, label, userType);
    }

    /**
     * false requests the first page, which replaces sections; true requests the next page, which
     * is merged.
     */
    private void loadAlbums(boolean nextPage) {
        viewModel.runAiTask(nextPage);
    }

    /**
     * Opens the info dialog for one album, using the album owner as the image key and the current
     * device id as the image signature.
     */
    private void showAlbumInfo(HiPhotoAlbumListBean albumBean) {
        String coverKey = albumBean.getOwner();
        String imageSign = DeviceRepository.getInstance().getCurrentDeviceId();
        String typeLabel = ResourceUtils.getString2(R.string.people_info);
        new AlbumInfoDialog.AlbumInfoBuilder().setActivity(getActivity()).setImageSign(imageSign).setImageKey(coverKey).setTypeLabel(typeLabel).setAlbum(albumBean).build(getActivity()).show();
    }

    /**
     * Opens a rename dialog, titled as a rename when the album has a name and as adding a name
     * otherwise, prefilled with the current name.
     */
    public void showRenameDialog(HiPhotoAlbumListBean bean) {
        if (this.getContext() == null) {
            return;
        }
        boolean hasName = !TextUtils.isEmpty(bean.getName());
        String title = hasName ? ResourceUtils.getString2(R.string.album_rename_title) : ResourceUtils.getString2(R.string.add_name_title);
        String hint = ResourceUtils.getString2(R.string.album_rename_hint);
        // The listeners read the renameDialog field, which create() has assigned before any tap
        // can happen.
        renameDialog = new InputDialog2.InputDialogBuilder().setTitle(title).setNote(hint).setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (renameDialog != null) {
                    String name = renameDialog.getInputText();
                    if (name != null && name.length() > 0) {
                        // Re-entering the unchanged name shows a toast and keeps the dialog open.
                        // Only a different non-empty name closes it and sends the rename.
                        if (!TextUtils.isEmpty(bean.getName()) && TextUtils.equals(name, bean.getName())) {
                            ToastUtils.show(ResourceUtils.getString2(R.string.name_no_change));
                        } else {
                            renameDialog.dismiss();
                            viewModel.renameAlbum(bean, name);
                        }
                    } else {
                        ToastUtils.show(ResourceUtils.getString2(R.string.error_name));
                    }
                }
            }
        }).setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (renameDialog != null) {
                    renameDialog.dismiss();
                }
            }
        }).create(getActivity());
        renameDialog.show();
        // The cursor goes to the end of the prefilled name, so typing appends.
        if (hasName) {
            String albumName = bean.getName();
            renameDialog.getInputView().setText(albumName);
            renameDialog.getInputView().setSelection(albumName == null ? 0 : albumName.length());
        }
        renameDialog.showKeyboard();
    }

    /**
     * Copies the name from the event album onto the first bean with the same album id, then
     * redraws that cell, or the whole list when the adapter reports no position.
     */
    private void updateName(HiPhotoAlbumListBean copy) {
        if (copy == null) {
            return;
        }
        if (sections != null && sections.size() > 0) {
            for (int index = 0; index < sections.size(); index++) {
                QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> section = sections.get(index);
                if (section != null) {
                    int count = section.getItemCount();
                    for (int ins = 0; ins < count; ins++) {
                        HiPhotoAlbumListBean bean = section.getItemAt(ins);
                        if (bean != null) {
                            // Album ids are compared with ==, so the match is by id and not by
                            // object identity; only the first match is changed.
                            if (bean.getAlbumId() == copy.getAlbumId()) {
                                bean.setName(copy.getName());
                                if (adapter != null) {
                                    // For example, the third album in the second section gives
                                    // findPosition(1, 2, false); a negative result falls back to a
                                    // full refresh.
                                    int pos = adapter.findPosition(index, ins, false);
                                    if (pos >= 0) {
                                        adapter.notifyItemChanged(pos);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates the enjoy value of the first bean whose album id matches, then redraws it like
     * updateName.
     */
    private void updateEnjoy(HiPhotoAlbumListBean copy, boolean selected) {
        if (copy == null) {
            return;
        }
        if (sections != null && sections.size() > 0) {
            for (int index = 0; index < sections.size(); index++) {
                QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> section = sections.get(index);
                if (section != null) {
                    int count = section.getItemCount();
                    for (int ins = 0; ins < count; ins++) {
                        HiPhotoAlbumListBean bean = section.getItemAt(ins);
                        if (bean != null) {
                            if (bean.getAlbumId() == copy.getAlbumId()) {
                                // Selected stores null; otherwise the event album's enjoy value is
                                // copied.
                                if (selected) {
                                    bean.setEnjoy(null);
                                } else {
                                    bean.setEnjoy(copy.getEnjoy());
                                }
                                if (adapter != null) {
                                    int pos = adapter.findPosition(index, ins, false);
                                    if (pos >= 0) {
                                        adapter.notifyItemChanged(pos);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates the share value of the first bean whose album id matches, then redraws it like
     * updateName.
     */
    private void updateShare(HiPhotoAlbumListBean copy, boolean selected) {
        if (copy == null) {
            return;
        }
        if (sections != null && sections.size() > 0) {
            for (int index = 0; index < sections.size(); index++) {
                QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> section = sections.get(index);
                if (section != null) {
                    int count = section.getItemCount();
                    for (int ins = 0; ins < count; ins++) {
                        HiPhotoAlbumListBean bean = section.getItemAt(ins);
                        if (bean != null) {
                            if (bean.getAlbumId() == copy.getAlbumId()) {
                                // Selected stores null; otherwise the event album's share value is
                                // copied.
                                if (selected) {
                                    bean.setShare(null);
                                } else {
                                    bean.setShare(copy.getShare());
                                }
                                if (adapter != null) {
                                    int pos = adapter.findPosition(index, ins, false);
                                    if (pos >= 0) {
                                        adapter.notifyItemChanged(pos);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the cover picture list and cover face from the event album onto the first bean with
     * the same id, then redraws that cell.
     */
    private void updateCover(HiPhotoAlbumListBean copy) {
        if (copy == null) {
            return;
        }
        if (sections != null && sections.size() > 0) {
            for (int index = 0; index < sections.size(); index++) {
                QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> section = sections.get(index);
                if (section != null) {
                    int count = section.getItemCount();
                    for (int ins = 0; ins < count; ins++) {
                        HiPhotoAlbumListBean bean = section.getItemAt(ins);
                        if (bean != null) {
                            if (bean.getAlbumId() == copy.getAlbumId()) {
                                // Both cover fields are copied together so the cell's picture and
                                // face come from the same update.
                                bean.setHomePicList(copy.getHomePicList());
                                bean.setCoverFace(copy.getCoverFace());
                                if (adapter != null) {
                                    int pos = adapter.findPosition(index, ins, false);
                                    if (pos >= 0) {
                                        adapter.notifyItemChanged(pos);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the share-link options for a named album, previewing its first home picture; unnamed
     * albums get a toast instead.
     */
    private void showCoverDialog(HiPhotoAlbumListBean bean) {
        if (getActivity() == null) {
            return;
        }
        if (TextUtils.isEmpty(bean.getName())) {
            ToastUtils.show(ResourceUtils.getString2(R.string.album_empty));
            return;
        }
        // The preview url stays null when the album has no home pictures.
        String url = null;
        List<String> list = bean.getHomePicList();
        if (list != null && list.size() > 0) {
            url = list.get(0);
        }
        new ShareOptionsDialog.ShareOptionsBuilder().setTitle(bean.getName()).setSubtitle(ResourceUtils.getString2(R.string.share_hint)).setActivity(getActivity()).setImageUrl(url).setPublic(false).setCallback(new ShareOptionsDialog.OnOptionSelectedListener() {
            @Override
            public void onSelected(Dialog dialog, View view, int date, boolean selected) {
                // The loading dialog shows before the request; the shareStatus observer closes it
                // when any status arrives.
                showLoading(getActivity(), ResourceUtils.getString2(R.string.making_share));
                viewModel.shareAlbumLink(bean, date, selected, getActivity());
                dialog.dismiss();
            }
        }).build(getActivity()).show();
    }

    /**
     * Opens share settings for a named album. Dismissing that dialog asks the view model to cancel
     * the album's share.
     */
    private void showDeleteDialog(HiPhotoAlbumListBean bean) {
        if (getActivity() == null) {
            return;
        }
        if (TextUtils.isEmpty(bean.getName())) {
            ToastUtils.show(ResourceUtils.getString2(R.string.album_empty));
            return;
        }
        new ShareSettingsDialog.ShareDialogBuilder().setExpired(false).setAlbumInfo(bean).setActivity(getActivity()).setDismissListener(new ShareSettingsDialog.ShareDismissListener() {

            @Override
            public void onDismiss(Dialog iosDialog) {
                iosDialog.dismiss();
                viewModel.cancelShare(bean);
            }
        }).build(getActivity()).show();
    }

    /**
     * Opens the member dialog read-only with the album's enjoy value. Confirm sends the chosen
     * members to setEnjoyPermission with 1, after a toast when type is 2; the cancel callback
     * calls deleteAlbum.
     */
    public void showEnjoyDialog(HiPhotoAlbumListBean bean) {
        if (TextUtils.isEmpty(bean.getName())) {
            ToastUtils.show(ResourceUtils.getString2(R.string.album_empty));
            return;
        }
        new MemberSelectDialog.MemberSelectDialogBuilder().setEnjoyBean(bean.getEnjoy())
                .setReadOnly(true).setConfirmCallback(new MemberSelectDialog.MemberSelectCallback() {
                    @Override
                    public void onSelect(Dialog dialog, View view, List<MemberSelectDialog.Member> members, int type) {
                        dialog.dismiss();
                        // Type 2 only adds the toast; the permission request below is still sent.
                        if (type == 2) {
                            ToastUtils.show(R.string.no_select_member);
                        }
                        viewModel.setEnjoyPermission(bean, members, 1);
                    }
                }).setCancelCallback(new MemberSelectDialog.MemberSelectCallback() {
                    @Override
                    public void onSelect(Dialog dialog, View view, List<MemberSelectDialog.Member> members, int type) {
                        dialog.dismiss();
                        viewModel.deleteAlbum(bean);
                    }
                }).create(getActivity()).show();
    }

    /**
     * Replaces any dialog already showing with a new one carrying the given text. A null context
     * shows nothing.
     */
    private void showLoading(Context context, String text) {
        if (context == null) {
            return;
        }
        // dismissLoading always nulls the field, so the check below is always true and a new
        // dialog is built each time.
        dismissLoading();
        if (loadingDialog == null) {
            QMUITipDialog.Builder builder = new QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(text);
            loadingDialog = builder.create(true);
            loadingDialog.show();
        }
    }

    /**
     * Dismisses only when showing, but always drops the reference so the next showLoading starts
     * fresh.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Media to move when the fragment is used as a picker; set through newInstance.
     */
    public void setMediaList(List<ObdeRixPhotoBean> mediaList) {
        this.mediaList = mediaList;
    }
}
