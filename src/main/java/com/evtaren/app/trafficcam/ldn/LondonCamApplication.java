/*
 * Holds the most recent CamFeed and answers camera lookups from it, initialising DatabaseHelper
 * when the process starts. Until LondonCamActivity sets camFeed, the lookups return null, and
 * toCameraUrl returns an empty string.
 */
package com.evtaren.app.trafficcam.ldn;

import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.ldn.model.CamFeed;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;

import java.util.ArrayList;

public final class LondonCamApplication extends CamApplication {
    public static final CamFeed EMPTY_CAM_FEED = new CamFeed();
    /**
     * Written by LondonCamActivity.onCamListAvailable and null before that.
     */
    public         CamFeed camFeed;
    public static        String  imagePathPrefix = "/tfl/livetravelnews/trafficcams/cctv/";
    public static boolean unitTestMode    = false;


    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseHelper.init(this);
    }

    @Override
    public boolean devMode() {
        return false;
    }

    @Override
    public boolean showCamViewLastUpdated() {
        return false;
    }


    @Override
    public ArrayList<Camera> getAvailableCameras() {
        return camFeed == null ? null : camFeed.cameras();
    }

    @Override
    public Camera getCamera(String id) {
        return camFeed == null ? null : camFeed.getCamera(id);
    }

    @Override
    public String toCameraUrl(Camera camera) {
        // Returns "" whenever no feed is loaded, even for a non-null camera.
        return camFeed == null ? "" : cameraImageUrl(camera);
    }

    public final String cameraImageUrl(Camera camera) {
        if (camera == null) {
            return "";
        }
        // The camera's imageUrl is returned unchanged; imagePathPrefix is not applied here.
        return camera.imageUrl;
    }

}
