package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Stands in for com.google.android.gms.maps.GoogleMap (Google Maps SDK), with no tiles: it keeps the
// markers, the camera target and zoom, the listeners and the UiSettings; its MapView draws the
// markers and passes taps and drags back. Camera moves are instant and each burst of them ends in
// one onCameraIdle on the main thread.
public class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    final List<Marker> markers = new CopyOnWriteArrayList<>();
    final UiSettings uiSettings = new UiSettings();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile LatLng target = new LatLng(0, 0);
    private volatile float zoom = 2;
    /** The MapView showing this map, or null before one does. */
    volatile View view;
    private OnCameraIdleListener cameraIdleListener;
    private OnMarkerClickListener markerClickListener;
    /** Kept as set; the markers here have no title, so the map opens no info window. */
    private InfoWindowAdapter infoWindowAdapter;
    private boolean idlePending;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, this::redraw);
        markers.add(marker);
        redraw();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        move(update);
        idle();
    }

    /** Moves at once, as there is nothing drawn to animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        View v = view;
        return v == null ? new Projection(target, zoom, 0, 0, 1)
                : new Projection(target, zoom, v.getWidth(), v.getHeight(), v.getResources().getDisplayMetrics().density);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Applies a camera move without telling the idle listener (MapView's drag uses it). */
    void move(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        float z = Float.isNaN(update.zoom) ? zoom : update.zoom;
        zoom = Math.max(2, Math.min(21, z + update.zoomBy));
        if (update.dx != 0 || update.dy != 0) {
            Projection projection = getProjection();
            Point centre = projection.toScreenLocation(target);
            target = projection.fromScreenLocation(new Point(Math.round(centre.x + update.dx), Math.round(centre.y + update.dy)));
        }
        redraw();
    }

    synchronized void idle() {
        if (!idlePending) {
            idlePending = true;
            main.post(() -> {
                synchronized (GoogleMap.this) {
                    idlePending = false;
                }
                if (cameraIdleListener != null) {
                    cameraIdleListener.onCameraIdle();
                }
            });
        }
    }

    /** A tap on a marker: unless the listener takes it, the camera centres on the marker. */
    void click(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    private void redraw() {
        View v = view;
        if (v != null) {
            v.postInvalidate();
        }
    }
}
