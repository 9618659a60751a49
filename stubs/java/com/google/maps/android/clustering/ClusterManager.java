// Stand-in for android-maps-utils' ClusterManager (the real one needs the real Maps SDK): groups near items, has its
// renderer draw them, and is the map's marker, info-window and camera-idle listener.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.collections.MarkerManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    // Items this many pixels apart or nearer (on a world 256 pixels wide at zoom 0) join one group, as in the real
    // default algorithm.
    private static final int MAX_DISTANCE_AT_ZOOM = 100;

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private final GoogleMap map;
    private final MarkerManager markerManager;
    private final MarkerManager.Collection markers;
    private final MarkerManager.Collection clusterMarkers;
    // A set, as in the real algorithm: adding an equal item again changes nothing.
    private final Set<T> items = new LinkedHashSet<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterItemClickListener<T> onClusterItemClickListener;
    private OnClusterItemInfoWindowClickListener<T> onClusterItemInfoWindowClickListener;
    private float clusteredZoom = Float.NaN;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        markerManager = new MarkerManager(map);
        markers = markerManager.newCollection();
        // The group markers get no click listener here; the real class routes their taps to
        // setOnClusterClickListener, which this lacks.
        clusterMarkers = markerManager.newCollection();
        // Taps on an item's marker or info window go to the item listeners (the real renderer sets these).
        markers.setOnMarkerClickListener(marker -> {
            T item = renderer.getClusterItem(marker);
            return item != null && onClusterItemClickListener != null
                    && onClusterItemClickListener.onClusterItemClick(item);
        });
        markers.setOnInfoWindowClickListener(marker -> {
            T item = renderer.getClusterItem(marker);
            if (item != null && onClusterItemInfoWindowClickListener != null) {
                onClusterItemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
            }
        });
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    /**
     * Removes the markers of the renderer before and draws the items again with the new one.
     */
    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        markers.clear();
        clusterMarkers.clear();
        this.renderer = renderer;
        cluster();
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        onClusterItemInfoWindowClickListener = listener;
    }

    /**
     * Takes effect at the next cluster().
     */
    public boolean addItems(Collection<T> items) {
        return this.items.addAll(items);
    }

    /**
     * Groups the items for the map's current zoom and has the renderer draw the groups (at once, on this thread).
     */
    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        renderer.onClustersChanged(group(clusteredZoom));
    }

    /**
     * Groups depend on the zoom only, so they are made again only when the zoom has changed.
     */
    @Override
    public void onCameraIdle() {
        if (map.getCameraPosition().zoom != clusteredZoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return markerManager.onMarkerClick(marker);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        markerManager.onInfoWindowClick(marker);
    }

    /**
     * Each group is an item not grouped yet and every other ungrouped item within half the distance of it in both
     * directions (on the Mercator projection), drawn at that first item's position.
     */
    private Set<Cluster<T>> group(float zoom) {
        double halfSpan = MAX_DISTANCE_AT_ZOOM / Math.pow(2, zoom) / 256 / 2;
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        List<T> left = new ArrayList<>(items);
        while (!left.isEmpty()) {
            T first = left.get(0);
            double[] center = project(first.getPosition());
            StaticCluster<T> cluster = new StaticCluster<>(first.getPosition());
            for (Iterator<T> i = left.iterator(); i.hasNext(); ) {
                T item = i.next();
                double[] point = project(item.getPosition());
                // An item stays in the first group that reaches it; the real algorithm moves it to
                // a later group whose first item is nearer.
                if (Math.abs(point[0] - center[0]) <= halfSpan && Math.abs(point[1] - center[1]) <= halfSpan) {
                    cluster.items.add(item);
                    i.remove();
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    /**
     * Spherical Mercator on a world one unit wide: x and y in [0, 1].
     */
    private static double[] project(LatLng position) {
        double x = position.longitude / 360 + 0.5;
        double sinY = Math.sin(Math.toRadians(position.latitude));
        double y = 0.5 * Math.log((1 + sinY) / (1 - sinY)) / -(2 * Math.PI) + 0.5;
        return new double[] {x, y};
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {

        private final LatLng position;
        private final List<T> items = new ArrayList<>();

        StaticCluster(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
