/*
 * Supplies the body of a Google Maps info window for camera markers. One layout is inflated in the
 * constructor and then rebound to whichever marker the map asks about, with the camera looked up
 * through the activity.
 */
package com.evtaren.app.trafficcam.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.model.Camera;

public class CameraInfoWindowAdapter<A extends BaseTrafficCamActivity> implements GoogleMap.InfoWindowAdapter {
	public final View view;
	public final BaseTrafficCamActivity activity;
	public TextView nameView;
	public Camera camera;
	public Marker marker;

	public CameraInfoWindowAdapter(A activity) {
		this.activity = activity;
		LayoutInflater inflater = activity.getLayoutInflater();
		view = inflater.inflate(R.layout.camera_info_window, null);
	}

	private void bindCamera(Marker marker, View v) {
		nameView = AppHelper.findById(v, R.id.name);
		// Cleared first so that a marker with no camera does not keep showing the previous
		// camera's location.
		nameView.setText("");
		camera = activity.getCamera(marker);
		if (camera != null) {
			nameView.setText(camera.location);
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		this.marker = marker;
		bindCamera(marker, view);
		return view;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null makes the map draw its default frame and call getInfoContents for the
		// body.
		return null;
	}
}
