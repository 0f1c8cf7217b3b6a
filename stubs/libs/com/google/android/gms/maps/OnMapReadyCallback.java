package com.google.android.gms.maps;

// Stands in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps SDK): told the map once
// it can be used.
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
