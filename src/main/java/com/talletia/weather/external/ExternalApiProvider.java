/*
 * Serves the current weather of either the located city or the default city to other apps as a
 * one-row cursor, through a provider that only supports reads. query maps the URI to one of two
 * codes and fetches a WeatherInfo from WeatherContract. assembleToWeatherMap then flattens it into
 * a column-name-to-value map, and query copies those values into a MatrixCursor in the order the
 * caller's projection asks for. A missing city, a missing current detail or a null projection
 * entry gives a null cursor rather than an empty one.
 */
package com.talletia.weather.external;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.talletia.weather.sdk.model.api.WeatherContract;
import com.talletia.weather.sdk.model.api.WeatherDetail;
import com.talletia.weather.sdk.model.api.WeatherInfo;

import java.util.HashMap;

public class ExternalApiProvider extends ContentProvider {

    private static final String TAG = "ExternalApiProvider";

    /**
     * Default columns used when the caller passes no projection; each name must match a key put in
     * assembleToWeatherMap, or that column comes back null.
     */
    private static final String[] CITY_PROJECTION = new String[]{
            "city_id",
            "city_name",
            "weather_type",
            "weather_description",
            "aqi_value",
            "aqi_level",
            "curr_temper",
            "high_temper",
            "low_temper",
            "time",
            "timeMills",
            "time_zone",
            "wind_power",
            "wind_direction"
    };

    /**
     * Codes returned by URI_MATCHER and switched on in query.
     */
    private static final int LOC_CITY_WEATHER_CODE = 1;
    private static final int DEFAULT_CITY_WEATHER_CODE = 2;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Both paths belong to authority com.talletia.weather.api, so a URI outside these two paths
        // matches NO_MATCH and the query returns null.
        URI_MATCHER.addURI("com.talletia.weather.api",
                "LocCityWeather", LOC_CITY_WEATHER_CODE);
        URI_MATCHER.addURI("com.talletia.weather.api",
                "DefaultCityWeather", DEFAULT_CITY_WEATHER_CODE);
    }

    @Override
    public boolean onCreate() {
        Log.i(TAG, "onCreate");

        // Returning true reports a successful start; nothing is loaded here, because every query
        // reads fresh data from WeatherContract.
        return true;
    }

    @Override
    public Cursor query(Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {
        Log.i(TAG, "query uri=" + uri + " projection=" + projection);
        WeatherInfo city;
        switch (URI_MATCHER.match(uri)) {
            case LOC_CITY_WEATHER_CODE:
                Log.i(TAG, "query located city info");
                city = WeatherContract.getLocatedCityWeatherInfo(getContext());
                if (city == null) {
                    Log.i(TAG, "query no located city info");
                    return null;
                }

                break;
            case DEFAULT_CITY_WEATHER_CODE:
                city = WeatherContract.getDefaultCityWeatherInfo(getContext());
                if (city == null) {
                    Log.i(TAG, "query no default city info");
                    return null;
                }
                break;
            default:
                return null;
        }

        // Null here only when the city has no current WeatherDetail.
        HashMap<String, Object> cityWeatherMap = assembleToWeatherMap(city);
        if (cityWeatherMap == null) {
            Log.i(TAG, "query no data");
            return null;
        }
        // A null projection means all columns, in CITY_PROJECTION order.
        if (projection == null) {
            projection = CITY_PROJECTION;
        }
        MatrixCursor cityWeatherCursor =
                new MatrixCursor(projection);
        Object[] values = new Object[projection.length];
        // Columns follow the caller's order, and a name the map lacks yields null instead of an
        // error; for example, projection {"city_name","humidity"} gives the row {city name, null}.
        for (int i = 0; i < projection.length; i++) {
            String key = projection[i];
            // One null entry anywhere aborts the whole query, so the cursor that will not be
            // returned is closed first.
            if (key == null) {
                Log.d(TAG, "query empty projection");
                cityWeatherCursor.close();
                return null;
            }
            values[i] = cityWeatherMap.get(key);
            Log.d(TAG, "query key=" + key + ":" + values[i]);
        }
        // The cursor always holds exactly one row.
        cityWeatherCursor.addRow(values);
        return cityWeatherCursor;
    }

    /**
     * City-level fields are put first, but the whole map is dropped if the current detail is
     * missing, so query never returns a partial row; the description text is resolved from the
     * weather type through WeatherContract using this provider's context.
     */
    private HashMap<String, Object> assembleToWeatherMap(WeatherInfo city) {
        HashMap<String, Object> cityWeatherMap = new HashMap<>();
        cityWeatherMap.put("city_id", city.getCityId());
        cityWeatherMap.put("city_name", city.getCity());
        cityWeatherMap.put("time_zone", city.getTimeZone());

        WeatherDetail weatherDetail = city.getCurrent();
        if (weatherDetail == null) {
            Log.i(TAG, "query no weather info");
            return null;
        }
        int weatherType = weatherDetail.getWeatherType();
        cityWeatherMap.put("weather_type", weatherType);

        String weatherDescription = WeatherContract.getWeatherDescription(getContext(), weatherType);
        cityWeatherMap.put("weather_description", weatherDescription);
        cityWeatherMap.put("aqi_level", weatherDetail.getAqiLevel());
        cityWeatherMap.put("aqi_value", weatherDetail.getAqiValue());
        cityWeatherMap.put("curr_temper", weatherDetail.getCurrentTemp());
        cityWeatherMap.put("low_temper", weatherDetail.getMinTemp());
        cityWeatherMap.put("high_temper", weatherDetail.getMaxTemp());
        cityWeatherMap.put("time", weatherDetail.getUpdateTime());
        cityWeatherMap.put("timeMills", weatherDetail.getTimeMills());
        cityWeatherMap.put("wind_power", weatherDetail.getWindPower());
        cityWeatherMap.put("wind_direction", weatherDetail.getWindDirection());

        return cityWeatherMap;
    }

    /**
     * No MIME type is reported for either path.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes are not supported: insert returns null, and delete and update report zero rows
     * changed.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri,
                      ContentValues values,
                      String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
