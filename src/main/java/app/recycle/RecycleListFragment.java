/*
 * Shows the recycle bin's deleted media as a three-column grid where items can be restored or
 * permanently deleted, either one at a time or in an edit mode with a bottom action bar. User
 * actions call RecycleViewModel methods. Results come back through the observers registered in
 * observeViewModel, which empty the adapter or remove the returned items and keep the selection
 * count in step. The parent screen drives select-all, cancel and menu actions through the
 * DialogCallback methods. This fragment reports edit-mode start, stop and selection counts back
 * through the ProgressListener given to setEditListener. Change flags set from typeState are
 * turned into bus events in onPause.
 */
package app.recycle;

import app.model.AlbumTask;
import app.model.CodeMessage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.DefaultRefreshListLayoutBinding;
import app.dialog.ListDialog;
import app.dialog.PopupList;
import app.fileops.ui.FileBrowserFragment;
import app.photos.PhotoSyncManager;
import app.selectimage.DialogCallback;
import app.selectimage.ProgressListener;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.filecontrol.RecycleInfoBean;
import com.obderix.jaldetra.viewModel.file.RecycleViewModel;

import me.goldze.mvvmhabit.bus.RxBus;
import com.obderix.jaldetra.view.HiDraggableScrollBarRev;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Relies on adapter, selectedCount, interceptBack, recycleViewModel and the edit-mode and
 * selection helpers inherited from RecycleBaseFragment.
 */
public class RecycleListFragment extends RecycleBaseFragment implements DialogCallback {
    public DefaultRefreshListLayoutBinding binding;
    /**
     * Set from the view model's typeState and cleared in onPause once the matching bus event is
     * posted, so each change is announced once.
     */
    public boolean fileChanged;
    public boolean photoChanged;
    /**
     * Item spacing in pixels (8dp converted in initLayout). The grid decoration applies it on all
     * four sides on every layout, so neighbouring cells end up 2 × padding apart.
     */
    public int padding = 0;
    /**
     * The parent's edit-mode listener. Every call through it is null-checked, so the fragment also
     * works without one.
     */
    public ProgressListener listener;
    /**
     * Loading dialog shown while the whole bin is being cleared. dismissDialog always resets it to
     * null.
     */
    public QMUITipDialog dialog;
    /**
     * Added under the list by initLayout and removed for good on the first onDataStart.
     */
    public View footerView;
    public RecyclerView.ItemDecoration itemDecoration;
    /**
     * Bottom action views keyed "restoreView" and "removeView". They are rebuilt on each entry
     * into edit mode and read by setActionsEnabled.
     */
    public Map<String, View> actionViews = new HashMap<>();

    public void setEditListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        binding = DefaultRefreshListLayoutBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initLayout() {
        // Computed first, so the grid decoration already has its value when items are laid out.
        this.padding = QMUIDisplayHelper.dp2px(getActivity(), 8);
        setupPullRefresh(binding.refreshLayout);
        setupRecyclerView();
        // Draggable scroll bar with a 2dp size argument. Its drag callbacks and the scroll
        // listener below do nothing beyond the defaults.
        HiDraggableScrollBarRev config = new HiDraggableScrollBarRev(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        config.setEnableScrollBarFadeInOut(true);
        config.setEnableScrollBar(true);
        config.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.decoration_photo, null));
        config.setCallback(new HiDraggableScrollBarRev.Callback() {
            @Override
            public void onDragStarted() {

            }

            @Override
            public void onDragEnd() {

            }
        });
        config.attachToRecyclerView(binding.recyclerView);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
        // The footer goes into contentLayout, not into the list, and stays there until onDataStart
        // removes it.
        addFooterView();

    }

    /**
     * The parent calls this from its select-all button while the button is in its deselect-all
     * state, so every selection is cleared.
     */
    @Override
    public void onShow() {
        deselectAll();
    }

    /**
     * The parent's restore-all menu entry lands here.
     */
    @Override
    public void onFinish() {
        restoreAllItems();
    }

    /**
     * The parent's select-all button in its select-all state lands here.
     */
    @Override
    public void onConfirm() {
        this.selectAll();
    }

    /**
     * The parent's "select" menu entry lands here. It enters edit mode with nothing selected, and
     * the forced update disables the restore and remove buttons and reports a count of 0.
     */
    @Override
    public void onRetry() {
        enterEditMode();
        notifySelectionChanged(true);
    }

    /**
     * The parent's cancel button lands here.
     */
    @Override
    public void onCancel() {
        exitEditMode();
    }

    /**
     * True when there is nothing to act on. The parent then shows all its more-menu entries
     * disabled.
     */
    @Override
    public boolean shouldIntercept() {
        return adapter == null || adapter.getData().size() <= 0;
    }

    /**
     * "all" marks both flags, while "file" or "photo" marks one each. Any other value, null
     * included, changes nothing. Flags stay set until onPause.
     */
    private void setChangedFlags(String type) {
        if (TextUtils.equals(type, "all")) {
            this.fileChanged = true;
            this.photoChanged = true;
        } else if (TextUtils.equals(type, "file")) {
            this.fileChanged = true;
        } else if (TextUtils.equals(type, "photo")) {
            this.photoChanged = true;
        }
    }

    /**
     * Result of deleteRecycleItems. A list holds the deleted items, which are removed from the
     * grid. Null means the request failed, and only a toast is shown.
     */
    private void onDeleteResult(List<RecycleInfoBean> list) {
        if (list != null) {
            removeItems(list);
        } else {
            ToastUtils.show("删除失败");
        }
    }


    /**
     * Result of a restore. Null empties the grid and resets the count to 0. A list holds just the
     * restored items, which are removed.
     */
    private void onDataLoaded(List<RecycleInfoBean> list) {
        LogUtils.d("restoreFilesEvent");
        if (list == null) {
            adapter.setNewData(null);
            selectedCount = 0;
            refreshCount();
        } else {
            this.removeItems(list);
        }
    }

    /**
     * Fills the header's count format, e.g. selectedCount 3 is formatted into the text shown on
     * the refresh layout.
     */
    @Override
    public void refreshCount() {
        super.refreshCount();
        String countText = ResourceUtils.getFormattedString(R.string.selection_count_format, selectedCount);
        binding.refreshLayout.setPhotoNumText(countText);
    }

    /**
     * force is not read; the state is always recomputed from the current selection. With 0
     * selected, setActionsEnabled(true) makes both buttons unclickable. With 2 selected, both
     * buttons are enabled and the parent title shows 2.
     */
    @Override
    public void notifySelectionChanged(boolean force) {
        int size = getSelectedItems().size();
        setActionsEnabled(size == 0);
        onSelectedCountChanged(size);
    }


    @Override
    public void onPullRefresh() {
        this.initData();
    }

    /**
     * true requests the next page, while initData passes false for a fresh first load.
     */
    @Override
    public void loadMore() {
        recycleViewModel.fetchRecycleMedia(true);
    }

    /**
     * restoreState and typeState feed removal and change flags. deleteState reports per-item
     * deletes. okState closes the progress dialog opened by showDeleteConfirm.
     */
    @Override
    public void observeViewModel() {
        super.observeViewModel();
        RecycleViewModel viewModel = this.recycleViewModel;
        viewModel.uiState.restoreState.observe(this, this::onDataLoaded);
        viewModel.uiState.typeState.observe(this, this::setChangedFlags);
        viewModel.uiState.okState.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                // Any value closes the progress dialog. Only "ok" empties the grid and resets the
                // count, so on any other value the items stay.
                dismissDialog();
                if (TextUtils.equals("ok", value)) {
                    adapter.setNewData(null);
                    selectedCount = 0;
                    refreshCount();
                }
            }
        });
        viewModel.uiState.deleteState.observe(this, this::onDeleteResult);

    }

    /**
     * Load-more is kept from firing on its own when the first page does not fill the screen.
     */
    @Override
    public void initData() {
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        this.recycleViewModel.fetchRecycleMedia(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tell the file and photo screens that restored items changed their content
        if (fileChanged) {
            // Reset before posting, so a later pause with no new changes posts nothing.
            fileChanged = false;
            RxBus.getDefault().post(new AlbumTask(1));
        }
        if (photoChanged) {
            photoChanged = false;
            RxBus.getDefault().post(new CodeMessage(9));
            PhotoSyncManager.syncCurrentLibraryDiff();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds one bottom-bar button and appends it to listLayout. Returns null when listLayout is
     * missing, and callers store that null as is. The view starts clickable and selected, i.e.
     * enabled, until setActionsEnabled changes it.
     */
    public final View createActionView(String title, int iconRes, String tag) {
        if (this.binding.listLayout == null) {
            return null;
        }
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.resource_action_bottom,
                this.binding.listLayout, false);
        TextView titleView = (TextView) layout.findViewById(R.id.title);
        ImageView icon = (ImageView) layout.findViewById(R.id.icon);
        titleView.setText(title);
        icon.setImageResource(iconRes);
        layout.setTag(tag);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks arriving after the fragment has detached are ignored.
                if (getActivity() == null) {
                    return;
                }
                try {
                    String tag = (String) v.getTag();
                    // Routes by the tag set above. rebuildActionViews only creates "restore" and
                    // "remove" buttons.
                    switch (tag) {
                        case "restore":
                            RecycleListFragment.this.restoreListItems(RecycleListFragment.this.getSelectedItems());
                            break;
                        case "removeAll":
                            RecycleListFragment.this.showDeleteConfirm();
                            break;
                        case "restoreAll":
                            RecycleListFragment.this.restoreAllItems();
                            break;
                        case "remove":
                            RecycleListFragment.this.showClearConfirm(RecycleListFragment.this.getSelectedItems());
                            break;
                    }
                    // Edit mode is left after every tag, even "remove", which has only opened its
                    // confirm dialog. That dialog then acts on the list it was handed.
                    RecycleListFragment.this.exitEditMode();
                } catch (Exception e) {}
            }
        });

        binding.listLayout.addView(layout);
        layout.setClickable(true);
        layout.setSelected(true);
        return layout;
    }

    /**
     * Dismisses only a dialog that is showing, but always clears the field.
     */
    public void dismissDialog() {
        QMUITipDialog loadingDialog = this.dialog;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            this.dialog.dismiss();
        }

        this.dialog = null;
    }

    /**
     * Because dismissDialog nulls the field first, any current dialog is replaced and a new
     * loading dialog is always created and shown.
     */
    public void showProgressDialog(String message) {
        dismissDialog();
        if (dialog == null) {
            dialog = new QMUITipDialog.Builder(getContext()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(message).create(true);
            dialog.show();
        }
    }

    /**
     * The bar is cleared before the two buttons are recreated, so repeated entries into edit mode
     * never stack duplicates. The map keys used here are the ones setActionsEnabled looks up. Any
     * exception is printed and leaves whatever was already built.
     */
    public final void rebuildActionViews() {
        try {
            binding.listLayout.setVisibility(View.VISIBLE);

            binding.listLayout.removeAllViews();
            actionViews.clear();
            View restoreView = createActionView(ResourceUtils.getString2(R.string.restore), R.drawable.restore_ico, "restore");

            actionViews.put("restoreView", restoreView);
            View removeView = createActionView(ResourceUtils.getString2(R.string.delete), R.drawable.delete_ico, "remove");

            actionViews.put("removeView", removeView);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Three columns per row. Each call adds the decoration once more, reusing the stored instance
     * after the first call.
     */
    public final void setupRecyclerView() {

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        binding.recyclerView.setLayoutManager(layoutManager);
        if (itemDecoration == null) {
            itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                           @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    outRect.set(padding, padding, padding, padding);
                }
            };
            binding.recyclerView.addItemDecoration(itemDecoration);
        } else {
            binding.recyclerView.addItemDecoration(itemDecoration);
        }
        // setupList receives the list and a title joined from two string resources.
        setupList(binding.recyclerView, false, getString(R.string.all_files) + getString(R.string.deleted));
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * Runs when edit mode starts. The parent responds by hiding its toolbar and showing its edit
     * bar.
     */
    @Override
    public void prepareEditMode() {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Restores the whole recycle bin via the view model.
     */
    public final void restoreAllItems() {
        this.recycleViewModel.restoreRecycleAll(false);
    }

    /**
     * The bottom bar is hidden first, and then the parent is told to restore its normal toolbar
     * and menu button.
     */
    @Override
    public void prepareExitEditMode() {
        this.onEditModeExited();
        if (listener != null) {
            listener.onStop();
        }
    }

    /**
     * The parent puts this count in its title.
     */
    @Override
    public void onSelectedCountChanged(int count) {
        if (listener != null) {
            listener.onStatusChanged(count);
        }
    }

    /**
     * Every non-null incoming bean is tagged with view type 2 before display. Null or empty lists
     * are left alone.
     */
    @Override
    public void onDataReceived(List<RecycleInfoBean> beans) {
        if (beans != null && beans.size() > 0) {
            for (RecycleInfoBean bean : beans) {
                if (bean != null) {
                    bean.setViewItemType(2);
                }
            }
        }
    }

    /**
     * A null or empty selection sends no request.
     */
    public final void restoreListItems(List<RecycleInfoBean> list) {
        if (list != null && list.size() > 0) {
            this.recycleViewModel.restoreRecycleItems(list, false);
        }
    }

    /**
     * Plain item clicks do nothing on this screen.
     */
    @Override
    public void onItemClick(RecycleInfoBean item) {
    }

    /**
     * Opens the per-item popup anchored on the pressed view. Returning true marks the event as
     * handled.
     */
    @Override
    public boolean selectAndEnterEdit(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        RecycleInfoBean item = (RecycleInfoBean) adapter.getItem(position);
        showItemActionMenu(view, item);
        return true;
    }

    /**
     * Wraps a single item so the shared operation sheet can treat it like a selection.
     */
    @Override
    public void onItemAction(RecycleInfoBean item) {
        List<RecycleInfoBean> items = new ArrayList<>();
        items.add(item);
        showOperationDialog(items, null);
    }

    /**
     * A null item shows no menu. Each entry's first argument is the id that the click handler
     * switches on through getTitle.
     */
    public final void showItemActionMenu(View anchorView, RecycleInfoBean item) {
        if (item == null) {
            return;
        }
        List<PopupList.Item> items = new ArrayList<>();
        items.add(new PopupList.Item("selectMore",
                ResourceUtils.getString2(R.string.select_multiple), R.drawable.ic_select_multiple));
        items.add(new PopupList.Item("restore", ResourceUtils.getString2(R.string.restore),
                R.drawable.ic_restore2));
        PopupList.Item delete = new PopupList.Item("del", ResourceUtils.getString2(R.string.delete),
                R.drawable.ic_clear);
        // The delete entry is given the theme colour.
        delete.setTextGravity(getResources().getColor(R.color.qd_theme_color, null));
        items.add(delete);
        new PopupList.Builder()
                .addItems(items)
                .setOutsideTouchable(true)
                .setListener(new PopupList.ItemClickListener() {
                    @Override
                    public void onItemClick(PopupList popupList, PopupList.Item clickedItem) {
                        popupList.dismiss();
                        if (!TextUtils.isEmpty(clickedItem.getTitle())) {
                            List<RecycleInfoBean> items = new ArrayList<>();
                            items.add(item);
                            switch (clickedItem.getTitle()) {
                                case "restore":
                                    restoreListItems(items);
                                    break;
                                case "selectMore":
                                    // The pressed item is marked selected before edit mode starts,
                                    // the grid is redrawn to show the mark, and a forced update
                                    // then enables both buttons and reports a count of 1.
                                    item.setSelect(true);
                                    enterEditMode();
                                    adapter.notifyDataSetChanged();
                                    enterEditMode();
                                    notifySelectionChanged(true);
                                    break;
                                case "del":
                                    showClearConfirm(items);
                                    break;
                            }
                        }
                    }
                }).create(getActivity()).show(anchorView);
    }

    /**
     * Skipped when detached. Sets the inherited interceptBack flag and rebuilds the bottom bar,
     * which also makes it visible.
     */
    @Override
    public void onEditModeEntered() {
        if (getActivity() == null) {
            return;
        }
        this.interceptBack = true;
        this.rebuildActionViews();
    }

    /**
     * Clears interceptBack and hides the bottom bar. Its buttons stay in place until the next
     * rebuild.
     */
    @Override
    public void onEditModeExited() {
        if (getActivity() == null) {
            return;
        }
        this.interceptBack = false;
        LinearLayout linearLayout = binding.listLayout;
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
    }

    public void addFooterView() {
        this.footerView = LayoutInflater.from(getContext()).inflate(R.layout.recycle_list_footer,
                this.binding.contentLayout, false);
        this.binding.contentLayout.addView(this.footerView);
    }

    /**
     * Confirms clearing the entire bin. After confirmation, a loading dialog stays up until
     * okState delivers any value.
     */
    public void showDeleteConfirm() {
        if (getActivity() == null) {
            return;
        }

        ListDialog.ListItem item = new ListDialog.ListItem(
                ResourceUtils.getString2(R.string.clear), "del",
                getActivity().getResources().getColor(R.color.qd_theme_color, null));
        new ListDialog.Builder2()
                .setTitle(ResourceUtils.getString2(R.string.clear_all_title))
                .setMessage(ResourceUtils.getString2(R.string.clear_all_message))
                .addItem(item)
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();
                        switch (item.getValue()) {
                            case "del":
                                showProgressDialog(getString(R.string.clearing));
                                recycleViewModel.clearRecycleBin(false);
                                break;
                        }
                    }
                }).create(getActivity()).show();


    }

    /**
     * Confirms permanent deletion of the given items, and the outcome arrives on deleteState.
     * Closing the dialog without choosing its entry sends nothing.
     */
    public void showClearConfirm(List<RecycleInfoBean> list) {
        if (getActivity() == null) {
            return;
        }
        ListDialog.ListItem item = new ListDialog.ListItem(
                ResourceUtils.getString2(R.string.delete_forever),
                "del",
                getActivity().getResources().getColor(R.color.qd_theme_color, null));
        new ListDialog.Builder2()
                .setTitle(ResourceUtils.getString2(R.string.clear_selected))
                .setMessage(ResourceUtils.getString2(R.string.clear_selected_file))
                .addItem(item)
                .setItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                        dialog.dismiss();
                        switch (item.getValue()) {
                            case "del":
                                recycleViewModel.deleteRecycleItems(list, false);
                                break;
                        }
                    }
                }).create(getActivity()).show();

    }

    // true disables the restore and remove actions
    public final void setActionsEnabled(boolean enabled) {
        // Example: a count of 0 passes true, so both views become unclickable and unselected. A
        // missing view is skipped.
        View restoreView = actionViews.get("restoreView");
        if (restoreView != null) {
            if (enabled) {
                restoreView.setClickable(false);
                restoreView.setSelected(false);
            } else {
                restoreView.setClickable(true);
                restoreView.setSelected(true);
            }
        }
        View removeView = actionViews.get("removeView");
        if (removeView != null) {
            if (enabled) {
                removeView.setClickable(false);
                removeView.setSelected(false);
            } else {
                removeView.setClickable(true);
                removeView.setSelected(true);
            }
        }
    }

    /**
     * Removes the footer when data first starts arriving. Nulling footerView makes later calls do
     * nothing.
     */
    @Override
    public void onDataStart() {
        View footer = this.footerView;
        if (footer != null) {
            this.binding.contentLayout.removeView(footer);
            this.footerView = null;
        }
    }

    /**
     * The parent's clear-bin menu entry lands here.
     */
    @Override
    public void onDismiss() {
        this.showDeleteConfirm();
    }

    /**
     * Nothing is shown for a null or empty list or when detached. The sheet offers restore (value
     * 0) and delete (value 1).
     */
    public final void showOperationDialog(List<RecycleInfoBean> list, DialogInterface.OnDismissListener onDismissListener) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomGridSheetBuilder builder = new com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomGridSheetBuilder(getActivity());
        List<FileBrowserFragment.ItemOption> list1 = new ArrayList<>();
        list1.add(new FileBrowserFragment.ItemOption(R.drawable.ic_restore, getString(R.string.restore), 0));
        list1.add(new FileBrowserFragment.ItemOption(R.drawable.ic_delete, getString(R.string.delete), 1));
        for (int i = 0; i < list1.size(); i++) {
            FileBrowserFragment.ItemOption option = list1.get(i);
            // Options past index 3 would go on a second row. Both options here stay on row 0.
            int line = 0;
            if (i > 3) {
                line = 1;
            }
            builder.addItem(option.iconResId, option.label, option.value, line);
        }
        builder.setAddCancelBtn(true).setSkinManager(QMUISkinManager.defaultInstance(getActivity())).setOnSheetItemClickListener(new com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet dialog1, View itemView) {
                dialog1.dismiss();
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog1);
                }
                // The value given to addItem comes back as the item view's tag. 0 restores the
                // list, 1 opens the delete confirm, and anything else does nothing. A dismiss
                // listener runs before either.
                int value = (int) itemView.getTag();
                if (value != 0) {
                    if (value == 1) {
                        showClearConfirm(list);
                    }
                } else {
                    restoreListItems(list);
                }
            }
        }).build().show();
    }
}
