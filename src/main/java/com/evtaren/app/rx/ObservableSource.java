package com.evtaren.app.rx;

import com.evtaren.app.rx.function.Consumer;

/**
 * A source of one result, delivered to onComplete, or of one error, delivered to onError.
 *
 * @param <T> The type of the result.
 */
public interface ObservableSource<T> {
    
    /**
     * Either onComplete or onError runs, never both. Dispose the returned handle to stop delivery.
     */
    Disposable subscribe(Consumer<T> onComplete, Consumer<Throwable> onError);
}
