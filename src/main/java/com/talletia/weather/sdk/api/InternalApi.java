package com.talletia.weather.sdk.api;

import android.content.Context;

import com.talletia.weather.sdk.model.api.IConfig;
import com.talletia.weather.sdk.model.city.Cities;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.util.WeatherUtils;

/**
 * Calls behind the SDK-style public API (sdk.model.api); run them off the main thread.
 */
public class InternalApi {

    /**
     * The city nearest to the point, with its weather of the given type unless the config asks for
     * the city only; null when no city is found there.
     */
    public static City fetchWeatherByLatitudeAndLongitude(Context context, double latitude, double longitude,
                                                          int type, IConfig config) {
        // Coordinates go out as decimal text, so 48.85 becomes "48.85".
        Cities cities = WeatherDataFetcher.fetchCities(String.valueOf(latitude), String.valueOf(longitude), null);
        if (cities.getCities() == null || cities.getCities().isEmpty()) {
            return null;
        }
        // The first city of the answer is taken as the one for this point.
        City city = cities.getCities().get(0);
        // A null config counts as asking for weather.
        if (config == null || config.needToFetchWeatherData()) {
            // Weathers comes back from fetchWeatherData and is used unchecked.
            Weathers weathers = WeatherDataFetcher.fetchWeatherData(type, city.getLocationKey());
            // Today's high and low, from the daily section; skipped when either section is missing.
            WeatherUtils.addTemperatureRangeForCurrent(weathers.getCurrentCondition(), weathers.getFiveDaysForecasts());
            city.setWeathers(weathers);
        }
        return city;
    }
}
