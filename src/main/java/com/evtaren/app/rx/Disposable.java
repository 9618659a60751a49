package com.evtaren.app.rx;

/**
 * A handle to stop a subscription. Disposing is final: once disposed, it stays disposed.
 */
public interface Disposable {
    
    boolean isDisposed();
    
    /**
     * May be called from a thread other than the one doing the work.
     */
    void dispose();
}
