package com.evtaren.app.trafficcam.event;

/**
 * Event used to indicate that an expressway is selected
 */
public class ShowExpresswayEvent {
    public final String expressway;
    /**
     * True when the expressway was chosen by a long press rather than a tap.
     */
    public final boolean longClick;

    public ShowExpresswayEvent(String expressway, boolean longClick) {
        this.expressway = expressway;
        this.longClick = longClick;
    }
}
