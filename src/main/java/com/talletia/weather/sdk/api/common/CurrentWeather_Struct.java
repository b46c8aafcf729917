/*
 * Models a current-conditions reply as plain data for Gson: the outer type is itself an ArrayList,
 * so reading a JSON array into it yields one CurrentWeather per element. Each CurrentWeather maps
 * PascalCase JSON keys onto camelCase fields through @SerializedName. It reuses MeasureUnit_Struct
 * for most measured quantities, LocalSource_Struct for the source and TempertureRange_Struct
 * inside its temperature summary. Nested classes cover the composite parts: wind with its
 * direction, gusts, pressure tendency and the precipitation and temperature summaries. Gson writes
 * fields directly by reflection, so the getters and setters matter only to code that reads or
 * builds these objects by hand.
 */
package com.talletia.weather.sdk.api.common;

import com.google.gson.annotations.SerializedName;
import com.talletia.weather.sdk.api.common.secondary.LocalSource_Struct;
import com.talletia.weather.sdk.api.common.secondary.MeasureUnit_Struct;
import com.talletia.weather.sdk.api.common.secondary.TempertureRange_Struct;

import java.util.ArrayList;

/**
 * 当前天气
 *
 */

public class CurrentWeather_Struct extends ArrayList<CurrentWeather_Struct.CurrentWeather> {

    public static class CurrentWeather {
        @SerializedName("LocalObservationDateTime")
        private String localObservationDateTime;
        /**
         * Boxed Long, so it stays null when EpochTime is missing and otherwise holds the number as
         * sent.
         */
        @SerializedName("EpochTime")
        private Long epochTime;
        @SerializedName("WeatherText")
        private String weatherText;
        /**
         * Primitive int: an absent or null WeatherIcon leaves 0, which callers cannot tell apart
         * from a reported 0, while the boxed fields around it stay null instead.
         */
        @SerializedName("WeatherIcon")
        private int weatherIcon;
        /**
         * Boolean rather than boolean, so three states survive: true, false, and null when the key
         * is missing.
         */
        @SerializedName("HasPrecipitation")
        private Boolean hasPrecipitation;
        @SerializedName("PrecipitationType")
        private String precipitationType;
        @SerializedName("LocalSource")
        private LocalSource_Struct localSource;
        @SerializedName("IsDayTime")
        private Boolean isDayTime;
        /**
         * Each MeasureUnit_Struct field holds a nested JSON object whose layout that class
         * defines; a missing key leaves the field null, so reading into the result of
         * getTemperature or any sibling getter needs a null check first.
         */
        @SerializedName("Temperature")
        private MeasureUnit_Struct temperature;
        @SerializedName("RealFeelTemperature")
        private MeasureUnit_Struct realFeelTemperature;
        @SerializedName("RealFeelTemperatureShade")
        private MeasureUnit_Struct realFeelTemperatureShade;
        /**
         * Also primitive: with {"RelativeHumidity": 62} the field becomes 62, and without the key
         * it reads 0.
         */
        @SerializedName("RelativeHumidity")
        private int relativeHumidity;
        @SerializedName("DewPoint")
        private MeasureUnit_Struct dewPoint;
        /**
         * Read into the public Wind class declared below; null when the Wind key is absent.
         */
        @SerializedName("Wind")
        private Wind wind;
        @SerializedName("WindGust")
        private WindGust windGust;
        /**
         * The field is spelled uVIndex to pair with getUVIndex and setUVIndex; the JSON key
         * UVIndex comes solely from the annotation.
         */
        @SerializedName("UVIndex")
        private Integer uVIndex;
        @SerializedName("UVIndexText")
        private String uVIndexText;
        @SerializedName("Visibility")
        private MeasureUnit_Struct visibility;
        @SerializedName("ObstructionsToVisibility")
        private String obstructionsToVisibility;
        /**
         * Primitive like relativeHumidity, so 0 stands for both a reported zero and a missing
         * CloudCover key.
         */
        @SerializedName("CloudCover")
        private int cloudCover;
        @SerializedName("Ceiling")
        private MeasureUnit_Struct ceiling;
        @SerializedName("Pressure")
        private MeasureUnit_Struct pressure;
        @SerializedName("PressureTendency")
        private PressureTendency pressureTendency;
        @SerializedName("Past24HourTemperatureDeparture")
        private MeasureUnit_Struct past24HourTemperatureDeparture;
        @SerializedName("ApparentTemperature")
        private MeasureUnit_Struct apparentTemperature;
        @SerializedName("WindChillTemperature")
        private MeasureUnit_Struct windChillTemperature;
        @SerializedName("WetBulbTemperature")
        private MeasureUnit_Struct wetBulbTemperature;
        @SerializedName("Precip1hr")
        private MeasureUnit_Struct precip1hr;
        /**
         * The field shares its name with the nested PrecipitationSummary class. In a type position
         * the name means the class and in an expression it means this field, because Java prefers
         * a variable over a type where both fit; the setter further down relies on that.
         */
        @SerializedName("PrecipitationSummary")
        private PrecipitationSummary PrecipitationSummary;
        @SerializedName("TemperatureSummary")
        private TemperatureSummary temperatureSummary;
        /**
         * Both links are kept as plain strings; nothing here parses or checks them.
         */
        @SerializedName("MobileLink")
        private String mobileLink;
        @SerializedName("Link")
        private String link;



        /**
         * The accessors return the stored references directly, so a caller who mutates a returned
         * nested object changes this observation as well.
         */
        public String getLocalObservationDateTime() {
            return localObservationDateTime;
        }

        public void setLocalObservationDateTime(String localObservationDateTime) {
            this.localObservationDateTime = localObservationDateTime;
        }

        /**
         * Null when EpochTime was absent; unboxing the result into a long would then throw
         * NullPointerException.
         */
        public Long getEpochTime() {
            return epochTime;
        }

        public void setEpochTime(Long epochTime) {
            this.epochTime = epochTime;
        }

        public String getWeatherText() {
            return weatherText;
        }

        public void setWeatherText(String weatherText) {
            this.weatherText = weatherText;
        }

        /**
         * Returns the primitive, so an absent icon surfaces as 0 rather than null.
         */
        public int getWeatherIcon() {
            return weatherIcon;
        }

        public void setWeatherIcon(int weatherIcon) {
            this.weatherIcon = weatherIcon;
        }

        /**
         * Returns the boxed value; unboxing it into a boolean throws NullPointerException when the
         * key was missing.
         */
        public Boolean getHasPrecipitation() {
            return hasPrecipitation;
        }

        public void setHasPrecipitation(Boolean hasPrecipitation) {
            this.hasPrecipitation = hasPrecipitation;
        }

        public String getPrecipitationType() {
            return precipitationType;
        }

        public void setPrecipitationType(String precipitationType) {
            this.precipitationType = precipitationType;
        }

        public LocalSource_Struct getLocalSource() {
            return localSource;
        }

        public void setLocalSource(LocalSource_Struct localSource) {
            this.localSource = localSource;
        }

        /**
         * Named getIsDayTime to match the isDayTime field; it returns null, not false, when
         * IsDayTime is absent.
         */
        public Boolean getIsDayTime() {
            return isDayTime;
        }

        public void setIsDayTime(Boolean isDayTime) {
            this.isDayTime = isDayTime;
        }

        public MeasureUnit_Struct getTemperature() {
            return temperature;
        }

        public void setTemperature(MeasureUnit_Struct temperature) {
            this.temperature = temperature;
        }

        public MeasureUnit_Struct getRealFeelTemperature() {
            return realFeelTemperature;
        }

        public void setRealFeelTemperature(MeasureUnit_Struct realFeelTemperature) {
            this.realFeelTemperature = realFeelTemperature;
        }

        public MeasureUnit_Struct getRealFeelTemperatureShade() {
            return realFeelTemperatureShade;
        }

        public void setRealFeelTemperatureShade(MeasureUnit_Struct realFeelTemperatureShade) {
            this.realFeelTemperatureShade = realFeelTemperatureShade;
        }

        public int getRelativeHumidity() {
            return relativeHumidity;
        }

        public void setRelativeHumidity(int relativeHumidity) {
            this.relativeHumidity = relativeHumidity;
        }

        public MeasureUnit_Struct getDewPoint() {
            return dewPoint;
        }

        public void setDewPoint(MeasureUnit_Struct dewPoint) {
            this.dewPoint = dewPoint;
        }

        public Wind getWind() {
            return wind;
        }

        public void setWind(Wind wind) {
            this.wind = wind;
        }

        public WindGust getWindGust() {
            return windGust;
        }

        public void setWindGust(WindGust windGust) {
            this.windGust = windGust;
        }

        /**
         * Returns null, not 0, when UVIndex is absent, unlike the primitive humidity and cloud
         * cover getters.
         */
        public Integer getUVIndex() {
            return uVIndex;
        }

        public void setUVIndex(Integer uVIndex) {
            this.uVIndex = uVIndex;
        }

        public String getUVIndexText() {
            return uVIndexText;
        }

        public void setUVIndexText(String uVIndexText) {
            this.uVIndexText = uVIndexText;
        }

        public MeasureUnit_Struct getVisibility() {
            return visibility;
        }

        public void setVisibility(MeasureUnit_Struct visibility) {
            this.visibility = visibility;
        }

        public String getObstructionsToVisibility() {
            return obstructionsToVisibility;
        }

        public void setObstructionsToVisibility(String obstructionsToVisibility) {
            this.obstructionsToVisibility = obstructionsToVisibility;
        }

        public int getCloudCover() {
            return cloudCover;
        }

        public void setCloudCover(int cloudCover) {
            this.cloudCover = cloudCover;
        }

        public MeasureUnit_Struct getCeiling() {
            return ceiling;
        }

        public void setCeiling(MeasureUnit_Struct ceiling) {
            this.ceiling = ceiling;
        }

        public MeasureUnit_Struct getPressure() {
            return pressure;
        }

        public void setPressure(MeasureUnit_Struct pressure) {
            this.pressure = pressure;
        }

        public PressureTendency getPressureTendency() {
            return pressureTendency;
        }

        public void setPressureTendency(PressureTendency pressureTendency) {
            this.pressureTendency = pressureTendency;
        }

        public MeasureUnit_Struct getPast24HourTemperatureDeparture() {
            return past24HourTemperatureDeparture;
        }

        public void setPast24HourTemperatureDeparture(MeasureUnit_Struct past24HourTemperatureDeparture) {
            this.past24HourTemperatureDeparture = past24HourTemperatureDeparture;
        }

        public MeasureUnit_Struct getApparentTemperature() {
            return apparentTemperature;
        }

        public void setApparentTemperature(MeasureUnit_Struct apparentTemperature) {
            this.apparentTemperature = apparentTemperature;
        }

        public MeasureUnit_Struct getWindChillTemperature() {
            return windChillTemperature;
        }

        public void setWindChillTemperature(MeasureUnit_Struct windChillTemperature) {
            this.windChillTemperature = windChillTemperature;
        }

        public MeasureUnit_Struct getWetBulbTemperature() {
            return wetBulbTemperature;
        }

        public void setWetBulbTemperature(MeasureUnit_Struct wetBulbTemperature) {
            this.wetBulbTemperature = wetBulbTemperature;
        }

        public MeasureUnit_Struct getPrecip1hr() {
            return precip1hr;
        }

        public void setPrecip1hr(MeasureUnit_Struct precip1hr) {
            this.precip1hr = precip1hr;
        }

        /**
         * The return type is written fully qualified so it names the nested class unambiguously
         * next to the same-named field.
         */
        public CurrentWeather_Struct.CurrentWeather.PrecipitationSummary getPrecipitationSummary() {
            return PrecipitationSummary;
        }

        /**
         * The left side resolves to the field, not the class, so this plain assignment stores the
         * argument without a this. prefix.
         */
        public void setPrecipitationSummary(PrecipitationSummary precipitationSummary) {
            PrecipitationSummary = precipitationSummary;
        }

        public CurrentWeather_Struct.CurrentWeather.TemperatureSummary getTemperatureSummary() {
            return temperatureSummary;
        }

        public void setTemperatureSummary(TemperatureSummary temperatureSummary) {
            this.temperatureSummary = temperatureSummary;
        }

        public String getMobileLink() {
            return mobileLink;
        }

        public void setMobileLink(String mobileLink) {
            this.mobileLink = mobileLink;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }


        /**
         * Package-private, unlike Wind: only code in this package can name the type or call its
         * accessors, even though getPrecipitationSummary hands instances out publicly. Each entry
         * reuses MeasureUnit_Struct, one per look-back window from the past hour up to the past 24
         * hours, plus the bare Precipitation value.
         */
        static class PrecipitationSummary {
            @SerializedName("Precipitation")
            private MeasureUnit_Struct precipitation;
            @SerializedName("PastHour")
            private MeasureUnit_Struct pastHour;
            @SerializedName("Past3Hours")
            private MeasureUnit_Struct past3Hours;
            @SerializedName("Past6Hours")
            private MeasureUnit_Struct past6Hours;
            @SerializedName("Past9Hours")
            private MeasureUnit_Struct past9Hours;
            @SerializedName("Past12Hours")
            private MeasureUnit_Struct past12Hours;
            @SerializedName("Past18Hours")
            private MeasureUnit_Struct past18Hours;
            @SerializedName("Past24Hours")
            private MeasureUnit_Struct past24Hours;

            /**
             * Plain accessors; each returns null for any window whose key was absent.
             */
            public MeasureUnit_Struct getPrecipitation() {
                return precipitation;
            }

            public void setPrecipitation(MeasureUnit_Struct precipitation) {
                this.precipitation = precipitation;
            }

            public MeasureUnit_Struct getPastHour() {
                return pastHour;
            }

            public void setPastHour(MeasureUnit_Struct pastHour) {
                this.pastHour = pastHour;
            }

            public MeasureUnit_Struct getPast3Hours() {
                return past3Hours;
            }

            public void setPast3Hours(MeasureUnit_Struct past3Hours) {
                this.past3Hours = past3Hours;
            }

            public MeasureUnit_Struct getPast6Hours() {
                return past6Hours;
            }

            public void setPast6Hours(MeasureUnit_Struct past6Hours) {
                this.past6Hours = past6Hours;
            }

            public MeasureUnit_Struct getPast9Hours() {
                return past9Hours;
            }

            public void setPast9Hours(MeasureUnit_Struct past9Hours) {
                this.past9Hours = past9Hours;
            }

            public MeasureUnit_Struct getPast12Hours() {
                return past12Hours;
            }

            public void setPast12Hours(MeasureUnit_Struct past12Hours) {
                this.past12Hours = past12Hours;
            }

            public MeasureUnit_Struct getPast18Hours() {
                return past18Hours;
            }

            public void setPast18Hours(MeasureUnit_Struct past18Hours) {
                this.past18Hours = past18Hours;
            }

            public MeasureUnit_Struct getPast24Hours() {
                return past24Hours;
            }

            public void setPast24Hours(MeasureUnit_Struct past24Hours) {
                this.past24Hours = past24Hours;
            }
        }

        /**
         * Three ranges over 6, 12 and 24 hours, each a TempertureRange_Struct; package-private
         * like PrecipitationSummary.
         */
        static class TemperatureSummary {
            @SerializedName("Past6HourRange")
            private TempertureRange_Struct Past6HourRange;
            @SerializedName("Past12HourRange")
            private TempertureRange_Struct past12HourRange;
            @SerializedName("Past24HourRange")
            private TempertureRange_Struct past24HourRange;

            public TempertureRange_Struct getPast6HourRange() {
                return Past6HourRange;
            }

            public void setPast6HourRange(TempertureRange_Struct past6HourRange) {
                Past6HourRange = past6HourRange;
            }

            public TempertureRange_Struct getPast12HourRange() {
                return past12HourRange;
            }

            public void setPast12HourRange(TempertureRange_Struct past12HourRange) {
                this.past12HourRange = past12HourRange;
            }

            public TempertureRange_Struct getPast24HourRange() {
                return past24HourRange;
            }

            public void setPast24HourRange(TempertureRange_Struct past24HourRange) {
                this.past24HourRange = past24HourRange;
            }
        }

        /**
         * Public, so outside code can read wind speed and, through the public Direction, the
         * heading; speed reuses MeasureUnit_Struct.
         */
        public static class Wind {

            @SerializedName("Direction")
            private Direction direction;
            @SerializedName("Speed")
            private MeasureUnit_Struct speed;

            /**
             * Null when the Wind object had no Direction key.
             */
            public Direction getDirection() {
                return direction;
            }

            public void setDirection(Direction direction) {
                this.direction = direction;
            }

            public MeasureUnit_Struct getSpeed() {
                return speed;
            }

            public void setSpeed(MeasureUnit_Struct speed) {
                this.speed = speed;
            }

            /**
             * Public, so callers outside this package can read the type that getDirection
             * returns.
             */
            public static class Direction {
                /**
                 * Degrees : 181
                 * Localized : S
                 * English : S
                 */

                @SerializedName("Degrees")
                private int degrees;
                @SerializedName("Localized")
                private String localized;
                @SerializedName("English")
                private String english;

                /**
                 * Returns 0 when Degrees was absent, the same value as a reported 0.
                 */
                public int getDegrees() {
                    return degrees;
                }

                public void setDegrees(int degrees) {
                    this.degrees = degrees;
                }

                public String getLocalized() {
                    return localized;
                }

                public void setLocalized(String localized) {
                    this.localized = localized;
                }

                public String getEnglish() {
                    return english;
                }

                public void setEnglish(String english) {
                    this.english = english;
                }
            }
        }

        /**
         * Package-private: gusts carry only a speed, again as a MeasureUnit_Struct, and
         * getWindGust returns null when WindGust is absent.
         */
        static class WindGust {

            @SerializedName("Speed")
            private MeasureUnit_Struct speed;

            /**
             * Null when the gust object had no Speed key.
             */
            public MeasureUnit_Struct getSpeed() {
                return speed;
            }

            public void setSpeed(MeasureUnit_Struct speed) {
                this.speed = speed;
            }

        }

        /**
         * Both values are kept as raw strings; nothing here converts Code into a fixed set, so an
         * unexpected code passes through unchanged.
         */
        static class PressureTendency {
            /**
             * LocalizedText : 稳定
             * Code : S
             */

            @SerializedName("LocalizedText")
            private String localizedText;
            @SerializedName("Code")
            private String code;

            public String getLocalizedText() {
                return localizedText;
            }

            public void setLocalizedText(String localizedText) {
                this.localizedText = localizedText;
            }

            /**
             * Returns the raw code string, or null when Code was missing.
             */
            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }
    }

}
