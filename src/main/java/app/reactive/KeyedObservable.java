/*
 * Observable base carrying a key fixed at construction beside its values.
 */
package app.reactive;

import io.reactivex.Observable;

public abstract class KeyedObservable<K, T> extends Observable<T> {
    public final K key;

    public KeyedObservable(K key) {
        this.key = key;
    }
}
