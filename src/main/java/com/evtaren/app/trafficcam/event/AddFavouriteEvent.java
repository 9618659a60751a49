/*
 * Event carrying the camera to add to favourites; BaseTrafficCamActivity handles it in
 * onAddFavEvent.
 */
package com.evtaren.app.trafficcam.event;

import com.evtaren.app.trafficcam.model.Camera;

public class AddFavouriteEvent {

    public final Camera camera;

    public AddFavouriteEvent(Camera cam) {
        this.camera = cam;
    }
}
