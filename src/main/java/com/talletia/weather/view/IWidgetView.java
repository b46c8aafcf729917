/*
 * Widget contract to report a weather type, redraw from Weathers using a Celsius flag, and
 * refresh.
 */
package com.talletia.weather.view;

import com.talletia.weather.sdk.model.weather.Weathers;

public interface IWidgetView {
    int getWeatherType();

    void onUpdateWidgetUi(boolean useCelsius, Weathers weathers);

    void updateAppWidget();
}
