/*
 * Maps two arguments to a result; apply may throw any Exception.
 */
package util.function;

public abstract interface ThrowingBiFunction<T1, T2, R> {

    R apply(T1 t1, T2 t2) throws Exception;
}
