/*
 * Tests the weather data layer under Robolectric: the static WeatherDataFetcher calls for weather
 * and cities, the local and service-backed models built by WeatherModelFactory, and the public
 * GetWeatherWorker entry points. Asynchronous tests start a request, block in waitFor until a
 * callback has filled a list or reference, and only then assert. The count of debug events from
 * EventDebugContract measures outside work, so a test can show that a later request was answered
 * from storage. Settings changed through WeatherSettings, such as the temperature unit or the
 * model kind, shape what later calls return.
 */
package com.talletia.weather.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.talletia.event.debug.EventDebugContract;
import com.talletia.weather.WeatherAppTestBase;
import com.talletia.weather.model.IWeatherModel;
import com.talletia.weather.model.IWeatherModelCallback;
import com.talletia.weather.model.WeatherRequest;
import com.talletia.weather.model.WeatherResponse;
import com.talletia.weather.model.impl.WeatherModelFactory;
import com.talletia.weather.model.service.UpdateWeatherService;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.api.WeatherDataFetcher;
import com.talletia.weather.sdk.model.api.GetWeatherWorker;
import com.talletia.weather.sdk.model.api.ResultCode;
import com.talletia.weather.sdk.model.api.WeatherInfo;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.weather.WeatherDataRepo;
import com.talletia.weather.sdk.model.weather.Weathers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class WeatherApiTest extends WeatherAppTestBase {

    /**
     * Only the size is read; tests compare counts taken before and after a request, so only growth
     * matters.
     */
    private static int httpEvents() {
        return EventDebugContract.getDebugEvent(WeatherIWT.getContext()).size();
    }

    /** Asks the model for the city's weather and collects its answers. */
    private static List<WeatherResponse> request(IWeatherModel model, City city) throws InterruptedException {
        // The callback may run on another thread while waitFor polls here, so the list must be
        // safe for concurrent add and read.
        List<WeatherResponse> answers = new CopyOnWriteArrayList<>();
        model.requestWeatherData(new WeatherRequest(Weathers.TYPE_ALL, city, new IWeatherModelCallback() {
            @Override
            public void onQueryCompleted(int resultCode, WeatherResponse response) {
                // The result code is dropped; callers check WeatherResponse.getResult on the
                // collected answer instead.
                answers.add(response);
            }

            // The save outcome is not tracked here; tests that need it read WeatherDataRepo
            // directly.
            @Override
            public void onWeatherDataSaved(boolean result) {
            }
        }));
        // Returns as soon as one answer exists; the live list is returned, so a later answer could
        // still be appended after the caller reads index 0.
        waitFor(() -> !answers.isEmpty());
        return answers;
    }

    @Test
    public void weatherComesInTheUnitOfTheSetting() {
        // The first fetch runs with the default unit; a saved flag equal to TYPE_ALL goes with
        // every part being filled, as the next checks show: 24 hourly and 5 daily forecasts plus
        // an alert.
        Weathers metric = WeatherDataFetcher.fetchWeatherData(Weathers.TYPE_ALL, "349727");
        assertEquals(Weathers.TYPE_ALL, metric.getDataSavedFlag());
        assertEquals(21.0, metric.getCurrentCondition().getTemperature().getValue(), 0.01);
        assertEquals(24, metric.getTwentyFourHoursForecasts().size());
        assertEquals(5, metric.getFiveDaysForecasts().size());
        assertEquals("Heat Advisory", metric.getAlertInfo().getText());

        // The unit is read on each fetch, not once, so the next city already comes back in "F"
        // with a first-day maximum of 59.
        WeatherSettings.getInstance().setTemperatureUnit(WeatherSettings.TEMPERATURE_UNIT_F);
        Weathers imperial = WeatherDataFetcher.fetchWeatherData(Weathers.TYPE_ALL, "328328");
        assertEquals("F", imperial.getCurrentCondition().getTemperature().getUnit());
        assertEquals(59.0, imperial.getFiveDaysForecasts().get(0).getMaxTemperature().getValue(), 0.01);
        assertFalse(imperial.hasAlertsData());
        // An unknown key yields a Weathers with saved flag 0 rather than null or an exception, so
        // callers can test the flag.
        assertEquals(0, WeatherDataFetcher.fetchWeatherData(Weathers.TYPE_ALL, "nowhere").getDataSavedFlag());
    }

    @Test
    public void citiesAreFoundByNameOrNearestToCoordinates() {
        // Name search with null coordinates: the prefix "par" matches the city with key 623 first.
        City byName = WeatherDataFetcher.fetchCities(null, null, "par").getCities().get(0);
        assertEquals("623", byName.getLocationKey());
        assertEquals("Europe/Paris", byName.getTimezoneName());
        // Coordinates with a null name return the nearest city; the stored latitude 51.5074
        // differs from the queried 51.49, so the match is by distance, not equality.
        City nearby = WeatherDataFetcher.fetchCities("51.49", "-0.14", null).getCities().get(0);
        assertEquals("London", nearby.getName());
        assertEquals("51.5074", nearby.getLatitude());
        // No nearby city and an unmatched name both give an empty list, not null.
        assertTrue(WeatherDataFetcher.fetchCities("0.0", "0.0", null).getCities().isEmpty());
        assertTrue(WeatherDataFetcher.fetchCities(null, null, "Atlantis").getCities().isEmpty());
    }

    @Test
    public void cityIsFoundByKey() {
        assertEquals("New York, NY", WeatherDataFetcher.fetchCurrentCity("349727"));
        // An unknown key gives an empty display string rather than null.
        assertEquals("", WeatherDataFetcher.fetchCurrentCity("nowhere"));
        City tokyo = WeatherDataFetcher.fetchCityByLocationKey("226396");
        assertEquals("Tokyo", tokyo.getName());
        assertEquals("Asia/Tokyo", tokyo.getTimezoneName());
    }

    @Test
    public void localModelFetchesSavesAndThenAnswersFromStorage() throws Exception {
        City berlin = saveCity("Berlin", false);
        // Each phase uses a fresh model, init before the request and release after, so the second
        // phase cannot answer from the first model's memory.
        IWeatherModel model = WeatherModelFactory.createModel();
        model.init();
        WeatherResponse first = request(model, berlin).get(0);
        assertEquals(0, first.getResult());
        // Reading the repository directly proves the first request stored its data, not just
        // returned it.
        Weathers stored = WeatherDataRepo.parseWeathers(WeatherDataRepo.query(app, berlin.getLocationKey()));
        assertEquals(-1.0, stored.getCurrentCondition().getMaxTemperature().getValue(), 0.01);
        model.release();

        // At least 4 events after the first round show that the first fetch did go out.
        int before = httpEvents();
        assertTrue(before >= 4);
        IWeatherModel next = WeatherModelFactory.createModel();
        next.init();
        WeatherResponse second = request(next, berlin).get(0);
        next.release();
        assertEquals(0, second.getResult());
        assertEquals("Snow", second.getWeathers().getCurrentCondition().getWeatherDescription());
        // An unchanged event count shows the second model answered from storage, still with result
        // 0 and the stored description.
        assertEquals(before, httpEvents());
    }

    @Test
    public void serviceModelAnswersThroughTheBoundService() throws Exception {
        // With this setting the factory builds a model that binds to UpdateWeatherService instead
        // of fetching in process.
        WeatherSettings.getInstance().setWeatherModel(WeatherSettings.WEATHER_MODEL_ACCU_SERVICE);
        // Baseline taken before the service starts, so threads left by other tests do not upset
        // the final check.
        long workerThreads = workerThreads();
        ServiceController<UpdateWeatherService> started = Robolectric.buildService(UpdateWeatherService.class).create();
        UpdateWeatherService service = started.get();
        // Registers the service's binder for the intent the model binds with, so its bindService
        // reaches this created instance; the intent must match that one, class and package.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, UpdateWeatherService.class).setPackage(app.getPackageName()),
                new ComponentName(app, UpdateWeatherService.class), service.onBind(null));
        IWeatherModel model = WeatherModelFactory.createModel();
        model.init();
        // Runs the queued connection callback so the model is bound before the request is sent.
        ShadowLooper.idleMainLooper();
        WeatherResponse answer = request(model, new City("1", "Paris", "623")).get(0);
        model.release();
        assertEquals(0, answer.getResult());
        assertEquals("Cloudy", answer.getWeathers().getCurrentCondition().getWeatherDescription());
        // The answer stays in the model's cache under the location key even after release.
        assertNotNull(model.getCachedWeathers("623"));
        // Unbound, the service ends with its worker thread.
        started.destroy();
        // Destroying the service must also end its worker thread, so the count falls back to the
        // baseline.
        waitFor(() -> workerThreads() == workerThreads);
        assertEquals(workerThreads, workerThreads());
    }

    /**
     * Scans every live thread in the JVM and counts those with this exact name.
     */
    private static long workerThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("CoreWorkerThread")).count();
    }

    @Test
    public void publicCallGivesTheWeatherAtAPoint() throws Exception {
        // self returns a shared worker, so init and release must bracket each use.
        GetWeatherWorker worker = GetWeatherWorker.self();
        worker.init(app, false);
        AtomicReference<WeatherInfo> info = new AtomicReference<>();
        // SUCCESS here only means the request was accepted; the WeatherInfo arrives later through
        // the callback, hence the reference and the wait.
        assertEquals(ResultCode.SUCCESS, worker.fetchWeatherByLatitudeAndLongitude("35.68", "139.69",
                (resultCode, result) -> info.set(result)));
        waitFor(() -> info.get() != null);
        worker.release();
        assertEquals("226396", info.get().getCityId());
        assertEquals("Thunderstorms", info.get().getCurrent().getWeatherDescription());
        // Temperatures come as floats: 29 and 22 for the current day.
        assertEquals(29f, info.get().getCurrent().getMaxTemp(), 0.01);
        assertEquals(22f, info.get().getCurrent().getMinTemp(), 0.01);
        assertEquals(5, info.get().getDaysForecast().size());
    }

    @Test
    public void publicCallGivesTheWeatherWhereTheDeviceIs() throws Exception {
        // Both location permissions and an enabled network provider are needed before the worker
        // can ask for a fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        GetWeatherWorker worker = GetWeatherWorker.self();
        worker.init(app, false);
        AtomicReference<WeatherInfo> info = new AtomicReference<>();
        // This call only starts a location request; the weather follows once a fix is delivered.
        assertEquals(ResultCode.SUCCESS, worker.fetchCurrentLocatedCityWeather(true, 0,
                (resultCode, result) -> info.set(result)));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(52.51);
        fix.setLongitude(13.4);
        fix.setTime(System.currentTimeMillis());
        // A location simulated before the worker registers for updates would reach no listener, so
        // wait for its request first.
        waitFor(() -> !shadowOf(locationManager).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        shadowOf(locationManager).simulateLocation(fix);
        waitFor(() -> info.get() != null);
        worker.release();
        // The fix at 52.51, 13.4 resolves to Berlin.
        assertEquals("Berlin", info.get().getCity());
    }
}
