package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

/**
 * Event used to notify when a camera is selected
 */
public class ShowCameraEvent {
    /**
     * Subscribed to by the activity, the camera list and the camera view fragment.
     */
    public final Camera camera;


    public ShowCameraEvent(Camera cam) {
        this.camera = cam;
    }
}
