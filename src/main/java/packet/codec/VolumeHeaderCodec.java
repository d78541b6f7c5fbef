/*
 * Reads and writes a 32-byte PacketHead: an 8-byte magic text, four ints and 8 reserve bytes. Both
 * methods clear the buffer and check its size against 32 before touching data. If the buffer is
 * too small, the reader returns null and the writer returns without writing anything.
 */
package packet.codec;

import android.text.TextUtils;

import java.nio.ByteBuffer;

import transfer.protocol.PacketHead;

/**
 * 数据解码器
 */
public class VolumeHeaderCodec {
    public static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(VolumeHeaderCodec.class);

    public static PacketHead readHeader(ByteBuffer inBuffer) {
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

            // After clear, the limit equals the capacity, so this check covers all 8 + 4 × 4 + 8 =
            // 32 bytes read below.
            if (inBuffer.capacity() < 32) {
                log.info("inBuffer.limit() < HEADER_SIZE, return null");
                return null;
            }

            byte[] ImageID = new byte[8];
            inBuffer.get(ImageID);
            // decode drops any trailing '\0' padding, so a magic shorter than eight bytes comes
            // back without it.
            String strImageId = CStringCodec.decode(ImageID);

            int PayloadLength = inBuffer.getInt();
            int PayloadType = inBuffer.getInt();
            int CompressType = inBuffer.getInt();
            int PacketLength = inBuffer.getInt();

            byte[] reserve = new byte[8];
            inBuffer.get(reserve);

            // The four ints are stored as version, type, bodyLen and seq in the order read.
            // writeHeader puts them back in the same order.
            PacketHead header = new PacketHead();
            header.setMagic(strImageId);
            header.setVersion(PayloadLength);
            header.setType(PayloadType);
            header.setBodyLen(CompressType);
            header.setSeq(PacketLength);
            header.setAdditionBytes(reserve);
            return header;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void writeHeader(PacketHead header, ByteBuffer outbuffer) throws Exception {
        if (null == header) {
            log.info("header == null, return;");
            return;
        }
        if (null == outbuffer) {
            log.info("outBytes == null, return;");
            return;
        }

        outbuffer.clear();
        log.info("outBuffer.limit()=" + outbuffer.limit() + " position=" + outbuffer.position() + " remaining="
                + outbuffer.remaining() + " capacity =" + outbuffer.capacity());

        if (outbuffer.limit() < 32) {
            log.info("outBuffer.limit() < HEADER_SIZE");
            return;
        }

        if (!TextUtils.isEmpty(header.getMagic())) {
            // getBytes uses the platform default charset. Exactly the first 8 bytes are written,
            // and a magic that encodes to fewer than 8 bytes makes put throw
            // IndexOutOfBoundsException.
            outbuffer.put(header.getMagic().getBytes(), 0, 8);
        } else {
            // A null or empty magic becomes 8 zero bytes, which readHeader decodes to an empty
            // string.
            byte[] bytes = new byte[8];
            outbuffer.put(bytes, 0, 8);
        }

        outbuffer.putInt(header.getVersion());
        outbuffer.putInt(header.getType());
        outbuffer.putInt(header.getBodyLen());
        outbuffer.putInt(header.getSeq());
        // readHeader always takes exactly 8 reserve bytes. An addition array of another size makes
        // the written header longer or shorter than 32 bytes.
        outbuffer.put(header.getAdditionBytes());
    }
}
