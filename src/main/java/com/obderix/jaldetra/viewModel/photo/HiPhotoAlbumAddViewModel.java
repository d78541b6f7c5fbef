/*
 * Backs adding photos to an album. loadPhotoSections builds sectioned photo lists through
 * PhotoSyncManager and posts them to ui.sections. It then collects md5 values from those sections
 * and calls queryPhotoInfos, which posts non-empty listPhotos results to ui.photoInfos.
 * addPhotosToAlbum sends chosen md5 values with an album id to addAlbumMedia and reports "ok" or
 * "fail" on ui.result. Every request is bound to the view model's lifecycle provider.
 */
package com.obderix.jaldetra.viewModel.photo;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obderix.jaldetra.bean.ObdeRixPhotoBean;
import com.obderix.jaldetra.bean.ObdeRixPhotoSectionHeader;
import com.obderix.jaldetra.model.retrofit.ApiDataRespBean;
import com.obderix.jaldetra.model.retrofit.photo.HiFiPhotoInfoBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.qmuiteam.qmui.widget.section.QMUISection;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.photos.PhotoSyncManager;

import me.goldze.mvvmhabit.base.BaseViewModel;

import jaldetra.api.DeviceRepository;
import jaldetra.api.PhotoApi;

import app.album.ui.PhotoSelectController;

import me.goldze.mvvmhabit.utils.RxUtils;
import app.filetask.AccountManager;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

public class HiPhotoAlbumAddViewModel extends BaseViewModel {
    /**
     * Only holder of this view model's outputs; the view observes these fields rather than any
     * return value.
     */
    public UiState ui = new UiState();

    public HiPhotoAlbumAddViewModel(@NonNull Application application) {
        super(application);
    }

    public class UiState {
        public SingleLiveEvent<List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>>> sections = new SingleLiveEvent();
        public SingleLiveEvent<String> result = new SingleLiveEvent();
        public SingleLiveEvent<List<HiFiPhotoInfoBean>> photoInfos = new SingleLiveEvent();
    }

    /**
     * The device id is read from DeviceRepository at call time; albumId and md5s travel together
     * in one map under fixed keys.
     */
    public void addPhotosToAlbum(long albumId, List<String> md5s) {
        // 构造请求参数: 目标相册ID + 图片md5列表
        Map<String, Object> params = new HashMap();
        params.put("albumId", albumId);
        params.put("md5s", md5s);
        // 调用添加照片到相册的接口, 按结果回填UI状态
        PhotoApi.getInstance().addAlbumMedia(DeviceRepository.getInstance().getCurrentDeviceId(),params)
                .compose(RxUtils.exceptionTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ApiDataRespBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                    }

                    @Override
                    public void onResult(Object t) {
                    }

                    // onNext is overridden without calling super, so the outcome is posted here
                    // and in onError only.
                    @Override
                    public void onNext(RetrofitResponse<ApiDataRespBean> response) {
                        // A null response is checked before isOk, so it counts as "fail" rather
                        // than throwing.
                        if (response == null || !response.isOk()) {
                            HiPhotoAlbumAddViewModel.this.ui.result.setValue("fail");
                        } else {
                            HiPhotoAlbumAddViewModel.this.ui.result.setValue("ok");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport and mapping errors post the same "fail" string as a non-ok
                        // response, so the view handles one failure value.
                        HiPhotoAlbumAddViewModel.this.ui.result.setValue("fail");
                    }
                });
    }

    /**
     * Returns without a request when md5s is null or empty or when there is no current uid; in
     * those cases photoInfos keeps its last value.
     */
    public void queryPhotoInfos(List<String> md5s) {
        // 空列表直接返回, 避免无效请求
        if (md5s == null || md5s.size() == 0) {
            return;
        }
        // The account's current uid, not DeviceRepository's device id, is passed as listPhotos'
        // first argument.
        String deviceId = AccountManager.getInstance().getCurrentUid();
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        Map<String, Object> params = new HashMap();
        params.put("md5s", md5s);
        params.put("type", 2);
        // 调用查询相片信息的接口
        PhotoApi.getInstance().listPhotos(deviceId, params)
                .compose(RxUtils.exceptionTransformer())
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<List<HiFiPhotoInfoBean>>>() {
                    @Override
                    public void _onError(int code, String message) {
                    }

                    // The untyped result is cast to a list and posted only when non-empty, so an
                    // empty answer leaves photoInfos unchanged; a payload that is not a List
                    // throws ClassCastException, which the catch prints and drops.
                    @Override
                    public void onResult(Object t) {
                        try {
                            if (t != null) {
                                List<HiFiPhotoInfoBean> infos = (List) t;
                                if (infos.size() > 0) {
                                    HiPhotoAlbumAddViewModel.this.ui.photoInfos.setValue(infos);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Used as the error consumer of loadPhotoSections; it drops the throwable, so a failed section
     * build posts nothing and skips queryPhotoInfos.
     */
    public static void ignoreError(Object obj) throws Exception {
    }

    /**
     * Builds sections with getSectionedPhotos from the caller's path, order, page and pageSize
     * plus the fixed arguments 1 and false, emitting one list per subscription.
     */
    public void loadPhotoSections(String path, String order, int page, int pageSize) {
        // 异步构建分组的Section数据, doOnSubscribe(this)把订阅交给BaseViewModel管理
        Observable.create(new ObservableOnSubscribe<List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>>>() {
            @Override
            public void subscribe(ObservableEmitter<List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>>> it)
                    throws Exception {
                it.onNext(PhotoSyncManager.getSectionedPhotos(path, order, page, pageSize, 1, false));
            }
        }).doOnSubscribe(this).compose(RxUtils.bindToLifecycle(getLifecycleProvider())).compose(RxUtils.schedulersTransformer()).subscribe(new Consumer<List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>>>() {
            @Override
            public void accept(List<QMUISection<ObdeRixPhotoSectionHeader, ObdeRixPhotoBean>> sections) throws Exception {
                // 回填UI状态
                HiPhotoAlbumAddViewModel.this.ui.sections.setValue(sections);
                // 提取Section中的md5列表, 查询对应的相片信息
                List<String> md5s = PhotoSelectController.collectCloudVideoMd5s(sections);
                // Runs after sections are posted, so the view has the sections before photo info
                // arrives; if no md5 is collected, queryPhotoInfos returns without a request.
                HiPhotoAlbumAddViewModel.this.queryPhotoInfos(md5s);
            }
        }, throwable -> ignoreError(throwable));
    }
}
