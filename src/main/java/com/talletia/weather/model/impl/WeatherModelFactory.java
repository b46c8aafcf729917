/*
 * Builds a new, uninitialised IWeatherModel chosen by the weather-model value in WeatherSettings;
 * the caller must call init on it before making requests.
 */
package com.talletia.weather.model.impl;

import com.talletia.weather.model.IWeatherModel;
import com.talletia.weather.provider.settings.WeatherSettings;

public class WeatherModelFactory {

    public static IWeatherModel createModel() {
        IWeatherModel weatherModel;
        // The setting is read on every call, so a changed value affects only models created
        // afterwards.
        int model = WeatherSettings.getInstance().getWeatherModel();
        // Any value other than the three models falls back to local.
        switch (model) {
            case WeatherSettings.WEATHER_MODEL_ACCU_LOCAL:
                weatherModel = new LocalModel();
                break;
            case WeatherSettings.WEATHER_MODEL_ACCU_SERVICE:
                weatherModel = new ServiceModel();
                break;
            case WeatherSettings.WEATHER_MODEL_DUMMY:
                weatherModel = new DummyModel();
                break;
            default:
                weatherModel = new LocalModel();
                break;
        }
        return weatherModel;
    }
}
