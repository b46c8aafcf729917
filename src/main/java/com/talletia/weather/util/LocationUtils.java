package com.talletia.weather.util;

import android.content.Context;
import android.content.Intent;

import com.talletia.event.debug.EventDebugContract;
import com.talletia.weather.sdk.location.AbstractCityLocation.LocationState;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityDataRepo;

/**
 * Reports the outcome of a locating run to the home screen, and records it as a "location" debug
 * event.
 */
public class LocationUtils {

    public static final String ACTION_LOCATION_STATUS = "com.talletia.weather.action.LOCATION_STATUS";
    public static final String EXTRA_LOCATION_STATUS = "location_status";
    private static final String[] STATUS_NAMES = {"located", "timeout", "location off", "no permission", "failure"};

    /**
     * status: a LocationState status, from LOCATION_CHANGED (located) to LOCATION_FAILURE.
     */
    public static void sendLocationStatusBroadcast(Context context, int status) {
        Intent intent = new Intent(ACTION_LOCATION_STATUS)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_LOCATION_STATUS, status);
        context.sendBroadcast(intent);
        City located = status == LocationState.LOCATION_CHANGED ? CityDataRepo.queryLocatedCity(context) : null;
        EventDebugContract.addDebugEvent(context, EventDebugContract.CATEGORY_LOCATION,
                status >= 0 && status < STATUS_NAMES.length ? STATUS_NAMES[status] : String.valueOf(status),
                located != null ? located.getName() + " (" + located.getLocationKey() + ")" : null, null);
    }
}
