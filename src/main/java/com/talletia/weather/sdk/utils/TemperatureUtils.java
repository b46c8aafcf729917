package com.talletia.weather.sdk.utils;

import android.content.Context;

import com.talletia.weather.sdk.api.common.secondary.Measurement;

/**
 * Temperature util.
 */
public class TemperatureUtils {

    /**
     * Unit type codes compared against Measurement.getUnitType().
     */
    public static final int UNIT_TEMP_CELSIUS = 17;
    public static final int UNIT_TEMP_FAHRENHEIT = 18;

    /**
     * Get temperature value of {@link Measurement},Temperature units Celsius.
     *
     * @param context     Context
     * @param temperature temperature
     * @return temperature value of {@link Measurement},Temperature units Celsius
     */
    public static Float getTemperatureOfCelsius(Context context, Measurement temperature) {
        if (temperature == null) {
            return null;
        } else {
            // Rounds before converting, so 71.6 F becomes 72 and then (72 - 32) * 0.56 = 22.4 C.
            long tempC = Math.round(temperature.getValue());
            Double tempD = (double) tempC;
            if (tempD == null) {
                return null;
            } else {
                // Any unit type other than UNIT_TEMP_CELSIUS is treated as Fahrenheit.
                if (UNIT_TEMP_CELSIUS == temperature.getUnitType()) {
                    return tempD.floatValue();
                } else {
                    return convertFahrenheitToCelsius(tempD.floatValue());
                }
            }
        }
    }

    /**
     * Convert Celsius to Fahrenheit.
     *
     * @param celsiusValue temperature degrees Celsius
     * @return temperature degrees Fahrenheit
     */
    public static float convertCelsiusToFahrenheit(float celsiusValue) {
        // Example: 20 C gives 32 + 36 = 68 F.
        return 32F + celsiusValue * 1.8F;
    }

    /**
     * Convert Fahrenheit to Celsius.
     *
     * @param fahrenheitValue temperature degrees Fahrenheit
     * @return temperature degrees Celsius
     */
    public static float convertFahrenheitToCelsius(float fahrenheitValue) {
        // Example: 212 F gives 180 * 5 / 9 = 100 C.
        return (fahrenheitValue - 32F) * 5F / 9F;
    }

}
