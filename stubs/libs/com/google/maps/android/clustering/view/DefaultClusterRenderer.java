package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

// Stands in for com.google.maps.android.clustering.view.DefaultClusterRenderer (android-maps-utils):
// shows each item as a marker on the map, which a subclass dresses in onBeforeClusterItemRendered,
// and tells which item a marker shows.
public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap map;
    private final Map<Marker, T> shown = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /** Replaces the markers shown by one for each of the items. */
    public void onClustersChanged(Collection<T> items) {
        for (Marker marker : shown.keySet()) {
            marker.remove();
        }
        shown.clear();
        for (T item : items) {
            MarkerOptions options = new MarkerOptions().position(item.getPosition());
            onBeforeClusterItemRendered(item, options);
            shown.put(map.addMarker(options), item);
        }
    }

    /** The item the marker shows, or null for a marker this renderer did not put. */
    public T getClusterItem(Marker marker) {
        return shown.get(marker);
    }
}
