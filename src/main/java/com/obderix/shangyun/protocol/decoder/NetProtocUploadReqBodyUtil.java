/*
 * Maps a NetProtocUploadReqBody to and from a layout with a 48-byte fixed part, then three
 * length-prefixed texts. The fixed part is 32 bytes of md5 text, an 8-byte id, one cover byte and
 * 7 extra bytes; after it come the file name, the path and the JSON, each as a 4-byte length
 * followed by that many UTF-8 bytes. Both methods clear the buffer and work from index 0, and
 * decode depends on encode keeping this exact order.
 */
package com.obderix.shangyun.protocol.decoder;

import android.text.TextUtils;

import com.obderix.shangyun.protocol.NetProtocUploadReqBody;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ftp包体（上传请求包）
 */
public class NetProtocUploadReqBodyUtil
{
    private static final Logger logger = LoggerFactory.getLogger(NetProtocUploadReqBodyUtil.class);

    public static NetProtocUploadReqBody decode(ByteBuffer inBuffer) throws Exception
    {
        if (inBuffer == null)
        {
            logger.info("inBuffer is null, return");
            return null;
        }

        try
        {
            ((Buffer) inBuffer).clear();
            logger.info("inBuffer.limit()=" + inBuffer.limit() + " position=" + inBuffer.position() + " remaining=" + inBuffer.remaining() + " capacity=" + inBuffer.capacity());

            NetProtocUploadReqBody body = new NetProtocUploadReqBody();

            byte[] md5_bytes = new byte[32];
            inBuffer.get(md5_bytes);
            body.setMd5(ByteDecoder.bytesToString(md5_bytes));
            body.setId(inBuffer.getLong());

            byte[] cover_byte = new byte[1];
            inBuffer.get(cover_byte);
            body.setCover(cover_byte[0]);

            byte[] addtion_bytes = new byte[7];
            inBuffer.get(addtion_bytes);
            body.setAddtionBytes(addtion_bytes);

            //////////////文件名//////////////////
            int fname_len = inBuffer.getInt();
            // Each length prefix over 2 MiB stops decoding and returns the body with only the
            // earlier fields set; a negative one throws on allocation and the catch returns null.
            if (fname_len > 2 * 1024 * 1024)
                return body;

            byte[] fname_bytes = new byte[fname_len];
            inBuffer.get(fname_bytes);
            body.setFileName(ByteDecoder.bytesToString(fname_bytes));

            //////////////路径名//////////////////
            int path_len = inBuffer.getInt();
            if (path_len > 2 * 1024 * 1024)
                return body;

            byte[] path_bytes = new byte[path_len];
            inBuffer.get(path_bytes);
            body.setPathString(ByteDecoder.bytesToString(path_bytes));

            //////////////json///////////////////
            int json_len = inBuffer.getInt();
            if (json_len > 2 * 1024 * 1024)
                return body;

            byte[] json_bytes = new byte[json_len];
            inBuffer.get(json_bytes);
            body.setJsonString(ByteDecoder.bytesToString(json_bytes));

            return body;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public static void encode(NetProtocUploadReqBody body, ByteBuffer outBuffer) throws Exception
    {
        if (body == null)
        {
            logger.info("header == null, return;");
            return;
        }

        if (outBuffer == null)
        {
            logger.info("outBytes == null, return;");
            return;
        }

        ((Buffer) outBuffer).clear();
        logger.info("outBuffer.limit()=" + outBuffer.limit() + " position=" + outBuffer.position() + " remaining=" + outBuffer.remaining() + " capacity =" + outBuffer.capacity());

        // The md5 is zero-padded to 32 bytes so the id starts at byte 32; decode's zero-terminated
        // reading strips the padding again, and a null or empty md5 goes out as 32 zero bytes.
        // Text longer than 32 bytes makes arraycopy throw.
        byte[] md5_byte = new byte[32];
        String md5 = body.getMd5();
        if (!TextUtils.isEmpty(md5))
        {
            byte[] md5_bytes = md5.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(md5_bytes, 0, md5_byte, 0, md5_bytes.length);
        }

        outBuffer.put(md5_byte);
        outBuffer.putLong(body.getId());

        outBuffer.put(body.getCover());
        // decode reads exactly 7 bytes here, so an extra array of another length shifts every
        // later field.
        outBuffer.put(body.getAddtionBytes());

        //先写入文件名的长度，再写入文件名内容
        int fname_len = body.getFnameLen();
        // The prefix comes from getFnameLen rather than the encoded array, so the two must agree
        // for decode to find the path; for "x.txt" the bytes are 0,0,0,5 then 5 characters,
        // placing the path length at offset 48 + 4 + 5 = 57.
        outBuffer.putInt(fname_len);
        if (fname_len > 0)
        {
            byte[] fname_bytes = body.getFileName().getBytes(StandardCharsets.UTF_8);
            outBuffer.put(fname_bytes);
        }
        //先写入路径的长度，再写入路径内容
        int path_len = body.getPathLen();
        outBuffer.putInt(path_len);
        if (path_len > 0)
        {
            byte[] path_bytes = body.getPathString().getBytes(StandardCharsets.UTF_8);
            outBuffer.put(path_bytes);
        }
        //先写入json的长度，再写入json内容
        int json_len = body.getJsonLen();
        outBuffer.putInt(json_len);
        if (json_len > 0)
        {
            byte[] json_bytes = body.getJsonString().getBytes(StandardCharsets.UTF_8);
            outBuffer.put(json_bytes);
        }
    }
}
