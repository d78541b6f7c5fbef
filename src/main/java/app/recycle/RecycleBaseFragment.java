/*
 * Shows a paged list of RecycleInfoBean items in a RecyclerView with a header view,
 * pull-to-refresh, load-more and a multi-select edit mode, and leaves layout, data loading and
 * hooks to subclasses. When the view is created, it builds the view models, the views, the
 * LiveData observers, the layout, the listeners and the data, in that order. Four RecycleViewModel
 * streams deliver the full list, the selected count, the empty state and load-more events.
 * Selection is stored on each item's select flag; edit mode is kept both in the editMode field and
 * in the adapter's inEditMode. A subclass must call setupList before any data arrives, because
 * every data path dereferences adapter.
 */
package app.recycle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.base.BaseFragment2;
import app.account.AppSettings;
import app.image.ImageLoader;
import app.photos.PhotoUtils;
import app.util.FileUtils;
import app.storage.Logger;
import app.util.ResourceUtils;

import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.model.retrofit.filecontrol.RecycleInfoBean;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.file.RecycleViewModel;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import com.chad.library.adapter.base.module.LoadMoreModule;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import jaldetra.api.DeviceRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;

public abstract class RecycleBaseFragment extends BaseFragment2 {

    public static final String TAG = RecycleBaseFragment.class.getSimpleName();

    /**
     * Held weakly so the image loader can reach the host activity without keeping it alive; set in
     * onViewCreated before any row is bound.
     */
    public WeakReference<FragmentActivity> activityRef;

    public String folderId = "-1";
    // 编辑模式
    public boolean editMode = false;


    /**
     * Set from the page-count stream, reset to 0 when a null list arrives, and lowered by one for
     * each item removeItems finds.
     */
    public int selectedCount = 0;

    // 拦截返回事件（主要编辑模式下点击返回退出编辑模式）
    public boolean interceptBack = false;

    /**
     * Only unbound if a subclass has assigned it; otherwise it stays null and onDestroy skips it.
     */
    public Unbinder unbinder;
    public RecycleViewModel recycleViewModel;
    public MainViewModel mainViewModel;
    public RecycleAdapter adapter;

    public boolean isHeaderShown;
    public String headerText;
    public LinearLayout headerLayout;
    public TextView tipText;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);


        // Created first so that rows bound later in RecycleAdapter.convert can pass it to the
        // photo loader.
        activityRef = new WeakReference<>(getActivity());

        // 初始化view模型
        initViewModels();

        // 初始化控件
        initViews();

        // 数据监听
        observeViewModel();


        // 初始化布局
        initLayout();

        // 初始化监听
        initListeners();

        // 初始化数据
        initData();
    }


    @Override

    public void onPause() {
        // 主要关闭编辑模式
        exitEditMode();
        super.onPause();



    }

    public void initViews() {

    }

    public void initListeners() {

    }

    public abstract void initLayout();

    public abstract void initData();


    public void loadMore() {
        // Ends load-more at once, so a subclass that does not override this shows the list as
        // fully loaded after the first page.
        adapter.getLoadMoreModule().loadMoreEnd();
    }




    public abstract void onPullRefresh();


    @Override
    public boolean isEnabled() {
        // When interceptBack is set, the call leaves edit mode and reports true itself instead of
        // deferring to the superclass.
        if (interceptBack) {
            exitEditMode();
            return true;
        }
        return super.isEnabled();
    }

    // ========== ViewModel 初始化 ==========
    public void initViewModels() {
        if (getActivity() == null) {
            return;
        }
        // Scoped to this fragment, so each fragment instance gets its own list state.
        recycleViewModel = new ViewModelProvider(this)
                .get(RecycleViewModel.class);

        // 注册生命周期
        getLifecycle().addObserver(recycleViewModel);
        // 初始化 viewModel
        recycleViewModel.injectLifecycleProvider(this);

        // Scoped to the activity, so every fragment in the same activity gets the same
        // MainViewModel instance.
        mainViewModel = new ViewModelProvider(getActivity())
                .get(MainViewModel.class);
    }

    // ========== 数据观察 ==========
    public void observeViewModel() {
        // Each stream is observed with this fragment as owner, so updates stop once the fragment
        // is destroyed.
        recycleViewModel.uiState.listState.observe(this, this::onDataLoaded);
        recycleViewModel.uiState.pageState.observe(this, this::onCountChanged);
        recycleViewModel.uiState.errorState.observe(this, this::showEmptyState);
        recycleViewModel.uiState.eventState.observe(this, this::onTaskEvent);
    }

    /**
     * 设置列表
     */
    public void setupList(RecyclerView recyclerView,
                          boolean isHeaderShown, String headerText) {


        // 初始化原生 RecyclerView 和适配器
        adapter = new RecycleAdapter();
        // Taps on the select tag and the row toggle selection in edit mode; item_action is only
        // handled outside edit mode, and it is not registered for long clicks.
        adapter.addChildClickViewIds(R.id.imgGridViewSelectTag, R.id.item_action, R.id.item_layout);
        adapter.setOnItemChildClickListener((baseAdapter, childView, position) ->
                this.onItemChildClick((BaseQuickAdapter) baseAdapter, childView, position));

        adapter.addChildLongClickViewIds(R.id.imgGridViewSelectTag, R.id.item_layout);
        adapter.setOnItemChildLongClickListener((baseAdapter, view, pos) ->
                this.onItemChildLongClick((BaseQuickAdapter) baseAdapter, view, pos));

        // 差异
        adapter.setDiffCallback(new DiffUtil.ItemCallback<RecycleInfoBean>() {
            @Override
            public boolean areItemsTheSame(@NonNull RecycleInfoBean oldItem, @NonNull RecycleInfoBean newItem) {
                return RecycleInfoBean.isSameItem(oldItem, newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull RecycleInfoBean oldItem,
                                              @NonNull RecycleInfoBean newItem) {
                // Content also differs when only the select flag differs, so a change in selection
                // alone is treated as a content change.
                return RecycleInfoBean.isSameItem(oldItem, newItem)
                        && (oldItem.isSelect() == newItem.isSelect());
            }
        });


        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Delegates to the overridable loadMore; the default implementation ends paging
                // immediately.
                loadMore();
            }
        });

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflated against recyclerView with attachToRoot false, so the header gets proper layout
        // params and is attached by the adapter, not the parent.
        View headView = inflater.inflate(R.layout.list_item_headcover, recyclerView, false);
        headerLayout = (LinearLayout) headView.findViewById(R.id.layEmpty);
        tipText = (TextView) headView.findViewById(R.id.emptyTips);
        ImageView emptyIcon = (ImageView) headView.findViewById(R.id.img_icon);
        emptyIcon.setImageResource(R.drawable.ic_list_loading);

        this.isHeaderShown = isHeaderShown;
        this.headerText = headerText;
        // When hidden, the tip text takes headerText; when shown, the text is left as it is,
        // unlike updateHeaderVisibility, which clears it.
        if (isHeaderShown) {
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.GONE);
            tipText.setText(headerText);
        }
        headerLayout.setOnClickListener(view -> {
            RecycleBaseFragment.onHeaderClick(view);
        });
        adapter.addHeaderView(headView);


        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            // Turning off change animations stops rows from cross-fading on every
            // notifyDataSetChanged, which the selection toggles call often.
            itemAnimator.setSupportsChangeAnimations(false);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                             int scrollState) {
                super.onScrollStateChanged(recyclerView, scrollState);
                // Idle and dragging resume Glide image loads and a fling (settling) pauses them,
                // so thumbnails are not fetched for rows that scroll by quickly.
                switch (scrollState) {
                    // 当屏幕停止滚动，加载图片
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        try {
                            // Glide.with on a fragment that is not attached fails, so loads are
                            // only resumed or paused while a context exists, and any exception is
                            // logged.
                            if (getContext() != null) {
                                Glide.with(RecycleBaseFragment.this).resumeRequests();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // 当快速滚动时，停止加载
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            if (getContext() != null) {
                                Glide.with(RecycleBaseFragment.this).pauseRequests();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });

    }

    /**
     * 设置下拉刷新，1 秒后自动结束刷新动画
     */
    public void setupPullRefresh(QMUIPullRefreshLayout pullLayout) {
        pullLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner is always closed after one second, whether or not
                // onPullRefresh has delivered data by then.
                pullLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        QMUIPullRefreshLayout layout = pullLayout;
                        if (layout != null) {
                            layout.finishRefresh();
                        }
                    }
                }, 1000L);
                // The subclass refresh starts after the one-second close timer has been posted, so
                // its duration does not affect when the spinner closes.
                RecycleBaseFragment.this.onPullRefresh();
            }

            @Override
            public void onMoveTarget(int offset) {
            }

            @Override
            public void onMoveRefreshView(int offset) {
            }
        });
        // The pull listener is already in place, so a detached fragment only loses the custom
        // offset; 120 dp becomes 360 px on a density-3 screen.
        if (getContext() == null) {
            return;
        }
        pullLayout.setTargetRefreshOffset(QMUIDisplayHelper.dp2px(getContext(), 120));
    }

    // ========== 事件处理方法 ==========
    private void onDataLoaded(List<RecycleInfoBean> list) {
        // Subclass hooks see the new list before the adapter replaces its data.
        onDataReceived(list);
        onDataStart();

        updateHeaderVisibility();
        adapter.setHeaderWithEmptyEnable(true);
        // Replaces the whole data set; a null list leaves the adapter empty, and only then is the
        // selected count reset here, otherwise it comes from the page-count stream.
        adapter.setList(list);
        if (list == null) {
            selectedCount = 0;

            this.refreshCount();
        }
    }



    public void refreshCount() {

    }

    private void onCountChanged(Integer count) {
        // A null count is treated as 0 before subclasses are told through refreshCount.
        if (count != null) {
            selectedCount = count;
        } else {
            selectedCount = 0;
        }
        this.refreshCount();
    }

    public void onDataReceived(List<RecycleInfoBean> items) {
    }

    private void showEmptyState(String tips) {
        onDataStart();
        // The empty header text comes from a string resource, and the list is then cleared.
        showEmptyHeader();
        adapter.setHeaderWithEmptyEnable(true);
        adapter.setList(null);
    }

    public void onDataStart() {

    }

    private void onTaskEvent(RecycleViewModel.RecycleEvent event) {


        String type = event.getType();
        List<RecycleInfoBean> list = event.getItems();

        switch (type) {

            // A page with items is passed to onDataReceived and appended. Load-more is marked
            // complete even for an empty page, so the footer can ask for the next page again.
            case "event_complete":

                if (list != null &&
                        list.size() > 0) {

                    this.onDataReceived(list);
                    adapter.addData(list);
                }

                adapter.getLoadMoreModule().loadMoreComplete();
                break;

            // No more pages: the footer shows its end state and stops calling loadMore.
            case "event_end":
                adapter.getLoadMoreModule().loadMoreEnd();
                break;
            // Marks the page as failed so the footer can offer a retry; unknown event types are
            // ignored.
            case "event_fail":
                adapter.getLoadMoreModule().loadMoreFail();
                break;
            default:
                break;
        }
    }

    private boolean onItemChildLongClick(BaseQuickAdapter adapter,
                                         View view, int position) {

        // Long-press always selects the item and enters edit mode; the true result marks the long
        // click as handled.
        return this.selectAndEnterEdit(adapter, view, position);
    }

    public void onItemClick(RecycleInfoBean item) {

    }

    public void onItemAction(RecycleInfoBean item) {

    }

    private void onItemChildClick(BaseQuickAdapter adapter,
                                  View view, int position) {
        // The position is a data index, as BaseQuickAdapter child listeners report it with the
        // header offset already removed.
        RecycleInfoBean item = (RecycleInfoBean) adapter.getItem(position);

        boolean isEditing = ((RecycleAdapter) adapter).isInEditMode();

        switch (view.getId()) {
            case R.id.imgGridViewSelectTag:
            case R.id.item_layout:
                // In edit mode a tap only flips the select flag, redraws every row and recounts
                // the selection; outside it the tap opens the item.
                if (isEditing) {
                    if (item.isSelect()) {
                        item.setSelect(false);
                    } else {
                        item.setSelect(true);
                    }
                    adapter.notifyDataSetChanged();
                    this.notifySelectionChanged(true);
                } else {
                    this.onItemClick(item);
                }
                break;
            case R.id.item_action:
                // The action button does nothing while editing.
                if (!isEditing) {
                    this.onItemAction(item);
                }
                break;
        }
    }

    /**
     * 进入编辑模式前调用
     */
    public void prepareEditMode() {

    }

    /**
     * 退出编辑模式时调用
     */
    public void prepareExitEditMode() {

    }

    /**
     * 选择数量变化
     */
    public void onSelectedCountChanged(int selectedCount) {

    }

    /**
     * 通知数量变化
     */
    public void notifySelectionChanged(boolean animate) {
        // The count is found by scanning the whole data set, for example 3 selected rows out of 10
        // give onSelectedCountChanged(3).
        List<RecycleInfoBean> selectedItems = getSelectedItems();
        onSelectedCountChanged(selectedItems.size());
    }

    public final void updateHeaderVisibility() {

        // The catch covers calls made before setupList has assigned headerLayout and tipText.
        try {
            if (isHeaderShown) {
                headerLayout.setVisibility(View.VISIBLE);
                tipText.setText("");
            } else {
                headerLayout.setVisibility(View.GONE);
                tipText.setText(headerText);
            }
        } catch (Exception e) {

        }

    }

    public static void onHeaderClick(View view) {
    }

    public void selectAll() {

        // Null entries are skipped; every other item is marked selected, then all rows are redrawn
        // and the new count is sent.
        for (RecycleInfoBean item : adapter.getData()) {
            if (item != null) {
                item.setSelect(true);
            }
        }
        adapter.notifyDataSetChanged();
        this.notifySelectionChanged(false);
    }

    public void deselectAll() {

        // Same as selectAll but clears each item's select flag.
        for (RecycleInfoBean item : adapter.getData()) {
            if (item != null) {
                item.setSelect(false);
            }
        }
        adapter.notifyDataSetChanged();
        this.notifySelectionChanged(false);
    }

    public final void showEmptyHeader() {
        // Exceptions are swallowed, as in updateHeaderVisibility, for calls before the header
        // views exist.
        try {
            headerLayout.setVisibility(View.GONE);
            tipText.setText(ResourceUtils.getString2(R.string.file_empty_tip));
        } catch (Exception e) {

        }
    }

    public void removeItems(List<RecycleInfoBean> uploadingItems) {

        if (adapter == null
                || uploadingItems == null
                || uploadingItems.size() == 0) {
            return;
        }

        boolean hasDel = false;
        // Each item is looked up again by isSameItem before removal, because every removeAt shifts
        // later indices; items not in the list are skipped.
        for (RecycleInfoBean item : uploadingItems) {
            int index = this.indexOf(item);
            if (index >= 0) {
                // The count drops by one per removed item whether or not that item was selected;
                // removing 2 items of which 1 is found lowers it by exactly 1.
                selectedCount--;
                adapter.removeAt(index);
                hasDel = true;
            }
        }
        // Subclasses are told only if at least one item was actually removed.
        if (hasDel) {
            this.refreshCount();
        }
    }

    public void setActivityEditMode(boolean isEditMode) {
        FragmentActivity activity = getActivity();
        // Only a MainActivity host is informed; enterEditMode passes false and exitEditMode passes
        // true.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).onFragmentVisibilityChanged(isEditMode);
        }

    }

    public void enterEditMode() {
        // Repeated calls are no-ops, so the hooks run once per entry into edit mode.
        if (editMode) {
            return;
        }
        editMode = true;

        setActivityEditMode(false);
        prepareEditMode();
        // Redraws every row so the select tags appear.
        adapter.setEditMode(true);


        onEditModeEntered();
    }

    public void onEditModeEntered() {
        getActivity();
    }

    /**
     * 退出编辑模式
     */
    public void exitEditMode() {
        // Does nothing when not editing, which lets onPause call it unconditionally.
        if (!editMode) {
            return;
        }
        editMode = false;

        // 清空选择状态
        for (RecycleInfoBean item : adapter.getData()) {
            if (item != null) {
                item.setSelect(false);
            }
        }

        // 更新显示状态
        adapter.setEditMode(false);

        // onEditModeExited runs before prepareExitEditMode, the reverse of the entry order.
        onEditModeExited();
        prepareExitEditMode();


        setActivityEditMode(true);
    }

    public void onEditModeExited() {
        getActivity();
    }

    public List<RecycleInfoBean> getSelectedItems() {
        List<RecycleInfoBean> selected = new ArrayList<>();
        // Unlike selectAll, null entries are not skipped here.
        for (RecycleInfoBean item : adapter.getData()) {
            if (item.isSelect()) {
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * 长按选中条目并进入编辑模式
     */
    public boolean selectAndEnterEdit(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // If edit mode is already on, enterEditMode returns early, but the pressed item is still
        // set to selected, not toggled.
        RecycleInfoBean item = (RecycleInfoBean) adapter.getItem(position);
        item.setSelect(true);
        adapter.notifyDataSetChanged();
        enterEditMode();
        this.notifySelectionChanged(true);
        return true;
    }

    /**
     * Returns the first data index whose item matches by isSameItem, or -1 for a null item, an
     * empty list, no match or any exception during the scan.
     */
    public int indexOf(RecycleInfoBean item) {
        if (item == null) {
            return -1;
        }
        try {
            List<RecycleInfoBean> itemList = adapter.getData();
            if (itemList.size() <= 0) {
                return -1;
            }

            for (int i = 0; i < itemList.size(); i++) {
                RecycleInfoBean tmp = itemList.get(i);

                if (RecycleInfoBean.isSameItem(item, tmp)) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    // 适配器类
    public class RecycleAdapter extends BaseSectionQuickAdapter<RecycleInfoBean, BaseViewHolder> implements LoadMoreModule {

        /**
         * Drives whether convert shows the select tag; changed only through setEditMode.
         */
        public boolean inEditMode = false;

        public RecycleAdapter() {
            // The section header rows use list_item_header; type 1 rows use the file layout and
            // type 2 rows the folder layout.
            super(R.layout.list_item_header);
            addItemType(1, R.layout.list_item_basefile);
            addItemType(2, R.layout.list_item_folder);

        }

        public boolean isInEditMode() {
            return inEditMode;
        }

        public void setEditMode(boolean editMode) {
            this.inEditMode = editMode;
            // Every row is redrawn because each visible row's select tag must change.
            notifyDataSetChanged();
        }

        @Override
        public void convertHeader(BaseViewHolder helper, RecycleInfoBean item) {
            // Section header rows only log here; no item data is bound to them.
            Logger.log("file", "------convertHeader-------");

        }

        @Override
        public void convert(BaseViewHolder helper, RecycleInfoBean item) {
            boolean isFolder = item.isFolder();
            boolean isSelect = item.isSelect();


            ImageView iconImageView = (ImageView) helper.findView(R.id.file_icon);


            // The select tag is shown only in edit mode, with the selected or unselected icon
            // taken from the item's flag.
            if (inEditMode) {
                helper.setGone(R.id.imgSelectTag, false);

                if (isSelect) {
                    helper.setImageResource(R.id.imgSelectTag, R.drawable.ic_file_selected);
                } else {
                    helper.setImageResource(R.id.imgSelectTag, R.drawable.ic_file_unselected);
                }

            } else {
                helper.setGone(R.id.imgSelectTag, true);
            }


            if (iconImageView != null) {
                if (item.isPhoto()) {
                    // The md5 tag and placeholder are set before the load starts, and the loader
                    // gets the device id from the view model.
                    iconImageView.setTag(R.id.imageViewPath, item.getMd5());
                    iconImageView.setImageResource(R.drawable.ic_file_photo_loading);
                    ImageLoader.loadPhotoWithRetry(activityRef, null, iconImageView, item.getMd5(),
                            recycleViewModel.getDeviceId(),
                            R.drawable.ic_file_photo_loading, false, AppSettings.getUserId());
                } else {
                    // Non-photo icons are tagged with the bean itself; folders and fold-model
                    // items get the folder icon for the current grid or list mode.
                    iconImageView.setTag(R.id.tag_file_bean, item);

                    if (isFolder || item.isFoldModel()) {
                        iconImageView.setImageResource(FileUtils.getFolderIconResId(item.isGridViewType()));
                    } else {
                        int drawableId = FileUtils.getIconResId(item.getShortName(), item.isGridViewType(), true);

                        iconImageView.setImageResource(drawableId);
                        //检测是否为照片icon
                        if (drawableId == R.drawable.ic_file_photo ||
                                drawableId == R.drawable.ic_file_photo_large) {

                            String filePath = item.getPath();

                            if (!TextUtils.isEmpty(filePath)) {

                                String fileUrl = PhotoUtils.buildFullFileUrl(filePath);


                                String url = PhotoUtils.resolvePhotoUrl(fileUrl,
                                        DeviceRepository.getInstance().getCurrentDeviceId());

                                if (!TextUtils.isEmpty(url)) {
                                    ImageLoader.loadTaggedDrawable(RecycleBaseFragment.this,
                                            iconImageView, url,
                                            fileUrl,
                                            drawableId, item,
                                            DeviceRepository.getInstance().getCurrentDeviceId());
                                }
                            }
                        }
                    }
                }
            }


            // Photo items hide the name; fold-model items show their op short name instead of the
            // short name.
            if (item.isPhoto()) {
                helper.setGone(R.id.item_name, true);

            } else {
                helper.setGone(R.id.item_name, false);

                if (item.isFoldModel()) {
                    helper.setText(R.id.item_name, item.getOpShortName());

                } else {
                    helper.setText(R.id.item_name, item.getShortName());
                }


                // In list mode the whole row takes the selected state; grid rows show selection
                // only through the tag.
                if (!item.isGridViewType()) {
                    View itemLayout = helper.findView(R.id.item_layout);

                    if (itemLayout != null) {
                        itemLayout.setSelected(isSelect);

                    }
                }
            }



            long dTime = item.getDTime();

            String fileSize = FileUtils.formatFileSize(item.getSize());
            // A dTime of -1 means no date. Folders show the date alone, grid files show date and
            // size on two lines, and list files show them on one line separated by three spaces.
            if (dTime != -1) {
                helper.setVisible(R.id.item_date, true);
                String dateStr = FileUtils.formatDate(dTime);
                if (isFolder) {
                    helper.setText(R.id.item_date, dateStr);
                } else {

                    if (item.isGridViewType()) {
                        helper.setText(R.id.item_date, dateStr + "\n" + fileSize);
                    } else {

                        helper.setText(R.id.item_date, dateStr + "   " + fileSize);
                    }
                }
            } else {
                // Without a date, a non-folder with a non-empty formatted size shows just the
                // size; otherwise the date field is removed from the layout.
                if (!isFolder && !TextUtils.isEmpty(fileSize)) {
                    helper.setVisible(R.id.item_date, true);
                    helper.setText(R.id.item_date, fileSize);
                } else {
                    helper.setGone(R.id.item_date, true);
                }
            }
        }


        @Override
        public void onViewRecycled(@NonNull BaseViewHolder holder) {

            try {
                ImageView icon = (ImageView) holder.findView(R.id.file_icon);

                if (icon != null) {
                    // Cancels any pending Glide load and blanks the icon, so a reused holder does
                    // not briefly show or later receive the previous row's image.
                    Glide.with(RecycleBaseFragment.this).clear(icon);
                    icon.setImageDrawable(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onViewRecycled(holder);
        }
    }
}
