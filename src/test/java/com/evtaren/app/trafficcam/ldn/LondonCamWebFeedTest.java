/*
 * Runs LondonCamFeedWebProvider after a start on the bundled six-camera feed. With TflServer
 * serving the sample data, ten cameras replace the feed in three places: the activity's
 * currentFeed, the camera table and the application's camFeed. The already shown
 * cameraListFragment is kept. With no server started, the provider only logs under its TAG, and
 * both the bundled feed object and its six stored rows stay.
 */
package com.evtaren.app.trafficcam.ldn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evtaren.app.trafficcam.AppTestBase;
import com.evtaren.app.trafficcam.TflServer;
import com.evtaren.app.trafficcam.ldn.model.CamFeed;
import com.evtaren.app.trafficcam.ldn.provider.LondonCamFeedWebProvider;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.view.ViewCameraFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LondonCamWebFeedTest extends AppTestBase {

    @Test
    public void webFeedIsStoredAndRefreshesMarkersWithoutChangingScreen() throws Exception {
        LondonCamActivity activity = startApp();
        ViewCameraFragment shown = activity.cameraListFragment;
        // The server starts after startApp, so the activity first shows the bundled six and the
        // web load is what raises the count to ten.
        TflServer.start(TflServer.SAMPLE_DATA);

        new LondonCamFeedWebProvider(activity).subscribe();
        waitUntil(() -> activity.currentFeed.cameras.size() == 10);

        assertEquals(10, DatabaseHelper.get().getCameraDao().countOf());
        assertEquals(10, ((LondonCamApplication) activity.getApplication()).camFeed.cameras.size());
        // assertSame checks that the same fragment instance stays, so a feed refresh redraws
        // markers without rebuilding the camera screen.
        assertSame(shown, activity.cameraListFragment);
        assertTrue(shown.isVisible());
    }

    @Test
    public void webErrorKeepsStoredFeed() throws Exception {
        LondonCamActivity activity = startApp();
        CamFeed bundled = activity.currentFeed;

        new LondonCamFeedWebProvider(activity).subscribe();
        // The log entry marks that the request finished without a server; waiting for it keeps the
        // following asserts from racing the provider.
        waitUntil(() -> !ShadowLog.getLogsForTag(LondonCamFeedWebProvider.TAG).isEmpty());

        assertSame(bundled, activity.currentFeed);
        assertEquals(6, DatabaseHelper.get().getCameraDao().countOf());
    }
}
