/*
 * Keeps an app-wide stack of activities behind a lazily created singleton; the instance and the
 * stack are both static and built on first use.
 */
package app.activity;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    public static Stack<Activity> activities;
    public static ActivityStack instance;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }


    /**
     * The stack is created on the first add, and adding the same activity twice stores it twice.
     */
    public void addActivity(Activity activity) {
        if (activities == null) {
            activities = new Stack<>();
        }
        activities.add(activity);
    }


    public void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }
}
