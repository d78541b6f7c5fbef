/*
 * Downloads one file over a PPCS peer-to-peer session and writes it to local storage, starting
 * from a resume offset. run() first calls prepareWork(), which sends the download request and
 * waits on respLock until onDownloadResp() records the reply (tid, data channel, status, size,
 * MD5). Next, dealWithDataHead() and waitForRecord() scan the channel for a 32-byte header.
 * parseHeader() reads its body, and parseBody() accepts it only when its tid matches the reply;
 * any bytes read past the body are kept in lastDataBuffer. doWork() writes those leftover bytes
 * first, then streams the rest, checks the MD5 and renames the file. Every failure goes through
 * workError(), which closes the file, may delete it, sends an abort and reports to the callback at
 * most once.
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

import app.transfer2.TaskCallback;
import app.cloud.model.TransferFileInfo;
import app.errors.ErrorCodes;
import app.storage.DownloadFileNamer;
import app.storage.FileDigest;
import app.storage.LogPrefix;
import app.storage.Logger;
import app.storage.PacketBuilder;
import app.storage.TrailerBytes;
import packet.codec.IndexHeaderCodec;
import packet.codec.VolumeHeaderCodec;
import transfer.protocol.FileIdRequest;
import transfer.protocol.PacketHead;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTask implements Runnable {

    /**
     * Monitor shared by prepareWork(), which waits on it for up to 8 s, and onDownloadResp(),
     * which sets responded and calls notifyAll on it.
     */
    public final Object respLock = new Object();
    /**
     * Replaced by the builder's handle in the constructor, and again by prepareWork() while it
     * waits for a usable session.
     */
    public int sessionHandle = -99;
    public boolean responded = false;
    public String targetFilePath = "";
    /**
     * Transfer id from the reply; parseBody() only accepts a header whose tid equals it.
     * workError() deletes the partial file only when it is above 0, and run() resets it to -1
     * before each retry.
     */
    public long tid = -1;
    public byte channel;
    public byte respStatus = -1;
    /**
     * Bytes the server will send in this transfer, counted from the resume offset. doWork() stops
     * reading once this many bytes have been written.
     */
    public long needTransferSize = 0;
    /**
     * Taken from the accepted data header and echoed in the abort and time-sync commands.
     */
    public int seq;
    public TaskCallback callback;
    public TransferFileInfo taskInfo;
    public YunClientTask connection;
    /**
     * File id copied from taskInfo; it is the key for every callback and for the RequestIdTracker
     * entry that finalWork() removes.
     */
    public Long dbId;
    /**
     * Opened by doWork(); it is closed and set to null by finalWork() or by the MD5 mismatch path.
     */
    public RandomAccessFile outputFile;
    public String respMd5;
    public byte md5Type;
    public String jsonString;
    /**
     * Set by run() before a retry, so that the next prepareWork() calls resolveUrl instead of
     * resolveName.
     */
    public boolean tokenExpired;
    public boolean deleteOnFail = true;
    /**
     * 解析包头时多读取的文件数据
     */
    public byte[] lastDataBuffer = null;
    /**
     * One-byte array passed to every YunClientTask.readHead and readPacket call in this class.
     */
    public byte[] scratch = new byte[1];
    public int retryNum = 0;

    /**
     * taskInfo must be non-null, because dbId is read from it here.
     */
    public DownloadTask(Builder builder) {
        this.sessionHandle = Builder.getSessionHandle(builder);
        this.callback = Builder.getCallback(builder);
        this.channel = Builder.getChannel(builder);
        this.connection = Builder.getConnection(builder);
        this.taskInfo = Builder.getTaskInfo(builder);
        dbId = taskInfo.getFileId();
    }

    public void setDeleteOnFail(boolean deleteOnFail) {
        this.deleteOnFail = deleteOnFail;
    }

    /**
     * Reads a header with VolumeHeaderCodec, requires the magic string, and accepts only a body
     * length from 1 to 1048575 bytes. Every format failure or exception returns -2038. The
     * lastDataBuffer parameter hides the field of the same name. It holds bytes already read past
     * the header: for a 20-byte body with 50 leftover bytes, the body comes from the first 20 and
     * the other 30 go on to parseBody(); with 8 leftover bytes, those 8 fill the start of the body
     * and 12 more are read from the channel.
     */
    public final int parseHeader(byte[] headData, byte[] lastDataBuffer, int deep) {
        int ret = -2038;
        try {
            //------------分解数据包头拿到消息类型，消息体长度--------------------------
            PacketHead head = VolumeHeaderCodec.readHeader(ByteBuffer.wrap(headData));
            if (head != null) {
                if (TextUtils.equals(head.getMagic(), "*#HMDV#*")) {
                    int cmdType = head.getType();
                    int bodyLength = head.getBodyLen();
                    int seq = head.getSeq();
                    Logger.info("DownloadTaskV2", "---dealWithDataHead cmdType:" + PacketBuilder.toHexString(cmdType) + ",bodyLen:" + bodyLength + ",seq:" + seq + ",db_id:" + dbId);
                    if (bodyLength > 0 && bodyLength < 1048576) {
                        byte[] bodydata = new byte[bodyLength];
                        int[] readBodySize = new int[1];
                        readBodySize[0] = bodyLength;
                        // Stays true when the leftover bytes do not cover the whole body, so the
                        // rest must come from the channel.
                        boolean needReadHead = true;
                        byte[] lastData = null;
                        int bodyRet = -1;
                        //如果lastDataBuffer 有值，先将lastDataBuffer 拷贝到bodydata，
                        int startIndex = 0;
                        if (lastDataBuffer != null) {
                            int len = lastDataBuffer.length;
                            if (len >= bodyLength) {
                                System.arraycopy(lastDataBuffer, 0, bodydata, 0, bodyLength);
                                int lastLen = len - bodyLength;
                                if (lastLen > 0) {
                                    lastData = new byte[lastLen];
                                    System.arraycopy(lastDataBuffer, bodyLength, lastData, 0, lastLen);
                                }
                                needReadHead = false;
                            } else {
                                System.arraycopy(lastDataBuffer, 0, bodydata, 0, len);
                                readBodySize[0] = bodyLength - len;
                                startIndex = len;
                            }
                        }
                        if (needReadHead) {
                            int needRead = readBodySize[0];
                            byte[] readbodydata = new byte[needRead];
                            // Waits up to 15 s for the missing part of the body. The result is
                            // parsed only when a positive size comes back together with an OK
                            // status; otherwise the read status is returned as the error.
                            bodyRet = YunClientTask.readPacket(sessionHandle, channel, readbodydata, readBodySize, 15000, scratch);
                            if (readBodySize[0] > 0 && YunClientTask.isReadOk(bodyRet)) {
                                System.arraycopy(readbodydata, 0, bodydata, startIndex, needRead);
                                ret = parseBody(bodydata, cmdType, seq, lastData, deep);
                            } else {
                                ret = bodyRet;
                            }
                        } else {
                            ret = parseBody(bodydata, cmdType, seq, lastData, deep);
                        }
                    } else {
                        ret = -2038;
                    }
                } else {
                    ret = -2038;
                    Logger.info("DownloadTaskV2", "---dealWithDataHead getMagic error :" + head.getMagic() + ",db_id:" + dbId);
                }
            } else {
                ret = -2038;
            }
        } catch (Exception e) {
            ret = -2038;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Only command type 4128 is handled; any other type returns -2038. The body is decoded as a
     * FileIdRequest. A matching tid ends the header search with 0 and keeps the extra bytes in the
     * lastDataBuffer field, where doWork() writes them first. A different tid resumes the scan
     * through waitForRecord() with the same depth, so the 35-level limit still applies; if there
     * are no extra bytes, that scan reads a fresh header from the channel.
     */
    public final int parseBody(byte[] bodydata, int cmdType, int seq, byte[] lastData, int deep) {
        int ret = -2038;
        PacketBuilder.printByteArray(bodydata);
        ByteBuffer buffer = ByteBuffer.wrap(bodydata);
        switch (cmdType) {
            case 4128:
                FileIdRequest object = IndexHeaderCodec.readHeader(buffer);
                if (object != null) {
                    if (this.tid == object.getTid()) {
                        ret = 0;
                        this.seq = seq;
                        //如果需要复制一段的数据到lastBuffer 读取大的文件，会有这种情况，
                        // 读取了实际的文件内容，但是同时也读取文件的一部分数据，所以要把额外的数据维护起来
                        if (lastData != null && lastData.length > 0) {
                            int len = lastData.length;
                            lastDataBuffer = new byte[len];
                            System.arraycopy(lastData, 0, lastDataBuffer, 0, len);
                        }
                    } else {
                        //-----parseBody--tid error ---- 将报文文件数据当成剩余数据，解析下个头报文
                        ret = waitForRecord(lastData, deep);
                    }
                } else {
                    ret = -2038;
                }
                break;
        }
        return ret;
    }

    /**
     * Copies every reply field before setting responded under respLock, so the thread woken in
     * prepareWork() finds them already filled in. The stored channel is used for all later data
     * reads and writes.
     */
    public void onDownloadResp(String respmd5, long readTid, long gdwTransferedSize, byte gbyChannelIndex, byte gbyConfirm, byte md5type, String jsonstr) {
        Logger.info("DownloadTaskV2", "------onDownloadResp db_id:" + dbId + "--tid:" + readTid + ",channel:" + gbyChannelIndex + ",respStatus:" + gbyConfirm + ",needTransferSize:" + gdwTransferedSize + ",respMd5:" + respmd5 + ",md5Type:" + md5type + ",jsonString:" + jsonstr);
        this.tid = readTid;
        channel = gbyChannelIndex;
        respStatus = gbyConfirm;
        needTransferSize = gdwTransferedSize;
        //记录下传输文件 md5 值
        respMd5 = respmd5;
        md5Type = md5type;
        jsonString = jsonstr;
        //通知 准备工作已完成
        synchronized (respLock) {
            responded = true;
            respLock.notifyAll();
        }
    }

    /**
     * callback is cleared after use, so onDownloadFinished or onDownloadFailed is delivered at most once.
     */
    public void finishWork() {
        // finalWork() runs first, so the file is closed and the tracker entry removed before the
        // callback hears that the download finished.
        finalWork();
        if (callback != null) {
            callback.onDownloadFinished(dbId);
            callback = null;
        }
    }

    /**
     * The order matters: finalWork() closes the file before it is deleted. The abort carries the
     * current tid and seq. The callback is then cleared so that no second result is delivered.
     */
    public void workError(int error) {
        finalWork();
        // 失败时删除正在下载的临时文件
        if (deleteOnFail && tid > 0) {
            deleteTargetFile();
        }
        //发送 abort 命令
        if (connection != null) {
            connection.sendAbortCmd(sessionHandle, dbId, tid, false, seq);
        }
        //******************通知出错
        if (callback != null) {
            callback.onDownloadFailed(dbId, error);
            callback = null;
        }
    }

    /**
     * Runs in three steps. First it waits for a usable session. Then it builds the download
     * request, using the album variant when taskInfo is marked deleted. Finally it sends the
     * request on channel 0 and waits for the reply. Returns the reply status mapped through
     * ErrorCodes, or a negative code: -33 for interruption, -2033 when the session never comes up,
     * -2010 when no request was built, -2036 when the write buffer stays full, and -31 when no
     * reply comes.
     */
    public int prepareWork() throws InterruptedException {
        //------------------------------检查 session ------------------------------
        boolean isSessionAvaliable = connection.checkSession(sessionHandle);
        int notify_alreadyread = 0;
        // Checks the session once a second and fetches a new handle by temp path each time. The
        // counter is checked after the recheck, so the 32nd pass (about 32 s) returns -2033 even
        // if that recheck succeeded.
        while (!isSessionAvaliable) {
            if (Thread.currentThread().isInterrupted()) {
                return -33;
            } else {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    //线程中断，可能要结束了
                    return -33;
                }
                sessionHandle = connection.getSessionHandleFor(taskInfo.getTempPath());
                isSessionAvaliable = connection.checkSession(sessionHandle);
                if (notify_alreadyread > 30) {
                    return -2033;
                }
                notify_alreadyread++;
            }
        }
        //-------------------------如果已报文处理线程已经收到通知，开始发给服务器准备下载的报文------------------------
        //------------此处调用第三方库发送数据包----------------------------
        byte[] cmdByte = null;
        String domainName = "";
        if (tokenExpired) {
            domainName = connection.resolveUrl(taskInfo.getDeviceId());
        } else {
            domainName = connection.resolveName(taskInfo.getDeviceId());
        }
        if (taskInfo.isDeleted()) {
            cmdByte = PacketBuilder.buildAlbumDownloadRequest(taskInfo, domainName);
        } else {
            cmdByte = PacketBuilder.buildDownloadRequest(taskInfo, domainName);
        }
        if (cmdByte == null) {
            return -2010;
        }
        long beginTime = System.currentTimeMillis();
        long timeDifference = 1;
        while (!Thread.currentThread().isInterrupted()) {
            int[] writesize = new int[1];
            // writesize receives the bytes still pending in the session's write buffer for channel
            // 0; the request is held back while more than 1 MiB is queued.
            int gRet = PPCS_APIs.PPCS_Check_Buffer(sessionHandle, (byte) 0, writesize, null);
            if (gRet >= 0) {
                if (writesize[0] > 1048576) {
                    try {
                        timeDifference = System.currentTimeMillis() - beginTime;
                        // The 60 s limit counts from the start of this send phase, not from each
                        // 10 ms sleep.
                        if (timeDifference >= 60000L) {
                            return -2036;
                        }
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return -33;
                    }
                } else {
                    // Cleared before the command goes out. After an 8 s timed wait, responded
                    // tells a real reply apart from a timeout.
                    responded = false;
                    gRet = PPCS_APIs.PPCS_Write(sessionHandle, (byte) 0, cmdByte, cmdByte.length);
                    if (gRet >= 0) {
                        /** 等待 设备服务返回 */
                        synchronized (respLock) {
                            try {
                                // The wait is not repeated in a loop. If the reply arrives between
                                // the write and this wait, the wait runs its full 8 s, but
                                // responded still reports the reply.
                                respLock.wait(8000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return -31;
                            }
                        }
                        if (responded) {
                            return ErrorCodes.mapErrorCode(respStatus);
                        } else {
                            return -31;
                        }
                    }
                    return gRet;
                }
            } else {
                return gRet;
            }
        }
        return -33;
    }

    /**
     * Writes the transfer into the downloading file at taskInfo's uploaded size. The file is
     * opened in "rwd" mode, so each write reaches the device in step. Returns 0 on success; -32
     * when the file can't be named or opened; -34 on MD5 mismatch; -2039 when the final rename
     * fails; -33 on interruption; or a negative read status.
     */
    public int doWork() throws InterruptedException {
        int ret = -2038;
        //------------------------如果是文件传输---------------------------------
        targetFilePath = DownloadFileNamer.buildDownloadingName(taskInfo.getTitle(), taskInfo.getFileId());
        // 保证目标文件存在
        if (TextUtils.isEmpty(targetFilePath)) {
            Log.e("DownloadTaskV2", "targetFilePath is empty,db_id:" + dbId);
            return -32;
        }
        File file = new File(targetFilePath);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        try {
            outputFile = new RandomAccessFile(targetFilePath, "rwd");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -32;
        }

        int[] readsize = new int[1];
        // 本次已传输的字节数，用于判断是否下载完成
        long[] realTransferSize = {0};
        byte[] srcBuff = new byte[262144];

        //--------file offset----------
        long currentOffset = taskInfo.getUploadedSize();
        try {
            // If the seek fails, the error is only printed and the writes start at offset 0.
            outputFile.seek(currentOffset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // ------------read one packet from file buffer----------
        int timeOutCount = 0;
        // Bytes read together with the matching header belong to the file, so they are written
        // before any new reads and count toward needTransferSize.
        if (lastDataBuffer != null) {
            try {
                outputFile.write(lastDataBuffer, 0, lastDataBuffer.length);
                currentOffset = currentOffset + lastDataBuffer.length;
                realTransferSize[0] = realTransferSize[0] + lastDataBuffer.length;
                lastDataBuffer = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        long startTime = System.currentTimeMillis();
        //从服务器获取数据
        while (!Thread.currentThread().isInterrupted()) {
            // 只读取本次传输应当完成的字节数
            if (needTransferSize - realTransferSize[0] < 262144) {
                readsize[0] = (int) (needTransferSize - realTransferSize[0]);
            } else {
                readsize[0] = 262144;
            }
            // Each read waits at most 500 ms, which drives the timeout counting below.
            int gdwReadSize = PPCS_APIs.PPCS_Read(sessionHandle, channel, srcBuff, readsize, 500);
            if (YunClientTask.isReadOk(gdwReadSize) && readsize[0] > 0) {
                try {
                    outputFile.write(srcBuff, 0, readsize[0]);
                    currentOffset = currentOffset + readsize[0];
                    realTransferSize[0] = realTransferSize[0] + readsize[0];
                    if (callback != null) {
                        callback.onDownloadProgress(dbId, currentOffset);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Any successful read resets the run of empty timeouts.
                timeOutCount = 0;
            }
            // This check runs after every read, so if needTransferSize is already met, the first
            // pass asks for 0 bytes and finishes.
            if (realTransferSize[0] >= needTransferSize) {
                long endTime = System.currentTimeMillis();
                long timeDifference = endTime - startTime;
                if (timeDifference > 0) {
                    String realSize = "";
                    String transferSpeed = "";
                    if (realTransferSize[0] < 1024) {
                        realSize = realTransferSize[0] + "B";
                    } else {
                        realSize = realTransferSize[0] / 1024 + "KB";
                        try {
                            // KB is an integer division. For example, 2097152 bytes in 4000 ms
                            // gives 2048 / 4.0 = 512.00kB/s.
                            double speed = (double) (realTransferSize[0] / 1024) / ((double) timeDifference / 1000);
                            DecimalFormat decimalFormat = new DecimalFormat("#.00");
                            String formattedSpeed = decimalFormat.format(speed);
                            transferSpeed = formattedSpeed + "kB/s";
                        } catch (Exception e) {
                        }
                    }
                    String txt_speed = LogPrefix.get() + "\t" + "download" + "\t" + "size:" + realSize + "\t" + "time:" + timeDifference + "ms" + "\t" + "speed:" + transferSpeed + "\n";
                    Logger.getInstance().writeSpeedFile(txt_speed);
                }
                //計算md5
                String downloadfileMd5 = FileDigest.fileDigest(new File(targetFilePath));
                boolean filecheckfail = false;
                //**********文件传送完毕，回复服务器，二侧会进行文件完整性比较****************************************
                if (!TextUtils.isEmpty(respMd5) && !TextUtils.isEmpty(downloadfileMd5) && downloadfileMd5.equalsIgnoreCase(respMd5)) {
                    filecheckfail = true;
                } else {
                    //******************删除错误文件****************
                    try {
                        outputFile.close();
                        outputFile = null;
                        File errorFile = new File(targetFilePath);
                        if (errorFile.exists()) {
                            errorFile.delete();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // The server is told the check result over the data channel in either case; a null
                // command is simply not sent.
                byte[] cmdBytes = PacketBuilder.buildTimeSync(tid, dbId, filecheckfail, seq);
                if (cmdBytes != null) {
                    PPCS_APIs.PPCS_Write(sessionHandle, channel, cmdBytes, cmdBytes.length);
                }
                if (filecheckfail) {
                    // On a rename failure the downloading file is removed, so no partial-named
                    // file is left behind.
                    if (!DownloadFileNamer.renameWithUniqueName(taskInfo, targetFilePath)) {
                        File tempFile = new File(targetFilePath);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        ret = -2039;
                    } else {
                        ret = 0;
                    }
                } else {
                    ret = -34;
                }
                return ret;
            } else {
                // A non-negative status with no data just loops again. A -3 result that still
                // reports bytes loops without counting. An empty -3 is tolerated 11 times in a
                // row, and the 12th returns -3, about 6 s at 500 ms per read. Any other negative
                // status ends the download.
                if (gdwReadSize < 0) {
                    if (gdwReadSize == -3) {
                        if (readsize[0] != 0) {
                            continue;
                        }
                        if (timeOutCount <= 10) {
                            timeOutCount++;
                            continue;
                        }
                    }
                    return gdwReadSize;
                }
            }
        }
        return -33;
    }

    public int dealWithDataHead() throws InterruptedException {
        // Starts the header scan with no leftover bytes and depth 0.
        return waitForRecord(null, 0);
    }

    /**
     * Searches the channel for the next data header and returns parseHeader()'s result, or a read
     * error, or -2037 once 35 nested scans have run. With no leftover bytes it reads exactly 32
     * bytes and parses them directly when the marker sits at index 0. Otherwise it appends one
     * read of up to 128 KiB. TrailerBytes.extractTrailer then fills check_data with the 32-byte
     * header and returns the bytes that follow it.
     */
    public final int waitForRecord(byte[] left_data, int deep) {
        int ret = -2037;
        //加上当前读取报文，大于 MAX 报文的解析头报文的次数，可能是特殊情况，比如上次完整包
        if (deep >= 35) {
            ret = -2037;
            return ret;
        }
        deep++;
        byte[] head_data = null;
        int[] readHeadSize = new int[1];
        //如果剩余报文为空，读取32字节head
        byte[] lastDataBuffer = null;
        int gdwReadSize = -1;
        if (left_data == null) {
            head_data = new byte[32];
            readHeadSize[0] = 32;
            // Waits up to 15 s; a short read or a failed status ends the scan with that status.
            gdwReadSize = YunClientTask.readHead(sessionHandle, channel, head_data, readHeadSize, 15000, scratch);
            if (readHeadSize[0] != 32 || !YunClientTask.isReadOk(gdwReadSize)) {
                ret = gdwReadSize;
                return ret;
            }
            int headIndex = TrailerBytes.indexOfBytes(head_data, TrailerBytes.markerBytes(), 0);
            if (headIndex == 0) {
                return parseHeader(head_data, null, deep);
            } else {
                //找新的 head 如果没有找到，继续读取后重新找
                byte[] newData = new byte[32];
                System.arraycopy(head_data, 0, newData, 0, 32);
                head_data = newData;
            }
        } else {
            head_data = left_data;
        }
        //如果数据不足以进行对比，再继续读取
        if (head_data.length <= 32) {
            //如果读取不到，则第一次尝试读取一个完整的包，加快读取速度,如果后面不够在一个一个读取
            int readsize = 131072;
            int[] read128Size = new int[1];
            read128Size[0] = readsize;
            byte[] read128Data = new byte[readsize];
            gdwReadSize = YunClientTask.readPacket(sessionHandle, channel, read128Data, read128Size, 15000, scratch);
            if (read128Size[0] <= 0 || !YunClientTask.isReadOk(gdwReadSize)) {
                ret = gdwReadSize;
                return ret;
            }
            byte[] newData = new byte[read128Size[0] + head_data.length];
            System.arraycopy(head_data, 0, newData, 0, head_data.length);
            System.arraycopy(read128Data, 0, newData, head_data.length, read128Size[0]);
            head_data = newData;
        }
        byte[] check_data = new byte[32];
        int[] checkResult = new int[1];
        checkResult[0] = -1;
        byte[] lastData = TrailerBytes.extractTrailer(head_data, check_data, checkResult);
        if (checkResult[0] == -1) {
            //如果没有找到 magic，继续解析剩余数据
            ret = waitForRecord(check_data, deep);
        } else {
            if (lastData != null && lastData.length > 0) {
                int lastLen = lastData.length;
                lastDataBuffer = new byte[lastLen];
                System.arraycopy(lastData, 0, lastDataBuffer, 0, lastLen);
            }
            ret = parseHeader(check_data, lastDataBuffer, deep);
        }
        return ret;
    }

    /**
     * Repeat calls skip the close because outputFile is set to null; the tracker entry for dbId is
     * removed every time.
     */
    public void finalWork() {
        if (outputFile != null) {
            try {
                outputFile.close();
                outputFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        RequestIdTracker.getInstance().removeByValue(dbId);
    }

    @Override
    public void run() {
        //--------------------------------------准备工作------------------------
        if (callback != null) {
            callback.onTaskStarted(dbId);
        }
        int ret = -2010;
        try {
            // Only -2030 triggers a retry, for at most 4 attempts in total. The 4th -2030 leaves
            // the loop with -2030 and fails the task. Before each retry the reply fields are reset
            // so that stale values can't pass for a new reply.
            while (retryNum <= 3) {
                ret = prepareWork();
                if (ret == -2030) {
                    retryNum++;
                    tid = -1;
                    channel = (byte) -1;
                    respStatus = (byte) -1;
                    responded = false;
                    tokenExpired = true;
                } else {
                    break;
                }
            }

        } catch (InterruptedException e) {
            workError(-33);
            return;
        }
        if (ret < 0) {
            workError(ret);
            return;
        }
        //下载到回收站
        if (taskInfo.isDeleted() && TextUtils.isEmpty(taskInfo.getServicePath())) {
            taskInfo.setFileSize(taskInfo.getUploadedSize() + needTransferSize);
            boolean handleServer = false;
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // The last string in the reply JSON's "filename" array is used as the suffix.
                    // It is accepted only if neither it nor the combined title contains a ".."
                    // path segment.
                    JSONArray jsonArray = jsonObject.optJSONArray("filename");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        Object element = jsonArray.opt(jsonArray.length() - 1);
                        if (element instanceof String) {
                            String servicePath = (String) element;
                            String filename = taskInfo.getTitle();
                            if (!hasParentSegment(servicePath) && !hasParentSegment(filename + servicePath)) {
                                taskInfo.setServicePath(servicePath);
                                taskInfo.setTitle(filename + servicePath);
                                handleServer = true;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Fallback name when the JSON gives no usable suffix: localPath plus ".mp4" when
            // userName is "VIDEO", otherwise ".jpg".
            if (!handleServer) {
                String defaulthost = "";
                if (TextUtils.equals("VIDEO", taskInfo.getUserName())) {
                    defaulthost = ".mp4";
                } else {
                    defaulthost = ".jpg";
                }
                String filename = taskInfo.getTitle();
                taskInfo.setTitle(filename + taskInfo.getLocalPath() + defaulthost);
                taskInfo.setServicePath(taskInfo.getLocalPath() + defaulthost);
            }
            if (callback != null) {
                callback.onDownloadResponse(dbId);
            }
        }
        //--------------------------------读取服务器数据----------------------
        try {
            ret = dealWithDataHead();
        } catch (InterruptedException e) {
            e.printStackTrace();
            workError(-33);
            return;
        }
        if (ret < 0) {
            workError(ret);
            return;
        }
        //-------------------------开始工作------------------------------
        try {
            ret = doWork();
        } catch (InterruptedException e) {
            workError(-33);
            return;
        }
        // doWork() returns either 0 or a negative code, so each path ends in exactly one of
        // finishWork() or workError().
        if (ret == 0) {
            finishWork();
        } else if (ret < 0) {
            workError(ret);
        }
    }

    public TransferFileInfo getTaskInfo() {
        return taskInfo;
    }

    /**
     * Splits on both '/' and '\' and looks for an exact ".." segment. For example, "a/../b"
     * returns true, while "..." and "a..b" return false; null returns false.
     */
    private static boolean hasParentSegment(String path) {
        if (path == null) {
            return false;
        }
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * targetFilePath stays empty until doWork() names the file, so a failure before that deletes
     * nothing.
     */
    public final void deleteTargetFile() {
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

    /**
     * Holds the constructor's inputs. channel has no setter, so it stays 0 unless the public field
     * is set directly, and onDownloadResp() replaces it anyway.
     */
    public static final class Builder {
        public int sessionHandle;
        public TaskCallback callback;
        public byte channel;
        public YunClientTask connection;
        public TransferFileInfo taskInfo;

        /**
         * The static getters give the constructor the builder's values; they add nothing beyond
         * plain field reads.
         */
        public static int getSessionHandle(Builder builder) {
            return builder.sessionHandle;
        }

        public static TaskCallback getCallback(Builder builder) {
            return builder.callback;
        }

        public static byte getChannel(Builder builder) {
            return builder.channel;
        }

        public static YunClientTask getConnection(Builder builder) {
            return builder.connection;
        }

        public static TransferFileInfo getTaskInfo(Builder builder) {
            return builder.taskInfo;
        }

        public Builder() {
        }

        public DownloadTask build() {
            return new DownloadTask(this);
        }

        public Builder setCallback(TaskCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setSessionHandle(int sessionHandle) {
            this.sessionHandle = sessionHandle;
            return this;
        }

        public Builder setConnection(YunClientTask connection) {
            this.connection = connection;
            return this;
        }

        public Builder setTaskInfo(TransferFileInfo taskInfo) {
            this.taskInfo = taskInfo;
            return this;
        }
    }
}
