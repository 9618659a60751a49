/*
 * Forwards host lifecycle callbacks to a MapView through a static method for each one. Each method
 * does nothing when the view is null and hands any Throwable from the map to logError, so a
 * missing or failing map does not interrupt the host's lifecycle. Callers still have to invoke
 * these in the host's own lifecycle order, as MapView expects.
 */
package com.evtaren.app.trafficcam.util;

import android.os.Bundle;

import com.google.android.gms.maps.MapView;

public class GoogleMapHelper {
    // Errors thrown by the map view lifecycle calls are ignored.
    public static void logError(Throwable e) {
    }

    /**
     * Takes the host's saved state so the map can restore itself. The state may be null on first
     * creation.
     */
    public static void onCreate(MapView mapView, Bundle savedInstanceState) {
			if (mapView != null) {
				try {
					mapView.onCreate(savedInstanceState);
				} catch (Throwable e) {
                    logError(e);
				}
			}
    }

    public static void onStart(MapView mapView) {
		if (mapView != null) {
			try {
				mapView.onStart();
			} catch (Throwable e) {
                logError(e);
			}
		}
    }

    public static void onStop(MapView mapView) {
		if (mapView != null) {
			try {
				mapView.onStop();
			} catch (Throwable e) {
                logError(e);
			}
		}
    }

    public static void onResume(MapView mapView) {
		if (mapView != null) {
			try {
				mapView.onResume();
			} catch (Throwable e) {
                logError(e);
			}
		}
    }

    public static void onPause(MapView mapView) {
		if (mapView != null) {
			try {
				mapView.onPause();
			} catch (Throwable e) {
                logError(e);
			}
		}
    }

    public static void onDestroy(MapView mapView) {
		if (mapView != null)
			try {
				mapView.onDestroy();
			} catch (Throwable e) {
                logError(e);
			}
    }

    public static void onLowMemory(MapView mapView) {
		if (mapView != null)
			try {
				mapView.onLowMemory();
			} catch (Throwable e) {
                logError(e);
			}
    }

    /**
     * Lets the map write its own state into outState, which the host later passes back through
     * onCreate.
     */
    public static void onSaveInstanceState(MapView mapView, Bundle outState) {
		if (mapView != null)
			try {
				mapView.onSaveInstanceState(outState);
			} catch (Throwable e) {
                logError(e);
			}
    }
}
