/*
 * Wraps each event string in a TextHolder and posts it on the default RxBus, so subscribers to
 * TextHolder receive it. One shared instance is created lazily under a class lock.
 */
package jaldetra.api;

import app.model.TextHolder;

import me.goldze.mvvmhabit.bus.RxBus;

/**
 * 全局事件传递
 */
public class EventPoster {
    public static volatile EventPoster instance = null;

    public static EventPoster getInstance() {
        if (instance == null) {
            synchronized (EventPoster.class) {
                if (instance == null) {
                    instance = new EventPoster();
                }
            }
        }
        return instance;
    }

    public void postEvent(String event) {
        RxBus.getDefault().post(new TextHolder(event));
    }
}
