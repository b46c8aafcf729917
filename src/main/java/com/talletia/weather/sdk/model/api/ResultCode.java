/*
 * Integer status codes returned by the fetch methods and passed to WeatherDataCallback. 0 means
 * success, and each other value names one failure.
 */
package com.talletia.weather.sdk.model.api;

public class ResultCode {
	/**
	 * A fetch method that returns this may have only started work; the real outcome then comes
	 * through the callback.
	 */
	public static final int SUCCESS = 0;
	public static final int ERROR_NO_LOCATION_PERMISSION = 1;
	public static final int ERROR_LOCATION_DISABLED = 2;
	public static final int ERROR_NO_INTERNET = 3;
	public static final int ERROR_LOCATION_FAILURE = 4;
	public static final int ERROR_FETCH_DATA = 5;
	public static final int ERROR_INVALID_PARAMS = 6;
	public static final int ERROR_NO_CALLBACK = 7;
	public static final int ERROR_REMOTE_EXCEPTION = 8;
	public static final int ERROR_SERVICE_UNAVAILABLE = 9;
	public static final int ERROR_EXECUTE_SHUTDOWN = 10;
	public static final int ERROR_REQUEST_TOO_FREQUENTLY = 11;
}
