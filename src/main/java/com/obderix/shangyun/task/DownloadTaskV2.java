/*
 * Downloads one file over a PPCS peer-to-peer session, driven by a TransferEntity that holds the
 * local path, resume size and database id. run() calls three steps in a fixed order. prepareWork
 * waits for the connection, sends the download request and blocks until onDownloadResp, called on
 * another thread, stores tid, byte count, status and MD5. dealWithDataHead then reads until a
 * packet head with a matching tid appears, and doWork writes the following data into a temp file
 * at the resume offset, checks the MD5, sends a finish command and renames the file. A negative
 * code from any step goes to workError; a 0 from doWork goes to finishWork.
 */
package com.obderix.shangyun.task;

import android.text.TextUtils;
import android.util.Log;

import com.obderix.hidatabase.greendao.model.TransferEntity;
import com.obderix.shangyun.constant.YunConstant;
import com.obderix.shangyun.listener.OnTransferEventListener;
import com.obderix.shangyun.protocol.NetProtocDataSendBody;
import transfer.protocol.PacketHead;
import com.obderix.shangyun.protocol.decoder.NetProtocDataSendBodyUtil;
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
 * Instances come only from Builder because the constructor is private; onDownloadResp and
 * setDelFile are called by the owner while run() executes on the task's thread.
 */
public class DownloadTaskV2 implements Runnable {
    private static final String TAG = "DownloadTaskV2";
    /**
     * 下载请求响应通知锁
     */
    private final Object respLock=new Object();
    /**
     * PPCS 的Session 句柄
     */
    protected int sessionHandle = -99;
    /**
     * 下载请求服务器返回标志
     */
    private boolean isResponded = false;
    /**
     * Gets the start callback, progress callbacks and one terminal callback; finishWork and
     * workError clear it after notifying, so a second terminal call on this task reaches no one.
     */
    protected OnTransferEventListener onTransferEventListener;
    /**
     * Stays empty until doWork computes the temp path, so delTempFile skips deletion for errors
     * raised before doWork.
     */
    String targetFilePath = "";
    /**
     * 下载唯一标记Id
     */
    protected long tid = -1;
    /**
     * 通道
     */
    protected byte channel;
    /**
     * Written by onDownloadResp and mapped through YunConstant.getStatusCodeInt at the end of
     * prepareWork to decide whether run() continues.
     */
    private byte respStatus = -1;
    /**
     * 需要下载字节数
     */
    private long needTransferSize = 0;
    /**
     * Opened in doWork in "rwd" mode, so each write of file content is written through to storage;
     * it is closed either in finalWork or on an MD5 mismatch.
     */
    protected RandomAccessFile mRandomAccessFile;

    /**
     * workError deletes the temp file only while this is true and a tid has been received (tid >
     * 0); setDelFile(false) keeps partial data on error.
     */
    private boolean isDelFile = true;

    /**
     * The fields are written before respLock is taken, so a waiter that sees isResponded set under
     * respLock also sees these values; notifyAll ends the 8-second wait in prepareWork early.
     */
    public void onDownloadResp(String md5,long tid, long needTransferSize,byte channel,byte respStatus) {
        Log.i(TAG,"------onDownloadResp db_id:"+db_id+"--tid:"+tid+",channel:"
                +channel+",respStatus:"+respStatus+",needTransferSize:"+needTransferSize+",md5:"+md5);
        this.tid=tid;
        this.channel=channel;
        this.respStatus=respStatus;
        this.needTransferSize=needTransferSize;
        // doWork later compares this MD5 with the MD5 of the written file; an empty value here
        // makes the check fail.
        transferEntity.setMd5(md5);
        synchronized(respLock){
            isResponded = true;
            respLock.notifyAll();
        }
    }

    public void setDelFile(boolean delFile) {
        isDelFile = delFile;
    }

    /**
     * The private constructor copies each value; setTransferEntity is required because the
     * constructor calls getId on it, and prepareWork needs clientTask.
     */
    public static final class Builder {
        private int sessionHandle;
        private OnTransferEventListener onTransferEventListener;
        private byte channel;
        private TransferEntity transferEntity;
        private YunClientTaskV2 clientTask;


        public Builder sessionHandle(int val) {
            sessionHandle = val;
            return this;
        }

        public Builder onTransferEventListener(OnTransferEventListener val) {
            onTransferEventListener = val;
            return this;
        }


        public Builder channel(byte val) {
            channel = val;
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

        public DownloadTaskV2 build() {
            return new DownloadTaskV2(this);
        }
    }


    /**
     * Key for the listener callbacks, the abort command and the TransferSeqManager entry removed
     * in finalWork.
     */
    private Long db_id;
    private TransferEntity transferEntity;

    private DownloadTaskV2(Builder builder) {
        sessionHandle = builder.sessionHandle;
        onTransferEventListener = builder.onTransferEventListener;
        channel = builder.channel;
        clientTask = builder.clientTask;
        transferEntity=builder.transferEntity;
        // A Builder without a TransferEntity makes this line throw NullPointerException.
        db_id=transferEntity.getId();
    }



    @Override
    public void run() {
        // Each step returns an int code; the first negative code, or an InterruptedException
        // turned into ERROR_WORK_INTERRUPT, calls workError once and ends the run.
        Log.i(TAG, "---------start run -------id="+db_id);
        if (onTransferEventListener != null) {
            onTransferEventListener.onDownloadTaskStart(db_id);
        }
        int retCode;
        Log.i(TAG, "db_id="+db_id+" prepareWork");
        try {
            retCode = prepareWork();
        } catch (InterruptedException e) {
            workError(YunConstant.ERROR_WORK_INTERRUPT);
            Log.i(TAG, "db_id="+db_id+" workError 1! return");
            return;
        }

        // prepareWork returns the mapped server status, so any non-negative status lets the head
        // search start.
        if (retCode < 0) {
            workError(retCode);
            Log.i(TAG, "db_id="+db_id+" workError 2! return");
            return;
        }
        try {
            retCode = dealWithDataHead();
        } catch (InterruptedException e) {
            e.printStackTrace();
            workError(YunConstant.ERROR_WORK_INTERRUPT);
            Log.i(TAG, "tid="+ tid+" workError 3! return");
            return;
        }
        if (retCode < 0) {
            workError(retCode);
            Log.i(TAG, "tid="+ tid+" dealWithDataHead workError 3! return");
            return;
        }
        Log.i(TAG, "tid="+ tid+" doWork");
        try {
            retCode = doWork();
        } catch (InterruptedException e) {
            workError(YunConstant.ERROR_WORK_INTERRUPT);
            Log.i(TAG, "tid="+ tid+" workError 4! return");
            return ;
        }

        // Only 0 counts as success and leads to finishWork.
        if (retCode == 0) {
            finishWork();
        } else if (retCode < 0) {
            workError(retCode);
            Log.i(TAG, "tid="+ tid+" workError 5! return");
        }
    }


    /**
     * Connection owner shared with other tasks; prepareWork polls its isServiceConnected and
     * mSessionHandle, and workError sends the abort through it.
     */
    private YunClientTaskV2 clientTask;


    /**
     * 下载传输准备工作
     *
     * @return 准备工作的结果码，小于0表示失败
     */
    protected int prepareWork() throws InterruptedException {
        int result = 0;

        // The first phase waits for a connected service and session; the second writes the request
        // once and waits for the response.
        boolean isSessionConnected = clientTask.checkSessionInfo();
        int count = 0;
        // count is tested before it is incremented, so the loop gives up with ERROR_WORK_INTERRUPT
        // on its 32nd pass; it sleeps 1 s per pass only while the service is down, so that case
        // lasts about 31 s.
        while (!clientTask.isServiceConnected || !isSessionConnected) {

            if (Thread.currentThread().isInterrupted()) {
                Log.i(TAG, "db_id="+db_id+" prepareWork thread interrupted ,return YunConstant.ERROR_WORK_INTERRUPT");
                return YunConstant.ERROR_WORK_INTERRUPT;
            }

            if (!clientTask.isServiceConnected) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.i(TAG, "db_id="+db_id+" prepareWork prepareLock.wait,return YunConstant.ERROR_WORK_INTERRUPT");
                    return YunConstant.ERROR_WORK_INTERRUPT;
                }
            }
            // The handle is re-read on every pass, so the request below uses the handle that
            // clientTask held when the loop ended, not the one from the Builder.
            sessionHandle = clientTask.mSessionHandle;
            isSessionConnected = clientTask.checkSessionInfo();
            if (count > 30) {
                return YunConstant.ERROR_WORK_INTERRUPT;
            }
            count++;
        }

        // A null request means the entity could not be encoded, and the task fails with
        // STATUS_CODE_ERROR before anything is sent.
        byte[] downloadReqCmd = ByteBufferUtil.getDownloadReqHeadCmd(transferEntity );
        if (downloadReqCmd == null) {
            Log.i(TAG, "db_id="+db_id+" "+"send download cmd cmdByte is null:");
            return YunConstant.STATUS_CODE_ERROR;
        }
        long starttime = System.currentTimeMillis();
        // 发送请求下载命令
        while (!Thread.currentThread().isInterrupted()) {
            int[] buffer;
            buffer = new int[1];
            // buffer[0] receives a size from the session's channel 0; while it exceeds 1048576
            // bytes the loop sleeps 10 ms and polls again, and after 60 s from starttime it
            // returns STATUS_CODE_ERROR.
            result = PPCS_APIs.PPCS_Check_Buffer(sessionHandle,(byte)0x0,buffer, null);
            if (result < 0) {
                Log.d(TAG, String.format("prepareWork PPCS_Check_Buffer tid=%s ret=%d[%s]", tid, result,
                        YunConstant.getP2PErrorMessage(result)));
                return result;
            } else if (buffer[0] > 1048576) {
                try {
                    long endtime = System.currentTimeMillis();
                    if (endtime - starttime < 60000) {
                        Thread.sleep(10);
                    } else {
                        return YunConstant.STATUS_CODE_ERROR;
                    }
                    // continue skips the write, so the request goes out only once the reported
                    // size is at or under the limit.
                    continue;
                } catch (InterruptedException e) {
                    Log.i(TAG, "db_id="+db_id+" "+"prepareWork Thread.sleep error! return YunConstant.ERROR_WORK_INTERRUPT");
                    return YunConstant.ERROR_WORK_INTERRUPT;
                }
            }

            synchronized (respLock) {
                isResponded = false;
            }
            // The request is written on channel 0, while heads and file data are read on
            // this.channel.
            result = PPCS_APIs.PPCS_Write(sessionHandle, (byte)0x0, downloadReqCmd, downloadReqCmd.length);
            Log.i(TAG, "db_id="+db_id+" "+"send download cmd writeRet:" + result);
            if (result < 0) {
                Log.i(TAG, "db_id="+db_id+" "+"PPCS_Write error! return writeRet=" + result);
                return result;
            }
            // The flag is cleared before the write, so a response arriving before the wait starts
            // is kept and the wait is skipped; otherwise the wait times out after 8 seconds with -30.
            synchronized (respLock) {
                try {
                    if (!isResponded) {
                        respLock.wait(8000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.i(TAG, "tid="+tid+" respLock.wait error! return YunConstant.ERROR_WORK_INTERRUPT");
                    return YunConstant.ERROR_RESP_TIME_OUT;
                }
            }
            // Every path after the write returns, so the loop repeats only through the size-limit
            // continue and the request is sent at most once.
            if (isResponded) {
                Log.i(TAG, "tid="+tid+",db_id:"+db_id+" get service respond return respStatus:"+respStatus+" statusCodeInt:"+YunConstant.getStatusCodeInt(respStatus));
                return YunConstant.getStatusCodeInt(respStatus);
            } else {
                Log.i(TAG, "db_id="+db_id+" !isResponded, return YunConstant.ERROR_REQ_TIME_OUT");
                return YunConstant.ERROR_REQ_TIME_OUT;
            }
        }

        // Reached only when the interrupt flag is seen at the top of the send loop.
        Log.i(TAG, "db_id="+db_id+" "+"prepareWork thread interrupted ,return YunConstant.ERROR_WORK_INTERRUPT");
        return YunConstant.ERROR_WORK_INTERRUPT;
    }


    /**
     * 处理数据头
     *
     */
    protected int dealWithDataHead() throws InterruptedException {
        // The search starts with no leftover bytes and a retry count of 0; its result is returned
        // to run() unchanged.
        Log.i(TAG, "--dealWithDataHead db_id="+db_id+" tid="+tid+" sessionHandle:"+sessionHandle+",channel:"+channel);
        long t1= System.currentTimeMillis();
        int lastResult =loopDealDataHead(null, 0);
        long time = System.currentTimeMillis() - t1;
        Log.i(TAG, "loopDealDataHead time:" + time+"      ,tid="+tid+",id:"+db_id+",channel:"
                +channel+",result:" + lastResult);
        return lastResult;
    }
    /**
     * 数据头长度
     */
    private static final int HEAD_LENGTH = 32;
    /**
     * 读取数据等待时间
     */
    private static final int READ_WAIT_MS = 15000;
    /** 读取报头最大重试次数*/
    private static final int MAX_DATAHEAD_READ_RETRYTIMES = 35;

    /**
     * The same one-byte array is passed to every YunClientTaskV2 read call in this class, for the
     * head, the search chunks and the body.
     */
    private byte[] respOnOtherThreadFlag = new byte[1];
    /**
     * Seq of the matching head; it is echoed in the finish command and in the abort, and stays 0
     * if no head matched.
     */
    private int dataHeadRespSeq;

    /**
     * Recursive head search bounded by MAX_DATAHEAD_READ_RETRYTIMES: each call adds one to
     * retryTimes, and calls from a -1 check result or a tid mismatch pass it on, so the 36th call
     * returns STATUS_CODE_ERROR.
     */
    private int loopDealDataHead(byte[] lastDataBuffer, int retryTimes) {
        Log.i(TAG, "--waitRec read sessionHandle:"+sessionHandle+",channel:"+channel);
        if (retryTimes >= MAX_DATAHEAD_READ_RETRYTIMES) {
            return YunConstant.STATUS_CODE_ERROR;
        }
        retryTimes++;
        byte[] checkbuf = lastDataBuffer;
        // With no leftover bytes the search begins with a read of exactly 32 bytes; magic at index
        // 0 sends those bytes straight to dealHead.
        if (lastDataBuffer == null){
            byte[] buf = new byte[HEAD_LENGTH];
            int[] readLen = new int[]{HEAD_LENGTH};
            //第一次先读取32字节数据头
            int ret32 = YunClientTaskV2.yunPPCS_Read_Head(sessionHandle, channel, buf, readLen,
                    READ_WAIT_MS,respOnOtherThreadFlag);
            // A short read or a read that is neither success nor timeout ends the search with that
            // read's own code.
            if (readLen[0]!= HEAD_LENGTH || !YunClientTaskV2.PPCS_ReadSucOrTO(ret32)) {
                return ret32;
            }
            int idx = SyncHeadDataUtil.byteIndexOf(buf, SyncHeadDataUtil.getHeadMagicBytes(),0);
            Log.i(TAG, "---waitRec --- magicIndex :"+ idx);
            if (idx == 0) {// 魔数位于数据开头，直接按报头处理
                return dealHead(buf, null,retryTimes);
            }
            // The 32 bytes whose magic is not at the start become the search window; at length 32
            // they take the else branch below, which appends more data.
            checkbuf = new byte[HEAD_LENGTH];
            System.arraycopy(buf, 0, checkbuf, 0, HEAD_LENGTH);
        }

        // Leftover bytes longer than 32 are searched as they are without a new read; a 32-byte
        // window gets up to 131072 more bytes, for example 32 + 5000 read gives a 5032-byte
        // window.
        if(checkbuf.length > HEAD_LENGTH){
            byte[] headbuf = new byte[checkbuf.length];
            System.arraycopy(checkbuf, 0, headbuf, 0, checkbuf.length);
            checkbuf = headbuf;
        }
        else {
            byte[] buf128 = new byte[128*1024];
            int[] read128Size = new int[]{128 * 1024};
            int ret128 = YunClientTaskV2.yunPPCS_Read(sessionHandle, channel, buf128, read128Size,
                    READ_WAIT_MS,respOnOtherThreadFlag);
            //  -3 表示网络超时。在网络很差的情况下发送方未在规定时间发送数据时会超时，接收方READ函数也返回超时
            Log.i(TAG, "---waitRec --- ret128 :"+ ret128+","+ "read128Size:" + read128Size[0]);
            // A read that returns no bytes or fails ends the search with its code.
            if (read128Size[0]<=0 || !YunClientTaskV2.PPCS_ReadSucOrTO(ret128)) {
                return ret128;
            }
            int totalLen = checkbuf.length + read128Size[0];
            byte[] headbuf = new byte[totalLen];
            System.arraycopy(checkbuf, 0, headbuf, 0, checkbuf.length);
            System.arraycopy(buf128, 0, headbuf, checkbuf.length, read128Size[0]);
            checkbuf = headbuf;
        }

        byte[] headBuffer = new byte[HEAD_LENGTH];
        int[] checkResult = new int[]{-1};
        // The returned array holds the bytes after the head that was found; dealHead uses them as
        // the start of the body.
        byte[] lastLenBuffer= SyncHeadDataUtil.checkHeadInBuffer(checkbuf ,headBuffer, checkResult);
        Log.i(TAG, "---waitRec --- checkResult :"+ checkResult[0]);
        // With no head found, the 32-byte headBuffer is passed on, so the next call reads another
        // chunk and appends it.
        if (checkResult[0] == -1) {
            return loopDealDataHead(headBuffer, retryTimes);
        }
        // Only a non-empty remainder is copied; null tells dealHead that the whole body must be
        // read from the session.
        byte[] lastLen = null;
        if(lastLenBuffer != null && lastLenBuffer.length > 0){
            int len = lastLenBuffer.length;
            Log.i(TAG, "---waitRec --- checkResult lastLen:"+ len);
            lastLen = new byte[len];
            System.arraycopy(lastLenBuffer ,0, lastLen,0,len);
        }
        return dealHead(headBuffer, lastLen,retryTimes);
    }


    /**
     * Decodes a 32-byte head, requires the magic string and a body length strictly between 0 and
     * 1048576, and assembles the body from leftover bytes plus a read; any exception returns
     * STATUS_CODE_ERROR.
     */
    private int dealHead(byte[] headBuffer, byte[] lastLenBuffer,int retryTimes) {
        try {
            // 数据头处理
            PacketHead parseHead = NetProtocHeadUtil.decode(ByteBuffer.wrap(headBuffer));
            byte[] bodybuf_all;
            if (parseHead != null) {
                String magic = parseHead.getMagic();
                // 判断报头魔数
                if (TextUtils.equals(magic, "*#HMDV#*")) {
                    int bodyLen = parseHead.getBodyLen();
                    int type = parseHead.getType();
                    int seq = parseHead.getSeq();
                    Log.i(TAG, "---dealWithDataHead cmdType:" + ByteBufferUtil.int2HexStr(type) + ",bodyLen:" + bodyLen+",seq:"+seq+",db_id:"+db_id);
                    if (bodyLen > 0 && bodyLen < 1048576) {
                        bodybuf_all = new byte[bodyLen];
                        int[] bodyLenRet = new int[]{bodyLen};
                        boolean isReadBody =true;
                        byte[] lastLen = null;
                        if (lastLenBuffer != null) {
                            int lastLen128Len = lastLenBuffer.length;
                            Log.i(TAG, "---dealWithDataHead body lastLen:" + lastLen128Len+",db_id:"+db_id);
                            // Example: with 300 leftover bytes and bodyLen 120, the body is the
                            // first 120 bytes, the other 180 become lastLen and no read happens;
                            // with 50 leftover bytes, 50 are copied and 70 are read.
                            if (lastLen128Len >= bodyLen) {
                                System.arraycopy(lastLenBuffer, 0, bodybuf_all, 0, bodyLen);
                                int lastByteLen = lastLen128Len - bodyLen;
                                if (lastByteLen > 0) {
                                    lastLen = new byte[lastByteLen];
                                    System.arraycopy(lastLenBuffer, bodyLen, lastLen, 0, lastByteLen);
                                }
                                isReadBody = false;
                            } else {
                                System.arraycopy(lastLenBuffer, 0, bodybuf_all, 0, lastLen128Len);
                                bodyLenRet[0] = bodyLen - lastLen128Len;
                            }
                        } else {
                            lastLen = null;
                        }
                        if (isReadBody) {
                            byte[] bodybuffer = new byte[bodyLenRet[0]];
                            // bodyLenRet works both ways: on entry it holds the count to read, and
                            // after yunPPCS_Read and readRest it holds the count now in
                            // bodybuffer.
                            int ret = YunClientTaskV2.yunPPCS_Read(sessionHandle, channel, bodybuffer,
                                    bodyLenRet, READ_WAIT_MS,respOnOtherThreadFlag);
                            Log.i(TAG, "---dealWithDataHead bodyRet:" + ret+",db_id:"+db_id);
                            // A body that arrives in pieces is read on until it is whole.
                            if (bodyLenRet[0] > 0 && YunClientTaskV2.PPCS_ReadSucOrTO(ret)) {
                                bodyLenRet[0] = YunClientTaskV2.readRest(sessionHandle, channel, bodybuffer,
                                        bodyLenRet[0], READ_WAIT_MS, respOnOtherThreadFlag);
                            }
                            // The body must be complete; a negative read code is returned as is,
                            // and a short body otherwise gives STATUS_CODE_ERROR.
                            if (bodyLenRet[0] != bodybuffer.length || !YunClientTaskV2.PPCS_ReadSucOrTO(ret)) {
                                Log.i(TAG, "---dealWithDataHead read body error bodyRet:" + ret+",readBodySize:"+bodyLenRet[0]+",db_id:"+db_id);
                                return ret < 0 ? ret : YunConstant.STATUS_CODE_ERROR;
                            }
                            // The read part goes after the leftover part; in the 50-byte example
                            // the index is 120 - 70 = 50.
                            int bodybufIndex = bodyLen - bodybuffer.length;
                            System.arraycopy(bodybuffer, 0, bodybuf_all, bodybufIndex, bodybuffer.length);
                        }
                        // lastLen carries the bytes after the body, which are either file data or
                        // the start of the next head.
                        return parseBody(bodybuf_all,type,seq,lastLen,retryTimes);
                    } else {
                        Log.i(TAG, "---dealWithDataHead error bodyLen:" + bodyLen+",db_id:"+db_id);
                        return YunConstant.STATUS_CODE_ERROR;
                    }
                } else {
                    Log.i(TAG, "---dealWithDataHead getMagic error :"+parseHead.getMagic()+",db_id:"+db_id);
                    return YunConstant.STATUS_CODE_ERROR;
                }
            } else {
                Log.i(TAG, "---dealWithDataHead parse head error ,db_id:"+db_id);
                return YunConstant.STATUS_CODE_ERROR;
            }
        } catch (Exception e) {
            Log.i(TAG, "---dealWithDataHead  head catch ,db_id:"+db_id);
            e.printStackTrace();
            return YunConstant.STATUS_CODE_ERROR;
        }
    }

    /**
     * Handles only cmdType 0x1020; any other type keeps the initial STATUS_CODE_ERROR.
     */
    private int parseBody(byte[] bodybuf_all,int cmdType,int seq,byte[] lastLen, int retryTimes) {

        ByteBufferUtil.printfByteArray(bodybuf_all);
        ByteBuffer bodyBuffer = ByteBuffer.wrap(bodybuf_all);

        int result= YunConstant.STATUS_CODE_ERROR;
        switch (cmdType) {
            case 0x1020:
                NetProtocDataSendBody dataSendBody = NetProtocDataSendBodyUtil.decode(bodyBuffer);
                if (dataSendBody != null) {
                    Log.i(TAG, "parseBody bodytid:"+dataSendBody.getTid()+",localtid:"+tid+",offset:"+dataSendBody.getfSize());
                    // Accepts only a body whose tid equals the one set by onDownloadResp.
                    if(tid == dataSendBody.getTid()){
                        // The seq is kept for the finish and abort commands, and any bytes after
                        // the body are kept so doWork writes them first.
                        dataHeadRespSeq=seq;
                        result= 0;
                        if (lastLen != null && lastLen.length > 0) {
                            int len = lastLen.length;
                            this.lastDataBuffer = new byte[len];
                            System.arraycopy(lastLen,0,lastDataBuffer,0,len);
                        }
                    } else {
                        Log.i(TAG, "-----parseBody--tid error ----,db_id:"+db_id);
                        // On a tid mismatch the search goes on from the bytes after this body with
                        // the same retry count; null lastLen starts over with a fresh 32-byte
                        // read.
                        result = loopDealDataHead(lastLen,retryTimes);
                    }
                } else {
                    Log.i(TAG, "-----parseBody-- error -tid:"+tid+",db_id:"+db_id);
                    result= YunConstant.STATUS_CODE_ERROR;
                }
                break;
        }

        return result;
    }
    /**
     * Bytes after the matching head; doWork writes them before its first read and then clears this
     * field.
     */
    private byte[] lastDataBuffer = null;

    /**
     * 从会话读取文件数据并写入临时文件
     *
     * @return 下载结果码，0表示成功
     */
    protected int doWork() throws InterruptedException {


        Log.i(TAG, "doWork,db_id:"+db_id);
        // The temp path depends on the local path and the entity id; an empty result fails with
        // ERROR_FILE_NO_EXIST.
        targetFilePath = RenameUtils.getDownloadTempPath(transferEntity.getLocalpath(),
                transferEntity.getId());

        if (TextUtils.isEmpty(targetFilePath)) {
            Log.e(TAG, "targetFilePath is empty,db_id:"+db_id);
            return YunConstant.ERROR_FILE_NO_EXIST;
        }
        File tempFileDownload = new File(targetFilePath);
        File tempFile = tempFileDownload.getParentFile();
        // If the directories cannot be made, the open below throws FileNotFoundException and the
        // method returns ERROR_FILE_NO_EXIST.
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }

        try {
            mRandomAccessFile = new RandomAccessFile(targetFilePath, "rwd");
        } catch (FileNotFoundException e) {
            return YunConstant.ERROR_FILE_NO_EXIST;
        }

        //从已传输的位置继续写入
        long offset = transferEntity.getTransferSize();
        Log.i(TAG, "tid="+tid+" offset = " + offset+",db_id:"+db_id);
        try {
            // Resumes at the stored transfer size, so with 4096 bytes already saved the first new
            // byte lands at position 4096; a seek failure is only printed.
            mRandomAccessFile.seek(offset);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        //准备从P2P服务器下载文件 缓存
        byte[] buffer2Kb = new byte[262144];
        //真实下载的字节数
        long realTransferSize = 0;
        Log.i(TAG, "tid="+tid+" read a new file,db_id:"+db_id);
        int readLen;
        // readSize is in-out: it is set to 262144 before each read and holds the byte count
        // afterwards; realTransferSize counts only bytes from this run and is compared with
        // needTransferSize.
        int[] readSize = new int[1];
        //如果提示错误 尝试次数
        int errorTryCount = 0;
        // These bytes arrived together with the head, so they are written first to keep the file
        // in order.
        if (lastDataBuffer != null) {
            Log.i(TAG, " doWork lastDataBuffer len:" + lastDataBuffer.length+",db_id:"+db_id);
            try {
                mRandomAccessFile.write(lastDataBuffer, 0, lastDataBuffer.length);
                offset = offset + lastDataBuffer.length;
                realTransferSize += lastDataBuffer.length;
                lastDataBuffer = null ;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        while (!Thread.currentThread().isInterrupted()) {
            readSize[0] = 262144;
            // Each read waits up to 500 ms for up to 262144 bytes.
            readLen = PPCS_APIs.PPCS_Read(sessionHandle, channel, buffer2Kb, readSize, 500);
            if (YunClientTaskV2.PPCS_ReadSucOrTO(readLen) && readSize[0] > 0) {
                //将读取到的数据写入到文件中

                try {
                    mRandomAccessFile.write(buffer2Kb, 0, readSize[0]);
                    //已下载的offset
                    offset = offset + readSize[0];
                    //实际下载的字节数
                    realTransferSize += readSize[0];
                    // Progress reports the absolute file offset, including bytes from earlier
                    // runs, not realTransferSize.
                    if (onTransferEventListener != null) {
                        //更新download item表的size为当前已下载的offset
                        onTransferEventListener.onDownloadTaskProgress(db_id, offset);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The counter resets after every read that brings data, so the timeout limit
                // counts only consecutive empty timeouts.
                errorTryCount = 0;
            }

            // While bytes are still missing, a -3 timeout with no data is retried 11 times
            // (errorTryCount 0 to 10), and the 12th such timeout returns; other negative codes
            // return at once.
            if (realTransferSize < needTransferSize) {
                if (readLen < 0) {
                    if (readLen == -3) {//如果是超时错误等待下次读取
                        if (readSize[0] == 0) {
                            if (errorTryCount <= 10) {
                                Log.i(TAG, "tid="+ tid+" return PPCS_APIs.ERROR_PPCS_TIME_OUT retry:" + errorTryCount);
                                errorTryCount++;
                                continue;
                            }
                            Log.i(TAG, "tid="+ tid+" return PPCS_APIs.ERROR_PPCS_TIME_OUT");
                            return readLen;
                        }
                        // A timeout that still delivered data just keeps reading.
                        continue;
                    } else if (readLen == -13) {
                        Log.i(TAG, "tid="+ tid+" Session Close TimeOut!!");
                    } else if (readLen == -12) {
                        Log.i(TAG, "tid="+ tid+" Session Remote Close!!");
                    } else {
                        Log.i(TAG, String.format("tid="+ tid+" PPCS_Read failed ret=%d[%s]", readLen,
                                YunConstant.getP2PErrorMessage(readLen)));
                    }
                    Log.i(TAG, "tid="+ tid+" PPCS_Read error, return gRet: " + readLen);
                    return readLen;
                }
            } else {
                Log.i(TAG, "tid="+ tid+",realTransferSize :" + realTransferSize + ",needTransferSize:" + needTransferSize + ",db_id:" + db_id);
                // The MD5 covers the whole temp file, resumed bytes included, and is compared
                // case-insensitively with the MD5 from onDownloadResp.
                String md5 = MD5utils.getFileMd53(new File(targetFilePath));
                Log.i(TAG, "cmdmd5 = " + transferEntity.getMd5() + ",db_id:" + db_id);
                Log.i(TAG, "tid="+ tid+",md5 =" + md5+",db_id:"+db_id);
                boolean isFinish;
                // An empty MD5 on either side counts as a mismatch; the temp file is then closed
                // and deleted.
                if (TextUtils.isEmpty(transferEntity.getMd5()) || TextUtils.isEmpty(md5) || !md5
                        .equalsIgnoreCase(transferEntity.getMd5())) {
                    try {
                        Log.i(TAG, "tid="+ tid+"  download file md5 check fail----,db_id:"+db_id);
                        mRandomAccessFile.close();
                        // Setting it to null keeps finalWork from closing it again.
                        mRandomAccessFile = null;
                        File downloadFile = new File(targetFilePath);
                        if (downloadFile.exists()) {
                            downloadFile.delete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    isFinish=false;
                } else {
                    isFinish=true;
                }

                // The finish command is sent on both outcomes and carries isFinish and the
                // matching seq; its write result is only logged.
                byte[] clientFinishCmd = ByteBufferUtil.getDownloadFinishSendCmd(tid,db_id,isFinish ,dataHeadRespSeq);
                if (clientFinishCmd != null) {
                    int finishSendCmdRet = PPCS_APIs.PPCS_Write(sessionHandle, channel, clientFinishCmd,
                            clientFinishCmd.length);
                    Log.d(TAG, "tid="+ tid+",db_id:"+db_id+" PPCS_Write writelen=" + finishSendCmdRet);
                }
                if(isFinish){
                    //下载完成后重命名下载好的文件
                    boolean renameResult = RenameUtils.downloadRename(transferEntity, targetFilePath);
                    // A failed rename deletes the temp file and returns STATUS_CODE_ERROR, so
                    // run() reports an error.
                    if (!renameResult) {
                        Log.d(TAG, "tid="+ tid +",db_id:"+db_id+" rename fail----");
                        File downloadFile = new File(targetFilePath);
                        if (downloadFile.exists()) {
                            downloadFile.delete();
                        }
                        return YunConstant.STATUS_CODE_ERROR;
                    }
                }else{
                    // A mismatch returns ERROR_MD5_MISMATCH to run() after the temp file is gone.
                    return YunConstant.ERROR_MD5_MISMATCH;
                }

                return 0;
            }
        }

        // Reached only when the interrupt flag is seen at the top of the read loop.
        Log.i(TAG, "tid="+ tid+" prepareWork thread interrupted ,return YunConstant.ERROR_WORK_INTERRUPT");
        return YunConstant.ERROR_WORK_INTERRUPT;
    }

    /**
     * Deletes the temp file regardless of isDelFile.
     */
    protected void onInterruptedException() {
        try {
            File downloadFile = new File(targetFilePath);
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file is closed and the sequence entry removed before the listener hears of the finish.
     */
    protected void finishWork() {
        Log.i(TAG, "tid="+ tid+" finishWork,db_id:"+db_id);
        //清理程序运行的资源并通知当前任务结束
        finalWork();
        if (onTransferEventListener != null) {
            //通知当前任务已经结束
            onTransferEventListener.onDownloadTaskFinish(db_id);
            onTransferEventListener = null;
        }
    }

    /**
     * The file is closed before deletion; the abort carries tid and seq, both of which keep their
     * start values if no response or head arrived.
     */
    protected void workError(int error) {
        Log.i(TAG, "workError tid=" + tid+",id:"+db_id+",errorcode:"+error+"," + YunConstant.getP2PErrorMessage(error));
        //清理程序运行的资源
        finalWork();
        if (isDelFile && tid > 0) {
            delTempFile();
        }
        if (clientTask != null) {
            clientTask.sendAbort(db_id, tid, false, dataHeadRespSeq);
        }
        //通知当前任务出错
        if (onTransferEventListener != null) {
            onTransferEventListener.onDownloadTaskError(db_id, error);
            onTransferEventListener = null;
        }


    }

    /**
     * Shared cleanup for both endings; it closes the file if it is still open and removes this
     * task's entry from TransferSeqManager by db_id.
     */
    protected void finalWork() {
        Log.i(TAG, "tid="+ tid+" finalWork,db_id:"+db_id);
        if (mRandomAccessFile != null) {
            try {
                mRandomAccessFile.close();
                mRandomAccessFile = null;
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        TransferSeqManager.getInstance().removeSeqById(db_id);

    }

    /**
     * An empty path means doWork never set it, so there is nothing to delete.
     */
    private void delTempFile() {
        if (!TextUtils.isEmpty(targetFilePath)) {
            try {
                File file = new File(targetFilePath);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
