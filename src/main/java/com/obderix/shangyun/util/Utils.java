/*
 * Provides small helpers used around a session and file transfer. They label a session as LAN, P2P
 * or relay by comparing IPs, convert big-endian ints and longs to and from bytes, compute CRC32
 * and MD5 file checksums, and convert zero-terminated UTF-8 strings. No state is shared beyond a
 * log tag; getMd5String hands its stream to MD5utils.encode, which closes it, and getConnectModel
 * relies on checkIsLanIP.
 */
package com.obderix.shangyun.util;

import android.text.TextUtils;
import android.util.Log;

import com.p2p.pppp_api.st_PPCS_Session;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class Utils {
    private static String TAG = "Utils";

    public static boolean checkIsLanIP(String myIP, String devIP) {
        Log.d(TAG, "checkIsLanIP "  + myIP + " " + devIP);
        String myArrayIP[] = myIP.split("\\.");
        String devArrayIP[] = devIP.split("\\.");
        Log.d(TAG, "checkIsLanIP "  + myArrayIP.length + " " + devArrayIP.length);
        for (int i = 0; i < 2; i++) {
            if (!myArrayIP[i].equals(devArrayIP[i])) {
                return false;
            }
        }

        return true;
    }

    private static byte[] intToByte(int n) {
        byte[] b = new byte[1];
        for (int i = b.length - 1; i >= 0; i--) {
            b[i] = (byte) (n % 255);
            n = n / 255;
        }
        return b;
    }

    /**
     * Reads unsigned big-endian base-256 digits, last byte least significant, as intToBytes
     * writes them. Example: {1, 2} gives 1*256 + 2 = 258.
     */
    public static int bytesToInt(byte[] b) {
        int n = 0;
        for (int i = b.length - 1; i >= 0; i--) {
            n |= (b[i] & 0xFF) << (8 * (b.length - i - 1));
        }
        return n;
    }

    public static long getTimes() {
        return System.currentTimeMillis();
    }

    /**
     * ByteBuffer writes big-endian, so 1L gives seven zero bytes followed by 1.
     */
    public static byte[] longToBytes(long l) {
        ByteBuffer b = ByteBuffer.allocate(8);
        b.putLong(0, l);
        return b.array();
    }

    public static long bytesToLong(byte[] b) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        // b must hold exactly 8 bytes: fewer leave getLong short and it throws, while more
        // overflow the 8-byte buffer on put; the cast on flip binds the call to Buffer.flip()
        // rather than the ByteBuffer override added in Java 9.
        buffer.put(b, 0, b.length);
        ((Buffer) buffer).flip();//need flip
        return buffer.getLong();
    }

    /**
     * CRC32值校验
     */
    public static Long getCRC32(String path) throws IOException {
        long crc32SumStream;
        CRC32 crc32Stream = new CRC32();
        FileInputStream fis = new FileInputStream(new File(path));
        CheckedInputStream cis = new CheckedInputStream(fis, crc32Stream);
        // Each single-byte read passes through CheckedInputStream, which feeds the CRC32, so
        // draining the stream does all the work; the value equals checksumBufferedInputStream's
        // result for the same file.
        while (cis.read() != -1) {
        }
        cis.close();
        crc32SumStream = crc32Stream.getValue();
        return crc32SumStream;
    }

    /**
     * CRC32值校验
     */
    public static long checksumBufferedInputStream(String path) throws IOException {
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
     * byte[] 转 String
     */
    public static String bytesToString(byte[] bytes) {
        try {
            // Treats bytes as a zero-terminated UTF-8 field: decoding stops at the first zero, so
            // {'h','i',0,'x'} gives "hi", while a leading zero, null, empty input or a decoding
            // error give an empty string.
            if (bytes == null
                    || bytes.length == 0
                    || bytes[0] == 0) {
                return "";
            }
            String text = "";
            int end = -1;
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == 0) {
                    end = i;
                    break;
                }
            }
            if (end == -1) {
                text = new String(bytes, "UTF-8");
            } else {
                text = new String(bytes, 0, end, "UTF-8");
            }
            return text;
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * String 转 byte[]
     */
    public static byte[] stringToBytes(String text) {
        // Empty or null text gives a single zero byte, which bytesToString reads back as an empty
        // string; otherwise the bytes carry no trailing zero.
        byte[] data = new byte[1];
        if (TextUtils.isEmpty(text)) {
            return data;
        }
        try {
            data = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 计算文件的md5，失败返回空串
     */
    public static String getMd5String(String absolutePath) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(absolutePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        // encode closes the stream, so no close is needed here, and its empty-string result on
        // failure passes straight through.
        String md5 = MD5utils.encode(inputStream);
        if (TextUtils.isEmpty(md5)) {
            md5 = "";
        }
        return md5;
    }


    public static String getConnectModel(st_PPCS_Session session) {
        if (session == null) return "";
        String ret = "";
        // Mode 0 is a direct connection, split into LAN or P2P by running checkIsLanIP on the
        // local and remote IPs; any other mode is reported as relay.
        if (session.getMode() == 0) { //p2p
            if (Utils.checkIsLanIP(session.getMyLocalIP(), session.getRemoteIP())) {//lan
                ret = "LAN";
            } else {
                ret = "P2P";
            }
        } else { //rly
            ret = "RLY";
        }
        return ret;
    }

    /**
     * String 转 long
     */

    public static long stringToLong(String text) {
        long l = 0;
        try {
            // Null or non-numeric text is caught and gives 0, so a stored 0 cannot be told apart
            // from a parse failure.
            l = Long.parseLong(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }


    /**
     * int 转 byte[]（大端）
     */
    public static byte[] intToBytes(int res) {
        // Most significant byte comes first, so 258 gives {0, 0, 1, 2}, and bytesToInt turns that
        // back into 258.
        byte[] targets = new byte[4];
        targets[0] = (byte) (res >> 24 & 0xff);
        targets[1] = (byte) (res >> 16 & 0xff);
        targets[2] = (byte) (res >> 8 & 0xff);
        targets[3] = (byte) (res & 0xff);
        return targets;
    }
}
