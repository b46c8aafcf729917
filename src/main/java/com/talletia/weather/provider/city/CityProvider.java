/*
 * Serves the city and weather tables through the authority com.talletia.weather, picking the table
 * from the matched URI. Reads of city/weather go through a left join, so each city row also
 * carries the version, data and last_modified of its weather row when one exists. Inserting a city
 * renumbers city_order across every city. Deleting a city by id also removes the weather rows that
 * share its location_key. Each successful write notifies the written URI and the joined
 * city/weather URI, so cursors on either view refresh.
 */
package com.talletia.weather.provider.city;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;

import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityContract.CityColumns;
import com.talletia.weather.sdk.model.city.CityContract.WeatherColumns;

import java.util.HashMap;

import timber.log.Timber;

/**
 * City相关功能的Provider
 */
public class CityProvider extends ContentProvider {
    /**
     * FROM clause for the city/weather URI, built in the static block below.
     */
    private static final String CITY_WEATHER_TABLE;

    /**
     * Match codes from sUriMatcher. CITY_ID is handled only by delete: query returns null for it,
     * insert throws, and update returns 0.
     */
    private static final int CITY = 1;
    private static final int CITY_ID = 2;
    private static final int CITY_WEATHER = 3;
    private static final int WEATHER = 4;

    private static final UriMatcher sUriMatcher;

    /**
     * Callers may request only columns that are keys in the map set on the query builder. The
     * builder rejects any other projection column.
     */
    private static HashMap<String, String> sCityProjectionMap;
    private static HashMap<String, String> sWeatherProjectionMap;
    private static HashMap<String, String> sCityWeatherProjectionMap;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("com.talletia.weather", "city", CITY);
        sUriMatcher.addURI("com.talletia.weather", "city/#", CITY_ID);
        sUriMatcher.addURI("com.talletia.weather", "city/weather", CITY_WEATHER);
        sUriMatcher.addURI("com.talletia.weather", "weather", WEATHER);

        sCityProjectionMap = new HashMap<>();
        sCityProjectionMap.put("_id", "_id");
        sCityProjectionMap.put("name", "name");
        sCityProjectionMap.put("location_key", "location_key");
        sCityProjectionMap.put("postcode", "postcode");
        sCityProjectionMap.put("longitude", "longitude");
        sCityProjectionMap.put("latitude", "latitude");
        sCityProjectionMap.put("is_default", "is_default");
        sCityProjectionMap.put("is_location", "is_location");
        sCityProjectionMap.put("city_order", "city_order");
        sCityProjectionMap.put("timezone_name", "timezone_name");
        sCityProjectionMap.put("timezone_gmt_offset", "timezone_gmt_offset");
        sCityProjectionMap.put("timezone_is_daylight_saving", "timezone_is_daylight_saving");

        sWeatherProjectionMap = new HashMap<>();
        sWeatherProjectionMap.put("_id", "_id");
        sWeatherProjectionMap.put("location_key", "location_key");
        sWeatherProjectionMap.put("version", "version");
        sWeatherProjectionMap.put("data", "data");
        sWeatherProjectionMap.put("last_modified", "last_modified");

        // The joined view exposes every city column plus three weather columns. _id and
        // location_key stay unambiguous because the subquery exposes only weather_location_key,
        // version, data and last_modified.
        sCityWeatherProjectionMap = new HashMap<>();
        sCityWeatherProjectionMap.putAll(sCityProjectionMap);
        sCityWeatherProjectionMap.put("version", "version");
        sCityWeatherProjectionMap.put("data", "data");
        sCityWeatherProjectionMap.put("last_modified", "last_modified");

        // Renaming the weather key to weather_location_key keeps a single location_key column in
        // the result. A city with no weather row gets nulls in the three weather columns. A city
        // whose key matches two weather rows appears twice.
        CITY_WEATHER_TABLE = CityColumns.TABLE_NAME + " LEFT JOIN ( "
                + "SELECT " + WeatherColumns.CONCRETE_LOCATION_KEY + " AS weather_location_key, "
                + "version, data, last_modified "
                + "FROM "
                + WeatherColumns.TABLE_NAME + ") ON (" + CityColumns.CONCRETE_LOCATION_KEY + "=weather_location_key)"
                ;
    }

    /**
     * Set in onCreate; the helper opens the database file only on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    CityDatabaseHelper databaseHelper;
    @Override
    public boolean onCreate() {
        databaseHelper = new CityDatabaseHelper(this.getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // Strict mode also checks the caller's selection when the query is built, beyond the
        // projection-map check.
        queryBuilder.setStrict(true);

        Cursor c;
        switch (sUriMatcher.match(uri)) {
            case CITY: {
                queryBuilder.setTables(CityColumns.TABLE_NAME);
                queryBuilder.setProjectionMap(sCityProjectionMap);
                break;
            }
            case CITY_WEATHER: {
                queryBuilder.setTables(CITY_WEATHER_TABLE);
                queryBuilder.setProjectionMap(sCityWeatherProjectionMap);
                break;
            }
            case WEATHER: {
                queryBuilder.setTables(WeatherColumns.TABLE_NAME);
                queryBuilder.setProjectionMap(sWeatherProjectionMap);
                break;
            }
            default: {
                // CITY_ID and unknown URIs give null instead of throwing.
                return null;
            }
        }

        c = queryBuilder.query(db, projection,
                selection, selectionArgs,
                null /* groupBy */,  null /* having */,
                sortOrder);

        try {
            // The notification URI is registered under the provider's own identity, not the
            // caller's. A SecurityException is only logged, and the cursor is still returned.
            final long oldId = Binder.clearCallingIdentity();
            c.setNotificationUri(getContext().getContentResolver(), uri);
            Binder.restoreCallingIdentity(oldId);
        } catch (SecurityException e) {
            Timber.d("query SecurityException e: " + e.getMessage());
        }

        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Null or empty values return null without opening the database.
        if (initialValues == null || initialValues.size() == 0) {
            return null;
        }

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Uri rowUri;

        long rowId;
        switch (sUriMatcher.match(uri)) {
            case CITY: {
                // Read before the insert; only City.LOCATION marks the new city as the location
                // city.
                Integer isLocation = initialValues.getAsInteger("is_location");
                boolean insertIsLocation = isLocation != null && isLocation == City.LOCATION;

                // db.insert returns -1 on failure, which updateCityOrder and the rowId > 0 check
                // below both skip.
                rowId = db.insert(CityColumns.TABLE_NAME, null, initialValues);

                updateCityOrder(db, rowId, insertIsLocation);
                break;
            }
            case WEATHER: {
                rowId = db.insert(WeatherColumns.TABLE_NAME, null, initialValues);
                break;
            }
            default: {
                // CITY_ID and unknown URIs cannot be inserted into.
                throw new SQLException("Failed to insert row into " + uri);
            }
        }

        if (rowId > 0) {
            rowUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(rowUri, null);
            // The city/weather join is not below the row's URI, so its observers are told apart.
            getContext().getContentResolver().notifyChange(CityColumns.CITY_WEATHER_CONTENT_URI, null);
            return rowUri;
        }

        return null;
    }

    /**
     * Rewrites city_order for every city so the orders run 1..n with no gaps. Example: cities 4, 5
     * and 6 hold orders 1, 3 and 4, and a new non-location city 9 is added. Cities 4, 5 and 6
     * become 1, 2 and 3, and city 9 becomes 4. If city 9 were the location city, the others would
     * become 2, 3 and 4, and city 9 would become 1.
     */
    private void updateCityOrder(SQLiteDatabase db, long rowId, boolean isLocation) {
        if (rowId > 0) {
            Cursor c = db.query(CityColumns.TABLE_NAME,
                    new String[] {"_id", "city_order"}, null, null, null, null, "city_order ASC");

            // The other rows are numbered in their current order, from 2 after a location city
            // and from 1 otherwise, which closes any gap a delete left.
            int count = isLocation ? 1 : 0;
            if (c != null) {
                while (c.moveToNext()) {
                    int id = c.getInt(0);
                    // The new row is left out of the loop because it gets its place in the final
                    // update.
                    if (id == rowId) {
                        continue;
                    }

                    // Pre-incrementing means the first row gets count + 1, that is 1, or 2 after a
                    // location city.
                    int order = ++count;
                    ContentValues values = new ContentValues();
                    values.put("city_order", order);
                    db.update(CityColumns.TABLE_NAME, values, "_id =?",
                            new String[]{String.valueOf(id)});
                }
                c.close();
            }

            // A location city goes first; any other new row goes after the others.
            ContentValues values = new ContentValues();
            values.put("city_order", isLocation ? 1 : count + 1);
            db.update(CityColumns.TABLE_NAME, values, "_id =?", new String[] {String.valueOf(rowId)});
        }
    }

    /**
     * Caller selections go straight to SQLite. CITY_ID and unknown URIs change nothing and return
     * 0, so no notification is sent.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int count;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        switch (sUriMatcher.match(uri)) {
            case CITY: {
                count = db.update(CityColumns.TABLE_NAME, values, selection,
                        selectionArgs);
                break;
            }
            case WEATHER: {
                count = db.update(WeatherColumns.TABLE_NAME, values, selection,
                        selectionArgs);
                break;
            }
            default: {
                count = 0;
                break;
            }
        }

        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            // The joined view shows both tables, so any change to either one must refresh it.
            getContext().getContentResolver().notifyChange(CityColumns.CITY_WEATHER_CONTENT_URI, null);
        }

        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Starting at 0 lets unmatched URIs, which have no case below, return 0 without notifying.
        int count = 0;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        switch (sUriMatcher.match(uri)) {
            case CITY: {
                count = db.delete(CityColumns.TABLE_NAME, selection,
                        selectionArgs);
                break;
            }
            case CITY_ID: {
                // parseId reads the numeric last path segment, for example 7 from city/7.
                long id = ContentUris.parseId(uri);
                // The city's location_key is read before the city row is deleted, because it is
                // needed afterwards to find that city's weather rows.
                Cursor c = db.query(CityColumns.TABLE_NAME,
                        new String[]{"location_key"},
                        "_id=" + id, null, null, null, null);

                String locationKey = null;
                if (c != null) {
                    if (c.moveToFirst()) {
                        locationKey = c.getString(0);
                    }
                    c.close();
                }

                // Weather rows are removed only when the city row exists and has a non-null key.
                if (locationKey != null) {
                    db.delete(WeatherColumns.TABLE_NAME,
                            "location_key=?", new String[]{locationKey});
                }
                // The returned count covers the city row only, not the weather rows deleted above.
                count = db.delete(CityColumns.TABLE_NAME, "_id = " + id, null);
                break;
            }
            case WEATHER: {
                count = db.delete(WeatherColumns.TABLE_NAME, selection,
                        selectionArgs);
                break;
            }
        }

        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            getContext().getContentResolver().notifyChange(CityColumns.CITY_WEATHER_CONTENT_URI, null);
        }

        return count;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
