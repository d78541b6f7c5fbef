/*
 * Drives the account and device screen. It shows the signed-in user, the current device's name,
 * icon, and storage use or status text, plus two lists of shortcuts that open other screens.
 * onViewCreated builds the view model, subscribes to its LiveData and to RxBus events, then fills
 * the views. Many of those events end in refreshUi, which rereads the current device from
 * DeviceRepository, TransferDao and AccountManager and decides what to show. Retries run through
 * three single-slot RxJava timers (refresh, reload, online check), each disposed before it is
 * rescheduled and again on destroy. Boolean fields keep one-shot dialogs from reappearing.
 */
package app.settings;

import app.model.CommandHolder;
import app.model.CounterHolder;
import app.model.DeviceUnbindEvent;
import app.model.LabelHolder;
import app.model.LoginEvent;
import app.model.ResultCode;
import app.model.StringTriple;
import app.model.TypedMessage;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.account.AppSettings;
import app.album.AutoBackupFragment;
import app.base.BaseFragment2;
import app.binding.CoordinatorScreenBinding;
import app.cloud.model.DeviceInfo;
import app.db.TransferDao;
import app.dialog.BackupRestoreDialog;
import app.dialog.ConfirmDialog;
import app.dialog.DeviceInfoDialog;
import app.dialog.ListDialog;
import app.dialog.UserGuideDialog;
import app.fileops.ui.AsyncTaskFragment;
import app.fileui.DownloadFileFragment;
import app.frp.download.FrpTabsFragment;
import app.frp.download.MyEnjoyStateFragment;
import app.frp.download.MyShareStateFragment;
import app.zenmevo.DeviceAddFragment;
import app.zenmevo.DeviceDetailFragment;
import app.zenmevo.DeviceListFragment;
import app.zenmevo.HardDiskFormatFragment;
import app.zenmevo.HardDiskRaidFormattingFragment;
import app.zenmevo.HardDiskRaidFragment;
import app.zenmevo.ZenmeVoNormalFragment;
import app.recycle.RecycleStateFragment;
import app.selectimage.CountProvider;
import me.goldze.mvvmhabit.http.NetworkUtil;
import app.ui.list.SettingsAdapter;
import app.upload.CloudSession;
import app.util.AppInfoUtils;
import app.util.FileUtils;
import app.storage.Logger;
import com.obderix.jaldetra.utils.PermissionUtils;
import com.obderix.jaldetra.utils.PhoneUtils;
import app.util.ResourceUtils;
import app.util.StorageUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.obderix.deviceseach.search.SearchRespData;
import com.obderix.deviceseach.search.SearchRespJsonBean;
import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MainActivity;
import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.activity.ScanQrCodeActivity;
import com.obderix.jaldetra.bean.OperateType;
import com.obderix.jaldetra.bean.SettingsBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.DeviceSataInfoRespBean;
import com.obderix.jaldetra.model.retrofit.devicecontrol.HddStatusTools;
import com.obderix.jaldetra.viewModel.MainViewModel;
import com.obderix.jaldetra.viewModel.MineViewModel;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

import jaldetra.api.DeviceRepository;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import app.filetask.AccountManager;

import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.bus.RxBus;

import com.trello.rxlifecycle3.android.FragmentEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.qmuiteam.qmui.span.QMUITouchableSpan;

/**
 * Screen fragment whose device state lives mainly in the AccountManager and DeviceRepository
 * singletons. Its own fields hold the binding, the two adapters, the pending timers and the flags
 * that guard dialogs and guides.
 */
public class MineFragment extends BaseFragment2 {


	
	//刷新倒计时
	public Disposable refreshDisposable = null;
	
	//重新加载倒计时
	public Disposable reloadDisposable = null;
	/**
	 * False until the first onResume. That first resume only sets it, and every later resume calls
	 * refreshDeviceIfReady.
	 */
	public boolean firstResume = false;
	/**
	 * Counts offline_fail results. Checks stop once it reaches 60, and only an event_disconnect
	 * resets it to 0.
	 */
	public int offlineCount = 0;
	public boolean initialized = false;
	/**
	 * Set when the format dialog's confirm button opens a format screen, so showFormatDialog stays
	 * silent until onResume clears it.
	 */
	public boolean dialogSuppressed = false;
	/**
	 * Set the first time the low-space dialog is built, so it does not show again until a
	 * switch-device command clears the flag.
	 */
	public boolean dbErrorShown = false; 
	/**
	 * True between onResume and onPause. A delayed guide only appears while it is true.
	 */
	public boolean resumed;
	/**
	 * Last guide dialog shown. A new guide is skipped while this one is still showing.
	 */
	public UserGuideDialog guideDialog;
	/**
	 * Non-null while a format dialog exists, so showFormatDialog refuses to build a second one.
	 * Either of its buttons sets it back to null.
	 */
	public ConfirmDialog formatDialog;
	/**
	 * Set when the user picks restore in the database-load-fail dialog. Together with
	 * skipLoadFailDialog, it stops the automatic popup.
	 */
	public boolean loadFailConfirmed;
	public ConfirmDialog loadFailDialog;
	/**
	 * Set by the load-fail dialog's other button. A switch-device command clears it, along with
	 * loadFailConfirmed and dbErrorShown.
	 */
	public boolean skipLoadFailDialog;
	/**
	 * Low-space dialog, set back to null by either of its buttons.
	 */
	public ConfirmDialog dbErrorDialog;

	public CoordinatorScreenBinding binding;
	/**
	 * Backs listView with the fixed tool entries built by loadToolList.
	 */
	public SettingsAdapter toolAdapter;
	/**
	 * Backs secondListView. Its rows depend on whether the user owns the device, and its
	 * tool_devicecontrol row carries the red dot.
	 */
	public SettingsAdapter settingAdapter;
	/**
	 * Supplied from outside through setDeviceState. Guides show only when it is non-null and
	 * reports a count of exactly 3.
	 */
	public CountProvider deviceState;

	/**
	 * Registered in a field initializer because AndroidX requires registerForActivityResult to run
	 * before the fragment is created. The result goes to onCameraPermissionResult.
	 */
	public ActivityResultLauncher<String> cameraPermissionLauncher = registerForActivityResult(
			new ActivityResultContracts.RequestPermission(),
			this::onCameraPermissionResult);

	/**
	 * Launches the scanner configured in openScanner and hands the result to onScanResult.
	 */
	public final ActivityResultLauncher<ScanOptions> scanLauncher = registerForActivityResult(
			new ScanContract(),
			this::onScanResult);

	public MineViewModel mineViewModel;

	/**
	 * Pending online/offline check. scheduleOnlineCheck and the connect events dispose it before
	 * replacing it, so at most one check waits at a time.
	 */
	public Disposable offlineCheckDisposable = null;



	private void onSataInfoEvent(DeviceSataInfoRespBean data) {
		// Disk info requested by refreshUi through getDiskInfo only feeds the red dot here.
		updateHddRiskStatus(data);
	}

	private void onDbRestoreEvent(String status) {
		// Only the literal "ok" opens the restore screen. Any other value, null included, is
		// ignored because equals is called on the literal.
		if ("ok".equals(status)) {
			restoreDb();
		}
	}

	private void onCameraPermissionResult(Boolean isGranted) {
		// A grant opens the scanner directly. A denial only shows a toast.
		if (isGranted) {
			openScanner();
		} else {
			ToastUtils.show("权限被拒绝,无法使用该功能；我的-权限设置 可开启权限");
		}
	}

	private void onScanResult(ScanIntentResult intentResult) {
		// When the scan yields empty or null contents, nothing happens at all, not even the toast
		// at the end.
		String content = intentResult.getContents();
		Logger.log("scan", "-----content:" + content);
		if (!TextUtils.isEmpty(content)) {
			// Three forms are tried in order. Content with the login prefix goes to login. A
			// 12-character code starting with 0088 is searched as is. An http URL is searched by
			// its mac query parameter. Anything else, including a URL without a mac, falls through
			// to the toast.
			if (content.startsWith("ycb-id-")) {
				mineViewModel.login(content);
				return;
			} else if (content.length() == 12 && content.startsWith("0088")) {
				mineViewModel.searchDevice(content);
				return;
			} else if (content.startsWith("http")) {
				// If parsing the URL or reading its parameters throws, the stack trace is only
				// printed and the toast below still shows.
				try {
					Uri uri = Uri.parse(content);
					String mac = uri.getQueryParameter("mac");
					String sn = uri.getQueryParameter("sn");
					Logger.log("scan", "-----mac:" + mac + ",sn:" + sn);
					if (!TextUtils.isEmpty(mac)) {
						mineViewModel.searchDevice(mac);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
			ToastUtils.show("请扫描云存宝登录二维码或MAC条形码");
		}
	}

	private void onDeviceInfoEvent(String status) {
		Logger.log("MineFragment", "-----queryDeviceInfoEvent---event:" + status);
		// fail_refresh retries with cameraRequest true and every other non-ok value retries with
		// false. Both wait 1.5 s in scheduleRefresh before refreshDeviceInfo runs again.
		if (TextUtils.equals("ok", status)) {
			refreshUi();
		} else if (TextUtils.equals("fail_refresh", status)) {
			scheduleRefresh(true);
		} else {
			scheduleRefresh(false);
		}
	}

	private void onAppAuthEvent(String status) {
		if (TextUtils.equals("ok", status)) {
			Logger.log("MineFragment", "-----appAuthEvent---event:ok");
			mineViewModel.refreshDeviceInfo(true, false);
		} else {
			// A failure is written into AccountManager's disk status (-6 for fail_offline, -3
			// otherwise) so refreshUi can render it. When refreshUi reaches its -3 case it calls
			// scheduleDbReload, which runs authenticate again 1.5 s later.
			if (TextUtils.equals("fail_offline", status)) {
				AccountManager.getInstance().updateDiskStatus(-6);
			} else {
				AccountManager.getInstance().updateDiskStatus(-3);
			}
			refreshUi();
		}
	}

	private void onOnlineStatusEvent(String status) {
		// The connect button is refreshed for every status, including statuses that none of the
		// branches below match.
		updateConnectButton();
		if (TextUtils.equals("online_ok", status)) {
			Logger.log("MineFragment", "-----checkDeviceOnlineOfflineEvent---event:online_ok");
			mineViewModel.refreshDeviceInfo(true, false);
		} else if (TextUtils.equals("online_ok_ppcs", status)) {
			mineViewModel.refreshDeviceInfo(true, true);
		} else if (TextUtils.equals("offline_ok", status)) {
			//离线已确认,不需要处理
		} else if (TextUtils.equals("online_fail", status)) {
			// Each online_fail variant re-checks after 2 s, keeping the same PPCS flag it arrived
			// with.
			scheduleOnlineCheck(true, false);
		} else if (TextUtils.equals("online_fail_ppcs", status)) {
			scheduleOnlineCheck(true, true);
		} else if (TextUtils.equals("offline_fail", status)) {
			// offline_fail is retried at most 60 times, 2 s apart, which is about two minutes of
			// polling. After that the check stops until an event_disconnect resets the counter.
			if (offlineCount < 60) {
				offlineCount++;
				Logger.log("checkDeviceOnlineOffline", "---------checkOffLineCount:" + offlineCount);
				scheduleOnlineCheck(false, false);
			}
		}
	}

	private void onSearchResult(SearchRespJsonBean device) {
		// A null result shows no dialog.
		if (device != null) {
			showSearchResultDialog(device);
		}
	}

	public void initViewModel() {
		// The view model is scoped to this fragment, observes its lifecycle, and receives the
		// fragment through injectLifecycleProvider.
		mineViewModel = new ViewModelProvider(this).get(MineViewModel.class);
		getLifecycle().addObserver(mineViewModel);
		mineViewModel.injectLifecycleProvider(this);
	}

	@Override
	public View onCreateView() {
		binding = CoordinatorScreenBinding.inflate(getLayoutInflater());
		return binding.getRoot();
	}

	/**
	 * Must run after initViewModel. LiveData observers follow this fragment's lifecycle. The RxBus
	 * subscriptions are disposed on DESTROY and delivered through RxUtils.schedulersTransformer.
	 * Each handler then calls back into the methods below.
	 */
	public void observeEvents() {
		// localAuthState and groupBindState both test for ok. groupBindState also requires an
		// online device before it fetches group info.
		mineViewModel.uiEvents.localAuthState.observe(this, this::onRefreshEvent);
		mineViewModel.uiEvents.groupBindState.observe(this, this::onCurrentDeviceEvent);
		//刷新设备详情
		mineViewModel.uiEvents.refreshState.observe(this, this::onDeviceInfoEvent);
		//应用验证
		mineViewModel.uiEvents.authState.observe(this, this::onAppAuthEvent);
		//设备在线或离线
		mineViewModel.uiEvents.onlineState.observe(this, this::onOnlineStatusEvent);
		//搜索绑定设备
		mineViewModel.uiEvents.searchResult.observe(this, this::onSearchResult);

		mineViewModel.uiEvents.diskInfo.observe(this, this::onSataInfoEvent);
		//恢复类型
		mineViewModel.uiEvents.restoreState.observe(this, this::onDbRestoreEvent);

		// Any non-null command redraws the screen. A device switch first clears the three one-shot
		// dialog flags so the new device can show those dialogs again.
		RxBus.getDefault()
				.toObservable(CommandHolder.class)
				.compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
				.compose(RxUtils.schedulersTransformer())
				.subscribe(new Consumer<CommandHolder>() {
					@Override
					public void accept(CommandHolder command) throws Exception {
						if (command != null) {
							if(command.isSwitchDevice()){
								dbErrorShown=false;
								skipLoadFailDialog=false;
								loadFailConfirmed=false;
							}
							refreshUi();
						}
					}
				}, MineFragment::ignoreResult);

		//设备在线或离线
		RxBus.getDefault().toObservable(StringTriple.class).compose(bindUntilEvent(FragmentEvent.DESTROY))
				.compose(RxUtils.<StringTriple>schedulersTransformer())
				.subscribe(new Consumer<StringTriple>() {
					@Override
					public void accept(StringTriple event) throws Exception {
						// Connect and disconnect events matter only for the current device,
						// matched on the first field of the triple.
						if (TextUtils.equals(event.getFirst(), AccountManager.getInstance().getCurrentUid())) {
							String connectType = event.getSecond();
							if ("event_connect".equals(connectType)) {
								// On connect, only an online device gets a fresh check. The
								// pending check is disposed here, and scheduleOnlineCheck would
								// dispose it too.
								if (AccountManager.getInstance().isDeviceOnline()) {
									if (offlineCheckDisposable != null && !offlineCheckDisposable.isDisposed()) {
										offlineCheckDisposable.dispose();
									}
									scheduleOnlineCheck(true, true);
								}
							} else if ("event_disconnect".equals(connectType)) {
								//把检测在线的去掉
								if (offlineCheckDisposable != null && !offlineCheckDisposable.isDisposed()) {
									// On disconnect, offline polling restarts with a fresh budget
									// of 60 retries.
									offlineCheckDisposable.dispose();
								}
								offlineCount = 0;
								scheduleOnlineCheck(false, false);
							}
						}
					}
				}, MineFragment::onConnectError);


		// A login reloads only the name, phone and avatar, not the device section.
		RxBus.getDefault().toObservable(LoginEvent.class).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
				.compose(RxUtils.schedulersTransformer())
				.subscribe(event -> {
					onLoginEvent(event);
				}, MineFragment::onHandoverError);

		RxBus.getDefault().toObservable(ResultCode.class).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
				.compose(RxUtils.schedulersTransformer())
				.subscribe(data -> {
					onHandoverAdminEvent(data);
				}, MineFragment::onAdminError);

		//更新当前设备
		RxBus.getDefault().toObservable(TypedMessage.class).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
				.compose(RxUtils.schedulersTransformer())
				.subscribe(data -> {
					onActiveDeviceEvent(data);
				}, MineFragment::onDeviceError);

		RxBus.getDefault().toObservable(DeviceUnbindEvent.class).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
				.compose(RxUtils.schedulersTransformer())
				.subscribe(event -> {
					onDeviceUnbindEvent(event);
				}, MineFragment::onUnbindError);

		// Redraws only when the event's label equals the current device uid.
		RxBus.getDefault().toObservable(LabelHolder.class).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
				.compose(RxUtils.schedulersTransformer())
				.subscribe(event -> {
					onDeviceMatchEvent(event);
				}, MineFragment::onMatchError);

		// Only retries the device guide. showDeviceGuide itself decides whether the guide appears.
		RxBus.getDefault().toObservable(CounterHolder.class).compose(RxUtils.bindUntilEvent(this, FragmentEvent.DESTROY))
				.compose(RxUtils.schedulersTransformer())
				.subscribe(new Consumer<CounterHolder>() {
					@Override
					public void accept(CounterHolder event) throws Exception {
						if (event != null) {
							showDeviceGuide();
						}
					}
				}, MineFragment::onAutoError);
	}

	private void onLoginEvent(LoginEvent event) throws Exception {
		if (event != null) {
			loadUserInfo();
		}
	}

	private void onHandoverAdminEvent(ResultCode event) throws Exception {
		Logger.log("MineFragment", "-----isHandoverAdmin--11------");
		// Only mode-two handover events redraw the screen.
		if (event != null && event.isModeTwo()) {
			Logger.log("MineFragment", "-----isHandoverAdmin--22---------");
			refreshUi();
		}
	}

	private void onActiveDeviceEvent(TypedMessage msg) throws Exception {
		if (msg != null) {
			// For code-one messages the message text is used as a device id. The cached session is
			// reset first, then the view model authenticates that id.
			if (msg.isCodeOne()) {
				updateActiveDevice(msg.getMessage());
				mineViewModel.authenticate(msg.getMessage());
			} else {
				msg.getMessage();
			}
		}
	}

	private void onDeviceUnbindEvent(DeviceUnbindEvent event) throws Exception {
		if (event != null) {
			refreshUi();
		}
	}

	private void onDeviceMatchEvent(LabelHolder event) throws Exception {
		if (event != null && TextUtils.equals(event.getLabel(), AccountManager.getInstance().getCurrentUid())) {
			refreshUi();
		}
	}

	private void onCurrentDeviceEvent(String status) {
		// Group info is fetched only when the status is ok and AccountManager reports the device
		// online.
		if (TextUtils.equals("ok", status) && AccountManager.getInstance().isDeviceOnline()) {
			mineViewModel.fetchGroupInfo(AccountManager.getInstance().getCurrentUid(), false);
		}
	}



	private void onRefreshEvent(String status) {
		if (TextUtils.equals("ok", status)) {
			refreshUi();
		}
	}


	/**
	 * Ignores a detached fragment or an empty id. Both AccountManager and CloudSession are reset
	 * before the id reaches MainViewModel.errorMessage, so observers of that LiveData see it after
	 * the old state is gone. Under any host other than MainActivity, only the resets happen.
	 */
	public final void updateActiveDevice(String did) {
		FragmentActivity activity = getActivity();
		if (activity == null) return;
		if (TextUtils.isEmpty(did)) return;
		AccountManager.getInstance().reset();
		CloudSession.getInstance().reset();
		if (activity instanceof MainActivity) {
			MainViewModel mainViewModel =
					new ViewModelProvider(activity).get(MainViewModel.class);
			mainViewModel.errorMessage.setValue(did);
		}
	}

	//搜索结果
	public final void showSearchResultDialog(SearchRespJsonBean message) {
		FragmentActivity activity = getActivity();
		if (activity == null) return;
		// On confirm, the search result is wrapped as a MAC-bound SearchRespData and opened in
		// DeviceDetailFragment with argument 1.
		DeviceInfoDialog.Builder builder = new DeviceInfoDialog.Builder();
		builder.setDevice(message).setCallback(new DeviceInfoDialog.ActionCallback() {
			@Override
			public void onAction(Dialog dialog, View clicked) {
				dialog.dismiss();

				SearchRespData data = new SearchRespData();
				data.setMacBind(true);
				String mac = message.getMac();
				data.setMacString(mac);
				data.setSearchRespJsonBean(message);
				DeviceDetailFragment fragment = DeviceDetailFragment.newInstance(data, 1);
				startFragment(fragment);
			}
		}).create(activity).show();

	}

	public final void refreshDeviceIfReady() {
		// Returns without scheduling a refresh when AccountManager does not report a normal disk.
		if (AccountManager.getInstance().isDiskNormal() == false) return;
		scheduleRefresh(false);
	}

	public final void restoreDb() {
		// Reached from the restoreState ok event. It opens the operate screen in DBRESTORE mode.
		DeviceOperateFragment fragment = new DeviceOperateFragment(OperateType.DBRESTORE);
		startFragment(fragment);
	}

	public final void updateConnectButton() {
		// The selected state and label follow AccountManager's online flag.
		if (AccountManager.getInstance().isDeviceOnline()) {
			binding.actionButton.setSelected(true);
			binding.actionButton.setText(R.string.disconnect_device);
		} else {
			binding.actionButton.setSelected(false);
			binding.actionButton.setText(R.string.disconnected_device);
		}
	}

	/**
	 * Total comes from getStartTime and used space from getEndTime. Progress is used per mille of
	 * total on a 0 to 1000 bar. For example, total 2000 and used 500 give 250 and a ratio of 0.25,
	 * so the bar is blue. Above 0.9 it turns grey. With total 0 the bar is set to 0 and its colour
	 * is left unchanged.
	 */
	public final void updateStorageUsage(DeviceInfo device) {
		FragmentActivity activity = getActivity();
		if (activity == null) return;
		if (device == null) return;
		try {
			long totalSize = device.getStartTime();
			long usedSize = device.getEndTime();
			int progress = 0;
			if (totalSize > 0) {
				progress = ((int) ((usedSize * 1000) / totalSize));
				//进度条
				double d95 = (double) usedSize / totalSize;
				Logger.log("setdevicedata", "----totalSize:" + totalSize + ",usedSize:" + usedSize + ",progress:" + progress + ",d95:" + d95);
				if (d95 > 0.9) {
					binding.progressBar.setProgressColor(getResources().getColor(R.color.color_b1b1b1, null));
				} else {
					binding.progressBar.setProgressColor(getResources().getColor(R.color.colorBlue, null));
				}
			}
			binding.progressBar.setMaxValue(1000);
			binding.progressBar.setProgress(progress);
			//已使用空间
			String format = ResourceUtils.getFormattedString(R.string.used_space_format, StorageUtils.formatSize(usedSize), StorageUtils.formatSize(totalSize));
			binding.labelText.setText(format);
			//剩余空间不足6G时提示
			if (totalSize > 0 && ((totalSize - usedSize) < 6 * 1024 * 1024 * 1024L)) {
                showDbErrorDialog();
            }
		} catch (Exception e) {

		}
	}


	/**
	 * The red dot turns on when any physical disk reports isRisk, and the first risky disk ends
	 * the search. Otherwise the dot follows the cached storage of the current device. Used over
	 * total above 0.9, such as 950 of 1000, turns it on. A missing record or a zero total turns it
	 * off.
	 */
	public final void updateHddRiskStatus(DeviceSataInfoRespBean data) {
		if (data != null) {
			List<DeviceSataInfoRespBean.PhysicalsBean> physicals = data.getPhysicals();
			if (physicals != null && physicals.size() > 0) {
				for (DeviceSataInfoRespBean.PhysicalsBean physical : physicals) {
					if (physical.isRisk()) {
						updateRedPoint(true);
						return;
					}
				}

			}
		}
		boolean need = false;
		String did = DeviceRepository.getInstance().getCurrentDeviceId();
		DeviceInfo deviceInfo = TransferDao.getDeviceInfo(did, AppSettings.getUserId());
		if (deviceInfo != null) {
			long totalSize = deviceInfo.getStartTime();
			long usedSize = deviceInfo.getEndTime();
			if (totalSize > 0) {
				double d95 = (double) usedSize / totalSize;
				if (d95 > 0.9) {
					need = true;
				}
			}
		}
		updateRedPoint(need);

	}

	/**
	 * Changes only the first tool_devicecontrol row and redraws just that item. If the list has no
	 * such row, nothing changes.
	 */
	public final void updateRedPoint(boolean showRedPoint) {
		if (settingAdapter != null) {
			List<SettingsBean> list = settingAdapter.getData();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					SettingsBean bean = list.get(i);
					if (bean == null) continue;
					if (TextUtils.equals(bean.getOperate(), "tool_devicecontrol")) {
						bean.setShowRedPoint(showRedPoint);
						settingAdapter.notifyItemChanged(i);
						return;
					}
				}
			}
		}
	}


	/**
	 * 采用定时的方式来处理
	 */
	public final void scheduleDbReload(String did) {
		// A new request cancels the previous one, so only the last device id given within 1.5 s
		// gets authenticated.
		if (reloadDisposable != null && !reloadDisposable.isDisposed()) {
			reloadDisposable.dispose();
		}
		// The DESTROY binding and onDestroy both dispose this timer.
		reloadDisposable = Observable.timer(1500, TimeUnit.MILLISECONDS)
				.compose(RxUtils.<Long>schedulersTransformer())
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long t) throws Exception {
						mineViewModel.authenticate(did);
					}
				}, MineFragment::onTimerError);
	}

	/**
	 * online and isPpcs pass straight through to checkDeviceOnline after 2 s. Without a network,
	 * the previous check is still cancelled but nothing new is scheduled, so polling stops until
	 * another event calls this again.
	 */
	public final void scheduleOnlineCheck(boolean online, boolean isPpcs) {
		if (offlineCheckDisposable != null && !offlineCheckDisposable.isDisposed()) {
			offlineCheckDisposable.dispose();
		}
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			int timeMs = 2000;
			offlineCheckDisposable = Observable.timer(timeMs, TimeUnit.MILLISECONDS)
					.compose(RxUtils.<Long>schedulersTransformer())
					.compose(bindUntilEvent(FragmentEvent.DESTROY))
					.subscribe(new Consumer<Long>() {
						@Override
						public void accept(Long t) throws Exception {
							mineViewModel.checkDeviceOnline(online, isPpcs);
						}
					}, MineFragment::onOfflineCheckError);
		}
	}

	/**
	 * 采用定时的方式来处理
	 */
	public final void scheduleRefresh(boolean cameraRequest) {
		// Any pending refresh is replaced. Several failures within 1.5 s therefore produce one
		// refreshDeviceInfo call carrying the last cameraRequest value.
		if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
			refreshDisposable.dispose();
		}
		int timeMs = 1500;
		refreshDisposable = Observable.timer(timeMs, TimeUnit.MILLISECONDS)
				.compose(RxUtils.<Long>schedulersTransformer())
				.compose(bindUntilEvent(FragmentEvent.DESTROY))
				.subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long t) throws Exception {
						mineViewModel.refreshDeviceInfo(cameraRequest, false);
					}
				}, MineFragment::onRefreshError);
	}

	/**
	 * Guides appear only when deviceState counts exactly 3 and AppSettings still needs the mine
	 * guide. With no current device, step 5 shows if the add-device guide is pending. Otherwise
	 * step 4 shows, unless the disk status is 101 or is a format-needing status other than 165 and
	 * 166.
	 */
	public final void showDeviceGuide() {
		if (deviceState == null || deviceState.getCount() != 3) return;
		if (!AppSettings.needGuideMineFinish()) return;
		String did = AccountManager.getInstance().getCurrentUid();
		if (TextUtils.isEmpty(did)) {
			if (AppSettings.needGuideMineAdd()) {
				showGuide(5);
			}
			return;
		}
        boolean plugedOrReady = AccountManager.getInstance().getDiskStatus() == 101 || (HddStatusTools.isHddNeedFormat(AccountManager.getInstance().getDiskStatus()) && AccountManager.getInstance().getDiskStatus() != 165 && AccountManager.getInstance().getDiskStatus() != 166);
		if (plugedOrReady) {
			return;
		}
		showGuide(4);
	}


	/**
	 * Called from the format dialog's cancel button. It shows step 6 under the same count and
	 * finish conditions, plus the format-guide setting.
	 */
	public final void showFormatGuide() {
		if (deviceState == null || deviceState.getCount() != 3) return;
		if (AppSettings.needGuideMineFinish() == false) return;
		if (!AppSettings.needGuideMineFormat()) return;
		showGuide(6);
	}

	/**
	 * Waits 200 ms, then gives up if the fragment is detached or paused, or if a format or guide
	 * dialog is showing. The anchors are the footer and action layouts' offsets within the scroll
	 * view, minus 10 dp.
	 */
	public final void showGuide(int step) {
		binding.footerLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) return;
				if (!resumed) return;
				if (formatDialog != null && formatDialog.isShowing()) return;
				if (guideDialog != null && guideDialog.isShowing()) return;
				float touchY = binding.scrollView.getY() + binding.footerLayout.getY() - QMUIDisplayHelper.dp2px(getContext(), 10);
				float touchY2 = binding.scrollView.getY() + binding.actionLayout.getY() - QMUIDisplayHelper.dp2px(getContext(), 10);
				Logger.log("UserGuideDialog", "--------y:" + touchY + ",y2:" + touchY2);
				// A footer offset below 200 is replaced by 264, and an action offset below 500 by
				// 624. For example, a footer Y of 150 becomes 264.
				if (touchY < 200) {
					touchY = 264;
				}
				if (touchY2 < 500) {
					touchY2 = 624;
				}
				guideDialog = new UserGuideDialog.Builder().setStep(step).setGuideY(touchY).setGuideBottomY(touchY2).build(getContext());
				guideDialog.show();
			}
		}, 200);

	}

	/**
	 * The settings list and its caption are shown only when a device is selected.
	 */
	public final void toggleEmptyState(boolean hasDevice) {
		binding.secondListView.setVisibility(hasDevice ? View.VISIBLE : View.GONE);
		binding.captionText.setVisibility(hasDevice ? View.VISIBLE : View.GONE);
	}

	/**
	 * Starts by hiding the four device views so each branch shows only what it needs. With no
	 * device id, it shows the add-device prompt and the guide. If the device id has no cached
	 * DeviceInfo, it fetches group info and returns with those views still hidden until a later
	 * event redraws.
	 */
	public final void refreshUi() {
		hideDeviceViews();
		String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
		if (TextUtils.isEmpty(deviceId)) {
			//底部告诉用户可以添加设备
			binding.leadingLayout.setVisibility(View.VISIBLE);
			binding.subtitleText.setText(R.string.unadded_device_tips);
			binding.nameText.setText(R.string.unadded_device);
			binding.iconImage.setImageResource(R.drawable.ic_head_device_default);
			toggleEmptyState(false);
			//引导界面
			showDeviceGuide();
		} else {
			toggleEmptyState(true);
			DeviceInfo device = TransferDao.getDeviceInfo(deviceId, AppSettings.getUserId());
			if (device == null) {
				//特殊情况,在本地数据库没有保存
				mineViewModel.fetchGroupInfo(deviceId, true);
				return;
			}
			// Ownership is a plain comparison of the signed-in user id with the record's owner. It
			// controls the user-management badge and which rows loadSettingList keeps.
			boolean isAdmin = TextUtils.equals(AppSettings.getUserId(), device.getOwner());
			if (isAdmin) {
				//用户管理
				binding.roundLayout.setVisibility(View.VISIBLE);
			} else {
				binding.roundLayout.setVisibility(View.GONE);
			}
			loadSettingList(isAdmin, device);
			// The reply arrives through diskInfo and ends in updateHddRiskStatus.
			mineViewModel.getDiskInfo();
			binding.nameText.setText(device.getAlbum());
			binding.actionButton.setVisibility(View.VISIBLE);
			//设备状态
			binding.subtitleText.setText(device.getArtist());
			// The hardware value from getLanguage picks the header icon. Unknown values, and the
			// two HD20 values, use the default icon.
			String hwtj= device.getLanguage();
			if(TextUtils.equals(hwtj,"hd10")||TextUtils.equals(hwtj,"RTD1296_HD10v2")){
				binding.iconImage.setImageResource(R.drawable.ic_head_device_hd10);
			}else if(TextUtils.equals(hwtj,"RTD1619B_HD20")||TextUtils.equals(hwtj,"RTD1619B_HD20P")){
				binding.iconImage.setImageResource(R.drawable.ic_head_device_default);
			}else if(TextUtils.equals(hwtj,"RTD1619B_C2")){
				binding.iconImage.setImageResource(R.drawable.ic_head_device_c2);
			}else{
				binding.iconImage.setImageResource(R.drawable.ic_head_device_default);
			}
			// If AccountManager holds a different device, group info is fetched instead of
			// updating the connect button.
			if (AccountManager.getInstance().isCurrentDevice(deviceId)) {
				updateConnectButton();
			} else {
				Logger.log("MineFragment", "-----initDevice--no cur did--refreshCurGroup---------");
				mineViewModel.fetchGroupInfo(deviceId, true);
			}
			// A normal disk shows storage usage. Every other state shows a status line in
			// titleText and usually schedules another attempt.
			if (AccountManager.getInstance().isDiskNormal()) {
				//在线
				binding.detailLayout.setVisibility(View.VISIBLE);
				updateStorageUsage(device);
				showDeviceGuide();
			} else {
				//离线
				binding.titleText.setVisibility(View.VISIBLE);
				// Format-needing statuses return before the switch. A two-disk mismatch gets a
				// link to the RAID screen plus the guide. Any other such status gets the format
				// link and the format dialog.
				if (HddStatusTools.isHddNeedFormat(AccountManager.getInstance().getDiskStatus())) {
					if (HddStatusTools.twoHddNoMatch(AccountManager.getInstance().getDiskStatus())) {
						//双盘不匹配,支持跳转
						binding.titleText.setText(buildTwoHddLinkText(binding.titleText));
						showDeviceGuide();
					} else {
						binding.titleText.setText(buildFormatLinkText(binding.titleText, ResourceUtils.getString2(R.string.format_tips)));
						showFormatDialog();
					}
					return;
				}
				boolean needGuide = true;
				// Each status picks its message. Most also call scheduleRefresh(true) to poll
				// again in 1.5 s. 172, 173 and 889 do not poll, -3 retries authentication through
				// scheduleDbReload, and 101 opens the format dialog and skips the guide.
				int error = AccountManager.getInstance().getDiskStatus();
				switch (error) {
					case -3:
						// For -3 the text depends on login validity and the online state. An
						// invalid login shows its login code in brackets unless the code is -1.
						if (AccountManager.getInstance().isLoginStateValid()) {
							if (AccountManager.getInstance().isDeviceOnline()) {
								String text = ResourceUtils.getString2(R.string.offline_disconnect_tips);
								binding.titleText.setText(text);
							} else {
								String text = ResourceUtils.getString2(R.string.disconnected_device);
								binding.titleText.setText(text);
							}
						} else if (AccountManager.getInstance().getLoginCode() != -1) {
							String text = ResourceUtils.getString2(R.string.unauthorized_device_tips) + "(" + AccountManager.getInstance().getLoginCode() + ")";
							binding.titleText.setText(text);
						} else {
							binding.titleText.setText(R.string.unauthorized_device_tips);
						}
						scheduleDbReload(deviceId);
						break;
					case 1:
						binding.titleText.setText(R.string.device_error_1);
						scheduleRefresh(true);
						break;
					case 5:
						binding.titleText.setText(R.string.hdd_memory_tips);
						scheduleRefresh(true);
						break;
					case 190:
						binding.titleText.setText(R.string.repair_thunder_config);
						scheduleRefresh(true);
						break;
					case 202:
						// Shows a retry link and the automatic database-load-fail dialog, which
						// that dialog's own flags may suppress.
						TextView titleTextView = binding.titleText;
						titleTextView.setText(buildRetryLinkText(titleTextView));
						scheduleRefresh(true);
						//数据库加载失败时弹出提示框
						showDbLoadFailDialogImpl(false);
						break;
					case 311:
						binding.titleText.setText(R.string.device_error_311);
						scheduleRefresh(true);
						break;
					case 320:
						binding.titleText.setText(R.string.device_error_320);
						scheduleRefresh(true);
						break;
					case 401:
						binding.titleText.setText(R.string.device_error_401);
						scheduleRefresh(true);
						break;
					case 101:
						binding.titleText.setText(buildFormatLinkText(binding.titleText, ResourceUtils.getString2(R.string.format_tips)));
						showFormatDialog();
						needGuide = false;
						break;
					case 102:
						binding.titleText.setText(R.string.device_error_102);
						scheduleRefresh(true);
						break;
					case 150:
						binding.titleText.setText(R.string.repair_bt_config);
						scheduleRefresh(true);
						break;
					case 151:
						binding.titleText.setText(R.string.device_error_1);
						scheduleRefresh(true);
						break;
					case 172:
						// 172 and 173 format the same message, with 1 and 2 respectively.
						binding.titleText.setText(ResourceUtils.getFormattedString(R.string.device_unmatch_tips,1));
						break;
					case 173:
						binding.titleText.setText(ResourceUtils.getFormattedString(R.string.device_unmatch_tips,2));
						break;
					case 888:
						binding.titleText.setText(R.string.hdd_collection_tips);
						scheduleRefresh(true);
						break;
					case 889:
						binding.titleText.setText(R.string.hdd_groups_tips);
						break;
					case 180:
						//正在格式化硬盘,支持跳转
						TextView warnTextView = binding.titleText;
						warnTextView.setText(buildFormattingLinkText(warnTextView));
						scheduleRefresh(true);
						break;
					case 181:
						binding.titleText.setText(R.string.hdd_formating_tips);
						scheduleRefresh(true);
						break;
					case 182:
						binding.titleText.setText(R.string.hdd_disconnecting_tips);
						scheduleRefresh(true);
						break;
						case 300:
						case 301:
						case 302:
						case 303:
						// The four 300-range codes share the retry and differ only in their
						// message.
						if(error==300){
							binding.titleText.setText(R.string.device_error_300);
						}else if(error==301){
							binding.titleText.setText(R.string.device_error_301);
						}else if(error==302){
							binding.titleText.setText(R.string.device_error_302);
						}else if(error==303){
							binding.titleText.setText(R.string.device_error_303);
					    }
						scheduleRefresh(true);
						break;
					default:
						binding.titleText.setText(R.string.other_error);
						scheduleRefresh(true);
						break;
				}
				if (needGuide) {
					showDeviceGuide();
				}

			}
		}
	}

	/**
	 * Hides only the four views that refreshUi may turn on. roundLayout and the lists are set
	 * directly elsewhere.
	 */
	public final void hideDeviceViews() {
		binding.actionButton.setVisibility(View.GONE);
		binding.detailLayout.setVisibility(View.GONE);
		binding.titleText.setVisibility(View.GONE);
		binding.leadingLayout.setVisibility(View.GONE);
	}


	/**
	 * Each array entry is split on the pipe. Two parts give a title and an operate key, which also
	 * names the icon drawable. Three parts add a subtitle and the two-line layout. For example,
	 * "Backup|tool_autobackup" yields a one-line row with the drawable named tool_autobackup. An
	 * entry with another part count is still added, with no fields set.
	 */
	public final void loadToolList() {
		FragmentActivity activity = getActivity();
		if (activity == null) return;
		List<SettingsBean> list = new ArrayList<>();
		String[] toolList = activity.getResources().getStringArray(R.array.mine_tool_list);
		if (toolList != null && toolList.length > 0) {
			for (String item : toolList) {
				try {
					String[] chunks = item.split("\\|");
					SettingsBean bean = new SettingsBean();
					if (chunks.length == 2) {
						bean.setTitle1(chunks[0]);
						bean.setIconRes(getIconResId(chunks[1]));
						bean.setOperate(chunks[1]);
					} else if (chunks.length == 3) {
						bean.setTitle1(chunks[0]);
						bean.setIconRes(getIconResId(chunks[1]));
						bean.setOperate(chunks[1]);
						bean.setTitle2(chunks[2]);
						bean.setLayoutType(SettingsBean.SettingListLayoutType.TWOLINE);
					}
					list.add(bean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Replaces the whole list each time.
		toolAdapter.setList(list);
	}

    /**
     * Uses the same entry format as loadToolList, but an entry with a single part throws on
     * chunks[1] and the catch skips it. tool_usermanager is kept only for the owner, and tool_frp
     * only for an owner whose device supports qd1 or qd2. Every other key is kept.
     */
    public final void loadSettingList(boolean isAdmin, DeviceInfo device) {
		FragmentActivity activity = getActivity();
		if (activity == null) return;
		List<SettingsBean> list = new ArrayList<>();
		String[] dataList = activity.getResources().getStringArray(R.array.mine_setting_list);
		if (dataList != null && dataList.length > 0) {
			for (String item : dataList) {
				try {
					String[] chunks = item.split("\\|");
					SettingsBean bean = new SettingsBean();
					bean.setTitle1(chunks[0]);
					bean.setIconRes(getIconResId(chunks[1]));
					bean.setOperate(chunks[1]);
					if (chunks.length == 3) {
						bean.setTitle2(chunks[2]);
						bean.setLayoutType(SettingsBean.SettingListLayoutType.TWOLINE);
					}
					if (TextUtils.equals(chunks[1], "tool_usermanager")) {
						//用户管理
						if (isAdmin) {
							list.add(bean);
						}
					} else if (TextUtils.equals(chunks[1], "tool_frp")) {
						if (isAdmin && (device.supportsQd1() || device.supportsQd2())) {
							list.add(bean);
						}
					} else {
						list.add(bean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		settingAdapter.setList(list);
	}


	/**
	 * Both lists react only to taps on the settings_item child view and both route to
	 * handleSettingItem. The final calls fill the header, the tool list and the device section,
	 * then cap the name width.
	 */
	public final void initViews() {
		binding.listView.setLayoutManager(new LinearLayoutManager(getContext()));
		binding.secondListView.setLayoutManager(new LinearLayoutManager(getContext()));
		toolAdapter = new SettingsAdapter();
		toolAdapter.addChildClickViewIds(R.id.settings_item);
		toolAdapter.setOnItemChildClickListener((adapter, view, position) -> onToolItemClick(adapter, view, position));
		binding.listView.setAdapter(toolAdapter);
		settingAdapter = new SettingsAdapter();
		settingAdapter.addChildClickViewIds(R.id.settings_item);
		settingAdapter.setOnItemChildClickListener((adapter, view, position) -> onSettingItemClick(adapter, view, position));
		binding.secondListView.setAdapter(settingAdapter);


		binding.footerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host activity is cast to QMUIFragmentActivity. A null activity just returns.
				QMUIFragmentActivity activity = (QMUIFragmentActivity) getActivity();
				if (activity == null) return;
				activity.startFragment(new AccountFragment());
			}
		});

		binding.leadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceAddFragment fragment;
				// Failures to build or start the add-device screen are swallowed.
				try {
					fragment = DeviceAddFragment.newInstance(1);
					startFragment(fragment);
				} catch (Exception e) {

				}
			}
		});
		binding.actionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QMUIFragmentActivity activity = (QMUIFragmentActivity) getActivity();
				if (activity == null) return;
				activity.startFragment(DeviceListFragment.newInstance(false));
			}
		});
		binding.badgeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkCameraAndScan();
			}
		});
		loadUserInfo();
		loadToolList();
		refreshUi();
		adjustUsernameWidth();
		binding.titleText.setMovementMethodDefault();
	}

	/**
	 * Only the first call ever inspects the permission, and it marks the check done before doing
	 * so. If granted, the scanner opens. Otherwise a dialog explains, and its confirm opens app
	 * settings when a rationale is wanted, or requests the permission when it is not. Every later
	 * call goes to openScanner, which returns early if PermissionUtils.canScan refuses.
	 */
	public final void checkCameraAndScan() {
		FragmentActivity activity = getActivity();
		if (activity == null) return;
		if (AppSettings.isCameraPermissionChecked() == false) {
			AppSettings.markCameraPermissionChecked();
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
					== PackageManager.PERMISSION_GRANTED) {
				openScanner();
			} else {
				if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
						Manifest.permission.CAMERA)) {
					showCameraPermissionDialog(true);
				} else {
					showCameraPermissionDialog(false);
				}
			}

		} else {
			openScanner();
		}
	}

	/**
	 * Accepts any barcode type, using camera id 0, a beep, no saved barcode image and a locked
	 * orientation, with ScanQrCodeActivity as the capture screen.
	 */
	public final void openScanner() {
		if (getActivity() == null) return;
		if (!PermissionUtils.canScan(getActivity())) return;
		ScanOptions options = new ScanOptions();
		options.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES);
		options.setCaptureActivity(ScanQrCodeActivity.class);
		options.setPrompt("请扫描二维码或条形码");
		options.setCameraId(0);
		options.setBeepEnabled(true);
		options.setBarcodeImageEnabled(false);
		options.setOrientationLocked(true);
		scanLauncher.launch(options);
	}

    /**
     * Automatic calls (fromClick false) stay silent once the user has answered the dialog with
     * either button. Clicks on the retry link always reach it. Only one copy shows at a time.
     * Restore opens the backup options, and the other button asks the view model to restore with
     * 0, 1 and "notime".
     */
    public final void showDbLoadFailDialogImpl(boolean fromClick) {
		if (fromClick == false && (skipLoadFailDialog || loadFailConfirmed)) return;
        if (loadFailDialog != null && loadFailDialog.isShowing()) return;
		loadFailDialog = new ConfirmDialog.Builder()
				.setTitle(ResourceUtils.getString2(R.string.db_load_fail))
				.setMessage(ResourceUtils.getString2(R.string.db_load_fail_tips))
				.setPositiveText(ResourceUtils.getString2(R.string.restore_backup))
				.setNegativeText(ResourceUtils.getString2(R.string.normal_startup))
				.setCanceledOnTouchOutside2(false)
				.setCancelable2(false)
				.setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
					@Override
					public void onClick2(Dialog dialog, View clicked) {
						if (dialog != null) {
							dialog.dismiss();
						}
						loadFailConfirmed = true;
						showFormatOptions();
					}
				}).setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
					@Override
					public void onClick2(Dialog dialog, View clicked) {
						if (dialog != null) {
							dialog.dismiss();
						}
						skipLoadFailDialog = true;
						mineViewModel.restoreDatabase(0, 1, "notime");
					}
				}).create(getActivity());
		loadFailDialog.show();
        // Only automatic showings report the analytics event. It carries the device id, the time,
        // the version from getSubtitle and the hardware from getLanguage.
        if (fromClick == false) {
            String did = DeviceRepository.getInstance().getCurrentDeviceId();
            DeviceInfo device = TransferDao.getDeviceInfo(did, AppSettings.getUserId());
            Map<String, Object> event = new HashMap<String, Object>();
            event.put("hifi_did", did);
            event.put("hifi_event_name", "数据库启动失败");
            event.put("hifi_event_time", FileUtils.formatDateTime(System.currentTimeMillis()));
            event.put("hifi_event_device_version", device.getSubtitle());
            event.put("hifi_event_device_hwproj", device.getLanguage());
            AppInfoUtils.onEvent("event_db_loadfail", event);
        }
    }




	/**
	 * When showValue is true, the confirm item opens app settings. When false, it requests the
	 * camera permission through the launcher.
	 */
	public final void showCameraPermissionDialog(boolean showValue) {
		FragmentActivity activity = getActivity();
		if (activity == null) return;
		int linkColor = activity.getResources().getColor(R.color.colorBlue, null);
		ListDialog.ListItem item1 = new ListDialog.ListItem(ResourceUtils.getString2(R.string.confirm), "confirm", linkColor);
		new ListDialog.Builder2().setTitle(ResourceUtils.getString2(R.string.camera_permission2)).setMessage(ResourceUtils.getString2(R.string.camera_permission_tips)).addItem(item1).setItemClickListener(new ListDialog.OnItemClickListener() {
			@Override
			public void onItemClick(Dialog dialog, ListDialog.ListItem item) {
				dialog.dismiss();
				String value = item.getValue();
				switch (value) {
					case "confirm":
						if (showValue) {
							openAppSettings();
						} else {
							launchCameraPermission();
						}
						break;
				}
			}
		}).create(activity).show();
	}

	public final void launchCameraPermission() {
		cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
	}

	public final void openAppSettings() {
		PermissionUtils.openAppSettings(getActivity());
	}

	/**
	 * Skipped when the fragment is detached, when suppressed until the next resume, or when a
	 * format dialog already exists. Confirm opens the single-disk format screen for status 101, or
	 * the RAID screen for other format-needing statuses, and suppresses the dialog until the user
	 * returns. Cancel clears the field and may show the format guide.
	 */
	public final void showFormatDialog() {
		FragmentActivity activity = getActivity();
		if (activity == null) return;
		if (dialogSuppressed) return;
		if (formatDialog != null) return;

		formatDialog = new ConfirmDialog.Builder()
				.setTitle(ResourceUtils.getString2(R.string.format_hdd_title))
				.setMessage(ResourceUtils.getString2(R.string.format_hdd_tips))
				.setPositiveText(ResourceUtils.getString2(R.string.erase_format))
				.setNegativeText(ResourceUtils.getString2(R.string.cancel))
				.setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
					@Override
					public void onClick2(Dialog dialog, View clicked) {
						dialog.dismiss();
						if (formatDialog != null) {
							formatDialog = null;
						}
						QMUIFragmentActivity activity = ((QMUIFragmentActivity) getActivity());
						if (activity == null) return;
						if (AccountManager.getInstance().getDiskStatus() == 101) {
							dialogSuppressed = true;
							activity.startFragment(HardDiskFormatFragment.newInstance(DeviceRepository.getInstance().getCurrentDeviceId(), 1));
						} else if (HddStatusTools.isHddNeedFormat(AccountManager.getInstance().getDiskStatus())) {
							dialogSuppressed = true;
							activity.startFragment(HardDiskRaidFragment.newInstance(1));
						}
					}
				}).setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
					@Override
					public void onClick2(Dialog dialog, View clicked) {
						dialog.dismiss();
						if (formatDialog != null) {
							formatDialog = null;
						}
						showFormatGuide();
					}
				}).create(activity);
		formatDialog.show();
	}

	/**
	 * Maps the backup dialog's choice to restoreDatabase. emptydb sends 1, 0 and the backup time.
	 * normal sends 2 with the chosen restore time. Dismissing sends 0, 1 and "notime", the same as
	 * the load-fail dialog's other button.
	 */
	public final void showFormatOptions() {

		BackupRestoreDialog dialog = new BackupRestoreDialog.Builder().setRestoreCallback(new BackupRestoreDialog.BackupCallback() {
			@Override
			public void onAction(Dialog dialog, View clicked, String action, int restoreTime, String backupTime) {
				if ("emptydb".equals(action)) {
					mineViewModel.restoreDatabase(1, 0, backupTime);
				} else if ("normal".equals(action)) {
					mineViewModel.restoreDatabase(2, restoreTime, backupTime);
				}
			}
		}).setDismissCallback(new BackupRestoreDialog.BackupCallback() {
			@Override
			public void onAction(Dialog dialog, View clicked, String action, int restoreTime, String backupTime) {
				mineViewModel.restoreDatabase(0, 1, "notime");
			}
		}).create(getActivity());
		dialog.show();
	}


	/**
	 * Makes every occurrence of the erase-format label inside text tappable. Each match moves from
	 * past itself, so the loop ends. If the label is absent, the text is returned without spans. A
	 * tap opens the same screen the format dialog would open for the current status.
	 */
	public final SpannableString buildFormatLinkText(TextView targetView, String text) {
		String to_format = ResourceUtils.getString2(R.string.erase_format);

		// 创建 SpannableString
		SpannableString spannableString = new SpannableString(text);
		int startIndex = -1;
		int from = 0;
		int toFormatLen = to_format.length();
		while ((startIndex = text.indexOf(to_format, from)) > -1) {
			from = startIndex + toFormatLen;
			spannableString.setSpan(new QMUITouchableSpan(targetView, R.attr.span_text_normal, R.attr.span_text_pressed, R.attr.span_bg_normal, R.attr.span_bg_pressed) {

				@Override
				public void onSpanClick(View view) {
					QMUIFragmentActivity activity = ((QMUIFragmentActivity) getActivity());
					if (activity == null) return;
					if (AccountManager.getInstance().getDiskStatus() == 101) {
						activity.startFragment(HardDiskFormatFragment.newInstance(DeviceRepository.getInstance().getCurrentDeviceId(), 1));
					} else if (HddStatusTools.isHddNeedFormat(AccountManager.getInstance().getDiskStatus())) {
						activity.startFragment(HardDiskRaidFragment.newInstance(1));
					}
				}

			}, startIndex, from, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spannableString;

	}

	/**
	 * The fixed text has 12 characters and the link phrase is found at index 8. Characters 8 to 12
	 * become the span, and the next search from 12 returns -1. A tap opens
	 * HardDiskRaidFormattingFragment.
	 */
	public final SpannableString buildFormattingLinkText(TextView targetView) {
		// 定义完整文本
		String leadingText = "硬盘正在格式化，点击查看";
		String to_format = "点击查看";

		// 创建 SpannableString
		SpannableString spannableString = new SpannableString(leadingText);

		int startIndex = -1;
		int from = 0;
		int toFormatLen = to_format.length();
		while ((startIndex = leadingText.indexOf(to_format, from)) > -1) {
			from = startIndex + toFormatLen;
			spannableString.setSpan(new QMUITouchableSpan(targetView, R.attr.span_text_normal, R.attr.span_text_pressed, R.attr.span_bg_normal, R.attr.span_bg_pressed) {

				@Override
				public void onSpanClick(View view) {
					QMUIFragmentActivity activity = ((QMUIFragmentActivity) getActivity());
					if (activity == null) return;
					activity.startFragment(HardDiskRaidFormattingFragment.newInstance(1));
				}

			}, startIndex, from, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spannableString;

	}

	/**
	 * Joins the two-disk error text and the change-disk label with a space. The label becomes a
	 * link to the RAID screen.
	 */
	public final SpannableString buildTwoHddLinkText(TextView targetView) {
		// 定义完整文本
		String to_change_hdd = ResourceUtils.getString2(R.string.to_change_hdd);
		String leadingText = ResourceUtils.getString2(R.string.two_hdd_error) + " " + to_change_hdd;

		// 创建 SpannableString
		SpannableString spannableString = new SpannableString(leadingText);
		int startIndex = -1;
		int from = 0;
		int toChangeHddLen = to_change_hdd.length();
		while ((startIndex = leadingText.indexOf(to_change_hdd, from)) > -1) {
			from = startIndex + toChangeHddLen;
			spannableString.setSpan(new QMUITouchableSpan(targetView, R.attr.span_text_normal, R.attr.span_text_pressed, R.attr.span_bg_normal, R.attr.span_bg_pressed) {

				@Override
				public void onSpanClick(View view) {
					QMUIFragmentActivity activity = ((QMUIFragmentActivity) getActivity());
					if (activity == null) return;
					activity.startFragment(HardDiskRaidFragment.newInstance(1));
				}

			}, startIndex, from, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spannableString;

	}

	/**
	 * The retry phrase inside the db_retry text becomes a link that reopens the load-fail dialog
	 * with fromClick true, which bypasses its suppression flags.
	 */
	public final SpannableString buildRetryLinkText(TextView targetView) {
		// 定义完整文本
		String to_retry = ResourceUtils.getString2(R.string.db_load_fail_detail_simp);
		String leadingText = ResourceUtils.getString2(R.string.db_retry);

		// 创建 SpannableString
		SpannableString spannableString = new SpannableString(leadingText);

		int startIndex = -1;
		int from = 0;
		int toRetryLen = to_retry.length();
		while ((startIndex = leadingText.indexOf(to_retry, from)) > -1) {
			from = startIndex + toRetryLen;
			spannableString.setSpan(new QMUITouchableSpan(targetView, R.attr.span_text_normal, R.attr.span_text_pressed, R.attr.span_bg_normal, R.attr.span_bg_pressed) {

				@Override
				public void onSpanClick(View view) {
					showDbLoadFailDialogImpl(true);
				}

			}, startIndex, from, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return spannableString;

	}


	//第一行个人偏好
	private void onToolItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
		// Both lists use the same routing. Only taps on the settings_item view count.
		if (view.getId() == R.id.settings_item) {
			handleSettingItem(adapter.getItem(position));
		}
	}


	//第二行设置管理
	private void onSettingItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
		if (view.getId() == R.id.settings_item) {
			handleSettingItem(adapter.getItem(position));
		}
	}


	/**
	 * Routes a row by its operate key to a screen. Unknown or empty keys, non-SettingsBean items
	 * and a detached fragment do nothing. Downloads open only when
	 * PermissionUtils.checkStoragePermission passes.
	 */
	public final void handleSettingItem(Object object) {
		FragmentActivity activity = getActivity();
		if (activity == null) return;
		if (object == null) return;
		if (!(object instanceof SettingsBean)) return;
		SettingsBean bean = (SettingsBean) object;
		String operate = bean.getOperate();
		if (TextUtils.isEmpty(operate)) return;
		// The host is cast to QMUIFragmentActivity, as in the other click handlers.
		QMUIFragmentActivity containerActivity = (QMUIFragmentActivity) getActivity();
		switch (operate) {
			case "tool_autobackup": {
				//备份相册
				containerActivity.startFragment(new AutoBackupFragment());
				break;
			}
			case "tool_zenmevo": {
				//局域网共享
				containerActivity.startFragment(new ZenmeVoNormalFragment());
				break;
			}
			case "setting_about": {
				containerActivity.startFragment(new AboutFragment2());
				break;
			}
			case "setting_clean": {
				containerActivity.startFragment(new CleanStorageFragment());
				break;
			}
			case "tool_frp": {
				//外网穿透
				containerActivity.startFragment(new FrpTabsFragment());
				break;
			}
			case "setting_download":
				//下载管理
				if (PermissionUtils.checkStoragePermission(getActivity())) {
					DownloadFileFragment fragment = DownloadFileFragment.newInstance(null);
					containerActivity.startFragment(fragment);
				}
				break;
			case "tool_enjoy": {
				//我受的
				containerActivity.startFragment(new MyEnjoyStateFragment());
				break;
			}
			case "tool_share": {
				//我授的
				containerActivity.startFragment(new MyShareStateFragment());
				break;
			}
			case "tool_devicecontrol": {
				//设备控制
				containerActivity.startFragment(new DeviceControlFragment());
				break;
			}
			case "tool_asynctask": {
				//异步任务
				containerActivity.startFragment(new AsyncTaskFragment());
				break;
			}
			case "tool_recycle": {
				//回收站
				containerActivity.startFragment(new RecycleStateFragment());
				break;
			}
			case "tool_usermanager": {
				//群组用户
                startFragment(new GroupDetailFragment());
                break;
			}
			case "setting_permission": {
				//我的权限
				containerActivity.startFragment(new ToggleSettingsFragment());
				break;
			}
			default:
				break;
		}
	}


	/**
	 * After 200 ms, caps the name at the bottom layout's width minus 45 dp. For example, at 1000
	 * px wide and 3 px per dp, the cap is 1000 - 135 = 865 px.
	 */
	public final void adjustUsernameWidth() {
		binding.tertiaryText.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) return;
				//总的宽度
				int totalWight = binding.bottomLayout.getWidth();
				Logger.log("resetUsernameTvWigth", "---totalWight:" + totalWight + ",adminWight:" + binding.roundLayout.getMeasuredWidth());
				binding.tertiaryText.setMaxWidth(totalWight - QMUIDisplayHelper.dp2px(getActivity(), 45));
			}
		}, 200);
	}


	/**
	 * Looks up a drawable by the operate key. getIdentifier returns 0 when no drawable has that
	 * name.
	 */
	public final int getIconResId(String file) {
		return getResources().getIdentifier(file, "drawable", MyApplication.getAppContext().getPackageName());
	}

	/**
	 * Shows the nickname, falling back to the masked phone number when the nickname is empty. The
	 * phone line is always masked. The avatar uses the default drawable both while loading and on
	 * failure.
	 */
	public final void loadUserInfo() {
		if (getActivity() == null) return;
		String mName = AppSettings.getUserNickname();
		String mNumber = AppSettings.getUserPhone();
		String mUrl = AppSettings.getUserAvatarUrl();

		// Set username and phone number
		if (TextUtils.isEmpty(mName)) {
			mName = PhoneUtils.hidePhoneNum(mNumber);
		}
		binding.tertiaryText.setText(mName);
		mNumber = PhoneUtils.hidePhoneNum(mNumber);
		binding.secondaryText.setText(mNumber);

		// Load avatar with Glide
		RequestBuilder<Drawable> requestBuilder = Glide.with(this)
				.load(mUrl)
				.error(R.drawable.ic_default_avatar)
				.placeholder(R.drawable.ic_default_avatar);

		requestBuilder.into(binding.avatarImage);
	}


	/**
	 * Disposes the three timers, which are also bound to DESTROY. Any exception here is ignored.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
				refreshDisposable.dispose();
			}
			if (reloadDisposable != null && !reloadDisposable.isDisposed()) {
				reloadDisposable.dispose();
			}
			if (offlineCheckDisposable != null && !offlineCheckDisposable.isDisposed()) {
				offlineCheckDisposable.dispose();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * The order matters. The view model must exist before observeEvents subscribes to it and
	 * before initViews calls refreshUi, which uses it.
	 */
	@Override
	public void onViewCreated(@NonNull View view) {
		super.onViewCreated(view);
		initViewModel();
		observeEvents();
		initViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	public void onResume() {
		// Clears the format-dialog suppression and marks the fragment resumed so delayed guides
		// may show.
		super.onResume();
		Logger.log("MineFragment", "-----onResume----");
		dialogSuppressed = false;
		resumed = true;
		if (firstResume) {
			refreshDeviceIfReady();
		} else {
			firstResume = true;
		}
	}
	@Override
	public void onBackPressed() {
		LogUtils.d("onBackPressed fragment = " + this);
		super.onBackPressed();
	}

	/**
	 * Stores the provider read by showDeviceGuide and showFormatGuide. Until it is set, neither
	 * guide shows.
	 */
	public void setDeviceState(CountProvider provider) {
        this.deviceState = provider;
    }

	/**
	 * No-op consumers for the Rx subscriptions above. An error ends that subscription but is not
	 * passed on to RxJava's global handler.
	 */
	public static void ignoreResult(Object t) throws Exception {
    }

	public static void onConnectError(Throwable t) throws Exception {
    }

	public static void onHandoverError(Object t) throws Exception {
    }

	public static void onAdminError(Object t) throws Exception {
    }

	public static void onDeviceError(Object t) throws Exception {
    }

	public static void onUnbindError(Object t) throws Exception {
    }

	public static void onMatchError(Object t) throws Exception {
    }

	public static void onAutoError(Object t) throws Exception {
    }

	public static void onTimerError(Throwable t) throws Exception {
    }

	public static void onRefreshError(Throwable t) throws Exception {
    }

	public static void onOfflineCheckError(Throwable t) throws Exception {
    }

	/**
	 * Shows the low-space dialog at most once until a switch-device command clears dbErrorShown,
	 * which is set before the dialog is built. An existing but hidden dialog also blocks a new
	 * one. Both buttons only dismiss the dialog and clear the field.
	 */
	public final void showDbErrorDialog() {
		if (dbErrorShown) return;
		if (getActivity() == null) return;
		if (dbErrorDialog != null && dbErrorDialog.isShowing()) return;
		if (dbErrorDialog == null) {
			dbErrorShown = true;
			dbErrorDialog = new ConfirmDialog.Builder()
					.setTitle(ResourceUtils.getString2(R.string.insufficient_hdd_memory))
					.setMessage(ResourceUtils.getString2(R.string.insufficient_hdd_memory_tips))
					.setTextColor(ResourceUtils.getColor2(R.color.mask60black))
					.setPositiveText(ResourceUtils.getString2(R.string.i_see))
					.setNegativeText(ResourceUtils.getString2(R.string.cancel))
					.setCancelable2(false)
					.setCanceledOnTouchOutside2(false)
					.setPositiveListener(new ConfirmDialog.OnButtonClickListener() {
						@Override
						public void onClick2(Dialog dialog, View clicked) {
							dialog.dismiss();
							if (dbErrorDialog != null) {
								dbErrorDialog = null;
							}
						}
					}).setNegativeListener(new ConfirmDialog.OnButtonClickListener() {
						@Override
						public void onClick2(Dialog dialog, View clicked) {
							dialog.dismiss();
							if (dbErrorDialog != null) {
								dbErrorDialog = null;
							}
						}
					}).create(getActivity());
			dbErrorDialog.show();
		}
	}
}
