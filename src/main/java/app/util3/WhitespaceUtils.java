package app.util3;

public class WhitespaceUtils {

	public static boolean isBlankChar(char c) {
		return isBlankCodePoint(c);
	}

	/**
	 * Whitespace, space characters, the byte order mark, LEFT-TO-RIGHT EMBEDDING and NUL count as blank.
	 */
	public static boolean isBlankCodePoint(int codePoint) {
		return Character.isWhitespace(codePoint)
				|| Character.isSpaceChar(codePoint)
				|| codePoint == '\uFEFF'
				|| codePoint == '\u202A'
				|| codePoint == '\u0000';
	}
}
