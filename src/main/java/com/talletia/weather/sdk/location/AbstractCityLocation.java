/*
 * Base for a one-shot city locator: startLocate stores the listener, clears the success flag and
 * lets the subclass start updates, then arms a 10-second timeout on a private HandlerThread. When
 * the timeout fires first, it stops updates and falls back to a last known fix no older than 15
 * minutes, or else reports onTimeout; either way it records the outcome code in WeatherSettings.
 * LocationState carries either coordinates or a status code, and the static helpers check location
 * permissions.
 */
package com.talletia.weather.sdk.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import com.talletia.weather.provider.settings.WeatherSettings;

import java.util.concurrent.TimeUnit;

public abstract class AbstractCityLocation {
    /**
     * Settings key holding the latest outcome as a decimal string, e.g. "5" for
     * USE_LAST_KNOWN_LOCATION.
     */
    public static final String LAST_LOCATION_STATE = "last_location_state";

    private static final int TIME_FINISH_MILLS = 10000;

    private Context mContext;

    protected boolean mGpsEnabled;
    protected boolean mNetworkEnabled;
    protected Handler mHandler;

    /**
     * One shared failure state that subclasses return whenever no usable fix exists; its
     * coordinates stay 0.
     */
    protected LocationState INVALID = new LocationState(LocationState.LOCATION_FAILURE);

    public AbstractCityLocation(Context context) {
        mContext = context.getApplicationContext();
        mGpsEnabled = mNetworkEnabled = false;
        // Each instance starts its own thread; the timeout runs on it and subclasses can deliver
        // location callbacks to its looper, so those callbacks and the timeout never run at the
        // same time.
        HandlerThread handlerThread = new HandlerThread("CityLocation");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    protected Context getContext() {
        return mContext;
    }

    public interface CityLocationListener {
        void onLocationChanged(LocationState state);

        void onTimeout();

        void onLocationDisabled();
        void onNoPermission();
    }

    public void startLocate(CityLocationListener listener) {
        mCityLocationListener = listener;
        // Reset before starting so a success from an earlier run does not carry over.
        setLocationResult(false);
        // When the subclass cannot start, no timeout is armed and nothing more is reported from
        // here.
        boolean result = startLocate();
        // if locate service started, start timer to handle case that no location to report
        if (result) {
            startTimeoutTimer();
        }
    }

    protected CityLocationListener mCityLocationListener;
    protected abstract boolean startLocate();

    protected void startTimeoutTimer() {
        mHandler.postDelayed(mTimeoutRunnable, TIME_FINISH_MILLS);
    }

    protected void cancelTimeoutTimer() {
        mHandler.removeCallbacks(mTimeoutRunnable);
    }

    public abstract LocationState getLastKnownLocation();

    public abstract void removeUpdates();

    /**
     * Quitting safely runs messages already due but drops a timeout still waiting to fire, then
     * ends the thread.
     */
    public void quitSafely() {
        mHandler.getLooper().quitSafely();
    }

    private Runnable mTimeoutRunnable = () -> {
        Log.i("AospCityLocation", "timeout=" + isLocationSuccess());
        // remove updates so that next time when receive location update, do not handle it.
        removeUpdates();
        // The last known fix is accepted only with a coordinate status and a timestamp under 15
        // minutes old; INVALID or NO_PERMISSION states fall through to onTimeout.
        LocationState state = getLastKnownLocation();
        if (state != null && state.getStatus() == LocationState.LOCATION_CHANGED
                && state.isValidForLastKnownLocation()) {
            Log.i("AospCityLocation", "timeout failure last known");
            setLocationResult(true);
            if (mCityLocationListener != null) {
                // A fresh state is built from the coordinates so the listener gets a plain
                // LOCATION_CHANGED state without the timestamp.
                mCityLocationListener.onLocationChanged(new LocationState(state.getLongitude(), state.getLatitude()));
            }
            saveLastLocationState(getContext(), LocationState.USE_LAST_KNOWN_LOCATION);
        } else {
            Log.i("AospCityLocation", "timeout");
            if (mCityLocationListener != null) {
                mCityLocationListener.onTimeout();
            }
            saveLastLocationState(getContext(), LocationState.LOCATION_TIMEOUT);
        }
    };

    protected synchronized void setLocationResult(boolean result) {
        mLocationSuccess = result;
    }

    protected boolean isLocationSuccess() {
        return mLocationSuccess;
    }

    /**
     * Volatile for reads from other threads; writes go through the synchronized setter.
     */
    protected volatile boolean mLocationSuccess = false;

    protected boolean isGpsEnabled() {
        return mGpsEnabled;
    }

    public static class LocationState {
        private double mLongitude;
        private double mLatitude;

        /**
         * Either LOCATION_CHANGED for a coordinate state or one of the status codes below.
         */
        private final int mState;

        /**
         * Elapsed-realtime milliseconds of the fix, 0 unless set; read only by
         * isValidForLastKnownLocation.
         */
        private long mLastKnownLocationElapsedRealtimeMills;

        private static final long LAST_KNOW_LOCATION_VALID_INTERVAL = TimeUnit.MINUTES.toMillis(15);

        public LocationState(int state) {
            mState = state;
        }

        public LocationState(double longitude, double latitude) {
            mState = LOCATION_CHANGED;
            mLongitude = longitude;
            mLatitude = latitude;
        }

        public void setLastKnownLocationElapsedRealtimeMills(long millis) {
            mLastKnownLocationElapsedRealtimeMills = millis;
        }

        public boolean isValidForLastKnownLocation() {
            // Example: a fix stamped 1,000,000 ms and checked at 1,600,000 ms is 600,000 ms old,
            // under 900,000, so it is valid.
            return (SystemClock.elapsedRealtime() - mLastKnownLocationElapsedRealtimeMills
                    < LAST_KNOW_LOCATION_VALID_INTERVAL);
        }

        public double getLongitude() {
            return mLongitude;
        }

        public void setLongitude(double longitude) {
            mLongitude = longitude;
        }

        public double getLatitude() {
            return mLatitude;
        }

        public void setLatitude(double latitude) {
            mLatitude = latitude;
        }

        public static final int LOCATION_CHANGED = 0;
        public static final int LOCATION_TIMEOUT = 1;
        public static final int LOCATION_DISABLED = 2;
        public static final int NO_PERMISSION = 3;
        public static final int LOCATION_FAILURE = 4;
        public static final int USE_LAST_KNOWN_LOCATION = 5;
        public static final int NOT_FETCH_DATA = 6;

        public int getStatus() {
            return mState;
        }

        @Override
        public String toString() {
            return "AbstractCityLocation.LocationState(mState=" + this.mState + ", mLongitude=" + this.mLongitude + ", mLatitude=" + this.mLatitude + ", mLastKnownLocationElapsedRealtimeMills=" + this.mLastKnownLocationElapsedRealtimeMills + ")";
        }

        @Override
        public boolean equals(Object obj) {
            if(obj instanceof LocationState){
                LocationState state = (LocationState) obj;
                // Equality ignores the status and timestamp and tolerates under 0.001 degree on
                // each axis, so (10.0005, 20.0) equals (10.0, 20.0).
                if(Math.abs(state.getLatitude()-getLatitude()) < 0.001 && Math.abs(state.getLongitude()-getLongitude()) < 0.001){
                    return true;
                }
            }
            return false;
        }
    }

    public static boolean hasLocationPermission(Context context) {
        // Either fine or coarse access is enough; background access is checked separately and is
        // not required here.
        return hasFineLocationPermission(context) ||
                hasCoarseLocationPermission(context);
    }

    private static boolean hasFineLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }
    private static boolean hasCoarseLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean hasBackgroundLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stores the code as a string, e.g. LOCATION_TIMEOUT becomes "1", overwriting the previous
     * outcome.
     */
    static void saveLastLocationState(Context ctx, int state) {
        WeatherSettings.getInstance().writeString(LAST_LOCATION_STATE, String.valueOf(state));
    }
}
