/*
 * Holds the list of incidents parsed from one disruption feed response.
 */
package com.evtaren.app.trafficcam.ldn.incident;

import java.util.ArrayList;

public final class LondonTrafficIncidents {

   public ArrayList<LondonTrafficIncident> incidents = new ArrayList<>();

   public LondonTrafficIncidents() {}
}
