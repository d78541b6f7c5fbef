/*
 * Produces a boolean from getValue, which may throw any Exception.
 */
package util.function;

public interface ThrowingBooleanSupplier {

    boolean getValue() throws Exception;
}
