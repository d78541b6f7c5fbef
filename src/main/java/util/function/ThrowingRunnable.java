package util.function;

/**
 * ThrowingRunnable 可以抛出异常的 Runnable
 */

public interface ThrowingRunnable {

    /**
     * Callers must catch or declare Exception, since run may throw any.
     */
    void run() throws Exception;
}
