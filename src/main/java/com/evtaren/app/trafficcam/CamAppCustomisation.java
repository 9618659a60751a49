/*
 * The contract an app's Application implements to supply its camera catalogue, build each camera's
 * image URL and switch camera-view features on or off.
 */
package com.evtaren.app.trafficcam;

import androidx.annotation.Nullable;

import com.evtaren.app.trafficcam.model.Camera;

import java.util.ArrayList;

public interface CamAppCustomisation {
    boolean camImageViewSupportExpandShrink();

    /**
     * returns a list of available cameras.
     */
    ArrayList<Camera> getAvailableCameras();

    /**
     * May return null, so callers must check the result.
     */
    @Nullable
    Camera getCamera(final String camId);

    String toCameraUrl(final Camera cam);

    boolean showCamViewLastUpdated();
}
