/*
 * Answers weather requests from a cache, a local database and remote fetches. A cached entry goes
 * to the callback at once on the caller's thread. A LocalWeatherTask then runs on a six-thread
 * pool: it reads the stored copy, fetches only when UpdatePolicy says so, refreshes the cache and
 * calls the same callback again. A caller whose location is cached therefore gets two
 * onQueryCompleted calls, the first marked cached. The static city helpers are shared with
 * DummyModel and ServiceModel, which pass their own executors.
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

class LocalModel implements IWeatherModel {

    private Context mContext;

    /**
     * LocalWeatherTask fills this through addCachedWeathers, and requestWeatherData reads it to
     * give the immediate answer.
     */
    private ConcurrentHashMap<String, Weathers> mCachedWeathers = new ConcurrentHashMap<>();

    private ExecutorService mThreadPoolExecutor;

    LocalModel() {
        mContext = MainApp.get_self().getApplicationContext();
    }

    @Override
    public void init() {
        Timber.i("init");
        // Six worker threads; any further tasks wait in the pool's queue.
        mThreadPoolExecutor = Executors.newFixedThreadPool(6);
    }

    @Override
    public void release() {
        Timber.i("release");
        // Emptying the cache means requests after release get no immediate answer until tasks fill
        // it again.
        mCachedWeathers.clear();
        mThreadPoolExecutor.shutdownNow();
    }

    @Override
    public int requestWeatherData(WeatherRequest weatherRequest) {
        Timber.i("requestWeatherData weatherRequest=" + weatherRequest);
        // A null request or callback throws IllegalArgumentException instead of returning a code.
        if (weatherRequest == null) {
            throw new IllegalArgumentException("null weather Request");
        }

        if (weatherRequest.getCallback() == null) {
            throw new IllegalArgumentException("Must supply a callback");
        }

        City city = weatherRequest.getCity();

        // As in DummyModel, this early answer reaches the callback on the caller's thread, and
        // nothing is queued.
        if (city == null || TextUtils.isEmpty(city.getLocationKey())) {
            WeatherResponse weatherResponse = new WeatherResponse();
            weatherResponse.setResult(ResultCode.ERROR_INVALID_PARAMS);
            weatherResponse.setMessage("FAILURE");
            weatherRequest.getCallback().onQueryCompleted(weatherRequest.getSearchType(), weatherResponse);
            return ResultCode.ERROR_INVALID_PARAMS;
        }

        // A cache hit is delivered right away but does not stop the task below, whose later
        // response carries cached=false.
        Weathers cached = getCachedWeathers(city.getLocationKey());

        if (cached != null) {
            WeatherResponse weatherResponse = new WeatherResponse();
            weatherResponse.setResult(ResultCode.SUCCESS);
            weatherResponse.setMessage("SUCCESS");
            weatherResponse.setLocationKey(city.getLocationKey());
            weatherResponse.setWeathers(cached);
            weatherResponse.setCached(true);
            weatherRequest.getCallback().onQueryCompleted(weatherRequest.getSearchType(), weatherResponse);
        }

        // The task is queued whether or not the cache hit, so LocalWeatherTask and UpdatePolicy
        // decide whether a fetch is needed.
        Task task = TaskManager.getDefault().addLocalWeatherTask(
            weatherRequest.getCity(),
            weatherRequest.getSearchType(),
            weatherRequest.getRefreshPolicy(),
            weatherRequest.getCallback());

        // Set before submit so the task can write into this model's cache.
        task.setWeatherModel(this);
        mThreadPoolExecutor.submit(task);

        return ResultCode.SUCCESS;
    }

    @Override
    public Weathers getCachedWeathers(String locationKey) {
        if (!TextUtils.isEmpty(locationKey)) {
            return mCachedWeathers.get(locationKey);
        } else {
            return null;
        }
    }

    @Override
    public void addCachedWeathers(String locationKey, Weathers weathers) {
        // A null or empty key, or a null value, is skipped; ConcurrentHashMap does not accept
        // nulls.
        if (!TextUtils.isEmpty(locationKey) && weathers != null) {
            mCachedWeathers.put(locationKey, weathers);
        }
    }

    @Override
    public int requestCityData(CityRequest cityRequest) {
        Timber.i("requestCityData cityRequest=" + cityRequest);
        return requestCityData(mThreadPoolExecutor, cityRequest);
    }

    /** Queues the city search by name on the model's executor; the demo and service models use it too. */
    static int requestCityData(ExecutorService executor, CityRequest cityRequest) {
        // ERROR_EXECUTE_SHUTDOWN means the pool is already shut down; this check comes first so
        // nothing is submitted to a stopped executor.
        if (executor.isShutdown()) {
            return ResultCode.ERROR_EXECUTE_SHUTDOWN;
        }
        // Unlike requestWeatherData, bad input here returns a code (ERROR_INVALID_PARAMS for no
        // request or city, ERROR_NO_CALLBACK for no callback) instead of throwing.
        if (cityRequest == null || cityRequest.getCity() == null) {
            return ResultCode.ERROR_INVALID_PARAMS;
        }
        if (cityRequest.getCallback() == null) {
            return ResultCode.ERROR_NO_CALLBACK;
        }
        City city = cityRequest.getCity();
        Task task;
        if (TextUtils.isEmpty(city.getName())) {
            task = TaskManager.getDefault().addCitySearchTaskByAutoComplete(cityRequest.getCity(), cityRequest.getCallback());
        } else {
            task = TaskManager.getDefault().addCitySearchTaskByAutoComplete(cityRequest.getCity(), cityRequest.getCallback());
        }
        // The task delivers the cities to the request's callback; the SUCCESS returned here only
        // means the task was queued.
        executor.submit(task);
        return ResultCode.SUCCESS;
    }

    @Override
    public int requestCityDataByLocationKey(CityRequest cityRequest) {
        return requestCityDataByLocationKey(mThreadPoolExecutor, cityRequest);
    }

    /** Queues the city lookup by location key on the model's executor; the demo and service models use it too. */
    static int requestCityDataByLocationKey(ExecutorService executor, CityRequest cityRequest) {
        // Same checks in the same order as requestCityData; only the queued task differs, looking
        // the city up by its location key.
        if (executor.isShutdown()) {
            return ResultCode.ERROR_EXECUTE_SHUTDOWN;
        }
        if (cityRequest == null || cityRequest.getCity() == null) {
            return ResultCode.ERROR_INVALID_PARAMS;
        }
        if (cityRequest.getCallback() == null) {
            return ResultCode.ERROR_NO_CALLBACK;
        }
        City city = cityRequest.getCity();
        Task task;
        if (TextUtils.isEmpty(city.getName())) {
            task = TaskManager.getDefault().addCitySearchTaskByLocationKey(cityRequest.getCity(), cityRequest.getCallback());
        } else {
            task = TaskManager.getDefault().addCitySearchTaskByLocationKey(cityRequest.getCity(), cityRequest.getCallback());
        }
        executor.submit(task);
        return ResultCode.SUCCESS;
    }
}
