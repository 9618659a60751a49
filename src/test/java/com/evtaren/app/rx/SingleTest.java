package com.evtaren.app.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtaren.app.rx.scheduler.Schedulers;
import com.evtaren.app.trafficcam.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs under Robolectric through AppTestBase, so waitUntil drives the main looper while the IO
 * threads work.
 */
public class SingleTest extends AppTestBase {

    /** Subscribes as the app does (work on IO, delivery on main) and waits for the outcome. */
    private static Object outcome(Single<?> single) {
        // Both callbacks store into this one reference, so the outcome is either the value or the
        // Throwable.
        AtomicReference<Object> outcome = new AtomicReference<>();
        single.subscribeOn(Schedulers.IO).observeOn(Schedulers.MAIN)
                .subscribe(outcome::set, outcome::set);
        // Fails after 15 s if neither callback runs.
        waitUntil(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void fromCallableRunsOnIoAndDeliversOnMain() {
        AtomicReference<String> worker = new AtomicReference<>();
        // Delivery stores "off main" instead of the value when it is not on the main looper, so
        // the assert shows which thread was used.
        AtomicReference<Object> delivered = new AtomicReference<>();
        Single.fromCallable(() -> {
            worker.set(Thread.currentThread().getName());
            return "cams";
        }).subscribeOn(Schedulers.IO).observeOn(Schedulers.MAIN)
                .subscribe(value -> delivered.set(Looper.myLooper() == Looper.getMainLooper() ? value : "off main"), delivered::set);
        waitUntil(() -> delivered.get() != null);

        assertEquals("cams", delivered.get());
        // IO threads are named io-1, io-2 and so on, so only the prefix is checked. The thread
        // name doubles as the failure message.
        assertTrue(worker.get(), worker.get().startsWith("io-"));
    }

    @Test
    public void mapChainRunsInOrderAndStopsWhenItsDisposableIsDisposed() throws Exception {
        List<String> steps = new ArrayList<>();
        Single<String> chain = Single.fromCallable(() -> "a").subscribeOn(Schedulers.IO).observeOn(Schedulers.IO)
                .map(s -> s + "b").map(s -> s + "c");
        assertEquals("abc", outcome(chain));
        // schedulers given to the last stage only reach the stages above it
        assertEquals("ab", outcome(Single.just("a").map(s -> s + "b")));

        // inMap tells the test that the map has started. release holds the map there until the
        // handle has been disposed.
        CountDownLatch inMap = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        Disposable disposable = Single.fromCallable(() -> "x").subscribeOn(Schedulers.IO).observeOn(Schedulers.IO)
                .map(s -> {
                    inMap.countDown();
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    return s;
                })
                .subscribeOn(Schedulers.IO).observeOn(Schedulers.MAIN)
                .subscribe(value -> steps.add("delivered"), error -> steps.add("error"));
        assertTrue(inMap.await(5, TimeUnit.SECONDS));
        // Disposed while the map is still blocked, before its value exists.
        disposable.dispose();
        release.countDown();
        // Gives the IO thread real time to finish the map and hand on its value.
        Thread.sleep(200);
        // Runs anything posted to the main looper, so a delivery that still got through would be
        // recorded in steps.
        shadowOf(Looper.getMainLooper()).idle();

        // steps.toString() is the message, naming the callback that ran, if any.
        assertTrue(steps.toString(), steps.isEmpty());
    }

    @Test
    public void errorsAnywhereReachOnError() {
        // Checked with assertSame, so the error must arrive as this very instance, not wrapped.
        IllegalStateException thrown = new IllegalStateException("boom");
        assertSame(thrown, outcome(Single.fromCallable(() -> {
            throw thrown;
        })));
        assertSame(thrown, outcome(Single.just(1).subscribeOn(Schedulers.IO).observeOn(Schedulers.IO)
                .map(i -> {
                    throw thrown;
                }).map(Object::toString)));
        assertSame(thrown, outcome(Single.error(thrown)));

        AtomicReference<Throwable> error = new AtomicReference<>();
        // The throw comes from the result callback itself and still lands in the same
        // subscription's onError.
        Single.just("ok").subscribeOn(Schedulers.IO).observeOn(Schedulers.MAIN).subscribe(value -> {
            throw thrown;
        }, error::set);
        waitUntil(() -> error.get() != null);
        assertSame(thrown, error.get());
    }

    @Test
    public void justAndFromFuture() {
        assertEquals("cam", outcome(Single.just("cam")));
        assertEquals("done", outcome(Single.fromFuture(CompletableFuture.completedFuture("done"))));
        ResultFuture<String> pending = new ResultFuture<>();
        // A future that is not done ends in TimeoutException instead of waiting for ever.
        assertTrue(outcome(Single.fromFuture(pending)) instanceof TimeoutException);
        // Once completed, the same future yields its value to a new Single.
        pending.put("late");
        assertEquals("late", outcome(Single.fromFuture(pending)));
        ResultFuture<String> failed = new ResultFuture<>();
        IllegalStateException thrown = new IllegalStateException("offline");
        failed.fail(thrown);
        // A failed future arrives as ExecutionException, with the original error as its cause.
        assertSame(thrown, ((ExecutionException) outcome(Single.fromFuture(failed))).getCause());
    }
}
