package com.evtaren.app.trafficcam.ldn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtaren.app.trafficcam.AppTestBase;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.view.ViewCameraFragment;

import org.junit.Test;

public class LondonCamStartTest extends AppTestBase {

    @Test
    public void firstStartShowsAndStoresBundledFeed() throws Exception {
        LondonCamActivity activity = startApp();

        assertEquals(6, activity.currentFeed.cameras.size());
        assertEquals(6, DatabaseHelper.get().getCameraDao().countOf());
        assertTrue(activity.cameraListFragment.isAdded());
    }
}
