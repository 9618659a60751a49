package com.evtaren.app.trafficcam.event;

/**
 * Event used to inform when user has requested to view the previous camera
 */
public class ShowPreviousCameraEvent {
    /**
     * Id of the camera on screen, the point the previous camera precedes.
     */
    public final String currentCamId;

    public ShowPreviousCameraEvent(String currentCamId) {
        this.currentCamId = currentCamId;
    }
}
