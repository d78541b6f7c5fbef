/*
 * Static helpers for the transfer code: byte-array forms of ints, longs and strings, UTF-8 buffers
 * for keys and values, a CRC32 and an MD5 of a file, and a prefix test on two dotted IP strings.
 * The methods share no state, so calls may come in any order. The string pair round-trips:
 * stringToBytes turns null or "" into one zero byte, which bytesToString reads back as "".
 */
package com.obderix.jaldetra.tcptransfer.util;

import com.obderix.shangyun.util.MD5utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.zip.CRC32;

public class Utils {
    static final int CHECK_NUM = 2;
    private static String TAG = "Utils";

    /**
     * Compares the first CHECK_NUM dot-separated parts as text, so "1.2.x" and "1.2.y" match;
     * input with fewer than two parts throws ArrayIndexOutOfBoundsException.
     */
    public static boolean checkIsLanIP(String serviceIp, String clientIp) {
        String[] serviceIpSplit = serviceIp.split("\\.");
        String[] clientIpSplit = clientIp.split("\\.");
        for(int i = 0; i < CHECK_NUM; i++) {
            if (!serviceIpSplit[i].equals(clientIpSplit[i])) return false;
        }
        return true;
    }
    public static byte[] intToByte(int number) {
        int temp = number;
        byte[] b = new byte[1];
        for (int i = b.length - 1; i >= 0; i--) {
            b[i] = new Integer(temp % 255).byteValue();//将最低位保存在最低位
            temp = temp / 255;
        }
        return b;
    }

    /**
     * Reads the array as unsigned big-endian base-256 digits with the last byte least significant,
     * so {1, 2} gives 1*256 + 2 = 258.
     */
    public static int bytesToInt(byte[] b) {
        int s = 0;
        for (int i = b.length - 1; i >= 0; i--) {
            s |= (b[i] & 0xFF) << (8 * (b.length - i - 1));
        }
        return s;
    }

    public static long getTimes(){
        return System.currentTimeMillis();
    }




    public static byte[] longToBytes(long x) {
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        // The absolute put at index 0 writes big-endian, most significant byte first, which is the
        // layout bytesToLong reads.
        buffer.putLong(0, x);
        return buffer.array();
    }

    public static long bytesToLong(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        // Exactly eight bytes are needed: more overflows this put and fewer leave getLong short,
        // and both cases throw.
        buffer.put(bytes, 0, bytes.length);
        buffer.flip();//need flip
        return buffer.getLong();
    }


    public static long checksumBufferedInputStream(String filename) throws IOException {

        InputStream inputStream = new BufferedInputStream(new FileInputStream(filename));

        CRC32 crc = new CRC32();

        int cnt;

        byte[] bytes = new byte[1024];

        // Only the cnt bytes each read filled go into the CRC, so a short last read adds no stale
        // buffer bytes.
        while ( (cnt = inputStream.read(bytes)) != -1){
            crc.update(bytes, 0, cnt);
        }

        inputStream.close();

        return crc.getValue();
    }

    public static String  bytesToString(byte [] bytes){
        // A leading zero byte counts as empty; otherwise the text ends at the first zero byte, so
        // {104,105,0,120} gives "hi".
        if (bytes == null || bytes.length == 0 || bytes[0] == 0) return "";
        try {
            int index = -1;
            for (int i = 0 ; i < bytes.length; i++){
                if (bytes[i] == 0){
                    index = i;
                    break;
                }
            }
            String temp;
            if ( index == -1)
                temp = new String(bytes,"UTF-8");
            else
                temp = new String(bytes, 0, index,"UTF-8");
            return temp;
        }catch (Exception e){
            return "";
        }
    }

    public static byte[] stringToBytes(String text) {
        if (text == null || text.isEmpty()) {
            return new byte[1];
        }
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return new byte[1];
        }
    }




    /**
     * A missing file or a failed read gives "".
     */
    public static String getMd5String(String path){
        File hash = new File(path);
        InputStream inputStream = null;

        try {
            inputStream = new FileInputStream(hash);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        String md5 = MD5utils.encode(inputStream);
        if (md5 == null || md5.isEmpty()){

        }
        return md5;
    }

    /**
     * Any parse failure, including null, is logged and yields 0, which cannot be told apart from a
     * parsed "0".
     */
    public static long stringToLong(String content){
        long result = 0L;
        try {
            result = Long.parseLong(content);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }


    //转码->String
    public static String decodeKey(ByteBuffer keyBuffer){
        // Decodes from the buffer's position to its limit and consumes it, so a second call on the
        // same buffer gives "".
        String name = "utf-8";
        Charset charset = Charset.forName(name);
        return charset.decode(keyBuffer).toString();
    }

    public static byte[] decodeValue( ByteBuffer valueBuffer){
        // Copies the remaining bytes, limit minus position, and leaves the caller's buffer
        // consumed.
        byte [] body = new byte[valueBuffer.limit() - valueBuffer.position()];
        valueBuffer.get(body);
        return body;
    }

    //转码->byteBuffer(key)
    public static ByteBuffer encodeKey(String key){
        ByteBuffer encodedKeyBuffer = null;
        try {
            // The wrapped buffer shares the byte array, with position 0 and limit at its length;
            // the fallback uses the platform default charset.
            encodedKeyBuffer = ByteBuffer.wrap(key.getBytes("utf-8"));
            return encodedKeyBuffer;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return ByteBuffer.wrap(key.getBytes());
        }
    }


    //转码->byteBuffer(value)
    public static ByteBuffer encodeValue(byte[] value){
        // Wraps without copying, so later writes to value show through the buffer.
        return ByteBuffer.wrap(value);
    }

    public static byte[] intToBytes(int value)
    {
        // Big-endian 4-byte form, so 0x01020304 gives {1, 2, 3, 4}. bytesToInt reads it back.
        byte[] src = new byte[4];
        src[0] = (byte) ((value>>24) & 0xFF);
        src[1] = (byte) ((value>>16) & 0xFF);
        src[2] = (byte) ((value>>8) & 0xFF);
        src[3] = (byte) (value & 0xFF);
        return src;
    }

}
