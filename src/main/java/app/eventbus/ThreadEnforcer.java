/*
 * Lets a Bus check which thread is calling it: NO_OP accepts any thread, while MAIN_THREAD_CHECKER
 * throws unless the caller runs on the Android main thread.
 */
package app.eventbus;

import android.os.Looper;

/**
 * 线程执行器
 */
public interface ThreadEnforcer {

    /**
     * 检查线程
     * @param bus
     */
    void checkThread(Bus bus);

    /**
     * 无需线程检查器
     */
    ThreadEnforcer NO_OP = new ThreadEnforcer() {
        @Override
        public void checkThread(Bus bus) {
        }
    };
    /**
     * UI线程执行器
     */
    ThreadEnforcer MAIN_THREAD_CHECKER = new ThreadEnforcer() {
        @Override
        public void checkThread(Bus bus) {
            // A thread without a Looper gets null here, so it also fails the check.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("Event bus " + bus
                        + " accessed from non-main thread " + Looper.myLooper());
            }
        }
    };







}
