/*
 * Fetches weather for one location inside the service and returns it to the client through an
 * IWeatherCallback, as a JSON string in ResponseInfo that ServiceModel parses back. The callback
 * is also registered in a RemoteCallbackList held by the task, and unregisterCallback removes both
 * that registration and the direct reference. Success needs a non-null result with a nonzero
 * saved-data flag; otherwise the client gets ERROR_FETCH_DATA with a null weather string.
 */
package com.talletia.weather.model.scheduler;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.talletia.weather.model.ResultCode;
import com.talletia.weather.model.service.IWeatherCallback;
import com.talletia.weather.model.service.ResponseInfo;
import com.talletia.weather.sdk.api.WeatherDataFetcher;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.util.WeatherUtils;

public class ServiceWeatherTask extends AbsWeatherTask {

    private IWeatherCallback remoteCallback;

    /**
     * RemoteCallbackList links to the client's binder, so a client that dies is dropped from the
     * list.
     */
    private RemoteCallbackList<IWeatherCallback> mRemoteCallbackList = new RemoteCallbackList<>();

    public IWeatherCallback getRemoteCallback() {
        return remoteCallback;
    }

    ServiceWeatherTask(int taskId, City city, int searchType, int refreshPolicy, IWeatherCallback callback) {
        super(taskId, city, searchType, refreshPolicy);
        this.remoteCallback = callback;

        if (callback != null) {
            mRemoteCallbackList.register(callback);
        }
    }

    public void unregisterCallback() {
        if (remoteCallback != null) {
            mRemoteCallbackList.unregister(remoteCallback);
            remoteCallback = null;
        }
    }

    @Override
    public void doWorks() {
        Weathers weathers = null;
        try {
            weathers = WeatherDataFetcher.fetchWeatherData(getSearchType(), getLocationKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String weatherString = null;
        boolean fetched = weathers != null && weathers.getDataSavedFlag() != 0;
        if (fetched) {
            // The current condition gets today's high and low from the daily forecast, as stored
            // weather does.
            if (weathers.hasCurrentConditiondata() && weathers.hasDailyForecastsData()) {
                WeatherUtils.addTemperatureRangeForCurrent(weathers.getCurrentCondition(),
                        weathers.getFiveDaysForecasts());
            }
            Gson gson = new Gson();
            // The weather is serialised because ResponseInfo carries it to the client as a string.
            weatherString = gson.toJson(weathers, Weathers.class);
        }

        ResponseInfo responseInfo = new ResponseInfo(getSearchType(), getLocationKey(), weatherString);
        try {
            if (fetched) {
                getRemoteCallback().onResult(ResultCode.SUCCESS, "SUCCESS", responseInfo);
            } else {
                getRemoteCallback().onResult(ResultCode.ERROR_FETCH_DATA, "Fetch failure", responseInfo);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
