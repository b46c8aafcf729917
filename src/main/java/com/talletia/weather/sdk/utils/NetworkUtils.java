package com.talletia.weather.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Network tool.
 */
public class NetworkUtils {

    /**
     * Check network is available or not.
     *
     * @param context context
     * @return true if network is available
     */
    public static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager mgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        if (mgr != null) {
            final NetworkInfo networkInfo = mgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // Requires both isConnected and the CONNECTED state before reporting available.
                return networkInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return false;
    }

    /**
     * Check if data network access is allowed in the current Application context.
     *
     * @param context The Application context
     * @return Whether data network access is allowed
     */
    public static boolean isDataAccessEnabled(Context context) {
        // A null context is reported as no data access rather than throwing.
        if (context == null) {
            return false;
        }
        final ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Both branches run the same check: an active network that is connected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return false;
            }
            return activeNetworkInfo.isConnected();
        } else {
            final NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return false;
            }
            return activeNetworkInfo.isConnected();
        }
    }

    /**
     * Get active network info from connectivity manager.
     *
     * @param context context
     * @return active network info of the device
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // Returns null for a null context, a missing manager, or no active network.
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        return manager.getActiveNetworkInfo();
    }
}
