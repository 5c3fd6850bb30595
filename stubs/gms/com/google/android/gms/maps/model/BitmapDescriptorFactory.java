// Stand-in for Google Maps, used for runs and tests; not the real library.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Wraps a bitmap or a resource id; the image is only kept, never decoded or drawn. */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** The bitmap may be null (a view drawn at 0x0 under Robolectric gives none). */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
