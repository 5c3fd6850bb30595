// Stand-in for Google Maps, used for runs and tests; not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera change made by CameraUpdateFactory; GoogleMap applies it. */
public final class CameraUpdate {

    /** New target, or null to keep the current one. */
    private final LatLng target;
    /** New zoom, or NaN to keep the current one. */
    private final float zoom;
    /** Added to the zoom. */
    private final float zoomBy;
    /** Box to fit in the map view, or null. */
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, float zoomBy, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** Returns the camera after this update, for a map view of width x height pixels. */
    CameraPosition apply(CameraPosition from, int width, int height) {
        LatLng newTarget = target != null ? target : from.target;
        float newZoom = Float.isNaN(zoom) ? from.zoom : zoom;
        if (bounds != null) {
            newTarget = bounds.getCenter();
            newZoom = fitZoom(from.zoom, width, height);
        }
        newZoom = Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, newZoom + zoomBy));
        return new CameraPosition(newTarget, newZoom);
    }

    /**
     * The largest zoom at which the bounds fit inside the view less the padding on every side.
     * A view with no room left keeps the current zoom.
     */
    private float fitZoom(float current, int width, int height) {
        int roomX = width - 2 * padding;
        int roomY = height - 2 * padding;
        if (roomX <= 0 || roomY <= 0) {
            return current;
        }
        double fit = GoogleMap.MAX_ZOOM;
        double spanX = bounds.northeast.longitude - bounds.southwest.longitude;
        double spanY = bounds.northeast.latitude - bounds.southwest.latitude;
        if (spanX > 0) {
            fit = Math.min(fit, log2(roomX / (spanX * Projection.pixelsPerDegree(0))));
        }
        if (spanY > 0) {
            fit = Math.min(fit, log2(roomY / (spanY * Projection.pixelsPerDegree(0))));
        }
        return (float) fit;
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
