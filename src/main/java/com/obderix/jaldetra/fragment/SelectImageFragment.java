/*
 * Shows images and videos in a four-column grid with sticky section headers. The user can tick
 * items one at a time, a whole section through its header, everything through the top toggle, or a
 * run of cells by dragging sideways. In CLEANBACKUPIMAGE mode it deletes the ticked files. The
 * section list comes from setBackupImageList, which must be called before the view is created, or
 * else it is loaded from the device media on an io thread. Every way of selecting writes flags on
 * the shared items in dataList, notifies the adapter, and then calls checkSelectItemNum to recount
 * and refresh the counter and the select-all label. Cleaning collects the ticked items, asks for
 * confirmation, deletes in the background, rebuilds the list and reports the removed items to
 * HiCallbackManager.
 */
package com.obderix.jaldetra.fragment;

import app.base.BaseFragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.VideoPlayActivity;
import com.obderix.jaldetra.adapter.SelectImageSectionAdapter;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.bean.SelectImageSectionHeader;
import com.obderix.jaldetra.bean.SelectImageSectionItem;
import com.obderix.jaldetra.callbacks.HiCallbackManager;
import com.obderix.jaldetra.dialog.HiTipsDialog;
import com.obderix.jaldetra.dialog.HiTipsIconDialog;
import com.obderix.jaldetra.fragment.add.LocalPhotoShowFragment;
import app.util.FileUtils;
import app.util.TimeFormat;
import com.obderix.jaldetra.utils.LocalImageUtils;
import com.obderix.jaldetra.utils.LogUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;

public class SelectImageFragment extends BaseFragment {
    /**
     * Created in initData and cast to SelectImageSectionAdapter wherever its extra callbacks or
     * checkItemSelected are needed, so any other adapter type here would fail at those casts.
     */
    protected QMUIStickySectionAdapter<SelectImageSectionHeader, SelectImageSectionItem, QMUIStickySectionAdapter.ViewHolder> mAdapter;
    @BindView(R.id.selectimage_top_cancel_tv)
    TextView selectimageTopCancelTv;
    @BindView(R.id.selectimage_top_num_tv)
    TextView selectimageTopNumTv;
    @BindView(R.id.selectimage_top_all_tv)
    TextView selectimageTopAllTv;
    @BindView(R.id.selectimage_sectionlayout)
    QMUIStickySectionLayout selectimageSectionlayout;
    @BindView(R.id.selectimage_clean_ll)
    LinearLayout selectimageCleanLl;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The same section objects the adapter displays, so setting a flag on an item here changes
     * what is drawn once the adapter is notified.
     */
    private ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> dataList;
    /**
     * True only while every counted item is ticked; checkSelectItemNum keeps it current, and the
     * top toggle flips selection to its opposite.
     */
    private boolean selAllItem = false;
    /**
     * Default counter text, chosen by mode in initStickyLayout and shown whenever nothing is
     * ticked.
     */
    private String topNumTvText;
    private OperateType operateType;

    /**
     * The mode picks between cleaning the list supplied through setBackupImageList
     * (CLEANBACKUPIMAGE) and browsing media loaded from the device (any other value).
     */
    public SelectImageFragment(OperateType type) {
        this.operateType = type;
    }


    @Override
    protected View onCreateView() {
        // The grid and the adapter must both be set up before initData fills data, because
        // setAllItemSelect and the load result both notify mAdapter.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_selectimage, null);
        ButterKnife.bind(this, view);
        initStickyLayout();
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a cleaning progress dialog that is still open so it does not outlive the
        // fragment.
        hideLoadingDialog();
    }

    /**
     * Used only in CLEANBACKUPIMAGE mode and must be called before onCreateView, because initData
     * hands this list to the adapter and preselects everything in it.
     */
    public void setBackupImageList(ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> dataList) {
        this.dataList = dataList;
    }


    @OnClick({R.id.selectimage_clean_ll, R.id.selectimage_top_all_tv, R.id.selectimage_top_cancel_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.selectimage_clean_ll:
                initCleanList();
                break;
            case R.id.selectimage_top_all_tv:
                // selAllItem reflects the current state, so this selects all when anything is
                // unticked and clears all when everything is ticked.
                setAllItemSelect(!selAllItem);
                break;
            case R.id.selectimage_top_cancel_tv:
                popBackStack();
                break;
        }
    }

    private void initStickyLayout() {
        // A header row has a negative item index, so it spans all 4 columns, while each media cell
        // takes one column.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.getItemIndex(position) < 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        mLayoutManager = layoutManager;
        selectimageSectionlayout.setLayoutManager(mLayoutManager);
        selectimageSectionlayout.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only views whose root is a ConstraintLayout get a 2dp gap on every side; other
                // rows sit flush.
                if (view instanceof ConstraintLayout) {
                    int p = QMUIDisplayHelper.dp2px(getContext(), 2);
                    outRect.set(p, p, p, p);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });
        initDispatch();
        if (operateType == OperateType.CLEANBACKUPIMAGE) {
            topNumTvText = ResourcesUtils.getString(R.string.settings_cleanstorage_imagevideo);
        } else {
            topNumTvText = ResourcesUtils.getString(R.string.selectimage_topnum_tips);
        }

        selectimageTopNumTv.setText(topNumTvText);
    }

    /**
     * Finger position at ACTION_DOWN, kept to measure how far the drag has moved before
     * drag-select takes over.
     */
    private float inter_x_d = 0;
    private float inter_y_d = 0;

    // A mostly horizontal drag starting on an item switches the list into drag-select mode.
    private void initDispatch() {
        // Once onInterceptTouchEvent returns true, the RecyclerView sends the rest of the gesture
        // to onTouchEvent here instead of scrolling.
        selectimageSectionlayout.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        inter_x_d = e.getX();
                        inter_y_d = e.getY();
                        View view = selectimageSectionlayout.getRecyclerView().findChildViewUnder(inter_x_d, inter_y_d);
                        // Adapter position of the cell under the finger, or a negative value when
                        // the press lands on empty space; it is the anchor for the whole drag.
                        inter_d_pos = selectimageSectionlayout.getRecyclerView().getChildAdapterPosition(view);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = e.getX();
                        float y = e.getY();

                        float dx = Math.abs(x - inter_x_d);
                        float dy = Math.abs(y - inter_y_d);
                        int scrollState = selectimageSectionlayout.getRecyclerView().getScrollState();
                        // Example: a move of 120px sideways and 10px down while the list is idle
                        // starts drag-select; 15px down or a list still flinging does not.
                        if (dx > 100 && dy < 20 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (inter_d_pos < 0) {
                                return false;
                            }
                            // -2 can never equal a real position or -1, so the first move event is
                            // always handled by dealTouchMove.
                            currentMoveItemPos = -2;
                            lastmovePos = inter_d_pos;

                            // The anchor item's current state must be read before any item
                            // changes, because onItemTouchEventMove decides every later selection
                            // from it.
                            initDownSelectStatus();
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        x = e.getX();
                        y = e.getY();
                        break;

                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        float x = e.getX();
                        float y = e.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touch_m_x = e.getX();

                        touch_m_y = e.getY();
                        dealTouchMove(touch_m_x, touch_m_y);

                        // The list's bottom edge is measured once, on the first drag move, and
                        // reused for the edge checks and the clamp in dealTouchMove.
                        if (rv_bottom == 0) {
                            rv_bottom = selectimageSectionlayout.getRecyclerView().getBottom();
                        }
                        // Near the bottom or top edge, keep scrolling automatically while dragging.
                        if (touch_m_y >= rv_bottom || rv_bottom - touch_m_y < 200) {
                            // isScrolling stops each move event from queueing another scroll
                            // message while one loop is already running.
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
                            // Leaving both edge zones stops any running auto-scroll at once.
                            resetScrollStatus();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        x = e.getX();
                        y = e.getY();
                        // Clearing the anchor means a new drag must start from a fresh
                        // ACTION_DOWN.
                        inter_d_pos = -1;
                        resetScrollStatus();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        resetScrollStatus();
                        break;

                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    private float touch_d_x = 0;
    private float touch_d_y = 0;
    private float touch_m_x = 0;
    private float touch_m_y = 0;

    /**
     * Last position dealTouchMove passed on, so repeated events over the same cell are ignored; -2
     * means no cell has been handled yet.
     */
    private int currentMoveItemPos = -2;

    /**
     * Adapter position where the current drag began; -1 when no drag is active.
     */
    private int inter_d_pos = -1;
    private int rv_bottom = 0;
    /**
     * Whether the first item at or after the anchor was ticked when the drag began. Cells past the
     * anchor get the opposite state, and cells brought back to the anchor get this state back.
     */
    private boolean downSelectStatus = false;

    /**
     * The finger's y is held inside the list so auto-scroll can keep finding a cell even when the
     * finger sits past an edge. Example: with rv_bottom 1800, a y of 1795 becomes 1700, and a y of
     * 40 becomes 100.
     */
    private void dealTouchMove(float x, float y) {
        if (y < 100) {
            y = 100f;
        } else if (y > rv_bottom - 10) {
            y = rv_bottom - 100;
        }

        View view = selectimageSectionlayout.getRecyclerView().findChildViewUnder(x, y);
        int pos = selectimageSectionlayout.getRecyclerView().getChildAdapterPosition(view);
        // Positions of -1 (no cell found) and repeats of the last handled cell are skipped, so
        // each new cell triggers onItemTouchEventMove once.
        if (pos != -1 && pos != currentMoveItemPos) {
            currentMoveItemPos = pos;
            onItemTouchEventMove(pos);
        }
    }


    private boolean isScrolling = false;
    private static final int SCROLL_TOP_TAG = 1000;
    private static final int SCROLL_BOTTOM_TAG = 1001;
    /**
     * Runs the auto-scroll loop on the main thread. Each message scrolls 50px, selects whatever is
     * now under the last touch point, and posts itself again one animation frame later until the
     * list cannot scroll further that way.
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
                }
            } catch (Exception e) {
                // A failure in one scroll step is printed and ends the loop instead of crashing
                // the drag.
                e.printStackTrace();
            }
        }
    };

    /**
     * Removing both message kinds ends the loop at once, because each handler step only
     * reschedules itself.
     */
    private void resetScrollStatus() {
        if (isScrolling) {
            mhandler.removeMessages(SCROLL_BOTTOM_TAG);
            mhandler.removeMessages(SCROLL_TOP_TAG);
            isScrolling = false;
        }
    }

    private void scrollListBy(int x, int y) {
        // Only the vertical amount is used; the grid never scrolls sideways.
        selectimageSectionlayout.getRecyclerView().scrollBy(0, y);
    }


    /**
     * Previous drag position; each move ticks or clears the range between it and the new position,
     * so cells skipped by a fast move are still covered.
     */
    private int lastmovePos = 0;

    private void onItemTouchEventMove(int pos) {
        // Negative positions and a repeat of the last position change nothing.
        if (pos < 0 || pos == lastmovePos) {
            return;
        }
        // The branches for a distance of 4 or more (a full row in this grid) and for shorter
        // distances apply the same rules.
        int toPos = pos - lastmovePos;
        if (Math.abs(toPos) >= 4) {
            if (toPos >= 4) {
                boolean downSelect = true;
                // Example, anchor 5 unticked (downSelectStatus false), lastmovePos 5: dragging to
                // 9 gives toPos 4 and pos > 5, so items 5 to 9 are ticked.
                if (pos > inter_d_pos) {
                    downSelect = !getDownPosSelect();
                } else {
                    downSelect = getDownPosSelect();
                }
                for (int i = lastmovePos; i <= pos; i++) {
                    setItemSelect(i, downSelect);
                }
            } else if (toPos <= -4) {
                boolean downSelect = true;
                if (pos >= inter_d_pos) {
                    downSelect = getDownPosSelect();
                } else {
                    downSelect = !getDownPosSelect();
                }
                // Continuing the example, dragging back from 9 to 7 gives toPos -2 and pos >= 5,
                // so the anchor state (unticked) is restored. The loop runs 9 down to 8 and stops
                // before 7, which stays ticked while the finger is on it.
                for (int i = lastmovePos; i >= pos + (pos > inter_d_pos ? 1 : 0); i--) {
                    setItemSelect(i, downSelect);
                }
            }
        } else {
            if (toPos >= 0) {
                boolean downSelect = true;
                if (pos > inter_d_pos) {
                    downSelect = !getDownPosSelect();
                } else {
                    downSelect = getDownPosSelect();
                }
                for (int i = lastmovePos; i <= pos; i++) {
                    setItemSelect(i, downSelect);
                }
            } else {
                boolean downSelect = true;
                if (pos >= inter_d_pos) {
                    downSelect = getDownPosSelect();
                } else {
                    downSelect = !getDownPosSelect();
                }
                for (int i = lastmovePos; i >= pos + (pos > inter_d_pos ? 1 : 0); i--) {
                    setItemSelect(i, downSelect);
                }
            }
        }
        lastmovePos = pos;
        // Headers refresh too, since setItemSelect may have changed section flags through
        // checkItemSelected.
        mAdapter.notifyDataSetChanged();
    }

    private void setItemSelect(int position, boolean isSelect) {
        // View type 1 is a media cell; headers and any other rows in a dragged range are left
        // alone.
        if (mAdapter.getItemViewType(position) == 1) {
            QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section = mAdapter.getSection(position);
            int index = mAdapter.getItemIndex(position);
            SelectImageSectionItem item = section.getItemAt(index);
            if (item != null) {
                item.setSelect(isSelect);
                ((SelectImageSectionAdapter) mAdapter).checkItemSelected(section, false);
                checkSelectItemNum();
            }
        }
    }

    private boolean getDownPosSelect() {
        return downSelectStatus;
    }

    /**
     * Scans forward from the anchor to the first media cell and copies its state, so a drag that
     * starts on a header takes its state from the first item after it. Called only after a
     * non-negative anchor has been checked.
     */
    private void initDownSelectStatus() {
        if (inter_d_pos < 0) {
            downSelectStatus = false;
        }
        for (int i = inter_d_pos; i < mAdapter.getItemCount(); i++) {
            boolean isCheck = false;
            if (mAdapter.getItemViewType(i) == 1) {
                QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section = mAdapter.getSection(i);
                int index = mAdapter.getItemIndex(i);
                SelectImageSectionItem itemAt = section.getItemAt(index);
                if (itemAt != null) {
                    isCheck = itemAt.isSelect();
                    downSelectStatus = isCheck;
                    return;
                }
            }
        }
    }

    private void initData() {
        mAdapter = new SelectImageSectionAdapter();
        mAdapter.setCallback(new QMUIStickySectionAdapter.Callback<SelectImageSectionHeader, SelectImageSectionItem>() {
            @Override
            public void onItemClick(QMUIStickySectionAdapter.ViewHolder holder, int position) {
                // Only header rows are handled here; tapping a header ticks or clears its whole
                // section.
                if (mAdapter.getItemViewType(position) == 0) {
                    onHeaderClick(position);
                }
            }

            @Override
            public void loadMore(QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section, boolean isEnd) {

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
            if (item != null) {
                // Image mime types open the in-app photo viewer. Any other non-null type is passed
                // as a one-item path list to VideoPlayActivity under "pathList". A null mime type
                // does nothing.
                String mineType = item.getMimeType();
                if (mineType != null) {
                    if (mineType.startsWith("image")) {
                        startFragment(LocalPhotoShowFragment.getInstance(item));
                    } else {
                        ArrayList<String> urls = new ArrayList<String>();
                        urls.add(item.getFilePath());
                        if (urls.size() > 0) {
                            if (getActivity() == null) {
                                return;
                            }
                            Intent enterImageIntent = new Intent(getActivity(), VideoPlayActivity.class);
                            enterImageIntent.putStringArrayListExtra("pathList", urls);
                            getActivity().startActivity(enterImageIntent);
                        }
                    }
                }
            }
        });

        selectimageSectionlayout.setAdapter(mAdapter, true);
        // In clean mode the supplied list is shown with every item ticked and the delete bar is
        // visible; otherwise the device media is loaded and nothing is preselected.
        if (operateType == OperateType.CLEANBACKUPIMAGE) {
            selectimageCleanLl.setVisibility(View.VISIBLE);
            mAdapter.setData(dataList);
            setAllItemSelect(true);
        } else {
            initImageVideoData();
        }
    }


    /**
     * Flips the section header's select-all flag and sets each item in that section to the new
     * value, so a partly ticked section whose flag is false becomes fully ticked.
     */
    private void onHeaderClick(int index) {
        QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section = mAdapter.getSection(index);
        if (section != null) {
            SelectImageSectionHeader header = section.getHeader();
            if (header != null) {
                boolean allSelect = header.isSelectAll();
                boolean selectItem = true;
                if (allSelect) {
                    header.setSelectAll(false);
                    selectItem = false;
                } else {
                    header.setSelectAll(true);
                    selectItem = true;
                }

                int count = section.getItemCount();
                for (int i = 0; i < count; i++) {
                    SelectImageSectionItem item = section.getItemAt(i);
                    if (item != null) {
                        item.setSelect(selectItem);
                    }
                }
                mAdapter.notifyDataSetChanged();
                checkSelectItemNum();
            }
        }
    }

    /**
     * Does nothing, not even a label change, when dataList is null or empty. Otherwise it sets
     * every header flag and every item, then refreshes the grid and the counter.
     */
    private void setAllItemSelect(boolean isSelect) {
        if (dataList != null && dataList.size() > 0) {
            for (int j = 0; j < dataList.size(); j++) {
                QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section = dataList.get(j);
                if (section != null) {
                    SelectImageSectionHeader header = section.getHeader();
                    if (header != null) {
                        // Items in a section with a null header are left unchanged, because the
                        // loop is nested inside this check.
                        header.setSelectAll(isSelect);
                        int count = section.getItemCount();
                        for (int i = 0; i < count; i++) {
                            SelectImageSectionItem item = section.getItemAt(i);
                            if (item != null) {
                                item.setSelect(isSelect);
                            }
                        }
                    }
                }
            }

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            if (isSelect) {
                selectimageTopAllTv.setText(ResourcesUtils.getString(R.string.selectimage_selall_cancel));
            } else {
                selectimageTopAllTv.setText(ResourcesUtils.getString(R.string.selectimage_selall_sel));
            }
            checkSelectItemNum();
        }
    }

    /**
     * Recounts the selection. A section whose header is flagged select-all counts as fully ticked
     * without checking its items. Example: sections of 3 and 5 items, the first flagged and 2
     * ticked in the second, gives 5 of 8, so the counter shows 5, the toggle offers select-all,
     * and selAllItem is false.
     */
    private void checkSelectItemNum() {
        if (getActivity() == null) {
            return;
        }
        if (dataList != null && dataList.size() > 0) {
            int selectCount = 0;
            int dataCount = 0;
            for (int j = 0; j < dataList.size(); j++) {
                QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section = dataList.get(j);
                if (section != null) {
                    SelectImageSectionHeader header = section.getHeader();
                    if (header != null) {
                        int count = section.getItemCount();
                        dataCount += count;
                        if (header.isSelectAll()) {
                            selectCount += count;
                        } else {
                            for (int i = 0; i < count; i++) {
                                SelectImageSectionItem item = section.getItemAt(i);
                                if (item != null) {
                                    if (item.isSelect()) {
                                        selectCount += 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (selectCount > 0) {
                selectimageTopNumTv.setText(getActivity().getResources().getString(R.string.selectimage_topnum_sel, selectCount));
                // The toggle label and selAllItem change to clear-all only when the count of
                // ticked items equals the total item count across sections with headers.
                if (selectCount == dataCount) {
                    selectimageTopAllTv.setText(ResourcesUtils.getString(R.string.selectimage_selall_cancel));
                    selAllItem = true;
                } else {
                    selectimageTopAllTv.setText(ResourcesUtils.getString(R.string.selectimage_selall_sel));
                    selAllItem = false;
                }
            } else {
                // With nothing ticked, the default mode text comes back in place of a zero count.
                selectimageTopNumTv.setText(topNumTvText);
                selectimageTopAllTv.setText(ResourcesUtils.getString(R.string.selectimage_selall_sel));
                selAllItem = false;
            }

        }
    }

    private void initImageVideoData() {
        if (getActivity() == null) {
            return;
        }
        // The permission request does not block, so the query below may run before the user
        // answers; onRequestPermissionsResult calls this method again after a grant.
        verifyStoragePermissions(getActivity());
        Observable.create(new ObservableOnSubscribe<ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>> emitter) throws Exception {
                KLog.i("getimage", "--------------subscribe-------:");
                // Runs on an io thread, and bindUntilEvent drops the result if the fragment is
                // destroyed first. Only onNext is emitted, and a thrown error reaches the empty
                // error consumer, so a failed load shows nothing.
                ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> imageAndVideoSectionList = LocalImageUtils.getImageAndVideoSectionList(getActivity(), false, null, null);
                emitter.onNext(imageAndVideoSectionList);
            }
        }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>>>() {
            @Override
            public void accept(ArrayList<QMUISection<SelectImageSectionHeader, SelectImageSectionItem>> sectionList) throws Exception {
                if (sectionList != null && sectionList.size() > 0) {
                    // The loaded list replaces dataList, so the selection helpers and the counter
                    // work on what is shown.
                    dataList = sectionList;
                    mAdapter.setData(dataList);

                } else {
                    if (getActivity() == null) {
                        return;
                    }
                    ToastUtils.showToast(getActivity(), getActivity().getString(R.string.selectimg_hint_no_photos));
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * Kept as a field so hideLoadingDialog can close it from the delayed refresh or from
     * onDestroy.
     */
    private HiTipsIconDialog hiTipsIconDialog;

    /**
     * Collects ticked items by their own flags, ignoring header flags, and then asks for
     * confirmation. It shows one toast when the list is empty or missing and another when nothing
     * is ticked.
     */
    private void initCleanList() {
        if (getActivity() == null) {
            return;
        }
        if (dataList != null && dataList.size() > 0) {
            List<SelectImageSectionItem> selectList = new ArrayList<>();
            for (int j = 0; j < dataList.size(); j++) {
                QMUISection<SelectImageSectionHeader, SelectImageSectionItem> section = dataList.get(j);
                if (section != null) {
                    SelectImageSectionHeader header = section.getHeader();
                    if (header != null) {
                        int count = section.getItemCount();
                        for (int i = 0; i < count; i++) {
                            SelectImageSectionItem item = section.getItemAt(i);
                            if (item != null) {
                                if (item.isSelect()) {
                                    selectList.add(item);
                                }
                            }
                        }
                    }
                }
            }
            if (selectList.size() > 0) {
                showCleanTipsDialog(selectList);
            } else {
                ToastUtils.showToast(getActivity(), getString(R.string.selectimg_toast_selet_photos));
            }
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.selectimg_no_photos));
        }
    }

    private void showCleanTipsDialog(List<SelectImageSectionItem> selectList) {
        if (getActivity() == null) {
            return;
        }
        HiTipsDialog hiTipsDialog = new HiTipsDialog.Builder()
                .setTips(getActivity().getResources().getString(R.string.settings_cleanstorage_image_confirm, "" + selectList.size()))
                .setTitleTvGone(true)
                .setOkClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        startCleanImage(selectList);
                    }
                }).setCancelClick(new HiTipsDialog.onButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .build(getActivity());
        hiTipsDialog.show();
    }


    private void startCleanImage(List<SelectImageSectionItem> selectList) {
        if (getActivity() == null) {
            return;
        }
        // The loading dialog cannot be closed by tapping outside it, so it stays up until the
        // delayed refresh or onDestroy dismisses it.
        hiTipsIconDialog = new HiTipsIconDialog.Builder()
                .setTips(ResourcesUtils.getString(R.string.settings_cleanstorage_cacheing))
                .setType(HiTipsIconDialog.TYPE_LOADING)
                .setCanceledOnTouchOutside(false)
                .build(getActivity());
        hiTipsIconDialog.show();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The deletion runs on an io thread; the outcome is delivered on the main thread
                // and is dropped if the fragment is destroyed first.
                boolean res = cleanImage(selectList);
                emitter.onNext(res);
                emitter.onComplete();
            }
        }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean res) throws Exception {
                // cleanImage ends by returning true, so any delivered result switches the dialog
                // to its finished view. About 1.5 seconds later the dialog closes and the list is
                // rebuilt without the cleaned items.
                if (res != null) {
                    hiTipsIconDialog.setFinishView(R.drawable.finish_icon_white, ResourcesUtils.getString(R.string.settings_cleanstorage_cache_finish));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                            reflashAdapterAfterClean(selectList);
                        }
                    }, 1500);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
            }
        });
    }

    private void hideLoadingDialog() {
        if (hiTipsIconDialog != null && hiTipsIconDialog.isShowing()) {
            hiTipsIconDialog.dismiss();
        }
    }

    /**
     * Each item is handled on its own, so an exception on one path is printed and the rest are
     * still processed. The database row and the media store entry are removed only after the file
     * itself was deleted.
     */
    private boolean cleanImage(List<SelectImageSectionItem> selectList) {
        if (selectList != null && selectList.size() > 0) {
            for (SelectImageSectionItem item : selectList) {
                try {
                    String path = item.getFilePath();
                    LogUtils.i("clean", "----clean path:" + path);
                    if (!TextUtils.isEmpty(path)) {
                        boolean d = TimeFormat.deleteRecursively(new File(path));
                        LogUtils.i("clean", "----clean d:" + d);
                        if (d) {
                            ObderixDbHelper.deleteUploadFinishedFileByLocalPath(path);
                            // The media store row is matched by the item's numeric id, turned into
                            // a string, not by its path.
                            int res = LocalImageUtils.deleteImageVideoMediaStore(getActivity(), "" + item.get_id());
                            LogUtils.i("clean", "----clean res:" + res);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    private void reflashAdapterAfterClean(List<SelectImageSectionItem> selectList) {
        // Passes the current list and the cleaned items to LocalImageUtils.getNewSectionList and
        // shows its result; the counter goes back to the default text.
        dataList = LocalImageUtils.getNewSectionList(dataList, selectList);
        mAdapter.setData(dataList);
        selectimageTopNumTv.setText(topNumTvText);
        // Other listeners get the same list of items that were sent for cleaning.
        HiCallbackManager.getInstance().onSelectedImageChange(selectList);
    }


    /**
     * Request code that lets onRequestPermissionsResult tell this request apart from others.
     */
    private final int REQUEST_EXTERNAL_STORAGE = 1;
    private String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Only the write permission is checked, but both read and write are requested together. The
     * request does not wait for a result, so the first media query may run before the user
     * answers; a grant loads the list again (onRequestPermissionsResult).
     */
    public void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is the read permission because it comes first in
        // PERMISSIONS_STORAGE; a grant reloads the media list.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initImageVideoData();
        }
    }
}
