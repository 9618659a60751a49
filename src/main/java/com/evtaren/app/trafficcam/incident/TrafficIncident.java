/*
 * Read access to one incident; the coordinates are boxed, so they can be null.
 */
package com.evtaren.app.trafficcam.incident;

public interface TrafficIncident {
    String getId();
    String getType();
    String getMessage();
    Double getLatitude();
    Double getLongitude();
}
