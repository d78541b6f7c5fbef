/*
 * Uploads a local file over a TCP connection held by a ReactorClient, using a request/acknowledge
 * protocol that can resume from an offset. prepareWork checks the file, fills in its MD5 if
 * missing, sends an upload request and reads a 32-byte head plus a body; a type-17 ack whose seq
 * maps to the entity id supplies the server tid and the offset to resume from. dealWithDataHead
 * then announces how many bytes remain, doWork streams the file from that offset in 1 MiB chunks,
 * and waitRec requires a matching type-4113 data ack. The later steps rely on prepareWork having
 * run first, because they read the tid and transfer size it stores. finishWork and workError
 * report the outcome to the listener once.
 */
package com.obderix.jaldetra.tcptransfer;

import android.text.TextUtils;
import android.util.Log;

import com.obderix.hidatabase.greendao.model.TransferEntity;
import com.obderix.shangyun.constant.YunConstant;
import com.obderix.shangyun.listener.OnTransferEventListener;
import com.obderix.shangyun.protocol.NetProtocDataAckBody;
import transfer.protocol.PacketHead;
import com.obderix.shangyun.protocol.NetProtocUploadAckBody;
import com.obderix.shangyun.protocol.decoder.NetProtocDataAckBodyUtil;
import com.obderix.shangyun.protocol.decoder.NetProtocHeadUtil;
import com.obderix.shangyun.protocol.decoder.NetProtocUploadAckBodyUtil;
import com.obderix.shangyun.task.TransferSeqManager;
import com.obderix.shangyun.util.ByteBufferUtil;
import com.obderix.shangyun.util.MD5utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import me.goldze.mvvmhabit.utils.KLog;

/**
 * TCP上传任务
 *
 */
public class TcpUploadTaskV2 extends TcpBaseTaskV2 {

    private static final String TAG = "TcpUploadTaskV2";

    /**
     * Receives start, per-chunk progress, finish and error events, and is set to null after finish
     * or error so that neither is reported twice.
     */
    protected OnTransferEventListener onTransferEventListener;

    private TransferEntity transferEntity;

    /**
     * Cached entity id; it is sent in the data head and must equal the id carried in the data ack.
     */
    private Long db_id;

    private String targetFilePath = "";

    private boolean isDelFile;


    /**
     * Absolute file position reached so far (resume offset plus bytes read). workError writes it
     * back to the entity so a retry can resume from it.
     */
    private long transferSize = 0;


    public void setDelFile(boolean delFile) {
        isDelFile = delFile;
    }

    public TransferEntity getTransferEntity() {
        return transferEntity;
    }

    /**
     * build() must be called after setTransferEntity, since the entity is dereferenced here at
     * once and a missing one throws NullPointerException.
     */
    private TcpUploadTaskV2(Builder builder) {
    
        reactorClient = builder.reactorClient;
        transferEntity = builder.transferEntity;
        onTransferEventListener = builder.onTransferEventListener;
        db_id = transferEntity.getId();
        this.targetFilePath = transferEntity.getLocalpath();
    }

    @Override
    protected void onTaskStart() {
        
        if (onTransferEventListener != null)
            onTransferEventListener.onUploadTaskStart(db_id);
    }



    @Override
    protected int prepareWork() throws InterruptedException {

        // Returns -1 for a missing file before anything is sent on the connection.
        File targetFile = new File(this.targetFilePath);
        if (!targetFile.exists()) {

            Log.e(TAG, "tid=" + tid + " targetFile = " + this.targetFilePath + " not exist");
            return -1;
        }

        String md5 = transferEntity.getMd5();
        Log.e(TAG, " filename = " + transferEntity.getFileName() + " , check md5:" + md5);
        // MD5 is computed only when the entity lacks one, and it is stored back before the request
        // header is built from the entity; an empty digest aborts with -1.
        if (TextUtils.isEmpty(md5)) {

            md5 = MD5utils.getFileMd53(targetFile);


            Log.e(TAG, " get md5:" + md5);
            if (TextUtils.isEmpty(md5)) {

                return -1;
            }

            transferEntity.setMd5(md5);
        }

        byte[] headBts = ByteBufferUtil.getUploadReqHeadCmd(transferEntity);

        if (headBts == null) {

            return -1;
        }


        long cmdWriteLen = 0;
        try {

            // Each blocking write or read is bracketed by sendTimeOut and removeTimeOut. An
            // exception closes the client and returns ERROR_WORK_INTERRUPT, while a write of zero
            // bytes returns -1 with the timeout still set.
            sendTimeOut();
            ByteBuffer headBuff = ByteBuffer.wrap(headBts);
            cmdWriteLen = reactorClient.write(headBuff);
            KLog.i("cmdWriteLen=" + cmdWriteLen);
        } catch (Exception e) {

            e.printStackTrace();
            closeClient();
            return Constant.ERROR_WORK_INTERRUPT;
        }
        if (cmdWriteLen <= 0) {

            return -1;
        } else {
            removeTimeOut();
        }


        // protocol head is 32 bytes
        ByteBuffer headByteBuff = ByteBuffer.allocate(32);


        int totalReadByte = 0;
        int readByteLen;
        // Reads accumulate until all 32 head bytes arrive, for example 20 and then 12. A 0-byte
        // read just loops again, and end of stream (-1) returns -1.
        while (totalReadByte < 32) {

            try {

                sendTimeOut();
                readByteLen = reactorClient.read(headByteBuff);
            } catch (Exception e) {

                e.printStackTrace();
                closeClient();
                return Constant.ERROR_WORK_INTERRUPT;
            }
            if (readByteLen > 0) {

                totalReadByte += readByteLen;
            } else if (readByteLen == -1) {

                return -1;
            }
        }

        removeTimeOut();

        PacketHead protocHead = NetProtocHeadUtil.decode(headByteBuff);

        if (protocHead == null) {
            return -1;
        }

        // Only heads carrying this exact magic string are decoded further; anything else, or a
        // head with no body, falls through to the final -1.
        if (TextUtils.equals(protocHead.getMagic(), "*#HMDV#*")) {

            int cmdType = protocHead.getType();
            int bodyLen = protocHead.getBodyLen();
            int seq = protocHead.getSeq();
            Log.i(TAG, "tcp head resp cmdType:" + cmdType + ",bodyLen:" + bodyLen + ",seq:" + seq);

            if (bodyLen > 0) {

                // The buffer is sized from the head's bodyLen, so the loop stops once exactly that
                // many body bytes have been read.
                ByteBuffer bodyByteBuff = ByteBuffer.allocate(bodyLen);

                totalReadByte = 0;
                while (totalReadByte < bodyLen) {


                    try {

                        sendTimeOut();
                        readByteLen = reactorClient.read(bodyByteBuff);
                    } catch (Exception e) {

                        e.printStackTrace();
                        closeClient();
                        return Constant.ERROR_WORK_INTERRUPT;
                    }
                    if (readByteLen > 0) {

                        totalReadByte += readByteLen;
                    } else if (readByteLen == -1) {

                        return -1;
                    }
                }
                removeTimeOut();
                // upload request ack
                if (cmdType == 17) {

                    NetProtocUploadAckBody uploadAckBody = NetProtocUploadAckBodyUtil.decode(bodyByteBuff);
                    // The seq from the head must map in TransferSeqManager to the same id as the
                    // ack body. Only then is the seq entry removed, and any mismatch ends in -1.
                    Long ackSeq = TransferSeqManager.getInstance().checkSeq(seq);
                    if (ackSeq != null && ackSeq.equals(uploadAckBody.getId())) {


                        TransferSeqManager.getInstance().removeSeq(seq);
                        long ackTid = uploadAckBody.getTid();
                        uploadAckBody.getCh_num();
                        byte ackStatus = uploadAckBody.getStatus();
                        long offset = uploadAckBody.getOffset();
                        Log.i(TAG, "tcp head resp body tid:" + ackTid + ",status:" + ackStatus + ",offset:" + offset);

                        // A nonzero server status becomes the return value through
                        // YunConstant.getStatusCodeInt instead of the generic -1.
                        if (ackStatus != 0) {

                            return YunConstant.getStatusCodeInt(ackStatus);//返回错误码
                        } else {

                            // The server-assigned tid is used by every later step, and the offset
                            // becomes the entity's transfer size, which is where dealWithDataHead
                            // and doWork start.
                            tid = ackTid;
                            transferEntity.setTransferSize(offset);
                            return 0;
                        }
                    }
                }
            }
        }
        return -1;
    }

    @Override
    protected int dealWithDataHead() throws InterruptedException {

        Log.i(TAG, "tid=" + tid + " dealWithDataHead");
        // Only the bytes after the acknowledged offset are announced: a total of 10,000,000 with
        // offset 3,000,000 gives dataLen 7,000,000.
        long dataLen = transferEntity.getTotalSize() - transferEntity.getTransferSize();
        Log.i(TAG, "tid=" + tid + " dealWithDataHead dataLen:" + dataLen);
        // The data head carries the server tid, the remaining length and the local db_id; no reply
        // is read here.
        byte[] headBts = ByteBufferUtil.getUploadDataHeadSendCmd(tid, dataLen, db_id);
        if (headBts == null) {

            Log.i(TAG, "tid=" + tid + " dealWithDataHead headBts is null:");
            return -1;
        }

        long cmdWriteLen = 0;
        try {

            sendTimeOut();
            ByteBuffer headBuff = ByteBuffer.wrap(headBts);
            cmdWriteLen = reactorClient.write(headBuff);
            Log.i(TAG, "tid=" + tid + " dealWithDataHead cmdWriteLen:" + cmdWriteLen);
        } catch (Exception e) {

            e.printStackTrace();
            closeClient();
            return Constant.ERROR_WORK_INTERRUPT;
        }
        if (cmdWriteLen <= 0) {

            return -1;
        } else {
            removeTimeOut();
        }

        return 0;
    }

    @Override
    protected int doWork() throws InterruptedException {

        Log.i(TAG, "doWork targetFilePath:" + targetFilePath);


        try {

            // mRandomAccessFile is the inherited field; it is opened read-only, and failure to
            // open returns -1 without closing the client.
            mRandomAccessFile = new RandomAccessFile(targetFilePath, "r");
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            return -1;
        }


        long offset = transferEntity.getTransferSize();
        Log.i(TAG, "offset = " + offset);
        try {

            // Seeking to the acknowledged offset makes the stream continue where the server's copy
            // ends.
            mRandomAccessFile.seek(offset);
        } catch (IOException e) {

            e.printStackTrace();
        }


        // 1 MiB chunks: 7,000,000 remaining bytes give six full reads (6,291,456 bytes), one of
        // 708,544, and then -1.
        byte[] buff = new byte[1024 * 1024];
        int readLen = 0;

        boolean result = false;

        // Starting from the offset makes progress reports absolute file positions, not bytes sent
        // in this session.
        transferSize = offset;

        KLog.i("start write data tid:" + tid);

        long totalWriteLen = 0;
        long writeLen;
        // The loop ends either on end of file, which sets result, or when the thread is
        // interrupted; the interrupt case is handled after the loop.
        while (!Thread.currentThread().isInterrupted()) {


            try {

                readLen = mRandomAccessFile.read(buff);
            } catch (IOException e) {

                e.printStackTrace();
                closeClient();
                return -1;
            }
            if (readLen > 0) {

                // Counted before the write, so after a failed write transferSize includes the
                // chunk that was read but not confirmed as written.
                transferSize += readLen;
                try {

                    // A 5-second timeout is started for each chunk write; the progress callback
                    // fires after each write that does not throw.
                    startTimeOut(5000L);
                    writeLen = reactorClient.write(buff, readLen);
                    totalWriteLen += writeLen;
                    if (onTransferEventListener != null) {
                        onTransferEventListener
                                .onUploadTaskProgress(transferEntity.getId(), transferSize);
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    KLog.i("exception close, transferSize=" + transferSize + " writesize=" + totalWriteLen + ",tid:" + tid);
                    closeClient();
                    return Constant.ERROR_WORK_INTERRUPT;
                }


            } else if (readLen < 0) {

                KLog.i("write end,transferSize =" + transferSize + " writeSize=" + totalWriteLen + ",tid:" + tid);
                result = true;
                break;
            }

        }

        // loop left without reaching end of file: interrupted
        if (!result) {

            KLog.i("tid=" + tid + " Thread isInterrupted, return YunConstant.ERROR_WORK_INTERRUPT");
            closeClient();
            return Constant.ERROR_WORK_INTERRUPT;
        }

        // The timeout is cleared and the file closed only after a complete read to end of file,
        // before waiting for the server's verdict.
        removeTimeOut();

        try {
            if (mRandomAccessFile != null) {

                mRandomAccessFile.close();
                mRandomAccessFile = null;
            }
        } catch (IOException e) {

            e.printStackTrace();
        }

        // A fully written stream still counts as failed unless the server's data ack accepts it.
        return waitRec();
    }

    /**
     * Reads the data ack after upload with the same framing as prepareWork (32-byte head, then
     * bodyLen bytes) but a 15-second timeout per read. It returns 0 only for a type-4113 ack that
     * matches both the seq and this task.
     */
    private int waitRec() {

        ByteBuffer headByteBuff = ByteBuffer.allocate(32);

        int totalReadByte = 0;
        int readByteLen;
        while (totalReadByte < 32) {

            try {

                startTimeOut(15000L);
                readByteLen = reactorClient.read(headByteBuff);
            } catch (Exception e) {

                e.printStackTrace();
                closeClient();
                return Constant.ERROR_WORK_INTERRUPT;
            }
            if (readByteLen > 0) {

                totalReadByte += readByteLen;
            } else if (readByteLen == -1) {

                return -1;
            }
        }

        removeTimeOut();

        PacketHead protocHead = NetProtocHeadUtil.decode(headByteBuff);

        if (protocHead == null) {
            return -1;
        }

        if (TextUtils.equals(protocHead.getMagic(), "*#HMDV#*")) {

            int cmdType = protocHead.getType();
            int bodyLen = protocHead.getBodyLen();
            int seq = protocHead.getSeq();
            Log.i(TAG, "tcp head resp cmdType:" + cmdType + ",bodyLen:" + bodyLen + ",seq:" + seq);

            if (bodyLen > 0) {

                ByteBuffer bodyByteBuff = ByteBuffer.allocate(bodyLen);

                totalReadByte = 0;
                while (totalReadByte < bodyLen) {


                    try {


                        startTimeOut(15000L);
                        readByteLen = reactorClient.read(bodyByteBuff);
                    } catch (Exception e) {

                        e.printStackTrace();
                        closeClient();
                        return Constant.ERROR_WORK_INTERRUPT;
                    }
                    if (readByteLen > 0) {

                        totalReadByte += readByteLen;
                    } else if (readByteLen == -1) {

                        return -1;
                    }
                }
                removeTimeOut();
                // upload data ack
                if (cmdType == 4113) {

                    // A body that fails to decode returns -1 before the seq table is consulted.
                    NetProtocDataAckBody dataAckBody = NetProtocDataAckBodyUtil.decode(bodyByteBuff);
                    if (dataAckBody == null) {
                        Log.i(TAG, "---waitRec dataAckBody is null");
                        return -1;
                    }


                    long ackTid = dataAckBody.getTid();
                    long ackId = dataAckBody.getId();
                    byte ackStatus = dataAckBody.getStatus();
                    Log.i(TAG, "---waitRec  ackTid:" + ackTid + ",tid:" + tid + ",ackId:" + ackId + ",db_id:" + db_id + ",ackStatus:" + ackStatus);

                    // As in prepareWork, the seq must map to the ack's id; here the entry is
                    // removed before the tid and id are compared.
                    Long aLong = TransferSeqManager.getInstance().checkSeq(seq);
                    if(aLong==null){
                        Log.i(TAG,"---seqId error ");
                        return -1;
                    }
                    if(!aLong.equals(ackId)){
                        Log.i(TAG,"---seqId not equals ackId ");
                        return -1;
                    }
                    TransferSeqManager.getInstance().removeSeq(seq);
                    // Both the id and the server tid must match this task, and only status 0
                    // succeeds; for example a status of 5 or a foreign tid both reach the final
                    // -1.
                    if (ackId == db_id&& ackTid==tid) {

                        if (ackStatus == 0) {

                            return 0;
                        }else if(ackStatus==5){
                            // Status 5 is only logged as an MD5 mismatch; it returns -1 like every
                            // other non-success status.
                            Log.i(TAG,"---waitRec md5 error ");
                        }
                    }
                }
            }
        }
        return -1;
    }




    @Override
    protected void finishWork() {

        Log.i(TAG, "tid=" + tid + " finishWork");

        // finalWork runs before the listener hears of completion.
        finalWork();

        if (onTransferEventListener != null) {

            onTransferEventListener.onUploadTaskFinish(db_id);
            onTransferEventListener = null;
        }
    }


    @Override
    protected void workError(int error) {
        Log.i(TAG, "tid=" + tid + " workError:" + error);
        
        finalWork();
        
        // When zero, doWork never started, so the entity keeps the offset set from prepareWork's
        // ack.
        if (transferSize > 0) {

            transferEntity.setTransferSize(transferSize);
        }

        if (onTransferEventListener != null) {

            onTransferEventListener.onUploadTaskError(db_id, error);
            onTransferEventListener = null;
        }
    }

    /**
     * Collects the listener, client and entity; the entity is required, while a null listener only
     * disables callbacks.
     */
    public static final class Builder {

        private OnTransferEventListener onTransferEventListener;
        private ReactorClient reactorClient;
        private TransferEntity transferEntity;


        public Builder onTransferEventListener(OnTransferEventListener onTransferEventListener) {
            this.onTransferEventListener = onTransferEventListener;
            return this;
        }

        public Builder setReactorClient(ReactorClient reactorClient) {

            this.reactorClient = reactorClient;
            return this;
        }

        public Builder setTransferEntity(TransferEntity transferEntity) {

            this.transferEntity = transferEntity;
            return this;
        }

        public TcpUploadTaskV2 build() {

            return new TcpUploadTaskV2(this);
        }

    }
}
