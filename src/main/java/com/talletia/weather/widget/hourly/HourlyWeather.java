package com.talletia.weather.widget.hourly;

import com.talletia.weather.sdk.model.weather.Weather;

/**
 * One one-hour slot of the day, [startTime, startTime + 1 h), with the forecast that falls in it.
 */
public class HourlyWeather {

    private static final long ONE_HOUR = 3600000L;

    private final long startTime;
    private final String hourLabel;
    private final String nowLabel;
    private boolean now;
    private Weather weather;

    public HourlyWeather(long startTime, String hourLabel, String nowLabel) {
        this.startTime = startTime;
        this.hourLabel = hourLabel;
        this.nowLabel = nowLabel;
    }

    public void updateNow(long currentTime) {
        now = isMyHourRange(currentTime);
    }

    public boolean isNow() {
        return now;
    }

    public boolean isMyHourRange(long timeMillis) {
        return timeMillis >= startTime && timeMillis < startTime + ONE_HOUR;
    }

    /**
     * Takes the forecast when it falls in this hour.
     */
    public boolean update(Weather forecast) {
        if (forecast == null || !isMyHourRange(forecast.getTimeInMillis())) {
            return false;
        }
        weather = forecast;
        return true;
    }

    public String getLabel() {
        return now ? nowLabel : hourLabel;
    }

    public Weather getWeather() {
        return weather;
    }

    @Override
    public String toString() {
        return "HourlyWeather{startTime=" + startTime + ", label='" + getLabel() + '\''
                + ", weather=" + weather + '}';
    }
}
