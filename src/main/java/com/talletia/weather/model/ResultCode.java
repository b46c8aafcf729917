/*
 * Integer result codes: 0 means success, and 1 to 7 each name a distinct failure, such as no
 * network, bad parameters, no callback or a shut-down executor.
 */
package com.talletia.weather.model;

public class ResultCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_NO_NETWORK = 1;
    public static final int ERROR_INVALID_PARAMS = 2;
    public static final int ERROR_NO_CALLBACK = 3;
    public static final int ERROR_SERVICE_UNAVAILABLE = 4;
    public static final int ERROR_REMOTE_EXCEPTION = 5;
    public static final int ERROR_FETCH_DATA = 6;
    public static final int ERROR_EXECUTE_SHUTDOWN = 7;
}
