/*
 * Callback contract for receiving a camera feed once its camera list is ready.
 */
package com.evtaren.app.trafficcam.model;

public interface CamFeedConsumer<CF extends ICamFeed> {

	void onCamListAvailable(CF feed);
}
