/*
 * Mutable holder pairing a City with the ICityModelCallback that should receive the CityResponse;
 * IWeatherModel's city queries take it, and toString prints both parts.
 */
package com.talletia.weather.model;

import com.talletia.weather.sdk.model.city.City;

public class CityRequest {

    private City city;
    private ICityModelCallback callback;

    public CityRequest(City city, ICityModelCallback callback) {
        this.city = city;
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "CityRequest(city=" + getCity() + ", callback=" + getCallback() + ")";
    }

    public City getCity() {
        return this.city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public ICityModelCallback getCallback() {
        return this.callback;
    }

    public void setCallback(ICityModelCallback callback) {
        this.callback = callback;
    }
}
