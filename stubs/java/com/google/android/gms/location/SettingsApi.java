/* Stand-in for Google Play services' SettingsApi: settings are satisfied when any LocationManager provider is enabled (Google Play services is not served by any reachable registry). */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    SettingsApi() {
    }

    /**
     * The request is ignored here, whereas Play services checks the settings against each added
     * request.
     */
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Status status = manager.getProviders(true).isEmpty()
                ? new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE,
                        "Location settings are not satisfied: no location provider is enabled")
                : new Status(LocationSettingsStatusCodes.SUCCESS, null);
        return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(status));
    }
}
