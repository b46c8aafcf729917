/*
 * Holds the shared names that code uses to reach the city and weather data behind a content
 * provider: the authority, content URIs, table names, column names and ready-made sort and
 * qualified-column strings. CityDataRepo builds all its queries, updates and deletes from these
 * constants. Cities and weather sit in two tables that both use a location_key column. That is why
 * qualified "table.column" forms are given for use when both tables appear in one query.
 */
package com.talletia.weather.sdk.model.city;

import android.net.Uri;
import android.provider.BaseColumns;

public class CityContract {

    public static final String AUTHORITY = "com.talletia.weather";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    public static class CityColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "city");
        public static final Uri CITY_WEATHER_CONTENT_URI =
            Uri.withAppendedPath(CityContract.CityColumns.CONTENT_URI, "weather");

        public static String TABLE_NAME = "city";

        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_LOCATION_KEY = "location_key";
        public static final String COLUMN_POSTCODE = "postcode";
        public static final String COLUMN_LONGITUDE = "longitude";
        public static final String COLUMN_LATITUDE = "latitude";
        public static final String COLUMN_IS_DEFAULT = "is_default";
        public static final String COLUMN_IS_LOCATION = "is_location";
        /**
         * Named city_order rather than order because ORDER is an SQL keyword and would need
         * quoting as a column name.
         */
        public static final String COLUMN_ORDER = "city_order";
        public static final String COLUMN_TIMEZONE_NAME = "timezone_name";
        public static final String COLUMN_TIMEZONE_GMT_OFFSET = "timezone_gmt_offset";
        public static final String COLUMN_TIMEZONE_IS_DAYLIGHT_SAVING = "timezone_is_daylight_saving";

        /**
         * Yields "city_order ASC", for use as a sortOrder argument.
         */
        public static final String DEFAULT_ORDER = COLUMN_ORDER + " ASC";

        /**
         * Yields "city.location_key". The weather table has a column with the same name, so a
         * query over both tables needs this qualified form to avoid ambiguity.
         */
        public static final String CONCRETE_LOCATION_KEY = TABLE_NAME + "." + COLUMN_LOCATION_KEY;

        public CityColumns() {
        }
    }

    public static final int INVALID_GMT_OFFSET = 256;

    public static final int WEATHER_DATA_VERSION_ACCU = 1;

    public static class WeatherColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "weather");

        /**
         * Reuses the city column name, so both tables are matched through the same location_key
         * string.
         */
        public static final String COLUMN_LOCATION_KEY = CityColumns.COLUMN_LOCATION_KEY;
        public static final String COLUMN_WEATHER_DATA = "data";
        public static final String COLUMN_WEATHER_VERSION = "version";
        public static final String COLUMN_WEATHER_LAST_MODIFIED = "last_modified";

        public static String TABLE_NAME = "weather";

        public static final String CONCRETE_LOCATION_KEY = TABLE_NAME + "." + COLUMN_LOCATION_KEY;
        public static final String CONCRETE_WEATHER_VERSION = TABLE_NAME + "." + COLUMN_WEATHER_VERSION;
        public static final String CONCRETE_WEATHER_DATA = TABLE_NAME + "." + COLUMN_WEATHER_DATA;
        public static final String CONCRETE_WEATHER_LAST_MODIFIED = TABLE_NAME + "." + COLUMN_WEATHER_LAST_MODIFIED;

        public WeatherColumns() {
        }
    }
}
