/*
 * Loads, for one file, the users it can be shared with and whether each already shares it, and
 * submits new share settings for files. Results reach the view only through the two
 * SingleLiveEvent fields of uiChangeOb. Both requests use the device id read once in the
 * constructor. getFileShareGroupsInfo turns each ShareGroupGet into a FileGroupItem row and posts
 * the list. setFileShareGroups shows a toast for the outcome and then emits "ok" or "fail".
 */
package com.obderix.jaldetra.viewModel.file;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.model.retrofit.filecontrol.FileMoveRespBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.SharedfilesBean;
import com.obderix.jaldetra.model.retrofit.group.ShareGroupGet;
import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.jaldetra.repository.FileProcRepository;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.jaldetra.utils.ResourcesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;

public class FileGroupViemModel extends BaseViewModel {

    public UIChangeOb uiChangeOb = new UIChangeOb();

    DeviceRepository deviceRepository;
    FileProcRepository fileProcRepository;
    /**
     * Device id taken from DeviceRepository at construction and never re-read, so this instance
     * keeps using that device for its whole life.
     */
    String did;
    public FileGroupViemModel(Application application) {
        super(application);
        deviceRepository = DeviceRepository.getInstance();
        fileProcRepository = FileProcRepository.getInstance();
        did = deviceRepository.getCurrenDevice();
    }

    /**
     * 获取分享组列表
     * @param fid
     */
    public void getFileShareGroupsInfo(String fid) {
        // Request parameters: the stored user id goes under "uid" and the target file id under
        // "fid".
        Map<String, String> tmp= new HashMap<>();
        String userId = MySharedUtils.getUserId();
        tmp.put("uid", userId);
        tmp.put("fid", fid);

        fileProcRepository.getFileShareGroupInfo(did, tmp)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<List<ShareGroupGet>>>() {
                    @Override
                    public void onResult(Object o) {
                        // A null payload and an empty list both end in a null post, so observers
                        // cannot tell "no data" from "no groups".
                        if (o != null) {
                            List<ShareGroupGet> retData = null;
                            retData = (List<ShareGroupGet>) o;
                            if (retData.size() > 0) {
                                List<FileGroupItem> fileGroupItems = new ArrayList<>();
                                for(ShareGroupGet item: retData) {
                                    String uid = item.getUid();
                                    boolean isShare = item.isShare();
                                    FileGroupItem itemObj = new FileGroupItem();
                                    // A non-empty remark saved locally for this uid wins over the
                                    // server nickname. For example, remark "Mum" with nickname
                                    // "n1" shows "Mum", while an empty remark shows "n1".
                                    String remarkName = MySharedUtils.getRemarkNameByUid(uid);
                                    if (!TextUtils.isEmpty(remarkName)) {
                                        itemObj.setName(remarkName);
                                    } else {
                                        itemObj.setName(item.getNickname());
                                    }
                                    itemObj.setUid(uid);
                                    // Only the share flag comes from the server; the read/write
                                    // flags keep their false defaults.
                                    itemObj.setShareGroup(isShare);
                                    fileGroupItems.add(itemObj);
                                }
                                // postValue rather than setValue, so the list is delivered on the
                                // main thread whichever thread runs this callback.
                                uiChangeOb.fileGroupChangeEvent.postValue(fileGroupItems);
                            } else {
                                uiChangeOb.fileGroupChangeEvent.postValue(null);
                            }
                        }else {
                            uiChangeOb.fileGroupChangeEvent.postValue(null);
                        }
                    }

                });

    }

    /**
     * 设置众享组
     * @param sharedfilesBean
     */
    public void setFileShareGroups(SharedfilesBean sharedfilesBean) {
        fileProcRepository.shareFiles(did, sharedfilesBean)
                .compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<List<FileMoveRespBean>>>() {
                    @Override
                    public void onResult(Object o) {
                        // Success is assumed unless the response lists files. A non-empty list
                        // names the files that failed. For example, entries a.txt and b.txt give
                        // "a.txt,b.txt," followed by the failure string in a single toast.
                        boolean isOk = true;
                        try{
                            if(o != null) {
                                List<FileMoveRespBean> retData = null;
                                retData = (List<FileMoveRespBean>) o;
                                if (retData.size() > 0 ) {
                                    StringBuilder tmpBuilder = new StringBuilder();
                                    for(FileMoveRespBean item: retData) {
                                        tmpBuilder.append(item.getFileName());
                                        tmpBuilder.append(",");
                                    }
                                    isOk = false;
                                    // An exception while building or showing this toast is
                                    // swallowed, so execution still reaches the event below.
                                    try {
                                        ToastUtils.showShortSafe(tmpBuilder.append(ResourcesUtils.getString(R.string.file_sharegroup_fail)).toString());
                                    }catch (Exception e) {}
                                }
                            }
                        } catch (Exception e) {
                        }

                        if (isOk) {
                            ToastUtils.showShortSafe(ResourcesUtils.getString(R.string.file_sharegroup_success));
                        }

                        // "ok" is emitted whenever onResult runs, including when some files are
                        // listed as failed; that partial failure is reported only through the
                        // toast.
                        uiChangeOb.fileGroupSetEvent.setValue("ok");
                    }

                    // Transport-level failure: the base handling runs first, then the view gets
                    // "fail" and a failure toast.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        uiChangeOb.fileGroupSetEvent.setValue("fail");
                        ToastUtils.showShortSafe(ResourcesUtils.getString(R.string.file_sharegroup_fail));
                    }

                    // Error status reported by the server: handled the same way as onError, with
                    // "fail" plus the failure toast.
                    @Override
                    public void _onError(int status, String message) {
                        super._onError(status, message);
                        uiChangeOb.fileGroupSetEvent.setValue("fail");
                        ToastUtils.showShortSafe(ResourcesUtils.getString(R.string.file_sharegroup_fail));
                    }
                });
    }

    /**
     * One selectable user row. Strings default to "" and flags to false, so unset fields are never
     * null unless a setter stores null. It is Serializable so rows can be passed in a Bundle or
     * Intent.
     */
    public static class FileGroupItem implements Serializable {
        private String uid = "";
        private String name = "";
        private String userName = "";
        private boolean isWritableReadable = false;
        private boolean isReadableOnly = false;
        private boolean isShareGroup;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isWritableReadable() {
            return isWritableReadable;
        }

        public void setWritableReadable(boolean writableReadable) {
            isWritableReadable = writableReadable;
        }

        public boolean isReadableOnly() {
            return isReadableOnly;
        }

        public void setReadableOnly(boolean readableOnly) {
            isReadableOnly = readableOnly;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public boolean isShareGroup() {
            return isShareGroup;
        }

        public void setShareGroup(boolean shareGroup) {
            isShareGroup = shareGroup;
        }

        public FileGroupItem copy() {
            // Deep copy made by a fastjson round trip to a JSON string and back, giving an
            // independent instance that can be edited without touching the original row.
            FileGroupItem res =  JSON.parseObject(JSON.toJSONString(this), FileGroupItem.class);
            return  res;
        }
    }


    /**
     * The event channels the view observes. fileGroupChangeEvent carries the row list or null, and
     * fileGroupSetEvent carries "ok" or "fail".
     */
    public class UIChangeOb {
        public SingleLiveEvent<List<FileGroupItem>> fileGroupChangeEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<String> fileGroupSetEvent = new SingleLiveEvent<>();
    }

}
