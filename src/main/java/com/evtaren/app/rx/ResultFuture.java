/*
 * Hands one value or one failure from a producing thread to threads that are waiting, using a
 * latch with a count of one. put or fail opens the latch, get blocks until that happens, and
 * cancellation is not supported.
 */
package com.evtaren.app.rx;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ResultFuture<Result> implements Future<Result> {
    public Throwable failure;
    public Result result;
    public final CountDownLatch latch;
    
    public ResultFuture() {
        // With a count of one, the first put or fail releases every waiter; later calls overwrite
        // the fields but cannot close the latch again.
        latch = new CountDownLatch(1);
    }
    
    public void fail(Throwable t) {
        failure = t;
        // The failure is written before countDown, so a thread returning from await sees it.
        latch.countDown();
    }
    
    @Override
    public boolean cancel(boolean mayInterruptRunning) {
        return false;
    }
    
    @Override
    public Result get() throws InterruptedException, ExecutionException {
        latch.await();
        if (failure != null) {
            // A failure takes precedence: if both fail and put ran, get throws.
            throw new ExecutionException(failure);
        }
        return result;
    }
    
    @Override
    public Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // As get(), a failure is thrown wrapped in an ExecutionException.
        if (!latch.await(timeout, unit)) {
            throw new TimeoutException();
        }
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return result;
    }
    
    @Override
    public boolean isCancelled() {
        return false;
    }
    
    @Override
    public boolean isDone() {
        // Becomes true after the first put or fail, whichever comes first.
        return latch.getCount() == 0;
    }
    
    public void put(Result result) {
        this.result = result;
        latch.countDown();
    }
}
