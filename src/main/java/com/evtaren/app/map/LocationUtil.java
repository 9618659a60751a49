/*
 * Static helpers that measure the distance in metres between two points through
 * Location.distanceBetween and convert a Location to a LatLng.
 */
package com.evtaren.app.map;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class LocationUtil {
	
	public static float distance(Location startLocation, double lat2, double lng2) {
		return distance(startLocation.getLatitude(), startLocation.getLongitude(), lat2, lng2);
	}
	
	public static float distance(double lat1, double lng1, double lat2, double lng2) {
		// A one-element array asks only for the distance, which distanceBetween writes into index
		// 0.
		float[] distance = new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, distance);
		return distance[0];
	}

	public static LatLng toLatLng(Location location) {
		return new LatLng(location.getLatitude(), location.getLongitude());
	}
}
