/*
 * Integer request kinds, default or by coordinates, plus the extra keys that carry latitude and
 * longitude.
 */
package com.talletia.weather.sdk.model.api;

public class RequestType {

	public static final int TYPE_GET_DEFAULT = 0;
	public static final int TYPE_QUERY_BY_LATITUDE_LONGITUDE = 1;

	/*Extra key*/
	public static final String EXTRA_LATITUDE = "LATITUDE";
	public static final String EXTRA_LONGITUDE = "LONGITUDE";
}
