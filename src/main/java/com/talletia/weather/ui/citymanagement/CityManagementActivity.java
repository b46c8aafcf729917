/*
 * Lists the saved cities with their current weather, read in the default order from the
 * city-weather content URI on a background thread each time the screen starts. A tap opens the
 * home screen at that list index. A delete drops the row from the list at once and from the
 * provider in the background. A drag reorders the in-memory list one move at a time and, when the
 * row is dropped, writes the new order to the provider.
 */
package com.talletia.weather.ui.citymanagement;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.weather.R;
import com.talletia.weather.drawable.WeatherDrawableRepo;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityContract.CityColumns;
import com.talletia.weather.sdk.model.city.CityDataRepo;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.ui.BaseActivity;
import com.talletia.weather.ui.CityLoader;
import com.talletia.weather.ui.HomeActivity;
import com.talletia.weather.util.ThreadReportEventUtils;
import com.talletia.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved cities in their order: tap one to show it on the home screen, drag a row to reorder,
 * delete a row to remove the city and its weather, or add a city.
 */
public class CityManagementActivity extends BaseActivity implements DragDropCallback.OnDragDropPositionListener {

    /**
     * Shared by the adapter and the drag callbacks. Its order is the order shown and the one saved
     * on drop.
     */
    private final List<City> mCities = new ArrayList<>();
    private CityAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_management);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        DragListView listView = findViewById(R.id.city_list);
        mAdapter = new CityAdapter();
        // The wrapper gets the list and this activity, which receives its position callbacks.
        listView.setAdapter(new WrapperAdapter(listView, mAdapter, this));
        listView.setOnItemClickListener((parent, view, position, id) -> showOnHome(position));
        findViewById(R.id.add_city).setOnClickListener(
                v -> startActivity(new Intent(this, AddCityActivity.class)));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreate refreshes the list when the user returns from
        // the add screen.
        loadCities();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void loadCities() {
        ThreadReportEventUtils.postOnBackgroundThread(() -> {
            List<City> cities;
            // try-with-resources closes the cursor even when the conversion throws.
            try (Cursor cursor = getContentResolver().query(CityColumns.CITY_WEATHER_CONTENT_URI,
                    CityDataRepo.PROJECTION, null, null, CityColumns.DEFAULT_ORDER)) {
                cities = CityLoader.databaseToList(cursor);
            }
            // The list is swapped on the main thread, because the adapter reads it there.
            runOnUiThread(() -> {
                mCities.clear();
                mCities.addAll(cities);
                mAdapter.notifyDataSetChanged();
            });
        });
    }

    private void showOnHome(int position) {
        // CLEAR_TOP with SINGLE_TOP returns to an existing home screen in the task and passes it
        // the index, instead of stacking a new one.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra(HomeActivity.EXTRA_POSITION, position);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void deleteCity(City city) {
        // The row disappears at once; the provider row, addressed as CONTENT_URI/id, is deleted
        // afterwards in the background. The id must be a numeric string, or parseLong throws here.
        mCities.remove(city);
        mAdapter.notifyDataSetChanged();
        long id = Long.parseLong(city.getId());
        ThreadReportEventUtils.postOnBackgroundThread(() -> getContentResolver().delete(
                ContentUris.withAppendedId(CityColumns.CONTENT_URI, id), null, null));
    }

    @Override
    public void onDragDropStart(int position) {
    }

    @Override
    public void onDragDropMoved(int fromIndex, int toIndex) {
        // Moves one item. For example, [A, B, C] moved from 0 to 2 removes A, giving [B, C], then
        // inserts at 2, giving [B, C, A].
        mCities.add(toIndex, mCities.remove(fromIndex));
    }

    /**
     * Stores the order shown, 1 for the first row.
     */
    @Override
    public void onDragDropDown(int position) {
        // A copy is handed to the background task, so later changes to the list cannot alter what
        // is written.
        List<City> ordered = new ArrayList<>(mCities);
        ContentResolver resolver = getContentResolver();
        ThreadReportEventUtils.postOnBackgroundThread(() -> {
            for (int i = 0; i < ordered.size(); i++) {
                ContentValues values = new ContentValues();
                // Continuing the example, B gets order 1, C gets 2 and A gets 3, each city in its
                // own update by id.
                values.put(CityColumns.COLUMN_ORDER, i + 1);
                resolver.update(CityColumns.CONTENT_URI, values, CityColumns._ID + "=?",
                        new String[] {ordered.get(i).getId()});
            }
        });
    }

    private class CityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCities.size();
        }

        @Override
        public City getItem(int position) {
            return mCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when rows move.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below is set on each bind, including clearing the
            // icon when there is no current weather.
            View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.city_management_item, parent, false);
            City city = getItem(position);
            ((TextView) row.findViewById(R.id.city_name)).setText(city.getName());
            row.findViewById(R.id.city_located_flag).setVisibility(
                    city.getIsLocation() == City.LOCATION ? View.VISIBLE : View.GONE);
            Weather current = city.getWeathers() != null ? city.getWeathers().getCurrentCondition() : null;
            TextView temperature = row.findViewById(R.id.city_temperature);
            ImageView icon = row.findViewById(R.id.city_icon);
            if (current != null) {
                temperature.setText(WeatherUtils.getTemperatureString(CityManagementActivity.this,
                        current.getTemperature()));
                icon.setImageResource(WeatherDrawableRepo.getWeatherIconResId(current.getWeatherIcon(),
                        current.getIsDayTime()));
            } else {
                temperature.setText(WeatherUtils.NO_DATA_STRING);
                icon.setImageDrawable(null);
            }
            // Set on each bind, so a recycled row deletes the city it now shows.
            row.findViewById(R.id.city_delete).setOnClickListener(v -> deleteCity(city));
            return row;
        }
    }
}
