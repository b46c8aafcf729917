/*
 * Static helpers that read and write cities through the Android ContentResolver using the URIs and
 * columns from CityContract. Every read queries the city-with-weather URI with PROJECTION and
 * turns each row into a City through parseCityFromCursor. That method also decodes the stored
 * weather JSON into a Weathers object with Gson. Writes go to the city URI and are matched by
 * location key or, for the located city, by the is_location flag. delete targets the weather URI.
 * Each query closes its cursor in a finally block, and the class keeps no state of its own.
 */
package com.talletia.weather.sdk.model.city;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talletia.weather.sdk.logger.LibLogger;
import com.talletia.weather.sdk.model.city.CityContract.CityColumns;
import com.talletia.weather.sdk.model.city.CityContract.WeatherColumns;
import com.talletia.weather.sdk.model.weather.Weathers;

import java.util.ArrayList;

/**
 * 城市数据仓库
 * <p/>
 */

public class CityDataRepo {

    public static final String TAG = "CityDataRepo";

    /**
     * Column order here is what the INDEX_ constants below point at, so a column added or moved
     * here must be matched there. Entries 12 to 14 come from the weather table.
     */
    public static final String[] PROJECTION = {
        CityContract.CityColumns._ID,           // 0
        CityContract.CityColumns.COLUMN_NAME,       // 1
        CityContract.CityColumns.COLUMN_LOCATION_KEY,  // 2
        CityContract.CityColumns.COLUMN_POSTCODE,      // 3
        CityContract.CityColumns.COLUMN_LONGITUDE,     // 4
        CityContract.CityColumns.COLUMN_LATITUDE,     // 5
        CityContract.CityColumns.COLUMN_IS_DEFAULT,     // 6
        CityContract.CityColumns.COLUMN_IS_LOCATION,     // 7
        CityContract.CityColumns.COLUMN_ORDER,            // 8
        CityContract.CityColumns.COLUMN_TIMEZONE_NAME,            // 9
        CityContract.CityColumns.COLUMN_TIMEZONE_GMT_OFFSET,           // 10
        CityContract.CityColumns.COLUMN_TIMEZONE_IS_DAYLIGHT_SAVING,           // 11
        CityContract.WeatherColumns.COLUMN_WEATHER_DATA, // 12
        CityContract.WeatherColumns.COLUMN_WEATHER_VERSION, // 13
        CityContract.WeatherColumns.COLUMN_WEATHER_LAST_MODIFIED, // 14
    };
    /**
     * Fixed positions into PROJECTION. parseCityFromCursor reads by these rather than by column
     * name, so it only works on cursors built with this projection.
     */
    private static final int INDEX_ID = 0;
    private static final int INDEX_NAME = 1;
    private static final int INDEX_LOCATION_KEY = 2;
    private static final int INDEX_POSTCODE = 3;
    private static final int INDEX_LONGITUDE = 4;
    private static final int INDEX_LATITUDE = 5;
    private static final int INDEX_IS_DEFAULT = 6;
    private static final int INDEX_IS_LOCATION = 7;
    private static final int INDEX_ORDER = 8;
    private static final int INDEX_TIMEZONE_NAME = 9;
    private static final int INDEX_TIMEZONE_GMT_OFFSET = 10;
    private static final int INDEX_TIMEZONE_IS_DAYLIGHT_SAVING = 11;
    private static final int INDEX_WEATHER_DATA = 12;
    private static final int INDEX_WEATHER_VERSION = 13;
    private static final int INDEX_WEATHER_LAST_MODIFIED = 14;

    //按顺序获取
    private static final String DEFAULT_CITY_SELECTION_BY_ORDER = CityContract.CityColumns.COLUMN_ORDER
        + "=?";
    //是否是默认城市关键字获取
    private static final String DEFAULT_CITY_SELECTION = CityContract.CityColumns.COLUMN_IS_DEFAULT
        + "=?";

    /**
     * Returns null for an empty key without touching the resolver, and also when nothing matches.
     * If several rows share the key, only the first is parsed.
     */
    public static City queryCity(Context context, String locationKey) {
        LibLogger.i(TAG, "query city locationKey=" + locationKey);
        if (TextUtils.isEmpty(locationKey)) {
            LibLogger.i(TAG, "query empty locationKey");
            return null;
        }
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(CityColumns.CITY_WEATHER_CONTENT_URI,
                PROJECTION,
                CityColumns.COLUMN_LOCATION_KEY + "=?",
                new String[] {
                    locationKey
                }, null);
            if (cursor != null && cursor.getCount() != 0) {
                // A fresh cursor sits before the first row, so this move is needed before any
                // column can be read.
                cursor.moveToNext();
                return parseCityFromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static City queryDefaultCity(Context context) {
        LibLogger.i(TAG, "queryDefaultCity");
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // Chooses the row or rows whose city_order equals the table minimum, not those flagged
            // in is_default. For example, orders 2, 0 and 5 select the order-0 city, and on a tie
            // only the first row returned is used.
            cursor = resolver.query(CityColumns.CITY_WEATHER_CONTENT_URI,
                PROJECTION,
                CityColumns.COLUMN_ORDER + "=(SELECT MIN(" + CityColumns.COLUMN_ORDER + ") FROM " +
                    CityColumns.TABLE_NAME + ")",
                null,
                null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToNext();
                City city = parseCityFromCursor(cursor);
                Log.i(TAG, "queryDefaultCity: cityName=" +
                    city.getName() +
                    " cityId=" +
                    city.getId() +
                    " cityIsDefault" +
                    city.getIsDefault());
                return city;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when the cursor is null or has no rows, so callers must
     * check for null. With a null sortOrder, the row order is whatever the provider returns.
     */
    public static ArrayList<City> queryAllCities(Context context) {
        LibLogger.i(TAG, "queryCities");
        Cursor cursor = null;
        City city = null;
        ArrayList<City> cities = new ArrayList<>();
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(CityColumns.CITY_WEATHER_CONTENT_URI,
                PROJECTION,
                null,
                null,
                null);
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }
            while (cursor.moveToNext()) {
                city = parseCityFromCursor(cursor);
                if (city != null) {
                    cities.add(city);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cities;
    }

    /**
     * Tries an update first and inserts only when no row was updated. For a located city, the
     * match is the row with is_location=1 rather than the key, so a new location overwrites the
     * old located row, key included. is_default and city_order are never put, so an update leaves
     * them as they were.
     */
    public static boolean saveCity(Context context, City city, boolean isLocated) {

        if (context == null) {
            return false;
        }
        if (city == null) {
            LibLogger.i(TAG, "save null city");
            return false;
        } else if (TextUtils.isEmpty(city.getLocationKey())) {
            LibLogger.i(TAG, "save empty location key");
            return false;
        }
        LibLogger.i(TAG, "save city");
        //分两种情况进行操作，定位城市和非定位城市
        String selection = CityColumns.COLUMN_LOCATION_KEY + "=?";
        String[] params = new String[] {
            city.getLocationKey()
        };
        if (isLocated) {
            Log.i(TAG, "addOrUpdateLocatedCity");
            selection = CityColumns.COLUMN_IS_LOCATION + "=1";
            // The located selection has no "?" placeholder, so the arguments must be null.
            params = null;
        }
        ContentValues values = new ContentValues();
        values.put(CityColumns.COLUMN_LOCATION_KEY, city.getLocationKey());
        values.put(CityColumns.COLUMN_LATITUDE, city.getLatitude());
        values.put(CityColumns.COLUMN_LONGITUDE, city.getLongitude());
        values.put(CityColumns.COLUMN_NAME, city.getName());
        values.put(CityColumns.COLUMN_POSTCODE, city.getPostCode());
        //地理位置信息
        values.put(CityColumns.COLUMN_TIMEZONE_NAME, city.getTimezoneName());
        values.put(CityColumns.COLUMN_TIMEZONE_GMT_OFFSET, city.getTimezoneGmtOffset());
        // A city whose daylight flag was never set is stored as 0.
        int timeOffset = Boolean.TRUE.equals(city.getTimezoneIsDayNightSaving()) ? 1 : 0;
        values.put(CityColumns.COLUMN_TIMEZONE_IS_DAYLIGHT_SAVING, timeOffset);
        // Only located saves set is_location. A normal save never writes that column, so it does
        // not clear an existing flag.
        if (isLocated) {
            values.put(CityColumns.COLUMN_IS_LOCATION, 1);
        }
        int updataResult =
            context.getContentResolver().update(CityColumns.CONTENT_URI, values, selection, params);
        LibLogger.i(TAG, "updataCityToDB  updataResult=" + updataResult);
        // No matching row means the city is new. The result is true only when the provider returns
        // a URI for the inserted row.
        if (updataResult == 0) {
            //insert it
            LibLogger.i(TAG, "saveWeathersToDB insert it");
            Uri uri = context.getContentResolver().insert(CityColumns.CONTENT_URI, values);
            return uri != null;
        } else if (updataResult >= 1) {
            //update success
            Log.i(TAG, "update success");
            return true;
        }
        // Reached only when update reports a negative count.
        return false;
    }

    /**
     * Changes only the name column of rows with the city's location key. Returns false when no row
     * matched, because this method never inserts.
     */
    public static boolean updateCityName(Context context, City city) {
        if (context == null) {
            return false;
        }
        if (city == null) {
            LibLogger.i(TAG, "updateCityName null city");
            return false;
        } else if (TextUtils.isEmpty(city.getLocationKey())) {
            LibLogger.i(TAG, "updateCityName empty location key");
            return false;
        }
        LibLogger.i(TAG, "updateCityName");
        String selection = CityColumns.COLUMN_LOCATION_KEY + "=?";
        String[] params = new String[] {
            city.getLocationKey()
        };
        ContentValues values = new ContentValues();
        values.put(CityColumns.COLUMN_NAME, city.getName());
        int updataResult =
            context.getContentResolver().update(CityColumns.CONTENT_URI, values, selection, params);
        LibLogger.i(TAG, "updataCityToDB  updataResult=" + updataResult);
        if (updataResult > 0) {
            return true;
        }
        return false;
    }

    /**
     * Builds a City from the current row of a cursor made with PROJECTION. The caller must already
     * have moved onto a row. Weather is attached only when the weather data column holds non-empty
     * text.
     */
    public static City parseCityFromCursor(Cursor cursor) {
        if (cursor != null) {
            City city = new City();
            city.setId(cursor.getString(INDEX_ID));
            city.setName(cursor.getString(INDEX_NAME));
            city.setLocationKey(cursor.getString(INDEX_LOCATION_KEY));
            city.setPostCode(cursor.getString(INDEX_POSTCODE));
            city.setLongitude(cursor.getString(INDEX_LONGITUDE));
            city.setLatitude(cursor.getString(INDEX_LATITUDE));
            city.setIsDefault(cursor.getInt(INDEX_IS_DEFAULT));
            city.setIsLocation(cursor.getInt(INDEX_IS_LOCATION));
            city.setOrder(cursor.getInt(INDEX_ORDER));
            //地理位置信息
            city.setTimezoneName(cursor.getString(INDEX_TIMEZONE_NAME));
            city.setTimezoneGmtOffset(cursor.getFloat(INDEX_TIMEZONE_GMT_OFFSET));
            // Any positive stored value reads as true. After this, the daylight flag is never
            // null, unlike on a freshly built City.
            city.setTimezoneIsDayNightSaving(cursor.getInt(INDEX_TIMEZONE_IS_DAYLIGHT_SAVING) > 0);

            String weatherData = cursor.getString(INDEX_WEATHER_DATA);
            //weather
            Weathers weathers = parseWeathers(weatherData);
            if (weathers != null) {
                // The last-modified time comes from its own column, set after parsing, so it
                // replaces whatever the JSON gave for that field.
                weathers.setLastModified(cursor.getLong(INDEX_WEATHER_LAST_MODIFIED));
                city.setWeathers(weathers);
            }
            return city;
        }
        return null;
    }

    /**
     * Synchronized on the class, so two located saves in this process cannot interleave their
     * update and insert steps. It does not lock against plain saveCity calls.
     */
    public static synchronized boolean saveLocatedCity(Context context, City city) {
        return saveCity(context, city, true);
    }

    /**
     * Unlike the other queries, this one catches any exception, including a Gson parse failure,
     * prints it and returns null.
     */
    public static City queryLocatedCity(Context context) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(CityColumns.CITY_WEATHER_CONTENT_URI,
                PROJECTION,
                CityColumns.COLUMN_IS_LOCATION + "=1",
                null,
                null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToNext();
                return parseCityFromCursor(cursor);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * @param context
     * @param locationKey
     * @return true,表示存在，并且删除成功，false,删除失败
     */
    public static boolean delete(Context context, String locationKey) {
        if (TextUtils.isEmpty(locationKey)) {
            return false;
        }
        String selection = WeatherColumns.COLUMN_LOCATION_KEY + "=?";
        String[] args = new String[] {
            locationKey
        };
        int result =
            context.getContentResolver().delete(WeatherColumns.CONTENT_URI, selection, args);
        return result > 0;
    }

    /**
     * Returns null for null or empty text. Text that is not valid JSON for Weathers makes Gson
     * throw, and only queryLocatedCity catches that.
     */
    private static Weathers parseWeathers(String weatherData) {
        Weathers weathers = null;
        if (!TextUtils.isEmpty(weatherData)) {
            weathers = new Gson().fromJson(weatherData, Weathers.class);
        }
        return weathers;
    }
}
