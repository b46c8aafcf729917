package com.talletia.weather.sdk.model.city;

import java.util.ArrayList;

/**
 * Cities found by a search; the list stays null when nothing was found.
 */
public class Cities {

    /**
     * Null, not empty, until setCities is called; callers check for both.
     */
    private ArrayList<City> cities;

    public Cities() {
    }

    public ArrayList<City> getCities() {
        return cities;
    }

    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }
}
