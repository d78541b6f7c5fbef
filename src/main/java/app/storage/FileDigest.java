/*
 * Computes MD5 hex strings for files and strings. fileDigest and fileDigestOrEmpty return an empty
 * string for a null or missing file and otherwise call digestWithFallback. That method hashes
 * small files whole and large ones by head and tail, and hands any failure to digestHeadAndTail,
 * which repeats the same computation but returns an empty string on failure. digestStreaming
 * hashes every byte in chunks, and md5Hex hashes a string; results are 32 lowercase hex characters
 * or empty.
 */
package app.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileDigest {
   /**
    * Shared context assigned through setAppContext.
    */
   public static Context appContext;
   public static String fileDigest(File file) {
       if (file == null || !file.exists()) {
           return "";
       }

       return digestWithFallback(file);
   }

    public static String fileDigestOrEmpty(File file) {
        if (file == null || !file.exists()) {
            return "";
        }

        return digestWithFallback(file);
    }

   /**
    * Returns an empty string for a null or missing file or when any caught exception occurs, since
    * finalDigest is replaced only once the digest completes.
    */
   public static String digestStreaming(File file){
       MessageDigest digest = null;
       RandomAccessFile raf = null;
       String finalDigest = "";
       try {
           digest = MessageDigest.getInstance("MD5");
           if(file == null){
               return finalDigest;
           }
           if (!file.exists()) {
               return finalDigest ;
           }

           // Opened read-only, as the digest only reads the file.
           raf = new RandomAccessFile(file,"r");
           long fileLength = raf.length();
           // One 10 MB buffer is reused for every read, so the whole file is hashed without
           // loading it at once.
           byte[] buffer = new byte[1024*1024*10];
           int len;
           while((len = raf.read(buffer))!=-1){
               digest.update(buffer, 0, len);
           }
           // Signum 1 makes the 16 digest bytes a non-negative number; toString(16) drops leading
           // zeros, so a digest starting with byte 0x0a yields 31 characters and the loop pads it
           // back to 32.
           BigInteger bigInt = new BigInteger(1, digest.digest());
           finalDigest = bigInt.toString(16);
           while (finalDigest.length() < 32) {
               finalDigest = "0" + finalDigest;
           }
       }catch (NoSuchAlgorithmException e) {
           e.printStackTrace();
       }catch (FileNotFoundException e) {
           e.printStackTrace();
       } catch (IOException e) {
           e.printStackTrace();
       }finally {
           if(raf != null){
               try {
                   raf.close();
               } catch (IOException e) {
                   e.printStackTrace();
               }
           }
       }

       return finalDigest;
   }


    public static String digestWithFallback(File file) {
        MessageDigest digest = null;
        RandomAccessFile raf = null;
        String finalDigest = "";
        try {
            digest = MessageDigest.getInstance("MD5");
            if (file == null) {
                return finalDigest;
            }
            if (!file.exists()) {
                return finalDigest;
            }

            raf = new RandomAccessFile(file, "r");
            long fileLength = raf.length();
            // Files up to 20 MB are hashed completely; above that only the first and last 10 MB
            // feed the digest, so bytes in the middle do not affect the result.
            int maxSize = 20 * 1024 * 1024;
            byte[] buffer = new byte[maxSize];

            if (fileLength <= maxSize) {
                int len;
                while ((len = raf.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } else {
                // 大文件：读取头尾各10MB，快速摘要
                byte[] head = new byte[10 * 1024 * 1024];
                digest.update(head, 0, raf.read(head));

                // Example: a 30 MB file hashes bytes 0 to 10 MB, then seeks to 20 MB and hashes
                // the last 10 MB.
                raf.seek(fileLength - head.length);
                digest.update(head, 0, raf.read(head));
            }

            BigInteger bigInt = new BigInteger(1, digest.digest());
            finalDigest = bigInt.toString(16);
            while (finalDigest.length() < 32) {
                finalDigest = "0" + finalDigest;
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return digestHeadAndTail(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return digestHeadAndTail(file);
        } catch (IOException e) {
            e.printStackTrace();
            return digestHeadAndTail(file);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // OOM 兜底：改用 digestHeadAndTail 重新计算
            return digestHeadAndTail(file);

        } catch (Exception e) {
            e.printStackTrace();
            return digestHeadAndTail(file);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return finalDigest;
    }


    /**
     * Same head-and-tail scheme as digestWithFallback, but every failure ends in an empty string
     * rather than another retry, so callers see the same result for a failed digest as for a
     * missing file.
     */
    public static String digestHeadAndTail(File file) {
        RandomAccessFile raf = null;
        String finalDigest = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            if (file == null) {
                return finalDigest;
            }
            if (!file.exists()) {
                return finalDigest;
            }

            raf = new RandomAccessFile(file, "r");
            long fileLength = raf.length();
            int maxSize = 20 * 1024 * 1024;
            byte[] buffer = new byte[maxSize];

            if (fileLength <= maxSize) {
                int len;
                while ((len = raf.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } else {
                // 大文件：读取头尾各10MB，快速摘要
                byte[] head = new byte[10 * 1024 * 1024];
                digest.update(head, 0, raf.read(head));

                raf.seek(fileLength - head.length);
                digest.update(head, 0, raf.read(head));
            }

            BigInteger bigInt = new BigInteger(1, digest.digest());
            finalDigest = bigInt.toString(16);
            while (finalDigest.length() < 32) {
                finalDigest = "0" + finalDigest;
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return "";

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return finalDigest;
    }



   public static String md5Hex(String str) {
       if (TextUtils.isEmpty(str)) {
           return "";
       }

       try {
           MessageDigest digest = MessageDigest.getInstance("MD5");
           // getBytes uses the platform default charset, so non-ASCII input hashes according to
           // that charset.
           digest.update(str.getBytes());
           BigInteger bigInt = new BigInteger(1, digest.digest());
           String finalDigest = bigInt.toString(16);
           while (finalDigest.length() < 32) {
               finalDigest = "0" + finalDigest;
           }

           System.currentTimeMillis();
           return finalDigest;
       } catch (NoSuchAlgorithmException e) {
           e.printStackTrace();
           return "";
       }

   }


    /**
     * Stores the context in the shared static field; a later call replaces it.
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }

}
