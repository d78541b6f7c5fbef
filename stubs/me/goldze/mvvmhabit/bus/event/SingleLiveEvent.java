/*
 * Stand-in for MVVMHabit's bus.event.SingleLiveEvent (JitPack com.github.goldze:MVVMHabit, not
 * served). Written from the app's callers only.
 *
 * A LiveData for one-off events: a value set once reaches one observer once, whether registered
 * with observe() or observeForever(), and is not handed again to an observer that comes back
 * (after a rotation or a return to the screen). call() sends an event without a value.
 */
package me.goldze.mvvmhabit.bus.event;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    // The wrapper registered for each observer given to observeForever, so that removeObserver
    // with that observer removes it, as on a plain LiveData.
    private final Map<Observer<? super T>, Observer<T>> forever = new HashMap<>();

    @MainThread
    @Override
    public void observeForever(@NonNull final Observer<? super T> observer) {
        if (forever.containsKey(observer)) {
            return;
        }
        Observer<T> wrapper = new Observer<T>() {
            @Override
            public void onChanged(T t) {
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        };
        forever.put(observer, wrapper);
        super.observeForever(wrapper);
    }

    @MainThread
    @Override
    public void removeObserver(@NonNull final Observer<? super T> observer) {
        Observer<T> wrapper = forever.remove(observer);
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        pending.set(true);
        super.setValue(t);
    }

    /**
     * Sends an event without a value.
     */
    @MainThread
    public void call() {
        setValue(null);
    }
}
