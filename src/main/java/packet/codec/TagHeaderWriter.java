/*
 * Writes a TextRequest into a cleared buffer, starting at byte 0, as one int length followed by
 * that many bytes of UTF-8 json text.
 */
package packet.codec;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import transfer.protocol.TextRequest;

/**
 * 标签内容编码器
 */
public class TagHeaderWriter {
    public static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(TagHeaderWriter.class);

    public static void writeHeader(TextRequest header, ByteBuffer outbuffer) throws Exception {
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

        // The prefix is getJsonLen(); it must equal the UTF-8 byte count, or the receiver
        // misreads what follows.
        int len = header.getJsonLen();
        outbuffer.putInt(len);
        // A zero or negative length leaves a four-byte message holding only the prefix. Exceptions
        // such as overflow are not caught here and reach the caller.
        if (len > 0) {
            outbuffer.put(header.getJsonString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
