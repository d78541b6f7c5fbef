package app.selectimage;

/**
 * Lifecycle callback for dialog operations
 * 弹窗或交互界面的生命周期及确认取消事件的回调                                  
 */
public interface DialogCallback {
    /**
     * Returning true lets the implementer stop the dialog operation before it proceeds.
     */
    default boolean shouldIntercept() { return false; }  // 是否拦截操作 / Whether to intercept operation
    /**
     * Lifecycle and result hooks; each is invoked separately by the dialog owner.
     */
    default void onShow() {}              // 显示时回调 / Show callback
    default void onDismiss() {}           // 关闭时回调 / Dismiss callback
    default void onConfirm() {}           // 确认回调 / Confirm callback
    default void onCancel() {}            // 取消回调 / Cancel callback
    default void onFinish() {}            // 结束回调 / Finish callback
    default void onRetry() {}             // 重试回调 / Retry callback
}
