package com.evtaren.app.rx;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evtaren.app.rx.function.Consumer;
import com.evtaren.app.rx.function.Function;
import com.evtaren.app.rx.scheduler.Scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A lightweight concurrency utility,
 * leveraging JVM threads with {@link Scheduler}s.
 *
 * @param <T> The result of an asynchronous task.
 */
public class Single<T> implements ObservableSource<T> {
    
    public volatile RxContext<T> context;
    public Callable<T> callable;
    public Single<?> upstream;
    
    public Single(RxContext<T> context) {
        this.context = context;
    }
    
    /**
     * Immediately, asynchronously notifies the subscriber with an existing, fully-defined value.
     *
     * @param value The parameter to be emitted.
     * @param <T>   The type of the checked late-binding result.
     */
    public static <T> Single<T> just(T value) {
        // The value is captured when just is called, not when the Single is subscribed.
        return Single.fromCallable(() -> value);
    }
    
    /**
     * Return a completer corresponding to the given function
     * whose execution will be immediate after the source parent.
     */
    public final <R> Single<R> map(final Function<T, R> function) {
        // The new context copies only the schedulers and disposable; onComplete and onError are
        // set later by subscribe or by a further map.
        final RxContext<R> context = RxContext.map(this.context, function);
        final AtomicReference<T> reference = new AtomicReference<>();
        Single<R> single = Single.fromCallable(context, () -> function.apply(reference.get()));
        single.upstream = this;
        // This overwrites any onComplete already on the parent, so a Single can feed only one
        // mapped child.
        this.context.onComplete = result -> {
            reference.set(result);
            // The child is scheduled only after the parent's result is stored, so reference.get()
            // never runs before set.
            single.scheduleSubscribe(); // With results copied, the subsequent phase is executable.
        };
        return single;
    }
    
    /**
     * Notify the internal stack to stage for execution with the given variables.
     */
    public final void dispatchOnObserver(
            final Consumer<T> onComplete,
            final Consumer<Throwable> onError,
            final T value) {
        // Throws a NullPointerException if neither observeOn nor subscribeOn set an observer
        // scheduler; execute then routes that to onError.
        context.onObserverScheduler.submit(() -> {
            try {
                onComplete.accept(value);
            } catch (final Throwable t) {
                notifyError(t, onError);
            }
        });
    }
    
    public final void execute() {
        try {
            // Disposal is checked before and after the call, so a result is dropped if the Single
            // is disposed while the callable runs.
            if (context.disposable.isDisposed()) {
                return;
            }
            final T result = callable.call();
            if (context.disposable.isDisposed()) {
                return;
            }
            dispatchOnObserver(context.onComplete, context.onError, result);
            
        } catch (final Throwable e) {
            // Exceptions from the callable and from scheduling the observer both end up here.
            notifyError(e, context.onError);
        }
    }
    
    public final Disposable scheduleSubscribe() {
        // The Single runs on a scheduler thread, and the caller gets the disposable back at once.
        context.onSubscribeScheduler.submit(this::execute);
        return context.disposable;
    }
    
    public final void notifyError(final Throwable t, final Consumer<Throwable> onError) {
        try {
            onError.accept(t);
        } catch (Exception e) {
            // The error handler failed; report the original error.
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }
    
    @Override
    public Disposable subscribe(Consumer<T> onComplete, Consumer<Throwable> onError) {
        // These handlers belong to this Single, the last in the chain; execution always starts at
        // the root.
        context.onComplete = onComplete;
        context.onError = onError;
        // findRoot also copies this onError upstream, so a failure at any stage reaches the
        // subscriber.
        return findRoot().scheduleSubscribe();
    }
    
    public Single<T> observeOn(Scheduler observerScheduler) {
        context.onObserverScheduler = observerScheduler;
        return this;
    }
    
    /**
     * If subscription-specific observer-thread isn't specified upon subscription, specify processor-thread.
     */
    public Single<T> subscribeOn(Scheduler subscribeScheduler) {
        context.onSubscribeScheduler = subscribeScheduler;
        // observeOn takes precedence only when it is called before subscribeOn; calling it
        // afterwards also works because it overwrites the value.
        if (context.onObserverScheduler == null) {
            context.onObserverScheduler = subscribeScheduler;
        }
        return this;
    }
    
    public static <T> Single<T> fromCallable(Callable<T> callable) {
        return fromCallable(new RxContext<>(), callable);
    }
    
    public static <T> Single<T> fromCallable(RxContext<T> context, Callable<T> callable) {
        Single<T> single = new Single<>(context);
        single.callable = callable;
        return single;
    }
    
    /**
     * Immediately, asynchronously notifies the subscriber with the given exception.
     *
     * @param thrown The exception to surface.
     * @param <T>    The type of the checked late-binding result.
     */
    public static <T> Single<T> error(final Exception thrown) {
        return Single.fromCallable(() -> rethrow(thrown));
    }
    
    public static <T> Single<T> fromFuture(Future<T> future) {
        // A zero timeout means the future must already be complete when the callable runs,
        // otherwise a TimeoutException is sent to onError.
        return fromFuture(future, 0L, TimeUnit.MILLISECONDS);
    }
    
    public static <T> Single<T> fromFuture(Future<T> future, long timeout, TimeUnit unit) {
        return Single.fromCallable(() -> future.get(timeout, unit));
    }
    
    /**
     * Recursion walks one level per map stage, from the subscribed end to the source.
     */
    public final Single<?> findRoot() {
        if (upstream == null) {
            // The reference without an upstream is the parent of the subscription flow.
            return this;
        }
        // Inherit the current error handler, and the schedulers that it lacks, to the upstream.
        upstream.context.onError = context.onError;
        if (upstream.context.onSubscribeScheduler == null) {
            upstream.context.onSubscribeScheduler = context.onSubscribeScheduler;
        }
        if (upstream.context.onObserverScheduler == null) {
            upstream.context.onObserverScheduler = context.onObserverScheduler;
        }
        return upstream.findRoot();
    }
    
    private static <T> T rethrow(Exception exception) throws Exception {
        // The generic return type lets a throwing call stand in as a Callable<T> body.
        throw exception;
    }
}
