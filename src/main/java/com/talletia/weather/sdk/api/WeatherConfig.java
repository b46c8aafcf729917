package com.talletia.weather.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.IWeatherConfig;
import com.talletia.weather.sdk.logger.LibLogger;

/**
 * The web API's settings for this process: the endpoint and API key come from the settings store
 * (keys {@link #KEY_ENDPOINT}, {@link #KEY_API_KEY}), the units from the temperature-unit setting.
 */
public class WeatherConfig implements IWeatherConfig {

    private static final String TAG = "WeatherConfig";
    public static final String KEY_ENDPOINT = "weather_api_endpoint";
    public static final String KEY_API_KEY = "weather_api_key";
    /**
     * Counts: 24 hours of hourly forecast, 5 days of daily forecast.
     */
    private static final int HOURLY_FORECAST_HOUR = 24;
    private static final int DAILY_FORECAST_DAY = 5;

    private static WeatherConfig sInstance;

    private String mEndpoint = "";
    private String mApiKey = "";

    /**
     * Lazy singleton; synchronized so only one instance is ever made.
     */
    public static synchronized WeatherConfig self() {
        if (sInstance == null) {
            sInstance = new WeatherConfig();
        }
        return sInstance;
    }

    /**
     * Reads the endpoint and key again; the REST layer is rebuilt only when the endpoint changed,
     * so this is cheap to call before every fetch. Without an endpoint nothing is started.
     */
    public synchronized void init(boolean debug, Context context) {
        WeatherSettings settings = WeatherSettings.getInstance();
        // The key is refreshed on every call, even when the endpoint stays the same.
        mApiKey = settings.readString(KEY_API_KEY);
        String endpoint = settings.readString(KEY_ENDPOINT);
        // An empty endpoint keeps the previous one, and an unchanged endpoint skips the rebuild.
        if (TextUtils.isEmpty(endpoint) || endpoint.equals(mEndpoint)) {
            return;
        }
        LibLogger.i(TAG, "init endpoint=" + endpoint + " debug=" + debug);
        // Set before Weather_REST.self().init(this), so the config handed over already carries the
        // new endpoint.
        mEndpoint = endpoint;
        Weather_REST.self().init(this);
    }

    @Override
    public String getAccuEndpoint() {
        return mEndpoint;
    }

    public String getApiKey() {
        return mApiKey;
    }

    public int getHourlyForecastHour() {
        return HOURLY_FORECAST_HOUR;
    }

    public int getDailyForecastDay() {
        return DAILY_FORECAST_DAY;
    }

    public boolean isTemperatureUnitMetric() {
        return WeatherSettings.getInstance().isTemperatureUnitMetric();
    }

    /**
     * Weather links are opened as the API gives them.
     */
    public String appendPartnerCode(String url) {
        return url;
    }
}
