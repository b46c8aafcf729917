package com.talletia.weather.model;

/**
 * Gets a query's result code and response, and whether saving weather data succeeded.
 */
public interface IWeatherModelCallback {
    void onQueryCompleted(int resultCode, WeatherResponse response);
    void onWeatherDataSaved(boolean result);
}
