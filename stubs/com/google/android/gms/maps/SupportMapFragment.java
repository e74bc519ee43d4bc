// Stand-in for the map service's map fragment (a map service and renderer are not rebuilt): a
// plain view in place of the map, where the width spans longitude -180..180 and the height
// latitude 90..-90; a tap there hands that point to the map's OnMapClickListener.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new TextView(getActivity());
        map.view.setBackgroundColor(0xFFB3E5FC);
        map.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && map.onMapClickListener != null) {
                    double longitude = event.getX() / v.getWidth() * 360 - 180;
                    double latitude = 90 - event.getY() / v.getHeight() * 180;
                    map.onMapClickListener.onMapClick(new LatLng(latitude, longitude));
                }
                return true;
            }
        });
        map.show();
        return map.view;
    }
}
