/*
 * Downloads one file from a device over a reactor TCP connection into a local path, resuming at a
 * byte offset. doWork sends a "&&DOWN&&" request built from the command's size, offset and md5,
 * then reads a 16-byte reply header. If the magic is "@@DOWN@@", readDownloadCmdInfo reads the
 * rest of the reply head and readDownloadData streams the body: it writes decoded chunks, reports
 * progress, checks the md5 and answers the peer with "@@DOWN@@" or "&&ABORT&". The transerSize
 * field carries the byte position across these steps, starting at the resume offset. A pause parks
 * the loop on the inherited lock between chunks, and an interrupt closes and deletes the target
 * file.
 */
package com.obderix.jaldetra.tcptransfer;

import com.obderix.jaldetra.tcptransfer.datamode.ReactorDownloadRespDataHead;
import com.obderix.jaldetra.tcptransfer.datamode.ReactorFileTransferCmd;
import com.obderix.jaldetra.tcptransfer.datamode.ReactorRespDataHead;
import com.obderix.jaldetra.tcptransfer.util.Utils;
import com.obderix.shangyun.datamodel.FileTransferCmd;
import com.obderix.shangyun.listener.OnFileTransferEventListener;
import com.obderix.shangyun.util.MD5utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import me.goldze.mvvmhabit.utils.KLog;

public class TCPDownloadTask extends TCPBaseTask {

    /**
     * Bytes of the file held locally. doWork sets it to the resume offset, it is the seek
     * position, and each chunk advances it, so it counts the whole file and not just this session.
     * Progress reports and the speed log use it.
     */
    private long transerSize;

    /**
     * Copies the builder's values into inherited fields without checking them, so a missing client
     * or command only shows up when doWork runs.
     */
    private TCPDownloadTask(Builder builder) {
        tid = builder.tid;
        onFileTransferEventListener = builder.onFileTransferEventListener;
        targetFilePath = builder.downloadPath;
        reactorClient = builder.reactorClient;
        baseCmd = builder.cmd;
    }

    /**
     * Runs the base handling, then releases the file handle and deletes the target file whatever
     * the offset was, so bytes from an earlier session go too. Each step has its own try, so a
     * failed close still lets the delete run.
     */
    @Override
    protected void onThreadInterrupt() {
        super.onThreadInterrupt();
        try {
            if (mRandomAccessFile != null) {
                mRandomAccessFile.close();
                mRandomAccessFile = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            File saveFile = new File(targetFilePath);
            if (saveFile.exists()) {
                saveFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int doWork() throws InterruptedException {
        // 第一步 将下载文件的相关指令信息发送给服务器
        KLog.i("----------doDownload-------------- tid=" + tid);

        // The offset both seeds transerSize and goes into the request, so the peer's send position
        // and the local write position start at the same byte.
        long size = baseCmd.getFileSize();
        long offset = baseCmd.getFileOffset();
        String md5 = baseCmd.getMd5();
        transerSize = offset;//记录断点位置

        // 1.发送下载请求
        ReactorFileTransferCmd cmd = getReactorFileTransferCmd("&&DOWN&&", "", md5, tid, size, offset);
        KLog.i("cmd=" + cmd.toString());

        // 封装为ByteBuffer准备发送
        ByteBuffer mByteBuffer = cmd.toByteBuffer();
        // A failed request write is only logged, and the code still goes on to wait for the reply
        // header below.
        try {
            long write = reactorClient.write(mByteBuffer);
            KLog.i("cmdWriteLen=" + write);
            mByteBuffer.flip();
        } catch (Exception e) {
            e.printStackTrace();
        }
        KLog.i("Thread.id=" + Thread.currentThread().getId() + " tid:+" + tid + " start doDownload!!! ");

        // 第二步 读取数据协议 并分发
        KLog.i("Thread.id:" + Thread.currentThread().getId() + " ----readCmdData------");
        ByteBuffer lengthBuffer = ByteBuffer.allocate(16);
        long readLen = 0;
        //先读取到命令字和长度字段
        while (readLen < 16) {
            try {
                sendTimeOut();
                int read = reactorClient.read(lengthBuffer);
                if (read < 0) throw new IOException("connection closed");
                readLen += read;
            } catch (Exception e) {
                KLog.i("read cmd head error");
                closeClient();
                return Constant.ERROR_TCP_READ;
            }
        }
        removeTimeOut();
        lengthBuffer.flip();
        //获取命令字和长度
        byte[] cmdLenByte = new byte[lengthBuffer.remaining()];
        //再按字节解析获得数据
        lengthBuffer.get(cmdLenByte);
        // Header layout: bytes 0-7 hold the magic text and bytes 8-15 the length as a long. The
        // length counts the 16 header bytes too, so the readers subtract 16 to get the body size.
        byte[] magicB = new byte[8];
        System.arraycopy(cmdLenByte, 0, magicB, 0, 8);
        String magic = Utils.bytesToString(magicB);
        byte[] cmdLen = new byte[8];
        System.arraycopy(cmdLenByte, 8, cmdLen, 0, 8);
        long cmdSize = Utils.bytesToLong(cmdLen);
        KLog.i("magic=" + magic + " cmdLen=" + cmdSize);

        if ("@@DOWN@@".equals(magic)) {
            ReactorDownloadRespDataHead commDownloadCmdHead;
            try {
                // lengthBuffer is passed on because the reader flips it again to reuse these same
                // 16 header bytes.
                commDownloadCmdHead = readDownloadCmdInfo(reactorClient, lengthBuffer, cmdSize);
            } catch (Exception e) {
                e.printStackTrace();
                KLog.i("readDownloadCmdInfo exception");
                return Constant.ERROR_TCP_READ;
            }
            if (commDownloadCmdHead == null) {
                KLog.i("readDownloadCmdInfo return null");
                return Constant.ERROR_TCP_READ;
            }
            KLog.i("respDataHead=" + commDownloadCmdHead.toString());
            try {
                // Any negative result from readDownloadData becomes ERROR_TCP_READ, and other
                // results, including 0 on success, pass through. Exceptions, such as a non-numeric
                // tid, also end as ERROR_TCP_READ.
                int state = readDownloadData(commDownloadCmdHead);
                if (state < 0) {
                    KLog.i("readDownloadData return < 0");
                    return Constant.ERROR_TCP_READ;
                }
                return state;
            } catch (Exception e) {
                e.printStackTrace();
                KLog.i("readDownloadData exception");
                return Constant.ERROR_TCP_READ;
            }
        } else if ("&&ABORT&".equals(magic)) {
            // down cmd return abort
            try {
                // The abort body is read off the connection, but the parsed head is discarded and
                // any exception is only logged. The task returns -112 either way, the same code as
                // for an unknown magic.
                readDownloadAbortCmdInfo(reactorClient, lengthBuffer, cmdSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -112;
        } else {
            KLog.i("magic error!");
            return -112;
        }
    }

    /**
     * Reads the body of an "&&ABORT&" reply and builds a response head from the header plus the
     * body. It returns null when the client is null, the length is invalid or a read fails, and
     * the last two also close the client.
     */
    private ReactorRespDataHead readDownloadAbortCmdInfo(ReactorClient aClient, ByteBuffer byteBuffer, long cmdSize) throws Exception {
        if (aClient == null) {
            KLog.i("client is null");
            return null;
        }
        ReactorRespDataHead reactorRespDataHead = new ReactorRespDataHead();

        if (!isValidCmdSize(cmdSize)) {
            KLog.i("cmd(abort) length error cmdLen=" + cmdSize);
            closeClient();
            return null;
        }
        // isValidCmdSize keeps this cast in int range; e.g. cmdSize 16 gives 0, and the read loop
        // below is skipped.
        int dataLength = (int) (cmdSize - 16);
        ByteBuffer dataBuffer = ByteBuffer.allocate(dataLength);//存放类容
        long readLen = 0;
        while (readLen < dataLength) {
            try {
                sendTimeOut();
                int read = aClient.read(dataBuffer);
                if (read < 0) throw new IOException("connection closed");
                readLen += read;
            } catch (Exception e) {
                KLog.i("read cmd(abort) data error");
                closeClient();
                return null;
            }
        }
        removeTimeOut();
        dataBuffer.flip();
        // byteBuffer was already flipped and fully read in doWork. Flipping it again sets limit 16
        // and position 0, so decodeValue sees the 16 header bytes again and they lead the merged
        // array.
        byteBuffer.flip();
        byte[] result = Utils.decodeValue(byteBuffer);
        byte[] content = Utils.decodeValue(dataBuffer);
        //合并数组
        byte[] totals = new byte[result.length + content.length];
        System.arraycopy(result, 0, totals, 0, result.length);
        System.arraycopy(content, 0, totals, result.length, content.length);
        KLog.i("Thread.id=" + Thread.currentThread().getId() + " cmdBytes.len=" + totals.length);
        reactorRespDataHead.initData(totals, totals.length);
        return reactorRespDataHead;
    }

    /**
     * Accepts lengths that at least cover the 16-byte header and whose body stays within int
     * range, so the body fits one ByteBuffer. For example 15 is rejected and 16 means an empty
     * body.
     */
    private static boolean isValidCmdSize(long cmdSize) {
        return cmdSize >= 16 && cmdSize - 16 <= Integer.MAX_VALUE - 16;
    }

    /**
     * 读取下载请求数据头部
     */
    private ReactorDownloadRespDataHead readDownloadCmdInfo(ReactorClient aClient, ByteBuffer byteBuffer, long cmdSize) throws Exception {
        // Same steps as readDownloadAbortCmdInfo, but the merged header-plus-body bytes fill a
        // ReactorDownloadRespDataHead, whose file size and tid drive readDownloadData. A null
        // result makes doWork return ERROR_TCP_READ.
        if (aClient == null) {
            KLog.i("client is null");
            return null;
        }
        ReactorDownloadRespDataHead respDataHead = new ReactorDownloadRespDataHead();

        if (!isValidCmdSize(cmdSize)) {
            KLog.i("cmd length error cmdLen=" + cmdSize);
            closeClient();
            return null;
        }
        int dataLength = (int) (cmdSize - 16);
        ByteBuffer dataBuffer = ByteBuffer.allocate(dataLength);//存放类容
        long readLen = 0;
        while (readLen < dataLength) {
            try {
                sendTimeOut();
                int read = aClient.read(dataBuffer);
                if (read < 0) throw new IOException("connection closed");
                readLen += read;
            } catch (Exception e) {
                KLog.i("read cmd(abort) data error");
                closeClient();
                return null;
            }
        }
        removeTimeOut();
        dataBuffer.flip();
        byteBuffer.flip();
        byte[] result = Utils.decodeValue(byteBuffer);
        byte[] content = Utils.decodeValue(dataBuffer);
        //合并数组
        byte[] totals = new byte[result.length + content.length];
        System.arraycopy(result, 0, totals, 0, result.length);
        System.arraycopy(content, 0, totals, result.length, content.length);
        KLog.i("Thread.id=" + Thread.currentThread().getId() + " cmdBytes.len=" + totals.length);
        respDataHead.initData(totals, totals.length);
        return respDataHead;
    }

    /**
     * 读取下载的数据
     *
     * @return 结果码 0成功，负值失败
     */
    private int readDownloadData(ReactorDownloadRespDataHead respDataHead) throws Exception {
        // The body arrives in chunks of sendLen bytes: 1 MiB, or 128 KiB when the reported size
        // exceeds 50 MiB (52,428,800 bytes). The end condition uses the size from the reply head,
        // while the md5 comes from baseCmd.
        if (respDataHead == null) {
            return -1;
        }
        long fileSize = respDataHead.getFileSize();
        int sendLen = 1024 * 1024;
        if (respDataHead.getFileSize() > 50 * 1024 * 1024) {
            sendLen = 128 * 1024;
        } else {
            sendLen = 1024 * 1024;
        }
        ByteBuffer buf = ByteBuffer.allocate(sendLen);
        byte[] decodeBytes = new byte[sendLen];
        long startTime = System.currentTimeMillis();// 获取开始时间
        // tid 必须为数字
        Integer.parseInt(respDataHead.getTid());
        KLog.i("savefile=" + targetFilePath);
        File saveFile = new File(targetFilePath);
        //创建父目录
        File parentFile = saveFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // "rwd" writes each content change to storage synchronously. A FileNotFoundException
        // returns ERROR_FILE_NO_EXIST.
        try {
            // 第三步 接收文件
            mRandomAccessFile = new RandomAccessFile(targetFilePath, "rwd");
        } catch (FileNotFoundException e) {
            return Constant.ERROR_FILE_NO_EXIST;
        }
        //seek位置
        try {
            // Writing resumes at the offset. A failed seek is only logged, and writing then starts
            // at position 0 of the freshly opened file.
            mRandomAccessFile.seek(transerSize);//随即位置，移动
        } catch (IOException e) {
            e.printStackTrace();
        }
        KLog.i("start read data tid=" + tid);
        int thisRead = 0;
        while (transerSize < fileSize) {

            // chazhi is the count of bytes still missing. Below sendLen, a buffer of exactly that
            // size is read, so the last chunk never reads past the file. For example, 1,300,000
            // bytes with 1 MiB chunks gives one 1,048,576-byte chunk, then 251,424 bytes here.
            long chazhi = fileSize - transerSize;

            if (chazhi < sendLen) {
                ByteBuffer temp = ByteBuffer.allocate((int) chazhi);
                //服务器端下载时最后的数据单独做处理
                long lastRead = 0;
                while (lastRead < chazhi) {
                    sendTimeOut();
                    thisRead = reactorClient.read(temp);
                    if (thisRead < 0) break;
                    lastRead += thisRead;
                }
                temp.flip();
                buf.clear();
                byte[] array = temp.array();
                // The whole temp array is copied, so buf holds exactly chazhi bytes before the
                // flip below.
                buf.put(array);
                transerSize += lastRead;
            } else {
                // 当前已读数量
                int readLength = 0;
                while (readLength < sendLen) {
                    if (readLength >= fileSize) {
                        break;
                    }
                    sendTimeOut();
                    thisRead = reactorClient.read(buf);
                    if (thisRead < 0) break;
                    readLength += thisRead;
                }
                transerSize += readLength;
            }
            // Only a pass whose last read returned data is written. The chunk is flipped, decoded
            // by decodeFixedLenValue into decodeBytes, and decodeLen bytes are written at the
            // file's current position. The listener then gets the cumulative transerSize, and
            // write failures are only logged.
            if (thisRead > 0) {
                buf.flip();
                if (mRandomAccessFile != null) {
                    int decodeLen = decodeFixedLenValue(buf, decodeBytes);
                    try {
                        // 写入文件
                        mRandomAccessFile.write(decodeBytes, 0, decodeLen);
                        if (onFileTransferEventListener != null) {
                            onFileTransferEventListener.OnTaskProgress(tid, transerSize);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                buf.clear();
                // The file is finished once the count reaches the reported size. Going past it
                // deletes the file and returns ERROR_MD5_MISMATCH without hashing.
                if (transerSize >= respDataHead.getFileSize()) {
                    removeTimeOut();
                    KLog.i("client Thread.id=" + Thread.currentThread().getId() + " read len="
                            + transerSize + " cmdSize=" + respDataHead.getFileSize() + ",tid:" + tid);
                    if (transerSize > respDataHead.getFileSize()) {
                        KLog.i("client Thread.id=" + Thread.currentThread().getId() + " md5 mismatched?");
                        try {
                            if (mRandomAccessFile != null) {
                                mRandomAccessFile.close();
                                mRandomAccessFile = null;
                                new File(targetFilePath).delete();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        KLog.i("client tid=" + respDataHead.getTid() + " return YunConstant.ERROR_MD5_MISMATCH");
                        return Constant.ERROR_MD5_MISMATCH;
                    }
                    // The handle is closed and cleared before the saved file is hashed.
                    if (mRandomAccessFile != null) {
                        mRandomAccessFile.close();
                        mRandomAccessFile = null;
                    }

                    // 校验md5
                    KLog.i("??????????????????????????????????");
                    String recvMd5 = MD5utils.getFileMd53(saveFile);
                    KLog.i("tid=" + respDataHead.getTid() + "  download file md5:" + recvMd5 + "，cmdMd5:" + baseCmd.getMd5());
                    // The comparison ignores case, and a null hash counts as a mismatch. On a
                    // match the peer gets a 16-byte reply, "@@DOWN@@" then tid as a long at offset
                    // 8, passed through encodeValue.
                    if (recvMd5 != null && recvMd5.equalsIgnoreCase(baseCmd.getMd5())) {
                        byte[] respBytes = new byte[16];
                        // 发送回应md5校验成功
                        byte[] cmd = Utils.stringToBytes("@@DOWN@@");
                        byte[] tidB = Utils.longToBytes(Long.valueOf(tid));
                        System.arraycopy(cmd, 0, respBytes, 0, cmd.length);
                        System.arraycopy(tidB, 0, respBytes, 8, tidB.length);
                        ByteBuffer sendBuffer = Utils.encodeValue(respBytes);
                        reactorClient.write(sendBuffer);
                        long currentTime = System.currentTimeMillis();
                        long interval = currentTime - startTime;
                        // 联网平均速率
                        float speed = interval > 0 ? (float) (transerSize / 1024.0 / interval) : 0.0F;
                        KLog.i("client Thread:" + Thread.currentThread().getId() + " ================================================");
                        KLog.i("client Thread:" + Thread.currentThread().getId() + " tid:+" + respDataHead.getTid() + " recv speed(MB/s) = " + speed
                                + " total=" + transerSize + " interval=" + interval + " startT =" + startTime + " endT = " + currentTime);
                        KLog.i("client Thread.id=" + Thread.currentThread().getId() + "download success");
                    } else {
                        // On a mismatch the file is deleted, and the peer gets the same 16-byte
                        // layout with "&&ABORT&".
                        try {
                            KLog.i("tid=" + respDataHead.getTid() + "  download file md5 check fail----");
                            new File(targetFilePath).delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        byte[] respBytes = new byte[16];
                        // 发送回应md5校验失败
                        byte[] cmd = Utils.stringToBytes("&&ABORT&");
                        byte[] tidB = Utils.longToBytes(Long.valueOf(tid));
                        System.arraycopy(cmd, 0, respBytes, 0, cmd.length);
                        System.arraycopy(tidB, 0, respBytes, 8, tidB.length);
                        ByteBuffer sendBuffer = Utils.encodeValue(respBytes);
                        reactorClient.write(sendBuffer);
                        return Constant.ERROR_MD5_MISMATCH;
                    }
                    // Ends the loop, so the method returns 0.
                    break;
                } else if (state == 2) {
                    // State 2 is checked only after a chunk is written and the file is not yet
                    // complete. The timeout is cleared, then the thread blocks on lock until
                    // another thread notifies it. An interrupt while waiting sets state to 1 and
                    // reading goes on.
                    removeTimeOut();
                    //暂停下载，等待 恢复
                    synchronized (lock) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            state = 1;
                            e.printStackTrace();
                        }
                    }
                }
            } else if (thisRead < 0) {
                // A negative last read means the stream closed: the method returns ERROR_TCP_READ,
                // and the data read in that pass is not written.
                KLog.i("Thread:" + Thread.currentThread().getId() + " connection closed,tid:" + tid);
                return Constant.ERROR_TCP_READ;
            }
        }
        KLog.i("end read data tid=" + tid);
        return 0;
    }

    /**
     * Collects the five values the constructor copies. Each setter returns the builder for
     * chaining, and build() accepts any of them unset.
     */
    public static final class Builder {
        private String tid;
        private String downloadPath;
        private OnFileTransferEventListener onFileTransferEventListener;
        private ReactorClient reactorClient;
        private FileTransferCmd cmd;

        public Builder() {

        }

        public Builder tid(String tid) {
            this.tid = tid;
            return this;
        }

        public Builder onFileTransferEventListener(OnFileTransferEventListener onFileTransferEventListener) {
            this.onFileTransferEventListener = onFileTransferEventListener;
            return this;
        }

        public Builder downloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
            return this;
        }

        public Builder setReactorClient(ReactorClient mReactorClient) {
            this.reactorClient = mReactorClient;
            return this;
        }

        public Builder setCmd(FileTransferCmd cmd) {
            this.cmd = cmd;
            return this;
        }

        public TCPDownloadTask build() {
            return new TCPDownloadTask(this);
        }
    }
}
