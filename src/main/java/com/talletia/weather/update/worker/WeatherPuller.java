/*
 * Fetches weather for a list of cities and stores it, deciding for each city, from cached data age
 * and the pull reason, whether to use the network. pullAndSave walks the cities in order and
 * reuses data already fetched in the same call when a location key repeats. It fetches and saves
 * through save when an update is due and the network is usable, and otherwise falls back to the
 * city's cached Weathers. The returned PullerResult collects the Weathers that ended up in use and
 * whether any fetch was saved.
 */
package com.talletia.weather.update.worker;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talletia.weather.exchanges.UpdatePolicy;
import com.talletia.weather.feature.FeatureConfig;
import com.talletia.weather.sdk.api.WeatherConfig;
import com.talletia.weather.sdk.api.WeatherDataFetcher;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityContract;
import com.talletia.weather.sdk.model.weather.WeatherDataRepo;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.sdk.utils.NetworkUtils;
import com.talletia.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class WeatherPuller {
    /**
     * dataChanged becomes true once any city is fetched and saved during the call. results follows
     * list order but can hold fewer entries than there are cities.
     */
    public static class PullerResult {
        public boolean dataChanged = false;
        public List<Weathers> results = new ArrayList<>();
    }

    public enum PullReason {
        /**
         * 定时器定时刷新数据
         */
        Auto,
        Locating,
        Widget,
        /**
         * 强制拉取，不判断缓存是否过期
         */
        Force,
        External
    }

    /**
     * The method is synchronized on the class, so pulls from the two workers never overlap. A null
     * or empty list returns an empty result without initialising the SDK, and isRefresh false only
     * ever reports cached data.
     */
    public static synchronized PullerResult pullAndSave(Context context, List<City> cities, boolean isRefresh, PullReason updateReason) {
        PullerResult result = new PullerResult();
        if ((cities == null) || (cities.size() == 0))
            return result;
        WeatherConfig.self().init(FeatureConfig.isNubiaStyle(), context.getApplicationContext());
        Gson gson = new Gson();
        boolean needToUpdate;
        boolean fetchRet;
        long intervalMills = UpdatePolicy.getAutoUpdateIntervalMills();

        // Checked once per call rather than per city, so a network change in the middle of the
        // loop is not seen.
        boolean isNetworkAvailable = NetworkUtils.isDataAccessEnabled(context);

        Timber.i("pullAndSave isNetworkAvailable=%s updateReason=%s", isNetworkAvailable, updateReason);

        // Keyed by location key, and holds only the cities fetched and saved earlier in this call.
        Map<String, City> cacheCityMap = new HashMap<>();

        for (City city : cities) {
            if (city == null) {
                continue;
            }
            String locationKey = city.getLocationKey();
            if (TextUtils.isEmpty(locationKey)) {
                continue;
            }
            // A repeated key takes the earlier copy's freshly fetched Weathers as its own cache,
            // so the age check below sees that data; under Force it is fetched again anyway.
            if (cacheCityMap.containsKey(locationKey)) {
                Timber.i("pullAndSave same city existed cache it, do nothing locationKey=%s", locationKey);
                City myCity = cacheCityMap.get(locationKey);
                if (myCity != null && myCity.getWeathers() != null) {
                    city.setWeathers(myCity.getWeathers());
                }
            }

            Weathers cachedWeathers = city.getWeathers();

            // The decision is based only on the cached data and the auto-update interval read
            // above.
            needToUpdate = UpdatePolicy.needToUpdateForWidget(cachedWeathers,
                    UpdatePolicy.REFRESH_POLICY_INTERVAL_CONTROL, intervalMills);
            //上面判断缓存更新是否过期，如果过期需要更新则如下逻辑
            if (PullReason.Force.equals(updateReason)) {
                Timber.i("force update");
                needToUpdate = true;
            }
            Timber.i("needToUpdate=%b", needToUpdate);

            if (needToUpdate) {
                Timber.i("execute start to update weather locationKey=%s", locationKey);
                fetchRet = false;
                // When no fetch is attempted, fetchRet stays false and the cache fallback below
                // applies.
                if (isRefresh && isNetworkAvailable) {
                    try {
                        Timber.i("start to fetch data...");
                        Weathers weathers = WeatherDataFetcher.fetchWeatherData(Weathers.TYPE_ALL, locationKey);
                        if (weathers != null) {
                            //确保temperatureRanges已经被赋值。
                            Timber.i("start to save flag=" + weathers.getDataSavedFlag());
                            // Only when both the forecast and the current-condition parts are
                            // present are the day's high and low copied onto the current
                            // conditions.
                            if (Weathers.hasDailyForecastsType(weathers.getDataSavedFlag()) &&
                                    Weathers.hasCurrentConditionType(weathers.getDataSavedFlag())) {
                                //为当前天气补上当天的最高和最低温度
                                WeatherUtils.addTemperatureRangeForCurrent(weathers.getCurrentCondition(), weathers.getFiveDaysForecasts());
                            }
                            // Data lacking the necessary parts is neither saved nor cached, and
                            // the city falls back to its old Weathers.
                            if (Weathers.hasNecessaryInfo(weathers.getDataSavedFlag())) {
                                save(context.getApplicationContext(), gson, locationKey, weathers);
                                city.setWeathers(weathers);
                                cacheCityMap.put(city.getLocationKey(), city);
                                result.results.add(weathers);
                                fetchRet = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        fetchRet = false;
                    }
                }
                Timber.i("execute reault %s", fetchRet);
                // The flag is OR-accumulated: one saved city marks the whole call as changed, and
                // later failures cannot clear it.
                result.dataChanged |= fetchRet;
                if (!fetchRet) {
                    // When there is no cache either, the city adds nothing to results.
                    if (cachedWeathers != null) {
                        Timber.i("execute fetch failed, use cache"); //更新失败就用缓存的
                        result.results.add(cachedWeathers);
                    }
                }
            } else { //直接用缓存的，不去更新
                Timber.i("execute no need to fetch, use cache locationKey=%s", locationKey);
                result.results.add(cachedWeathers);
            }
        }
        return result;
    }

    /**
     * 把从网上抓到的数据，保存在数据库中
     */
    public static void save(Context context, Gson gson, String locationKey, Weathers weathers) {
        // Stores the Weathers as JSON under its location key, together with the data version and
        // the save time in epoch milliseconds taken at this moment.
        WeatherDataRepo.WeatherItem item = new WeatherDataRepo.WeatherItem();
        item.setLocationKey(locationKey);
        item.setData(gson.toJson(weathers));
        item.setVersion(CityContract.WEATHER_DATA_VERSION_ACCU);
        item.setLastModified(System.currentTimeMillis());
        WeatherDataRepo.save(context, item);
    }
}
