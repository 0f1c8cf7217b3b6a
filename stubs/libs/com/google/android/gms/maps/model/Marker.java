package com.google.android.gms.maps.model;

import java.util.List;

// Stands in for com.google.android.gms.maps.model.Marker (Google Maps SDK): a marker on a map, kept
// in that map's list; each change has the map redrawn.
public final class Marker {
    private final List<Marker> owner;
    private final Runnable redraw;
    private final BitmapDescriptor icon;
    private volatile LatLng position;

    public Marker(MarkerOptions options, List<Marker> owner, Runnable redraw) {
        this.owner = owner;
        this.redraw = redraw;
        this.icon = options.getIcon();
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
        redraw.run();
    }

    /** The icon, or null for the default one. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        owner.remove(this);
        redraw.run();
    }
}
