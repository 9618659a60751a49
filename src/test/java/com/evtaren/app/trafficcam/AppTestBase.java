package com.evtaren.app.trafficcam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtaren.app.trafficcam.ldn.LondonCamActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's Robolectric tests: runs the main looper while the app's IO threads work, and
 * clears the process-wide EventBus that each LondonCamApplication installs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Runs the main looper (and its clock) until the condition holds, failing after 15 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // A wall-clock deadline, because the looper clock that idleFor moves is simulated.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the paused main looper's clock by 50 ms and runs what falls due, delayed
            // posts included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // Gives the IO threads real time to work between looper turns.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last drain runs the tasks posted by whatever met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a shown TextView in the view tree has exactly this text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The loop condition doubles as the type check, so a plain View has no children to visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Starts the launcher activity as a device does and waits for its map and camera feed. */
    public static LondonCamActivity startApp() {
        ActivityController<LondonCamActivity> controller =
                Robolectric.buildActivity(LondonCamActivity.class).setup();
        LondonCamActivity activity = controller.get();
        // setup() runs create through resume. The feed and the map arrive later, from work on
        // other threads and posted tasks.
        waitUntil(() -> activity.currentFeed != null && activity.mapFragment.isAdded());
        return activity;
    }

    /** The host's part that Robolectric leaves out: Picasso's provider gives Picasso its context. */
    @Before
    public void startProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopTflServer() throws Exception {
        TflServer.stop();
    }

    @After
    public void clearDefaultEventBus() throws Exception {
        // Clearing the private static field makes the next EventBus.getDefault() build a new bus,
        // without the old test's subscribers.
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Picasso's singleton outlives the test too, and the loads it still has pending then never
     * finish, so a later load of the same image would wait for ever: each test gets a new one.
     */
    @After
    public void clearPicasso() throws Exception {
        Field field = Picasso.class.getDeclaredField("singleton");
        field.setAccessible(true);
        Picasso picasso = (Picasso) field.get(null);
        // Cleared before shutdown, so the next Picasso.get() builds a new instance instead of
        // returning the closing one.
        field.set(null, null);
        if (picasso != null) {
            picasso.shutdown();
            // Runs the main-thread work that the shutdown posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
