package com.talletia.weather.sdk.utils;

import android.app.ActivityManager;

import java.util.Locale;

/**
 * Tools for common use.
 */
public class CommonUtils {

    /**
     * String to double.
     *
     * @param value value
     * @return the double of value
     */
    public static Double stringToDouble(String value) {
        // Returns null instead of throwing when value is null or not a number, so callers must
        // check for null.
        Double result = null;
        try {
            result = Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Double to String.
     *
     * @param value value
     * @return the String of value
     */
    public static String doubleToString(double value) {
        String result = null;
        try {
            result = String.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * String to Integer.
     *
     * @param value value
     * @return the Integer of value
     */
    public static Integer stringToInteger(String value) {
        // Returns null on null, empty or non-integer input, and also when the number overflows
        // int.
        Integer result = null;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Make the first letter upper case.
     *
     * @param value input value.
     * @return string value.
     */
    public static String makeFirstLetterUpperCase(String value) {
        // Empty and null input are returned unchanged; only the first char is upper-cased, using
        // English rules so the result does not depend on the device locale.
        if (!CommonUtils.isEmpty(value)) {
            return value.substring(0, 1).toUpperCase(Locale.ENGLISH) + value.substring(1);
        } else {
            return value;
        }
    }

    /**
     * check CharSequence is empty.
     *
     * @param str target CharSequence
     * @return true mean empty.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isInMonkey() {
        boolean monkey = false;
        try {
            // Any exception is swallowed and reported as not running under monkey.
            monkey = ActivityManager.isUserAMonkey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return monkey;
    }
}
