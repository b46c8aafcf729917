/*
 * Returns a new AospCityLocation on each call, so each caller gets its own handler thread and
 * timeout.
 */
package com.talletia.weather.sdk.location;

import android.content.Context;
import android.util.Log;

public class CityLocationFactory {

    private static final String TAG = "CityLocationFactory";

    public static AbstractCityLocation getCityLocation(Context context) {
        Log.i(TAG, "Use Aosp location api");
        return new AospCityLocation(context);
    }
}
