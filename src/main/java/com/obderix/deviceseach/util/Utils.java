/*
 * Static helpers that convert strings, numbers, dotted IP addresses and eight-digit hex MAC text
 * to and from byte arrays, check address text, and compute CRC32 and MD5 checksums of files.
 * Several conversions come in pairs that round-trip: stringToBytes and bytesToString, longToBytes
 * and bytesToLong, mac2bytes and byte2mac, ip2bytes and bytes2ip. Several of them return
 * zero-filled arrays or empty strings on bad input instead of throwing. getMd5String opens a file
 * stream and hands it to MD5utils.encode, which hashes and closes it.
 */
package com.obderix.deviceseach.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class Utils {
    private static String TAG = "Utils";

    public static boolean checkIsLanIP(String selfIp, String lanIp) {
        Log.d(TAG, "checkIsLanIP " + selfIp + " " + lanIp);
        String[] ip1 = selfIp.split("\\.");
        String[] ip2 = lanIp.split("\\.");
        Log.d(TAG, "checkIsLanIP " + ip1.length + " " + ip2.length);
        // 只比较前两段
        for (int i = 0; i < 2; i++) {
            if(!ip1[i].equals(ip2[i])){
                return false;
            }
        }
        return true;
    }

    /**
     * Packs the value into one byte using base 255: 300 gives 300 % 255 = 45. Whatever remains
     * after the division is discarded, because the array has a single slot.
     */
    public static byte[] intToByte(int value) {
        byte[] bytes = new byte[1];
        for (int pos = bytes.length - 1; pos >= 0; pos--) {
            bytes[pos] = (byte) (value % 255);
            value = value / 255;
        }
        return bytes;
    }

    /**
     * Reads the array as signed base-255 digits, most significant first: {1, 2} gives 1*255 + 2 =
     * 257. The compound assignment truncates the double sum back to int on each step.
     */
    public static int bytesToInt(byte[] src) {
        int value = 0;
        for (int n = src.length - 1; n >= 0; n--) {
            value += src[n] * Math.pow(255, src.length - n - 1);
        }
        return value;
    }

    public static long getTimes() {
        return System.currentTimeMillis();
    }

    /**
     * Writes the value big-endian into eight bytes, so 1L becomes seven zero bytes followed by 1;
     * bytesToLong reverses this.
     */
    public static byte[] longToBytes(long value) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(0, value);
        return buffer.array();
    }

    public static long bytesToLong(byte[] b) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        // The input must be exactly eight bytes. A longer array overflows put. Because flip sets
        // the limit to b.length, a shorter array makes getLong throw BufferUnderflowException.
        buffer.put(b, 0, b.length);
        buffer.flip();//need flip
        return buffer.getLong();
    }

    /**
     * CheckedInputStream updates the CRC on every single-byte read, so the empty loop body is
     * enough. The result matches checksumBufferedInputStream for the same file.
     */
    public static Long getCRC32(String path) throws IOException {
        CRC32 crc = new CRC32();
        File file = new File(path);
        InputStream inputStream = new FileInputStream(file);
        CheckedInputStream check = new CheckedInputStream(inputStream, crc);
        while (check.read() != -1) {
        }
        check.close();
        return crc.getValue();
    }

    /**
     * 计算文件的CRC32校验码
     *
     * @param path 待校验文件的路径
     * @return 待校验文件的crc32值
     * @throws IOException
     */
    public static long checksumBufferedInputStream(String path) throws IOException {
        // Reads in 1024-byte chunks and updates the CRC with only the count actually read.
        InputStream inputStream = new BufferedInputStream(new FileInputStream(path));
        CRC32 crc32 = new CRC32();
        int cnt;
        byte[] bytes = new byte[1024];
        while ((cnt = inputStream.read(bytes)) != -1) {
            crc32.update(bytes, 0, cnt);
        }
        inputStream.close();
        return crc32.getValue();
    }

    /**
     * 字节转字符
     * @param bytes
     * @return
     */
    public static String bytesToString(byte[] bytes){
        // Treats the bytes as a zero-terminated UTF-8 string. A null or empty array, or a leading
        // zero byte, gives an empty string, so the single zero byte from stringToBytes maps back
        // to empty.
        if(bytes == null || bytes.length == 0 || bytes[0] == 0){
            return  "";
        }
        try {
            int idx = -1;
            // Stops at the first zero byte and ignores everything after it: {'a','b',0,'c'} gives
            // "ab".
            for(int i = 0 ; i < bytes.length ; i++) {
                if (bytes[i] == 0) {
                    idx = i;
                    break;
                }
            }

            String nullStr = "";
            if(idx == -1) {
                nullStr = new String(bytes, "UTF-8");
            }
            else{
                nullStr = new String(bytes,0,idx,"UTF-8");
            }

            return nullStr;
        }
        catch (Exception e){
            return  "";
        }
    }

    /**
     * 字符转字节
     * @param str
     * @return
     */
    public static byte[] stringToBytes(String str){
        // Null or empty text becomes a single zero byte instead of an empty array, and
        // bytesToString reads that back as an empty string.
        if(TextUtils.isEmpty(str)){
            return new byte[1];
        }else{
            try {
                return str.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return new byte[1];
    }

    /**
     * 计算文件的MD5, 失败返回空字符串
     *
     * @param path 文件的路径
     */
    public static String getMd5String(String path) {
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        // MD5utils.encode closes the stream it receives, so no close is needed here. Its
        // empty-string failure result passes through unchanged.
        String md5 = MD5utils.encode(inputStream);
        if (!TextUtils.isEmpty(md5)) {
            return  md5;
        } else {
            return "";
        }
    }

    /**
     * Maps a nibble value 0 to 15 to its lowercase hex digit; byte2mac indexes it only with masked
     * nibbles.
     */
    static String[] character={"0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f"};


    /**
     * Converts a lowercase hex digit to its value. Uppercase and non-hex characters return 0,
     * which is why mac2bytes lowercases its input first.
     */
    private static int hexChar2int(char hexChar) {
        if('0' <= hexChar  && hexChar <= '9')
            return hexChar - '0';
        if('a' <= hexChar && hexChar <= 'f')
            return hexChar - 'a' + 0xa;
        return 0;
    }


    /**
     * 把握手包里由字节转成MAC字符串
     *
     * 每个字节先低4位后高4位, 转成8位的16进制字符串
     *
     * @param data
     * @return 转后的MAC
     */
    public static String byte2mac(byte[] data){
        // Writes the low nibble of each of the first four bytes before the high nibble, so 0x3A
        // becomes "a3"; data needs at least four bytes. Masking after the shift drops the sign
        // bits that the shift brings in for negative bytes.
        String mac0 = character[data[0] & 0xf];
        String mac1 = character[(data[0]>>4) & 0xf];

        String mac2 = character[data[1] & 0xf];
        String mac3 = character[(data[1]>>4) & 0xf];

        String mac4 = character[data[2] & 0xf];
        String mac5 = character[(data[2]>>4) & 0xf];

        String mac6 = character[data[3] & 0xf];
        String mac7 = character[(data[3]>>4) & 0xf];
        return mac0+ mac1+mac2+mac3+mac4+mac5+mac6+mac7;
    }


    /**
     * 把Mac转成byte
     * @return 转后的4个字节
     *
     */
    public static byte[] mac2bytes(String mac){
        // Any length other than eight gives four zero bytes, and a null string throws
        // NullPointerException.
        if(mac.length() != 8){
            return new byte[4];
        }else{
            mac = mac.toLowerCase();
        }

        byte[] data = new byte[4];

        // The character at each even index is the low nibble and the next character is the high
        // nibble, which reverses byte2mac: "a3" gives 0xa + (3 << 4) = 0x3A.
        data[0] =(byte)(hexChar2int(mac.charAt(0)) + (hexChar2int(mac.charAt(1)) << 4));
        data[1] = (byte)(hexChar2int(mac.charAt(2)) +(hexChar2int(mac.charAt(3)) << 4));
        data[2] = (byte)(hexChar2int(mac.charAt(4)) +(hexChar2int(mac.charAt(5)) << 4));
        data[3] = (byte)(hexChar2int(mac.charAt(6)) +(hexChar2int(mac.charAt(7)) << 4));

        return data;
    }

    /**
     * 把字符串IP转成byte数组
     * 这里直接用字节表示，强制转型，正常转字节好像不行
     * @return
     */
    public static byte[] ip2bytes(String ip){
        // Null or empty text, or text that does not split into exactly four parts, gives four zero
        // bytes. A non-numeric part makes parseInt throw NumberFormatException to the caller.
        if(ip == null || ip.isEmpty()){
            return new byte[4];
        }
        byte[] bytes = new byte[4];
        String[] ipnums = ip.split("\\.");
        if(ipnums.length != 4){
            return new byte[4];
        }
        // The cast keeps only the low eight bits, so 192 is stored as -64; bytes2ip masks it back
        // to 192.
        bytes[0] = (byte)Integer.parseInt(ipnums[0]);
        bytes[1] = (byte)Integer.parseInt(ipnums[1]);
        bytes[2] = (byte)Integer.parseInt(ipnums[2]);
        bytes[3] = (byte)Integer.parseInt(ipnums[3]);
        return  bytes;
    }

    /**
     * 字节转成标准的IP字符串
     * @param data
     * @return
     */
    public static String bytes2ip(byte[] data){
        // Needs at least four bytes, and each is read as unsigned through byteToInteger: {-64,
        // -88, 1, 10} gives 192.168.1.10.
        return byteToInteger(data[0]) +"."+byteToInteger(data[1])+"."+byteToInteger(data[2])+"."+byteToInteger(data[3]);
    }

    public static Integer byteToInteger(Byte b) {
        return b & 0xFF;
    }

    /**
     * 是否IP地址
     *
     * @param ip
     * @return
     */
    public static boolean checkIsIp(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        try {
            // Four or more parts pass the count check, and each part must be all ASCII digits
            // between 0 and 255. In "1..2.3" the empty part passes isNumeric but fails parseInt,
            // and the catch returns false.
            String[] strarr = ip.split("\\.");
            if (strarr.length < 4) {
                return false;
            }
            for (String str : strarr) {
                if (!isNumeric(str)) {
                    return false;
                }
                int v = Integer.parseInt(str);
                if (v < 0 || v > 255) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns true only if every character is an ASCII digit, so "-1" is false. An empty string
     * has no characters to reject and returns true.
     */
    public static boolean isNumeric(String str) {
        int i = str.length();
        while (--i >= 0) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }


    /**
     * Integer转Byte 数组
     * @param iSource
     * @return
     */
    public static byte[] intToBytes(int iSource) {
        // Writes big-endian, so 0x01020304 gives {1, 2, 3, 4}. The shift binds tighter than the
        // mask, so each byte is (iSource >> n) & 0xFF.
        byte[] bLocalArr = new byte[4];
        bLocalArr[0] = (byte) (iSource >> 24 & 0xFF);
        bLocalArr[1] = (byte) (iSource >> 16 & 0xFF);
        bLocalArr[2] = (byte) (iSource >>  8 & 0xFF);
        bLocalArr[3] = (byte) (iSource & 0xFF);
        return bLocalArr;
    }
}
