/*
 * Receives callbacks from the WeChat Open SDK: responses to login and share requests, and
 * show-message requests sent when a user opens a shared page. onCreate hands the launching intent
 * to the SDK with this activity as handler, which leads to onReq or onResp. onResp shows a toast
 * for the outcome, posts a login code and state on RxBus, and finishes unless the response is
 * null. onReq parses the message's ext JSON into launch extras and, by login state and open type,
 * starts SplashActivity, calls the share API and posts the outcome on RxBus, or simply finishes.
 * The activity also serves as an RxLifecycle provider backed by a BehaviorSubject so share
 * requests can be bound to it.
 */
package com.obderix.jaldetra.wxapi;

import app.model.AlbumShareStatus;
import app.model.FileShareStatus;
import app.model.NamePair;
import app.model.SpareRecord;
import app.model.StringPair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import app.account.ErrorMessages;

import app.util.ClipboardUtil;
import app.storage.Logger;

import com.google.gson.Gson;
import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.activity.SplashActivity;
import com.obderix.jaldetra.bean.HiPhotoAlbumListBean;
import com.obderix.jaldetra.bean.WxExtInfo;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.share.HiShareRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;

import jaldetra.api.DeviceRepository;
import jaldetra.api.ShareApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import com.trello.rxlifecycle3.LifecycleProvider;

import com.trello.rxlifecycle3.android.ActivityEvent;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, LifecycleProvider<ActivityEvent> {

    private static final String TAG = "WXEntryActivity";
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    /**
     * Source for lifecycle(), bindUntilEvent and bindToLifecycle; share requests are composed
     * against this provider.
     */
    private final io.reactivex.subjects.BehaviorSubject<ActivityEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();
    private void finishActivity() {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK reads the intent and calls back onReq or onResp on this handler; the activity
        // stays open until one of those paths calls finishActivity.
        MyApplication.getOrCreateWxApi().handleIntent(getIntent(), this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, both using TAG as the page name.
        MobclickAgent.onPageEnd(TAG);
    }


    @Override
    public void onReq(BaseReq baseReq) {
        // Only show-message requests carrying a ShowMessageFromWX.Req are handled; other request
        // types are ignored here.
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX
                && baseReq instanceof ShowMessageFromWX.Req) {
            // 从微信点开H5页面
            ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) baseReq;
            WXMediaMessage wxMsg = showReq.message;
            // messageExt is the JSON text that onH5Login parses into WxExtInfo.
            String extInfo = wxMsg.messageExt;
            onH5Login(extInfo);
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A null response returns before any toast or finish.
        if (null == baseResp) return;
        int errCode = baseResp.errCode;
        //登录为1 分享为2
        int type = baseResp.getType();

        //errCode 0成功，其它都是错误
        String errStr = "code:------>errCode:" + errCode + ",type:" + type;

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 是否为登录的结果
                if (type == RETURN_MSG_TYPE_LOGIN) {
                    // A login success must be a SendAuth.Resp; its code and state are posted on
                    // the default RxBus as a StringPair in that order.
                    if (baseResp instanceof SendAuth.Resp) {
                        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                        String code = resp.code;
                        String state = resp.state;
                        me.goldze.mvvmhabit.bus.RxBus.getDefault().post(new StringPair(code, state));
                    } else {
                        ToastUtils.show("微信授权失败");
                    }
                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    ToastUtils.show("微信分享成功");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtils.show("授权被拒绝");
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                ToastUtils.show("发送失败");
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                ToastUtils.show("不支持错误");
                break;
            case BaseResp.ErrCode.ERR_COMM:
                ToastUtils.show("一般错误");
                break;
            // Matched as a literal value, with its own toast.
            case -6:
                ToastUtils.show("签名验证失败");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // For a cancel whose type is neither login nor share, returnTips stays empty and
                // is still shown.
                String returnTips = "";
                if (type == RETURN_MSG_TYPE_LOGIN) returnTips = "取消了微信登录";
                else if (type == RETURN_MSG_TYPE_SHARE) returnTips = "取消了微信分享";
                ToastUtils.show(returnTips);
                break;
            default:
                break;
        }
        // Each non-null response ends here, whichever case matched.
        this.finishActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @NonNull
    @CheckResult
    public final Observable<ActivityEvent> lifecycle() {
        // hide() exposes the subject as a plain Observable so callers cannot push events into it.
        return lifecycleSubject.hide();
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> com.trello.rxlifecycle3.LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        return com.trello.rxlifecycle3.RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> com.trello.rxlifecycle3.LifecycleTransformer<T> bindToLifecycle() {
        // RxLifecycle ends bound streams at the event opposite to the latest one emitted by the
        // subject, for example DESTROY after CREATE.
        return com.trello.rxlifecycle3.android.RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    private void onH5Login(String wxExt) {
        Logger.debug(TAG, "----extInfo:" + wxExt);
        // Without ext data there is nothing to route, so the activity closes.
        if (TextUtils.isEmpty(wxExt)) {
            finishActivity();
            return;
        }

        try {
            // Malformed JSON throws here and is caught below, which finishes the activity.
            WxExtInfo extInfo = new Gson().fromJson(wxExt, WxExtInfo.class);
            if (null == extInfo || TextUtils.isEmpty(extInfo.getOpenType())) {
                finishActivity();
                return;
            }

            // All link fields are copied up front so either splash path gets the same bundle,
            // whatever the open type.
            Bundle extras = new Bundle();
            extras.putString("openType", extInfo.getOpenType());
            extras.putString("userToken", extInfo.getToken());
            extras.putString("shareId", extInfo.getSid());
            extras.putString("did", extInfo.getDid());
            extras.putString("item", extInfo.getItem());

            String pwd = extInfo.getPw();
            extras.putString("pw", pwd);

            String openType = extInfo.getOpenType();
            // When not logged in, every open type goes to SplashActivity with the extras, without
            // checking the type.
            if (MyApplication.isLoggedIn()) {
                // For an invite, a did equal to the current device id just closes; any other did
                // posts a SpareRecord and then opens SplashActivity.
                if (TextUtils.equals(openType, "INVATE")) {
                    String did = DeviceRepository.getInstance().getCurrentDeviceId();
                    if (TextUtils.equals(extInfo.getDid(), did)) {
                        finishActivity();
                    } else {
                        me.goldze.mvvmhabit.bus.RxBus.getDefault().post(new SpareRecord());

                        startSplashActivity(extras);
                    }
                } else if (TextUtils.equals(openType, "ONLY_READ_DIR")
                        || TextUtils.equals(openType, "ONLY_READ_ALBUM")
                        || TextUtils.equals(openType, "SAVE_TO")
                        || TextUtils.equals(openType, "ONLY_READ_ALBUM_GROUP")) {

                    // The four read or save types need a share id; the password is optional and
                    // may be null.
                    if (!TextUtils.isEmpty(extInfo.getSid())) {
                        shareAccess(extInfo.getSid(), openType, pwd);
                    } else {
                        //分享id不存在
                        ToastUtils.show("加入失败");
                        finishActivity();
                    }
                } else {
                    // Unknown open types close without feedback.
                    finishActivity();
                }
            } else {
                startSplashActivity(extras);
            }
        }catch (Exception e) {
            // Any failure in parsing or routing ends in finish, so the activity never lingers on
            // bad input.
            e.printStackTrace();
            finishActivity();
        }
    }

    private void shareAccess(String sid, String openType, String pwd) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("sid", sid);
        // An empty password is left out of the request rather than sent as an empty value.
        if (!TextUtils.isEmpty(pwd)) {
            paramMap.put("pw", pwd);
        }

        // Runs for both share kinds, before the request is made.
        ClipboardUtil.clearClipboard(this);

        // ONLY_READ_DIR uses the file share endpoint and FileShareStatus; the other three types
        // use the album endpoint and AlbumShareStatus.
        if (TextUtils.equals(openType, "ONLY_READ_DIR")) {
            ShareApi.getInstance().accessShareFiles(paramMap)
                    .compose(RxUtils.bindToLifecycle(this))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<FileInfoBean>>>>() {
                        @Override
                        public void _onError(int code, String msg) {
                            // Code 2006 posts status 1 for this sid without a toast; 2031 posts a
                            // NamePair of sid and open type; any other code shows the mapped error
                            // text. Every branch finishes the activity.
                            if (code == 2006) {
                                me.goldze.mvvmhabit.bus.RxBus.getDefault().post(new FileShareStatus(sid, 1));
                            } else if (code == 2031) {
                                me.goldze.mvvmhabit.bus.RxBus.getDefault().post(new NamePair(sid, openType));
                                finishActivity();
                                return;
                            } else {
                                ToastUtils.show(ErrorMessages.getErrorMessage(code, msg));
                            }
                            finishActivity();
                        }

                        @Override
                        public void onResult(Object data) {
                            if (data instanceof HiShareRespBean) {
                                // The generic type is not checked at runtime, so only the outer
                                // HiShareRespBean class is verified.
                                HiShareRespBean<List<FileInfoBean>> shareRespBean = (HiShareRespBean<List<FileInfoBean>>) data;
                                showShareFile(shareRespBean);
                            } else {
                                ToastUtils.show("加入失败");
                                finishActivity();
                            }
                        }
                    });
        } else {
            ShareApi.getInstance().accessShare(paramMap)
                    .compose(RxUtils.bindToLifecycle(this))
                    .compose(RxUtils.schedulersTransformer())
                    .subscribe(new RetrofitDisposableObserver<RetrofitResponse<HiShareRespBean<List<HiPhotoAlbumListBean>>>>() {

                        @Override
                        public void _onError(int code, String msg) {
                            // Same code mapping as the file branch, posting AlbumShareStatus
                            // instead.
                            if (code == 2006) {
                                me.goldze.mvvmhabit.bus.RxBus.getDefault().post(new AlbumShareStatus(sid, 1));
                            } else if (code == 2031) {
                                me.goldze.mvvmhabit.bus.RxBus.getDefault().post(new NamePair(sid, openType));
                                finishActivity();
                                return;
                            } else {
                                ToastUtils.show(ErrorMessages.getErrorMessage(code, msg));
                            }
                            finishActivity();
                        }

                        @Override
                        public void onResult(Object data) {
                            if (data instanceof HiShareRespBean) {
                                HiShareRespBean<List<HiPhotoAlbumListBean>> shareRespBean = (HiShareRespBean<List<HiPhotoAlbumListBean>>) data;
                                showShareAlbum(shareRespBean, openType);
                            } else {
                                ToastUtils.show("加入失败");
                                finishActivity();
                            }
                        }
                    });
        }
    }

    private void showShareFile(HiShareRespBean<List<FileInfoBean>> shareRespBean) {
        // Posts status 2 with the full response, as opposed to status 1 posted with only the sid
        // for code 2006.
        me.goldze.mvvmhabit.bus.RxBus.getDefault().post(new FileShareStatus(shareRespBean, 2));
        ToastUtils.show("已加入分享");
        finishActivity();
    }

    private void showShareAlbum(HiShareRespBean<List<HiPhotoAlbumListBean>> shareRespBean, String openType) {
        // True only for SAVE_TO, so subscribers can tell a save-to share from the read-only album
        // and album-group shares.
        boolean isSaveTo = TextUtils.equals(openType, "SAVE_TO");
        me.goldze.mvvmhabit.bus.RxBus.getDefault().post(new AlbumShareStatus(shareRespBean, 2, isSaveTo));
        ToastUtils.show("已加入分享");
        finishActivity();
    }

    private void startSplashActivity(Bundle extras) {
        Intent intent = new Intent(this, SplashActivity.class);
        // The extras travel as one nested Bundle under "schemeBundle"; this activity finishes
        // right after starting the splash.
        intent.putExtra("schemeBundle", extras);
        startActivity(intent);
        finishActivity();
    }
}
