package com.solvolix.expotecshell.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Wraps the system LocationManager's GPS provider for the map's position marker.
 */
public class LocationEngine {

    /**
     * Update hints: at least one second and one metre between fixes.
     */
    private static final long MIN_TIME_MS = 1000;
    private static final float MIN_DISTANCE_M = 1;

    private LocationManager locationManager;

    public LocationEngine(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns null when the GPS provider has no fix yet.
     */
    public Location getLastKnownLocation() {
        return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public void registerLocationListener(LocationListener listener) {
        // Without location permission at run time the manager throws SecurityException.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M, listener);
    }

    public void unregisterLocationListener(LocationListener listener) {
        locationManager.removeUpdates(listener);
    }

    /**
     * Drops the manager; the engine is not used after this.
     */
    public void closeLocationEngine() {
        // Registered listeners are not removed here, so unregister them first; any later call on
        // this engine throws NullPointerException.
        locationManager = null;
    }
}
