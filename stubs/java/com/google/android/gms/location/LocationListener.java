/* Stand-in for Google Play services' location LocationListener (Google Play services is not served by any reachable registry). */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
