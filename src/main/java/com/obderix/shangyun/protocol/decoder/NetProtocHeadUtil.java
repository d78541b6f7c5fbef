/*
 * Converts a PacketHead to and from a fixed 32-byte header: 8 magic bytes, then version, type,
 * bodyLen and seq as 4-byte ints, then 8 extra bytes, at offsets 0, 8, 12, 16, 20 and 24. The
 * first decode clears the buffer and builds a new head, returning null on any failure; the second
 * fills a caller's head from the buffer's current position and reports errors as a status code;
 * encode clears the buffer and writes the same order from index 0.
 */
package com.obderix.shangyun.protocol.decoder;

import android.text.TextUtils;

import com.obderix.shangyun.constant.YunConstant;
import transfer.protocol.PacketHead;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//ftp包头编解码
public class NetProtocHeadUtil
{
    /**
     * Byte size of the header: 8 + 4*4 + 8.
     */
    private static final int HEADER_SIZE = 32;

    private final static Logger logger = LoggerFactory.getLogger(NetProtocHeadUtil.class);

    public static PacketHead decode(ByteBuffer inBuffer)
    {
        if (null == inBuffer)
        {
            logger.info("inBuffer is null, return");
            return null;
        }

        try
        {
            ((Buffer) inBuffer).clear();
            logger.info("inBuffer.limit()=" + inBuffer.limit() + " position=" + inBuffer.position() + " remaining=" + inBuffer.remaining() + " capacity=" + inBuffer.capacity());

            // Capacity is compared after clear(), where it equals the limit, so a buffer smaller
            // than 32 bytes returns null before any read.
            if (inBuffer.capacity() < HEADER_SIZE)
            {
                logger.info("inBuffer.limit() < HEADER_SIZE, return null");
                return null;
            }

            byte[] magic_bytes = new byte[8];
            inBuffer.get(magic_bytes);
            String magic = ByteDecoder.bytesToString(magic_bytes);
            int version = inBuffer.getInt();
            int type = inBuffer.getInt();
            int bodyLen = inBuffer.getInt();
            int seq = inBuffer.getInt();
            byte[] addtion_bytes = new byte[8];
            inBuffer.get(addtion_bytes);

            PacketHead head = new PacketHead();

            head.setMagic(magic);
            head.setVersion(version);
            head.setType(type);
            head.setBodyLen(bodyLen);
            head.setSeq(seq);
            head.setAdditionBytes(addtion_bytes);

            return head;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads from the current position without clearing, so the caller chooses where the header
     * starts; the capacity check does not cover that offset, and a read past the limit throws out
     * of this method since nothing catches it. Returns 0 on success.
     */
    public static int decode(PacketHead head, ByteBuffer inBuffer)
    {
        if (head == null)
        {
            logger.info("head is null, return");
            return YunConstant.ERROR_FUNC_PARAMS;
        }

        if (null == inBuffer)
        {
            logger.info("inBuffer is null, return");
            return YunConstant.ERROR_FUNC_PARAMS;
        }

        logger.info("inBuffer.limit()=" + inBuffer.limit() + " position=" + inBuffer.position() + " remaining=" + inBuffer.remaining() + " capacity=" + inBuffer.capacity());

        if (inBuffer.capacity() < HEADER_SIZE)
        {
            logger.info("inBuffer.limit() < HEADER_SIZE, return null");
            return YunConstant.ERROR_FUNC_PARAMS;
        }

        byte[] magic_bytes = new byte[8];
        inBuffer.get(magic_bytes);
        String magic = ByteDecoder.bytesToString(magic_bytes);
        int version = inBuffer.getInt();
        int type = inBuffer.getInt();
        int bodyLen = inBuffer.getInt();
        int seq = inBuffer.getInt();
        byte[] addtion_bytes = new byte[8];
        inBuffer.get(addtion_bytes);

        head.setMagic(magic);
        head.setVersion(version);
        head.setType(type);
        head.setBodyLen(bodyLen);
        head.setSeq(seq);
        head.setAdditionBytes(addtion_bytes);

        return 0;
    }

    public static void encode(PacketHead header, ByteBuffer outBuffer) throws Exception
    {
        if (header == null)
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
        if (outBuffer.limit() < HEADER_SIZE)
        {
            logger.info("outBuffer.limit() < HEADER_SIZE");
            return;
        }

        // A present magic must encode to at least 8 bytes: exactly 8 are copied, longer text is
        // cut to its first 8 and shorter text throws IndexOutOfBoundsException; null or empty
        // writes 8 zero bytes.
        if (!TextUtils.isEmpty(header.getMagic()))
            outBuffer.put(header.getMagic().getBytes(), 0, 8);
        else
            outBuffer.put(new byte[8], 0, 8);

        outBuffer.putInt(header.getVersion());
        outBuffer.putInt(header.getType());
        outBuffer.putInt(header.getBodyLen());
        outBuffer.putInt(header.getSeq());
        // The extras are written at their own length, so the header totals 32 bytes only when that
        // array holds 8.
        outBuffer.put(header.getAdditionBytes());
    }
}
