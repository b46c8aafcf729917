/*
 * Static helpers that build WeatherInfo from City data, plus content URI and column-name constants
 * for a weather provider. The network path parses coordinate strings and asks InternalApi for a
 * City. It then returns city-only data, city plus weather, or null. The local paths read the
 * located or default City from CityDataRepo and convert it. Both paths share addCityInfo,
 * addWeatherInfo and convertWeatherToDetail. Two further helpers look up a weather description
 * string resource and compare the time zones of two cities.
 */
package com.talletia.weather.sdk.model.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.talletia.weather.sdk.api.InternalApi;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityDataRepo;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.sdk.model.weather.WeatherConverter;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.sdk.utils.CommonUtils;
import com.talletia.weather.sdk.utils.TemperatureUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WeatherContract {
    public static final String TAG = "WeatherContract";
    public static final String AUTHORITY = "com.talletia.weather.api";

    public final static Uri AUTHORITY_URI = Uri.parse("content://"
            + AUTHORITY);

    /**
     * 查询定位城市
     */
    public static final String LOC_CITY_WEATHER = "LocCityWeather";
    public final static Uri LOC_CITY_WEATHER_URI = Uri.withAppendedPath(
            AUTHORITY_URI, LOC_CITY_WEATHER);

    /**
     * 查询默认城市
     */
    public static final String DEFAULT_CITY_WEATHER = "DefaultCityWeather";
    public final static Uri DEFAULT_CITY_WEATHER_URI = Uri.withAppendedPath(
            AUTHORITY_URI, DEFAULT_CITY_WEATHER);


    /**
     * weather data contract
     */
    public interface WeatherDataColumn {
        /*城市信息*/
        String COLUMN_CITY_ID = "city_id"; //城市id
        String COLUMN_CITY_NAME = "city_name"; //城市名

        /*天气详情*/
        String COLUMN_WEATHER_TYPE = "weather_type"; //天气类型
        String COLUMN_CURR_TEMPER = "curr_temper"; //当前温度（摄氏度）
        String COLUMN_HIGH_TEMPER = "high_temper"; //今天最高温度（摄氏度）
        String COLUMN_LOW_TEMPER = "low_temper"; //今天最低温度（摄氏度）
        String COLUMN_WIND_DIRECTION = "wind_direction"; //风向
        String COLUMN_WIND_POWER = "wind_power"; //风力大小
        String COLUMN_AQI_LEVEL = "aqi_level"; //空气质量等级
        String COLUMN_AQI_VALUE = "aqi_value"; //空气质量值
        String COLUMN_TIME = "time"; //更新时间
        String COLUMN_TIME_MILLS = "timeMills"; //更新时间戳
        String COLUMN_TIME_ZONE = "time_zone"; //城市时区
        String COLUMN_WEATHER_DESCRIPTION = "weather_description"; //天气描述
    }

    /**
     * 根据经纬度获取城市和时区信息 (非UI线程调用)
     * 并筛选出定位城市的信息
     *
     * @param context   上下文
     * @param latitude  纬度信息
     * @param longitude 经度信息
     * @return WeatherInfo 封装了定位信息
     */
    public static WeatherInfo fetchWeatherByLatitudeAndLongitude(Context context, String latitude, String longitude) {
        // A null config means city and weather are both fetched.
        return fetchWeatherByLatitudeAndLongitude(context, latitude, longitude, null);
    }

    /**
     * 根据经纬度获取城市和时区信息 (非UI线程调用)
     * 并筛选出定位城市的信息
     *
     * @param context    上下文
     * @param latitude   纬度信息
     * @param longitude  经度信息
     * @param iConfig    指定条件 (可选)
     * @return WeatherInfo 封装了定位信息
     */
    public static WeatherInfo fetchWeatherByLatitudeAndLongitude(Context context, String latitude, String longitude, IConfig iConfig) {
        if (context == null) {
            Log.i(TAG, "fetchWeatherByLatitudeAndLongitude null context");
            return null;
        }

        // If the helper yields null for either string, nothing is fetched and null is returned.
        Double dLatitude = CommonUtils.stringToDouble(latitude);
        Double dLongitude = CommonUtils.stringToDouble(longitude);
        if (dLatitude == null || dLongitude == null) {
            Log.i(TAG, "fetchWeatherByLatitudeAndLongitude invalid param");
            return null;
        }

        try {
            // Blocking network work: any exception here is caught below and turns into a null
            // result.
            City city = InternalApi.fetchWeatherByLatitudeAndLongitude(context, dLatitude, dLongitude, 3, iConfig);
            if (city == null) {
                Log.i(TAG, "fetchWeatherByLatitudeAndLongitude null data");
                return null;
            }
            Log.i(TAG, "fetchWeatherByLatitudeAndLongitude city=" + city);
            // 只需要获取城市数据
            if (iConfig != null && !iConfig.needToFetchWeatherData()) {
                Log.i(TAG, "fetchWeatherByLatitudeAndLongitude city only");
                // The result keeps the caller's original coordinate strings, not the parsed
                // doubles.
                WeatherInfo result = new WeatherInfo();
                result.setLatitude(latitude);
                result.setLongitude(longitude);
                addCityInfo(result, city);
                return result;
            }

            // 既需要获取城市也需要获取天气数据
            Weathers weathers = city.getWeathers();
            // 天气数据存在且保存标志不为0时返回城市和天气数据
            if (null != weathers && weathers.getDataSavedFlag() != 0) {
                Log.i(TAG, "fetchWeatherByLatitudeAndLongitude city and weather");
                WeatherInfo result = new WeatherInfo();
                result.setLatitude(latitude);
                result.setLongitude(longitude);
                addCityInfo(result, city);
                addWeatherInfo(result, context, weathers);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after an exception, or when weather was wanted but weathers is missing or its
        // saved flag is 0.
        return null;
    }

    /**
     * Current conditions and forecast are added independently, so a missing part leaves its field
     * unset.
     */
    public static void addWeatherInfo(WeatherInfo result, Context context, Weathers weathers) {
        if (null == weathers) {
            return;
        }
        // 添加实时天气
        if (weathers.hasCurrentConditiondata()) {
            Weather weather = weathers.getCurrentCondition();
            if (weather != null) {
                result.setCurrent(convertWeatherToDetail(context, weather));
            }
        }

        // 添加预测天气
        if (weathers.hasDailyForecastsData()) {
            List<Weather> fiveDaysForecasts = weathers.getFiveDaysForecasts();
            // An empty forecast list leaves daysForecast unset rather than set to an empty list.
            if (fiveDaysForecasts != null && fiveDaysForecasts.size() > 0) {
                ArrayList<WeatherDetail> daysForecast = new ArrayList<>();
                for (Weather w : fiveDaysForecasts) {
                    daysForecast.add(convertWeatherToDetail(context, w));
                }
                result.setDaysForecast(daysForecast);
            }
        }
    }

    public static void addCityInfo(WeatherInfo result, City city) {
        if (null == result || null == city) {
            return;
        }
        result.setCityId(city.getLocationKey());
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            result.setCity(city.getName());
        } else {
            result.setCity(city.getName());
        }
        result.setTimeZone(city.getTimezoneName());
        // true becomes 1 and false becomes 0, while null leaves the field unset.
        if (null != city.getTimezoneIsDayNightSaving()) {
            result.setDayNightSaving(city.getTimezoneIsDayNightSaving() ? 1 : 0);
        }
    }

    /**
     * 将Weather转换为WeatherDetail
     */
    public static WeatherDetail convertWeatherToDetail(Context context, Weather weather) {
        // A null weather gives an empty detail, never null.
        WeatherDetail detail = new WeatherDetail();
        if (null != weather) {
            String localDate = weather.getLocalDate();
            // Value and unit are joined with no separator, e.g. 12 and km/h give "12km/h"; a
            // forecast day has no wind.
            if (weather.getWindSpeed() != null) {
                detail.setWindPower(weather.getWindSpeed().getValue() + weather.getWindSpeed().getUnit());
            }
            detail.setUpdateTime(localDate);
            detail.setTimeMills(weather.getEpochDate());

            Integer weatherTypeIcon = weather.getWeatherTypeIcon();
            if (null != weatherTypeIcon) {
                detail.setWeatherType(WeatherConverter.getWeatherType(weatherTypeIcon));
            }
            detail.setWeatherDescription(weather.getWeatherDescription());
            detail.setIsDayTime(weather.getIsDayTime());
            // Each temperature goes through TemperatureUtils with the context to produce Celsius
            // values.
            Float currentTemperature = TemperatureUtils.getTemperatureOfCelsius(context, weather.getTemperature());
            Float minTemperature = TemperatureUtils.getTemperatureOfCelsius(context, weather.getMinTemperature());
            Float maxTemperature = TemperatureUtils.getTemperatureOfCelsius(context, weather.getMaxTemperature());
            detail.setCurrentTemp(currentTemperature);
            detail.setMaxTemp(maxTemperature);
            detail.setMinTemp(minTemperature);
            detail.setMobileLink(weather.getMobileLink());
        }
        return detail;
    }

    /**
     * 本地查询定位城市天气
     *
     * @return WeatherInfo  查询失败时返回null
     */
    public static WeatherInfo getLocatedCityWeatherInfo(Context context) {
        // 查询定位城市 (非默认城市)
        City locatedCity = CityDataRepo.queryLocatedCity(context);
        // 定位数据查询失败时, 选取默认城市作为定位城市
        if (null == locatedCity) {
            locatedCity = CityDataRepo.queryDefaultCity(context);
            if (locatedCity == null) {
                Log.i(TAG, "query located no city info");
                return null;
            }
        }
        return converterCityToWeatherInfo(context, locatedCity);
    }

    /**
     * 本地查询默认城市天气
     */
    public static WeatherInfo getDefaultCityWeatherInfo(Context context) {
        City defaultCity = CityDataRepo.queryDefaultCity(context);
        if (null == defaultCity) {
            Log.i(TAG, "query default no city info");
            return null;
        }
        return converterCityToWeatherInfo(context, defaultCity);
    }

    /**
     * Unlike the network path, no latitude or longitude is set. A city without weathers gives city
     * fields only.
     */
    private static WeatherInfo converterCityToWeatherInfo(Context context, City city) {
        WeatherInfo result = new WeatherInfo();
        addCityInfo(result, city);
        Weathers weathers = city.getWeathers();
        if (weathers != null) {
            addWeatherInfo(result, context, weathers);
        }
        return result;
    }

    /**
     * Looks up a string resource named weather_ plus the code; for example, 7 looks up weather_7.
     * getIdentifier returns 0 when no such resource exists, and then "" is returned.
     */
    public static String getWeatherDescription(Context context, int code) {
        String weatherDescription = "";
        int resId = context.getResources().getIdentifier("weather_" + code, "string", context.getPackageName());
        if (resId != 0) {
            weatherDescription = context.getString(resId);
        }
        return weatherDescription;
    }

    /**
     * 判断是否需要显示双时钟
     */
    public static boolean hasDoubleClock(Context context) {
        // 查询定位城市 (非默认城市)
        City locatedCity = CityDataRepo.queryLocatedCity(context);
        // False if either city is missing from the repository.
        if (null == locatedCity) {
            Log.i(TAG, "query no located city info");
            return false;
        }
        City defaultCity = CityDataRepo.queryDefaultCity(context);
        if (null == defaultCity) {
            Log.i(TAG, "query no default city info");
            return false;
        }
        // True when the located time zone is non-empty and differs from the default one. For
        // example, Asia/Shanghai against Europe/London gives true. A default city with a null time
        // zone also gives true, since equals(null) is false.
        return !TextUtils.isEmpty(locatedCity.getTimezoneName())
                && !locatedCity.getTimezoneName().equals(defaultCity.getTimezoneName());
    }
}
