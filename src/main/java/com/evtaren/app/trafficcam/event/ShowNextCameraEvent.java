package com.evtaren.app.trafficcam.event;

/**
 * Event used to inform when user has requested to go to the next camera
 */
public class ShowNextCameraEvent {
    /**
     * Id of the camera on screen, the point the next camera follows.
     */
    public final String currentCamId;

    public ShowNextCameraEvent(String currentCamId) {
        this.currentCamId = currentCamId;
    }
}
