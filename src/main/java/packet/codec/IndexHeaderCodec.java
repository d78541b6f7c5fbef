/*
 * Converts a FileIdRequest to and from a 16-byte header of two longs, tid then fSize. Both methods
 * clear the buffer first, so they always start at byte 0. The read and write orders mirror each
 * other, so readHeader gets back the same values that writeHeader put.
 */
package packet.codec;

import java.nio.ByteBuffer;

import transfer.protocol.FileIdRequest;

/**
 * 数据解码器
 */
public class IndexHeaderCodec {
    public static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(IndexHeaderCodec.class);

    public static FileIdRequest readHeader(ByteBuffer inBuffer) {
        if (null == inBuffer) {
            log.info("inBuffer is null, return");
            return null;
        }

        try {
            /*
             *  当一个字节buffer 被创建时，他的position 是0，limit 是capacity ， 还有一个mark 没有定义
             *  clear （）操作是将limit设为capacity的大小，postion设置为0，buffer可以被重用，mark丢失
             * */
            inBuffer.clear();
            log.info("inBuffer.limit()=" + inBuffer.limit() + " position=" + inBuffer.position() + " remaining="
                    + inBuffer.remaining() + " capacity=" + inBuffer.capacity());

            FileIdRequest header = new FileIdRequest();

            //读取文件信息
            long fid = inBuffer.getLong();
            header.setTid(fid);

            long processId = inBuffer.getLong();
            header.setFSize(processId);

            return header;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void writeHeader(FileIdRequest header, ByteBuffer outbuffer) throws Exception {
        if (null == header) {
            log.info("header == null, return;");
            return;
        }

        if (null == outbuffer) {
            log.info("outBytes == null, return;");
            return;
        }

        // There is no catch here, so a buffer too small for 16 bytes throws
        // BufferOverflowException to the caller.
        outbuffer.clear();
        log.info("outBuffer.limit()=" + outbuffer.limit() + " position=" + outbuffer.position() + " remaining="
                + outbuffer.remaining() + " capacity =" + outbuffer.capacity());

        outbuffer.putLong(header.getTid());
        outbuffer.putLong(header.getFSize());
    }
}
