/*
 * Works before maps are initialized; the SDK throws.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

// Stands in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Maps SDK).
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image, 0);
    }
}
