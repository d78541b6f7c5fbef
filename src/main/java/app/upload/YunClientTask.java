/*
 * Runs file uploads and downloads over sessions opened with the PPCS library, through one shared
 * instance. ConnectThread keeps one primary session to connectId open and reopens it when it ends;
 * OtherConnectThread opens one extra session for each other peer id that a download names in its
 * tempPath. Each connected thread runs readLoop, which reads a 32-byte header and then its body,
 * decodes upload or download replies, checks them against RequestIdTracker by sequence number, and
 * routes them to the task stored under that file id in uploadTasks or downloadTasks. Tasks run as
 * FutureTasks on pools of three threads, and the cancel methods find them by file id. The instance
 * is also each task's TaskCallback: it forwards events to the most recent caller's callback and
 * removes entries on failure. releaseAll must finish before destroy deinitialises the library.
 */
package app.upload;

import android.text.TextUtils;

import app.transfer2.ClientListener;
import app.transfer2.TaskCallback;
import app.cloud.model.TransferFileInfo;
import app.errors.ErrorCodes;
import app.storage.Logger;
import app.storage.PacketBuilder;

import com.p2p.pppp_api.PPCS_APIs;
import com.p2p.pppp_api.st_PPCS_Session;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import packet.codec.FileHeaderCodec;
import packet.codec.SegmentHeaderCodec;
import packet.codec.VolumeHeaderCodec;
import transfer.protocol.DownloadResponse;
import transfer.protocol.PacketHead;
import transfer.protocol.UploadResponse;

/**
 * Implements TaskCallback so that the instance itself can be handed to every UploadTask and
 * DownloadTask; their events come back here before being forwarded.
 */
public class YunClientTask implements TaskCallback {
    /**
     * Both pools are created lazily by the ensure methods and set back to null by releaseAll, so a
     * later transfer creates a fresh pool.
     */
    public ExecutorService downloadExecutor = null;
    public ExecutorService uploadExecutor = null;

    /**
     * Static, so one flag covers the whole process. It is set only when initPpcs succeeds and
     * cleared only by destroy; both connect threads skip initialisation while it is true.
     */
    public static boolean inited = false;
    /**
     * Keyed by the TransferFileInfo file id. A key is present from the moment a task is queued
     * until it is cancelled or reports failure, and startUpload uses it to ignore a second request
     * for the same id.
     */
    public ConcurrentHashMap<Long, UploadTaskEntry> uploadTasks;
    /**
     * Same keying as uploadTasks; startDownload skips a file id that is already present, and
     * releaseConnectTask scans these entries to decide whether a peer session is still in use.
     */
    public ConcurrentHashMap<Long, DownloadTaskEntry> downloadTasks;
    /**
     * One OtherConnectThread per peer id other than connectId. Each thread removes its own entry
     * when its run ends.
     */
    public ConcurrentHashMap<String, OtherConnectThread> connectTasks;

    public ClientListener clientListener;
    public ConnectThread connectThread;

    /**
     * Replaced by every startUpload or startDownload call, so all task events go to the callback
     * of the latest caller, whichever task raised them.
     */
    public TaskCallback callback = null;

    /**
     * Peer id and connect string of the primary session. ConnectThread stops looping as soon as
     * either is empty, which is how closeSession ends it.
     */
    public String connectId = "";
    public String initString = "";

    /**
     * -99 marks "no primary session"; every close path checks for a value of 0 or more before
     * calling PPCS_ForceClose and then restores -99.
     */
    public int sessionHandle = -99;
    /**
     * Counts consecutive failed connect attempts of ConnectThread; reset on success and after each
     * report to the listener.
     */
    public int connectNum = 0;

    /**
     * True for the whole of ConnectThread.run; ensureConnecting reads it to avoid starting a
     * second thread.
     */
    public boolean connecting = false;

    public String uid = "";

    /**
     * True from a successful primary connect until disconnect runs after its read loop ends.
     */
    public boolean connected = false;

    public YunClientTask() {
        downloadTasks = new ConcurrentHashMap<>();
        uploadTasks = new ConcurrentHashMap<>();
        connectTasks = new ConcurrentHashMap<>();
    }

    /**
     * Holder idiom: the instance is built when InstanceHolder is first initialised, and class
     * initialisation in the JVM makes that happen once, even under concurrent first calls.
     */
    public static YunClientTask getInstance() {
        return YunClientTask.InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        public static final YunClientTask instance = new YunClientTask();

        public static YunClientTask getInstance() {
            return instance;
        }
    }

    /**
     * releaseAll sets the listener back to null, so this must be called again before a new session
     * if connect events are wanted.
     */
    public void initClient(ClientListener listener) {
        this.clientListener = listener;
    }

    /**
     * Returns "" rather than null when CloudSession has no WAN IP, because TextUtils.isEmpty is
     * true for both null and "".
     */
    public static String getConfigId() {
        return TextUtils.isEmpty(CloudSession.getInstance().getPhoneWanIp()) ? "" : CloudSession.getInstance().getPhoneWanIp();
    }


    /**
     * The credentials are stored before the new thread starts, so its first loop pass reads them.
     * The old thread is interrupted but not waited for, so it can still be inside the library
     * while the new one connects.
     */
    public final synchronized void startConnect(String id, String pwd) {
        connectId = id;
        initString = pwd;
        if (connectThread != null && connectThread.isAlive()) {
            connectThread.interrupt();
        }

        connectThread = new ConnectThread();
        connectThread.start();
    }

    /**
     * The uid is only passed back to clientListener in onConnect, onStateChanged and onDisconnect.
     */
    public void connect(String uid, String id, String pwd) {
        this.uid = uid;
        startConnect(id, pwd);
    }

    /**
     * Keeps the primary session alive: it connects, runs readLoop until the session ends,
     * disconnects, and then tries again. It stops only when interrupted or when connectId or
     * initString has been emptied.
     */
    public class ConnectThread extends Thread {
        @Override
        public void run() {

            connecting = true;

            // Initialisation is attempted once per run. If it fails, the loop below still calls
            // PPCS_ConnectByServer, unlike OtherConnectThread, which ends.
            if (!inited) {
                initPpcs(initString);
            }


            while (!isInterrupted()) {

                if (TextUtils.isEmpty(connectId) || TextUtils.isEmpty(initString)) {
                    new StringBuilder().append("PPCS_Connect ConnectTask finish----isInited:").append(inited);
                    Logger.info("YunClientTaskV2","PPCS_Connect ConnectTask finish----connectId is null:" + TextUtils.isEmpty(connectId));
                    Logger.info("YunClientTaskV2","PPCS_Connect ConnectTask finish----initString is null:" + TextUtils.isEmpty(initString));
                    break;
                }

                // A result of 0 or more is the new session handle; a negative result is a library
                // error code.
                int connectResult = PPCS_APIs.PPCS_ConnectByServer(connectId, (byte) 123, 0, initString);


                if (connectResult >= 0) {
                    sessionHandle = connectResult;
                    new StringBuilder().append("PPCS_Connect success mSessionHandle:").append(sessionHandle);
                    connectNum = 0;
                    connected = true;

                    // On success the order is: send statistics on the new session, start
                    // CloudSession, notify the listener, and only then block in readLoop. The
                    // listener therefore hears about the connection before any reply is read.
                    sendStatistics(sessionHandle);

                    CloudSession.getInstance().startConnect(sessionHandle);
                    if (clientListener != null) {

                        clientListener.onConnect(uid,"");
                    }

                    // blocks until the session read loop ends
                    readLoop(this, sessionHandle);

                    // readLoop returns on interruption or on any read error other than a plain
                    // timeout. disconnect then force-closes the handle and resets it to -99 before
                    // the next attempt. It is given connectResult, which here equals the session
                    // handle.
                    disconnect(connectResult);


                } else {
                    // The loop does not pause between attempts. The listener is told once per ten
                    // failures in a row: for example, failures 1 to 9 only count, the tenth
                    // reports the last error code and resets the counter to 0.
                    connectNum++;
                    new StringBuilder().append("PPCS_Connect fail mConnectNum:").append(connectNum);
                    new StringBuilder().append("PPCS_Connect fail connectResult:").append(connectResult).append(",").append(ErrorCodes.describeError(connectResult));
                    if (connectNum == 10) {
                        if (clientListener != null) {
                            clientListener.onStateChanged(uid,connectResult);
                        }
                        connectNum = 0;
                    }
                }

            }

            // Runs only after the loop exits, so a later ensureConnecting sees connecting false
            // and can start a new thread.
            connecting = false;
            CloudSession.getInstance().reset();
        }
    }

    /**
     * The limit of 3 matches the pool size, but the map also counts tasks still waiting in the
     * pool queue.
     */
    public boolean canStartDownload() {
        return downloadTasks.size() < 3;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * releaseAll runs first because it waits for every pool worker and the connect thread to leave
     * the library. Clearing inited lets the next connect initialise it again.
     */
    public void destroy() {
        releaseAll();
        if (inited) {
            PPCS_APIs.PPCS_DeInitialize();
            inited = false;
        }
    }


    /**
     * Resets CloudSession and the connected flag before notifying the listener, so a listener that
     * queries the state already sees it as disconnected.
     */
    public final void disconnect(int connectResult) {
        CloudSession.getInstance().reset();
        connected = false;
        if (clientListener != null) {
            clientListener.onDisconnect(uid, connectResult);
        }
        new StringBuilder().append("disconnect mSessionHandle = ").append(sessionHandle);
        if (sessionHandle >= 0) {
            PPCS_APIs.PPCS_ForceClose(sessionHandle);
            sessionHandle = -99;
        }
    }


    /**
     * tempPath is used as the peer id: if it equals connectId the primary session is used,
     * otherwise a per-peer OtherConnectThread is reused or started. A null fileInfo is ignored
     * silently. An empty tempPath fails at once with code -33, reported to the callback passed in
     * rather than the stored one.
     */
    public void startDownload(TransferFileInfo fileInfo, TaskCallback taskCallback) {
        if (fileInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(fileInfo.getTempPath())) {
            if (taskCallback != null) {
                taskCallback.onDownloadFailed(fileInfo.getFileId(), -33);
            }
            return;
        }

        new StringBuilder().append("downloadFile id = ").append(fileInfo.getFileId());
        if (!downloadTasks.containsKey(fileInfo.getFileId())) {
            callback = taskCallback;

            int useSessionHandle = -99;

            String tempPath = fileInfo.getTempPath();

            // ensureConnecting only starts a thread when none is connecting and then waits 500 ms.
            // The handle read here is therefore -99 if the connect has not completed by then.
            if (TextUtils.equals(tempPath, connectId)) {
                ensureConnecting();
                useSessionHandle = sessionHandle;
            } else {
                // Reusing a peer thread cancels its pending idle close, which releaseConnectTask
                // scheduled when that peer's last download ended.
                OtherConnectThread otherConnectThread = getConnectTask(tempPath);
                if (otherConnectThread != null) {
                    useSessionHandle = otherConnectThread.getSessionHandle();
                    otherConnectThread.cancelTimer();
                } else {
                    // A new peer session uses the file hash as its connect string. Its handle is
                    // read right after start, so it is -99 unless the thread has already
                    // connected.
                    otherConnectThread = new OtherConnectThread();
                    otherConnectThread.setConnectId(tempPath);
                    otherConnectThread.setInitString(fileInfo.getHash());
                    otherConnectThread.start();
                    addConnectTask(tempPath, otherConnectThread);
                    useSessionHandle = otherConnectThread.getSessionHandle();

                }
            }


            // The handle is fixed when the task is built. The instance is passed both as the
            // connection and as the callback, so the task's events come back through the
            // TaskCallback methods below.
            DownloadTask downloadRun = new DownloadTask.Builder().setConnection(this).setTaskInfo(fileInfo)
                    .setCallback(this).setSessionHandle(useSessionHandle).build();

            ensureDownloadExecutor();

            // 记录文件id与包装好的下载Task绑定。有需要删除或停止的，就按fid查找取消
            FutureTask<Boolean> future = new FutureTask<Boolean>(downloadRun, new Boolean(true));
            // The entry keeps the future for cancellation and the task itself so that readLoop can
            // hand it decoded replies.
            DownloadTaskEntry entry = new DownloadTaskEntry();
            entry.future = future;
            entry.task = downloadRun;

            // The entry is stored before the task is submitted, so a reply or failure raised by
            // the running task already finds it in the map.
            downloadTasks.put(fileInfo.getFileId(), entry);
            downloadExecutor.execute(future);
        }
    }


    /**
     * Looks up the current handle for a peer id each time it is called, so it reflects a
     * connection made after a task was built. It returns -99 when the peer is unknown or not yet
     * connected.
     */
    public int getSessionHandleFor(String identifier) {
        int useSessionHandle = -99;

        if (TextUtils.equals(identifier, connectId)) {
            useSessionHandle = sessionHandle;
        } else {
            OtherConnectThread otherConnectThread = getConnectTask(identifier);
            if (otherConnectThread != null) {
                useSessionHandle = otherConnectThread.getSessionHandle();
            }

        }

        return useSessionHandle;
    }

    /**
     * The parameter shadows the connectId field. Empty ids return null without a lookup.
     */
    public final OtherConnectThread getConnectTask(String connectId) {
        if (TextUtils.isEmpty(connectId)) {
            return null;
        }

        return connectTasks.get(connectId);
    }

    public int getDownloadCount() {
        if (downloadTasks != null) {
            return downloadTasks.size();
        }

        return 0;
    }

    public int getUploadCount() {
        if (uploadTasks != null) {
            return uploadTasks.size();
        }

        return 0;
    }

    /**
     * Fixed at three threads; further tasks wait in the pool's queue. A pool shut down by
     * releaseAll is replaced here.
     */
    public final void ensureDownloadExecutor() {
        if (downloadExecutor == null ||downloadExecutor.isShutdown()) {
            downloadExecutor = Executors.newFixedThreadPool(3);
        }
    }

    public final void ensureUploadExecutor() {
        if (uploadExecutor == null || uploadExecutor.isShutdown()) {
            uploadExecutor = Executors.newFixedThreadPool(3);
        }
    }

    /**
     * The 500 ms sleep gives the new thread a head start before callers read sessionHandle. If the
     * sleep is interrupted, the trace is printed and the call returns anyway.
     */
    public final void ensureConnecting() {
        if (!connecting) {
            startConnectThread();

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when this call performed the initialisation. It returns false when the
     * library is already initialised, when pcString is null, or when the library rejects the
     * string. On success the outer initString is set to pcString, including when
     * OtherConnectThread calls it with its own string.
     */
    public boolean initPpcs(String pcString) {
        if (!inited) {
            if (pcString == null) {
                inited = false;
                return false;
            }

            Logger.info("YunClientTaskV2", "init init_string = " + pcString);
            // String.getBytes uses the platform default charset to encode the init string.
            int ret = PPCS_APIs.PPCS_Initialize(pcString.getBytes());

            new StringBuilder().append("init ret = ").append(ErrorCodes.describeError(ret));

            if (ret == PPCS_APIs.ERROR_PPCS_SUCCESSFUL) {
                initString = pcString;
                inited = true;
                return true;
            } else {
                inited = false;
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Only the return code of PPCS_Check matters; the session details it fills into sessionInfo
     * are discarded. Each call logs at error level whatever the outcome.
     */
    public boolean checkSession(int checkSessionHandle) {
        st_PPCS_Session sessionInfo = new st_PPCS_Session();
        int gRet = PPCS_APIs.PPCS_Check(checkSessionHandle, sessionInfo);
        Logger.error("YunClientTaskV2",String.format("Session=%d,(PPCS_Check:%d)\n", checkSessionHandle, gRet));
        if (gRet == PPCS_APIs.ERROR_PPCS_SUCCESSFUL) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasDownload(Long id) {
        if (downloadTasks.containsKey(id)) {
            return true;
        }
        return false;
    }

    /**
     * Empty ids are skipped, since ConcurrentHashMap rejects null keys and an empty id would never
     * match a download's tempPath lookup.
     */
    public final void addConnectTask(String identifier, OtherConnectThread otherConnectThread) {
        if (TextUtils.isEmpty(identifier)) {
            return;
        }

        connectTasks.put(identifier, otherConnectThread);
    }

    public final void removeConnectTask(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return;
        }

        connectTasks.remove(identifier);
    }


    /**
     * 读线程
     */
    public final void readLoop(Thread thread, int sessionHandle) {
        // All reads use channel 0. The header buffer and the length holder are allocated on the
        // first pass and reused on every later pass.
        byte bCh = 0;
        byte[] readHeadBuff = null;
        int[] readHeadSize = null;

        // The loop is tied to the calling connect thread: interrupting that thread ends it, as
        // does any read error other than a plain timeout.
        while (thread != null && !thread.isInterrupted()) {
            PacketHead protocolHead = null;
            if (readHeadBuff == null) {
                readHeadBuff = new byte[32];
            }

            if (readHeadSize == null) {
                readHeadSize = new int[1];
            }

            // The buffer is zeroed so that bytes of the previous header cannot survive a short
            // read. The length is reset to 32 because PPCS_Read overwrites it with the count
            // actually read. Each read waits at most 100 ms.
            clearBuffer(readHeadBuff);
            readHeadSize[0] = 32;
            final int ret = PPCS_APIs.PPCS_Read(sessionHandle, bCh, readHeadBuff, readHeadSize, 100);
            // isReadOk also accepts a timeout, so a timed-out read that still delivered bytes is
            // processed. A timeout with no bytes falls to the else branch and simply retries.
            if (isReadOk(ret) && readHeadSize[0] > 0) {
                int byteSize = readHeadSize[0];
                // A partial header is completed by further reads before it is decoded; it is
                // dropped only if the session fails or the thread stops first.
                if (byteSize < 32) {
                    byteSize = readRest(sessionHandle, bCh, readHeadBuff, byteSize);
                }
                // Going back to the top rechecks interruption, and the next header read reports
                // the session error that stopped readRest.
                if (byteSize < 32) {
                    continue;
                }

                Logger.info("YunClientTaskV2","PPCS_APIs.PPCS_Read byteSize:" + byteSize + ",readHeadBuff len:" + readHeadBuff.length);
                PacketBuilder.printByteArray(readHeadBuff);
                // A null head means the bytes could not be decoded. A header whose magic differs
                // from the expected marker is skipped the same way, and the loop reads a new
                // header.
                protocolHead = VolumeHeaderCodec.readHeader(ByteBuffer.wrap(readHeadBuff));
                if (protocolHead != null) {
                    Logger.info("YunClientTaskV2","PPCS_APIs.PPCS_Read getMagic:" + protocolHead.getMagic());
                    if (TextUtils.equals(protocolHead.getMagic(), "*#HMDV#*")) {
                        int cmdType = protocolHead.getType();
                        int packetLen = protocolHead.getBodyLen();
                        int seq = protocolHead.getSeq();
                        Logger.info("YunClientTaskV2","PPCS_APIs.PPCS_Read cmdType:" + PacketBuilder.toHexString(cmdType) + ",bodyLen:" + packetLen + ",seq:" + seq);
                        // Accepted body lengths are 1 to 1048575 bytes. For example, a body length
                        // of 0 or of exactly 1048576 is logged and the loop goes back to reading a
                        // header.
                        if (packetLen > 0 && packetLen < 1048576) {
                            byte[] readDataBuff = new byte[packetLen];
                            int[] readDataSize = new int[1];
                            readDataSize[0] = packetLen;
                            // The body is read until all of it has arrived; an incomplete body
                            // is never handed to the decoder.
                            int bodyRet = PPCS_APIs.PPCS_Read(sessionHandle, bCh, readDataBuff, readDataSize, 100);
                            // The max with 0 keeps a negative count from the library from being
                            // used as a start offset. readRest then waits without a time limit
                            // until the rest arrives, a read fails, or the thread is interrupted.
                            if (isReadOk(bodyRet)) {
                                readDataSize[0] = readRest(sessionHandle, bCh, readDataBuff, Math.max(readDataSize[0], 0));
                            }
                            if (!isReadOk(bodyRet) || readDataSize[0] < packetLen) {
                                Logger.info("YunClientTaskV2","PPCS_APIs.PPCS_Read fail body bodyRet:" + bodyRet);
                                continue;
                            }

                            PacketBuilder.printByteArray(readDataBuff);
                            ByteBuffer dataBuffer = ByteBuffer.wrap(readDataBuff);
                            // Types 17 and 19 are decoded as upload replies. Types 33 and 35 are
                            // download replies, and 35 uses the extended file header. Any other
                            // type is read in full and ignored.
                            switch (cmdType) {
                                case 17:
                                case 19: {//上传回复

                                    UploadResponse response = SegmentHeaderCodec.readHeader(dataBuffer);
                                    if (response != null) {
                                        // A reply is accepted only if RequestIdTracker holds the
                                        // same file id under its sequence number, and that mapping
                                        // is then removed. For example, if seq 5 maps to id 42, a
                                        // reply with id 42 is routed and seq 5 is dropped, so a
                                        // repeated reply with seq 5 finds null and is ignored.
                                        Long CheckId = RequestIdTracker.getInstance().get(seq);
                                        Logger.info("YunClientTaskV2","PPCS_APIs.PPCS_Read respid:" + response.getId() + ",CheckId:" + CheckId + ",seq:" + seq);
                                        if (CheckId != null && CheckId.equals(response.getId())) {
                                            RequestIdTracker.getInstance().remove(seq);
                                            onUploadProtocolResp(response);
                                        }
                                    }

                                    break;
                                }
                                case 33:
                                case 35: {//下载回复

                                    DownloadResponse response = null;

                                    if (cmdType == 35) {
                                        response = FileHeaderCodec.readHeaderExtended(dataBuffer);
                                    } else {
                                        response = FileHeaderCodec.readHeader(dataBuffer);
                                    }


                                    if (response != null) {
                                        // Same check as for uploads: a download reply whose id
                                        // does not match the id recorded for its sequence number
                                        // is dropped, and the mapping stays in place.
                                        Long CheckId = RequestIdTracker.getInstance().get(seq);
                                        if (CheckId != null && CheckId.equals(response.getId())) {
                                            RequestIdTracker.getInstance().remove(seq);
                                            onDownloadProtocolResp(response);
                                        }
                                    }

                                    break;
                                }

                                default:
                                    break;
                            }
                        } else {
                            Logger.info("YunClientTaskV2","PPCS_APIs.PPCS_Read fail not body :");
                            continue;
                        }
                    } else {
                        Logger.info("YunClientTaskV2","PPCS_APIs.PPCS_Read fail Magic error:");
                        continue;
                    }
                } else {
                    Logger.info("YunClientTaskV2","PPCS_APIs.PPCS_Read fail protocHead null:");
                    continue;
                }
            } else {
                // Only a plain timeout with no data retries. A closed session, a remote close, any
                // other error, and a successful read that returned no bytes all end the loop.
                if (ret == PPCS_APIs.ERROR_PPCS_SESSION_CLOSED_TIMEOUT) {
                    String.format("Session Close TimeOut!!");
                } else if (ret == PPCS_APIs.ERROR_PPCS_SESSION_CLOSED_REMOTE) {
                    String.format("Session Remote Close!!");
                } else if (ret == PPCS_APIs.ERROR_PPCS_TIME_OUT) {
                    continue;
                } else {
                    String.format("PPCS_Read failed ret=%d[%s]", ret, ErrorCodes.describeError(ret));
                }

                break;
            }
        }
    }

    /**
     * A timeout counts as success because a timed-out read can still have delivered part of the
     * requested bytes. Callers therefore also check the byte count before using the data.
     */
    public static boolean isReadOk(int ret) {
        if (ret == PPCS_APIs.ERROR_PPCS_SUCCESSFUL) {
            return true;
        }

        if (ret == PPCS_APIs.ERROR_PPCS_TIME_OUT) {
            return true;
        }
        return false;
    }


    public void breakConnect() {
        PPCS_APIs.PPCS_Connect_Break();
    }


    /**
     * Repeats 500 ms reads until some bytes arrive or a stop condition holds. Results: -2009 when
     * quitFlag[0] is 1, -31 once timeout ms have passed, -33 when the current thread is
     * interrupted, and otherwise the library's code. readLen[0] is 0 for the first three. For
     * example, a timeout of 2000 allows about four empty reads.
     */
    public static int readPacket(int sessionHandle, byte channel, byte[] readBuff, int[] readLen, long timeout, byte[] quitFlag) {
        int gRet = -1;
        long curtime = System.currentTimeMillis();
        // PPCS_Read overwrites readLen[0] with the number of bytes read, so the requested size is
        // saved here and restored before each retry.
        int orignalReadLen = readLen[0];
        while (!Thread.currentThread().isInterrupted()) {
            if (quitFlag[0] == 1) {
                readLen[0] = 0;
                return -2009;
            }

            if (System.currentTimeMillis() - curtime >= timeout) {
                readLen[0] = 0;
                gRet = -31;
                return gRet;
            }

            gRet = PPCS_APIs.PPCS_Read(sessionHandle, channel, readBuff, readLen, 500);
            Logger.info("YunClientTaskV2","---yunPPCS_Read channel:" + channel + " gRet :" + gRet + ",dataSize:" + readLen[0]);
            // Returns as soon as any bytes arrive, which can be fewer than requested. readHead and
            // readRest loop to collect the remainder.
            if (readLen[0] > 0 && isReadOk(gRet)) {
                return gRet;
            } else {
                if (gRet < 0) {
                    // A timeout with no bytes is retried with the original length. Any other
                    // negative code returns at once, leaving readLen[0] as the library set it.
                    if (gRet == PPCS_APIs.ERROR_PPCS_TIME_OUT && readLen[0] == 0) {
                        readLen[0] = orignalReadLen;
                    } else {
                        if (gRet == PPCS_APIs.ERROR_PPCS_SESSION_CLOSED_TIMEOUT) {
                            String.format("Session Close TimeOut!!");
                        } else if (gRet == PPCS_APIs.ERROR_PPCS_SESSION_CLOSED_REMOTE) {
                            String.format("Session Remote Close!!");
                        } else {
                            String.format("PPCS_Read failed ret=%d[%s]", gRet, ErrorCodes.describeError(gRet));
                        }
                        return gRet;
                    }
                } else {
                    // A non-negative code with no bytes, such as success returning nothing, is
                    // treated like an empty timeout and retried.
                    String.format("PPCS_Read failed other ret=%d[%s]", gRet, ErrorCodes.describeError(gRet));
                    readLen[0] = orignalReadLen;
                }
            }
        }

        readLen[0] = 0;
        return -33;
    }

    /**
     * Collects a full 32-byte header in readBuff, asking each readPacket call only for the bytes
     * still missing. For example, 20 bytes then 12 bytes gives readLen[0] = 32. The timeout
     * applies to each readPacket call, not to the whole header. readBuff must hold at least 32
     * bytes.
     */
    public static int readHead(int sessionHandle, byte channel, byte[] readBuff, int[] readLen, long timeout, byte[] quitFlag) {
        int gRet = -1;
        int needReadSize = 32;
        int realReadSize = 0;
        while (quitFlag[0] != 1) {
            byte[] tempReadBuff = new byte[needReadSize];
            int[] tempReadLen = new int[1];
            tempReadLen[0] = needReadSize;
            gRet = readPacket(sessionHandle, channel, tempReadBuff, tempReadLen, timeout, quitFlag);
            if (tempReadLen[0] > 0 && isReadOk(gRet)) {
                int readSize = tempReadLen[0];
                if (readSize < needReadSize) {
                    new StringBuilder().append("---yunPPCS_Read_Head less 32 realReadSize :").append(readSize);
                    System.arraycopy(tempReadBuff, 0, readBuff, realReadSize, readSize);
                    realReadSize += readSize;
                    needReadSize = 32 - realReadSize;
                } else {
                    System.arraycopy(tempReadBuff, 0, readBuff, realReadSize, readSize);
                    // The reported length is the total across all partial reads, not just the size
                    // of the final one.
                    readLen[0] = realReadSize + readSize;
                    return gRet;
                }
            } else {
                new StringBuilder().append("---yunPPCS_Read_Head error ret:").append(gRet);
                readLen[0] = 0;
                return gRet;
            }
        }
        readLen[0] = 0;
        return -2009;
    }

    /**
     * The flag is set on the task before its future is cancelled with interruption, so the task
     * already sees it when interrupted. The entry is removed even if the future had already
     * finished. Returns false only for an unknown id.
     */
    public boolean cancelUpload(Long id, boolean isForce) {
        if (uploadTasks.containsKey(id)) {
            UploadTaskEntry task = uploadTasks.get(id);
            if (task != null) {
                UploadTask uploadRun = task.task;
                if (uploadRun != null) {
                    uploadRun.setCancelled(isForce);
                }
                Future future = task.future;
                if (!future.isDone()) {
                    future.cancel(true);
                }
            }
            uploadTasks.remove(id);
            return true;
        }

        return false;
    }

    /**
     * The entry is removed before releaseConnectTask runs; otherwise the cancelled download would
     * still count as a user of its peer session, and the idle close would never be scheduled.
     */
    public boolean cancelDownload(Long id, boolean isForce) {
        if (downloadTasks.containsKey(id)) {
            DownloadTaskEntry task = downloadTasks.get(id);
            String tempPath = null;
            DownloadTask downloadRun = null;
            if (task != null) {
                downloadRun = task.task;
                if (downloadRun != null) {
                    downloadRun.setDeleteOnFail(isForce);
                    if (downloadRun.getTaskInfo() != null) {
                        tempPath = downloadRun.getTaskInfo().getTempPath();
                    }
                }
                Future future = task.future;
                if (!future.isDone()) {
                    future.cancel(true);
                }
            }

            downloadTasks.remove(id);

            releaseConnectTask(tempPath);

            return true;
        }

        return false;
    }


    /**
     * Unlike startConnect, this neither interrupts an existing thread nor changes the credentials;
     * the new thread uses the current connectId and initString.
     */
    public final void startConnectThread() {
        connectThread = new ConnectThread();
        connectThread.start();
    }


    /**
     * Emptying the credentials first means ConnectThread stops at its next loop check rather than
     * reconnecting after the forced close.
     */
    public final void closeSession() {
        connectId = "";
        initString = "";
        if (sessionHandle >= 0) {
            PPCS_APIs.PPCS_ForceClose(sessionHandle);
            sessionHandle = -99;
        }
    }

    /**
     * Interrupting the thread also ends its readLoop, whose condition checks that thread's
     * interrupt flag.
     */
    public void stopConnect() {
        closeSession();
        if (connectThread != null && connectThread.isAlive()) {
            connectThread.interrupt();
        }
        connectThread = null;
    }

    /**
     * Synchronized with startConnect so that a new connect cannot interleave with teardown. The
     * order is: stop both pools, close the primary session, stop the connect threads, abort
     * pending connects, and then wait. downloadTasks is not cleared here.
     */
    public synchronized void releaseAll() {
        try {
            if (downloadExecutor != null && !downloadExecutor.isShutdown()) {
                downloadExecutor.shutdownNow();
                // Waits until each pool has ended, so no worker is still inside a library read.
                while (!downloadExecutor.awaitTermination(1, TimeUnit.SECONDS)) {
                }
                // Set to null only after termination, so ensureDownloadExecutor builds a new pool
                // for later downloads.
                downloadExecutor = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            if (uploadExecutor != null && !uploadExecutor.isShutdown()) {
                uploadExecutor.shutdownNow();

                while (!uploadExecutor.awaitTermination(1, TimeUnit.SECONDS)) {
                }

                uploadExecutor = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        closeSession();
        if (connectThread != null && connectThread.isAlive()) {
            connectThread.interrupt();
        }
        // The reference is kept before the field is nulled so that the same thread can still be
        // joined at the end.
        Thread stopping = connectThread;
        connectThread = null;
        clientListener = null;

        if (uploadTasks != null) {
            uploadTasks.clear();
        }
        stopConnectTasks();
        if (connectTasks != null && !connectTasks.isEmpty()) {
            connectTasks.clear();
        }
        // Breaks connect attempts in progress in the library, so a thread blocked in
        // PPCS_ConnectByServer can return and notice its interrupt.
        breakConnect();
        // Then waits for the connect thread, so that none is still inside the library when
        // destroy deinitialises it.
        if (stopping != null && stopping != Thread.currentThread()) {
            try {
                stopping.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each peer session is force-closed and its thread interrupted; a failure on one entry does
     * not stop the others. The entries stay in the map, and each thread removes its own entry when
     * it exits.
     */
    public final void stopConnectTasks() {
        if (connectTasks == null || connectTasks.isEmpty()) {
            return;
        }

        try {
            for (Map.Entry<String, OtherConnectThread> entry : connectTasks.entrySet()) {
                OtherConnectThread connectTask = entry.getValue();
                if (connectTask == null) {
                    continue;
                }

                try {
                    connectTask.forceClose();
                    connectTask.interrupt();
                } catch (Exception e) {
                    continue;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uploads always use the primary session, whose handle is read after ensureConnecting and
     * fixed into the task at build time. A file id that is already queued is ignored, and the
     * callback is then left unchanged.
     */
    public void startUpload(TransferFileInfo fileInfo, TaskCallback taskCallback) {
        ensureConnecting();
        if (!uploadTasks.containsKey(fileInfo.getFileId())) {
            callback = taskCallback;
            UploadTask uploadRun = new UploadTask.Builder().setIndex(sessionHandle).setTaskInfo(fileInfo)
                    .setChannelManager(this).setCallback(this).build();
            ensureUploadExecutor();
            FutureTask<Boolean> future = new FutureTask<Boolean>(uploadRun, new Boolean(true));

            UploadTaskEntry entry = new UploadTaskEntry();
            entry.future = future;
            entry.task = uploadRun;
            uploadTasks.put(fileInfo.getFileId(), entry);
            uploadExecutor.execute(future);
        }
    }

    public boolean canStartUpload() {
        return uploadTasks.size() < 3;
    }

    public boolean hasUpload(Long pathKey) {
        if (uploadTasks.containsKey(pathKey)) {
            return true;
        }

        return false;
    }

    /**
     * True when another upload, whose db id differs from fileId, already uses the given channel;
     * the task for fileId itself is skipped. For example, with A on channel 1 and B on channel 2,
     * asking for A on channel 1 gives false and for B on channel 1 gives true.
     */
    public boolean hasActiveUpload(Long fileId, byte channel) {
        if (fileId == null) {
            return false;
        }

        if (uploadTasks == null || uploadTasks.isEmpty()) {
            return false;
        }

        ConcurrentHashMap.Entry<Long, UploadTaskEntry> entry;
        try {
            for (Iterator<ConcurrentHashMap.Entry<Long, UploadTaskEntry>> it = uploadTasks.entrySet().iterator(); it.hasNext(); ) {
                entry = it.next();

                UploadTaskEntry task = entry.getValue();
                if (task == null) {
                    continue;
                }

                try {
                    UploadTask uploadTask = task.task;
                    if (uploadTask == null || fileId.equals(uploadTask.getDbId())) {
                        continue;
                    }
                    byte usedChannel = uploadTask.getChannel();
                    if (channel == usedChannel) {
                        return true;
                    }
                } catch (Exception e) {
                    continue;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Cancels and removes every upload. Removing through the iterator of a ConcurrentHashMap is
     * allowed while other threads change the map. The argument is passed on as each task's
     * setCancelled flag.
     */
    public void cancelUploads(boolean isConnected) {
        ConcurrentHashMap.Entry<Long, UploadTaskEntry> entry;
        if (uploadTasks == null || uploadTasks.isEmpty()) {
            return;
        }

        try {
            for (Iterator<ConcurrentHashMap.Entry<Long, UploadTaskEntry>> it = uploadTasks.entrySet().iterator(); it.hasNext(); ) {
                entry = it.next();

                UploadTaskEntry task = entry.getValue();
                if (task == null) {
                    continue;
                }

                try {
                    UploadTask uploadRun = task.task;
                    if (uploadRun != null) {
                        uploadRun.setCancelled(isConnected);
                    }
                    Future future = task.future;
                    if (!future.isDone()) {
                        future.cancel(true);
                    }
                    it.remove();
                } catch (Exception e) {
                    continue;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels and removes only entries whose TransferFileInfo reports isUploading; the others
     * stay. An entry with no task throws inside the per-entry try and is skipped.
     */
    public void cancelFinishedUploads(boolean isConnected) {
        ConcurrentHashMap.Entry<Long, UploadTaskEntry> entry;
        if (uploadTasks == null || uploadTasks.isEmpty()) {
            return;
        }

        try {
            for (Iterator<ConcurrentHashMap.Entry<Long, UploadTaskEntry>> it = uploadTasks.entrySet().iterator(); it.hasNext(); ) {
                entry = it.next();

                UploadTaskEntry task = entry.getValue();
                if (task == null) {
                    continue;
                }

                try {
                    UploadTask uploadRun = task.task;
                    TransferFileInfo fileInfo = uploadRun.getTaskInfo();
                    if (fileInfo == null || !fileInfo.isUploading()) {
                        continue;
                    }

                    uploadRun.setCancelled(isConnected);
                    Future future = task.future;
                    if (!future.isDone()) {
                        future.cancel(true);
                    }
                    it.remove();
                } catch (Exception e) {
                    continue;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels all downloads and then closes every peer session at once, without the 60-second idle
     * delay used by releaseConnectTask.
     */
    public void cancelDownloads(boolean isConnected) {
        ConcurrentHashMap.Entry<Long, DownloadTaskEntry> entry;
        if (downloadTasks != null && !downloadTasks.isEmpty()) {
            try {
                for (Iterator<ConcurrentHashMap.Entry<Long, DownloadTaskEntry>> it = downloadTasks.entrySet().iterator(); it.hasNext(); ) {
                    entry = it.next();

                    DownloadTaskEntry task = entry.getValue();
                    if (task == null) {
                        continue;
                    }

                    try {
                        DownloadTask downloadTask = task.task;
                        if (downloadTask != null) {
                            downloadTask.setDeleteOnFail(isConnected);
                        }
                        Future future = task.future;
                        if (!future.isDone()) {
                            future.cancel(true);
                        }
                        it.remove();
                    } catch (Exception e) {
                        continue;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        stopConnectTasks();
    }

    @Override
    public void onUploadFinished(Long id) {
        if (callback != null) {
            callback.onUploadFinished(id);
        }
    }

    @Override
    public void onDownloadFailed(Long id, int state) {
        finishDownloadTask(id);
        if (callback != null) {
            callback.onDownloadFailed(id, state);
        }
    }

    @Override
    public void onUploadStarted(Long id) {
        if (callback != null) {
            callback.onUploadStarted(id);
        }
    }

    /**
     * Removes the entry without cancelling it; onUploadFailed uses it once the task has already
     * stopped.
     */
    public void finishUploadTask(Long id) {
        if (uploadTasks.containsKey(id)) {
            uploadTasks.remove(id);
            new StringBuilder().append("--------task end remove id:").append(id).append(" ------------");
        }

    }

    /**
     * The tempPath is read before the entry is removed, because releaseConnectTask needs it
     * afterwards to check the remaining downloads.
     */
    public void finishDownloadTask(Long id) {
        if (downloadTasks.containsKey(id)) {
            DownloadTaskEntry task = downloadTasks.get(id);
            DownloadTask downloadTask = null;
            TransferFileInfo fileInfo = null;
            String path = null;
            if (task != null) {
                downloadTask = task.task;
                if (downloadTask != null) {
                    fileInfo = downloadTask.getTaskInfo();
                    if (fileInfo != null) {
                        path = fileInfo.getTempPath();
                    }
                }
            }

            downloadTasks.remove(id);
            new StringBuilder().append("--------task end remove id:").append(id).append(" ------------");

            releaseConnectTask(path);
        }
    }

    /**
     * Keeps a peer session while any remaining download names the same tempPath; otherwise it
     * schedules that session's close in 60 s. For example, with two downloads on peer P, finishing
     * the first returns early and finishing the second starts the timer. A new download on P
     * within 60 s cancels it again.
     */
    public final void releaseConnectTask(String connectPath) {
        if (TextUtils.isEmpty(connectPath)) {
            return;
        }

        if (downloadTasks != null && !downloadTasks.isEmpty()) {
            DownloadTaskEntry entry;
            try {
                for (ConcurrentHashMap.Entry<Long, DownloadTaskEntry> tmp : downloadTasks.entrySet()) {
                    entry = tmp.getValue();
                    if (entry == null) {
                        continue;
                    }

                    String path = null;
                    try {
                        DownloadTask downloadTask = entry.task;
                        TransferFileInfo fileInfo = downloadTask.getTaskInfo();
                        if (fileInfo == null) {
                            continue;
                        }

                        path = fileInfo.getTempPath();
                        if (TextUtils.equals(connectPath, path)) {
                            return;
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The primary session's id is never stored in connectTasks, so a tempPath equal to
        // connectId finds nothing here and the primary session is not scheduled to close.
        OtherConnectThread otherConnectThread = getConnectTask(connectPath);
        if (otherConnectThread != null) {
            otherConnectThread.scheduleTimeout();
        }
    }

    @Override
    public void onTaskStarted(Long id) {
        if (callback != null) {
            callback.onTaskStarted(id);
        }
    }

    @Override
    public void onUploadFailed(Long id, int errorCode) {
        finishUploadTask(id);
        if (callback != null) {
            callback.onUploadFailed(id, errorCode);
        }
    }

    @Override
    public String resolveUrl(String path) {
        if (callback != null) {
            return callback.resolveUrl(path);
        }

        return null;
    }

    @Override
    public String resolveName(String fileId) {
        if (callback != null) {
            return callback.resolveName(fileId);
        }

        return null;
    }

    @Override
    public void onUploadProgress(Long id, long totalSize) {
        if (callback != null) {
            callback.onUploadProgress(id, totalSize);
        }
    }

    @Override
    public void onDownloadProgress(Long id, long totalLen) {
        if (callback != null) {
            callback.onDownloadProgress(id, totalLen);
        }
    }

    @Override
    public void onDownloadFinished(Long id) {
        if (callback != null) {
            callback.onDownloadFinished(id);
        }
    }

    @Override
    public void onDownloadResponse(Long id) {
        if (callback != null) {
            callback.onDownloadResponse(id);
        }
    }

    /**
     * A reply for an id that is no longer in the map, for example after a cancel, is dropped.
     */
    public final void onUploadProtocolResp(UploadResponse response) {
        if (response == null) {
            return;
        }
        new StringBuilder().append("onUploadProtocolResp id:").append(response.getId());
        if (uploadTasks.containsKey(response.getId())) {
            UploadTaskEntry task = uploadTasks.get(response.getId());
            if (task != null) {
                UploadTask uploadRun = task.task;
                if (uploadRun != null) {
                    uploadRun.onUploadResp(response.getTid(), response.getChNum(), response.getStatus(), response.getOffset());
                }
            }
        }
    }

    public final void onDownloadProtocolResp(DownloadResponse response) {
        if (response == null) {
            return;
        }
        new StringBuilder().append("onDownloadProtocolResp id:").append(response.getId());
        if (downloadTasks.containsKey(response.getId())) {
            DownloadTaskEntry task = downloadTasks.get(response.getId());
            if (task != null) {
                DownloadTask downloadRun = task.task;
                if (downloadRun != null) {
                    downloadRun.onDownloadResp(response.getMd5(), response.getTid(), response.getFSize(), response.getChNum(), response.getStatus(), response.getFlag(), response.getTag());
                }
            }
        }
    }

    /**
     * Passes a data acknowledgement on to the upload task with that id; unknown ids are ignored.
     */
    public void notifyFreeSpace(Long id, long length, int bufLen, byte ratio) {
        if (uploadTasks.containsKey(id)) {
            UploadTaskEntry task = uploadTasks.get(id);
            if (task != null) {
                UploadTask uploadRun = task.task;
                if (uploadRun != null) {
                    uploadRun.onDataAck(id, length, bufLen, ratio);
                }
            }
        }
    }

    /**
     * Per-peer session for downloads. Unlike ConnectThread it does not reconnect: it ends after
     * one session or after 10 failed attempts in a row. It never notifies the listener, and it
     * removes itself from connectTasks on exit. Its fields shadow the outer connectId, initString
     * and sessionHandle.
     */
    public class OtherConnectThread extends Thread  {
        public String connectId;
        public String initString;
        public Timer timer;
        public int sessionHandle = -99;

        public int failCount = 0;

        @Override
        public void run() {
            if (!inited) {
                initPpcs(initString);
            }
            int connectResult;

            // The loop also requires inited, so if initialisation failed the thread ends at once
            // and unregisters.
            while (!isInterrupted() && inited && !TextUtils.isEmpty(connectId) && !TextUtils.isEmpty(initString)) {
                connectResult = PPCS_APIs.PPCS_ConnectByServer(connectId, (byte) 123, 0, initString);
                if (connectResult >= 0) {


                    sessionHandle = connectResult;
                    new StringBuilder().append("OtherConnectTask PPCS_Connect success mSessionHandle:").append(YunClientTask.this.sessionHandle);
                    failCount = 0;
                    sendStatistics(sessionHandle);

                    // After the session's read loop returns, for example after the idle timer
                    // force-closes the session, the thread exits instead of reconnecting.
                    readLoop(this, sessionHandle);
                    break;
                } else {
                    failCount++;
                    new StringBuilder().append("OtherConnectTask PPCS_Connect fail mConnectNum:").append(failCount);
                    new StringBuilder().append("OtherConnectTask PPCS_Connect fail connectResult:").append(connectResult).append(",").append(ErrorCodes.describeError(connectResult));
                    if (failCount == 10) {
                        break;
                    }
                }
            }

            // Reached on every exit path, so the map drops this peer and the next download to it
            // starts a fresh thread.
            removeConnectTask(connectId);
        }

        public void forceClose() {
            PPCS_APIs.PPCS_ForceClose(sessionHandle);
        }

        public int getSessionHandle() {
            return sessionHandle;
        }

        /**
         * After 60000 ms, which is 60 s, the session is force-closed so that its read loop can end
         * and the thread can unregister. Each call creates a new Timer and stores it in the field.
         */
        public void scheduleTimeout() {
            TimerTask timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    forceClose();
                }
            };

            timer = new Timer();
            timer.schedule(timeoutTask, 60000L);
        }

        public void setConnectId(String connectId) {
            this.connectId = connectId;
        }

        public void setInitString(String initString) {
            this.initString = initString;
        }

        /**
         * Cancels only the timer currently stored in the field.
         */
        public void cancelTimer() {
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * Pairs the future used for cancelling with the task that readLoop hands download replies to.
     */
    public class DownloadTaskEntry {
        public Future<Boolean> future;
        public DownloadTask task;
    }

    public class UploadTaskEntry {
        public Future<Boolean> future;
        public UploadTask task;
    }

    /**
     * Fills buff from index done to its end, asking only for the missing bytes on each call. For
     * example, a 32-byte buffer with done = 20 asks for 12. The Long.MAX_VALUE timeout and the
     * zeroed quit flag mean only a read error, an empty result, or thread interruption stops it
     * early. Returns the total bytes filled.
     */
    private static int readRest(int sessionHandle, byte channel, byte[] buff, int done) {
        while (done < buff.length) {
            byte[] part = new byte[buff.length - done];
            int[] partLen = new int[]{part.length};
            int ret = readPacket(sessionHandle, channel, part, partLen, Long.MAX_VALUE, new byte[1]);
            if (!isReadOk(ret) || partLen[0] <= 0) {
                return done;
            }
            System.arraycopy(part, 0, buff, done, partLen[0]);
            done += partLen[0];
        }
        return done;
    }

    public final void clearBuffer(byte[] eventBuffer) {
        if (eventBuffer != null) {
            for (int i = 0; i < eventBuffer.length; i++) {
                eventBuffer[i] = 0;
            }
        }
    }

    /**
     * Builds the packet with PacketBuilder.buildKeepAlive and writes it once on channel 0. A null
     * packet skips the write, and the write result is not acted on.
     */
    public void sendAbortCmd(int sessionHandle, long dbId, long tid, boolean force, int type) {
        byte[] headBts = PacketBuilder.buildKeepAlive(dbId, tid, force, type);
        if (headBts == null) {
            new StringBuilder().append("db_id").append(dbId).append(",tid=").append(tid)
                    .append(" getAbortSendCmd headBts is null:");
            return;
        }
        new StringBuilder().append("tid=").append(tid).append(" getAbortSendCmd headBts len:").append(headBts.length);
        int resultAbort = PPCS_APIs.PPCS_Write(sessionHandle, (byte) 0, headBts, headBts.length);
        new StringBuilder().append("tid=").append(tid).append(" AbortSendCmd ret=").append(resultAbort);
    }

    /**
     * Sent once on each new session, before its read loop starts. A null JSON or a null packet
     * skips the write, and the result of the single write on channel 0 is only logged.
     */
    public void sendStatistics(int sessionHandle) {
        String json = CloudSession.getInstance().buildNetInfoJson();
        Logger.debug("YunClientTaskV2", "sessionHandle=" + sessionHandle + " StatisticsSendCmd json:" + json);
        if (json == null) {
            return;
        }
        byte[] headBts = PacketBuilder.buildTextRequest(0, json);
        if (headBts == null) {
            Logger.info("YunClientTaskV2","sessionHandle:" + sessionHandle + ",getStatisticsSendCmd headBts is null:");
            return;
        }
        Logger.info("YunClientTaskV2"," getStatisticsSendCmd headBts len:" + headBts.length);
        int resultCancelStatisticsInfo = PPCS_APIs.PPCS_Write(sessionHandle, (byte) 0, headBts, headBts.length);
        Logger.debug("YunClientTaskV2","sessionHandle=" + sessionHandle + " StatisticsSendCmd ret=" + resultCancelStatisticsInfo);
    }

}
