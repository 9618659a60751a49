package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

import java.util.ArrayList;

/**
 * Event used to notify that camera list is available
 */
public class CameraListAvailableEvent {
    /**
     * Holds the given list itself, so subscribers see later changes to it.
     */
    public final ArrayList<Camera> cameras;

    public CameraListAvailableEvent(ArrayList<Camera> availableCameras) {
        this.cameras = availableCameras;
    }
}
