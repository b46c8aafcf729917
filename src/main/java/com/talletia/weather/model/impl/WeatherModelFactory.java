package com.talletia.weather.model.impl;

import com.talletia.weather.model.IWeatherModel;
import com.talletia.weather.provider.settings.WeatherSettings;

/**
 * Chooses the weather model from the stored setting.
 */
public class WeatherModelFactory {

    public static IWeatherModel createModel() {
        IWeatherModel weatherModel;
        int model = WeatherSettings.getInstance().getWeatherModel();
        // 0 is local, 1 is the remote service and 2 is file-based dummy data; any other value
        // falls back to local.
        switch (model) {
            case 0:
                weatherModel = new LocalModel();
                break;
            case 1:
                weatherModel = new ServiceModel();
                break;
            case 2:
                weatherModel = new DummyModel();
                break;
            default:
                weatherModel = new LocalModel();
                break;
        }
        return weatherModel;
    }
}
