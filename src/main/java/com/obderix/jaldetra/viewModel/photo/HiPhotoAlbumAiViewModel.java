/*
 * Drives an album screen whose albums are grouped by relation. Each public method sends one
 * request through PhotoApi for the device from DeviceRepository. Results come back through the
 * one-shot events in ViewState, toasts, or RxBus posts of AlbumSelection, AlbumChoice and
 * AlbumToggle. loadAlbumPage pages through albums and keeps pageOffset and retryCount across
 * calls, so a load-more continues from the last refresh. The static helpers groupAlbumsByRelation
 * and mergeAlbumSections turn album lists into QMUI sections keyed by relation label, and
 * runAiTask and cancelTasks share the single-thread executor and the list of task handles.
 */
package com.obderix.jaldetra.viewModel.photo;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.model.AlbumChoice;
import app.model.AlbumSelection;
import app.model.AlbumToggle;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.EnjoyBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoSectionHeader;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.bean.ShareBean;
import com.obderix.jaldetra.model.retrofit.photo.HiAiConfigRespBean;
import com.obderix.jaldetra.model.retrofit.photo.HiAiStateRespBean;
import com.obderix.jaldetra.model.retrofit.photo.HiPhotoAlbumListRespBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareReqBody;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.qmuiteam.qmui.widget.section.QMUISection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;
import app.filetask.AccountManager;
import app.photos.PhotoUtils;
import jaldetra.api.DeviceRepository;
import jaldetra.api.PhotoApi;
import app.share.ShareHelper;
import app.account.ErrorMessages;
import app.dialog.MemberSelectDialog;

import me.goldze.mvvmhabit.base.BaseViewModel;

public class HiPhotoAlbumAiViewModel extends BaseViewModel {
    /**
     * Holds the events the screen reads; it is created once per view model, so every callback
     * below writes into the same instances.
     */
    public ViewState state = new ViewState();

    /**
     * Created lazily by the first runAiTask call and then reused, so all AI tasks share one worker
     * thread; it stays null until then.
     */
    public ExecutorService executor = null;

    /**
     * Handles of tasks submitted by runAiTask, kept so cancelTasks can flag and interrupt them. A
     * successful non-silent loadAlbumPage clears this list without cancelling anything, and
     * cancelTasks can no longer reach those tasks afterwards.
     */
    public List<TaskHandle> tasks = new ArrayList<>();

    /**
     * Number of pages loaded successfully since the last refresh. A refresh resets it to 0, each
     * successful non-silent page raises it by one, and it is sent as the first value of the range
     * query.
     */
    public int pageOffset = 0;
    /**
     * Used both as the second value of the range query and in the last-page test, so the two
     * always agree.
     */
    public int pageSize = 1000;

    /**
     * Counts failed album loads. The first three failures report a retryable status and later ones
     * report "fail"; only a successful page resets it to 0.
     */
    public int retryCount = 0;

    public HiPhotoAlbumAiViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Static entry point that passes both flags unchanged to the final instance method
     * loadAlbumPage, so code holding only a model reference can start a load.
     */
    public static void accessLoadAlbumPage(HiPhotoAlbumAiViewModel model, boolean loadMore, boolean silentLoad) {
        model.loadAlbumPage(loadMore, silentLoad);
    }

    /**
     * Result of one album page load, posted through state.albumPage. loadMore tells the observer
     * whether to append or replace, and lastPage tells it whether more pages remain.
     */
    public static class AlbumPage {

        public AlbumPage() {
        }

        public List<HiPhotoAlbumListBean> albums;
        public boolean lastPage;

        public List<HiPhotoAlbumListBean> getAlbums() {
            return albums;
        }

        public boolean isLastPage() {
            return lastPage;
        }

        public boolean isLoadMore() {
            return loadMore;
        }

        public boolean loadMore;
        /**
         * Set to true by every page that loadAlbumPage builds.
         */
        public boolean firstLoad;

        public AlbumPage(List<HiPhotoAlbumListBean> albums, boolean loadMore, boolean lastPage, boolean firstLoad) {
            this.albums = albums;
            this.loadMore = loadMore;
            this.lastPage = lastPage;
            this.firstLoad = firstLoad;
        }
    }

    /**
     * Pairs a submitted task with its Future, so cancelTasks can both set the task's flag and
     * cancel the Future.
     */
    public class TaskHandle {
        public Future<Boolean> future;
        public CancellableTask task;

        public TaskHandle(CancellableTask task, Future<Boolean> future) {
            this.task = task;
            this.future = future;
        }

        public Future<Boolean> getFuture() {
            return future;
        }

        public CancellableTask getTask() {
            return task;
        }
    }

    /**
     * Runnable that checks its cancelled flag once, when the executor starts it. A task flagged
     * while still queued skips execute entirely. A task already inside execute keeps running
     * unless the subclass watches for cancellation or reacts to the interrupt from Future.cancel.
     */
    public abstract class CancellableTask implements Runnable {
        public boolean cancelled = false;

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            // The value handed to execute is therefore false whenever execute is reached.
            if (!cancelled) {
                this.execute(cancelled);
            }
        }

        public abstract void execute(boolean cancelled);
    }

    /**
     * Maps a relation type code to a label. Codes 0 through 5 each return a fixed string resource
     * and ignore relation; any other code returns the relation text as given, so type 7 with
     * "Coach" yields "Coach".
     */
    public static String resolveRelationLabel(String relation, int relationType) {
        switch (relationType) {
            case 1:return ResourceUtils.getString2(R.string.ai_relation_family);
            case 2:return ResourceUtils.getString2(R.string.ai_relation_colleague);
            case 3:return ResourceUtils.getString2(R.string.ai_relation_friend);
            case 4:return ResourceUtils.getString2(R.string.ai_relation_partner);
            case 5:return ResourceUtils.getString2(R.string.ai_relation_me);
            case 0: return ResourceUtils.getString2(R.string.ai_relation_unknown);
            default:return relation;
        }
    }

    /**
     * Builds QMUI sections keyed by the label from resolveRelationLabel, so albums of a type from
     * 0 to 5 share one section per type even when their raw relation text differs. Sections follow
     * order of first appearance until PhotoUtils.sortAlbumSections reorders the list. Null or
     * empty input yields an empty list. The input albums are modified: a blank relation becomes
     * the unknown label with type 0.
     */
    public static List<QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean>> groupAlbumsByRelation(
            List<HiPhotoAlbumListBean> albums) {
        List<QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean>> sections = new ArrayList<>();
        if (albums == null || albums.size() == 0) {
            return sections;
        }
        Map<String, QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean>> sectionMap = new HashMap<>();
        for (HiPhotoAlbumListBean album : albums) {
            // After this step later calls see a filled relation, and the album joins the same
            // section as albums already of type 0.
            if (TextUtils.isEmpty(album.getRelation())) {
                album.setRelation(ResourceUtils.getString2(R.string.ai_relation_unknown));
                album.setRelationType(0);
            }
            String title = resolveRelationLabel(album.getRelation(), album.getRelationType());
            QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> section = sectionMap.get(title);
            // The header keeps the relationType of the first album that produced this title. Later
            // albums with the same title join it whatever their own type, for example types 7 and
            // 9 that both carry relation "Coach".
            if (section == null) {
                ObdeRixPhotoSectionHeader header = new ObdeRixPhotoSectionHeader();
                header.setTitle(title);
                header.setRelationType(album.getRelationType());
                List<HiPhotoAlbumListBean> dataList = new ArrayList<>();
                dataList.add(album);
                section = new QMUISection<>(header, dataList);
                sectionMap.put(title, section);
                sections.add(section);
            } else {
                List<HiPhotoAlbumListBean> dataList = new ArrayList<>();
                dataList.add(album);
                section.finishLoadMore(dataList, false, false);
            }
        }
        PhotoUtils.sortAlbumSections(sections);
        return sections;
    }

    /**
     * Merges a new page of albums into existing sections. Null or empty albums returns sections as
     * passed, which may be null. When sections is null or empty, the freshly grouped list is
     * returned instead; otherwise the passed list is changed in place and returned. Example:
     * Family[A, B] plus new C (family) and D (friend) gives Family[A, B, C] and a new Friend[D],
     * then sorted.
     */
    public static List<QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean>> mergeAlbumSections(
            List<QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean>> sections,
            List<HiPhotoAlbumListBean> albums) {
        if (albums == null || albums.size() == 0) {
            return sections;
        }
        List<QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean>> newSections = groupAlbumsByRelation(albums);
        if (sections == null || sections.size() == 0) {
            sections = newSections;
        } else {
            for (QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> newSection : newSections) {
                boolean find = false;
                for (int i = 0; i < sections.size(); i++) {
                    QMUISection<ObdeRixPhotoSectionHeader, HiPhotoAlbumListBean> section = sections.get(i);
                    // Sections match through isSameContent on their headers, not by object
                    // identity; the break means only the first match is used.
                    if (newSection.getHeader().isSameContent(section.getHeader())) {
                        int addCount = newSection.getItemCount();
                        // A new section object is built from the old items followed by the new
                        // ones, keeping the old header, and it replaces the old section at the
                        // same index. The existing items therefore stay ahead of the new page.
                        List<HiPhotoAlbumListBean> items = new ArrayList<>();
                        int oldCount = section.getItemCount();
                        for (int j = 0; j < oldCount; j++) {
                            items.add(section.getItemAt(j));
                        }
                        for (int j = 0; j < addCount; j++) {
                            items.add(newSection.getItemAt(j));
                        }
                        ObdeRixPhotoSectionHeader header = section.getHeader();
                        QMUISection newS = new QMUISection(header, items);
                        sections.set(i, newS);
                        find = true;
                        break;
                    }
                }
                // Relations not seen before are appended here, and the final sort then places
                // them.
                if (!find) {
                    sections.add(newSection);
                }
            }
        }
        PhotoUtils.sortAlbumSections(sections);
        return sections;
    }

    /**
     * One-shot events the screen observes. shareStatus and moveStatus are only ever set to "ok",
     * and aiOpenStatus to "ok" or "fail". aiConfig, aiState and albumList are set to null on
     * failure, so observers must handle null.
     */
    public class ViewState {
        public SingleLiveEvent<AlbumPage> albumPage = new SingleLiveEvent<>();
        public SingleLiveEvent<HiPhotoAlbumListBean> album = new SingleLiveEvent<HiPhotoAlbumListBean>();
        //加载失败状态  all_loadmore_fail all_loaddata_fail fail
        public SingleLiveEvent<String> loadStatus = new SingleLiveEvent<>();
        public SingleLiveEvent<String> shareStatus = new SingleLiveEvent<>();
        public SingleLiveEvent<HiShareRespBean<List<HiPhotoAlbumListBean>>> shareResult = new SingleLiveEvent<>();
        public SingleLiveEvent<List<HiPhotoAlbumListBean>> albumList = new SingleLiveEvent<>();
        public SingleLiveEvent<HiAiConfigRespBean> aiConfig = new SingleLiveEvent<>();
        public SingleLiveEvent<String> aiOpenStatus = new SingleLiveEvent<>();
        public SingleLiveEvent<HiAiStateRespBean> aiState = new SingleLiveEvent<>();
        public SingleLiveEvent<String> moveStatus = new SingleLiveEvent<String>();
        public SingleLiveEvent<HiPhotoAlbumListBean> albumInfo = new SingleLiveEvent<>();
    }

    /**
     * Sets the sharing permission for one album; a null album returns without a request. With
     * members selected, each member gets a detail entry with the same permission and
     * basicPermission is sent as 0. With none, basicPermission carries the permission and no
     * detailPermission key is sent. Example: two members with permission 2 send basicPermission 0
     * and two detail entries of 2.
     */
    public void setEnjoyPermission(HiPhotoAlbumListBean album, List<MemberSelectDialog.Member> selectItems, int permission) {
        if (album == null) return;
        boolean isDefault = true;
        List<EnjoyBean.DetailPermissionBean> permissionBeans = new ArrayList<>();
        if (selectItems != null && selectItems.size() > 0) {
            for (MemberSelectDialog.Member member : selectItems) {
                EnjoyBean.DetailPermissionBean bean = new EnjoyBean.DetailPermissionBean();
                bean.setUid(member.getUid());
                bean.setPermission(permission);
                permissionBeans.add(bean);
            }
            isDefault = false;
        }
        Map<String, Object> postBody = new HashMap<>();
        postBody.put("basicPermission", isDefault ? permission : 0);
        postBody.put("albumId", album.getAlbumId());
        if (!isDefault)
            postBody.put("detailPermission", permissionBeans);
        PhotoApi.getInstance().setEnjoyAlbumPermissions(DeviceRepository.getInstance().getCurrentDeviceId(), postBody)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onResult(Object t_result) {
                        // The album's previous enjoy value is read before it is overwritten below,
                        // so a first-time setting and an update show different messages.
                        if (album.getEnjoy() == null) {
                            ToastUtils.show(ResourceUtils.getString2(R.string.enjoy_success));
                        } else {
                            ToastUtils.show(ResourceUtils.getString2(R.string.enjoy_set_success));
                        }
                        // Rebuilds the local EnjoyBean to mirror what was sent, reusing the same
                        // permissionBeans list, instead of reading it from the response. The album
                        // is then broadcast with AlbumChoice and false.
                        EnjoyBean enjoyBean = new EnjoyBean();
                        if (selectItems != null && selectItems.size() > 0) {
                            enjoyBean.setBasicPermission(0);
                            enjoyBean.setDetailPermission(permissionBeans);
                        } else {
                            enjoyBean.setBasicPermission(permission);
                            enjoyBean.setDetailPermission(null);
                        }
                        album.setEnjoy(enjoyBean);
                        RxBus.getDefault().post(new AlbumChoice(album, false));
                    }
                });

    }


    //返回操作影像移动的状态接口
    public void moveMediaToAlbum(List<ObdeRixPhotoBean> selectedList, long oldAlbumId, long newAlbumId) {
        // A null or empty selection shows the failure toast and sends no request.
        if (selectedList == null || selectedList.size() == 0) {
            ToastUtils.show("移动失败");
            return;
        }
        // The server identifies the photos only by md5, in the order of the selection.
        List<String> md5s = new ArrayList<>();
        for (ObdeRixPhotoBean selectedItem : selectedList) {
            md5s.add(selectedItem.getMd5());
        }
        Map<String, Object> postBody = new HashMap<>();
        postBody.put("md5s", md5s);
        postBody.put("oldAlbumId", oldAlbumId);
        postBody.put("newAlbumId", newAlbumId);
        PhotoApi.getInstance().moveAlbumMedia(DeviceRepository.getInstance().getCurrentDeviceId(), postBody)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        ToastUtils.show("移动失败，" + msg);
                    }

                    @Override
                    public void onResult(Object t_result) {
                        // The AlbumSelection broadcast with code 5 carries the same md5 list that
                        // was sent.
                        state.moveStatus.setValue("ok");
                        AlbumSelection selection = new AlbumSelection(5);
                        selection.setNames(md5s);
                        RxBus.getDefault().post(selection);
                    }
                });
    }


    /**
     * Renames the album identified by its aiId, which is sent as id; albumInfo must not be null.
     * On success the local name is set to newName, not to a value from the response, and the album
     * is broadcast with AlbumSelection code 6.
     */
    public void renameAlbum(HiPhotoAlbumListBean albumInfo, String newName) {
        Map<String, Object> postBody = new HashMap<>();
        postBody.put("name", newName);
        postBody.put("id", albumInfo.getAiId());
        PhotoApi.getInstance().updatePhotoFace(DeviceRepository.getInstance().getCurrentDeviceId(), postBody)
                .compose(RxUtils.exceptionTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiPhotoAlbumListBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.ai_rename_fail));
                    }

                    @Override
                    public void onResult(Object t_result) {
                        // A response that is not an album bean counts as failure and shows the
                        // same message as an error.
                        if (t_result instanceof HiPhotoAlbumListBean) {
                            albumInfo.setName(newName);
                            AlbumSelection selection = new AlbumSelection(6);
                            selection.setAlbum(albumInfo);
                            RxBus.getDefault().post(selection);
                        } else {
                            ToastUtils.show(ResourceUtils.getString2(R.string.ai_rename_fail));
                        }
                    }
                });
    }

    //返回修改关系接口  0 未知 1 亲 3 友 2 司 4 伴 5 我
    public void setAlbumRelation(List<HiPhotoAlbumListBean> albumInfos, String newRelation, int relationType) {
        // A null or empty list shows the failure toast and sends no request.
        if (albumInfos == null || albumInfos.size() == 0) {
            ToastUtils.show("设置失败");
            return;
        }
        // Each album contributes its aiId as a face id. On success every album in the list gets
        // the new relation and type locally, and then one AlbumSelection with code 7 is posted
        // carrying all of them.
        List<Long> faceIds = new ArrayList<>();
        for (HiPhotoAlbumListBean albumInfo : albumInfos) {
            faceIds.add(albumInfo.getAiId());
        }
        Map<String, Object> postBody = new HashMap<>();
        postBody.put("relation", newRelation);
        postBody.put("relationType", relationType);
        postBody.put("faceIds", faceIds);
        PhotoApi.getInstance().setFaceRelations(DeviceRepository.getInstance().getCurrentDeviceId(), postBody)
                .compose(RxUtils.exceptionTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        ToastUtils.show("设置失败," + msg);
                    }

                    @Override
                    public void onResult(Object t_result) {
                        for (HiPhotoAlbumListBean albumInfo : albumInfos) {
                            albumInfo.setRelation(newRelation);
                            albumInfo.setRelationType(relationType);
                        }
                        AlbumSelection selection = new AlbumSelection(7);
                        selection.setAlbums(albumInfos);
                        RxBus.getDefault().post(selection);
                    }
                });
    }

    //加载是否开启人像识别
    public void loadAiConfig() {
        // Fetches the AI settings for the current device and publishes them through aiConfig. An
        // error and a response of another type both publish null.
        PhotoApi.getInstance().getAiSettings(DeviceRepository.getInstance().getCurrentDeviceId())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiAiConfigRespBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        // The error toast is suppressed only for code 500 while AccountManager
                        // reports an invalid login state; every other error is shown.
                        if (code != 500 || AccountManager.getInstance().isLoginStateValid()) {
                            ToastUtils.show(msg);
                        }
                        state.aiConfig.setValue(null);
                    }

                    @Override
                    public void onResult(Object t_result) {
                        if (t_result instanceof HiAiConfigRespBean) {
                            HiAiConfigRespBean resultBean = (HiAiConfigRespBean) t_result;
                            state.aiConfig.setValue(resultBean);
                        } else {
                            state.aiConfig.setValue(null);
                        }
                    }
                });
    }

    /**
     * 在单线程池中执行人像识别任务
     */
    public void runAiTask(boolean loadMore) {
        // A fresh load (loadMore false) cancels all earlier tasks first. Load-more runs add to the
        // queue, and the single thread runs them one after another.
        if (!loadMore) {
            // Cancelling first means an earlier refresh task that is still queued skips its work.
            cancelTasks();
        }
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        AiToggleCallback task = new AiToggleCallback(this, loadMore);
        // Submitting with the result true makes the Future return true once the task finishes. A
        // cancelled Future throws from get instead of returning.
        Future future = executor.submit(task, true);

        // Keeping the handle lets cancelTasks reach this task until the list is cleared.
        TaskHandle handle = new TaskHandle(task, future);
        tasks.add(handle);
    }

    //加载继续识别情况
    public void loadAiState() {
        // Publishes the recognition state. As in loadAiConfig, a failure or an unexpected type
        // publishes null, but here every error is shown as a toast.
        PhotoApi.getInstance().getAiState(DeviceRepository.getInstance().getCurrentDeviceId())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiAiStateRespBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        ToastUtils.show(msg);
                        state.aiState.setValue(null);
                    }

                    @Override
                    public void onResult(Object t_result) {
                        if (t_result instanceof HiAiStateRespBean) {
                            HiAiStateRespBean stateBean = (HiAiStateRespBean) t_result;
                            state.aiState.setValue(stateBean);
                        } else {
                            state.aiState.setValue(null);
                        }
                    }
                });
    }

    //loadMore为true表示加载更多 false表示下拉刷新;silentLoad 是否静默加载 true是静默加载
    public final void loadAlbumPage(boolean loadMore, boolean silentLoad) {
        // A refresh restarts from page 0, while a load-more keeps the current offset; a load-more
        // therefore depends on an earlier successful load.
        if (!loadMore) pageOffset = 0;
        Map<String, Object> queries = new HashMap<>();
        // The range is "offset,size", for example "0,1000" for a refresh and "1,1000" after one
        // successful page.
        queries.put("range", String.valueOf(pageOffset) + "," + String.valueOf(pageSize));
        PhotoApi.getInstance().listPhotoFaces(DeviceRepository.getInstance().getCurrentDeviceId(), queries)
                .compose(RxUtils.exceptionTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiPhotoAlbumListRespBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        // A silent load reports nothing on error and leaves retryCount unchanged;
                        // code 1007 is also dropped without a status.
                        if (silentLoad) return;
                        if (code == 1007) {
                            return;
                        }
                        // Example: on a refresh, failures 1 to 3 post all_loaddata_fail and raise
                        // retryCount to 3, and the fourth posts fail. postValue is used, so the
                        // status reaches observers on the main thread.
                        if (retryCount < 3) {
                            retryCount++;
                            state.loadStatus.postValue(loadMore ? "all_loadmore_fail" : "all_loaddata_fail");
                        } else {
                            state.loadStatus.postValue("fail");
                        }
                    }

                    @Override
                    public void onResult(Object t_result) {
                        // A silent result is dropped entirely: no page is posted, pageOffset does
                        // not advance and tasks is not cleared.
                        if (silentLoad) return;
                        tasks.clear();
                        if (t_result instanceof HiPhotoAlbumListRespBean) {
                            try {
                                pageOffset++;
                                HiPhotoAlbumListRespBean pageBean = (HiPhotoAlbumListRespBean) t_result;
                                int total = pageBean.getTotalItem();
                                List<HiPhotoAlbumListBean> albums = pageBean.getContent();
                                // lastPage is true once pages loaded times pageSize reaches the
                                // total. With a total of 1500 it is false after page 1 (1000) and
                                // true after page 2 (2000); a total of 0 makes the first page the
                                // last.
                                AlbumPage albumPage = new AlbumPage(albums, loadMore, pageOffset * pageSize >= total, true);
                                state.albumPage.setValue(albumPage);
                                retryCount = 0;
                                return;
                            } catch (Exception e) {
                                // Any exception while reading the response falls through to the
                                // same failure reporting as an unexpected type, with pageOffset
                                // already advanced.
                                e.printStackTrace();
                            }
                        }
                        // Reached after a response of another type or an exception; it counts
                        // toward the same retry limit as network errors.
                        if (retryCount < 3) {
                            retryCount++;
                            state.loadStatus.postValue(loadMore ? "all_loadmore_fail" : "all_loaddata_fail");
                        } else {
                            state.loadStatus.postValue("fail");
                        }
                    }
                });
    }

    //获取全部相册
    public void loadAllAlbums() {
        // Loads up to 1000 albums in one request with a fixed range, independent of pageOffset and
        // pageSize. It publishes the list, or null on any failure.
        Map<String, Object> queries = new HashMap<>();
        queries.put("range", String.valueOf(0) + "," + String.valueOf(1000));
        PhotoApi.getInstance().listPhotoTags(DeviceRepository.getInstance().getCurrentDeviceId(), queries)
                .compose(RxUtils.exceptionTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiPhotoAlbumListRespBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        state.albumList.setValue(null);
                    }

                    @Override
                    public void onResult(Object t_result) {
                        if (t_result instanceof HiPhotoAlbumListRespBean) {
                            try {
                                HiPhotoAlbumListRespBean resultBean = (HiPhotoAlbumListRespBean) t_result;
                                List<HiPhotoAlbumListBean> infoList = resultBean.getContent();
                                state.albumList.setValue(infoList);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        state.albumList.setValue(null);
                    }
                });
    }

    /**
     * Turns recognition on for the device. On success it broadcasts AlbumSelection code 1 before
     * setting aiOpenStatus to "ok"; on error it shows a toast and sets "fail".
     */
    public void openAiRecognition() {
        PhotoApi.getInstance().openAi(DeviceRepository.getInstance().getCurrentDeviceId())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        ToastUtils.show(msg);
                        state.aiOpenStatus.setValue("fail");
                    }

                    @Override
                    public void onResult(Object t_result) {
                        RxBus.getDefault().post(new AlbumSelection(1));
                        state.aiOpenStatus.setValue("ok");
                    }
                });
    }

    /**
     * Requests a new recognition run. Success broadcasts AlbumSelection code 4 and shows a toast,
     * and neither path sets a ViewState event.
     */
    public void resetAiRecognition() {
        PhotoApi.getInstance().resetAi(
                DeviceRepository.getInstance().getCurrentDeviceId())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onResult(Object t_result) {
                        RxBus.getDefault().post(new AlbumSelection(4));
                        ToastUtils.show("已打开重新识别");
                    }
                });
    }

    /**
     * Sends minCount. When the response is a config bean, it is published through aiConfig,
     * replacing the value from loadAiConfig, and AlbumSelection code 3 is broadcast.
     */
    public void setAiMinCount(int number) {
        Map<String, Object> postBody = new HashMap<>();
        postBody.put("minCount", number);
        PhotoApi.getInstance().setAiConfig(DeviceRepository.getInstance().getCurrentDeviceId(), postBody)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiAiConfigRespBean>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onResult(Object t_result) {
                        if (t_result instanceof HiAiConfigRespBean) {
                            HiAiConfigRespBean bean = (HiAiConfigRespBean) t_result;
                            state.aiConfig.setValue(bean);
                            RxBus.getDefault().post(new AlbumSelection(3));
                        } else {
                            ToastUtils.show("设置失败");
                        }
                    }
                });
    }

    /**
     * Creates a read-only share link for one album and opens the share dialog with context.
     * shareStatus is set to "ok" on the null-album, error, success and unexpected-response paths,
     * so an observer waiting on it is released in each of them.
     */
    public void shareAlbumLink(HiPhotoAlbumListBean albumInfo, int expiration, boolean withPassword, Context context) {
        if (albumInfo == null) {
            state.shareStatus.setValue("ok");
            return;
        }

        String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        // The body lists a single id, the albumId, with tag ONLY_READ_ALBUM and rule NORMAL; pw is
        // set to 1 only when withPassword is true and is otherwise left unset.
        HiShareReqBody<List<Long>> postBody = new HiShareReqBody<>();
        postBody.setDevice(deviceId);
        postBody.setTag("ONLY_READ_ALBUM");
        HiShareReqBody.ConfigBean configBody = new HiShareReqBody.ConfigBean();
        configBody.setRule("NORMAL");
        postBody.setConfig(configBody);
        postBody.setExpiration(expiration);
        List<Long> ids = new ArrayList<>();
        ids.add(albumInfo.getAlbumId());
        postBody.setIds(ids);
        if (withPassword) postBody.setPw(1);

        PhotoApi.getInstance().shareAlbumAll(deviceId, postBody)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.create_share_fail6) + "，" + ErrorMessages.getErrorMessage(code, msg));
                        state.shareStatus.setValue("ok");
                    }

                    @Override
                    public void onResult(Object t_result) {
                        if (t_result instanceof HiShareRespBean) {
                            HiShareRespBean shareRespBean = (HiShareRespBean) t_result;

                            String shareUrl = shareRespBean.getUrl();
                            String nickname = shareRespBean.getBasic().getOwner().getNickname();
                            String shareId = shareRespBean.getBasic().getShare_id();

                            // The album keeps the new share id and expiration locally, and
                            // cancelShare later reads that id. The album is then broadcast with
                            // AlbumToggle and false.
                            ShareBean shareBean = new ShareBean();
                            shareBean.setShareId(shareId);
                            if (shareRespBean.getBasic() != null) {
                                shareBean.setShareExpire(shareRespBean.getBasic().getExpiration());
                            }
                            albumInfo.setShare(shareBean);
                            RxBus.getDefault().post(new AlbumToggle(albumInfo, false));

                            // The dialog preview uses the first home picture, or null when the
                            // album has none.
                            String url = null;
                            List<String> previewUrl = albumInfo.getHomePicList();
                            if (previewUrl != null && previewUrl.size() > 0) {
                                url = previewUrl.get(0);
                            }
                            ShareHelper.showShareLinkDialog(context, false, albumInfo.getName(), url, shareUrl,
                                    nickname, albumInfo.isAlbumGroup(), shareRespBean.getShareTip(), shareRespBean.getBasic().getPw());
                        } else {
                            ToastUtils.show(ResourceUtils.getString2(R.string.create_share_fail6));
                        }
                        state.shareStatus.setValue("ok");
                    }
                });
    }

    /**
     * Flags every tracked task so queued ones skip execute, interrupts unfinished Futures with
     * cancel(true), then empties the list. Null handles are skipped, and an empty list does
     * nothing.
     */
    public void cancelTasks() {
        if (tasks != null && tasks.size() > 0) {
            for (TaskHandle handle : tasks) {
                if (handle != null) {
                    CancellableTask task = handle.getTask();
                    Future<Boolean> future = handle.getFuture();
                    if (task != null) task.setCancelled(true);
                    if (!future.isDone()) {
                        future.cancel(true);
                    }
                }
            }
            tasks.clear();
        }
    }

    /**
     * Sends only albumId to the same permissions endpoint that setEnjoyPermission uses, with no
     * basicPermission or detailPermission keys. Success broadcasts AlbumChoice with true and shows
     * the cancel message.
     */
    public void deleteAlbum(HiPhotoAlbumListBean albumInfo) {
        if (albumInfo == null) return;
        Map<String, Object> postBody = new HashMap<>();
        postBody.put("albumId", albumInfo.getAlbumId());
        PhotoApi.getInstance().setEnjoyAlbumPermissions(DeviceRepository.getInstance().getCurrentDeviceId(), postBody)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onResult(Object t_result) {
                        RxBus.getDefault().post(new AlbumChoice(albumInfo, true));
                        ToastUtils.show(ResourceUtils.getString2(R.string.enjoy_cancel));
                    }
                });
    }

    public void cancelShare(HiPhotoAlbumListBean albumInfo) {
        if (albumInfo == null) return;
        // An album without share info sends an empty shareId.
        String shareId = "";
        if (albumInfo.getShare() != null) shareId = albumInfo.getShare().getShareId();
        Map<String, Object> postBody = new HashMap<>();
        // The tag follows isAlbumGroup: group albums send the group tag and the rest send the
        // single-album tag.
        if (albumInfo.isAlbumGroup()) {
            postBody.put("tag", "ONLY_READ_ALBUM_GROUP");
        } else {
            postBody.put("tag", "ONLY_READ_ALBUM");
        }
        postBody.put("shareId", shareId);
        PhotoApi.getInstance().deleteShare(DeviceRepository.getInstance().getCurrentDeviceId(), postBody)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.config_share_fail) + "，" + msg);
                    }

                    @Override
                    public void onResult(Object t_result) {
                        RxBus.getDefault().post(new AlbumToggle(albumInfo, true));
                        ToastUtils.show(ResourceUtils.getString2(R.string.config_share_success));
                    }
                });
    }

    /**
     * Passes open straight to closeAiUser. Success broadcasts AlbumSelection code 2 and sets
     * aiOpenStatus to "ok", and an error sets "fail"; openAiRecognition writes the same event.
     */
    public void toggleAi(boolean open) {
        PhotoApi.getInstance().closeAiUser(DeviceRepository.getInstance().getCurrentDeviceId(), open)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String msg) {
                        ToastUtils.show(msg);
                        state.aiOpenStatus.setValue("fail");
                    }

                    @Override
                    public void onResult(Object t_result) {
                        RxBus.getDefault().post(new AlbumSelection(2));
                        state.aiOpenStatus.setValue("ok");
                    }
                });
    }

    /**
     * Returns true only for codes 0, 1, 2, 3 and 5. Code 4, though resolveRelationLabel gives it a
     * label, returns false, as does every other value.
     */
    public boolean isValidRelationType(int relationType) {
        return relationType == 0 || relationType == 1 || relationType == 2 || relationType == 3 || relationType == 5;
    }
}
