package com.appnext.base.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.appnext.base.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class LocationHelper {

    protected static final String TAG = LocationHelper.class.getSimpleName();
    private static final long updateIntervalMs = 1000L;
    private static final long fastestIntervalMs = 500L;
    private boolean stopped;
    private GoogleApiClient googleApiClient;
    private GoogleConnectionCallbacks connectionCallbacks;
    private LocationUpdateListener locationListener;
    private LocationSettingsRequest settingsRequest;
    private LocationCallback callback;

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void init() {
        synchronized (this) {
            // Either fine or coarse permission is enough to start; without one the callback
            // receives an error and no client is built.
            if (!hasPermission()) {
                notifyError("no location permissions");
            } else {
                stopped = false;
                connectGoogleApi();
            }
        }
    }

    public void stop() {
        synchronized (this) {
            stopped = true;
            // Without a listener, stop only sets the flag; a connection in progress is torn down
            // later by the stopped checks in the callbacks.
            if (null != locationListener) {
                stopLocationUpdates();
            }
        }
    }

    /**
     * Gets the most accurate last known location of the enabled providers
     *
     * @return a {@link Location} object, or null if none is available
     */
    public static Location getLastKnownLocation() {
        Location l = null;

        try {
            if (hasPermission()) {
                LocationManager locationManager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
                // Only enabled providers are consulted; with none enabled the loop is skipped and
                // null is returned.
                for (String provider : locationManager.getProviders(true)) {
                    Location ltemp = locationManager.getLastKnownLocation(provider);
                    if (null != ltemp) {
                        // Keeps the existing fix unless the new one reports a strictly smaller
                        // accuracy radius; ties keep the earlier provider's fix. Accuracies 20
                        // then 20 keep the first, 20 then 15 take the second.
                        l = (null != l && !(ltemp.getAccuracy() < l.getAccuracy())) ? l : ltemp;
                    }
                }
            }
        } catch (Throwable ignored) {
            // Any failure, including a provider throwing after a fix was already chosen, discards
            // the partial result so callers only see null.
            l = null;
        }

        return l;
    }

    /**
     * Builds GoogleApiClient and attempts to connect to it
     */
    private void connectGoogleApi() {
        if (buildGoogleApiClient()) {
            googleApiClient.connect();
        } else {
            notifyError(TAG + "  Google Api LocationServices not available");
        }
    }

    /**
     * Build the GoogleApiClient object
     *
     * @return true on success, false otherwise
     */
    private boolean buildGoogleApiClient() {
        try {
            // A new client and callbacks object is made on every init(); the previous ones are not
            // reused, and an earlier client is released with its listener first.
            if (null != googleApiClient) {
                if (null != locationListener && googleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
                }
                googleApiClient.disconnect();
                locationListener = null;
            }
            connectionCallbacks = new GoogleConnectionCallbacks();
            googleApiClient = new GoogleApiClient.Builder(AppContext.getContext())
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionCallbacks)
                    .addApi(LocationServices.API)
                    .build();
            return true;
        } catch (Throwable t) {
            Logger.logException(t);
            return false;
        }
    }

    /**
     * Create LocationRequest with an update interval of one second,
     * a fastest update interval of 500 ms and high accuracy priority.
     *
     * @return a {@link LocationRequest} object
     */
    private static LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(updateIntervalMs);
        locationRequest.setFastestInterval(fastestIntervalMs);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    /**
     * Uses a LocationSettingsRequest.Builder to build
     * a LocationSettingsRequest that is used for checking
     * if a device has the needed location settings.
     */
    private void buildSettingsRequest() {
        // Build LocationSettingsRequest.
        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        // add location request to settings request.
        builder.addLocationRequest(createLocationRequest());

        settingsRequest = builder.build();
    }

    /**
     * Check if the device's location settings are adequate for
     * the app's needs using the LocationSettingsApi
     * to get the result of the setting API request.
     */
    private void checkLocationSettings() {
        // Each async step rechecks stopped because stop() may run between a request and its
        // callback; an update flow resumed after stop would otherwise keep the client connected.
        if (stopped) {
            stopLocationUpdates();
            return;
        }

        try {
            buildSettingsRequest();
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, settingsRequest);
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult settingsResult) {
                    // Play services callbacks arrive on another thread; locking on the outer
                    // instance keeps them ordered with init() and stop().
                    synchronized (LocationHelper.this) {
                        handleSettingsStatus(settingsResult.getStatus());
                    }
                }
            });
        } catch (Throwable t) {
            Logger.logException(t);
        }
    }

    /**
     * Use the status object from the Location setting request to
     * determine if the setting requirements are satisfied
     *
     * @param status status object from the Location setting request
     */
    private void handleSettingsStatus(Status status) {
        if (stopped) {
            stopLocationUpdates();
            return;
        }

        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                requestLocationUpdates();
                break;
            // Any status other than SUCCESS, including one the user could resolve, is treated as a
            // failure and ends the flow.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
            default:
                stopLocationUpdates();
                notifyError(status.getStatusMessage());
                break;
        }
    }

    /**
     * Requests location updates
     * at the requested intervals
     */
    @SuppressLint("all")
    private void requestLocationUpdates() {
        if (stopped) {
            stopLocationUpdates();
            return;
        }

        try {
            locationListener = new LocationUpdateListener();
            PendingResult<Status> result = LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, createLocationRequest(), locationListener);
            result.setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    synchronized (LocationHelper.this) {
                        handleUpdateStatus(status);
                    }
                }
            });
        } catch (Throwable e) {
            Logger.logException(e);
            stopLocationUpdates();
            notifyError(TAG + " " + e.getMessage());
        }
    }

    /**
     * handle the update status
     *
     * @param status status of the update request
     */
    private void handleUpdateStatus(Status status) {
        if (stopped) {
            stopLocationUpdates();
            return;
        }

        // Success needs no action here; fixes arrive later through LocationUpdateListener.
        if (!status.isSuccess()) {
            stopLocationUpdates();
            notifyError(status.getStatusMessage());
        }
    }

    /**
     * Removes the location updates from the FusedLocationApi
     * and disconnects the GoogleApiClient.
     */
    private void stopLocationUpdates() {
        try {
            if (null != locationListener) {
                // Cleanup of the client and listener happens only once removal is confirmed, so
                // the listener reference stays set until then and a second stop call issues
                // another removal.
                PendingResult<Status> result = LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
                result.setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                        synchronized (LocationHelper.this) {
                            try {
                                if (null != googleApiClient && googleApiClient.isConnected()) {
                                    googleApiClient.disconnect();
                                }

                                // Fields are cleared even when the client was not connected, so a
                                // later init() always builds a fresh client.
                                googleApiClient = null;
                                connectionCallbacks = null;
                                locationListener = null;
                            } catch (Throwable t) {
                                Logger.logException(t);
                            }
                        }
                    }
                });
            } else if (null != googleApiClient) {
                googleApiClient.disconnect();
                googleApiClient = null;
                connectionCallbacks = null;
            }
        } catch (Throwable t) {
            Logger.logException(t);
        }
    }

    /**
     * Check if we have any location permissions.
     *
     * @return true if has permission else false
     */
    private static boolean hasPermission() {
        return PermissionUtils.isGranted(AppContext.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ||
                PermissionUtils.isGranted(AppContext.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * dispatches the new location when available
     *
     * @param location the new location object
     */
    private void dispatchLocation(Location location) {
        if (null != callback)
            callback.onLocation(location);
    }

    /**
     * report failure with the reason of failure
     *
     * @param msg the reason of failure
     */
    private void notifyError(String msg) {
        if (null != callback)
            callback.onError(msg);
    }

    /**
     * LocationCallback is a listener for the location updates
     */
    public interface LocationCallback {
        /**
         * return the new location object
         *
         * @param location a {@link android.location.Location} object
         */
        void onLocation(Location location);

        /**
         * returns the failure reason of the failure
         *
         * @param errMsg the failure reason
         */
        void onError(String errMsg);
    }

    /**
     * GoogleConnectionCallbacks is an implementation
     * class for the Google API callbacks
     */
    private class GoogleConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
        /**
         * Called when the client is successfully connected to the
         * Google Play services.
         *
         * @param connectionHint extra info about connection
         */
        @SuppressLint("all")
        @Override
        public void onConnected(Bundle connectionHint) {
            synchronized (LocationHelper.this) {
                checkLocationSettings();
            }
        }

        /**
         * Called when the client is temporarily in a disconnected state.
         *
         * @param cause interrupt cause
         */
        @Override
        public void onConnectionSuspended(int cause) {
            synchronized (LocationHelper.this) {
                stopLocationUpdates();
                notifyError("Connection suspended");
            }
        }

        /**
         * Called when there was an error connecting the client to the service.
         *
         * @param result info on connection failure
         */
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult result) {

            // Logged outside the lock so logging never holds up other callbacks.
            Logger.logMessage("Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());

            synchronized (LocationHelper.this) {
                stopLocationUpdates();
                notifyError(result.getErrorMessage());
            }
        }
    }

    /**
     * LocationUpdateListener is an implementation
     * class for retaining the onLocationChanged callback
     */
    private class LocationUpdateListener implements LocationListener {
        /**
         * Called when the location has changed.
         *
         * @param location a {@link android.location.Location} object
         */
        @Override
        public void onLocationChanged(Location location) {
            synchronized (LocationHelper.this) {
                // Updates are removed before dispatching, so the helper delivers at most one fix
                // per init() and the callback runs while the helper's lock is held.
                stopLocationUpdates();
                dispatchLocation(location);
            }
        }
    }
}
