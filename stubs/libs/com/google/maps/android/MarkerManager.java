package com.google.maps.android;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

// Stands in for com.google.maps.android.MarkerManager (android-maps-utils) as the info window
// adapter a ClusterManager offers: its markers have no info window of their own, so the map's
// default one is used.
public class MarkerManager implements GoogleMap.InfoWindowAdapter {

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
