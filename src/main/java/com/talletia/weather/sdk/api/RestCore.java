/*
 * Sets up OkHttp clients for the REST singletons. createHttpClient returns a builder that already
 * has the read timeout, the retry flag and the debug-event interceptor; addLoggingInterceptor can
 * then add body logging before the caller builds. For each request recordDebugEvent makes an event
 * name from the path, strips the API key from the URL, times chain.proceed and passes the outcome
 * to record. record drops the event while the SDK has no context.
 */
package com.talletia.weather.sdk.api;

import android.content.Context;

import com.talletia.event.debug.EventDebugContract;
import com.talletia.weather.sdk.WeatherIWT;
import com.talletia.weather.sdk.helpers.ExtendedHttpLoggingInterceptor;
import com.talletia.weather.sdk.logger.LibLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * HTTP client set-up shared by the REST singletons. Every request is recorded as an "http" debug
 * event: the endpoint, the URL without the key and the status, and how long it took.
 */
public abstract class RestCore {

    private static final String HTTP_TAG = "Http";

    protected OkHttpClient.Builder createHttpClient(long readTimeoutMs, boolean retryOnConnectionFailure) {
        return new OkHttpClient.Builder()
                .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(retryOnConnectionFailure)
                .addInterceptor(RestCore::recordDebugEvent);
    }

    private static Response recordDebugEvent(Interceptor.Chain chain) throws IOException {
        HttpUrl url = chain.request().url();
        List<String> names = new ArrayList<>();
        List<String> segments = url.pathSegments();
        // Skips the last segment and any version segment such as v1:
        // /locations/v1/cities/geoposition/search gives "locations/cities/geoposition". A path of
        // one segment gives an empty name.
        for (int i = 0; i < segments.size() - 1; i++) {
            if (!segments.get(i).matches("v\\d+")) {
                names.add(segments.get(i));
            }
        }
        String event = String.join("/", names);
        // The apikey query parameter is removed, so the key is not written to the debug table.
        String shownUrl = url.newBuilder().removeAllQueryParameters("apikey").build().toString();
        long start = System.currentTimeMillis();
        try {
            Response response = chain.proceed(chain.request());
            // data1 is the URL and status code, data2 the time until proceed returned.
            record(event, shownUrl + " " + response.code(), (System.currentTimeMillis() - start) + " ms");
            return response;
        } catch (IOException e) {
            // A failed request is stored with the exception text, then rethrown so the caller
            // still sees the failure.
            record(event, shownUrl, e.toString());
            throw e;
        }
    }

    private static void record(String event, String data1, String data2) {
        Context context = WeatherIWT.getContext();
        // Before WeatherIWT.attachSDK the context is null and nothing is recorded.
        if (context != null) {
            EventDebugContract.addDebugEvent(context, EventDebugContract.CATEGORY_HTTP, event, data1, data2);
        }
    }

    /**
     * Request and response bodies are logged only where debug logging is on.
     */
    protected void addLoggingInterceptor(OkHttpClient.Builder builder) {
        // The level is read once here, so a later change to LOGGABLE_DBG does not reach clients
        // already built.
        ExtendedHttpLoggingInterceptor interceptor = new ExtendedHttpLoggingInterceptor()
                .addLogger(message -> LibLogger.d(HTTP_TAG, message))
                .setLevel(LibLogger.LOGGABLE_DBG ? ExtendedHttpLoggingInterceptor.Level.BODY
                        : ExtendedHttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(interceptor);
    }
}
