/*
 * Turns taps on incident markers and their info windows into calls to a consumer, looking each
 * marker up in a marker-to-incident map. It records the last incident handled and when, in
 * milliseconds since the epoch. Taps on markers not in the map are ignored.
 */
package com.evtaren.app.trafficcam.incident;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.evtaren.app.commons.functional.Consumer;

import java.util.Map;

public class IncidentMarkerOnClickListener<I extends TrafficIncident>
        implements GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener{

    public final Map<Marker, I> incidentMarkers;
    public final Consumer<I> clickConsumer;
    public long lastClickTime;
    public TrafficIncident lastIncident;

    public IncidentMarkerOnClickListener(Map<Marker, I> incidentMarkers, Consumer<I> clickConsumer){
        this.incidentMarkers = incidentMarkers;
        this.clickConsumer = clickConsumer;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        onMarkerClick(marker);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        I incident = incidentMarkers.get(marker);
        if (incident != null){
            long clickTime = System.currentTimeMillis();
            clickConsumer.accept(incident);
            lastIncident = incident;
            lastClickTime = clickTime;
        }

        // Returning false lets the map still run its default marker behaviour, such as opening the
        // info window.
        return false;
    }

    /**
     * Opens the window from code, then records and reports the incident as a tap would.
     */
    public void showInfoWindow(Marker marker){
        marker.showInfoWindow();
        I incident = incidentMarkers.get(marker);
        if (incident != null){
            lastIncident = incident;
            lastClickTime = System.currentTimeMillis();
            clickConsumer.accept(incident);
        }
    }
}
