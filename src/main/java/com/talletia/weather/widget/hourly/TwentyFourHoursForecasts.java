/*
 * Keeps 24 hourly slots for the calendar day that contains the construction time; each slot starts
 * at midnight plus N hours. update accepts a forecast list only if at least one entry falls inside
 * that day. It stores the whole list and routes each forecast to the slot whose hour range covers
 * its time. nowIndex is fixed at construction as the slot covering the current time. update is
 * synchronized, but the getters return the live internal list and array.
 */
package com.talletia.weather.widget.hourly;

import android.text.TextUtils;
import android.util.Log;

import com.talletia.weather.sdk.model.weather.Weather;

import java.util.ArrayList;
import java.util.List;

public class TwentyFourHoursForecasts {
    private final static String TAG = "24HoursForecasts";

    private final static boolean DEBUG = true;

    /**
     * Day window [midnight, midnight + 24 h), set at construction and never moved, so forecasts
     * for a later day are rejected.
     */
    private final HoursInfo hoursInfo;

    public static final int TWENTY_FOUR_HOURS = 24;

    private String nowLabel;

    /**
     * Captured once; nowIndex and each slot's now flag are not recomputed later.
     */
    private long currentTime;

    /**
     * Stays -1 unless some slot reports isNow during initAllHourlyWeathers.
     */
    private int nowIndex = -1;
    /**
     * Indexed by slot number, so it must hold exactly TWENTY_FOUR_HOURS labels for
     * buildHourlyWeather.
     */
    private static final String[] TWENTY_FOUR_HOUR_LABELS = {
            "0:00","1:00", "2:00", "3:00", "4:00", "5:00",
            "6:00", "7:00", "8:00", "9:00", "10:00", "11:00",
            "12:00", "13:00", "14:00", "15:00", "16:00", "17:00",
            "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"
    };

    private final List<Weather> hourlyForecasts;

    /**
     * Filled once by initAllHourlyWeathers; updates never rebuild or reset slots and only pass
     * matched forecasts to HourlyWeather.update.
     */
    private final HourlyWeather[] allHourlyWeathers;

    public TwentyFourHoursForecasts(String forecastTitle, String nowLabel) {
        this.hourlyForecasts = new ArrayList<>();
        this.nowLabel = nowLabel;

        long currentTime = System.currentTimeMillis();
        this.currentTime = currentTime;
        // zeroTime and hoursInfo must exist before initAllHourlyWeathers, because
        // buildHourlyWeather reads getDayZeroTime. currentTime must also be set first, because
        // updateNow uses it.
        long zeroTime = HoursUtils.getZeroTimeOfDay(currentTime);
        this.hoursInfo = new HoursInfo(zeroTime, forecastTitle);
        this.allHourlyWeathers = new HourlyWeather[TWENTY_FOUR_HOURS];
        this.initAllHourlyWeathers();
        if (DEBUG) {
            Log.d(TAG, "TwentyFourHoursForecasts cstr - "
                    + " currentTime: " + currentTime + ", zeroTime: " + zeroTime
                    + ", hoursInfo: " + hoursInfo.toString());
        }
    }

    public List<Weather> getHourlyForecasts() {
        return hourlyForecasts;
    }

    @Override
    public String toString() {
        return "24HoursForecasts{"
                + "hoursInfo=" + (hoursInfo == null ? "null" : hoursInfo.toString())
                + ", nowLabel='" + nowLabel + '\'' + ", nowIndex=" + nowIndex
                + ", currentTime=" + currentTime
                + ", hourlyForecasts="+ getForecastCount()
                + ", allHourlyWeathers="+ allHourlyWeathers.length
                + '}';
    }

    public boolean hasForecasts() {
        return getForecastCount() > 0;
    }
    public boolean hasHourlyWeathers() {
        // The array is always created with length 24, so this is always true.
        return allHourlyWeathers.length > 0;
    }

    public int getForecastCount() {
        return hourlyForecasts.size();
    }

    private long getDayZeroTime() {
        return hoursInfo.getStartTime();
    }



    public int getNowIndex() {
        return nowIndex;
    }

    public synchronized void update(List<Weather> forecasts) {
        // A null list, an empty list, or a list with no entry inside the day is ignored, and the
        // previous forecasts and slots stay as they were.
        if (!hasMyHourlyForecasts(forecasts)) {
            if (DEBUG) Log.d(TAG, "update - no my forecasts");
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "update - start");
        }
        hourlyForecasts.clear();
        // The whole list is kept, including entries outside the day; updateHourlyWeather skips any
        // entry that no slot range covers.
        hourlyForecasts.addAll(forecasts);
        updateAllHourlyWeathers();
        if (DEBUG) Log.d(TAG, "update - end, hourlyForecasts count: " + getForecastCount());
    }

    private boolean hasMyHourlyForecasts(List<Weather> forecasts) {
        if (forecasts == null || forecasts.size() == 0) {
            return false;
        }
        // Returns on the first in-day entry, so one match is enough to accept the list.
        for (Weather forecast : forecasts) {
            long forecastTime = forecast.getTimeInMillis();
            if (isInMyHours(forecastTime)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInMyHours(long time) {
        return hoursInfo != null && hoursInfo.isInMyHours(time);
    }

    public HourlyWeather[] getAllHourlyWeathers() {
        return allHourlyWeathers;
    }
    private void updateAllHourlyWeathers() {
        if (DEBUG) Log.d(TAG, "updateAllHourlyWeathers - hourlyForecasts count: " + getForecastCount());
        for (Weather hourlyForecast : hourlyForecasts) {
            updateHourlyWeather(hourlyForecast);
        }
    }

    private void initAllHourlyWeathers() {
        for (int i = 0; i < TWENTY_FOUR_HOURS; i++) {
            allHourlyWeathers[i] = buildHourlyWeather(i);
        }
        if (DEBUG) Log.d(TAG, "initAllHourlyWeathers - allHourlyWeathers len: " + allHourlyWeathers.length);
    }

    private HourlyWeather buildHourlyWeather(int index) {
        long zeroTime = getDayZeroTime();
        String hourLabel = TWENTY_FOUR_HOUR_LABELS[index];
        // one hour in milliseconds per slot
        long startTime = zeroTime + (index * 3600000L);

        HourlyWeather hourlyWeather = new HourlyWeather(startTime, hourLabel, nowLabel);
        hourlyWeather.updateNow(currentTime);
        // If several slots report now, the last one wins; if none does, nowIndex stays -1.
        if (hourlyWeather.isNow()) {
            nowIndex = index;
        }
        if (DEBUG) Log.d(TAG, "buildHourlyWeather - index: " + index + ", zeroTime: " + zeroTime
                + ", hourLabel: " + hourLabel + ", startTime: " + startTime
                + ", hourlyWeather: " + hourlyWeather.toString()
                + ", nowIndex: " + nowIndex);
        return hourlyWeather;
    }

    private boolean updateHourlyWeather(Weather hourlyForecast) {
        long forecastTime = hourlyForecast.getTimeInMillis();
        // A time of 0 is treated as missing, and the forecast is skipped.
        if (forecastTime == 0) {
            if (DEBUG) Log.d(TAG, "updateHourlyWeather - invalid forecast time");
            return false;
        }
        HourlyWeather hourlyWeather = getHourlyWeatherByTime(forecastTime);
        if (hourlyWeather == null) {
            if (DEBUG) Log.d(TAG, "updateHourlyWeather - not to find hourly weather");
            return false;
        }

        if (DEBUG) Log.d(TAG, "updateHourlyWeather - start, hourlyWeather: " + hourlyWeather.toString());
        boolean ret = hourlyWeather.update(hourlyForecast);
        if (DEBUG) Log.d(TAG, "updateHourlyWeather - end, hourlyWeather: " + hourlyWeather.toString());
        return ret;
    }

    private HourlyWeather getHourlyWeatherByTime(long forecastTime) {

        // Linear scan over 24 slots; the first slot whose range contains the time wins.
        for (HourlyWeather hourlyWeather : allHourlyWeathers) {
            if (hourlyWeather.isMyHourRange(forecastTime)) {
                return hourlyWeather;
            }
        }
        return null;
    }

    public static class HoursInfo {

        private long startTime;

        private long endTime;

        private String label;

        public HoursInfo(long startTime, String label) {
            this.startTime = startTime;
            this.label = label;
            // When startTime is not positive, endTime stays 0; with startTime 0 the range is empty
            // and isInMyHours is false for every time.
            if (startTime > 0) {
                // one day in milliseconds
                this.endTime = startTime + 86400000L;
            }
        }

        public long getStartTime() {
            return startTime;
        }

        public String getLabel() {
            return label;
        }

        public boolean isValid() {
            return startTime > 0 && !TextUtils.isEmpty(label);
        }

        public boolean isInMyHours(long forecastTime) {

            // The range is half-open, so the next midnight itself belongs to the following day.
            return forecastTime >= startTime && forecastTime < endTime;
        }
        @Override
        public String toString() {
            return "HoursInfo{"
                    + "startTime=" + startTime
                    + ", endTime=" + endTime
                    + ", label='" + label + '\''
                    + '}';
        }
    }
}
