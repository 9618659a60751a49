/*
 * Wrappers that forward each lifecycle event to a MapView, skip a null view and swallow anything
 * the view throws, so a map failure does not break the host's lifecycle. Every wrapper follows the
 * same null check and try/catch pattern, and logError is the single place those errors go.
 */
package com.evtaren.app.map;

import android.os.Bundle;

import com.google.android.gms.maps.MapView;

public class GoogleMapUtil {
    // Map lifecycle errors are deliberately ignored
    public static void logError(Throwable t) {
    }

    /**
     * The saved state is passed through unchanged, null included.
     */
    public static void onCreate(MapView mapView, Bundle savedInstanceState) {
        if (mapView != null) {
            try {
                mapView.onCreate(savedInstanceState);
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

    public static void onDestroy(MapView mapView) {
        if (mapView != null) {
            try {
                mapView.onDestroy();
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

    public static void onLowMemory(MapView mapView) {
        if (mapView != null) {
            try {
                mapView.onLowMemory();
            } catch (Throwable t) {
                logError(t);
            }
        }
    }


    public static void onPause(MapView mapView) {
        if (mapView != null) {
            try {
                mapView.onPause();
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

    public static void onResume(MapView mapView) {
        if (mapView != null) {
            try {
                mapView.onResume();
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

    public static void onSaveInstanceState(MapView mapView, Bundle outState) {
        if (mapView != null) {
            try {
                mapView.onSaveInstanceState(outState);
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

    public static void onStart(MapView mapView) {
        if (mapView != null) {
            try {
                mapView.onStart();
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

    public static void onStop(MapView mapView) {
        if (mapView != null) {
            try {
                mapView.onStop();
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

}
