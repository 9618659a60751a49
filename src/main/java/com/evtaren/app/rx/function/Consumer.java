package com.evtaren.app.rx.function;

/**
 * Receives a value. It throws no checked exception, so a failure inside it is unchecked.
 *
 * @param <T> The type of the value.
 */
public interface Consumer<T> {
    
    /**
     * When a Single's result callback throws, the subscription's onError receives that throwable.
     */
    void accept(T t);
}
