/*
 * Serves weather requests by queuing a DummyWeatherTask on a fixed pool of four threads. The task
 * reads the location's JSON, stores the parsed weather in this model's cache through
 * addCachedWeathers, and then calls the request's callback. City requests go to LocalModel's
 * static helpers, which use this model's executor. init must run before any request, because it
 * creates the executor that requestWeatherData, release and the city helpers all use.
 */
package com.talletia.weather.model.impl;

import android.content.Context;
import android.text.TextUtils;

import com.talletia.weather.MainApp;
import com.talletia.weather.model.CityRequest;
import com.talletia.weather.model.IWeatherModel;
import com.talletia.weather.model.ResultCode;
import com.talletia.weather.model.WeatherRequest;
import com.talletia.weather.model.WeatherResponse;
import com.talletia.weather.model.scheduler.Task;
import com.talletia.weather.model.scheduler.TaskManager;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.weather.Weathers;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Weather model whose tasks read weather from per-location JSON files instead of fetching it; what
 * they read is kept in a cache, as LocalModel does.
 */
class DummyModel implements IWeatherModel {

    private Context mContext;

    private ExecutorService mThreadPoolExecutor;

    /**
     * Keyed by location key. Pool threads write this map while callers read it, so it is a
     * ConcurrentHashMap.
     */
    private final ConcurrentHashMap<String, Weathers> mCachedWeathers = new ConcurrentHashMap<>();

    DummyModel() {
        mContext = MainApp.get_self().getApplicationContext();
    }

    @Override
    public void init() {
        // Four worker threads; any further tasks wait in the pool's queue until a thread is free.
        mThreadPoolExecutor = Executors.newFixedThreadPool(4);
    }

    @Override
    public void release() {
        // shutdownNow interrupts running tasks and drops queued ones; unlike LocalModel.release,
        // the cache is kept.
        mThreadPoolExecutor.shutdownNow();
    }

    @Override
    public void addCachedWeathers(String locationKey, Weathers weathers) {
        // A null or empty key, or a null value, is skipped; ConcurrentHashMap would reject null
        // keys and values anyway.
        if (!TextUtils.isEmpty(locationKey) && weathers != null) {
            mCachedWeathers.put(locationKey, weathers);
        }
    }

    @Override
    public Weathers getCachedWeathers(String locationKey) {
        // A null or empty key returns null without a lookup.
        return TextUtils.isEmpty(locationKey) ? null : mCachedWeathers.get(locationKey);
    }

    @Override
    public int requestWeatherData(WeatherRequest weatherRequest) {
        Timber.i("requestWeatherData weatherRequest=" + weatherRequest);
        // A null request or callback throws here, whereas ServiceModel returns an error code for
        // the same input.
        if (weatherRequest == null) {
            throw new IllegalArgumentException("null weather Request");
        }

        if (weatherRequest.getCallback() == null) {
            throw new IllegalArgumentException("Must supply a callback");
        }

        City city = weatherRequest.getCity();

        // A city without a location key is answered synchronously on the caller's thread with
        // ERROR_INVALID_PARAMS, and no task is queued.
        if (city == null || TextUtils.isEmpty(city.getLocationKey())) {
            WeatherResponse weatherResponse = new WeatherResponse();
            weatherResponse.setResult(ResultCode.ERROR_INVALID_PARAMS);
            weatherResponse.setMessage("FAILURE");
            weatherRequest.getCallback().onQueryCompleted(weatherRequest.getSearchType(), weatherResponse);
            return ResultCode.ERROR_INVALID_PARAMS;
        }

        // Unlike LocalModel, there is no immediate answer from the cache; the only response comes
        // from this task. AbsWeatherTask.run removes the task from TaskManager when it ends.
        Task task = TaskManager.getDefault().addDummyWeatherTask(
            weatherRequest.getCity(),
            weatherRequest.getSearchType(),
            weatherRequest.getRefreshPolicy(),
            weatherRequest.getCallback());

        // The task writes its result into this model's cache through this reference, so the
        // reference is set before the task is handed to the pool.
        task.setWeatherModel(this);
        mThreadPoolExecutor.submit(task);

        // SUCCESS only means the task was queued; the weather arrives later, on a pool thread,
        // through the callback.
        return ResultCode.SUCCESS;
    }

    @Override
    public int requestCityData(CityRequest cityRequest) {
        Timber.i("requestCityData cityRequest=" + cityRequest);
        return LocalModel.requestCityData(mThreadPoolExecutor, cityRequest);
    }

    @Override
    public int requestCityDataByLocationKey(CityRequest cityRequest) {
        return LocalModel.requestCityDataByLocationKey(mThreadPoolExecutor, cityRequest);
    }
}
