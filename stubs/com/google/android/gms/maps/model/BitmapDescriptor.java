// Stand-in for the map service's marker icon (a map service and renderer are not rebuilt): the
// text map draws no icons.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
