// Stand-in for Google Maps, used for runs and tests; not the real library.
package com.google.android.gms.maps.model;

/** A marker on a GoogleMap. It keeps what the app sets; the map it belongs to does the rest. */
public final class Marker {

    /** What the marker asks of its map; GoogleMap implements it. */
    public interface Owner {

        void remove(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final Owner owner;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean visible = true;
    private final float anchorU;
    private final float anchorV;
    private final float infoWindowAnchorU;
    private final float infoWindowAnchorV;
    private final boolean flat;

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        infoWindowAnchorU = options.getInfoWindowAnchorU();
        infoWindowAnchorV = options.getInfoWindowAnchorV();
        flat = options.isFlat();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Hiding the marker also closes its info window. */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            owner.hideInfoWindow(this);
        }
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getInfoWindowAnchorU() {
        return infoWindowAnchorU;
    }

    public float getInfoWindowAnchorV() {
        return infoWindowAnchorV;
    }

    public boolean isFlat() {
        return flat;
    }

    /** Opens this marker's info window (closing any other); does nothing while hidden. */
    public void showInfoWindow() {
        owner.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        owner.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return owner.isInfoWindowShown(this);
    }

    /** Takes the marker off its map. */
    public void remove() {
        owner.remove(this);
    }
}
