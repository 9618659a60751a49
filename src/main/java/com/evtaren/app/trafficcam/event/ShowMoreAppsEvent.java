/*
 * Event with no data; BaseTrafficCamActivity handles it in showMoreAppsFragment.
 */
package com.evtaren.app.trafficcam.event;

public class ShowMoreAppsEvent {

    public ShowMoreAppsEvent() {
    }
}
