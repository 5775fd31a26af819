/* Stand-in for Google Play services' ResultCallback (Google Play services is not served by any reachable registry). */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
