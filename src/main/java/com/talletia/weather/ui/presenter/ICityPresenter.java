/*
 * City-based presenter that can also attach and detach weather views.
 */
package com.talletia.weather.ui.presenter;

import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.view.IWeatherView;

public interface ICityPresenter extends IPresenter<City> {
    void attach(IWeatherView view);

    void detach(IWeatherView view);
}
