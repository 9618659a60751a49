/*
 * Supplies the contents of the Google Maps info window for an incident marker, looking the
 * incident up in a marker-to-incident map passed in by the caller. One view is inflated in the
 * constructor and rebound on every call, so every info window shows that same view with the latest
 * marker's text.
 */
package com.evtaren.app.trafficcam.incident;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.R;

import java.util.Map;

public class IncidentInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    public final Context context;
    public final View infoView;
    public final Map<Marker, TrafficIncident> incidentsByMarker;
    public Marker currentMarker;
    public TextView typeView;
    public TextView messageView;

    public IncidentInfoWindowAdapter(Context context, Map<Marker, TrafficIncident> incidentsByMarker){
        this.context = context;
        this.incidentsByMarker = incidentsByMarker;
        LayoutInflater inflater = LayoutInflater.from(context);
        infoView = inflater.inflate(R.layout.incident_info_window, null);
    }

    /**
     * Returning null keeps the default window frame and makes the map call getInfoContents
     * instead.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        this.currentMarker = marker;
        bindIncident(marker, infoView);
        return infoView;
    }

    public final void bindIncident(Marker marker, View infoView) {
        typeView = AppHelper.findById(infoView, R.id.type);
        messageView = AppHelper.findById(infoView, R.id.message);

        TrafficIncident incident = incidentsByMarker.get(marker);
        // A marker with no incident leaves the view showing whatever text it last had.
        if (incident != null) {
            typeView.setText(incident.getType());
            messageView.setText(incident.getMessage());
        }
    }
}
