package app.selectimage;

/**
 * Simple flag provider callback
 * 简单的标志状态提供者回调接口
 */
public interface FlagProvider {
    /**
     * Reports whether the flag this provider stands for is currently on.
     */
    boolean isEnabled();
}
