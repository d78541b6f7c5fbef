/*
 * Abstract Observable that converts itself through plugin hooks before exposing a plain
 * Observable. asObservable first calls toCompatible, then wraps that result in an
 * AlbumExtraFragment and passes it to RxJavaPlugins.toObservable; subclasses supply
 * subscribeActual.
 */
package app.reactive;

import io.reactivex.Observable;

import util.function.RxConsumer;

import operators.AlbumExtraFragment;
import operators.CompatibleObservable;
import operators.CompatibleSource;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.disposables.Disposable;

public abstract class ReactiveObservable<T> extends Observable<T> {
    /**
     * Only a CompatibleSource is rewrapped, as a CompatibleObservable around its source; any other
     * instance is returned unchanged.
     */
    public final ReactiveObservable<T> toCompatible() {
        if (this instanceof CompatibleSource) {
            return RxJavaPlugins.toReactive(new CompatibleObservable<>(((CompatibleSource<T>) this).getSource()));
        }
        return this;
    }

    public Observable<T> asObservable() {
        return RxJavaPlugins.toObservable(new AlbumExtraFragment<>(this.toCompatible()));
    }

    public abstract void subscribeActual(RxConsumer<? super Disposable> observer);
}
