/*
 * Robolectric tests of the home-screen and cover-screen widgets and of the scheduled work that
 * keeps their weather current. Widgets are placed through the shadow AppWidgetManager after their
 * provider gets the enabled broadcast. Each check then polls the view the shadow rebuilt until it
 * shows the expected text. Weather comes from a forced pull, city by city, and queued work is read
 * back by unique name and run by hand on a separate thread from its stored spec. Receivers for
 * time zone, locale, boot and SIM changes are called directly with the intents the system would
 * send.
 */
package com.talletia.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.talletia.weather.R;
import com.talletia.weather.WeatherAppTestBase;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityDataRepo;
import com.talletia.weather.sdk.model.weather.WeatherDataRepo;
import com.talletia.weather.settings.BootCompletedReceiver;
import com.talletia.weather.ui.HomeActivity;
import com.talletia.weather.ui.OpenPhoneVideoActivity;
import com.talletia.weather.update.UpdateTemperatureUnitReceiver;
import com.talletia.weather.update.UpdateWidgetReceiver;
import com.talletia.weather.update.worker.UpdateStrategy;
import com.talletia.weather.update.worker.WeatherPuller;
import com.talletia.weather.util.WeatherUtils;
import com.talletia.weather.widget.launcher.OuterScreenWeatherAppWidgetProvider;
import com.talletia.weather.widget.launcher.OuterScreenWeatherWidgetReceiver;
import com.talletia.weather.widget.launcher.SimpleWeatherAppWidgetProvider;
import com.talletia.weather.widget.launcher.SimpleWeatherRedMagicAppWidgetProvider;
import com.talletia.weather.widget.launcher.WeatherAppWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WidgetsTest extends WeatherAppTestBase {

    private AppWidgetManager widgets;

    @Before
    public void accepted() {
        WeatherSettings.getInstance().setAccepted(true);
        widgets = AppWidgetManager.getInstance(app);
    }

    /** The launcher's part: the first widget of the provider enables it, then one is placed. */
    private int place(Class<? extends AppWidgetProvider> provider, int layout) {
        // The enabled broadcast is addressed to this provider alone. Idling the main looper lets
        // the provider handle it before any widget exists.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
                .setComponent(new ComponentName(app, provider)));
        ShadowLooper.idleMainLooper();
        // Robolectric's createWidget also calls the provider's onUpdate for the new widget, whose
        // id is returned.
        return shadowOf(widgets).createWidget(provider, layout);
    }

    private String text(int widget, int id) {
        // getViewFor gives the view the shadow rebuilt from the RemoteViews the provider last
        // pushed for that widget, so this reads what is on screen now.
        return ((TextView) shadowOf(widgets).getViewFor(widget).findViewById(id)).getText().toString();
    }

    private void waitForText(int widget, int id, String expected) throws InterruptedException {
        waitFor(() -> expected.equals(text(widget, id)));
        // Asserting after the wait reports the expected and actual text if the wait ended without
        // a match.
        assertEquals(expected, text(widget, id));
    }

    private City cityWithWeather(String name) {
        City city = saveCity(name, false);
        // A forced pull for this one city, so its weather is saved before any widget reads it.
        WeatherPuller.pullAndSave(app, Collections.singletonList(city), true, WeatherPuller.PullReason.Force);
        return city;
    }

    private List<WorkInfo> work(String name) throws Exception {
        // Idling first lets work posted to the main thread finish before the unique work is looked
        // up; get blocks on the returned future.
        ShadowLooper.idleMainLooper();
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
    }

    /** WorkManager's part: the queued work of that name runs, off the main thread. */
    private ListenableWorker.Result runQueued(String name) throws Exception {
        // Only the first entry under the name is run; an empty list throws
        // IndexOutOfBoundsException here.
        WorkInfo info = work(name).get(0);
        ExecutorService thread = Executors.newSingleThreadExecutor();
        // The spec lookup and doWork both run on this one worker thread, never on the test's main
        // thread.
        WorkSpec spec = thread.submit(() -> WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao()
                .getWorkSpec(info.getId().toString())).get();
        // The worker class must extend Worker and have a (Context, WorkerParameters) constructor.
        // It gets the spec's input, the work's tags, run attempt 0 and null for every other
        // argument.
        Worker worker = (Worker) Class.forName(spec.workerClassName).getConstructor(Context.class, WorkerParameters.class)
                .newInstance(app, new WorkerParameters(info.getId(), spec.input, info.getTags(),
                        new WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null));
        // doWork runs to completion here, so the result and everything the worker saved are ready
        // when get returns.
        return thread.submit(worker::doWork).get();
    }

    @Test
    public void placedWidgetsShowTheDefaultCitysWeather() throws Exception {
        // With no city saved, a fresh widget shows placeholders: the no-data high/low text, No
        // city, and --.
        int empty = place(WeatherAppWidgetProvider.class, R.layout.widget_white4x2_mfvclr);
        waitForText(empty, R.id.forecast_high_low_mfvclr, WeatherUtils.getNoDataHighLowTemperature(app));
        int simple = place(SimpleWeatherAppWidgetProvider.class, R.layout.widget_white4x1_mfvclr);
        waitForText(simple, R.id.widget_high_low_temperature_mfvclr, WeatherUtils.getNoDataHighLowTemperature(app));
        for (int placed : new int[] {empty, simple}) {
            assertEquals("No city", text(placed, R.id.widget_city_name_mfvclr));
            assertEquals("--", text(placed, R.id.widget_temperature_mfvclr));
        }

        cityWithWeather("London");
        // updateWeatherWidget is called so that both placed widgets redraw with London's saved
        // weather.
        WeatherUtils.updateWeatherWidget(app);
        // These are the values the test expects from London's pulled weather: 14 now, and
        // 16°C/10°C for the second forecast day.
        waitForText(empty, R.id.widget_temperature_mfvclr, "14");
        assertEquals("London", text(empty, R.id.widget_city_name_mfvclr));
        assertEquals("°C", text(empty, R.id.widget_temperature_unit_mfvclr));
        assertEquals("16°C/10°C", text(empty, R.id.forecast_high_low2_mfvclr));
        assertNotEquals("", text(empty, R.id.forecast_day2_mfvclr));
        assertNotNull(((ImageView) shadowOf(widgets).getViewFor(empty).findViewById(R.id.widget_icon)).getDrawable());

        waitForText(simple, R.id.widget_temperature_mfvclr, "14");

        // Switched on through the package manager before place, so the provider is enabled when
        // its widget is created.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, SimpleWeatherRedMagicAppWidgetProvider.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        int redMagic = place(SimpleWeatherRedMagicAppWidgetProvider.class, R.layout.widget_white4x1_redmagic_mfvclr);
        waitForText(redMagic, R.id.widget_city_name_mfvclr, "London");

        // The cover screen of a foldable: its provider is switched on as there.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, OuterScreenWeatherWidgetReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // The component switched on above is OuterScreenWeatherWidgetReceiver, while the widget
        // itself is placed on OuterScreenWeatherAppWidgetProvider.
        int outer = place(OuterScreenWeatherAppWidgetProvider.class, R.layout.widget_white2x2_mfvclr);
        waitForText(outer, R.id.widget_city_name_mfvclr, "London");

        // The click fires the pending intent set on widget_info, which is recorded as an activity
        // started from the application.
        shadowOf(widgets).getViewFor(empty).findViewById(R.id.widget_info).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void theCoverScreenWidgetOfACityWithoutWeatherShowsPlaceholdersAndOpensThePhone() throws Exception {
        saveCity("Paris", false);
        // Paris was saved without pulling weather, so the cover widget shows the name but -- for
        // the temperature.
        int outer = place(OuterScreenWeatherAppWidgetProvider.class, R.layout.widget_white2x2_mfvclr);
        waitForText(outer, R.id.widget_city_name_mfvclr, "Paris");
        assertEquals("--", text(outer, R.id.widget_temperature_mfvclr));
        // Clicking the widget's root view is expected to open OpenPhoneVideoActivity rather than
        // HomeActivity.
        shadowOf(widgets).getViewFor(outer).performClick();
        assertEquals(OpenPhoneVideoActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoUpdatingRedrawsInTheNewUnit() throws Exception {
        cityWithWeather("Tokyo");
        int widget = place(SimpleWeatherAppWidgetProvider.class, R.layout.widget_white4x1_mfvclr);
        waitForText(widget, R.id.widget_temperature_unit_mfvclr, "°C");
        // Only the setting changes here; the broadcast below is what the test relies on to redraw
        // the widget.
        WeatherSettings.getInstance().setTemperatureUnit(WeatherSettings.TEMPERATURE_UNIT_F);
        app.sendBroadcast(new Intent(WeatherUtils.ACTION_AUTO_UPDATING)
                .setComponent(new ComponentName(app, SimpleWeatherAppWidgetProvider.class)));
        waitForText(widget, R.id.widget_temperature_unit_mfvclr, "°F");
        // Tokyo's 26 in Celsius, as another test expects, is shown as 78 once the unit is
        // Fahrenheit.
        assertEquals("78", text(widget, R.id.widget_temperature_mfvclr));
    }

    @Test
    public void scheduleWeatherFollowsTheAutoUpdateSwitch() throws Exception {
        WeatherSettings.getInstance().setAutoUpdateIntervalMinutes(60);
        // A 60-minute interval queues the periodic work under update_weather_worker.
        UpdateStrategy.scheduleWeather(app, UpdateStrategy.ScheduleReason.AutoUpdateIntervalChanged.name());
        WorkInfo scheduled = work("update_weather_worker").get(0);
        assertEquals(WorkInfo.State.ENQUEUED, scheduled.getState());
        // A new process keeps the period that runs.
        UpdateStrategy.scheduleWeather(app, UpdateStrategy.ScheduleReason.AppStarts.name());
        // An unchanged id shows that the AppStarts call kept the enqueued periodic work rather
        // than replacing it.
        assertEquals(scheduled.getId(), work("update_weather_worker").get(0).getId());

        WeatherSettings.getInstance().setAutoUpdateEnabled(false);
        UpdateStrategy.scheduleWeather(app, UpdateStrategy.ScheduleReason.AutoUpdateStateChanged.name());
        // Cancelled work stays listed under its name, so get(0) reads the same entry, now with
        // state CANCELLED.
        assertEquals(WorkInfo.State.CANCELLED, work("update_weather_worker").get(0).getState());
    }

    @Test
    public void theWorkerFetchesOnlyStaleWeather() throws Exception {
        City paris = saveCity("Paris", false);
        City located = saveCity("Tokyo", true);
        int widget = place(WeatherAppWidgetProvider.class, R.layout.widget_white4x2_mfvclr);
        // The worker is enqueued now and then run by hand through runQueued.
        UpdateStrategy.schedulePeriodicUpdateWeatherWorkerRightNow(app);
        assertEquals(ListenableWorker.Result.success(), runQueued("update_weather_worker"));
        // The located city is also the default one (first in order); Paris is neither.
        WeatherDataRepo.WeatherItem fetched = WeatherDataRepo.query(app, located.getLocationKey());
        assertTrue(WeatherDataRepo.isWeatherDataValid(WeatherDataRepo.parseWeathers(fetched)));
        // Paris, neither located nor default, gets no weather row, so query returns null.
        assertNull(WeatherDataRepo.query(app, paris.getLocationKey()));
        waitForText(widget, R.id.widget_temperature_mfvclr, "26");

        // A second run right away must not refetch: the located city's item keeps the same
        // lastModified.
        runQueued("update_weather_worker");
        assertEquals(fetched.getLastModified(), WeatherDataRepo.query(app, located.getLocationKey()).getLastModified());
    }

    @Test
    public void timeAndLocaleChangesQueueAnUpdate() throws Exception {
        City berlin = saveCity("Berlin", false);
        // The stored name is overwritten with Old name so the locale update can be seen restoring
        // Berlin.
        City stale = new City(berlin.getId(), "Old name", berlin.getLocationKey());
        CityDataRepo.updateCityName(app, stale);
        new UpdateWidgetReceiver().onReceive(app, new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        // A time zone change queues the one-time weather work; here it is only checked, not run.
        assertFalse(work("update_weather_worker_one_time").isEmpty());
        new UpdateWidgetReceiver().onReceive(app, new Intent(Intent.ACTION_LOCALE_CHANGED));
        // The locale change queues a different unique work, which is run here to refresh the city
        // names.
        runQueued("update_all_weather_worker_one_time");
        assertEquals("Berlin", CityDataRepo.queryCity(app, berlin.getLocationKey()).getName());
    }

    @Test
    public void bootReschedulesAndAFahrenheitSimSetsTheUnit() throws Exception {
        // Boot queues both the periodic and the one-time weather work.
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertFalse(work("update_weather_worker").isEmpty());
        assertFalse(work("update_weather_worker_one_time").isEmpty());

        // The test expects the app to map this operator code to Fahrenheit.
        simWithOperator("310260");
        Intent loaded = new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "LOADED");
        // A SIM_STATE_CHANGED intent with extra ss set to LOADED is expected to make the receiver
        // take the unit from the SIM operator.
        new UpdateTemperatureUnitReceiver().onReceive(app, loaded);
        assertEquals(WeatherSettings.TEMPERATURE_UNIT_F, WeatherSettings.getInstance().getTemperatureUnit());

        WeatherSettings.getInstance().setTemperatureUnit(WeatherSettings.TEMPERATURE_UNIT_C);
        WeatherSettings.getInstance().setManualTemperatureUnit(true);
        // Once the unit is marked as chosen by hand, the same broadcast leaves Celsius in place.
        new UpdateTemperatureUnitReceiver().onReceive(app, loaded);
        assertEquals(WeatherSettings.TEMPERATURE_UNIT_C, WeatherSettings.getInstance().getTemperatureUnit());
    }

    /** The device's part: one SIM, in slot 0, of the given operator. */
    private void simWithOperator(String operator) {
        android.telephony.SubscriptionManager subscriptions = app.getSystemService(android.telephony.SubscriptionManager.class);
        // One active subscription, id 1 in slot 0, so the app finds exactly one SIM.
        shadowOf(subscriptions).setActiveSubscriptionInfos(
                org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        android.telephony.TelephonyManager telephony = app.getSystemService(android.telephony.TelephonyManager.class);
        android.telephony.TelephonyManager forSim = org.robolectric.shadow.api.Shadow.newInstanceOf(android.telephony.TelephonyManager.class);
        shadowOf(forSim).setSimOperator(operator);
        // Registered for subscription 1, so createForSubscriptionId(1) returns forSim with the
        // given operator.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, forSim);
    }
}
