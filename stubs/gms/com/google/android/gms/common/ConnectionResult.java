// Stand-in for Google Play services' connection result codes (only the one the SDK reads).
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
