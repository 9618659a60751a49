/*
 * Checks what LondonCamActivity shows on start, depending on the camera table. With the table
 * empty, the bundled feed of six cameras is shown and all six are stored. With one camera already
 * stored, only that camera is shown and it is handed to cameraListFragment.
 */
package com.evtaren.app.trafficcam.ldn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtaren.app.trafficcam.AppTestBase;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;

import org.junit.Test;

public class LondonCamStartTest extends AppTestBase {

    @Test
    public void firstStartShowsAndStoresBundledFeed() throws Exception {
        LondonCamActivity activity = startApp();

        assertEquals(6, activity.currentFeed.cameras.size());
        assertEquals(6, DatabaseHelper.get().getCameraDao().countOf());
        assertTrue(activity.cameraListFragment.isAdded());
    }

    @Test
    public void startShowsStoredCameras() throws Exception {
        Camera stored = new Camera();
        stored.id = "JamCams_1";
        stored.location = "Stored Rd";
        // Only id and location are set; that is enough for the stored row to be chosen over the
        // bundled feed.
        DatabaseHelper.get().getCameraDao().create(stored);

        LondonCamActivity activity = startApp();

        assertEquals(1, activity.currentFeed.cameras.size());
        // The stored camera reaches the camera fragment through its "cId" argument.
        assertEquals("JamCams_1", activity.cameraListFragment.getArguments().getString("cId"));
    }
}
