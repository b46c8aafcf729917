/*
 * Receives the CityResponse when a city query finishes.
 */
package com.talletia.weather.model;

public interface ICityModelCallback {

    void onQueryCompleted(CityResponse response);
}
