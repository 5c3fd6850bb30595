// Stand-in for Google Maps, used for runs and tests; not the real library.
package com.google.android.gms.maps.model;

/** Where the camera looks and how far it is zoomed. */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
