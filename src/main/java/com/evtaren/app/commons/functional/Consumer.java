package com.evtaren.app.commons.functional;

/**
 * Receives a value.
 *
 * @param <T> The type of the value.
 */
public interface Consumer<T> {
    
    /**
     * A single abstract method, so a lambda or method reference can implement it.
     */
    void accept(T t);
}
