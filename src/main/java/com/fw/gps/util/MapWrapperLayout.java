package com.fw.gps.util;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * A layout wrapper for Google Map that forwards touch events to the shown InfoWindow.
 *
 * This layout should cover the entire area of Google Map.
 *
 */
public class MapWrapperLayout extends RelativeLayout {

    private GoogleMap map;
    private Marker marker;
    private View infoWindow;

    private int yOffset;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param map1 Map
     * @param yOffset_ Distance between marker and info window
     */
    public void setMap(GoogleMap map1, int yOffset_) {
        map = map1;
        yOffset = yOffset_;
    }

    /**
     *
     * @param marker1 Marker
     * @param infoWindow1 Info window
     */
    public void setMarkerInfo(Marker marker1, View infoWindow1) {
        marker = marker1;
        infoWindow = infoWindow1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;

        // Make sure that the infoWindow is shown and we have all the needed references
        if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {

            // Get the marker position on the screen
            Point markerPoint = map.getProjection().toScreenLocation(marker.getPosition());

            // Make a copy of the MotionEvent and adjust it's location
            // so it is relative to the infoWindow left top corner
            MotionEvent copyEv = MotionEvent.obtain(ev);
            // The event is moved so that it is relative to the info window. Because that window is
            // centred above the marker, x gains half its width, and y gains its height plus
            // yOffset.
            copyEv.offsetLocation(-markerPoint.x + (infoWindow.getWidth() / 2), -markerPoint.y + infoWindow.getHeight() + yOffset);

            // Dispatch the adjusted MotionEvent to the infoWindow
            ret = infoWindow.dispatchTouchEvent(copyEv);
            // The event came from obtain(), so the copy must be recycled. The original event is
            // still passed to the superclass.
            copyEv.recycle();
        }

        // If the infoWindow did not handle the touch event, hand it to the superclass'implementation.
        if (ret || super.dispatchTouchEvent(ev)) {
            return true;
        } else {
            return false;
        }

    }
}
