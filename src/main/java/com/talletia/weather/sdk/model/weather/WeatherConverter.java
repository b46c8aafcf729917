/*
 * A single switch groups the icon numbers into eleven types, 0 to 10. Numbers it does not list,
 * whether inside 1-44 (9, 10, 27 and 28) or outside it, give TYPE_UNKNOWN.
 */
package com.talletia.weather.sdk.model.weather;

/**
 * Maps the web API's icon numbers (1-44) to the weather types handed to other apps; each type
 * names its string weather_&lt;type&gt;.
 */
public class WeatherConverter {

    public static final int TYPE_SUNNY = 0;
    public static final int TYPE_CLOUDY = 1;
    public static final int TYPE_OVERCAST = 2;
    public static final int TYPE_FOG = 3;
    public static final int TYPE_RAIN = 4;
    public static final int TYPE_THUNDERSTORM = 5;
    public static final int TYPE_SNOW = 6;
    public static final int TYPE_SLEET = 7;
    public static final int TYPE_HOT = 8;
    public static final int TYPE_COLD = 9;
    public static final int TYPE_WINDY = 10;
    /**
     * Kept apart from 0..10, so it cannot be mistaken for a real type.
     */
    public static final int TYPE_UNKNOWN = 99;

    public static int getWeatherType(int accuIcon) {
        switch (accuIcon) {
            // Several numbers share each type; the groups do not overlap, so each icon maps to
            // exactly one type.
            case 1: case 2: case 3: case 4: case 5: case 33: case 34:
                return TYPE_SUNNY;
            case 6: case 35: case 36: case 37: case 38:
                return TYPE_CLOUDY;
            case 7: case 8:
                return TYPE_OVERCAST;
            case 11:
                return TYPE_FOG;
            case 12: case 13: case 14: case 18: case 39: case 40:
                return TYPE_RAIN;
            case 15: case 16: case 17: case 41: case 42:
                return TYPE_THUNDERSTORM;
            case 19: case 20: case 21: case 22: case 23: case 43: case 44:
                return TYPE_SNOW;
            case 24: case 25: case 26: case 29:
                return TYPE_SLEET;
            case 30:
                return TYPE_HOT;
            case 31:
                return TYPE_COLD;
            case 32:
                return TYPE_WINDY;
            // For example 9, 27 or 0 end here and give 99.
            default:
                return TYPE_UNKNOWN;
        }
    }
}
