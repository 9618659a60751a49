package com.evtaren.app.rx.scheduler;

/**
 * Marker for threads that must not be blocked.
 */
public interface NonBlockingThread {
}
