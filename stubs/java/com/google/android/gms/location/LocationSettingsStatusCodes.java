/* Stand-in for Google Play services' LocationSettingsStatusCodes (Google Play services is not served by any reachable registry). */
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {
    public static final int SUCCESS = 0;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;
}
