/*
 * Converts between bytes and IPv4 text, big-endian ints, and zero-terminated UTF-8 strings. Ints
 * are read with ByteBuffer and written with shifts. Most failures are swallowed and replaced with
 * a default: 0, an empty string, false, or four zero bytes.
 */
package app.util2;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BytesUtil {

	public static String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

	@SuppressWarnings("unused")
	public static Integer unsignedByte(Byte bytes){
		return bytes & 0xff;
	}

	// 四个字节转成 IP 字符串
	public static String ipToString(byte[] ip){
		// Each byte is masked to the range 0–255, so byte -64 prints as 192. The array needs at
		// least four bytes, and any extra bytes are ignored.
		return unsignedByte(ip[0]) + "." + unsignedByte(ip[1]) + "." + unsignedByte(ip[2]) + "." + unsignedByte(ip[3]);
	}

	// 字节数组转成 int
	public static int bytesToInt(byte[] bytes){
		int  port = 0;
		try {
			ByteBuffer buffer = ByteBuffer.wrap(bytes);
			((Buffer) buffer).clear();
			// Reads the first four bytes in big-endian order, so {0,0,1,0} gives 256. Fewer than
			// four bytes throws BufferUnderflowException, which is caught and yields 0.
			port = buffer.getInt();
		}catch (Exception e){
			e.printStackTrace();
			return port;
		}
		return port;
	}

	/// 转字符串
	@SuppressWarnings({"unused"})
	public static String bytesToString(byte[] bytes){
		String result = "";
		// Treats the bytes as a zero-terminated string: a leading zero means an empty result, and
		// otherwise the text stops at the first zero byte. For example, {'a','b',0,'c'} gives
		// "ab".
		if(bytes == null || bytes.length == 0 || bytes[0] == 0){
			return result;
		}
		try {
			int gnature = -1;
			for(int i=0 ; i < bytes.length ; i ++){
				if(bytes[i] == (byte)0){
					gnature = i;
					break;
				}
			}
			if(gnature == -1){
				result = new String(bytes, "UTF-8");
			} else {
				result = new String(bytes, 0, gnature, "UTF-8");
			}
			return result;
		}catch (Exception e){
			return result;
		}
	}

	// 是否是IP 地址
	public static boolean isIpAddress(String ipStr){
		if (TextUtils.isEmpty(ipStr))
		{
			return false;
		}
		try
		{
			String[] ipSegments = ipStr.split("\\.");
			// Fewer than four dot-separated parts fails, but more than four are accepted. An empty
			// part, as in "1..2.3", passes isDigits, but parseInt then throws, so the result is
			// false.
			if (ipSegments.length < 4)
			{
				return false;
			}
			for (String ipSegment : ipSegments)
			{
				if (!isDigits(ipSegment))
				{
					return false;
				}
				int v = Integer.parseInt(ipSegment);
				if (v < 0 || v > 255)
				{
					return false;
				}
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}


	/**
	 * InetAddress may do a blocking DNS lookup for a name that is not an address literal. An
	 * unknown host gives four zero bytes, and an IPv6 result is returned with its 16 bytes.
	 */
	public static byte[] resolveAddress(String address){
		byte[] returnVal = null;
		try {
			returnVal = InetAddress.getByName(address).getAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		if (returnVal == null || returnVal.length < 4){
			returnVal = new byte[4];
		}
		return returnVal;
	}

	/**
	 * An empty string counts as all digits.
	 */
	public static boolean isDigits(String input){
		int len = input.length();
		while (--len >= 0) {
			int chCode = input.charAt(len);
			if (chCode < '0' || chCode > '9') {
				return false;
			}
		}
		return true;
	}

	// 字符串转字节数组
	public static byte[] toUtf8Bytes(String content){
		// Empty or null input yields a single zero byte, not an empty array.
		byte[] byteArray = {0};
		if (TextUtils.isEmpty(content)) {
			return byteArray;
		}
		try {
			byteArray = content.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return byteArray;
	}

	// int 转成字节数组
	public static byte[] intToBytes(int value) {
		// Writes the int in big-endian order, the inverse of bytesToInt, so 256 gives {0,0,1,0}.
		return new byte[] {
				(byte) ((value >> 24) & 0xFF),

				(byte) ((value >> 16) & 0xFF),
				(byte) ((value >> 8) & 0xFF),
				(byte) (value & 0xFF)
		};
	}

}
