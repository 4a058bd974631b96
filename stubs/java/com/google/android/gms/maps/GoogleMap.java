/*
 * Stand-in for Google Maps (map rendering cannot run here): keeps the markers and the camera and
 * writes them as text into the map fragment's view, so the screen shows what the map would.
 */
package com.google.android.gms.maps;

import android.widget.TextView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition camera;
    private TextView view;

    void attach(TextView view) {
        this.view = view;
        show();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        show();
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update.position;
        show();
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // This stub ignores the duration and calls onFinish at once, before returning, while
        // Google Maps animates for durationMs and calls back when it is done.
        animateCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    private void show() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder("map");
        if (camera != null && camera.target != null) {
            text.append(" at ").append(camera.target.latitude).append(",").append(camera.target.longitude);
        }
        for (Marker marker : markers) {
            text.append("\nmarker ").append(marker.getPosition().latitude).append(",").append(marker.getPosition().longitude);
            if (marker.getTitle() != null) {
                text.append(" ").append(marker.getTitle());
            }
        }
        view.setText(text);
    }
}
