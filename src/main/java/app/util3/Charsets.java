package app.util3;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;

/**
 * Shared charset constants.
 */
public class Charsets {

	/**
	 * ISO-8859-1 (Latin 1) charset.
	 */
	public static final Charset LATIN_1;

	static {
		// ISO-8859-1 is guaranteed on every Java platform, so it comes from StandardCharsets and
		// never fails.
		LATIN_1 = StandardCharsets.ISO_8859_1;
	}

	/**
	 * UTF-8 charset.
	 */
	public static final Charset UTF_8;

	static {
		UTF_8 = StandardCharsets.UTF_8;
	}

	/**
	 * GBK charset, or {@code null} where the platform does not support it.
	 */
	public static final Charset GBK;

	static {
		Charset gbk;
		try {
			// GBK is not guaranteed on every platform, so it is looked up by name; callers must
			// handle GBK being null.
			gbk = Charset.forName("GBK");
		} catch (UnsupportedCharsetException e) {
			gbk = null;
		}
		GBK = gbk;
	}

}
