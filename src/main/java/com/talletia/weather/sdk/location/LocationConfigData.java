/*
 * Holds a list of configured locations, each with country, province and city names plus a
 * longitude and latitude in degrees. Being an ArrayList, it is filled, read and iterated with the
 * ordinary list methods.
 */
package com.talletia.weather.sdk.location;

import java.util.ArrayList;

public class LocationConfigData extends ArrayList<LocationConfigData.LocationConfigInfo> {
	/**
	 * location config info
	 */
	public static class LocationConfigInfo {
		/**
		 * country name
		 */
		public String country;
		/**
		 * province name
		 */
		public String province;
		/**
		 * city name
		 */
		public String city;
		/**
		 * longitude
		 */
		public double lon;
		/**
		 * latitude
		 */
		public double lat;

		@Override
		public String toString() {
			// The text labels lon and lat as longitude and latitude, and any unset name prints as
			// null.
			return "LocationConfigInfo{" +
					"country='" + country + '\'' +
					", province='" + province + '\'' +
					", city='" + city + '\'' +
					", longitude=" + lon +
					", latitude=" + lat +
					'}';
		}
	}
}
