/*
 * A plain mutable record for one weather reading, holding only fields with getters and setters and
 * a toString for logs. It carries day and night weather codes and descriptions, air quality,
 * current, maximum and minimum temperature, wind, a link and a day-time flag. No setter checks or
 * converts its input, so every value comes back exactly as it was set. Boxed fields stay null
 * until set, while the two int weather codes start at 99.
 */
package com.talletia.weather.sdk.model.api;

/**
 * 天气数据
 * <p>
 *
 */
public class WeatherDetail {

    private String updateTime;
    private Long timeMills;
    /**
     * Boxed, so it reads null until setIsDayTime is called. Unboxing it into a boolean before then
     * throws NullPointerException.
     */
    private Boolean isDayTime;
    /**
     * Starts at 99 rather than the int default of 0, so an object whose type was never set reports
     * 99.
     */
    private int weatherType = 99;
    private String weatherDescription;
    /**
     * The night code keeps its own default of 99 and is set apart from weatherType, so one can be
     * set without the other.
     */
    private int weatherTypeNight = 99;
    private String weatherDescriptionNight;
    /**
     * Air quality value and level are kept as text, so any numeric comparison needs parsing by the
     * caller.
     */
    private String aqiValue;
    private String aqiLevel;
    /**
     * The temperatures are boxed Floats, so a missing reading is null rather than 0. Assigning one
     * to a primitive float before it is set throws NullPointerException.
     */
    private Float currentTemp;
    private Float maxTemp;
    private Float minTemp;
    private String windPower;
    private String windDirection;
    private String mobileLink;

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setTimeMills(Long timeMills) {
        this.timeMills = timeMills;
    }

    public Long getTimeMills() {
        return timeMills;
    }

    public void setWeatherType(int weatherType) {
        this.weatherType = weatherType;
    }

    public int getWeatherType() {
        return weatherType;
    }

    public void setWeatherDescription(String weatherDescription) {
        this.weatherDescription = weatherDescription;
    }

    public String getWeatherDescription() {
        return weatherDescription;
    }

    public void setWeatherTypeNight(int weatherTypeNight) {
        this.weatherTypeNight = weatherTypeNight;
    }

    public int getWeatherTypeNight() {
        return weatherTypeNight;
    }

    public void setWeatherDescriptionNight(String weatherDescriptionNight) {
        this.weatherDescriptionNight = weatherDescriptionNight;
    }

    public String getWeatherDescriptionNight() {
        return weatherDescriptionNight;
    }

    public void setAqiValue(String aqiValue) {
        this.aqiValue = aqiValue;
    }

    public String getAqiValue() {
        return aqiValue;
    }

    public void setAqiLevel(String aqiLevel) {
        this.aqiLevel = aqiLevel;
    }

    public String getAqiLevel() {
        return aqiLevel;
    }

    public void setCurrentTemp(Float currentTemp) {
        this.currentTemp = currentTemp;
    }

    public Float getCurrentTemp() {
        return currentTemp;
    }

    public void setMaxTemp(Float maxTemp) {
        this.maxTemp = maxTemp;
    }

    public Float getMaxTemp() {
        return maxTemp;
    }

    public void setMinTemp(Float minTemp) {
        this.minTemp = minTemp;
    }

    public Float getMinTemp() {
        return minTemp;
    }

    public void setWindPower(String windPower) {
        this.windPower = windPower;
    }

    public String getWindPower() {
        return windPower;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getMobileLink() {
        return mobileLink;
    }

    public void setMobileLink(String mobileLink) {
        this.mobileLink = mobileLink;
    }

    public Boolean getIsDayTime() {
        return isDayTime;
    }

    public void setIsDayTime(Boolean isDayTime) {
        this.isDayTime = isDayTime;
    }

    @Override
    public String toString() {
        // Lists every field. Some values are wrapped in single quotes and some, such as the
        // descriptions and temperatures, are not, so the output suits reading in logs rather than
        // parsing.
        return "WeatherDetail{" +
            "updateTime='" +
            updateTime +
            '\'' +
            ", timeMills='" +
            timeMills +
            '\'' +
            ", weatherType=" +
            weatherType +
            ", weatherDescription=" +
            weatherDescription +
            ", weatherTypeNight=" +
            weatherTypeNight +
            ", weatherDescriptionNight=" +
            weatherDescriptionNight +
            ", aqiValue='" +
            aqiValue + '\'' +
            ", aqiLevel='" +
            aqiLevel + '\'' +
            ", currentTemp=" +
            currentTemp +
            ", maxTemp=" +
            maxTemp +
            ", minTemp=" +
            minTemp +
            ", windPower='" +
            windPower + '\'' +
            ", windDirection='" +
            windDirection + '\'' +
            ", mobileLink='" +
            mobileLink + '\'' +
            ", isDayTime='" +
            isDayTime + '\'' +
            '}';
    }
}
