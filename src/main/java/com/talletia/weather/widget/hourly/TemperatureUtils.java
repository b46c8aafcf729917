/*
 * Converts a temperature Measurement into a vertical pixel offset inside a Rect, builds
 * Measurement objects for the two supported unit codes, and checks raw values against a sentinel.
 * temperatureToYAxis reads the number through getTemperatureValue and then picks the Celsius or
 * Fahrenheit range by unit type. A missing value is reported as 500, and isValidTemperature
 * rejects that value.
 */
package com.talletia.weather.widget.hourly;

import android.graphics.Rect;
import android.text.TextUtils;

import com.talletia.weather.sdk.api.common.secondary.Measurement;

public class TemperatureUtils {
    /**
     * temperatureToYAxis checks only this code, so every other unit type, not just
     * IMPERIAL_TEMP_UNIT_TYPE, is scaled with the Fahrenheit range.
     */
    public static final int METRIC_TEMP_UNIT_TYPE = 17;

    public static final String METRIC_TEMP_UNIT = "C";

    public static final int IMPERIAL_TEMP_UNIT_TYPE = 18;

    public static final String IMPERIAL_TEMP_UNIT = "F";

    /**
     * These bounds set the vertical scale: the Fahrenheit range spans 250 degrees and the Celsius
     * range spans 130.
     */
    public static final int MIN_F_TEMP = -100;

    public static final int MAX_F_TEMP = 150;

    public static final int MIN_C_TEMP = -70;

    public static final int MAX_C_TEMP = 60;

    /**
     * Returned when the bounds or the measurement is missing or invalid; it is negative, so it
     * lies outside 0..height.
     */
    private static final int INVISIBLE_AXIS = -5;

    /**
     * Sentinel from getTemperatureValue for "no value"; isValidTemperature rejects it and anything
     * above it.
     */
    private static final int INVALID_AIR_TEMPERATURE = 500;

    /**
     * 将气温转换成所在的Y轴位置
     */
    public static int temperatureToYAxis(Rect bounds, Measurement temperature) {
        int yAxis = INVISIBLE_AXIS;
        if (bounds != null && temperature != null && temperature.isValid()) {
            double airTemperature = getTemperatureValue(temperature);
            int tempUnitType = temperature.getUnitType();
            int height = bounds.height();
            int maxAirTemp, diffValue;
            if (tempUnitType == METRIC_TEMP_UNIT_TYPE) {
                maxAirTemp = MAX_C_TEMP;
                diffValue = MAX_C_TEMP - MIN_C_TEMP;
            } else {
                maxAirTemp = MAX_F_TEMP;
                diffValue = MAX_F_TEMP - MIN_F_TEMP;
            }

            // The maximum maps to 0 and the minimum maps to height, so values outside the range
            // fall outside 0..height. Celsius example: 20 °C with height 130 gives
            // (20-60)*-1*130/130 = 40. Fahrenheit example: 50 °F with height 250 gives
            // (50-150)*-1*250/250 = 100.
            yAxis = (int) Math.ceil((airTemperature - maxAirTemp) * -1.0 * height / diffValue);
        }
        return yAxis;
    }

    /**
     * 得到气温数值,无气温数据，返回INVALID_AIR_TEMPERATURE
     */
    public static double getTemperatureValue(Measurement temperature) {
        // The value is boxed so that a null from getValue falls back to the sentinel.
        Double value = null;
        if (temperature != null && temperature.isValid()) {
            value = temperature.getValue();
        }
        return value == null ? INVALID_AIR_TEMPERATURE : value;
    }

    public static Measurement newMetricTemperature(double temperatureValue) {
        return newTemperature(temperatureValue, METRIC_TEMP_UNIT_TYPE);
    }

    public static Measurement newImperialTemperature(double temperatureValue) {
        return newTemperature(temperatureValue, IMPERIAL_TEMP_UNIT_TYPE);
    }

    /**
     * Returns null for an unknown unit type.
     */
    public static Measurement newTemperature(double temperatureValue, int tempUnitType) {
        // An empty unit marks an unmatched type; the switch has no default, so any code other than
        // 17 or 18 leaves it empty and null is returned.
        String tempUnit = "";
        switch (tempUnitType) {

            case METRIC_TEMP_UNIT_TYPE:
                tempUnit = METRIC_TEMP_UNIT;
                break;

            case IMPERIAL_TEMP_UNIT_TYPE:
                tempUnit = IMPERIAL_TEMP_UNIT;
                break;

        }
        if (!TextUtils.isEmpty(tempUnit)) {
            return new Measurement(temperatureValue, tempUnit, tempUnitType);
        }
        return null;
    }

    /**
     * Only the upper side is checked, so very low values such as -1000 pass.
     */
    public static boolean isValidTemperature(double temperatureValue) {
        // The cast truncates toward zero, so 499.9 becomes 499. The comparison is true only below
        // INVALID_AIR_TEMPERATURE.
        int temperatureRoundValue = (int)temperatureValue;
        return temperatureRoundValue < INVALID_AIR_TEMPERATURE;
    }
}
