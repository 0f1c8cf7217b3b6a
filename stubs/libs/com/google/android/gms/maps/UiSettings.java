package com.google.android.gms.maps;

// Stands in for com.google.android.gms.maps.UiSettings (Google Maps SDK): which map controls show.
// MapView draws the zoom buttons; compass and toolbar are kept as set, though this stand-in never
// rotates the map nor opens a toolbar.
public final class UiSettings {
    boolean zoomControls = true;
    boolean compass = true;
    boolean mapToolbar = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }
}
