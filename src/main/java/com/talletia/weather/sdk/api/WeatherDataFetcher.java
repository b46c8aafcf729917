/*
 * Fetches weather sections and city lookups from the remote service through WEATHER_LIB and turns
 * each success payload into SDK model objects with WeatherDataParser. fetchWeatherData checks the
 * requested type bits and runs one add method per section; each add method fills its part of a
 * shared Weathers object and sets that section's saved flag only when parsing succeeds. Each fetch
 * method prints and swallows its own exceptions, so the caller gets partial data rather than an
 * error. getDefaultWeathers builds placeholder sections without any network call. The city methods
 * build a "q" query from coordinates or a name, and every request carries the API key and locale
 * from WeatherConfig and TimeTools.
 */
package com.talletia.weather.sdk.api;

import android.text.TextUtils;
import android.util.Log;

import com.talletia.weather.sdk.api.common.Alerts_Struct;
import com.talletia.weather.sdk.api.common.Alerts_Struct.Alerts;
import com.talletia.weather.sdk.api.common.Alerts_Struct.Alerts.AreaBean;
import com.talletia.weather.sdk.api.common.Alerts_Struct.Alerts.DescriptionBean;
import com.talletia.weather.sdk.api.common.Cities_Struct;
import com.talletia.weather.sdk.api.common.CurrentCity_Struct;
import com.talletia.weather.sdk.api.common.CurrentWeather_Struct;
import com.talletia.weather.sdk.api.common.DailyForecast_Struct;
import com.talletia.weather.sdk.api.common.Hourly_Forecast_Struct;
import com.talletia.weather.sdk.api.common.WEATHER_LIB;
import com.talletia.weather.sdk.logger.LibLogger;
import com.talletia.weather.sdk.model.city.Cities;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.weather.AlertInfo;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.sdk.utils.TimeTools;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds only constants and static methods, so calls share no mutable state apart from what
 * WeatherConfig.self() returns.
 */
public class WeatherDataFetcher {
    public final static String TAG = "WeatherDataFetcher";

    private final static boolean SHOW_DEBUG_TEMPS = false;
    /**
     * Count of hourly placeholders in getDefaultWeathers, at hour offsets 0 through 24 from now.
     */
    private final static int FORECASTS_HOURS_MAX = 25;
    /**
     * Count of daily placeholders in getDefaultWeathers, for days 1 through 4 after today; today
     * itself is not included.
     */
    private final static int FORECASTS_DAYS_MAX = 4;

    /**
     * Never returns null: a section whose fetch fails is left empty with its saved flag unset, and
     * the other sections are still attempted. Callers should read the saved flags, not just the
     * type they asked for, to learn what was filled.
     */
    public static Weathers fetchWeatherData(int type, String locationKey) {
        Weathers weathers = new Weathers();

        if (Weathers.hasCurrentConditionType(type)) {
            WeatherDataFetcher.addCurrentWeather(weathers, locationKey);
        }

        if (Weathers.hasHourlyForecastsType(type)) {
            WeatherDataFetcher.addHourlyForecast(weathers, locationKey,
                    WeatherConfig.self().getHourlyForecastHour());
        }

        if (Weathers.hasDailyForecastsType(type)) {
            WeatherDataFetcher.addDailyForecast(weathers, locationKey,
                    WeatherConfig.self().getDailyForecastDay());
        }

        if (Weathers.hasAlerts(type)) {
            WeatherDataFetcher.addAlerts(weathers, locationKey);
        }

        // Stamped after all requests finish, even when every section failed.
        weathers.setLastModified(System.currentTimeMillis());

        return weathers;
    }

    /**
     * Unlike the forecast requests, this one sends no metric parameter.
     */
    private static void addCurrentWeather(Weathers weathers, String locationKey) {
        HashMap<String, String> params = new HashMap<>();
        params.put("apikey", WeatherConfig.self().getApiKey());
        params.put("language", TimeTools.getLocale());
        params.put("details", "true");
        try {
            WeatherResponse currentWeather = WEATHER_LIB.getCurrentWeatherByLocationKey(locationKey, params);
            // A null response or a null success payload leaves the current condition unset and
            // TYPE_CURRENT_CONDITION cleared, and the method returns quietly.
            if (currentWeather != null && currentWeather.successPayload != null) {
                ArrayList<Weather> weatherArrayList = WeatherDataParser.transferCurrentWeathersStruct(
                        (CurrentWeather_Struct) currentWeather.successPayload);
                if (weatherArrayList != null && weatherArrayList.size() != 0) {
                    LibLogger.i(TAG, "addCurrentWeather");
                    // The parser can return several entries, but only the first becomes the
                    // current condition.
                    weathers.setCurrentCondition(weatherArrayList.get(0));
                    weathers.addDataSavedFlag(Weathers.TYPE_CURRENT_CONDITION);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The hours value is handed straight to WEATHER_LIB as the forecast span; fetchWeatherData
     * takes it from WeatherConfig.
     */
    private static void addHourlyForecast(Weathers weathers, String locationKey, int hours) {
        HashMap<String, String> params = new HashMap<>();
        params.put("apikey", WeatherConfig.self().getApiKey());
        params.put("language", TimeTools.getLocale());
        // Sent as the string "true" or "false" depending on the configured temperature unit.
        params.put("metric", Boolean.toString(WeatherConfig.self().isTemperatureUnitMetric()));

        try {
            WeatherResponse hourlyForecastResponse = WEATHER_LIB.getHourlyForecastByLocationKey(locationKey, hours, params);
            if (hourlyForecastResponse != null) {
                // The payload is not null-checked here, so a response without a success payload
                // passes null to the parser after the cast.
                ArrayList<Weather> twentyFourHourForecasts = WeatherDataParser.transferHourlyWeathersStruct(
                        (Hourly_Forecast_Struct) hourlyForecastResponse.successPayload);
                // An empty but non-null list is still stored and still sets TYPE_HOURLY_FORECASTS.
                if (twentyFourHourForecasts != null) {
                    LibLogger.i(TAG, "fetchHourlyForecast");
                    weathers.setTwentyFourHoursForecasts(twentyFourHourForecasts);
                    weathers.addDataSavedFlag(Weathers.TYPE_HOURLY_FORECASTS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void addDailyForecast(Weathers weathers, String locationKey, int days) {
        HashMap<String, String> params = new HashMap<>();
        params.put("apikey", WeatherConfig.self().getApiKey());
        params.put("language", TimeTools.getLocale());
        params.put("metric", Boolean.toString(WeatherConfig.self().isTemperatureUnitMetric()));

        try {
            WeatherResponse dailyForecastResponse = WEATHER_LIB.getDailyForecastByLocationKey(locationKey, days, params);
            if (dailyForecastResponse != null) {
                // The parser receives the Weathers object as well as the payload, so it can read
                // from or write to the same container.
                ArrayList<Weather> fiveDaysForecasts = WeatherDataParser.transferDailyWeathersStruct(weathers,
                        (DailyForecast_Struct) dailyForecastResponse.successPayload);
                // An empty but non-null list is still stored and still sets TYPE_DAILY_FORECASTS.
                if (fiveDaysForecasts != null) {
                    LibLogger.i(TAG, "fetchDailyForecast");
                    weathers.setFiveDaysForecasts(fiveDaysForecasts);
                    weathers.addDataSavedFlag(Weathers.TYPE_DAILY_FORECASTS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a single AlertInfo from the parsed alert, preferring the first area's text and
     * falling back to the localized description.
     */
    private static void addAlerts(Weathers weathers, String locationKey) {
        HashMap<String, String> params = new HashMap<>();
        params.put("apikey", WeatherConfig.self().getApiKey());
        params.put("language", TimeTools.getLocale());
        params.put("details", "true");

        try {
            WeatherResponse weatherResponse = WEATHER_LIB.getAlertsByLocationKey(locationKey, params);
            if (weatherResponse != null) {
                Alerts alerts = WeatherDataParser.transferAlertsStruct((Alerts_Struct) weatherResponse.successPayload);
                if (alerts != null) {
                    String desc = null;

                    List<AreaBean> areaBeans = alerts.getArea();
                    if (areaBeans != null && areaBeans.size() > 0) {
                        // Only the first area is consulted even when several are listed.
                        AreaBean areaBean = areaBeans.get(0);
                        if (areaBean != null) {
                            String text = areaBean.getText();
                            if (!TextUtils.isEmpty(text)) {
                                // Only the first line of the area text is used
                                int searchIndex = text.indexOf('\n');
                                // For the text "Flood watch\nUntil evening" the description
                                // becomes "Flood watch"; text without a newline is used whole.
                                desc = (-1 != searchIndex ? text.substring(0, searchIndex) : text);
                            }
                        }
                    }

                    // Reached when there was no area, the first area was null, or its text was
                    // empty.
                    if (TextUtils.isEmpty(desc)) {
                        DescriptionBean descriptionBean = alerts.getDescription();
                        if (descriptionBean != null) {
                            desc = descriptionBean.getLocalized();
                        }
                    }

                    // An alert is stored only when some description text was found, so an alert
                    // with neither area text nor a localized description leaves the alert info and
                    // TYPE_ALERTS unset.
                    if (!TextUtils.isEmpty(desc)) {
                        AlertInfo alertInfo = new AlertInfo();
                        // The mobile link is copied as returned and is not checked for null or
                        // emptiness.
                        alertInfo.setMobileLink(alerts.getMobileLink());
                        alertInfo.setText(desc);

                        LibLogger.i(TAG, "fetchAlerts");
                        weathers.setAlertInfo(alertInfo);
                        weathers.addDataSavedFlag(Weathers.TYPE_ALERTS);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null unless the city has both a location key and a time zone name; otherwise builds
     * placeholder data only for the current, hourly and daily bits present in saveType. Alerts are
     * never added here.
     */
    public static Weathers getDefaultWeathers(City selectedCity, int saveType) {
        if (selectedCity == null || TextUtils.isEmpty(selectedCity.getLocationKey())
                || TextUtils.isEmpty(selectedCity.getTimezoneName())) {
            return null;
        }

        Weathers weathers = new Weathers();
        TimeZone tz = TimeZone.getDefault();
        try {
            // An unrecognized ID makes TimeZone.getTimeZone return GMT rather than throw, so the
            // device default set above is kept only if the call throws.
            tz = TimeZone.getTimeZone(selectedCity.getTimezoneName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Weathers.hasCurrentConditionType(saveType)) {
            Weather dummyWeather = new Weather();
            dummyWeather.setWeatherTypeIcon(3);
            dummyWeather.setIsDayTime(true);
            // The calendar comes from TimeTools, while tz only affects the formatted local date
            // string.
            Calendar today = TimeTools.getDayAfter(0);
            dummyWeather.setLocalDate(TimeTools.generateTimeStringFromCalendar(today, tz));
            // Epoch seconds by integer division, e.g. 1700000000123 ms becomes 1700000000.
            dummyWeather.setEpochDate((today.getTimeInMillis() / 1000));
            weathers.setCurrentCondition(dummyWeather);
            weathers.addDataSavedFlag(Weathers.TYPE_CURRENT_CONDITION);
        }
        if (Weathers.hasHourlyForecastsType(saveType)) {
            ArrayList<Weather> hourlyForecasts = new ArrayList<>();
            for (int i = 0; i < FORECASTS_HOURS_MAX; i++) {
                Weather dummyWeather = new Weather();
                dummyWeather.setWeatherTypeIcon(3);
                dummyWeather.setIsDayTime(true);
                // Offsets 0..24 give the current hour plus the next 24 hours.
                Calendar today = TimeTools.getHourAfter(i);
                dummyWeather.setLocalDate(TimeTools.generateTimeStringFromCalendar(today, tz));
                dummyWeather.setEpochDate((today.getTimeInMillis() / 1000));
                hourlyForecasts.add(dummyWeather);
            }
            weathers.setTwentyFourHoursForecasts(hourlyForecasts);
            weathers.addDataSavedFlag(Weathers.TYPE_HOURLY_FORECASTS);
        }
        if (Weathers.hasDailyForecastsType(saveType)) {
            ArrayList<Weather> dailyForecasts = new ArrayList<>();
            for (int i = 0; i < FORECASTS_DAYS_MAX; i++) {
                // Daily placeholders, unlike the current and hourly ones, never call setIsDayTime.
                Weather dummyWeather = new Weather();
                dummyWeather.setWeatherTypeIcon(3);
                Calendar today = TimeTools.getDayAfter(i + 1);
                dummyWeather.setLocalDate(TimeTools.generateTimeStringFromCalendar(today, tz));
                dummyWeather.setEpochDate((today.getTimeInMillis() / 1000));
                dailyForecasts.add(dummyWeather);
            }
            weathers.setFiveDaysForecasts(dailyForecasts);
            weathers.addDataSavedFlag(Weathers.TYPE_DAILY_FORECASTS);
        }

        return weathers;
    }

    /**
     * Coordinates take priority over the city name for the "q" parameter; when both are empty no
     * request is made. Every path returns a Cities object, empty on failure, never null.
     */
    public static Cities fetchCities(String longitude, String latitude, String city) {
        HashMap<String, String> params = new HashMap<>();
        params.put("apikey", WeatherConfig.self().getApiKey());
        params.put("language", TimeTools.getLocale());

        // Calls the String overload, which returns null unless both values are non-empty.
        String locationQuery = coordinateToGeo(longitude, latitude);
        if (!TextUtils.isEmpty(locationQuery)) {
            params.put("q", locationQuery);
        } else if (!TextUtils.isEmpty(city)) {
            params.put("q", city);
        } else {
            LibLogger.i(TAG, "no valid params");
            return new Cities();
        }

        try {
            WeatherResponse cities = WEATHER_LIB.searchCityByName(params);
            if (cities != null && cities.successPayload != null) {
                ArrayList<City> cityList = WeatherDataParser.transferCityStruct(
                        (Cities_Struct) cities.successPayload);
                Cities fetchedCities = new Cities();
                fetchedCities.setCities(cityList);
                return fetchedCities;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Cities();
    }

    /**
     * Same query rules as fetchCities, but uses the autocomplete endpoint and its own parser.
     */
    public static Cities fetchCitiesByAutoComplete(String longitude, String latitude, String city) {
        HashMap<String, String> params = new HashMap<>();
        params.put("apikey", WeatherConfig.self().getApiKey());
        params.put("language", TimeTools.getLocale());

        String locationQuery = coordinateToGeo(longitude, latitude);
        if (!TextUtils.isEmpty(locationQuery)) {
            params.put("q", locationQuery);
        } else if (!TextUtils.isEmpty(city)) {
            params.put("q", city);
        } else {
            LibLogger.i(TAG, "by auto complete api search no valid params");
            return new Cities();
        }

        try {
            WeatherResponse cities = WEATHER_LIB.autoCompleteSearchCityByName(params);
            if (cities != null && cities.successPayload != null) {
                ArrayList<City> cityList = WeatherDataParser.transferCityStructAfterAutocomplete(
                        (Cities_Struct) cities.successPayload);
                Cities fetchedCities = new Cities();
                fetchedCities.setCities(cityList);
                return fetchedCities;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Cities();
    }

    /**
     * Returns the parser's string for the location, or an empty string when the request fails or
     * has no payload.
     */
    public static String fetchCurrentCity(String locationKey) {
        HashMap<String, String> params = new HashMap<>();
        params.put("apikey", WeatherConfig.self().getApiKey());
        params.put("language", TimeTools.getLocale());
        params.put("details", "true");
        Log.i(TAG,
                " fetchCurrentCity params = " + params.get("language"));
        try {
            WeatherResponse response = WEATHER_LIB.getCurrentCityByLocationKey(locationKey, params);
            if (response != null && response.successPayload != null) {
                return WeatherDataParser.transferCurrentCityStruct(
                        (CurrentCity_Struct) response.successPayload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the same endpoint as fetchCurrentCity but parses to a City; on failure it returns a new
     * City rather than null.
     */
    public static City fetchCityByLocationKey(String locationKey) {
        HashMap<String, String> params = new HashMap<>();
        params.put("apikey", WeatherConfig.self().getApiKey());
        params.put("language", TimeTools.getLocale());
        params.put("details", "true");

        try {
            WeatherResponse response = WEATHER_LIB.getCurrentCityByLocationKey(locationKey, params);
            if (response != null && response.successPayload != null) {
                return WeatherDataParser.transCurCityStruct(
                        (CurrentCity_Struct) response.successPayload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new City();
    }

    /**
     * Longitude comes first in the result; each value is rounded to three decimals, so (12.34567,
     * 45.67891) yields "12.346,45.679".
     */
    public static String coordinateToGeo(double longitude, double latitude) {
        return doubleCoordinateToStr(longitude) + ',' + doubleCoordinateToStr(latitude);
    }

    public static String doubleCoordinateToStr(double coor) {
        String result;

        // Locale.ENGLISH fixes the decimal separator as '.', so a locale that uses ',' cannot
        // clash with the comma between the two coordinates.
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
        if (nf instanceof DecimalFormat) {
            DecimalFormat df = (DecimalFormat) nf;
            // The pattern has no grouping and always gives exactly three fraction digits, e.g. 5.0
            // becomes "5.000".
            df.applyPattern("0.000");
            df.setRoundingMode(RoundingMode.HALF_UP);
            result = df.format(coor);
        } else {
            // Fallback keeps full Double.toString precision, e.g. "12.34567", so output from the
            // two branches can differ in length.
            result = Double.toString(coor);
        }

        return result;
    }

    /**
     * Passes the strings through unchanged without rounding or validation, and returns null when
     * either value is null or empty.
     */
    public static String coordinateToGeo(String longitude, String latitude) {
        String result = null;

        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            // The left operand is a String, so the char ',' is concatenated as text rather than
            // added as a number.
            result = longitude + ',' + latitude;
        }

        return result;
    }
}
