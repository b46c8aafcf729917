/*
 * Holds one set of weather results (alert, current condition, hourly and daily forecast lists,
 * update time) plus a bit mask recording which kinds of data were stored. Setters fill the fields,
 * and addDataSavedFlag marks each kind separately. The has...Data methods test only that mask,
 * never the fields, so a field can be non-null while its bit is unset, or the reverse. The static
 * has...Type helpers apply the same bit tests to any mask passed in.
 */
package com.talletia.weather.model;

import androidx.annotation.Keep;

import com.talletia.weather.sdk.logger.LibLogger;

import java.util.ArrayList;

@Keep
public class Weathers {
    //所有
    public static final int TYPE_ALL = 0x1 | 0x2 | 0x4 | 0x8;
    //当前天气数据
    public static final int TYPE_CURRENT_CONDITION = 0x1;
    //逐5天数据
    public static final int TYPE_DAILY_FORECASTS = 0x1<<1;
    //4x2桌面小部件数据（当前天气 + 逐天数据）
    public static final int TYPE_LAUNCHER_WIDGET = TYPE_CURRENT_CONDITION | TYPE_DAILY_FORECASTS;
    //逐小时数据
    public static final int TYPE_HOURLY_FORECASTS = 0x1<<2;
    //是否有灾害预警
    public static final int TYPE_ALERTS = 0x1<<3;

    /**
     * Starts at 0 and only grows: addDataSavedFlag ORs bits in, and nothing in this class clears
     * them.
     */
    public int dataSavedFlag;   //数据保存的flag
    public AlertInfo alertInfo;   //灾害预警
    public Weather currentCondition; //当前天气
    public ArrayList<Weather> twentyFourHoursForecasts; //逐24小时
    public ArrayList<Weather> fiveDaysForecasts; //逐5天
    public Long lastModified; //更新时间

    public Weathers () {
        dataSavedFlag = 0;
    }

    /**
     * Bitwise OR, so adding the same flag twice changes nothing; passing TYPE_LAUNCHER_WIDGET sets
     * bits 0x1 and 0x2 together.
     */
    public void addDataSavedFlag (int flag) {
        this.dataSavedFlag |= flag;
    }

    public AlertInfo getAlertInfo() {
        return alertInfo;
    }

    public Weather getCurrentCondition() {
        return currentCondition;
    }

    public int getDataSavedFlag() {
        return dataSavedFlag;
    }

    /**
     * Returns the list object held in the field, not a copy, so changes made through it show up in
     * this object.
     */
    public ArrayList<Weather> getFiveDaysForecasts() {
        return fiveDaysForecasts;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public ArrayList<Weather> getTwentyFourHoursForecasts() {
        return twentyFourHoursForecasts;
    }

    /**
     * Requires every bit of the widget mask: with dataSavedFlag 0x1, 0x1 & 0x3 = 0x1, which is not
     * 0x3, so the result is false; with 0x3 or 0xF it is true.
     */
    public boolean has4x2WidgetData() {
        return (dataSavedFlag & TYPE_LAUNCHER_WIDGET) == TYPE_LAUNCHER_WIDGET;
    }

    public boolean hasAlertsData() {
        return (dataSavedFlag & TYPE_ALERTS) == TYPE_ALERTS;
    }

    public boolean hasCurrentConditiondata() {
        return (dataSavedFlag & TYPE_CURRENT_CONDITION) == TYPE_CURRENT_CONDITION;
    }

    public boolean hasDailyForecastsData() {
        return (dataSavedFlag & TYPE_DAILY_FORECASTS) == TYPE_DAILY_FORECASTS;
    }

    public boolean hasHourlyForecastsData() {
        return (dataSavedFlag & TYPE_HOURLY_FORECASTS) == TYPE_HOURLY_FORECASTS;
    }

    /**
     * Tests a caller-supplied mask instead of dataSavedFlag; no static test exists for the widget
     * combination.
     */
    public static boolean hasAlerts (int flag) {
        return (flag & TYPE_ALERTS) == TYPE_ALERTS;
    }

    public static boolean hasCurrentConditionType (int flag) {
        return (flag & TYPE_CURRENT_CONDITION) == TYPE_CURRENT_CONDITION;
    }

    public static boolean hasDailyForecastsType (int flag) {
        return (flag & TYPE_DAILY_FORECASTS) == TYPE_DAILY_FORECASTS;
    }

    public static boolean hasHourlyForecastsType (int flag) {
        return (flag & TYPE_HOURLY_FORECASTS) == TYPE_HOURLY_FORECASTS;
    }

    public void setAlertInfo(AlertInfo alertInfo) {
        this.alertInfo = alertInfo;
    }

    public void setCurrentCondition(Weather weather) {
        this.currentCondition = weather;
    }

    public void setFiveDaysForecasts(ArrayList<Weather> fiveDaysForecasts) {
        this.fiveDaysForecasts = fiveDaysForecasts;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

    public void setTwentyFourHoursForecasts(ArrayList<Weather> twentyFourHoursForecasts) {
        this.twentyFourHoursForecasts = twentyFourHoursForecasts;
    }

    @Override
    public String toString() {
        // The full dump, including every forecast list, is printed only when debug logging is on;
        // otherwise only the class name is returned.
        if (LibLogger.LOGGABLE_DBG) {
            // The debug text covers the flag, current condition and both forecast lists, but
            // leaves out alertInfo and lastModified.
            return "Weathers{" +
                    "dataSavedFlag=" + dataSavedFlag +
                    " CURRENT=" + getCurrentCondition() +
                    " 24_HOURS=" + getTwentyFourHoursForecasts() +
                    " 5_DAYS=" + getFiveDaysForecasts() +
                    '}';
        }
        return "Weathers";
    }
}
