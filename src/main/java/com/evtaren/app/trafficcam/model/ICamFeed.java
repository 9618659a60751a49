/*
 * Source of a camera list, read by feed consumers once it is available.
 */
package com.evtaren.app.trafficcam.model;

import java.util.ArrayList;

public interface ICamFeed {

	ArrayList<Camera> cameras();
}
