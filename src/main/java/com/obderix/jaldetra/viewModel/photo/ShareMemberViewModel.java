/*
 * Sends the user-lookup and share-rule requests of the share-member screen and publishes each
 * outcome on one SingleLiveEvent in ShareState. Every method builds a small parameter map, calls
 * AccountApi or ShareApi through nomalTransformer bound to the lifecycle provider, and posts the
 * body when onResult receives the expected bean type, or null on error or any other payload.
 * Methods need no call order, but pairs of them share an output event, so the most recent answer
 * replaces the other's.
 */
package com.obderix.jaldetra.viewModel.photo;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.login.QueryUersRespBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.base.BaseViewModel;

import jaldetra.api.AccountApi;
import jaldetra.api.ShareApi;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;

public class ShareMemberViewModel extends BaseViewModel {
    // 分享页组合状态字段的容器
    public ShareState state = new ShareState();

    public ShareMemberViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Writers of each event: users from queryMembers, blackUsers from queryMembersForEdit,
     * blackList from both blacklist updates, albumShare from both expiration updates.
     */
    public class ShareState {
        public SingleLiveEvent<Bitmap> avatar = new SingleLiveEvent();
        public SingleLiveEvent<HiShareRespBean> albumShare = new SingleLiveEvent();
        public SingleLiveEvent<HiShareRespBean> blackList = new SingleLiveEvent();
        public SingleLiveEvent<QueryUersRespBean> users = new SingleLiveEvent();
        public SingleLiveEvent<QueryUersRespBean> blackUsers = new SingleLiveEvent();
    }

    /**
     * Sends every id in one request under "users"; the answer lands in state.users.
     */
    public void queryMembers(List<String> userIds) {
        Map<String, Object> params = new HashMap();
        params.put("users", userIds);
        AccountApi.getInstance().queryUsers(params)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<QueryUersRespBean>>() {
                    @Override
                    public void _onError(int code, String errorMsg) {
                        // Posting null, rather than leaving the last value, tells the observer
                        // this request failed.
                        ShareMemberViewModel.this.state.users.setValue(null);
                    }

                    @Override
                    public void onResult(Object data) {
                        // The instanceof test also rejects a null payload, which then posts null
                        // below.
                        if (data instanceof QueryUersRespBean) {
                            QueryUersRespBean bean = (QueryUersRespBean) data;
                            ShareMemberViewModel.this.state.users.setValue(bean);
                            return;
                        }
                        ShareMemberViewModel.this.state.users.setValue(null);
                    }
                });
    }

    /**
     * Same request as queryMembers; writing blackUsers instead keeps the edit screen's answer
     * apart from the users event.
     */
    public void queryMembersForEdit(List<String> userIds) {
        Map<String, Object> params = new HashMap();
        params.put("users", userIds);
        AccountApi.getInstance().queryUsers(params)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<QueryUersRespBean>>() {
                    @Override
                    public void _onError(int code, String errorMsg) {
                        // Failure posts null to blackUsers only, never to users.
                        ShareMemberViewModel.this.state.blackUsers.setValue(null);
                    }

                    @Override
                    public void onResult(Object data) {
                        if (data instanceof QueryUersRespBean) {
                            QueryUersRespBean bean = (QueryUersRespBean) data;
                            ShareMemberViewModel.this.state.blackUsers.setValue(bean);
                            return;
                        }
                        ShareMemberViewModel.this.state.blackUsers.setValue(null);
                    }
                });
    }


    /**
     * The body is fixed: rule "BLACK_LIST" with the members under "list"; id is passed as the
     * first argument of updateShareRulesAlbums, and the result goes to blackList.
     */
    public void addToBlackList(String id, List<String> members) {
        Map<String, Object> params = new HashMap();
        params.put("rule", "BLACK_LIST");
        params.put("list", members);
        // 把指定成员加入相册分享的黑名单
        ShareApi.getInstance().updateShareRulesAlbums(id, params)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>>() {
                    @Override
                    public void _onError(int code, String message) {
                        // null marks a failed update for blackList observers.
                        ShareMemberViewModel.this.state.blackList.setValue(null);
                    }

                    @Override
                    public void onResult(Object data) {

                        // The cast uses the raw type, so the generic element type of the body is
                        // not checked here.
                        if (data instanceof HiShareRespBean) {
                            HiShareRespBean bean = (HiShareRespBean)data;
                            ShareMemberViewModel.this.state.blackList.setValue(bean);
                        } else {
                            ShareMemberViewModel.this.state.blackList.setValue(null);
                        }
                    }
                });

    }

    /**
     * The answer or a failure lands in albumShare, the same event queryFileShares writes.
     */
    public void queryAlbumShares(long albumId, String members) {
        Map<String, Object> params = new HashMap();
        // albumId is sent under the "expiration" key, and the members string is the path argument
        // of updateShareExpirationAlbums.
        params.put("expiration", albumId);
        ShareApi.getInstance().updateShareExpirationAlbums(members, params)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>>() {
                    @Override
                    public void _onError(int code, String message) {
                        // Error posts null, so observers read null as a failed expiration update.
                        ShareMemberViewModel.this.state.albumShare.setValue(null);
                    }

                    @Override
                    public void onResult(Object data) {
                        // instanceof also sends a null payload to the null branch.
                        if (data instanceof HiShareRespBean) {
                            HiShareRespBean bean = (HiShareRespBean)data;
                            ShareMemberViewModel.this.state.albumShare.setValue(bean);
                        } else {
                            ShareMemberViewModel.this.state.albumShare.setValue(null);
                        }
                    }
                });

    }

    /**
     * File counterpart of queryAlbumShares: fileId goes under "expiration" and members is the
     * first argument of updateShareExpirationFiles; it also writes albumShare, so that event alone
     * does not tell album and file answers apart.
     */
    public void queryFileShares(long fileId, String members) {
        Map<String, Object> params = new HashMap();
        params.put("expiration", fileId);
        ShareApi.getInstance().updateShareExpirationFiles(members, params)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>>() {
                    @Override
                    public void _onError(int code, String message) {
                        // Same null-on-failure rule as the album variant, on the shared albumShare
                        // event.
                        ShareMemberViewModel.this.state.albumShare.setValue(null);
                    }

                    @Override
                    public void onResult(Object data) {
                        if (data instanceof HiShareRespBean) {
                            HiShareRespBean bean = (HiShareRespBean)data;
                            ShareMemberViewModel.this.state.albumShare.setValue(bean);
                        } else {
                            ShareMemberViewModel.this.state.albumShare.setValue(null);
                        }
                    }
                });

    }

    /**
     * Same as addToBlackList but for file shares through updateShareRules; both write to blackList.
     */
    public void addFileToBlackList(String id, List<String> members) {
        Map<String, Object> params = new HashMap();
        params.put("rule", "BLACK_LIST");
        // The body is built exactly as in addToBlackList; only the endpoint and the response
        // element type differ.
        params.put("list", members);
        // 把指定成员加入文件分享的黑名单
        ShareApi.getInstance().updateShareRules(id, params)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>>() {
                    @Override
                    public void _onError(int code, String message) {
                        // Failure posts null to the blackList event that the album blacklist
                        // update also uses.
                        ShareMemberViewModel.this.state.blackList.setValue(null);
                    }

                    @Override
                    public void onResult(Object data) {
                        // Raw-type cast as in addToBlackList; the element type is not checked.
                        if (data instanceof HiShareRespBean) {
                            HiShareRespBean bean = (HiShareRespBean)data;
                            ShareMemberViewModel.this.state.blackList.setValue(bean);
                        } else {
                            ShareMemberViewModel.this.state.blackList.setValue(null);
                        }
                    }
                });

    }
}
