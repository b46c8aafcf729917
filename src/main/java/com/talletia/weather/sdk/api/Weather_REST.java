/*
 * Lazily created singleton that builds a Retrofit client from an IWeatherConfig and caches one
 * service proxy per interface class. init must be called before getApi: until a config is
 * supplied, mRetrofit stays null and building a proxy fails. updateApiInstance rebuilds Retrofit
 * and empties the cache. getApi, addApi and updateApiInstance all synchronize on the instance, so
 * a rebuild cannot interleave with proxy creation.
 */
package com.talletia.weather.sdk.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talletia.weather.sdk.IWeatherConfig;
import com.talletia.weather.sdk.helpers.EnumConverterFactory;
import com.talletia.weather.sdk.logger.LibLogger;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Weather_REST extends RestCore {

    private final static String TAG = "Weather_REST";

    /**
     * Passed to createHttpClient as the read timeout for every request.
     */
    private static final long DEFAULT_READ_TIMEOUT = 30000;

    /**
     * Keyed by service interface. Values are proxies from whichever Retrofit was current when they
     * were created, and the map is cleared whenever that Retrofit is replaced.
     */
    private HashMap<Class, Object> mApiList;
    private static Weather_REST sInstance;

    private IWeatherConfig mWeatherConfig;
    private Retrofit mRetrofit;

    protected Weather_REST() {
        LibLogger.i(TAG, "constructor");
        mApiList = new HashMap<>();
    }

    /**
     * The unsynchronized first check avoids locking once the instance exists. The second check
     * under the class lock keeps racing first callers from creating two instances.
     */
    public static Weather_REST self() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (Weather_REST.class) {
            if (sInstance == null) {
                sInstance = new Weather_REST();
            }
        }
        return sInstance;
    }

    /**
     * Stores the config and builds Retrofit at once. Calling it again with another config replaces
     * the client and drops all cached proxies.
     */
    public void init(IWeatherConfig config) {
        LibLogger.i(TAG, "init");
        mWeatherConfig = config;
        updateApiInstance();
    }

    public IWeatherConfig getWeatherConfig() {
        return mWeatherConfig;
    }

    /**
     * Clearing the cache forces the next getApi to build its proxies from the new Retrofit, so
     * stale endpoints or clients are not reused. It holds the same lock as getApi.
     */
    public synchronized void updateApiInstance() {
        // With no config this does nothing, leaving any previous Retrofit and cached proxies in
        // place.
        if (mWeatherConfig == null) {
            return;
        }
        LibLogger.i(TAG, "updateApiInstance");
        mRetrofit = createRetrofit(mWeatherConfig);
        mApiList.clear();
    }

    /**
     * Called only from getApi, which already holds the same lock. Java monitors are reentrant, so
     * the nested synchronized call does not block.
     */
    private synchronized <T> T addApi(Class<T> classT) {

        Retrofit retrofit = mRetrofit;
        T api = retrofit.create(classT);

        LibLogger.i(TAG, "addApi for " + classT.getName());
        mApiList.put(classT, api);
        return api;
    }

    public synchronized <T> T getApi(Class<T> classT) {
        T api = (T) mApiList.get(classT);

        if (api == null) {
            api = addApi(classT);
        }

        return api;
    }

    /**
     * Retrofit consults converter factories in the order they are added, so the Gson converter is
     * asked before EnumConverterFactory for each type. The Gson date pattern expects local
     * date-times with no zone or fraction part.
     */
    private Retrofit createRetrofit(IWeatherConfig config) {
        OkHttpClient.Builder clientBuilder = createHttpClient(DEFAULT_READ_TIMEOUT, true);
        addLoggingInterceptor(clientBuilder);
        OkHttpClient client = clientBuilder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss")
                .setPrettyPrinting()
                .create();

        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofitBuilder.addConverterFactory(new EnumConverterFactory());
        retrofitBuilder.client(client);
        // Retrofit requires the base URL to end in "/" and throws IllegalArgumentException
        // otherwise, so the configured endpoint must follow that form.
        retrofitBuilder.baseUrl(config.getAccuEndpoint());
        // The endpoint is written to the system log only when debug logging is enabled.
        if (LibLogger.LOGGABLE_DBG) {
            Log.i(TAG, "weather server:" + config.getAccuEndpoint());
        }

        return retrofitBuilder.build();
    }

}
