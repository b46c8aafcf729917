package com.talletia.weather.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Tools for time.
 */
public class TimeTools {

    private static final String DATE_FORMAT_STRING = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String DATE_FORMAT_STRING_UI = "HH:mm";

    /**
     * get time xx days after today
     */
    public static Calendar getDayAfter(int n) {
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls past month end, so adding days across a month boundary still lands on the
        // right date.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + n);
        return calendar;
    }

    /**
     * get time xx hours after now, with the minutes set to zero
     */
    public static Calendar getHourAfter(int n) {
        Calendar calendar = Calendar.getInstance();
        // Overflowing hours roll into the next day; seconds and milliseconds are left as they are.
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + n);
        calendar.set(Calendar.MINUTE, 0);
        return calendar;
    }

    /**
     * get displayName of week
     *
     * @param calendar Calendar
     * @return week displayName
     */
    public static String getDisplayNameOfWeek(Calendar calendar) {
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
    }

    /**
     * Get Calendar from string time.
     *
     * @param timeStr String time
     * @return returns calendar
     */
    public static Calendar getCalendarFromTimeString(String timeStr) {
        if (!TextUtils.isEmpty(timeStr)) {
            // The format has no zone, so the string is parsed in the device default time zone; a
            // new formatter each call avoids sharing a non thread-safe SimpleDateFormat.
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_STRING);
            Date date;
            try {
                date = sdf.parse(timeStr);
                if (date != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    return calendar;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Returns null for empty input or text that does not match yyyy-MM-dd'T'HH:mm:ss.
        return null;
    }

    /**
     * Get String time from Calendar.
     *
     * @param calendar Calendar
     * @param timeZone timeZone
     * @return Date String
     */
    public static String generateTimeStringFromCalendar(Calendar calendar, TimeZone timeZone) {
        // A null calendar gives an empty string, not null.
        String str = "";
        if (calendar != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_STRING);
            // The output is written in the given zone, which may differ from the zone used when
            // parsing.
            sdf.setTimeZone(timeZone);
            str = sdf.format(calendar.getTime());
        }
        return str;
    }

    /**
     * Get time String for UI.
     *
     * @param calendar Calendar
     * @param timeZone timeZone
     * @return time String for UI
     */
    public static String generateTimeStringFromCalendar2(Calendar calendar, TimeZone timeZone) {
        String str = "";
        if (calendar != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_STRING_UI);
            sdf.setTimeZone(timeZone);
            str = sdf.format(calendar.getTime());
        }
        return str;
    }

    /**
     * Get week value from string time.
     *
     * @param timeStr string time
     * @return an int value to represent date. like Calendar.SUNDAY
     */
    public static int getWeekValueFromLocalDate(String timeStr) {
        Calendar calendar = getCalendarFromTimeString(timeStr);
        if (calendar != null) {
            return calendar.get(Calendar.DAY_OF_WEEK);
        }
        // -1 means the string was empty or could not be parsed.
        return -1;
    }

    /**
     * Get week from string time.
     *
     * @param timeStr string time
     * @return a String to represent date. like Sunday
     */
    public static String getWeekFromLocalDate(String timeStr) {
        String str = "";
        //1.Get calendar
        Calendar calendar = getCalendarFromTimeString(timeStr);
        if (calendar != null) {
            str = getDisplayNameOfWeek(calendar);
            //2.get language
            Locale locale = Locale.getDefault();
            String country = locale.getCountry();
            //3.Set the first letter to uppercase for Russian
            if ("RU".equals(country)) {
                str = captureWeekName(str);
            }
        }
        return str;
    }

    /**
     * Capitalize the first letter of a string
     *
     * @param name name
     * @return rear name
     */
    public static String captureWeekName(String name) {
        // Throws on an empty string; upper-casing uses the default locale.
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    /**
     * Get hour String value from string time.
     *
     * @param timeStr string time
     * @return the display name of the hour
     */
    public static String getHourFromLocalDate(String timeStr) {
        String result = "";
        Calendar calendar = getCalendarFromTimeString(timeStr);
        if (calendar != null) {
            result = getDisplayNameOfHour(calendar);
        }
        return result;
    }

    /**
     * Get hour String value from current local time.
     *
     * @param localDate string time
     * @return a String to represent value. like 13
     */
    public static String getHourForCurrent(String localDate) {
        String result = "";
        Calendar calendar = getCalendarFromTimeString(localDate);
        if (calendar != null) {
            result = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        }
        return result;
    }

    /**
     * Get hour int value from current local time.
     *
     * @param timeZone time zone
     * @return a int to represent value. like 13
     */
    public static int getHourForCurrent(TimeZone timeZone) {
        // -1 is returned for a null time zone.
        int result = -1;
        if (timeZone != null) {
            Calendar cal = Calendar.getInstance(timeZone);
            // Calendar.getInstance(timeZone) already uses timeZone; the extra setTimeZone does not
            // change the result.
            cal.setTimeZone(timeZone);
            result = cal.get(Calendar.HOUR_OF_DAY);
        }
        return result;
    }

    /**
     * Get displayName of hour.
     *
     * @param calendar Calendar
     * @return hour displayName
     */
    public static String getDisplayNameOfHour(Calendar calendar) {
        // HOUR_OF_DAY has no display names, so the hour is given as its number, like 13.
        return String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
    }

    /**
     * Get weekName of forecast.
     *
     * @param i day after current
     * @return week name of forecast
     */
    public static String getForecastWeekName(int i) {
        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
        int afterCurrentDay = currentDay + i;
        // DAY_OF_WEEK runs 1 to 7, so wrap once; Saturday (7) plus 2 gives 9 - 7 = 2, Monday.
        // Values of i above 7 are not wrapped again.
        if (afterCurrentDay > 7) {
            calendar.set(Calendar.DAY_OF_WEEK, afterCurrentDay - 7);
        } else {
            calendar.set(Calendar.DAY_OF_WEEK, afterCurrentDay);
        }
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
                Locale.getDefault());
    }

    /**
     * Get locale String.
     * Like zh-CN
     *
     * @return Locale String.
     */
    public static String getLocale() {
        Locale locale = Locale.getDefault();
        //1.get language
        String lang = locale.getLanguage();
        //2.get country
        String country = locale.getCountry();
        // A locale without a country sends the language alone, such as en.
        String result = TextUtils.isEmpty(country) ? lang : lang + "-" + country;
        Log.i("TimeTools", result);
        return result;
    }

}
