/*
 * Keeps the sectioned file list shown by a QMUIStickySectionLayout and its FileSectionAdapter, and
 * adds drag-to-select on top of it. Once attached with setTouchListenerEnabled, the touch listener
 * takes over a mostly horizontal drag that starts on a row. It maps each move to an adapter
 * position and sets or clears the selection of the rows passed over, while a Handler auto-scrolls
 * the list when the finger nears its top or bottom edge. Selection totals are recounted across all
 * sections and reported through SelectCountListener. The other public methods read or rewrite the
 * shared sections list, matching items by fid, path or share id, and pass that same list back to
 * the adapter with setData before notifying it.
 */
package app.filelist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jaldetra.api.DeviceRepository;
import com.obderix.jaldetra.utils.LogUtils;
import app.util.FileUtils;
import app.storage.Logger;

import com.obderix.jaldetra.bean.ShareBean;
import com.obderix.jaldetra.bean.VideoPlayBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileSectionHeader;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.viewModel.HomeViewModel;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;
import com.qmuiteam.qmui.widget.section.QMUISection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileSelectionManager {
    /**
     * Coordinates of the ACTION_DOWN seen in onInterceptTouchEvent; later move events are measured
     * against them to decide whether the gesture becomes a selection drag.
     */
    private float downX = 0;
    private float downY = 0;

    private float prevX = 0;
    private float prevY = 0;

    /**
     * Latest finger coordinates from onTouchEvent. The scroll handler replays them after each
     * auto-scroll step, so the row sliding under a finger that is held still still gets selected.
     */
    private float moveX = 0;
    private float moveY = 0;

    /**
     * Last adapter position handleMove acted on. The value -2 differs from every real position and
     * from -1, the value returned when no row is hit, so the first move of a new drag always
     * reaches moveSelection.
     */
    private int lastPosition = -2;

    /**
     * Adapter position under the finger at ACTION_DOWN. It is -1 when no row was hit or after
     * ACTION_UP, and it anchors the direction logic in moveSelection.
     */
    private int downPosition = -1;

    /**
     * Bottom edge of the RecyclerView in parent coordinates. Zero means it has not been read yet;
     * it is filled on the first handled move and then kept.
     */
    private int bottomBound = 0;

    /**
     * Selection state of the first file row at or after the drag anchor, captured when the drag
     * starts. moveSelection writes its opposite to extend a drag and writes it back to undo one.
     */
    private boolean lastItemSelected = false;

    private Context context;
    /**
     * The single list the adapter renders; setData receives this same object, and the methods
     * below mutate it in place.
     */
    private List<com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean>> sections = new ArrayList<>();

    private FileSectionAdapter adapter;

    private SelectCountListener listener;

    private QMUIStickySectionLayout layout;

    /**
     * Intercepts only a horizontal swipe that starts on a row, and leaves vertical drags to normal
     * scrolling; after interception it drives selection and edge auto-scroll.
     */
    private RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            final int action = e.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    // Resolves the touched row once at down time so the anchor is fixed before any
                    // movement.
                    View childView = layout.getRecyclerView().findChildViewUnder(downX, downY);
                    downPosition = layout.getRecyclerView().getChildAdapterPosition(childView);

                    LogUtils.e("selectitem", "------i-----ACTION_DOWN x=" + downX + ",y=" + downY + ",pos_d=" + downPosition);

                    break;

                case MotionEvent.ACTION_MOVE:
                    float ex = e.getX();
                    float ey = e.getY();
                    float dx = Math.abs(ex - downX);
                    float dy = Math.abs(ey - downY);
                    int state = layout.getRecyclerView().getScrollState();
                    // A drag counts as selection only if it has moved more than 100 px sideways,
                    // less than 20 px vertically, and the list is not scrolling. Example: down at
                    // (50,300), move to (170,310) gives dx=120 and dy=10, so the gesture is
                    // intercepted; a move to (170,340) gives dy=40, so it is left to the list.
                    if (dx > 100 && dy < 20 && state == RecyclerView.SCROLL_STATE_IDLE) {
                        if (downPosition >= 0) {
                            int selectedPosition = downPosition;
                            // Resets the drag: the range start becomes the anchor row,
                            // lastPosition is cleared so the next hit counts as new, and the
                            // anchor's current state is captured before anything changes.
                            lastPosition = -2;
                            lastMovePosition = selectedPosition;
                            updateSelectState();
                            // Returning true makes the RecyclerView send the rest of this gesture
                            // to onTouchEvent instead of its children.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float upX = e.getX();
                    float upY = e.getY();

                    LogUtils.e("selectitem", "----i-----------------------ACTION_UP x=" + upX + ",y=" + upY);
                    break;
                case MotionEvent.ACTION_CANCEL:
                default:
                    break;
            }

            // Returning false leaves the event to normal child handling and scrolling.
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            final int action = e.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    LogUtils.e("selectitem", "-----------ACTION_DOWN x=" + e.getX() + ",y=" + e.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Stored in fields so the auto-scroll handler can reuse the last finger
                    // position between move events.
                    moveX = e.getX();
                    moveY = e.getY();

                    handleMove(moveX, moveY);

                    if (bottomBound == 0) {
                        bottomBound = layout.getRecyclerView().getBottom();
                    }

                    // Within 200 px of the bottom (or past it), the list scrolls down; above y=150
                    // it scrolls up; anywhere else auto-scroll stops. Example: with bottomBound
                    // 1800 and moveY 1650, the gap is 150, so scrolling goes down. The
                    // autoScrolling flag stops duplicate start messages from being queued on every
                    // move.
                    if (moveY >= bottomBound || bottomBound - moveY < 200) {
                        if (!autoScrolling) {
                            scrollHandler.removeMessages(SCROLL_UP);
                            scrollHandler.sendEmptyMessage(SCROLL_DOWN);
                            autoScrolling = true;
                        }
                    } else if (moveY < 150) {
                        if (!autoScrolling) {
                            scrollHandler.removeMessages(SCROLL_DOWN);
                            scrollHandler.sendEmptyMessage(SCROLL_UP);
                            autoScrolling = true;
                        }
                    } else {
                        stopAutoScroll();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    float upX = e.getX();
                    float upY = e.getY();
                    // Clearing the anchor here means the next gesture must find its own anchor at
                    // ACTION_DOWN.
                    downPosition = -1;
                    LogUtils.e("selectitem", "---------------------------ACTION_UP x=" + upX + ",y=" + upY);
                    // Up and cancel both end any pending scroll steps so the list does not keep
                    // moving after the finger lifts.
                    stopAutoScroll();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    stopAutoScroll();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    /**
     * Clamps y into the list before hit-testing, so a finger held above or below the visible rows
     * still selects the edge row. Example: y=40 becomes 100; with bottomBound 1800, y=1795 becomes
     * 1700.
     */
    private void handleMove(float xPosition, float yPosition) {
        if (yPosition < 100) {
            yPosition = 100;
        } else if (yPosition > bottomBound - 10) {
            yPosition = bottomBound - 100;
        }
        View childView = layout.getRecyclerView().findChildViewUnder(xPosition, yPosition);
        int position = layout.getRecyclerView().getChildAdapterPosition(childView);

        // -1 means no row lies under the point, such as a gap between rows, so nothing changes.
        if (position == -1) {
            return;
        }

        // Acts only when the finger enters a different row, so moveSelection runs once per row and
        // not once per move event.
        if (position != lastPosition) {
            lastPosition = position;
            LogUtils.e("selectitem", "--------ACTION_MOVE item pos=" + position);
            moveSelection(position);
        }
    }

    /**
     * Position where the previous selection range ended; the next range starts here. It is set to
     * the anchor when a drag begins.
     */
    private int lastMovePosition = 0;

    /**
     * True only when at least one item exists and the count of selected items equals the total, as
     * computed in updateSelectCount.
     */
    private boolean allSelected = false;

    /**
     * Writes the rows between the previous end and the new position, choosing the value by whether
     * the finger is moving away from the anchor (write the opposite of the anchor state) or back
     * toward it (restore the anchor state). Example: anchor 5 unselected, drag to 8 selects rows 5
     * to 8; then back to 6 clears rows 8 and 7 and leaves 6 selected. Then going up to 3 is below
     * the anchor, so rows 6 down to 3 are selected.
     */
    private void moveSelection(int newPosition) {
        LogUtils.e("selectitem", "-----------onItemTouchEventMove-- p=" + newPosition + ",l=" + lastMovePosition);
        if (newPosition < 0 || newPosition == lastMovePosition) {
            return;
        }
        int space = newPosition - lastMovePosition;
        if (Math.abs(space) >= 4) {
            if (space >= 4) {
                // Forward move: past the anchor this extends the drag, so the anchor state is
                // inverted; at or before the anchor it is returning, so the anchor state is
                // restored.
                boolean isAdded = (newPosition > downPosition) ? !isLastItemSelected() : isLastItemSelected();
                for (int i = lastMovePosition; i <= newPosition; i++) {
                    selectItem(i, isAdded);
                }
            } else if (space <= -4) {
                boolean isAdded = (newPosition >= downPosition) ? isLastItemSelected() : !isLastItemSelected();
                // When the new position is still past the anchor, the loop stops one row short, so
                // the row now under the finger keeps its dragged state while the rows left behind
                // are restored.
                for (int i = lastMovePosition; i >= newPosition + (newPosition > downPosition ? 1 : 0); i--) {
                    selectItem(i, isAdded);
                }
            }
        } else {
            if (space >= 0) {
                boolean isAdded = (newPosition > downPosition) ? !isLastItemSelected() : isLastItemSelected();
                for (int i = lastMovePosition; i <= newPosition; i++) {
                    selectItem(i, isAdded);

                }
            } else {
                boolean isAdded = (newPosition >= downPosition) ? isLastItemSelected() : !isLastItemSelected();
                for (int i = lastMovePosition; i >= newPosition + (newPosition > downPosition ? 1 : 0); i--) {
                    selectItem(i, isAdded);
                }
            }
        }
        // The next range starts from here, so a row is not rewritten twice by consecutive moves in
        // the same direction.
        lastMovePosition = newPosition;

        // A full refresh redraws every row touched by the range, since ranges can span several
        // rows and section headers.
        adapter.notifyDataSetChanged();
    }

    private boolean isLastItemSelected() {
        return lastItemSelected;
    }

    /**
     * Called from the intercept path only after downPosition is non-negative. It scans forward
     * from the anchor to the first view-type-1 position with a non-null item and records that
     * item's selection, so a drag starting on a header uses the first file below it.
     */
    private void updateSelectState() {
        if (downPosition < 0) {
            lastItemSelected = false;
        }
        for (int i = downPosition; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 1) {
                com.qmuiteam.qmui.widget.section.QMUISection section = adapter.getSection(i);
                int index = adapter.getItemIndex(i);

                FileInfoBean lastItem = (FileInfoBean) section.getItemAt(index);
                if (lastItem != null) {
                    this.lastItemSelected = lastItem.isSelect();
                    return;
                }
            }
        }
    }

    /**
     * Only view-type-1 positions are resolved to a FileInfoBean, through their section and
     * in-section index. Items flagged by IsSelectModeHidePoint are skipped. The header state is
     * refreshed and the count is recomputed across all sections, so the listener hears of each
     * changed row.
     */
    private void selectItem(int position, boolean isSelect) {
        if (adapter.getItemViewType(position) == 1) {
            com.qmuiteam.qmui.widget.section.QMUISection section = adapter.getSection(position);
            int index = adapter.getItemIndex(position);
            FileInfoBean item = (FileInfoBean) section.getItemAt(index);
            if (item != null && !item.IsSelectModeHidePoint()) {
                item.setSelect(isSelect);
                adapter.updateHeaderSelection(section, position);
                updateSelectCount();
            }
        }
    }

    /**
     * Message codes for the two auto-scroll directions; each queued message performs one scroll
     * step.
     */
    private static final int SCROLL_UP = 1000, SCROLL_DOWN = 1001;

    private boolean autoScrolling = false;

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built this object; the steps reschedule themselves frame by frame.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    case SCROLL_UP:
                        // Each step scrolls 50 px, reapplies the last finger position so selection
                        // follows the moving content, and reschedules after one animation frame
                        // delay only while the list can still scroll that way, so the loop ends at
                        // the list edge.
                        scrollRecyclerBy(0, -50);
                        handleMove(moveX, moveY);
                        boolean canScrollUp = layout.getRecyclerView().canScrollVertically(-1);
                        if (canScrollUp) {
                            scrollHandler.sendEmptyMessageDelayed(SCROLL_UP, ValueAnimator.getFrameDelay());
                        }
                        break;
                    case SCROLL_DOWN:
                        scrollRecyclerBy(0, 50);
                        handleMove(moveX, moveY);
                        boolean canScrollDown = layout.getRecyclerView().canScrollVertically(1);
                        if (canScrollDown) {
                            scrollHandler.sendEmptyMessageDelayed(SCROLL_DOWN, ValueAnimator.getFrameDelay());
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
     * 停止自动滚动
     */
    private void stopAutoScroll() {
        if (autoScrolling) { // 只有在滚动过程中，才需要取消滚动任务
            scrollHandler.removeMessages(SCROLL_DOWN);
            scrollHandler.removeMessages(SCROLL_UP);
            autoScrolling = false;
        }
    }

    private void scrollRecyclerBy(int x, int y) {
        // Scrolls the list vertically by y; positive values move the content toward later rows.
        layout.getRecyclerView().scrollBy(0, y);
    }

    private Object lock = new Object();

    /**
     * Sets every item that is not hidden from selection to the given state, then derives each
     * header's state from how many were set. Example: a section of 5 with one hidden item and
     * selectAll true gives num=4, which is not 5, so the header becomes partial; with selectAll
     * false, num=0 gives none. The count is recomputed even when there are no sections, which
     * reports 0.
     */
    public void selectAll(boolean selectAll) {
        if (sections != null && sections.size() > 0) {
            for (int index = 0; index < sections.size(); index++) {
                com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean> section = sections.get(index);
                if (section != null) {
                    int itemCount = section.getItemCount();
                    // count the selected items to update the header state
                    FileSectionHeader header = section.getHeader();
                    int num = 0;
                    for (int i = 0; i < itemCount; i++) {
                        FileInfoBean item = section.getItemAt(i);
                        if (!item.IsSelectModeHidePoint()) {
                            item.setSelect(selectAll);
                            if (selectAll) {
                                num++;
                            }
                        }
                    }
                    if (header != null) {
                        if (num == 0) {
                            header.setSelectedNo();
                        } else if (num == itemCount) {
                            header.setSelectedAll();
                        } else {
                            header.setSelectedPortion();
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
     * Builds play entries from private sections for items whose file category is "AUDIO" or whose
     * media type is 3. A non-empty local file path replaces the remote URL built from the current
     * device's base URL and marks the entry as local.
     */
    public ArrayList<VideoPlayBean> getPrivateVideos() {
        ArrayList<VideoPlayBean> videoPlayBeans = new ArrayList<>();

        if (sections == null || sections.size() == 0) {
            return videoPlayBeans;
        }

        VideoPlayBean videoPlayBean = null;
        String ownerDid = DeviceRepository.getInstance().getCurrentDeviceId();
        String baseUrl = FileViewModel.getBaseUrl(ownerDid);
        for (com.qmuiteam.qmui.widget.section.QMUISection section : sections) {
            FileSectionHeader header = (FileSectionHeader) section.getHeader();
            if (header.isSectionPrivate()) {
                int count = section.getItemCount();
                for (int index = 0; index < count; index++) {
                    FileInfoBean file = (FileInfoBean) section.getItemAt(index);
                    if (file != null) {
                        String filename = file.getName();
                        if (TextUtils.equals(FileUtils.getFileCategory(filename), "AUDIO") || 3 == file.getMediaType()) {
                            videoPlayBean = new VideoPlayBean();
                            videoPlayBean.setOwnerDid(ownerDid);
                            String url = FileViewModel.prefixPath(file.getPath(), baseUrl);
                            String localPath = FileViewModel.getLocalFilePath(file);
                            if (!TextUtils.isEmpty(localPath)) {
                                videoPlayBean.setLocalVideo(true);
                                url = localPath;
                            }
                            videoPlayBean.setPlayUrl(url);
                            videoPlayBean.setVideoName(filename);
                            videoPlayBeans.add(videoPlayBean);
                        }

                    }
                }
            }
        }

        return videoPlayBeans;
    }

    /**
     * Same construction as getPrivateVideos, but picks only private-section items whose media type
     * is 1.
     */
    public ArrayList<VideoPlayBean> getMediaVideos() {
        ArrayList<VideoPlayBean> videoPlayBeans = new ArrayList<>();

        if (sections == null || sections.size() == 0) {
            return videoPlayBeans;
        }

        VideoPlayBean videoPlayBean = null;
        String ownerDid = DeviceRepository.getInstance().getCurrentDeviceId();
        String baseUrl = FileViewModel.getBaseUrl(ownerDid);
        for (com.qmuiteam.qmui.widget.section.QMUISection section : sections) {
            FileSectionHeader header = (FileSectionHeader) section.getHeader();
            if (header.isSectionPrivate()) {
                int count = section.getItemCount();
                for (int index = 0; index < count; index++) {
                    FileInfoBean file = (FileInfoBean) section.getItemAt(index);
                    if (file != null) {
                        String filename = file.getName();
                        if (1 == file.getMediaType()) {
                            videoPlayBean = new VideoPlayBean();
                            String url = FileViewModel.prefixPath(file.getPath(), baseUrl);
                            String localPath = FileViewModel.getLocalFilePath(file);
                            if (!TextUtils.isEmpty(localPath)) {
                                videoPlayBean.setLocalVideo(true);
                                url = localPath;
                            }
                            videoPlayBean.setPlayUrl(url);
                            videoPlayBean.setVideoName(filename);
                            videoPlayBean.setOwnerDid(ownerDid);
                            videoPlayBeans.add(videoPlayBean);
                        }

                    }
                }
            }
        }

        return videoPlayBeans;
    }

    /**
     * Returns the item objects themselves from private sections whose media type is 2, so changes
     * made through the list affect the displayed items.
     */
    public List<FileInfoBean> getPrivateImages() {
        List<FileInfoBean> images = new ArrayList<FileInfoBean>();

        if (sections == null || sections.size() == 0) {
            return images;
        }

        for (com.qmuiteam.qmui.widget.section.QMUISection section : sections) {
            FileSectionHeader header = (FileSectionHeader) section.getHeader();
            if (header.isSectionPrivate()) {
                int count = section.getItemCount();
                for (int index = 0; index < count; index++) {
                    FileInfoBean file = (FileInfoBean) section.getItemAt(index);
                    if (2 == file.getMediaType()) {
                        images.add(file);
                    }
                }
            }
        }
        return images;
    }

    /**
     * Collects selected items from every section, share sections included, in display order.
     */
    public List<FileInfoBean> getSelectedItems() {
        List<FileInfoBean> selected = new ArrayList<FileInfoBean>();
        if (sections == null || sections.size() == 0) {
            return selected;
        }
        for (com.qmuiteam.qmui.widget.section.QMUISection section : sections) {
            int count = section.getItemCount();
            for (int index = 0; index < count; index++) {
                FileInfoBean file = (FileInfoBean) section.getItemAt(index);
                if (file.isSelect()) {
                    selected.add(file);
                }
            }
        }
        return selected;
    }

    /**
     * Sections start empty until setSections or updateShareSections fills them; touch selection
     * stays inactive until setTouchListenerEnabled(true) is called.
     */
    public FileSelectionManager(Context context, QMUIStickySectionLayout layout, FileSectionAdapter adapter, SelectCountListener listener) {
        this.context = context;
        this.adapter = adapter;
        this.layout = layout;
        this.listener = listener;
        init();
    }

    /**
     * Attaches or detaches the drag-select listener; while it is detached, rows scroll and click
     * normally.
     */
    public void setTouchListenerEnabled(boolean enabled) {
        if (enabled) {
            layout.getRecyclerView().addOnItemTouchListener(touchListener);
        } else {
            layout.getRecyclerView().removeOnItemTouchListener(touchListener);
        }
    }

    /**
     * A header marked select-all counts its whole section without looking at the items; other
     * sections count non-null selected items. Example: one all-selected section of 3 plus a
     * section of 4 with 2 selected gives selectCount 5 and total 7, so allSelected is false and
     * the listener receives 5. Sections without a header count toward neither number.
     */
    public void updateSelectCount() {
        if (sections != null && sections.size() > 0) {
            int total = 0;
            int selectCount = 0;
            for (int index = 0; index < sections.size(); index++) {
                com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean> section = sections.get(index);
                if (section != null) {
                    FileSectionHeader header = section.getHeader();
                    if (header != null) {
                        int itemCount = section.getItemCount();
                        total += itemCount;
                        if (header.isSelectAll()) {
                            selectCount += itemCount;
                        } else {
                            for (int i = 0; i < itemCount; i++) {
                                FileInfoBean item = section.getItemAt(i);
                                if (item != null && item.isSelect()) {
                                    ++selectCount;
                                }
                            }
                        }
                    }
                }
            }
            Logger.log("selectCount", "selectCount = " + selectCount);
            // A count of zero keeps allSelected false, even when the total is also zero.
            allSelected = selectCount > 0 ? (selectCount == total) : false;
            if (this.listener != null)
                this.listener.onSelectCountChanged(selectCount);
        } else {
            allSelected = false;
            if (this.listener != null)
                this.listener.onSelectCountChanged(0);
        }
    }

    /**
     * Ignores positions outside the adapter's current range, so a stale position computed before a
     * data change does nothing.
     */
    public void notifyItemChanged(int position) {
        if (sections != null && position < adapter.getItemCount() && adapter != null && position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * For each shared file, it searches the private sections by fid and attaches a new ShareBean
     * with the response's share id and expiration. It then redraws that row, or the whole list
     * when findPosition returns a negative value. Without a share response basic block, or with no
     * files, nothing changes.
     */
    public void updateShareInfo(HiShareRespBean<List<FileInfoBean>> originalShare, List<FileInfoBean> shareFiles) {
        if (sections == null || sections.size() == 0 || originalShare == null || originalShare.getBasic() == null) {
            return;
        }
        String shareId = originalShare.getBasic().getShare_id();
        if (shareFiles == null || shareFiles.size() <= 0) {
            return;
        }
        for (FileInfoBean info : shareFiles) {
            for (int index = 0; index < sections.size(); index++) {
                com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean> section = sections.get(index);
                FileSectionHeader header = section.getHeader();
                if (header == null) {
                    continue;
                }
                if (header.isSectionPrivate()) {
                    int count = section.getItemCount();
                    for (int i = 0; i < count; i++) {
                        FileInfoBean item = section.getItemAt(i);
                        if (TextUtils.equals(info.getFid(), item.getFid())) {
                            ShareBean shareBean = new ShareBean();
                            shareBean.setShareId(shareId);
                            shareBean.setShareExpire(originalShare.getBasic().getExpiration());
                            item.setShare(shareBean);
                            if (adapter != null) {
                                int position = adapter.findPosition(index, i, false);
                                if (position >= 0) {
                                    notifyItemChanged(position);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // The break leaves only the item loop, so later private sections are
                            // still searched for the same fid.
                            break;
                        }
                    }
                }
            }

        }
    }

    /**
     * Removes the share from the first private-section item whose fid matches, then redraws that
     * row and stops.
     */
    public void clearShare(FileInfoBean fileInfo) {
        if (sections == null || sections.size() == 0 || fileInfo == null) {
            return;
        }
        for (int index = 0; index < sections.size(); index++) {
            com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean> section = sections.get(index);
            FileSectionHeader header = section.getHeader();
            if (header == null) {
                continue;
            }
            if (header.isSectionPrivate()) {
                int count = section.getItemCount();
                for (int i = 0; i < count; i++) {
                    FileInfoBean item = section.getItemAt(i);
                    if (TextUtils.equals(fileInfo.getFid(), item.getFid())) {
                        item.setShare(null);
                        if (adapter != null) {
                            int position = adapter.findPosition(index, i, false);
                            if (position >= 0) {
                                notifyItemChanged(position);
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

    /**
     * Copies the enjoy value from the argument onto the first private-section item with the same
     * fid.
     */
    public void updateEnjoy(FileInfoBean fileInfo) {
        if (sections == null || sections.size() == 0 || fileInfo == null) {
            return;
        }
        for (int index = 0; index < sections.size(); index++) {
            com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean> section = sections.get(index);
            FileSectionHeader header = section.getHeader();
            if (header == null) {
                continue;
            }
            if (header.isSectionPrivate()) {
                int count = section.getItemCount();
                for (int i = 0; i < count; i++) {
                    FileInfoBean item = section.getItemAt(i);
                    if (TextUtils.equals(fileInfo.getFid(), item.getFid())) {
                        item.setEnjoy(fileInfo.getEnjoy());
                        if (adapter != null) {
                            int position = adapter.findPosition(index, i, false);
                            if (position >= 0) {
                                notifyItemChanged(position);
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

    /**
     * Matches by path in any section, not only private ones, and copies name, path, share and
     * enjoy from the given bean. A null bean still ends the search at the first match without
     * changing it.
     */
    public void updateFileByPath(String path, String fileid, FileInfoBean fileInfoBean) {
        if (sections == null || sections.size() == 0) {
            return;
        }
        for (int index = 0; index < sections.size(); index++) {
            com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean> section = sections.get(index);
            int count = section.getItemCount();
            for (int i = 0; i < count; i++) {
                FileInfoBean item = section.getItemAt(i);
                if (TextUtils.equals(path, item.getPath())) {
                    if (fileInfoBean != null) {
                        item.setName(fileInfoBean.getName());
                        item.setPath(fileInfoBean.getPath());
                        item.setShare(fileInfoBean.getShare());
                        item.setEnjoy(fileInfoBean.getEnjoy());
                        if (adapter != null) {
                            int position = adapter.findPosition(index, i, false);
                            if (position >= 0) {
                                notifyItemChanged(position);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * True as soon as any private-section item has owner "SAVETO"; other sections are not checked.
     */
    public boolean hasSaveToItem() {
        if (sections == null || sections.size() == 0) {
            return false;
        }

        for (com.qmuiteam.qmui.widget.section.QMUISection section : sections) {
            FileSectionHeader header = (FileSectionHeader) section.getHeader();
            if (header.isSectionPrivate()) {
                int count = section.getItemCount();
                for (int index = 0; index < count; index++) {
                    FileInfoBean file = (FileInfoBean) section.getItemAt(index);
                    if (TextUtils.equals("SAVETO", file.getOwner())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Clears the enjoy value on the first private-section item with a matching fid and redraws
     * that row.
     */
    public void clearEnjoy(FileInfoBean fileInfo) {
        if (sections == null || sections.size() == 0 || fileInfo == null) {
            return;
        }
        for (int index = 0; index < sections.size(); index++) {
            com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean> section = sections.get(index);
            FileSectionHeader header = section.getHeader();
            if (header == null) {
                continue;
            }
            if (header.isSectionPrivate()) {
                int count = section.getItemCount();
                for (int i = 0; i < count; i++) {
                    FileInfoBean item = section.getItemAt(i);
                    if (TextUtils.equals(fileInfo.getFid(), item.getFid())) {
                        item.setEnjoy(null);
                        if (adapter != null) {
                            int position = adapter.findPosition(index, i, false);
                            if (position >= 0) {
                                notifyItemChanged(position);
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

    /**
     * The first call copies the given sections in. Later calls drop existing group and private
     * sections, keep the rest (such as a share section) in place at the front, and append the new
     * ones. Null or empty input on a later call only removes.
     */
    public synchronized void setSections(List<com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean>> sections) {
        if (this.sections.size() == 0) {
            if (sections != null && sections.size() > 0) {
                this.sections.addAll(sections);
            }
            adapter.setData(this.sections);
        } else {
            Iterator<QMUISection<FileSectionHeader, FileInfoBean>> iterator = this.sections.iterator();
            while (iterator.hasNext()) {
                QMUISection<FileSectionHeader, FileInfoBean> section = iterator.next();
                if (section == null) {
                    continue;
                }
                FileSectionHeader header = section.getHeader();
                if (header != null && (header.isSectionGroup() || header.isSectionPrivate())) {
                    iterator.remove();
                }
            }
            if (sections != null && sections.size() > 0) {
                this.sections.addAll(sections);
            }
            adapter.setData(this.sections);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds, replaces or removes the share section. An empty or null argument removes the first
     * share section found; otherwise only its first element replaces index 0 when a share section
     * exists, or the whole list is inserted at the front.
     */
    public synchronized void updateShareSections(List<com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean>> sections) {
        if (this.sections.size() == 0) {
            if (sections != null && sections.size() > 0) {
                this.sections.addAll(sections);
                adapter.setData(this.sections);
            }
        } else {
            if (sections != null && sections.size() > 0) {
                boolean contain = false;
                for (QMUISection<FileSectionHeader, FileInfoBean> section : this.sections) {
                    FileSectionHeader header = section.getHeader();
                    if (header.isSectionShare()) {
                        contain = true;
                        break;
                    }
                }
                if (contain) {
                    // Replacing index 0 relies on the share section sitting at the front, where
                    // the insert below places it.
                    this.sections.set(0, sections.get(0));
                } else {
                    this.sections.addAll(0, sections);
                }
                adapter.setData(this.sections);
            } else {
                boolean contain = false;
                for (QMUISection<FileSectionHeader, FileInfoBean> section : this.sections) {
                    FileSectionHeader header = section.getHeader();
                    if (header.isSectionShare()) {
                        // Breaking right after remove avoids the ConcurrentModificationException
                        // the for-each iterator would throw on its next step.
                        this.sections.remove(section);
                        contain = true;
                        break;
                    }
                }
                if (contain) {
                    adapter.setData(this.sections);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public interface SelectCountListener {
        void onSelectCountChanged(int count);
    }

    private void init() {

    }

    /**
     * Empties the shared list and gives it to the adapter.
     */
    public void clearSections() {
        this.sections.clear();
        this.adapter.setData(this.sections);
    }

    /**
     * Used by removeFilesById to decide whether the empty sections from HomeViewModel must be
     * added back.
     */
    public synchronized boolean hasPrivateSection() {
        if (this.sections == null || this.sections.size() == 0) {
            return false;
        }
        for (QMUISection<FileSectionHeader, FileInfoBean> section : this.sections) {
            if (section == null) {
                continue;
            }
            FileSectionHeader header = section.getHeader();
            if (header != null && header.isSectionPrivate()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every non-null section has zero items, even if headers are still present.
     */
    public boolean isEmpty() {
        if (this.sections == null || this.sections.size() == 0) {
            return true;
        }
        for (QMUISection<FileSectionHeader, FileInfoBean> section : this.sections) {
            if (section == null) {
                continue;
            }
            if (section.getItemCount() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks only at private sections; an absent private section also counts as empty.
     */
    public boolean isPrivateEmpty() {
        if (this.sections == null || this.sections.size() == 0) {
            return true;
        }

        for (QMUISection<FileSectionHeader, FileInfoBean> section : this.sections) {
            if (section == null) {
                continue;
            }
            FileSectionHeader header = section.getHeader();
            if (header != null && header.isSectionPrivate()) {
                if (section.getItemCount() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Appends the files through finishLoadMore to the first section whose header has section type
     * 0, then hands the list to the adapter; if no such section exists, nothing happens.
     */
    public synchronized void addFiles(List<FileInfoBean> files) {
        if (files == null || files.size() == 0) {
            return;
        }
        if (this.sections == null || this.sections.size() <= 0) {
            return;
        }
        for (int i = 0; i < sections.size(); i++) {
            QMUISection<FileSectionHeader, FileInfoBean> section = sections.get(i);
            if (section.getHeader().getSectionType() == 0) {
                section.finishLoadMore(files, false, false);
                adapter.setData(this.sections, true);
                break;
            }
        }
    }

    /**
     * Walks backwards so that remove(i) does not shift sections not yet visited. In each share
     * section, items whose share id matches are dropped by rebuilding the section from the
     * remaining items, and a section left with no items is removed.
     */
    public synchronized void removeSharedFile(FileInfoBean fileInfo) {
        if (fileInfo == null) {
            return;
        }
        if (this.sections == null || this.sections.size() <= 0) {
            return;
        }
        for (int i = sections.size() - 1; i >= 0; i--) {
            QMUISection<FileSectionHeader, FileInfoBean> section = sections.get(i);
            FileSectionHeader header = section.getHeader();
            if (!header.isSectionShare()) {
                continue;
            }
            List<FileInfoBean> contrastList = new ArrayList<>();
            boolean contained = false;
            int count = section.getItemCount();
            for (int j = 0; j < count; j++) {
                FileInfoBean contrastFile = section.getItemAt(j);
                if (contrastFile != null) {
                    if (TextUtils.equals(contrastFile.getItemFileShareId(), fileInfo.getItemFileShareId())) {
                        contained = true;
                        continue;
                    } else {
                        contrastList.add(contrastFile);
                    }
                }
            }
            if (contained) {
                if (contrastList.size() > 0 && contrastList.size() != count) {
                    section = new QMUISection<FileSectionHeader, FileInfoBean>(section.getHeader(), contrastList);
                    sections.set(i, section);
                } else if (contrastList.size() == 0) {
                    sections.remove(i);
                }
                adapter.setData(this.sections);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Ids go into a map for constant-time lookup. Sections are walked backwards so removals keep
     * the remaining indices valid. A section that loses no items is left untouched, a partly
     * emptied one is rebuilt with the same header, and a fully emptied one is removed.
     */
    public synchronized void removeFilesById(List<String> fileId) {
        if (fileId == null || fileId.size() <= 0) {
            return;
        }
        if (this.sections == null || this.sections.size() <= 0) {
            // Even with nothing to filter, the adapter is told to refresh.
            adapter.notifyDataSetChanged();
            return;
        }
        Map<String, String> fileMap = new HashMap<>();
        for (String id : fileId) {
            fileMap.put(id, id);
        }
        for (int i = this.sections.size() - 1; i >= 0; i--) {
            QMUISection<FileSectionHeader, FileInfoBean> section = this.sections.get(i);
            int count = section.getItemCount();
            List<FileInfoBean> contrastFileInfos = new ArrayList<FileInfoBean>();
            for (int j = 0; j < count; j++) {
                FileInfoBean contrastFile = section.getItemAt(j);
                if (contrastFile != null) {
                    // Items whose fid is in the map are dropped simply by not being copied into
                    // the kept list.
                    if (fileMap.get(contrastFile.getFid()) != null) {
                    } else {
                        contrastFileInfos.add(contrastFile);
                    }
                }
            }
            if (contrastFileInfos.size() > 0 && contrastFileInfos.size() != count) {
                section = new QMUISection<FileSectionHeader, FileInfoBean>(section.getHeader(), contrastFileInfos);
                this.sections.set(i, section);
            } else if (contrastFileInfos.size() == 0) {
                this.sections.remove(i);
            }
        }
        // If removals left no private section, the sections from HomeViewModel.emptySectionList()
        // are appended so the list still has one.
        if (!hasPrivateSection()) {
            List<com.qmuiteam.qmui.widget.section.QMUISection<FileSectionHeader, FileInfoBean>> emptySection = HomeViewModel.emptySectionList();
            this.sections.addAll(emptySection);
        }
        adapter.setData(this.sections);
        adapter.notifyDataSetChanged();
    }
}
