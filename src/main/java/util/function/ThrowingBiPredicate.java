package util.function;

/**
 * 可抛异常的 BiPredicate 函数式接口
 */

public interface ThrowingBiPredicate<T1, T2> {

    /**
     * Callers must handle Exception, since a throw yields no boolean result.
     */
    boolean test(T1 t1, T2 t2) throws Exception;
}
