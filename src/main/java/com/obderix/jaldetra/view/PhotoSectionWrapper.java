/*
 * Keeps a list of dated photo sections in step with a YunImageSectionAdapter shown in a
 * four-column sticky-section grid, and manages the selection of their items. A new page can
 * replace the whole list, be appended with its first section merged into a matching last section,
 * or be merged by header, with unmatched sections inserted by modification date. Three per-type
 * "last section" fields let the next page continue a day that the previous page cut off. While the
 * page is hidden, the push to the adapter is put off through resetList until
 * resetDataListIntoAdapter runs. Selection comes from header taps, from a sideways swipe that
 * becomes a drag-select with Handler-driven edge scrolling, and from bulk select-all calls, and
 * each change is recounted and reported to the OnItemSelectListener.
 */
package com.obderix.jaldetra.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.obderix.jaldetra.adapter.photo.YunImageSectionAdapter;
import com.obderix.jaldetra.bean.SelectImageSectionHeader;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import me.goldze.mvvmhabit.utils.KLog;

public class PhotoSectionWrapper {
    private Context context;
    /**
     * The sticky layout that hosts the RecyclerView; the constructor configures it once through
     * initStickyLayout.
     */
    QMUIStickySectionLayout selectimageSectionlayout;
    /**
     * Its position helpers (getItemViewType, getItemIndex, getSection) map flat grid positions
     * back to a section and item index, and span sizing, header clicks and drag-select all rely on
     * them.
     */
    protected YunImageSectionAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * May be null; checkSelectItemNum checks it before every callback.
     */
    private OnItemSelectListener listener;

    /**
     * Guards only deleteListData, reflashListData and addAdapterDataToList; the synchronized
     * methods lock the wrapper itself, which is a different monitor, so the two groups do not
     * exclude each other.
     */
    private Object lock = new Object();

    /**
     * The list shown by the adapter. It is changed in place (set, remove, addAll) and is the same
     * object passed to setAdapterData, so later calls also change the caller's list.
     */
    List<QMUISection<SelectImageSectionHeader, FileInfoBean>> dataList;

    /**
     * Keys that choose which of the three last-section fields the reflash methods read and write;
     * any other string, including null, reads and records none.
     */
    public static final String REFRESHTYPE_ALL = "all";
    public static final String REFRESHTYPE_VIDEO = "video";
    public static final String REFRESHTYPE_BABY = "baby";

    /**
     * Last section of the previous page for each refresh type. The first section of the next page
     * is compared with it so that a day split across two pages joins the existing section instead
     * of replacing it; the clear methods reset it to null.
     */
    private QMUISection<SelectImageSectionHeader, FileInfoBean> all_pageLastRefreshSection = null;
    private QMUISection<SelectImageSectionHeader, FileInfoBean> video_pageLastRefreshSection = null;
    private QMUISection<SelectImageSectionHeader, FileInfoBean> baby_pageLastRefreshSection = null;

    /**
     * initStickyLayout runs right away, so the layout and adapter must be non-null when the
     * wrapper is built; context is used for the grid manager and the dp conversion.
     */
    public PhotoSectionWrapper(Context cont, QMUIStickySectionLayout qmuiStickySectionLayout, YunImageSectionAdapter mAdapter, OnItemSelectListener listener) {
        this.context = cont;
        this.mAdapter = mAdapter;
        this.selectimageSectionlayout = qmuiStickySectionLayout;
        this.listener = listener;
        initStickyLayout();
    }

    /**
     * Takes the given list as dataList and clears any deferred refresh, because the adapter
     * receives this list directly.
     */
    public synchronized void setAdapterData(List<QMUISection<SelectImageSectionHeader, FileInfoBean>> dataList) {
        this.dataList = dataList;
        resetList = false;
        Log.i("HiDraggableScrollBar", "----setAdapterData-----11111");
        mAdapter.setDataWithoutDiff(dataList, true);
        Log.i("HiDraggableScrollBar", "----setAdapterData-----22222");
    }

    public List<QMUISection<SelectImageSectionHeader, FileInfoBean>> getDataList() {
        return dataList;
    }

    /**
     * Same push as setAdapterData but not synchronized, and resetList is left as it was, so a
     * pending deferred refresh will later push this new list again.
     */
    public void setAdapterDataWithoutDiff(List<QMUISection<SelectImageSectionHeader, FileInfoBean>> dataList) {
        this.dataList = dataList;
        mAdapter.setDataWithoutDiff(dataList, true);
    }

    /**
     * Removes every item whose fid is in deletefids, then gives the list to the adapter. Example:
     * section [a,b,c] with b deleted becomes a new section [a,c]; with a, b and c deleted the
     * section is dropped; with nothing deleted it stays as the same object.
     */
    public synchronized void deleteAdapterData(List<String> deletefids) {
        // Null or empty ids, or an empty list, return with no change and no adapter update.
        if (deletefids == null || deletefids.size() == 0) return;
        if (dataList == null || dataList.size() == 0) return;
        KLog.i("deleteAdapterData");
        if (dataList != null && dataList.size() > 0) {
            // Sections are walked from last to first so that dataList.remove(i) only shifts
            // sections that were already handled.
            for (int i = dataList.size() - 1; i >= 0; i--) {
                QMUISection<SelectImageSectionHeader, FileInfoBean> section = dataList.get(i);
                int itemSize = section.getItemCount();
                List<FileInfoBean> list = new ArrayList<>();
                for (int j = 0; j < itemSize; j++) {
                    FileInfoBean info = section.getItemAt(j);
                    // contains on a List is a linear scan, so the cost grows with the item count
                    // times the id count.
                    if (!deletefids.contains(info.getFid())) {
                        list.add(info);
                    }
                }
                // Partly emptied sections are rebuilt with the surviving items and the same header
                // object, so the header's selectAll flag carries over; fully emptied sections are
                // removed; untouched ones are left as they are.
                if (list.size() > 0 && list.size() != itemSize) {
                    QMUISection<SelectImageSectionHeader, FileInfoBean> newSection = new QMUISection<>(section.getHeader(), list);
                    dataList.set(i, newSection);
                } else if (list.size() == 0) {
                    //当前section已没有item了，删除该section
                    dataList.remove(i);
                }
            }
            // Uses setData here, while the other push paths call setDataWithoutDiff.
            mAdapter.setData(dataList);
        }
    }

    /**
     * Same filtering as deleteAdapterData, applied to a list the caller supplies and done under
     * lock; the adapter is not told, unless the caller passes dataList itself and refreshes.
     */
    public void deleteListData(List<QMUISection<SelectImageSectionHeader, FileInfoBean>> listdata, List<String> deletefids) {
        if (deletefids == null || deletefids.size() == 0) return;
        if (listdata == null || listdata.size() == 0) return;
        KLog.i("deleteAdapterData");
        synchronized (lock) {
            if (listdata != null && listdata.size() > 0) {
                for (int i = listdata.size() - 1; i >= 0; i--) {
                    QMUISection<SelectImageSectionHeader, FileInfoBean> section = listdata.get(i);
                    int itemSize = section.getItemCount();
                    List<FileInfoBean> list = new ArrayList<>();
                    for (int j = 0; j < itemSize; j++) {
                        FileInfoBean info = section.getItemAt(j);
                        if (!deletefids.contains(info.getFid())) {
                            list.add(info);
                        }
                    }
                    if (list.size() > 0 && list.size() != itemSize) {
                        QMUISection<SelectImageSectionHeader, FileInfoBean> newSection = new QMUISection<>(section.getHeader(), list);
                        listdata.set(i, newSection);
                    } else if (list.size() == 0) {
                        //当前section已没有item了，删除该section
                        listdata.remove(i);
                    }
                }
            }
        }
    }

    /**
     * After clearing, the next page's first section is placed only by the replace or insert rules,
     * never merged.
     */
    public void clearPageLastRefreshSection_all() {
        all_pageLastRefreshSection = null;
    }

    public void clearPageLastRefreshSection_video() {
        video_pageLastRefreshSection = null;
    }

    public void clearPageLastRefreshSection_baby() {
        baby_pageLastRefreshSection = null;
    }

    /**
     * Merges one page into dataList by header. Each incoming section replaces the first existing
     * section whose header matches, except the page's first section when it also matches the
     * recorded last section of this refresh type: its items then go into the existing section
     * through finishLoadMore. Unmatched sections are inserted by date. Example: existing [D3,D2],
     * previous page ended on D2, page [D2,D1]: D2's items join the existing D2, D1 is inserted
     * after it and recorded as the last section.
     */
    public synchronized void reflashAdapterData(ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> dataList, boolean isin, String refreshType) {
        // An empty page returns at once: no adapter push, and resetList keeps its value.
        if (dataList == null || dataList.size() == 0) return;
        Log.i("HiDraggableScrollBar", "----reflashAdapterData-----11111");
        if (this.dataList != null && this.dataList.size() > 0) {
            //判断header属于已有item第几个section
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                QMUISection<SelectImageSectionHeader, FileInfoBean> section = dataList.get(i);
                if (section != null) {
                    SelectImageSectionHeader addheader = section.getHeader();
                    boolean ifinlist = false;
                    // Sections inserted earlier in this same call are also searched, since
                    // findAddPosition adds them to this.dataList.
                    ListIterator<QMUISection<SelectImageSectionHeader, FileInfoBean>> iterator = this.dataList.listIterator();
                    while (iterator.hasNext()) {
                        int nextIndex = iterator.nextIndex();
                        QMUISection<SelectImageSectionHeader, FileInfoBean> nextSection = iterator.next();
                        // isSameContent on the headers decides whether two sections are the same
                        // group.
                        if (nextSection.getHeader().isSameContent(addheader)) {
                            //day相等，则不用动原列表，只需把新添加进来的替换原来的项--等同于替换当前section
                            if (i == 0) {
                                //记录每页加载的最后一个section--每次线性加载的下一页分区都判断是否与上一页合并
                                QMUISection<SelectImageSectionHeader, FileInfoBean> lastPageSection = null;
                                // The refresh type selects which recorded last section is
                                // compared.
                                if (REFRESHTYPE_ALL.equals(refreshType)) {
                                    lastPageSection = all_pageLastRefreshSection;
                                } else if (REFRESHTYPE_VIDEO.equals(refreshType)) {
                                    lastPageSection = video_pageLastRefreshSection;
                                } else if (REFRESHTYPE_BABY.equals(refreshType)) {
                                    lastPageSection = baby_pageLastRefreshSection;
                                }
                                // Null when nothing was recorded for this type or the type is not
                                // one of the three keys, so the section replaces the match.
                                if (lastPageSection != null) {
                                    //直接把上一页中当天的未加载完的数据合并
                                    if (addheader.isSameContent(lastPageSection.getHeader())) {
                                        int currentPageSizeSec = section.getItemCount();
                                        List<FileInfoBean> sectionItems = new ArrayList<>();
                                        for (int j = 0; j < currentPageSizeSec; j++) {
                                            FileInfoBean fileInfoBean = section.getItemAt(j);
                                            sectionItems.add(fileInfoBean);
                                        }
                                        // The existing section object keeps its place and receives
                                        // the page's items; the incoming section object is not
                                        // stored.
                                        nextSection.finishLoadMore(sectionItems, false, false);
                                    } else {
                                        // Here the header matches an existing section but not the
                                        // previous page's end, so the incoming section replaces it
                                        // entirely, including its earlier items.
                                        this.dataList.set(nextIndex, section);
                                    }
                                } else {
                                    this.dataList.set(nextIndex, section);
                                }
                            } else {
                                this.dataList.set(nextIndex, section);
                            }
                            ifinlist = true;
                            // Only the first matching existing section is changed.
                            break;
                        }
                    }
                    //没有day相等时，则需要找到插入的位置点
                    if (!ifinlist) {
                        // No match: the section is placed by modification date rather than
                        // appended.
                        findAddPosition(this.dataList, section);
                    }
                    // Nested inside the null check, so when the page's last element is null
                    // nothing is recorded for this page.
                    if (i == size - 1) {
                        //保存上一页的最后一个section，判断是否需要与切换后的页合并
                        if (REFRESHTYPE_ALL.equals(refreshType)) {
                            all_pageLastRefreshSection = section;
                        } else if (REFRESHTYPE_VIDEO.equals(refreshType)) {
                            video_pageLastRefreshSection = section;
                        } else if (REFRESHTYPE_BABY.equals(refreshType)) {
                            baby_pageLastRefreshSection = section;
                        }
                    }
                }

            }
            Log.i("HiDraggableScrollBar", "----reflashAdapterData-----22222");
            // When hidden, only the flag is set, and resetDataListIntoAdapter makes the push
            // later.
            if (isin) {//isin标志页面是否在视图中显示，否则延后刷新
                mAdapter.setDataWithoutDiff(this.dataList, true);
            } else {
                resetList = true;
            }
        } else {
            // With nothing shown yet, the page list becomes dataList. The last-section field is
            // not recorded on this path. Calling another synchronized method here is allowed
            // because Java monitors are reentrant.
            setAdapterData(dataList);
        }
        Log.i("HiDraggableScrollBar", "----reflashAdapterData-----33333");
    }

    /**
     * Applies the same merge rules as reflashAdapterData to a list the caller supplies, under
     * lock, and updates the same shared last-section fields; the adapter is not touched.
     */
    public void reflashListData(List<QMUISection<SelectImageSectionHeader, FileInfoBean>> listdata, ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> dataList, String refreshType) {
        if (dataList == null || dataList.size() == 0) return;
        synchronized (lock) {
            // When listdata is null or empty, the page is not added at all, unlike
            // reflashAdapterData, which would adopt it.
            if (listdata != null && listdata.size() > 0) {
                //判断header属于已有item第几个section
                int size = dataList.size();
                for (int i = 0; i < size; i++) {
                    QMUISection<SelectImageSectionHeader, FileInfoBean> section = dataList.get(i);
                    if (section != null) {
                        SelectImageSectionHeader addheader = section.getHeader();
                        boolean ifinlist = false;
                        ListIterator<QMUISection<SelectImageSectionHeader, FileInfoBean>> iterator = listdata.listIterator();
                        while (iterator.hasNext()) {
                            int nextIndex = iterator.nextIndex();
                            QMUISection<SelectImageSectionHeader, FileInfoBean> nextSection = iterator.next();
                            if (nextSection.getHeader().isSameContent(addheader)) {
                                //day相等，则不用动原列表，只需把新添加进来的替换原来的项--等同于替换当前section
                                if (i == 0) {
                                    //记录每页加载的最后一个section--每次线性加载的下一页分区都判断是否与上一页合并
                                    QMUISection<SelectImageSectionHeader, FileInfoBean> lastPageSection = null;
                                    if (REFRESHTYPE_ALL.equals(refreshType)) {
                                        lastPageSection = all_pageLastRefreshSection;
                                    } else if (REFRESHTYPE_VIDEO.equals(refreshType)) {
                                        lastPageSection = video_pageLastRefreshSection;
                                    } else if (REFRESHTYPE_BABY.equals(refreshType)) {
                                        lastPageSection = baby_pageLastRefreshSection;
                                    }
                                    if (lastPageSection != null) {
                                        //直接把上一页中当天的未加载完的数据合并
                                        if (addheader.isSameContent(lastPageSection.getHeader())) {
                                            int currentPageSizeSec = section.getItemCount();
                                            List<FileInfoBean> sectionItems = new ArrayList<>();
                                            for (int j = 0; j < currentPageSizeSec; j++) {
                                                FileInfoBean fileInfoBean = section.getItemAt(j);
                                                sectionItems.add(fileInfoBean);
                                            }
                                            nextSection.finishLoadMore(sectionItems, false, false);
                                        } else {
                                            listdata.set(nextIndex, section);
                                        }
                                    } else {
                                        listdata.set(nextIndex, section);
                                    }
                                } else {
                                    listdata.set(nextIndex, section);
                                }
                                ifinlist = true;
                                break;
                            }
                        }
                        //没有day相等时，则需要找到插入的位置点
                        if (!ifinlist) {
                            findAddPosition(listdata, section);
                        }
                        if (i == size - 1) {
                            //保存上一页的最后一个section，判断是否需要与切换后的页合并
                            if (REFRESHTYPE_ALL.equals(refreshType)) {
                                all_pageLastRefreshSection = section;
                            } else if (REFRESHTYPE_VIDEO.equals(refreshType)) {
                                video_pageLastRefreshSection = section;
                            } else if (REFRESHTYPE_BABY.equals(refreshType)) {
                                baby_pageLastRefreshSection = section;
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Keeps the list ordered newest first by getDatemodif. It scans from the end for the last
     * section newer than the new one and inserts right after it, or at the front if none is newer.
     * Example: dates [30,20,10]: inserting 15 goes to index 2, giving [30,20,15,10]; 40 goes to
     * index 0; 20 lands before the existing 20.
     */
    private void findAddPosition(List<QMUISection<SelectImageSectionHeader, FileInfoBean>> listdata, QMUISection<SelectImageSectionHeader, FileInfoBean> section) {
        if (listdata == null) return;
        // Any exception, such as a missing header, is printed and swallowed, and the section is
        // then left out of the list.
        try {
            if (listdata.size() == 0) {
                listdata.add(section);
            } else {
                for (int i = listdata.size() - 1; i >= 0; i--) {
                    QMUISection<SelectImageSectionHeader, FileInfoBean> nextSection = listdata.get(i);
                    if (section.getHeader().getDatemodif() < nextSection.getHeader().getDatemodif()) {
                        listdata.add(i + 1, section);
                        return;
                    }
                }
                listdata.add(0, section);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set when data changed while the page was hidden; resetDataListIntoAdapter consumes it, and
     * setAdapterData clears it.
     */
    private boolean resetList = false;

    /**
     * Appends a page to dataList. Only the boundary is merged: if the first incoming header
     * matches the last existing header, its items are added to that last section and it is removed
     * from the page, and the rest is appended in the given order without date sorting. Example:
     * existing [..,D5], page [D5 (3 items), D4]: D5 gains 3 items and D4 is appended.
     */
    public synchronized void addAdapterData(ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> dataList, boolean isin) {
        if (dataList == null || dataList.size() == 0) return;
        Log.i("HiDraggableScrollBar", "----addAdapterData-----11111");
        if (this.dataList != null && this.dataList.size() > 0) {
            int size = this.dataList.size();
            QMUISection<SelectImageSectionHeader, FileInfoBean> lastSection = this.dataList.get(size - 1);
            QMUISection<SelectImageSectionHeader, FileInfoBean> firstAddSection = dataList.get(0);
            KLog.i("lastSection head = " + lastSection.getHeader().toString());
            KLog.i("firstAddSection head = " + firstAddSection.getHeader().toString());

            if (lastSection.getHeader().isSameContent(firstAddSection.getHeader())) {
                KLog.i("合并head");
                int currentPageSizeSec = firstAddSection.getItemCount();
                List<FileInfoBean> sectionItems = new ArrayList<>();
                for (int i = 0; i < currentPageSizeSec; i++) {
                    FileInfoBean fileInfoBean = firstAddSection.getItemAt(i);
                    sectionItems.add(fileInfoBean);
                }
                lastSection.finishLoadMore(sectionItems, false, false);
                // This removes from the caller's own page list.
                dataList.remove(0);
            }
            this.dataList.addAll(dataList);
            Log.i("HiDraggableScrollBar", "----addAdapterData-----22222");
            if (isin) {
                mAdapter.setDataWithoutDiff(this.dataList, true);
            } else {
                resetList = true;
            }
        } else {
            // With nothing shown yet, the page list object itself becomes dataList.
            setAdapterData(dataList);
        }
        Log.i("HiDraggableScrollBar", "----addAdapterData-----33333");
    }

    /**
     * Same as addAdapterData, but the boundary merge also requires the first item of the last
     * section and of the first incoming section to carry equal md5 values; TextUtils.equals also
     * counts two nulls as equal. Both sections must hold at least one item, since getItemAt(0) is
     * read from each.
     */
    public synchronized void addAdapterDataForDupPhoto(ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> dataList, boolean isin) {
        if (dataList == null || dataList.size() == 0) return;
        Log.i("HiDraggableScrollBar", "----addAdapterData-----11111");
        if (this.dataList != null && this.dataList.size() > 0) {
            int size = this.dataList.size();
            QMUISection<SelectImageSectionHeader, FileInfoBean> lastSection = this.dataList.get(size - 1);
            QMUISection<SelectImageSectionHeader, FileInfoBean> firstAddSection = dataList.get(0);
            KLog.i("lastSection head = " + lastSection.getHeader().toString());
            KLog.i("firstAddSection head = " + firstAddSection.getHeader().toString());

            if (lastSection.getHeader().isSameContent(firstAddSection.getHeader())) {
                FileInfoBean itemAt = lastSection.getItemAt(0);
                FileInfoBean itemAt2 = firstAddSection.getItemAt(0);
                if (TextUtils.equals(itemAt.getMd5(), itemAt2.getMd5())) {
                    KLog.i("合并head");
                    int currentPageSizeSec = firstAddSection.getItemCount();
                    List<FileInfoBean> sectionItems = new ArrayList<>();
                    for (int i = 0; i < currentPageSizeSec; i++) {
                        FileInfoBean fileInfoBean = firstAddSection.getItemAt(i);
                        sectionItems.add(fileInfoBean);
                    }
                    lastSection.finishLoadMore(sectionItems, false, false);
                    dataList.remove(0);
                }
            }
            this.dataList.addAll(dataList);
            Log.i("HiDraggableScrollBar", "----addAdapterData-----22222");
            if (isin) {
                mAdapter.setDataWithoutDiff(this.dataList, true);
            } else {
                resetList = true;
            }
        } else {
            setAdapterData(dataList);
        }
        Log.i("HiDraggableScrollBar", "----addAdapterData-----33333");
    }

    /**
     * Applies the boundary merge and append of addAdapterData to a list the caller supplies, under
     * lock, with no adapter update. When listdata is null or empty the page is dropped, not
     * adopted.
     */
    public void addAdapterDataToList(List<QMUISection<SelectImageSectionHeader, FileInfoBean>> listdata, ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> dataList) {
        if (dataList == null || dataList.size() == 0) return;
        synchronized (lock) {
            Log.i("HiDraggableScrollBar", "----addAdapterDataToList-----11111");
            if (listdata != null && listdata.size() > 0) {
                QMUISection<SelectImageSectionHeader, FileInfoBean> lastSection = listdata.get(listdata.size() - 1);
                QMUISection<SelectImageSectionHeader, FileInfoBean> firstAddSection = dataList.get(0);
                KLog.i("lastSection head = " + lastSection.getHeader().toString());
                KLog.i("firstAddSection head = " + firstAddSection.getHeader().toString());

                if (lastSection.getHeader().isSameContent(firstAddSection.getHeader())) {
                    KLog.i("合并head");
                    int currentPageSizeSec = firstAddSection.getItemCount();
                    List<FileInfoBean> sectionItems = new ArrayList<>();
                    for (int i = 0; i < currentPageSizeSec; i++) {
                        FileInfoBean fileInfoBean = firstAddSection.getItemAt(i);
                        sectionItems.add(fileInfoBean);
                    }
                    lastSection.finishLoadMore(sectionItems, false, false);
                    dataList.remove(0);
                }
                listdata.addAll(dataList);
                Log.i("HiDraggableScrollBar", "----addAdapterDataToList-----22222");
            }
            Log.i("HiDraggableScrollBar", "----addAdapterDataToList-----33333");
        }
    }


    /**
     * Meant for when the page becomes visible. It pushes dataList only if an update was deferred,
     * and only once per deferral.
     */
    public void resetDataListIntoAdapter() {
        if (resetList) {
            Log.i("HiDraggableScrollBar", "----resetDataListIntoAdapter-----1111");
            // The flag is cleared before the push, so a second call straight after does nothing.
            resetList = false;
            mAdapter.setDataWithoutDiff(dataList, true);
            Log.i("HiDraggableScrollBar", "----resetDataListIntoAdapter-----2222");
        }
    }

    private void initStickyLayout() {
        // Four columns: each photo takes one cell.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A negative item index marks a non-item row such as a header, which spans all 4
                // columns; items take 1.
                return mAdapter.getItemIndex(position) < 0 ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        mLayoutManager = gridLayoutManager;

        selectimageSectionlayout.setLayoutManager(mLayoutManager);
        ((SimpleItemAnimator) selectimageSectionlayout.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        // Views whose root is a ConstraintLayout get a 4dp inset on every side, so neighbouring
        // cells sit 8dp apart; all other views get no inset.
        selectimageSectionlayout.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (view instanceof ConstraintLayout) {
                    int imgPadding = QMUIDisplayHelper.dp2px(context, 4);
                    outRect.set(imgPadding, imgPadding, imgPadding, imgPadding);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });

        // Only header clicks (view type 0) in selection mode do anything. Item clicks and loadMore
        // are ignored here, and long clicks return false so they are not consumed.
        mAdapter.setCallback(new QMUIStickySectionAdapter.Callback<SelectImageSectionHeader, FileInfoBean>() {
            @Override
            public void onItemClick(QMUIStickySectionAdapter.ViewHolder holder, int position) {
                //只处理header的点击（选中状态下：点击header事件进行整行选择）
                if (mAdapter.getItemViewType(position) == 0) {
                    // Outside selection mode a header tap has no effect.
                    if (mAdapter.isSelectState()) {
                        //全选选择--设置整行是否选中状态
                        onHeaderClick(position);
                    }
                }
            }

            // Paging does not come through here; pages arrive through the add and reflash methods.
            @Override
            public void loadMore(QMUISection<SelectImageSectionHeader, FileInfoBean> section, boolean isStart) {

            }

            @Override
            public boolean onItemLongClick(QMUIStickySectionAdapter.ViewHolder holder, int position) {
                return false;
            }
        });

        // Each single-item check change in the adapter triggers a full recount.
        mAdapter.setCheckCallback(new YunImageSectionAdapter.onCheckSingleItemCallback() {
            @Override
            public void onCheckChange() {
                checkSelectItemNum();
            }
        });
        // Attached after the callbacks are set, so no early click or check is missed.
        selectimageSectionlayout.setAdapter(mAdapter, true);

    }

    /**
     * Flips the header's selectAll flag and writes the new value into every item of that section,
     * then redraws the section and recounts. Example: 5 items with 2 selected and the header not
     * marked give all 5 selected; a second tap clears all 5.
     */
    private void onHeaderClick(int headerPosition) {
        QMUISection<SelectImageSectionHeader, FileInfoBean> section = mAdapter.getSection(headerPosition);
        if (section != null) {
            SelectImageSectionHeader selectImageSectionHeader = section.getHeader();
            if (selectImageSectionHeader != null) {
                boolean isSelectAll = selectImageSectionHeader.isSelectAll();
                boolean selectall;
                if (isSelectAll) {
                    selectall = false;
                    selectImageSectionHeader.setSelectAll(false);
                } else {
                    selectall = true;
                    selectImageSectionHeader.setSelectAll(true);
                }
                int itemCount = section.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    FileInfoBean selectImageInfo = section.getItemAt(i);
                    if (selectImageInfo != null) {
                        selectImageInfo.setSelect(selectall);
                    }
                }
                // headerPosition is a flat adapter position that the adapter resolves to the
                // section.
                mAdapter.notifySectionChange(headerPosition);//刷新当前整个section（记录条数）
                //获取已经选中的图片，更新选中的条数
                checkSelectItemNum();
            }
        }
    }

    /**
     * Turns drag-select on or off by attaching or detaching the shared touch listener.
     */
    public void initDispatch(boolean bool) {
        if (bool) {
            selectimageSectionlayout.getRecyclerView().addOnItemTouchListener(onItemTouchListener);
        } else {
            selectimageSectionlayout.getRecyclerView().removeOnItemTouchListener(onItemTouchListener);
        }
    }

    /**
     * The inter_* fields hold the ACTION_DOWN point and position seen while intercepting;
     * touch_m_* hold the latest move point, which the auto-scroll handler reuses.
     * currentMoveItemPos is the last position handled, and -2 means none yet, which is kept apart
     * from -1 for no child.
     */
    private float inter_x_d = 0;
    private float inter_y_d = 0;
    private float touch_d_x = 0;
    private float touch_d_y = 0;
    private float touch_m_x = 0;
    private float touch_m_y = 0;
    private int currentMoveItemPos = -2;
    private int inter_d_pos = -1;
    /**
     * Watches touches without taking them until a gesture qualifies as a drag-select; after that,
     * onTouchEvent receives the rest of the gesture.
     */
    private RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    inter_x_d = e.getX();
                    inter_y_d = e.getY();
                    View touchView = selectimageSectionlayout.getRecyclerView().findChildViewUnder(inter_x_d, inter_y_d);
                    // Becomes -1 when the touch is not over a child, and that blocks interception
                    // below.
                    inter_d_pos = selectimageSectionlayout.getRecyclerView().getChildAdapterPosition(touchView);
                    KLog.i("selectitem", "------i-----ACTION_DOWN x=" + inter_x_d + ",y=" + inter_y_d + ",pos_d=" + inter_d_pos);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = e.getX();
                    float y = e.getY();
                    float cha_x = Math.abs(x - inter_x_d);
                    float cha_y = Math.abs(y - inter_y_d);
                    // Example: down at (50,400) and a move to (170,410) give dx 120 and dy 10.
                    // With the list idle and the down on a child, the gesture is taken over; any
                    // vertical drift of 20 px or more leaves it to normal scrolling.
                    int rv_state = selectimageSectionlayout.getRecyclerView().getScrollState();
                    // 横向滑动足够距离且列表静止时，拦截事件进入滑动多选
                    if (cha_x > 100 && cha_y < 20 && rv_state == RecyclerView.SCROLL_STATE_IDLE && inter_d_pos >= 0) {
                        // Resetting currentMoveItemPos makes the first move always dispatch. The
                        // range starts at the down position, and the start item's state is read
                        // before anything changes. Returning true sends the rest of the gesture to
                        // onTouchEvent.
                        currentMoveItemPos = -2;//每次重置初始位置
                        lastmovePos = inter_d_pos;
                        initDownSelectStatus();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    KLog.i("selectitem", "----i-----------------------ACTION_UP x=" + e.getX() + ",y=" + e.getY());
                    break;
            }
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            float x, y;
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    KLog.i("selectitem", "-----------ACTION_DOWN x=" + e.getX() + ",y=" + e.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move selects up to the cell under the finger, then decides on edge
                    // auto-scroll.
                    touch_m_x = e.getX();
                    touch_m_y = e.getY();
                    dealTouchMove(touch_m_x, touch_m_y);
                    // Measured once, on the first drag move, and kept from then on.
                    if (rv_bottom == 0) {
                        rv_bottom = selectimageSectionlayout.getRecyclerView().getBottom();
                    }
                    // Within 200 px of the bottom, or past it, scrolls down; above y 150 scrolls
                    // up; in between, scrolling stops. Example: with rv_bottom 1800, y 1650 is 150
                    // from the bottom, so the list scrolls down.
                    if (touch_m_y >= rv_bottom || (rv_bottom - touch_m_y < 200)) {
                        // isScrolling keeps a second message chain from starting, since each
                        // handled message posts the next one itself.
                        if (!isScrolling) {
                            // The opposite direction's pending message is dropped before this
                            // direction starts.
                            mhandler.removeMessages(SCROLL_TOP_TAG);
                            mhandler.sendEmptyMessage(SCROLL_BOTTOM_TAG);
                            isScrolling = true;
                        }
                    } else {
                        if (touch_m_y < 150) {
                            if (!isScrolling) {
                                mhandler.removeMessages(SCROLL_BOTTOM_TAG);
                                mhandler.sendEmptyMessage(SCROLL_TOP_TAG);
                                isScrolling = true;
                            }
                        } else {
                            resetScrollStatus();
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    x = e.getX();
                    y = e.getY();
                    // Up or cancel forgets the down position and stops auto-scroll; selections
                    // made so far remain.
                    inter_d_pos = -1;
                    KLog.i("selectitem", "---------------------------ACTION_UP x=" + x + ",y=" + y);
                    resetScrollStatus();
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };
    /**
     * True while a Handler scroll chain may be running; only resetScrollStatus sets it back to
     * false.
     */
    private boolean isScrolling = false;
    private static final int SCROLL_TOP_TAG = 1000;
    private static final int SCROLL_BOTTOM_TAG = 1001;
    private int rv_bottom = 0;

    /**
     * Clamps y into the list and finds the adapter position under the finger. It forwards only a
     * real child that differs from the last one handled, so small moves inside one cell do
     * nothing. Example: y 40 becomes 100; with rv_bottom 1800, y 1795 becomes 1700.
     */
    private void dealTouchMove(float x, float y) {
        if (y < 100) {//将触摸点限制在列表范围内
            y = 100;
        } else if (y > rv_bottom - 10) {
            y = rv_bottom - 100;
        }
        View toucheitem = selectimageSectionlayout.getRecyclerView().findChildViewUnder(x, y);
        int p = selectimageSectionlayout.getRecyclerView().getChildAdapterPosition(toucheitem);
        if (p != -1 && p != currentMoveItemPos) {
            currentMoveItemPos = p;
            KLog.i("selectitem", "--------ACTION_MOVE item pos=" + p);
            onItemTouchEventMove(p);
        }
    }

    /**
     * Acts only while scrolling; both directions' messages are removed so no queued step runs
     * after release.
     */
    private void resetScrollStatus() {
        if (isScrolling) {
            mhandler.removeMessages(SCROLL_BOTTOM_TAG);
            mhandler.removeMessages(SCROLL_TOP_TAG);
            isScrolling = false;
        }
    }

    /**
     * The no-argument Handler is bound to the Looper of the thread that builds the wrapper. Each
     * message scrolls 50 px and reruns dealTouchMove at the last touch point, so cells passing
     * under a finger that is not moving still get selected. The next step is posted one animation
     * frame later while the list can still scroll that way. At the end the chain stops, but
     * isScrolling stays true until resetScrollStatus.
     */
    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Exceptions are printed and swallowed, which ends the chain.
            try {
                switch (msg.what) {
                    case SCROLL_TOP_TAG:
                        //需要判断是否达到顶部，无法继续滑动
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
                e.printStackTrace();
            }
        }
    };

    /**
     * Only dy is applied; every caller passes 0 for dx.
     */
    private void scrollListBy(int dx, int dy) {
        selectimageSectionlayout.getRecyclerView().scrollBy(0, dy);
    }

    /**
     * Start of the next range: set to the down position when the gesture is taken over, then moved
     * to each handled position.
     */
    private int lastmovePos = 0;

    /**
     * Selects or clears every adapter position between the previous and the current item,
     * inclusive, so items skipped by a fast move are not missed. Dragging forward past the start
     * item writes the opposite of the start item's state; dragging back over or above it writes
     * the start item's own state, undoing the earlier toggle. Example: start item unselected at
     * 10, finger moves 10 to 14, so positions 10 to 14 become selected; moving back to 12 then
     * resets 14 and 13 to unselected, and 12, still in the range, stays selected.
     */
    private void onItemTouchEventMove(int p) {
        KLog.i("selectitem", "-----------onItemTouchEventMove-- p=" + p + ",l=" + lastmovePos);
        boolean toggerstate;
        // A negative position, or the same position as last time, changes nothing and skips the
        // redraw.
        if (p >= 0 && p != lastmovePos) {
            int dist = p - lastmovePos;
            if (Math.abs(dist) >= 4) {
                if (dist >= 4) {
                    int start = lastmovePos;
                    int end = p;
                    if (end > inter_d_pos) {
                        toggerstate = !getDownPosSelect();
                    } else {
                        toggerstate = getDownPosSelect();//回滑到起始点之上
                    }
                    while (start <= end) {
                        setItemSelect(start, toggerstate);
                        start++;
                    }
                } else if (dist <= -4) {
                    int start = lastmovePos;
                    int end = p;
                    // Example: start item 10 unselected, last position 12, finger jumps to 8.
                    // Since 8 is before 10, the state is "selected", and 12 down to 8 are all
                    // written as selected.
                    if (end >= inter_d_pos) {
                        toggerstate = getDownPosSelect();
                    } else {
                        toggerstate = !getDownPosSelect();
                    }
                    while (start >= end + (end > inter_d_pos ? 1 : 0)) {
                        setItemSelect(start, toggerstate);
                        start--;
                    }
                }

            } else {
                if (dist >= 0) {
                    int start = lastmovePos;
                    int end = p;
                    if (end > inter_d_pos) {
                        toggerstate = !getDownPosSelect();
                    } else {
                        toggerstate = getDownPosSelect();//回滑到起始点之上
                    }
                    while (start <= end) {
                        setItemSelect(start, toggerstate);
                        start++;
                    }
                } else {
                    int start = lastmovePos;
                    int end = p;
                    if (end >= inter_d_pos) {
                        toggerstate = getDownPosSelect();
                    } else {
                        toggerstate = !getDownPosSelect();//回滑到点击点之上
                    }
                    while (start >= end + (end > inter_d_pos ? 1 : 0)) {
                        setItemSelect(start, toggerstate);
                        start--;
                    }
                }

            }
            lastmovePos = p;
            // The whole list is rebound after each step, so every cell shows its new flag.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only item rows (view type 1) change; headers inside a range are skipped. Each changed item
     * triggers a full recount, so a range of n items recounts n times.
     */
    private void setItemSelect(int p, boolean toggerstate) {
        if (mAdapter.getItemViewType(p) == 1) {
            QMUISection<SelectImageSectionHeader, FileInfoBean> section = mAdapter.getSection(p);
            int index = mAdapter.getItemIndex(p);
            FileInfoBean selectImageInfo = section.getItemAt(index);
            if (selectImageInfo != null) {
                selectImageInfo.setSelect(toggerstate);
                mAdapter.checkItemSelected(section, false);
                checkSelectItemNum();
            }
        }
    }

    /**
     * Selection state of the first item at or after the down position, taken when the gesture is
     * taken over and kept for the rest of the drag.
     */
    private boolean downSelectStatus = false;

    private boolean getDownPosSelect() {
        return downSelectStatus;
    }

    /**
     * A down on a header scans forward to the next item. Example: header at 20 with its first item
     * at 21 uses item 21's state. If no item is found, the earlier value stays.
     */
    private void initDownSelectStatus() {
        if (inter_d_pos < 0) {
            downSelectStatus = false;
        }
        for (int i = inter_d_pos; i < mAdapter.getItemCount(); i++) {
            if (mAdapter.getItemViewType(i) == 1) {
                QMUISection<SelectImageSectionHeader, FileInfoBean> section_d = mAdapter.getSection(i);
                int item_d = mAdapter.getItemIndex(i);
                FileInfoBean selectImageInfo = section_d.getItemAt(item_d);
                if (selectImageInfo != null) {
                    downSelectStatus = selectImageInfo.isSelect();
                    break;
                }
            }
        }
    }

    /**
     * True only when at least one item exists and every item is counted as selected.
     */
    public boolean selAllItem = false;

    /**
     * Counts selected items across dataList and reports the count. A header marked selectAll
     * counts its whole section without checking each item. Example: sections of 3 and 2 items, the
     * first marked selectAll and the second with 1 selected, give 4 of 5, so selAllItem is false.
     * An empty list reports 0.
     */
    public void checkSelectItemNum() {
        if (dataList == null || dataList.size() <= 0) {
            selAllItem = false;
            if (listener != null) {
                listener.onItemSelectedChanged(0);
            }
            return;
        }
        int selectCount = 0;
        int allcount = 0;
        for (int i = 0; i < dataList.size(); i++) {
            QMUISection<SelectImageSectionHeader, FileInfoBean> section = dataList.get(i);
            if (section != null) {
                SelectImageSectionHeader selectImageSectionHeader = section.getHeader();
                if (selectImageSectionHeader != null) {
                    int itemCount = section.getItemCount();
                    allcount += itemCount;
                    if (selectImageSectionHeader.isSelectAll()) {
                        selectCount += itemCount;
                    } else {
                        for (int j = 0; j < itemCount; j++) {
                            FileInfoBean selectImageInfo = section.getItemAt(j);
                            if (selectImageInfo != null && selectImageInfo.isSelect()) {
                                selectCount++;
                            }
                        }
                    }
                }
            }
        }
        KLog.i("selectCount = " + selectCount);
        if (selectCount > 0) {
            if (selectCount == allcount) {
                selAllItem = true;
            } else {
                selAllItem = false;
            }
        } else {
            selAllItem = false;
        }

        if (listener != null) {
            listener.onItemSelectedChanged(selectCount);
        }
    }

    /**
     * Sets each header flag and each item to the value, redraws, and always recounts, so an empty
     * list still reports 0.
     */
    public void setAllItemSelect(boolean bool) {
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                QMUISection<SelectImageSectionHeader, FileInfoBean> section = dataList.get(i);
                if (section != null) {
                    SelectImageSectionHeader selectImageSectionHeader = section.getHeader();
                    if (selectImageSectionHeader != null) {
                        selectImageSectionHeader.setSelectAll(bool);
                        int itemCount = section.getItemCount();
                        for (int j = 0; j < itemCount; j++) {
                            FileInfoBean selectImageInfo = section.getItemAt(j);
                            if (selectImageInfo != null) {
                                selectImageInfo.setSelect(bool);
                            }
                        }
                    }
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        checkSelectItemNum();
    }

    /**
     * Leaves every header flag and each section's item at index 0 untouched. Example: a 4-item
     * section sets items 1 to 3 only, so select-all here reaches a full count only if the first
     * items were already selected.
     */
    public void setAllItemSelect_dup(boolean bool) {
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                QMUISection<SelectImageSectionHeader, FileInfoBean> section = dataList.get(i);
                if (section != null) {
                    SelectImageSectionHeader selectImageSectionHeader = section.getHeader();
                    if (selectImageSectionHeader != null) {
                        int itemCount = section.getItemCount();
                        // 每组保留第一项，只处理其余重复项
                        for (int j = 1; j < itemCount; j++) {
                            FileInfoBean selectImageInfo = section.getItemAt(j);
                            if (selectImageInfo != null) {
                                selectImageInfo.setSelect(bool);
                            }
                        }
                    }
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        checkSelectItemNum();
    }

    /**
     * Reads only each item's own flag, not the header's selectAll, in section order then item
     * order.
     */
    public List<FileInfoBean> getSelectedFiles() {
        List<FileInfoBean> selectFiles = new ArrayList<>();
        if (dataList == null || dataList.size() == 0) return selectFiles;
        for (QMUISection<SelectImageSectionHeader, FileInfoBean> section : dataList) {
            int count = section.getItemCount();
            for (int i = 0; i < count; i++) {
                FileInfoBean fileInfoBean = section.getItemAt(i);
                if (fileInfoBean.isSelect()) {
                    selectFiles.add(fileInfoBean);
                }
            }
        }
        return selectFiles;
    }

    /**
     * A new list holding every item object in display order.
     */
    public List<FileInfoBean> getAllFiles() {
        List<FileInfoBean> allFiles = new ArrayList<>();
        if (dataList == null || dataList.size() == 0) return allFiles;
        for (QMUISection<SelectImageSectionHeader, FileInfoBean> section : dataList) {
            int count = section.getItemCount();
            for (int i = 0; i < count; i++) {
                FileInfoBean fileInfoBean = section.getItemAt(i);
                allFiles.add(fileInfoBean);
            }
        }
        return allFiles;
    }

    /**
     * Receives the selected count after each recount.
     */
    public interface OnItemSelectListener {
        void onItemSelectedChanged(int showItemSelectedCount);
    }

    /**
     * Redraws one adapter position only when it lies from 0 to itemCount - 1 and dataList is set;
     * otherwise nothing happens.
     */
    public void notifyPositionItemChange(int lastSelectPos) {
        if (dataList != null && lastSelectPos < mAdapter.getItemCount()) {
            if (mAdapter != null && lastSelectPos >= 0) {
                mAdapter.notifyItemChanged(lastSelectPos);
            }
        }
    }
}
