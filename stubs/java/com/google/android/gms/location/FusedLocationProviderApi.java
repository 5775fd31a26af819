/* Stand-in for Google Play services' FusedLocationProviderApi: updates come from every enabled LocationManager provider (Google Play services is not served by any reachable registry). */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Forwards fixes from every enabled LocationManager provider, plus each provider's last known fix,
 * instead of fusing them in Google Play services; the request's priority and fastest interval are
 * ignored.
 */
public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners =
            new ConcurrentHashMap<LocationListener, android.location.LocationListener>();

    FusedLocationProviderApi() {
    }

    /**
     * The client's connection state is never checked, whereas the real call throws
     * IllegalStateException when the client is not connected.
     */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        removeLocationUpdates(client, listener);
        final android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(listener, this, location);
            }

            // Implemented because they are abstract before API 30.
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        listeners.put(listener, forwarder);
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Handler main = new Handler(Looper.getMainLooper());
        for (String provider : manager.getProviders(true)) {
            try {
                manager.requestLocationUpdates(provider, request.getInterval(), 0, forwarder, Looper.getMainLooper());
                final Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(listener, forwarder, last);
                        }
                    });
                }
            } catch (SecurityException e) {
                // A provider this app may not use is skipped.
            }
        }
        return new PendingResult<Status>(new Status(LocationSettingsStatusCodes.SUCCESS, null));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = listeners.remove(listener);
        if (forwarder != null) {
            ((LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(forwarder);
        }
        return new PendingResult<Status>(new Status(LocationSettingsStatusCodes.SUCCESS, null));
    }

    private void deliver(LocationListener listener, android.location.LocationListener forwarder, Location location) {
        // Only while still registered: a fix queued before removal is dropped.
        if (listeners.get(listener) == forwarder) {
            listener.onLocationChanged(location);
        }
    }
}
