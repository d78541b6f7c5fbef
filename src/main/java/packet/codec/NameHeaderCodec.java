/*
 * Encodes outgoing requests into a cleared buffer, starting at byte 0. writeHeader lays out a
 * DownloadRequest as id and offset longs, then two int-prefixed UTF-8 strings, path first and json
 * second. writeEntry lays out an AlbumDownloadRequest as a 32-byte md5 field, a 24-byte uid field,
 * id and size longs, and an int-prefixed file name.
 */
package packet.codec;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import transfer.protocol.AlbumDownloadRequest;
import transfer.protocol.DownloadRequest;

/**
 * 数据编码器
 */
public class NameHeaderCodec {
    public static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(NameHeaderCodec.class);

    public static void writeHeader(DownloadRequest header, ByteBuffer outbuffer) throws Exception {
        if (null == header) {
            log.info("header == null, return;");
            return;
        }
        if (null == outbuffer) {
            log.info("outBytes == null, return;");
            return;
        }
        // Any exception in this block, overflow included, is printed and swallowed. The caller
        // then sees a normal return with a partly written buffer.
        try {
            outbuffer.clear();
            log.info("outBuffer.limit()=" + outbuffer.limit() + " position=" + outbuffer.position() + " remaining="
                    + outbuffer.remaining() + " capacity =" + outbuffer.capacity());

            outbuffer.putLong(header.getId());
            outbuffer.putLong(header.getOffset());

            int len;
            len = header.getPathLen();
            // The prefix comes from getPathLen(), not from the encoded byte count, so the two
            // must match or the reader loses its place.
            outbuffer.putInt(len);
            if (len > 0) {
                outbuffer.put(header.getPathString().getBytes(StandardCharsets.UTF_8));
            }

            len = header.getJsonLen();
            outbuffer.putInt(len);
            // As with the path, a zero or negative length writes only the prefix and no string
            // bytes.
            if (len > 0) {
                outbuffer.put(header.getJsonString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeEntry(AlbumDownloadRequest header, ByteBuffer outbuffer) throws Exception {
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

        // md5 text shorter than 32 bytes is zero-padded to 32. If its UTF-8 form is longer than 32
        // bytes, arraycopy throws, and with no catch here the exception reaches the caller.
        byte[] uuid = new byte[32];
        String str = header.getMd5();
        if (!TextUtils.isEmpty(str)) {
            byte[] bstring = str.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(bstring, 0, uuid, 0, bstring.length);
        }
        outbuffer.put(uuid);

        // The uid field follows the same rule with a 24-byte size. For example, 10 bytes of uid
        // text are followed by 14 zero bytes.
        byte[] name = new byte[24];
        str = header.getUid();
        if (!TextUtils.isEmpty(str)) {
            byte[] bstring = str.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(bstring, 0, name, 0, bstring.length);
        }
        outbuffer.put(name);

        outbuffer.putLong(header.getId());
        outbuffer.putLong(header.getSize());

        int len;
        len = header.getFileNameLen();
        outbuffer.putInt(len);
        if (len > 0) {
            outbuffer.put(header.getFileName().getBytes(StandardCharsets.UTF_8));
        }
    }
}
