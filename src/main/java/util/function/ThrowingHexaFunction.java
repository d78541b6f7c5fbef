/*
 * Six-argument function whose call returns R and may throw Exception.
 */
package util.function;

public abstract interface ThrowingHexaFunction<T1, T2, T3, T4, T5, T6, R> {

    R call(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6) throws Exception;

}
