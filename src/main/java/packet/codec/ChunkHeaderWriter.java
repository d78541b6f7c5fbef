/*
 * Serializes a KeepAliveRequest into a cleared buffer from byte 0: tid and id as longs, one status
 * byte, then the addition bytes at their own length.
 */
package packet.codec;

import java.nio.ByteBuffer;

import transfer.protocol.KeepAliveRequest;

/**
 * 数据编码器
 */
public class ChunkHeaderWriter {
    public static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(ChunkHeaderWriter.class);

    public static void writeHeader(KeepAliveRequest header, ByteBuffer outbuffer) throws Exception {
        if (null == header) {
            log.info("header == null, return;");
            return;
        }
        if (null == outbuffer) {
            log.info("outBytes == null, return;");
            return;
        }
        // There is no catch in this method, so a buffer too small for the header throws
        // BufferOverflowException to the caller.
        outbuffer.clear();
        log.info("outBuffer.limit()=" + outbuffer.limit() + " position=" + outbuffer.position() + " remaining="
                + outbuffer.remaining() + " capacity =" + outbuffer.capacity());
        outbuffer.putLong(header.getTid());
        outbuffer.putLong(header.getId());
        outbuffer.put(header.getStatus());
        outbuffer.put(header.getAdditionBytes());
    }
}
