package app.selectimage;

/**
 * Count provider callback
 * 统计数量提供者回调
 */
public abstract class CountProvider {
    /**
     * Returns the current item count the caller should use.
     */
    public abstract int getCount();
}
