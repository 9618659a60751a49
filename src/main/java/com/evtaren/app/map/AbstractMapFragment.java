package com.evtaren.app.map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Fragment base that hosts a MapView and forwards every lifecycle call to it through GoogleMapUtil
 * so that errors are swallowed.
 */
public abstract class AbstractMapFragment<A extends Activity, M extends MapHelper> extends Fragment
        implements OnMapReadyCallback {

	protected static final String SUPPORT_MAP_BUNDLE_KEY = "MapOptions";

	public MapView mapView;

	protected GoogleMap googleMap;
	protected M mapHelper;

	protected double myLatitude;
	protected double myLongitude;

	protected A activity;

	@Override
	public void onAttach(Context context) {
		// Unchecked cast; attaching to an activity that is not of type A fails later, at the point
		// of use.
		activity = (A) context;
		super.onAttach(context);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(getViewInt(), parent, false);

		mapHelper = createMapHelper();

		// A MapView left from an earlier view of this fragment is destroyed before it is replaced.
		if (mapView != null) {
			GoogleMapUtil.onDestroy(mapView);
		}

		// Gets the MapView from the XML layout and creates it
		mapView = rootView.findViewById(getMapViewResId());

		// The MapView must get onCreate before getMapAsync, or the map never initializes.
		GoogleMapUtil.onCreate(mapView, savedInstanceState);

		mapView.getMapAsync(this);

		return rootView;
	}

	public abstract M createMapHelper();

	@IdRes
	public abstract int getMapViewResId();

	@LayoutRes
	public abstract int getViewInt();

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// The map already held was asked for twice, at create and at the first resume.
		if (this.googleMap == googleMap) {
			return;
		}
		this.googleMap = googleMap;

		doOnMapReady(googleMap);
	}

	public abstract void doOnMapReady(GoogleMap googleMap);

	public void setLastMapLocation(double myLatitude, double myLongitude) {
		this.myLatitude = myLatitude;
		this.myLongitude = myLongitude;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			GoogleMapUtil.onDestroy(mapView);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) {
			GoogleMapUtil.onLowMemory(mapView);
		}
	}


	@Override
	public void onPause() {
		super.onPause();

		if (googleMap != null) {
			// The map reference is dropped on pause, so code that runs after onPause must handle
			// googleMap being null until the ready callback that onResume asks for.
			googleMap = null;
		}

		if (mapView != null) {
			GoogleMapUtil.onPause(mapView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			GoogleMapUtil.onResume(mapView);
			if (googleMap == null) {
				mapView.getMapAsync(this);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mapView != null) {
			GoogleMapUtil.onStart(mapView);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mapView != null) {
			GoogleMapUtil.onStop(mapView);
		}
	}

}
