package com.evtaren.app.trafficcam.core;

/**
 * Interface to allow classes to tell us they support
 * being refreshed
 */
public interface Refreshable {
    /**
     * Perform the refresh
     */
    void refresh();

}
