package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

// Stands in for com.google.android.gms.maps.MapView (Google Maps SDK): a plain view showing its
// GoogleMap on a blank ground, as no tiles are drawn. Each marker's icon stands with its bottom
// centre on the marker's position (a red dot when it has none); zoom buttons show at the bottom
// right while the UiSettings ask for them. A drag moves the camera, a tap on a marker goes to the
// map's marker click.
public class MapView extends View {
    final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, new GoogleMap());
    }

    MapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        map.view = this;
        dp = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(24 * dp);
    }

    // No tiles are loaded, paused or freed, so the lifecycle calls have nothing to do.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE8E4D8);
        Projection projection = map.getProjection();
        for (Marker marker : map.markers) {
            RectF at = bounds(marker, projection);
            Bitmap icon = icon(marker);
            if (icon != null) {
                canvas.drawBitmap(icon, null, at, null);
            } else {
                paint.setColor(Color.RED);
                canvas.drawOval(at, paint);
            }
        }
        if (map.uiSettings.zoomControls) {
            for (int i = 0; i < 2; i++) {
                RectF button = zoomButton(i);
                paint.setColor(Color.WHITE);
                canvas.drawRect(button, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(i == 0 ? "+" : "\u2212", button.centerX(), button.centerY() + 8 * dp, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging |= Math.hypot(event.getX() - lastX, event.getY() - lastY) > 8 * dp;
                if (dragging) {
                    map.move(CameraUpdateFactory.scrollBy(lastX - event.getX(), lastY - event.getY()));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.idle();
                } else {
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void tap(float x, float y) {
        for (int i = 0; i < 2 && map.uiSettings.zoomControls; i++) {
            if (zoomButton(i).contains(x, y)) {
                map.moveCamera(new CameraUpdate(null, Float.NaN, i == 0 ? 1 : -1, 0, 0));
                return;
            }
        }
        Projection projection = map.getProjection();
        List<Marker> markers = new ArrayList<>(map.markers);
        for (int i = markers.size() - 1; i >= 0; i--) {
            if (bounds(markers.get(i), projection).contains(x, y)) {
                map.click(markers.get(i));
                return;
            }
        }
    }

    private Bitmap icon(Marker marker) {
        return marker.getIcon() == null ? null : marker.getIcon().getBitmap(getResources());
    }

    private RectF bounds(Marker marker, Projection projection) {
        Point at = projection.toScreenLocation(marker.getPosition());
        Bitmap icon = icon(marker);
        float w = icon == null ? 16 * dp : icon.getWidth();
        float h = icon == null ? 16 * dp : icon.getHeight();
        return new RectF(at.x - w / 2, at.y - h, at.x + w / 2, at.y);
    }

    /** Button 0 zooms in, button 1 (below it) zooms out. */
    private RectF zoomButton(int i) {
        float right = getWidth() - 8 * dp;
        float bottom = getHeight() - 8 * dp - (1 - i) * 44 * dp;
        return new RectF(right - 40 * dp, bottom - 40 * dp, right, bottom);
    }
}
