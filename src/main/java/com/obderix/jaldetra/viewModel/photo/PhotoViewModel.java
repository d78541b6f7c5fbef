package com.obderix.jaldetra.viewModel.photo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obderix.hidatabase.greendao.migrationHelper.ObderixDbHelper;
import com.obderix.hidatabase.greendao.model.BabyInfoEntity;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.SelectImageSectionHeader;
import com.obderix.jaldetra.callbacks.PhotoInfoPriorityRunnable;
import com.obderix.jaldetra.model.retrofit.filecontrol.DupPhotoRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.ReadfolderRespBean;
import com.obderix.jaldetra.repository.FileProcRepository;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.AgeUtil;
import com.obderix.jaldetra.utils.FileUtil;
import com.obderix.jaldetra.viewModel.file.FileViewModel;
import com.qmuiteam.qmui.widget.section.QMUISection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import app.filetask.AccountManager;
import app.util.ResourceUtils;
import app.util.TimeUtils;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.goldze.mvvmhabit.utils.Utils;

/**
 * Photo pages of the older photo tab: all photos, videos and baby favourites (/v2/files/album,
 * /v2/baby/list) in day sections, their counts, the file info of items listed without it
 * (/v2/files/info, fetched by priority on worker threads) and the duplicate photos
 * (/v2/backup/queryAllDuplicateMedia). Adding to and removing from the baby favourites is
 * FileViewModel's.
 */
public class PhotoViewModel extends FileViewModel {

    public static final String LOAD_TYPE_ALL = "all";
    public static final String LOAD_TYPE_VIDEO = "video";
    public static final String LOAD_TYPE_BABY = "baby";

    private static final int PAGE_SIZE = 1000;
    // A failed page is asked again by the screen at most this many times in a row.
    private static final int MAX_RETRY = 3;

    /**
     * One loaded page: its day sections, whether it was the last page, and whether it followed an
     * earlier page (false for the first page of a load or refresh pass).
     */
    public static class PhotoLoadEvent {
        private ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> dataList;
        private boolean isLast;
        private boolean isLoadMore;

        public PhotoLoadEvent(ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> dataList, boolean isLast, boolean isLoadMore) {
            this.dataList = dataList;
            this.isLast = isLast;
            this.isLoadMore = isLoadMore;
        }

        public ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> getDataList() {
            return dataList;
        }

        public boolean isLast() {
            return isLast;
        }

        public boolean isLoadMore() {
            return isLoadMore;
        }
    }

    /**
     * The file info of the item at position was filled in; type is the list it was asked for
     * ("all", "video" or "baby").
     */
    public static class PhotoGetInfoEvent {
        private int position;
        private String type;

        public PhotoGetInfoEvent(int position, String type) {
            this.position = position;
            this.type = type;
        }

        public int getPosition() {
            return position;
        }

        public String getType() {
            return type;
        }
    }

    public class UIChangeObservable {
        public SingleLiveEvent<PhotoLoadEvent> photoDatasLoadEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<PhotoLoadEvent> photoDatasLoadMoreEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<PhotoLoadEvent> photoRefreshDatasLoadEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<PhotoLoadEvent> videophotoDatasLoadEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<PhotoLoadEvent> videophotoDatasLoadMoreEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<PhotoLoadEvent> videophotoRefreshDatasLoadEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<PhotoLoadEvent> babyPhotoDatasLoadEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<PhotoLoadEvent> babyPhotoDatasLoadMoreEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<PhotoLoadEvent> babyPhotoRefreshDatasLoadEvent = new SingleLiveEvent<>();
        // "all_loaddata_fail", "all_loadmore_fail", "video_loaddata_fail", "video_loadmore_fail";
        // "<type>_load_fail" once a page failed MAX_RETRY times in a row
        public SingleLiveEvent<String> photoDatasLoadFailEvent = new SingleLiveEvent<>();
        // "baby_loaddata_fail", "baby_loadmore_fail"; "baby_load_fail" once retries are used up
        public SingleLiveEvent<String> babyphotoDatasLoadFailEvent = new SingleLiveEvent<>();
        // set by FileViewModel.moveToBabyPhotos / moveOutBabyPhotos
        public SingleLiveEvent<String> babyPhotosRefreshEvent = PhotoViewModel.super.uiChangeObservable.babyPhotosRefreshEvent;
        public SingleLiveEvent<FileViewModel.AlbumNumChangeEvent> albumNumChangeEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<PhotoGetInfoEvent> photosRefreshFileinfoEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<PhotoGetInfoEvent> babyRefreshFileinfoEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>>> dupPhotoDatasLoadEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>>> dupPhotoDatasLoadMoreEvent = new SingleLiveEvent<>();
        // "isLoadData" when the first page failed, "isLoadMore" when a next page failed
        public SingleLiveEvent<String> dupPhotoDatasLoadFailEvent = new SingleLiveEvent<>();
    }

    public UIChangeObservable uiChangeObservable = new UIChangeObservable();

    /**
     * Paging of one list: the next page index, and a generation that a new first-page load bumps
     * so that answers of the older load are dropped.
     */
    private static class PageState {
        int pageIndex = 0;
        int generation = 0;
        int failCount = 0;
        Disposable disposable;
    }

    private final Map<String, PageState> pageStates = new HashMap<>();
    private final Map<String, PageState> refreshStates = new HashMap<>();
    private final PageState dupState = new PageState();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicLong infoPriority = new AtomicLong();
    // fids whose info is queued or being fetched, per list type
    private final Map<String, Set<String>> pendingInfo = new ConcurrentHashMap<>();
    private final ThreadPoolExecutor photoInfoExecutor = newInfoExecutor();
    private final ThreadPoolExecutor babyInfoExecutor = newInfoExecutor();

    public PhotoViewModel(@NonNull Application application) {
        super(application);
    }

    private static ThreadPoolExecutor newInfoExecutor() {
        return new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
    }

    private PageState state(Map<String, PageState> states, String type) {
        PageState state = states.get(type);
        if (state == null) {
            state = new PageState();
            states.put(type, state);
        }
        return state;
    }

    private String getDomain() {
        return AccountManager.getInstance().getCurrentUid();
    }

    /** The paging query of the /v2 photo lists: the user, the page size and the page index. */
    static Map<String, String> pageParams(String pageSize, String pageIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", MySharedUtils.getUserId());
        params.put("pagesize", pageSize);
        params.put("pageindex", pageIndex);
        return params;
    }

    private static String albumType(String type) {
        return LOAD_TYPE_VIDEO.equals(type) ? FileUtil.PHOTO_AlBUMTYPE_VIDEO : FileUtil.PHOTO_AlBUMTYPE_ALL;
    }

    private Observable<RetrofitResponse<ReadfolderRespBean>> pageRequest(String type, int pageSize, int pageIndex) {
        Map<String, String> params = pageParams(String.valueOf(pageSize), String.valueOf(pageIndex));
        if (LOAD_TYPE_BABY.equals(type)) {
            return FileProcRepository.getInstance().readbabyfav(getDomain(), params);
        }
        params.put("albumtype", albumType(type));
        return FileProcRepository.getInstance().readallalbum(getDomain(), params);
    }

    // 全部照片：首页或下一页
    public void getPhotsDatas(boolean isLoadMore, String type) {
        loadPage(isLoadMore, type);
    }

    // 视频：首页或下一页
    public void getVideoPhotsDatas(boolean isLoadMore, String type) {
        loadPage(isLoadMore, type);
    }

    // 宝宝收藏：首页或下一页
    public void readbabyfav(boolean isLoadMore) {
        loadPage(isLoadMore, LOAD_TYPE_BABY);
    }

    // 全部照片：刷新（从首页逐页重读，合并进已显示的列表）
    public void getPhotsRefreshDatas(boolean isLoadMore, String type) {
        loadRefreshPage(isLoadMore, type);
    }

    public void getVideoPhotsRefreshDatas(boolean isLoadMore, String type) {
        loadRefreshPage(isLoadMore, type);
    }

    public void readbabyRefreshfav(boolean isLoadMore) {
        loadRefreshPage(isLoadMore, LOAD_TYPE_BABY);
    }

    private void loadPage(final boolean isLoadMore, final String type) {
        final PageState state = state(pageStates, type);
        if (!isLoadMore) {
            state.pageIndex = 0;
            state.generation++;
            if (state.disposable != null) {
                state.disposable.dispose();
            }
        }
        final int generation = state.generation;
        final int pageIndex = state.pageIndex;
        state.disposable = pageRequest(type, PAGE_SIZE, pageIndex)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribeWith(new RetrofitDisposableObserver<RetrofitResponse<ReadfolderRespBean>>() {
                    @Override
                    public void onResult(Object result) {
                        if (generation != state.generation) {
                            return;
                        }
                        state.failCount = 0;
                        ReadfolderRespBean bean = result instanceof ReadfolderRespBean ? (ReadfolderRespBean) result : null;
                        PhotoLoadEvent event = nextPage(state, pageIndex, bean, type, isLoadMore);
                        if (!isLoadMore) {
                            postNum(type, String.valueOf(bean == null ? 0 : bean.getTotalItem()), false);
                        }
                        loadEvent(type, isLoadMore).setValue(event);
                    }

                    @Override
                    public void _onError(int code, String message) {
                        super._onError(code, message);
                        if (generation != state.generation) {
                            return;
                        }
                        state.failCount++;
                        String failType;
                        if (state.failCount > MAX_RETRY) {
                            state.failCount = 0;
                            failType = type + "_load_fail";
                        } else {
                            failType = type + (isLoadMore ? "_loadmore_fail" : "_loaddata_fail");
                        }
                        if (LOAD_TYPE_BABY.equals(type)) {
                            uiChangeObservable.babyphotoDatasLoadFailEvent.setValue(failType);
                        } else {
                            uiChangeObservable.photoDatasLoadFailEvent.setValue(failType);
                        }
                    }
                });
    }

    private void loadRefreshPage(final boolean isLoadMore, final String type) {
        final PageState state = state(refreshStates, type);
        if (!isLoadMore) {
            state.pageIndex = 0;
        }
        if (state.disposable != null && !state.disposable.isDisposed()) {
            state.disposable.dispose();
        }
        final int pageIndex = state.pageIndex;
        state.disposable = pageRequest(type, PAGE_SIZE, pageIndex)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribeWith(new RetrofitDisposableObserver<RetrofitResponse<ReadfolderRespBean>>() {
                    @Override
                    public void onResult(Object result) {
                        ReadfolderRespBean bean = result instanceof ReadfolderRespBean ? (ReadfolderRespBean) result : null;
                        refreshEvent(type).setValue(nextPage(state, pageIndex, bean, type, isLoadMore));
                    }

                    @Override
                    public void _onError(int code, String message) {
                        super._onError(code, message);
                        // A failed refresh page ends the pass.
                        refreshEvent(type).setValue(null);
                    }
                });
    }

    /**
     * Moves the state past the page that came back and gives it as day sections; the page is the
     * last one when it is short or the total is reached.
     */
    private PhotoLoadEvent nextPage(PageState state, int pageIndex, ReadfolderRespBean bean, String type, boolean isLoadMore) {
        List<FileInfoBean> content = bean == null ? null : bean.getContent();
        int count = content == null ? 0 : content.size();
        int total = bean == null ? 0 : bean.getTotalItem();
        state.pageIndex = pageIndex + 1;
        boolean isLast = count < PAGE_SIZE || (long) state.pageIndex * PAGE_SIZE >= total;
        return new PhotoLoadEvent(groupByDay(content, LOAD_TYPE_BABY.equals(type)), isLast, isLoadMore);
    }

    private SingleLiveEvent<PhotoLoadEvent> loadEvent(String type, boolean isLoadMore) {
        if (LOAD_TYPE_VIDEO.equals(type)) {
            return isLoadMore ? uiChangeObservable.videophotoDatasLoadMoreEvent : uiChangeObservable.videophotoDatasLoadEvent;
        } else if (LOAD_TYPE_BABY.equals(type)) {
            return isLoadMore ? uiChangeObservable.babyPhotoDatasLoadMoreEvent : uiChangeObservable.babyPhotoDatasLoadEvent;
        }
        return isLoadMore ? uiChangeObservable.photoDatasLoadMoreEvent : uiChangeObservable.photoDatasLoadEvent;
    }

    private SingleLiveEvent<PhotoLoadEvent> refreshEvent(String type) {
        if (LOAD_TYPE_VIDEO.equals(type)) {
            return uiChangeObservable.videophotoRefreshDatasLoadEvent;
        } else if (LOAD_TYPE_BABY.equals(type)) {
            return uiChangeObservable.babyPhotoRefreshDatasLoadEvent;
        }
        return uiChangeObservable.photoRefreshDatasLoadEvent;
    }

    // 停止全部照片和视频的刷新
    public void cancelAllPhotoRefreshTask() {
        cancelRefresh(LOAD_TYPE_ALL);
        cancelRefresh(LOAD_TYPE_VIDEO);
    }

    public void cancelBabyPhotoRefreshTask() {
        cancelRefresh(LOAD_TYPE_BABY);
    }

    private void cancelRefresh(String type) {
        PageState state = refreshStates.get(type);
        if (state != null && state.disposable != null) {
            state.disposable.dispose();
            state.disposable = null;
        }
    }

    private void postNum(String type, String num, boolean getPhotoNum) {
        if (LOAD_TYPE_BABY.equals(type)) {
            uiChangeObservable.albumNumChangeEvent.setValue(new FileViewModel.AlbumNumChangeEvent("type_baby", type, num, getPhotoNum));
        } else {
            uiChangeObservable.albumNumChangeEvent.setValue(new FileViewModel.AlbumNumChangeEvent("type_all", type, num, getPhotoNum));
        }
    }

    /**
     * Asks the count of all photos ("all") or of the videos ("video"); the answer is compared with
     * the shown count (albumNumChangeEvent with getPhotoNum true).
     */
    public void getAllPhotsNum(String type) {
        loadNum(type);
    }

    public void getbabyfavNum() {
        loadNum(LOAD_TYPE_BABY);
    }

    private void loadNum(final String type) {
        pageRequest(type, 1, 0)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ReadfolderRespBean>>() {
                    @Override
                    public void onResult(Object result) {
                        if (result instanceof ReadfolderRespBean) {
                            postNum(type, String.valueOf(((ReadfolderRespBean) result).getTotalItem()), true);
                        }
                    }
                });
    }

    /**
     * Groups one page into day sections, in the order of the page (newest first). For the baby
     * favourites the title also gives the age of the current baby on that day.
     */
    private ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> groupByDay(List<FileInfoBean> list, boolean isBaby) {
        ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> data = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return data;
        }
        String strToday = ResourceUtils.getString2(R.string.TODAY);
        String strYesterday = ResourceUtils.getString2(R.string.YESTERDAY);
        String strNouit = ResourceUtils.getString2(R.string.timeformatnouit);
        String strMonthDay = ResourceUtils.getString2(R.string.timeformatmonthday);
        String strBadTime = ResourceUtils.getString2(R.string.BAD_TIME);
        String today = TimeUtils.yearDayKey(System.currentTimeMillis());
        String yesterday = TimeUtils.yesterdayKey();
        int currentYear = TimeUtils.year(System.currentTimeMillis());
        long birthday = isBaby ? getCurrentBabyBirthday() : 0;
        Map<String, QMUISection<SelectImageSectionHeader, FileInfoBean>> sections = new LinkedHashMap<>();
        for (FileInfoBean bean : list) {
            long time = bean.getModifyTime();
            if (time > 0 && time < 10000000000L) {
                // 秒级时间戳转成毫秒
                time *= 1000;
            }
            String day = time > 0 ? TimeUtils.yearDayKey(time) : strBadTime;
            QMUISection<SelectImageSectionHeader, FileInfoBean> section = sections.get(day);
            if (section == null) {
                String title;
                if (time <= 0) {
                    title = strBadTime;
                } else if (TextUtils.equals(today, day)) {
                    title = strToday;
                } else if (TextUtils.equals(yesterday, day)) {
                    title = strYesterday;
                } else if (TimeUtils.year(time) == currentYear) {
                    title = TimeUtils.formatTimestamp(time, strNouit);
                } else {
                    title = TimeUtils.formatTimestamp(time, strMonthDay);
                }
                if (birthday > 0 && time >= birthday) {
                    Calendar born = Calendar.getInstance();
                    born.setTimeInMillis(birthday);
                    Calendar current = Calendar.getInstance();
                    current.setTimeInMillis(time);
                    title = title + " " + AgeUtil.getBabyAge(Utils.getContext(), born, current);
                }
                SelectImageSectionHeader header = new SelectImageSectionHeader(title, false, time);
                List<FileInfoBean> items = new ArrayList<>();
                items.add(bean);
                sections.put(day, new QMUISection<>(header, items));
            } else {
                List<FileInfoBean> items = new ArrayList<>();
                items.add(bean);
                section.finishLoadMore(items, false, false);
            }
        }
        data.addAll(sections.values());
        return data;
    }

    // 当前宝宝的生日，没有时为 0
    private long getCurrentBabyBirthday() {
        List<BabyInfoEntity> babies = ObderixDbHelper.getBabyInfoList(MySharedUtils.getUserId());
        if (babies != null) {
            for (BabyInfoEntity baby : babies) {
                if (baby.getWasCurrent()) {
                    return baby.getBirthday();
                }
            }
        }
        return 0;
    }

    /**
     * Fills in, on a worker thread, the info of an item listed without it; the newest request runs
     * first. photosRefreshFileinfoEvent then gives its position and list type.
     */
    public void getFileInfo(int position, FileInfoBean fileInfo, String photoLoadType) {
        requestFileInfo(photoInfoExecutor, position, fileInfo, photoLoadType, uiChangeObservable.photosRefreshFileinfoEvent);
    }

    public void getBabyFileInfo(int position, FileInfoBean fileInfo) {
        requestFileInfo(babyInfoExecutor, position, fileInfo, LOAD_TYPE_BABY, uiChangeObservable.babyRefreshFileinfoEvent);
    }

    private void requestFileInfo(ThreadPoolExecutor executor, int position, final FileInfoBean fileInfo, final String type,
                                 final SingleLiveEvent<PhotoGetInfoEvent> event) {
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.getFid()) || executor.isShutdown()) {
            return;
        }
        final Set<String> pending = pendingFids(type);
        if (!pending.add(fileInfo.getFid())) {
            return;
        }
        final String domain = getDomain();
        executor.execute(new PhotoInfoPriorityRunnable(infoPriority.incrementAndGet(), position, fileInfo, type) {
            @Override
            public void getFileInfo(int position, FileInfoBean fileInfoBean, String photoLoadType) {
                try {
                    RetrofitResponse<FileInfoBean> response = FileProcRepository.getInstance().getfileinfo(domain, fileInfoBean.getFid()).blockingFirst();
                    if (response != null && response.isOk() && response.getData() != null) {
                        FileInfoBean.copyFileInfo(response.getData(), fileInfoBean);
                        mainHandler.post(() -> event.setValue(new PhotoGetInfoEvent(position, photoLoadType)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    pending.remove(fileInfo.getFid());
                }
            }
        });
    }

    private Set<String> pendingFids(String type) {
        Set<String> set = pendingInfo.get(type);
        if (set == null) {
            set = ConcurrentHashMap.newKeySet();
            pendingInfo.put(type, set);
        }
        return set;
    }

    // 清除还在排队的某类文件信息请求（"all" 或 "video"）
    public void clearPriorityPoolLoadType(String type) {
        for (Runnable runnable : photoInfoExecutor.getQueue().toArray(new Runnable[0])) {
            if (runnable instanceof PhotoInfoPriorityRunnable
                    && TextUtils.equals(((PhotoInfoPriorityRunnable) runnable).getPhotoLoadType(), type)) {
                ((PhotoInfoPriorityRunnable) runnable).setCancel(true);
                photoInfoExecutor.remove(runnable);
            }
        }
        pendingFids(type).clear();
    }

    public void clearBabyPriorityThreadPool() {
        for (Runnable runnable : babyInfoExecutor.getQueue().toArray(new Runnable[0])) {
            if (runnable instanceof PhotoInfoPriorityRunnable) {
                ((PhotoInfoPriorityRunnable) runnable).setCancel(true);
            }
        }
        babyInfoExecutor.getQueue().clear();
        pendingFids(LOAD_TYPE_BABY).clear();
    }

    // 页面销毁时释放线程池
    public void freedThreadExecutor() {
        photoInfoExecutor.shutdownNow();
        babyInfoExecutor.shutdownNow();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        freedThreadExecutor();
    }

    /**
     * First page (isLoadMore false) or next page of the duplicate photos, files with the same md5
     * in one section titled with the name of its first file.
     */
    public void getDupPhotsDatas(final boolean isLoadMore) {
        if (!isLoadMore) {
            dupState.pageIndex = 0;
            dupState.generation++;
            if (dupState.disposable != null) {
                dupState.disposable.dispose();
            }
        }
        final int generation = dupState.generation;
        final int pageIndex = dupState.pageIndex;
        dupState.disposable = FileProcRepository.getInstance().readDupPhoto(getDomain(), pageParams(String.valueOf(PAGE_SIZE), String.valueOf(pageIndex)))
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribeWith(new RetrofitDisposableObserver<RetrofitResponse<DupPhotoRespBean>>() {
                    @Override
                    public void onResult(Object result) {
                        if (generation != dupState.generation) {
                            return;
                        }
                        List<FileInfoBean> content = result instanceof DupPhotoRespBean ? ((DupPhotoRespBean) result).getContent() : null;
                        dupState.pageIndex = pageIndex + 1;
                        ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> sections = groupByMd5(content);
                        if (isLoadMore) {
                            uiChangeObservable.dupPhotoDatasLoadMoreEvent.setValue(sections);
                        } else {
                            uiChangeObservable.dupPhotoDatasLoadEvent.setValue(sections);
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        super._onError(code, message);
                        if (generation != dupState.generation) {
                            return;
                        }
                        uiChangeObservable.dupPhotoDatasLoadFailEvent.setValue(isLoadMore ? "isLoadMore" : "isLoadData");
                    }
                });
    }

    private static ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> groupByMd5(List<FileInfoBean> list) {
        ArrayList<QMUISection<SelectImageSectionHeader, FileInfoBean>> data = new ArrayList<>();
        if (list == null) {
            return data;
        }
        List<List<FileInfoBean>> groups = new ArrayList<>();
        List<FileInfoBean> items = null;
        for (FileInfoBean bean : list) {
            if (items == null || !TextUtils.equals(items.get(0).getMd5(), bean.getMd5())) {
                items = new ArrayList<>();
                groups.add(items);
            }
            items.add(bean);
        }
        for (List<FileInfoBean> group : groups) {
            FileInfoBean first = group.get(0);
            SelectImageSectionHeader header = new SelectImageSectionHeader(first.getName() == null ? "" : first.getName(), false, first.getModifyTime());
            data.add(new QMUISection<>(header, group));
        }
        return data;
    }
}
