/*
 * Reads and writes weather rows through the content resolver at WeatherColumns.CONTENT_URI, one
 * row per location key. query loads a row into a WeatherItem; parseWeathers then turns its JSON
 * into Weathers with Gson and stamps it with the row's save time. save updates the key's row first
 * and inserts only when no row changed. The validity checks pass the Weathers saved-data flag to
 * the Weathers helpers.
 */
package com.talletia.weather.sdk.model.weather;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talletia.weather.sdk.logger.LibLogger;
import com.talletia.weather.sdk.model.city.CityContract.WeatherColumns;

/**
 * 天气数据仓库: rows of the weather table, one per location key.
 */
public class WeatherDataRepo {

    public static final String TAG = "WeatherDataRepo";

    /**
     * The key is passed as a selection argument, not spliced into the SQL.
     */
    private static final String SELECTION_BY_KEY = WeatherColumns.COLUMN_LOCATION_KEY + "=?";

    /**
     * One stored row: the JSON of a Weathers, its format version and when it was saved (ms).
     */
    public static class WeatherItem {
        private String locationKey;
        private String data;
        private int version;
        /**
         * Save time in milliseconds; parseWeathers copies it onto the Weathers.
         */
        private long lastModified;

        public WeatherItem() {
        }

        public String getLocationKey() {
            return locationKey;
        }

        public void setLocationKey(String locationKey) {
            this.locationKey = locationKey;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getVersion() {
            return version;
        }

        public long getLastModified() {
            return lastModified;
        }

        public void setLastModified(long lastModified) {
            this.lastModified = lastModified;
        }

        @Override
        public String toString() {
            return "WeatherItem{locationKey=" + locationKey + ", version=" + version
                    + ", lastModified=" + lastModified + '}';
        }
    }

    /**
     * The stored row of the key, or null when there is none.
     */
    public static WeatherItem query(Context context, String locationKey) {
        // A null or empty key returns null without querying.
        if (TextUtils.isEmpty(locationKey)) {
            return null;
        }
        Cursor cursor = null;
        try {
            // This projection order fixes the indices 0..3 read below.
            cursor = context.getContentResolver().query(WeatherColumns.CONTENT_URI,
                    new String[] {
                            WeatherColumns.COLUMN_LOCATION_KEY,
                            WeatherColumns.COLUMN_WEATHER_DATA,
                            WeatherColumns.COLUMN_WEATHER_VERSION,
                            WeatherColumns.COLUMN_WEATHER_LAST_MODIFIED
                    },
                    SELECTION_BY_KEY, new String[] {locationKey}, null);
            // The resolver may return null; if several rows match, only the first is used.
            if (cursor != null && cursor.moveToFirst()) {
                WeatherItem item = new WeatherItem();
                item.setLocationKey(cursor.getString(0));
                item.setData(cursor.getString(1));
                item.setVersion(cursor.getInt(2));
                item.setLastModified(cursor.getLong(3));
                return item;
            }
        } finally {
            // Runs on every path, including the early return above, so the cursor is always
            // closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The Weathers held by a row, stamped with the row's save time; null for no row or no data.
     */
    public static Weathers parseWeathers(WeatherItem item) {
        if (item == null || TextUtils.isEmpty(item.getData())) {
            return null;
        }
        // Malformed JSON makes Gson throw, and that is not caught here; Gson may also return null,
        // so the stamp below is guarded.
        Weathers weathers = new Gson().fromJson(item.getData(), Weathers.class);
        if (weathers != null) {
            // The row's time replaces any lastModified already in the JSON.
            weathers.setLastModified(item.getLastModified());
        }
        return weathers;
    }

    /**
     * Updates the key's row, or inserts one when the key has none yet.
     */
    public static boolean save(Context context, WeatherItem item) {
        // Without a context, an item or a key, nothing is written and false is returned.
        if (context == null || item == null || TextUtils.isEmpty(item.getLocationKey())) {
            LibLogger.i(TAG, "save nothing");
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(WeatherColumns.COLUMN_LOCATION_KEY, item.getLocationKey());
        values.put(WeatherColumns.COLUMN_WEATHER_DATA, item.getData());
        values.put(WeatherColumns.COLUMN_WEATHER_VERSION, item.getVersion());
        values.put(WeatherColumns.COLUMN_WEATHER_LAST_MODIFIED, item.getLastModified());
        int updated = context.getContentResolver().update(WeatherColumns.CONTENT_URI, values,
                SELECTION_BY_KEY, new String[] {item.getLocationKey()});
        LibLogger.i(TAG, "save " + item + " updated=" + updated);
        // A row for this key already existed and now holds the new values.
        if (updated > 0) {
            return true;
        }
        // Reached only when the update changed no row, so the key gets its first row here; a null
        // URI means the insert failed and save returns false.
        Uri uri = context.getContentResolver().insert(WeatherColumns.CONTENT_URI, values);
        return uri != null;
    }

    /**
     * Current condition, hourly and daily forecasts are all there.
     */
    public static boolean isWeatherDataValid(Weathers weathers) {
        // Needs current condition, hourly and daily data; null gives false.
        return weathers != null && Weathers.hasNecessaryInfo(weathers.getDataSavedFlag());
    }

    /**
     * Current condition and daily forecasts are there, all a widget shows.
     */
    public static boolean isWeatherDataValidForWidget(Weathers weathers) {
        // Needs current condition and daily data only; null gives false.
        return weathers != null && Weathers.hasNecessaryInfoForWidget(weathers.getDataSavedFlag());
    }
}
