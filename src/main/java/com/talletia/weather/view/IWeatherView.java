/*
 * A view that takes Weathers updates and reports its weather type.
 */
package com.talletia.weather.view;

import com.talletia.weather.sdk.model.weather.Weathers;

public interface IWeatherView extends IView<Weathers> {

    int getWeatherType();
}
