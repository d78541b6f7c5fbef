/*
 * Changes the membership of the current device's group through modifyGroup. removeUser sends the
 * member list without one user. handOverAdmin sends the full list with a new admin id. Both build
 * the request from the group info passed in, so the caller's copy decides which members remain. On
 * a GroupInfoRespBean reply they store it in AccountManager, start quitDeviceGroup without waiting
 * for it, post a ResultCode on RxBus and set a string on uiState.events; handOverAdmin also
 * rewrites the owner in the locally stored device record. Errors on both paths become toasts
 * chosen by the leading digits of the message.
 */
package com.obderix.jaldetra.viewModel.mine;

import app.model.ResultCode;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.ResourceUtils;

import app.cloud.model.DeviceInfo;

import app.db.TransferDao;

import app.account.AppSettings;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.group.GroupInfoRespBean;
import com.obderix.jaldetra.model.retrofit.group.GroupUserBean;
import com.obderix.jaldetra.model.retrofit.group.ModifyGroupReqBody;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import me.goldze.mvvmhabit.bus.RxBus;

import jaldetra.api.DeviceRepository;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import app.filetask.AccountManager;

import me.goldze.mvvmhabit.base.BaseViewModel;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

public class DeviceUserDetailViewModel extends BaseViewModel {

    //界面状态管理
    public DeviceUserDetailUiState uiState = new DeviceUserDetailUiState();
    //会话仓库
    private DeviceRepository session;

    public DeviceUserDetailViewModel(@NonNull Application application) {
        super(application);
        this.session = DeviceRepository.getInstance();
    }

    //从群组中移除指定用户
    public void removeUser(GroupInfoRespBean groupInfo, String userId) {
        // Returns without a request or event when the group info or user id is missing.
        if (groupInfo == null || TextUtils.isEmpty(userId)) {
            return;
        }
        // Every member whose uid equals userId is left out and the admin id stays as it was; e.g.
        // members A, B, C with userId B sends [A, C].
        List<String> users = new ArrayList<>();
        for (GroupUserBean user : groupInfo.getUsers()) {
            if (!TextUtils.equals(user.getUid(), userId)) {
                users.add(user.getUid());
            }
        }
        ModifyGroupReqBody reqBody = new ModifyGroupReqBody();
        // The device id comes from the repository at call time, not from the group info.
        reqBody.setDid(DeviceRepository.getInstance().getCurrentDeviceId());
        reqBody.setAdmin(groupInfo.getAdmin().getId());
        reqBody.setUsers(users);

        DeviceRepository.getInstance().modifyGroup(reqBody)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<GroupInfoRespBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                        // Errors are matched on the leading digits of the message text, not the
                        // numeric code argument. The first prefix that matches wins. Any other
                        // message is shown as is, and an empty one as a generic text.
                        if (!TextUtils.isEmpty(message)) {
                            if (message.startsWith("1001")) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.err_1001));
                            } else if (message.startsWith("1005")) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.illegal_operation));
                            } else if (message.startsWith("1008")) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.err_1008));
                            } else if (message.startsWith("1010")) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.err_1010));
                            } else if (message.startsWith("1011")) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.err_1011));
                            } else {
                                ToastUtils.show(message);
                            }
                        } else {
                            ToastUtils.show("请求出错");
                        }
                    }

                    @Override
                    public void onResult(Object responseBase) {
                        // Any other reply type ends here silently: no cache update, no bus post
                        // and no event.
                        if (responseBase instanceof GroupInfoRespBean) {
                            GroupInfoRespBean group = (GroupInfoRespBean) responseBase;
                            AccountManager.getInstance().updateGroupInfo(group);
                            // The cache clear runs asynchronously, so the ResultCode(1) post and
                            // the del_ok event go out before it finishes and whatever its outcome.
                            quitDeviceGroup();

                            //通知删除成功
                            RxBus.getDefault().post(new ResultCode(1));
                            uiState.events.setValue("del_ok");
                        }
                    }
                });

    }

    //把管理员的权利移交他人身上
    public void handOverAdmin(GroupInfoRespBean groupInfo, String adminId) {
        if (groupInfo == null || TextUtils.isEmpty(adminId)) {
            return;
        }
        // Unlike removeUser, every member is kept; only the admin id changes to adminId.
        List<String> users = new ArrayList<>();
        for (GroupUserBean user : groupInfo.getUsers()) {
            users.add(user.getUid());
        }
        ModifyGroupReqBody reqBody = new ModifyGroupReqBody();
        reqBody.setDid(DeviceRepository.getInstance().getCurrentDeviceId());
        reqBody.setAdmin(adminId);
        reqBody.setUsers(users);

        DeviceRepository.getInstance().modifyGroup(reqBody)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<GroupInfoRespBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                        if (!TextUtils.isEmpty(message)) {
                            if (message.startsWith("1001")) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.err_1001));
                            } else if (message.startsWith("1005")) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.illegal_operation));
                            } else if (message.startsWith("1008")) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.err_1008));
                            } else if (message.startsWith("1010")) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.err_1010));
                            } else if (message.startsWith("1011")) {
                                ToastUtils.show(ResourceUtils.getString2(R.string.err_1011));
                            } else {
                                ToastUtils.show(message);
                            }
                        } else {
                            ToastUtils.show("请求出错");
                        }
                    }

                    @Override
                    public void onResult(Object responseBase) {
                        if (responseBase instanceof GroupInfoRespBean) {
                            GroupInfoRespBean group = (GroupInfoRespBean) responseBase;
                            AccountManager.getInstance().updateGroupInfo(group);
                            //更新数据库该信息
                            DeviceInfo device = TransferDao.getDeviceInfo(DeviceRepository.getInstance().getCurrentDeviceId(), AppSettings.getUserId());
                            // The stored record for this device and signed-in user is updated only
                            // if it exists; a missing record is skipped and the handover still
                            // reports success.
                            if (device != null) {
                                device.setOwner(adminId);
                                TransferDao.saveDeviceInfo(device, AppSettings.getUserId());
                            }
                            quitDeviceGroup();
                            //通知移交成功
                            RxBus.getDefault().post(new ResultCode(2));
                            uiState.events.setValue("handover_ok");
                            ToastUtils.show(ResourceUtils.getString2(R.string.handover_succ));
                        }
                    }
                });

    }

    /**
     * Asks the repository to clear the user cache for the current device and ignores both success
     * and failure, so callers never learn its outcome.
     */
    private void quitDeviceGroup() {
        //执行解除
        DeviceRepository.getInstance().clearUserCache(DeviceRepository.getInstance().getCurrentDeviceId())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void _onError(int code, String message) {

                    }

                    @Override
                    public void onResult(Object responseBase) {

                    }
                });
    }

    //界面状态管理模型
    public class DeviceUserDetailUiState {
        /**
         * Receives "del_ok" or "handover_ok" after a successful change; nothing is set on failure.
         */
        public SingleLiveEvent<String> events = new SingleLiveEvent<>();//动作完成的事件
    }
}
