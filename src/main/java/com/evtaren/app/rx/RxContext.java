package com.evtaren.app.rx;

import com.evtaren.app.rx.function.Consumer;
import com.evtaren.app.rx.function.Function;
import com.evtaren.app.rx.scheduler.Scheduler;

import unnamed.DefaultDisposable;

/**
 * Class with transient data for each fluent call.
 *
 * A {@link Disposable} is also created for later unsubscription.
 *
 * @param <T> The type of asynchronous method results.
 */
public class RxContext<T> {
    protected Scheduler onSubscribeScheduler;
    protected Scheduler onObserverScheduler;
    protected Consumer<T> onComplete;
    protected Consumer<Throwable> onError;
    /**
     * Each context gets its own DefaultDisposable unless map replaces it with the parent's.
     */
    protected Disposable disposable = new DefaultDisposable();
    
    public static <T, R> RxContext<R> map(RxContext<T> parent, final Function<T, R> function) {
        RxContext<R> child = new RxContext<>();
        child.onSubscribeScheduler = parent.onSubscribeScheduler;
        child.onObserverScheduler = parent.onObserverScheduler;
        // Sharing the parent's disposable means that disposing any stage of a chain stops every
        // stage.
        child.disposable = parent.disposable;
        return child;
    }
}
