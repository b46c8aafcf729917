/*
 * Maps a weather icon number, with an optional day or night flag, to drawable resource ids for
 * icons and backgrounds.
 */
package com.talletia.weather.drawable.source;

public interface DrawableSource {

    int getWeatherSvgIconResId(int weatherIconNumber, Boolean isDay);

    int getWeatherIconResId(int weatherIconNumber, Boolean isDay);

    int getOuterScreenWeatherBgResId(int iconNumber, Boolean isDay);

    int getBackgroundResId(int weatherIconNumber, Boolean isDay);

    int getDefaultWeatherIcon(Boolean isDay);
}
