/*
 * Stand-in for MVVMHabit's bus.RxBus (JitPack com.github.goldze:MVVMHabit, not served). Written
 * from the app's callers only.
 *
 * An app-wide event bus on RxJava: post() sends an object to every subscriber of its class
 * (toObservable()). The latest object posted of each class is kept, so toObservableSticky() also
 * hands a subscriber the last one sent before it subscribed, until removeStickyEvent() drops it.
 */
package me.goldze.mvvmhabit.bus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {

    private static volatile RxBus defaultInstance;

    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    private final Map<Class<?>, Object> latestEvents = new ConcurrentHashMap<>();

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Sends the event to the subscribers of its class.
     */
    public void post(Object event) {
        latestEvents.put(event.getClass(), event);
        bus.onNext(event);
    }

    /**
     * The events of the given class posted from now on.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    /**
     * Like toObservable(), starting with the latest event of the class posted before, if any is kept.
     */
    public <T> Observable<T> toObservableSticky(final Class<T> eventType) {
        Observable<T> observable = bus.ofType(eventType);
        Object latest = latestEvents.get(eventType);
        if (latest != null) {
            return observable.startWith(eventType.cast(latest));
        }
        return observable;
    }

    /**
     * Forgets the latest event of the class, so that later sticky subscribers don't get it.
     */
    public <T> T removeStickyEvent(Class<T> eventType) {
        return eventType.cast(latestEvents.remove(eventType));
    }
}
