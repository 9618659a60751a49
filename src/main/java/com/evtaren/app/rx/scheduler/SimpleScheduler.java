package com.evtaren.app.rx.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Scheduler running submitted tasks on a scheduled thread pool with named daemon threads.
 */
public class SimpleScheduler implements Scheduler {
    
    public final ScheduledExecutorService executor;
    /**
     * This value is read once at class load; it is not used in this class.
     */
    public static final int processorCount = Runtime.getRuntime().availableProcessors();

    public final String name;
    
    
    /**
     * Instantiate using the naming convention to debug the stack.
     *
     * @param name The prefix used for the thread names.
     */
    public SimpleScheduler(String name) {
        this.name = name;
        // A core size of zero keeps no idle threads; threads are created on demand and end after
        // staying idle.
        this.executor = Executors.newScheduledThreadPool(0, new RxThreadFactory(name));
    }
    
    @Override
    public void submit(final Runnable run) {
        // The returned Future is discarded, so an exception thrown by run is kept inside it and
        // never reported.
        executor.submit(run);
    }
    
    @Override
    public String toString() {
        return name + '-' + super.toString();
    }
}
