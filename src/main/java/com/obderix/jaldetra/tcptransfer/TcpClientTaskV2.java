/*
 * Runs TCP file uploads and downloads against one device address through a single shared instance.
 * Each downloadFile or uploadFile call builds a ReactorClient for the stored IP and port, wraps
 * the transfer task in a FutureTask, records it by entity id in a concurrent map, and submits it
 * to that direction's single-thread executor, so transfers in one direction run one after another.
 * The tasks report back through this object's listener methods, which drop finished or failed ids
 * from the maps before forwarding each event to the listener from the latest start call.
 * initReactorClient sets the IP used by later starts; stopClientTask shuts both executors down and
 * clears every record.
 */
package com.obderix.jaldetra.tcptransfer;

import android.util.Log;

import com.obderix.hidatabase.greendao.model.TransferEntity;
import com.obderix.shangyun.listener.OnTransferEventListener;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class TcpClientTaskV2 implements OnTransferEventListener {
	private static final String TAG = "TcpClientTaskV2";
	private static TcpClientTaskV2 instance;
	private String deviceIp;
	/**
	 * Every ReactorClient is built with this port; no method shown changes it.
	 */
	private int devicePort = 8828;
	/**
	 * One worker thread per direction, so a second transfer waits in the queue until the first
	 * returns; the field is replaced whenever it is found null or shut down.
	 */
	private ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
	private ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Keyed by TransferEntity id; an entry lives from the start call until finish, error or
	 * cancel, and its presence is what makes a repeated start for the same id return without doing
	 * anything.
	 */
	private ConcurrentHashMap<Long, UploadTaskRecord> uploadTaskRecords = new ConcurrentHashMap<Long, UploadTaskRecord>();
	private ConcurrentHashMap<Long, DownloadTaskRecord> downloadTaskRecords = new ConcurrentHashMap<Long, DownloadTaskRecord>();

	/**
	 * Shared by uploads and downloads; each start call overwrites it, so all events go to
	 * whichever listener was passed last.
	 */
	private OnTransferEventListener mTransferEventListener = null;

	/**
	 * These locks guard only the count and lookup methods; start and cancel rely on method
	 * synchronization and the concurrent maps instead.
	 */
	private final Object uploadLock = new Object();
	private final Object downloadLock = new Object();

	private TcpClientTaskV2() {

	}

	/**
	 * Keeps the Future for cancelling next to the task so setDelFile can reach it.
	 */
	class UploadTaskRecord {
		public Future<Boolean> future;
		public TcpUploadTaskV2 task;
	}

	class DownloadTaskRecord {
		public Future<Boolean> future;
		public TcpDownloadTaskV2 task;
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static TcpClientTaskV2 getInstance() {
		if (instance == null) {
			instance = new TcpClientTaskV2();
		}
		return instance;
	}

	/**
	 * Executors are recreated only when null or shut down, so calling this again while transfers
	 * run keeps their queue and changes only the IP for later starts.
	 */
	public void initReactorClient(String ip) {
		deviceIp = ip;
		if (null == downloadExecutor || downloadExecutor.isShutdown() == true) {
			downloadExecutor = Executors.newSingleThreadExecutor();
		}
		if (null == uploadExecutor || uploadExecutor.isShutdown() == true) {
			uploadExecutor = Executors.newSingleThreadExecutor();
		}
	}

	/**
	 * shutdownNow interrupts the running transfer and drops queued ones, then waits up to one
	 * second per executor. If that wait is interrupted the field is not nulled, but the executor
	 * is already shut down, so the isShutdown checks in the start methods still replace it.
	 */
	public synchronized void stopClientTask() {
		try {
			if (null != downloadExecutor) {
				downloadExecutor.shutdownNow();
				downloadExecutor.awaitTermination(1, TimeUnit.SECONDS);
			}
			downloadExecutor = null;
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		try {
			if (null != uploadExecutor) {
				uploadExecutor.shutdownNow();
				uploadExecutor.awaitTermination(1, TimeUnit.SECONDS);
			}

			uploadExecutor = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Starts made after this get an empty host until initReactorClient runs again.
		deviceIp = "";
		Log.i("alexm", "stop ConnectTask");
		uploadTaskRecords.clear();
		downloadTaskRecords.clear();
	}

	@Override
	public void onUploadTaskFinish(Long taskId) {
		// The record is removed before forwarding, so an outer listener that queries
		// getUploadingTaskNum or isUploadNeedNext in its callback already sees the freed slot.
		if (uploadTaskRecords.containsKey(taskId)) {
			uploadTaskRecords.remove(taskId);
			Log.i(TAG, "--------task end remove id:" + taskId + " ------------");
		}
		if (mTransferEventListener != null) {
			mTransferEventListener.onUploadTaskFinish(taskId);
		}
	}

	@Override
	public void onUploadTaskStart(Long id) {
		if (mTransferEventListener != null) {
			mTransferEventListener.onUploadTaskStart(id);
		}
	}

	@Override
	public void onUploadTaskProgress(Long taskId, long progress) {
		if (mTransferEventListener != null) {
			mTransferEventListener.onUploadTaskProgress(taskId, progress);
		}
	}

	@Override
	public void onUploadTaskError(Long taskId, int errno) {
		// An error frees the slot the same way a finish does, only without the log line.
		if (uploadTaskRecords.containsKey(taskId)) {
			uploadTaskRecords.remove(taskId);
		}
		if (mTransferEventListener != null) {
			mTransferEventListener.onUploadTaskError(taskId, errno);
		}
	}

	@Override
	public void onDownloadTaskStart(Long id) {
		if (mTransferEventListener != null) {
			mTransferEventListener.onDownloadTaskStart(id);
		}
	}

	@Override
	public void onDownloadTaskFinish(Long taskId) {
		if (downloadTaskRecords.containsKey(taskId)) {
			downloadTaskRecords.remove(taskId);
			Log.i(TAG, "--------task end remove id:" + taskId + " ------------");
		}
		if (mTransferEventListener != null) {
			mTransferEventListener.onDownloadTaskFinish(taskId);
		}
	}

	@Override
	public void onDownloadTaskProgress(Long taskId, long progress) {
		if (mTransferEventListener != null) {
			mTransferEventListener.onDownloadTaskProgress(taskId, progress);
		}

	}

	@Override
	public void onDownloadTaskError(Long taskId, int errno) {
		if (downloadTaskRecords.containsKey(taskId)) {
			downloadTaskRecords.remove(taskId);
		}
		if (mTransferEventListener != null) {
			mTransferEventListener.onDownloadTaskError(taskId, errno);
		}
	}

	public synchronized void downloadFile(TransferEntity transferEntity,
			OnTransferEventListener listener) {
		Log.i(TAG, "downloadFile id = " + transferEntity.getId());
		// A repeated id returns early, before the listener is replaced or a connection is built.
		if (downloadTaskRecords.containsKey(transferEntity.getId())) {
			return;
		}
		if (null == downloadExecutor || downloadExecutor.isShutdown() == true) {
			downloadExecutor = Executors.newSingleThreadExecutor();
		}
		this.mTransferEventListener = listener;
		ReactorClient reactorClient = new ReactorClient();
		reactorClient.init(deviceIp, devicePort);
		// The task reports to this object rather than to the caller, so records are cleaned up
		// before events reach the caller's listener.
		TcpDownloadTaskV2 downloadTask = new TcpDownloadTaskV2.Builder()
				.setTransferEntity(transferEntity)
				.setReactorClient(reactorClient).onTransferEventListener(this)
				.build();
		Log.i(TAG, "Executor downloadTask");
		// The result is always true and says nothing about success; outcome comes only through the
		// listener callbacks.
		FutureTask<Boolean> future = new FutureTask<Boolean>(downloadTask,
				new Boolean(true));
		DownloadTaskRecord downloadRecord = new DownloadTaskRecord();
		downloadRecord.future = future;
		downloadRecord.task = downloadTask;
		// The record is stored before the task runs, so a task that ends very fast finds it.
		downloadTaskRecords.put(transferEntity.getId(), downloadRecord);
		// If another download is running, this one waits in the queue but already counts as
		// tracked.
		downloadExecutor.execute(future);
	}
	public synchronized void uploadFile(TransferEntity transferEntity,
			OnTransferEventListener listener) {
		if (uploadTaskRecords.containsKey(transferEntity.getId())) {
			return;
		}
		if (null == uploadExecutor || uploadExecutor.isShutdown() == true) {
			uploadExecutor = Executors.newSingleThreadExecutor();
		}
		this.mTransferEventListener = listener;
		ReactorClient reactorClient = new ReactorClient();
		reactorClient.init(deviceIp, devicePort);
		TcpUploadTaskV2 uploadTask = new TcpUploadTaskV2.Builder()
				.setTransferEntity(transferEntity).setReactorClient(reactorClient)
				.onTransferEventListener(this).build();
		FutureTask<Boolean> future = new FutureTask<Boolean>(uploadTask,
				new Boolean(true));
		UploadTaskRecord uploadRecord = new UploadTaskRecord();
		uploadRecord.future = future;
		uploadRecord.task = uploadTask;
		uploadTaskRecords.put(transferEntity.getId(), uploadRecord);
		uploadExecutor.execute(future);
	}

	/**
	 * delFile is set before cancel so the task can read it once interrupted. cancel(true)
	 * interrupts a running transfer, and a queued FutureTask that is cancelled never runs its
	 * task, so no callback would remove the entry; the remove below is what clears it. Returns
	 * false for an id not tracked, for example one already finished.
	 */
	public boolean cancelDownLoadTask(Long id, boolean delFile) {
		if (downloadTaskRecords.containsKey(id)) {
			DownloadTaskRecord downloadTask = downloadTaskRecords.get(id);
			if (null != downloadTask) {
				TcpDownloadTaskV2 task = downloadTask.task;
				if (null != task) {
					task.setDelFile(delFile);
				}
				Future<Boolean> future = downloadTask.future;
				if (!future.isDone()) {
					future.cancel(true);
				}
			}
			downloadTaskRecords.remove(id);
			return true;
		} else {
			return false;
		}
	}

	public void cancelAllDownLoadTask(boolean delData) {
		if (null == downloadTaskRecords || downloadTaskRecords.isEmpty()) {
			return;
		}
		try {
			// The map iterator tolerates entries being removed by callbacks on the worker thread
			// during this loop; the inner catch keeps one bad entry from stopping the rest.
			Iterator<Map.Entry<Long, DownloadTaskRecord>> iterator = downloadTaskRecords
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Long, DownloadTaskRecord> entry = iterator.next();
				DownloadTaskRecord downloadTask = entry.getValue();
				try {
					if (null != downloadTask) {
						TcpDownloadTaskV2 task = downloadTask.task;
						if (null != task) {
							task.setDelFile(delData);
						}
						Future<Boolean> future = downloadTask.future;
						if (!future.isDone()) {
							future.cancel(true);
						}
						iterator.remove();
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean cancelUpLoadTask(Long id, boolean delFile) {
		if (uploadTaskRecords.containsKey(id)) {
			UploadTaskRecord uploadTask = uploadTaskRecords.get(id);
			if (null != uploadTask) {
				TcpUploadTaskV2 task = uploadTask.task;
				if (null != task) {
					task.setDelFile(delFile);
				}
				Future<Boolean> future = uploadTask.future;
				if (!future.isDone()) {
					future.cancel(true);
				}
			}
			uploadTaskRecords.remove(id);
			return true;
		} else {
			return false;
		}
	}

	public void cancelAllUpLoadTask(boolean delData) {
		if (null == uploadTaskRecords || uploadTaskRecords.isEmpty()) {
			return;
		}
		try {
			Iterator<Map.Entry<Long, UploadTaskRecord>> iterator = uploadTaskRecords
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Long, UploadTaskRecord> entry = iterator.next();
				UploadTaskRecord uploadTask = entry.getValue();
				try {
					if (null != uploadTask) {
						TcpUploadTaskV2 task = uploadTask.task;
						if (null != task) {
							task.setDelFile(delData);
						}
						Future<Boolean> future = uploadTask.future;
						if (!future.isDone()) {
							future.cancel(true);
						}

						iterator.remove();
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Cancels only the upload tasks created by automatic backup.
	public void cancelBackupTask(boolean delData) {
		if (null == uploadTaskRecords || uploadTaskRecords.isEmpty()) {
			return;
		}
		try {
			Iterator<Map.Entry<Long, UploadTaskRecord>> iterator = uploadTaskRecords
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Long, UploadTaskRecord> entry = iterator.next();
				UploadTaskRecord uploadTask = entry.getValue();
				try {
					if (null != uploadTask) {
						TcpUploadTaskV2 task = uploadTask.task;
						if (null != task) {
							TransferEntity uploadEntity = task
									.getTransferEntity();
							// The autobackup flag on the entity decides which uploads are touched;
							// manual uploads keep running and stay tracked.
							if (null != uploadEntity
									&& uploadEntity.getAutobackup()) {
								task.setDelFile(delData);
								iterator.remove();
								Future<Boolean> future = uploadTask.future;
								if (!future.isDone()) {
									future.cancel(true);
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queued uploads count as tracked, so this is false even when nothing is transferring yet.
	 */
	public boolean isUploadTaskListEmpty() {
		if (uploadTaskRecords.isEmpty()) {
			return true;
		}
		return false;
	}

	public boolean isDownloadTaskListEmpty() {
		if (downloadTaskRecords.isEmpty()) {
			return true;
		}
		return false;
	}

	// More tasks may be queued while fewer than three are tracked.
	public boolean isUploadNeedNext() {
		// Queued records count too: one running plus one queued gives two, so this returns true; a
		// third makes it false.
		if (uploadTaskRecords.size() < 3) {
			return true;
		}
		return false;
	}

	public boolean isDownloadNeedNext() {
		if (downloadTaskRecords.size() < 3) {
			return true;
		}
		return false;
	}

	public int getUploadingTaskNum() {
		// The count covers queued and running records alike.
		synchronized (uploadLock) {
			int count = 0;
			if (null != uploadTaskRecords) {
				count = uploadTaskRecords.size();
			}
			return count;
		}
	}

	public int getDownloadingTaskNum() {
		synchronized (downloadLock) {
			int count = 0;
			if (null != downloadTaskRecords) {
				count = downloadTaskRecords.size();
			}
			return count;
		}
	}

	public boolean checkTaskInUploadList(Long id) {
		synchronized (uploadLock) {
			if (uploadTaskRecords.containsKey(id)) {
				return true;
			}
			return false;
		}
	}

	public boolean checkTaskInDownloadList(Long id) {
		synchronized (downloadLock) {
			if (downloadTaskRecords.containsKey(id)) {
				return true;
			}
			return false;
		}
	}
}
