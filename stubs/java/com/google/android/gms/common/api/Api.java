/* Stand-in for Google Play services' Api token passed to GoogleApiClient.Builder.addApi (Google Play services is not served by any reachable registry). */
package com.google.android.gms.common.api;

public final class Api {
}
