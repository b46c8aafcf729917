/*
 * Gates debug-only UI so that it shows only on eng or userdebug builds whose TAG log level is
 * DEBUG, both read once when the class loads.
 */
package com.talletia.weather.feature;

import android.os.Build;
import android.util.Log;

public class DebugConfig {
    public static final String TAG = "WeatherInfo.KASA.ui";

    public static final boolean DBG = "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);

    //debug : adb shell setprop log.tag.WeatherInfo.KASA.ui DEBUG
    private static final boolean DBG_UI = Log.isLoggable(TAG, Log.DEBUG);

    public static boolean isDebugUiShown() {
        return DBG_UI && DBG;
    }
}
