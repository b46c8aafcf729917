/*
 * Loads city rows from the city content URI, ordered by city_order, and turns a resulting cursor
 * into a list of City objects. The constructor sets the URI, the columns from
 * CityDataRepo.PROJECTION and the sort order. databaseToList is static and works on any cursor
 * whose rows CityDataRepo can parse.
 */
package com.talletia.weather.ui;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.CursorLoader;

import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityContract;
import com.talletia.weather.sdk.model.city.CityDataRepo;

import java.util.ArrayList;
import java.util.List;

public class CityLoader extends CursorLoader {
    private static final String[] PROJECTION = {"_id", "name",
            "location_key", "postcode", "longitude", "latitude",
            "is_default", "is_location", "city_order"};

    private static final int INDEX_ID = 0;
    private static final int INDEX_NAME = 1;
    private static final int INDEX_LOCATION_KEY = 2;
    private static final int INDEX_POSTCODE = 3;
    private static final int INDEX_LONGITUDE = 4;
    private static final int INDEX_LATITUDE = 5;
    private static final int INDEX_IS_DEFAULT = 6;
    private static final int INDEX_IS_LOCATION = 7;
    private static final int INDEX_ORDER = 8;

    public CityLoader(Context context) {
        super(context);
        setUri(CityContract.CityColumns.CITY_WEATHER_CONTENT_URI);
        setProjection(CityDataRepo.PROJECTION);
        // Ascending city_order makes the loaded list follow the stored order of the cities.
        setSortOrder("city_order ASC");
    }

    /**
     * Returns an empty list for a null cursor or one with no rows, and skips any row that
     * parseCityFromCursor turns into null. The cursor is not closed here.
     */
    public static List<City> databaseToList(Cursor cursor) {
        List<City> cities = new ArrayList<>();

        // moveToFirst returns false on zero rows, so the do-while body never runs on an empty
        // cursor.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                City city = CityDataRepo.parseCityFromCursor(cursor);
                if (city != null) {
                    cities.add(city);
                }
            } while (cursor.moveToNext());
        }
        return cities;
    }
}
