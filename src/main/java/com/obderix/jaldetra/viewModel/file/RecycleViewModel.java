/*
 * Lists, clears, deletes and restores recycle-bin entries of the current device, for either the
 * file view or the media view, and reports each outcome through the SingleLiveEvent fields of
 * uiState. Listing goes through fetchRecycleFiles or fetchRecycleMedia, which build a "range"
 * option and pass the request to loadRecycleList. Its callback advances the shared page counter.
 * It then publishes either a whole list (isFile false) or COMPLETE/END/FAIL events (isFile true).
 * The page counter is the only value carried between calls, so paged loading depends on fetches
 * arriving in order with no list-mode fetch in between. On success, clear, delete and restore also
 * push "file" or "photo" to typeState so the observer knows which view the result belongs to.
 */
package com.obderix.jaldetra.viewModel.file;

import android.app.Application;

import androidx.annotation.NonNull;

import com.obderix.jaldetra.model.retrofit.filecontrol.RecycleInfoBean;
import com.obderix.jaldetra.model.retrofit.filecontrol.RecycleListRespBean;
import com.obderix.jaldetra.repository.retrofit.RetrofitDisposableObserver;
import com.obderix.jaldetra.repository.retrofit.RetrofitResponse;

import jaldetra.api.DeviceRepository;
import jaldetra.api.FileRepository;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.base.BaseViewModel;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

public class RecycleViewModel extends BaseViewModel {
    /**
     * Page counter shared by both list requests: reset to 0 by a fetch with isFile false, advanced
     * by one after each non-error response, and sent as the range start when isFile is true.
     */
    private int page = 0;
    private FileRepository fileService;
    /**
     * Read once in the constructor; every request in this class is sent for this id, so a device
     * change after construction is not picked up.
     */
    private String deviceId;
    private DeviceRepository session;
    //界面状态管理

    public RecycleUiState uiState = new RecycleUiState();

    public RecycleViewModel(@NonNull Application application) {
        super(application);
        this.fileService = FileRepository.getInstance();
        this.deviceId = fileService.getCurrentDevice();
        this.session = DeviceRepository.getInstance();
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    /**
     * Common response handler for both list requests. With isFile false the observer gets one
     * whole list on listState and the total on pageState. With isFile true results arrive only as
     * RecycleEvent values on eventState, so the caller must observe the state that matches the
     * flag it passed.
     */
    private void loadRecycleList(Observable<RetrofitResponse<RecycleListRespBean>> observable, boolean isFile) {
        // nomalTransformer ties the request to this ViewModel's lifecycle.
        observable.compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<RecycleListRespBean>>() {
                    @Override
                    public void _onError(int code, String message) {
                        super._onError(code, message);
                        if (isFile) {
                            RecycleEvent event = new RecycleEvent(RecycleEvent.EVENT_FAIL);
                            uiState.eventState.setValue(event);
                        } else {
                            uiState.errorState.setValue("fail");
                        }
                    }

                    @Override
                    public void onResult(Object responseBase) {
                        if (responseBase instanceof RecycleListRespBean) {
                            RecycleListRespBean bean = (RecycleListRespBean) responseBase;
                            List<RecycleInfoBean> listAll = bean.getContent();//已分页的列表
                            int total = bean.getTotalItem();//总共的item数

                            // sum only becomes the server total inside the non-empty branch, which
                            // is the only place it reaches pageState.
                            int sum = 0;
                            if (listAll != null && listAll.size() != 0) {
                                sum = sum + total;
                                if (!isFile) {
                                    page++;//进入下一页准备
                                    uiState.listState.setValue(listAll);
                                    uiState.pageState.setValue(sum);

                                    //已读完全部条目时发出结束事件
                                    if (page * RecycleViewModel.RANGE >= total) {
                                        // Example: a list-mode load with total 150 leaves page at
                                        // 1, and 1 * 200 >= 150 emits END; with total 450, 200 <
                                        // 450 so no END is sent, and because this mode always
                                        // restarts at 0 the remaining items are never requested by
                                        // it.
                                        RecycleEvent event = new RecycleEvent(RecycleEvent.EVENT_END);
                                        uiState.eventState.setValue(event);
                                    }

                                } else {
                                    // Item-mode pages are delivered as COMPLETE events carrying
                                    // the list, possibly followed by END.
                                    postPageComplete(listAll, total);
                                }
                            } else {

                                // An empty page still advances page. In list mode the observer
                                // gets null rather than an empty list. In item mode it counts as
                                // the end of the data, with no COMPLETE before it.
                                if (!isFile)
                                {
                                    page++;//进入下一页准备
                                    uiState.listState.setValue(null);

                                }

                                else{
                                    RecycleEvent event = new RecycleEvent(RecycleEvent.EVENT_END);
                                    uiState.eventState.setValue(event);
                                }


                            }
                        }
                    else
                        { //返回数据不是预期类型

                            // Any other response type is handled exactly like an empty page.
                            if(!isFile)
                            {
                                page++;//进入下一页准备
                                uiState.listState.setValue(null);
                            }else{

                                RecycleEvent event = new RecycleEvent(RecycleEvent.EVENT_END);
                                uiState.eventState.setValue(event);
                            }
                        }


                    }
                });

    }


    //获取文件列表


    public void fetchRecycleFiles(boolean isFile) {
        // List mode always starts again from the first page; item mode keeps the counter so
        // repeated calls move forward.
        if(!isFile)
        {
            page = 0;
        }



        //开始拉取下一页数据：
        Map<String, Object> options = new HashMap<>();
        // The value is "start,count": list mode always sends "0,200", item mode sends the page
        // counter as start, e.g. page 2 gives "2,200".
        options.put("range", (isFile?String.valueOf(page):"0")+","+RecycleViewModel.RANGE);//开始项，数量值

        loadRecycleList(fileService.getRecycleList(deviceId,options), isFile);



    }
    //获取媒体列表


    public void fetchRecycleMedia(boolean isFile) {
        if(!isFile)
        {
            page = 0;
        }



        //开始拉取下一页数据：
        Map<String, Object> options = new HashMap<>();
        options.put("range", (isFile?String.valueOf(page):"0")+","+RecycleViewModel.RANGE);//开始项，数量值

        // Same paging rules as fetchRecycleFiles; only the repository request differs.
        loadRecycleList(fileService.listRecycleMedia(deviceId,options), isFile);



    }

    /**
     * Item-mode success step: page is advanced before the end test, so the test counts the page
     * just received. Example with total 450: after the first and second pages page is 1 and 2 (200
     * and 400 < 450), so only COMPLETE is sent. After the third, 600 >= 450 and COMPLETE is
     * followed by END.
     */
    void postPageComplete(List<RecycleInfoBean> list, int total)
    {
        page++;//进入下一页的准备
        RecycleEvent event = new RecycleEvent(RecycleEvent.EVENT_COMPLETE);
        event.setItems(list);//传入已经读取的列表

        // COMPLETE is set before END on the same state, so the last page's items are published
        // before the end signal.
        uiState.eventState.setValue(event);

        //已读完全部条目时发出结束事件
        if (page * RecycleViewModel.RANGE >= total) {
            event = new RecycleEvent(RecycleEvent.EVENT_END);
            uiState.eventState.setValue(event);
        }

    }
    //清空回收站，type传递文件和媒体的标志

    public void clearRecycleBin(boolean isFile) {

        // The server is told which bin to empty by a type of "file" or "media".
        Map<String, Object> options = new HashMap<>();

        if(isFile)//文件界面的清空
        {
            options.put("type", "file");


        }else{
            options.put("type", "media");

        }

        fileService.removeAllRecycled(deviceId,options).compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String message) {


                                // Failure only shows a toast and sets no state, so an observer
                                // waiting on okState receives nothing.
                                ToastUtils.show("清空失败，" + message);


                    }
                    @Override
                    public void onResult(Object responseBase) {
                        // On success okState gets "ok" and typeState names the view; the media
                        // view is reported as "photo" although the request used "media".
                        uiState.okState.setValue("ok");

                        if(isFile) {
                            uiState.typeState.setValue("file");//文件界面的清空
                        }else{
                            uiState.typeState.setValue("photo");//媒体界面的清空
                        }

                    }
                });
    }

    //删除回收站列表项，服务器确认后再通知界面刷新
    public void deleteRecycleItems(List<RecycleInfoBean> list, boolean isFile) {

        // A null or empty list returns at once, without a request and without setting deleteState.
        if(list==null||list.size()==0)return;//安全防范

        //构建原生参数列表，非模型
        List<Map<String, Object>> params = new ArrayList<>();

        // Each selected entry becomes its own operator holding its opId and a one-element ids list
        // with its stickId, with all set to false, so two items give two operators.
        for (RecycleInfoBean info : list) {

            List<Long> file_ids = new ArrayList<Long>();
            file_ids.add(info.getStickId());

            Map<String, Object> map = new HashMap<>();

            map.put("all", false);

            map.put("opId", info.getOpId());
            map.put("ids", file_ids);

            params.add(map);

        }

        Map<String, Object> options = new HashMap<>();


        options.put("all", false);//永远是false
        options.put("operators", params);


        fileService.removeRecycledFiles(deviceId,options).compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void _onError(int code, String message) {


                        // Failure is reported as null on deleteState, so observers must read null
                        // as failure and a list as the entries that were removed.
                        uiState.deleteState.setValue(null);

                    }
                    @Override
                    public void onResult(Object responseBase) {

                        // The list passed in, not server data, is echoed back so the view can drop
                        // exactly those entries.
                        uiState.deleteState.setValue(list);

                        if(isFile) {
                            uiState.typeState.setValue("file");//文件界面
                        }else{
                            uiState.typeState.setValue("photo");//媒体界面
                        }

                    }
                });

    }

    //全部恢复原来路径-文件
    //全部恢复原来路径-媒体




    public void restoreRecycleAll(boolean isFile) {

        // Uses the same "file"/"media" type values as clearRecycleBin.
        Map<String, Object> options = new HashMap<>();

        if(isFile) //恢复所有
        {
            options.put("type", "file");

        }else{
            options.put("type", "media");

        }



        fileService.restoreAllRecycled(deviceId,options).compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<Object>>() {
                    @Override
                    public void _onError(int code, String message) {

                        ToastUtils.show("恢复失败，" + message);


                    }
                    @Override
                    public void onResult(Object responseBase) {
                        // A full restore reports success as null on restoreState, while
                        // restoreRecycleItems posts its list on the same state, so null here means
                        // everything was restored, not failure.
                        uiState.restoreState.setValue(null);
                        if(isFile) {
                            uiState.typeState.setValue("file");//文件界面的恢复
                        }else{
                            uiState.typeState.setValue("photo");//媒体界面的恢复
                        }

                    }
                });
    }




    //恢复多个目录项目，服务器确认后再通知界面刷新
    public void restoreRecycleItems(List<RecycleInfoBean> list, boolean isFile) {

        // Same payload shape and empty-list early return as deleteRecycleItems; failure here only
        // shows a toast and leaves restoreState unchanged.
        if(list==null||list.size()==0)return;//安全防范
        //构建原生参数列表，非模型
        List<Map<String, Object>> params = new ArrayList<>();

        for (RecycleInfoBean info : list) {

            List<Long> file_ids = new ArrayList<Long>();
            file_ids.add(info.getStickId());

            Map<String, Object> map = new HashMap<>();

            map.put("all", false);

            map.put("opId", info.getOpId());
            map.put("ids", file_ids);

            params.add(map);

        }

        Map<String, Object> options = new HashMap<>();


        options.put("all", false);
        options.put("operators", params);

        fileService.restoreRecycledFiles(deviceId,options).compose(RxUtils.nomalTransformer(this, getLifecycleProvider()))
                .subscribe(new RetrofitDisposableObserver<RetrofitResponse<String>>() {
                    @Override
                    public void _onError(int code, String message) {

                        ToastUtils.show("恢复失败，" + message);


                    }
                    @Override
                    public void onResult(Object responseBase) {

                        uiState.restoreState.setValue(list);
                        if(isFile) {
                            uiState.typeState.setValue("file");//文件界面
                        }else{
                            uiState.typeState.setValue("photo");//媒体界面
                        }

                    }
                });



    }




    /**
     * Page size: the count in every range request and the step in the end test page * RANGE >=
     * total.
     */
    public static final int RANGE = 200;//以这样步进读取回收站列表

    //Event模型
    public static class RecycleEvent {
        /**
         * Event types on eventState in item mode: FAIL on request error, COMPLETE with a page of
         * items, END once the counted pages reach the total or an empty or unexpected page
         * arrives.
         */
        public static final String EVENT_FAIL = "event_fail";//失败的连接
        public static final String EVENT_COMPLETE = "event_complete";//一页完成了，可以追加了，附带来list数据
        public static final String EVENT_END = "event_end";//所有列表的页都返回了之后，要结束了
        private String type = "";//动作标志
        /**
         * Starts as an empty list, so FAIL and END events return an empty list rather than null
         * from getItems.
         */
        private List<RecycleInfoBean> items = new ArrayList<>();

        public RecycleEvent(String t) {
            this.type = t;
        }

        public String getType() {
            return type;
        }
        public List<RecycleInfoBean> getItems() {
            return items;
        }
        public void setItems(List<RecycleInfoBean> items) {
            this.items = items;
        }
    }


    //界面状态管理模型
    public class RecycleUiState {




        /**
         * Set only in list mode; null means an empty page or an unexpected response.
         */
        public SingleLiveEvent<List<RecycleInfoBean>> listState = new SingleLiveEvent<>();//当前页的回收站列表
        public SingleLiveEvent<String> errorState = new SingleLiveEvent<>();//加载失败的状态
        public SingleLiveEvent<RecycleEvent> eventState = new SingleLiveEvent<>();//动作完成的状态
        public SingleLiveEvent<List<RecycleInfoBean>> restoreState = new SingleLiveEvent<>();//恢复状态
        public SingleLiveEvent<String> typeState = new SingleLiveEvent<>();//文件和媒体的状态
        public SingleLiveEvent<String> okState = new SingleLiveEvent<>();//清空完成的状态
        public SingleLiveEvent<List<RecycleInfoBean>> deleteState = new SingleLiveEvent<>();//删除状态
        public SingleLiveEvent<Integer> pageState = new SingleLiveEvent<>();//总条目数

    }

}
