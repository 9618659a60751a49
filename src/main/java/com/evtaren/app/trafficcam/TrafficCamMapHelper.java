/*
 * Puts cameras on a map as clustered markers and turns marker taps into ShowCameraEvent posts on
 * the default EventBus. onMapReady creates the ClusterManager once, routes the map's idle,
 * marker-click and info-window events through it, and installs the renderer that the subclass
 * supplies. addCameraMarkers indexes cameras by title and adds them to the cluster. So onMapReady
 * must run before addCameraMarkers or showMarkerTitle, which use clusterManager. The first tap on
 * a camera shows an add-to-favourites snackbar, while a second tap on the same camera within 4
 * seconds opens it; clicking an info window opens it directly.
 */
package com.evtaren.app.trafficcam;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.collections.MarkerManager;
import com.evtaren.app.map.MapHelper;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.ICamFeed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class TrafficCamMapHelper<A extends BaseTrafficCamActivity, CamFeed extends ICamFeed> extends MapHelper {

    public static final String TAG = "TrafficCamMapHelper";

    protected final A activity;
    protected ClusterManager<Camera> clusterManager;
    /**
     * Keyed by camera title, so a later camera with the same title replaces an earlier one.
     */
    protected final Map<String, Camera> cameraByTitle = new HashMap<>();
    /**
     * The last camera tapped without opening, and the time of that tap in milliseconds.
     * handleCameraTap uses them to detect a double tap, and getCamera uses lastCamera as a
     * fallback.
     */
    private Camera lastCamera;
    long lastCameraTime;


    public TrafficCamMapHelper(A activity){
        super(activity);
        this.activity = activity;
    }

    static public void postShowCameraEvent(Camera camera){
        EventBus.getDefault().post(new ShowCameraEvent(camera));
    }

    /**
     * Returns silently if the map, the feed or its list is null. Each call adds to what is already
     * clustered; earlier cameras are not removed.
     */
    public void addCameraMarkers(GoogleMap map, CamFeed cams){
        if (map == null || cams == null || cams.cameras() == null){
            return;
        }

        for (Camera camera: cams.cameras()){
            cameraByTitle.put(camera.getTitle(), camera);
        }

        clusterManager.addItems(cams.cameras());
        clusterManager.cluster();

    }

    private void onInfoWindowClicked(Marker marker){
        Camera camera = getCamera(marker);
        if (camera != null){
            EventBus.getDefault().post(new ShowCameraEvent(camera));
        }
    }

    /**
     * Returning true tells ClusterManager the click is handled, and false lets the default marker
     * behaviour run. For example, tapping A at 0 ms shows the snackbar and returns false; tapping
     * A again at 3000 ms posts the event and returns true. Because a double tap returns before the
     * tap time is updated, a third tap at 3500 ms also opens A, while one at 5000 ms shows the
     * snackbar again.
     */
    private boolean handleCameraTap(final Camera camera){
        final long timeNow = System.currentTimeMillis();
        if (camera != null){
            // a second tap on the same camera within 4 seconds counts as a double tap
            if (lastCamera != null && lastCamera.id.equals(camera.id) && (timeNow - lastCameraTime <= 4000L)){
                // show the cam screen
                postShowCameraEvent(camera);
                // Stores the camera's position on the activity.
                activity.setLastMapLocation(camera.latitude, camera.longitude);
                return true;
            } else {
                // need to double tap before showing cam screen
                activity.showSnackbarWithAddFavCam(camera);
            }
            lastCamera = camera;
            lastCameraTime = timeNow;
        }
        return false;
    }

    /**
     * Looks the camera up by marker title. When the title is null, it returns the last tapped
     * camera instead, which may be null or a different camera.
     */
    public Camera getCamera(final Marker marker){
        if (cameraByTitle != null && marker != null){
            // marker title won't be available sometimes, workaround is to use the camera that was tapped earlier
            if (marker.getTitle() == null){
                Log.i(TAG, "123456: workaround activated");
                return lastCamera;
            }
            return cameraByTitle.get(marker.getTitle());
        }
        return null;
    }

    private void bindClusterClickListener(){
        clusterManager.setOnClusterItemClickListener(camera -> handleCameraTap(camera) );
    }

    @Override
    public void onMapReady(GoogleMap map, GoogleMap.InfoWindowAdapter infoWindowAdapter) {
        if (clusterManager == null){
            clusterManager = new ClusterManager<>(activity, map);
        }
        // All three map listeners go to clusterManager so that it can recluster on idle and send
        // clicks to its item listeners.
        map.setOnCameraIdleListener(clusterManager);
        map.setOnMarkerClickListener(clusterManager);
        map.setOnInfoWindowClickListener(clusterManager);

        final DefaultClusterRenderer<Camera> clusterRenderer = createCameraRenderer(map);
        clusterManager.setRenderer(clusterRenderer);

        // Individual camera markers use the caller's info window adapter. Clicks on their info
        // windows are resolved through getCamera and posted as ShowCameraEvent.
        final MarkerManager.Collection markerCollection = clusterManager.getMarkerCollection();
        markerCollection.setInfoWindowAdapter(infoWindowAdapter);
        markerCollection.setOnInfoWindowClickListener((marker) -> onInfoWindowClicked(marker));
        clusterManager.setOnClusterItemInfoWindowClickListener(camera -> {
            // clicking on the info window navigates to ShowCamera
            postShowCameraEvent(camera);
        });
        bindClusterClickListener();
    }

    /**
     * Opens the info window of the first rendered marker that matches targetCam, either by camera
     * id or by exact latitude and longitude equality. It needs clusterManager to exist, so it must
     * be called after onMapReady.
     */
    public void showMarkerTitle(final Camera targetCam){
        final MarkerManager.Collection markerCollection = clusterManager.getMarkerCollection();
        if (targetCam != null && markerCollection != null){
            Iterator<Marker> i = markerCollection.getMarkers().iterator();
            while(i.hasNext()){
                Marker marker = i.next();

                Camera camera = getCamera(marker);
                if (camera != null && camera.id.equals(targetCam.id)){
                    marker.showInfoWindow();
                    break;
                }

                // fall back to matching the marker by its lat/lng
                final LatLng markerLatLng = marker.getPosition();
                if (markerLatLng != null && markerLatLng.latitude == targetCam.latitude && markerLatLng.longitude == targetCam.longitude){
                    marker.showInfoWindow();
                    break;
                }
            }
        }
    }

    /**
     * Supplies the renderer that onMapReady sets on the ClusterManager for the given map.
     */
    public abstract DefaultClusterRenderer<Camera> createCameraRenderer(GoogleMap map);
}
