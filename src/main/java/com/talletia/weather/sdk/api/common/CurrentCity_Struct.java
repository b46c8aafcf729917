/*
 * Holds one city or location record as decoded from JSON by Gson, with each nested static class
 * mirroring a nested JSON object such as region, country, time zone or geographic position.
 * Lombok's @Data generates the accessors, equals, hashCode and toString for the outer class and
 * for every nested class. Every nested class implements Serializable because Java serialization of
 * the outer object also writes each referenced nested object, and one non-serializable member
 * would make it throw NotSerializableException.
 */
package com.talletia.weather.sdk.api.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class CurrentCity_Struct implements Serializable {

    private int Version;
    private String Key;
    private String Type;
    private int Rank;
    @SerializedName("LocalizedName")
    private String LocalizedName;
    @SerializedName("EnglishName")
    private String EnglishName;
    private String PrimaryPostalCode;
    private RegionBean Region;
    private CountryBean Country;
    @SerializedName("AdministrativeArea")
    private AdministrativeAreaBean AdministrativeArea;
    private TimeZoneBean TimeZone;
    private GeoPositionBean GeoPosition;
    private boolean IsAlias;
    /**
     * Both lists stay null, not empty, when their keys are missing from the JSON.
     */
    private List<SupplementalAdminAreasBean> SupplementalAdminAreas;
    private List<String> DataSets;


    @Data
    public static class RegionBean implements Serializable {

        /**
         * Maps the JSON key "ID" onto the lowercase field; without the annotation Gson would look
         * for the key "id" instead.
         */
        @SerializedName("ID")
        private String id;

        @SerializedName("LocalizedName")
        private String LocalizedName;
        private String EnglishName;
    }

    @Data
    public static class CountryBean implements Serializable {

        @SerializedName("ID")
        private String id;

        @SerializedName("LocalizedName")
        private String LocalizedName;

        private String EnglishName;
    }

    @Data
    public static class AdministrativeAreaBean implements Serializable {

        @SerializedName("ID")
        private String id;

        @SerializedName("LocalizedName")
        private String LocalizedName;

        private String EnglishName;
        private int Level;
        private String LocalizedType;
        private String EnglishType;
        private String CountryID;
    }

    @Data
    public static class TimeZoneBean implements Serializable {
        private String Code;
        private String Name;
        /**
         * Stored as a double, so an offset that is not a whole number keeps its fraction.
         */
        private double GmtOffset;
        private boolean IsDaylightSaving;
        private String NextOffsetChange;
    }

    @Data
    public static class GeoPositionBean implements Serializable {
        private double Latitude;
        private double Longitude;
        private ElevationBean Elevation;

        @Data
        public static class ElevationBean implements Serializable {
            /**
             * Metric and Imperial are separate objects with the same shape.
             */
            private MetricBean Metric;
            private ImperialBean Imperial;

            @Data
            public static class MetricBean implements Serializable {
                private double Value;
                private String Unit;
                private int UnitType;
            }

            @Data
            public static class ImperialBean implements Serializable {
                private double Value;
                private String Unit;
                private int UnitType;
            }
        }
    }

    @Data
    public static class SupplementalAdminAreasBean implements Serializable {

        private int Level;
        private String LocalizedName;
        private String EnglishName;
    }
}
