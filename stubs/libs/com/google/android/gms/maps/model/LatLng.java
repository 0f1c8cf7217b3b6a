package com.google.android.gms.maps.model;

// Stands in for com.google.android.gms.maps.model.LatLng (Google Maps SDK): a position in degrees,
// latitude kept within -90..90 and longitude brought into -180..180.
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        this.longitude = -180 <= longitude && longitude < 180 ? longitude : ((longitude + 180) % 360 + 360) % 360 - 180;
    }
}
