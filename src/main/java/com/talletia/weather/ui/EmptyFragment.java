/*
 * A HomeFragment2 screen used when there is no real city. It fills its sections from default
 * weather data for a placeholder city and uses pull-to-refresh to start locating one.
 * onViewCreated builds weathers once and pushes it through the update methods, and onStart
 * reapplies the background from that same stored data. A refresh with data access off shows a
 * toast and stops the spinner. With access on and no mCity, it asks HomeActivity to locate a city.
 */
package com.talletia.weather.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talletia.weather.R;
import com.talletia.weather.drawable.WeatherDrawableRepo;
import com.talletia.weather.sdk.api.WeatherDataFetcher;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.sdk.utils.CompatToast;
import com.talletia.weather.sdk.utils.NetworkUtils;

import java.util.TimeZone;

public class EmptyFragment extends HomeFragment2 {
    /**
     * Kept in a field so that onStart can redraw the background without rebuilding the default
     * data.
     */
    private Weathers weathers;

    public EmptyFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSwipeRefreshEnabled(true);
        weathers = WeatherDataFetcher.getDefaultWeathers(getFakeCity(), 15);
        updateWeatherBackground(weathers);
        updateCurrentConditions(weathers);
        update24HoursForecasts(weathers);
        update5DaysForecasts(weathers);
        updateCurrentDetails(weathers);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (!NetworkUtils.isDataAccessEnabled(getContext())) {
                        CompatToast.makeText(getContext(), R.string.enable_data_access, Toast.LENGTH_LONG).show();
                        // The spinner is stopped here because no fetch follows in this branch.
                        mSwipeRefreshLayout.setRefreshing(false);
                    } else {
                        // In this branch the spinner keeps running, and stopRefresh is the method
                        // in this class that ends it.
                        if (mCity == null) {
                            HomeActivity homeActivity = getHomeActivity();
                            homeActivity.startToLocateCity(true);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void updateWeatherBackground(Weathers weathers) {
        // Missing data or a missing current condition leaves the current background unchanged.
        if (weathers == null || weathers.getCurrentCondition() == null) {
          return;
        }
        int bgResId = WeatherDrawableRepo.getBackgroundResId(weathers.getCurrentCondition().getWeatherIcon(), weathers.getCurrentCondition().getIsDayTime());
        getHomeActivity().updateBackground(bgResId, false,true);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateWeatherBackground(weathers);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Needs the view to exist, because mSwipeRefreshLayout is used without a null check here.
     */
    public void stopRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The placeholder city gets its name from the no_cities string, a fixed location key and the
     * device's default time zone.
     */
    public City getFakeCity() {
        City city = new City();
        city.setName(getString(R.string.no_cities));
        city.setLocationKey("349727");
        city.setTimezoneName(TimeZone.getDefault().getID());
        return city;
    }

}
