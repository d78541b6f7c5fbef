/*
 * Rate-limits a callback to one direct call per 4 seconds. A call made after that gap runs the
 * callback at once on the caller's thread. Calls that come sooner are coalesced: each cancels any
 * pending run and schedules a new one 4 seconds later on a private HandlerThread, which then posts
 * the callback to the main thread. release stops the thread and drops the callback, after which
 * triggers do nothing.
 */
package app.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class DebounceHelper {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public HandlerThread handlerThread;
    public Handler workHandler;
    public long lastCallTime = 0;
    public Callback callback;

    public DebounceHelper(Callback callback) {
        this.callback = callback;
        initThread();
    }

    public interface Callback {
        void onTriggered();
    }

    // 4秒内最多直接回调一次，其余调用延迟4秒后在主线程回调
    public void triggerCallback() {
        if (callback == null) {
            return;
        }
        if (workHandler == null) {
            return;
        }
        // Clearing the worker queue first means only the latest early call survives. Calls at 0,
        // 1000 and 3000ms fire once at 0 and once near 7000ms.
        workHandler.removeCallbacksAndMessages(null);
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastCallTime) >= 4000) {
            lastCallTime = currentTime;
            callback.onTriggered();
        } else {
            workHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // lastCallTime is stamped when the delayed run starts, so the next direct call
                    // needs a further 4 seconds after it.
                    lastCallTime = System.currentTimeMillis();
                    Handler handler = getMainHandler();
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onTriggered();
                                }
                            }
                        });
                    }
                }
            }, 4000);
        }
    }

    public void release() {
        // Pending delayed runs are dropped before the thread quits, and the null callback makes
        // later triggerCallback calls return early.
        workHandler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        callback = null;
    }

    public final void initThread() {
        handlerThread = new HandlerThread("handlerThread");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }
}
