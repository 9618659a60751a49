// Stand-in for Google Maps' SupportMapFragment (the real one hosts the Play services map): an androidx Fragment whose
// view is a MapView made with the options in its arguments.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    // The argument key the real fragment reads its options from.
    private static final String MAP_OPTIONS = "MapOptions";

    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private MapView mapView;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        GoogleMapOptions options = arguments != null ? arguments.getParcelable(MAP_OPTIONS) : null;
        mapView = new MapView(inflater.getContext(), options);
        // Only onCreate reaches the MapView; the real fragment forwards resume, pause and destroy
        // too.
        mapView.onCreate(savedInstanceState);
        for (OnMapReadyCallback callback : pendingCallbacks) {
            mapView.getMapAsync(callback);
        }
        pendingCallbacks.clear();
        return mapView;
    }

    /**
     * The callback gets the map on the main thread once the fragment's view is made.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapView == null) {
            pendingCallbacks.add(callback);
        } else {
            mapView.getMapAsync(callback);
        }
    }
}
