/*
 * Parcelable result holding a search type, a location key and a weathers string, stored together
 * in a Bundle that is written to and read from a Parcel as a whole. IWeatherCallback.Stub rebuilds
 * it through CREATOR on the receiving side.
 */
package com.talletia.weather.model.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Weather response pojo.
 */

public class ResponseInfo implements Parcelable {
    private static final String LOCATION_KEY = "location_key";
    private static final String SEARCH_TYPE = "search_type";
    private static final String WEATHERS = "weathers";
    /**
     * Empty for the no-argument constructor, giving 0 for the search type and null for both
     * strings.
     */
    private Bundle mServiceInfo = new Bundle();

    public static final Creator<ResponseInfo> CREATOR = new Creator<ResponseInfo>() {
        public ResponseInfo createFromParcel(Parcel source) {
            return new ResponseInfo(source);
        }

        public ResponseInfo[] newArray(int size) {
            return new ResponseInfo[size];
        }
    };

    public ResponseInfo() {
    }

    public ResponseInfo(int searchType, String locationKey, String weathers) {
        this.mServiceInfo.putInt("search_type", searchType);
        this.mServiceInfo.putString(LOCATION_KEY, locationKey);
        this.mServiceInfo.putString(WEATHERS, weathers);
    }

    public ResponseInfo(Parcel source) {
        // Reads back the Bundle written by writeToParcel.
        this.mServiceInfo.readFromParcel(source);
    }

    private Bundle getBundle() {
        return this.mServiceInfo;
    }

    public String getWeathers() {
        return this.mServiceInfo.getString(WEATHERS);
    }

    public int getSearchType() {
        return this.mServiceInfo.getInt("search_type");
    }

    public String getLocationKey() {
        return this.mServiceInfo.getString(LOCATION_KEY);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        this.mServiceInfo.writeToParcel(dest, flags);
    }

    @Override
    public String toString() {
        // The location key is left out of this text.
        return "searchType=" + this.getSearchType() + " weathers=" + this.getWeathers();
    }
}
