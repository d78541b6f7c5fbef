/*
 * Loads one page of file entries for a photo pager and publishes it through state.files. Each
 * public loader builds a request, either a folder read on rootPath or an all-album or
 * baby-favourites read on the current device, and hands it to loadPage. loadPage subscribes with
 * the lifecycle-bound transformer and routes a ReadfolderRespBean to applyFolderContent. Observers
 * receive a non-empty list, an empty list when the body has no content, or null when the request
 * fails.
 */
package com.obderix.jaldetra.viewModel.photo;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obderix.jaldetra.model.retrofit.filecontrol.FileInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.ReadfolderRespBean;
import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.jaldetra.repository.FileProcRepository;
import com.obderix.jaldetra.utils.FileUtil;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.viewModel.file.FileViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.base.BaseViewModel;

import jaldetra.api.FileRepository;

import io.reactivex.Observable;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;

public class PhotoListShowViewModel extends BaseViewModel {
    // 文件仓库
    public FileRepository fileApi;
    // 由FileRepository提供, 作为文件夹请求的首个参数
    public String rootPath;
    // 列表数据容器
    public ListState state = new ListState();

    public PhotoListShowViewModel(@NonNull Application application) {
        super(application);
        this.fileApi = FileRepository.getInstance();
        // Read once here; loadFolderPage keeps sending this value, while getAllPhotos and
        // getBabyPhotos ask DeviceRepository on each call.
        this.rootPath = this.fileApi.getCurrentDevice();
    }

    public class ListState {
        // 当前文件夹的文件列表
        public SingleLiveEvent<List<FileInfoBean>> files = new SingleLiveEvent();
    }

    /**
     * The "range" value is range + "," + query; getDirPhotos passes createtime as range and
     * cursorid as query, so createtime "t9" and cursorid "c1" give "t9,c1".
     */
    public void loadFolderPage(FileViewModel.SortConfig fileGetOption, String query, String range) {
        Map<String, Object> parameters = new HashMap<>();
        String sortOrder = FileViewModel.getSortOrder();
        String sortField = FileViewModel.getSortField();
        StringBuilder sb = new StringBuilder();
        sb.append("--fileGetOption.getFid():").append(fileGetOption.getQuery());
        // fid为空或为"0"时不传 path 参数
        if (!TextUtils.isEmpty(fileGetOption.getQuery()) && !"0".equals(fileGetOption.getQuery())) {
            parameters.put("path", fileGetOption.getQuery());
        }
        parameters.put("range", range + "," + query);
        // Sort order and field come from FileViewModel's static getters at call time, so a sort
        // change applies from the next page on.
        parameters.put("sort", FileViewModel.getSortCode(sortOrder, sortField));
        loadPage(fileApi.readFolder(this.rootPath, parameters));
    }

    /**
     * Next page of all photos and videos of the current device (/v2/files/album), for the photo
     * pager opened from the older photo tab.
     */
    public void getAllPhotos(String pageSize, String page) {
        Map<String, String> parameters = PhotoViewModel.pageParams(pageSize, page);
        // albumtype is the only key added to the pageParams map; getBabyPhotos sends that map
        // unchanged.
        parameters.put("albumtype", FileUtil.PHOTO_AlBUMTYPE_ALL);
        loadPage(FileProcRepository.getInstance().readallalbum(DeviceRepository.getInstance().getCurrenDevice(), parameters));
    }

    /**
     * Next page of the baby favourites of the current device (/v2/baby/list).
     */
    public void getBabyPhotos(String pageSize, String page) {
        loadPage(FileProcRepository.getInstance().readbabyfav(DeviceRepository.getInstance().getCurrenDevice(), PhotoViewModel.pageParams(pageSize, page)));
    }

    /**
     * Next page of the files of a folder, for the photo pager opened from the older file list:
     * loadFolderPage with the folder's listing options.
     */
    public void getDirPhotos(FileViewModel.FileGetOption fileGetOption, String cursorid, String createtime) {
        loadFolderPage(fileGetOption, cursorid, createtime);
    }

    /**
     * Every loader ends here, so all outcomes reach the one files event: a ReadfolderRespBean goes
     * to applyFolderContent, while any other result and any error post null.
     */
    private void loadPage(Observable<RetrofitResponse<ReadfolderRespBean>> request) {
        request.compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<ReadfolderRespBean>>() {
                    @Override
                    public void _onError(int errorCode, String message) {
                        // The base error handling runs before null is posted.
                        super._onError(errorCode, message);
                        PhotoListShowViewModel.this.state.files.setValue(null);
                    }

                    @Override
                    public void onResult(Object response) {
                        if (response instanceof ReadfolderRespBean) {
                            PhotoListShowViewModel.handleReadResult(PhotoListShowViewModel.this, (ReadfolderRespBean) response);
                        } else {
                            PhotoListShowViewModel.this.state.files.setValue(null);
                        }
                    }
                });
    }

    /**
     * Static entry used from the anonymous observer; it only forwards to applyFolderContent.
     */
    public static void handleReadResult(PhotoListShowViewModel model, ReadfolderRespBean bean) {
        model.applyFolderContent(bean);
    }

    /**
     * A null bean, null content and empty content all post a fresh empty list, so observers can
     * tell an empty folder (empty list) from a failed request (null).
     */
    public final void applyFolderContent(ReadfolderRespBean bean) {
        if (bean != null) {
            List<FileInfoBean> contents = bean.getContent();
            if (contents != null && contents.size() > 0) {
                this.state.files.setValue(contents);
                return;
            }
        }
        this.state.files.setValue(new ArrayList());
    }

}
