/*
 * Stand-in for MVVMHabit's bus.RxBusSubscriber (JitPack com.github.goldze:MVVMHabit, not served).
 * Written from the app's callers only.
 *
 * An observer of RxBus events: each event goes to onEvent(). A failing handler is logged and
 * doesn't break the bus for the other subscribers or the poster.
 */
package me.goldze.mvvmhabit.bus;

import io.reactivex.observers.DisposableObserver;

public abstract class RxBusSubscriber<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    protected abstract void onEvent(T t);
}
