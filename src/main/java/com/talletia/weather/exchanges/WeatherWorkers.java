/*
 * Wraps each weather API request in its own WorkerTask subclass. The constructor builds a query
 * parameter map with the API key from WeatherConfig, English as the language, and call-specific
 * fields. processCommand passes that map, plus a location key where the call needs one, to a
 * static WEATHER_LIB method and returns the resulting WeatherResponse. The API key is read when a
 * task is built, not when it runs, so a key changed in between is not picked up. The map is built
 * once per task, so each run of processCommand sends the same parameters.
 */
package com.talletia.weather.exchanges;

import com.talletia.weather.common.workers.WorkerTask;
import com.talletia.weather.sdk.api.WeatherConfig;
import com.talletia.weather.sdk.api.WeatherResponse;
import com.talletia.weather.sdk.api.common.Cities_Struct;
import com.talletia.weather.sdk.api.common.City_Struct;
import com.talletia.weather.sdk.api.common.CurrentWeather_Struct;
import com.talletia.weather.sdk.api.common.DailyForecast_Struct;
import com.talletia.weather.sdk.api.common.Hourly_Forecast_Struct;
import com.talletia.weather.sdk.api.common.WEATHER_LIB;

import java.util.HashMap;

public class WeatherWorkers {

    // search the city at a geo position ("latitude,longitude")
    static class SearchCitiesbyGeoPosition extends WorkerTask<WeatherResponse<City_Struct>> {
        /**
         * Kept alongside the map, but processCommand reads only params, where the same text sits
         * under q.
         */
        final String geoPosition;
        final HashMap<String, String> params ;

        protected SearchCitiesbyGeoPosition(String geoPosition) {
            // The simple class name becomes the task name handed to WorkerTask, so each task type
            // carries a distinct name.
            super(SearchCitiesbyGeoPosition.class.getSimpleName());
            this.geoPosition = geoPosition;
            this.params = new HashMap<>();
            // The position string goes in unchanged, so it must already be in "latitude,longitude"
            // form. alias is set to always, a key that no other task here sends.
            this.params.put("q", geoPosition);
            this.params.put("apikey", WeatherConfig.self().getApiKey());
            this.params.put("language", "en-us");
            this.params.put("details", "false");
            this.params.put("alias", "always");
        }

        @Override
        protected WeatherResponse<City_Struct> processCommand() {
            return WEATHER_LIB.searchCitiesbyGeoPosition(this.params);
        }
    }

    /* get daily forecast in 5 days
     */
    static class Daily5ForecastByLocationKey extends WorkerTask<WeatherResponse<DailyForecast_Struct>> {
        /**
         * Unlike the search tasks, the location key stays out of the map and is handed to the
         * library call as its own argument.
         */
        final String locationKey;
        final HashMap<String, String> params ;

        protected Daily5ForecastByLocationKey(String locationKey) {
            super(Daily5ForecastByLocationKey.class.getSimpleName());
            this.locationKey = locationKey;
            this.params = new HashMap<>();
            this.params.put("apikey", WeatherConfig.self().getApiKey());
            this.params.put("language", "en-us");
            this.params.put("details", "false");
        }

        @Override
        protected WeatherResponse<DailyForecast_Struct> processCommand() {
            // Asks for 5 days; DailyForecastByLocationKey makes the same call with 1.
            return WEATHER_LIB.getDailyForecastByLocationKey(this.locationKey, 5, this.params);
        }
    }


    /* get daily forecast in 1 days
     */
    static class DailyForecastByLocationKey extends WorkerTask<WeatherResponse<DailyForecast_Struct>> {
        final String locationKey;
        final HashMap<String, String> params ;

        protected DailyForecastByLocationKey(String locationKey) {
            super(DailyForecastByLocationKey.class.getSimpleName());
            this.locationKey = locationKey;
            this.params = new HashMap<>();
            this.params.put("apikey", WeatherConfig.self().getApiKey());
            this.params.put("language", "en-us");
            this.params.put("details", "false");
        }
        @Override
        protected WeatherResponse<DailyForecast_Struct> processCommand() {
            // The day count here is 1, so this returns only the first day of the same forecast
            // data that the 5-day task fetches.
            return WEATHER_LIB.getDailyForecastByLocationKey(this.locationKey, 1, this.params);
        }
    }


    /* get weather hourly in 12H
     */
    static class HourlyForecastByLocationKey extends WorkerTask<WeatherResponse<Hourly_Forecast_Struct>> {
        final String locationKey;
        final HashMap<String, String> params ;

        protected HourlyForecastByLocationKey(String locationKey) {
            super(HourlyForecastByLocationKey.class.getSimpleName());
            this.locationKey = locationKey;
            this.params = new HashMap<>();
            this.params.put("apikey", WeatherConfig.self().getApiKey());
            this.params.put("language", "en-us");
            // details is true for the hourly and current tasks but false for the daily and
            // geo-position tasks, so these two ask for the fuller response.
            this.params.put("details", "true");
        }
        @Override
        protected WeatherResponse<Hourly_Forecast_Struct> processCommand() {
            // 12 is the number of hours of forecast requested.
            return WEATHER_LIB.getHourlyForecastByLocationKey(this.locationKey, 12, this.params);
        }
    }


    /* get weather current(realtime)
     */
    static class CurrentWeatherByLocationKey extends WorkerTask<WeatherResponse<CurrentWeather_Struct>> {
        final String locationKey;
        final HashMap<String, String> params ;

        protected CurrentWeatherByLocationKey(String locationKey) {
            super(CurrentWeatherByLocationKey.class.getSimpleName());
            this.locationKey = locationKey;
            this.params = new HashMap<>();
            this.params.put("apikey", WeatherConfig.self().getApiKey());
            this.params.put("language", "en-us");
            this.params.put("details", "true");
        }
        @Override
        protected WeatherResponse<CurrentWeather_Struct> processCommand() {
            // No count argument here; only the key and the parameter map are sent.
            return WEATHER_LIB.getCurrentWeatherByLocationKey(this.locationKey, this.params);
        }
    }

    /**
     * search cities by name
     { q }
     Comma separated fields, from the city classes details (city name, state/province, country)
     * */
    static class SearchCityByName extends WorkerTask<WeatherResponse<Cities_Struct>> {
        /**
         * This task stores no separate name field, so the query lives only in the map.
         */
        final HashMap<String, String> params ;

        protected SearchCityByName(String name) {
            super(SearchCityByName.class.getSimpleName());
            this.params = new HashMap<>();
            this.params.put("apikey", WeatherConfig.self().getApiKey());
            this.params.put("language", "en-us");
            // No details key is added, unlike every other task here, so this request carries only
            // apikey, language and q.
            this.params.put("q", name);
        }
        @Override
        protected WeatherResponse<Cities_Struct> processCommand() {
            return WEATHER_LIB.searchCityByName(this.params);
        }
    }

}
