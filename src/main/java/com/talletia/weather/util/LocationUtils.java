package com.talletia.weather.util;

import android.content.Context;
import android.content.Intent;

/**
 * Reports the outcome of a locating run to the home screen.
 */
public class LocationUtils {

    public static final String ACTION_LOCATION_STATUS = "com.talletia.weather.action.LOCATION_STATUS";
    public static final String EXTRA_LOCATION_STATUS = "location_status";

    /**
     * status: 0 located, 1 timeout, 2 location off, 3 no permission, 4 failure.
     */
    public static void sendLocationStatusBroadcast(Context context, int status) {
        Intent intent = new Intent(ACTION_LOCATION_STATUS)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_LOCATION_STATUS, status);
        context.sendBroadcast(intent);
    }
}
