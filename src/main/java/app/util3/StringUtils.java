/*
 * Converts any object to text. Strings pass through; byte[], Byte[] and ByteBuffer are decoded
 * with the given charset, or the platform default when it is null; other arrays are formatted by
 * hutool's ArrayUtil; everything else uses toString. toStringUtf8 fixes the charset to UTF-8.
 */
package app.util3;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

import cn.hutool.core.util.ArrayUtil;

/**
 * Static helpers that convert objects to {@link String}.
 */
public class StringUtils extends cn.hutool.core.text.CharSequenceUtil {

	/**
	 * String and byte forms are checked before the generic array case, so a byte[] is decoded as
	 * text rather than passed to ArrayUtil.toString.
	 */
	public static String objectToString(Object obj, Charset paramCharset) {
		if (obj == null) {
			return null;
		}
		if ((obj instanceof String)) {
			return (String) obj;
		}
		if ((obj instanceof byte[])) {
			return newString((byte[]) obj, paramCharset);
		}
		if ((obj instanceof Byte[])) {
			return newStringFromByteObjects((Byte[]) obj, paramCharset);
		}
		if ((obj instanceof ByteBuffer)) {
			return decodeBuffer((ByteBuffer) obj, paramCharset);
		}
		if (ArrayUtil.isArray(obj)) {
			return ArrayUtil.toString(obj);
		}

		return obj.toString();
	}

	public static String decodeBuffer(ByteBuffer paramByteBuffer, Charset paramCharset) {
		Charset localCharset;
		if (paramCharset == null) {
			localCharset = Charset.defaultCharset();
		} else {
			localCharset = paramCharset;
		}
		// Charset.decode consumes the buffer from position to limit and replaces malformed bytes,
		// so a second call on the same buffer returns an empty string.
		CharBuffer localCharBuffer = localCharset.decode(paramByteBuffer);
		return localCharBuffer.toString();
	}

	public static String newString(byte[] paramArrayOfByte, Charset paramCharset) {
		if (paramArrayOfByte == null) {
			return null;
		}
		if (paramCharset == null) {
			return new String(paramArrayOfByte);
		}
		return new String(paramArrayOfByte, paramCharset);
	}

	/**
	 * Null elements become the byte {@code -1}.
	 */
	public static String newStringFromByteObjects(Byte[] paramArrayOfByte, Charset paramCharset) {
		if (paramArrayOfByte == null) {
			return null;
		}
		byte[] arrayOfByte = new byte[paramArrayOfByte.length];
		for (int i = 0; i < paramArrayOfByte.length; i++) {
			Byte localByte = paramArrayOfByte[i];
			// Example under UTF-8: {0x41, null} becomes the bytes {0x41, -1}; the lone 0xFF is not
			// valid UTF-8 and decodes to a replacement character after the A.
			arrayOfByte[i] = (localByte == null ? (byte) -1 : localByte.byteValue());
		}
		return newString(arrayOfByte, paramCharset);
	}

	public static String toStringUtf8(Object paramObject) {
		return objectToString(paramObject, Charsets.UTF_8);
	}

}
