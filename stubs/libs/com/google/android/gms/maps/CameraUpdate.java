package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

// Stands in for com.google.android.gms.maps.CameraUpdate (Google Maps SDK): a camera move that
// GoogleMap applies. A null target or a NaN zoom keeps the current one; zoomBy adds levels and
// dx, dy scroll by screen pixels.
public final class CameraUpdate {
    final LatLng target;
    final float zoom;
    final float zoomBy;
    final float dx;
    final float dy;

    CameraUpdate(LatLng target, float zoom, float zoomBy, float dx, float dy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.dx = dx;
        this.dy = dy;
    }
}
