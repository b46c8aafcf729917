/*
 * Public entry point for the weather endpoints. Each static method passes its arguments unchanged
 * to the package-private method of the same name in WEATHER_REST and wraps the resulting ApiResult
 * in a WeatherResponse. The requests run synchronously inside WEATHER_REST, so every method here
 * blocks the calling thread until the server answers or the I/O fails; avoid calling them from
 * threads that must not block.
 */
package com.talletia.weather.sdk.api.common;

import com.talletia.weather.sdk.api.WeatherResponse;

import java.util.HashMap;

public class WEATHER_LIB {
    public static WeatherResponse<Cities_Struct> searchCityByName(HashMap<String, String> params) {
        return new WeatherResponse<>(WEATHER_REST.searchCityByName(params));
    }

    public static WeatherResponse<Cities_Struct> autoCompleteSearchCityByName(HashMap<String, String> params) {
        return new WeatherResponse<>(WEATHER_REST.autoCompleteSearchCityByName(params));
    }

    /**
     * Still exposed even though the underlying WEATHER_API method is marked deprecated; the
     * annotation is not repeated here, so callers of this method get no deprecation warning.
     */
    public static WeatherResponse<City_Struct> searchCitiesbyGeoPosition(HashMap<String, String> params) {
        return new WeatherResponse<>(WEATHER_REST.searchCitiesbyGeoPosition(params));
    }

    public static WeatherResponse<CurrentWeather_Struct> getCurrentWeatherByLocationKey(
            String locationKey,
            HashMap<String, String> params) {
        return new WeatherResponse<>(WEATHER_REST.getCurrentWeatherByLocationKey(locationKey, params));
    }

    /**
     * hour and day are passed through unchecked; the value lands in the request path as described
     * on WEATHER_API.
     */
    public static WeatherResponse<Hourly_Forecast_Struct> getHourlyForecastByLocationKey(
            String locationKey,
            int hour,
            HashMap<String, String> params) {
        return new WeatherResponse<>(WEATHER_REST.getHourlyForecastByLocationKey(locationKey, hour, params));
    }

    public static WeatherResponse<DailyForecast_Struct> getDailyForecastByLocationKey(
            String locationKey,
            int day,
            HashMap<String, String> params) {
        return new WeatherResponse<>(WEATHER_REST.getDailyForecastByLocationKey(locationKey, day, params));
    }

    public static WeatherResponse<Alerts_Struct> getAlertsByLocationKey(
            String locationKey,
            HashMap<String, String> params) {
        return new WeatherResponse<>(WEATHER_REST.getAlertsByLocationKey(locationKey, params));
    }

    public static WeatherResponse<CurrentCity_Struct> getCurrentCityByLocationKey(
            String locationKey,
            HashMap<String, String> params) {
        return new WeatherResponse<>(WEATHER_REST.getCurrentCityByLocationKey(locationKey, params));
    }
}
