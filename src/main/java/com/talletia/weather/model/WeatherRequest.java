package com.talletia.weather.model;

import com.talletia.weather.sdk.model.city.City;

/**
 * Mutable weather query: a search type, a City, a refresh policy and the IWeatherModelCallback to
 * answer. The policy picks between cached data only (0), the server only (1) or interval control
 * (2). toString prints all four fields.
 */
public class WeatherRequest {
    //refresh policy
    public static final int REFRESH_POLICY_ONLY_CACHED = 0;
    public static final int REFRESH_POLICY_ONLY_SERVER = 1;
    public static final int REFRESH_POLICY_INTERVAL_CONTROL = 2;
    /**
     * Stored as given; nothing here checks its range.
     */
    private int searchType;
    private City city;
    private int refreshPolicy;

    private IWeatherModelCallback callback;

    /**
     * Leaves refreshPolicy at 0, which equals REFRESH_POLICY_ONLY_CACHED, and leaves city and
     * callback null until the setters run.
     */
    public WeatherRequest() {
    }

    /**
     * Defaults the policy to REFRESH_POLICY_INTERVAL_CONTROL (2).
     */
    public WeatherRequest(int reqType, City city, IWeatherModelCallback callback) {
        this.searchType = reqType;
        this.city = city;
        this.callback = callback;
        this.refreshPolicy = REFRESH_POLICY_INTERVAL_CONTROL;
    }

    /**
     * Lets the caller pick any int as the policy; no check against the three constants is made
     * here.
     */
    public WeatherRequest(int reqType, City city, int refreshPolicy, IWeatherModelCallback callback) {
        this.searchType = reqType;
        this.city = city;
        this.callback = callback;
        this.refreshPolicy = refreshPolicy;
    }

    @Override
    public String toString() {
        return "WeatherRequest(searchType=" + getSearchType() + ", city=" + getCity() + ", refreshPolicy=" + getRefreshPolicy() + ", callback=" + getCallback() + ")";
    }

    public int getSearchType() {
        return this.searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public City getCity() {
        return this.city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public int getRefreshPolicy() {
        return this.refreshPolicy;
    }

    public void setRefreshPolicy(int refreshPolicy) {
        this.refreshPolicy = refreshPolicy;
    }

    public IWeatherModelCallback getCallback() {
        return this.callback;
    }

    public void setCallback(IWeatherModelCallback callback) {
        this.callback = callback;
    }
}
