// Stand-in for Google Play services, used for runs and tests; not the real library.
package com.google.android.gms.common;

/** Result codes of the services check. */
public class ConnectionResult {

    /** The services are present and usable. */
    public static final int SUCCESS = 0;
}
