/*
 * A city entry as used by the weather SDK: its id and location key, its name, postcode,
 * coordinates, int flags for default and located cities, a sort order, timezone details and
 * attached weather. The constructors that chain through the no-arg one start the flags at 0 and
 * the order at -1. The full nine-argument constructor sets every field it takes directly. The
 * class implements Parcelable through CREATOR, the protected Parcel constructor and writeToParcel,
 * which must keep the same field order. Only the twelve scalar city fields are parcelled, so
 * currentCondition and weathers are null on a City rebuilt from a Parcel.
 */
package com.talletia.weather.sdk.model.city;

import android.os.Parcel;
import android.os.Parcelable;

import com.talletia.weather.sdk.logger.LibLogger;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.sdk.model.weather.Weathers;

public class City implements Parcelable {

    /**
     * DEFAULT and LOCATION are both 1 and their NOT_ forms are both 0. These are the values stored
     * in the is_default and is_location columns. INVALID marks an order that was never assigned.
     */
    public static final int DEFAULT = 1;
    public static final int NOT_DEFAULT = 0;
    public static final int LOCATION = 1;
    public static final int NOT_LOCATION = 0;
    public static final int INVALID = -1;

    private String id;
    private String name;
    private String postCode;
    private String longitude;
    private String latitude;
    /**
     * Kept as an int flag rather than a boolean so it maps straight onto the integer column and
     * the DEFAULT and NOT_DEFAULT constants.
     */
    private int isDefault;
    private int isLocation;
    /**
     * Sort position among cities, -1 until set. CityDataRepo.queryDefaultCity picks the row with
     * the smallest stored order.
     */
    private int order;
    private String locationKey;
    private String timezoneName;
    /**
     * Boxed so that an unknown offset or daylight flag can be null. After a database read both are
     * filled in by CityDataRepo.parseCityFromCursor.
     */
    private Float timezoneGmtOffset;
    private Boolean timezoneIsDayNightSaving;

    /**
     * Attached weather objects. writeToParcel does not write them, so they are lost when a City
     * crosses a Parcel.
     */
    private Weather currentCondition;
    private Weathers weathers;

    /**
     * Sets the flags to "not" and the order to INVALID. The shorter constructors call this first,
     * so they share these defaults.
     */
    public City() {
        isDefault = NOT_DEFAULT;
        isLocation = NOT_LOCATION;
        order = INVALID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getIsLocation() {
        return isLocation;
    }

    public void setIsLocation(int isLocation) {
        this.isLocation = isLocation;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getLocationKey() {
        return locationKey;
    }

    public void setLocationKey(String locationKey) {
        this.locationKey = locationKey;
    }

    public String getTimezoneName() {
        return timezoneName;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    public Float getTimezoneGmtOffset() {
        return timezoneGmtOffset;
    }

    public void setTimezoneGmtOffset(Float timezoneGmtOffset) {
        this.timezoneGmtOffset = timezoneGmtOffset;
    }

    public Boolean getTimezoneIsDayNightSaving() {
        return timezoneIsDayNightSaving;
    }

    public void setTimezoneIsDayNightSaving(Boolean timezoneIsDayNightSaving) {
        this.timezoneIsDayNightSaving = timezoneIsDayNightSaving;
    }

    public Weather getCurrentCondition() {
        return currentCondition;
    }

    public void setCurrentCondition(Weather currentCondition) {
        this.currentCondition = currentCondition;
    }

    public Weathers getWeathers() {
        return weathers;
    }

    public void setWeathers(Weathers weathers) {
        this.weathers = weathers;
    }

    public City(String id) {
        this();
        this.id = id;
    }

    public City(String id, String name, String locationKey) {
        this();
        this.id = id;
        this.name = name;
        this.locationKey = locationKey;
    }

    public City(String name, String postCode, String longitude, String latitude) {
        this();
        this.name = name;
        this.postCode = postCode;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Does not call this(), but it assigns every flag and the order from its arguments, so no
     * default is needed. The timezone fields and weather are left null.
     */
    public City(String id, String name, String postCode, String longitude, String latitude,
        int isDefault, int isLocation, int order, String locationKey) {
        this.id = id;
        this.name = name;
        this.postCode = postCode;
        this.longitude = longitude;
        this.latitude = latitude;
        this.isDefault = isDefault;
        this.isLocation = isLocation;
        this.order = order;
        this.locationKey = locationKey;
    }

    @Override
    public String toString() {
        // When LibLogger.LOGGABLE_DBG is false, only the word "City" is returned, so names, keys
        // and postcodes stay out of log output. Longitude, latitude, the flags and the order are
        // never included, even in debug.
        if (LibLogger.LOGGABLE_DBG) {
            return "City{" +
                "id='" +
                id +
                '\'' +
                ", name='" +
                name +
                '\'' +
                ", locationKey='" +
                locationKey +
                '\'' +
                ", postCode='" +
                postCode +
                '\'' +
                ", timezoneName='" +
                timezoneName +
                '\'' +
                ", timezoneGmtOffset='" +
                timezoneGmtOffset +
                '\'' +
                ", timezoneIsDayNightSaving='" +
                timezoneIsDayNightSaving +
                '\'' +
                '}';
        } else {

            return "City";
        }
    }

    /**
     * Android uses this to rebuild City objects and arrays from a Parcel. Each single object goes
     * through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {

        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them: key, name, postcode, timezone
     * name, isLocation, isDefault, longitude, latitude, id, order, GMT offset, daylight flag. Any
     * change on one side must be matched on the other, or the values land in the wrong fields.
     */
    protected City(Parcel in) {
        locationKey = in.readString();
        name = in.readString();
        postCode = in.readString();
        timezoneName = in.readString();
        isLocation = in.readInt();
        isDefault = in.readInt();
        longitude = in.readString();
        latitude = in.readString();
        id = in.readString();
        order = in.readInt();
        // readValue is paired with writeValue for the two boxed fields, so a null offset or
        // daylight flag survives the round trip, which readFloat or readInt could not carry.
        timezoneGmtOffset = (Float) in.readValue(Float.class.getClassLoader());
        timezoneIsDayNightSaving = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(locationKey);
        dest.writeString(name);
        dest.writeString(postCode);
        dest.writeString(timezoneName);
        dest.writeInt(isLocation);
        dest.writeInt(isDefault);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(id);
        dest.writeInt(order);
        // writeValue writes a type tag before the value, which lets null be written. It must stay
        // paired with readValue in the Parcel constructor.
        dest.writeValue(timezoneGmtOffset);
        dest.writeValue(timezoneIsDayNightSaving);
    }
}
