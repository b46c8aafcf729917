/*
 * Holds one parsed hourly forecast response. The outer type is a list whose elements are
 * HourlyForecast records, each a flat set of JSON-keyed fields plus nested Measurement, Wind and
 * WindGust values. WEATHER_API names this type as the body of the hourly forecast call, so each
 * entry of the response array becomes one HourlyForecast that callers read through the getters. No
 * field is validated or derived: setters store what they are given, and boxed fields are null
 * whenever the matching key is missing.
 */
package com.talletia.weather.sdk.api.common;

import com.google.gson.annotations.SerializedName;
import com.talletia.weather.sdk.api.common.secondary.Measurement;

import java.util.ArrayList;

/**
 * Extends ArrayList rather than wrapping one, so a top-level JSON array maps directly onto the
 * list with one HourlyForecast per element, and an empty array gives an empty list. All list
 * operations, including mutation, come from ArrayList unchanged.
 */
public class Hourly_Forecast_Struct extends ArrayList<Hourly_Forecast_Struct.HourlyForecast> {

    /**
     * One forecast hour, reached only through the getters and setters below. The SerializedName
     * key, not the Java field name, decides which JSON member fills each field, so a field can be
     * renamed without changing parsing, but editing a key string changes which member is read.
     */
    public static class HourlyForecast {
        /**
         * Kept as the raw text from the response; nothing here parses it, so any date handling
         * belongs to the caller.
         */
        @SerializedName("DateTime")
        private
        String dateTime;
        /**
         * Boxed Long, so an absent EpochDateTime leaves null rather than 0; unboxing it without a
         * check throws NullPointerException.
         */
        @SerializedName("EpochDateTime")
        private
        Long epochDateTime;
        /**
         * The numeric icon code and IconPhrase are stored independently, and nothing here keeps
         * them consistent.
         */
        @SerializedName("WeatherIcon")
        private
        Integer weatherIcon;
        @SerializedName("IconPhrase")
        private
        String iconPhrase;
        /**
         * The Java field keeps the capital H of the JSON key; toString prints it under the same
         * label, and the accessors are getHasPrecipitation and setHasPrecipitation.
         */
        @SerializedName("HasPrecipitation")
        private
        Boolean HasPrecipitation;
        @SerializedName("IsDaylight")
        private
        Boolean isDaylight;
        /**
         * Measurement is the nested type reused for every Measurement field below; its own fields
         * are defined in the secondary package.
         */
        @SerializedName("Temperature")
        private
        Measurement temperature;
        @SerializedName("RealFeelTemperature")
        private
        Measurement realFeelTemperature;
        @SerializedName("WetBulbTemperature")
        private
        Measurement wetBulbTemperature;
        @SerializedName("DewPoint")
        private
        Measurement dewPoint;
        /**
         * Wind carries both a direction and a speed, while WindGust carries only a speed, so the
         * two are separate nested types.
         */
        @SerializedName("Wind")
        private
        Wind wind;
        @SerializedName("WindGust")
        private
        WindGust windGust;
        /**
         * Integer fields like this one stay null when the key is absent, which is distinct from a
         * reported 0.
         */
        @SerializedName("RelativeHumidity")
        private
        Integer relativeHumidity;
        @SerializedName("Visibility")
        private
        Measurement visibility;
        @SerializedName("Ceiling")
        private
        Measurement ceiling;
        /**
         * The field name uVIndex yields the accessor names getUVIndex and setUVIndex; UVIndexText
         * is stored separately and is not derived from the number.
         */
        @SerializedName("UVIndex")
        private
        Integer uVIndex;
        @SerializedName("UVIndexText")
        private
        String uVIndexText;
        /**
         * The four probability fields are read independently; nothing here checks how
         * PrecipitationProbability relates to the rain, snow or ice values.
         */
        @SerializedName("PrecipitationProbability")
        private
        Integer precipitationProbability;
        @SerializedName("RainProbability")
        private
        Integer rainProbability;
        @SerializedName("SnowProbability")
        private
        Integer snowProbability;
        @SerializedName("IceProbability")
        private
        Integer iceProbability;
        @SerializedName("TotalLiquid")
        private
        Measurement totalLiquid;
        @SerializedName("Rain")
        private
        Measurement rain;
        @SerializedName("Snow")
        private
        Measurement snow;
        /**
         * The JSON key Ice fills the field cce, so the accessors are getCce and setCce, and
         * toString prints it as cce.
         */
        @SerializedName("Ice")
        private
        Measurement cce;
        @SerializedName("CloudCover")
        private
        Integer cloudCover;
        /**
         * Both link fields are plain strings, stored without any check of their format.
         */
        @SerializedName("MobileLink")
        private
        String mobileLink;
        @SerializedName("Link")
        private
        String link;

        /**
         * Builds a single-line dump through the getters in declaration order. A null field prints
         * as the word null, and nested Measurement values print through their own toString. Wind
         * and WindGust override no toString, so they print as class name and hash code.
         */
        @Override
        public String toString() {
            return "Hourly_Forecast_Struct.HourlyForecast(" +
                    "dateTime=" + this.getDateTime() +
                    ", epochDateTime=" + this.getEpochDateTime() +
                    ", weatherIcon=" + this.getWeatherIcon() +
                    ", iconPhrase=" + this.getIconPhrase() +
                    ", HasPrecipitation=" + this.getHasPrecipitation() +
                    ", isDaylight=" + this.getIsDaylight() +
                    ", temperature=" + this.getTemperature() +
                    ", realFeelTemperature=" + this.getRealFeelTemperature() +
                    ", wetBulbTemperature=" + this.getWetBulbTemperature() +
                    ", dewPoint=" + this.getDewPoint() +
                    ", wind=" + this.getWind() +
                    ", windGust=" + this.getWindGust() +
                    ", relativeHumidity=" + this.getRelativeHumidity() +
                    ", visibility=" + this.getVisibility() +
                    ", ceiling=" + this.getCeiling() +
                    ", uVIndex=" + this.getUVIndex() +
                    ", uVIndexText=" + this.getUVIndexText() +
                    ", precipitationProbability=" + this.getPrecipitationProbability() +
                    ", rainProbability=" + this.getRainProbability() +
                    ", snowProbability=" + this.getSnowProbability() +
                    ", iceProbability=" + this.getIceProbability() +
                    ", totalLiquid=" + this.getTotalLiquid() +
                    ", rain=" + this.getRain() +
                    ", snow=" + this.getSnow() +
                    ", cce=" + this.getCce() +
                    ", cloudCover=" + this.getCloudCover() +
                    ", mobileLink=" + this.getMobileLink() +
                    ", link=" + this.getLink() +
                    ")";
        }

        /**
         * Returns the stored text unchanged, or null if the response had no DateTime key.
         */
        public String getDateTime() {
            return this.dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public Long getEpochDateTime() {
            return this.epochDateTime;
        }

        public void setEpochDateTime(Long epochDateTime) {
            this.epochDateTime = epochDateTime;
        }

        public Integer getWeatherIcon() {
            return this.weatherIcon;
        }

        public void setWeatherIcon(Integer weatherIcon) {
            this.weatherIcon = weatherIcon;
        }

        public String getIconPhrase() {
            return this.iconPhrase;
        }

        public void setIconPhrase(String iconPhrase) {
            this.iconPhrase = iconPhrase;
        }

        public Boolean getHasPrecipitation() {
            return this.HasPrecipitation;
        }

        public void setHasPrecipitation(Boolean hasPrecipitation) {
            this.HasPrecipitation = hasPrecipitation;
        }

        public Boolean getIsDaylight() {
            return this.isDaylight;
        }

        public void setIsDaylight(Boolean isDaylight) {
            this.isDaylight = isDaylight;
        }

        public Measurement getTemperature() {
            return this.temperature;
        }

        public void setTemperature(Measurement temperature) {
            this.temperature = temperature;
        }

        public Measurement getRealFeelTemperature() {
            return this.realFeelTemperature;
        }

        public void setRealFeelTemperature(Measurement realFeelTemperature) {
            this.realFeelTemperature = realFeelTemperature;
        }

        public Measurement getWetBulbTemperature() {
            return this.wetBulbTemperature;
        }

        public void setWetBulbTemperature(Measurement wetBulbTemperature) {
            this.wetBulbTemperature = wetBulbTemperature;
        }

        public Measurement getDewPoint() {
            return this.dewPoint;
        }

        public void setDewPoint(Measurement dewPoint) {
            this.dewPoint = dewPoint;
        }

        /**
         * Returns null when the response had no Wind object, so chained calls such as
         * getWind().getSpeed() need a null check first.
         */
        public Wind getWind() {
            return this.wind;
        }

        public void setWind(Wind wind) {
            this.wind = wind;
        }

        public WindGust getWindGust() {
            return this.windGust;
        }

        public void setWindGust(WindGust windGust) {
            this.windGust = windGust;
        }

        public Integer getRelativeHumidity() {
            return this.relativeHumidity;
        }

        public void setRelativeHumidity(Integer relativeHumidity) {
            this.relativeHumidity = relativeHumidity;
        }

        public Measurement getVisibility() {
            return this.visibility;
        }

        public void setVisibility(Measurement visibility) {
            this.visibility = visibility;
        }

        public Measurement getCeiling() {
            return this.ceiling;
        }

        public void setCeiling(Measurement ceiling) {
            this.ceiling = ceiling;
        }

        public Integer getUVIndex() {
            return this.uVIndex;
        }

        public void setUVIndex(Integer uVIndex) {
            this.uVIndex = uVIndex;
        }

        public String getUVIndexText() {
            return this.uVIndexText;
        }

        public void setUVIndexText(String uVIndexText) {
            this.uVIndexText = uVIndexText;
        }

        public Integer getPrecipitationProbability() {
            return this.precipitationProbability;
        }

        public void setPrecipitationProbability(Integer precipitationProbability) {
            this.precipitationProbability = precipitationProbability;
        }

        public Integer getRainProbability() {
            return this.rainProbability;
        }

        public void setRainProbability(Integer rainProbability) {
            this.rainProbability = rainProbability;
        }

        public Integer getSnowProbability() {
            return this.snowProbability;
        }

        public void setSnowProbability(Integer snowProbability) {
            this.snowProbability = snowProbability;
        }

        public Integer getIceProbability() {
            return this.iceProbability;
        }

        public void setIceProbability(Integer iceProbability) {
            this.iceProbability = iceProbability;
        }

        public Measurement getTotalLiquid() {
            return this.totalLiquid;
        }

        public void setTotalLiquid(Measurement totalLiquid) {
            this.totalLiquid = totalLiquid;
        }

        public Measurement getRain() {
            return this.rain;
        }

        public void setRain(Measurement rain) {
            this.rain = rain;
        }

        public Measurement getSnow() {
            return this.snow;
        }

        public void setSnow(Measurement snow) {
            this.snow = snow;
        }

        public Measurement getCce() {
            return this.cce;
        }

        public void setCce(Measurement cce) {
            this.cce = cce;
        }

        public Integer getCloudCover() {
            return this.cloudCover;
        }

        public void setCloudCover(Integer cloudCover) {
            this.cloudCover = cloudCover;
        }

        public String getMobileLink() {
            return this.mobileLink;
        }

        public void setMobileLink(String mobileLink) {
            this.mobileLink = mobileLink;
        }

        public String getLink() {
            return this.link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        /**
         * Static, so it needs no enclosing HourlyForecast instance and can be created on its own
         * while the body is parsed; outside code names it
         * Hourly_Forecast_Struct.HourlyForecast.Wind.
         */
        public static class Wind {
            @SerializedName("Direction")
            private Direction direction;
            @SerializedName("Speed")
            private Measurement speed;

            public Direction getDirection() {
                return this.direction;
            }

            public void setDirection(Direction direction) {
                this.direction = direction;
            }

            public Measurement getSpeed() {
                return this.speed;
            }

            public void setSpeed(Measurement speed) {
                this.speed = speed;
            }

            /**
             * Public, so code outside this package can read the direction that getDirection
             * returns.
             */
            public static class Direction {
                /**
                 * Primitive int, unlike the boxed fields above: a missing Degrees key leaves 0,
                 * the same value a reading of 0 gives, so the two cases cannot be told apart here.
                 */
                @SerializedName("Degrees")
                private int degrees;
                /**
                 * Localized and English are two text fields stored side by side; neither is
                 * computed from degrees or from the other.
                 */
                @SerializedName("Localized")
                private String localized;
                @SerializedName("English")
                private String english;

                public int getDegrees() {
                    return this.degrees;
                }

                /**
                 * Accepts any int, including negative values and values above 360; no range is
                 * enforced.
                 */
                public void setDegrees(int degrees) {
                    this.degrees = degrees;
                }

                public String getLocalized() {
                    return this.localized;
                }

                public void setLocalized(String localized) {
                    this.localized = localized;
                }

                public String getEnglish() {
                    return this.english;
                }

                public void setEnglish(String english) {
                    this.english = english;
                }

            }
        }

        /**
         * Holds only a speed. A response without WindGust leaves the windGust field null, so
         * callers must check it before calling getSpeed.
         */
        public static class WindGust {
            @SerializedName("Speed")
            private Measurement speed;

            public Measurement getSpeed() {
                return this.speed;
            }

            public void setSpeed(Measurement speed) {
                this.speed = speed;
            }

        }
    }
}
