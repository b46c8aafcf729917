/*
 * Declares the weather service endpoints as a Retrofit interface: each method returns an
 * unexecuted Call whose body type is the matching struct, and WEATHER_REST obtains an
 * implementation and executes the calls. Paths are relative, so the base URL comes from the
 * Retrofit instance that builds the implementation.
 */
package com.talletia.weather.sdk.api.common;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface WEATHER_API {

    @GET("alerts/v1/{locationKey}.json")
    Call<Alerts_Struct> getAlertsByLocationKey(
            @Path("locationKey") String locationKey,
            @QueryMap HashMap<String, String> params
    );

    @GET("currentconditions/v1/{locationKey}.json")
    Call<CurrentWeather_Struct> getCurrentWeatherByLocationKey(
            @Path("locationKey") String locationKey,
            @QueryMap HashMap<String, String> params
    );

    @GET("locations/v1/{locationKey}.json")
    Call<CurrentCity_Struct> getCurrentCityByLocationKey(
            @Path("locationKey") String locationKey,
            @QueryMap HashMap<String, String> params
    );

    /**
     * The day count is inserted into the path just before the literal word day, so day 5 requests
     * forecasts/v1/daily/5day/{locationKey}.json; the hourly path works the same way, with 12
     * giving 12hour.
     */
    @GET("forecasts/v1/daily/{day}day/{locationKey}.json")
    Call<DailyForecast_Struct> getDailyForecastByLocationKey(
            @Path("locationKey") String locationKey,
            @Path("day") int day,
            @QueryMap HashMap<String, String> params);

    @GET("forecasts/v1/hourly/{hour}hour/{locationKey}.json")
    Call<Hourly_Forecast_Struct> getHourlyForecastByLocationKey(
            @Path("locationKey") String locationKey,
            @Path("hour") int hour,
            @QueryMap HashMap<String, String> params);

    /**
     * Search terms travel only through the query map, so these endpoints take no path arguments.
     */
    @GET("locations/v1/cities/search.json")
    Call<Cities_Struct> searchCityByName(
            @QueryMap HashMap<String, String> params);

    @GET("locations/v1/cities/autocomplete.json")
    Call<Cities_Struct> autoCompleteSearchCityByName(
            @QueryMap HashMap<String, String> params);

    @Deprecated
    @GET("locations/v1/cities/geoposition/search.json")
    Call<City_Struct> searchCitiesbyGeoPosition(
            @QueryMap HashMap<String, String> params);
}
