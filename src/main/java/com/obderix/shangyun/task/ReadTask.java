/*
 * Receives a file over a P2P session channel and saves it to disk, checking its size and MD5
 * before acknowledging. prepareWork sends the request, dealWithDataHead reads the data header and
 * fixes targetFilePath, and doWork streams data into the file from the command's offset, verifies
 * it and replies on channel 0. Each step returns 0 or a negative error code. doWork and
 * onInterruptedException both rely on the targetFilePath that dealWithDataHead sets, and
 * subclasses change where data lands by overriding getTargetFilePath.
 */
package com.obderix.shangyun.task;

import android.text.TextUtils;
import android.util.Log;

import com.obderix.shangyun.constant.YunConstant;
import com.obderix.shangyun.datamodel.FileTransferCmd;
import com.obderix.shangyun.datamodel.FileTransferDataHead;
import com.obderix.shangyun.listener.OnFileTransferEventListener;
import com.obderix.shangyun.util.MD5utils;
import com.obderix.shangyun.util.Utils;
import com.p2p.pppp_api.PPCS_APIs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ReadTask extends BaseReadWriteWorkTask {

    private static final String TAG = "ReadTask";
    /**
     * Header parsed from the first successful read; it is only logged here.
     */
    private FileTransferDataHead mDataHead;

    /**
     * Copies builder values into the inherited fields; subclasses with their own builders set the
     * same fields directly.
     */
    protected ReadTask(Builder builder) {
        this.tid = builder.tid;
        this.cmd = builder.cmd;
        this.sessionHandle = builder.sessionHandle;
        this.onFileTransferEventListener = builder.onFileTransferEventListener;
        this.channel = builder.channel;
    }

    public ReadTask() {
        super();
    }

    /**
     * Sends the request through the inherited sendCmd with the command's magic and tid and returns
     * its result unchanged.
     */
    @Override
    protected int prepareWork() throws InterruptedException {
        // 发送cmd
        return sendCmd(cmd.getMagic(), cmd.getTid());
    }

    @Override
    protected int dealWithDataHead() {
        Log.i(TAG, "tid=" + tid + " dealWithDataHead");
        // Resolved here rather than in the constructor so subclass overrides apply; doWork depends
        // on this value.
        targetFilePath = this.getTargetFilePath(tid); // 目标文件路径
        // 读取数据头，最多重试10次
        int retry = 0;
        // Only a timeout with no data counts toward the 10 tries; other non-error results with no
        // data loop again without counting.
        while (retry < 10) {
            byte[] buf = new byte[1024];
            Log.i(TAG, "tid=" + tid + " read data head");
            // Asks for up to 32 header bytes; on return dataLen[0] holds the count actually read,
            // which FileTransferDataHead parses.
            int[] dataLen = { 32 };
            // 超时时间 500ms；-5、-11 时读到的数据不可用，-3 为读取超时
            int readRet = PPCS_APIs.PPCS_Read(sessionHandle, channel, buf, dataLen, 500);
            if (readRet != -5 && readRet != -11 && dataLen[0] > 0) {
                mDataHead = new FileTransferDataHead(buf, dataLen[0]);
                Log.i(TAG, "read data head success tid = " + mDataHead.getTid() + ";magic = " + mDataHead.getMagic());
                return 0;
            } else if (readRet < 0 && readRet != -3) {
                // Any negative code other than a timeout ends the step and is returned as is; -13
                // and -12 only get their own log text.
                if (readRet == -13)
                    Log.i(TAG, "tid=" + tid + " Session Close TimeOut!!");
                else if (readRet == -12)
                    Log.i(TAG, "tid=" + tid + " Session Remote Close!!");
                else
                    Log.i(TAG, String.format("PPCS_Read failed ret=%d[%s]", readRet, YunConstant.getP2PErrorMessage(readRet)));
                Log.i(TAG, "tid=" + tid + " dealWithDataHead PPCS_Read error! return gRet=" + readRet);
                return readRet;
            } else if (readRet == -3 && dataLen[0] == 0) {
                retry++;
                Log.i(TAG, "tid=" + tid + " retry");
                continue;
            }
        }
        Log.i(TAG, "tid=" + tid + " dealWithDataHead PPCS_Read error! return ERROR_PPCS_TIME_OUT");
        // Ten empty 500 ms reads, about 5 s in all, end here with the timeout code.
        return -3;
    }

    @Override
    protected int doWork() throws InterruptedException {
        Log.i(TAG, "doWork");
        // 首先创建文件文件夹
        if (TextUtils.isEmpty(targetFilePath)) {
            Log.e(TAG, "targetFilePath is empty");
            return YunConstant.ERROR_FILE_NO_EXIST;
        }
        File file = new File(targetFilePath);
        File fileParent = file.getParentFile();
        // Missing parent directories are created first so that opening a new path does not fail.
        if (fileParent != null && !fileParent.exists()) {
            fileParent.mkdirs();
        }
        try {
            // In "rwd" mode each write of file content reaches storage synchronously before write
            // returns.
            mRandomAccessFile = new RandomAccessFile(targetFilePath, "rwd");
        } catch (FileNotFoundException e1) {
            return YunConstant.ERROR_FILE_NO_EXIST;
        }
        // Starting the count at the command's offset makes totalSize the absolute file position,
        // so progress and the size check include earlier bytes: offset 1000 plus a 500-byte chunk
        // reports 1500. A failed seek is only logged.
        long totalSize = cmd.getFileOffset();
        Log.i(TAG, "tid=" + tid + " offset = " + totalSize);
        try {
            mRandomAccessFile.seek(totalSize);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // 256 KiB receive buffer, reused for every chunk.
        byte[] buf = new byte[262144];
        // 重新开始读取文件数据
        int retry = 0;
        Log.i(TAG, "tid=" + tid + " read a new file");
        while (true) {
            int[] dataLen = { 262144 };
            // 超时时间 500ms；-5、-11 时读到的数据不可用，-3 为读取超时
            int readRet = PPCS_APIs.PPCS_Read(sessionHandle, channel,
                    buf, dataLen, 500);
            if (readRet != -5
                    && readRet != -11
                    && dataLen[0] > 0) {
                // Any data resets the empty-read count, so the limit applies only to consecutive
                // empty reads.
                retry = 0;
                // 写入文件
                try {
                    // A write failure is only logged; totalSize is then not advanced, which fails
                    // the later size check.
                    mRandomAccessFile.write(buf, 0, dataLen[0]);
                    totalSize += dataLen[0];
                    if (onFileTransferEventListener != null) {
                        onFileTransferEventListener.OnTaskProgress(tid, totalSize);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Negative codes other than a timeout end the transfer and are returned. Completion is
            // detected only on an empty timeout, once the byte count reaches the expected size or
            // the inherited isReadOver flag is set.
            if (readRet < 0 && readRet != -3) {
                // 服务器异常
                if (readRet == -13)
                    Log.i(TAG, "tid=" + tid + " Session Close TimeOut!!");
                else if (readRet == -12)
                    Log.i(TAG, "tid=" + tid + " Session Remote Close!!");
                else
                    Log.i(TAG, String.format("tid=" + tid + " PPCS_Read failed ret=%d[%s]", readRet, YunConstant.getP2PErrorMessage(readRet)));
                Log.i(TAG, "tid=" + tid + " PPCS_Read error, return gRet: " + readRet);
                return readRet;
            } else if (readRet == -3 && dataLen[0] == 0) {
                // 判断是否读取完毕
                if (totalSize >= cmd.getFileSize() || isReadOver) {
                    // 读取完毕
                    Log.i(TAG, "tid=" + tid + " read over");
                    break;
                }
                // With retry starting at 0, the 12th consecutive empty read returns -3, about 6 s
                // without data.
                if (retry > 10) {
                    Log.i(TAG, "tid=" + tid + " return PPCS_APIs.ERROR_PPCS_TIME_OUT");
                    return -3;
                }
                Log.i(TAG, "tid=" + tid + " return PPCS_APIs.ERROR_PPCS_TIME_OUT retry:" + retry);
                // 暂停状态下等待恢复
                if (state == 2) {
                    synchronized (lock) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            state = 1;
                            e.printStackTrace();
                        }
                    }
                }
                retry++;
            }
        }
        //如果下载的文件大小和CMD里面的文件大小不一样，说明下载失败 删除文件
        if (totalSize != cmd.getFileSize()) {
            Log.i(TAG, "tid=" + tid + " size ee totalSize:" + totalSize + ",cmdSize:" + cmd.getFileSize());
            try {
                mRandomAccessFile.close();
                mRandomAccessFile = null;
                new File(targetFilePath).delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "tid=" + tid + " return YunConstant.ERROR_MD5_MISMATCH");
            return YunConstant.ERROR_MD5_MISMATCH;
        }
        Log.i(TAG, "read over");
        byte[] cmdMagic = new byte[8];
        // Maps the request magic to the 8-byte completion magic; an unlisted magic leaves eight
        // zero bytes.
        switch (cmd.getMagic()) {
            case "&&DOWN&&":
                // 下载
                cmdMagic = Utils.stringToBytes("@@DOWN@@");
                break;
            case "SCDOWNSC":
                cmdMagic = Utils.stringToBytes("SDDOWNSD");
                break;
            case "&&UPLOAD":
                cmdMagic = Utils.stringToBytes("@@UPLOAD");
                break;
            default:
                break;
        }
        // Reply layout: 16 bytes, the magic at 0..7 and the tid as a long at 8..15.
        byte[] cmdTid = Utils.longToBytes(Utils.stringToLong(tid));
        byte[] cmdData = new byte[16];
        System.arraycopy(cmdMagic, 0, cmdData, 0, cmdMagic.length);
        System.arraycopy(cmdTid, 0, cmdData, 8, cmdTid.length);

        String md5 = MD5utils.getFileMd53(file);
        Log.i(TAG, "cmdmd5 = " + cmd.getMd5());
        Log.i(TAG, "tid=" + tid + " cmdMD5=" + cmd.getMd5() + " md5 =" + md5);
        // Fails when either hash is empty or they differ, ignoring letter case.
        if (TextUtils.isEmpty(cmd.getMd5()) || TextUtils.isEmpty(md5) || !md5.equalsIgnoreCase(cmd.getMd5())) {
            try {
                Log.i(TAG, "tid=" + tid + "  download file md5 check fail----");
                mRandomAccessFile.close();
                mRandomAccessFile = null;
                new File(targetFilePath).delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return YunConstant.ERROR_MD5_MISMATCH;
        }
        // 写入下载完毕的CMD
        Log.i(TAG, "tid=" + tid + " write read over cmd start");
        // The completion reply is sent on channel 0 only after both checks pass, so a mismatched
        // file is never acknowledged.
        int value = PPCS_APIs.PPCS_Write(sessionHandle, (byte) 0, cmdData, cmdData.length);
        Log.i(TAG, "tid=" + tid + " write read over cmd end writeEndRet:" + value);
        if (value < 0) {
            Log.i(TAG, "tid=" + tid + " PPCS_Write failed ret=" + value + " " + YunConstant.getP2PErrorMessage(value));
            return value;
        }
        Log.i(TAG, "tid=" + tid + " write read over cmd end");
        return 0;
    }

    public static class Builder {
        private String tid;
        private FileTransferCmd cmd;
        private int sessionHandle;
        private OnFileTransferEventListener onFileTransferEventListener;
        private byte channel;

        public Builder() {
        }

        public Builder tid(String val) {
            tid = val;
            return this;
        }

        public Builder cmd(FileTransferCmd val) {
            cmd = val;
            return this;
        }

        public Builder sessionHandle(int val) {
            sessionHandle = val;
            return this;
        }

        /**
         * Sets the listener that receives progress callbacks.
         */
        public Builder onTaskFinishListener(OnFileTransferEventListener val) {
            onFileTransferEventListener = val;
            return this;
        }

        public Builder channel(byte val) {
            channel = val;
            return this;
        }

        public ReadTask build() {
            return new ReadTask(this);
        }
    }

    /**
     * Deletes a partly written file; if targetFilePath is still null because the header step never
     * ran, File throws and the catch absorbs it.
     */
    @Override
    protected void onInterruptedException() {
        try {
            File file = new File(targetFilePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTargetFilePath(String tid) {
        // Defaults to the command's file name; null becomes an empty string, which makes doWork
        // return ERROR_FILE_NO_EXIST.
        String targetFile = cmd.getFileName();
        if (TextUtils.isEmpty(targetFile)) {
            targetFile = "";
        }
        return targetFile;
    }
}
