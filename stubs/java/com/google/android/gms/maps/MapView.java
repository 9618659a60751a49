// Stand-in for Google Maps' MapView (the real one draws through Play services): a FrameLayout that makes a GoogleMap,
// hands it to getMapAsync callbacks, tells it when it is first on screen and holds its info window.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private final GoogleMapOptions options;
    private GoogleMap map;
    private View infoWindow;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.options = null;
    }

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        this.options = options;
    }

    /**
     * Makes the map, with the camera of the options if they have one, and answers the callbacks already waiting.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (map != null) {
            return;
        }
        CameraPosition camera = options != null ? options.getCamera() : null;
        map = new GoogleMap(this, camera != null ? camera : CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0));
        for (OnMapReadyCallback callback : pendingCallbacks) {
            getMapAsync(callback);
        }
        pendingCallbacks.clear();
        checkShown();
    }

    /**
     * The callback gets the map later on the main thread, once onCreate has made it.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        // No main-thread check here, unlike the real MapView, which throws IllegalStateException
        // off it.
        if (map == null) {
            pendingCallbacks.add(callback);
        } else {
            handler.post(() -> callback.onMapReady(map));
        }
    }

    // The stand-in holds no tiles, location or renderer to start, stop or save, so these lifecycle calls have
    // nothing to do.

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Drops the map callbacks not yet delivered.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        checkShown();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        checkShown();
    }

    void showInfoWindow(View window) {
        hideInfoWindow();
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        infoWindow = window;
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
    }

    /**
     * The map counts as shown (loaded) once this view is visible on screen with a size.
     */
    private void checkShown() {
        if (map != null && isShown() && getWidth() > 0 && getHeight() > 0) {
            map.onShown();
        }
    }
}
