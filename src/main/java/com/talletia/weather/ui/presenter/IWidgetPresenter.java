/*
 * Contract for refreshing the weather of a city given a Context.
 */
package com.talletia.weather.ui.presenter;

import android.content.Context;

import com.talletia.weather.sdk.model.city.City;

public interface IWidgetPresenter {
    public void refreshWeather(City city, Context context);
}
