/*
 * Builds camera moves even before maps are initialized, unlike the SDK, which throws.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

// Stands in for com.google.android.gms.maps.CameraUpdateFactory (Google Maps SDK).
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN, 0, 0, 0);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom, 0, 0, 0);
    }

    public static CameraUpdate scrollBy(float xPixel, float yPixel) {
        return new CameraUpdate(null, Float.NaN, 0, xPixel, yPixel);
    }
}
