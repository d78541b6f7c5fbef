/*
 * Downloads one file over a TCP connection held by the base task, whose hooks run as start,
 * prepareWork, dealWithDataHead, doWork, then finishWork or workError. prepareWork sends the
 * download request and reads the 32-byte-header acknowledgement, which gives the transfer id,
 * expected MD5 and byte count. dealWithDataHead reads the data-send header and keeps its sequence
 * number. doWork streams the raw bytes into a temporary file, resuming at the entity's stored
 * transfer size. It then checks the MD5, reports the result with a finish command, and renames the
 * file into place on success.
 */
package com.obderix.jaldetra.tcptransfer;

import android.text.TextUtils;
import android.util.Log;

import com.obderix.hidatabase.greendao.model.TransferEntity;
import com.obderix.shangyun.constant.YunConstant;
import com.obderix.shangyun.listener.OnTransferEventListener;
import com.obderix.shangyun.protocol.NetProtocDataSendBody;
import com.obderix.shangyun.protocol.NetProtocDownAckBody;
import transfer.protocol.PacketHead;
import com.obderix.shangyun.protocol.decoder.NetProtocDataSendBodyUtil;
import com.obderix.shangyun.protocol.decoder.NetProtocDownAckBodyUtil;
import com.obderix.shangyun.protocol.decoder.NetProtocHeadUtil;
import com.obderix.shangyun.task.TransferSeqManager;
import com.obderix.shangyun.util.ByteBufferUtil;
import com.obderix.shangyun.util.MD5utils;
import com.obderix.shangyun.util.RenameUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import me.goldze.mvvmhabit.utils.KLog;

public class TcpDownloadTaskV2 extends TcpBaseTaskV2 {
    private static final String TAG ="TcpDownloadTaskV2";
    protected OnTransferEventListener onTransferEventListener;
    /**
     * Source of the request command, the temp and final paths, the resume offset, and the expected
     * MD5, which prepareWork overwrites with the server's value.
     */
    private TransferEntity transferEntity ;
    /**
     * Set by doWork; stays empty until then, so delTempFile does nothing for failures earlier in
     * the task.
     */
    private String targetFilePath ="";
    /**
     * Byte count the server announced for this transfer; doWork stops once it has read this many
     * bytes in the current session.
     */
    private long needTransferSize  = 0;
    private Long db_id;
    private boolean isDelFile = true;
    /**
     * Sequence number of the data-send header, echoed back in the finish command after the
     * download ends.
     */
    private int dataHeadRespSeq;



    /**
     * The entity must be non-null, since its id is read here and used as the key for every
     * listener callback.
     */
    private TcpDownloadTaskV2(Builder builder) {
        this.reactorClient = builder.reactorClient;
        this.transferEntity = builder.transferEntity;
        this.onTransferEventListener = builder.onTransferEventListener;
        this.db_id = transferEntity.getId();
    }


    //传输失败后在删除临时文件
    public void setDelFile(boolean delFile) {
        isDelFile = delFile;
    }


    @Override
    protected void onTaskStart() {
        // The start event is reported through the upload-start callback, keyed by the database id.
        if (onTransferEventListener!=null)
            onTransferEventListener.onUploadTaskStart(db_id);
    }


    @Override
    protected int prepareWork() throws InterruptedException {
        ByteBuffer byteBuffer;
        int readLen =0;
        //1. 获取下载发出的head命令数据
        byte[] cmd =  ByteBufferUtil.getDownloadReqHeadCmd(transferEntity);
        if (null == cmd) return -1;
        //2. 写入到连接中发出
        long cmdWriteLen = 0;
        try {
            // A timeout is armed before each blocking write or read and removed only after the
            // whole header or body has arrived.
            sendTimeOut();
           byteBuffer = ByteBuffer.wrap(cmd);
           cmdWriteLen =  reactorClient.write(byteBuffer);
            KLog.i("cmdWriteLen="+cmdWriteLen);
        } catch (Exception e) {
            e.printStackTrace();
            closeClient();
            return Constant.ERROR_WORK_INTERRUPT;
        }
        if (cmdWriteLen <= 0) return -1;
        removeTimeOut();
        //3. 读取头长度的响应数据
        int readHeadCount = 0;
        byteBuffer = ByteBuffer.allocate(32);
        // A read may return fewer bytes than asked, so the loop adds up counts until all 32 header
        // bytes are in. A zero-length read just loops again.
        while (readHeadCount < 32)
        {
            try {
                sendTimeOut();
              readLen =  reactorClient.read(byteBuffer);
            } catch (Exception e) {
                e.printStackTrace();
                closeClient();
                return Constant.ERROR_WORK_INTERRUPT;
            }
            if (readLen > 0)
                readHeadCount = readHeadCount+readLen;
            else if(-1 == readLen)
                return -1;

        }
        removeTimeOut();
        PacketHead netProtocHead = NetProtocHeadUtil.decode(byteBuffer);
        if(null == netProtocHead)return -1;
        //4. 读取后续的body的数据
        if (TextUtils.equals(netProtocHead.getMagic(), "*#HMDV#*"))
        {
            int cmdType = netProtocHead.getType();
            int bodyLen = netProtocHead.getBodyLen();
            int seq = netProtocHead.getSeq();
            Log.i(TAG, "tcp head resp cmdType:"+ cmdType+",bodyLen:"+bodyLen+",seq:"+seq);
            if (bodyLen <= 0)
                return -1;
            //5. 读取后续的数据
            int readNum = 0;
            // The body buffer is sized exactly from the header's length field, so the loop below
            // ends once that many bytes arrive.
            ByteBuffer bodyBuffer = ByteBuffer.allocate(bodyLen);
            while (readNum < bodyLen)
            {
                try {
                    sendTimeOut();
                  readLen =  reactorClient.read(bodyBuffer);
                } catch (Exception e) {
                    e.printStackTrace();
                    closeClient();
                    return Constant.ERROR_WORK_INTERRUPT;
                }
                if (readLen > 0)
                    readNum = readNum+readLen;
                else if(-1 == readLen)
                    return -1;


            }
            removeTimeOut();
            byte statusCode = 0;
         if (cmdType == 33)
         {
            NetProtocDownAckBody body = NetProtocDownAckBodyUtil.decode(bodyBuffer);
             // The reply's sequence number must map to a pending request whose id equals the
             // body's id. Only then is the sequence released and the reply accepted.
             Long apartTid = TransferSeqManager.getInstance().checkSeq(seq);
             if (apartTid  != null && apartTid.equals(body.getId())) {
                 TransferSeqManager.getInstance().removeSeq(seq);
                 String md5 =  body.getMd5();
                 long tid =  body.getTid();
                 long fSize =  body.getfSize();
                 int ch_num =  body.getCh_num();
                  statusCode = body.getStatus();
                 Log.i(TAG, "tcp head resp body tid:"+ tid+",status:"+statusCode+",fsize:"+fSize+",md5:"+md5);
                 if (statusCode != 0)
                     return YunConstant.getStatusCodeInt(statusCode);
                 else {
                     // Storing tid here also makes workError delete the temp file on later
                     // failures, because that check needs tid > 0.
                     this.tid = tid;
                     transferEntity.setMd5(md5);
                     this.needTransferSize = fSize;

                 }
             }
             else
                 return -1;
          }
        else {
             return -1;

            }
        }
        else
            return -1;

        return 0;
    }


    @Override
    protected int dealWithDataHead() throws InterruptedException {
        ByteBuffer byteBuffer;
        int readLen =0;
        //3. 读取头长度的响应数据
        int readHeadCount = 0;
        // Same 32-byte header read as in prepareWork, but here the server sends it unprompted
        // ahead of the file data.
        byteBuffer = ByteBuffer.allocate(32);
        while (readHeadCount < 32)
        {
            try {
                sendTimeOut();
                readLen =  reactorClient.read(byteBuffer);
            } catch (Exception e) {
                e.printStackTrace();
                closeClient();
                return Constant.ERROR_WORK_INTERRUPT;
            }
            if (readLen > 0)
                readHeadCount = readHeadCount+readLen;
            else if(-1 == readLen)
                return -1;

        }
        removeTimeOut();
        PacketHead netProtocHead = NetProtocHeadUtil.decode(byteBuffer);

        if(null == netProtocHead) {
            Log.i(TAG, "tcp dealWithDataHead protocHead null");
            return -1;
        }
        //4. 读取后续的body的数据
        if (TextUtils.equals(netProtocHead.getMagic(), "*#HMDV#*"))
        {
            int cmdType = netProtocHead.getType();
            int bodyLen = netProtocHead.getBodyLen();
            dataHeadRespSeq = netProtocHead.getSeq();
            Log.i(TAG, "tcp head resp cmdType:"+ cmdType+",bodyLen:"+bodyLen+",seq:"+dataHeadRespSeq);
            if (bodyLen <= 0)
                return -1;
            //5. 读取后续的数据
            int readNum = 0;
            ByteBuffer bodyBuffer = ByteBuffer.allocate(bodyLen);
            while (readNum < bodyLen)
            {
                try {
                    sendTimeOut();
                    readLen =  reactorClient.read(bodyBuffer);
                } catch (Exception e) {
                    e.printStackTrace();
                    closeClient();
                    return Constant.ERROR_WORK_INTERRUPT;
                }
                if (readLen > 0)
                    readNum = readNum+readLen;
                else if(-1 == readLen)
                    return -1;


            }
            removeTimeOut();
            // Type 4128 marks a data-send body. The task goes on only when its tid matches the one
            // from prepareWork. A mismatch is logged and falls through to -1.
            if (cmdType == 4128)
            {
                NetProtocDataSendBody body = NetProtocDataSendBodyUtil.decode(bodyBuffer);
                if(null != body)
                {
                    Log.i(TAG,"dealWithDataHead body tid:"+ body.getTid()+",offset:"+body.getfSize());
                    if ( tid== body.getTid() )
                          return 0;
                      else
                        Log.i(TAG,"-----parseBody--tid error localtid:" + tid);

             }
            else {
                return -1;

            }
        }
        else
            return -1;
        }
    return -1;
    }



    @Override
    protected int doWork() throws InterruptedException {
        Log.i(TAG, "doWork");
        // Bytes go to a temporary path derived from the final path and the entity id; the final
        // name is used only after the MD5 check passes.
        targetFilePath = RenameUtils.getDownloadTempPath(transferEntity.getLocalpath(),transferEntity.getId());
        if (TextUtils.isEmpty(targetFilePath)) {
            Log.e(TAG, "targetFilePath is empty");
            return Constant.ERROR_FILE_NO_EXIST;

        }
        long offset = 0;
        File file = new File(targetFilePath);
        File tmpFile;
        File fileParent = file.getParentFile();
        if (!fileParent.exists()){
            fileParent.mkdirs();
        }
        try {
            // Mode "rwd" writes each block's content synchronously to storage. Seeking to the
            // stored transfer size resumes a partial download, and a failed seek is only logged.
            mRandomAccessFile = new RandomAccessFile(file, "rwd");
        } catch (FileNotFoundException e) {
            return Constant.ERROR_FILE_NO_EXIST;
        }
        // offset counts all bytes of the file, including earlier sessions, and is what progress
        // reports. currentOffset counts only this session and is compared with needTransferSize.
        offset = transferEntity.getTransferSize();
        Log.i(TAG, "tid="+this.tid+" offset = " + offset);
       try {
            mRandomAccessFile.seek(offset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        long currentOffset = 0;
        // 超过50MB的文件使用较小的读取块
        int readLen = 1048576;
        // 52428800 is 50 × 1024 × 1024, so files over 50 MiB use 128 KiB blocks instead of 1 MiB
        // blocks.
        if (needTransferSize > 52428800L)
            readLen = 131072;
        ByteBuffer byteBuffer = ByteBuffer.allocate(readLen);
        // Staging array the same size as byteBuffer, so each filled block fits in it in one copy.
        byte[] bodyReadBytes = new byte[readLen];
        int emptyReadCount = 0;
        boolean completed = false;

        while (!Thread.currentThread().isInterrupted()) {
            int i = 0;
            long diff = needTransferSize - currentOffset;//计算根数据量的差值
             int read = 0;
            // The final short block reads exactly the remaining bytes into its own buffer so no
            // bytes past the file end are consumed. For example, with 2,500,000 bytes and
            // 1,048,576-byte blocks, two full blocks cover 2,097,152 and the last reads 402,848.
            if (diff < readLen) {
                ByteBuffer lastByteBuffer = ByteBuffer.allocate((int) diff);
                while (i < diff) {
                    sendTimeOut();
                    try {
                        read = reactorClient.read(lastByteBuffer);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        closeClient();
                        return Constant.ERROR_WORK_INTERRUPT;
                    }
                    if (read < 0)
                        break;
                    i+=read;
                }
                lastByteBuffer.clear();
                byteBuffer.clear();
                // The short block's bytes are copied to the front of byteBuffer, so the flip below
                // sets its limit to exactly that length.
                byteBuffer.put(lastByteBuffer.array());
            }else{
                while (i < readLen){
                    sendTimeOut();
                    try {
                        read = reactorClient.read(byteBuffer);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        closeClient();
                        return Constant.ERROR_WORK_INTERRUPT;
                    }
                   if (read < 0)
                       break;
                   i+=read;
                }
            }
            offset+=i;//已经下载字节数据
            currentOffset+=i;//传输字节数据
            removeTimeOut();
            // The branch is chosen by the last read call only, so a block filled to size is
            // written out, while end of stream mid-block returns an error without writing those
            // bytes.
            if (read > 0) {
                byteBuffer.flip();
                if (null != mRandomAccessFile) {
                    int validLen = decodeFixedLenValue(byteBuffer, bodyReadBytes);
                    try {
                        mRandomAccessFile.write(bodyReadBytes, 0, validLen);
                        if (this.onTransferEventListener != null)
                            this.onTransferEventListener.onDownloadTaskProgress(db_id, offset);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                byteBuffer.clear();
                if(currentOffset >= needTransferSize) {
                    completed = true;
                    break;
                }
            }else if(0 == read){
                // The counter is checked before it is raised, so the eleventh zero-length read
                // still passes and the twelfth returns ERROR_TCP_READ. The counter is never reset.
                if (emptyReadCount > 10){
                    KLog.i("tid:"+tid+",retryNum:"+emptyReadCount);
                    return Constant.ERROR_TCP_READ;
                }
                emptyReadCount++;
            }else if (read < 0) {
                KLog.i("Thread:" + Thread.currentThread().getId() + " connection closed,tid:"+tid);
                return Constant.ERROR_TCP_READ;
            }
        }
        // The loop exits without completing only when the thread is interrupted.
        if (!completed)
        {
            Log.i(TAG, "tid=" + this.tid + " prepareWork thread interrupted ,return YunConstant.ERROR_WORK_INTERRUPT");
            return Constant.ERROR_WORK_INTERRUPT;
        }
        else{
            // 传输完毕
            //1. 校验文件MD5的正确性
            boolean checkOk = false;
             KLog.i("client Thread.id=" + Thread.currentThread().getId() + " read len=" + offset + " filesize=" + transferEntity.getTotalSize()+",tid:"+tid);
             // The file is closed before hashing, so the digest covers every written byte.
             closeFile();
              KLog.i("??????????????????????????????????");
            //检验文件md5码
              tmpFile = new File(targetFilePath);
              String md5 = MD5utils.getFileMd53(tmpFile);
             KLog.i("tid=" + tid + "  download file md5:" + md5 + "，cmdMd5:" + transferEntity.getMd5());
             if(null != md5 && md5.equalsIgnoreCase(transferEntity.getMd5()) ) {
                    checkOk = true;
                }  else {
                    try {
                     KLog.i("tid=" + this.tid + "  download file md5 check fail----");
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                    }catch (Exception e)
                    {
                     e.printStackTrace();
                    }
                }
            //2. 发送结束命令
            byte[] cmdBytes = ByteBufferUtil.getDownloadFinishSendCmd(tid,db_id,checkOk,dataHeadRespSeq);
            if (null != cmdBytes)
            {
                long cmdwriteLen = 0;
                try {
                    sendTimeOut();
                    ByteBuffer buf = ByteBuffer.wrap(cmdBytes);
                    cmdwriteLen =  reactorClient.write(buf);
                    KLog.i("cmdWriteLen="+cmdwriteLen);
                } catch (Exception e) {
                    e.printStackTrace();
                    closeClient();
                }
                removeTimeOut();

             }
            if (checkOk) {
                // On a match, the temp file is renamed to the entity's local path. A failed rename
                // is reported as ERROR_FILE_NO_EXIST, and the verified temp file is left in place.
                File renameTempFile = new File(transferEntity.getLocalpath());
                if (!tmpFile.renameTo(renameTempFile))
                    return Constant.ERROR_FILE_NO_EXIST;
                return 0;
            } else {
                return Constant.ERROR_MD5_MISMATCH;
            }
       }
    }


    @Override
    protected void finishWork() {
        // Clearing the listener after the callback means a task reports finish or error at most
        // once.
        finalWork();
        if (this.onTransferEventListener != null) {
            this.onTransferEventListener.onDownloadTaskFinish(db_id);
            this.onTransferEventListener = null;
        }
    }

    @Override
    protected void workError(int errorCode) {
       Log.i(TAG, "workError = "+ YunConstant.getP2PErrorMessage(errorCode));
       finalWork();
        // Temp-file cleanup requires both the flag and an accepted handshake, so failures before
        // the server assigned a tid leave any existing partial file alone.
        if (isDelFile && this.tid > 0) {
            delTempFile();
        }
        if (this.onTransferEventListener != null) {
            this.onTransferEventListener.onDownloadTaskError(db_id, errorCode);
            this.onTransferEventListener = null;
        }
    }

    private void delTempFile()
    {
        if (!TextUtils.isEmpty(targetFilePath))
        {
            try {
                File file = new File(targetFilePath);
                if (file.exists()) {
                    file.delete();
                }
            }catch (Exception e)
            {
              e.printStackTrace();
            }
        }

    }


    /**
     * Copies the bytes between position and limit into the array and returns that count. In doWork
     * the buffer and array share the same capacity, so the count never exceeds the array length.
     * After a full 1 MiB block it returns 1,048,576.
     */
    public static int decodeFixedLenValue(ByteBuffer byteBuffer, byte[] contentBuffer) {
        int remain = byteBuffer.limit()-byteBuffer.position();
        if(remain < contentBuffer.length){
            byte[] temp = new byte[remain];
            byteBuffer.get(temp);
            System.arraycopy(temp,0,contentBuffer,0,remain);
            return remain;
        }else{
            byteBuffer.get(contentBuffer);
            return remain;
        }
    }

    public static final class Builder {
        private OnTransferEventListener onTransferEventListener;
        private ReactorClient reactorClient;
        private TransferEntity transferEntity;



        public Builder() {
        }

        public Builder onTransferEventListener(OnTransferEventListener val) {
            onTransferEventListener = val;
            return this;
        }

        public Builder setReactorClient(ReactorClient val) {
            reactorClient = val;
            return this;
        }

        public Builder setTransferEntity(TransferEntity val) {
            transferEntity = val;
            return this;
        }

        /**
         * setTransferEntity must be called before build, since the constructor reads the entity's
         * id right away.
         */
        public TcpDownloadTaskV2 build() {
            return new TcpDownloadTaskV2(this);
        }
    }
}
