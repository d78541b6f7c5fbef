/*
 * Uploads one local file over a PPCS peer-to-peer session, resuming from an offset that the far
 * side reports. run drives three blocking steps in order. prepareWork sends the upload request on
 * channel 0 and waits on respLock until onUploadResp, called from another thread, supplies tid,
 * channel, status and offset. dealWithDataHead writes a data header on that channel. doWork
 * streams the file, waits for the channel buffer to drain, then reads the acknowledgement packet
 * through waitRec, dealHead and parseBody. Acks that belong to other tasks are forwarded to
 * clientTask, and an ack for this task read by another thread arrives through
 * onUploadDataRespOnOtherThread. Every failure path ends in workError, success in finishWork.
 */
package com.obderix.shangyun.task;

import android.text.TextUtils;
import android.util.Log;

import com.obderix.hidatabase.greendao.model.TransferEntity;
import com.obderix.shangyun.constant.YunConstant;
import com.obderix.shangyun.listener.OnTransferEventListener;
import com.obderix.shangyun.protocol.NetProtocDataAckBody;
import transfer.protocol.PacketHead;
import com.obderix.shangyun.protocol.decoder.NetProtocDataAckBodyUtil;
import com.obderix.shangyun.protocol.decoder.NetProtocHeadUtil;
import com.obderix.shangyun.util.ByteBufferUtil;
import com.obderix.shangyun.util.MD5utils;
import com.obderix.shangyun.util.RenameUtils;
import com.obderix.shangyun.util.SyncHeadDataUtil;
import com.p2p.pppp_api.PPCS_APIs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Instances are made only through Builder and run on a worker thread; onUploadResp and
 * onUploadDataRespOnOtherThread are called from other threads while run is blocked.
 */
public class UploadTaskV2 implements Runnable {
    private static final String TAG = "UploadTaskV2";
    /**
     * Monitor for the isResponded handshake: prepareWork clears the flag and waits on it, and
     * onUploadResp sets it and notifies.
     */
    private final Object respLock = new Object();
    private YunClientTaskV2 clientTask;
    /**
     * Replaced by Builder.sessionHandle, and refreshed from clientTask.mSessionHandle while
     * prepareWork waits for the link.
     */
    protected int sessionHandle = -99;
    protected OnTransferEventListener onTransferEventListener;
    private boolean isResponded = false;
    private TransferEntity transferEntity;
    protected RandomAccessFile mRandomAccessFile;
    /**
     * tid and channel stay -1 until onUploadResp fills them, and run resets them before each retry
     * so a stale reply cannot be reused.
     */
    protected long tid = -1;
    protected byte channel = -1;
    private byte respStatus = -1;
    private Long db_id;
    private String targetFilePath = "";
    private boolean isDelFile;
    /**
     * Counts from the resume offset, not from zero, so progress callbacks and the value saved by
     * workError are absolute file positions.
     */
    private long transferSize = 0;
    /**
     * A one-element array, so the same flag object can be handed to the read helpers and seen by
     * them when onUploadDataRespOnOtherThread sets element 0 to 1.
     */
    private byte[] respOnOtherThreadFlag = new byte[1];
    private byte otherThreadRespStatus = -1;
    /**
     * Counts retries after a device-block or thread-lock result from prepareWork.
     */
    private int retryNum = 0;

    /**
     * transferEntity must be set on the Builder, since its id and local path are read here.
     */
    private UploadTaskV2(Builder builder) {
        this.sessionHandle = builder.sessionHandle;
        this.onTransferEventListener = builder.onTransferEventListener;
        this.clientTask = builder.clientTask;
        this.transferEntity = builder.transferEntity;
        db_id = transferEntity.getId();
        this.targetFilePath = transferEntity.getLocalpath();
    }

    /**
     * The offset is stored as the entity's transfer size; dealWithDataHead and doWork later read
     * it back as the resume point. All fields are written before the flag is raised under the
     * lock, so the woken thread reads the new tid and status.
     */
    public void onUploadResp(long tid, byte channel, byte status_code, long offset) {
        this.tid = tid;
        this.channel = channel;
        this.respStatus = status_code;
        this.transferEntity.setTransferSize(offset);
        Log.i(TAG, "------onUploadResp db_id:" + db_id + "--tid:" + tid + ",channel:" + channel + ",respStatus:" + respStatus + ",offset:" + offset);

        synchronized (respLock) {
            isResponded = true;
            respLock.notifyAll();
        }
    }

    public void setDelFile(boolean delFile) {
        isDelFile = delFile;
    }

    public TransferEntity getTransferEntity() {
        return transferEntity;
    }

    public byte getChannel() {
        return channel;
    }

    public Long getDb_id() {
        return db_id;
    }

    /**
     * Each exit path calls workError or finishWork exactly once, and each of them clears the
     * listener afterwards.
     */
    @Override
    public void run() {
        Log.i(TAG, "---------start run -------db_id=" + db_id);
        if (onTransferEventListener != null) {
            onTransferEventListener.onUploadTaskStart(db_id);
        }

        int ret;
        try {
            ret = YunConstant.STATUS_CODE_ERROR;
            // With retryNum starting at 0 and rising only on the two retryable codes, prepareWork
            // runs at most four times, for retryNum 0, 1, 2 and 3; after the fourth retryable
            // result the loop exits and that code is handled below like any other.
            while (retryNum <= 3) {
                ret = prepareWork();
                if (ret == YunConstant.STATUS_CODE_ERROR_DEVICE_BLOCK || ret == YunConstant.STATUS_CODE_ERROR_THREAD_LOCK) {
                    retryNum++;
                    Log.i(TAG, "error 43 09 retry db_id:" + db_id + ",prepareRet:" + ret + ",retryNum:" + retryNum);
                    // Clear the previous reply so the next prepareWork waits for a fresh
                    // onUploadResp.
                    tid = -1;
                    channel = -1;
                    respStatus = -1;
                    isResponded = false;
                    // Fifty naps of 100 ms give about 5 s between attempts, and the interrupt flag
                    // is polled on each one so cancellation takes effect within 100 ms.
                    int sleepNum = 50;
                    while (sleepNum > 0) {
                        if (Thread.currentThread().isInterrupted()) {//再中断的时候停
                            workError(YunConstant.ERROR_WORK_INTERRUPT);
                            return;
                        }
                        sleepNum--;
                        Thread.sleep(100L);
                    }
                } else {
                    break;
                }
            }
        } catch (InterruptedException e) {
            workError(YunConstant.ERROR_WORK_INTERRUPT);
            Log.i(TAG, "tid=" + tid + " workError 1! return,db_id:" + db_id);
            return;
        }
        // Negative results are errors; prepareWork returns the far side's status through
        // getStatusCodeInt, so any non-negative status lets the upload go on.
        if (ret < 0) {
            workError(ret);
            Log.i(TAG, "tid=" + tid + " workError 2! return,db_id:" + db_id);
            return;
        }
        try {
            ret = dealWithDataHead();
        } catch (InterruptedException e) {
            e.printStackTrace();
            workError(YunConstant.ERROR_WORK_INTERRUPT);
            Log.i(TAG, "tid=" + tid + " workError 3! return,db_id:" + db_id);
            return;
        }

        if (ret < 0) {
            workError(ret);
            Log.i(TAG, "tid=" + tid + " dealWithDataHead workError 3! return,db_id:" + db_id);
            return;
        }
        try {
            ret = doWork();
        } catch (InterruptedException e) {
            workError(YunConstant.ERROR_WORK_INTERRUPT);
            Log.i(TAG, "tid=" + tid + " workError 4! return,db_id:" + db_id);
            return;
        }
        // Only 0 from doWork counts as success; negative codes go to workError.
        if (ret == 0) {
            finishWork();
        } else if (ret < 0) {
            workError(ret);
            Log.i(TAG, "tid=" + tid + " workError 5! return,db_id:" + db_id);
        }
    }

    /**
     * 第1步：准备上传
     *
     * @return
     * @throws InterruptedException
     */
    protected int prepareWork() throws InterruptedException {
        int result;
        Log.i(TAG, "db_id=" + db_id + " prepareWork");

        // The file must exist before any network traffic; doWork opens it again later.
        File f = new File(targetFilePath);
        if (!f.exists()) {
            Log.e(TAG, "db_id=" + db_id + " targetFile = " + targetFilePath + " not exist");
            return YunConstant.STATUS_CODE_ERROR_UPLOADFILE_NOTEXISTS;
        }
        String md5 = transferEntity.getMd5();
        Log.e(TAG, "db_id=" + db_id + " filename = " + transferEntity.getFileName() + " , check md5:" + md5);
        // The MD5 is computed only when the entity has none, and is cached on the entity so
        // retries do not hash the file again.
        if (TextUtils.isEmpty(md5)) {
            md5 = MD5utils.getFileMd53(f);
            Log.e(TAG, " get md5:" + md5);
            if (TextUtils.isEmpty(md5)) {
                return YunConstant.STATUS_CODE_ERROR;
            } else {
                transferEntity.setMd5(md5);
            }
        }

        //1:检查ppcs链接
        boolean isChecked = clientTask.checkSessionInfo();
        int checkRetryLoop = 0;
        // Waits for both a connected service and a valid session. A 1 s sleep happens only while
        // the service is disconnected; if it is connected but the check fails, the loop spins
        // without sleeping. checkRetryLoop is tested before it is incremented, so the 32nd pass
        // returns, about 32 s when every pass sleeps.
        while (!clientTask.isServiceConnected || !isChecked) {//1:检查ppcs链接
            if (Thread.currentThread().isInterrupted()) {//再中断的时候停
                Log.i(TAG, "db_id=" + db_id + " prepareWork thread interrupted ,return YunConstant.ERROR_WORK_INTERRUPT");
                return YunConstant.ERROR_WORK_INTERRUPT;
            }
            if (!clientTask.isServiceConnected) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.i(TAG, "db_id=" + db_id + " prepareWork prepareLock.wait,return YunConstant.ERROR_WORK_INTERRUPT");
                    return YunConstant.ERROR_WORK_INTERRUPT;
                }
            }
            // The session handle can change while the client reconnects, so it is read again on
            // every pass.
            sessionHandle = clientTask.mSessionHandle;
            isChecked = clientTask.checkSessionInfo();
            if (checkRetryLoop > 30) {
                return YunConstant.ERROR_WORK_INTERRUPT;
            }
            checkRetryLoop++;
        }

        // The request bytes are built from the entity, including the MD5 set above.
        byte[] uploadCmdBts = ByteBufferUtil.getUploadReqHeadCmd(transferEntity);
        if (uploadCmdBts == null) {
            return YunConstant.STATUS_CODE_ERROR;
        }

        // Start of the 60 s limit for waiting on a full channel-0 buffer; it is not reset by later
        // passes.
        long stringTime = System.currentTimeMillis();

        //2:检查ppcs通道上的buffer
        while (!Thread.currentThread().isInterrupted()) {//再中断的时候停
            int[] buffer_size = new int[1];
            // Channel 0 carries the command; the data channel is only known after the reply.
            int ret = PPCS_APIs.PPCS_Check_Buffer(sessionHandle, (byte) 0, buffer_size, null);
            if (ret < 0) {
                Log.d(TAG, String.format("prepareWork PPCS_Check_Buffer tid=%s ret=%d[%s]",
                        tid, ret, YunConstant.getP2PErrorMessage(ret)));
                return ret;
            }
            if (buffer_size[0] > 1048576) {//通道上的缓存数据大于1M 不能写，等待
                try {
                    long tempTime = System.currentTimeMillis();
                    if (tempTime - stringTime >= 60000L) {
                        return YunConstant.STATUS_CODE_ERROR;
                    }
                    Thread.sleep(10);
                    continue;
                } catch (InterruptedException e) {
                    Log.i(TAG, "tid=" + tid + " prepareWork Thread.sleep error! return YunConstant.ERROR_WORK_INTERRUPT");
                    return YunConstant.ERROR_WORK_INTERRUPT;
                }
            }
            //3:发送信息
            // The flag is reset before the write, so a quick response cannot be lost.
            synchronized (respLock) {
                isResponded = false;
            }
            // Commands go out on channel 0.
            int writeLen = PPCS_APIs.PPCS_Write(sessionHandle, (byte) 0, uploadCmdBts, uploadCmdBts.length);
            Log.i(TAG, "db_id=" + db_id + " send upload cmd writeRet:" + writeLen);
            if (writeLen < 0) {
                Log.i(TAG, "db_id=" + db_id + " PPCS_Write error! return writeRet=" + writeLen);
                return writeLen;
            }
            //4:发送信息后监听信息回调
            synchronized (respLock) {
                try {
                    // If onUploadResp already ran between the write and this point, the flag is
                    // set and the wait is skipped; otherwise at most 8 s are spent waiting.
                    if (!isResponded) {
                        respLock.wait(8000L);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.i(TAG, "db_id=" + db_id + " respLock.wait error! return YunConstant.ERROR_WORK_INTERRUPT");
                    return YunConstant.ERROR_RESP_TIME_OUT;
                }
            }
            // A false flag here means the 8 s wait ran out with no notify.
            if (isResponded) {//接收到服务器返回信息
                Log.i(TAG, "db_id=" + db_id + ",tid=" + tid + " Responded respStatus:" + respStatus + ",statusCodeInt:" + YunConstant.getStatusCodeInt(respStatus));
                // The reply's status byte is mapped to an int code, which run treats as an error
                // when negative.
                result = YunConstant.getStatusCodeInt(respStatus);
                return result;
            } else {
                Log.i(TAG, "db_id=" + db_id + " !isResponded, return YunConstant.ERROR_REQ_TIME_OUT");
                return YunConstant.ERROR_REQ_TIME_OUT;
            }
        }
        Log.i(TAG, "db_id=" + db_id + " prepareWork thread interrupted ,return YunConstant.ERROR_WORK_INTERRUPT");
        return YunConstant.ERROR_WORK_INTERRUPT;
    }

    /**
     * 第3步：发送文件头
     *
     * @throws InterruptedException
     */
    protected int dealWithDataHead() throws InterruptedException {
        Log.i(TAG, "db_id=" + db_id + "tid=" + tid + " dealWithDataHead");
        int usingCheckNum = 0;
        while (!Thread.currentThread().isInterrupted()) {//再中断的时候停
            // Another upload may still hold the channel assigned to this tid. After 10 checks 200
            // ms apart, about 2 s, the header is written even if the channel is still reported
            // busy.
            boolean isUsing = clientTask.checkUploadChannelIsUsing(db_id, channel);
            Log.i(TAG, "dealWithDataHead using channel:" + channel + " tid=" + tid + " db_id:" + db_id + ",usingCheckNum:" + usingCheckNum);
            if (isUsing && usingCheckNum < 10) {
                usingCheckNum++;
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    // keep the interrupt so the loop ends
                    Thread.currentThread().interrupt();
                }
            } else {
                // The inner loop returns on its first pass unless the buffer is over 1 MiB, in
                // which case it retries every 10 ms for up to 60 s.
                long stringTime = System.currentTimeMillis();
                while (!Thread.currentThread().isInterrupted()) {//再中断的时候停
                    int[] buffer_size = new int[1];
                    Log.i(TAG, "db_id=" + db_id + "tid=" + tid + " dealWithDataHead channel:" + channel);
                    int ret = PPCS_APIs.PPCS_Check_Buffer(sessionHandle, channel, buffer_size, null);
                    if (ret < 0) {
                        Log.d(TAG, String.format("PPCS_Check_Buffer tid=%s ret=%d[%s]",
                                tid, ret, YunConstant.getP2PErrorMessage(ret)));
                        return ret;
                    }
                    if (buffer_size[0] > 1048576) {
                        try {
                            long tempTime = System.currentTimeMillis();
                            if (tempTime - stringTime >= 60000L) {
                                return YunConstant.STATUS_CODE_ERROR;
                            }
                            Thread.sleep(10);
                            continue;
                        } catch (InterruptedException e) {
                            Log.i(TAG, "db_id=" + db_id + "tid=" + tid + " dealWithDataHead Thread.sleep error! return YunConstant.ERROR_WORK_INTERRUPT");
                            return YunConstant.ERROR_WORK_INTERRUPT;
                        }
                    }
                    //写头 headBts

                    long recLength = transferEntity.getTotalSize() - transferEntity.getTransferSize();
                    // The header announces only the remaining bytes: with a total size of
                    // 1,000,000 and a resume offset of 400,000, recLength is 600,000.
                    byte[] headBts = ByteBufferUtil.getUploadDataHeadSendCmd(tid, recLength, db_id);
                    if (headBts == null) {
                        Log.i(TAG, "db_id=" + db_id + "tid=" + tid + " dealWithDataHead headBts is null:");
                        return YunConstant.STATUS_CODE_ERROR;
                    }
                    //3:发送信息
                    int writeLen = PPCS_APIs.PPCS_Write(sessionHandle, channel, headBts, headBts.length);
                    if (writeLen < 0) {
                        Log.d(TAG, "db_id=" + db_id + "tid=" + tid + " dealWithDataHead PPCS_Write failed ret=" + writeLen + " " + YunConstant.getP2PErrorMessage(writeLen));
                        return writeLen;
                    }
                    Log.i(TAG, "db_id=" + db_id + "tid=" + tid + " write data head over writeLen:" + writeLen);
                    return 0;
                }
            }
        }
        Log.i(TAG, "db_id=" + db_id + "tid=" + tid + " prepareWork thread interrupted ,return YunConstant.ERROR_WORK_INTERRUPT");
        return YunConstant.ERROR_WORK_INTERRUPT;
    }

    /**
     * 第四步：发送文件内容
     *
     * @throws InterruptedException
     */
    protected int doWork() throws InterruptedException {
        Log.i(TAG, "db_id=" + db_id + " doWork tid=" + tid + ",targetFilePath:" + targetFilePath + ",db_id:" + db_id);

        try {
            // Opened read-only since this task only reads; a missing file fails here with -2025
            // rather than being created.
            mRandomAccessFile = new RandomAccessFile(targetFilePath, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return YunConstant.STATUS_CODE_ERROR_UPLOADFILE_NOTEXISTS;
        }

        // The offset is the value onUploadResp stored, so a resumed upload skips the bytes already
        // received.
        long offset = transferEntity.getTransferSize();
        Log.i(TAG, "db_id=" + db_id + "offset = " + offset);
        try {
            mRandomAccessFile.seek(offset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int[] buffer_size = new int[1];
        // Reads go in chunks of 256 KiB (262,144 bytes).
        byte readBuf[] = new byte[262144];

        // Progress starts at the offset, so after resuming at 400,000 the first 262,144-byte write
        // reports 662,144.
        transferSize = offset;
        long stringTime = System.currentTimeMillis();
        while (!Thread.currentThread().isInterrupted()) { //再中断的时候停
            int ret = PPCS_APIs.PPCS_Check_Buffer(sessionHandle, channel, buffer_size, null);
            if (ret < 0) {
                Log.d(TAG, String.format("PPCS_Check_Buffer tid=" + tid + " ret=%d[%s]",
                        ret, YunConstant.getP2PErrorMessage(ret)));
                return ret;
            }
            // stringTime is reset after every write that leaves bytes to send, so the 60 s limit
            // applies to one stall of a full buffer, not to the whole upload.
            if (buffer_size[0] > 1048576) {
                try {
                    long tempTime = System.currentTimeMillis();
                    if (tempTime - stringTime >= 60000L) {
                        return YunConstant.STATUS_CODE_ERROR;
                    }
                    Thread.sleep(10);
                    continue;
                } catch (InterruptedException e) {
                    Log.i(TAG, "db_id=" + db_id + "tid=" + tid + " Thread.sleep interrupt! return YunConstant.ERROR_WORK_INTERRUPT");
                    return YunConstant.ERROR_WORK_INTERRUPT;
                }
            }

            int readLen = 0;
            try {
                readLen = mRandomAccessFile.read(readBuf);
            } catch (IOException e) {
                e.printStackTrace();
                return YunConstant.STATUS_CODE_ERROR_UPLOADFILE_NOTEXISTS;
            }
            // A read of 0 bytes writes nothing and loops to check the buffer again; only -1 or
            // reaching the total size ends the loop.
            if (readLen > 0) {
                int writeLen = PPCS_APIs.PPCS_Write(sessionHandle, channel, readBuf, readLen);
                if (writeLen < 0) {
                    Log.i(TAG, "db_id=" + db_id + "tid=" + tid + " PPCS_Write failed ret=" + writeLen + " " + YunConstant.getP2PErrorMessage(writeLen));
                    return writeLen;
                }
                transferSize += writeLen;
                if (onTransferEventListener != null) {
                    onTransferEventListener.onUploadTaskProgress(transferEntity.getId(), transferSize);
                }
                // Sending stops once the count reaches the entity's total size, even if the file
                // has grown. For a total of 600,000 from offset 0, writes of 262,144, 262,144 and
                // 75,712 reach 600,000 and break.
                if (transferSize < transferEntity.getTotalSize()) {
                    stringTime = System.currentTimeMillis();
                } else {
                    Log.i(TAG, "db_id=" + db_id + "tid=" + tid + " write end,1 break while transferSize:" + (transferSize - offset));
                    break;
                }
            } else if (readLen == -1) {//读到内容最后了
                Log.i(TAG, "db_id=" + db_id + "tid=" + tid + " write end, break while transferSize:" + (transferSize - offset));
                break;
            }
        }

        // Drain phase: wait until under 100 KiB (102,400 bytes) is still queued on the channel,
        // for up to 150 s, before reading the acknowledgement.
        long stringTime1 = System.currentTimeMillis();
        while (!Thread.currentThread().isInterrupted()) {
            int bufLen;
            int ret = PPCS_APIs.PPCS_Check_Buffer(sessionHandle, channel, buffer_size, null);
            if (ret < 0) {
                Log.d(TAG, String.format("11PPCS_Check_Buffer tid=" + tid + " ret=%d[%s]",
                        ret, YunConstant.getP2PErrorMessage(ret)));
                return ret;
            }
            bufLen = buffer_size[0];
            try {
                //等待数据全部传输出去
                if (bufLen > 1024 * 100) {
                    long tempTime1 = System.currentTimeMillis();
                    if (tempTime1 - stringTime1 >= 150000L) {
                        Log.i(TAG, "endWriteCheckBT time out:" + (tempTime1 - stringTime1) + "      ,tid=" + tid + ",id:" + db_id + ",channel:" + channel);
                        return YunConstant.STATUS_CODE_ERROR;
                    }
                    Thread.sleep(10);
                    continue;
                }
                Log.i(TAG, "endWriteCheckBT time:" + (System.currentTimeMillis() - stringTime1) + "      ,tid=" + tid + ",id:" + db_id + ",channel:" + channel);
            } catch (InterruptedException e) {
                return YunConstant.ERROR_WORK_INTERRUPT;
            }

            long stringTime2 = System.currentTimeMillis();
            // Reached only once per call: this pass either returns the ack result or, above, keeps
            // waiting on the buffer.
            int res = waitRec(null, 0);
            Log.i(TAG, "wait md5 time:" + (System.currentTimeMillis() - stringTime2) + "      ,tid=" + tid + ",id:" + db_id + ",channel:" + channel + ",wres:" + res);
            // Another task's reader already read this task's ack and recorded its status, so that
            // status is used.
            if (res == YunConstant.STATUS_CODE_RESPOTHERTHREAD) {
                return YunConstant.getStatusCodeInt(otherThreadRespStatus);
            }
            return res;
        }
        Log.i(TAG, "db_id=" + db_id + "tid=" + tid + " Thread isInterrupted, return YunConstant.ERROR_WORK_INTERRUPT");
        return YunConstant.ERROR_WORK_INTERRUPT;
    }

    /**
     * Only an ack whose id and tid both match this task is taken. Its status is stored and its
     * sequence number released before the flag is raised; the read helpers receive the flag as
     * respOnOtherThreadFlag, and waitRec checks it.
     */
    public void onUploadDataRespOnOtherThread(Long ackId, long ackTid, int seq, byte status) {
        Log.i(TAG, "db_id=" + db_id + " onUploadDataRespOnOtherThread ackId=" + ackId + ",ackTid:" + ackTid + ",seq:" + seq + ",status:" + status);
        if (ackId.equals(db_id) && ackTid == tid) {
            TransferSeqManager.getInstance().removeSeq(seq);
            otherThreadRespStatus = status;
            respOnOtherThreadFlag[0] = 1;
        }
    }

    /**
     * Reads one acknowledgement frame. The call recurses when no header is found or when a frame
     * for another task is skipped; waitRetryNum grows by one per call and stops the chain at 35.
     * shardHeadBt carries bytes already read but not yet used.
     */
    private int waitRec(byte[] shardHeadBt, int waitRetryNum) {
        if (waitRetryNum >= 35) {
            return YunConstant.STATUS_CODE_ERROR;
        }
        if (respOnOtherThreadFlag[0] == 1) {
            return YunConstant.STATUS_CODE_RESPOTHERTHREAD;
        }
        waitRetryNum++;
        int waitRetryNumTem = waitRetryNum;
        byte[] headMagicBts = SyncHeadDataUtil.getHeadMagicBytes();
        Log.i(TAG, "--waitRecid:" + db_id + " read sessionHandle:" + sessionHandle + ",channel:" + channel + ",waitRetryNum:" + waitRetryNum);

        byte[] lastBytes = null;
        // With no carried bytes, a 32-byte block is read with a 15 s timeout, and the magic marker
        // is looked for inside it.
        if (shardHeadBt == null) {
            int headLen = 32;
            byte[] buff_head = new byte[headLen];
            int[] read_Size = new int[1];
            read_Size[0] = buff_head.length;
            int ret;
            ret = YunClientTaskV2.yunPPCS_Read_Head(sessionHandle, channel, buff_head, read_Size, 1000 * 15, respOnOtherThreadFlag);
            if (read_Size[0] != 32 || !YunClientTaskV2.PPCS_ReadSucOrTO(ret)) {
                return ret;
            }
            int magicIndex = SyncHeadDataUtil.byteIndexOf(buff_head, headMagicBts, 0);
            Log.i(TAG, "---waitRec id:" + db_id + "--- magicIndex :" + magicIndex);
            if (magicIndex == 0) {//头都在当前字节中
                return dealHead(buff_head, lastBytes, waitRetryNumTem);
            } else if (magicIndex > 0) {//头都分部在当前字节中
                int lastLen = buff_head.length - magicIndex;
                lastBytes = new byte[lastLen];
                System.arraycopy(buff_head, magicIndex, lastBytes, 0, lastLen);
            } else {
                // No marker found: the last 8 bytes are kept in case the marker is split across
                // this read and the next.
                lastBytes = new byte[8];
                System.arraycopy(buff_head, buff_head.length - 8, lastBytes, 0, 8);
            }
        } else {
            lastBytes = shardHeadBt;
        }

        byte[] startBytes;
        // Tops the carried bytes up to 56 before searching for a header: 22 carried bytes need 34
        // more, and 8 need 48. Over 32 carried bytes are searched as they are, with no read.
        int lastLen = 56 - lastBytes.length;
        if (lastBytes.length > 32) {//加读头的长度，新的byte数组
            startBytes = new byte[lastBytes.length];
            System.arraycopy(lastBytes, 0, startBytes, 0, lastBytes.length);
        } else {
            Log.i(TAG, "---waitRec id:" + db_id + "--- needReadLen :" + lastLen);
            byte[] sizeHeadBts = new byte[lastLen];
            int[] read56Size = new int[1];
            read56Size[0] = lastLen;
            int ret = YunClientTaskV2.yunPPCS_Read(sessionHandle, channel, sizeHeadBts, read56Size, 1000 * 15, respOnOtherThreadFlag);
            Log.i(TAG, "---waitRec id:" + db_id + "--- ret56 :" + ret + ",read56Size:" + read56Size[0]);
            if (read56Size[0] <= 0 || !YunClientTaskV2.PPCS_ReadSucOrTO(ret)) {
                return ret;
            }
            startBytes = new byte[lastBytes.length + read56Size[0]];
            System.arraycopy(lastBytes, 0, startBytes, 0, lastBytes.length);
            System.arraycopy(sizeHeadBts, 0, startBytes, lastBytes.length, read56Size[0]);
        }
        byte[] dealHeadBts = new byte[32];
        int[] checkResult = new int[1];
        checkResult[0] = -1;
        // checkHeadInBuffer fills dealHeadBts with a 32-byte header and returns the bytes after
        // it; a result of -1 means no header was found, and the search goes on with dealHeadBts as
        // the carried bytes.
        lastBytes = SyncHeadDataUtil.checkHeadInBuffer(startBytes, dealHeadBts, checkResult);
        Log.i(TAG, "db_id=" + db_id + "---waitRec --- checkResult :" + checkResult[0]);
        if (checkResult[0] == -1) {
            return waitRec(dealHeadBts, waitRetryNumTem);
        }


        // Bytes after the header are the start of the body, and dealHead uses them before reading
        // more.
        if (lastBytes != null && lastBytes.length > 0) {
            lastLen = lastBytes.length;
            Log.i(TAG, "db_id=" + db_id + "---waitRec --- checkResult lastLen:" + lastLen);
            byte[] newBt = new byte[lastLen];
            System.arraycopy(lastBytes, 0, newBt, 0, lastLen);
            lastBytes = newBt;
        }
        return dealHead(dealHeadBts, lastBytes, waitRetryNumTem);
    }

    /**
     * Checks the decoded header's magic and body length, then builds the body from leftover bytes
     * plus fresh reads. Any exception while decoding or reading ends in STATUS_CODE_ERROR.
     */
    private int dealHead(byte[] sizeHeadBts, byte[] lastBytes, int waitRetryNum) {
        try {
            ByteBuffer sizeHeadBufferTem = ByteBuffer.wrap(sizeHeadBts);
            PacketHead dataAckHead = NetProtocHeadUtil.decode(sizeHeadBufferTem);
            if (dataAckHead != null) {
                if (TextUtils.equals(dataAckHead.getMagic(), "*#HMDV#*")) {
                    int cmdType = dataAckHead.getType();
                    int bodyLen = dataAckHead.getBodyLen();
                    int seq = dataAckHead.getSeq();
                    Log.i(TAG, "---waitRec id:" + db_id + " cmdType:" + ByteBufferUtil.int2HexStr(cmdType) + ",bodyLen:" + bodyLen + ",seq:" + seq);
                    // Body lengths must be from 1 to 1,048,575 bytes; anything else is an error.
                    if (bodyLen > 0 && bodyLen < 1048576) {
                        byte[] totalBtForDataAck = new byte[bodyLen];
                        int[] readBodySize = new int[1];
                        readBodySize[0] = totalBtForDataAck.length;
                        boolean isRead = true;
                        int startCopyIndex = 0;
                        if (lastBytes != null) {
                            int lastBtLen = lastBytes.length;
                            Log.i(TAG, "db_id=" + db_id + "---waitRec body lastLen:" + lastBtLen);
                            // Enough leftovers for the whole body: with bodyLen 40 and 50 leftover
                            // bytes, the first 40 form the body and the other 10 go on as the
                            // start of the next frame. With exactly 40 there is no surplus, and
                            // the call at the end of this block parses the body.
                            if (lastBtLen >= bodyLen) {
                                isRead = false;
                                System.arraycopy(lastBytes, startCopyIndex, totalBtForDataAck, 0, bodyLen);
                                if (lastBtLen > bodyLen) {
                                    byte[] lastBt = new byte[lastBtLen - bodyLen];
                                    System.arraycopy(lastBytes, bodyLen, lastBt, 0, lastBtLen - bodyLen);
                                    return parseBody(totalBtForDataAck, cmdType, seq, lastBt, waitRetryNum);
                                }
                            } else {
                                // Too few leftovers: with bodyLen 40 and 24 leftover bytes, those
                                // fill positions 0 to 23 and 16 more are read into position 24 on.
                                System.arraycopy(lastBytes, 0, totalBtForDataAck, 0, lastBtLen);
                                startCopyIndex = lastBtLen;
                                readBodySize[0] = bodyLen - lastBtLen;
                            }
                        }
                        if (isRead) {
                            byte[] readBt = new byte[readBodySize[0]];
                            int bodyRet = YunClientTaskV2.yunPPCS_Read(sessionHandle, channel, readBt, readBodySize, 1000 * 15, respOnOtherThreadFlag);
                            Log.i(TAG, "db_id=" + db_id + "---waitRec bodyRet:" + bodyRet);
                            // A body that arrives in pieces is read on until it is whole.
                            if (readBodySize[0] > 0 && YunClientTaskV2.PPCS_ReadSucOrTO(bodyRet)) {
                                readBodySize[0] = YunClientTaskV2.readRest(sessionHandle, channel, readBt,
                                        readBodySize[0], 1000 * 15, respOnOtherThreadFlag);
                            }
                            // Anything short of the full body, or a failed read, ends the wait; a
                            // negative read code is passed up as it is.
                            if (readBodySize[0] != readBt.length || !YunClientTaskV2.PPCS_ReadSucOrTO(bodyRet)) {
                                Log.i(TAG, "db_id=" + db_id + "---waitRec read body error bodyRet:" + bodyRet + ",readBodySize:" + readBodySize[0]);
                                return bodyRet < 0 ? bodyRet : YunConstant.STATUS_CODE_ERROR;
                            }
                            System.arraycopy(readBt, 0, totalBtForDataAck, startCopyIndex, readBt.length);
                            return parseBody(totalBtForDataAck, cmdType, seq, null, waitRetryNum);
                        }
                        return parseBody(totalBtForDataAck, cmdType, seq, null, waitRetryNum);
                    } else {
                        Log.i(TAG, "db_id=" + db_id + "---waitRec error bodyLen:" + bodyLen);
                        return YunConstant.STATUS_CODE_ERROR;
                    }

                } else {
                    Log.i(TAG, "db_id=" + db_id + "---waitRec getMagic error :" + dataAckHead.getMagic());
                    return YunConstant.STATUS_CODE_ERROR;
                }
            } else {
                Log.i(TAG, "db_id=" + db_id + "---waitRec parse head error ");
                return YunConstant.STATUS_CODE_ERROR;
            }
        } catch (Exception e) {
            Log.i(TAG, "db_id=" + db_id + "---waitRec  head catch ");
            e.printStackTrace();
        }
        return YunConstant.STATUS_CODE_ERROR;
    }

    /**
     * Only command type 4113 is decoded as a data ack; every other type returns STATUS_CODE_ERROR.
     * lastBt holds bytes past this body and is handed on if waiting must continue.
     */
    private int parseBody(byte[] btForDataAck, int cmdType, int seq, byte[] lastBt, int waitRetryNum) {
        ByteBuffer totalBodyBuffer = ByteBuffer.wrap(btForDataAck);
        if (cmdType == 4113) {
            NetProtocDataAckBody dataAckBody = NetProtocDataAckBodyUtil.decode(totalBodyBuffer);
            if (dataAckBody == null) {
                Log.i(TAG, "db_id=" + db_id + "---waitRec dataAckBody is null");
                return YunConstant.STATUS_CODE_ERROR;
            }
            long ackTid = dataAckBody.getTid();
            long ackId = dataAckBody.getId();
            byte ackStatus = dataAckBody.getStatus();
            byte reName = dataAckBody.getSerialNum();
            Log.i(TAG, "---waitRec  ackTid:" + ackTid + ",tid:" + tid + ",ackId:" + ackId + ",db_id:" + db_id + ",ackStatus:" + ackStatus);
            // When checkSeq returns an id for this sequence number, it must equal the ack's id;
            // the ack's id and tid must also match this task.
            Long cmdId = TransferSeqManager.getInstance().checkSeq(seq);
            if ((cmdId != null && !cmdId.equals(ackId)) || ackId != db_id.longValue() || ackTid != tid) {
                Log.i(TAG, "db_id=" + db_id + "---seqId error ");
                // A mismatched ack is passed to clientTask for the task it belongs to. If both its
                // id and tid exceed this task's, waiting stops with an error; otherwise reading
                // goes on with the surplus bytes.
                clientTask.onUploadDataRespOnOtherThread(ackId, ackTid, seq, ackStatus);
                if (ackId > db_id && ackTid > tid) {
                    Log.i(TAG, "db_id=" + db_id + "---seqId error ackTid>tid ");
                    return YunConstant.STATUS_CODE_ERROR;
                } else {
                    return waitRec(lastBt, waitRetryNum);
                }
            } else {
                TransferSeqManager.getInstance().removeSeq(seq);
                Log.i(TAG, "db_id=" + db_id + "---waitRec ackStatus code:" + YunConstant.getStatusCodeInt(ackStatus));
                // Serial numbers 0 and 127 leave the file name unchanged; any other value renames
                // the entity's file.
                if (reName != 0 && reName != 127) {
                    rename(reName);
                }
                return YunConstant.getStatusCodeInt(ackStatus);
            }
        } else {
            return YunConstant.STATUS_CODE_ERROR;
        }
    }

    /**
     * Closes the file and releases sequence numbers, then reports success once; nulling the
     * listener stops any later callback.
     */
    protected void finishWork() {
        Log.i(TAG, "finishWork tid=" + tid + ",id:" + db_id);
        finalWork();

        if (onTransferEventListener != null) {
            onTransferEventListener.onUploadTaskFinish(db_id);
            onTransferEventListener = null;
        }
    }

    /**
     * Tells the far side to abort this tid with a new sequence number, then closes the file and
     * keeps partial progress before reporting the error once.
     */
    protected void workError(int errorCode) {
        Log.i(TAG, "workError tid=" + tid + ",id:" + db_id + ",errorcode:" + errorCode + "," + YunConstant.getP2PErrorMessage(errorCode));

        if (clientTask != null) {
            // Auto-backup entries always ask for the partial upload to be deleted, whatever
            // setDelFile set.
            if (transferEntity.getAutobackup()) {
                isDelFile = true;
            }
            clientTask.sendAbort(db_id, tid, isDelFile, TransferSeqManager.getInstance().getOneNewSeq());
        }

        finalWork();

        // Only a positive count is saved, so a failure before any data is sent keeps the offset
        // from onUploadResp.
        if (transferSize > 0) {
            transferEntity.setTransferSize(transferSize);
        }

        if (onTransferEventListener != null) {
            onTransferEventListener.onUploadTaskError(db_id, errorCode);
            onTransferEventListener = null;
        }
    }

    /**
     * work done!
     */
    protected void finalWork() {
        // Shared cleanup for both outcomes; it drops every sequence number registered under this
        // task's id.
        Log.i(TAG, "db_id=" + db_id + "tid=" + tid + " finalWork");

        if (mRandomAccessFile != null) {
            try {
                mRandomAccessFile.close();
                mRandomAccessFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        TransferSeqManager.getInstance().removeSeqById(db_id);
    }

    /**
     * The new name comes from the current file name and the serial number read as an int.
     */
    private void rename(byte serialNum) {
        String newName = RenameUtils.getNewName(transferEntity.getFileName(), ByteBufferUtil.byteToInt(serialNum));
        transferEntity.setFileName(newName);
    }

    /**
     * Fields left unset keep Java defaults, so sessionHandle becomes 0 rather than the task's
     * default of -99, and a null entity makes build fail in the constructor.
     */
    public static final class Builder {
        private int sessionHandle;
        private OnTransferEventListener onTransferEventListener;
        private TransferEntity transferEntity;
        private YunClientTaskV2 clientTask;

        public Builder sessionHandle(int sessionHandle) {
            this.sessionHandle = sessionHandle;
            return this;
        }

        public Builder onTransferEventListener(OnTransferEventListener onTransferEventListener) {
            this.onTransferEventListener = onTransferEventListener;
            return this;
        }

        public Builder setTransferEntity(TransferEntity transferEntity) {
            this.transferEntity = transferEntity;
            return this;
        }

        public Builder setClientTask(YunClientTaskV2 clientTask) {
            this.clientTask = clientTask;
            return this;
        }

        public UploadTaskV2 build() {
            return new UploadTaskV2(this);
        }
    }
}
