/*
 * Tests one value for a boolean; test may throw any Exception.
 */
package util.function;

public abstract interface ThrowingPredicate<T> {

    boolean test(T t) throws Exception;
}
