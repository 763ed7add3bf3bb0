/*
 * Tracks the device's position through one shared instance built on a Google Play services
 * GoogleApiClient with the location API. Once the client connects and both fine and coarse
 * location permissions are granted, it fills latitude and longitude from the last known fix. It
 * then subscribes to low-power updates every ten seconds and writes each new fix into the public
 * fields. Callers get the instance, build the client, forward onStart, onStop and permission
 * results, and read the coordinates as text, while onDestroy drops the instance. The
 * mRequestingLocationUpdates flag stops repeated start calls from registering twice.
 */
package com.telmelix.android.user.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.telmelix.android.user.misc.util.PermissionUtils;

/**
 * Get Current Location
 */
public class CurrentLocation implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request Code for Permission
     */
    private static final int RC = 12;

    /**
     * To Check Location is available or not
     */
    public boolean isLocationSet;

    /**
     * Latitude
     */
    public double latitude;

    /**
     * Longitude
     */
    public double longitude;

    /**
     * Google Api Client
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Requesting Location updates
     */
    private boolean mRequestingLocationUpdates;

    /**
     * Context
     */
    private Context context;

    /**
     * Notified when the client connects, either from onConnected or right away in setCallback if
     * the client is already connected.
     */
    private Callback callback;

    // --------------------------------------------------------

    /**
     * Constructor
     *
     * @param context Context
     */
    private CurrentLocation(Context context) {
        this.context = context;
    }

    // --------------------------------------------------------
    // Current Location Instance

    /**
     * Instance of CurrentLocation
     */
    private static CurrentLocation currentLocation;

    /**
     * Fetch Instance of CurrentLocation
     *
     * @param context Context
     * @return Instance of CurrentLocation
     */
    public static CurrentLocation getInstance(Context context) {
        if (currentLocation == null)
            currentLocation = new CurrentLocation(context);

        // The context is replaced on every call, so later permission checks use the context of the
        // most recent caller.
        currentLocation.context = context;

        return currentLocation;
    }

    // --------------------------------------------------------

    // Event Methods

    /**
     * Build Google Api Client
     */
    public void buildGoogleApiClient() {
        // The client is created only once per instance; later calls just reconnect it if it is not
        // connected.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        connectApi();
    }

    /**
     * Permission onRequestPermissionResult
     *
     * @param requestCode  Request Code
     * @param permissions  Permissions
     * @param grantResults Grant Result
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results with a request code other than RC are ignored. If both permissions were granted
        // and the first call registers updates, the second call returns early because the flag is
        // already set.
        if (com.telmelix.android.user.api.location.CurrentLocation.RC == requestCode) {
            if (PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
                startLocationUpdates();
            }
            if (PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                startLocationUpdates();
            }
        }
    }

    /**
     * Connect To API
     */
    private void connectApi() {
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Method onStart
     */
    public void onStart() {
        connectApi();
    }

    /**
     * Method onStop
     */
    public void onStop() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        // Clearing the flag lets the next onConnected register location updates again after a
        // reconnect.
        mRequestingLocationUpdates = false;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        startLocationUpdates();

        if (callback != null) {
            callback.onConnected();
        }
    }

    /**
     * Method startLocationUpdates
     */
    private void startLocationUpdates() {

        // Both permissions must be granted; if either is missing, the method returns without
        // touching the client or the flag.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //Permission Not Granted
            return;
        }

        // Also returns when the client is not yet connected; onConnected calls this method again
        // once the connection completes.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected() || mRequestingLocationUpdates) {
            return;
        }

        mRequestingLocationUpdates = true;

        // The last known fix may be null, in which case the fields keep their earlier values until
        // onLocationChanged delivers one.
        Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (currentLocation != null) {
            isLocationSet = true;
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
        }

        LocationRequest mLocationRequest = new LocationRequest();
        // 10,000 ms is used as both the normal and the fastest interval, so updates are requested
        // every ten seconds.
        mLocationRequest.setInterval(1000 * 10);
        mLocationRequest.setFastestInterval(1000 * 10);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        //Do Nothing
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        //Do Nothing
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // Clears the flag after each fix, so a later startLocationUpdates call, for example
            // from onConnected or a permission result, registers another request.
            mRequestingLocationUpdates = false;
            isLocationSet = true;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /**
     * Fetch Latitude As String
     *
     * @return Latitude Text
     */
    public String getLatitudeText() {
        // Returns an empty string until a fix has arrived, so the default 0.0 is never reported as
        // a latitude.
        if (isLocationSet) {
            return String.valueOf(latitude);
        } else {
            return "";
        }
    }

    /**
     * Fetch Longitude As String
     *
     * @return Longitude Text
     */
    public String getLongitudeText() {
        // Same rule as getLatitudeText: the text stays empty until a fix exists.
        if (isLocationSet) {
            return String.valueOf(longitude);
        } else {
            return "";
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            if (callback != null) {
                callback.onConnected();
            }
        }
    }

    /**
     * Free Memory for CurrentLocation
     */
    public static void onDestroy() {
        // Setting the static reference to null means the next getInstance builds a fresh instance
        // with no client and no stored coordinates.
        if (currentLocation != null) {
            currentLocation.freeMemory();
        }
        currentLocation = null;
    }

    /**
     * Free Memory
     */
    private void freeMemory() {

    }

    public interface Callback {
        void onConnected();
    }
}
