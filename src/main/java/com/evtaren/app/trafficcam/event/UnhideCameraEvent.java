package com.evtaren.app.trafficcam.event;

/**
 * Event used to notify that camera(s) need to be unhidden
 */
public class UnhideCameraEvent {


    /**
     * Carries no data; the event type alone signals the unhide request.
     */
    public UnhideCameraEvent() {
    }
}
