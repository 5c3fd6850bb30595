// Stand-in for Google Play services, used for runs and tests; not the real library.
package com.google.android.gms.common;

import android.content.Context;

/** Answers that the services are there. */
public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
