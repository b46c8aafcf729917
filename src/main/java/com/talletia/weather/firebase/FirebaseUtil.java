/*
 * Gates every analytics call on FeatureConfig.isOdmVertu(): when it returns true, each method
 * returns at once and nothing reaches FirebaseAnalyticsCompat or the event counters. Otherwise
 * each call is forwarded to the matching FirebaseAnalyticsCompat method. updateFireBaseClickCount
 * is the exception: it keeps its own per-key counters in local preferences and does not send
 * anything itself.
 */
package com.talletia.weather.firebase;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.weather.FirebaseAnalyticsCompat;
import com.talletia.weather.feature.FeatureConfig;

import timber.log.Timber;

public class FirebaseUtil {
    public static final String TYPE_CONTENT_MORE = "access_more_weather_info";
    public static final String TYPE_CONTENT_24HOURS = "access_24_hours_weather";
    public static final String TYPE_CONTENT_15DAYS = "access_15_days_weather";
    public static final String TYPE_CONTENT_ALERT = "access_alert_info";
    public static final String TYPE_FORECAST_DAY = "access_forecast_day";

    /**
     * Name of the private SharedPreferences file holding one long counter per event key, used only
     * by updateFireBaseClickCount.
     */
    public static final String PROFILE_EVENT = "firebase_event";

    public static void initFireBase(Context context) {
        if (FeatureConfig.isOdmVertu()) {
            return;
        }
        FirebaseAnalyticsCompat.init(context);
    }

    public static void logFireBaseEvent(Context context, String contentid, String type, String country) {
        if (FeatureConfig.isOdmVertu()) {
            return;
        }
        FirebaseAnalyticsCompat.logFireBaseEvent(context, contentid, type, country);
    }

    public static void logFireBaseClickCount(Context context, String eventkey) {
        if (FeatureConfig.isOdmVertu()) {
            return;
        }
        // Sends the event key with no parameter bundle.
        FirebaseAnalyticsCompat.logEvent(context, eventkey, null);
    }

    /**
     * Returns 0 under the isOdmVertu gate without touching storage, so callers cannot tell a gated
     * call from a real count.
     */
    public static long updateFireBaseClickCount(Context context, String eventkey) {
        if (FeatureConfig.isOdmVertu()) {
            return 0L;
        }

        SharedPreferences sp = context.getSharedPreferences(PROFILE_EVENT, Context.MODE_PRIVATE);
        // A key never seen before starts at 0, so its first call stores and returns 1; a stored 4
        // becomes 5.
        long count = sp.getLong(eventkey, 0L);
        // apply() writes in the background; the returned count is the incremented value even
        // before the write lands.
        sp.edit().putLong(eventkey, ++count).apply();

        Timber.d("eventkey: %s", eventkey);
        return count;
    }

    public static void setAnalyticsCollectionEnabled(Context context, boolean enabled) {
        if (FeatureConfig.isOdmVertu()) {
            return;
        }
        FirebaseAnalyticsCompat.setAnalyticsCollectionEnabled(context, enabled);
    }

    public static void logDeviceInfo(Context context) {
        if (FeatureConfig.isOdmVertu()) {
            return;
        }
        FirebaseAnalyticsCompat.logDeviceInfo(context);
    }
}
