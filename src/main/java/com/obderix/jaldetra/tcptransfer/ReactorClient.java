/*
 * Wraps one blocking SocketChannel to a device for file transfer. init must run first to set host
 * and port. connect then opens a fresh channel, closing any connected one, and write and read move
 * bytes over it until close shuts it down. When init gets an empty ip, the host falls back to a
 * system property, or to a built-in address if that property is unset.
 */
package com.obderix.jaldetra.tcptransfer;

import android.os.Build;
import android.text.TextUtils;

import com.obderix.jaldetra.tcptransfer.util.Utils;

import java.io.EOFException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.logging.Logger;

public class ReactorClient {

    private SocketChannel channel;

    private int PORT = 8828;
    private static final String IP = System.getProperty("jaldetra.tcp.host", "172.20.5.62");

    private static final int BUFFER_SIZE = 10240;
    private String mode;
    private String type;
    private long size;
    private Object lock =new Object();
    private long sendSize = 0;
    private static Logger logger = Logger.getLogger("ReactorClient");
    private String ipString;
    final long timeInterval = 10000;
    private boolean interrupt = false;

    public void init(String ip,int port)
    {

        if ( TextUtils.isEmpty(ip))
        {
            ipString=IP;
        }
        else
        {
            ipString=ip;
        }
        PORT = port;
    }

    /**
     * SocketChannel.open gives a blocking channel, so connect either returns true once connected
     * or throws; any exception, including a failed host lookup, is logged and becomes false.
     */
    public boolean connect() {

        if (channel != null && channel.isConnected()) {
            try {
                doClose();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        try {
            channel = SocketChannel.open();
            logger.info("Connecting ip:"+ipString+",PORT:"+PORT);
            boolean isConnected = channel.connect(new InetSocketAddress(InetAddress.getByName(ipString), PORT));
            logger.info("Connected :" + isConnected);
            return isConnected;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void close() {
        try {
            doClose();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the first limit bytes of dataBts, looping because one channel write may send only
     * part. If the array is empty or limit is 0 it returns dataBts.length without writing, so a
     * 100-byte array with limit 0 reports 100.
     */
    public long write(byte[] dataBts,  int limit) throws Exception {
        if(dataBts.length==0||limit==0){
            logger.info("write dataBts.len="+dataBts.length);
            return dataBts.length;
        }
        ByteBuffer buffer = ByteBuffer.wrap(dataBts,0,limit);
        long cmdSend = 0;
        while (buffer.hasRemaining()) {
            cmdSend = cmdSend + channel.write(buffer);
        }
        // After a full write position equals limit; flip resets position to 0, leaving the sent
        // range readable again.
        buffer.flip();
        return cmdSend;
    }

    /**
     * Writes from the buffer's position to its limit and flips it afterwards, so a caller reusing
     * the buffer must clear or refill it; a zero limit sends nothing and returns 0.
     */
    public long write(ByteBuffer buffer) throws Exception {
        if(buffer.limit()==0){
            logger.info(" ====limit=0");
            return 0;
        }
        long cmdSend = 0;
        while (buffer.hasRemaining()) {
            cmdSend = cmdSend + channel.write(buffer);
            logger.info("--------------cmdSend ="+cmdSend);
        }
        buffer.flip();
        return cmdSend;
    }

    /**
     * Reads exactly readLen bytes, from 1 to BUFFER_SIZE (10240); other lengths return 0 without
     * reading. The loop only ends when all bytes arrive; a read of -1 at end of stream throws
     * EOFException.
     */
    public long read(int readLen, byte[] preBuf) throws Exception {
        if(readLen<1){
            return 0;
        }
        if(readLen>BUFFER_SIZE){
            logger.info("error: read size > "+ BUFFER_SIZE);
            return 0;
        }

        ByteBuffer rsp = ByteBuffer.allocate(readLen);
        long readSize = 0;
        while (readSize < readLen) {
            int readBt = channel.read(rsp);
            if (readBt < 0) {
                throw new EOFException("stream closed after " + readSize + " of " + readLen + " bytes");
            }
            if (readBt > 0) {
                readSize = readSize + readBt;
            }
        }
        rsp.flip();
        // preBuf must be at least as long as the decoded array, or arraycopy throws.
        byte[] preBuff=  Utils.decodeValue(rsp);
        System.arraycopy(preBuff,0,preBuf,0,preBuff.length);
        return readSize;
    }

    /**
     * One raw read: it may fill less than the buffer, return 0, or return -1 at end of stream.
     */
    public int read(ByteBuffer rsp) throws Exception {
        return channel.read(rsp);
    }

    private void doClose() throws Exception {
        logger.info("----doClose----");
        if (channel != null &&  channel.isConnected()) {
            // SocketChannel.shutdownInput and shutdownOutput exist only from API 24, so older
            // versions go straight to close.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                channel.shutdownInput();
                channel.shutdownOutput();
            }
            channel.close();
        }
    }
}
