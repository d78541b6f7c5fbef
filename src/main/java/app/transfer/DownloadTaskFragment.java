package app.transfer;

import app.model.ValueHolder;

import android.view.View;

import app.util.DebounceHelper;

import me.goldze.mvvmhabit.utils.RxUtils;

import com.obderix.jaldetra.utils.LogUtils;

import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.bus.RxBus;

import app.util.ResourceUtils;
import com.obderix.jaldetra.R;

public class DownloadTaskFragment extends TransferListFragment {

  public DebounceHelper helper;

  public boolean started = false;

  public DownloadTaskFragment() {
  }

  @Override
  public String getHeaderTitle() {
    return ResourceUtils.getString2(R.string.taskdoing_hint_no_task_download);
  }

  @Override
  public void initData() {
    adapter.setUseEmpty(false);
    viewModel.loadTransferLists(false);
  }

  @Override
  public void initView() {
    super.initView();
    // "download" events on the bus reach onRefreshData only through helper, never directly; any
    // other value, including "upload", is ignored. The subscription follows this fragment's
    // lifecycle.
    helper = new DebounceHelper(new DebounceHelper.Callback() {
      @Override
      public void onTriggered() {
        onRefreshData();
      }
    });
    RxBus.getDefault().toObservable(ValueHolder.class)
        .compose(RxUtils.bindToLifecycle(this))
        .subscribe(new Consumer<ValueHolder>() {
          @Override
          public void accept(ValueHolder bean) throws Exception {
            String action  = bean.getValue();
            if("download".equals(action)) {
              helper.triggerCallback();
            }
           }
        }, error -> { });
  }


  @Override
  public void onMoreClick(View view) {
    LogUtils.d("do more function =" + this);
    showMoreMenu(view, "download");
  }

  @Override
  public void onRefreshData() {
    viewModel.loadTransferLists(false);

  }

  @Override
  public void onListCleared() {

  }

  @Override
  public String getPageName() {
    return "DownloadTaskDoingFragment";
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // helper is created only in initView, so it is null if the fragment is destroyed before
    // initView runs.
    if (helper != null) {
      helper.release();
    }
  }

}
