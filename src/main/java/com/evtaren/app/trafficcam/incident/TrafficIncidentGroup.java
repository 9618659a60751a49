/*
 * Named list of incidents that forms one header in the incident lists.
 */
package com.evtaren.app.trafficcam.incident;

import java.util.ArrayList;

/**
 * Class holds groups of traffic incidents
 */
public class TrafficIncidentGroup {

    public String name;
    public ArrayList<? extends TrafficIncident> incidents;

    public TrafficIncidentGroup(String name, ArrayList<? extends TrafficIncident> incidents) {
        this.name = name;
        this.incidents = incidents;
    }

    public TrafficIncident getIncident(int i) {
        return incidents.get(i);
    }

    /**
     * A null list counts as zero incidents.
     */
    public int getIncidentCount(){
        return this.incidents == null ? 0 : this.incidents.size();
    }

    /**
     * Matches by equals; returns -1 for no match or a null list.
     */
    public int indexOfIncident(TrafficIncident incident) {
        return incidents == null ? -1 : incidents.indexOf(incident);
    }
}
