/*
 * Runs the weather requests. Each method asks the Weather_REST instance for a WEATHER_API
 * implementation, builds the Call, executes it synchronously and packs the outcome into an
 * ApiResult. Every method has the same two exits: an ApiResult holding the call and its Response,
 * or one holding the call and the IOException. The methods are package-private, so code outside
 * this package reaches them through WEATHER_LIB.
 */
package com.talletia.weather.sdk.api.common;

import com.talletia.weather.sdk.api.ApiResult;
import com.talletia.weather.sdk.api.Weather_REST;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class WEATHER_REST {
    /**
     * Looked up again on every request rather than held in a field, so each call uses whatever
     * implementation Weather_REST.self() returns at that moment.
     */
    private static WEATHER_API getApi() {
        return Weather_REST.self().getApi(WEATHER_API.class);
    }

    static ApiResult<Cities_Struct> searchCityByName(HashMap<String, String> params) {
        Call<Cities_Struct> call = getApi().searchCityByName(params);
        try {
            // Blocks until the exchange ends. An HTTP error status such as 404 still returns a
            // Response here rather than throwing, so the ApiResult built from it covers both
            // success and server-side errors.
            Response<Cities_Struct> response = call.execute();
            return new ApiResult<>(call, response);
        } catch (IOException e) {
            // Only IOException, such as a connection or timeout failure, is turned into a result;
            // any RuntimeException thrown by execute, for example from body conversion, passes
            // through to the caller.
            return new ApiResult<>(call, e);
        }
    }

    static ApiResult<Cities_Struct> autoCompleteSearchCityByName(HashMap<String, String> params) {
        Call<Cities_Struct> call = getApi().autoCompleteSearchCityByName(params);
        try {
            Response<Cities_Struct> response = call.execute();
            return new ApiResult<>(call, response);
        } catch (IOException e) {
            return new ApiResult<>(call, e);
        }
    }

    static ApiResult<CurrentWeather_Struct> getCurrentWeatherByLocationKey(
            String locationKey,
            HashMap<String, String> params) {

        Call<CurrentWeather_Struct> call = getApi().getCurrentWeatherByLocationKey(locationKey, params);
        try {
            Response<CurrentWeather_Struct> response = call.execute();
            return new ApiResult<>(call, response);
        } catch (IOException e) {
            return new ApiResult<>(call, e);
        }
    }

    static ApiResult<Hourly_Forecast_Struct> getHourlyForecastByLocationKey(
            String locationKey,
            int hour,
            HashMap<String, String> params) {

        // A Retrofit Call can be executed only once; because each invocation builds a fresh Call,
        // repeated calls to this method do not conflict.
        Call<Hourly_Forecast_Struct> call = getApi().getHourlyForecastByLocationKey(locationKey, hour, params);
        try {
            Response<Hourly_Forecast_Struct> response = call.execute();
            return new ApiResult<>(call, response);
        } catch (IOException e) {
            return new ApiResult<>(call, e);
        }
    }

    static ApiResult<DailyForecast_Struct> getDailyForecastByLocationKey(
            String locationKey,
            int day,
            HashMap<String, String> params) {

        Call<DailyForecast_Struct> call = getApi().getDailyForecastByLocationKey(locationKey, day, params);
        try {
            Response<DailyForecast_Struct> response = call.execute();
            return new ApiResult<>(call, response);
        } catch (IOException e) {
            return new ApiResult<>(call, e);
        }
    }

    /**
     * Uses the deprecated geoposition endpoint; otherwise it is handled exactly like the other
     * methods.
     */
    static ApiResult<City_Struct> searchCitiesbyGeoPosition(HashMap<String, String> params) {
        Call<City_Struct> call = getApi().searchCitiesbyGeoPosition(params);
        try {
            Response<City_Struct> response = call.execute();
            return new ApiResult<>(call, response);
        } catch (IOException e) {
            return new ApiResult<>(call, e);
        }
    }

    static ApiResult<Alerts_Struct> getAlertsByLocationKey(
            String locationKey,
            HashMap<String, String> params) {
        Call<Alerts_Struct> call = getApi().getAlertsByLocationKey(locationKey, params);
        try {
            Response<Alerts_Struct> response = call.execute();
            return new ApiResult<>(call, response);
        } catch (IOException e) {
            return new ApiResult<>(call, e);
        }
    }

    static ApiResult<CurrentCity_Struct> getCurrentCityByLocationKey(
            String locationKey,
            HashMap<String, String> params) {
        Call<CurrentCity_Struct> call = getApi().getCurrentCityByLocationKey(locationKey, params);
        try {
            Response<CurrentCity_Struct> response = call.execute();
            return new ApiResult<>(call, response);
        } catch (IOException e) {
            return new ApiResult<>(call, e);
        }
    }
}
