/* Stand-in for Google Play services' Result (Google Play services is not served by any reachable registry). */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
