/*
 * Converts a NUL-terminated byte array from a C structure into a Java string by decoding, as
 * UTF-8, only the bytes before the first '\0'.
 */
package packet.codec;

/**
 * C语言字符串解码器
 * <p>
 * C语言结构体中，字符串是以'\0'为结尾标记，
 * 但Java并不是通过此约定来获取字符串，所以要做个转换，去除结尾的'\0'标记字符再转换成Java语言的字符串
 * </p>
 */
public class CStringCodec {

    public static String decode(byte[] cString) {
        if (cString == null || cString.length == 0 || cString[0] == '\0') return "";

        try {
            int index = -1;  // Semantics: position after the true string
            for (int i = 0; i < cString.length; i++) {
                if (cString[i] == '\0') {
                    index = i;
                    break;
                }
            }

            // With no '\0' found, the whole array is decoded. For example, {'a','b',0,'x'} sets
            // index to 2 and gives "ab"; a decoding exception gives "".
            if (index == -1) return new String(cString, "UTF-8");
            else return new String(cString, 0, index, "UTF-8");

        } catch (Exception e) {
            return "";
        }
    }
}
