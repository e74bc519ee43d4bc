// Stand-in for the map service's UiSettings (a map service and renderer are not rebuilt): there is
// no my-location button to show.
package com.google.android.gms.maps;

public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
