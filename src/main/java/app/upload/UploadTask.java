/*
 * Uploads one local file to a device over a PPCS peer-to-peer session, as a Runnable whose run()
 * takes the task through three stages in order. First, prepareWork sends an upload command on
 * channel 0 and waits on a shared lock until onUploadResp, called from another thread, fills in
 * tid, channel, status and the resume offset. Next, sendDataHead writes a start request on that
 * channel. Then transferData streams the file from the resume offset and waits for a framed
 * acknowledgement, which waitResponse, receiveHead and handleDataAck locate, read and check.
 * Acknowledgements read by another thread reach the task through onDataAck, which sets ackFlag so
 * the wait ends early. Each path through run() ends in finishWork or onWorkError, and the callback
 * is cleared after its first final notification.
 */
package app.upload;

import android.text.TextUtils;
import android.util.Log;

import com.p2p.pppp_api.PPCS_APIs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;

import app.cloud.model.TransferFileInfo;
import app.errors.ErrorCodes;
import app.storage.DownloadFileNamer;
import app.storage.FileDigest;
import app.storage.LogPrefix;
import app.storage.Logger;
import app.storage.PacketBuilder;
import app.storage.TrailerBytes;
import app.transfer2.TaskCallback;
import packet.codec.ChunkHeaderCodec;
import packet.codec.VolumeHeaderCodec;
import transfer.protocol.DataAckBody;
import transfer.protocol.PacketHead;

public class UploadTask implements Runnable {
    /**
     * Channel manager used to abort, check and refresh sessions, resolve device targets, report
     * channel use and receive acknowledgements that belong to other tasks.
     */
    private YunClientTask channelManager;
    /**
     * PPCS session handle taken from the builder index; prepareWork replaces it with a fresh
     * handle while the session is not available.
     */
    private int sessionHandle;
    private TaskCallback callback;
    /**
     * Monitor shared by prepareWork, which waits on it for up to 8 s, and onUploadResp, which sets
     * responded and calls notifyAll on it.
     */
    private final Object lock;
    private boolean responded;
    /**
     * One-element array handed to the YunClientTask read helpers; onDataAck sets element 0 to 1,
     * and waitResponse then returns -2009 on its next pass.
     */
    private byte[] ackFlag = new byte[1];
    /**
     * Task id assigned by the device in onUploadResp. It is -1 until then and is reset to -1
     * before each retry; acknowledgements are accepted only when their tid matches it.
     */
    private long tid;
    /**
     * Data channel assigned by the device response, -1 until set; every write after the command,
     * and every acknowledgement read, uses it.
     */
    private byte channel;
    private byte respStatus;
    private String targetPath;
    private TransferFileInfo taskInfo;
    private RandomAccessFile file;
    /**
     * Absolute file position sent so far. transferData starts it at the resume offset, and
     * onWorkError stores it back into taskInfo when it is positive.
     */
    private long transferSize;
    private Long dbId;
    /**
     * Status stored by onDataAck; it is mapped through ErrorCodes when the wait ends with -2009.
     */
    private byte ackStatus;
    /**
     * Number of bytes in the first read while searching for the frame marker.
     */
    private static final int OLD_BUFF_LEN = 32;
    /**
     * Header length that the follow-up read completes; for example, 8 carried bytes leave 48 to
     * read.
     */
    private static final int HEAD_LEN = 56;
    /**
     * Chunk size of 262144 bytes for each file read, and also the amount that must be sent in this
     * run before a speed estimate is made.
     */
    private static final int SEND_MAX_LEN = 256 * 1024;
    /**
     * Timeout for the first header read of an acknowledgement. It is 15 s at start, set to 56 s
     * for short transfers, or derived from the measured speed with a cap of 240 s.
     */
    private long waitTimeout;
    /**
     * Passed to sendAbortCmd; onWorkError forces it to true when taskInfo reports the task as
     * finished.
     */
    private boolean isCancelled;
    /**
     * Set when prepareWork returns -2030, so that later attempts resolve the device with
     * resolveUrl rather than resolveName; nothing resets it.
     */
    private boolean alternateMode;
    /**
     * Counts prepareWork retries in run(); the loop stops calling prepareWork once the count
     * passes 3.
     */
    private int retryNum;


    /**
     * Starts tid, channel, respStatus and ackStatus at -1 as markers meaning "not yet set". dbId
     * and targetPath come from taskInfo, so a null taskInfo throws NullPointerException here. The
     * title is used as the path of the local file.
     */
    private UploadTask(Builder builder) {
        this.lock = new Object();
        this.sessionHandle = -99;
        this.responded = false;
        this.tid = -1;
        this.channel = -1;
        this.respStatus = -1;
        this.targetPath = "";
        this.transferSize = 0;
        this.ackFlag = new byte[1];
        this.ackStatus = -1;
        this.waitTimeout = 15 * 1000;
        this.retryNum = 0;
        this.dbId = null;
        // The builder index becomes the session handle and replaces the -99 set above.
        this.sessionHandle = Builder.getIndex(builder);
        this.callback = Builder.getCallback(builder);
        this.channelManager = Builder.getChannelManager(builder);
        this.taskInfo = Builder.getTaskInfo(builder);
        dbId = taskInfo.getFileId();
        targetPath = taskInfo.getTitle();
    }

    /**
     * Reports a failure in a fixed order. It first sends an abort command tagged with the next
     * tracker request id, then closes the file and clears the tracker entries through
     * finalizeWork, then saves progress, and last notifies the callback.
     */
    public void onWorkError(int error) {
        Log.d("UploadTaskV2", "workError tid=" + tid + ",id:" + this.dbId + ",errorcode:" + error + "," + ErrorCodes.describeError(error));
        if (this.channelManager != null) {
            // A finished task is aborted with the cancel flag set, whatever setCancelled last
            // stored.
            if (taskInfo.isFinished()) {
                this.isCancelled = true;
            }
            this.channelManager.sendAbortCmd(sessionHandle, this.dbId, tid, this.isCancelled, RequestIdTracker.getInstance().nextId());
        }
        finalizeWork();
        // transferSize stays 0 when the failure happens before transferData. In that case the
        // uploaded size last written by onUploadResp is kept rather than being overwritten with 0.
        if (transferSize > 0) {
            taskInfo.setUploadedSize(transferSize);
        }
        if (callback != null) {
            callback.onUploadFailed(this.dbId, error);
            // The callback is cleared after the first final notification, so onUploadFailed or
            // onUploadFinished fires at most once.
            callback = null;
        }
    }

    /**
     * Shared cleanup for success and failure. It closes the open file and removes every
     * RequestIdTracker entry whose value is this dbId, so later acknowledgements for it no longer
     * resolve.
     */
    public void finalizeWork() {
        Log.d("UploadTaskV2", "db_id=" + dbId + ",tid=" + tid + " finalWork");
        if (file != null) {
            try {
                file.close();
                // The field is cleared only after a successful close, so a second call does
                // nothing once the file is closed.
                file = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        RequestIdTracker.getInstance().removeByValue(dbId);
    }

    /**
     * Success path. It cleans up like the failure path, then reports completion once and clears
     * the callback.
     */
    public void finishWork() {
        Log.d("UploadTaskV2", "finishWork tid=" + tid + ",id:" + dbId);
        finalizeWork();
        if (this.callback != null) {
            callback.onUploadFinished(dbId);
            callback = null;
        }
    }

    @Override
    public void run() {
        // Drives the stages in order: prepareWork with retries, then sendDataHead, then
        // transferData. Any negative result or interruption ends the run through onWorkError, with
        // -33 used for interruption.
        Log.d("UploadTaskV2", "---------start run -------db_id=" + this.dbId);
        if (callback != null) {
            callback.onUploadStarted(this.dbId);
        }
        int workret = 0;
        try {
            // -2010 is kept only if the loop condition short-circuits before prepareWork runs,
            // which cannot happen on the first test because retryNum starts at 0.
            workret = -2010;
            // prepareWork runs at most 4 times. Trace: retryable results raise retryNum to 1, 2, 3
            // and 4. At 4 the condition fails before calling prepareWork, so the fourth retryable
            // code is reported through onWorkError below.
            while (retryNum <= 3 && ((workret = prepareWork()) == -2024
                    || workret == -2030 || workret == -2026)) {
                retryNum++;
                Log.d("UploadTaskV2", "error 43 09 retry db_id:" + this.dbId + ",prepareRet:" + workret + ",retryNum:" + retryNum);
                // State left from the failed attempt is cleared so that a stale tid or channel is
                // not used on the next try.
                tid = -1;
                channel = -1;
                respStatus = -1;
                responded = false;
                // -2030 switches to alternate target resolution and retries at once, without the
                // pause.
                if(workret == -2030){
                    alternateMode = true;
                    continue;
                }
                // 50 ticks of 100 ms give a 5 s pause, with interruption checked on every tick so
                // a cancel takes effect within about 100 ms.
                int count = 50;  //最大重连间隔5s
                while (count > 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        this.onWorkError(-33);
                        return;
                    }
                    Thread.sleep(100);
                    count -- ;
                }
            }
        } catch (InterruptedException e) {
            onWorkError(-33);
            Log.d("UploadTaskV2", "tid=" + tid + " workError 1! return,db_id:" + this.dbId);
            return;
        }
        // prepareWork can return -2027; it is reported as success without sending a data head or
        // any file bytes.
        if (workret == -2027) {
            finishWork();
            return;
        }
        if (workret < 0) {
            this.onWorkError(workret);
            Log.d("UploadTaskV2", "tid=" + tid + " workError 2! return,db_id:" + this.dbId);
            return;
        }
        try {
            workret = sendDataHead();
        } catch (InterruptedException e) {
            e.printStackTrace();
            onWorkError(-33);
            Log.d("UploadTaskV2", "tid=" + tid + " workError 3! return,db_id:" + this.dbId);
            return;
        }
        if (workret < 0) {
            this.onWorkError(workret);
            Log.d("UploadTaskV2", "tid=" + tid + " dealWithDataHead workError 3! return,db_id:" + this.dbId);
            return;
        }
        try {
            workret = transferData();
            // For -2014 the digest is recomputed from the file on disk and stored in localPath,
            // which holds the MD5 that prepareWork sends. The run then still fails with -2014
            // below, so the next attempt builds its command from the new digest.
            if (workret == -2014) {
                File file = new File(this.targetPath);
                String nMd5 = FileDigest.fileDigestOrEmpty(file);
                String oldMd5 = taskInfo.getLocalPath();
                if (!TextUtils.equals(nMd5, oldMd5)) {
                    taskInfo.setLocalPath(nMd5);
                }
            }
        } catch (InterruptedException e) {
            onWorkError(-33);
            Log.d("UploadTaskV2", "tid=" + tid + " workError 4! return,db_id:" + this.dbId);
            return;
        }
        // 0 means the acknowledgement status mapped to success.
        if (workret == 0) { //  上传成功
            finishWork();
        } else if (workret < 0) {
            this.onWorkError(workret);
            Log.d("UploadTaskV2", "tid=" + tid + " workError 5! return,db_id:" + this.dbId);
        }
    }

    /**
     * Called from another thread with the device reply. The fields and the resume offset are
     * written before the lock is taken, and notifyAll then wakes prepareWork, which reads
     * respStatus only after it sees responded set.
     */
    public void onUploadResp(long taskId, byte channel, byte status, long uploadSize) {
        this.tid = taskId;
        this.channel = channel;
        this.respStatus = status;
        taskInfo.setUploadedSize(uploadSize);
        Log.d("UploadTaskV2", "------onUploadResp db_id:" + this.dbId +
                "--tid:" + tid + ",channel:" + channel + ",respStatus:" + respStatus + ",offset:" + uploadSize);
        synchronized (this.lock) {
            responded = true;
            lock.notifyAll();
        }
    }

    public byte getChannel() {
        return channel;
    }

    /**
     * 发送数据头
     */
    public int sendDataHead() throws InterruptedException {

        // Sends the start request on the assigned data channel. It returns 0 once PPCS_Write
        // accepts the bytes, a negative PPCS code on a failed buffer check or write, -2036 on a
        // full buffer, -2010 when no request can be built, or -33 on interruption.
        Log.d("UploadTaskV2", "db_id=" + this.dbId + ",tid=" + tid + " dealWithDataHead");
        int usingCheckNum = 0;
        // The outer loop only repeats during the channel-busy wait. Once the inner loop is
        // reached, every path returns.
        while(!Thread.currentThread().isInterrupted()) {
            boolean isUsing = channelManager.hasActiveUpload(this.dbId, this.channel);
            Log.d("UploadTaskV2", "dealWithDataHead using channel:" + this.channel + " tid=" + this.tid + " db_id:" + dbId + ",usingCheckNum:" + usingCheckNum);
            // 通道仍被占用时等待
            if (isUsing && usingCheckNum < 10) {
                // Up to 10 checks 200 ms apart give about 2 s of waiting for the channel to be
                // released; after that the head is sent even if the channel is still reported
                // busy.
                usingCheckNum++;
                try {
                    Thread.sleep(200);
                } catch (Exception e) {}
                continue;
            }
            long start = System.currentTimeMillis();
            while (!Thread.currentThread().isInterrupted()) {
                int[] writesize = new int[1];
                Log.d("UploadTaskV2", "db_id=" + this.dbId + ",tid=" + tid + " dealWithDataHead channel:" + channel);
                // PPCS_Check_Buffer reports in writesize[0] the bytes still queued for sending.
                // More than 1 MiB pending means the task waits in 10 ms steps, for at most 60 s.
                int checkret = PPCS_APIs.PPCS_Check_Buffer(sessionHandle, channel, writesize, null);
                if (checkret < 0) {
                    String.format("PPCS_Check_Buffer tid=%s ret=%d[%s]",
                            this.tid, checkret, ErrorCodes.describeError(checkret));
                    return checkret;
                } else if (writesize[0] > 1024 * 1024) {
                    try {
                        if (System.currentTimeMillis() - start < 60000) {
                            Thread.sleep(10);
                        } else {
                            return -2036;
                        }
                    } catch (InterruptedException e) {
                        Log.d("UploadTaskV2", "db_id=" + this.dbId + ",tid=" + tid + " dealWithDataHead Thread.sleep error! return YunConstant.ERROR_WORK_INTERRUPT");
                        return -33;
                    }
                } else {
                    // The value sent is the number of bytes still to send. For example, with a
                    // file size of 1000 and a device offset of 400, 600 is passed to
                    // buildFileIdRequest.
                    long startPosition = taskInfo.getFileSize() - taskInfo.getUploadedSize();
                    byte[] headBts = PacketBuilder.buildFileIdRequest(tid, startPosition, dbId);
                    if (headBts == null) {
                        Log.d("UploadTaskV2", "db_id=" + this.dbId + ",tid=" + tid + " dealWithDataHead headBts is null:");
                        return -2010;
                    }
                    int writeret = PPCS_APIs.PPCS_Write(sessionHandle, channel, headBts, headBts.length);
                    if (writeret >= 0) {
                        Log.d("UploadTaskV2", "db_id=" + this.dbId + ",tid=" + tid + " write data head over writeLen:" + writeret);
                        return 0;
                    } else {
                        Log.d("UploadTaskV2", "db_id=" + this.dbId + ",tid=" + tid + " dealWithDataHead PPCS_Write failed ret=" + writeret + " " + ErrorCodes.describeError(writeret));
                        return writeret;
                    }
                }
            }
            Log.d("UploadTaskV2", "db_id=" + this.dbId + ",tid=" + tid + " prepareWork thread interrupted ,return YunConstant.ERROR_WORK_INTERRUPT");
            return -33;
        }
        Log.d("UploadTaskV2", "db_id=" + this.dbId + ",tid=" + tid + " prepareWork thread interrupted ,return YunConstant.ERROR_WORK_INTERRUPT");
        return -33;
    }

    public int transferData() throws InterruptedException {
        // Streams the file in 256 KiB chunks from the offset reported by the device. When the
        // whole file is sent, or the end of the file is reached, it waits for one acknowledgement
        // and returns its mapped status, a negative PPCS or read error, -2025 for a file error,
        // -2036 after 60 s without progress, or -33.
        Log.d("UploadTaskV2", "db_id=" + this.dbId + " doWork tid=" + tid + ",targetFilePath:" + targetPath + ",db_id:" + this.dbId);
        try {
            // The file is opened in "rwd" mode and stays open in the field until finalizeWork
            // closes it.
            file = new RandomAccessFile(targetPath, "rwd");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -2025;
        }
        final long startOffset = taskInfo.getUploadedSize();
        Log.d("UploadTaskV2", "db_id=" + this.dbId + "offset = " + startOffset);
        try {
            file.seek(startOffset);
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] chunk = new byte[SEND_MAX_LEN];
        int[] writesize = new int[1];
        int nSent;
        int writeret;
        // Starting at the resume offset makes progress callbacks and saved progress report
        // absolute positions rather than the bytes sent in this run.
        transferSize = startOffset;
        long start = System.currentTimeMillis();
        // 测算上传速度
        long timeFlag = System.currentTimeMillis();
        while (!Thread.currentThread().isInterrupted()) {
            int readnum = 0;
            long offset;

            int checkret = PPCS_APIs.PPCS_Check_Buffer(sessionHandle, channel, writesize, null);
            if (checkret < 0) {
                String.format("PPCS_Check_Buffer tid=" + tid + " ret=%d[%s]", checkret, ErrorCodes.describeError(checkret));
                return checkret;
            } else if (writesize[0] > 1024 * 1024) {
                try {
                    long now = System.currentTimeMillis();
                    if (now - start >= 60000) {
                        return -2036;
                    }
                } catch (Exception e) {
                    Log.d("UploadTaskV2", "db_id=" + this.dbId + ",tid=" + tid + " Thread.sleep interrupt! return YunConstant.ERROR_WORK_INTERRUPT");
                    return -33;
                }
                continue;
            }
            try {
                readnum = file.read(chunk);
            } catch (IOException e) {
                e.printStackTrace();
                return -2025;
            }

            if (readnum > 0) {
                writeret = PPCS_APIs.PPCS_Write(sessionHandle, channel, chunk, readnum);
                if (writeret < 0) {
                    Log.d("UploadTaskV2", "db_id=" + this.dbId + ",tid=" + tid + " PPCS_Write failed ret=" + writeret + " " + ErrorCodes.describeError(writeret));
                    return writeret;
                }
                // Progress advances by the byte count PPCS_Write returns, not by the count read
                // from the file.
                transferSize = transferSize + writeret;
                if (callback != null) {
                    callback.onUploadProgress(taskInfo.getFileId(), transferSize);
                }

                // More chunks follow until transferSize reaches the file size recorded by
                // prepareWork; only then does the code fall through to the acknowledgement wait.
                if (transferSize < taskInfo.getFileSize()) {
                    start = System.currentTimeMillis();
                    continue;
                }
                Log.d("UploadTaskV2", "db_id=" + this.dbId + ",tid=" + tid + " write end,1 break while transferSize:" + (transferSize - startOffset));
            } else if (readnum == -1) {
                Log.d("UploadTaskV2", "db_id=" + this.dbId + ",tid=" + tid + " write end, break while transferSize:" + (transferSize - startOffset));
            } else {
                // A zero-length read neither sends nor waits; the loop tries again.
                continue;
            }

            // 已发送数据超过256KB时测算上传速度
            if ((transferSize - startOffset) > SEND_MAX_LEN) {
                PPCS_APIs.PPCS_Check_Buffer(sessionHandle, channel, writesize, null);
                // Counts bytes that have actually left the queue. Example: starting at 0 with
                // 10485760 sent and 2097152 still pending gives 8388608. Over 4000 ms that is 2097
                // bytes/ms, so the timeout becomes 2097152/2097 = 1000 ms plus 10000 ms, which is
                // 11000 ms.
                offset = transferSize - writesize[0] - startOffset;
                long timeFlagNow = System.currentTimeMillis();
                Log.d("UploadTaskV2", "------ test size:" + transferSize + ",wsize:" + writesize[0]);
                if (timeFlagNow - timeFlag > 0) {
                    long speed = offset / (timeFlagNow - timeFlag);
                    if (writesize[0] > 0 && speed > 0) {
                        waitTimeout = (writesize[0] / speed) + (5 *1000) + (5 * 1000);
                        // The cap keeps a slow link or a large pending buffer from stretching the
                        // wait past 240000 ms.
                        if (waitTimeout > 240*1000){ //超过4分钟
                            waitTimeout = 240*1000;
                        }
                    }
                    String fSize;
                    String speedString = "";
                    if (offset < 1024) {
                        fSize = offset + "B";
                    } else {
                        fSize = offset / 1024 + "KB";
                        try {
                            // offset/1024 is integer division, so whole kilobytes are used. For
                            // example, 8388608 bytes over 4 s gives 8192 / 4.0 = 2048.00kB/s with
                            // the "#.00" pattern.
                            double kb = offset / 1024;
                            long timeFlagNowD = timeFlagNow - timeFlag;
                            double second = (double) timeFlagNowD / 1000d;
                            double spd =  (kb / second);
                            DecimalFormat format = new DecimalFormat("#.00");
                            speedString = format.format(spd) + "kB/s";
                        } catch (Exception e) {
                        }
                    }
                    // The line is tab-separated (prefix, "upload", size, time, speed) and is
                    // appended to the speed log.
                    StringBuilder sb = new StringBuilder();
                    sb.append(LogPrefix.get());
                    sb.append("\t");
                    sb.append("upload");
                    sb.append("\t");
                    sb.append("size:");
                    sb.append(fSize);
                    sb.append("\t");
                    sb.append("time:");
                    sb.append((timeFlagNow - timeFlag));
                    sb.append("ms");
                    sb.append("\t");
                    sb.append("speed:");
                    sb.append(speedString);
                    sb.append("\n");
                    Logger.getInstance().writeSpeedFile(sb.toString());

                    Logger.info("UploadTaskV2", "---upload test size:" + fSize + ",time:" + (timeFlagNow - timeFlag) + "ms,speed:" + speedString);

                }
            }else{
                waitTimeout = 56 * 1000;
            }
            // 等待解析服务器返回通道状态
            Log.d("UploadTaskV2", "wait data channel resp timeout time:" + waitTimeout + ",tid=" + tid + ",id:" + this.dbId);
            long w = System.currentTimeMillis();
            // A fresh wait starts with no carried bytes and retry count 0. -2009 means onDataAck
            // already received the acknowledgement, so the status it stored is used instead.
            nSent = waitResponse(null, 0);
            long w2 = System.currentTimeMillis();
            Log.d("UploadTaskV2", "wait md5 time:" + (w2 - w) +
                    "      ,tid=" + tid + ",id:" + this.dbId + ",channel:" + channel +",wres:" + nSent);
            return (nSent == -2009) ?
                    ErrorCodes.mapErrorCode(this.ackStatus) : nSent;
        }
        Log.d("UploadTaskV2", "db_id=" + this.dbId + ",tid=" + tid + " Thread isInterrupted, return YunConstant.ERROR_WORK_INTERRUPT");
        return -33;
    }

    public void setCancelled(boolean cancel) {
        this.isCancelled = cancel;
    }


    /**
     * Received bodies must be between 1 and 1048575 bytes; any other length is rejected with
     * -2038.
     */
    private static final int MAX_RECEIVE_PACKET_LEN = 1024 * 1024;
    /**
     * @param allnetbuf 上次未定位完的头部数据, 为 null 时从通道读取
     * @param waitRetryNum 进入重复读取头部的次数
     */
    private int waitResponse(byte[] allnetbuf, int waitRetryNum) {
        // Finds the next frame marker in the data channel and completes the header, then hands it
        // to receiveHead. It calls itself again when the marker cannot be confirmed; carried bytes
        // in allnetbuf replace the first 32-byte read.
        byte[] remain; //32未读完的头部
        int[] read32Size = {OLD_BUFF_LEN};
        // Every recursive pass, whether from a failed trailer check or from a skipped
        // acknowledgement for another task, adds one. The 35th level stops with -2037, which
        // bounds the recursion depth.
        if (waitRetryNum >= 35) {
            return -2037;  //重试次数过多
        } else if (ackFlag[0] == 1) { //其他线程已收到数据确认
            return -2009;
        }
        waitRetryNum++;
        int ret;
        Log.d("UploadTaskV2", "--waitRecid:" + this.dbId + " read sessionHandle:" + sessionHandle + ",channel:" + (int) channel + ",waitRetryNum:" + waitRetryNum);
        if (allnetbuf == null) {
            allnetbuf = new byte[OLD_BUFF_LEN];
            // Only a full 32-byte read that isReadOk accepts is searched; anything else returns
            // the read result as it stands.
            ret = YunClientTask.readHead(sessionHandle, channel, allnetbuf, read32Size, waitTimeout, ackFlag);
            if (read32Size[0] == OLD_BUFF_LEN && YunClientTask.isReadOk(ret)) {
                byte[] startMagicBuf = TrailerBytes.markerBytes();
                int index = TrailerBytes.indexOfBytes(allnetbuf, startMagicBuf, 0);
                Log.d("UploadTaskV2", "---waitRec" + " id:" + this.dbId + "--- magicIndex :" + index);
                // Marker at 0: the 32 bytes are treated as the header directly. Marker at 10: the
                // 22 bytes from the marker on are kept and 34 more are read. No marker: the last 8
                // bytes are kept in case the marker spans the read boundary.
                if (index == 0) {
                    return receiveHead(allnetbuf, null, waitRetryNum);
                } else if (index > 0) {
                    int len = OLD_BUFF_LEN - index;
                    remain = new byte[len];
                    System.arraycopy(allnetbuf, index, remain, 0, remain.length);
                } else {
                    remain = new byte[8]; //部分magic
                    System.arraycopy(allnetbuf, OLD_BUFF_LEN - remain.length, remain, 0, remain.length);
                }
            } else {
                return ret;
            }
        } else {
            remain = allnetbuf;
        }
        byte[] headCompleted = null;
        // Carried buffers longer than 32 bytes already hold header and body bytes, so no further
        // header read is made.
        if (remain.length > OLD_BUFF_LEN) { //已经读取到带包体数据,原包体长度处理
            headCompleted = new byte[remain.length];
            System.arraycopy(remain, 0, headCompleted, 0, remain.length);
        } else {
            int needReadLen = HEAD_LEN - remain.length; // 需要读取包头长度
            Log.d("UploadTaskV2", "---waitRec" + " id:" + this.dbId + "--- needReadLen :" + needReadLen);
            byte[] left56Buf = new byte[needReadLen];
            read32Size[0] = needReadLen;
            // The follow-up read uses a fixed 15 s timeout and may return fewer bytes than asked;
            // headCompleted uses the actual count.
            int ret56 = YunClientTask.readPacket(sessionHandle, channel, left56Buf, read32Size, 15 * 1000, ackFlag);
            Log.d("UploadTaskV2", "---waitRec" + " id:" + this.dbId + "--- ret56 :" + ret56 + ",read56Size:" + read32Size[0]);
            if (read32Size[0] > 0 && YunClientTask.isReadOk(ret56)) {
                int read56Size = read32Size[0];
                headCompleted = new byte[remain.length + read56Size];
                System.arraycopy(remain, 0, headCompleted, 0, remain.length);
                System.arraycopy(left56Buf, 0, headCompleted, remain.length, read56Size);
            } else {
                return ret56;
            }
        }
        byte[] lastData = new byte[OLD_BUFF_LEN];
        int[] checkResult = {-1};
        // extractTrailer fills lastData and checkResult and returns any bytes after the header. -1
        // restarts the search from lastData; otherwise lastData is parsed as the header and the
        // extra bytes become the start of the body.
        byte[] leaveData = TrailerBytes.extractTrailer(headCompleted, lastData, checkResult);
        Log.d("UploadTaskV2", "db_id=" + this.dbId + "---waitRec --- checkResult :" + checkResult[0]);
        if (checkResult[0] == -1) {
            return waitResponse(lastData, waitRetryNum); //迭代重新定位起始符号
        } else {
            int lastLen = 0;
            byte[] lastBlock = null;
            if (leaveData != null && leaveData.length > 0) {
                lastLen = leaveData.length;
                Log.d("UploadTaskV2", "db_id=" + this.dbId + "---waitRec --- checkResult lastLen:" + lastLen);
                lastBlock = new byte[lastLen];
                System.arraycopy(leaveData, 0, lastBlock, 0, lastLen);
            }
            return receiveHead(lastData, lastBlock, waitRetryNum);
        }
    }

    /**
     * Parses the header, checks its magic text and body length, and builds the body from carried
     * bytes first and then from a channel read. It passes the body to handleDataAck, and any parse
     * failure or exception yields -2038.
     */
    private int receiveHead(byte[] allNetHead, byte[] tmpBodyLastBlockBts, int waitRetryNum) {
        try {
            PacketHead head = VolumeHeaderCodec.readHeader(ByteBuffer.wrap(allNetHead));
            if (head != null) {
                if (TextUtils.equals(head.getMagic(), "*#HMDV#*")) {
                    int cmdType = head.getType();
                    int bodyLen = head.getBodyLen();
                    int seq = head.getSeq();
                    Logger.info("UploadTaskV2", "---waitRec" + " id:" + this.dbId + " cmdType:" + PacketBuilder.toHexString(cmdType) + ",bodyLen:" + bodyLen + ",seq:" + seq);
                    if (bodyLen <= 0 || bodyLen >= MAX_RECEIVE_PACKET_LEN) { //包体阈值1M
                        Log.d("UploadTaskV2", "db_id=" + dbId + "---waitRec error bodyLen:" + bodyLen);
                        return -2038;
                    }
                    byte[] bodyBuf = new byte[bodyLen];
                    int[] readBodySize = {bodyLen};
                    int lastLen = 0;

                    boolean isNeedReadBodyRemote = true;

                    if (tmpBodyLastBlockBts != null) {
                        lastLen = tmpBodyLastBlockBts.length;
                        Log.d("UploadTaskV2", "db_id=" + dbId + "---waitRec body lastLen:" + lastLen);
                        // Example: with 20 carried bytes and a 12-byte body, no read is made and
                        // the last 8 bytes go on as leftover. With 5 carried bytes, those 5 are
                        // copied and 7 more are read from the channel.
                        if (lastLen >= bodyLen) {
                            System.arraycopy(tmpBodyLastBlockBts, 0, bodyBuf, 0, bodyLen);
                            isNeedReadBodyRemote = false;
                            byte[] ret = null;
                            if (lastLen > bodyLen) {
                                ret = new byte[lastLen - bodyLen]; //处理后置数据
                                System.arraycopy(tmpBodyLastBlockBts, bodyLen, ret, 0, ret.length);
                            }
                            tmpBodyLastBlockBts = ret;
                        } else {
                            System.arraycopy(tmpBodyLastBlockBts, 0, bodyBuf, 0, tmpBodyLastBlockBts.length);
                            readBodySize[0] = bodyLen - lastLen;
                        }
                    }

                    if (isNeedReadBodyRemote) {
                        int readBodySizeLen = readBodySize[0];
                        byte[] temBodyBts = new byte[readBodySizeLen];
                        // The remaining body is read with a 15 s timeout into a temporary buffer
                        // and placed after the carried bytes at offset lastLen.
                        int bodyRead = YunClientTask.readPacket(sessionHandle, channel, temBodyBts, readBodySize, 15 * 1000, ackFlag);
                        Log.d("UploadTaskV2", "db_id=" + dbId + "---waitRec bodyRet:" + bodyRead);
                        if (readBodySize[0] > 0 && YunClientTask.isReadOk(bodyRead)) {
                            System.arraycopy(temBodyBts, 0, bodyBuf, lastLen, readBodySizeLen);
                            // After a channel read no carried bytes remain, so null is passed as
                            // the leftover.
                            return handleDataAck(bodyBuf, cmdType, seq, null, waitRetryNum);
                        } else {
                            Log.d("UploadTaskV2", "db_id=" + dbId + "---waitRec read body error bodyRet:" + bodyRead + ",readBodySize:" + readBodySize[0]);
                            return bodyRead;
                        }
                    }

                    // Reached only when the carried bytes covered the whole body; any surplus
                    // travels on for a possible further search.
                    return handleDataAck(bodyBuf, cmdType, seq, tmpBodyLastBlockBts, waitRetryNum);
                } else {
                    Log.d("UploadTaskV2", "db_id=" + dbId + "---waitRec getMagic error :" + head.getMagic());
                    return -2038;
                }
            } else {
                Log.d("UploadTaskV2", "db_id=" + dbId + "---waitRec parse head error ");
                return -2038;
            }
        } catch (Exception e) {
            Log.d("UploadTaskV2", "db_id=" + dbId + "---waitRec  head catch ");
            e.printStackTrace();
            return -2038;
        }
    }

    /**
     * Only type 4113 is decoded, as a DataAckBody; every other type, and a body that fails to
     * decode, gives -2038. The result is the mapped acknowledgement status, or the result of
     * waiting again when the acknowledgement belongs to another task.
     */
    private int handleDataAck(byte[] recVerBtyes, int cmdType, int seq, byte[] tmpBodyLastBlockBts, int waitRetryNum) {
        ByteBuffer buf = ByteBuffer.wrap(recVerBtyes);
        if (cmdType == 4113) { // 数据确认
            DataAckBody dataAckBody = ChunkHeaderCodec.readHeader(buf);
            if (dataAckBody == null) {
                Log.d("UploadTaskV2", "db_id=" + dbId + "---waitRec dataAckBody is null");
                return -2038;
            } else {
                long ackTid = dataAckBody.getTid(); //应用数据层taskId
                long ackId = dataAckBody.getId();
                byte ackStatus = dataAckBody.getStatus();
                byte code = dataAckBody.getChNum();
                Log.d("UploadTaskV2", "---waitRec " + " ackTid:" + ackTid + ",tid:" + tid + ",ackId:" + ackId + ",db_id:" + this.dbId + ",ackStatus:" + ackStatus);
                // The tracker maps the sequence number to the id it was issued for. A mapping to a
                // different id, or a dbId or tid that differs from this task's, marks the
                // acknowledgement as foreign.
                Long idKey = RequestIdTracker.getInstance().get(seq);
                // 序号对应的id不一致, 或者确认不属于当前任务
                if (idKey != null && !idKey.equals(ackId) || ackId != this.dbId || ackTid != tid) {
                    Log.d("UploadTaskV2", "db_id=" + dbId + "---seqId error ");
                    // A foreign acknowledgement is passed to the channel manager with its id, tid,
                    // sequence and status, and the wait continues.
                    channelManager.notifyFreeSpace(ackId, ackTid, seq, ackStatus);

                    // When both id and tid are larger than this task's, the wait stops with -2038
                    // instead of searching further.
                    if (ackId > this.dbId && ackTid > tid) {
                        Log.d("UploadTaskV2", "db_id=" +  dbId + "---seqId error ackTid>tid ");
                        return -2038;
                    }
                    return waitResponse(tmpBodyLastBlockBts, waitRetryNum); //迭代重新定位
                }
                RequestIdTracker.getInstance().remove(seq);
                Log.d("UploadTaskV2", "db_id=" + dbId + "---waitRec ackStatus code:" + ErrorCodes.mapErrorCode(ackStatus));
                // A channel-number byte other than 0 and 127 is stored as a name index on the
                // service path before the status is returned.
                if(code != 0 && code != 127){
                    saveErrorStatus(code);
                }
                return ErrorCodes.mapErrorCode(ackStatus);
            }
        }
        return -2038;
    }

    private void saveErrorStatus(byte rcode){
        // The signed byte is widened through PacketBuilder.toUnsignedInt, and
        // DownloadFileNamer.appendIndexToName rewrites the service path held in taskInfo.
        int code = PacketBuilder.toUnsignedInt(rcode);
        String localPath = taskInfo.getServicePath();
        String newPath = DownloadFileNamer.appendIndexToName(localPath, code);
        taskInfo.setServicePath(newPath);
    }

    /**
     * 检查本地文件和 MD5，等待会话可用后发送上传命令，等待设备响应
     */
    public int prepareWork() throws  InterruptedException {
        // Checks the local file, caches its digest, waits for a usable session, resolves the
        // device target, then sends the upload command on channel 0 and waits for onUploadResp.
        // The mapped response status, or -31 when no response came in 8 s, becomes the result that
        // run() uses to decide on a retry.
        Log.d("UploadTaskV2", "db_id=" + dbId + " prepareWork");
        File targetFile = new File(targetPath);
        if (!targetFile.exists()) {
            Log.e("UploadTaskV2", "db_id=" + dbId + " targetFile = " + this.targetPath + " not exist");
            return -2025;
        }
        long size = targetFile.length();
        // The size on disk replaces the stored size, so the transfer and the progress checks use
        // the current file length.
        if (size != taskInfo.getFileSize()) {
            taskInfo.setFileSize(size);
        }
        int prepareLoopNum = 0;
        //获取文件 MD5
        String md5 = taskInfo.getLocalPath();
        String filename = taskInfo.getServicePath();
        Log.e("UploadTaskV2", "db_id=" + dbId + " filename = " + filename + " , check md5:" + md5);
        if (TextUtils.isEmpty(md5)) {
            if (taskInfo.isActive()) {
                md5 = FileDigest.fileDigestOrEmpty(targetFile);
            } else {
                md5 = FileDigest.fileDigestOrEmpty(targetFile);
            }
            Log.e("UploadTaskV2", " get md5:" + md5);
            if (TextUtils.isEmpty(md5)) {
                return -2025;
            } else {
                taskInfo.setLocalPath(md5);
            }
        }

        boolean isAvail = channelManager.checkSession(sessionHandle);
        // Polls once a second, asking for a new handle for the temp path each time. The count
        // check runs after each refresh, so the 32nd pass returns -2033 even if that refresh made
        // the session usable.
        while (!isAvail) {
            if (Thread.currentThread().isInterrupted()) {
                Log.d("UploadTaskV2", "db_id=" + dbId + " prepareWork thread interrupted ,return YunConstant.ERROR_WORK_INTERRUPT");
                return -33;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.d("UploadTaskV2", "db_id=" + dbId + " prepareWork prepareLock.wait,return YunConstant.ERROR_WORK_INTERRUPT");
                return -33;
            }
            sessionHandle = channelManager.getSessionHandleFor(taskInfo.getTempPath());
            isAvail = channelManager.checkSession(sessionHandle);
            if (prepareLoopNum > 30) {
                return -2033;
            }
            prepareLoopNum++;
        }
        String targetPathData;
        if (alternateMode) {
            targetPathData = channelManager.resolveUrl(taskInfo.getDeviceId());
        } else { //默认
            targetPathData = channelManager.resolveName(taskInfo.getDeviceId());
        }

        //构建上传命令消息
        byte[] md5cmdBuf;
        if(taskInfo.isActive()){
            md5cmdBuf = PacketBuilder.buildUploadAlbumRequest(taskInfo, targetPathData);
        }else {
            md5cmdBuf = PacketBuilder.buildUploadRequest(taskInfo, targetPathData);
        }

        if (md5cmdBuf == null) {
            return -2010;
        }
        long startTime = System.currentTimeMillis();
        while (!Thread.currentThread().isInterrupted()) {
            int[] writesize = new int[1];
            // Channel 0 carries the command, because no data channel is assigned until the device
            // replies.
            int checkret = PPCS_APIs.PPCS_Check_Buffer(sessionHandle, (byte) 0, writesize, null);
            if (checkret < 0) {
                Logger.debug("UploadTaskV2", String.format("prepareWork PPCS_Check_Buffer tid=%s ret=%d[%s]", tid, checkret, ErrorCodes.describeError(checkret)));
                return checkret;
            } else if (writesize[0] > 1024 * 1024) {
                try {
                    if (System.currentTimeMillis() - startTime < 60000) {
                        Thread.sleep(10);
                    } else {
                        return -2036;
                    }
                } catch (InterruptedException e) {
                    Log.d("UploadTaskV2", "tid=" + tid + " prepareWork Thread.sleep error! ");
                    return -33;
                }
                continue;
            }
            // responded is cleared before the command goes out, so a reply that arrives before
            // the wait starts is still seen through the flag.
            responded = false;
            int writeretdataver = PPCS_APIs.PPCS_Write(sessionHandle, (byte) 0, md5cmdBuf, md5cmdBuf.length);

            Log.d("UploadTaskV2", "db_id=" + dbId + " send upload cmd writeRet:" + writeretdataver);
            if (writeretdataver < 0) {
                Log.d("UploadTaskV2", "db_id=" + dbId + " PPCS_Write error! return writeRet=" + writeretdataver);
                return writeretdataver;
            } else {
                // The wait is bounded at 8 s and is not looped.
                synchronized (lock) {
                    try {
                        lock.wait(8000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Log.d("UploadTaskV2", "db_id=" + this.dbId + " respLock.wait error! ");
                        return -31;
                    }
                }
                // respStatus is read only after responded is seen, which onUploadResp sets after
                // writing the status, so the mapped code reflects the current reply.
                if (responded) {
                    Log.d("UploadTaskV2", "db_id=" + dbId
                            + ",tid=" + tid + " Responded respStatus:" + respStatus +
                            ",statusCodeInt:" +   ErrorCodes.mapErrorCode(respStatus));
                    return ErrorCodes.mapErrorCode(respStatus);
                } else {
                    Log.d("UploadTaskV2", "db_id=" + dbId + " !isResponded, return YunConstant.ERROR_RESP_TIME_OUT");
                    return -31;
                }
            }
        }
        Logger.info("UploadTaskV2", "db_id=" + dbId + " prepareWork thread interrupted ,return YunConstant.ERROR_WORK_INTERRUPT");
        return -33;
    }

    public Long getDbId() {
        return dbId;
    }

    public TransferFileInfo getTaskInfo() {
        return taskInfo;
    }

    /**
     * Accepts an acknowledgement read by another thread only when both id and tid match this task.
     * It then drops the sequence from the tracker and records the status before raising ackFlag,
     * which waitResponse checks before each read. A null ackId throws NullPointerException.
     */
    public void onDataAck(Long ackId, long ackTid, int seq, byte ackStatus) {
        Log.d("UploadTaskV2", "db_id=" + this.dbId + " onUploadDataRespOnOtherThread ackId=" + ackId + ",ackTid:" + ackTid + ",seq:" + seq + ",status:" + ackStatus);
        if (ackId.equals(this.dbId) && ackTid == tid) {
            RequestIdTracker.getInstance().remove(seq);
            this.ackStatus = ackStatus;
            ackFlag[0] = 1;
        }
    }

    /**
     * Collects the index, callback, channel manager and task info. build() hands the builder to
     * the private constructor, which reads these fields through the static getters; the task info
     * must be set before build(), because the constructor dereferences it.
     */
    public static final class Builder {
        private int index;
        private TaskCallback callback;
        private YunClientTask channelManager;
        private TransferFileInfo taskInfo;


        public static int getIndex(Builder builder) {
            return builder.index;
        }

        public static TaskCallback getCallback(Builder builder) {
            return builder.callback;
        }

        public static YunClientTask getChannelManager(Builder builder) {
            return builder.channelManager;
        }

        public static TransferFileInfo getTaskInfo(Builder builder) {
            return builder.taskInfo;
        }

        public UploadTask build() {
            return new UploadTask(this);
        }

        public Builder setCallback(TaskCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setChannelManager(YunClientTask channelManager) {
            this.channelManager = channelManager;
            return this;
        }

        public Builder setTaskInfo(TransferFileInfo taskInfo) {
            this.taskInfo = taskInfo;
            return this;
        }


    }
}
