/*
 * SupportMapFragment subclass created with map options in its arguments. It keeps the activity it
 * attaches to and forwards any map it receives as a callback to that activity's onMapReady. The
 * host must be an AbstractMapActivity, or the cast in onAttach fails.
 */
package com.evtaren.app.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

public class MapFragment extends SupportMapFragment implements OnMapReadyCallback {

    public AbstractMapActivity activity;

    public MapFragment() {

    }

    public static MapFragment newInstance(GoogleMapOptions options) {
        Bundle args = new Bundle();
        // The options are stored under the key defined in AbstractMapFragment.
        args.putParcelable(AbstractMapFragment.SUPPORT_MAP_BUNDLE_KEY, options);

        MapFragment fragment = new MapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (AbstractMapActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // activity is set in onAttach, so this forwarding needs the fragment to be attached first.
        this.activity.onMapReady(googleMap);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
}
