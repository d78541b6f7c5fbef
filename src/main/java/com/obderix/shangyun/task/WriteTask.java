/*
 * Streams a local file to the peer over a PPCS P2P session as one task in a fixed order.
 * prepareWork sends the command, and dealWithDataHead resolves the file path, waits for the
 * channel's send queue to drain, and writes a header with the reply magic, the remaining byte
 * count and the tid. doWork then reads the file from the command's offset, writes it in chunks
 * with back-pressure, and reports progress. At end of file it writes a 16-byte end marker on
 * channel 0 and waits until writeOver is called or 15 seconds pass. Pausing is driven by the
 * inherited state and lock fields.
 */
package com.obderix.shangyun.task;

import android.text.TextUtils;
import android.util.Log;

import com.obderix.shangyun.constant.YunConstant;
import com.obderix.shangyun.datamodel.FileTransferCmd;
import com.obderix.shangyun.datamodel.FileTransferDataHead;
import com.obderix.shangyun.listener.OnFileTransferEventListener;
import com.obderix.shangyun.util.Utils;
import com.p2p.pppp_api.PPCS_APIs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WriteTask extends BaseReadWriteWorkTask {

    private static final String TAG = "WriteTask";

    public WriteTask(){

    }

    /**
     * Monitor shared only by the end-of-transfer wait in doWork and writeOver; it is separate from
     * the inherited lock used for pausing.
     */
    private Object writeLock = new Object();

    //检查任务结束
    @Override
    public void writeOver() {
        super.writeOver();
        // The flag is set before notifyAll so that doWork, once woken, sees it and returns 0
        // instead of the timeout code.
        isWriteOver = true;

        synchronized(writeLock){
            writeLock.notifyAll();
        }

    }

    @Override
    protected int doWork() {
        Log.i(TAG, "doWork targetFilePath:" + targetFilePath);
        int readSize = 0;
        long offset;
        try {
            // targetFilePath is set by dealWithDataHead, so that step must run before this one; a
            // missing file ends the task with ERROR_FILE_NO_EXIST.
            mRandomAccessFile = new RandomAccessFile(targetFilePath,  "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return YunConstant.ERROR_FILE_NO_EXIST;
        }

        // The transfer resumes at the command's offset, and from here on offset tracks the
        // absolute file position that is reported as progress.
        offset = cmd.getFileOffset();
        Log.i(TAG, "offset = " + offset);
        try {
            mRandomAccessFile.seek(offset);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int[] checkSize = new int[1];
        // Each read takes at most 128 KB, so one PPCS_Write never carries more than 131072 bytes.
        byte[] buffer = new byte[128 * 1024];

        Log.i(TAG, "offset = " + offset);

        // The loop ends only through one of the returns below or through an interrupt of the
        // worker thread.
        while (!Thread.currentThread().isInterrupted()) {
            //暂停状态
            if(state == 2){
                synchronized (lock){
                    try {
                        // State 2 is the pause state: the thread blocks on the inherited lock
                        // until it is notified, and an interrupt during the wait ends the task.
                        lock.wait();
                    } catch (InterruptedException e) {
                        Log.i(TAG, "tid=" + tid
                                + " STATE_PAUSE wait interrupt! return YunConstant.ERROR_WORK_INTERRUPT");

                        return YunConstant.ERROR_WORK_INTERRUPT;
                    }
                }
            }

            // checkSize[0] receives the number of bytes still queued for writing on the channel; a
            // negative return is a P2P error code and is passed straight up as the task result.
            int gRet = PPCS_APIs.PPCS_Check_Buffer(sessionHandle, channel, checkSize, null);
            if (gRet < 0) {
                Log.d(TAG,
                        String.format("PPCS_Check_Buffer ret=%d[%s]", gRet,
                                YunConstant.getP2PErrorMessage(gRet)));

                Log.i(TAG, "tid=" + tid + " PPCS_Check_Buffer error!"
                        + " return gRet:" + gRet);

                return gRet;
            } else {
                int check_wsize = checkSize[0];
                // Back-pressure: while more than 1 MB is still queued, the loop sleeps 1 ms and
                // checks again without reading more of the file.
                if (check_wsize > 1024 * 1024) {
                    try {
                        Thread.sleep(1);
                        continue;
                    } catch (InterruptedException e) {
                        Log.i(TAG, "tid=" + tid + " Thread.sleep interrupt!"
                                + " return YunConstant.ERROR_WORK_INTERRUPT");
                        return YunConstant.ERROR_WORK_INTERRUPT;
                    }
                }
            }

            // Once read has returned -1, the file is not read again, and the loop only polls the
            // send queue until it is empty.
            if (readSize != -1) {
                try {
                    readSize = mRandomAccessFile.read(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                    return YunConstant.ERROR_FILE_NO_EXIST;
                }
            }
            if (readSize > 0) {
                gRet = PPCS_APIs.PPCS_Write(sessionHandle, channel, buffer, readSize);
                if (gRet < 0) {
                    Log.i(TAG, "tid=" + tid + " PPCS_Write failed ret=" + gRet
                            + " " + YunConstant.getP2PErrorMessage(gRet));
                    return gRet;
                } else {
                    // Example: with a starting offset of 1000, a first full chunk moves offset to
                    // 1000 + 131072 = 132072, and that value is sent to the listener.
                    offset += readSize;

                    if(onFileTransferEventListener != null){
                        onFileTransferEventListener.OnTaskProgress(tid, offset);
                    }
                }
            } else if (readSize == -1) {
                // The end marker is sent only when the file is exhausted and no bytes are queued,
                // so it always follows all file data on the wire.
                if (checkSize[0] == 0) {
                    Log.i(TAG, "tid=" + tid + " readSize=-1 and check_wsize=0");
                    // If the command magic matches none of the cases, this 8-byte array of zeros
                    // stays as the marker's magic.
                    buffer = new byte[8];

                    byte[] tidTmp = null;

                    String magic = cmd.getMagic();
                    switch (magic) {
                        case "&&DOWN&&":
                            buffer = Utils.stringToBytes("@@DOWN@@");
                            break;

                        case "&&UPLOAD":
                            buffer = Utils.stringToBytes("@@UPLOAD");
                            break;

                        case "SCDOWNSC":
                            buffer = Utils.stringToBytes("SDDOWNSD");
                            break;

                        default:
                            break;
                    }

                    tidTmp = Utils.longToBytes(Utils.stringToLong(tid));

                    // Marker layout: the reply magic goes in bytes 0 to 7 and the tid, parsed to a
                    // long and converted to 8 bytes, goes in bytes 8 to 15.
                    byte[] writeBuffer = new byte[16];

                    Log.i(TAG, "tid=" + tid + " write end magic");

                    System.arraycopy(buffer, 0, writeBuffer, 0, buffer.length);
                    System.arraycopy(tidTmp, 0, writeBuffer, 8, tidTmp.length);

                    //使用0通道写
                    byte channel = 0;
                    int writeEnd= PPCS_APIs.PPCS_Write(sessionHandle, channel, writeBuffer, writeBuffer.length);
                    Log.i(TAG, "tid=" + tid + " writeEnd len=" + writeBuffer.length + ",writeEndRet:" + writeEnd);

                    if (writeEnd < 0) {
                        Log.i(TAG, "tid=" + tid + " PPCS_Write failed ret=" + writeEnd
                                + " " + YunConstant.getP2PErrorMessage(writeEnd));
                        return writeEnd;
                    }

                    Log.i(TAG, "tid=" + tid + " write end, break while");

                    //等待响应，最多15秒
                    synchronized(writeLock){
                        try {
                            // Waits up to 15000 ms for writeOver; the task succeeds only if
                            // isWriteOver is true afterwards, otherwise it returns
                            // ERROR_RESP_TIME_OUT.
                            writeLock.wait(15000L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(isWriteOver){
                        return 0;
                    }

                    Log.i(TAG, "tid=" + tid + " resp get time out, return: YunConstant.ERROR_RESP_TIME_OUT");
                    return YunConstant.ERROR_RESP_TIME_OUT;
                }
            }

        }

        Log.i(TAG, "tid=" + tid + " Thread isInterrupted, return YunConstant.ERROR_WORK_INTERRUPT");

        return YunConstant.ERROR_WORK_INTERRUPT;
    }


    /**
     * Copies every builder value; targetFilePath is left unset until dealWithDataHead runs.
     */
    protected WriteTask(Builder builder){
        tid = builder.tid;
        cmd = builder.cmd;
        sessionHandle = builder.sessionHandle;
        channel = builder.channel;
        onFileTransferEventListener = builder.onFileTransferEventListener;
    }

    @Override
    protected int prepareWork() throws InterruptedException {
       // Sends the command's magic and tid through the inherited sendCmd and returns its result
       // unchanged.
       return sendCmd(cmd.getMagic(), cmd.getTid());
    }


    //写入数据头
    @Override
    protected int dealWithDataHead(){
        Log.i(TAG, "tid=" + tid + " dealWithDataHead");

        targetFilePath = getTargetFilePath(tid);

        File targetFile = new File(targetFilePath);

        if (!targetFile.exists()) {
            Log.e(TAG, "tid=" + tid + " targetFile = " + targetFilePath
                    + " not exist");
            return YunConstant.ERROR_FILE_NO_EXIST;
        }

        FileTransferDataHead head = null;
        byte[] data = null;

        // Waits until the channel's send queue is small enough to take the header, so the header
        // is not stuck behind a large backlog.
        while(true){
            int[] checkSize = new int[1];
            int gRet = PPCS_APIs.PPCS_Check_Buffer(sessionHandle, channel, checkSize, null);
            if (gRet < 0) {
                Log.d(TAG,
                        String.format("PPCS_Check_Buffer ret=%d[%s]", gRet,
                                YunConstant.getP2PErrorMessage(gRet)));
                Log.i(TAG, "tid=" + tid + " dealWithDataHead PPCS_Check_Buffer error!"
                        + " return gRet:" + gRet);
                return gRet;
            } else {
                int check_wsize = checkSize[0];

                try {
                    // Over 256 KB queued, the loop sleeps 10 ms; over 64 KB it sleeps 1 ms; at 64
                    // KB or less it leaves the loop.
                    if(check_wsize > 256*1024){
                        Thread.sleep(10);
                        continue;
                    }else if(check_wsize > 64*1024){
                        Thread.sleep(1);
                        continue;
                    }
                } catch (InterruptedException e) {
                    Log.i(TAG, "tid=" + tid + " dealWithDataHead Thread.sleep error!"
                            + " return YunConstant.ERROR_WORK_INTERRUPT");
                    return YunConstant.ERROR_WORK_INTERRUPT;
                }

                break;
            }
        }

        // Each request magic is mapped to the reply magic that the end marker in doWork also uses.
        head = new FileTransferDataHead();
        String magic = cmd.getMagic();
        switch (magic) {
            case "&&DOWN&&":
                head.setMagic("@@DOWN@@");
                break;

            case "&&UPLOAD":
                head.setMagic("@@UPLOAD");
                break;

            case "SCDOWNSC":
                head.setMagic("SDDOWNSD");
                break;

            default:
                break;
        }

        // The header carries only the bytes still to send. Example: a 500000-byte file with offset
        // 200000 gives a data length of 300000.
        head.setDataLen(targetFile.length() - cmd.getFileOffset());
        head.setTid(cmd.getTid());

        Log.i(TAG, "tid=" + tid + " write data head start");

        data = head.toBytes();

        int gRet = PPCS_APIs.PPCS_Write(sessionHandle, channel, data, data.length);
        if (gRet < 0) {
            Log.d(TAG, "tid=" + tid + " PPCS_Write failed ret=" + gRet
                    + " " + YunConstant.getP2PErrorMessage(gRet));

            Log.i(TAG, "tid=" + tid + " dealWithDataHead PPCS_Write error!"
                    + " return writeRet:" + gRet);

            return gRet;
        }

        Log.i(TAG, "tid=" + tid + " write data head over");

        return 0;
    }

    @Override
    public String getTargetFilePath(String tid) {
        String path = "";

        String filename = cmd.getFileName();

        if (TextUtils.isEmpty(filename)) {
            return path;
        } else {
            path = filename;
        }

        return path;
    }

    /**
     * Collects the constructor values fluently; build passes itself to the protected constructor,
     * and fields that are never set keep Java defaults.
     */
    public static final class Builder{
        private String  tid;
        private FileTransferCmd cmd;
        private int sessionHandle;
        private byte channel;
        private OnFileTransferEventListener onFileTransferEventListener;

        public Builder(){
        }

        public Builder tid(String val){
            tid = val;
            return this;
        }

        public Builder cmd(FileTransferCmd val){
            cmd = val;
            return this;
        }

        public Builder sessionHandle(int val){
            sessionHandle = val;
            return this;
        }

        /**
         * Despite its name, this sets the listener that receives progress events in doWork.
         */
        public Builder onTaskFinishListener(OnFileTransferEventListener val){
            onFileTransferEventListener = val;
            return this;
        }

        public Builder channel(byte val){
            channel = val;
            return this;
        }

        public WriteTask build(){
            return new WriteTask(this);
        }
    }
}
