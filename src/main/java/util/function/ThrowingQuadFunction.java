/*
 * Four-argument function whose call returns R and may throw Exception.
 */
package util.function;

public abstract interface ThrowingQuadFunction<T1, T2, T3, T4, R> {

    R call(T1 t1, T2 t2, T3 t3, T4 t4) throws Exception;
}
