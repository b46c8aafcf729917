/*
 * Platform LocationManager implementation of the city locator. startLocate checks permission,
 * prefers the network provider over GPS and requests updates delivered on the base class's handler
 * thread. The first callback stops updates and the timeout, then reports debug coordinates, the
 * real fix, a recent last known fix or a failure state. getLastKnownLocation reads the passive
 * provider, applies the same debug override and rejects fixes whose accuracy radius is 20 km or
 * more.
 */
package com.talletia.weather.sdk.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.talletia.weather.sdk.helpers.LocationUtils;

import java.util.concurrent.TimeUnit;

class AospCityLocation extends AbstractCityLocation {
    public static final String TAG = "AospCityLocation";
    private final LocationManager mLocationManager;
    /**
     * Accuracy limit in meters, as Location.getAccuracy reports it; last known fixes at or above
     * it become INVALID.
     */
    private static final float PROPER_ACCURACY = 20000;

    public AospCityLocation(Context context) {
        super(context);
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected boolean startLocate() {
        Log.d(TAG, "startLocate");
        // Provider flags are read on each run, so settings changes between runs take effect.
        mGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        mNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Permission is checked before providers, so an app without permission reports
        // onNoPermission even when location is switched off.
        if (!checkSelfPermission()) {
            mCityLocationListener.onNoPermission();
            saveLastLocationState(getContext(), LocationState.NO_PERMISSION);
            return false;
        }

        Log.d(TAG, "isGpsEnabled:" + mGpsEnabled + " isNetworkEnabled:" + mNetworkEnabled);

        // Network is tried first and GPS only when network is off; only one provider is registered
        // per run.
        if (mNetworkEnabled) {
            requestLocationUpdates(LocationManager.NETWORK_PROVIDER);
        } else if (mGpsEnabled) {
            requestLocationUpdates(LocationManager.GPS_PROVIDER);
        } else {
            mCityLocationListener.onLocationDisabled();
            saveLastLocationState(getContext(), LocationState.LOCATION_DISABLED);
            return false;
        }

        return true;
    }

    @Override
    public void removeUpdates() {
        if (checkSelfPermission()) {
            Log.d(TAG, "removeUpdates");
            cancelTimeoutTimer();
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    private void requestLocationUpdates(String provider) {
        if (checkSelfPermission()) {
            if (mHandler != null) {
                // Updates come at most every 10,000 ms and 10 m of movement, delivered on the base
                // class's handler thread so they run one at a time with the timeout; with no
                // handler nothing is requested.
                mLocationManager.requestLocationUpdates(provider, 10000, 10, mLocationListener, mHandler.getLooper());
            }
        }
    }

    private boolean checkSelfPermission(){
        return AbstractCityLocation.hasLocationPermission(getContext());
    }

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.i(TAG, "onLocationChanged location=" + (location != null));
            // One fix per locating run: the updates stop with the timeout timer.
            removeUpdates();
            // In debug mode with a config, the configured coordinates replace the fix, and neither
            // the success flag nor the saved state changes.
            if (LocationUtils.isLocationDebugEnabled() && LocationUtils.getCurrentLocationConfigData() != null) {
                LocationConfigData.LocationConfigInfo locationConfigData = LocationUtils.getCurrentLocationConfigData();
                Log.i(TAG, "getLastKnownLocation simulated");
                if (locationConfigData != null) {
                    Location dummyLocation = LocationUtils.generateNewLocation(locationConfigData.lat, locationConfigData.lon);
                    Log.i(TAG, "==>onLocationChanged callback dummyLocation=" + dummyLocation + " dummyAddress=" + null);
                    mCityLocationListener.onLocationChanged(new LocationState(dummyLocation.getLongitude(), dummyLocation.getLatitude()));
                }

            } else if (location != null) {
                setLocationResult(true);
                mCityLocationListener.onLocationChanged(new LocationState(location.getLongitude(), location.getLatitude()));
                saveLastLocationState(getContext(), LocationState.LOCATION_CHANGED);
            } else {
                // A null fix falls back the way the timeout does: a last known fix under 15
                // minutes old, otherwise a LOCATION_FAILURE state.
                LocationState state = getLastKnownLocation();
                if (state != null && state.getStatus() == LocationState.LOCATION_CHANGED && state.isValidForLastKnownLocation()) {
                    Log.i(TAG, "onLocationChanged failure last known");
                    setLocationResult(true);
                    mCityLocationListener.onLocationChanged(new LocationState(state.getLongitude(), state.getLatitude()));
                    saveLastLocationState(getContext(), LocationState.USE_LAST_KNOWN_LOCATION);
                } else {
                    Log.i(TAG, "onLocationChanged failure");
                    mCityLocationListener.onLocationChanged(new LocationState(LocationState.LOCATION_FAILURE));
                    saveLastLocationState(getContext(), LocationState.LOCATION_FAILURE);
                }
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
    };

    @Override
    public LocationState getLastKnownLocation() {
        Log.i(TAG, "getLastKnownLocation");
        if (checkSelfPermission()) {
            // The passive provider returns the most recent fix any app obtained, without starting
            // a new one.
            Location location = mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

            if(location == null){
                return INVALID;
            }

            if (LocationUtils.isLocationDebugEnabled() && LocationUtils.getCurrentLocationConfigData() != null) {
                Log.i(TAG, "getLastKnownLocation simulated");
                LocationConfigData.LocationConfigInfo locationConfigData = LocationUtils.getCurrentLocationConfigData();
                if(locationConfigData != null) {
                    // The generated location has no accuracy set, so getAccuracy returns 0 and it
                    // always passes the check below.
                    location = LocationUtils.generateNewLocation(locationConfigData.lat, locationConfigData.lon);
                }
            }

            if(location.getAccuracy() < PROPER_ACCURACY){
                // USE_LAST_KNOWN_LOCATION is saved on every accepted read, including reads made by
                // the timeout before it saves its own state.
                saveLastLocationState(getContext(), LocationState.USE_LAST_KNOWN_LOCATION);
                LocationState lastKnown = new LocationState(location.getLongitude(), location.getLatitude());
                lastKnown.setLastKnownLocationElapsedRealtimeMills(
                        TimeUnit.NANOSECONDS.toMillis(location.getElapsedRealtimeNanos()));
                return lastKnown;
            }else{
                return INVALID;
            }
        } else {
            // Without permission a NO_PERMISSION state is returned, which both callers treat as
            // unusable.
            return new LocationState(LocationState.NO_PERMISSION);
        }
    }
}
