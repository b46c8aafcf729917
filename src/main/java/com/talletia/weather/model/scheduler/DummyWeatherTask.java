/*
 * Reads canned weather for the task's location from a JSON file named after its location key and
 * parses it with Gson. The parsed weather goes into the owning model's cache, and the outcome goes
 * to the callback. It relies on the model set through setWeatherModel before the task runs. An
 * empty file or a null parse results in one ERROR_FETCH_DATA response.
 */
package com.talletia.weather.model.scheduler;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talletia.weather.MainApp;
import com.talletia.weather.model.IWeatherModelCallback;
import com.talletia.weather.model.ResultCode;
import com.talletia.weather.model.WeatherResponse;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.util.FileUtils;

public class DummyWeatherTask extends AbsWeatherTask {

    private IWeatherModelCallback callback;

    public IWeatherModelCallback getCallback() {
        return callback;
    }

    DummyWeatherTask(int taskId, City city, int searchType, int refreshPolicy, IWeatherModelCallback callback) {
        super(taskId, city, searchType, refreshPolicy);
        this.callback = callback;
    }

    @Override
    public void doWorks() {
        Context context = MainApp.get_self().getApplicationContext();
        Weathers weathers = null;
        Gson gson = new Gson();

        // For location key 12345, the file read is "12345.json".
        String data = FileUtils.readJson(context, getLocationKey() + ".json");
        if (TextUtils.isEmpty(data)) {
            // An empty file reports failure with ERROR_FETCH_DATA.
            notifyFailure(getSearchType());
        } else {
            // JSON that parses to null reports failure the same way.
            weathers = gson.fromJson(data, Weathers.class);
            if (weathers == null) {
                notifyFailure(getSearchType());
            }
        }

        // The cache is filled before the callback, so a caller that reads getCachedWeathers inside
        // onQueryCompleted sees the new data.
        if (weathers != null) {
            getWeatherModel().addCachedWeathers(getLocationKey(), weathers);
            notifySuccess(getSearchType(), weathers);
        }
    }

    private void notifySuccess(int searchType, Weathers weathers) {
        notifyResult(searchType, ResultCode.SUCCESS, "Success", weathers);
    }

    private void notifyFailure(int searchType) {
        notifyResult(searchType, ResultCode.ERROR_FETCH_DATA, "Fetch failure", null);
    }

    private void notifyResult(int searchType, int result, String message, Weathers weathers) {
        WeatherResponse weatherResponse = new WeatherResponse();
        weatherResponse.setResult(result);
        weatherResponse.setMessage(message);
        // The cached flag is left unset here, whereas LocalWeatherTask sets it explicitly.
        weatherResponse.setLocationKey(getLocationKey());
        weatherResponse.setWeathers(weathers);

        getCallback().onQueryCompleted(searchType, weatherResponse);
    }
}
