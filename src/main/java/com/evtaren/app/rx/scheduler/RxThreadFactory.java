package com.evtaren.app.rx.scheduler;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Factory for named daemon threads.
 */
public final class RxThreadFactory extends AtomicLong implements ThreadFactory
{
	
	/**
	 * The class extends AtomicLong only to use it as a thread counter; that state is what gets
	 * serialized.
	 */
	private static final long serialVersionUID = -7789753024099756196L;
	public final String namePrefix;
	public final boolean nonBlocking;
	public final int priority;
	
	/**
	 * @param namePrefix the name prefix for the created threads
	 */
	public RxThreadFactory(String namePrefix) {
		this(namePrefix, Thread.NORM_PRIORITY, false);
	}
	
	/**
	 * @param namePrefix the name prefix for the created threads
	 * @param priority the priority of the created threads
	 */
	public RxThreadFactory(String namePrefix, int priority) {
		this(namePrefix, priority, false);
	}
	
	/**
	 * @param namePrefix the name prefix for the created threads
	 * @param priority the priority of the created threads
	 * @param nonBlocking Should the thread be a RxWorkerThread.
	 */
	public RxThreadFactory(String namePrefix, int priority, boolean nonBlocking) {
		this.namePrefix = namePrefix;
		this.priority = priority;
		this.nonBlocking = nonBlocking;
	}
	
	@Override
	public Thread newThread(Runnable r) {
		// The counter starts at 1, so names look like "io-1", "io-2".
		String name = namePrefix + '-' + incrementAndGet();
		Thread t;
		if (nonBlocking) {
			// Threads of this type carry the NonBlockingThread marker so that code elsewhere can
			// identify them.
			t = new RxWorkerThread(r, name);
		} else {
			t = new Thread(r, name);
		}
		t.setPriority(priority);
		// Daemon threads do not keep the JVM alive, so pending tasks may be dropped when the
		// process exits.
		t.setDaemon(true);
		return t;
	}
	
	@Override
	public String toString() {
		return "RxThreadFactory[" + namePrefix + "]";
	}
	
	/**
	 * Extended Thread that indicates a worker thread.
	 */
	public static final class RxWorkerThread extends Thread implements NonBlockingThread {
		public RxWorkerThread(Runnable run, String name) {
			super(run, name);
		}
	}
}
