package com.talletia.weather;

import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.api.WeatherConfig;
import com.talletia.weather.sdk.api.WeatherDataFetcher;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityDataRepo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import weatherapi.WeatherApiServer;

/**
 * Runs a test in the app under Robolectric, with the app pointed at the loopback replacement of
 * the weather web API (started once). The process-wide singletons are cleared after each test, as
 * a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WeatherAppTestBase {

    /**
     * Static so the server is started once and reused by every later test in the same JVM. The URL
     * is always read back from getBaseUrl, so no port is written into the tests.
     */
    private static WeatherApiServer sServer;

    protected MainApp app;

    @Before
    public void pointAtServer() throws IOException {
        if (sServer == null) {
            sServer = new WeatherApiServer("stubs/weather-api-data.json", 0);
        }
        app = (MainApp) RuntimeEnvironment.getApplication();
        // Runs before every test because clearProcessState drops the settings and config instances
        // after each one. These values are written before init is called.
        WeatherSettings.getInstance().writeString(WeatherConfig.KEY_ENDPOINT, sServer.getBaseUrl());
        WeatherSettings.getInstance().writeString(WeatherConfig.KEY_API_KEY, "test-key");
        WeatherConfig.self().init(false, app);
    }

    /** The first city the web API finds for the name, as the add-city screen gets it. */
    protected static City cityNamed(String name) {
        return WeatherDataFetcher.fetchCities(null, null, name).getCities().get(0);
    }

    /** Stores the city through the app's store and returns it as stored. */
    protected City saveCity(String name, boolean located) {
        City city = cityNamed(name);
        if (located) {
            CityDataRepo.saveLocatedCity(app, city);
        } else {
            CityDataRepo.saveCity(app, city, false);
        }
        return CityDataRepo.queryCity(app, city.getLocationKey());
    }

    /** Runs the main looper while the app's threads work, until the condition holds (or 10 s). */
    protected static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s cap. Each round idles the main looper so callbacks
        // posted to it can run. On timeout it returns quietly and the caller's assertion reports
        // the failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One last idle so work posted by the step that made the condition true still runs.
        ShadowLooper.idleMainLooper();
    }

    /** True when every thread of the app's pools (and WorkManager's and the loaders') waits for work. */
    private static boolean appThreadsIdle() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // A pool worker waiting for work sits in getTask, so a named pool thread without that
            // frame is busy. Threads whose names fall outside the pattern are never waited for.
            if (thread.getKey().getName().matches("pool-\\d+-thread-\\d+|ModernAsyncTask #\\d+|WidgetThreadPoolTask #\\d+|WM\\.task-\\d+")
                    && Arrays.stream(thread.getValue()).noneMatch(frame -> frame.getMethodName().equals("getTask"))) {
                return false;
            }
        }
        return true;
    }

    @After
    public void clearProcessState() throws Exception {
        // A task still running at the end could write into the next test's store.
        waitFor(WeatherAppTestBase::appThreadsIdle);
        // Static fields are cleared by name through reflection. A renamed class or field throws
        // here and fails the test in teardown. WorkManagerImpl keeps two fields, and both are
        // cleared.
        for (String[] singleton : new String[][] {
                {"com.talletia.weather.provider.settings.WeatherSettings", "sInstance"},
                {"com.talletia.weather.sdk.api.WeatherConfig", "sInstance"},
                {"com.talletia.weather.sdk.api.Weather_REST", "sInstance"},
                {"com.talletia.event.debug.EventDebugContract", "sHelper"},
                {"com.google.firebase.analytics.FirebaseAnalytics", "sInstance"},
                {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"},
                {"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
        }) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
