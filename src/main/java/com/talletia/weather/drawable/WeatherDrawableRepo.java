/*
 * Static entry point for weather drawables: each method forwards to one shared DrawableSource, an
 * AccuDrawableSource created at class load, and returns its resource id. The overloads without
 * isDay, and getDefaultWeatherIcon, pass true, so they pick day icons except where the source has
 * only a night icon for a number.
 */
package com.talletia.weather.drawable;

import com.talletia.weather.drawable.source.DrawableSource;
import com.talletia.weather.drawable.source.accu.AccuDrawableSource;

public class WeatherDrawableRepo {

    private static DrawableSource drawableSource = new AccuDrawableSource();

    public static int getWeatherIconResId(int weatherIconNumber) {
        return drawableSource.getWeatherIconResId(weatherIconNumber, true);
    }

    public static int getWeatherSvgIconResId(int weatherIconNumber) {
        return drawableSource.getWeatherSvgIconResId(weatherIconNumber, true);
    }

    public static int getWeatherIconResId(int weatherIconNumber, Boolean isDay) {
        return drawableSource.getWeatherIconResId(weatherIconNumber, isDay);
    }

    public static int getOuterScreenWidgetBackground(int weatherIconNumber, Boolean isDay) {
        return drawableSource.getOuterScreenWeatherBgResId(weatherIconNumber, isDay);
    }

    public static int getBackgroundResId(int weatherIconNumber, Boolean isDay) {
        return drawableSource.getBackgroundResId(weatherIconNumber, isDay);
    }

    public static int getDefaultWeatherIcon(){
        return drawableSource.getDefaultWeatherIcon(true);
    }
}
