package com.talletia.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.event.debug.StatisticalInformationActivity;
import com.talletia.weather.sdk.api.WeatherDataFetcher;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.util.LocationUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class DebugStatisticsTest extends WeatherAppTestBase {

    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheRecordedEventsAndTodaysCounts() throws Exception {
        WeatherDataFetcher.fetchWeatherData(Weathers.TYPE_CURRENT_CONDITION, "328328");
        LocationUtils.sendLocationStatusBroadcast(app, 2);

        StatisticalInformationActivity screen = Robolectric.buildActivity(StatisticalInformationActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.static_lv);
        TextView counts = screen.findViewById(R.id.static_tv);
        waitFor(() -> list.getChildCount() == 2 && counts.getText().length() > 0);
        assertEquals("Category: location", rowText(list, 0, R.id.tv_category));
        assertEquals("Event: location off", rowText(list, 0, R.id.tv_event));
        assertEquals("Event: currentconditions", rowText(list, 1, R.id.tv_event));
        String request = rowText(list, 1, R.id.tv_data1);
        assertTrue(request, request.contains("/currentconditions/v1/328328.json?") && request.endsWith(" 200"));
        assertTrue(request, !request.contains("apikey"));
        assertTrue(rowText(list, 1, R.id.tv_time).startsWith("EventTime: "));
        assertTrue(counts.getText().toString(), counts.getText().toString().contains("currentconditions"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.message))
                .getText().toString().contains("location off"));
    }
}
