// Stand-in for the map service's map (a map service and renderer are not rebuilt): it keeps the
// markers and camera it is given, lists them as text on the fragment's view, and passes taps on to
// its OnMapClickListener.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private CameraUpdate camera;
    OnMapClickListener onMapClickListener;
    TextView view;

    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return new UiSettings();
    }

    public void addMarker(MarkerOptions marker) {
        markers.add(marker);
        show();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        show();
    }

    public void clear() {
        markers.clear();
        show();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    void show() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder(camera == null ? "" : camera + "\n");
        for (MarkerOptions marker : markers) {
            text.append(marker).append('\n');
        }
        view.setText(text);
    }
}
