package com.google.android.gms.maps.model;

// Stands in for com.google.android.gms.maps.model.VisibleRegion (Google Maps SDK): the part of the
// map the view shows.
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
