/*
 * Runs one city search on a worker thread and delivers the found cities to an ICityModelCallback.
 * When FeatureConfig enables autocomplete, it searches by coordinates and name if isAutoComplete
 * is set, and otherwise fetches the single city for the task's location key. When autocomplete is
 * disabled, it uses the plain coordinate-and-name search whatever the flag says.
 */
package com.talletia.weather.model.scheduler;

import com.talletia.weather.feature.FeatureConfig;
import com.talletia.weather.model.CityResponse;
import com.talletia.weather.model.ICityModelCallback;
import com.talletia.weather.model.ResultCode;
import com.talletia.weather.sdk.api.WeatherDataFetcher;
import com.talletia.weather.sdk.model.city.Cities;
import com.talletia.weather.sdk.model.city.City;

import java.util.ArrayList;

/**
 * City lookup task; it runs directly and does not go through AbsWeatherTask, so it removes itself
 * from TaskManager when it ends.
 */
public class ServiceCityTask extends Task {
    private ICityModelCallback callback;

    public ICityModelCallback getCallback() {
        return callback;
    }

    private boolean isAutoComplete;

    ServiceCityTask(int taskId, City city, ICityModelCallback callback, boolean isAutoComplete) {
        super(taskId, city);
        this.callback = callback;
        this.isAutoComplete = isAutoComplete;
    }

    @Override
    public void run() {
        try {
            CityResponse cityResponse = new CityResponse();
            Cities cities = new Cities();
            if (FeatureConfig.isUseAutocomplete()) {
                if (isAutoComplete) {
                    cities = WeatherDataFetcher.fetchCitiesByAutoComplete(getLatitude(), getLongitude(), getCityName());
                } else {
                    ArrayList<City> list = new ArrayList<>();
                    // The lookup by location key yields one city, wrapped in a one-element list so
                    // the response has the same shape as a search.
                    list.add(WeatherDataFetcher.fetchCityByLocationKey(getLocationKey()));
                    cities.setCities(list);
                }
            } else {
                cities = WeatherDataFetcher.fetchCities(getLatitude(), getLongitude(), getCityName());
            }
            // Reached only when the fetch returns; a thrown exception skips the callback and
            // leaves run after the finally block.
            cityResponse.setResult(ResultCode.SUCCESS);
            cityResponse.setMessage("Success");
            cityResponse.setCities(cities);
            getCallback().onQueryCompleted(cityResponse);
        } finally {
            TaskManager.getDefault().removeTask(getTaskId());
        }
    }
}
