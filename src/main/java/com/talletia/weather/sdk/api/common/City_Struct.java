package com.talletia.weather.sdk.api.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/**
 * One location of a city search answer; the same JSON as CurrentCity_Struct, with the coordinates
 * kept as text and the time-zone fields boxed, so a missing value stays null.
 */
@Data
public class City_Struct implements Serializable {

    private String Key;
    @SerializedName("LocalizedName")
    private String LocalizedName;
    @SerializedName("EnglishName")
    private String EnglishName;
    private String PrimaryPostalCode;
    private CountryBean Country;
    @SerializedName("AdministrativeArea")
    private AdministrativeAreaBean AdministrativeArea;
    /**
     * Inside this class, TimeZone means this nested type, not java.util.TimeZone.
     */
    private TimeZone TimeZone;
    private GeoPositionBean GeoPosition;

    @Data
    public static class CountryBean implements Serializable {
        @SerializedName("ID")
        private String id;
    }

    @Data
    public static class AdministrativeAreaBean implements Serializable {
        @SerializedName("ID")
        private String id;

        @SerializedName("LocalizedName")
        private String LocalizedName;
    }

    @Data
    public static class TimeZone implements Serializable {
        private String Name;
        /**
         * Boxed, so an absent offset or flag stays null instead of 0 or false.
         */
        private Double GmtOffset;
        private Boolean IsDaylightSaving;
    }

    @Data
    public static class GeoPositionBean implements Serializable {
        /**
         * Kept as the text sent, with no parsing to numbers.
         */
        private String Latitude;
        private String Longitude;
    }
}
