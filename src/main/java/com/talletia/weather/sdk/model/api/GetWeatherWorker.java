/*
 * Process-wide singleton that produces WeatherInfo either for the device's current location or for
 * given coordinates. init must run first; it builds the thread pool and locator, sets
 * WeatherConfig, and restores the last cached result from preferences. A located fetch either
 * replays that cache synchronously or starts the locator with this object as listener. Locator
 * callbacks end in detectLocation, which fetches on the pool, stamps the time, notifies the
 * callback and saves the result as JSON. A coordinate fetch skips locating and submits the work
 * directly, so results can arrive on a pool thread.
 */
package com.talletia.weather.sdk.model.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talletia.weather.sdk.api.WeatherConfig;
import com.talletia.weather.sdk.location.AbstractCityLocation;
import com.talletia.weather.sdk.location.CityLocationFactory;
import com.talletia.weather.sdk.utils.NameThreadFactory;
import com.talletia.weather.sdk.utils.NetworkUtils;
import com.talletia.weather.sdk.utils.PermissionsUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GetWeatherWorker implements AbstractCityLocation.CityLocationListener {

    private static final String TAG = "GetWeatherWorker";

    /**
     * The preferences file and key hold the last successful located result as JSON, so the cache
     * survives a restart.
     */
    private static final String PREF_FILE_NAME = "mifavor_weather_settings";
    private static final String PREF_LAST_FETCHED_WEATHER_DATA = "last_fetched_weather_data";
    /**
     * Lower bound for the throttle window between located fetches: 60000 ms.
     */
    private static final long LOCATED_INTERVAL_MILLS = TimeUnit.SECONDS.toMillis(60);

    private static GetWeatherWorker sInstance;

    private long mLocateInterval;
    /**
     * JSON of the last good located result; an empty string means there is no cache. It is
     * volatile because a pool thread writes it and callers read it.
     */
    private volatile String mLastWeatherInfoString;
    private ExecutorService mThreadPoolExecutor;
    private boolean mInitialized = false;
    private Gson mGson;

    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private AbstractCityLocation mAbstractCityLocation;
    /**
     * Holds the callback from the latest located fetch, and every locator callback reports to it.
     * A newer call therefore redirects the result of a locate that is still pending.
     */
    private WeatherDataCallback mWeatherDataCallback;
    /**
     * Stays 0 until a located fetch succeeds, so the first duration equals the current time and
     * always exceeds the window.
     */
    private volatile long mLastLocatedTimeMills;

    public static GetWeatherWorker self() {
        // Both null checks run while holding the class lock, so only one instance is ever created.
        synchronized (GetWeatherWorker.class) {
            if (sInstance == null) {
                synchronized (GetWeatherWorker.class) {
                    if (sInstance == null) {
                        sInstance = new GetWeatherWorker();
                    }
                }
            }
        }
        return sInstance;
    }

    private GetWeatherWorker() {
        mGson = new Gson();
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Must run before any fetch; calling it again releases the executor and locator of the
     * previous call first.
     */
    public void init(Context context, boolean isDebug) {
        if (context == null) {
            Log.i(TAG, "init failed null context");
            return;
        }
        // Runs first so that a second init shuts down the previous pool and locator instead of
        // leaving them running.
        release();
        // Keeping the application context avoids holding on to an activity.
        mContext = context.getApplicationContext();
        // 5 core threads, a maximum of 20, and a queue of 1024. Because the queue is bounded,
        // threads beyond 5 start only when 1024 tasks are waiting. Submitting beyond that throws
        // RejectedExecutionException under AbortPolicy.
        mThreadPoolExecutor = new ThreadPoolExecutor(5, 20,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1024),
                new NameThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy());
        mAbstractCityLocation = CityLocationFactory.getCityLocation(mContext);
        WeatherConfig.self().init(isDebug, context);
        mSharedPreferences = mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        // Restores the cache saved by saveCurrentResult, or "" if nothing was ever saved.
        mLastWeatherInfoString = mSharedPreferences.getString(PREF_LAST_FETCHED_WEATHER_DATA, "");
        mInitialized = true;
    }

    public void release() {
        Log.i(TAG, "release");
        // Clearing the flag first makes later fetch calls fail their init check. shutdown still
        // lets tasks already queued run to the end.
        mInitialized = false;
        if (mAbstractCityLocation != null) {
            mAbstractCityLocation.removeUpdates();
            mAbstractCityLocation.quitSafely();
        }
        if (mThreadPoolExecutor != null && !mThreadPoolExecutor.isShutdown()) {
            mThreadPoolExecutor.shutdown();
        }
    }

    public int fetchCurrentLocatedCityWeather(Boolean forceRefresh,
                                              long locateInterval,
                                              WeatherDataCallback callback) {
        Log.i(TAG, "start f");
        // Misuse throws, while environment problems come back as ResultCode values with no
        // callback.
        if (!mInitialized) {
            throw new IllegalStateException("No init invoked");
        }
        if (callback == null) {
            throw new IllegalStateException("null callback");
        }
        if (!PermissionsUtil.hasLocationPermission(mContext)) {
            return ResultCode.ERROR_NO_LOCATION_PERMISSION;
        }
        if (!NetworkUtils.isDataAccessEnabled(mContext)) {
            return ResultCode.ERROR_NO_INTERNET;
        }
        mWeatherDataCallback = callback;
        mLocateInterval = locateInterval;
        // Clamps the interval to at least 60 s. For example, 10000 becomes 60000, while 120000 is
        // kept.
        if (locateInterval <= LOCATED_INTERVAL_MILLS) {
            mLocateInterval = LOCATED_INTERVAL_MILLS;
        }
        Log.i(TAG, "locateInterval=" + locateInterval + " final interval=" + mLocateInterval);
        long duration = (System.currentTimeMillis() - mLastLocatedTimeMills);
        Log.i(TAG, "duration=" + duration);
        // Unboxing a null forceRefresh throws NullPointerException. Example: a success 30 s ago
        // with a 60 s window, not forced, replays the cache on the caller's thread before return.
        // A cache that fails to parse is delivered as null with SUCCESS.
        if (!forceRefresh
                && duration < mLocateInterval && !TextUtils.isEmpty(mLastWeatherInfoString)) {
            notifyLocationResult(mWeatherDataCallback, ResultCode.SUCCESS,
                    toWeatherInfoObject(mLastWeatherInfoString));
            Log.i(TAG, "ERROR_REQUEST_TOO_FREQUENTLY");
            return ResultCode.SUCCESS;
        }
        // If a locator exists, SUCCESS only means locating started; the weather arrives later
        // through the locator callbacks. Without a locator, the failure code is returned and the
        // callback is not invoked.
        int ret = ResultCode.ERROR_LOCATION_FAILURE;
        if (mAbstractCityLocation != null) {
            Log.i(TAG, "start f II");
            mAbstractCityLocation.startLocate(this);
            ret = ResultCode.SUCCESS;
        }
        return ret;
    }

    /**
     * 根据经纬度获取指定城市天气
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param callback  查询结果回调
     * @return 结果码
     */
    public int fetchWeatherByLatitudeAndLongitude(String latitude, String longitude, WeatherDataCallback callback) {
        // Passes no address lists and asks for weather as well as city data.
        return fetchWeatherByLatitudeAndLongitude(latitude, longitude, null, null, true, callback);
    }

    /**
     * 根据经纬度获取指定城市天气
     *
     * @param latitude                纬度
     * @param longitude               经度
     * @param geoAddressListZh        指定的中文地址列表
     * @param geoAddressListEn        指定的英文地址列表
     * @param needToFetchWeatherData  是否需要获取天气
     * @param weatherDataCallback     查询结果回调
     * @return 结果码
     */
    public int fetchWeatherByLatitudeAndLongitude(final String latitude,
                                                  final String longitude,
                                                  final List<Address> geoAddressListZh,
                                                  final List<Address> geoAddressListEn,
                                                  final boolean needToFetchWeatherData,
                                                  final WeatherDataCallback weatherDataCallback) {
        Log.i(TAG, "fetchWeatherByLatitudeAndLongitude");
        if (!mInitialized) {
            throw new IllegalStateException("No init invoked");
        }
        if (weatherDataCallback == null) {
            throw new IllegalStateException("null callback");
        }
        // There is no location permission check, because the coordinates are supplied by the
        // caller.
        if (!NetworkUtils.isDataAccessEnabled(mContext)) {
            return ResultCode.ERROR_NO_INTERNET;
        }
        // The fetch runs on the pool, so the callback is invoked from a pool thread. Unlike the
        // located path, the result is neither cached nor time-stamped.
        mThreadPoolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                WeatherInfo weatherInfo =
                        WeatherContract.fetchWeatherByLatitudeAndLongitude(mContext, latitude, longitude, new IConfig() {
                            @Override
                            public List<Address> getAddressListZh() {
                                return geoAddressListZh;
                            }

                            @Override
                            public List<Address> getAddressListEn() {
                                return geoAddressListEn;
                            }

                            @Override
                            public boolean needToFetchWeatherData() {
                                return needToFetchWeatherData;
                            }
                        });
                if (null != weatherInfo) {
                    notifyLocationResult(weatherDataCallback, ResultCode.SUCCESS, weatherInfo);
                } else {
                    notifyLocationResult(weatherDataCallback, ResultCode.ERROR_FETCH_DATA, weatherInfo);
                }
            }
        });
        // SUCCESS means only that the task was queued.
        return ResultCode.SUCCESS;
    }

    @Override
    public void onLocationChanged(AbstractCityLocation.LocationState state) {
        int status = state.getStatus();
        // States other than failure and change are ignored, so no callback fires for them.
        switch (status) {
            case AbstractCityLocation.LocationState.LOCATION_FAILURE:
                notifyLocationResult(mWeatherDataCallback, ResultCode.ERROR_LOCATION_FAILURE, null);
                break;

            case AbstractCityLocation.LocationState.LOCATION_CHANGED:
                detectLocation(state);
                break;

            default:
                break;
        }
    }

    @Override
    public void onLocationDisabled() {
        notifyLocationResult(mWeatherDataCallback, ResultCode.ERROR_LOCATION_DISABLED, null);
    }

    @Override
    public void onNoPermission() {
        notifyLocationResult(mWeatherDataCallback, ResultCode.ERROR_NO_LOCATION_PERMISSION, null);
    }

    @Override
    public void onTimeout() {
        Log.i(TAG, "onFinish");
        // A timeout is reported as a location failure.
        notifyLocationResult(mWeatherDataCallback, ResultCode.ERROR_LOCATION_FAILURE, null);
    }

    private void notifyLocationResult(WeatherDataCallback callback, int resultCode, WeatherInfo fetchResult) {
        // If the caller supplied no callback, the result is dropped.
        if (callback != null) {
            callback.onResult(resultCode, fetchResult);
        }
    }

    private void detectLocation(final AbstractCityLocation.LocationState location) {
        // A null state is reported as a location failure, and no task is submitted.
        if (location == null) {
            notifyLocationResult(mWeatherDataCallback, ResultCode.ERROR_LOCATION_FAILURE, null);
            return;
        }
        // 执行获取天气任务
        mThreadPoolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // 非UI线程，耗时操作
                WeatherInfo weatherInfo = WeatherContract.fetchWeatherByLatitudeAndLongitude(
                        mContext, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                if (null != weatherInfo) {
                    // The stamp is set only on success, so a failed fetch does not open a throttle
                    // window. The callback runs before the save, so the caller sees the result
                    // before it is persisted.
                    mLastLocatedTimeMills = System.currentTimeMillis();
                    notifyLocationResult(mWeatherDataCallback, ResultCode.SUCCESS, weatherInfo);
                    saveCurrentResult(weatherInfo);
                } else {
                    notifyLocationResult(mWeatherDataCallback, ResultCode.ERROR_FETCH_DATA, weatherInfo);
                }
            }
        });
    }

    private void saveCurrentResult(WeatherInfo fetchResult) {
        String weatherInfoString = toWeatherInfoString(fetchResult);
        if (!TextUtils.isEmpty(weatherInfoString)) {
            if (mSharedPreferences != null) {
                // apply writes to disk asynchronously. The in-memory copy is updated right after,
                // so the next throttled call can replay it at once.
                mSharedPreferences.edit().putString(PREF_LAST_FETCHED_WEATHER_DATA,
                        toWeatherInfoString(fetchResult)).apply();
            }
            mLastWeatherInfoString = weatherInfoString;
        }
    }

    /**
     * Parses the JSON held in mLastWeatherInfoString. Any parse failure yields null.
     */
    private WeatherInfo toWeatherInfoObject(String weatherInfoString) {
        try {
            return mGson.fromJson(mLastWeatherInfoString, WeatherInfo.class);
        } catch (Exception ignore) {

        }
        return null;
    }

    /**
     * A serialization failure yields "", which saveCurrentResult treats as nothing to store.
     */
    private String toWeatherInfoString(WeatherInfo weatherInfo) {
        try {
            return mGson.toJson(weatherInfo);
        } catch (Exception ignore) {

        }
        return "";
    }

    /**
     * resultCode is a ResultCode value. result is null for the location and permission errors, and
     * may be null for ERROR_FETCH_DATA.
     */
    public interface WeatherDataCallback {
        void onResult(int resultCode, WeatherInfo result);
    }
}
