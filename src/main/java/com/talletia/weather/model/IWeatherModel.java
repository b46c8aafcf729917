/*
 * Weather model contract: init, weather and city requests that return an int, release, and a
 * Weathers cache keyed by location key.
 */
package com.talletia.weather.model;

import com.talletia.weather.sdk.model.weather.Weathers;

public interface IWeatherModel {

    void init();

    int requestWeatherData(WeatherRequest request);

    int requestCityData(CityRequest request);

    int requestCityDataByLocationKey(CityRequest request);

    void release();

    void addCachedWeathers(String locationKey, Weathers weathers);

    Weathers getCachedWeathers(String locationKey);
}
