// Stand-in for Google Maps, used for runs and tests; not the real library.
package com.google.android.gms.maps;

/** Receives the map from SupportMapFragment.getMapAsync. */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
