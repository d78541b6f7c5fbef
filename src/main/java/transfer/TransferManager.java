/*
 * Queues upload and download tasks and feeds them to YunClientTask, at most four running per
 * direction, then handles its TaskCallback callbacks with retries, database updates and RxBus
 * events. Manually added uploads, auto-backup uploads built by PhotoSyncManager and downloads sit
 * in three lists guarded by uploadLock and downloadLock, with per-file retry counters kept beside
 * them. Downloads take priority: queuing downloads pauses auto-backup uploads, and a delayed check
 * on a background handler thread resumes them once the download queue is empty and the network is
 * up. Network and connection events re-evaluate this pause and restart queued work, and each
 * finish or failure frees a slot that startUploads or startDownloads refills.
 */
package transfer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.account.AppSettings;
import jaldetra.api.DeviceRepository;
import me.goldze.mvvmhabit.bus.RxBus;
import app.db.CloudDao;
import app.db.TransferDao;
import app.model.BlankRecord;
import app.model.ModeHolder;
import app.model.RefreshEvent;
import app.model.StateHolder;
import app.model.StringTriple;
import app.model.TokenHolder;
import app.model.TransferProgress;
import app.model.TransferTask;
import app.model.UploadTask;
import io.reactivex.functions.Consumer;
import com.obderix.jaldetra.utils.LogUtils;
import app.cloud.model.DownloadFileInfoEntity;
import app.cloud.model.TransferFileInfo;
import app.cloud.model.UploadFileInfo;
import app.photos.PhotoSyncManager;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import app.transfer2.TaskCallback;
import app.token.DeviceToken;
import me.goldze.mvvmhabit.http.NetworkUtil;
import app.upload.YunClientTask;
import app.filetask.AccountManager;
import app.util.FileUtils;

import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.model.retrofit.photo.HiFiPhotoInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Task execution manager (uploads + downloads).
 */
public class TransferManager implements TaskCallback {
	/**
	 * A failing transfer is re-enqueued until its stored count reaches this value. The first three
	 * failures store 1, 2 and 3, and the fourth sees 3 and gives up, so a file gets one attempt
	 * plus three retries.
	 */
	private static final int MAX_RETRY = 3;
	/**
	 * Per-direction cap on running transfers: the start methods fill only this value minus the
	 * count already running in YunClientTask, and scan only the first this-many queue positions.
	 */
	private static final int TASK_MAX_COUNT = 4;
	/**
	 * Delay in milliseconds before MSG_CHECK_DOWNLOAD runs; scheduleDownloadCheck removes any
	 * earlier one first, so repeated calls push the check to three seconds after the last call.
	 */
	private static final int DOWNLOAD_CHECK__TIME = 3000;
	/**
	 * Message codes TaskHandler switches on; they are posted only through sendDelayedMessage and
	 * removed through removeTaskMessage.
	 */
	private static final int MSG_CHECK_UPLOAD = 10001;
	private static final int MSG_CHECK_DOWNLOAD = 10002;
	private static final int MSG_PHONE_NETWORK_CHANGED = 10003;


	/**
	 * Manually added upload tasks, kept sorted by TaskStore and guarded by uploadLock;
	 * getUploadTask always serves these before pendingUploads.
	 */
	private List<TransferFileInfo> uploadTasks = new ArrayList<TransferFileInfo>();

	/**
	 * Auto-backup uploads built in loadPendingUploads, replaced wholesale on each load and handed
	 * out only while uploadTasks is empty and uploadPaused is false.
	 */
	private List<TransferFileInfo> pendingUploads = new ArrayList<TransferFileInfo>();

	/**
	 * Download queue, sorted by TaskStore and guarded by downloadLock; while it holds anything,
	 * the download check leaves auto-backup uploads paused.
	 */
	private List<TransferFileInfo> downloadTasks = new ArrayList<TransferFileInfo>();

	/**
	 * Per-file retry counters keyed by file id; the concurrent maps let callbacks update them
	 * without either lock. Entries go away on finish, pause, cancel and final failure.
	 */
	private ConcurrentMap<Long, Integer> uploadRetryCounts = new ConcurrentHashMap<Long, Integer>();
	private ConcurrentMap<Long, Integer> downloadRetryCounts = new ConcurrentHashMap<Long, Integer>();

	/**
	 * Separate monitors for the upload and download lists; loadPendingUploads takes downloadLock,
	 * through hasDownloadTasks, while already holding uploadLock.
	 */
	private final Object uploadLock = new Object();
	private final Object downloadLock = new Object();

	/**
	 * Bound to the looper of the background thread started in the constructor, so every delayed
	 * check runs on that thread.
	 */
	private TaskHandler handler;
	private CompositeDisposable disposables = new CompositeDisposable();
	/**
	 * Last state passed to onPhoneNetworkChanged; enqueueUpload and enqueueDownload start nothing
	 * while it is false.
	 */
	private boolean networkAvailable = true;
	/**
	 * Cleared on "event_connect" and set on "event_disconnect"; isAccountValid lets tasks whose
	 * device id equals the current uid start only while it is false.
	 */
	private boolean enabled = true;
	/**
	 * While true, getUploadTask withholds pending auto-backup uploads; manual uploads are
	 * unaffected.
	 */
	private boolean uploadPaused = false;

	/**
	 * Each message re-reads the live network state itself instead of relying on networkAvailable.
	 */
	public class TaskHandler extends Handler {

		public TaskHandler(@NonNull Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			// Any exception from a check is printed and swallowed, so the looper keeps running and
			// later messages are still handled.
			try {
				switch (msg.what) {
					case MSG_PHONE_NETWORK_CHANGED:
						boolean available = NetworkUtil.isNetworkAvailable(MyApplication.getAppContext());
						onPhoneNetworkChanged(available);
						break;
					case MSG_CHECK_DOWNLOAD:
						// Auto-backup uploads resume only once the download queue has drained and
						// the network is up; otherwise they stay paused until a later check.
						if (NetworkUtil.isNetworkAvailable(MyApplication.getAppContext())) {
							if (!hasDownloadTasks()) {
								uploadPaused = false;
								resumeUploads();
								postSyncEvent();
							}
						}
						break;
					case MSG_CHECK_UPLOAD:
						loadPendingUploads();
						break;
					default:
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	private static void onSubscribeError(Throwable throwable) throws Exception {
	}

	/**
	 * The holder class creates the instance, and with it the handler thread, the first time
	 * SingletonHolder is used.
	 */
	public static TransferManager getInstance() {
		return TransferManager.SingletonHolder.getInstance();
	}

	private TransferManager() {
		initHandlerThread();
	}

	private void initHandlerThread() {
		// The thread must be started before getLooper so a looper exists to bind the handler to.
		HandlerThread thread = new HandlerThread("AutobackupHandler");
		thread.start();
		this.handler = new TaskHandler(thread.getLooper());
	}


	/**
	 * The field is read once into a local so the null check and the send use the same reference.
	 */
	private void sendDelayedMessage(int type, long delayInMs) {
		Handler h = handler;
		if (h != null) {
			h.sendEmptyMessageDelayed(type, delayInMs);
		}
	}

	private void removeTaskMessage(int type) {
		Handler h = handler;
		if (h != null) {
			h.removeMessages(type);
		}
	}

	/**
	 * Subscribes to StringTriple events on RxBus and reacts to the second value. The subscription
	 * goes into disposables, which resetAll clears, so this must be called again after a reset to
	 * keep receiving events.
	 */
	public void subscribeConnectionEvents() {
		enabled = true;
		Disposable disposable = RxBus.getDefault().toObservable(StringTriple.class)
			.subscribe(new Consumer<StringTriple>() {
				@Override public void accept(StringTriple event) throws Exception {
					String value = event.getSecond();
					LogUtils.d("TransferManager yunServerConnectEvent event = " + value);
					// On connect the flag is cleared before restarting work, so tasks for the
					// current uid pass isAccountValid; the network is then re-evaluated and queued
					// uploads and downloads restarted where the service can accept them.
					if ("event_connect".equals(value)) {
						enabled = false;
						onConnectionChanged();
						continueDownloads();
					} else if ("event_disconnect".equals(value)) {
						enabled = true;
					}
				}
			}, e -> onSubscribeError(e));
		disposables.add(disposable);
	}



	public static class SingletonHolder {
		public static final TransferManager instance = new TransferManager();

		public static TransferManager getInstance() {
			return instance;
		}
	}


	/**
	 * 手机网络发生变化，可能断网或者连接
	 *
	 * @param isAvailable
	 */
	public void onPhoneNetworkChanged(boolean isAvailable) {
		// Called from the handler after MSG_PHONE_NETWORK_CHANGED or directly by callers; the
		// stored flag gates both enqueue methods, and only a true value restarts queued transfers.
		LogUtils.d("TransferManager onPhoneNetWorkChange isAvailable = " + isAvailable);
		this.networkAvailable = isAvailable;
		onConnectionChanged();
		if (isAvailable) {
			continueDownloads();
		}
	}

	/**
	 * 连接设备或者断开设备会触发事件
	 */
	public void onConnectionChanged() {
		// With the network up, a debounced download check is scheduled, which later resumes
		// uploads if no downloads remain; with it down, auto-backup uploads are paused.
		if(NetworkUtil.isNetworkAvailable(MyApplication.getAppContext())) {
			scheduleDownloadCheck();
		} else {
			pauseUploads();
		}
	}

	//发送消息，重新校验是否手机连接状态
	public void scheduleNetworkCheck() {
		// Earlier messages are not removed, so every call produces its own check on the handler
		// thread one second later.
		sendDelayedMessage(MSG_PHONE_NETWORK_CHANGED, 1000);
	}

	// Schedules loading the pending auto-backup uploads
	public void scheduleUploadCheck(long delayMillis) {
		// The auto-backup setting is read when scheduling; the message handler loads pending
		// uploads without checking it again.
		if (isAutoBackupEnabled()) {
			sendDelayedMessage(MSG_CHECK_UPLOAD, delayMillis);
		}
	}

	public void scheduleDownloadCheck() {
		// Removing first keeps at most one check queued, so a burst of calls yields a single check
		// 3000 ms after the last call.
		removeTaskMessage(MSG_CHECK_DOWNLOAD);
		if (isAutoBackupEnabled()) {
			sendDelayedMessage(MSG_CHECK_DOWNLOAD, DOWNLOAD_CHECK__TIME);
		}
	}

	private void clearDownloadRetry(Long fileId) {
		try {
			// Download cancel, pause, finish and error paths call it.
			downloadRetryCounts.remove(fileId);
		} catch (Exception e) {
		}
	}

	private void clearUploadRetry(Long fileId) {
		try {
			uploadRetryCounts.remove(fileId);
		} catch (Exception e) {
		}
	}

	private void clearUploadRetryCounts() {
		try {
			uploadRetryCounts.clear();
		} catch (Exception e) {
		}
	}

	private void clearDownloadRetryCounts() {
		try {
			downloadRetryCounts.clear();
		} catch (Exception e) {
		}
	}

	/**
	 * Removes retry entries whose file id is at or above the fixed bound; null keys are skipped
	 * and any exception during iteration is only printed.
	 */
	private void pruneUploadRetryCounts() {
		if (uploadRetryCounts == null || uploadRetryCounts.isEmpty()) {
			return;
		}

		try {
			for (Iterator<Map.Entry<Long, Integer>> it = uploadRetryCounts.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry<Long, Integer> entry = it.next();
				Long fileId = entry.getKey();
				if (fileId == null) {
					continue;
				}

				try {
					if (fileId >= 8223372036854775807L) {
						it.remove();
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否开启自动备份功能
	 *
	 * @return
	 */
	private boolean isAutoBackupEnabled() {
		// Auto-backup is a per-device setting, looked up for the currently selected device.
		String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
		return AppSettings.isAutoBackup(deviceId);
	}

	public void fillPhotoInfo(List<HiFiPhotoInfoBean> infos) {
		if (infos == null || infos.size() == 0) {
			return;
		}

		synchronized (downloadLock) {
			if (downloadTasks == null) {
				return;
			}

			// Builds a lookup of the given photos keyed by md5, where a later duplicate replaces
			// an earlier one, then fills service path and size and extends the title of each
			// deleted download record that has no service path yet and whose local path matches a
			// key.
			Map<String, HiFiPhotoInfoBean> map = new HashMap<String, HiFiPhotoInfoBean>();
			for (HiFiPhotoInfoBean info : infos) {
				map.put(info.getMd5(), info);
			}

			for (TransferFileInfo record : downloadTasks) {
				if (record.isDeleted() && TextUtils.isEmpty(record.getServicePath())) {
					HiFiPhotoInfoBean photo = map.get(record.getLocalPath());
					if (photo != null) {
						record.setServicePath(photo.getName());
						record.setFileSize(photo.getSize());
						record.setTitle(record.getTitle() + photo.getName());
					}
				}
			}
		}
	}

	/**
	 * gets download task count.
	 *
	 * @return download task count
	 */
	private int getRunningDownloadCount() {
		// Counts what YunClientTask is running, not the length of downloadTasks.
		return YunClientTask.getInstance().getDownloadCount();
	}

	/**
	 * returns the download task of the index.
	 *
	 * @param index task index
	 * @return the download task
	 */
	public TransferFileInfo getDownloadTask(int index) {
		synchronized (downloadLock) {
			// The index must be non-negative; an index past the end yields null, which
			// startDownloads treats as an empty slot.
			if (downloadTasks == null || downloadTasks.size() <= index) {
				return null;
			}

			return downloadTasks.get(index);
		}
	}

	/**
	 * Returns the first queued download with this id, or null when a callback names a file that is
	 * no longer queued.
	 */
	private TransferFileInfo findDownloadTask(Long fileId) {
		synchronized (downloadLock) {
			if (downloadTasks != null) {
				for (int i = 0, s = downloadTasks.size(); i < s; ++i) {
					TransferFileInfo task = downloadTasks.get(i);
					if (task.getFileId().equals(fileId)) {
						return task;
					}
				}
			}
		}

		return null;
	}

	/**
	 * add download tasks.
	 *
	 * @param taskList download tasks
	 */
	public void addDownloadTasks(List<TransferFileInfo> taskList) {
		synchronized (downloadLock) {
			// Null or empty input is ignored, so no event is posted and uploads are not paused.
			if (downloadTasks != null && taskList != null && taskList.size() > 0) {
				postTaskListChanged();
				downloadTasks.addAll(taskList);
				TaskStore.sortDownloadTasks(downloadTasks);
				// Uploads are paused before downloads start, so downloads get the transfer slots
				// first.
				pauseUploads();
				resumeDownloads();
				RxBus.getDefault().post(new RefreshEvent("-1112222-", "harddisk_refresh_phone"));
			}
		}
	}

	/**
	 * enqueue a download task.
	 *
	 * @param record download task
	 */
	private void enqueueDownload(TransferFileInfo record) {
		// When the network flag or the account check rejects the record, nothing starts and the
		// task stays queued for a later startDownloads.
		if (networkAvailable && isAccountValid(record)) {
			YunClientTask.getInstance().startDownload(record, this);
		}
	}

	private void markDownloadResponse(TransferFileInfo record) {
		// Deleted records are skipped; otherwise the record is attached to an event and its state
		// written back to the database.
		if (record == null || record.isDeleted()) {
			return;
		}

		UploadTask task = new UploadTask(record.getFileId(), "onDownPhotoResp", record.getFileIdText(), false);
		task.setInfo(record);
		RxBus.getDefault().post(task);
		TransferDao.updateTransfer(record);
	}

	/**
	 * 校验该账户是否可以继续传输
	 *
	 * @param record
	 * @return
	 */
	private boolean isAccountValid(TransferFileInfo record) {
		// Only tasks for the current uid depend on enabled: after "event_disconnect" sets it true,
		// this returns false for them and both enqueue methods skip them.
		if (TextUtils.equals(record.getDeviceId(), AccountManager.getInstance().getCurrentUid())) {
			return !enabled;
		}
		return true;
	}

	/**
	 * check if there are download tasks or not.
	 *
	 * @return true, if there are download tasks; otherwise, false is returned.
	 */
	public boolean hasDownloadTasks() {
		synchronized (downloadLock) {
			if (downloadTasks != null) {
				return downloadTasks.size() > 0;
			}

			return false;
		}
	}

	public boolean containsDownloadTask(Long fileId) {
		synchronized (downloadLock) {
			if (downloadTasks != null) {
				for (int i = 0, s = downloadTasks.size(); i < s; ++i) {
					TransferFileInfo task = downloadTasks.get(i);
					if (fileId.equals(task.getFileId())) {
						return true;
					}
				}
			}

			return false;
		}
	}

	/**
	 * remove a download task.
	 *
	 * @param record download task
	 */
	public void removeDownloadTask(TransferFileInfo record, boolean removeQueueTask, boolean canceled) {
		synchronized (downloadLock) {
			// Only the first task with a matching id is removed. With removeQueueTask false the
			// service is not told, which the finish and failure paths use because the service has
			// already ended the task; with true it is cancelled there and, on success, the next
			// downloads start.
			if (record != null && downloadTasks != null && downloadTasks.size() > 0) {
				for (Iterator<TransferFileInfo> it = downloadTasks.iterator(); it.hasNext(); ) {
					TransferFileInfo info = it.next();
					if (info != null && info.getFileId().equals(record.getFileId())) {
						it.remove();
						if (removeQueueTask) {
							removeDownloadFromService(info, info.getFileId(), canceled);
						}
						notifyTasksFinished();
						return;
					}
				}
			}
		}
	}

	private void removeDownloadFromService(TransferFileInfo record, Long taskFileId, boolean canceled) {
		// startDownloads runs while removeDownloadTask still holds downloadLock; Java monitors are
		// reentrant, so the nested lock is allowed.
		if (YunClientTask.getInstance().cancelDownload(taskFileId, canceled)) {
			startDownloads();
		}
	}


	/**
	 * start to download data.
	 */
	private void resumeDownloads() {
		synchronized (downloadLock) {
			// Starts only when the service reports it can start a download.
			if(YunClientTask.getInstance().canStartDownload()) {
				startDownloads();
			}
		}
	}

	/**
	 * trigger download service to process download tasks.
	 */
	public void startDownloads() {
		synchronized (downloadLock) {
			// Fills free slots: with 1 download running, 3 are free, so positions 0 to 3 are
			// scanned and each task not already running is enqueued until 3 have been counted,
			// even if enqueueDownload started nothing. Each position past the queue's end posts a
			// refresh, schedules the download check when the queue is empty and posts the finished
			// state.
			int downing_count = getRunningDownloadCount();
			if (downing_count < TASK_MAX_COUNT) {
				int preparedDownloads = TASK_MAX_COUNT - downing_count;
				int addDownloads = 0;
				for (int i = 0; i < TASK_MAX_COUNT; ++i) {
					TransferFileInfo task = getDownloadTask(i);
					if (task != null) {
						if (!isDownloading(task.getFileId())) {
							enqueueDownload(task);
							if (++addDownloads >= preparedDownloads) {
								break;
							}
						}
					} else {
						RefreshEvent.postTransferRefresh();
						ensureDownloadCheck();
						notifyTasksFinished();
					}
				}
			}
		}
	}

	private void ensureDownloadCheck() {
		// An empty queue schedules the debounced check that lets auto-backup uploads resume.
		if (!hasDownloadTasks()) {
			scheduleDownloadCheck();
		}
	}

	/**
	 * check if a download task is currently processed by download service.
	 *
	 * @param fileId file id
	 * @return true, if download task is being processed; otherwise, false is returned.
	 */
	private boolean isDownloading(Long fileId) {
		return YunClientTask.getInstance().hasDownload(fileId);
	}

	/**
	 * clear all download tasks.
	 *
	 * @param bNetDisconn shows if network is disconnected or not
	 */
	public void clearDownloads(boolean bNetDisconn) {
		// Retry counters are cleared even when the queue is already empty; the service is
		// cancelled only if tasks were queued, and the download check is scheduled in every case.
		clearDownloadRetryCounts();
		synchronized (downloadLock) {
			if (downloadTasks != null && downloadTasks.size() > 0) {
				downloadTasks.clear();
				YunClientTask.getInstance().cancelDownloads(bNetDisconn);
				notifyTasksFinished();
			}
		}
		scheduleDownloadCheck();
	}

	/**
	 * cancel download task.
	 *
	 * @param record download task
	 */
	public void cancelDownload(TransferFileInfo record) {
		// Cancel and pause both clear the retry count and remove the task with a service-side
		// cancel; they differ only in the canceled flag passed on to YunClientTask.
		clearDownloadRetry(record.getFileId());
		removeDownloadTask(record, true, true);
	}

	/**
	 * pause download task.
	 *
	 * @param record download task
	 */
	public void pauseDownload(TransferFileInfo record) {
		clearDownloadRetry(record.getFileId());
		removeDownloadTask(record, true, false);
	}

	/**
	 * returns if download service is in idle state or not.
	 *
	 * @return true, if download service is in idle state; otherwise, false is returned.
	 */
	public boolean isDownloadIdle() {
		// Returns the negation of canStartDownload, so continueDownloads starts downloads only
		// while the service reports it can start one.
		return !YunClientTask.getInstance().canStartDownload();
	}



	/**
	 * returns the upload task of the index.
	 *
	 * @param index task index
	 * @return the upload task
	 */
	public TransferFileInfo getUploadTask(int index) {
		synchronized (uploadLock) {
			// Manual uploads occupy the indices first: with 2 manual tasks, index 2 returns null
			// rather than a pending upload.
			if (uploadTasks != null && uploadTasks.size() > index) {
				return uploadTasks.get(index);
			}

			// pending uploads are only served while no manual upload task is queued
			if (uploadTasks.size() == 0) {
				if (!uploadPaused && pendingUploads != null) {
					if (pendingUploads.size() > index) {
						return pendingUploads.get(index);
					}
				}
			}

			return null;
		}
	}

	private int getUploadingCount() {
		return YunClientTask.getInstance().getUploadCount();
	}

	/**
	 * Searches manual uploads first, then pending auto-backup uploads; null means the callback's
	 * file is no longer queued.
	 */
	private TransferFileInfo findUploadTask(Long fileId) {
		synchronized (uploadLock) {
			if (uploadTasks != null) {
				for (int i = 0, s = uploadTasks.size(); i < s; ++i) {
					TransferFileInfo task = uploadTasks.get(i);
					if (task.getFileId().equals(fileId)) {
						return task;
					}
				}
			}

			if (pendingUploads != null) {
				for (int i = 0, s = pendingUploads.size(); i < s; ++i) {
					TransferFileInfo task = pendingUploads.get(i);
					if (task.getFileId().equals(fileId)) {
						return task;
					}
				}
			}
		}

		return null;
	}

	/**
	 * add upload tasks.
	 *
	 * @param taskList upload tasks
	 */
	public void addUploadTasks(List<TransferFileInfo> taskList) {
		synchronized (uploadLock) {
			// Unlike addDownloadTasks, this does not pause anything; manual uploads are served
			// before pending ones by getUploadTask.
			if (uploadTasks != null && taskList != null && taskList.size() > 0) {
				postTaskListChanged();
				uploadTasks.addAll(taskList);
				TaskStore.sortUploadTasks(uploadTasks);
				resumeUploads();
				RxBus.getDefault().post(new RefreshEvent("-1112222-", "harddisk_refresh"));
			}
		}
	}

	/**
	 * enqueue upload task.
	 *
	 * @param record upload task
	 */
	public void enqueueUpload(TransferFileInfo record) {
		// Same gating as enqueueDownload: no network flag or a rejected account leaves the task
		// queued without starting it.
		if (networkAvailable) {
			if (isAccountValid(record)) {
				YunClientTask.getInstance().startUpload(record, this);
			}
		}
	}


	/**
	 * pause upload task.
	 *
	 * @param record upload task
	 */
	public void pauseUpload(TransferFileInfo record) {
		clearUploadRetry(record.getFileId());
		removeUploadTask(record, true, false);
		// Removing an active task may leave no active backup queued, in which case
		// refreshBackupState can schedule a photo sync.
		if(record.isActive()) {
			refreshBackupState();
		}
	}

	/**
	 * cancel upload task.
	 *
	 * @param record upload task
	 */
	public void cancelUpload(TransferFileInfo record) {
		clearUploadRetry(record.getFileId());
		removeUploadTask(record, true, true);
		if(record.isActive()) {
			refreshBackupState();
		}
	}


	/**
	 * remove an upload task.
	 *
	 * @param record upload task
	 */
	public void removeUploadTask(TransferFileInfo record, boolean removeQueueTask, boolean canceled) {
		synchronized (uploadLock) {
			// The manual list is searched before the pending list, and the method returns after
			// the first match, so an id present in both is removed only from the manual one.
			if (record != null && uploadTasks != null && uploadTasks.size() > 0) {
				for (Iterator<TransferFileInfo> it = uploadTasks.iterator(); it.hasNext(); ) {
					TransferFileInfo info = it.next();
					if (info != null && info.getFileId().equals(record.getFileId())) {
						it.remove();
						if (removeQueueTask) {
							removeUploadFromService(info, record.getFileId(), canceled);
						}
						notifyTasksFinished();
						return;
					}
				}
			}
			if (record != null && pendingUploads != null && pendingUploads.size() > 0) {
				for (Iterator<TransferFileInfo> it = pendingUploads.iterator(); it.hasNext(); ) {
					TransferFileInfo info = it.next();
					if (info != null && info.getFileId().equals(record.getFileId())) {
						it.remove();
						if (removeQueueTask) {
							removeUploadFromService(info, record.getFileId(), canceled);
						}
						notifyTasksFinished();
						return;
					}
				}
			}
		}
	}

	private void removeUploadFromService(TransferFileInfo record, Long taskFileId, boolean canceled) {
		// A successful cancel frees a slot that startUploads refills, re-entering uploadLock
		// already held by removeUploadTask.
		if (YunClientTask.getInstance().cancelUpload(taskFileId, canceled)) {
			startUploads();
		}
	}

	/**
	 * check if upload task is contained, or not.
	 *
	 * @param taskFileId file id of upload task
	 * @return true, if task is contained; otherwise, false is returned.
	 */
	public boolean containsUploadTask(Long taskFileId) {
		synchronized (uploadLock) {
			// Only manual uploads are checked; pending auto-backup uploads are not counted.
			if (uploadTasks != null) {
				for (int i = 0, s = uploadTasks.size(); i < s; ++i) {
					TransferFileInfo task = uploadTasks.get(i);
					if (taskFileId.equals(task.getFileId())) {
						return true;
					}
				}
			}

			return false;
		}
	}

	/**
	 * clear all uplaod tasks.
	 *
	 * @param bNetDisconn shows if network is disconnected or not
	 */
	public void clearUploads(boolean bNetDisconn) {
		// Pending auto-backup uploads stay in place; the service is cancelled and backup state
		// refreshed only if the manual queue was non-empty, while the download check is scheduled
		// in every case.
		clearUploadRetryCounts();
		synchronized (uploadLock) {
			if (uploadTasks != null && uploadTasks.size() > 0) {
				uploadTasks.clear();
				YunClientTask.getInstance().cancelUploads(bNetDisconn);
				refreshBackupState();
				notifyTasksFinished();
			}
		}
		scheduleDownloadCheck();
	}

	/**
	 * Stops and clears all upload and download tasks, retry counters and subscriptions.
	 */
	public void resetAll() {
		// Clearing the queues schedules download checks, but resetUploadState then removes
		// MSG_CHECK_UPLOAD and MSG_CHECK_DOWNLOAD, so neither check remains queued afterwards; the
		// connection subscription is disposed too.
		clearUploads(false);
		clearDownloads(false);
		clearUploadRetryCounts();
		clearDownloadRetryCounts();
		disposables.clear();
		resetUploadState();
	}

	public void resetUploadState() {
		// Removing both checks keeps a queued message from reloading or resuming pending uploads
		// after the reset.
		removeTaskMessage(MSG_CHECK_UPLOAD);
		removeTaskMessage(MSG_CHECK_DOWNLOAD);
		uploadPaused = false;
		synchronized (uploadLock) {
			if (pendingUploads != null) {
				pendingUploads.clear();
			}
			YunClientTask.getInstance().cancelFinishedUploads(true);
			postSyncEvent();
		}
		notifyTasksFinished();
		pruneUploadRetryCounts();
	}

	/**
	 * 检查是否有需要同步的任务
	 * @return
	 */
	public boolean hasPendingUploadsSync() {
		synchronized (uploadLock) {
			if (pendingUploads == null) {
				return false;
			}
			return pendingUploads.size() > 0;
		}
	}

	public boolean hasPendingUploads() {
		// Reads without uploadLock, so notifyTasksFinished can call it while holding only
		// downloadLock.
		return pendingUploads != null && pendingUploads.size() > 0;
	}

	/**
	 * check if there are upload tasks or not.
	 *
	 * @return true, if there are upload tasks; otherwise, false is returned.
	 */
	public boolean hasUploadTasks() {
		synchronized (uploadLock) {
			if (uploadTasks != null) {
				return uploadTasks.size() > 0;
			}

			return false;
		}
	}

	/*
	 * pause upload task.
	 */
	public void pauseUploads() {
		// Does nothing when auto-backup is off; otherwise it removes the download check so it
		// cannot unpause uploads, then stops pending uploads from being handed out.
		if (isAutoBackupEnabled()) {
			removeTaskMessage(MSG_CHECK_DOWNLOAD);
			uploadPaused = true;
			YunClientTask.getInstance().cancelFinishedUploads(false);
			postSyncEvent();
		}
	}

	public boolean isUploadPaused() {
		return uploadPaused;
	}

	/*
	 * upload task can resume.
	 */
	private void resumeUploads() {
		synchronized (uploadLock) {
			// Starts only when the service reports it can start an upload.
			if(YunClientTask.getInstance().canStartUpload()) {
				startUploads();
			}
		}
	}

	/**
	 * trigger upload service to process upload tasks.
	 */
	public void startUploads() {
		synchronized (uploadLock) {
			// Same slot arithmetic as startDownloads: with 4 running nothing starts, with 0
			// running up to 4 are enqueued from the first four positions of the
			// manual-then-pending view; each empty position posts refresh, sync and finished
			// events.
			int uping_count = getUploadingCount();
			new StringBuilder().append("----goNextUpload runingNum:").append(uping_count);
			if(uping_count < TASK_MAX_COUNT) {
				int preparedUploads = TASK_MAX_COUNT - uping_count;
				int addUploads = 0;
				for(int i = 0; i < TASK_MAX_COUNT; ++i) {
					TransferFileInfo task = getUploadTask(i);
					if(task != null) {
						if( !isUploading(task.getFileId())) {
							enqueueUpload(task);
							if(++addUploads >= preparedUploads) {
								break;
							}
						}
					} else {
						RefreshEvent.postTransferRefresh();
						postSyncEvent();
						notifyTasksFinished();
					}
				}
			}
		}
	}

	private void notifyTasksFinished() {
		// The all-finished state is posted only when the manual, download and pending lists are
		// all empty. They are read without their locks: the callers hold one of the two, and
		// taking the other here deadlocks against a thread that holds it and waits for this one.
		if ((uploadTasks == null || uploadTasks.isEmpty()) && (downloadTasks == null || downloadTasks.isEmpty()) && !hasPendingUploads()) {
			// all tasks out of running
			RxBus.getDefault().post(new StateHolder(2));
		}
	}

	public boolean isUploadServiceIdle() {
		return !YunClientTask.getInstance().canStartUpload();
	}


	private boolean isUploading(Long fileId) {
		return YunClientTask.getInstance().hasUpload(fileId);
	}

	private void loadPendingUploads() {
		// Runs on the handler thread for MSG_CHECK_UPLOAD.
		List<TransferFileInfo> tasks
			= PhotoSyncManager.buildUploadTasks(AppSettings.getUserId(), DeviceRepository.getInstance().getCurrentDeviceId());
		// A null or empty result leaves the existing pending list and the pause state untouched.
		if (tasks == null || tasks.size() <= 0) {
			return;
		}

		synchronized (uploadLock) {
			if (pendingUploads != null) {
				// The list is replaced rather than merged, so tasks PhotoSyncManager no longer
				// returns drop out of the queue.
				pendingUploads.clear();
				YunClientTask.getInstance().cancelFinishedUploads(false);
				pruneUploadRetryCounts();
				pendingUploads.addAll(tasks);
			}

			// With downloads queued, uploads stay paused until the download check finds that queue
			// empty; without a network they also stay paused.
			if (hasDownloadTasks()) {
				uploadPaused = true;
			} else {
				if (NetworkUtil.isNetworkAvailable(MyApplication.getAppContext())) {
					postTaskListChanged();
					uploadPaused = false;
					resumeUploads();
				} else {
					uploadPaused = true;
				}
			}
			postSyncEvent();
		}
	}

	/**
	 * Restarts manual uploads first, then downloads, each only when its queue is non-empty and the
	 * service reports it can start; downloadTasks is read here without its lock.
	 */
	private void continueDownloads(){
		retryUploadsIfNeeded();
		if( null != downloadTasks && downloadTasks.size() > 0 && !isDownloadIdle() ){
			startDownloads();
		}
	}

	private void retryUploadsIfNeeded() {
		if (uploadTasks != null && uploadTasks.size() > 0 && !isUploadServiceIdle()) {
			startUploads();
		}
	}

	private void postTaskListChanged() {
		// Posted before tasks are added; notifyTasksFinished posts StateHolder(2) once every list
		// is empty.
		RxBus.getDefault().post(new StateHolder(1));
	}

	private void postSyncEvent() {
		RxBus.getDefault().post(new ModeHolder(3));
	}

	// transfer service 回调接口  start
	@Override
	public void onUploadStarted(Long fileId) {
		// Callbacks from YunClientTask; the boolean in each UploadTask event is true for uploads
		// and false for downloads.
		RxBus.getDefault().post(new UploadTask(fileId, "onTaskStart", true));
	}

	@Override
	public void onUploadFailed(Long fileId, int error) {
		handleUploadError(findUploadTask(fileId), error);
	}

	@Override
	public void onUploadFinished(Long fileId) {
		// The counter is cleared first so the file starts from zero retries if it is queued again.
		clearUploadRetry(fileId);
		handleUploadFinished(findUploadTask(fileId), fileId);
	}

	@Override
	public void onUploadProgress(Long fileId, long progress) {
		RxBus.getDefault().post(new UploadTask(fileId, "OnTaskProgress", progress, true));
	}

	@Override
	public void onTaskStarted(Long fileId) {
		RxBus.getDefault().post(new UploadTask(fileId, "onTaskStart", false));
	}

	@Override
	public void onDownloadFinished(Long fileId) {
		clearDownloadRetry(fileId);
		handleDownloadFinished(findDownloadTask(fileId), fileId);
	}

	@Override
	public void onDownloadResponse(Long fileId) {
		markDownloadResponse(findDownloadTask(fileId));
	}

	@Override
	public void onDownloadFailed(Long fileId, int error) {
		handleDownloadError(findDownloadTask(fileId), error);
	}

	@Override
	public void onDownloadProgress(Long fileId, long progress) {
		RxBus.getDefault().post(new UploadTask(fileId, "OnTaskProgress", progress, false));
	}

	@Override
	public String resolveUrl(String filePath) {
		// Both lookups go through the DeviceToken instance obtained for the given file path.
		return DeviceToken.getInstance(filePath).fetchTokenSync();
	}

	@Override
	public String resolveName(String filePath) {
		return DeviceToken.getInstance(filePath).getToken();
	}

	private DownloadFileInfoEntity buildSavedPhoto(TransferFileInfo task) {
		// Saves a DownloadFileInfoEntity for the finished file, copies the file into the system
		// album and deletes its transfer row; an empty remote folder is stored as path "1".
		String filePath = task.getTitle();
		// create download record
		DownloadFileInfoEntity record = new DownloadFileInfoEntity();
		String md5 = task.getMd5();
		record.setPinned(false);
		record.setLogo(task.getLocalPath());
		if (TextUtils.isEmpty(task.getRemoteFolder())) {
			record.setPath("1");
		} else {
			record.setPath(task.getRemoteFolder());
		}
		record.setDescription(task.getFileIdText());
		record.setSubtitle(md5);
		record.setUrl(filePath);
		record.setTitle(task.getDeviceId());
		record.setSize(task.getFileSize());
		LogUtils.e("saveToSystemPhotoAlbum", "------------downloadFile finish tid =" + task.getPathSuffix() + ",path:" + filePath);
		record.setLocked(true);
		record.setTimestamp(System.currentTimeMillis());
		record.setCached(task.isEncrypted());
		TransferDao.saveDownloadFileInfo(record, task.getUserId(), task.getDeviceId());

		FileUtils.saveToAlbum(MyApplication.getAppContext(), filePath);

		// clear task record from db
		TransferDao.deleteTransferById(task.getFileId());
		return record;
	}

	private void handleDownloadFinished(TransferFileInfo record, Long fileId) {
		if (record == null) {
			// A finish for a file no longer queued is still reported to the service so it can end
			// its task.
			YunClientTask.getInstance().finishDownloadTask(fileId);
			return;
		}

		// Removed without a service cancel because the service has already completed the task.
		removeDownloadTask(record, false, false);
		YunClientTask.getInstance().finishDownloadTask(record.getFileId());

		// Deleted records are not saved: retry times is set to 2, a BlankRecord is posted and the
		// next downloads start.
		if (record.isDeleted()) {
			record.setRetryTimes(2);
			RxBus.getDefault().post(new BlankRecord());
			startDownloads();
			return;
		}

		DownloadFileInfoEntity saveList = buildSavedPhoto(record);

		// The finish event carries the saved entity so listeners get the stored record.
		UploadTask taskFinish = new UploadTask(record.getFileId(), "OnTaskFinish", record.getFileIdText(), false);
		taskFinish.setKind(saveList);
		RxBus.getDefault().post(taskFinish);

		if (record.isDeleted()) {
			TransferTask temp = new TransferTask(record.getFileId(), 2);
			temp.setFinished(true);
			temp.setPath(record.getTitle());
			temp.setInfo(record);
			RxBus.getDefault().post(temp);
		}

		// Refills the slot this download freed.
		startDownloads();
	}

	private void handleDownloadError(TransferFileInfo task, int errorId) {
		if (task == null) {
			return;
		}

		// These two codes fail at once, without using the retry counter.
		if (errorId == -2019 || errorId == -2031) {
			clearDownloadRetry(task.getFileId());
			// The retry count field is used to hold the error code, which markDownloadFailed posts
			// in its error event.
			task.setRetryCount(errorId);
			markDownloadFailed(task);
			return;
		}

		// First failure stores 1 and re-enqueues; after 1, 2 and 3, the fourth failure sees 3 and
		// marks the task failed.
		Integer retryNum = downloadRetryCounts.get(task.getFileId());
		if (retryNum != null && retryNum >= MAX_RETRY) {
			clearDownloadRetry(task.getFileId());
			task.setRetryCount(errorId);
			markDownloadFailed(task);
		} else {
			if (retryNum == null) {
				retryNum = new Integer(1);
			} else {
				retryNum = retryNum + 1;
			}

			new StringBuilder().append("----download retry id:").append(task.getFileId()).append(",num:").append(retryNum);
			downloadRetryCounts.put(task.getFileId(), retryNum);
			// Re-enqueued directly; if the network flag or account check blocks it, the task stays
			// queued until a later startDownloads.
			enqueueDownload(task);
		}
	}

	private void markDownloadFailed(TransferFileInfo record) {
		// The failed record is removed without a service cancel. Deleted records only post a
		// BlankRecord; others are persisted and an error event carrying the retry count field,
		// which now holds the error code, is posted. The next downloads start in both cases.
		record.setRetryTimes(1);
		if (record.isDeleted()) {
			RxBus.getDefault().post(new BlankRecord());
			removeDownloadTask(record, false, true);
			startDownloads();
			return;
		}
		TransferDao.updateTransfer(record);
		removeDownloadTask(record, false, true);
		RxBus.getDefault().post(new UploadTask(record.getFileId(), "onTaskError", record.getRetryCount(), false));
		if (record.isDeleted()) {
			RxBus.getDefault().post(new TransferTask(record.getFileId(), 1));
		}
		startDownloads();
	}

	private void handleUploadFinished(TransferFileInfo record, Long fileId) {
		// The service is still told about a finish for a file no longer queued.
		if (record == null) {
			YunClientTask.getInstance().finishUploadTask(fileId);
			return;
		}

		// Tasks flagged as uploading keep their transfer row, get no saved record or finish event
		// and keep their temp file; the others get all of these.
		if (!record.isUploading()) {
			TransferDao.deleteTransferById(record.getFileId());
		}

		long p1 = System.currentTimeMillis();
		removeUploadTask(record, false, false);
		long p2 = System.currentTimeMillis();
		YunClientTask.getInstance().finishUploadTask(record.getFileId());
		UploadFileInfo list = buildUploadRecord(record);

		long p3 = System.currentTimeMillis();
		if (!record.isUploading()) {
			UploadTask taskFinish = new UploadTask(record.getFileId(), "OnTaskFinish", record.getFileIdText(), true);
			taskFinish.setStatus(list);
			RxBus.getDefault().post(taskFinish);
		}

		long p4 = System.currentTimeMillis();
		new StringBuilder().append("u----").append(p2 - p1).append(",").append(p3 - p2).append(",").append(p4 - p3);
		// For active tasks, PhotoSyncManager is told whether the file's category is "PIC". The
		// TransferTask event names the task by title when it is uploading or has a positive
		// offset, else by file id, and a finished task's pending entry with the same title is
		// removed so it is not handed out again.
		if (record.isActive()) {
			PhotoSyncManager.updateTransferState(
				record,
				"PIC".equalsIgnoreCase(FileUtils.categoryOf(record.getServicePath()))
			);
			if (record.isUploading() || record.getOffset() > 0) {
				RxBus
					.getDefault()
					.post(new TransferTask(record.getTitle(), 2));
			} else {
				RxBus
					.getDefault()
					.post(new TransferTask(record.getFileId(), 2));
			}

			if (!record.isUploading()) {
				removePendingUpload(record.getTitle());
			}
		}

		if (record.getOffset() > 0) {
			// A positive offset also posts a progress event carrying the record.
			RxBus.getDefault().post(new TransferProgress(4, record.getOffset(), record));
		}

		if (!record.isUploading()) {
			FileUtils.deleteTempFile(record);
		}

		// Refills the slot this upload freed.
		startUploads();
	}

	public void removePendingUpload(String filePath) {
		synchronized (uploadLock) {
			// A null path does nothing; otherwise only the first pending upload whose title equals
			// the path is removed.
			if (filePath == null) return;
			if (pendingUploads != null && pendingUploads.size() > 0) {
				for (Iterator<TransferFileInfo> it = pendingUploads.iterator(); it.hasNext(); ) {
					TransferFileInfo info = it.next();
					if (info != null && TextUtils.equals(filePath, info.getTitle())) {
						it.remove();
						return;
					}
				}
			}
		}
	}

	private UploadFileInfo buildUploadRecord(TransferFileInfo task) {
		// Returns null for tasks flagged as uploading, so no record is saved for them. The record
		// is saved under the current user id, and a TokenHolder with the task id is posted for
		// tasks that are not active.
		if (task.isUploading()) {
			return null;
		}

		UploadFileInfo record = new UploadFileInfo();
		record.setDeviceId(task.getDeviceId());
		record.setFinished(true);
		record.setError(false);
		record.setFileSize(task.getFileSize());
		record.setMd5(task.getLocalPath());
		record.setLocalPath(task.getTitle());
		record.setServicePath(task.getMd5());
		record.setErrorMessage(task.getTaskId());
		record.setCancelled(task.isFailed());
		record.setUploading(task.isCancelled());
		record.setPaused(task.isFinished());
		record.setExtra(task.getServicePath());
		record.setCreateTime(task.getCreateTime());
		record.setUploadedSize(0L);
		record.setTaskId(task.getFileIdText());
		record.setLastUpdateTime(System.currentTimeMillis());
		record.setRemoteId(task.getFileExtension());
		TransferDao.saveUploadFileInfo(record, AppSettings.getUserId(), task.getDeviceId());

		if (!task.isActive()) {
			TokenHolder token = new TokenHolder(task.getTaskId());
			RxBus.getDefault().post(token);
		}
		return record;
	}

	private void handleUploadError(TransferFileInfo task, int errorId) {
		if (task == null) {
			return;
		}

		boolean needRetry = true;
		// These codes fail at once, without using the retry counter.
		if (errorId == -2031
			|| errorId == -2017
			|| errorId == -2015
			|| errorId == -2012
			|| errorId == -2011
		) {
			needRetry = false;
		}

		if (!needRetry) {
			clearUploadRetry(task.getFileId());
			task.setRetryCount(errorId);
			markUploadFailed(task);
			return;
		}

		// Same counting as downloads: failures store 1, 2 and 3 and re-enqueue, and the fourth
		// failure marks the task failed.
		Integer retryNum = uploadRetryCounts.get(task.getFileId());
		if (retryNum != null && retryNum >= MAX_RETRY) {
			clearUploadRetry(task.getFileId());
			task.setRetryCount(errorId);
			markUploadFailed(task);
			return;
		}

		if (retryNum == null) {
			retryNum = new Integer(1);
		} else {
			retryNum = retryNum + 1;
		}
		uploadRetryCounts.put(task.getFileId(), retryNum);
		new StringBuilder().append("----upload retry id:").append(task.getFileId()).append(",num:").append(retryNum);
		enqueueUpload(task);
	}

	private void markUploadFailed(TransferFileInfo record) {
		// Removed without a service cancel because the service reported the failure. Tasks flagged
		// as uploading skip persistence and events; active ones also post TransferTask state 1 and
		// may trigger a photo sync, and startUploads then refills the slot.
		record.setRetryTimes(1);
		removeUploadTask(record, false, false);
		if (!record.isUploading()) {
			TransferDao.updateTransfer(record);
			RxBus.getDefault().post(new UploadTask(record.getFileId(), "onTaskError", record.getRetryCount(), true));
			if (record.isActive()) {
				RxBus.getDefault().post(new TransferTask(record.getFileId(), 1));
				refreshBackupState();
			}
		}

		startUploads();
	}

	/**
	 * Schedules a delayed photo sync once no active backup task is queued.
	 */
	private void refreshBackupState() {
		  // Only when no active manual upload remains and CloudDao reports photo checks for the
		  // current user and device is a delayed sync scheduled.
		  if (!hasActiveBackup()) {
			  String userId = AppSettings.getUserId();
			  String deviceId = DeviceRepository.getInstance().getCurrentDeviceId();
				if (CloudDao.hasPhotoChecks(userId, deviceId)) {
					PhotoSyncManager.scheduleDelayedSync(userId, deviceId);
				}
		  }
	}

	/**
	 * Only manual uploads are inspected; pending auto-backup uploads never make this true.
	 */
	public boolean hasActiveBackup() {
		synchronized (uploadLock) {
			if (uploadTasks != null && uploadTasks.size() > 0) {
				for (TransferFileInfo task : uploadTasks) {
					if (task.isActive()) {
						return true;
					}
				}
			}

			return false;
		}
	}
}
