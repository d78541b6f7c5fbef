/*
 * Shows the recycle bin as a list or a 3-column grid and lets the user restore or permanently
 * delete entries, one at a time, by selection, or all at once. User actions from the long-press
 * popup, the bottom sheet and the edit-mode action bar all end in recycleViewModel calls. Results
 * come back through the LiveData streams wired in observeViewModel, which update the adapter, the
 * selected count and the loading dialog. The actionViews map is filled when edit mode starts and
 * read by setActionsEnabled. The showFiles and showPhotos flags set from typeState are consumed
 * once in onPause.
 */
package app.recycle;

import app.model.CodeMessage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.filecontrol.RecycleInfoBean;

import app.fileops.ui.FileBrowserFragment;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.selectimage.DialogCallback;
import app.selectimage.ProgressListener;

import app.account.AppSettings;

import app.binding.DefaultRefreshListLayoutBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.dialog.ListDialog;

import app.dialog.PopupList;

import app.photos.PhotoSyncManager;

import me.goldze.mvvmhabit.bus.RxBus;

import com.obderix.jaldetra.view.HiDraggableScrollBarRev;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.obderix.jaldetra.utils.LogUtils;

import com.obderix.jaldetra.utils.ToastUtils;

import com.qmuiteam.qmui.skin.QMUISkinManager;

public class RecycleBinFragment extends RecycleBaseFragment implements DialogCallback {

    /**
     * Assigned in onCreateView; nearly every method dereferences it, so they must run only after
     * the view is created.
     */
    public DefaultRefreshListLayoutBinding binding;
    /**
     * Created lazily the first time grid mode is set up and reused afterwards; it reads spacing on
     * each layout pass, so the value set in initLayout takes effect.
     */
    public RecyclerView.ItemDecoration itemDecoration;
    /**
     * Item spacing in pixels; stays 0 until initLayout sets it to 8dp.
     */
    public int spacing;
    /**
     * Optional observer of edit mode and selection size; each use is null-checked, so the fragment
     * works without setCallback.
     */
    public ProgressListener listener;
    /**
     * The single loading tip dialog currently held, or null once dismissDialog has run.
     */
    public QMUITipDialog dialog;
    /**
     * Inflated by addHeaderView and removed again by onDataStart.
     */
    public View headerView;
    /**
     * Raised by applyFilter and cleared in onPause after the matching refresh is triggered.
     */
    public boolean showFiles, showPhotos;

    public RecycleBinFragment() {
        spacing = 0;
    }

    /**
     * Only ever raises flags, never lowers them, and ignores unknown types; for example "file"
     * sets showFiles and leaves showPhotos as it was.
     */
    private void applyFilter(String type) {
        if (TextUtils.equals(type, "all")) {
            showFiles = true;
            showPhotos = true;
        } else if (TextUtils.equals(type, "file")) {
            showFiles = true;
        } else if (TextUtils.equals(type, "photo")) {
            showPhotos = true;
        }
    }

    /**
     * A null list signals failure and only shows a toast; otherwise the deleted entries are
     * removed from the adapter.
     */
    private void onDeleteResult(List<RecycleInfoBean> deletedItems) {
        if (deletedItems != null) {
            removeItems(deletedItems);
        } else {
            ToastUtils.show("\u5220\u9664\u5931\u8d25");
        }
    }

    /**
     * Tags each non-null item with view type 2 when AppSettings.isFeatureDisabled() is true, the
     * same condition that picks the grid in setupRecyclerView, and with 1 otherwise; a null or
     * empty list is left untouched.
     */
    @Override
    public void onDataReceived(List<RecycleInfoBean> data) {
        if (data != null && data.size() > 0) {
            boolean isPhone = AppSettings.isFeatureDisabled();
            for (RecycleInfoBean item : data) {
                if (item != null) {
                    int type = isPhone ? 2 : 1;
                    item.setViewItemType(type);
                }
            }
        }
    }


    /**
     * Receives restoreState: null means the whole bin was emptied, so the adapter and
     * selectedCount are reset; a list means only those entries are removed.
     */
    private void onDataLoaded(List<RecycleInfoBean> data) {
        LogUtils.d("restoreFilesEvent");
        if (data == null) {
            adapter.setList(null);
            selectedCount = 0;
            refreshCount();
        } else {
            removeItems(data);
        }
    }


    @Override
    public void refreshCount() {
        super.refreshCount();
        // Formats the current selectedCount into the SelectedSize string, so 3 selected items give
        // that string filled with 3.
        String text = ResourceUtils.getFormattedString(R.string.SelectedSize, selectedCount);
        binding.refreshLayout.setPhotoNumText(text);
    }

    @Override
    public void onPullRefresh() {
        initData();
    }

    @Override
    public void onSelectedCountChanged(int size) {
        if (listener != null) {
            listener.onStatusChanged(size);
        }
    }

    @Override
    public void prepareEditMode() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void prepareExitEditMode() {
        onEditModeExited();
        if (listener != null) {
            listener.onStop();
        }
    }

    /**
     * The argument is not read; the size is recounted from getSelectedItems. Zero selected passes
     * true to setActionsEnabled, which makes the restore and remove buttons unclickable.
     */
    @Override
    public void notifySelectionChanged(boolean anySelected) {
        int size = getSelectedItems().size();
        setActionsEnabled(size == 0);
        onSelectedCountChanged(size);
    }


    /**
     * Returns null when listLayout is absent; refreshActionViews then stores null in actionViews,
     * and setActionsEnabled skips null entries.
     */
    public final View addActionView(String text, int iconRes, String tag) {
        if (binding.listLayout == null) {
            return null;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View actionView = inflater.inflate(R.layout.layout_action_menu_item, binding.listLayout, false);

        TextView textView = actionView.findViewById(R.id.name);
        ImageView iconView = actionView.findViewById(R.id.icon);

        textView.setText(text);
        iconView.setImageResource(iconRes);

        actionView.setTag(tag);

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    // The view's tag chooses the action. Any exception in the handler is caught
                    // and ignored, so a click cannot crash the fragment.
                    String actionTag = (String) v.getTag();
                    switch (actionTag) {
                        case "restore":
                            List<RecycleInfoBean> selectedItems = getSelectedItems();
                            restoreItems(selectedItems);
                            break;
                        case "remove":
                            List<RecycleInfoBean> selectedItems2 = getSelectedItems();
                            confirmDelete(selectedItems2);
                            break;
                        case "restoreAll":
                            restoreAll();
                            break;
                        case "removeAll":
                            confirmDeleteAll();
                            break;
                    }
                    // Runs after every tag, including unmatched ones, so any click on an action
                    // button leaves edit mode.
                    exitEditMode();
                } catch (Exception e) {
                }
            }
        });

        binding.listLayout.addView(actionView);
        // New buttons start clickable and selected until setActionsEnabled changes them.
        actionView.setClickable(true);
        actionView.setSelected(true);
        return actionView;
    }



    /**
     * Holds only the "restoreView" and "removeView" keys, refilled by refreshActionViews.
     */
    public Map<String, View> actionViews = new HashMap<>();

    /**
     * Passing true makes both buttons unclickable and unselected, and false makes them clickable
     * and selected; missing entries are skipped.
     */
    public final void setActionsEnabled(boolean enabled) {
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

    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Cleared even when the dialog was not showing, so the next showMessageDialog always
        // builds a fresh dialog.
        dialog = null;
    }

    /**
     * Clearing the layout and the map before adding keeps repeated edit-mode entries from stacking
     * duplicate buttons.
     */
    public final void refreshActionViews() {
        try {
            binding.listLayout.setVisibility(View.VISIBLE);
            binding.listLayout.removeAllViews();
            actionViews.clear();
            View restoreView = addActionView(ResourceUtils.getString2(R.string.restore), R.drawable.edit_restore_icon, "restore");
            actionViews.put("restoreView", restoreView);
            View removeView = addActionView(ResourceUtils.getString2(R.string.remove_thoroughly), R.drawable.edit_remove_icon, "remove");
            actionViews.put("removeView", removeView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the single item in a list so the shared bottom-sheet path can handle it; no dismiss
     * callback is given.
     */
    @Override
    public void onItemAction(RecycleInfoBean file) {
        List<RecycleInfoBean> selected = new ArrayList<>();
        selected.add(file);
        showItemActionDialog(selected, null);
    }

    /**
     * When the feature flag is set, lays out a 3-column grid with equal spacing on all four sides;
     * otherwise uses a vertical list and removes any grid decoration.
     */
    public final void setupRecyclerView() {
        if (AppSettings.isFeatureDisabled()) {
            int gridSpan = 3;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), gridSpan);
            binding.recyclerView.setLayoutManager(gridLayoutManager);
            if (itemDecoration == null) {
                itemDecoration = new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        outRect.set(spacing, spacing, spacing, spacing);
                    }
                };
                binding.recyclerView.addItemDecoration(itemDecoration);
            } else {
                binding.recyclerView.addItemDecoration(itemDecoration);
            }
        } else {
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            try {
                if (itemDecoration != null) {
                    binding.recyclerView.removeItemDecoration(itemDecoration);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The adapter's current data is captured before setupList and reapplied after the adapter
        // is reattached, so existing entries survive a layout switch.
        List<RecycleInfoBean> currentList;
        if (adapter != null) {
            currentList = adapter.getData();
            // The empty-state text passed here joins the BinTip and Software_Limitation_tip
            // strings.
            setupList(binding.recyclerView, false, getString(R.string.BinTip) + getString(R.string.Software_Limitation_tip));
            binding.recyclerView.setAdapter(adapter);
            adapter.setList(currentList);
        } else {
            setupList(binding.recyclerView, false, getString(R.string.BinTip) + getString(R.string.Software_Limitation_tip));
            binding.recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Shows a confirmation with one red item whose value is "del". Choosing it shows a loading
     * dialog and calls clearRecycleBin(true); the okState observer later dismisses the dialog.
     */
    public void confirmDeleteAll() {
        if (getActivity() == null) {
            return;
        }
        ListDialog.ListItem deleteAllItem = new ListDialog.ListItem(ResourceUtils.getString2(R.string.remove_all), "del", getActivity().getResources().getColor(R.color.red, null));
        new ListDialog.Builder2().setTitle(ResourceUtils.getString2(R.string.remove_all1)).setMessage(ResourceUtils.getString2(R.string.this_action_cant_be_undone_do_you_want_to_delete)).addItem(deleteAllItem).setItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                dialog.dismiss();
                String key = item.getValue();
                switch (key) {
                    case "del":
                        showMessageDialog(getString(R.string.RemovingAll));
                        recycleViewModel.clearRecycleBin(true);
                        break;
                }
            }
        }).create(getActivity()).show();
    }

    /**
     * Same confirmation flow for the chosen entries, but with no loading dialog; the outcome
     * arrives through deleteState and onDeleteResult.
     */
    public void confirmDelete(List<RecycleInfoBean> selected) {
        if (getActivity() == null) {
            return;
        }
        ListDialog.ListItem deleteItem = new ListDialog.ListItem(ResourceUtils.getString2(R.string.delete), "del", getActivity().getResources().getColor(R.color.red, null));
        new ListDialog.Builder2().setTitle(ResourceUtils.getString2(R.string.remove_title)).setMessage(ResourceUtils.getString2(R.string.remove_tip)).addItem(deleteItem).setItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
                dialog.dismiss();
                String key = item.getValue();
                switch (key) {
                    case "del":
                        recycleViewModel.deleteRecycleItems(selected, true);
                        break;
                }
            }
        }).create(getActivity()).show();
    }

    /**
     * Null or empty selections return early without calling the view model.
     */
    public final void restoreItems(List<RecycleInfoBean> selected) {
        if (selected != null && selected.size() > 0) {
            recycleViewModel.restoreRecycleItems(selected, true);
        }
    }

    @Override
    public void onItemClick(RecycleInfoBean file) {
    }


    public void setCallback(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * DialogCallback mapping: confirm selects every entry, cancel leaves edit mode, and dismiss
     * opens the delete-all confirmation.
     */
    @Override
    public void onConfirm() {
        selectAll();
    }

    @Override
    public void onCancel() {
        exitEditMode();
    }

    @Override
    public void onDismiss() {
        confirmDeleteAll();
    }

    /**
     * Clears interceptBack so the back key is no longer consumed by edit mode, then hides the
     * action bar.
     */
    @Override
    public void onEditModeExited() {
        if (getActivity() == null) {
            return;
        }
        interceptBack = false;
        if (binding.listLayout != null) {
            binding.listLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEditModeEntered() {
        if (getActivity() == null) {
            return;
        }
        // Sets interceptBack so back exits edit mode first, then rebuilds the action buttons.
        interceptBack = true;
        refreshActionViews();
    }

    public void showMessageDialog(String message) {
        // dismissDialog always nulls the field, so the null check passes and each call shows a new
        // loading dialog.
        dismissDialog();
        if (dialog == null) {
            dialog = new QMUITipDialog.Builder(getContext()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(message).create(true);
            dialog.show();
        }
    }

    @Override
    public View onCreateView() {
        binding = DefaultRefreshListLayoutBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onDataStart() {
        // The header is removed once loading starts and is not re-added by this method.
        if (headerView != null) {
            binding.contentLayout.removeView(headerView);
            headerView = null;
        }
    }

    public void addHeaderView() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.recycle_bin_header_view, binding.contentLayout, false);
        binding.contentLayout.addView(headerView);
    }

    @Override
    public void onShow() {
        deselectAll();
    }

    @Override
    public void onRetry() {
        // Enters edit mode and then recomputes selection-dependent button state and listener
        // updates.
        enterEditMode();
        notifySelectionChanged(true);
    }

    @Override
    public void initData() {
        // Stops load-more from firing automatically on a short first page, then requests the first
        // page; loadMore passes true for later pages.
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        recycleViewModel.fetchRecycleFiles(false);
    }

    @Override
    public void onFinish() {
        // Finishing the DialogCallback flow restores the whole bin.
        restoreAll();
    }

    public final void restoreAll() {
        recycleViewModel.restoreRecycleAll(true);
    }

    @Override
    public void loadMore() {
        recycleViewModel.fetchRecycleFiles(true);
    }

    @Override
    public void initLayout() {
        // Spacing must be computed before setupRecyclerView so the grid decoration uses the 8dp
        // value instead of 0.
        spacing = QMUIDisplayHelper.dp2px(getActivity(), 8);
        setupPullRefresh(binding.refreshLayout);
        setupRecyclerView();
        // Attaches a draggable scrollbar that is 2dp wide and fades in and out; its drag callbacks
        // do nothing.
        HiDraggableScrollBarRev utils = new HiDraggableScrollBarRev(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        utils.setEnableScrollBarFadeInOut(true);
        utils.setEnableScrollBar(true);
        utils.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.divider_tree_line, null));
        utils.setCallback(new HiDraggableScrollBarRev.Callback() {
            @Override
            public void onDragStarted() {
            }

            @Override
            public void onDragEnd() {
            }
        });
        utils.attachToRecyclerView(binding.recyclerView);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The header is added last, after the list is configured.
        addHeaderView();
    }

    @Override
    public boolean shouldIntercept() {
        // Returns true when there is no adapter or it holds no entries.
        return adapter == null || adapter.getData().size() <= 0;
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        // Wires four streams: restore results, filter type, bulk-operation status and delete
        // results.
        recycleViewModel.uiState.restoreState.observe(this, this::onDataLoaded);
        recycleViewModel.uiState.typeState.observe(this, this::applyFilter);
        recycleViewModel.uiState.okState.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String v) {
                // The loading dialog is dismissed for any value, but the list is cleared and the
                // count reset only when the value is "ok".
                dismissDialog();
                if (TextUtils.equals("ok", v)) {
                    adapter.setList(null);
                    selectedCount = 0;
                    refreshCount();
                }
            }
        });
        recycleViewModel.uiState.deleteState.observe(this, this::onDeleteResult);
    }


    /**
     * Long-press handler: instead of selecting, it opens the item's popup menu, and returns true
     * to consume the event.
     */
    @Override
    public boolean selectAndEnterEdit(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        RecycleInfoBean item = (RecycleInfoBean) adapter.getItem(position);
        showItemMenu(view, item);
        return true;

    }

    /**
     * Builds a three-entry popup whose ids "selectMore", "restore" and "del" come back through
     * getTitle; a null item shows nothing.
     */
    public final void showItemMenu(View view, RecycleInfoBean item) {
        if (item == null) {
            return;
        }
        List<PopupList.Item> items = new ArrayList<>();
        items.add(new PopupList.Item("selectMore", ResourceUtils.getString2(R.string.more_options), R.drawable.menu_more_icon));
        items.add(new PopupList.Item("restore", ResourceUtils.getString2(R.string.restore), R.drawable.menu_restore_icon));
        PopupList.Item itDel = new PopupList.Item("del", ResourceUtils.getString2(R.string.remove_thoroughly), R.drawable.item_del_icon);
        itDel.setTextGravity(getResources().getColor(R.color.red, null));
        items.add(itDel);
        new PopupList.Builder().addItems(items).setOutsideTouchable(true).setListener(new PopupList.ItemClickListener() {
            @Override
            public void onItemClick(PopupList popupList, PopupList.Item menuItem) {
                popupList.dismiss();
                if (!TextUtils.isEmpty(menuItem.getTitle())) {
                    List<RecycleInfoBean> selected = new ArrayList<>();
                    selected.add(item);
                    // Each branch acts on a one-element list holding the pressed item.
                    switch (menuItem.getTitle()) {
                        case "del":
                            confirmDelete(selected);
                            break;
                        case "selectMore":
                            // Marks the pressed item selected before entering edit mode, redraws
                            // the list, then updates the button state for the new selection.
                            item.setSelect(true);
                            enterEditMode();
                            adapter.notifyDataSetChanged();
                            enterEditMode();
                            notifySelectionChanged(true);
                            break;
                        case "restore":
                            restoreItems(selected);
                            break;
                    }
                }
            }
        }).create(getActivity()).show(view);
    }

    /**
     * Shows a bottom grid with restore (value 0) and permanent delete (value 1). Null or empty
     * data, or a detached fragment, shows nothing.
     */
    public final void showItemActionDialog(final List<RecycleInfoBean> data, DialogInterface.OnDismissListener onDismiss) {
        if (data == null || data.size() == 0 || getActivity() == null) {
            return;
        }
        com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomGridSheetBuilder dlg = new com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomGridSheetBuilder(getActivity());
        List<FileBrowserFragment.ItemOption> optionList = new ArrayList<>();

        optionList.add(new FileBrowserFragment.ItemOption(R.drawable.content_restore_icon, getString(R.string.restore), 0));
        optionList.add(new FileBrowserFragment.ItemOption(R.drawable.content_del_icon, getString(R.string.remove_thoroughly), 1));

        for (int i = 0; i < optionList.size(); i++) {
            FileBrowserFragment.ItemOption opt = optionList.get(i);
            int groupId = 0;
            // Only indexes above 3 go to group 1, so with two options both land in group 0.
            if (i > 3) {
                groupId = 1;
            }
            dlg.addItem(opt.iconResId, opt.label, opt.value, groupId);
        }
        dlg.setAddCancelBtn(true).setSkinManager(QMUISkinManager.defaultInstance(getActivity())).setOnSheetItemClickListener(new com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet dialog, View itemView) {
                dialog.dismiss();
                // The caller's dismiss callback runs before the chosen action.
                if (onDismiss != null) {
                    onDismiss.onDismiss(dialog);
                }
                // The tag holds the value given to addItem, so 0 restores and 1 asks for delete
                // confirmation.
                int tag = (int) itemView.getTag();
                switch (tag) {
                    case 0:
                        restoreItems(data);
                        break;
                    case 1:
                        confirmDelete(data);
                        break;
                }
            }
        }).build().show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each flag triggers its refresh once and is then reset: a pending file flag posts
        // CodeMessage(1) on RxBus, and a pending photo flag syncs the current photo library.
        if (showFiles) {
            showFiles = false;
            RxBus.getDefault().post(new CodeMessage(1));
        }
        if (showPhotos) {
            showPhotos = false;
            PhotoSyncManager.syncCurrentLibraryDiff();
        }
    }






}
