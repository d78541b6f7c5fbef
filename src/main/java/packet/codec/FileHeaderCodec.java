/*
 * Parses a DownloadResponse from byte 0 of a cleared buffer. The fixed part is a 32-byte
 * NUL-padded md5 text, three longs, three single bytes and five reserve bytes, 64 bytes in all.
 * readHeaderExtended reads the same 64 bytes, then an int length followed by that many bytes of
 * tag text. Any underflow or other exception gives null rather than a partly filled object.
 */
package packet.codec;

import java.nio.ByteBuffer;

import transfer.protocol.DownloadResponse;

/**
 * 文件解码器
 */
public class FileHeaderCodec {
    public static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(FileHeaderCodec.class);

    public static DownloadResponse readHeader(ByteBuffer inBuffer) {
        if (null == inBuffer) {
            log.info("inBuffer is null, return");
            return null;
        }

        DownloadResponse header = null;
        try {
            /*
             * 当一个字节buffer 被创建时，他的position 是0，limit 是capacity ， 还有一个mark 没有定义
             * clear （）操作是将limit设为capacity的大小，postion设置为0，buffer可以被重用，mark丢失
             */
            inBuffer.clear();
            log.info("inBuffer.limit()=" + inBuffer.limit() + " position=" + inBuffer.position() + " remaining="
                    + inBuffer.remaining() + " capacity=" + inBuffer.capacity());

            header = new DownloadResponse();
            //读取文件信息
            byte[] filename = new byte[32];
            // CStringCodec.decode stops at the first '\0'. A 32-byte md5 with no terminator is
            // kept whole, and shorter text loses its zero padding.
            inBuffer.get(filename);

            header.setMd5(CStringCodec.decode(filename));
            // The three longs go to tid, id and fSize in that order, and the next three bytes go
            // to chNum, status and flag. Where each value lands is set by the setter, not by the
            // local variable's name.
            long fid = inBuffer.getLong();
            header.setTid(fid);
            long dataSize = inBuffer.getLong();
            header.setId(dataSize);
            long last_modified = inBuffer.getLong();
            header.setFSize(last_modified);
            byte packtype = inBuffer.get();
            header.setChNum(packtype);
            byte mustSize = inBuffer.get();
            header.setStatus(mustSize);
            byte mediaType = inBuffer.get();
            header.setFlag(mediaType);
            // Five reserve bytes close the fixed part: 32 + 3 × 8 + 3 + 5 = 64.
            byte[] reserve = new byte[5];
            inBuffer.get(reserve);
            header.setAdditionBytes(reserve);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return header;
    }

    public static DownloadResponse readHeaderExtended(ByteBuffer inBuffer) {
        if (null == inBuffer) {
            log.info("inBuffer is null, return");
            return null;
        }

        DownloadResponse header = null;
        try {
            /*
             * 当一个字节buffer 被创建时，他的position 是0，limit 是capacity ， 还有一个mark 没有定义
             * clear （）操作是将limit设为capacity的大小，postion设置为0，buffer可以被重用，mark丢失
             */
            inBuffer.clear();
            log.info("inBuffer.limit()=" + inBuffer.limit() + " position=" + inBuffer.position() + " remaining="
                    + inBuffer.remaining() + " capacity=" + inBuffer.capacity());

            header = new DownloadResponse();
            //读取文件信息
            byte[] filename = new byte[32];
            inBuffer.get(filename);

            header.setMd5(CStringCodec.decode(filename));
            long fid = inBuffer.getLong();
            header.setTid(fid);
            long dataSize = inBuffer.getLong();
            header.setId(dataSize);
            long last_modified = inBuffer.getLong();
            header.setFSize(last_modified);
            byte packtype = inBuffer.get();
            header.setChNum(packtype);
            byte mustSize = inBuffer.get();
            header.setStatus(mustSize);
            byte mediaType = inBuffer.get();
            header.setFlag(mediaType);
            byte[] reserve = new byte[5];
            inBuffer.get(reserve);
            header.setAdditionBytes(reserve);

            int len;
            // The length prefix sits at offset 64. With a capacity of 100, 32 bytes remain after
            // the prefix is read, so a length of 10 is accepted and a length of 40 returns null.
            len = inBuffer.getInt();
            // A zero or negative length leaves count and tag unset, and the header is still
            // returned.
            if (len > 0) {
                if (len > inBuffer.remaining()) {
                    log.info("extension length " + len + " exceeds remaining=" + inBuffer.remaining() + ", return null");
                    return null;
                }
                // count holds the raw byte length of the extension, taken before decode trims it
                // at a NUL.
                header.setCount(len);
                byte[] extension = new byte[len];
                inBuffer.get(extension);
                header.setTag(CStringCodec.decode(extension));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return header;
    }
}
