// Stand-in for Google Maps, used for runs and tests; not the real library.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Maps LatLng to screen pixels and back for the camera at the time getProjection() was called.
 * The rule is linear on both axes: the camera target sits at the centre of the map view, and one
 * degree is 256 * 2^zoom / 360 pixels, x growing east and y growing south.
 */
public final class Projection {

    private final LatLng target;
    private final double pixelsPerDegree;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        target = camera.target;
        pixelsPerDegree = pixelsPerDegree(camera.zoom);
        this.width = width;
        this.height = height;
    }

    static double pixelsPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    public Point toScreenLocation(LatLng location) {
        double x = width / 2.0 + (location.longitude - target.longitude) * pixelsPerDegree;
        double y = height / 2.0 - (location.latitude - target.latitude) * pixelsPerDegree;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double longitude = target.longitude + (point.x - width / 2.0) / pixelsPerDegree;
        double latitude = target.latitude - (point.y - height / 2.0) / pixelsPerDegree;
        return new LatLng(latitude, longitude);
    }
}
