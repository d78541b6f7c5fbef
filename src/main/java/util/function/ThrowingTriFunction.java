/*
 * Three-argument function whose call returns R and may throw Exception.
 */
package util.function;

public abstract interface ThrowingTriFunction<T1, T2, T3, R> {

    R call(T1 t1, T2 t2, T3 t3) throws Exception;
}
