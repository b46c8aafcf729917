/*
 * Gson fills these classes from the daily forecast JSON, field by field through @SerializedName.
 * They only hold values; nothing is computed. DailyForecasts extends ArrayList, so the
 * "DailyForecasts" array binds to it directly, one DailyForecast per element, each holding its own
 * Day and Temperature. Values are boxed or objects, so any field missing from the JSON stays null
 * and callers must check it.
 */
package com.talletia.weather.sdk.api.common;

import com.google.gson.annotations.SerializedName;
import com.talletia.weather.sdk.api.common.secondary.Measurement;

import java.util.ArrayList;

/**
 * Gson target for the daily forecast answer: a headline and one entry per day, the first for the
 * city's today. Temperatures come in the unit the request asked for.
 */
public class DailyForecast_Struct {

    /**
     * Null when the answer has no Headline object.
     */
    @SerializedName("Headline")
    private Headline headline;
    @SerializedName("DailyForecasts")
    private DailyForecasts dailyForecasts;

    public Headline getHeadline() {
        return headline;
    }

    public DailyForecasts getDailyForecasts() {
        return dailyForecasts;
    }

    public static class Headline {
        @SerializedName("MobileLink")
        private String mobileLink;

        public String getMobileLink() {
            return mobileLink;
        }
    }

    /**
     * As an ArrayList subclass it takes the JSON array as is; an absent array leaves the field
     * null rather than an empty list.
     */
    public static class DailyForecasts extends ArrayList<DailyForecasts.DailyForecast> {

        public static class DailyForecast {
            @SerializedName("Date")
            private String date;
            /**
             * Boxed, so a missing EpochDate reads as null, not 0.
             */
            @SerializedName("EpochDate")
            private Long epochDate;
            @SerializedName("Day")
            private Day day;
            @SerializedName("Temperature")
            private Temperature temperature;
            @SerializedName("MobileLink")
            private String mobileLink;

            public String getDate() {
                return date;
            }

            public Long getEpochDate() {
                return epochDate;
            }

            public Day getDay() {
                return day;
            }

            public Temperature getTemperature() {
                return temperature;
            }

            public String getMobileLink() {
                return mobileLink;
            }
        }

        /**
         * Null on a DailyForecast when its Day object is missing.
         */
        public static class Day {
            /**
             * Integer, so a day without an icon yields null; unboxing it into an int throws.
             */
            @SerializedName("Icon")
            private Integer icon;
            @SerializedName("IconPhrase")
            private String iconPhrase;

            public Integer getIcon() {
                return icon;
            }

            public String getIconPhrase() {
                return iconPhrase;
            }
        }

        /**
         * Holds the day's low and high; either may be null, and a present one may still lack a
         * value (see Measurement.isValid).
         */
        public static class Temperature {
            @SerializedName("Minimum")
            private Measurement minimum;
            @SerializedName("Maximum")
            private Measurement maximum;

            public Measurement getMinimum() {
                return minimum;
            }

            public Measurement getMaximum() {
                return maximum;
            }
        }
    }
}
