/*
 * Runs a name search through a weather model that is created and initialised here and released in
 * onDestroy, and lists the matches by name. On a tap it saves the chosen city off the main thread.
 * The saving task fetches the full city when needed, stores it, pulls its weather only when the
 * store succeeded, and then closes the screen either way.
 */
package com.talletia.weather.ui.citymanagement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.weather.R;
import com.talletia.weather.model.CityRequest;
import com.talletia.weather.model.CityResponse;
import com.talletia.weather.model.IWeatherModel;
import com.talletia.weather.model.impl.WeatherModelFactory;
import com.talletia.weather.sdk.api.WeatherDataFetcher;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityDataRepo;
import com.talletia.weather.ui.BaseActivity;
import com.talletia.weather.update.worker.WeatherPuller;
import com.talletia.weather.util.ThreadReportEventUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Searches the web API for a typed city name; the city picked is stored last in order with its
 * weather, and the screen closes.
 */
public class AddCityActivity extends BaseActivity {

    /**
     * Backing list of the adapter. It is refilled in place, never replaced, so the adapter keeps
     * seeing it.
     */
    private final List<City> mResults = new ArrayList<>();
    private IWeatherModel mWeatherModel;
    private ArrayAdapter<City> mAdapter;
    private TextView mEmptyView;
    private View mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_city);
        mWeatherModel = WeatherModelFactory.createModel();
        mWeatherModel.init();
        mEmptyView = findViewById(R.id.search_empty);
        mProgress = findViewById(R.id.search_progress);
        ListView results = findViewById(R.id.search_results);
        mAdapter = new ArrayAdapter<City>(this, android.R.layout.simple_list_item_1, mResults) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                // The stock adapter would show toString, so the row text is set to the city name
                // instead.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getName());
                return view;
            }
        };
        results.setAdapter(mAdapter);
        results.setOnItemClickListener((parent, view, position, id) -> addCity(mResults.get(position)));
        EditText input = findViewById(R.id.search_input);
        input.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            // Only the keyboard's search action starts a query. Surrounding spaces are trimmed,
            // and search ignores an empty name.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.getText().toString().trim());
                return true;
            }
            return false;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWeatherModel.release();
    }

    void search(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        City query = new City();
        query.setName(name);
        mProgress.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        // runOnUiThread moves the reply to the main thread, in case it arrives on another one,
        // before any view changes.
        mWeatherModel.requestCityData(new CityRequest(query,
                response -> runOnUiThread(() -> showResults(response))));
    }

    private void showResults(CityResponse response) {
        mProgress.setVisibility(View.GONE);
        // A null reply, or a null list at any level, counts as no matches: the list empties and
        // the empty view shows.
        List<City> cities = response != null && response.getCities() != null
                && response.getCities().getCities() != null
                ? response.getCities().getCities() : Collections.emptyList();
        mResults.clear();
        mResults.addAll(cities);
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(cities.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * An autocomplete result carries only the name and key: the whole city is looked up first.
     */
    private void addCity(City picked) {
        mProgress.setVisibility(View.VISIBLE);
        ThreadReportEventUtils.postOnBackgroundThread(() -> {
            // The daylight-saving flag is the test for a full record. When it is present, the pick
            // is saved as is; when it is null, the city is fetched by its key.
            City city = picked.getTimezoneIsDayNightSaving() != null ? picked
                    : WeatherDataFetcher.fetchCityByLocationKey(picked.getLocationKey());
            // Weather is pulled only for a city that was stored. The screen closes on the main
            // thread whether or not it was stored.
            if (CityDataRepo.saveCity(getApplicationContext(), city, false)) {
                WeatherPuller.pullAndSave(getApplicationContext(), Collections.singletonList(city), true,
                        WeatherPuller.PullReason.Force);
            }
            runOnUiThread(this::finish);
        });
    }
}
