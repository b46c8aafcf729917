package com.talletia.weather.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import com.google.gson.Gson;
import com.talletia.weather.WeatherAppTestBase;
import com.talletia.weather.model.IWeatherModel;
import com.talletia.weather.model.IWeatherModelCallback;
import com.talletia.weather.model.WeatherRequest;
import com.talletia.weather.model.WeatherResponse;
import com.talletia.weather.model.impl.WeatherModelFactory;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.api.WeatherDataFetcher;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityContract.CityColumns;
import com.talletia.weather.sdk.model.city.CityContract.WeatherColumns;
import com.talletia.weather.sdk.model.city.CityDataRepo;
import com.talletia.weather.sdk.model.weather.WeatherDataRepo;
import com.talletia.weather.sdk.model.weather.Weathers;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class DataLayerTest extends WeatherAppTestBase {

    /**
     * Drops the cached instance so the next getInstance reads from storage again. This shows the
     * value was persisted and not just held in memory.
     */
    private static void forgetSettingsCache() throws Exception {
        Field instance = WeatherSettings.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void settingIsStoredAndUnsetKeysComeBackSeeded() throws Exception {
        WeatherSettings.getInstance().setAutoUpdateIntervalMinutes(120);
        forgetSettingsCache();
        assertEquals(120, WeatherSettings.getInstance().getAutoUpdateIntervalMinutes());
        // No SIM here: the seeded unit is °C, and auto update is on by default.
        assertEquals(WeatherSettings.TEMPERATURE_UNIT_C, WeatherSettings.getInstance().getTemperatureUnit());
        assertTrue(WeatherSettings.getInstance().isAutoUpdateEnabled());
    }

    @Test
    public void citiesComeBackInOrderWithWeatherAndGoWithIt() {
        City newYork = saveCity("New York", false);
        City london = saveCity("London", false);
        // Weather is stored for New York before Paris is added, so the later move in order must
        // keep that weather with the city.
        WeatherDataRepo.WeatherItem item = new WeatherDataRepo.WeatherItem();
        item.setLocationKey(newYork.getLocationKey());
        item.setData(new Gson().toJson(WeatherDataFetcher.fetchWeatherData(Weathers.TYPE_ALL, newYork.getLocationKey())));
        WeatherDataRepo.save(app, item);
        City paris = saveCity("Paris", true);

        List<City> cities = CityDataRepo.queryAllCities(app);
        // A located city goes first. Before Paris: New York 1, London 2. After Paris: Paris 1, New
        // York 2, London 3.
        assertEquals(1, paris.getOrder());
        assertEquals(1, paris.getIsLocation());
        assertEquals(2, CityDataRepo.queryCity(app, newYork.getLocationKey()).getOrder());
        assertEquals(3, cities.size());
        assertEquals("Paris, Ile-de-France", CityDataRepo.queryDefaultCity(app).getName());
        assertEquals("Sunny", CityDataRepo.queryCity(app, newYork.getLocationKey())
                .getWeathers().getCurrentCondition().getWeatherDescription());

        // Deleting only the city row through the provider also removes its stored weather, as the
        // check on WeatherDataRepo shows.
        app.getContentResolver().delete(ContentUris.withAppendedId(CityColumns.CONTENT_URI,
                Long.parseLong(newYork.getId())), null, null);
        assertNull(CityDataRepo.queryCity(app, newYork.getLocationKey()));
        assertNull(WeatherDataRepo.query(app, newYork.getLocationKey()));
        // A city added after a delete goes last, and the order closes the gap.
        assertEquals(3, saveCity("Tokyo", false).getOrder());
        // London moves from 3 to 2 once New York, at 2, is gone: Paris 1, London 2, Tokyo 3.
        assertEquals(2, CityDataRepo.queryCity(app, london.getLocationKey()).getOrder());
    }

    @Test
    public void aCityPassedInAParcelKeepsItsRowAndAnyCitySaves() {
        City tokyo = saveCity("Tokyo", false);
        Parcel parcel = Parcel.obtain();
        tokyo.writeToParcel(parcel, 0);
        // Rewound before reading, otherwise createFromParcel would start at the end of the written
        // data.
        parcel.setDataPosition(0);
        City passed = City.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(tokyo.getId(), passed.getId());
        assertEquals(1, passed.getOrder());
        // Fields that came from the web API survive the round trip, not only the row id and order.
        assertEquals(9f, passed.getTimezoneGmtOffset(), 0.01f);
        assertEquals(Boolean.FALSE, passed.getTimezoneIsDayNightSaving());
        // A city made from a name and a position has no daylight flag.
        City oslo = new City("Oslo", "0150", "10.75", "59.91");
        oslo.setLocationKey("254946");
        assertTrue(CityDataRepo.saveCity(app, oslo, false));
        // Tokyo already holds 1, so Oslo goes last at 2.
        assertEquals(2, CityDataRepo.queryCity(app, "254946").getOrder());
    }

    @Test
    public void savingTheSameKeyTwiceKeepsOneRow() {
        Weathers fetched = WeatherDataFetcher.fetchWeatherData(Weathers.TYPE_ALL, "328328");
        // Two saves under one key with different times: the second replaces the first, leaving one
        // row with time 2000.
        for (long time : new long[] {1000L, 2000L}) {
            WeatherDataRepo.WeatherItem item = new WeatherDataRepo.WeatherItem();
            item.setLocationKey("328328");
            item.setData(new Gson().toJson(fetched));
            item.setVersion(1);
            item.setLastModified(time);
            assertTrue(WeatherDataRepo.save(app, item));
        }
        try (Cursor rows = app.getContentResolver().query(WeatherColumns.CONTENT_URI, null,
                "location_key=?", new String[] {"328328"}, null)) {
            assertEquals(1, rows.getCount());
        }
        Weathers stored = WeatherDataRepo.parseWeathers(WeatherDataRepo.query(app, "328328"));
        assertEquals(Long.valueOf(2000L), stored.getLastModified());
        assertTrue(WeatherDataRepo.isWeatherDataValid(stored));
    }

    @Test
    public void demoModelAnswersWithTheAssetWeather() throws Exception {
        // Set before createModel, so the factory builds the demo model.
        WeatherSettings.getInstance().setWeatherModel(WeatherSettings.WEATHER_MODEL_DUMMY);
        IWeatherModel model = WeatherModelFactory.createModel();
        model.init();
        AtomicReference<WeatherResponse> answer = new AtomicReference<>();
        // The callback may come on another thread, hence the AtomicReference. waitFor keeps the
        // main looper running meanwhile.
        model.requestWeatherData(new WeatherRequest(Weathers.TYPE_ALL, new City("0", "New York, US", "349727"),
                new IWeatherModelCallback() {
                    @Override
                    public void onQueryCompleted(int resultCode, WeatherResponse response) {
                        answer.set(response);
                    }

                    @Override
                    public void onWeatherDataSaved(boolean result) {
                    }
                }));
        waitFor(() -> answer.get() != null);
        model.release();
        assertEquals(0, answer.get().getResult());
        assertEquals("Sunny", answer.get().getWeathers().getCurrentCondition().getWeatherDescription());
        // The model still gives its cached weather after release.
        assertNotNull(model.getCachedWeathers("349727"));
    }

    @Test
    public void apiForOtherAppsGivesTheLocatedElseDefaultCity() {
        Uri located = Uri.parse("content://com.talletia.weather.api/LocCityWeather");
        // With no city saved, the provider returns a null cursor, not an empty one.
        assertNull(app.getContentResolver().query(located, null, null, null, null));
        City tokyo = saveCity("Tokyo", false);
        WeatherDataRepo.WeatherItem item = new WeatherDataRepo.WeatherItem();
        item.setLocationKey(tokyo.getLocationKey());
        item.setData(new Gson().toJson(WeatherDataFetcher.fetchWeatherData(Weathers.TYPE_ALL, tokyo.getLocationKey())));
        WeatherDataRepo.save(app, item);
        // Tokyo is not a located city, yet this path answers with it: with no located city it
        // falls back to the default one.
        try (Cursor row = app.getContentResolver().query(located, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Tokyo", row.getString(row.getColumnIndex("city_name")));
            assertEquals("Thunderstorm", row.getString(row.getColumnIndex("weather_description")));
            assertEquals(26f, row.getFloat(row.getColumnIndex("curr_temper")), 0.01f);
        }
        assertFalse(app.getContentResolver().query(Uri.parse("content://com.talletia.weather.api/DefaultCityWeather"),
                null, null, null, null) == null);
    }
}
