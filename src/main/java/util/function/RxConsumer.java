/*
 * Consumer taking one value whose accept may throw any checked Exception.
 */
package util.function;

public interface RxConsumer<T> {

    void accept(T t) throws Exception;
}
