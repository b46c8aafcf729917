package com.talletia.weather.sdk;

/**
 * What the REST layer needs to know about the web API it talks to.
 */
public interface IWeatherConfig {

    /**
     * Base URL of the web API; it must end with a slash, the API paths are relative.
     */
    String getAccuEndpoint();
}
