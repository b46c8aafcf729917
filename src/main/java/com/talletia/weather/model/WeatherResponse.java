package com.talletia.weather.model;

import com.talletia.weather.sdk.model.weather.Weathers;

/**
 * Mutable result of a weather query: the Weathers data, the location key it belongs to, a result
 * code, a message, and whether the data came from cache.
 */
public class WeatherResponse {

    private Weathers weathers;
    /**
     * Defaults to false until setCached is called.
     */
    private boolean isCached;
    /**
     * Defaults to 0 until setResult is called.
     */
    private int result;
    private String message;
    private String locationKey;

    public String getLocationKey() {
        return locationKey;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public Weathers getWeathers() {
        return this.weathers;
    }

    public void setWeathers(Weathers weathers) {
        this.weathers = weathers;
    }

    public boolean isCached() {
        return this.isCached;
    }

    public void setCached(boolean cached) {
        this.isCached = cached;
    }

    public int getResult() {
        return this.result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
