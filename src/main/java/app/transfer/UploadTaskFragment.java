/*
 * Shows the upload transfer list. initData turns off the adapter's empty view and loads through
 * loadAllTransfers(false). initView routes bus refreshes through a DebounceHelper into
 * onRefreshData, which reloads the same way. The more button opens the shared menu with "upload",
 * and isUploadPage reports this page as the upload one.
 */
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

public class UploadTaskFragment extends TransferListFragment {

  /**
   * Created in initView and released in onDestroy.
   */
  public DebounceHelper helper;

  public UploadTaskFragment() {
  }

  @Override
  public String getHeaderTitle() {
    return ResourceUtils.getString2(R.string.taskdoing_hint_no_task_upload);
  }

  public boolean started = false;

  @Override
  public void initData() {
    LogUtils.d("uploading", "-----initdata------");
    adapter.setUseEmpty(false);
    // onRefreshData makes the same call, so the first load and later refreshes use one code path.
    viewModel.loadAllTransfers(false);
  }

  @Override
  public void initView() {
    super.initView();
    helper = new DebounceHelper(new DebounceHelper.Callback() {
      @Override
      public void onTriggered() {
        onRefreshData();
      }
    });
    // Only "upload" events on the bus reach onRefreshData, always through helper. Other values,
    // including "download", are ignored. The subscription follows this fragment's lifecycle.
    RxBus.getDefault().toObservable(ValueHolder.class)
        .compose(RxUtils.bindToLifecycle(this))
        .subscribe(new Consumer<ValueHolder>() {
          @Override
          public void accept(ValueHolder bean) throws Exception {
            String action  = bean.getValue();
            if("upload".equals(action)) {
              helper.triggerCallback();
            }
          }
        }, error -> { });
  }


  @Override
  public void onMoreClick(View view) {
    LogUtils.d("do more function =" + this);
    // "upload" selects the upload variant of the menu built by showMoreMenu.
    showMoreMenu(view, "upload");
  }

  @Override
  public void onRefreshData() {
    LogUtils.d("uploading", "-----refreshadapter-----");
    viewModel.loadAllTransfers(false);
  }

  @Override
  public String getPageName() {
    return "UploadTaskDoingFragment";
  }

  @Override
  public boolean isUploadPage() {
    // Marks this page as the upload list for code in TransferListFragment.
    return true;
  }
  @Override
  public void onListCleared() {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // helper exists only after initView, so it is null if the fragment is destroyed before
    // initView runs.
    if (helper != null) {
      // Releases the debouncer once the fragment is destroyed.
      helper.release();
    }
  }

}
