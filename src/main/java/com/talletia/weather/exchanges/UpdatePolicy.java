package com.talletia.weather.exchanges;

import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.model.weather.WeatherDataRepo;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.sdk.utils.CommonUtils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/*
Weather refresh policy for weather-related application scenarios including main page, desktop plug-ins
*/

public class UpdatePolicy {

    //Force the server to refresh the data without determining whether to refresh for the main application
    public static final int REFRESH_POLICY_ONLY_SERVER = 1;
    //Refresh policy for the main application, only get data from the cache, no refresh is started
    public static final int REFRESH_POLICY_ONLY_CACHED = 0;
    //Interval-controlled refresh: use the cache if the data is valid and recent enough, otherwise refresh
    public static final int REFRESH_POLICY_INTERVAL_CONTROL = 2;


    private static final long ITEM_UPDATE_MAIN_PAGE_INTERVAL = TimeUnit.MINUTES.toMillis(20);

    private static final long ITEM_LOCATE_MAIN_PAGE_INTERVAL = TimeUnit.MINUTES.toMillis(20);
    public static final long ITEM_LOCATE_INTERVAL = TimeUnit.MINUTES.toMillis(20);
    private static final long ITEM_LOCATE_FORCE_INTERVAL = TimeUnit.SECONDS.toMillis(20);

    public UpdatePolicy() {


    }

    //main page will apply
    //Determine if you need to send a request to update the weather
    public static boolean needToUpdate(Weathers weathers,  int refreshPolicyControl) {
        // Order of the checks matters: monkey and cached-only are tested before null, so a null
        // weathers with those returns false and is never read.
        long timeIntervalMills;  //diff between last update time and now
        if (CommonUtils.isInMonkey()) {
            //need to control frequently refresh
            return false;
        } else if (refreshPolicyControl == REFRESH_POLICY_ONLY_CACHED) {
            //Only the cached data is used, no refresh
            return false;
        } else if (REFRESH_POLICY_ONLY_SERVER == refreshPolicyControl) {
            // Server-only returns true before weathers is looked at, so it refreshes even when the
            // cache is valid and recent.
            return true;
        }  else if (weathers == null) {
            return true;
        }  else if (!WeatherDataRepo.isWeatherDataValid(weathers)){
            Timber.i("needToUpdate data invalid");
            return true;
        } else if (weathers.getLastModified() == null || weathers.getLastModified() == 0) {
            // Date of last update to 0 - indicates the database has never been initialized, or the system time has been set back or reset, and a refresh should be started
            Timber.i("needToUpdate getLastModified is 0");
            return true;
        }
        // Reaching here means weathers is non-null, valid and has a non-zero lastModified.
        long nowTimesStamp = System.currentTimeMillis();
        // Negative when lastModified lies in the future after a clock change; that never exceeds
        // the 20-minute limit, and isAcrossDay also returns false, so no refresh follows.
        timeIntervalMills = nowTimesStamp - weathers.getLastModified();
        Timber.i("needToUpdate main duration=" + timeIntervalMills + " refreshPolicy=" + refreshPolicyControl);
        // A new calendar day forces a refresh even if fewer than 20 minutes have passed, e.g.
        // 23:55 to 00:05.
        if (isAcrossDay(weathers.getLastModified(), nowTimesStamp)) {
            Timber.i("needToUpdate across the day");
            return true;
        } else if (timeIntervalMills > ITEM_UPDATE_MAIN_PAGE_INTERVAL) {
            return true;
        }
        return false;
    }

    //Widget will apply
    public static boolean needToUpdateForWidget(Weathers weathers, int refreshPolicyControl, long maxInterMills) {
        // Unlike needToUpdate, refreshPolicyControl is not consulted here; only validity, day
        // change and maxInterMills decide.
        long timeIntervalMills;  //diff between last update time and now
        if (CommonUtils.isInMonkey()) {
            //need to control frequently refresh
            return false;
        } else if (weathers == null) {
            return true;   //下载新的数据
        }  else if (!WeatherDataRepo.isWeatherDataValidForWidget(weathers)){
            Timber.d("needToUpdateForWidget data invalid");
            return true; //下载新的数据
        } else if (weathers.getLastModified() == null || weathers.getLastModified() == 0) {
            // if last update time is 0 -> datebase has never init or system time is set back by user or restore to factory reset, should start update
            Timber.d("needToUpdateForWidget getLastModified is 0");
            return true;   //下载新的数据
        }
        long nowTimesStamp = System.currentTimeMillis();
        if (isAcrossDay(weathers.getLastModified(), nowTimesStamp)) {
            Timber.d("needToUpdateForWidget across the day");
            return true;   //下载新的数据
        }
        timeIntervalMills = nowTimesStamp - weathers.getLastModified();
        Timber.d("needToUpdateForWidget main duration=" + timeIntervalMills + " " + maxInterMills);
        // maxInterMills is compared as given; 0 refreshes whenever any time has passed, and a
        // negative interval from a clock set back never triggers.
        return timeIntervalMills > maxInterMills;

    }
    //Auto-update interval from the settings, at least 30 minutes
    public static long getAutoUpdateIntervalMills() {
        int timeIntervalMinutes = WeatherSettings.getInstance().getAutoUpdateIntervalMinutes();
        // Raises any stored value below 30, including 0 or negative, to 30 minutes.
        if (timeIntervalMinutes < WeatherSettings.AUTO_UPDATE_INTERVAL_MINUTES_30) {
            timeIntervalMinutes = WeatherSettings.AUTO_UPDATE_INTERVAL_MINUTES_30;
        }
        // The 1000L literal makes the product a long; e.g. 30 minutes gives 1,800,000 ms.
        return timeIntervalMinutes * 60 * 1000L;
    }

    //Determine whether it spans days, the day of lastTimestamp is less than the day of nowTimestamp, which is TRue, otherwise it is false
    public static boolean isAcrossDay(long lastTimestamp, long nowTimestamp) {
        // A missing or reset timestamp is never treated as a day change; callers handle 0
        // themselves.
        if (lastTimestamp <= 0) {
            return false;
        }

        boolean across = false;
        // Both calendars use the default time zone, so "day" means the local calendar day.
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTimeInMillis(lastTimestamp);
        int lastYear = lastCalendar.get(Calendar.YEAR);
        int lastDay = lastCalendar.get(Calendar.DAY_OF_YEAR);

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(nowTimestamp);
        int nowYear = nowCalendar.get(Calendar.YEAR);
        int nowDay = nowCalendar.get(Calendar.DAY_OF_YEAR);

        Timber.d("isAcrossDay lastTimestamp=%s, prevYear=%d, prevDay=%d", lastTimestamp, lastYear, lastDay);
        Timber.d("isAcrossDay currentTimeMills=%s, nowYear=%d, nowDay=%d", nowTimestamp, nowYear, nowDay);

        // Only a forward move in time counts; if now is earlier than last, the result is false
        // even when the dates differ.
        if (nowTimestamp > lastTimestamp) {
            // Any later year counts, e.g. 31 Dec to 1 Jan, where DAY_OF_YEAR drops from 365 to 1.
            if (nowYear > lastYear) {
                across = true;
            } else if (nowYear == lastYear && nowDay > lastDay) {
                across = true;
            }
        }
        return across;
    }


    public enum ResetTimeParamsReason {BootCompleted, TimeChanged}; //Reason for resetting time related parameters

    //Reset parameters related to system time
    public static void resetTimeRelevantParams(ResetTimeParamsReason reason) {
        Timber.i("RESETTIME relevant Params reason=%s", reason);

        if (ResetTimeParamsReason.BootCompleted.equals(reason)) {
            // Zeroing the last run time makes the next duration equal to now, so the next locate
            // check passes.
            WeatherSettings.getInstance().saveAutoLocatingLastRunTimeMills(0); //Upon startup, the actual trigger time for locating is important, not the lastRunTimeMills, which is reset
        } else if (ResetTimeParamsReason.TimeChanged.equals(reason)) {
            //System time changed (can be adjusted from the setup menu, after setting the "Automatic setting" switch to off), the lastRunTimeMills recorded in the cache is invalid, resetting lastRunTimeMills
            WeatherSettings.getInstance().saveAutoLocatingLastRunTimeMills(0);
        }

    }

    //Whether locating can start now
    public static boolean canStartToLocate(LocateReason reason)  {
        if (CommonUtils.isInMonkey()) {
            Timber.i("in monkey, no need to locate");
            return false;
        } else {

            long lastRunTimeMills = WeatherSettings.getInstance().getAutoLocatingLastRunTimeMills();
            long now = System.currentTimeMillis();
            // After lastRunTimeMills is reset to 0, duration is the whole epoch time and always
            // exceeds the interval; if the clock moves back, duration can go negative and locating
            // is refused.
            long duration = now - lastRunTimeMills;
            long acceptedDuration = getLocateActionIntervalMills(reason);


            //Special considerations are needed for system clocks, such as setting the system time to 0 during startup, or changing the time in the settings menu.
            if (duration < acceptedDuration ) {
                //not enough time has passed
                Timber.i("time too short, no need to locate background duration=%d, lastRunTimeMills=%d reason=%s",
                        duration, lastRunTimeMills, reason);
                return false;
            } else {
                Timber.d("start to locate reason=%s", reason);
                return true;
            }
        }

    }

    public enum LocateReason {MainPage, Force, Background}; //Reason for starting locating
    public static long getLocateActionIntervalMills(LocateReason reason) {
        // Force waits only 20 seconds; MainPage and any other reason, including null, wait 20
        // minutes.
        if (LocateReason.Force.equals(reason)) {
            return ITEM_LOCATE_FORCE_INTERVAL;
        } else if (LocateReason.MainPage.equals(reason)) {
            return ITEM_LOCATE_MAIN_PAGE_INTERVAL;
        } else {
            return ITEM_LOCATE_INTERVAL;
        }
    }

}
