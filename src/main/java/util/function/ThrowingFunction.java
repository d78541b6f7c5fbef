/*
 * Maps one argument to a result; apply may throw any Exception.
 */
package util.function;

public abstract interface ThrowingFunction<T, R> {

    R apply(T t) throws Exception;
}
