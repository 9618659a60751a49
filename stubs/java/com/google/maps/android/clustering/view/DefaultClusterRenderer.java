// Stand-in for android-maps-utils' DefaultClusterRenderer (the real one animates markers on the real Maps SDK): one
// marker per group that shouldRenderAsCluster accepts, else one per item, titled from the item.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.collections.MarkerManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {

    // The real default: groups of four items or more are drawn as one marker.
    private static final int MIN_CLUSTER_SIZE = 4;

    private final ClusterManager<T> clusterManager;
    private final Map<T, Marker> markersByItem = new HashMap<>();
    private final Map<Marker, T> itemsByMarker = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.clusterManager = clusterManager;
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= MIN_CLUSTER_SIZE;
    }

    /**
     * Called before an item's marker is added, with the options already holding its position, title and snippet.
     */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /**
     * Draws the groups: cluster markers are made anew; an item drawn alone before and still alone keeps its marker
     * (and so an info window open on it).
     */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        MarkerManager.Collection itemMarkers = clusterManager.getMarkerCollection();
        MarkerManager.Collection clusterMarkers = clusterManager.getClusterMarkerCollection();
        clusterMarkers.clear();
        Set<T> singles = new LinkedHashSet<>();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                // A plain default marker; the real renderer gives a group's marker an icon showing
                // its size.
                clusterMarkers.addMarker(new MarkerOptions().position(cluster.getPosition()));
            } else {
                singles.addAll(cluster.getItems());
            }
        }
        for (Iterator<Map.Entry<T, Marker>> i = markersByItem.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<T, Marker> entry = i.next();
            if (!singles.contains(entry.getKey())) {
                itemMarkers.remove(entry.getValue());
                itemsByMarker.remove(entry.getValue());
                i.remove();
            }
        }
        for (T item : singles) {
            if (!markersByItem.containsKey(item)) {
                MarkerOptions options = new MarkerOptions()
                        .position(item.getPosition())
                        .title(item.getTitle())
                        .snippet(item.getSnippet());
                onBeforeClusterItemRendered(item, options);
                Marker marker = itemMarkers.addMarker(options);
                markersByItem.put(item, marker);
                itemsByMarker.put(marker, item);
            }
        }
    }

    public T getClusterItem(Marker marker) {
        return itemsByMarker.get(marker);
    }
}
