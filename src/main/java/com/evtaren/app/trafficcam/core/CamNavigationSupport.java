package com.evtaren.app.trafficcam.core;

import com.evtaren.app.trafficcam.model.Camera;

/**
 * Lets a screen step through cameras one at a time; check hasNextCamera or hasPreviousCamera
 * before the matching get call.
 */
public interface CamNavigationSupport {


    void initCurrentCamera(Camera camera);

    /**
     * Return the next camera to be shown
     */
    Camera getNextCamera();

    /**
     * Return the previous camera to be shown
     */
    Camera getPreviousCamera();

    /**
     * Should be called to check if next camera exists.
     *
     * @return true if more cameras are available
     */
    boolean hasNextCamera();

    /**
     * Should be called to check if previous camera exists.
     *
     * @return true if previous cameras are available
     */
    boolean hasPreviousCamera();

}
