/*
 * Stand-in for MVVMHabit's utils.RxUtils (JitPack com.github.goldze:MVVMHabit, not served).
 * Written from the app's callers only: the transformers that the app's Rx chains compose.
 * - schedulersTransformer(): work on the io scheduler, results on the main thread;
 * - bindToLifecycle(provider) / bindUntilEvent(provider, event): end the chain with a screen;
 * - nomalTransformer(viewModel, provider): both of the above, and the subscription kept by the
 *   view model (disposed of when it is cleared);
 * - exceptionTransformer(): a transport failure reaches the subscriber as a ResponseThrowable;
 * - postDelay() / runInBack(): run a task later on the main thread, or now in the background.
 */
package me.goldze.mvvmhabit.utils;

import androidx.annotation.NonNull;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.http.ResponseThrowable;
import retrofit2.HttpException;

public final class RxUtils {

    private RxUtils() {
    }

    public static <T> ObservableTransformer<T, T> schedulersTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Ends the chain when the screen reaches the end of the stage it was in at subscription.
     */
    public static <T> LifecycleTransformer<T> bindToLifecycle(@NonNull LifecycleProvider<?> provider) {
        return provider.bindToLifecycle();
    }

    /**
     * Ends the chain when the screen reaches the given event.
     */
    public static <T, E> LifecycleTransformer<T> bindUntilEvent(@NonNull LifecycleProvider<E> provider, @NonNull E event) {
        return provider.bindUntilEvent(event);
    }

    /**
     * Scheduling as schedulersTransformer(), ended with the screen (when there is one), the
     * subscription kept by the view model.
     */
    public static <T> ObservableTransformer<T, T> nomalTransformer(final BaseViewModel viewModel,
                                                                  final LifecycleProvider<?> provider) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                Observable<T> observable = upstream;
                if (provider != null) {
                    observable = observable.compose(RxUtils.<T>bindToLifecycle(provider));
                }
                observable = observable.compose(RxUtils.<T>schedulersTransformer());
                if (viewModel != null) {
                    observable = observable.doOnSubscribe(viewModel);
                }
                return observable;
            }
        };
    }

    /**
     * Any failure of the chain reaches the subscriber as a ResponseThrowable (code: the HTTP
     * status of an HTTP error, else 0).
     */
    public static <T> ObservableTransformer<T, T> exceptionTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.onErrorResumeNext(new Function<Throwable, ObservableSource<? extends T>>() {
                    @Override
                    public ObservableSource<? extends T> apply(Throwable t) {
                        // Only transport failures (HTTP errors, the platform's I/O errors) are
                        // wrapped; an error the app's own converter raised, carrying the server's
                        // code and message, reaches the subscriber unchanged.
                        boolean transport = t instanceof HttpException
                                || (t instanceof java.io.IOException && t.getClass().getName().startsWith("java."));
                        if (t instanceof ResponseThrowable || !transport) {
                            return Observable.error(t);
                        }
                        int code = t instanceof HttpException ? ((HttpException) t).code() : 0;
                        return Observable.error(new ResponseThrowable(t, code));
                    }
                });
            }
        };
    }

    /**
     * Runs the task on the main thread after the delay, unless the screen ends first.
     */
    public static void postDelay(@NonNull LifecycleProvider<?> provider, long delay, TimeUnit unit, final Runnable task) {
        Observable.timer(delay, unit)
                .compose(RxUtils.<Long>bindToLifecycle(provider))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(runner(task), IGNORE_ERROR);
    }

    /**
     * Runs the task on the main thread after the delay.
     */
    public static void postDelay(long delay, TimeUnit unit, final Runnable task) {
        Observable.timer(delay, unit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(runner(task));
    }

    /**
     * Runs the task on the io scheduler.
     */
    public static void runInBack(Runnable task) {
        Schedulers.io().scheduleDirect(task);
    }

    /** A chain ended with its screen before the delay is over ends without running the task. */
    private static final Consumer<Throwable> IGNORE_ERROR = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable ignored) {
        }
    };

    private static Consumer<Long> runner(final Runnable task) {
        return new Consumer<Long>() {
            @Override
            public void accept(Long ignored) {
                task.run();
            }
        };
    }
}
