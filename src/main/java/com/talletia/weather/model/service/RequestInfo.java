/*
 * Parcelable carrier for a search type and a location key, stored together in a Bundle so the
 * parcel form is just the Bundle's own serialization. The Parcel constructor and writeToParcel are
 * mirror images, and IWeather.Stub rebuilds the object through CREATOR.
 */
package com.talletia.weather.model.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Weather request pojo
 */

public class RequestInfo implements Parcelable {
    private static final String LOCATION_KEY = "location_key";
    private static final String SEARCH_TYPE = "search_type";

    /**
     * The no-argument constructor leaves this empty, so getSearchType returns 0 and getLocationKey
     * returns null.
     */
    private Bundle mServiceInfo = new Bundle();

    public static final Creator<RequestInfo> CREATOR = new Creator<RequestInfo>() {
        public RequestInfo createFromParcel(Parcel source) {
            return new RequestInfo(source);
        }

        public RequestInfo[] newArray(int size) {
            return new RequestInfo[size];
        }
    };

    public RequestInfo() {
    }

    public RequestInfo(int searchType, String locationKey) {
        this.mServiceInfo.putInt(SEARCH_TYPE, searchType);
        this.mServiceInfo.putString(LOCATION_KEY, locationKey);
    }

    public RequestInfo(Parcel source) {
        // Reads back exactly the Bundle that writeToParcel wrote; any other parcel layout is not
        // understood.
        this.mServiceInfo.readFromParcel(source);
    }

    private Bundle getBundle() {
        return this.mServiceInfo;
    }

    public String getLocationKey() {
        return this.mServiceInfo.getString(LOCATION_KEY);
    }

    public int getSearchType() {
        return this.mServiceInfo.getInt(SEARCH_TYPE);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        this.mServiceInfo.writeToParcel(dest, flags);
    }

    @Override
    public String toString() {
        // Called from the service's request log, so this text is what appears there.
        return "searchType=" + this.getSearchType() + " locationKey=" + this.getLocationKey();
    }
}
