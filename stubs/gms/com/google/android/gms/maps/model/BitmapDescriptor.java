// Stand-in for Google Maps, used for runs and tests; not the real library.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image: either a bitmap or a drawable resource id (0 when it is a bitmap). */
public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getResourceId() {
        return resourceId;
    }
}
