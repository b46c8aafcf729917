/*
 * Forwards weather requests to a service through WeatherManager and turns each service reply back
 * into a WeatherResponse for the caller's callback. The reply carries the weather as a JSON
 * string, which is parsed with Gson, cached through addCachedWeathers and handed on. City searches
 * do not use the service; they run on a local four-thread pool through LocalModel's static
 * helpers. init connects the manager and creates the pool, and release disconnects it and stops
 * the pool.
 */
package com.talletia.weather.model.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talletia.weather.MainApp;
import com.talletia.weather.model.CityRequest;
import com.talletia.weather.model.IWeatherModel;
import com.talletia.weather.model.ResultCode;
import com.talletia.weather.model.WeatherRequest;
import com.talletia.weather.model.WeatherResponse;
import com.talletia.weather.model.service.IWeatherCallback;
import com.talletia.weather.model.service.RequestInfo;
import com.talletia.weather.model.service.ResponseInfo;
import com.talletia.weather.model.service.WeatherManager;
import com.talletia.weather.sdk.model.weather.Weathers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

class ServiceModel implements IWeatherModel {

    private Context mContext;

    private Map<String, WeatherRequest> mLocationKeyToRequestMap = new ConcurrentHashMap<>();

    private WeatherManager mWeatherManager;

    /** Runs the city searches, which the service does not answer. */
    private ExecutorService mThreadPoolExecutor;

    public ServiceModel() {
        mContext = MainApp.get_self().getApplicationContext();
        // The manager is created here, but it is not connected until init runs.
        mWeatherManager = new WeatherManager(mContext);
    }

    private Gson mGson = new Gson();

    /**
     * Filled from service replies in onResult and read through getCachedWeathers; unlike
     * LocalModel, requestWeatherData does not answer from it.
     */
    private final ConcurrentHashMap<String, Weathers> mCachedWeathers = new ConcurrentHashMap<>();

    @Override
    public void init() {
        if (mWeatherManager != null) {
            mWeatherManager.connect();
        }
        mThreadPoolExecutor = Executors.newFixedThreadPool(4);
    }

    @Override
    public void release() {
        if (mWeatherManager != null) {
            mWeatherManager.disconnect();
        }
        mLocationKeyToRequestMap.clear();
        mThreadPoolExecutor.shutdownNow();
    }

    @Override
    public void addCachedWeathers(String locationKey, Weathers weathers) {
        if (!TextUtils.isEmpty(locationKey) && weathers != null) {
            mCachedWeathers.put(locationKey, weathers);
        }
    }

    @Override
    public Weathers getCachedWeathers(String locationKey) {
        return TextUtils.isEmpty(locationKey) ? null : mCachedWeathers.get(locationKey);
    }

    @Override
    public int requestWeatherData(final WeatherRequest weatherRequest) {
        Timber.i("requestWeatherData weatherRequest=" + weatherRequest);
        // Returns codes rather than throwing: ERROR_INVALID_PARAMS for a missing request or
        // location key, ERROR_NO_CALLBACK for a missing callback.
        if (weatherRequest == null) {
            return ResultCode.ERROR_INVALID_PARAMS;
        }

        if (weatherRequest.getCallback() == null) {
            return ResultCode.ERROR_NO_CALLBACK;
        }

        // An empty location key returns ERROR_INVALID_PARAMS without calling the callback, whereas
        // the local models call back in that case.
        String locationKey = weatherRequest.getCity().getLocationKey();
        if (TextUtils.isEmpty(locationKey)) {
            return ResultCode.ERROR_INVALID_PARAMS;
        }

        // Only the search type and location key travel to the service; the stub below captures
        // this object to rebuild the response.
        final RequestInfo requestInfo = new RequestInfo(weatherRequest.getSearchType(), locationKey);
        Timber.i("request requestInfo=" + requestInfo);
        // The stub's onResult runs when the service replies, possibly on another thread, which is
        // why the cache it writes is a ConcurrentHashMap.
        int ret = mWeatherManager.request(requestInfo, new IWeatherCallback.Stub() {

            @Override
            public void onResult(int resultCode, String errorMessage, ResponseInfo responseInfo) {
                Timber.i("onResult resultCode=" + resultCode
                        + " errorMessage=" + errorMessage
                        + " responseInfo=" + requestInfo);
                // A null responseInfo produces no callback, so the caller gets no response for
                // that reply.
                if (responseInfo != null) {
                    String locationKey = requestInfo.getLocationKey();
                    WeatherResponse weatherResponse = new WeatherResponse();
                    weatherResponse.setResult(resultCode);
                    weatherResponse.setMessage(errorMessage);
                    weatherResponse.setLocationKey(locationKey);
                    String weatherString = responseInfo.getWeathers();
                    Timber.i("onResult weatherString=" + weatherString);
                    // On failure ServiceWeatherTask sends a null string, so the response has no
                    // weathers, the cache is left as it was, and resultCode carries the error.
                    if (!TextUtils.isEmpty(weatherString)) {
                        Weathers weathers = mGson.fromJson(weatherString, Weathers.class);
                        weatherResponse.setWeathers(weathers);
                        addCachedWeathers(locationKey, weathers);
                    }
                    weatherRequest.getCallback().onQueryCompleted(requestInfo.getSearchType(), weatherResponse);
                }
            }
        });
        // A request the service did not take (e.g. not connected yet) is answered with its code.
        if (ret != ResultCode.SUCCESS) {
            // This response carries only the code and the location key, with no message and no
            // weathers.
            WeatherResponse weatherResponse = new WeatherResponse();
            weatherResponse.setResult(ret);
            weatherResponse.setLocationKey(locationKey);
            weatherRequest.getCallback().onQueryCompleted(requestInfo.getSearchType(), weatherResponse);
        }
        // The same code is also returned, so the caller sees the failure both here and in its
        // callback.
        return ret;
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
