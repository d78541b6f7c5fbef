/*
 * Consumes two values; accept may throw any Exception and returns nothing.
 */
package util.function;

public interface ThrowingBiConsumer<T1, T2> {

    void accept(T1 t1, T2 t2) throws Exception;
}
