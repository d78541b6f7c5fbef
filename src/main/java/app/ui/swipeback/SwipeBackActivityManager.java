/*
 * Keeps a process-wide list of live activities, fed by application lifecycle callbacks, so
 * swipe-back code can find the activity below a given one. init must run before getInstance, which
 * throws otherwise. activityStack is in creation order and shrinks when an activity is destroyed,
 * while topActivity follows the last resumed activity.
 */
package app.ui.swipeback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Stack;

public class SwipeBackActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Index 0 is the oldest live activity and the last element is the newest.
     */
    public Stack<Activity> activityStack = new Stack<>();
    public static SwipeBackActivityManager instance;
    /**
     * Null until the first activity is created, and reset to null when the last one is destroyed.
     */
    public Activity topActivity = null;

    /**
     * the instance of QMUISwipeBackActivityManager in the process.
     * <p>
     * 返回当前 Activity 堆栈管理实例
     */
    @MainThread
    public static SwipeBackActivityManager getInstance() {
        if (instance == null) {
            throw new IllegalAccessError("the QMUISwipeBackActivityManager is not initialized; " +
                    "please call QMUISwipeBackActivityManager.init(Application) " +
                    "in your application.");
        }
        return instance;
    }

    /**
     * registers the instance of QMUISwipeBackActivityManager, so that `getInstance()` does not fail.
     * this method can be called repeatedly.
     */
    public static void init(@NonNull Application application) {
        // Later calls are no-ops, so the callbacks are registered only once.
        if (instance == null) {
            instance = new SwipeBackActivityManager();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    public boolean hasMultipleActivities() {
        // With exactly two entries the first must not be finishing; for example, when it is
        // already finishing it may be destroyed first, so this returns false.
        return (activityStack.size() > 2)
                || (activityStack.size() == 2
                && !activityStack.get(0).isFinishing());//特殊情况，两个Activity 可能先销毁第一个
    }

    /**
     * 使用前请检测 activity 是否存在 QMUISwipeBackActivityManager.hasMultipleActivities()
     */
    @Nullable
    public Activity getPreviousActivity(Activity activity) {
        final Activity previousActivity = null;
        try {
            if (activityStack.size() <= 1) {
                return previousActivity;
            }
            // Starts from the second-from-newest entry.
            Activity maybeActivity = activityStack.get(activityStack.size() - 2);
            try {
                // If the caller is that entry, step one below it. For example, with [A, B, C] and
                // B, index 1 gives A; with [A, B] and A, index 0 and size 2 give B.
                if (activity.equals(maybeActivity)) {
                    int index = activityStack.indexOf(activity);
                    if (index > 0) {
                        maybeActivity = activityStack.get(index - 1);
                    } else if (activityStack.size() == 2) {
                        maybeActivity = activityStack.lastElement();
                    }
                }
            } catch (Exception ignored) {
            }
            // An exception in the inner lookup still returns the second-from-newest entry.
            return maybeActivity;
        } catch (Exception ignored) {
        }
        return previousActivity;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // The first created activity counts as top until a resume replaces it.
        if (topActivity  == null) {
            topActivity = activity;
        }
        activityStack.add(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Removal is by equality and does nothing if the activity is not in the list.
        activityStack.remove(activity);

        if(activityStack.isEmpty()){
            topActivity = null;
        }
    }
}
