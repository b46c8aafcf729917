/*
 * Resolves one location's weather. It reads the stored copy from WeatherDataRepo, asks
 * UpdatePolicy whether that copy needs updating for the task's refresh policy, and only then
 * fetches from the remote API. A fetched result replaces the stored one only when its saved-data
 * flag has the necessary parts; it is then saved to the database and the outcome is reported
 * through onWeatherDataSaved. Whichever copy is usable goes into the model's cache and to the
 * callback as success; with neither, the callback gets ERROR_FETCH_DATA.
 */
package com.talletia.weather.model.scheduler;

import android.content.Context;

import com.google.gson.Gson;
import com.talletia.weather.MainApp;
import com.talletia.weather.exchanges.UpdatePolicy;
import com.talletia.weather.model.IWeatherModelCallback;
import com.talletia.weather.model.ResultCode;
import com.talletia.weather.model.WeatherResponse;
import com.talletia.weather.sdk.api.WeatherDataFetcher;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityContract;
import com.talletia.weather.sdk.model.weather.WeatherDataRepo;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.util.WeatherUtils;

import timber.log.Timber;

public class LocalWeatherTask extends AbsWeatherTask {

    private IWeatherModelCallback callback;

    public IWeatherModelCallback getCallback() {
        return callback;
    }

    public void setCallback(IWeatherModelCallback callback) {
        this.callback = callback;
    }

    LocalWeatherTask(int taskId, City city, int searchType, int refreshPolicy, IWeatherModelCallback callback) {
        super(taskId, city, searchType, refreshPolicy);
        this.callback = callback;
    }

    @Override
    public void doWorks() {
        String id = "unknown";
        if (city != null) {
            id = city.getLocationKey();
        }
        Timber.i("=================================> START id=" + id);
        Timber.i("doWorks task=%s", this);
        Timber.i("=================================>");

        Context context = MainApp.get_self().getApplicationContext();
        boolean needToRequestFromServer = false;
        boolean needToSave = false;
        boolean success = false;

        Gson gson = new Gson();
        // This is the stored row for the location; parseWeathers turns it into Weathers, which the
        // code below treats as possibly null.
        WeatherDataRepo.WeatherItem dbWeathers = WeatherDataRepo.query(context, getLocationKey());
        Timber.i("getDbWeather  dbWeathers=%s", dbWeathers);
        Weathers dbCache = WeatherDataRepo.parseWeathers(dbWeathers);
        // netWeathers starts as the stored copy, so a skipped, failed or incomplete fetch still
        // serves the database data.
        Weathers netWeathers = dbCache;

        needToRequestFromServer = UpdatePolicy.needToUpdate(dbCache, getRefreshPolicy());
        Timber.i("needToRequestFromServer=" + needToRequestFromServer + " policy=" + getRefreshPolicy());

        if (needToRequestFromServer) {
            try {
                Weathers fetchedWeathers = WeatherDataFetcher.fetchWeatherData(getSearchType(), getLocationKey());
                // lastModified is set before the object is serialised when saving, so the stored
                // JSON carries the fetch time.
                fetchedWeathers.setLastModified(System.currentTimeMillis());
                // Today's high and low are filled in before the flag check and the save, so both
                // the saved and the served copy include them.
                addHighLowForCurrent(fetchedWeathers);
                int flag = fetchedWeathers.getDataSavedFlag();
                Timber.i("remote fetched data flag=%d", flag);
                // A fetch whose flag lacks the necessary info is discarded: needToSave stays false
                // and netWeathers keeps the stored copy.
                needToSave = Weathers.hasNecessaryInfo(flag);
                if (needToSave) {
                    netWeathers = fetchedWeathers;
                }
            } catch (Exception e) {
                e.printStackTrace();
                needToSave = false;
            }
        }

        // A zero saved-data flag counts as no usable data, so a non-null Weathers with no flags
        // set still reports failure.
        if (netWeathers != null && netWeathers.getDataSavedFlag() != 0) {
            Timber.i("data is valid");
            success = true;
            getWeatherModel().addCachedWeathers(getLocationKey(), netWeathers);
        }

        Timber.i("needToSave=%s", needToSave);
        // Only a complete fetch is saved; a stored copy that is merely served is not rewritten.
        if (needToSave) {
            WeatherDataRepo.WeatherItem weatherItem = new WeatherDataRepo.WeatherItem();
            weatherItem.setLocationKey(getLocationKey());
            weatherItem.setData(gson.toJson(netWeathers));
            weatherItem.setVersion(CityContract.WEATHER_DATA_VERSION_ACCU);
            weatherItem.setLastModified(System.currentTimeMillis());
            boolean isSaved = WeatherDataRepo.save(context, weatherItem);
            // The save outcome is reported before onQueryCompleted, so the callback gets
            // onWeatherDataSaved first.
            getCallback().onWeatherDataSaved(isSaved);
        }

        Timber.i("success=" + success);
        if (success) {
            // cached is false even when serving the database copy.
            notifySuccess(getSearchType(), false, netWeathers);
        } else {
            notifyFailure(getSearchType());
        }

        Timber.i("<==================== END id=" + id);
        Timber.i("doWorks task=%s", this);
        Timber.i("<=====================================");
    }

    private void addHighLowForCurrent(Weathers weathers) {
        /*
         * Current condition has no high low, so we fill it before saving.
         */
        if (Weathers.hasDailyForecastsType(weathers.getDataSavedFlag())
                && Weathers.hasCurrentConditionType(weathers.getDataSavedFlag())) {
            WeatherUtils.addTemperatureRangeForCurrent(weathers.getCurrentCondition(),
                    weathers.getFiveDaysForecasts());
        }
    }

    private void notifySuccess(int searchType, boolean cached, Weathers weathers) {
        notifyResult(searchType, ResultCode.SUCCESS, cached, "Success", weathers);
    }

    private void notifyFailure(int searchType) {
        notifyResult(searchType, ResultCode.ERROR_FETCH_DATA, false, "Fetch failure", null);
    }

    /**
     * Both success and failure go through here; failure passes null weathers and cached=false.
     */
    private void notifyResult(int searchType, int result, boolean cached, String message, Weathers weathers) {
        WeatherResponse weatherResponse = new WeatherResponse();
        weatherResponse.setResult(result);
        weatherResponse.setMessage(message);
        weatherResponse.setLocationKey(getLocationKey());
        weatherResponse.setWeathers(weathers);
        weatherResponse.setCached(cached);

        getCallback().onQueryCompleted(searchType, weatherResponse);
    }
}
