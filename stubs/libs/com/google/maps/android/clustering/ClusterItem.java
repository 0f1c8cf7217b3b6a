package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

// Stands in for com.google.maps.android.clustering.ClusterItem (android-maps-utils): an item a
// ClusterManager places on the map.
public interface ClusterItem {
    LatLng getPosition();
}
