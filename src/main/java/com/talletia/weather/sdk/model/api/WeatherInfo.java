/*
 * Holds one city and its weather for other apps: identity, time zone and coordinates as plain
 * fields, plus a current WeatherDetail and a list of daily ones. It only stores what the setters
 * are given.
 */
package com.talletia.weather.sdk.model.api;

import java.util.ArrayList;

/**
 * A city with its current weather and daily forecast, as handed to other apps.
 */
public class WeatherInfo {

    private String cityId;
    private String city;
    private String timeZone;
    /**
     * Boxed, so it stays null until setDayNightSaving is called; the setter takes an int, so it
     * cannot reset it to null.
     */
    private Integer dayNightSaving;
    private String latitude;
    private String longitude;
    private WeatherDetail current;
    /**
     * Null until set; setDaysForecast keeps the list it is given, not a copy, so later changes to
     * that list show here.
     */
    private ArrayList<WeatherDetail> daysForecast;

    public WeatherInfo() {
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setDayNightSaving(int dayNightSaving) {
        this.dayNightSaving = dayNightSaving;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public WeatherDetail getCurrent() {
        return current;
    }

    public void setCurrent(WeatherDetail current) {
        this.current = current;
    }

    public ArrayList<WeatherDetail> getDaysForecast() {
        return daysForecast;
    }

    public void setDaysForecast(ArrayList<WeatherDetail> daysForecast) {
        this.daysForecast = daysForecast;
    }
}
