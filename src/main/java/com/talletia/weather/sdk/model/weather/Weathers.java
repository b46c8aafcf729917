/*
 * Holds one location's weather pieces (current condition, hourly and daily forecast lists, alert
 * info, time zone and refresh time) along with a bitmask that records which pieces are stored.
 * Callers add bits with addDataSavedFlag as they fill the fields. The has checks then read that
 * mask: the instance ones read this object's mask, the static ones read any int passed in. Setting
 * a field does not set its bit, so the caller alone keeps the two in step.
 */
package com.talletia.weather.sdk.model.weather;

import com.talletia.weather.sdk.logger.LibLogger;

import java.util.ArrayList;

/**
 * Sub weather infos
 */
public class Weathers {

    /**
     * Each type constant is a separate bit (1, 2, 4, 8), so several can be combined in one int
     * with OR.
     */
    public static final int TYPE_CURRENT_CONDITION = 1;

    public static final int TYPE_DAILY_FORECASTS = 1 << 1;

    public static final int TYPE_HOURLY_FORECASTS = 1 << 2;

    /**
     * Value 3; a widget needs both of those bits set.
     */
    public static final int TYPE_LAUNCHER_WIDGET = TYPE_CURRENT_CONDITION | TYPE_DAILY_FORECASTS;


    /**
     * Same value 3 as TYPE_LAUNCHER_WIDGET, so a mask cannot tell the two apart.
     */
    public static final int TYPE_EXTERNAL = TYPE_CURRENT_CONDITION | TYPE_DAILY_FORECASTS;

    public static final int TYPE_ALERTS = 1 << 3;

    /**
     * All four bits together, value 15.
     */
    public static final int TYPE_ALL = TYPE_CURRENT_CONDITION | TYPE_DAILY_FORECASTS
            | TYPE_HOURLY_FORECASTS | TYPE_ALERTS;

    /**
     * Current condition
     */
    private Weather currentCondition;

    /**
     * TEMP data for hourly forecasts
     */
    private ArrayList<Weather> twentyFourHoursForecasts;

    /**
     * List of daily forecasts.
     */
    private ArrayList<Weather> fiveDaysForecasts;

    /**
     * Daily forecast mobile link
     */
    private String dailyForecastMobileLink;

    /**
     * Data saved flag
     */
    private int dataSavedFlag;

    /**
     * Last refresh time
     */
    private Long lastModified;

    /**
     * Time zone
     */
    private String timezone;

    /**
     * Warn info
     */
    private AlertInfo alertInfo;

    public Weather getCurrentCondition() {
        return currentCondition;
    }

    public void setCurrentCondition(Weather currentCondition) {
        this.currentCondition = currentCondition;
    }

    public ArrayList<Weather> getTwentyFourHoursForecasts() {
        return twentyFourHoursForecasts;
    }

    public void setTwentyFourHoursForecasts(ArrayList<Weather> twentyFourHoursForecasts) {
        this.twentyFourHoursForecasts = twentyFourHoursForecasts;
    }

    public ArrayList<Weather> getFiveDaysForecasts() {
        return fiveDaysForecasts;
    }

    public void setFiveDaysForecasts(ArrayList<Weather> fiveDaysForecasts) {
        this.fiveDaysForecasts = fiveDaysForecasts;
    }

    public String getDailyForecastMobileLink() {
        return dailyForecastMobileLink;
    }

    public void setDailyForecastMobileLink(String dailyForecastMobileLink) {
        this.dailyForecastMobileLink = dailyForecastMobileLink;
    }

    public int getDataSavedFlag() {
        return dataSavedFlag;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public AlertInfo getAlertInfo() {
        return alertInfo;
    }

    public void setAlertInfo(AlertInfo alertInfo) {
        this.alertInfo = alertInfo;
    }

    /**
     * ORs bits in, so adding a type twice changes nothing, and no shown method clears a bit; the
     * mask starts at 0, and passing TYPE_ALL marks every piece at once.
     */
    public void addDataSavedFlag(int type) {
        this.dataSavedFlag |= type;
    }

    /**
     * Each check keeps one bit and compares it with its constant; a mask of 5 (current plus
     * hourly) gives true here and false for daily.
     */
    public boolean hasCurrentConditiondata() {
        return (dataSavedFlag & TYPE_CURRENT_CONDITION) == TYPE_CURRENT_CONDITION;
    }

    public boolean hasHourlyForecastsData() {
        return (dataSavedFlag & TYPE_HOURLY_FORECASTS) == TYPE_HOURLY_FORECASTS;
    }

    public boolean hasDailyForecastsData() {
        return (dataSavedFlag & TYPE_DAILY_FORECASTS) == TYPE_DAILY_FORECASTS;
    }

    public boolean hasAlertsData() {
        return (dataSavedFlag & TYPE_ALERTS) == TYPE_ALERTS;
    }

    /**
     * Needs both bits of value 3: a mask of 5 gives 5 & 3 = 1, not 3, so this returns false.
     */
    public boolean has4x2WidgetData() {
        return (dataSavedFlag & TYPE_LAUNCHER_WIDGET) == TYPE_LAUNCHER_WIDGET;
    }

    /**
     * Requires current, hourly and daily while ignoring alerts, so a mask of 7 passes and 11 fails
     * for lack of the hourly bit.
     */
    public static boolean hasNecessaryInfo(int dataSavedFlag) {
        return hasCurrentConditionType(dataSavedFlag)
                && hasHourlyForecastsType(dataSavedFlag)
                && hasDailyForecastsType(dataSavedFlag);
    }

    /**
     * Same test as has4x2WidgetData, but on a mask passed in rather than this object's own.
     */
    public static boolean hasNecessaryInfoForWidget(int dataSavedFlag) {
        return hasCurrentConditionType(dataSavedFlag)
                && hasDailyForecastsType(dataSavedFlag);
    }

    @Override
    public String toString() {
        // Only with debug logging on are the mask and the three weather fields printed; otherwise
        // the fixed text "Weathers" is returned, and alerts, time zone and link are never shown.
        if (LibLogger.LOGGABLE_DBG) {
            return "Weathers{" +
                    "dataSavedFlag=" + dataSavedFlag +
                    " CURRENT=" + getCurrentCondition() +
                    " 24_HOURS=" + getTwentyFourHoursForecasts() +
                    " 5_DAYS=" + getFiveDaysForecasts() +
                    '}';
        }
        return "Weathers";
    }

    /**
     * Static twins of the instance checks, for masks held outside a Weathers object.
     */
    public static boolean hasAlerts(int flag) {
        return (flag & TYPE_ALERTS) == TYPE_ALERTS;
    }

    public static boolean hasCurrentConditionType(int flag) {
        return (flag & TYPE_CURRENT_CONDITION) == TYPE_CURRENT_CONDITION;
    }

    public static boolean hasDailyForecastsType(int flag) {
        return (flag & TYPE_DAILY_FORECASTS) == TYPE_DAILY_FORECASTS;
    }

    public static boolean hasHourlyForecastsType(int flag) {
        return (flag & TYPE_HOURLY_FORECASTS) == TYPE_HOURLY_FORECASTS;
    }

}
