package com.talletia.weather.model;

import com.talletia.weather.sdk.model.city.Cities;

/**
 * Result of a city query. result is expected to hold a ResultCode value.
 */
public class CityResponse {

    /**
     * Null until setCities is called.
     */
    private Cities cities;
    /**
     * Plain int, so it reads 0 until setResult is called.
     */
    private int result;
    private String message;

    public Cities getCities() {
        return this.cities;
    }

    public void setCities(Cities cities) {
        this.cities = cities;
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
