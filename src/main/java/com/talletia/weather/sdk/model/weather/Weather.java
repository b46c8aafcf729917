/*
 * Describes one weather reading or forecast entry: date and timestamp, icon and description,
 * temperatures as Measurement values, and details such as humidity, wind, visibility and UV index.
 * Every field is a reference type and starts null, so each partial constructor fills only the
 * values its caller passes. copyFrom and the copy constructor duplicate another entry, clear nulls
 * most fields, and getWeatherIcon and getTimeInMillis read a missing value as 0.
 */
package com.talletia.weather.sdk.model.weather;

import androidx.annotation.Keep;

import com.talletia.weather.sdk.api.common.secondary.Measurement;

@Keep
public class Weather {
    public String localDate;    //日期
    /**
     * Counted in seconds; getTimeInMillis converts it to milliseconds.
     */
    public Long epochDate;      //时间，时间戳（秒）
    public Integer weatherTypeIcon; //天气icon
    public String weatherDescription; //天气描述，如：晴朗
    /**
     * Boxed, so null means unknown; neither clear nor copyFrom touches it.
     */
    public Boolean isDayTime;

    public Measurement temperature; //温度
    public Measurement apparentTemperature; //体感温度
    /**
     * Separate from apparentTemperature; copyFrom and clear leave it as it was.
     */
    public Measurement realFeel;
    public Measurement maxTemperature; //最高温度
    public Measurement minTemperature; //最低温度

    //当日其他天气详情
    public Integer humidity; //湿度
    public Measurement windSpeed; //风速
    public Measurement visibility; //能见度

    public Integer uVIndex; //紫外线指数
    public String uVIndexText; //紫外线指数描述

    public String mobileLink; //天气链接

    public Weather () {

    }

    /**
     * Fills only icon, description and current, max and min temperature; the int icon is boxed and
     * every other field stays null.
     */
    public Weather (int typeIcon, String description, Measurement temp, Measurement maxTemp, Measurement minTemp) {
        this.weatherTypeIcon = typeIcon;
        this.weatherDescription = description;
        this.temperature = temp;
        this.maxTemperature = maxTemp;
        this.minTemperature = minTemp;
    }

    /**
     * Daily-style entry from a timestamp in seconds, icon, description, max and min temperature
     * and link; temperature and the detail fields stay null.
     */
    public Weather (long epochDate, int weatherTypeIcon, String weatherDescription, Measurement maxTemperature, Measurement minTemperature, String mobileLink) {
        this.epochDate = epochDate;
        this.weatherTypeIcon = weatherTypeIcon;
        this.weatherDescription = weatherDescription;
        this.maxTemperature = maxTemperature;
        this.minTemperature = minTemperature;
        this.mobileLink = mobileLink;
    }

    /**
     * Delegates to copyFrom, so localDate, isDayTime and realFeel are not taken from the source
     * and remain null; a null source throws NullPointerException.
     */
    public Weather (Weather weather) {
        copyFrom(weather);
    }

    /**
     * Detail-only entry holding apparent temperature, humidity, wind speed, visibility and UV
     * index; icon, description and temperatures stay null.
     */
    public Weather (Measurement apparentTemperature, Integer humidity, Measurement windSpeed, Measurement visibility, Integer uVIndex) {
        this.apparentTemperature = apparentTemperature;
        this.humidity = humidity;
        this.windSpeed = windSpeed;
        this.visibility = visibility;
        this.uVIndex = uVIndex;
    }

    /**
     * Nulls exactly the fields copyFrom writes; localDate, isDayTime and realFeel keep their
     * values.
     */
    public void clear () {
        this.epochDate = null;
        this.weatherTypeIcon = null;
        this.weatherDescription = null;
        this.temperature = null;
        this.apparentTemperature = null;
        this.humidity = null;
        this.windSpeed = null;
        this.visibility = null;
        this.uVIndex = null;
        this.uVIndexText = null;
        this.maxTemperature = null;
        this.minTemperature = null;
        this.mobileLink = null;
    }

    /**
     * Measurement fields go through Measurement.newMeasurement, while strings and boxed numbers
     * are assigned directly; Java strings and wrapper objects are immutable, so neither entry can
     * change the other through them. localDate, isDayTime and realFeel are not copied. Returns
     * this so the call can be chained.
     */
    public Weather copyFrom (Weather weather) {
        this.epochDate = weather.epochDate;
        this.weatherTypeIcon = weather.weatherTypeIcon;
        this.weatherDescription = weather.weatherDescription;
        this.temperature = Measurement.newMeasurement(weather.temperature);
        this.apparentTemperature = Measurement.newMeasurement(weather.apparentTemperature);
        this.humidity = weather.humidity;
        this.windSpeed = Measurement.newMeasurement(weather.windSpeed);
        this.visibility = Measurement.newMeasurement(weather.visibility);
        this.uVIndex = weather.uVIndex;
        this.uVIndexText = weather.uVIndexText;
        this.maxTemperature = Measurement.newMeasurement(weather.maxTemperature);
        this.minTemperature = Measurement.newMeasurement(weather.minTemperature);
        this.mobileLink = weather.mobileLink;

        return this;
    }

    public Measurement getApparentTemperature() {
        return apparentTemperature;
    }

    public Long getEpochDate() {
        return epochDate;
    }

    public Measurement getRealFeel() {
        return realFeel;
    }

    public void setRealFeel(Measurement realFeel) {
        this.realFeel = realFeel;
    }

    public Integer getHumidity() {
        return humidity;
    }

    public Boolean getIsDayTime() {
        return isDayTime;
    }

    public String getLocalDate() {
        return localDate;
    }

    public Measurement getMaxTemperature() {
        return maxTemperature;
    }

    public Measurement getMinTemperature() {
        return minTemperature;
    }

    public String getMobileLink() {
        return mobileLink;
    }

    public Measurement getTemperature() {
        return temperature;
    }

    /**
     * Multiplies the seconds timestamp by 1000, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms;
     * a null timestamp gives 0 instead of failing on unboxing.
     */
    public long getTimeInMillis() {
        return epochDate == null ? 0 : epochDate*1000L;
    }

    public Integer getUVIndex() {
        return uVIndex;
    }

    public String getUVIndexText() {
        return uVIndexText;
    }

    public Measurement getVisibility() {
        return visibility;
    }

    public String getWeatherDescription() {
        return weatherDescription;
    }

    /**
     * Null-safe form of getWeatherTypeIcon: an unset icon reads as 0, which callers cannot tell
     * apart from an icon code that is really 0.
     */
    public int getWeatherIcon() {
        if (weatherTypeIcon == null) {
            return 0;
        }
        return weatherTypeIcon;
    }

    /**
     * Raw boxed value, which may be null, unlike getWeatherIcon.
     */
    public Integer getWeatherTypeIcon() {
        return weatherTypeIcon;
    }

    public Measurement getWindSpeed() {
        return windSpeed;
    }

    public void setApparentTemperature(Measurement apparentTemperature) {
        this.apparentTemperature = apparentTemperature;
    }

    public void setEpochDate(Long epochDate) {
        this.epochDate = epochDate;
    }

    public void setHumidity(Integer humidity) {
        this.humidity = humidity;
    }

    public void setIsDayTime(Boolean isDayTime) {
        this.isDayTime = isDayTime;
    }

    public void setLocalDate(String localDate) {
        this.localDate = localDate;
    }

    public void setMaxTemperature(Measurement maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public void setMinTemperature(Measurement minTemperature) {
        this.minTemperature = minTemperature;
    }

    public void setMobileLink(String mobileLink) {
        this.mobileLink = mobileLink;
    }

    public void setTemperature(Measurement temperature) {
        this.temperature = temperature;
    }

    public void setUVIndex(Integer uVIndex) {
        this.uVIndex = uVIndex;
    }

    public void setUVIndexText(String uVIndexText) {
        this.uVIndexText = uVIndexText;
    }

    public void setVisibility(Measurement visibility) {
        this.visibility = visibility;
    }

    public void setWeatherDescription(String weatherDescription) {
        this.weatherDescription = weatherDescription;
    }

    public void setWeatherTypeIcon(Integer weatherTypeIcon) {
        this.weatherTypeIcon = weatherTypeIcon;
    }

    public void setWindSpeed(Measurement windSpeed) {
        this.windSpeed = windSpeed;
    }

    @Override
    public String toString() {
        // Prints only date, icon, description and temperature; the temperature text comes from
        // Measurement's toString, and null fields print as null.
        final StringBuilder sb = new StringBuilder("Weather{");
        sb.append("localDate='").append(localDate).append('\'');
        sb.append(", weatherTypeIcon=").append(weatherTypeIcon);
        sb.append(", weatherDescription='").append(weatherDescription).append('\'');
        sb.append(", temperature=").append(temperature);
        sb.append('}');
        return sb.toString();
    }
}
