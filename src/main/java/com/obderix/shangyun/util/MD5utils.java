/*
 * Computes MD5 digests of streams, strings and files and returns them as 32-character lower-case
 * hex strings. The stream and string methods build the hex by hand, two digits per digest byte.
 * The file methods read through a RandomAccessFile into a 10 MiB buffer and left-pad a
 * BigInteger's hex form. getFileMd53 hashes only the first and last 10 MiB of large files, and on
 * any failure it calls getFileMd53Retry once, which repeats the same steps but returns an empty
 * string instead of retrying. Errors are printed and turned into an empty string or null rather
 * than thrown.
 */
package com.obderix.shangyun.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 工具类，用于 生成MD5散列串，返回16进制.
 */
public class MD5utils {

	private MD5utils() {

	}

	/**
	 * Reads the stream to its end in 8 KiB chunks and closes it in the finally block, so the
	 * caller must not reuse it; null input or any exception gives an empty string.
	 */
	public static String encode(InputStream encryptContent) {
		if (encryptContent == null) return "";
		try {
			MessageDigest md5Digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int length;
			while ((length = encryptContent.read(buffer)) > 0) {
				md5Digest.update(buffer, 0, length);
			}
			byte[] md5 = md5Digest.digest();
			StringBuffer hexValue = new StringBuffer();
			for (int i = 0; i < md5.length; i++) {
				// Masking turns the signed byte into 0 to 255, and the zero pad keeps two digits
				// per byte, so byte -1 gives "ff" and byte 10 gives "0a", for 32 characters in
				// all.
				int val = ((int) md5[i]) & 0xff;
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
			return hexValue.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (encryptContent != null) {
				try {
					encryptContent.close();
					encryptContent = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 用来散列所有的字符串.
	 *
	 * @param strSrc 原始字符串
	 * @return String 加密后的字符串
	 */
	public static String encode(String strSrc) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII text can hash differently
			// on devices with other defaults; a null strSrc throws inside the try and the method
			// returns null.
			byte[] bt = md.digest(strSrc.getBytes());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bt.length; i++) {
				int val = ((int) bt[i]) & 0xff;
				if (val < 16)
					sb.append("0");
				sb.append(Integer.toHexString(val));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 用来散列所有的字符串.
	 *
	 * @param strSrc 原始字符串
	 * @return String 加密后的字符串
	 */
	public static String encodeU(String strSrc) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bt = md.digest(strSrc.getBytes());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bt.length; i++) {
				// Unlike encode, each digest byte is raised by one before masking, so 0x0f becomes
				// "10" and 0xff wraps to "00"; the result is therefore not the plain MD5 hex of
				// the input.
				int val = ((int) bt[i]+1) & 0xff;
				if (val < 16)
					sb.append("0");
				sb.append(Integer.toHexString(val));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 计算文件的md5
	 * @param file 读取文件的md5 ,从头计算 10 M 和从尾计算10M
	 */
	public static String getFileMd53(File file) {
		String value = "";
		RandomAccessFile in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			if (file == null) {
				return "";
			}
			if (!file.exists()) {
				return "";
			}
			in = new RandomAccessFile(file, "r");
			// 1024 * 10240 = 10,485,760 bytes (10 MiB), which is both the cutoff for hashing the
			// whole file and the size of each end sample.
			byte[] bytes = new byte[1024 * 10240];
			long length = in.length();
			int readSize = 0;
			if (length < bytes.length) { //小于10M 才完整计算，否则直接使用前10M和后10M计算为 md5
				while ((readSize = in.read(bytes)) != -1) {
					digest.update(bytes, 0, readSize);
				}
			} else {
				//读头部
				int read = in.read(bytes);
				// One read of up to 10 MiB is taken as the head; for a 15 MiB file the tail window
				// then starts at 5 MiB, so the two windows overlap and those bytes enter the
				// digest twice.
				digest.update(bytes, 0, read);
				//读尾部
				in.seek(length - bytes.length);
				read = in.read(bytes);
				digest.update(bytes, 0, read);
			}
			// Signum 1 keeps the digest positive; toString(16) drops leading zero digits, which
			// the loop below adds back until the string has 32 characters.
			BigInteger bigInt = new BigInteger(1, digest.digest());
			String md5 = bigInt.toString(16);
			while (md5.length() < 32) {
				md5 = "0" + md5;
			}
			value = md5;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// Every failure, including an OutOfMemoryError from allocating the 10 MiB buffer, gets
			// one more attempt; the retry does not call back into this method, so this cannot
			// loop.
			value = getFileMd53Retry(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			value = getFileMd53Retry(file);
		} catch (IOException e) {
			e.printStackTrace();
			value = getFileMd53Retry(file);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			value = getFileMd53Retry(file);
		} catch (Exception e) {
			e.printStackTrace();
			value = getFileMd53Retry(file);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 * Applies the same sampled hash as getFileMd53 and serves as its single fallback; any failure
	 * here just leaves the empty string as the result.
	 */
	public static String getFileMd53Retry(File file) {
		String value = "";
		RandomAccessFile in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			if (file == null) {
				return "";
			}
			if (!file.exists()) {
				return "";
			}
			in = new RandomAccessFile(file, "r");
			byte[] bytes = new byte[1024 * 10240];
			long length = in.length();
			int readSize = 0;
			if (length < bytes.length) { //小于10M 才完整计算，否则直接使用前10M和后10M计算为 md5
				while ((readSize = in.read(bytes)) != -1) {
					digest.update(bytes, 0, readSize);
				}
			} else {
				//读头部
				int read = in.read(bytes);
				digest.update(bytes, 0, read);
				//读尾部
				in.seek(length - bytes.length);
				read = in.read(bytes);
				digest.update(bytes, 0, read);
			}
			BigInteger bigInt = new BigInteger(1, digest.digest());
			String md5 = bigInt.toString(16);
			while (md5.length() < 32) {
				md5 = "0" + md5;
			}
			value = md5;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 * 使用 RAF 读取整个文件计算 MD5
	 *
	 * @param file 文件
	 * @return 文件md5
	 */
	public static String getFileRealMd5(File file) {
		String value = "";
		RandomAccessFile in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			if (file == null) {
				return "";
			}
			if (!file.exists()) {
				return "";
			}
			in = new RandomAccessFile(file, "r");
			byte[] bytes = new byte[1024 * 10240];
			int length = 0;
			// Hashes every byte regardless of file size, so the result is the standard MD5 of the
			// whole file.
			while ((length = in.read(bytes)) != -1) {
				digest.update(bytes, 0, length);
			}

			BigInteger bigInt = new BigInteger(1, digest.digest());
			String md5 = bigInt.toString(16);
			while (md5.length() < 32) {
				md5 = "0" + md5;
			}
			value = md5;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}
}
