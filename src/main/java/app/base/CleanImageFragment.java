/*
 * Shows device images in sticky sections on a three-column grid and deletes the ones the user
 * selects after a confirmation dialog. Users select by tapping a row of view type 0, which toggles
 * its whole section, with the select-all toggle, through the adapter's own selection callback, or
 * by a horizontal drag that then spreads over a range of cells and scrolls the list near its
 * edges. In CLEANBACKUPIMAGE mode the sections come from setSections before the view exists and
 * all start selected. In other modes they come from a background media query, run once storage
 * permission has been asked. Selection state lives in the section headers and items themselves,
 * and updateSummary walks every section after each change to rebuild the count, the size text and
 * the select-all label. Deletion runs on an io thread and hands the boolean result, with the list
 * pruned to the files really removed, to ResultConsumer.
 */
package app.base;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppInfoUtils;
import app.util.MediaSelectQuery;
import app.storage.Logger;
import app.util.ResourceUtils;
import app.util.StorageUtils;
import app.util.TimeFormat;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.bean.SelectImageSectionHeader;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.photos.PhotoSyncManager;

import app.binding.StickySectionBinding;

import app.dialog.StatusDialog;
import app.dialog.ConfirmDialog;

import app.ui.list.SelectImageAdapter;

import app.db.TransferDao;

import app.selectimage.SelectionNotifier;

import app.model.PhotoPage;

import me.goldze.mvvmhabit.bus.RxBus;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.obderix.jaldetra.view.HiDraggableScrollBar;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.ToastUtils;

public class CleanImageFragment extends BaseFragment2 {

    /**
     * Created in setupSectionAdapter. The span lookup, the touch handlers and the range selection
     * all read it, so none of them may run before the adapter is set.
     */
    SelectImageAdapter adapter;

    StickySectionBinding binding;

    OperateType operateType;

    /**
     * The shared model. It is null until setSections or loadImages fills it. The adapter is given
     * this same list, so selection flags written here show in the grid once it is notified.
     */
    ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>sections;

    /**
     * Pixel value of 1dp, set in setupRecyclerView and added on every side of ConstraintLayout
     * cells, so two neighbours end up 2dp apart.
     */
    int itemSpacing=0;

    /**
     * Mode-dependent text shown in textFourth whenever no item is selected.
     */
    String defaultSummary;

    /**
     * The mode is fixed here. In CLEANBACKUPIMAGE mode setSections has to be called before the
     * view is created, because setupSectionAdapter passes the sections to the adapter at once.
     */
    public CleanImageFragment(OperateType operateType){
        this.operateType=operateType;
    }
    RecyclerView.LayoutManager layoutManager;

    /**
     * True only when every item is selected. updateSummary recomputes it, and the textSecond click
     * uses it to choose between selecting and clearing all.
     */
    boolean allSelected=false;

    @Override
    public View onCreateView() {
        binding = StickySectionBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    /**
     * The wait dialog shown while files are deleted, or null until the first deletion.
     */
    StatusDialog loadingDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delete subscription is bound until DESTROY, so its result may never arrive after
        // this point. Dismissing here keeps the wait dialog from outliving the fragment.
        dismissLoadingDialog();
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        // setupRecyclerView runs before setupSectionAdapter because it sets defaultSummary, and in
        // CLEANBACKUPIMAGE mode setupSectionAdapter reaches updateSummary through selectAllItems,
        // which may show that text.
        bindClickListeners();
        setupRecyclerView();
        setupSectionAdapter();
    }

    private void bindClickListeners() {
        binding.textThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        binding.textSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and the flag are kept in step by updateSummary, so one tap selects
                // everything unless every item is already selected, in which case it clears all.
                boolean selectAll = !allSelected;
                selectAllItems(selectAll);
            }
        });

        binding.linearOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClearSelected();
            }
        });
    }

    /**
     * Gathers the selected items into a fresh list, so later pruning of that list during deletion
     * never touches the sections. With nothing selected, or no sections at all, it shows a toast
     * and never opens the dialog.
     */
    private void confirmClearSelected() {
        if (getActivity() == null) {
            return;
        }

        if (sections != null && sections.size() > 0) {
            List<SelectImageSectionItem> selectedItems = new ArrayList<>();
            for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
                QMUISection<SelectImageSectionHeader, SelectImageSectionItem> currentSection = sections.get(sectionIndex);
                if (currentSection == null) {
                    continue;
                }
                SelectImageSectionHeader header = currentSection.getHeader();
                // Sections without a header are skipped here, as in updateSummary and
                // selectAllItems, so their items can never be deleted.
                if (header == null) {
                    continue;
                }
                int itemCount = currentSection.getItemCount();
                for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                    SelectImageSectionItem item = currentSection.getItemAt(itemIndex);
                    if (item != null && item.isSelect()) {
                        selectedItems.add(item);
                    }
                }
            }
            if (selectedItems.size() > 0) {
                showClearConfirm(selectedItems);
            } else {
                ToastUtils.show(getString(R.string.no_item_selected));
            }
        } else {
            ToastUtils.show(getString(R.string.no_item_available));
        }
    }

    /**
     * Wires the adapter callbacks, attaches the draggable scroll bar and then fills the grid
     * according to the mode.
     */
    private void setupSectionAdapter() {
        adapter = new SelectImageAdapter();

        SectionClickListener sectionClickListener = new SectionClickListener();
        adapter.setCallback(sectionClickListener);

        adapter.setSelectionListener(new SelectImageAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                // Any selection change the adapter makes by itself comes back here, so the count
                // and labels stay current.
                updateSummary();
            }
        });
        adapter.setPreviewListener(new ForwardingCallback(this));
        binding.stickySection.setAdapter(adapter, true);
        // A 2dp scroll bar that fades in and out. Its time, year and count labels and its
        // load-more check are all turned off.
        HiDraggableScrollBar config = new HiDraggableScrollBar(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        config.setEnableScrollBarFadeInOut(true);
        config.setEnableScrollBar(true);
        config.setEnableTimeText(false);
        config.setEnableYearText(false);
        config.setCheckLoadMore(false);
        config.setEnableCountText(false);
        config.setScrollBarDrawable(getContext().getResources().getDrawable(R.mipmap.default_empty_photo,null));
        config.attachToStickSectionLayout(binding.stickySection);

        // In this mode the sections handed over through setSections are shown with every item
        // preselected. If they are null or empty, selectAllItems does nothing and the grid stays
        // empty.
        if(operateType==OperateType.CLEANBACKUPIMAGE){
            binding.linearOne.setVisibility(View.VISIBLE);
            binding.linearTwo.setVisibility(View.VISIBLE);
            adapter.setData(sections);
            selectAllItems(true);
        }else{
            loadImages();
        }
    }

    /**
     * Only clicks on rows of view type 0 act, toggling the whole section they belong to. Long
     * clicks are not consumed, and loadMore is empty, so no section fetches more items on demand.
     */
    private class SectionClickListener implements QMUIStickySectionAdapter.Callback<SelectImageSectionHeader, SelectImageSectionItem> {
        @Override
        public boolean onItemLongClick(QMUIStickySectionAdapter.ViewHolder holder, int position) {
            return false;
        }

        @Override
        public void onItemClick(QMUIStickySectionAdapter.ViewHolder holder, int position) {
            int viewType = adapter.getItemViewType(position);
            if (viewType == 0) {
                toggleSectionAt(position);
            }
        }

        @Override
        public void loadMore(QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section, boolean loadBefore) {
        }
    }

    /**
     * Bottom edge of the RecyclerView, read once on the first drag move. Zero means it has not
     * been read yet.
     */
    private int listBottom = 0;

    float touchDownX = 0;
    float touchDownY = 0;

    /**
     * Last finger position during a drag. The auto-scroll handler reuses it, so the selection
     * keeps following the finger while the list scrolls under it with no new touch events.
     */
    private float moveX = 0;
    private float moveY = 0;
    /**
     * -2 matches neither NO_POSITION nor any adapter position, so the first cell reached after a
     * reset always triggers selectRangeTo.
     */
    private int lastHoverPosition = -2;
    /**
     * Adapter position where the current drag began, or -1 when no drag is active. Any negative
     * value blocks the drag from starting.
     */
    private int touchStartPosition = -1;

    // A horizontal drag that starts on an item switches the grid into range selection.
    private void setupTouchSelection() {
        binding.stickySection.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = e.getX();
                        touchDownY = e.getY();

                        // Remembers the cell under the finger at touch down. A touch that lands on
                        // no cell leaves a negative position, so no range selection can start from
                        // it.
                        View downView = binding.stickySection.getRecyclerView()
                                .findChildViewUnder(touchDownX, touchDownY);
                        touchStartPosition = binding.stickySection.getRecyclerView()
                                .getChildAdapterPosition(downView);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float touchMoveX = e.getX();
                        float touchMoveY = e.getY();
                        float scrollDeltaX = Math.abs(touchMoveX - touchDownX);
                        float scrollDeltaY = Math.abs(touchMoveY - touchDownY);
                        int scrollState = binding.stickySection.getRecyclerView().getScrollState();
                        // A drag turns into range selection only when it moves more than 100px
                        // sideways and less than 20px vertically, while the list is idle and the
                        // touch began on a cell. For example, a touch down at (50, 400) that moves
                        // to (170, 410) gives dx 120 and dy 10 and is taken over. Returning true
                        // sends the rest of the gesture to onTouchEvent instead of scrolling the
                        // list.
                        if (scrollDeltaX > 100 && scrollDeltaY < 20 && scrollState == RecyclerView.SCROLL_STATE_IDLE
                                && touchStartPosition >= 0) {
                            // Resets the hover so the first move always applies a range, and
                            // starts that range at the touched cell. updateSelectedFlag then
                            // records whether the drag will select or clear.
                            lastHoverPosition = -2;
                            lastSelectedPosition = touchStartPosition;
                            updateSelectedFlag();
                            return true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        float x = e.getX();
                        float y = e.getY();
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        float downX = e.getX();
                        float downY = e.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        moveX = e.getX();
                        moveY = e.getY();
                        // Extends the selection first. The lines below then decide whether the
                        // list should keep scrolling on its own.
                        dragSelectAt(moveX, moveY);
                        if (listBottom == 0) {
                            listBottom = binding.stickySection.getRecyclerView().getBottom();
                        }
                        // Starts scrolling down when the finger is at or past listBottom or within
                        // 200px of it, and scrolling up when it is within 150px of the top.
                        // Because of the autoScrolling guard, only the move that enters a zone
                        // starts the self-reposting loop.
                        if (moveY >= listBottom || listBottom - moveY < 200) {
                            if (!autoScrolling) {
                                autoScrollHandler.removeMessages(MSG_SCROLL_UP);
                                autoScrollHandler.sendEmptyMessage(MSG_SCROLL_DOWN);
                                autoScrolling = true;
                            }
                        } else if (moveY < 150) {
                            if (!autoScrolling) {
                                autoScrollHandler.removeMessages(MSG_SCROLL_DOWN);
                                autoScrollHandler.sendEmptyMessage(MSG_SCROLL_UP);
                                autoScrolling = true;
                            }
                        } else {
                            // Back in the middle band, any running scroll loop is stopped.
                            stopAutoScroll();
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        float upX = e.getX();
                        float upY = e.getY();
                        // Ends the drag so the intercept check cannot fire again until a new touch
                        // lands on a cell.
                        touchStartPosition = -1;
                        stopAutoScroll();
                        break;
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallow) {

            }
        });
    }

    /**
     * Selection state of the first item at or after the drag start. selectRangeTo reads it through
     * isAnySelected to decide whether a range is selected or cleared.
     */
    boolean anySelected = false;

    private void updateSelectedFlag() {
        // Scans forward from the touched position to the first row of view type 1 with an item, so
        // a drag that starts on a header row takes its state from the section's first item.
        if (touchStartPosition < 0) anySelected = false;
        for (int sectionItemIndex = touchStartPosition; sectionItemIndex < adapter.getItemCount(); ++sectionItemIndex) {
            if (adapter.getItemViewType(sectionItemIndex) == 1) {
                QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section =
                        adapter.getSection(sectionItemIndex);
                int itemIndex = adapter.getItemIndex(sectionItemIndex);
                SelectImageSectionItem item = section.getItemAt(itemIndex);
                if (item != null) {
                    anySelected = item.isSelect();
                    break;
                }
            }
        }
    }

    private boolean isAnySelected() {
        return anySelected;
    }

    /**
     * True while a scroll message loop has been started and not yet stopped.
     */
    private boolean autoScrolling = false;

    /**
     * Removes both pending directions so neither loop fires again, and clears the flag so the next
     * edge zone can start a fresh loop.
     */
    private void stopAutoScroll() {
        if (autoScrolling) {
            autoScrollHandler.removeMessages(MSG_SCROLL_DOWN);
            autoScrollHandler.removeMessages(MSG_SCROLL_UP);
            autoScrolling = false;
        }
    }

    /**
     * Message codes used by the scroll loop. Each one reposts itself while the list can still move
     * in its direction.
     */
    private static final int MSG_SCROLL_DOWN = 1001;
    private static final int MSG_SCROLL_UP = 1000;

    // Keeps scrolling and extending the selection while the finger rests near an edge.
    private Handler autoScrollHandler = new Handler() {
        // Each message scrolls 50px, reapplies the drag selection at the last finger point and
        // reposts itself after one animation frame. At the end of the list it stops reposting, but
        // autoScrolling stays true until stopAutoScroll, so no new loop starts in the meantime.
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    case MSG_SCROLL_UP:
                        scrollRecyclerBy(0, -50);
                        dragSelectAt(moveX, moveY);
                        if (binding.stickySection.getRecyclerView().canScrollVertically(-1)) {
                            autoScrollHandler.sendEmptyMessageDelayed(MSG_SCROLL_UP, ValueAnimator.getFrameDelay());
                        }
                        break;
                    case MSG_SCROLL_DOWN:
                        scrollRecyclerBy(0, 50);
                        dragSelectAt(moveX, moveY);
                        if (binding.stickySection.getRecyclerView().canScrollVertically(1)) {
                            autoScrollHandler.sendEmptyMessageDelayed(MSG_SCROLL_DOWN, ValueAnimator.getFrameDelay());
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Scrolls only vertically, by offsetY.
     */
    private void scrollRecyclerBy(int offsetX, int offsetY) {
        binding.stickySection.getRecyclerView().scrollBy(0, offsetY);
    }

    /**
     * Far end of the range applied so far. The next selectRangeTo call starts from here and moves
     * it on.
     */
    private int lastSelectedPosition = 0;

    private void setupRecyclerView() {
        itemSpacing = QMUIDisplayHelper.dp2px(getActivity(),1);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows with a negative item index take all 3 spans, which puts each of them on a
                // full-width line of its own. Every other row takes one cell.
                int i = adapter.getItemIndex(position);
                if (i < 0) {
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        layoutManager = gridLayoutManager;
        binding.stickySection.setLayoutManager(layoutManager);
        // Views whose root is a ConstraintLayout get itemSpacing on all four sides. Every other
        // view gets no offset.
        binding.stickySection.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if(view instanceof ConstraintLayout){
                    outRect.set(itemSpacing, itemSpacing, itemSpacing, itemSpacing);
                }else{
                    outRect.set(0,0,0,0);
                }
            }
        });
        // Registers the drag listener once, when the layout manager is attached.
        setupTouchSelection();
        // Picks the idle summary for the mode and shows it before any data loads.
        if(operateType==OperateType.CLEANBACKUPIMAGE){
            defaultSummary=ResourceUtils.getString2(R.string.ho_rubbish_summary1);
        }else{
            defaultSummary=ResourceUtils.getString2(R.string.ho_auto_delete_duplicate_photos);
        }
        binding.textFourth.setText(defaultSummary);
    }

    /**
     * Works on the section that owns the clicked row. A header that is fully or partly selected
     * clears the whole section, and an unselected one selects it all. For example, with 2 of 5
     * items selected the header reports a partial selection, so selectAll is false and all 5 are
     * cleared.
     */
    private void toggleSectionAt(int position) {
        QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section = adapter.getSection(position);
        if (section == null) {
            return;
        }
        SelectImageSectionHeader header = section.getHeader();
        if (header == null) {
            return;
        }
        boolean selectAll = !header.isSelectedAll() && !header.isSelectedPortion();
        if (selectAll) {
            header.setSelectedAll();
        } else {
            header.setSelectedNo();
        }
        int itemCount = section.getItemCount();
        for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
            SelectImageSectionItem item = section.getItemAt(itemIndex);
            if (item != null) {
                item.setSelect(selectAll);
            }
        }
        // Redraws the whole grid, because the header and every item of the section may have
        // changed.
        adapter.notifyDataSetChanged();
        updateSummary();
    }

    /**
     * Extends the drag selection from lastSelectedPosition to targetPosition, inclusive at both
     * ends, except that a backward move still ending after touchStartPosition leaves the target
     * cell as it is. Whether the range is selected or cleared depends on which side of touchStartPosition
     * the finger is and on anySelected. For example, with the start at 5 and its item already
     * selected (anySelected true), a forward move to 9 gives (9 > 5) != true = false, so 5..9 are
     * cleared. With the start item unselected, the same move selects them.
     */
    private void selectRangeTo(int targetPosition) {
        // A negative target or a move back to the same cell changes nothing and leaves
        // lastSelectedPosition as it was.
        if (targetPosition < 0 || targetPosition == lastSelectedPosition) {
            return;
        }
        int delta = targetPosition - lastSelectedPosition;
        int absDelta = Math.abs(delta);
        if (absDelta >= 4) {
            if (delta >= 4) {
                boolean select = (targetPosition > touchStartPosition) != isAnySelected();
                for (int pos = lastSelectedPosition; pos <= targetPosition; pos++) {
                    selectItemAt(pos, select);
                }
            } else if (delta <= -4) {
                // Example of a backward move with the start at 5 and anySelected false, after a
                // forward drag reached 12. Moving back to 8 gives (8 >= 5) == false, which is
                // false, so cells 12 down to 9 are cleared and 8 keeps its state. Moving on to 3
                // gives true, so the cells from the last position down to 3 are selected.
                boolean select = (targetPosition >= touchStartPosition) == isAnySelected();
                for (int pos = lastSelectedPosition; pos >= targetPosition + (targetPosition > touchStartPosition ? 1 : 0); pos--) {
                    selectItemAt(pos, select);
                }
            }
        } else {
            int step = (delta >= 0) ? 1 : -1;
            if (step > 0) {
                boolean select = (targetPosition > touchStartPosition) != isAnySelected();
                for (int pos = lastSelectedPosition; pos <= targetPosition; pos += step) {
                    selectItemAt(pos, select);
                }
            } else {
                boolean select = (targetPosition >= touchStartPosition) == isAnySelected();
                for (int pos = lastSelectedPosition; pos >= targetPosition + (targetPosition > touchStartPosition ? 1 : 0); pos += step) {
                    selectItemAt(pos, select);
                }
            }
        }
        // Updated only after a range was applied, so the next move continues from this cell.
        lastSelectedPosition = targetPosition;
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows of any view type other than 1 are ignored. After each item changes, its section header
     * is refreshed so its all, partial or none state matches the items, and the summary is
     * rebuilt.
     */
    private void selectItemAt(int position, boolean select) {
        int viewType = adapter.getItemViewType(position);
        if (viewType == 1) {
            QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section = adapter.getSection(position);
            int innerIndex = adapter.getItemIndex(position);
            SelectImageSectionItem item = section.getItemAt(innerIndex);
            if (item != null) {
                item.setSelect(select);
                adapter.refreshSectionHeader(section, false);
                updateSummary();
            }
        }
    }

    /**
     * Recounts from scratch on every call rather than tracking changes. It does nothing when the
     * fragment is detached or there are no sections, so the labels then keep their last text.
     */
    private void updateSummary() {
        if (getActivity() == null) {
            // Fragment already detached
            return;
        }
        if (sections != null && sections.size() > 0) {
            long selectedSize = 0;
            int selectedCount = 0;
            int totalCount = 0;

            for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
                QMUISection<SelectImageSectionHeader, SelectImageSectionItem> currentSection =
                        sections.get(sectionIndex);
                if (currentSection == null) {
                    continue;
                }
                SelectImageSectionHeader header = currentSection.getHeader();
                if (header == null) {
                    continue;
                }
                int itemCount = currentSection.getItemCount();
                totalCount += itemCount;

                // A fully selected header counts the section without checking each item. Sizes are
                // added up here only in CLEANBACKUPIMAGE mode, the only mode that shows a size.
                if (header.isSelectAll()) {
                    selectedCount += itemCount;
                    if(operateType==OperateType.CLEANBACKUPIMAGE){
                        for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                            SelectImageSectionItem item = currentSection.getItemAt(itemIndex);
                            if (item != null) {
                                selectedSize += item.getSize();
                            }
                        }
                    }

                } else {
                    for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                        SelectImageSectionItem item = currentSection.getItemAt(itemIndex);
                        if (item != null && item.isSelect()) {
                            selectedCount++;
                            selectedSize += item.getSize();
                        }
                    }
                }
            }

            // The size line is written only in this mode, with selectedSize formatted by
            // StorageUtils.
            if(operateType==OperateType.CLEANBACKUPIMAGE){
                String formattedSize = StorageUtils.formatSize(selectedSize);
                binding.textPrimary.setText(ResourceUtils.getFormattedString(R.string.select_image_tips, formattedSize));
            }
            // For example, 3 of 10 selected shows the count 3, labels the button select all and
            // clears allSelected. At 10 of 10 the button reads deselect all and allSelected
            // becomes true.
            if (selectedCount > 0) {
                binding.textFourth.setText(
                        getActivity().getResources().getString(R.string.selected_count, selectedCount));
                if (selectedCount == totalCount) {
                    binding.textSecond.setText(ResourceUtils.getString2(R.string.deselect_all));
                    allSelected = true;
                } else {
                    binding.textSecond.setText(ResourceUtils.getString2(R.string.select_all));
                    allSelected = false;
                }
            } else {
                binding.textFourth.setText(defaultSummary);
                binding.textSecond.setText(ResourceUtils.getString2(R.string.select_all));
                allSelected = false;
            }
        }
    }

    /**
     * Stores the caller's list itself, so selections made here are seen by anyone else holding it.
     * In CLEANBACKUPIMAGE mode it must be called before the view is created.
     */
    public void setSections(ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>sections){
        this.sections=sections;
    }

    private void loadImages() {
        if (getActivity() == null) {
            return;
        }

        // The permission request is asynchronous. When the write permission is missing it is
        // requested once, and the query runs from onRequestPermissionsResult after the answer.
        if (!permissionAsked && ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // The flag is set before the request, so the loadImages call made from
            // onRequestPermissionsResult goes straight to the query, whatever the answer was.
            permissionAsked = true;
            requestPermissions(storagePermissions, permissionRequestCode);
            return;
        }
        // Runs the query on an io thread and delivers the result on the main thread. It is bound
        // until DESTROY, so no result reaches a destroyed fragment.
        Observable.<ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>>create(new ObservableOnSubscribe<ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>> emitter) throws Exception {
                LogUtils.e("getimage","--------------subscribe-------:");
                ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>sections=MediaSelectQuery.getSectionsOrLoad(getActivity(),false,null,null);
                emitter.onNext(sections);
            }
        })
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>>() {
                               @Override
                               public void accept(ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> media) throws Exception {
                                   // A null or empty result leaves sections as they were and only
                                   // shows a toast.
                                   if (media != null && media.size() > 0) {
                                       sections=media;
                                       adapter.setData(sections);
                                   } else {
                                       if (getActivity() == null) {
                                           return;
                                       }
                                       ToastUtils.show(getActivity().getString(R.string.no_image));
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });
    }

    /**
     * Sets the header state and every item flag in each section, then redraws once. updateSummary
     * afterwards recomputes allSelected and the count. With no sections, nothing changes, not even
     * the label.
     */
    public void selectAllItems(boolean newState) {
        if (sections != null && sections.size() > 0) {
            for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
                QMUISection<SelectImageSectionHeader, SelectImageSectionItem> currentSection = sections.get(sectionIndex);
                if (currentSection == null) {
                    continue;
                }
                SelectImageSectionHeader header = currentSection.getHeader();
                if (header == null) {
                    continue;
                }

                if (newState) {
                    header.setSelectedAll();
                } else {
                    header.setSelectedNo();
                }

                int itemCount = currentSection.getItemCount();
                for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                    SelectImageSectionItem item = currentSection.getItemAt(itemIndex);
                    if (item != null) {
                        item.setSelect(newState);
                    }
                }
            }
            // The method is public, so the adapter may not exist yet when it is called.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (newState) {
                binding.textSecond.setText(ResourceUtils.getString2(R.string.deselect_all));
            } else {
                binding.textSecond.setText(ResourceUtils.getString2(R.string.select_all));
            }
            updateSummary();
        }
    }

    /**
     * The message shows how many files are selected. Confirming records an analytics event under a
     * fixed name and starts the deletion, and cancelling only closes the dialog.
     */
    private void showClearConfirm(List<SelectImageSectionItem> itemsToDelete) {
        if (getActivity() == null) {
            return;
        }
        new ConfirmDialog.Builder()
                .setMessage(ResourceUtils.getFormattedString(R.string.clear_file_tips2, "" + itemsToDelete.size()))
                .setTitle(ResourceUtils.getString2(R.string.clear_file_title))
                .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Map<String, Object> event = new HashMap<>();
                        event.put("hifi_event_name", "清理手机空间");
                        AppInfoUtils.onEvent("event_clear_storage", event);
                        deleteItemsInBackground(itemsToDelete);
                    }
                })
                .setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onClick2(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .create(getActivity()).show();
    }

    /**
     * Shows a wait dialog that a touch outside cannot cancel, then deletes on an io thread.
     * ResultConsumer receives the same list object that deleteFilesOf prunes before it emits, so
     * by then the list holds only the items really removed.
     */
    private void deleteItemsInBackground(List<SelectImageSectionItem> itemsToDelete) {
        if (getActivity() == null) {
            return;
        }
        loadingDialog = new StatusDialog.Builder()
                .setMessage(ResourceUtils.getString2(R.string.user_waiting))
                .setIconType(StatusDialog.ICON_TEXT)
                .setCanceledOnTouchOutside3(false)
                .create(getActivity());
        loadingDialog.show();
        io.reactivex.Observable<Boolean> observable = io.reactivex.Observable
                .<Boolean>create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        boolean success = deleteFilesOf(itemsToDelete);
                        emitter.onNext(success);
                        emitter.onComplete();
                    }
                });
        observable.compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DESTROY))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer(this, itemsToDelete), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }

    /**
     * Removes the deleted items from the sections and resets the summary and size text to zero,
     * then counts again the items still selected, those whose delete failed.
     */
    void refreshAfterDelete(List<SelectImageSectionItem> deletedItems) {
        sections = MediaSelectQuery.removeItemsFromSections(sections, deletedItems);
        adapter.setData(sections);
        binding.textFourth.setText(defaultSummary);
        // These resets stay on screen when no sections are left, because updateSummary returns
        // early in that case. Otherwise updateSummary overwrites them with the remaining
        // selection.
        binding.textPrimary.setText(ResourceUtils.getFormattedString(R.string.select_image_tips, "0B"));
        updateSummary();
        SelectionNotifier.getInstance().notifyListeners(deletedItems);
    }

    /**
     * Deletes each item on its own. An empty path or an exception counts as not deleted and does
     * not stop the others. Each success also removes the finished upload record and the media
     * entry with the item's id. The paths of all successes then go to PhotoSyncManager and out on
     * the RxBus together. A null or empty list returns true without doing anything.
     */
    private boolean deleteFilesOf(List<SelectImageSectionItem> itemsToDelete) {
        if (itemsToDelete != null && itemsToDelete.size() > 0) {
            List<String> deletedPaths = new ArrayList<>();
            List<SelectImageSectionItem> deletedItems = new ArrayList<>();
            for (SelectImageSectionItem item : itemsToDelete) {
                try {
                    String filePath = item.getFilePath();
                    Logger.log("clean","----clean path:"+filePath);
                    if (!TextUtils.isEmpty(filePath)) {
                        File nativeFile = new File(filePath);
                        boolean deleted = TimeFormat.deleteRecursively(nativeFile);
                        Logger.log("clean","----clean d:"+deleted);
                        if (deleted) {
                            deletedPaths.add(filePath);
                            deletedItems.add(item);
                            TransferDao.deleteFinishedUploadByPath(filePath);
                            Logger.log("clean","----clean res:"+MediaSelectQuery.deleteFileById(getActivity(), "" + item.get_id()));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (deletedPaths.size() > 0) {
                PhotoSyncManager.deleteRecords(deletedPaths);
                RxBus.getDefault().post(new PhotoPage(1, deletedPaths, 0));
            }
            // The items left on disk are taken out of the list, so the caller removes from the
            // page only the deleted ones; false tells it that some were left.
            boolean allDeleted = deletedItems.size() == itemsToDelete.size();
            itemsToDelete.retainAll(deletedItems);
            return allDeleted;
        }
        return true;
    }

    /**
     * Clamps the probe point so it hits a cell inside the list even when the finger is past an
     * edge. Below 100 it becomes 100, and above listBottom - 10 it becomes listBottom - 100. For
     * example, with listBottom 1800, y 1795 probes at 1700 while y 1785 is used as is. The range
     * is extended only when the cell under the point changes.
     */
    private void dragSelectAt(float xPos, float yPos) {
        if (yPos < 100) {
            yPos = 100;
        } else if (yPos > listBottom - 10) {
            yPos = listBottom - 100;
        }
        View targetView = binding.stickySection.getRecyclerView().findChildViewUnder(xPos, yPos);
        int position = binding.stickySection.getRecyclerView().getChildAdapterPosition(targetView);
        if (position != RecyclerView.NO_POSITION && position != lastHoverPosition) {
            lastHoverPosition = position;
            selectRangeTo(position);
        }
    }

    /**
     * Safe to call more than once, and it does nothing when no dialog was ever created.
     */
    void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Request code shared by the fragment-level and activity-level permission requests below.
     */
    private final int permissionRequestCode = 1;
    /**
     * Ensures permission is requested at most once per fragment instance, which keeps loadImages
     * from looping when the user refuses.
     */
    private boolean permissionAsked = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any answer to this request, granted or refused, goes on to load the images.
        if (requestCode == permissionRequestCode) {
            loadImages();
        }
    }
    /**
     * Both read and write storage permissions are requested together, although only the write
     * permission is checked.
     */
    private String[] storagePermissions = new String[] {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Requests through the activity, so the answer goes to the activity's
     * onRequestPermissionsResult and not to this fragment's override. Nothing is requested when
     * write permission is already granted.
     */
    public void requestStoragePermission(Activity activity) {
        int perm = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (perm != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, storagePermissions, permissionRequestCode);
        }
    }
}
