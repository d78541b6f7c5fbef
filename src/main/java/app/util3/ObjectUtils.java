package app.util3;

import java.util.function.Supplier;

public class ObjectUtils {

	/**
	 * Returns <tt>defaultValue</tt> if <tt>object</tt> is <tt>null</tt>.
	 */
	public static <T> T orElseGet(T object, Supplier<? extends T> defaultValue) {
		// The supplier runs only when the object counts as null, so the default is built only when
		// needed.
		return isNull(object) ? defaultValue.get() : object;
	}

	/**
	 * Also treats objects that report themselves equal to {@code null} as null.
	 */
	public static boolean isNull(Object object) {
		return object == null || object.equals(null);
	}
}
