/*
 * Supplies the shared map helper with a cluster renderer for camera markers. CameraRenderer reads
 * the outer helper's activity and clusterManager in its constructor, so both must already be set
 * when createCameraRenderer runs. The renderer groups markers only in larger clusters and gives
 * every single camera the same drawable icon.
 */
package com.evtaren.app.trafficcam.ldn;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.evtaren.app.trafficcam.TrafficCamMapHelper;
import com.evtaren.app.trafficcam.model.Camera;

public class LondonCamMapHelper extends TrafficCamMapHelper {

    public LondonCamMapHelper(LondonCamActivity activity) {
        super(activity);
    }


    @Override
    public DefaultClusterRenderer<Camera> createCameraRenderer(GoogleMap map) {
        // A new renderer is created for each call, each with its own icon descriptor.
        return new CameraRenderer(map);
    }

    /**
     * Extending DefaultClusterRenderer, to provide some control over the behaviour of marker
     * rendering.
     */
    public class CameraRenderer extends DefaultClusterRenderer<Camera> {
        /**
         * BitmapDescriptorFactory needs the Maps SDK initialised, so this renderer should only be
         * built once a map is available.
         */
        public BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_marker);

        public CameraRenderer(GoogleMap googleMap) {
            super(LondonCamMapHelper.this.activity.getApplicationContext(), googleMap, LondonCamMapHelper.this.clusterManager);
        }

        // Render as a cluster only when it holds more than three cameras
        @Override
        public boolean shouldRenderAsCluster(Cluster<Camera> cluster) {
            // A group of exactly three cameras therefore appears as three separate markers.
            return cluster.getSize() > 3;
        }

        @Override
        public void onBeforeClusterItemRendered(Camera item, MarkerOptions markerOptions) {
            // Every individual camera marker gets the same icon, whatever the camera.
            markerOptions.icon(markerIcon);
        }
    }
}
