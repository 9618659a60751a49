/*
 * Shows traffic cameras on a map and keeps the map in step with incoming camera feeds.
 * requestInitialData subscribes a database provider and then a web provider, and the feeds they
 * deliver reach onCamListAvailable through the CamFeedConsumer callback. That method stores the
 * feed on the application and in currentFeed, may open the favourites or camera list sheet, and
 * redraws markers through LondonCamMapHelper. Markers are also drawn in doOnMapReady, so both map
 * readiness and feed arrival trigger addCameraMarkersToMap.
 */
package com.evtaren.app.trafficcam.ldn;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.evtaren.app.rx.Disposable;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.ldn.model.CamFeed;
import com.evtaren.app.trafficcam.ldn.provider.LondonCamFeedDatabaseProvider;
import com.evtaren.app.trafficcam.ldn.provider.LondonCamFeedWebProvider;
import com.evtaren.app.trafficcam.model.CamFeedConsumer;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.util.CameraInfoWindowAdapter;
import com.evtaren.app.trafficcam.view.TrafficCamBottomSheetFragment;

public class LondonCamActivity extends BaseTrafficCamActivity<LondonCamMapHelper> implements CamFeedConsumer<CamFeed> {

    /**
     * Latest feed passed to onCamListAvailable and read by addCameraMarkersToMap; null until the
     * first feed arrives.
     */
    public CamFeed currentFeed;

    @Override
    public String appName() {
        return getString(R.string.app_name);
    }


    @Override
    public LondonCamMapHelper createMapHelper() {
        return new LondonCamMapHelper(this);
    }

    @Override
    public void doOnMapReady(GoogleMap map) {
        super.doOnMapReady(map);
        // The info window adapter is installed before any markers are added.
        mapHelper.onMapReady(map, new CameraInfoWindowAdapter<>(this));
        addCameraMarkersToMap();
    }

    @Override
    public void onCamListAvailable(CamFeed camFeed) {
        // The single-argument callback always asks for the bottom sheet.
        onCamListAvailable(camFeed, true);
    }

    /**
     * Synchronized so that feed deliveries are handled one at a time on this activity.
     */
    public synchronized void onCamListAvailable(CamFeed camFeed, boolean showBottomSheet) {
        ((LondonCamApplication) getApplicationContext()).camFeed = camFeed;
        currentFeed = camFeed;
        if (showBottomSheet) {
            // The last viewed camera wins; otherwise the feed's first camera is used, and an empty
            // or null camera list leaves camId null.
            String camId = pref.getLastViewedCamId();
            if (camId == null) {
                camId = camFeed.cameras != null && camFeed.cameras.size() > 0 ?
                        camFeed.cameras.get(0).id : null;
            }
            // Favourites take precedence, and camId is then unused.
            if (new FavCameraManager().hasFav()) {
                showFavouritesFragment();
            }
            else {
                doShowCameraListFragment(camId);
            }
        }

        // Markers are redrawn for every feed, whether or not the sheet was shown.
        addCameraMarkersToMap();
    }

    @Override
    public void addCameraMarkersToMap() {
        mapHelper.addCameraMarkers(map, currentFeed);
    }

    @Override
    public void showMarkerTitleForCamera(Camera camera) {
        mapHelper.showMarkerTitle(camera);
    }


    @Override
    public float getDefaultMapZoomLevel() {
        return 15f;
    }


    @Override
    public float getMapZoomLevelWhenLocatingCamera() {
        return 15f;
    }

    @Override
    public LatLng getDefaultLocation() {
        return new LatLng(51.507358, -0.127743);
    }

    @Override
    public Disposable requestInitialData() {
        new LondonCamFeedDatabaseProvider(this).subscribe();
        // Only the web provider's Disposable is returned; the return value of the database
        // subscription is discarded.
        return new LondonCamFeedWebProvider(this).subscribe();
    }

    @Override
    public TrafficCamBottomSheetFragment newBottomSheetFragment() {
        return new LondonCamBottomSheetFragment();
    }

    /**
     * Deliberately saves nothing.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {}
}
