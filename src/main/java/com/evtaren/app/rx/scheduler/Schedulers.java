package com.evtaren.app.rx.scheduler;

import android.os.Handler;
import android.os.Looper;

/**
 * The shared schedulers.
 */
public final class Schedulers {
    
    /**
     * Background work, on the daemon threads "io-1", "io-2", ...
     */
    public static final SimpleScheduler IO = new SimpleScheduler("io");
    
    /**
     * Posts each task to the main looper, so it runs on the main thread after the current
     * message.
     */
    public static final Scheduler MAIN = run -> new Handler(Looper.getMainLooper()).post(run);
    
    /**
     * Never instantiated. The schedulers are the static fields.
     */
    private Schedulers() {
    }
}
