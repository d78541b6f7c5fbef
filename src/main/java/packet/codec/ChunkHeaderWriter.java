package packet.codec;

import java.nio.ByteBuffer;

import transfer.protocol.KeepAliveRequest;

/**
 * 数据编码器
 */
public class ChunkHeaderWriter {
    public static final org.slf4j.Logger log = org.slf4j.LoggerFactory.i(ChunkHeaderWriter.class);

    /**
     * Writes an 18-byte record: imageId (8), fileId (8), packType (1), then the reserve bytes,
     * starting at position 0.
     */
    public static void writeHeader(KeepAliveRequest header, ByteBuffer outbuffer) throws Exception {
        if (null == header) {
            log.b("header == null, return;");
            return;
        }
        if (null == outbuffer) {
            log.b("outBytes == null, return;");
            return;
        }
        // clear() resets position to 0 and limit to capacity, so any earlier content is
        // overwritten from the start.
        outbuffer.clear();
        log.b("outBuffer.limit()=" + outbuffer.limit() + " position=" + outbuffer.position() + " remaining="
                + outbuffer.remaining() + " capacity =" + outbuffer.capacity());
        outbuffer.putLong(header.getImageId());
        outbuffer.putLong(header.getFileId());
        outbuffer.put(header.getPackType());
        outbuffer.put(header.getReserve());
    }
}
