/*
 * Holds the outcome of one API call from an ApiResult: the HTTP status, the deserialized success
 * body, the error body parsed as JSON, or a transport exception. The constructor fills one of two
 * states. If an exception is present, the status is 0 and no payload is set. Otherwise the status,
 * body and error body are read from the response. toString reports whichever of these is
 * populated.
 */
package com.talletia.weather.sdk.api;

import android.text.TextUtils;

import com.talletia.weather.sdk.logger.LibLogger;

import java.io.IOException;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherResponse<RESP> {
    private final static String TAG = "WeatherResponse";

    private int httpStatus;
    public RESP successPayload;
    public Throwable systemException;
    private JSONObject errorPayload;

    /**
     * apiResult must be non-null, and when it carries no exception its response must be non-null,
     * otherwise this throws NullPointerException.
     */
    public WeatherResponse(ApiResult<RESP> apiResult) {
        successPayload = null;
        systemException = null;
        errorPayload = null;
        if (apiResult.exception != null) {
            httpStatus = 0;
            successPayload = null;
            errorPayload = null;
            systemException = apiResult.exception;
        } else {
            httpStatus = apiResult.response.code();
            successPayload = apiResult.response.body();
            // string() on an OkHttp ResponseBody reads the stream to the end, so the error body is
            // consumed here and cannot be read again from the response.
            errorPayload = toJSon(apiResult.response.errorBody());
            systemException = apiResult.exception;
        }
    }

    public WeatherResponse() {
        httpStatus = 0;
        successPayload = null;
        errorPayload = null;
        systemException = null;
    }

    /**
     * Gives null for null text or text that is not a JSON object, logging the parse failure
     * instead of throwing.
     */
    private JSONObject toJSon(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception ex) {
            LibLogger.e("", TAG + "<RESP>", ex);
            return null;
        }
    }

    /**
     * Gives null when the body is absent, empty, unreadable, or not a JSON object. Each failure is
     * logged rather than thrown, so a bad error body never stops construction.
     */
    private JSONObject toJSon(ResponseBody responseBody) {
        JSONObject jsonObject = null;
        if (responseBody != null) {
            String content;

            try {
                content = responseBody.string();

                if (TextUtils.isEmpty(content)) {
                    LibLogger.e("ApiResponse<RESP>", "can't parse empty JSON payload!");
                } else {
                    try {
                        jsonObject = new JSONObject(content);
                    } catch (JSONException ex) {
                        LibLogger.e("ApiResponse<RESP>", "fail to parse JSON payload:\n" + content, ex);
                    }
                }
            } catch (IOException ex) {
                LibLogger.e("ApiResponse<RESP>", "can't parse JSON payload!");
            }
        }
        return jsonObject;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    @Override
    public String toString() {
        // Precedence is: exception message, then success payload, then error JSON, then status
        // alone. For example, a 404 with error body {"a":1} prints "404 {"a":1}", and a 204 with
        // neither payload prints "204 " with a trailing space.
        if (systemException != null) {
            return systemException.getMessage();
        } else {
            if (successPayload == null) {
                if (errorPayload == null) {
                    return String.format(Locale.getDefault(), "%d %s", httpStatus, "");
                } else {
                    return String.format(Locale.getDefault(), "%d %s", httpStatus, errorPayload.toString());
                }
            } else {
                return String.format(Locale.getDefault(), "%d %s", httpStatus, successPayload.toString());
            }
        }
    }
}
