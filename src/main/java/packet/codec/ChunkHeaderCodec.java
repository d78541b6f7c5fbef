/*
 * Reads and writes a fixed 24-byte DataAckBody header, in the buffer's current byte order: two
 * longs (tid, id), two single bytes (status, chNum) and six trailing addition bytes. Both methods
 * clear the buffer first, so they always start at byte 0, whatever position earlier use left
 * behind.
 */
package packet.codec;

import java.nio.ByteBuffer;

import transfer.protocol.DataAckBody;

/**
 * 数据解码器
 */
public class ChunkHeaderCodec {
    public static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(ChunkHeaderCodec.class);

    public static DataAckBody readHeader(ByteBuffer inBuffer) {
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

            DataAckBody header = new DataAckBody();

            //读取文件信息
            long fImg = inBuffer.getLong();
            header.setTid(fImg);
            long fId = inBuffer.getLong();
            header.setId(fId);
            byte packtype = inBuffer.get();
            header.setStatus(packtype);
            byte code = inBuffer.get();
            header.setChNum(code);

            // Exactly six bytes are read here, which brings the total to 8 + 8 + 1 + 1 + 6 = 24.
            byte[] reserve = new byte[6];
            inBuffer.get(reserve);
            header.setAdditionBytes(reserve);

            return header;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void writeHeader(DataAckBody header, ByteBuffer outbuffer) throws Exception {
        if (null == header) {
            log.info("header == null, return;");
            return;
        }

        if (null == outbuffer) {
            log.info("outBytes == null, return;");
            return;
        }
        try {
            outbuffer.clear();

            log.info("outBuffer.limit()=" + outbuffer.limit() + " position=" + outbuffer.position() + " remaining="
                    + outbuffer.remaining() + " capacity =" + outbuffer.capacity());
            outbuffer.putLong(header.getTid());
            outbuffer.putLong(header.getId());
            outbuffer.put(header.getStatus());
            outbuffer.put(header.getChNum());
            // The addition array is written at whatever length it has. readHeader reads back
            // exactly six bytes, so any other length puts the two sides out of step.
            outbuffer.put(header.getAdditionBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
