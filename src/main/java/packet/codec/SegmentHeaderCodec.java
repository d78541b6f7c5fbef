/*
 * Parses an UploadResponse from byte 0 of a cleared buffer: three longs, two single bytes, then as
 * many bytes as the response's existing addition array holds. Any exception, such as underflow on
 * a short buffer, is printed, and the method returns null.
 */
package packet.codec;

import java.nio.ByteBuffer;

import transfer.protocol.UploadResponse;

/**
 * 上传响应码解码器
 */
public class SegmentHeaderCodec {
    public static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(SegmentHeaderCodec.class);

    public static UploadResponse readHeader(ByteBuffer inBuffer) {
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

            UploadResponse header = new UploadResponse();
            // The three longs are stored into tid, id and offset, and the two bytes into chNum and
            // status. The setters decide where each value goes, not the local names.
            long fileid = inBuffer.getLong();
            header.setTid(fileid);
            long offset = inBuffer.getLong();
            header.setId(offset);

            long crc = inBuffer.getLong();
            header.setOffset(crc);

            byte segsta = inBuffer.get();
            header.setChNum(segsta);
            byte header_crc = inBuffer.get();
            header.setStatus(header_crc);
            // reads directly into the response's own reserve array
            inBuffer.get(header.getAdditionBytes());
            return header;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
