/*
 * Keeps one peer-to-peer session with a remote device open through the PPCS library and runs file
 * downloads and uploads over it. connectService starts a ConnectTask thread that connects, reports
 * the result to the OnYunConnectListener, then reads control frames until the session fails,
 * disconnects and tries again. downloadFile and uploadFile wrap each transfer in a FutureTask on
 * its own executor and record it in taskRecords by transfer id. The read loop, the cancel, pause
 * and resume methods and the task callbacks all work through that shared map. Tasks report to this
 * object, which passes each event to the listener stored for that id.
 */
package com.obderix.shangyun.task;

import android.text.TextUtils;
import android.util.Log;

import com.google.common.eventbus.AsyncEventBus;
import com.obderix.shangyun.constant.YunConstant;
import com.obderix.shangyun.datamodel.FileTransferCmd;
import com.obderix.shangyun.eventbus.event.FileTransferEvent;
import com.obderix.shangyun.listener.OnFileTransferEventListener;
import com.obderix.shangyun.listener.OnYunConnectListener;
import com.obderix.shangyun.util.Utils;
import com.p2p.pppp_api.PPCS_APIs;
import com.p2p.pppp_api.st_PPCS_NetInfo;
import com.p2p.pppp_api.st_PPCS_Session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class ClientTask implements OnFileTransferEventListener {
	private final static String TAG = "ClientTask";
	/**
	 * -99 marks "no session". ConnectTask sets it on a successful connect and disconnect resets
	 * it, and every read, write and check uses it.
	 */
	public int mSessionHandle = -99;
	public boolean isServiceConnected = false;
	private String deviceId = "";
	private String initString = "";
	private String outsideDid = "";
	private OnYunConnectListener onYunConnectListener;

	private static ClientTask instance;
	private String myLanIP = "";
	private String myWanIP = "";
	private String myTcpLanIP = "";
	/**
	 * The read loop posts start-type frames here and each task gets the bus through setEventBus,
	 * so handlers run on pool threads instead of the read thread.
	 */
	private AsyncEventBus eventBus = new AsyncEventBus("ClientTaskEventBus", Executors.newCachedThreadPool());

	private ConnectTask mConnectTask;
	/**
	 * Counts consecutive failed connect attempts. The failure callback fires only when it equals
	 * exactly 10, so failures after the tenth give no further callbacks until a success resets it
	 * to 0.
	 */
	private int mConnectNum = 0;

	/**
	 * Each executor has a single thread, so downloads run one at a time and uploads one at a time,
	 * but a download and an upload can run together.
	 */
	private ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
	private ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Keyed by the transfer id string; a record stays here from submission until finish, error,
	 * cancel or a network-change sweep.
	 */
	private ConcurrentHashMap<String, TaskRecord> taskRecords = new ConcurrentHashMap<String, ClientTask.TaskRecord>();

	public ClientTask(){

	}

	/**
	 * outsideDid is used only as the id passed back in listener callbacks.
	 */
	public ClientTask(String outsideDid, OnYunConnectListener onYunConnectListener) {
		this.outsideDid = outsideDid;
		this.onYunConnectListener = onYunConnectListener;
	}

	/**
	 * Does nothing unless connectService started a thread. The executors are not recreated here,
	 * so this instance accepts no further transfers after the stop.
	 */
	public synchronized void stopClientTask() {
		if (mConnectTask == null) {
			return;
		}
		downloadExecutor.shutdownNow();
		try {
			downloadExecutor.awaitTermination(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		uploadExecutor.shutdownNow();
		try {
			uploadExecutor.awaitTermination(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.i("wanbing", "stop ConnectTask");
		if (mConnectTask != null && mConnectTask.isAlive()) {

			// The interrupt ends ConnectTask's loops at their next isInterrupted check; the thread
			// is not joined, so it can still be running disconnect after this method returns.
			mConnectTask.interrupt();

		}
		mConnectTask = null;
		// Clearing the listener stops any later connect callbacks from reaching the caller.
		onYunConnectListener = null;
		taskRecords.clear();
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public void OnTaskFinish(String taskId) {
		// The record is removed before the caller is told, so isInTaskList already returns false
		// inside the callback; ids with no record, such as cancelled ones, are ignored.
		if (taskRecords.containsKey(taskId)) {
			OnFileTransferEventListener listener = taskRecords.get(taskId).listener;
			taskRecords.remove(taskId);
			if (listener != null) {
				listener.OnTaskFinish(taskId);
			}
		} else {
			return;
		}
		Log.i(TAG, "--------task end remove tid:" + taskId + " ------------");
	}

	@Override
	public void OnTaskRunning(String taskId) {
		// Running, progress, pause and resume events are forwarded without touching the record.
		if (taskRecords.containsKey(taskId)) {
			OnFileTransferEventListener listener = taskRecords.get(taskId).listener;
			if (listener != null) {
				listener.OnTaskRunning(taskId);
			}
		}
	}

	@Override
	public void OnTaskProgress(String taskId, long rate) {
		if (taskRecords.containsKey(taskId)) {
			OnFileTransferEventListener listener = taskRecords.get(taskId).listener;
			if (listener != null) {
				listener.OnTaskProgress(taskId, rate);
			}
		}
	}

	@Override
	public void onTaskPause(String taskId) {
		if (taskRecords.containsKey(taskId)) {
			OnFileTransferEventListener listener = taskRecords.get(taskId).listener;
			if (listener != null) {
				listener.onTaskPause(taskId);
			}
		}

	}

	@Override
	public void onTaskResume(String taskId) {
		if (taskRecords.containsKey(taskId)) {
			OnFileTransferEventListener listener = taskRecords.get(taskId).listener;
			if (listener != null) {
				listener.onTaskResume(taskId);
			}
		}

	}

	@Override
	public void onTaskError(String taskId, int error) {
		if (taskRecords.containsKey(taskId)) {
			OnFileTransferEventListener listener = taskRecords.get(taskId).listener;
			// Besides dropping the record, an error sends a cancel frame so the peer stops its
			// side of the same transfer.
			taskRecords.remove(taskId);
			if (listener != null) {
				listener.onTaskError(taskId, error);
			}
			sendCmd("&&C&", taskId);
		}

	}

	private void disconnect(int ret) {

		// The listener is told before the session is closed; ret is the handle of the session that
		// just ended.
		if (onYunConnectListener != null) {
			onYunConnectListener.onServiceDisconnected(outsideDid, ret);
		}
		PPCS_APIs.PPCS_Connect_Break();
		PPCS_APIs.PPCS_Close(this.mSessionHandle);
		// Resetting the handle makes getConnectMode return an empty string until the next connect.
		this.mSessionHandle = -99;
		this.isServiceConnected = false;
		
	}

	/**
	 * A tid that is already recorded is ignored. The task gets this object as its event listener
	 * so its callbacks pass through the forwarding methods above, while the caller's listener is
	 * kept in the record; downloads use channel 1 and uploads channel 2.
	 */
	public synchronized void downloadFile(String tid, String localPath, FileTransferCmd cmd, OnFileTransferEventListener listener) {
		Log.i(TAG, "downloadFile tid = " + tid);
		if (!taskRecords.containsKey(tid)) {
			DownloadTask task = new DownloadTask.Builder().channel((byte) 1).tid(tid).cmd(cmd).clientTask(this).downLoadPath(localPath).onFileTransferEventListener(this).build();
			task.setEventBus(eventBus);
			Log.i(TAG, "Executor downloadTask");
			// Wrapping the task in a FutureTask gives a handle whose cancel(true) interrupts the
			// executor thread running it.
			FutureTask<Boolean> future = new FutureTask<Boolean>(task, new Boolean(true));
			TaskRecord tr = new TaskRecord();
			tr.future = future;
			tr.task = task;
			tr.listener = listener;
			// The record is stored before execution so the task's first callback finds its
			// listener.
			taskRecords.put(tid, tr);
			downloadExecutor.execute(future);
		}
	}

	/**
	 * Builds a fixed command for tid "1" or "2"; any other tid yields a command with none of these
	 * fields set.
	 */
	private FileTransferCmd getDownloadFileTransferCmd(String tid) {
		FileTransferCmd cmd = new FileTransferCmd();
		switch (tid) {
		case "1":
			cmd.setTid(tid);
			cmd.setFileSize(50);
			cmd.setMagic("&&DOWN&&");
			break;
		case "2":
			cmd.setTid(tid);
			cmd.setFileSize(452019);
			cmd.setMagic("&&DOWN&&");
			break;
		}

		return cmd;
	}

	/**
	 * Tells the peer to cancel before interrupting the local worker, and returns false for an
	 * unknown tid.
	 */
	public boolean cancelDownLoadTask(String tid) {
		if (taskRecords.containsKey(tid)) {
			sendCmd("&&C&", tid);
			Future<Boolean> future = taskRecords.get(tid).future;
			if (!future.isDone()) {
				future.cancel(true);
			}
			taskRecords.remove(tid);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same as the download cancel except that no cancel frame is sent to the peer.
	 */
	public boolean cancelUpLoadTask(String tid) {
		if (taskRecords.containsKey(tid)) {
			Future<Boolean> future = taskRecords.get(tid).future;
			if (!future.isDone()) {
				future.cancel(true);
			}
			taskRecords.remove(tid);
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	public List<String> changeNetTypeTaskList() {
		String key = null;
		TaskRecord value = null;
		List<String> taskIds = new ArrayList<>();
		try {
			if (taskRecords != null) {
				Iterator<Map.Entry<String, ClientTask.TaskRecord>> it = taskRecords.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, ClientTask.TaskRecord> entry = it.next();
					key = entry.getKey();
					value = entry.getValue();
					try {

						if (!TextUtils.isEmpty(key)) {
							taskIds.add(key);
						}
						if (value != null) {
							Future<Boolean> future = value.future;
							if (!future.isDone()) {
								future.cancel(true);
							}
							it.remove();
						}
					} catch (Exception e) {
						continue;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return taskIds;

	}

	public boolean isInTaskList(String tid) {
		if (taskRecords.containsKey(tid)) return true;
		return false;
	}

	/**
	 * Returns true unless at least one record holds an UploadTask; the download check below does
	 * the same for DownloadTask.
	 */
	public boolean isUploadTaskListEmpty() {
		if (taskRecords.isEmpty()) {
			return true;
		} else {
			Iterator<Map.Entry<String, ClientTask.TaskRecord>> ite = taskRecords.entrySet().iterator();
			while (ite.hasNext()) {
				Map.Entry<String, ClientTask.TaskRecord> entry = ite.next();
				try {
					TaskRecord value = entry.getValue();
					if (value != null && value.task instanceof UploadTask) {
						return false;
					}
				} catch (Exception e) {
					continue;
				}
			}
			return true;
		}
	}

	public boolean isDownloadTaskListEmpty() {
		if (taskRecords.isEmpty()) {
			return true;
		} else {
			Iterator<Map.Entry<String, ClientTask.TaskRecord>> ite = taskRecords.entrySet().iterator();
			while (ite.hasNext()) {
				Map.Entry<String, ClientTask.TaskRecord> entry = ite.next();
				try {
					TaskRecord value = entry.getValue();
					if (value != null && value.task instanceof DownloadTask) {
						return false;
					}
				} catch (Exception e) {
					continue;
				}
			}
			return true;
		}
	}

	/**
	 * Returns 0 for an id with no record.
	 */
	public int getTaskState(String tid) {
		if (taskRecords.containsKey(tid)) {
			return taskRecords.get(tid).task.getState();
		} else {
			return 0;
		}
	}

	public void pauseTask(String tid) {
		if (taskRecords.containsKey(tid)) {
			BaseReadWriteWorkTask task = taskRecords.get(tid).task;

			// The peer is sent state 0 for pause and 1 for resume, the same values the read loop
			// acts on when a switch frame arrives.
			sendSwithCmd("&&SWITCH", tid, 0);

			task.pause();

		}
	}

	public void resumeTask(String tid) {
		if (taskRecords.containsKey(tid)) {

			BaseReadWriteWorkTask task = taskRecords.get(tid).task;

			sendSwithCmd("&&SWITCH", tid, 1);
			task.resume();
		}
	}

	public synchronized void uploadFile(String tid, String uploadFilePath,  FileTransferCmd cmd,OnFileTransferEventListener listener) {
		if (!taskRecords.containsKey(tid)) {
			UploadTask task = new UploadTask.Builder().channel((byte) 2).tid(tid).cmd(cmd).uploadPath(uploadFilePath).clientTask(this).onFileTransferEventListener(this).build();
			task.setEventBus(eventBus);
			FutureTask<Boolean> future = new FutureTask<Boolean>(task, new Boolean(true));
			TaskRecord tr = new TaskRecord();
			tr.future = future;
			tr.task = task;
			tr.listener = listener;
			taskRecords.put(tid, tr);
			uploadExecutor.execute(future);
		}
	}

	/**
	 * Only one connect thread exists at a time; later calls are ignored, even with another device
	 * id, until stopClientTask clears mConnectTask.
	 */
	public synchronized void connectService(String deviceId, String initString) {
		if (mConnectTask == null) {
			Log.i(TAG, "connectService deviceId = " + deviceId);
			this.deviceId = deviceId;
			this.initString = initString;
			mConnectTask = new ConnectTask();
			mConnectTask.start();
		}
	}

	/**
	 * Builds a 16-byte control frame with the tag in the first 8 bytes and the tid, parsed to a
	 * long, at offset 8, then writes it on channel 0, the channel the read loop listens on. Any
	 * non-negative write result counts as success.
	 */
	private boolean sendCmd(String tag, String tid) {
		byte[] cmd = new byte[16];
		byte[] tagStringBytes = Utils.stringToBytes(tag);
		byte[] tidBytes = Utils.longToBytes(Utils.stringToLong(tid));
		System.arraycopy(tagStringBytes, 0, cmd, 0, tagStringBytes.length);
		System.arraycopy(tidBytes, 0, cmd, 8, tidBytes.length);
		Log.i(TAG, "service send resp magic = " + tag);
		int result = PPCS_APIs.PPCS_Write(mSessionHandle, (byte) 0, cmd, cmd.length);
		Log.i(TAG, "service send resp ret = " + result);
		return result < 0 ? false : true;
	}

	/**
	 * 发送切换任务状态的命令
	 */
	private boolean sendSwithCmd(String tag, String tid, int state) {
		// A switch frame extends the 16-byte layout with a 4-byte state at offset 16.
		byte[] cmd = new byte[20];
		byte[] tagStringBytes = Utils.stringToBytes(tag);
		byte[] tidBytes = Utils.longToBytes(Utils.stringToLong(tid));
		byte[] stateBytes = Utils.intToBytes(state);
		System.arraycopy(tagStringBytes, 0, cmd, 0, tagStringBytes.length);
		System.arraycopy(tidBytes, 0, cmd, 8, tidBytes.length);
		System.arraycopy(stateBytes, 0, cmd, 16, stateBytes.length);
		Log.i(TAG, "service send resp magic = " + tag);
		int result = PPCS_APIs.PPCS_Write(mSessionHandle, (byte) 0, cmd, cmd.length);
		Log.i(TAG, "service send resp ret = " + result);
		return result < 0 ? false : true;
	}

	public void checkSessionInfo() {
		st_PPCS_Session sInfo = new st_PPCS_Session();
		int ret = PPCS_APIs.PPCS_Check(mSessionHandle, sInfo);
		if (ret != 0) {
			Log.e(TAG, String.format("Session=%d,RemoteAddr=Unknown(PPCS_Check:%d)\n", mSessionHandle, ret));
		}
	}

	public String getConnectMode() {
		String connect_mode = "";
		Log.e(TAG, "----getConnectMode-start--");
		if (mSessionHandle < 0) {
			return connect_mode;
		}
		Log.e(TAG, "----getConnectMode-1--");
		st_PPCS_Session sInfo = new st_PPCS_Session();
		int ret = PPCS_APIs.PPCS_Check(mSessionHandle, sInfo);
		if (ret != 0) {
			return connect_mode;
		}

		// The remote address of the current session is cached for getMyTcpLanIP.
		myTcpLanIP = sInfo.getRemoteIP();
		Log.e(TAG, "----getConnectMode-2--sInfo.getMode( ):" + sInfo.getMode() + ",myTcpLanIP:" + myTcpLanIP + ",myLanIP:" + myLanIP);
		if (sInfo.getMode() == 0) {
			if (checkIsLanIP(sInfo.getMyLocalIP(), sInfo.getRemoteIP())) {
				connect_mode = "LAN";
			} else {
				connect_mode = "P2P";
			}
		} else {
			connect_mode = "RLY";
		}
		Log.e(TAG, "----getConnectMode-3--connect_mode:" + connect_mode);
		return connect_mode;
	}

	/**
	 * Returns false when either address is empty; otherwise it compares the dot-separated parts at
	 * index 0 and 1 as strings.
	 */
	boolean checkIsLanIP(String myLocalIP,String remoteIP)
	{
		if(TextUtils.isEmpty(myLocalIP) || TextUtils.isEmpty(remoteIP))
		{
			return  false;
		}
		Log.d(TAG,"checkIsLanIP "+myLocalIP +" "+remoteIP);
		String mastIP_1[] =myLocalIP.split("\\.");
		String mastLanIP_2[] =   remoteIP.split("\\.");
		Log.d(TAG,"checkIsLanIP "+mastIP_1.length +" "+mastLanIP_2.length);
		// only the first two octets are compared
		for(int i=0;i<2;i++)
		{
			if(!mastIP_1[i].equals(mastLanIP_2[i]))
			{
				return  false;
			}
		}
		return true;
	}

	/**
	 * Probes the local network and stores the LAN and WAN addresses for the getters; on a failed
	 * probe the earlier values are kept.
	 */
	void NetworkDetect() {

		int ret;
		st_PPCS_NetInfo NetInfo = new st_PPCS_NetInfo();
		String msg;

		long time_start = Utils.getTimes();
		ret = PPCS_APIs.PPCS_NetworkDetect(NetInfo, 0);
		long time_end = Utils.getTimes();
		if (ret != 0) {
			Log.i(TAG, String.format("PPCS_NetworkDetect failed! ret=%d[%s]\n", ret, YunConstant.getP2PErrorMessage(ret)));
			return;
		}
		Log.i(TAG, String.format("PPCS_NetworkDetect done! time: %d ms\n", (time_end-time_start)));
		Log.i(TAG, "---------------- NetInfo: -------------------\n");
		Log.i(TAG, String.format("Internet Reachable        : %s\n", NetInfo.getbFlagInternet() == 1 ? "YES" : "NO"));
		Log.i(TAG, String.format("P2P Server IP resolved : %s\n", NetInfo.getbFlagHostResolved() == 1 ? "YES" : "NO"));
		msg = String.format("P2P Server Hello Ack    : %s\n", NetInfo.getbFlagServerHello() == 1 ? "YES" : "NO");
		Log.i(TAG, msg);

		switch (NetInfo.getNAT_Type()) {
		case 0:
			msg = "Local NAT Type            : Unknow";
			break;
		case 1:
			msg = "Local NAT Type            : IP-Restricted Cone";
			break;
		case 2:
			msg = "Local NAT Type             : Port-Restricted Cone";
			break;
		case 3:
			msg = "Local NAT Type            : Symmetric";
			break;
		case 4:
			msg = "Local NAT Type            : Different Wan IP Detected!!";
			break;
		}
		myLanIP = NetInfo.getMyLanIP();
		myWanIP = NetInfo.getMyWanIP();
		Log.i(TAG, msg+"\n");
		Log.i(TAG, "My Wan IP : "+NetInfo.getMyWanIP()+"\n");
		Log.i(TAG, "My Lan IP  : "+NetInfo.getMyLanIP()+"\n");
		Log.i(TAG, "------------------------------------------------\n");
	}
	
	public String getMyLanIP(){
		return myLanIP;
	}
	
	public String getMyTcpLanIP(){
		return myTcpLanIP;
	}

	public String getMyWanIP() {
		return myWanIP;
	}

	/**
	 * True while ConnectTask.run is between its first and last statements.
	 */
	private boolean connectTaskIsRuning = false;

	private class ConnectTask extends Thread {

		@SuppressWarnings("static-access")
		public void run() {
			connectTaskIsRuning = true;
			while (!this.isInterrupted()) {
				// This local shadows the field; the field is set only when the handle is
				// non-negative.
				int mSessionHandle = PPCS_APIs.PPCS_ConnectByServer(deviceId, (byte) 0x55, 0, initString);
				if (mSessionHandle >= 0) {
					ClientTask.this.mSessionHandle = mSessionHandle;
					st_PPCS_Session sInfo = new st_PPCS_Session();
					int ret = PPCS_APIs.PPCS_Check(ClientTask.this.mSessionHandle, sInfo);
					// A session that fails its check is closed and counted as a failed attempt,
					// just like a failed connect.
					if (ret != 0) {
						Log.e(TAG, String.format("Session=%d,RemoteAddr=Unknown(PPCS_Check:%d)\n", ClientTask.this.mSessionHandle, ret));
						PPCS_APIs.PPCS_Close(ClientTask.this.mSessionHandle);
						Log.i(TAG, String.format("** PPCS_Close(%d) **\n", ClientTask.this.mSessionHandle));
						ClientTask.this.mSessionHandle = -99;
						mConnectNum++;
						if (mConnectNum == 10) {
							if (null != onYunConnectListener) {
								Log.i(TAG, " onServiceConnectFailure");
								onYunConnectListener.onServiceConnectFailure(outsideDid, ret);
							}
						}
					} else {
						mConnectNum = 0;
						ClientTask.this.isServiceConnected = true;
						try {
							this.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Network details are refreshed on each successful connect, before the
						// connect mode is worked out and reported.
						NetworkDetect();
						Log.i(TAG, "PPCS_Connect success");
						String connect_mode = getConnectMode();

						Log.i(TAG, "PPCS connect mode = " + connect_mode);
						if (null != onYunConnectListener) {
							Log.i(TAG, " onServiceConnected");
							onYunConnectListener.onServiceConnected(outsideDid, connect_mode);
						}
						// Blocks until the session ends or the thread is interrupted; after
						// disconnect the outer loop connects again.
						ppcsReadData();
						disconnect(mSessionHandle);
					}
				} else {
					switch (mSessionHandle) {
					default:
						break;
					}
					// A negative handle is the connect error code and is passed to the failure
					// callback on the tenth consecutive failure.
					mConnectNum++;
					if (mConnectNum == 10) {
						if (null != onYunConnectListener) {
							Log.i(TAG, " onServiceConnectFailure");
							onYunConnectListener.onServiceConnectFailure(outsideDid, mSessionHandle);
						}
					}
				}
			}
			Log.i("wanbing", "ConnectTask isInterrupted");
			connectTaskIsRuning = false;
		}

		/**
		 * Reads channel 0 with a 100 ms timeout, asking for up to 256 bytes per call into a
		 * 1024-byte buffer.
		 */
		private void ppcsReadData() {
			int ret;
			byte cmd = 0;
			byte[] data = new byte[1024];
			int[] dataLen = new int[1];
			while (!this.isInterrupted()) {
				// The read writes the received length back into dataLen, so the requested size has
				// to be set again before each call.
				dataLen[0] = 256;
				ret = PPCS_APIs.PPCS_Read(mSessionHandle, cmd, data, dataLen, 100);
				// A read is handled when it succeeded or delivered bytes; results -5 and -11 are
				// dropped even when they carry data.
				if ((ret >= 0) || (dataLen[0] != 0)) {
					if ((ret != -5) && (ret != -11) && (dataLen[0] > 0)) {
						// Frames shorter than 8 bytes carry no tag and are logged and dropped.
						if (dataLen[0] >= 8) {
							byte[] mack = new byte[8];
							System.arraycopy(data, 0, mack, 0, 8);
							int tag = -1;
							String magic = Utils.bytesToString(mack);
							Log.i(TAG, "client read magic = " + magic);
							byte[] macTids = new byte[8];
							// The 8-byte tag picks a code; an unknown tag leaves -1, which the
							// switch below ignores.
							switch (magic) {
							case "&&UPLOAD":
								tag = 1;
								break;
							case "SCDOWNSC":
								tag = 2;
								break;
							case "@@DOWN@@":
								tag = 3;
								break;
							case "SDDOWNSD":
								tag = 4;
								break;
							case "@@UPLOAD":
								tag = 5;
								break;
							case "&&C&":
								tag = 6;
								break;
							case "&&SWITCH":
								tag = 7;
								break;
							case "&&DOWN&&":
								tag = 0;
								break;
							}

							// Codes 0 to 2 go to the event bus for the waiting task; 3 and 4 mark
							// the read side done, 5 the write side, 6 is a cancel from the peer
							// and 7 a pause or resume from the peer.
							switch (tag) {
							case 0:
							case 1:
							case 2:
								System.arraycopy(data, 8, macTids, 0, 8);
								// The id is the long at offset 8 written in decimal, so it matches
								// only record keys stored the same way, such as "2".
								String tid = "" + Utils.bytesToLong(macTids);
								Log.i(TAG, "event bus post tid = " + tid);
								eventBus.post(new FileTransferEvent(tid, magic));
								break;
							case 3:
							case 4:
								System.arraycopy(data, 8, macTids, 0, 8);
								String tidOver = "" + Utils.bytesToLong(macTids);
								if (taskRecords.containsKey(tidOver)) {
									taskRecords.get(tidOver).task.readOver();
								}
								break;
							case 5:
								System.arraycopy(data, 8, macTids, 0, 8);
								String tidWriterOver = "" + Utils.bytesToLong(macTids);
								if (taskRecords.containsKey(tidWriterOver)) {
									taskRecords.get(tidWriterOver).task.writeOver();
								}
								break;
							case 6:
								byte[] cancelMackTids = new byte[8];
								System.arraycopy(data, 8, cancelMackTids, 0, 8);
								String cancelTid = "" + Utils.bytesToLong(cancelMackTids);
								Log.i(TAG, "cancelTid = " + cancelTid);
								if (taskRecords.containsKey(cancelTid)) {
									// A peer cancel stops the worker. A task that has started
									// removes its record through its own error callback; one that
									// never started gives no callback, so its record goes here.
									TaskRecord cancelRecord = taskRecords.get(cancelTid);
									if (!cancelRecord.future.isDone()) {
										cancelRecord.future.cancel(true);
									}
									if (cancelRecord.task.getState() == BaseReadWriteWorkTask.STATE_IDLE) {
										taskRecords.remove(cancelTid);
									}
								}
								break;
							case 7:
								byte[] switchMackTids = new byte[8];
								System.arraycopy(data, 8, switchMackTids, 0, 8);
								String switchTid = "" + Utils.bytesToLong(switchMackTids);
								byte[] stateBytes = new byte[4];
								// The state is read from offset 16 as sendSwithCmd writes it;
								// values other than 0 and 1 are ignored.
								System.arraycopy(data, 16, stateBytes, 0, 4);
								int state = Utils.bytesToInt(stateBytes);
								Log.i(TAG, "switchTid = " + switchTid + ";state = " + state);
								if (taskRecords.containsKey(switchTid)) {
									BaseReadWriteWorkTask switchTask = taskRecords.get(switchTid).task;
									if (state == 0) {
										switchTask.pause();
									} else if (state == 1) {
										switchTask.resume();
									}
								}
								break;
							}
						} else {
							Log.i(TAG, "no magic");
						}
					}
				} else {
					// a read timeout keeps the session open
					if (ret == -3) {
						continue;
					}
					if (ret == -13) {
						Log.d(TAG, String.format("Session Close TimeOut!!"));
					} else if (ret == -12) {
						Log.d(TAG, String.format("Session Remote Close!!"));
					} else {
						Log.d(TAG, String.format("PPCS_Read failed ret=%d[%s]", ret, YunConstant.getP2PErrorMessage(ret)));
					}
					// Any failure other than a timeout ends the read loop, which leads to
					// disconnect and a new connect attempt.
					break;
				}
			}
		}
	}

	/**
	 * Links one transfer's future (used for cancel), its worker (used for state, pause, resume and
	 * completion flags) and the caller's listener.
	 */
	class TaskRecord {
		public Future<Boolean> future;
		public BaseReadWriteWorkTask task;
		public OnFileTransferEventListener listener;
	}
}
