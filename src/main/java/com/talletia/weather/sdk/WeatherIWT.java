package com.talletia.weather.sdk;

import android.content.Context;

import com.talletia.weather.sdk.logger.LibLog;
import com.talletia.weather.sdk.logger.LibLogger;

/**
 * Attaches the SDK to the app that hosts it.
 */
public class WeatherIWT {

    private static Context sContext;

    /**
     * Until this runs, every LibLogger call is dropped.
     */
    public static void attachSDK(Context context, LibLog log) {
        // The application context is kept so the static field does not hold an Activity.
        sContext = context.getApplicationContext();
        LibLogger._log = log;
    }

    /**
     * The host app, once attached.
     */
    public static Context getContext() {
        // Null until attachSDK has run.
        return sContext;
    }
}
