package com.talletia.weather.sdk.api;

import com.talletia.weather.sdk.helpers.ExtendedHttpLoggingInterceptor;
import com.talletia.weather.sdk.logger.LibLogger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * HTTP client set-up shared by the REST singletons.
 */
public abstract class RestCore {

    private static final String HTTP_TAG = "Http";

    protected OkHttpClient.Builder createHttpClient(long readTimeoutMs, boolean retryOnConnectionFailure) {
        return new OkHttpClient.Builder()
                .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(retryOnConnectionFailure);
    }

    /**
     * Request and response bodies are logged only where debug logging is on.
     */
    protected void addLoggingInterceptor(OkHttpClient.Builder builder) {
        ExtendedHttpLoggingInterceptor interceptor = new ExtendedHttpLoggingInterceptor()
                .addLogger(message -> LibLogger.d(HTTP_TAG, message))
                .setLevel(LibLogger.LOGGABLE_DBG ? ExtendedHttpLoggingInterceptor.Level.BODY
                        : ExtendedHttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(interceptor);
    }
}
