package com.evtaren.app.rx.function;

/**
 * Turns a value into another. It throws no checked exception, so a failure inside it is
 * unchecked.
 *
 * @param <T> The type of the input.
 * @param <R> The type of the result.
 */
public interface Function<T, R> {
    
    /**
     * A throw here inside Single.map ends the chain at onError with that same throwable.
     */
    R apply(T t);
}
