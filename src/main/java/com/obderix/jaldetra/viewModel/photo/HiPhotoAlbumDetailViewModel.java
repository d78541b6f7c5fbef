/*
 * Loads an album's photos page by page, either from the current device or from the device behind a
 * share, and sends album edits to PhotoApi: sharing, deleting, renaming, cover, type, relation and
 * permission changes. requestAlbumPhotos and requestSharedPhotos build the page query and pass it
 * to handlePhotoResponse. That method updates the shared paging state (pageIndex, pageSize,
 * lastIndex, retryCount) and emits through LiveDataHolder. startAlbumLoadTask and
 * startShareLoadTask queue load tasks on a lazily created single-thread executor and keep
 * TaskHolder pairs, so a fresh load can cancel earlier ones. Edits report back through
 * LiveDataHolder events, toasts and RxBus posts, and change the passed album bean only after a
 * successful response.
 */
package com.obderix.jaldetra.viewModel.photo;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.AppInfoUtils;
import app.storage.Logger;
import app.util.ResourceUtils;

import app.account.AppSettings;
import app.account.ErrorMessages;
import app.dialog.MemberSelectDialog;
import app.model.AlbumChoice;
import app.model.AlbumSelection;
import app.model.AlbumTask;
import app.model.AlbumToggle;
import app.photos.PhotoSyncManager;
import app.share.ShareHelper;
import app.token.DeviceToken;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.bean.ClassifyCountBean;
import com.obderix.jaldetra.bean.EnjoyBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.bean.ShareBean;
import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.AppAuth;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileAsyncTaskRespBean;
import com.obderix.jaldetra.model.retrofit.photo.HiAiConfigRespBean;
import com.obderix.jaldetra.model.retrofit.photo.HiFiPhotoInfoBean;
import com.obderix.jaldetra.model.retrofit.photo.HiPhotoAlbumRespBean;
import com.obderix.jaldetra.model.retrofit.shangyun.SyInfoRespBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareReqBody;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import jaldetra.api.AsyncTaskRepository;
import jaldetra.api.DeviceRepository;
import jaldetra.api.PhotoApi;
import jaldetra.api.ShareApi;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import me.goldze.mvvmhabit.bus.RxBus;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import app.filetask.AccountManager;

import me.goldze.mvvmhabit.base.BaseViewModel;

import app.token.TokenStore;

public class HiPhotoAlbumDetailViewModel extends BaseViewModel {
    /**
     * Holders for submitted load tasks; cancelTasks and cancelAllTasks empty it, and
     * handlePhotoResponse clears it when a non-cancelled response arrives.
     */
    public List<TaskHolder> tasks = new ArrayList<>();
    /**
     * Number of successful pages since the last fresh load; multiplied by pageSize it decides the
     * last flag of PhotoPageData.
     */
    public int pageIndex = 0;
    /**
     * Page size sent with every list request; reset to 2000 on each fresh (non load-more) request.
     */
    public int pageSize = 2000;
    /**
     * Consecutive failed page loads, shared by the error and bad-result paths of
     * handlePhotoResponse and reset to 0 after any good page.
     */
    public int retryCount = 0;
    /**
     * Index of the last photo in the most recent non-empty page; null after a fresh request until
     * a page with photos arrives.
     */
    public String lastIndex = null;
    /**
     * Set together with initString from a successful loadSyInfo response; null before that.
     */
    public String did;
    public String initString;
    /**
     * Created on first use by startAlbumLoadTask or startShareLoadTask; being single-threaded,
     * queued tasks run one at a time in submit order.
     */
    public ExecutorService executor=null;

    public LiveDataHolder liveData = new LiveDataHolder();

    public HiPhotoAlbumDetailViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Static forwarder to requestAlbumPhotos that takes the view model as its first argument.
     */
    public static void invokeRequestAlbumPhotos(HiPhotoAlbumDetailViewModel model, boolean isLoadMore, boolean isCancel, HiPhotoAlbumListBean albumBean, String index, long parentId) {
        model.requestAlbumPhotos(isLoadMore, isCancel, albumBean, index, parentId);
    }

    /**
     * Static forwarder to requestSharedPhotos that takes the view model as its first argument.
     */
    public static void invokeRequestSharedPhotos(HiPhotoAlbumDetailViewModel model, boolean isLoadMore, boolean isCancel, HiShareRespBean shareResBean, String index, boolean isChildAlbum, HiPhotoAlbumListBean albumBean) {
        model.requestSharedPhotos(isLoadMore, isCancel, shareResBean, index, isChildAlbum, albumBean);
    }

    /**
     * Stops every tracked load: the flag keeps a queued task from doing work when it is reached,
     * and the future cancel interrupts a running one or drops a queued one; the list is then
     * emptied.
     */
    public void cancelTasks() {
        if(tasks != null && tasks.size()>0) {
            for (TaskHolder taskHolder: tasks) {
                if(taskHolder == null) {
                    continue;
                }
                CancellableTask task = taskHolder.getTask();
                Future<Boolean> future = taskHolder.getFuture();
                if(task != null){
                    task.setCancelled(true);
                }

                // Cancelling a future that is already done would have no effect, so only
                // unfinished ones are cancelled.
                if (!future.isDone()) {
                    future.cancel(true);
                }
            }
            tasks.clear();
        }
    }

    /**
     * Same steps as cancelTasks; used by startAlbumLoadTask before a fresh album load.
     */
    public void cancelAllTasks() {

        if(tasks != null && tasks.size()>0) {
            for (TaskHolder taskHolder: tasks) {
                if(taskHolder == null) {
                    continue;
                }
                CancellableTask task = taskHolder.getTask();
                Future<Boolean> future = taskHolder.getFuture();
                if(task != null){
                    task.setCancelled(true);
                }

                if (!future.isDone()) {
                    future.cancel(true);
                }
            }
            tasks.clear();
        }
    }

    /**
     * Sends only the album id to the permission endpoint; on success posts AlbumChoice with the
     * flag true and shows the delete-success string, otherwise shows the server message.
     */
    public void deleteAlbum(final HiPhotoAlbumListBean album) {
        if(album ==null) {
            return;
        }
        Map<String,Object> map = new HashMap<>();
        map.put("albumId",album.getAlbumId());

        PhotoApi.getInstance().setEnjoyAlbumPermissions(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>(){

                    @Override
                    public void onResult(@NonNull Object o) {

                        RxBus.getDefault().post(new AlbumChoice(album,true));
                        ToastUtils.show(ResourceUtils.getString2(R.string.album_delete_success));
                    }

                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show(message);
                    }
                });
    }

    /**
     * Removes the album's read-only share; an album with no share bean sends an empty shareId and
     * leaves the server to reject it.
     */
    public void cancelShare(final HiPhotoAlbumListBean album) {
        if(album ==null) {
            return;
        }

        String shareId = album.getShare()!=null? album.getShare().getShareId():"" ;

        Map<String,Object> map = new HashMap<>();
        map.put("tag","ONLY_READ_ALBUM");
        map.put("shareId",shareId);

        PhotoApi.getInstance().deleteShare(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>(){

                    @Override
                    public void onResult(@NonNull Object o) {
                        // Flag true here marks the share as removed, while shareAlbum posts the
                        // same event with false after creating one.
                        RxBus.getDefault().post(new AlbumToggle(album,true));
                        ToastUtils.show(ResourceUtils.getString2(R.string.album_cancel_share_success));
                    }

                    @Override
                    public void _onError(int code, String message) {
                        // Failure text is the local cancel-failed string, a full-width comma, then
                        // the server message.
                        ToastUtils.show(ResourceUtils.getString2(R.string.cancel_share_failed) + "，" +message);
                    }
                });
    }

    /**
     * Shares selected photos of a face album: the map carries the album's aiId as faceId, the
     * chosen md5s, and a share body whose ids hold the albumId. Every exit path, including the
     * early return for a null album or empty md5 list, posts "ok" to shareStatus, so observers get
     * exactly one signal per call.
     */
    public void shareFaceAlbum(final HiPhotoAlbumListBean album, int expire, List<String> shareMd5s, boolean share_pw, final Context context) {

        if(album ==null || shareMd5s ==null || shareMd5s.size() ==0) {
            liveData.shareStatus.postValue("ok");
            return;
        }
        Map<String,Object> map = new HashMap<>();

        map.put("faceId",album.getAiId());
        map.put("md5s",shareMd5s);

        String id = DeviceRepository.getInstance().getCurrentDeviceId();

        HiShareReqBody reqBody = new HiShareReqBody();
        reqBody.setDevice(id);
        reqBody.setTag("ONLY_READ_ALBUM");
        HiShareReqBody.ConfigBean configBean = new HiShareReqBody.ConfigBean();
        configBean.setRule("NORMAL");
        reqBody.setConfig(configBean);
        reqBody.setExpiration(expire);

        List<Long> idList = new ArrayList<>();
        idList.add(album.getAlbumId());
        reqBody.setIds(idList);
        // The pw field is set to 1 only when a password is requested; otherwise it stays at
        // whatever HiShareReqBody defaults to.
        if(share_pw) {
            reqBody.setPw(1);
        }
        map.put("shareData",reqBody);

        PhotoApi.getInstance().shareAlbumFigure(id,map)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>>(){

                    @Override
                    public void onResult(@NonNull Object o) {

                        // Any other result type counts as a failed share, though shareStatus is
                        // still posted below.
                        if(o instanceof HiShareRespBean){
                            HiShareRespBean<List<HiPhotoAlbumListBean>> resp = (HiShareRespBean) o;
                            String shareUrl = resp.getUrl();
                            String nickName = resp.getBasic().getOwner().getNickname();
                            String shareId = resp.getBasic().getShare_id();

                            String shareCover = null;
                            // The first selected md5 becomes the cover in the share dialog; the
                            // guard is always true here because empty lists return early.
                            if(shareMd5s != null && shareMd5s.size()>0) {
                                shareCover = shareMd5s.get(0);
                            }

                            ShareHelper.showShareLinkDialog(context,false,album.getName(),shareCover,shareUrl,nickName,album.isAlbumGroup(),resp.getShareTip(),resp.getBasic().getPw());
                        } else {

                            ToastUtils.show(ResourceUtils.getString2(R.string.share_failed));
                        }

                        liveData.shareStatus.postValue("ok");
                    }

                    @Override
                    public void _onError(int code, String message) {

                        // Builds the error text from the local share-failed string plus the
                        // message ErrorMessages maps from the code and server text.
                        ToastUtils.show(ResourceUtils.getString2(R.string.share_failed) + "，" + ErrorMessages.getErrorMessage(code, message));
                        liveData.shareStatus.postValue("ok");
                    }
                });

    }

    /**
     * Same flow as shareFaceAlbum, but the album's aiId goes under tagId and the request goes to
     * shareAlbumScene.
     */
    public void shareTagAlbum(final HiPhotoAlbumListBean album, int expire, List<String> shareMd5s, boolean share_pw, final Context context) {

        if(album ==null || shareMd5s ==null || shareMd5s.size() ==0) {
            liveData.shareStatus.postValue("ok");
            return;
        }
        Map<String,Object> map = new HashMap<>();

        map.put("tagId",album.getAiId());
        map.put("md5s",shareMd5s);

        String id = DeviceRepository.getInstance().getCurrentDeviceId();

        HiShareReqBody reqBody = new HiShareReqBody();
        reqBody.setDevice(id);
        reqBody.setTag("ONLY_READ_ALBUM");
        HiShareReqBody.ConfigBean configBean = new HiShareReqBody.ConfigBean();
        configBean.setRule("NORMAL");
        reqBody.setConfig(configBean);
        reqBody.setExpiration(expire);

        List<Long> idList = new ArrayList<>();
        idList.add(album.getAlbumId());
        reqBody.setIds(idList);
        if(share_pw) {
            reqBody.setPw(1);
        }
        map.put("shareData",reqBody);

        PhotoApi.getInstance().shareAlbumScene(id,map)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>>(){

                    @Override
                    public void onResult(@NonNull Object o) {

                        if(o instanceof HiShareRespBean){
                            HiShareRespBean<List<HiPhotoAlbumListBean>> resp = (HiShareRespBean) o;
                            String shareUrl = resp.getUrl();
                            String nickName = resp.getBasic().getOwner().getNickname();
                            String shareId = resp.getBasic().getShare_id();

                            String shareCover = null;
                            if(shareMd5s != null && shareMd5s.size()>0) {
                                shareCover = shareMd5s.get(0);
                            }

                            ShareHelper.showShareLinkDialog(context,false,album.getName(),shareCover,shareUrl,nickName,album.isAlbumGroup(),resp.getShareTip(),resp.getBasic().getPw());
                        } else {

                            ToastUtils.show(ResourceUtils.getString2(R.string.share_failed));
                        }

                        liveData.shareStatus.postValue("ok");
                    }

                    @Override
                    public void _onError(int code, String message) {

                        ToastUtils.show(ResourceUtils.getString2(R.string.share_failed) + "，" + ErrorMessages.getErrorMessage(code, message));
                        liveData.shareStatus.postValue("ok");
                    }
                });

    }


    /**
     * Shares the whole album: the share body is sent directly instead of being wrapped in a map,
     * and no md5 list is needed. shareStatus gets "ok" on every exit path.
     */
    public void shareAlbum(final HiPhotoAlbumListBean album, int expire, boolean share_pw, final Context context) {

       if(album ==null) {
           liveData.shareStatus.postValue("ok");
           return;
       }

        String id = DeviceRepository.getInstance().getCurrentDeviceId();

        HiShareReqBody reqBody = new HiShareReqBody();
        reqBody.setDevice(id);
        reqBody.setTag("ONLY_READ_ALBUM");
        HiShareReqBody.ConfigBean configBean = new HiShareReqBody.ConfigBean();
        configBean.setRule("NORMAL");
        reqBody.setConfig(configBean);
        reqBody.setExpiration(expire);

        List<Long> idList = new ArrayList<>();
        idList.add(album.getAlbumId());
        reqBody.setIds(idList);
        if(share_pw) {
            reqBody.setPw(1);
        }

        PhotoApi.getInstance().shareAlbumAll(id,reqBody)
                   .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                   .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>>(){

                       @Override
                       public void onResult(@NonNull Object o) {

                           if(o instanceof HiShareRespBean){
                               HiShareRespBean<List<HiPhotoAlbumListBean>> resp = (HiShareRespBean) o;
                               String shareUrl = resp.getUrl();
                               String nickName = resp.getBasic().getOwner().getNickname();
                               String shareId = resp.getBasic().getShare_id();

                               // Records the new share on the album bean before the toggle event,
                               // so listeners that read the album see the share id and expiration.
                               ShareBean shareBean = new ShareBean();
                               shareBean.setShareId(shareId);

                               // Expiration is copied only when basic is present; the id is taken
                               // from basic on the line above without this check.
                               if(resp.getBasic() != null) {
                                   shareBean.setShareExpire(resp.getBasic().getExpiration());
                               }

                               album.setShare(shareBean);

                               //通知视图分享成功
                               RxBus.getDefault().post(new AlbumToggle(album, false));

                               String shareCover = null;
                               // The cover is the album's first home picture, or null when it has
                               // none.
                               List<String> homePicList = album.getHomePicList();
                               if(homePicList != null && homePicList.size()>0) {
                                   shareCover = homePicList.get(0);
                               }

                               ShareHelper.showShareLinkDialog(context,false,album.getName(),shareCover,shareUrl,nickName,album.isAlbumGroup(),resp.getShareTip(),resp.getBasic().getPw());
                           } else {

                               ToastUtils.show(ResourceUtils.getString2(R.string.share_failed));
                           }

                           liveData.shareStatus.postValue("ok");
                       }

                       @Override
                       public void _onError(int code, String message) {

                           ToastUtils.show(ResourceUtils.getString2(R.string.share_failed) + "，" + ErrorMessages.getErrorMessage(code, message));
                           liveData.shareStatus.postValue("ok");
                       }
                   });

    }

    /**
     * Removes photos from the library itself, not just from one album. Null or empty input sends
     * nothing.
     */
    public void deletePhotos(List<String> md5s) {

        if(md5s == null || md5s.size() ==0) {
            return;
        }

        Map<String,Object> map = new HashMap<>();
        map.put("md5s", md5s);
        String id = DeviceRepository.getInstance().getCurrentDeviceId();
        PhotoApi.getInstance().removeLibrary(id, map)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>(){


                    @Override
                    public void onResult(@NonNull Object o) {

                        // Success posts the same md5 list to both removal events, broadcasts
                        // AlbumTask(7) and triggers a library diff sync.
                        liveData.removedFromAlbum.postValue(md5s);
                        liveData.removedMd5s.postValue(md5s);
                        RxBus.getDefault().post(new AlbumTask(7));

                        PhotoSyncManager.syncCurrentLibraryDiff();
                    }

                    @Override
                    public void _onError(int code, String message) {

                        // Statuses 1200, 1201 and 1202 each map to their own refusal string; any
                        // other code gets the generic delete-failed text.
                        if(code ==1200){
                            ToastUtils.show(ResourceUtils.getString2(R.string.delete_disable_invade));
                        } else if(code ==1201){
                            ToastUtils.show(ResourceUtils.getString2(R.string.delete_disable_other));
                        }else if(code ==1202){
                            ToastUtils.show(ResourceUtils.getString2(R.string.delete_disable_repair));
                        }  else {

                            ToastUtils.show(ResourceUtils.getString2(R.string.delete_failed));
                        }

                    }
                });

    }

    /**
     * Removes md5s from one album; with clear true the library sync also runs afterwards. Unlike
     * the other calls, onNext is overridden, so the response status is checked here and the
     * onResult and _onError overrides below stay empty.
     */
    public void deletePhotosFromAlbum(long albumId, List<String> md5s, boolean clear) {

        Map<String,Object> map = new HashMap<>();
        map.put("albumId",albumId);
        map.put("md5s",md5s);
        map.put("clear",clear);

        PhotoApi.getInstance().deleteAlbumMedia(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>(){

                    @Override
                    public void onNext(@NonNull RetrofitResponse<String> t) {
                        if(t !=null) {
                            // On success both removal events get the md5 list. A null response or
                            // an unrecognised failure posts null to removedFromAlbum, which is the
                            // failure signal for its observers. Statuses 1200 to 1202 only show a
                            // toast and post nothing.
                            if(t.isOk()) {
                                Logger.log("hiPhotoAlbumDelEvent","------delPhotoFromAlbum------");
                                liveData.removedFromAlbum.postValue(md5s);
                                liveData.removedMd5s.postValue(md5s);
                                RxBus.getDefault().post(new AlbumTask(7));

                                if(clear) {
                                    PhotoSyncManager.syncCurrentLibraryDiff();
                                }

                            } else if(t.getStatus() == 1200){
                                ToastUtils.show(ResourceUtils.getString2(R.string.delete_disable_invade));
                            } else if(t.getStatus() ==1201){
                                ToastUtils.show(ResourceUtils.getString2(R.string.delete_disable_other));
                            }else if(t.getStatus() ==1202){
                                ToastUtils.show(ResourceUtils.getString2(R.string.delete_disable_repair));
                            } else {
                                liveData.removedFromAlbum.postValue(null);
                            }
                        } else {
                            liveData.removedFromAlbum.postValue(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Transport errors also post null so observers of removedFromAlbum are not
                        // left waiting.
                        liveData.removedFromAlbum.postValue(null);
                    }

                    @Override
                    public void onResult(@NonNull Object o) {

                    }

                    @Override
                    public void _onError(int code, String message) {

                    }
                });

    }

    /**
     * Grants an album permission either to selected members or to everyone. With members,
     * basicPermission is 0 and each member gets a DetailPermissionBean carrying the same
     * permission. With no selection, basicPermission carries the permission and no detail list is
     * sent. For example, two members with permission 1 send basic 0 and two details of 1.
     */
    public void setAlbumPermission(final HiPhotoAlbumListBean album, List<MemberSelectDialog.Member> selects, final int permission) {

        if(album ==null) {
            return;
        }

        boolean isSharePub = false;
        List<EnjoyBean.DetailPermissionBean> permissionBeans = new ArrayList<>();
        if(selects !=null && selects.size()>0) {
            for (MemberSelectDialog.Member member:selects) {
                EnjoyBean.DetailPermissionBean permissionBean = new EnjoyBean.DetailPermissionBean();
                permissionBean.setUid(member.getUid());
                permissionBean.setPermission(permission);
                permissionBeans.add(permissionBean);
            }
        }else {
            isSharePub = true;
        }

        Map<String,Object> map = new HashMap<>();
        map.put("basicPermission",isSharePub?permission:0);
        map.put("albumId",album.getAlbumId());

        if(!isSharePub) {
            map.put("detailPermission", permissionBeans);
        }

        final List<EnjoyBean.DetailPermissionBean> finalPermissionBeans = permissionBeans;
        PhotoApi.getInstance().setEnjoyAlbumPermissions(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>(){

                    @Override
                    public void onResult(@NonNull Object o) {

                        // The toast is chosen from the album's state before this call: an album
                        // without an enjoy bean shows the shared text, otherwise the authorized
                        // text.
                        if(album.getEnjoy() == null) {
                            ToastUtils.show(ResourceUtils.getString2(R.string.album_shared_success));
                        } else {
                            ToastUtils.show(ResourceUtils.getString2(R.string.album_authorized_success));
                        }

                        // Rebuilds the local enjoy bean to mirror exactly what was sent, then
                        // broadcasts AlbumChoice with false.
                        EnjoyBean enjoy = new EnjoyBean();
                        if(selects !=null && selects.size()>0) {
                            enjoy.setBasicPermission(0);
                            enjoy.setDetailPermission(finalPermissionBeans);
                        } else {
                            enjoy.setBasicPermission(permission);
                            enjoy.setDetailPermission(null);
                        }

                        album.setEnjoy(enjoy);
                        RxBus.getDefault().post(new AlbumChoice(album,false));
                    }

                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show(message);
                    }
                });
    }

    /**
     * Renames a face album through updatePhotoFace using aiId. The local name changes only if the
     * response is an album bean, and that bean is then broadcast as AlbumSelection(6).
     */
    public void renameAlbum(final HiPhotoAlbumListBean album, final String name) {
        Map<String,Object> map = new HashMap<>();
        map.put("name",name);
        map.put("id",album.getAiId());

        PhotoApi.getInstance().updatePhotoFace(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiPhotoAlbumListBean>>(){

                    @Override
                    public void onResult(@NonNull Object o) {

                        if(o instanceof HiPhotoAlbumListBean){
                            album.setName(name);

                            AlbumSelection select = new AlbumSelection(6);
                            select.setAlbum(album);
                            RxBus.getDefault().post(select);

                        } else {
                            ToastUtils.show(ResourceUtils.getString2(R.string.rename_failed));
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.rename_failed));
                    }
                });
    }

    /**
     * Sets home pictures of a face album. The local bean takes its list and cover face from the
     * server's returned album rather than from selectList, so it reflects what the server stored.
     */
    public void setAlbumHomePics(final HiPhotoAlbumListBean album, final List<String> selectList) {
        Map<String,Object> map = new HashMap<>();
        map.put("homePic",selectList);
        map.put("id",album.getAiId());

        PhotoApi.getInstance().updatePhotoFace(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiPhotoAlbumListBean>>(){

                    @Override
                    public void onResult(@NonNull Object o) {

                        if(o instanceof HiPhotoAlbumListBean){

                            HiPhotoAlbumListBean temp = (HiPhotoAlbumListBean) o;

                           album.setHomePicList(temp.getHomePicList());
                           album.setCoverFace(temp.getCoverFace());

                           RxBus.getDefault().post(new AlbumTask(11,album));

                        liveData.homePicStatus.postValue("ok");
                            ToastUtils.show("设置成功");
                        } else {
                            ToastUtils.show("设置失败");
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show("设置失败," + message );
                    }
                });
    }

    /**
     * Tag-album variant that calls updatePhotoTag and stores selectList itself locally, then
     * broadcasts AlbumTask(12).
     */
    public void setAlbumHomePicsOnly(final HiPhotoAlbumListBean album, final List<String> selectList) {
        Map<String,Object> map = new HashMap<>();
        map.put("homePic",selectList);
        map.put("id",album.getAiId());

        PhotoApi.getInstance().updatePhotoTag(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiPhotoAlbumListBean>>(){

                    @Override
                    public void onResult(@NonNull Object o) {

                        if(o instanceof HiPhotoAlbumListBean){

                            album.setHomePicList(selectList);
                            RxBus.getDefault().post(new AlbumTask(12,album));

                            liveData.homePicStatus.postValue("ok");
                            ToastUtils.show("设置成功");
                        } else {
                            ToastUtils.show("设置失败");
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show("设置失败," + message );
                    }
                });
    }
    /**
     * Sends the relation for a single face, wrapped in a one-element faceIds list. On success the
     * bean is updated and broadcast as the only entry of an AlbumSelection(7).
     */
    public void setAlbumRelation(final HiPhotoAlbumListBean album, String relation, int relationType) {
        Map<String,Object> map = new HashMap<>();
        List<Long> ids = new ArrayList<>();
        ids.add(album.getAiId());
        map.put("relation",relation);
        map.put("relationType",relationType);
        map.put("faceIds",ids);

        PhotoApi.getInstance().setFaceRelations(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {

                    @Override
                    public void onResult(@NonNull Object o) {

                        album.setRelation(relation);
                        album.setRelationType(relationType);

                        AlbumSelection select = new AlbumSelection(7);
                        List<HiPhotoAlbumListBean> temps = new ArrayList<>();
                        temps.add(album);
                        select.setAlbums(temps);
                        RxBus.getDefault().post(select);

                    }

                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show("设置失败," + message);
                    }
                });
    }

    /**
     * Updates home pictures of a regular album by albumId. withEvent picks the event: with it,
     * AlbumTask 11 or 12 carrying the album depending on isHome; without it, AlbumTask(6) carrying
     * only the album id. homePicStatus gets "ok" in both cases.
     */
    public void setHomePicsWithEvent(final HiPhotoAlbumListBean album, final List<String> selectList, final boolean withEvent,final boolean isHome) {

        Map<String,Object> map = new HashMap<>();
        map.put("homePic",selectList);
        map.put("albumId",album.getAlbumId());

        PhotoApi.getInstance().updateAlbum(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiPhotoAlbumListBean>>(){

                    @Override
                    public void onResult(@NonNull Object o) {

                        if(o instanceof HiPhotoAlbumListBean){

                            HiPhotoAlbumListBean temp = (HiPhotoAlbumListBean) o;

                            album.setHomePicList(selectList);

                            if(withEvent) {
                                if(isHome){
                                    RxBus.getDefault().post(new AlbumTask(11, album));
                                } else {
                                    RxBus.getDefault().post(new AlbumTask(12, album));
                                }
                            } else {
                                RxBus.getDefault().post(new AlbumTask(6,album.getAlbumId()));
                            }

                            liveData.homePicStatus.postValue("ok");
                            ToastUtils.show("设置成功");
                        } else {
                            ToastUtils.show("设置失败");
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show("设置失败" );
                    }
                });
    }


    /**
     * Sends type 2 for a person album and 1 otherwise; param is added only for a non-empty tag.
     * The local param is then taken from the response, so an omitted tag leaves whatever the
     * server returns.
     */
    public void setAlbumType(final HiPhotoAlbumListBean album, final boolean isPerson, final String tag) {

        Map<String,Object> map = new HashMap<>();
        map.put("type",isPerson?2:1);
        map.put("albumId",album.getAlbumId());

        if(!TextUtils.isEmpty(tag)) {
            map.put("param",tag);
        }

        PhotoApi.getInstance().updateAlbum(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiPhotoAlbumListBean>>(){

                    @Override
                    public void onResult(@NonNull Object o) {

                        if(o instanceof HiPhotoAlbumListBean){
                            HiPhotoAlbumListBean temp = (HiPhotoAlbumListBean) o;

                            album.setType(isPerson?2:1);
                            album.setParam(temp.getParam());

                            AlbumTask task = new AlbumTask(13);
                            task.setAlbum(album);
                            RxBus.getDefault().post(task);

                        } else {
                            ToastUtils.show(ResourceUtils.getString2(R.string.rename_failed));
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show("设置失败");
                    }
                });
    }

    /**
     * Renames a regular album by albumId through updateAlbum and broadcasts AlbumTask(10); compare
     * renameAlbum, which works on face albums by aiId.
     */
    public void updateAlbumName(final HiPhotoAlbumListBean album, final String name) {
        Map<String,Object> map = new HashMap<>();
        map.put("name",name);
        map.put("albumId",album.getAlbumId());

        PhotoApi.getInstance().updateAlbum(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiPhotoAlbumListBean>>(){

                    @Override
                    public void onResult(@NonNull Object o) {

                        if(o instanceof HiPhotoAlbumListBean){
                            album.setName(name);

                            AlbumTask task = new AlbumTask(10);
                            task.setAlbum(album);
                            RxBus.getDefault().post(task);

                        } else {
                            ToastUtils.show(ResourceUtils.getString2(R.string.rename_failed));
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show(ResourceUtils.getString2(R.string.rename_failed));
                    }
                });
    }

    /**
     * Moves the given md5s to the top of the album's order; only success is signalled through
     * sortStatus, and errors show the server message.
     */
    public void setAlbumSortTop(long albumId, List<String> md5s) {

        Map<String,Object> map = new HashMap<>();
        map.put("albumId",albumId);
        map.put("md5s",md5s);
        map.put("sortType","TOP");

        PhotoApi.getInstance().sortAlbumMedia(DeviceRepository.getInstance().getCurrentDeviceId(), map)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>(){

                    @Override
                    public void onResult(@NonNull Object o) {
                        liveData.sortStatus.postValue("ok");
                    }

                    @Override
                    public void _onError(int code, String message) {
                        ToastUtils.show(message);
                    }
                });
    }

    /**
     * Publishes the AI settings, or null for any unexpected result or error, so observers always
     * receive one value.
     */
    public void loadAiConfig() {

        PhotoApi.getInstance().getAiSettings(DeviceRepository.getInstance().getCurrentDeviceId())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiAiConfigRespBean>>(){

                    @Override
                    public void onResult(@NonNull Object o) {
                        if(o instanceof HiAiConfigRespBean) {
                            HiAiConfigRespBean resp = (HiAiConfigRespBean) o;
                            liveData.aiConfig.postValue(resp);
                        } else {
                            liveData.aiConfig.postValue(null);
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {

                        liveData.aiConfig.postValue(null);
                    }
                });
    }

    /**
     * Inner task whose cancelled flag is read once, when run starts. doWork is reached only when
     * the flag is false, so its argument is always false. A subclass that needs to stop partway
     * must read the field again itself.
     */
    public abstract class CancellableTask implements Runnable {
        public boolean cancelled = false;

        public void setCancelled( boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            if(!cancelled){
                doWork(cancelled);
            }
        }

        public abstract void doWork( boolean cancelled);
    }

    /**
     * 请求相册照片
     * @param isLoadMore     是否是加载更多
     * @param index          数据索引
     * @param parentId       父相册ID
     */
    public final void requestAlbumPhotos(final boolean isLoadMore, final boolean isCancel, HiPhotoAlbumListBean albumBean, String index, final long parentId) {
        // A fresh request restarts paging: lastIndex, page counter and page size all go back to
        // their initial values before the query is built.
        if(!isLoadMore){
            lastIndex = null;
            pageIndex = 0;
            pageSize = 2000;
        }
        Map<String,Object> map = new HashMap<>();
        // The album id is sent as a string here, while requestSharedPhotos sends a number.
        map.put("id",""+albumBean.getAlbumId());
        map.put("type","0");
        map.put("pageSize",pageSize);

        if(albumBean.isNewsPhotoAlbum()) {
            map.put("sort","cd");
        } else {
            map.put("sort","sd");
        }

        // The index is sent only for load-more; a fresh request starts from the beginning.
        if(isLoadMore){
            map.put("index",index);
        }

        // -1 means no parent, and the key is then left out.
        if(parentId !=-1){
            map.put("parentId",parentId);
        }

        String currentDeviceId = DeviceRepository.getInstance().getCurrentDeviceId();
        Observable<RetrofitResponse<HiPhotoAlbumRespBean>> observable = PhotoApi.getInstance().listAlbumMedia(currentDeviceId, map);
        handlePhotoResponse(observable, isLoadMore, isCancel);
    }

    /**
     * Pages a shared album from the sharer's device. A child album uses its own id; its parent is
     * the first album in the share content only for a news album with non-empty content, otherwise
     * -1. A top-level request uses the first content album's id (0 if the content is empty) and no
     * parent.
     */
    public final void requestSharedPhotos(final boolean isLoadMore, final boolean isCancel, HiShareRespBean<List<HiPhotoAlbumListBean>> shareResBean, String index, final boolean isChildAlbum, HiPhotoAlbumListBean albumBean) {
       if(!isLoadMore){
            lastIndex = null;
            pageIndex = 0;
            pageSize = 2000;
        }

       long child_id = 0;
       long parent_id = 0;
       String shareDeviceId = "";
       if(shareResBean != null && shareResBean.getBasic() !=null ) {

           if(shareResBean.getBasic().getDevice() != null) {
               shareDeviceId = shareResBean.getBasic().getDevice().getId();
           }

          if(isChildAlbum) {
              child_id = albumBean.getAlbumId();

              if(albumBean.isNewsPhotoAlbum()) {
                  List<HiPhotoAlbumListBean> albumList = shareResBean.getBasic().getContent();
                  if(albumList !=null && albumList.size()>0) {
                      parent_id = albumList.get(0).getAlbumId();
                  } else {
                      parent_id = -1;
                  }
              } else {
                  parent_id = -1;
              }
          } else {
              List<HiPhotoAlbumListBean> albumList = shareResBean.getBasic().getContent();
              if(albumList !=null && albumList.size()>0) {
                  child_id = albumList.get(0).getAlbumId();
              }
              parent_id = -1;
          }
       }

       // Without a device id from the share, including a null share or a missing basic part,
       // nothing is requested and no status is emitted.
       if(TextUtils.isEmpty(shareDeviceId)){
           return;
       }

       // Blocks the calling thread until TokenStore holds a token for the share device, sleeping
       // up to eleven times for 200 ms, about 2.2 s in total. The request is sent whether or not a
       // token turned up.
       int waiTime = 10;
       while (TokenStore.getInstance().getToken(shareDeviceId)==null && waiTime>=0) {
           try {
               Thread.sleep(200);
               waiTime--;
           } catch (InterruptedException e) {
               e.printStackTrace();
           }
       }

        Map<String,Object> map = new HashMap<>();
        map.put("id",child_id);
        map.put("type","0");
        map.put("pageSize",pageSize);

        if(isChildAlbum && albumBean.isNewsPhotoAlbum()) {
            map.put("sort","cd");
        } else {
            map.put("sort","sd");
        }

        if(isLoadMore){
            map.put("index",index);
        }

        if(parent_id !=-1){
            map.put("parentId",parent_id);
        }

        //(新闻相册： cd)/(其他： sd)

        Observable<RetrofitResponse<HiPhotoAlbumRespBean>> observable = PhotoApi.getInstance().listAlbumMedia(shareDeviceId, map);
        handlePhotoResponse(observable, isLoadMore, isCancel);
    }

    /**
     * Single sink for both page queries. It ties the subscription to the view model through
     * doOnSubscribe and applies the schedulers transformer. Results and errors update the shared
     * paging fields, so overlapping loads would interfere with one another. setValue is used
     * throughout, which LiveData allows only on the main thread.
     */
    public final void handlePhotoResponse(Observable<RetrofitResponse<HiPhotoAlbumRespBean>> observable, boolean isLoadMore, boolean isCancel) {

        observable
                .doOnSubscribe(this)
                .compose(RxUtils.schedulersTransformer())
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiPhotoAlbumRespBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                        Logger.log("HiPhotoAlbumDetailViewModel","----111-_onError index:" + pageIndex + ",status:" + code + ",message:" + message);

                        // A cancelled request reports nothing, and status 1007 is also dropped
                        // silently; neither touches retryCount.
                        if(isCancel) {
                            Logger.log("HiPhotoAlbumDetailViewModel","----111-isCancel:" + isCancel );
                            return;
                        }
                        if(code == 1007){
                            return;
                        }

                        Logger.log("HiPhotoAlbumDetailViewModel","----111 _onError-isCancel:" + isCancel + ",allFailRetryNum:" + retryCount );

                        // The first three failures give a retryable status (load-more or initial)
                        // and raise retryCount to 1, 2, 3; the fourth consecutive failure emits
                        // "fail" with the server message as a toast.
                        if(retryCount < 3) {
                            retryCount +=1;
                            liveData.pageStatus.setValue(isLoadMore ? "all_loadmore_fail" : "all_loaddata_fail");
                        } else {
                            liveData.pageStatus.setValue( "fail");
                            ToastUtils.show(message);
                        }
                    }

                    @Override
                    public void onResult(@NonNull Object o) {
                        // Results of a cancelled request are ignored, so they cannot overwrite the
                        // state of a newer load.
                        if(isCancel){
                            return;
                        }

                        // 移除已完成任务
                        tasks.clear();

                        if(o instanceof HiPhotoAlbumRespBean){
                            HiPhotoAlbumRespBean byTimeRespBean = (HiPhotoAlbumRespBean)o;

                            List<ObdeRixPhotoBean> photoList = byTimeRespBean.getContent();
                            // Continuing needs only a positive page size or a non-null list; a
                            // missing content list is read as an empty page.
                            if(byTimeRespBean.getPageSize()>0 || photoList!=null){
                                if(photoList == null) {
                                    photoList = new ArrayList<>();
                                }
                                // The page counter is raised before the photo list is checked, so
                                // an empty page still counts.
                                pageIndex +=1;
                                List<String> videoMd5s = new ArrayList<>();
                                int totalItem = byTimeRespBean.getTotalItem();

                                // Null entries are removed in place through the iterator; every
                                // remaining bean is marked with source type 2.
                                Iterator<ObdeRixPhotoBean> it = photoList.iterator();
                                while(it.hasNext()) {
                                    ObdeRixPhotoBean bean = it.next();
                                    if(bean != null) {
                                        bean.setSourceType(2);
                                        if(bean.isVideoFile()) {
                                            videoMd5s.add(bean.getMd5());
                                        }
                                    } else {
                                        it.remove();
                                    }
                                }

                                //提取下一次请求时的lastIndex
                                if(photoList.size()>0){
                                    ObdeRixPhotoBean bean =  photoList.get(photoList.size()-1);
                                    lastIndex = bean.getIndex();
                                }

                                // The third argument becomes true once pageIndex × pageSize
                                // reaches totalItem. For example, with 4500 items and pages of
                                // 2000 it is false after pages one and two (2000, 4000) and true
                                // after page three (6000).
                                if(isLoadMore){
                                    HiPhotoAlbumDetailViewModel tmpViewModel = HiPhotoAlbumDetailViewModel.this;
                                    liveData.photoPages.setValue(new PhotoPageData(photoList, isLoadMore, tmpViewModel.pageIndex * tmpViewModel.pageSize < totalItem? false:true));
                                } else{
                                    // Only a fresh load publishes the total and classify counts,
                                    // before the page itself, so observers have the totals when
                                    // the first page arrives.
                                    String tmpCount = ""+totalItem;
                                    liveData.totalItemCount.setValue(totalItem);
                                    liveData.classifyCount.setValue(byTimeRespBean.getClassifyCount());
                                    HiPhotoAlbumDetailViewModel tmpViewModel = HiPhotoAlbumDetailViewModel.this;
                                    liveData.photoPages.setValue(new PhotoPageData(photoList, isLoadMore, tmpViewModel.pageIndex * tmpViewModel.pageSize < totalItem? false:true));
                                }

                                //失败计数清零
                                retryCount = 0;
                                return;
                            }
                        }

                        //发送请求失败
                        Logger.log("HiPhotoAlbumDetailViewModel","----111-onResult do fail allPhotoPageIndex:" + pageIndex + ",allFailRetryNum:" + retryCount);
                        // Reached when the result is not a HiPhotoAlbumRespBean, or has page size
                        // 0 and no list. It shares retryCount with the error path, with the same
                        // three retries but no toast.
                        if(retryCount< 3) {
                            retryCount+=1;
                            liveData.pageStatus.setValue(isLoadMore? "all_loadmore_fail" : "all_loaddata_fail");
                        } else {
                            liveData.pageStatus.setValue( "fail");
                        }
                    }
                });
    }

    /**
     * One-shot events observed by the screen; each SingleLiveEvent delivers a value once.
     */
    public class LiveDataHolder {

        /**
         * Pages built by handlePhotoResponse, for both fresh loads and load-more.
         */
        public SingleLiveEvent<PhotoPageData> photoPages = new SingleLiveEvent<>();

        /**
         * Carries all_loaddata_fail, all_loadmore_fail or fail from handlePhotoResponse.
         */
        public SingleLiveEvent<String> pageStatus = new SingleLiveEvent<>();

        /**
         * Set only on fresh loads, from the response's total item count.
         */
        public SingleLiveEvent<Integer> totalItemCount = new SingleLiveEvent<>();

        /**
         * The removed md5 list on success, null on a failed removal from an album.
         */
        public SingleLiveEvent<List<String>> removedFromAlbum = new SingleLiveEvent<>();

        public SingleLiveEvent<List<String>> removedMd5s = new SingleLiveEvent<>();

        public SingleLiveEvent<List<HiFiPhotoInfoBean>> faceInfoList = new SingleLiveEvent<>();

        /**
         * Filled by loadSyInfo with the beans passed to it, or null when the lookup fails.
         */
        public SingleLiveEvent<List<ObdeRixPhotoBean>> syncPhotoList = new SingleLiveEvent<>();

        /**
         * Receives "ok" once per share call, whatever the outcome.
         */
        public SingleLiveEvent<String> shareStatus = new SingleLiveEvent<>();

        public SingleLiveEvent<String> homePicStatus = new SingleLiveEvent<>();

        public SingleLiveEvent<HiShareRespBean<List<HiPhotoAlbumListBean>>> shareInfo  = new SingleLiveEvent<>();

        /**
         * Receives "ok" only when authorizeDevice stores the first token for a device.
         */
        public SingleLiveEvent<String> authStatus = new SingleLiveEvent<>();

        public SingleLiveEvent<ClassifyCountBean>  classifyCount= new SingleLiveEvent<>();

        public SingleLiveEvent<String> sortStatus = new SingleLiveEvent<>();

        public SingleLiveEvent<HiAiConfigRespBean> aiConfig = new SingleLiveEvent<>();

        /**
         * Async task result for the current account, or null on failure.
         */
        public SingleLiveEvent<FileAsyncTaskRespBean> asyncTaskResult = new SingleLiveEvent<>();
    }

    /**
     * Index to pass as the load-more index for the next page.
     */
    public String getLastIndex() {
       return lastIndex;
   }


    /**
     * One page of photos, plus whether it came from load-more and the end-of-list flag computed in
     * handlePhotoResponse.
     */
    public static class PhotoPageData{
        public List<ObdeRixPhotoBean> photos;
        public boolean loadMore;
        public boolean hasMore;

        public PhotoPageData() {
        }

        public List<ObdeRixPhotoBean> getPhotos() {
            return photos;
        }

        public boolean isHasMore() {
            return hasMore;
        }

        public boolean isLoadMore() {
            return loadMore;
        }

        public PhotoPageData(List<ObdeRixPhotoBean> photos, boolean loadMore, boolean hasMore) {
            this.photos = photos;
            this.loadMore = loadMore;
            this.hasMore = hasMore;
        }
    }

    /**
     * Queues an album page load. A null album does nothing. A fresh load first cancels every
     * tracked task so stale pages are not processed. submit with Boolean.TRUE makes the future
     * yield true when the task finishes, and the holder lets later calls cancel it.
     */
    public void startAlbumLoadTask( final boolean isLoadMore, HiPhotoAlbumListBean albumBean, String index, long parentId) {
       if(albumBean == null) {
           return;
       }
       if(!isLoadMore){
           cancelAllTasks();
       }

       if(executor ==null) {
           executor = Executors.newSingleThreadExecutor();
       }

        AlbumLoadCallback task = new AlbumLoadCallback(this, isLoadMore, albumBean, index, parentId);
        Future<Boolean> future = executor.submit(task, Boolean.valueOf(true));
        TaskHolder taskHolder = new TaskHolder(task, future);
        tasks.add(taskHolder);
    }

    /**
     * Value from the last successful loadSyInfo.
     */
    public String getDid() {
        return did;
    }

    public String getInitString() {
        return initString;
    }

    /**
     * Fetches device info for srcDeviceId and stores its did and init string on the view model
     * before posting the given beans. Observers can therefore read getDid and getInitString once
     * syncPhotoList fires with a list.
     */
    public void loadSyInfo(final String srcDeviceId, List<ObdeRixPhotoBean> beans) {
        DeviceRepository.getInstance().getSyInfo(srcDeviceId)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<SyInfoRespBean>>() {

                    @Override
                    public void onResult(@NonNull Object o) {

                        if(o instanceof SyInfoRespBean) {
                            SyInfoRespBean tmpSyInfo = (SyInfoRespBean) o;
                            did = tmpSyInfo.getDid();
                            initString = tmpSyInfo.getInitString();

                            liveData.syncPhotoList.postValue(beans);
                        } else {
                            liveData.syncPhotoList.postValue(null);
                        }

                    }

                    @Override
                    public void _onError(int code, String message) {
                        // The base class's error handling runs before the null is posted.
                        super._onError(code, message);

                        liveData.syncPhotoList.postValue(null);
                    }
                });
    }

    /**
     * Emits share info only for a HiShareRespBean result; an empty id, other results and errors
     * produce no event.
     */
    public void loadShareInfo(String shareId) {
        if(TextUtils.isEmpty(shareId)) {
            return;
        }

        ShareApi.getInstance().getShareInfoAlbums(shareId)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>>() {

                    @Override
                    public void onResult(@NonNull Object o) {
                        if(o instanceof HiShareRespBean) {
                            HiShareRespBean<List<HiPhotoAlbumListBean>> shareInfo = (HiShareRespBean<List<HiPhotoAlbumListBean>>) o;

                            liveData.shareInfo.postValue(shareInfo);
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {

                    }
                });
    }


    /**
     * Share counterpart of startAlbumLoadTask. A null share response does nothing, and a fresh
     * load cancels tracked tasks through cancelTasks before queuing on the same single-thread
     * executor.
     */
    public void startShareLoadTask( final boolean isLoadMore, HiShareRespBean<List<HiPhotoAlbumListBean>> shareRespBean, String index, final boolean isChildAlbum,final HiPhotoAlbumListBean parentAlbum) {
        if(shareRespBean == null) {
            return;
        }
        if(!isLoadMore){
            cancelTasks();
        }

        if(executor ==null) {
            executor = Executors.newSingleThreadExecutor();
        }

        AlbumShareCallback task = new AlbumShareCallback(this, isLoadMore, shareRespBean, index, isChildAlbum, parentAlbum);
        Future<Boolean> future = executor.submit(task, Boolean.valueOf(true));
        TaskHolder taskHolder = new TaskHolder(task, future);
        tasks.add(taskHolder);
    }

    /**
     * Authenticates this app with device did, sending the user id and device, app and network
     * info. Here the parameter did hides the field of the same name, so the field is not changed.
     */
    public void authorizeDevice( final String did) {
        AppAuth appAuth = new AppAuth();
        appAuth.setDid(did);
        appAuth.setUid(AppSettings.getUserId());
        appAuth.setAndroid(AppInfoUtils.buildDeviceInfo(MyApplication.getAppContext()));
        appAuth.setApp(AppInfoUtils.buildAppInfo());
        appAuth.setNetwork(AppInfoUtils.buildNetworkInfo(null));

        DeviceRepository.getInstance().authenticateApp(did, appAuth)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ApiDataRespBean>>() {

                    @Override
                    public void onResult(@NonNull Object o) {

                        if(o instanceof ApiDataRespBean) {
                            ApiDataRespBean resp = (ApiDataRespBean) o;

                            String token = resp.getToken();
                            int expires = resp.getExpires();

                            // An empty token is ignored. Otherwise it is checked before saving, so
                            // authStatus fires only when the device had no token, and a refresh is
                            // scheduled from the returned expiry either way.
                            if (!TextUtils.isEmpty(token)) {
                                boolean needNoti = TokenStore.getInstance().getToken(did)==null;

                                TokenStore.getInstance().saveToken(did, token);
                                if(needNoti) {
                                    liveData.authStatus.postValue( "ok");
                                }

                                DeviceToken.getInstance(did).scheduleRefresh(DeviceToken.computeDelay(expires));
                            }
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {

                    }
                });
    }

    /**
     * Looks up an async task on device did. Both callbacks drop the result when did no longer
     * equals the account manager's current uid at response time, so a response that arrives after
     * the account changes posts nothing.
     */
    public void queryAsyncTask( final String asyncId, final String did) {

       Map<String,Object> map = new HashMap<>();
       map.put("asyncId",asyncId);

        AsyncTaskRepository.getInstance().getSaveToInfo(did, map)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<FileAsyncTaskRespBean>>() {

                    @Override
                    public void onResult(@NonNull Object o) {
                        if(!TextUtils.equals(did,AccountManager.getInstance().getCurrentUid())){
                            return;
                        }

                        if(o instanceof FileAsyncTaskRespBean) {
                            FileAsyncTaskRespBean resp = (FileAsyncTaskRespBean)o;

                            liveData.asyncTaskResult.postValue(resp);
                        } else {
                            liveData.asyncTaskResult.postValue(null);
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        if(!TextUtils.equals(did,AccountManager.getInstance().getCurrentUid())){
                            return;
                        }

                        liveData.asyncTaskResult.postValue(null);
                    }
                });
    }

    /**
     * Pairs a task with its future: the task's flag stops work that has not started, while the
     * future allows interrupting or unqueuing.
     */
    public class TaskHolder {
        public CancellableTask task;
        public Future<Boolean> future;

        public TaskHolder(CancellableTask task, Future<Boolean> future) {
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
}
