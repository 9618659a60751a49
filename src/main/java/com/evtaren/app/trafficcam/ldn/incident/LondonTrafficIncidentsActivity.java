/*
 * Displays London road incidents on request. refresh starts a LondonTrafficIncidentWebProvider
 * fetch. When the parsed list arrives, showIncidents wraps the grouped incidents in a
 * TrafficIncidentsAdapter and passes both the adapter and the raw list to onRefreshCompleted. The
 * map zoom for this screen is fixed at 15.
 */
package com.evtaren.app.trafficcam.ldn.incident;

import com.evtaren.app.rx.function.Consumer;
import com.evtaren.app.trafficcam.BaseTrafficIncidentsActivity;
import com.evtaren.app.trafficcam.incident.TrafficIncidentsAdapter;

public class LondonTrafficIncidentsActivity extends BaseTrafficIncidentsActivity<TrafficIncidentsAdapter> {

   /**
    * Called from the provider's subscription, which delivers on Schedulers.MAIN, so the adapter is
    * built on the main thread.
    */
   public final void showIncidents(LondonTrafficIncidents londonTrafficIncidents) {
      final TrafficIncidentsAdapter adapter = new TrafficIncidentsAdapter(
         this,
         BaseTrafficIncidentsActivity.groupIt(londonTrafficIncidents.incidents),
         clickConsumer
      );
      onRefreshCompleted( adapter, londonTrafficIncidents.incidents);
   }

   @Override
   public void refresh() {
      Consumer<LondonTrafficIncidents> onListAvailableConsumer = (londonTrafficIncidents) -> {
         showIncidents(londonTrafficIncidents);
      };
      new LondonTrafficIncidentWebProvider(this).subscribe(onListAvailableConsumer);
   }

   @Override
   public float getMapZoomLevel() {
      return 15;
   }

}
