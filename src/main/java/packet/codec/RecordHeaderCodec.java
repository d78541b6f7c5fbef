/*
 * Encodes upload requests into a cleared buffer, so output always starts at byte 0. Fixed-width
 * text fields are zero-padded copies of UTF-8 bytes. Each variable field is an int length from the
 * request's own getter, followed by the field's UTF-8 bytes only when that length is positive.
 * Neither method catches exceptions, so overflow or oversized text reaches the caller.
 */
package packet.codec;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import transfer.protocol.UploadAlbumRequest;
import transfer.protocol.UploadRequest;

/**
 * 上传内容编码器
 */
public class RecordHeaderCodec {
    public static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(RecordHeaderCodec.class);

    /**
     * Writes md5 padded to 32 bytes, id (8), action (1) and the 7 addition bytes, then file name,
     * path and json, each with an int length prefix.
     */
    public static void writeHeader(UploadRequest header, ByteBuffer outbuffer) throws Exception {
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

        // Zero padding gives the field a '\0' terminator whenever the text is under 32 bytes. md5
        // text longer than 32 UTF-8 bytes makes arraycopy throw.
        byte[] name = new byte[32];
        String str = header.getMd5();
        if (!TextUtils.isEmpty(str)) {
            byte[] bstring = str.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(bstring, 0, name, 0, bstring.length);
        }
        outbuffer.put(name);

        outbuffer.putLong(header.getId());
        outbuffer.put(header.getAction());
        // The addition array is put at its own length, so its size decides where the file-name
        // prefix begins. With seven bytes, the prefix starts at offset 48 (32 + 8 + 1 + 7).
        outbuffer.put(header.getAdditionBytes());

        int len;
        len = header.getFileNameLen();
        // A length of zero or less writes only the four-byte prefix. The same holds for the path
        // and json below.
        outbuffer.putInt(len);
        if (len > 0) {
            outbuffer.put(header.getFileName().getBytes(StandardCharsets.UTF_8));
        }

        len = header.getPathLen();
        outbuffer.putInt(len);
        if (len > 0) {
            outbuffer.put(header.getPathString().getBytes(StandardCharsets.UTF_8));
        }

        len = header.getJsonLen();
        outbuffer.putInt(len);
        if (len > 0) {
            outbuffer.put(header.getJsonString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Like writeHeader but with md5 (32) and uid (24) at the front, 8 addition bytes, no action
     * and no path.
     */
    public static void writeCompactHeader(UploadAlbumRequest header, ByteBuffer outbuffer) throws Exception {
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

        byte[] uuid = new byte[32];
        String str = header.getMd5();
        if (!TextUtils.isEmpty(str)) {
            byte[] bstring = str.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(bstring, 0, uuid, 0, bstring.length);
        }
        outbuffer.put(uuid);

        // The uid field is 24 bytes and starts at offset 32, right after the md5. Text longer than
        // 24 UTF-8 bytes makes arraycopy throw.
        byte[] name = new byte[24];
        str = header.getUid();
        if (!TextUtils.isEmpty(str)) {
            byte[] bstring = str.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(bstring, 0, name, 0, bstring.length);
        }
        outbuffer.put(name);

        outbuffer.putLong(header.getId());
        // With eight addition bytes, the file-name prefix lands at offset 72 (32 + 24 + 8 + 8).
        outbuffer.put(header.getAdditionBytes());

        int len;
        len = header.getFileNameLen();
        outbuffer.putInt(len);
        if (len > 0) {
            outbuffer.put(header.getFileName().getBytes(StandardCharsets.UTF_8));
        }

        len = header.getJsonLen();
        outbuffer.putInt(len);
        if (len > 0) {
            outbuffer.put(header.getJsonString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
