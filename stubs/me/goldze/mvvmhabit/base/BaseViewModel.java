/*
 * Stand-in for MVVMHabit's base.BaseViewModel (JitPack com.github.goldze:MVVMHabit, which the
 * registry doesn't serve). Written from the app's callers only.
 *
 * An AndroidViewModel that
 * - follows the lifecycle of the screen it is added to as an observer (onCreate()/onDestroy()),
 * - keeps the screen as its LifecycleProvider (injectLifecycleProvider()), so that Rx chains can
 *   end with it (RxUtils.nomalTransformer(this, getLifecycleProvider())),
 * - is a Consumer of Disposable: passed to doOnSubscribe(), it keeps each subscription and
 *   disposes of them all when it is cleared.
 */
package me.goldze.mvvmhabit.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.trello.rxlifecycle3.LifecycleProvider;

import java.lang.ref.WeakReference;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class BaseViewModel extends AndroidViewModel implements LifecycleEventObserver, Consumer<Disposable> {

    private WeakReference<LifecycleProvider> lifecycleProvider;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Keeps the screen (weakly) as the provider that Rx chains of this view model end with.
     */
    public void injectLifecycleProvider(LifecycleProvider lifecycle) {
        lifecycleProvider = new WeakReference<>(lifecycle);
    }

    /**
     * The screen given to injectLifecycleProvider(), or null.
     */
    public LifecycleProvider getLifecycleProvider() {
        return lifecycleProvider == null ? null : lifecycleProvider.get();
    }

    /**
     * Keeps a subscription, to be disposed of when the view model is cleared.
     */
    @Override
    public void accept(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            onCreate();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            onDestroy();
        }
    }

    /**
     * The observed screen was created.
     */
    public void onCreate() {
    }

    /**
     * The observed screen was destroyed.
     */
    public void onDestroy() {
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.clear();
    }
}
