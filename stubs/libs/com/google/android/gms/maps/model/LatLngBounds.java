package com.google.android.gms.maps.model;

// Stands in for com.google.android.gms.maps.model.LatLngBounds (Google Maps SDK): the area between
// two corners; when the west edge lies east of the east one, the area crosses the 180th meridian.
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        double west = southwest.longitude;
        double east = northeast.longitude;
        double lon = point.longitude;
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && (west <= east ? west <= lon && lon <= east : west <= lon || lon <= east);
    }
}
