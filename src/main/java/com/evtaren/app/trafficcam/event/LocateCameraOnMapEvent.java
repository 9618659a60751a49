/*
 * Event carrying the camera to show at its position on the map.
 */
package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

public class LocateCameraOnMapEvent {
    public final Camera camera;

    public LocateCameraOnMapEvent(Camera camera) {
        this.camera = camera;
    }
}
