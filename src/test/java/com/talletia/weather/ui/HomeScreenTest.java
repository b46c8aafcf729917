/*
 * Tests the home screen: the statement dialog on first start, one pager page per saved city with
 * its weather, the empty placeholder, pull to refresh, sharing, links, the ad banner and the
 * forecast charts. Most tests go through start, which marks the statement accepted, builds
 * HomeActivity and waits until the pager shows an expected text. texts and currentPage gather
 * visible TextView texts recursively, so checks match what a user sees. Some tests change global
 * state in WeatherSettings or the default TimeZone; the chart test restores the zone in finally.
 */
package com.talletia.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.talletia.event.debug.EventDebugContract;
import com.talletia.weather.R;
import com.talletia.weather.WeatherAppTestBase;
import com.talletia.weather.drawable.WeatherDrawableRepo;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.model.city.CityDataRepo;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.ui.view.PageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class HomeScreenTest extends WeatherAppTestBase {

    /** Starts the home screen with the statement accepted, and waits until it shows the text. */
    private HomeActivity start(String shown) throws InterruptedException {
        // Without acceptance the statement dialog would show instead of the pages.
        WeatherSettings.getInstance().setAccepted(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A null text skips waiting, for screens without cities.
        waitFor(() -> shown == null || texts(home).contains(shown));
        return home;
    }

    /**
     * Gathers from every page the pager has laid out, not only the current one.
     */
    private static List<String> texts(HomeActivity home) {
        List<String> texts = new ArrayList<>();
        collect(home.findViewById(R.id.home_pager), texts);
        return texts;
    }

    /** The texts shown on the pager's current page and the header. */
    private static List<String> currentPage(HomeActivity home) {
        ViewPager pager = home.findViewById(R.id.home_pager);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages lie side by side, so the current one is the page whose left edge equals the
            // pager's scroll offset.
            if (page.getLeft() == pager.getScrollX()) {
                collect(page, texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and their whole subtrees are skipped, so GONE or INVISIBLE texts never
        // count.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static String headerName(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.home_city_name)).getText().toString();
    }

    @Test
    public void firstStartAsksForTheStatement() {
        // On a first start the statement is not accepted; the positive button stores acceptance
        // and the screen stays open.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        AlertDialog statement = (AlertDialog) ShadowDialog.getLatestDialog();
        statement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(WeatherSettings.getInstance().hasAccepted());
        assertFalse(controller.get().isFinishing());

        // Reset, the dialog lives in a fragment tagged "StatementFragment", and its negative
        // button finishes the activity.
        WeatherSettings.getInstance().setAccepted(false);
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DialogFragment shown = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("StatementFragment");
        ((AlertDialog) shown.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(again.isFinishing());
    }

    @Test
    public void showsAPagePerCityWithItsWeather() throws Exception {
        saveCity("New York", false);
        saveCity("London", false);
        HomeActivity home = start("Light rain");
        // The header shows the first page's city, and the indicator has one child per city, here
        // 2.
        assertEquals("New York", headerName(home));
        assertEquals(2, ((PageIndicator) home.findViewById(R.id.home_page_indicator)).getChildCount());
        List<String> page = currentPage(home);
        for (String shown : new String[] {"21", "°C", "25°C / 15°C", "Sunny", "Heat Advisory", "Today",
                "Real feel", "23", "45", "13", "km/h", "16.1", "5", "Moderate"}) {
            assertTrue(shown + " in " + page, page.contains(shown));
        }
        // The window background is the drawable chosen from the default city's current icon and
        // day flag.
        Weather current = CityDataRepo.queryDefaultCity(app).getWeathers().getCurrentCondition();
        assertEquals(WeatherDrawableRepo.getBackgroundResId(current.getWeatherIcon(), current.getIsDayTime()),
                shadowOf(home.getWindow().getDecorView().getBackground()).getCreatedFromResId());

        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(1);
        assertEquals("London", headerName(home));
    }

    @Test
    public void withoutCitiesThePlaceholderShows() throws Exception {
        HomeActivity home = start(null);
        // Without cities the pager is hidden and the empty fragment is shown.
        assertEquals(View.GONE, home.findViewById(R.id.home_pager).getVisibility());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.empty).isVisible());
    }

    @Test
    public void pullToRefreshFetchesAgain() throws Exception {
        saveCity("Paris", false);
        HomeActivity home = start("Cloudy");
        int requests = EventDebugContract.getDebugEvent(app).size();
        SwipeRefreshLayout swipe = home.findViewById(R.id.home_pager).findViewById(R.id.home_swipe_refresh);
        // The listener field is private, so it is read by reflection and called directly; this
        // depends on the library's field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TextView status = home.findViewById(R.id.status_info);
        // The status line reads "Last updated" right after the refresh starts.
        assertTrue(status.getText().toString().startsWith("Last updated"));
        // The refresh must add at least 4 events, and the spinner is off afterwards.
        waitFor(() -> EventDebugContract.getDebugEvent(app).size() >= requests + 4);
        assertTrue(EventDebugContract.getDebugEvent(app).size() >= requests + 4);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void shareSendsTheForecast() throws Exception {
        HomeActivity empty = start(null);
        // With no city, sharing only shows a toast.
        empty.shareWeatherInfo();
        assertEquals("No city", ShadowToast.getTextOfLatestToast());

        saveCity("Tokyo", false);
        HomeActivity home = start("Thunderstorms");
        home.shareWeatherInfo();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The text is wrapped in a chooser intent; it starts with the city and today's range and
        // description.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("#Weather#Tokyo: \nToday  29°C ~ 22°C  Thunderstorms;"));
    }

    @Test
    public void linksOpenTheBrowser() throws Exception {
        saveCity("New York", false);
        HomeActivity home = start("Sunny");
        home.findViewById(R.id.home_pager).findViewById(R.id.weather_15days).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The daily forecast link opens a view intent ending in the city's key path; the alerts
        // area opens the warnings page.
        assertTrue(opened.getDataString().endsWith("/en/349727/daily-weather-forecast"));
        home.findViewById(R.id.home_pager).findViewById(R.id.alerts_container).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("/weather-warnings"));
    }

    @Test
    public void bannerFollowsTheAdsSwitch() throws Exception {
        saveCity("London", false);
        HomeActivity home = start("Light rain");
        FrameLayout banner = home.findViewById(R.id.home_pager).findViewById(R.id.ad_view_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // Only new home screens see the change: the second shows a hidden, empty banner container.
        WeatherSettings.getInstance().setGoogleAdsSwitchEnabled(false);
        HomeActivity noAds = start("Light rain");
        FrameLayout none = noAds.findViewById(R.id.home_pager).findViewById(R.id.ad_view_container);
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(0, none.getChildCount());
        assertNotEquals(banner, none);
    }

    @Test
    public void forecastChartsSpanThePageAndOpenOnTheCurrentHour() throws Exception {
        TimeZone deviceZone = TimeZone.getDefault();
        // The device's evening, when the day's first hours have no data.
        int offset = Math.floorMod(20 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
        TimeZone.setDefault(TimeZone.getTimeZone(offset > 12 ? "GMT-" + (24 - offset) : "GMT+" + offset));
        try {
            saveCity("London", false);
            HomeActivity home = start("Light rain");
            View more = home.findViewById(R.id.home_pager).findViewById(R.id.hours_forecast_chart);
            // The hourly chart fills its parent's full width.
            assertEquals(((View) more.getParent()).getWidth(), more.getWidth());

            View day = (View) home.findViewById(R.id.home_pager).findViewById(R.id.day_forecast_chart_view).getParent();
            // Each hour takes one slot of this width; the scroll must keep the current hour's
            // slot, from now × slot to (now + 1) × slot, inside the visible range.
            int slot = app.getResources().getDimensionPixelSize(R.dimen.hours_info_unit_width);
            int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            assertTrue(day.getScrollX() <= now * slot && (now + 1) * slot <= day.getScrollX() + day.getWidth());
        } finally {
            // Restores the zone so later tests are not shifted.
            TimeZone.setDefault(deviceZone);
        }
    }
}
