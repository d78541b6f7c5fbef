/*
 * Hosts a three-tab transfer screen: upload, download, and an AsyncTaskFragment tab created with
 * argument 2. The tabs live as child fragments in one container. The header boxes switch tabs
 * through selectTab, which updates the header and then calls showTab to swap the visible child
 * fragment. The badge click goes to whichever tab page is registered as moreListener. A bottom bar
 * is shown only while a user id exists and the client is not connected. It is refreshed on setup
 * and on connect or disconnect events from the RxBus.
 */
package app.transfer;

import app.model.StringTriple;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;

import com.obderix.jaldetra.utils.PermissionUtils;

import app.util.ResourceUtils;

import com.obderix.jaldetra.utils.LogUtils;

import me.goldze.mvvmhabit.utils.RxUtils;

import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.bus.RxBus;

import com.trello.rxlifecycle3.android.FragmentEvent;

import app.binding.ItemBinding;

import app.dialog.ConfirmDialog;

import app.fileops.ui.AsyncTaskFragment;

import app.filetask.AccountManager;

import app.upload.YunClientTask;
import com.obderix.jaldetra.R;

public class ActionEvent extends BaseFragment2 {
  /**
   * Set in initTabs; showTab uses it, so showTab must not run before initTabs.
   */
  public FragmentManager childFragmentManager;
  /**
   * Each tab fragment is null until initTabs finds it by tag or showTab creates it; later displays
   * reuse the same instance.
   */
  public UploadTaskFragment uploadFragment;
  public DownloadTaskFragment downloadFragment;
  public AsyncTaskFragment finishedFragment;
  /**
   * Receives badge clicks; showTab points it at the upload or download page, and tab 2 leaves it
   * unchanged.
   */
  public FileTransferEntry moreListener;
  /**
   * Inflated in onCreateView; every method here reads views through it, so none can run before
   * that.
   */
  public ItemBinding binding;
  /**
   * 0 is upload, 1 is download, 2 is the AsyncTaskFragment tab; only selectTab changes it.
   */
  public int tabIndex = 0;


  /**
   * Tab opened once the view is created; the no-argument constructor leaves it at 0.
   */
  public ActionEvent(int tabIndex) {
    this.tabIndex = tabIndex;
  }

  public void setMoreListener(FileTransferEntry mentener) {
    this.moreListener = mentener;
  }

  @Override
  public void onViewCreated(@NonNull View view) {
    super.onViewCreated(view);
    // Listeners are bound first, which also sets the bottom bar's initial state; initTabs then
    // opens tabIndex.
    bindClickListeners();
    initTabs();
    subscribeConnectionEvents();
    PermissionUtils.checkStoragePermission(getActivity());
  }

  public void initTabs() {
    childFragmentManager = getChildFragmentManager();
    // After the fragment is recreated, the children are found again by tag, so showTab shows them
    // instead of adding duplicates under the same tag.
    uploadFragment = (UploadTaskFragment) childFragmentManager.findFragmentByTag("tab0");
    downloadFragment = (DownloadTaskFragment) childFragmentManager.findFragmentByTag("tab1");
    finishedFragment = (AsyncTaskFragment) childFragmentManager.findFragmentByTag("tab2");
    selectTab(tabIndex);
  }

  public final void subscribeConnectionEvents() {
    // The subscription ends at DESTROY; errors are passed to handleSubscribeError.
    RxBus.getDefault().toObservable(StringTriple.class)
        .compose(bindUntilEvent(FragmentEvent.DESTROY))
        .compose(RxUtils.schedulersTransformer())
        .subscribe(new Consumer<StringTriple>() {
          @Override
          public void accept(StringTriple stringTriple) throws Exception {
            String event = stringTriple.getSecond();
            LogUtils.d("TransferManager yunServerConnectEvent event = " + event);
            // For example, a triple whose second value is "event_connect" reruns
            // onConnectionChanged; any value other than the two event names is ignored.
            boolean isLogin = "event_connect".equals(event);
            boolean isOff = "event_disconnect".equals(event);
            if (isLogin || isOff) {
              onConnectionChanged();
            }
          }
        }, error -> handleSubscribeError(error));
  }

  public final void bindClickListeners() {
    binding.icon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popBackStack();
      }
    });
    binding.badge.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (moreListener != null) {
          moreListener.onMoreClick(v);
        }
      }
    });
    binding.rightBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // rightBox selects tab 0; tapping the tab already shown does nothing, so no transaction is
        // committed.
        int currentTab = tabIndex;
        int buttonTab  = 0;
        if(currentTab != buttonTab) {
          selectTab(buttonTab);
        }
      }
    });
    binding.middleBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        int currentTab = tabIndex;
        int buttonTab = 1;
        if(currentTab != buttonTab) {
          selectTab(buttonTab);
        }
      }
    });
    binding.leftBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Tab 2 needs a signed-in user: with an empty uid the dialog is shown and the tab stays as
        // it is.
        String uid = AccountManager.getInstance().getCurrentUid();
        if(TextUtils.isEmpty(uid)) {
          showConfirmDialog();
        } else {
          int currentTab = tabIndex;
          int buttonTab = 2;
          if (currentTab != buttonTab) {
            selectTab(buttonTab);
          }
        }
      }
    });
    // Sets the bottom bar's state once before any bus event arrives.
    onConnectionChanged();
  }

  public final void onConnectionChanged() {
    // Trace: empty uid gives GONE; uid present and connected gives GONE; uid present and not
    // connected gives VISIBLE.
    String uid = AccountManager.getInstance().getCurrentUid();
    if(TextUtils.isEmpty(uid)) {
      binding.bottomBox.setVisibility(View.GONE);
    } else {
      boolean isConnected = YunClientTask.getInstance().isConnected();
      if (isConnected) {
        binding.bottomBox.setVisibility(View.GONE);
      } else {
        binding.bottomBox.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Each tab's fragment is created once on first display, added to container R.id.frame, and
   * shown again afterwards. The other existing fragments are hidden in the same transaction.
   */
  public final void showTab(int position) {

    long start = System.currentTimeMillis();
    FragmentTransaction transaction = childFragmentManager.beginTransaction();

    // Positions other than 0, 1 and 2 match no case, so an empty transaction is committed.
    switch (position) {
     case 0:
      if(downloadFragment != null) {
        transaction.hide(downloadFragment);
      }
      if(finishedFragment != null) {
        transaction.hide(finishedFragment);
      }
      if(uploadFragment == null){
        uploadFragment = new UploadTaskFragment();
        transaction.add(R.id.frame, uploadFragment, "tab0");
      } else {
        transaction.show(uploadFragment);
      }
      // Only the upload and download pages register for badge clicks.
      setMoreListener(uploadFragment);
      break;
    case 1:
      if(uploadFragment != null) {
        transaction.hide(uploadFragment);
      }
      if(finishedFragment != null) {
        transaction.hide(finishedFragment);
      }
      if(downloadFragment == null){
        downloadFragment = new DownloadTaskFragment();
        transaction.add(R.id.frame, downloadFragment, "tab1");
      } else {
        transaction.show(downloadFragment);
      }
      setMoreListener(downloadFragment);
      break;
    case 2:
      if(uploadFragment != null) {
        transaction.hide(uploadFragment);
      }
      if(downloadFragment != null) {
        transaction.hide(downloadFragment);
      }
      if(finishedFragment == null){
        finishedFragment = AsyncTaskFragment.newInstance(2);
        transaction.add(R.id.frame, finishedFragment, "tab2");
      } else {
        transaction.show(finishedFragment);
      }
      break;
    }

    transaction.commit();
    long end = System.currentTimeMillis();
    StringBuilder sb = new StringBuilder();
    sb.append("----").append(end - start);

  }

  public final void showConfirmDialog() {
    // The dialog needs the host activity, so a detached fragment shows nothing.
    if(getActivity() == null) {
      return;
    }
    new ConfirmDialog.Builder()
        .setTitle(ResourceUtils.getString2(R.string.mine_device_no_title))
        .setMessage(ResourceUtils.getString2(R.string.product_buy_tips_transfer))
        .setNegativeText(ResourceUtils.getString2(R.string.product_gotit_tips))
        .setPositiveText(ResourceUtils.getString2(R.string.product_details_tips))
        .setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
          @Override
          public void onClick2(Dialog dialog, View button) {
            if (dialog != null) {
              dialog.dismiss();
            }
            // The positive button dismisses and then calls reportProductEvent; the negative button
            // only dismisses.
            reportProductEvent();
          }
        })
        .setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
          @Override
          public void onClick2(Dialog dialog, View button) {
            if (dialog != null) {
              dialog.dismiss();
            }
          }
        })
        .create(getActivity())
        .show();
  }

  public final void selectTab(int position) {
    // Exactly one box is marked selected and the title changes; the badge is hidden only for tab
    // 2. Any other position leaves the views untouched but still stores tabIndex and calls
    // showTab.
    if (position == 0){
      binding.rightBox.setSelected(true);
      binding.middleBox.setSelected(false);
      binding.leftBox.setSelected(false);
      binding.label.setText(R.string.transfer_state_upload_title);
      binding.badge.setVisibility(View.VISIBLE);
    } else  if (position == 1){
      binding.rightBox.setSelected(false);
      binding.middleBox.setSelected(true);
      binding.leftBox.setSelected(false);
      binding.label.setText(R.string.transfer_state_download_title);
      binding.badge.setVisibility(View.VISIBLE);
    } else  if (position == 2){
      binding.rightBox.setSelected(false);
      binding.middleBox.setSelected(false);
      binding.leftBox.setSelected(true);
      binding.label.setText(R.string.async_task_title);
      binding.badge.setVisibility(View.GONE);
    }
    // tabIndex is stored before showTab so the click handlers compare against the new tab.
    this.tabIndex = position;
    showTab(position);
  }

  @Override
  public View onCreateView() {
    // Runs before onViewCreated, so binding is ready when the listeners are bound.
    binding = ItemBinding.inflate(getLayoutInflater());
    return binding.getRoot();
  }

  public ActionEvent() {
  }

  public static void handleSubscribeError(Object error) throws Exception {
  }

}
