/*
 * Converts the weather service's parsed response structures into the SDK's own Weather and City
 * models. Each list method walks its input, skips null entries, copies fields into a new model
 * object and logs the sizes before and after. Current conditions take metric or imperial values
 * according to the shared WeatherConfig singleton, while daily parsing also writes the headline
 * link into a Weathers holder passed in by the caller. City display names follow one rule repeated
 * in three methods: the localized name, or the English name if that is empty, plus the
 * administrative area, which becomes the area id for US places under an en-US locale and is
 * dropped when it equals the city name.
 */
package com.talletia.weather.sdk.api;

import android.text.TextUtils;

import com.talletia.weather.sdk.api.common.Alerts_Struct;
import com.talletia.weather.sdk.api.common.Cities_Struct;
import com.talletia.weather.sdk.api.common.City_Struct;
import com.talletia.weather.sdk.api.common.CurrentCity_Struct;
import com.talletia.weather.sdk.api.common.CurrentWeather_Struct;
import com.talletia.weather.sdk.api.common.DailyForecast_Struct;
import com.talletia.weather.sdk.api.common.Hourly_Forecast_Struct;
import com.talletia.weather.sdk.logger.LibLogger;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.sdk.utils.CommonUtils;
import com.talletia.weather.sdk.utils.TimeTools;

import java.util.ArrayList;

class WeatherDataParser {
    private final static String TAG = "WeatherDataParser";

    /**
     * Returns null for a null input but an empty list when every entry is null. The nested getters
     * (temperature, visibility, wind speed and so on) are dereferenced without checks, so an entry
     * missing one of these sub-objects throws NullPointerException out of the whole call.
     */
    static ArrayList<Weather> transferCurrentWeathersStruct(CurrentWeather_Struct originalModel) throws Exception {
        if (originalModel == null) {
            return null;
        }
        ArrayList<Weather> weathers = new ArrayList<>();
        LibLogger.i(TAG, "transferWeathersStruct originalModel.size=" + originalModel.size());
        for (CurrentWeather_Struct.CurrentWeather currentWeather : originalModel) {
            if (currentWeather == null) {
                continue;
            }
            Weather weather = new Weather();
            weather.setLocalDate(currentWeather.getLocalObservationDateTime());
            weather.setEpochDate(currentWeather.getEpochTime());
            weather.setMobileLink(currentWeather.getMobileLink());
            weather.setWeatherTypeIcon(currentWeather.getWeatherIcon());
            weather.setWeatherDescription(currentWeather.getWeatherText());
            weather.setIsDayTime(currentWeather.getIsDayTime());

            // The unit flag is read from WeatherConfig on every iteration, and the Weather keeps
            // only the chosen unit's numbers, not both.
            if (WeatherConfig.self().isTemperatureUnitMetric()) {
                weather.setApparentTemperature(currentWeather.getApparentTemperature().getMetric());
                weather.setTemperature(currentWeather.getTemperature().getMetric());
                weather.setVisibility(currentWeather.getVisibility().getMetric());
                weather.setWindSpeed(currentWeather.getWind().getSpeed().getMetric());
                weather.setRealFeel(currentWeather.getRealFeelTemperature().getMetric());
            } else {
                weather.setApparentTemperature(currentWeather.getApparentTemperature().getImperial());
                weather.setTemperature(currentWeather.getTemperature().getImperial());
                weather.setVisibility(currentWeather.getVisibility().getImperial());
                weather.setWindSpeed(currentWeather.getWind().getSpeed().getImperial());
                weather.setRealFeel(currentWeather.getRealFeelTemperature().getImperial());
            }
            // Humidity and UV values have no unit variant, so they are copied the same way in both
            // branches.
            weather.setHumidity(currentWeather.getRelativeHumidity());

            weather.setUVIndex(currentWeather.getUVIndex());
            weather.setUVIndexText(currentWeather.getUVIndexText());
            weather.setMobileLink(currentWeather.getMobileLink());

            weathers.add(weather);
        }
        LibLogger.i(TAG, "transformCommonWeatherModel weathers.size=" + weathers.size());
        return weathers;
    }

    /**
     * Unlike current conditions, the hourly temperature is copied as a single value with no metric
     * or imperial choice here. A failure on any one entry aborts the whole list, so callers get
     * either every usable entry or an exception, never a partial result.
     */
    static ArrayList<Weather> transferHourlyWeathersStruct(Hourly_Forecast_Struct originalModel) throws Exception {
        if (originalModel == null) {
            return null;
        }
        ArrayList<Weather> weathers = new ArrayList<>();
        LibLogger.i(TAG, "transferHourlyWeathersStruct originalModel.size=" + originalModel.size());
        for (Hourly_Forecast_Struct.HourlyForecast originalForecast : originalModel) {
            if (originalForecast == null) {
                continue;
            }
            try {
                Weather weather = new Weather();
                weather.setLocalDate(originalForecast.getDateTime());
                weather.setEpochDate(originalForecast.getEpochDateTime());
                weather.setWeatherTypeIcon(originalForecast.getWeatherIcon());
                weather.setWeatherDescription(originalForecast.getIconPhrase());
                weather.setTemperature(originalForecast.getTemperature());

                weather.setMobileLink(originalForecast.getMobileLink());
                weather.setIsDayTime(originalForecast.getIsDaylight());

                weathers.add(weather);
            } catch (Exception e) {
                // The original exception is kept as the cause, so its type and stack survive the
                // rethrow.
                throw new Exception(e);
            }
        }
        LibLogger.i(TAG, "transferHourlyWeathersStruct weathers.size=" + weathers.size());
        return weathers;
    }

    /**
     * The weathers argument only receives the headline link and may be null. The returned list is
     * a separate new list, not stored into it. getDailyForecasts() is used without a null check,
     * so a response with a headline but no forecasts array throws at the size log.
     */
    static ArrayList<Weather> transferDailyWeathersStruct(Weathers weathers, DailyForecast_Struct originalModel) throws Exception {
        if (originalModel == null) {
            return null;
        }
        DailyForecast_Struct.Headline headline = originalModel.getHeadline();
        if (null != headline && null != weathers) {
            weathers.setDailyForecastMobileLink(headline.getMobileLink());
        }
        ArrayList<Weather> weathers1 = new ArrayList<>();
        DailyForecast_Struct.DailyForecasts dailyForecasts = originalModel.getDailyForecasts();
        LibLogger.i(TAG, "transferDailyWeathersStruct dailyForecasts.size=" + dailyForecasts.size());
        for (DailyForecast_Struct.DailyForecasts.DailyForecast originalForecast : dailyForecasts) {
            if (originalForecast == null) {
                continue;
            }
            try {
                Weather weather = new Weather();
                weather.setLocalDate(originalForecast.getDate());
                weather.setEpochDate(originalForecast.getEpochDate());
                // Icon and phrase come from the daytime part only, so any night-time description
                // in the response is not carried into the Weather.
                weather.setWeatherTypeIcon(originalForecast.getDay().getIcon());
                weather.setWeatherDescription(originalForecast.getDay().getIconPhrase());
                weather.setMaxTemperature(originalForecast.getTemperature().getMaximum());
                weather.setMinTemperature(originalForecast.getTemperature().getMinimum());
                weather.setMobileLink(originalForecast.getMobileLink());
                weathers1.add(weather);
            } catch (Exception e) {
                throw new Exception(e);
            }
        }
        LibLogger.i(TAG, "transferDailyWeathersStruct weathers.size=" + weathers1.size());
        return weathers1;
    }

    /**
     * Only the first alert is returned and any further ones are discarded. Both a null and an
     * empty list give null.
     */
    static Alerts_Struct.Alerts transferAlertsStruct(Alerts_Struct AlertsList) throws Exception {
        if (AlertsList == null || AlertsList.size() == 0) {
            return null;
        }
        LibLogger.i(TAG, "transferAlertsStruct size=" + AlertsList.size());
        return AlertsList.get(0);
    }

    /**
     * Unlike the weather methods, a null input gives an empty list rather than null. Coordinates
     * are copied directly from the struct, and time zone fields are set only when a time zone is
     * present; its offset is unboxed with floatValue(), so a time zone without an offset throws.
     */
    public static ArrayList<City> transferCityStruct(Cities_Struct originalModel) {

        ArrayList<City> cities = new ArrayList<>();
        if (originalModel == null) {
            return cities;
        }

        LibLogger.i(TAG, "transferCityStruct originalModel.size=" + originalModel.size());
        for (City_Struct city_struct : originalModel) {
            if (city_struct == null) {
                continue;
            }
            City city = new City();
            String cityNameByCityStruct = getCityNameByCityStruct(city_struct);
            city.setName(cityNameByCityStruct);
            city.setLocationKey(city_struct.getKey());
            city.setPostCode(city_struct.getPrimaryPostalCode());
            city.setLatitude(city_struct.getGeoPosition().getLatitude());
            city.setLongitude(city_struct.getGeoPosition().getLongitude());
            City_Struct.TimeZone timeZone = city_struct.getTimeZone();
            if (timeZone != null) {
                city.setTimezoneName(timeZone.getName());
                city.setTimezoneGmtOffset(timeZone.getGmtOffset().floatValue());
                city.setTimezoneIsDayNightSaving(timeZone.getIsDaylightSaving());
            }
            LibLogger.i(TAG, "transferCityStruct targetModel=" + city.toString());
            cities.add(city);
        }
        LibLogger.i(TAG, "transferCityStruct cities.size=" + cities.size());

        return cities;
    }

    /**
     * Autocomplete results fill in only the display name and location key, so these City objects
     * have no postcode, coordinates or time zone.
     */
    public static ArrayList<City> transferCityStructAfterAutocomplete(Cities_Struct locationAutocomplete) {
        ArrayList<City> cities = new ArrayList<>();
        if (locationAutocomplete == null) {
            return cities;
        }

        LibLogger.i(TAG, "transferCityStructAfterAutocomplete originalModel.size=" + locationAutocomplete.size());
        for (City_Struct city_struct : locationAutocomplete) {
            if (city_struct == null) {
                continue;
            }
            City city = new City();
            String cityName = getCityNameByCityStruct(city_struct);
            city.setName(cityName);
            city.setLocationKey(city_struct.getKey());
            LibLogger.i(TAG, "transferCityStructAfterAutocomplete targetModel=" + city);
            cities.add(city);
        }
        LibLogger.i(TAG, "transferCityStructAfterAutocomplete cities.size=" + cities.size());

        return cities;
    }

    /**
     * Returns only the display name, built by the same rule as getCityNameByCityStruct, and an
     * empty string for null input. For example, a localized name "Singapore" with administrative
     * area "Singapore" gives just "Singapore", because equal parts drop the area.
     */
    public static String transferCurrentCityStruct(CurrentCity_Struct transferCurrentCityStruct) {
        if (transferCurrentCityStruct == null) {
            return "";
        }
        LibLogger.i(TAG, "transferCurrentCityStruct originalModel=" + transferCurrentCityStruct);
        String englishName = transferCurrentCityStruct.getLocalizedName();
        if (TextUtils.isEmpty(englishName)) {
            englishName = transferCurrentCityStruct.getEnglishName();
        }
        String administrativeArea = transferCurrentCityStruct.getAdministrativeArea().getLocalizedName();
        // Both conditions must hold: a US place viewed under another locale keeps the localized
        // area name.
        if ("US".equals(transferCurrentCityStruct.getCountry().getId())) {
            if ("en-US".equals(TimeTools.getLocale())) {
                administrativeArea = transferCurrentCityStruct.getAdministrativeArea().getId();
            }
        }
        if (englishName.equals(administrativeArea)) {
            administrativeArea = "";
        }
        return englishName + (!TextUtils.isEmpty(administrativeArea) ? ", " + administrativeArea : administrativeArea);
    }

    /**
     * There is no null check here, so a null struct throws immediately. This struct's coordinates
     * pass through CommonUtils.doubleToString before being stored, and its time zone offset is
     * cast to float.
     */
    public static City transCurCityStruct(CurrentCity_Struct currentcity_struct) {
        City city = new City();
        city.setName(getCityNameByCurrentCityStruct(currentcity_struct));
        city.setLocationKey(currentcity_struct.getKey());
        city.setPostCode(currentcity_struct.getPrimaryPostalCode());
        String latitude = CommonUtils.doubleToString(currentcity_struct.getGeoPosition().getLatitude());
        String longitude = CommonUtils.doubleToString(currentcity_struct.getGeoPosition().getLongitude());
        city.setLatitude(latitude);
        city.setLongitude(longitude);
        CurrentCity_Struct.TimeZoneBean timeZone = currentcity_struct.getTimeZone();
        if (timeZone != null) {
            city.setTimezoneName(timeZone.getName());
            city.setTimezoneGmtOffset((float) timeZone.getGmtOffset());
            city.setTimezoneIsDayNightSaving(timeZone.isIsDaylightSaving());
        }
        LibLogger.i(TAG, "transCurCityStruct targetModel=" + city);
        return city;
    }

    /**
     * Worked example: localized name "Springfield", area localized name "Illinois", country id
     * "US". Under locale "en-US" the area becomes its id, say "IL", and the result is
     * "Springfield, IL". Under any other locale the result is "Springfield, Illinois". When the
     * trimmed area is empty, only the city name is returned, with no trailing comma.
     */
    private static String getCityNameByCityStruct(City_Struct transferCurrentCityStruct) {
        String englishName = transferCurrentCityStruct.getLocalizedName();
        if (TextUtils.isEmpty(englishName)) {
            englishName = transferCurrentCityStruct.getEnglishName();
        }
        String administrativeArea = transferCurrentCityStruct.getAdministrativeArea().getLocalizedName();
        if ("US".equals(transferCurrentCityStruct.getCountry().getId())) {
            if ("en-US".equals(TimeTools.getLocale())) {
                administrativeArea = transferCurrentCityStruct.getAdministrativeArea().getId();
            }
        }
        if (englishName.equals(administrativeArea)) {
            administrativeArea = "";
        }
        return englishName + (!TextUtils.isEmpty(administrativeArea) ? ", " + administrativeArea : administrativeArea);
    }

    /**
     * Same naming rule for CurrentCity_Struct. Changes to the rule must be repeated here, in
     * getCityNameByCityStruct and in transferCurrentCityStruct, or search results and the current
     * city will be named differently.
     */
    private static String getCityNameByCurrentCityStruct(CurrentCity_Struct currentCityStruct) {
        String englishName = currentCityStruct.getLocalizedName();
        if (TextUtils.isEmpty(englishName)) {
            englishName = currentCityStruct.getEnglishName();
        }
        String administrativeArea = currentCityStruct.getAdministrativeArea().getLocalizedName();
        if ("US".equals(currentCityStruct.getCountry().getId())) {
            if ("en-US".equals(TimeTools.getLocale())) {
                administrativeArea = currentCityStruct.getAdministrativeArea().getId();
            }
        }
        if (englishName.equals(administrativeArea)) {
            administrativeArea = "";
        }
        return englishName + (!TextUtils.isEmpty(administrativeArea) ? ", " + administrativeArea : administrativeArea);
    }
}
