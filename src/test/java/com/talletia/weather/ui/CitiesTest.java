/*
 * Tests the city list and city search screens. Cities are saved first through the base class, then
 * the screens are driven with touch, click and editor events, and results are checked on the list
 * rows and in CityDataRepo and WeatherDataRepo. Background writes are awaited with waitFor before
 * each check. Adding a searched city finishes the search screen and leaves the city stored with an
 * order and its weather.
 */
package com.talletia.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.weather.R;
import com.talletia.weather.WeatherAppTestBase;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityDataRepo;
import com.talletia.weather.sdk.model.weather.WeatherDataRepo;
import com.talletia.weather.ui.citymanagement.AddCityActivity;
import com.talletia.weather.ui.citymanagement.CityManagementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CitiesTest extends WeatherAppTestBase {

    /**
     * Only child views are read, so just the rows currently laid out count, in screen order.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.city_name)).getText().toString());
        }
        return names;
    }

    private static void touch(View view, int action, View at) {
        // Aims at the vertical centre of the row given as at, with a fixed x of 20; down time and
        // event time are both now.
        float y = at.getTop() + at.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 20, y, 0));
    }

    @Test
    public void managesTheSavedCities() throws Exception {
        saveCity("New York", false);
        City london = saveCity("London", false);
        saveCity("Paris", true);
        CityManagementActivity screen = Robolectric.buildActivity(CityManagementActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.city_list);
        waitFor(() -> list.getChildCount() == 3);
        // The city saved as located comes first though saved last, and only its row shows the
        // located flag.
        assertEquals(List.of("Paris, Ile-de-France", "New York, NY", "London"), names(list));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.city_located_flag).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.city_located_flag).getVisibility());

        // Drag London above New York: long press, move onto the row, lift.
        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(2));
        // Moves the main looper clock a second so the long-press timeout fires and the drag
        // begins.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(1));
        touch(list, MotionEvent.ACTION_UP, list.getChildAt(1));
        // Dropping London on the second row makes its order 2; the write is done in the
        // background, hence the wait.
        waitFor(() -> CityDataRepo.queryCity(app, london.getLocationKey()).getOrder() == 2);
        assertEquals(2, CityDataRepo.queryCity(app, london.getLocationKey()).getOrder());
        assertEquals(List.of("Paris, Ile-de-France", "London", "New York, NY"), names(list));

        // Deleting a city removes both its city record and its stored weather.
        list.getChildAt(1).findViewById(R.id.city_delete).performClick();
        waitFor(() -> CityDataRepo.queryCity(app, london.getLocationKey()) == null);
        assertNull(CityDataRepo.queryCity(app, london.getLocationKey()));
        assertNull(WeatherDataRepo.query(app, london.getLocationKey()));

        // After the delete, row 1 is New York; clicking it opens the home screen at position 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra(HomeActivity.EXTRA_POSITION, -1));
        screen.findViewById(R.id.add_city).performClick();
        assertEquals(AddCityActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addsACityFoundByName() throws Exception {
        AddCityActivity screen = Robolectric.buildActivity(AddCityActivity.class).setup().get();
        EditText input = screen.findViewById(R.id.search_input);
        ListView results = screen.findViewById(R.id.search_results);
        // An empty query starts no search, so the progress view stays hidden.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, screen.findViewById(R.id.search_progress).getVisibility());

        input.setText("Atlantis");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An unmatched name shows the empty view.
        waitFor(() -> screen.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_empty).getVisibility());

        // With one city already saved, the added city gets order 2.
        saveCity("London", false);
        input.setText("ber");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results.getCount() > 0);
        assertEquals(1, results.getCount());
        // Picking the single result saves the city with its forecasts and finishes the screen.
        results.performItemClick(null, 0, 0);
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        City berlin = CityDataRepo.queryCity(app, "178087");
        assertEquals(2, berlin.getOrder());
        assertNotNull(berlin.getWeathers());
        assertFalse(berlin.getWeathers().getFiveDaysForecasts().isEmpty());
    }

    @Test
    public void addsACityInDemoMode() throws Exception {
        // With the dummy model, search and add still store Berlin under the same key.
        WeatherSettings.getInstance().setWeatherModel(WeatherSettings.WEATHER_MODEL_DUMMY);
        AddCityActivity screen = Robolectric.buildActivity(AddCityActivity.class).setup().get();
        EditText input = screen.findViewById(R.id.search_input);
        ListView results = screen.findViewById(R.id.search_results);
        input.setText("Berlin");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results.getCount() > 0);
        assertEquals(1, results.getCount());
        results.performItemClick(null, 0, 0);
        waitFor(screen::isFinishing);
        assertEquals("Berlin", CityDataRepo.queryCity(app, "178087").getName());
    }
}
