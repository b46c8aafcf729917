/*
 * Tests the settings screen by taking each preference from DisplayOptionsPreferenceFragment in a
 * freshly built SettingsActivity and calling its listeners directly, as a user's choice would.
 * Checks then read back WeatherSettings, the unique periodic work in WorkManager, Firebase
 * analytics state, toasts and the screens a choice affects. The settings field holds the activity
 * built by the latest preference lookup, so view lookups on it, such as the about page, must
 * follow a preference call.
 */
package com.talletia.weather.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talletia.weather.R;
import com.talletia.weather.WeatherAppTestBase;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.ui.HomeActivity;
import com.talletia.weather.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

@SuppressWarnings("deprecation")
public class SettingsTest extends WeatherAppTestBase {

    private SettingsActivity settings;

    /**
     * Builds a new activity on every call and replaces settings; a preference fetched earlier
     * belongs to the older activity, so tests look it up again to see rebuilt state.
     */
    private Preference preference(String key) {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        DisplayOptionsPreferenceFragment options = (DisplayOptionsPreferenceFragment)
                settings.getFragmentManager().findFragmentById(R.id.settings_container);
        return options.findPreference(key);
    }

    /** The user picks the value from the list. */
    private static void choose(Preference preference, String value) {
        // The listener is called instead of setting the value, so the app's own handler stores the
        // setting and updates the summary; value is the entry value string, for example "0" for
        // Fahrenheit.
        preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    private static void click(Preference preference) {
        // Only the click listener runs; for a switch the new checked state must be set first.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    private List<WorkInfo> periodicWork() throws Exception {
        // Drains the main looper so an enqueue or cancel posted by a handler has taken effect
        // before the unique work is queried.
        ShadowLooper.idleMainLooper();
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork("update_weather_worker").get();
    }

    @Test
    public void temperatureUnitIsStoredAndShown() throws Exception {
        saveCity("New York", false);
        ListPreference unit = (ListPreference) preference("temperature_unit");
        choose(unit, "0");
        assertEquals(WeatherSettings.TEMPERATURE_UNIT_F, WeatherSettings.getInstance().getTemperatureUnit());
        // The summary follows the choice at once, with no rebuild of the screen.
        assertEquals("°F", unit.getSummary());
        // The home screen loads its city pages only once the statement is accepted.
        WeatherSettings.getInstance().setAccepted(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // looked up each time: the pager may rebuild its pages while the list reloads
        Supplier<String> shownUnit = () -> ((TextView) home.findViewById(R.id.home_pager)
                .findViewById(R.id.unit_temperature)).getText().toString();
        // The page may render before the reload, so wait until it shows the new unit.
        waitFor(() -> "°F".equals(shownUnit.get()));
        assertEquals("°F", shownUnit.get());
    }

    @Test
    public void autoUpdateSwitchAndIntervalDriveThePeriodicWork() throws Exception {
        ListPreference interval = (ListPreference) preference("auto_update_interval");
        // The value is in minutes: "120" shows as "Every 2 hours".
        choose(interval, "120");
        assertEquals("Every 2 hours", interval.getSummary());
        WorkInfo work = periodicWork().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        // The interval is stored in milliseconds, 120 × 60 × 1000 = 7,200,000; the work database
        // is read on another thread since Room disallows main-thread queries by default.
        assertEquals(120 * 60 * 1000L, (long) Executors.newSingleThreadExecutor().submit(() ->
                WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao()
                        .getWorkSpec(work.getId().toString()).intervalDuration).get());

        SwitchPreference autoUpdate = (SwitchPreference) preference("auto_update_switch");
        // The checked state is set before the click so the listener sees the new value; turning it
        // off disables the setting and cancels the periodic work.
        autoUpdate.setChecked(false);
        click(autoUpdate);
        assertFalse(WeatherSettings.getInstance().isAutoUpdateEnabled());
        assertEquals(WorkInfo.State.CANCELLED, periodicWork().get(0).getState());
        // Read from a newly built screen: the interval list keeps its entries after auto update is
        // off.
        assertEquals("Every hour", ((ListPreference) preference("auto_update_interval")).getEntries()[1]);
    }

    @Test
    public void weatherSourceIsUsedByTheNextHomeScreen() {
        // "2" selects the dummy model, and the next home screen builds DummyModel and shows New
        // York though this test saved no city.
        choose(preference("weather_model"), "2");
        assertTrue(WeatherSettings.getInstance().isDummyModel());
        WeatherSettings.getInstance().setAccepted(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("DummyModel", home.getWeatherModel().getClass().getSimpleName());
        assertEquals("New York", ((TextView) home.findViewById(R.id.home_city_name)).getText().toString());
    }

    @Test
    public void clearCookiesResetsTheAnalyticsData() {
        // Logs an event first so the clear has something to remove.
        FirebaseAnalytics.getInstance(app).logEvent("opened", null);
        click(preference("clear_cookies"));
        assertTrue(FirebaseAnalytics.getInstance(app).getLoggedEvents().isEmpty());
        assertEquals("Data cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsVersionPolicyAndSwitches() {
        click(preference("about"));
        // The about page is shown through the looper, so idle before reading its views.
        ShadowLooper.idleMainLooper();
        assertEquals("v6.0.3.2407091930", ((TextView) settings.findViewById(R.id.version_name)).getText().toString());

        settings.findViewById(R.id.access_privacy_policy).performClick();
        // The policy link starts LicenseActivity; building it with that intent shows its WebView
        // loads Utils.getPrivacyPolicyUrl.
        Intent policy = shadowOf(settings).getNextStartedActivity();
        assertEquals(LicenseActivity.class.getName(), policy.getComponent().getClassName());
        LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, policy).setup().get();
        assertEquals(Utils.getPrivacyPolicyUrl(), shadowOf((WebView) license.findViewById(R.id.webview)).getLastLoadedUrl());

        // Collection starts switched on, and a tap on the row turns it off.
        assertTrue(((Switch) settings.findViewById(R.id.user_experience_switch)).isChecked());
        settings.findViewById(R.id.user_experience_improvement).performClick();
        assertFalse(FirebaseAnalytics.getInstance(app).isAnalyticsCollectionEnabled());
        // Reopened, the page shows the choice, and a tap turns collection back on.
        click(preference("about"));
        ShadowLooper.idleMainLooper();
        assertFalse(((Switch) settings.findViewById(R.id.user_experience_switch)).isChecked());
        settings.findViewById(R.id.user_experience_improvement).performClick();
        assertTrue(FirebaseAnalytics.getInstance(app).isAnalyticsCollectionEnabled());

        // A tap on the ads row turns the ads setting off.
        settings.findViewById(R.id.google_ads_view).performClick();
        assertFalse(WeatherSettings.getInstance().isGoogleAdsEnabled());

        // The home start's check: no store is installed, so nothing is stored.
        WeatherSettings.getInstance().setAccepted(true);
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(-1, WeatherSettings.getInstance().getLastCheckUpdateResult());
        // With no newer version recorded, the updates row reports that the app is current.
        settings.findViewById(R.id.updates).performClick();
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
    }
}
