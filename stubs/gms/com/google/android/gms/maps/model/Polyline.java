// Stand-in for Google Maps, used for runs and tests; not the real library.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line on a GoogleMap. It keeps its points, colour, width and visibility. */
public final class Polyline {

    /** What the line asks of its map; GoogleMap implements it. */
    public interface Owner {

        void remove(Polyline polyline);
    }

    private final Owner owner;
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private boolean visible = true;

    public Polyline(Owner owner, PolylineOptions options) {
        this.owner = owner;
        points = new ArrayList<>(options.getPoints());
        color = options.getColor();
        width = options.getWidth();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Takes the line off its map. */
    public void remove() {
        owner.remove(this);
    }
}
