/*
 * Holds the sectioned photo list shown in a sticky-section RecyclerView and keeps the adapter in
 * step with it: callers replace, merge, prune or patch the sections, and each change ends in
 * adapter.setData or a notify call. Selection state lives on the beans and section headers. Drag
 * selection works through touchListener: a horizontal swipe is intercepted, each finger position
 * becomes an adapter position, items between the previous and current positions are set, and
 * scrollHandler auto-scrolls near the edges. Transfer methods find one bean by transfer id or
 * local path, update its status and refresh its row, and on state 2 schedule a delayed reset tied
 * to the fragment lifecycle.
 */
package app.album.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AppSettings;
import app.base.BaseFragment2;
import app.cloud.model.TransferFileInfo;
import app.photos.PhotoUtils;
import app.storage.Logger;
import app.util.ResourceUtils;

import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoSectionHeader;
import com.obderix.jaldetra.model.retrofit.photo.HiFiPhotoInfoBean;
import com.qmuiteam.qmui.widget.section.QMUISection;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.utils.RxUtils;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.obderix.jaldetra.R;

/**
 * Only setSections and addItems are synchronized, on this instance; the other methods read and
 * change sections without locking.
 */
public class PhotoSelectController {
    public Context context;
    public PhotoSectionAdapter2 adapter;
    /**
     * Held by reference: setSections stores the caller's list, and the removal, merge and sync
     * methods edit it in place before passing it to the adapter.
     */
    public List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> sections;
    public QMUIStickySectionLayout stickyLayout;
    public Object lock = new Object();
    public SelectCountListener selectCountListener;
    /**
     * Null until setLifecycleProvider is called; while it is null, updateTransferAfterDelay
     * schedules nothing.
     */
    public BaseFragment2 lifecycleProvider;

    /**
     * initViews has an empty body, so construction only stores the collaborators. sections stays
     * null until setSections or addItems runs, and drag selection stays off until
     * setTouchListenerEnabled(true).
     */
    public PhotoSelectController(Context context, QMUIStickySectionLayout stickyLayout,
                                 PhotoSectionAdapter2 adapter,SelectCountListener selectCountListener) {
        this.context = context;
        this.adapter = adapter;
        this.stickyLayout = stickyLayout;
        this.selectCountListener = selectCountListener;
        initViews();
    }

    /**
     * Walks every item of every section in display order and returns the md5 of each bean for
     * which both isJaldeTraPhoto() and isVideoFile() hold. Repeated md5s are kept, and null or
     * empty input gives an empty list, not null.
     */
    public static List<String> collectCloudVideoMd5s(List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> sections) {
        List<String> md5List = new ArrayList<>();
        if (sections == null || sections.size() == 0) return md5List;
        for (QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section : sections) {
            int count = section.getItemCount();
            for (int i = 0; i < count; i++) {
                ObdeRixPhotoBean bean = section.getItemAt(i);
                if (bean.isJaldeTraPhoto() && bean.isVideoFile()) {
                    md5List.add(bean.getMd5());
                }
            }
        }
        return md5List;
    }
    /**
     * Drops beans whose local path is in fileNames, but only beans for which isJaldeTraPhoto() is
     * false; all others are kept unchanged. A matched bean with isBothPhoto() stays, with source
     * type 2 and no local path. A section left with no beans is removed. Example: section [a
     * local-only, b both], both paths listed, becomes [b] with b's path cleared.
     */
    public void removeLocalFiles(List<String> fileNames){
        if(fileNames==null||fileNames.size()<=0) return;
        if(this.sections==null||this.sections.size()<=0) return;
        // The map serves as a set: only a non-null value for the key counts, so repeated names
        // collapse into one entry.
        Map<String, String> deleteMap = new HashMap<>();
        for(String fileName : fileNames){
            deleteMap.put(fileName, fileName);
        }

        // Going from the last section to the first lets remove(t) drop a section without shifting
        // the indexes still to be visited.
        for(int t=this.sections.size()-1;t>=0;t--){
            QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section=this.sections.get(t);
            int count=section.getItemCount();
            List<ObdeRixPhotoBean> subs=new ArrayList<>();
            for(int i=0;i<count;i++){
                ObdeRixPhotoBean bean=section.getItemAt(i);
                // A bean with a null local path never matches: a null name in fileNames would map
                // null to null, and get then returns null.
                if(!bean.isJaldeTraPhoto()&&deleteMap.get(bean.getLocalFilePath())!=null){
                    if(bean.isBothPhoto()){//同时有云图和本地图,则只移除本地
                        bean.setSourceType(2);
                        bean.setLocalFilePath(null);
                        subs.add(bean);
                    }
                }else{
                    subs.add(bean);
                }
            }
            // When no bean was dropped, the original section object stays; beans changed in place
            // above still show their new state.
            if(subs.size()>0&&subs.size()!=count){//检查是否已经移除了待删除项
                section=new QMUISection(section.getHeader(), subs);
                this.sections.set(t,section);
            }else if(subs.size()==0){//移除整个sul
                this.sections.remove(t);
            }
        }

        // Runs even when nothing matched, so every call with data refreshes the adapter.
        adapter.setData(this.sections);
    }
    /**
     * Unlike removeLocalFiles, drops every bean whose md5 is listed, whatever its source, and
     * keeps none in changed form. A bean with a null md5 is always kept: a null entry in md5List
     * maps null to null, and get returns null for it.
     */
    public void removeItemsByMd5(List<String> md5List){
        if(md5List==null||md5List.size()<=0) return;
        if(this.sections==null||this.sections.size()<=0) return;
        Map<String, String> deleteMap = new HashMap<>();
        for(String md5 : md5List){
            deleteMap.put(md5, md5);
        }

        for(int t=this.sections.size()-1;t>=0;t--){
            QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section=this.sections.get(t);
            int count=section.getItemCount();
            List<ObdeRixPhotoBean> subs=new ArrayList<>();
            for(int i=0;i<count;i++){
                ObdeRixPhotoBean bean=section.getItemAt(i);
                if(deleteMap.get(bean.getMd5())==null){
                    subs.add(bean);
                }
            }
            if(subs.size()>0&&subs.size()!=count){//检查是否已经移除了待删除项
                section=new QMUISection(section.getHeader(), subs);
                this.sections.set(t,section);
            }else if(subs.size()==0){//移除整个sul
                this.sections.remove(t);
            }
        }

        adapter.setData(this.sections);
    }

    /**
     * Keeps a list in descending getDatemodif() order. Scanning from the end, it places item just
     * after the last section with a larger value, so a tie goes before the existing equal section.
     * Example: values [30, 20, 10] and item 20: index 2 (10) fails, index 1 (20) fails as 20<20 is
     * false, index 0 (30) passes, so item goes to index 1, giving [30, 20 new, 20, 10]. A null
     * list does nothing.
     */
    public final void insertSectionSorted(List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> sections, QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> item) {
        try {
            if(sections!=null){
                if( sections.size()==0){
                    sections.add(item);
                    return;
                }
                for(int i=sections.size()-1;i>=0;i--){
                    QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> t=sections.get(i);
                    if(item.getHeader().getDatemodif()<t.getHeader().getDatemodif()){
                        sections.add(i+1,item);
                        return;
                    }
                }
                // Reached when no section has a larger value than item, so item goes first.
                sections.add(0,item);
            }
        } catch (Exception e) {
            // An exception such as one from a null header is printed and swallowed before anything
            // is added, so the list is left unchanged.
            e.printStackTrace();
        }
    }


    public List<ObdeRixPhotoBean> getImageFiles(){
        return filterFiles(false);
    }
    public List<ObdeRixPhotoBean> getVideoFiles(){
        return filterFiles(true);
    }
    /**
     * Collects, in display order, beans for which isVideoFile() holds (true) or isImageFile()
     * holds (false). A bean for which neither holds appears in neither list. No sections gives an
     * empty list.
     */
    public List<ObdeRixPhotoBean> filterFiles(boolean videoFiles){
        List<ObdeRixPhotoBean> result = new ArrayList<>();
        if(sections==null||sections.size()==0) return result;
        for(QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section : sections){
            int count=section.getItemCount();
            for(int i=0;i<count;i++){
                ObdeRixPhotoBean photoBean= section.getItemAt(i);
                if(videoFiles){
                    if(photoBean.isVideoFile()){
                        result.add(photoBean);
                    }
                }else{
                    if(photoBean.isImageFile()){
                        result.add(photoBean);
                    }
                }
            }
        }
        return result;
    }
    /**
     * Returns the live field, not a copy; edits made through it reach the adapter only with the
     * next setData or notify call.
     */
    public List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> getSections(){
        return sections;
    }

    /**
     * Selection state of the first item at or after the touch-down position, captured when a drag
     * starts; onDragToPosition reads it to decide whether dragged-over items get selected or
     * cleared.
     */
    public boolean lastItemSelected = false;

    public final boolean isLastItemSelected() {
        return lastItemSelected;
    }

    // 监听recyclerview的触摸 实现滑动选择
    public RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        // Takes over the gesture only for a mostly horizontal move: more than 100 px sideways,
        // under 20 px vertically, list idle, and a touch-down that landed on an item. Returning
        // true sends the rest of the gesture to onTouchEvent; otherwise the RecyclerView keeps it
        // and scrolls as usual.
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            int action = e.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    View downView = stickyLayout.getRecyclerView().findChildViewUnder(downX, downY);
                    // A negative downPosition here stops the move branch below from taking over
                    // the gesture.
                    downPosition = stickyLayout.getRecyclerView().getChildAdapterPosition(downView);
                    LogUtils.e("selectitem", "------i-----ACTION_DOWN x=" + downX + ",y=" + downY + ",pos_d=" + downPosition);
                    break;
                case MotionEvent.ACTION_UP:
                    LogUtils.e("selectitem", "----i-----------------------ACTION_UP x=" + e.getX() + ",y=" + e.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveX = e.getX();
                    float moveY = e.getY();
                    float diffX=Math.abs(moveX - downX);
                    float diffY=Math.abs(moveY - downY);
                    int scrollState = stickyLayout.getRecyclerView().getScrollState();
                    if(diffX>100&&diffY<20&&scrollState==RecyclerView.SCROLL_STATE_IDLE){
                        if(downPosition>=0){
                            // lastPosition -2 equals no adapter position, so the first onDragMove
                            // always reaches onDragToPosition; lastDragPosition starts at the down
                            // item so the first range begins there.
                            lastPosition=-2;
                            lastDragPosition = downPosition;
                            // Captured before any item changes, so the drag rule compares against
                            // the start item's original state.
                            updateLastItemSelected();
                            return true;
                        }
                    }
                    break;
            }
            return false;
        }

        // Handles the gesture after interception. Each move selects through onDragMove, then
        // starts or stops edge auto-scroll: at or below the list bottom, or within 200 px of it,
        // scrolls down; above y=150 scrolls up; anywhere else stops. Up or cancel resets
        // downPosition and stops scrolling.
        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            int action = e.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    LogUtils.e("selectitem", "-----------ACTION_DOWN x=" + e.getX() + ",y=" + e.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The finger position is kept in fields because scrollHandler re-applies it
                    // after each scroll step, when no touch event arrives.
                    moveX = e.getX();
                    moveY = e.getY();
                    onDragMove(moveX, moveY);
                    // Read on the first move and cached from then on; onDragMove also clamps
                    // against it.
                    if(recyclerBottom==0)
                        recyclerBottom=stickyLayout.getRecyclerView().getBottom();
                    //判断是在上滑还是下滑
                    if(moveY>=recyclerBottom||(recyclerBottom-moveY)<200){
                        //下滑
                        if(!autoScrolling){
                            // autoScrolling stops repeated moves from queuing more messages,
                            // because the scrollHandler loop reposts itself. Because the flag
                            // stays set, a switch to the opposite edge takes effect only after a
                            // move through the middle zone has cleared it.
                            scrollHandler.removeMessages(SCROLL_UP);
                            scrollHandler.sendEmptyMessage(SCROLL_DOWN);
                            autoScrolling=true;
                        }
                    }else if(moveY<150){
                        //上滑
                        if(!autoScrolling){
                            scrollHandler.removeMessages(SCROLL_DOWN);
                            scrollHandler.sendEmptyMessage(SCROLL_UP);
                            autoScrolling=true;
                        }
                    }else{
                        clearScrollMessages();
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    float upX = e.getX();
                    float upY = e.getY();
                    // Resetting downPosition makes the next takeover depend on a new ACTION_DOWN
                    // landing on an item.
                    downPosition = -1;
                    LogUtils.e("selectitem", "---------------------------ACTION_UP x=" + upX + ",y=" + upY);
                    // Ends the auto-scroll loop; without it the list would keep scrolling after
                    // the finger lifts, until it could scroll no further that way.
                    clearScrollMessages();
                    break;
            }

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };
    public final void initViews(){

    }


    /**
     * lastPosition is the adapter position last handled by onDragMove, -2 meaning none yet;
     * downPosition is the item under the touch-down point, -1 outside a drag.
     */
    public int lastPosition = -2;
    public int downPosition = -1;
    public float downX = 0;
    public float downY = 0;
    public float touchX = 0;
    public float touchY = 0;
    public float moveX = 0;
    public float moveY = 0;
    /**
     * 0 means not read yet; onTouchEvent fills it on the first drag move.
     */
    public int recyclerBottom=0;


    /**
     * Message codes for scrollHandler; each message scrolls 50 px and reposts the same code.
     */
    private final int SCROLL_UP = 1000;
    private final int SCROLL_DOWN = 1001;
    public boolean autoScrolling=false;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * controller, so scrolling runs there. Each message scrolls 50 px and re-runs drag selection
     * at the cached finger position, so items moving under a still finger get selected. It then
     * reposts itself one animation frame later while the list can still scroll that way.
     */
    public Handler scrollHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    case SCROLL_UP:
                        scrollRecycler(0, -50);
                        onDragMove(moveX, moveY);
                        boolean bCanScroll1 = stickyLayout.getRecyclerView().canScrollVertically(-1);
                        // At the top the loop ends, but autoScrolling stays true until
                        // clearScrollMessages runs.
                        if(bCanScroll1) scrollHandler.sendEmptyMessageDelayed(SCROLL_UP, ValueAnimator.getFrameDelay());
                        break;
                    case SCROLL_DOWN:
                        scrollRecycler(0, 50);
                        onDragMove(moveX, moveY);
                        boolean bCanScroll2 = stickyLayout.getRecyclerView().canScrollVertically(1);
                        if (bCanScroll2) scrollHandler.sendEmptyMessageDelayed(SCROLL_DOWN, ValueAnimator.getFrameDelay());

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Does nothing unless onTouchEvent started a loop; it removes both codes because either one
     * may be pending.
     */
    public final void clearScrollMessages(){
        if(autoScrolling){
            scrollHandler.removeMessages(SCROLL_DOWN);
            scrollHandler.removeMessages(SCROLL_UP);
            autoScrolling=false;
        }
    }
    public final void scrollRecycler(int x,int y){
        stickyLayout.getRecyclerView().scrollBy(0,y);
    }
    /**
     * 设置数据
     *
     * @param sections 数据项
     */
    public synchronized void setSections(List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> sections) {
        this.sections = sections;
        adapter.setData(this.sections,true);
    }

    /**
     * Sets every header's select-all flag and every bean's selection to the given value. A null
     * section, or a section whose header is null, is skipped and its beans keep their state. The
     * adapter is refreshed once, then updateSelectCount reports the new count; with no sections
     * only that report runs, giving 0.
     */
    public void selectAll(boolean isAllSelected) {
        if (sections != null && sections.size() > 0) {
            for (int i = 0; i < sections.size(); i++) {
                QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section = sections.get(i);
                if (section == null) {
                    continue;
                }
                ObdeRixPhotoSectionHeader header = section.getHeader();
                if (header == null) {
                    continue;
                }
                header.setSelectAll(isAllSelected);
                int count = section.getItemCount();
                for (int j = 0; j < count; j++) {
                    ObdeRixPhotoBean bean = section.getItemAt(j);
                    if (bean != null) {
                        bean.setSelect(isAllSelected);
                    }
                }
            }

            if(adapter!=null) adapter.notifyDataSetChanged();
        }
        updateSelectCount();
    }

    /**
     * Returns the first section whose header title equals the text of
     * R.string.menu_item_settop_photo_title, or null when none matches or there are no sections.
     */
    public QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> findAllSection() {
        if (sections == null || sections.size() == 0) return null;
        String allSection = ResourceUtils.getString2(R.string.menu_item_settop_photo_title);
        for (QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section : sections) {
            ObdeRixPhotoSectionHeader sectionHeader = section.getHeader();
            if (sectionHeader != null && TextUtils.equals(allSection, sectionHeader.getTitle())) {
                return section;
            }
        }
        return null;
    }

    /**
     * Called from updateSelectCount with the number of selected beans, or 0 when there are no
     * sections.
     */
    public interface SelectCountListener {
        void onSelectCountChanged(int count);
    }

    /**
     * Adds or removes touchListener; while it is removed, drag selection cannot start.
     */
    public void setTouchListenerEnabled(boolean enable) {
        if (enable) {
            stickyLayout.getRecyclerView().addOnItemTouchListener(touchListener);
        } else {
            stickyLayout.getRecyclerView().removeOnItemTouchListener(touchListener);
        }
    }
    public void setLifecycleProvider(BaseFragment2 lifecycleProvider) {
        this.lifecycleProvider=lifecycleProvider;
    }


    /**
     * Only positions of view type 1 are mapped to a bean here; any other type is ignored. The
     * adapter position becomes a section and item index, the bean's flag is set, the adapter
     * refreshes that section's selection state, and the count is reported again. isOnlySelected is
     * the new selection value.
     */
    public final void setItemSelected(int pos, boolean isOnlySelected) {
        if (adapter.getItemViewType(pos) == 1) {
            QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section = adapter.getSection(pos);
            int index = adapter.getItemIndex(pos);
            ObdeRixPhotoBean bean = section.getItemAt(index);
            if (bean != null) {
                bean.setSelect(isOnlySelected);
                adapter.refreshSelectStateAndNotify(section, false);
                updateSelectCount();
            }
        }
    }
    /**
     * Called only after downPosition has been checked as non-negative. Scans forward to the first
     * type-1 position with a bean and copies that bean's selection; if none is found, the previous
     * value stays.
     */
    public final void updateLastItemSelected(){
        if(downPosition<0){
            lastItemSelected=false;
        }
        for(int i=downPosition;i<adapter.getItemCount();i++){
            if (adapter.getItemViewType(i) == 1) {
                ObdeRixPhotoBean bean= adapter.getSection(i).getItemAt(adapter.getItemIndex(i));
                if(bean!=null){
                    lastItemSelected=bean.isSelect();
                    break;
                }
            }
        }
    }

    /**
     * Adapter position where the previous drag step ended; the next step applies selection from
     * here to the new position.
     */
    public int lastDragPosition = 0;
    /**
     * Set by updateSelectCount: true only when at least one bean is counted and every counted bean
     * is selected.
     */
    public boolean allSelected=false;
    /**
     * Applies one drag step from lastDragPosition to p. The large-step and small-step branches
     * compute the same value and range. Moving down, items get the opposite of the start state
     * when p is past downPosition, else the start state. Moving up, they get the start state when
     * p is at or past downPosition, else the opposite. p is left out when it is still past
     * downPosition.
     */
    public final void onDragToPosition(int p) {
        int delta = 0;
        LogUtils.e("selectitem", "-----------onItemTouchEventMove-- p=" + p + ",l=" + lastDragPosition);
        if (p >= 0) {
            if (p != lastDragPosition) {
                delta = (p - lastDragPosition);
                if (Math.abs(delta) >= 4) {
                    if (delta >= 4) { //向下移动
                        boolean positiveOrder = p > downPosition;
                        // Example: downPosition 10 with its item unselected. A drag to 15 selects
                        // 10 to 15; a drag back to 12 clears 13 to 15, and 12 stays selected
                        // because the upward loop stops at p+1.
                        boolean onlySelected = positiveOrder ? !isLastItemSelected() : isLastItemSelected();
                        for (int i = lastDragPosition; i <= p; i++) {
                            setItemSelected(i, onlySelected);
                        }
                    } else if (delta <= -4) { //向上移动
                        boolean positiveOrder = p >= downPosition;
                        boolean onlySelected = positiveOrder ? isLastItemSelected() : !isLastItemSelected();
                        for (int i = lastDragPosition; i >= p + (p > downPosition ? 1 : 0); i--) {
                            setItemSelected(i, onlySelected);
                        }
                    }
                } else {
                    if(delta>=0){ //向下移动
                        boolean positiveOrder = p > downPosition;
                        boolean onlySelected = positiveOrder ? !isLastItemSelected() : isLastItemSelected();
                        for (int i = lastDragPosition; i <=p; i++) {
                            setItemSelected(i, onlySelected);
                        }

                    }else{ //向上移动
                        boolean positiveOrder = p >= downPosition;
                        boolean onlySelected = positiveOrder ? isLastItemSelected() : !isLastItemSelected();
                        for (int i = lastDragPosition; i >= p + (p > downPosition ? 1 : 0); i--) {
                            setItemSelected(i, onlySelected);
                        }
                    }

                }
                // Redraws every row after the per-item refreshes done in setItemSelected.
                lastDragPosition = p;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clamps y, maps (x, y) to an adapter position, and forwards it only when it differs from the
     * last one handled, so repeated moves over one item do nothing new. A y below 100 becomes 100,
     * and a y beyond recyclerBottom - 10 becomes recyclerBottom - 100; with recyclerBottom 1800, y
     * 1795 is read as 1700. Position -1 is ignored.
     */
    public final void onDragMove(float x, float y) {
        if (y < 100) {
            y = 100;
        } else if (y > recyclerBottom - 10) {
            y = recyclerBottom - 100;
        }
        View view = stickyLayout.getRecyclerView().findChildViewUnder(x, y);
        int pos = stickyLayout.getRecyclerView().getChildAdapterPosition(view);
        if (pos != -1) {
            if (pos != lastPosition) {
                lastPosition = pos;
                LogUtils.e("selectitem", "--------ACTION_MOVE item pos=" + pos);
                onDragToPosition(pos);
            }
        }
    }

    /**
     * Reads each bean's own flag, not the header select-all flag; selectAll sets both, so they
     * agree after it.
     */
    public List<ObdeRixPhotoBean> getSelectedItems() {
        List<ObdeRixPhotoBean> result = new ArrayList<>();
        if (sections == null || sections.size() == 0) return result;
        for (QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section : sections) {
            int count = section.getItemCount();
            for (int i = 0; i < count; i++) {
                ObdeRixPhotoBean bean = section.getItemAt(i);
                if (bean.isSelect()) {
                    result.add(bean);
                }
            }
        }
        return result;
    }

    /**
     * Looks only at header select-all flags, never at bean flags. Null sections and null headers
     * are skipped, so a list made only of those counts as all selected. No sections returns false;
     * the allSelected field comes from counts instead.
     */
    public boolean isAllSelected() {
        if(sections!=null&&sections.size()>0){
            for (int i = 0; i < sections.size(); i++) {
                QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section = sections.get(i);
                if(section!=null){
                    ObdeRixPhotoSectionHeader header = section.getHeader();
                    if (header != null) {
                        if (!header.isSelectAll()) return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    public boolean isEmpty() {
        return sections==null||sections.size()<=0;
    }
    /**
     * Ignores the call when there are no sections or the position is past the end; otherwise
     * redraws that one row.
     */
    public void refreshItem(int position){
        if(sections==null||position>=adapter.getItemCount()) return;
        if(adapter!=null&&position>=0){
            adapter.notifyItemChanged(position);
        }
    }
    /**
     * Copies duration, name and getPath() (as the play URL) from server records onto video beans
     * with the same md5. Unless synced is true, only beans for which isJaldeTraPhoto() holds are
     * considered. Records sharing an md5 overwrite one another in the map, so the last one wins.
     * The adapter is refreshed only if some bean changed.
     */
    public void applyCloudVideoInfo(List<HiFiPhotoInfoBean> fileItems,boolean synced) {
        if (fileItems == null||fileItems.size()==0) return;
        if (sections == null || sections.size() <= 0) return;
        Map<String, HiFiPhotoInfoBean> fileItemMap = new HashMap();
        for (HiFiPhotoInfoBean fileItem : fileItems) {
            fileItemMap.put(fileItem.getMd5(), fileItem);
        }
        boolean isDataSetChanged = false;
        for (int t = 0; t < sections.size(); t++) {
            QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section = sections.get(t);
            if (section == null) {
                continue;
            }
            int count = section.getItemCount();
            for (int i = 0; i < count; i++) {
                ObdeRixPhotoBean bean = section.getItemAt(i);
                if(!bean.isJaldeTraPhoto()&&!synced) continue;

                if (bean.isVideoFile()) {
                    HiFiPhotoInfoBean fileItem = fileItemMap.get(bean.getMd5());
                    if (fileItem != null) {
                        bean.setDuration(fileItem.getVideoDuration());
                        bean.setVideoPlayUrl(fileItem.getPath());
                        bean.setFileName(fileItem.getName());
                        isDataSetChanged = true;
                    }
                }
            }
        }
        if (adapter!=null&&isDataSetChanged) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies one state to every bean whose transfer id maps to a non-null value in transferIds:
     * state 1 sets status 0, 2 sets 5, 3 sets -1 and clears the id; any other state changes
     * nothing. The whole adapter is refreshed even when no bean matched.
     */
    public void updateTransferStatus(int state,Map<Long, Long> transferIds) {
        if (transferIds == null||transferIds.size()==0) return;
        if (sections == null || sections.size() <= 0) return;
        for (int t = 0; t < sections.size(); t++) {
            QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section = sections.get(t);
            if (section == null) {
                continue;
            }
            int count = section.getItemCount();
            for (int i = 0; i < count; i++) {
                ObdeRixPhotoBean bean = section.getItemAt(i);
                if (bean.getTransferId() != null && transferIds.get(bean.getTransferId()) != null) {

                    if(state==1){
                        bean.setTransferStatusIntType(0);
                    }else if(state==2){
                        bean.setTransferStatusIntType(5);
                    }else if(state==3){
                        bean.setTransferStatusIntType(-1);
                        bean.setTransferId(null);
                    }

                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the first bean carrying transferId and writes state as its status, clearing the id
     * when state is -1. It refreshes that row, or the whole list when the adapter returns no
     * position. On state 2 it also schedules updateTransferAfterDelay. It then returns, so later
     * beans with the same id stay untouched; no match does nothing.
     */
    public void onTransferOneChanged(Long transferId,int state,boolean addFileInfo, TransferFileInfo fileInfo) {
        if(transferId==null) return;
        Logger.log("phototest", "------onTransferOneNotify------"+state+","+transferId);
        if (sections == null || sections.size() <= 0) return;
        int sectionIndex=0;
        for (sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
            QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section = sections.get(sectionIndex);
            if (section == null) {
                continue;
            }
            int count = section.getItemCount();
            int itemIndex=0;
            for (itemIndex = 0; itemIndex < count; itemIndex++) {
                ObdeRixPhotoBean bean = section.getItemAt(itemIndex);


                if (transferId.equals(bean.getTransferId())) {
                    bean.setTransferStatusIntType(state);
                    if(state==-1) bean.setTransferId(null);
                    Logger.log("phototest", "------onTransferOneNotify----111--");

                    int position=-1;
                    if(adapter!=null) {
                        position=adapter.findPosition(sectionIndex, itemIndex,false);
                        if(position>=0){
                            this.refreshItem(position);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                    }
                    if(state==2){
                        // position is -1 when the adapter is null or the row was not found, and
                        // the delayed update then refreshes the whole list.
                        updateTransferAfterDelay(bean,position,addFileInfo,fileInfo);
                    }
                    return;
                }
            }
        }

    }
    /**
     * Works like onTransferOneChanged but finds the bean by exact local-path match, and its
     * delayed update never adds file info.
     */
    public void updateTransferByPath(String localPath,int state) {
        if(localPath==null) return;
        if (sections == null || sections.size() <= 0) return;
        int position=-1;
        for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
            QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section = sections.get(sectionIndex);
            if (section == null) {
                continue;
            }
            int count = section.getItemCount();
            for (int i = 0; i < count; i++) {
                ObdeRixPhotoBean bean = section.getItemAt(i);
                if (TextUtils.equals(localPath,bean.getLocalFilePath())) {
                    bean.setTransferStatusIntType(state);
                    if(state==-1) bean.setTransferId(null);
                    position=adapter.findPosition(sectionIndex, i,false);
                    if(position>=0){
                        this.refreshItem(position);
                    }else{
                        if(adapter!=null) adapter.notifyDataSetChanged();
                    }
                    if(state==2){
                        updateTransferAfterDelay(bean,position,false,null);
                    }
                    return;
                }
            }
        }

    }

    /**
     * After 400 ms, clears the bean's transfer id and sets status -1 and source type 3. When
     * addFileInfo is set and isJaldeTraPhoto() holds, it also copies fileInfo's title into the
     * local path, service path into the file name, and size; a null fileInfo skips that copy. The
     * callback runs on the scheduler chosen by RxUtils.schedulersTransformer(), and the timer is
     * dropped when the fragment reaches DESTROY.
     */
    public final void updateTransferAfterDelay(final ObdeRixPhotoBean bean,final int position,boolean addFileInfo,TransferFileInfo fileInfo) {
        if(this.lifecycleProvider==null) return;

        Observable.timer(400, TimeUnit.MILLISECONDS)
                .compose(RxUtils.schedulersTransformer())
                .compose(this.lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        bean.setTransferId(null);
                        bean.setTransferStatusIntType(-1);
                        if(addFileInfo&&bean.isJaldeTraPhoto()){
                            bean.setSourceType(3);
                            if(fileInfo!=null){
                                bean.setLocalFilePath(fileInfo.getTitle());
                                bean.setFileName(fileInfo.getServicePath());
                                bean.setFileSize(fileInfo.getFileSize());
                            }
                        }else{
                            bean.setSourceType(3);
                        }
                        Logger.log("phototest", "------finish update-------"+bean.getSourceType());
                        if(position>=0){
                            PhotoSelectController.this.refreshItem(position);
                        }else{
                            if(adapter!=null) adapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }
                });
    }

    /**
     * Merges incoming sections into the current ones; with no current data, the incoming list
     * itself becomes the data through setSections. An incoming section whose header isSameContent
     * an existing header gets its beans combined with that section's, sorted by
     * PhotoUtils.sortPhotosByTime, and stored as a new section under the existing header. Any
     * other incoming section is placed by date through insertSectionSorted.
     */
    public synchronized void addItems(final List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> itemsParam) {
        if(itemsParam==null||itemsParam.size()==0) return;
        if(sections==null||sections.size()<=0){
            this.setSections(itemsParam);
            return;
        }
        //同一列表
        for (QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> item : itemsParam) {
            boolean found=false;
            for(int i=0;i<sections.size();i++){
                QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> sourceTemp=sections.get(i);
                // Only the first matching existing section takes the items, because of the break
                // below.
                if(item.getHeader().isSameContent(sourceTemp.getHeader())){
                    int firstCount=item.getItemCount();
                    int count=sourceTemp.getItemCount();
                    List<ObdeRixPhotoBean> br=new ArrayList<>();
                    for(int j=0;j<firstCount;j++){
                        br.add(item.getItemAt(j));
                    }
                    for(int j=0;j<count;j++){
                        br.add(sourceTemp.getItemAt(j));
                    }

                    PhotoUtils.sortPhotosByTime(br);
                    // The existing header object is kept and the incoming header is dropped.
                    ObdeRixPhotoSectionHeader topHeader=sourceTemp.getHeader();
                    QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> sub = new QMUISection(topHeader, br);
                    sections.set(i,sub);
                    found=true;
                    break;
                }
            }
            if(!found){
                insertSectionSorted(sections,item);
            }

        }
        if(adapter!=null) adapter.setData(sections,true);
    }


    /**
     * Returns true when any bean's local path equals path exactly; a null or empty path returns
     * false. The last-to-first scan only changes how soon a match is found.
     */
    public boolean containsLocalPath(String path){
        if(TextUtils.isEmpty(path)) return false;

        if(sections==null||sections.size()<=0) return false;
        Map<String, String> lookupMap = new HashMap<>();
        lookupMap.put(path, path);

        for(int t=sections.size()-1;t>=0;t--){
            QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section=sections.get(t);
            int count=section.getItemCount();
            List<ObdeRixPhotoBean> subs=new ArrayList<>();
            for(int i=0;i<count;i++){
                ObdeRixPhotoBean bean=section.getItemAt(i);
                if(lookupMap.get(bean.getLocalFilePath())!=null){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts selected beans for the listener and sets allSelected. A section whose header has
     * select-all set counts all its items without reading bean flags; otherwise each non-null
     * selected bean counts. Null sections and headers add nothing to either total. Example: a
     * select-all section of 3 and a section of 4 with 2 selected give 5 of 7, so allSelected is
     * false.
     */
    public void updateSelectCount() {
        if(this.sections!=null&&this.sections.size()>0){
            int selectCount = 0;
            int totalCount = 0;
            for (int i = 0; i < this.sections.size(); i++) {
                QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section = this.sections.get(i);
                if (section == null) {
                    continue;
                }
                ObdeRixPhotoSectionHeader header = section.getHeader();
                if (header == null) {
                    continue;
                }
                int count = section.getItemCount();
                totalCount += count;
                if (header.isSelectAll()) {
                    selectCount += count;
                } else {
                    for (int j = 0; j < count; j++) {
                        ObdeRixPhotoBean bean = section.getItemAt(j);
                        if (bean == null) {
                            continue;
                        }
                        if (bean.isSelect()) {
                            selectCount++;
                        }
                    }
                }
            }
            Logger.log("selectCount","selectCount = " + selectCount);
            if (selectCount > 0) {
                if (selectCount == totalCount) {
                    allSelected=true;
                } else {
                    allSelected=false;
                }
            } else {
                allSelected=false;
            }
            if (selectCountListener != null) {
                selectCountListener.onSelectCountChanged(selectCount);
            }
        }else{
            allSelected=false;
            if (selectCountListener != null) {
                selectCountListener.onSelectCountChanged(0);
            }
        }
    }
    public static void handleError(final Object o) throws Exception {

    }

    /**
     * Prunes and relabels beans after a sync, matching cloudItems by item id and by md5. syncDir
     * and the source type from AppSettings.getPhotoSourceType() choose the case, and sections left
     * empty are removed.
     */
    public void updateItemsAfterSync(List<ObdeRixPhotoBean> cloudItems,int syncDir){
        if(cloudItems==null||cloudItems.size()<=0) return;
        if(sections==null||sections.size()<=0) return;
        Map<String, ObdeRixPhotoBean> lookupMap = new HashMap<>();
        Map<String, String> localMd5List = new HashMap<>();
        for(ObdeRixPhotoBean bean : cloudItems){
            // A later cloud item with the same id or md5 replaces the earlier entry. A null md5
            // never matches, since its stored value is null.
            lookupMap.put(bean.getItemId(), bean);
            localMd5List.put(bean.getMd5(), bean.getMd5());
        }
        // Read once before the loop, so every bean is judged against the same setting.
        int allPhotoSelectedSource = AppSettings.getPhotoSourceType();
        for(int t=sections.size()-1;t>=0;t--){
            QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean> section=sections.get(t);
            int count=section.getItemCount();
            List<ObdeRixPhotoBean> subs=new ArrayList<>();
            for(int i=0;i<count;i++){
                ObdeRixPhotoBean bean=section.getItemAt(i);
                // A bean not matched by id is always kept; if it shares an md5 with cloudItems and
                // isBothPhoto() holds, it gets source type 1 when syncDir is 0 or 2.
                if(lookupMap.get(bean.getItemId())==null){
                    if(localMd5List.get(bean.getMd5())!=null&&bean.isBothPhoto()){
                        if(syncDir==2||syncDir==0){
                            bean.setSourceType(1);
                        }
                    }
                    subs.add(bean);
                }else{
                    // A bean matched by id is kept only for syncDir 2 with isJaldeTraPhoto() false
                    // and the setting not 2, or syncDir 1 with isLocalPhoto() false and the
                    // setting not 1; any other syncDir, including 0, drops it.
                    if (syncDir == 2) {
                        if (!bean.isJaldeTraPhoto() && allPhotoSelectedSource != 2) {
                            if (bean.isBothPhoto()) {
                                bean.setSourceType(1);
                            }
                            subs.add(bean);
                        }
                    } else if (syncDir == 1) {
                        if (!bean.isLocalPhoto()&&allPhotoSelectedSource != 1) {
                            // In this case the bean stays with source type 2 and no local path.
                            if (bean.isBothPhoto()) {//同时有云图和本地图,则只移除本地
                                bean.setSourceType(2);
                                bean.setLocalFilePath(null);
                            }
                            subs.add(bean);
                        }
                    }
                }
            }
            if(subs.size()>0&&subs.size()!=count){//检查是否已经移除了待删除项
                section=new QMUISection(section.getHeader(), subs);
                sections.set(t,section);
            }else if(subs.size()==0){//移除整个sul
                sections.remove(t);
            }
        }

        adapter.setData(sections);
    }
}
