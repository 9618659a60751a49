package com.evtaren.app.rx.scheduler;

/**
 * Runs submitted tasks on the threads it stands for.
 */
public interface Scheduler {
    
    /**
     * Each implementation picks the thread. MAIN posts, so it never runs the task inside this
     * call.
     */
    void submit(Runnable run);
}
