/*
 * Computes MD5 digests and writes each as a 32-character lowercase hexadecimal string, from an
 * input stream, from a string's bytes, or from a file on disk. The stream and file methods read in
 * chunks, close what they read, and return an empty string on failure. The string methods return
 * null on failure. encodeU shifts every digest byte by one before formatting, so its output
 * differs from encode for the same text. Utils.getMd5String uses the stream method to hash files
 * by path.
 */
package com.obderix.deviceseach.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5utils {

    /**
     * Private so the class is used only through its static methods.
     */
    private MD5utils() {}

    /*
    使用MD5算法
     */
    public static String encode(InputStream in) {
        // A null stream gives an empty string instead of an exception; Utils.getMd5String treats
        // empty as failure.
        if (in == null) return "";

        try {
            // 获取摘要器 MessageDigest
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            byte[] b = new byte[8192];
            int temp;
            // Reads in 8192-byte chunks and feeds only the bytes actually read. The loop stops
            // when read returns -1 at end of stream, and also if it ever returns 0.
            while ((temp = in.read(b))>0){
                messageDigest.update(b, 0, temp);
            }

            byte[] bytes = messageDigest.digest();

            StringBuffer sb = new StringBuffer();

            for (byte cur : bytes) {
                // Masking turns the signed byte into 0..255, so a digest byte of -1 becomes 255
                // and prints as "ff" instead of a sign-extended "ffffffff".
                int num = cur & 0xff; // 1 1111 1111 -->  1111 1111

                // 转换成16进制字符
                String str = Integer.toHexString(num);
                //不足两位补0
                if(str.length() == 1) {
                    // Adding the int 0 to a string concatenates, so a byte of 10 gives "a" and
                    // then "0a". Every byte stays two characters long and the result stays 32
                    // characters long.
                    str = 0 + str;
                }
                sb.append(str);
            }

            return sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream passed in is closed on every path, including success, so callers cannot
            // read from it afterwards.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    /**
     * Hashes the string's bytes in the platform default charset, so the same text can give
     * different digests where default charsets differ. Any exception is caught and null is
     * returned, including the NullPointerException from a null argument.
     */
    public static String encode(String password) {
        try {
            //1.得到字符串的字节
            byte[] bytes = password.getBytes();
            //2.得到(数字摘要)信息摘要器
            MessageDigest digest = MessageDigest.getInstance("MD5");
            //3.计算字节的摘要
            byte[] b = digest.digest(bytes);
            //4.把字节变成字符串(字节字符串)
            StringBuffer sb = new StringBuffer();
            for (byte c : b) {
                int i = c & 0xff;
                String hexString = Integer.toHexString(i);
                if (hexString.length() == 1) {
                    //不足两位补0
                    hexString = "0" + hexString;
                }
                sb.append(hexString);
            }
            //5.返回摘要的十六进制字符串
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encodeU(String username) {
        try {
            //1.得到字符串的字节
            byte[] bytes = username.getBytes();
            //2.得到(数字摘要)信息摘要器
            MessageDigest digest = MessageDigest.getInstance("MD5");
            //3.计算字节的摘要
            byte[] b = digest.digest(bytes);

            //4.把字节变成字符串(字节字符串), 每个字节先加1
            StringBuffer sb = new StringBuffer();
            for (byte c : b) {
                // Each digest byte is incremented before masking: -1 wraps to 0 and prints "00",
                // and 127 becomes 128 and prints "80".
                int i = (c+1) & 0xff;
                //字节转成16进制字符
                String hexString = Integer.toHexString(i);
                if (hexString.length() == 1) {
                    //不足两位补0
                    hexString = 0 + hexString;
                }
                sb.append(hexString);
            }
            //5.返回摘要的十六进制字符串
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Streams the file through MD5 with a 10 MB buffer allocated on each call. Null, nonexistent
     * or unreadable files give an empty string.
     */
    public static String getFileMd53(File f) {

        RandomAccessFile raf = null;
        try {
            // 获取摘要器 MessageDigest
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            if (f == null) return "";
            if (!f.exists()) return "";

            raf = new RandomAccessFile(f, "r");

             /*
                 用较大的缓冲区读取文件, 以加快读取速度,
                 所以这里的bytes的长度是缓冲区大小
             */
            byte[] bytes=new byte[1024*1024*10];
            int len;
            //将文件中的数据读到bytes中去.
            while ((len=raf.read(bytes))!=-1){
                messageDigest.update(bytes,0,len);
            }

            // Signum 1 makes the digest read as non-negative even when its first byte has the high
            // bit set. toString(16) drops leading zeros, which is why the loop below pads: a
            // digest starting 0x00 0x0f prints 29 digits and gets three zeros.
            BigInteger bigInteger = new BigInteger(1, messageDigest.digest());
            // 转成16进制, 不足32位前面补0
            String sign = bigInteger.toString(16);
            while (sign.length() < 32) {
                sign = "0" + sign;
            }

            return sign;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
           // Closing in finally releases the file handle on both the success path and the error
           // paths.
           if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

}
