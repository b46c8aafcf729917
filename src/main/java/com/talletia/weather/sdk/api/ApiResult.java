package com.talletia.weather.sdk.api;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Outcome of one synchronous call: the HTTP response, or the I/O failure that stopped it.
 */
public class ApiResult<T> {

    /**
     * Each constructor sets one of response and exception and leaves the other null. An HTTP error
     * status still arrives as a response.
     */
    public final Call<T> call;
    public final Response<T> response;
    public final Throwable exception;

    public ApiResult(Call<T> call, Response<T> response) {
        this.call = call;
        this.response = response;
        this.exception = null;
    }

    public ApiResult(Call<T> call, IOException exception) {
        this.call = call;
        this.response = null;
        this.exception = exception;
    }
}
