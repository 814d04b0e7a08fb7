package com.allavik.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Current location from what the device reports through {@link LocationManager} (last known
 * location of the enabled providers, and updates from them).
 * <p>
 * The callback gets onConnected once the helper is started (connect, onStart or startUpdates), on
 * the main thread after the current message, and onLocationChanged for each update while updates
 * run. Nothing is read or requested without a location permission.
 */
public class LocationHelper implements LocationListener {

    /**
     * Interval and distance of the location updates.
     */
    private static final long UPDATE_INTERVAL_MS = 5000;
    private static final float UPDATE_DISTANCE_M = 0f;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationCallback locationCallback;
    private boolean connected;
    private boolean updating;
    private boolean tracking;
    private boolean openGpsDialog;
    private boolean settingsDialogShown;

    public LocationHelper(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationCallback(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    public void setListener(LocationCallback locationCallback) {
        setLocationCallback(locationCallback);
    }

    /**
     * Starts the helper; the callback's onConnected follows on the main thread.
     */
    public void connect() {
        if (connected) {
            return;
        }
        connected = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected && locationCallback != null) {
                    locationCallback.onConnected(null);
                }
            }
        });
    }

    /**
     * Stops updates and the helper; a pending onConnected is dropped.
     */
    public void disconnect() {
        stopLocationUpdates();
        connected = false;
    }

    public void onStart() {
        connect();
    }

    public void onStop() {
        disconnect();
    }

    /**
     * Connects and, with a location permission, asks every enabled provider for updates.
     */
    public void startUpdates() {
        connect();
        if (updating || locationManager == null || !hasLocationPermission()) {
            return;
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, UPDATE_DISTANCE_M, this, Looper.getMainLooper());
                    updating = true;
                }
            }
        } catch (SecurityException e) {
            AppLog.logException(LocationHelper.class.getSimpleName(), e);
        }
    }

    public void stopUpdates() {
        disconnect();
    }

    /**
     * Stops the updates and keeps the helper connected.
     */
    public void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        updating = false;
    }

    /**
     * After the location settings screen returns OK: starts again, so onConnected runs again.
     */
    public void onSettingsResult() {
        stopUpdates();
        startUpdates();
    }

    /**
     * Gives the most recent last known location of the enabled providers, or null when none is
     * known. Nothing is given without a location permission.
     */
    public void getLastLocation(Activity activity, OnSuccessListener<Location> listener) {
        if (locationManager == null || !hasLocationPermission()) {
            return;
        }
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            AppLog.logException(LocationHelper.class.getSimpleName(), e);
            return;
        }
        if (!activity.isFinishing()) {
            listener.onSuccess(best);
        }
    }

    public void requestLastLocation(Activity activity, OnSuccessListener<Location> listener) {
        getLastLocation(activity, listener);
    }

    /**
     * With location turned on, calls the success listener (with null). With it off, opens the
     * system location settings for a result with the given request code; when the device has no
     * such screen, calls the denied callback.
     */
    public void checkLocationSetting(Activity activity, int requestCode, OnSuccessListener<Object> successListener,
                                     DeniedCallback deniedCallback) {
        if (locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager)) {
            successListener.onSuccess(null);
            return;
        }
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
        } catch (ActivityNotFoundException e) {
            deniedCallback.onDenied();
        }
    }

    public void resolveSettings(Activity activity, int requestCode, OnSuccessListener<Object> successListener,
                                DeniedCallback deniedCallback) {
        checkLocationSetting(activity, requestCode, successListener, deniedCallback);
    }

    public void requestPermission(Activity activity, int requestCode, OnSuccessListener<Object> successListener,
                                  DeniedCallback deniedCallback) {
        checkLocationSetting(activity, requestCode, successListener, deniedCallback);
    }

    public boolean isTracking() {
        return tracking;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    public boolean isOpenGpsDialog() {
        return openGpsDialog;
    }

    public void setOpenGpsDialog(boolean openGpsDialog) {
        this.openGpsDialog = openGpsDialog;
    }

    public boolean isSettingsDialogShown() {
        return settingsDialogShown;
    }

    public void setSettingsDialogShown(boolean settingsDialogShown) {
        this.settingsDialogShown = settingsDialogShown;
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (locationCallback != null) {
            locationCallback.onLocationChanged(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Connection and location events of the helper.
     */
    public interface LocationCallback {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);

        void onConnectionFailed(ConnectionResult connectionResult);

        void onLocationChanged(Location location);
    }

    /**
     * Called when the location settings cannot be resolved.
     */
    public interface DeniedCallback {
        void onDenied();
    }
}
