/*
 * Uploads a local file from a given offset to a server over a ReactorClient connection and returns
 * the server's result code. doWork sends an "&&UPLOAD" command built from baseCmd, then streams
 * the file in 1 MiB chunks and reports the absolute offset to the listener after each write. At
 * end of file it reads a 16-byte reply header and then a body holding a task id, a return code and
 * a text value. A state of 2 pauses the send loop on lock, and thread interruption ends it.
 * Instances are built only through Builder.
 */
package com.obderix.jaldetra.tcptransfer;

import android.util.Log;

import com.obderix.jaldetra.tcptransfer.datamode.ReactorFileTransferCmd;
import com.obderix.jaldetra.tcptransfer.util.Utils;
import com.obderix.shangyun.datamodel.FileTransferCmd;
import com.obderix.shangyun.listener.OnFileTransferEventListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import me.goldze.mvvmhabit.utils.KLog;

public class TCPUploadTask extends TCPBaseTask {

    private String TAG = "TCPUploadTask";

    @Override
    protected int doWork() throws InterruptedException {
        // With no client there is nothing to send on, so this returns -1 before the file is even
        // opened.
        if (reactorClient == null) {
            KLog.i("doUpload reactorClient is null");
            return -1;
        }
        KLog.i("----------doUpload-------------- tid=" + tid);
        try {
            // Opened read-only since this task only reads; the open fails here, returning
            // -32, when the path cannot be opened.
            mRandomAccessFile = new RandomAccessFile(targetFilePath, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return Constant.ERROR_FILE_NO_EXIST;
        }
        // The offset is sent to the server in the command and is also where reading resumes, so a
        // resumed upload starts mid-file.
        long fileSize = baseCmd.getFileSize(); /*文件大小*/
        long fileOffset = baseCmd.getFileOffset();/*文件偏移大小*/
        String md5 = baseCmd.getMd5();
        String fileName = baseCmd.getFileName();

        KLog.i("filepath=" + targetFilePath + " md5=" + md5 + " tid=" + tid + " fileSize=" + fileSize + " offset=" + fileOffset);
        ReactorFileTransferCmd reactorFileTransferCmd = getReactorFileTransferCmd("&&UPLOAD",fileName, md5, tid, fileSize, fileOffset);
        KLog.i("cmd=" + reactorFileTransferCmd.toString());
        ByteBuffer cmd = reactorFileTransferCmd.toByteBuffer();

        // A failed command write is only logged, and the data loop below still runs.
        try {
            long cmdWriteLen = reactorClient.write(cmd);
            KLog.i("cmdWriteLen=" + cmdWriteLen);
            // Flip sets the limit to the current position and the position to 0, so the decode
            // below can read again the command bytes just consumed by the write.
            cmd.flip();
            KLog.i("writeString=" + Utils.decodeKey(cmd));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Places the read pointer at the resume offset, so the first chunk starts at byte
            // fileOffset. A seek failure is only logged.
            mRandomAccessFile.seek(fileOffset);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Each read fills up to 1048576 bytes; the last chunk is usually shorter.
        byte buffer[] = new byte[1024 * 1024];
        int bs = 0;
        long writeSize = 0;
        KLog.i("start write data tid:" + tid);

        long timeStart = System.currentTimeMillis();
        // The interrupt flag is checked once per chunk, so a stop takes effect between writes of
        // up to 1 MiB.
        while (!Thread.currentThread().isInterrupted()) {
            // Paused tasks block here until another thread notifies lock. An interrupt while
            // waiting ends the task with ERROR_WORK_INTERRUPT.
            if (state == 2) {
                synchronized (lock) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return Constant.ERROR_WORK_INTERRUPT;
                    }
                }
            }
            try {
                bs = mRandomAccessFile.read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
                closeClient();
                return Constant.ERROR_FILE_NO_EXIST;
            }
            // fileOffset stays absolute: starting at 2097152, one full chunk reports 3145728.
            // writeSize counts only what write() returned in this run.
            if (bs > 0) {
                fileOffset = fileOffset + bs;
                try {
                    writeSize += reactorClient.write(buffer, bs);
                    if (onFileTransferEventListener != null) {
                        onFileTransferEventListener.OnTaskProgress(tid, fileOffset);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.i("exception close, localFileSize=" + fileOffset + " writesize=" + writeSize + ",tid:" + tid);
                    closeClient();
                    return Constant.ERROR_WORK_INTERRUPT;
                }
            } else {
                // A read of 0 bytes falls through and the loop reads again; only -1, end of file,
                // finishes the sending phase.
                if (bs < 0) {
                    KLog.i("write end,localFileSize =" + fileOffset + " writeSize=" + writeSize + ",tid:" + tid);
                    long timeEnd = System.currentTimeMillis() - timeStart;
                    float speed = 0;
                    // Speed is bytes/1024 per millisecond, measured from the start of the file, so
                    // it includes the resume offset. For example, 10485760 bytes in 2000 ms gives
                    // 5.12.
                    if (timeEnd > 0) {
                        speed = (float) (fileOffset / 1024.0 / timeEnd);
                    }
                    KLog.i("upload end write data tid:" + tid + ",speed:" + speed);
                    try {
                        // The file is closed and nulled before the reply is awaited, since only
                        // the socket is needed from here on.
                        if (mRandomAccessFile != null) {
                            mRandomAccessFile.close();
                            mRandomAccessFile = null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    KLog.i("Thread.id=" + Thread.currentThread().getId() + ",tid:" + tid + " writeSize=" + writeSize);
                    // 16-byte response header: 8-byte magic + 8-byte total length
                    byte[] respRea = new byte[16];

                    long timereal1 = System.currentTimeMillis();

                    try {
                        // A timeout is armed with sendTimeOut before the blocking 16-byte read and
                        // cleared after it. Any read exception closes the connection and returns
                        // ERROR_TCP_CHENNEL_CLOSED.
                        sendTimeOut();
                        reactorClient.read(16, respRea);
                    } catch (Exception e) {
                        e.printStackTrace();
                        KLog.i("========== doclose=======,tid:" + tid);
                        closeClient();
                        return Constant.ERROR_TCP_CHENNEL_CLOSED;
                    }

                    long timereal2 = System.currentTimeMillis();
                    Log.i(TAG, "---------read1 run state = " + state + "----------tid=" + tid + ",time:" + (timereal2 - timereal1));
                    removeTimeOut();
                    byte[] magic2 = new byte[8];
                    System.arraycopy(respRea, 0, magic2, 0, magic2.length);
                    String magic = Utils.bytesToString(magic2);
                    byte[] chunklen = new byte[8];
                    System.arraycopy(respRea, 8, chunklen, 0, chunklen.length);
                    long totallen = Utils.bytesToLong(chunklen);
                    KLog.i("TCPUploadTask tid:" + tid + " magicString:" + magic);
                    // The reply must carry the upload tag with "@@" in place of the request's
                    // "&&". Any other magic closes the connection.
                    if (!magic.equals("@@UPLOAD")) {
                        KLog.i("close, magic mismatched,tid:" + tid);
                        closeClient();
                        return Constant.ERROR_TCP_RESPDATA_MAGIC_MISMATCH;
                    }

                    ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
                    byte[] bytes = new byte[1024];
                    // totallen includes the 16-byte header, and the body must hold at least 8 tid
                    // bytes plus 4 code bytes and fit the 1024-byte array. So totallen ranges from
                    // 28 to 1040; 27 or 1041 returns -101.
                    if (totallen < 16 + 12 || totallen - 16 > bytes.length) {
                        KLog.i("close, invalid response length:" + totallen + ",tid:" + tid);
                        closeClient();
                        return -101;
                    }
                    int ret1 = 0;
                    int restPackSize = 0;
                    // Reads accumulate until the body length (totallen - 16) is reached or the
                    // channel reports -1. The timeout is re-armed before each read.
                    while (restPackSize < (totallen - 16)) {
                        try {
                            sendTimeOut();
                            ret1 = reactorClient.read(byteBuffer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (ret1 > 0) {
                            restPackSize = restPackSize + ret1;
                        } else if (ret1 == -1) {
                            break;
                        }
                    }
                    removeTimeOut();
                    // Flips the filled buffer so decodeFixedLenValue can read it from position 0.
                    byteBuffer.flip();
                    decodeFixedLenValue(byteBuffer, bytes);
                    // Body layout: bytes 0-7 are the tid, 8-11 the return code, and the rest is
                    // text. With totallen 40 the body is 24 bytes, so value_len is 40 - 16 - 12 =
                    // 12.
                    byte[] resptid = new byte[8];
                    System.arraycopy(bytes, 0, resptid, 0, resptid.length);
                    long _resptid = Utils.bytesToLong(resptid);
                    byte[] respErrlen = new byte[4];
                    System.arraycopy(bytes, 8, respErrlen, 0, respErrlen.length);
                    int returnCode = Utils.bytesToInt(respErrlen);
                    int value_len = (int) ((totallen - 16) - 12);
                    byte[] value = new byte[value_len];
                    System.arraycopy(bytes, 12, value, 0, value.length);
                    String recvString = Utils.bytesToString(value);

                    KLog.i("upload resp:resptid:" + _resptid + ",tid=" + tid + " errCode=" + returnCode + " ~recvString=" + recvString);
                    // The server's code is returned unchanged, so the task result is whatever the
                    // server reports, and the parsed tid is only logged.
                    return returnCode;
                }

            }
        }
        // Reached only when the interrupt flag ends the send loop before end of file.
        KLog.i("tid=" + tid + " Thread isInterrupted, return YunConstant.ERROR_WORK_INTERRUPT");
        closeClient();
        return Constant.ERROR_WORK_INTERRUPT;
    }

    /**
     * Copies every Builder field into the inherited fields. None is checked here; a missing client
     * shows up as -1 from doWork.
     */
    private TCPUploadTask(Builder builder) {
        tid = builder.tid;
        onFileTransferEventListener = builder.onFileTransferEventListener;
        targetFilePath = builder.uploadPath;
        reactorClient = builder.reactorClient;
        baseCmd = builder.cmd;
    }


    /**
     * Each setter returns the same Builder for chaining, and build() may be called with any subset
     * of fields set.
     */
    static public final class Builder {
        private String tid;
        private OnFileTransferEventListener onFileTransferEventListener;
        private String uploadPath;
        private ReactorClient reactorClient;
        private FileTransferCmd cmd;

        public Builder() {
        }

        public Builder tid(String val) {
            tid = val;
            return this;
        }

        public Builder onFileTransferEventListener(OnFileTransferEventListener val) {
            onFileTransferEventListener = val;
            return this;
        }

        public Builder uploadPath(String val) {
            uploadPath = val;
            return this;
        }

        public Builder setReactorClient(ReactorClient val) {
            reactorClient = val;
            return this;
        }
        public Builder setCmd(FileTransferCmd val) {
            cmd = val;
            return this;
        }

        public TCPUploadTask build() {
            return new TCPUploadTask(this);
        }
    }


}
