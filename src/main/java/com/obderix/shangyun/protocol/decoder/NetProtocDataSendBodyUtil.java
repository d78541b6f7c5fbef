/*
 * Maps a NetProtocDataSendBody to and from 16 bytes: the tid as an 8-byte long at index 0 followed
 * by fSize as an 8-byte long at index 8. There are no status or extra bytes, unlike the
 * acknowledgement bodies. Both methods clear the buffer first, so a decode reads the first 16
 * bytes and an encode overwrites them.
 */
package com.obderix.shangyun.protocol.decoder;

import com.obderix.shangyun.protocol.NetProtocDataSendBody;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//ftp包体（数据包发送包）
public class NetProtocDataSendBodyUtil
{

    private static final Logger logger = LoggerFactory.getLogger(NetProtocDataSendBodyUtil.class);

    public static NetProtocDataSendBody decode(ByteBuffer inBuffer)
    {
        if (inBuffer == null)
        {
            logger.info("inBuffer is null, return");
            return null;
        }

        try
        {
            ((Buffer) inBuffer).clear();
            logger.info("inBuffer.limit()=" + inBuffer.limit() + " position=" + inBuffer.position() + " remaining=" + inBuffer.remaining() + " capacity=" + inBuffer.capacity());

            // A capacity under 16 bytes makes getLong throw, and decode then returns null rather
            // than a half-filled body.
            NetProtocDataSendBody body = new NetProtocDataSendBody();
            body.setTid(inBuffer.getLong());
            body.setfSize(inBuffer.getLong());

            return body;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public static void encode(NetProtocDataSendBody body, ByteBuffer outBuffer) throws Exception
    {
        if (body == null)
        {
            logger.info("header == null, return;");
            return;
        }

        if (outBuffer == null)
        {
            logger.info("outBytes == null, return;");
            return;
        }

        ((Buffer) outBuffer).clear();
        logger.info("outBuffer.limit()=" + outBuffer.limit() + " position=" + outBuffer.position() + " remaining=" + outBuffer.remaining() + " capacity =" + outBuffer.capacity());

        // On return the position is 16; a capacity under 16 throws BufferOverflowException to the
        // caller.
        outBuffer.putLong(body.getTid());
        outBuffer.putLong(body.getfSize());
    }
}
