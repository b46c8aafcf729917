/*
 * Static entry points that broadcast a schedule request or start, reset, cancel and trigger the
 * weather workers in this package. Each call delegates to AutoUpdateWeatherWorker or
 * UpdateAllWeatherWorker.
 */
package com.talletia.weather.update.worker;

import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

public class UpdateStrategy {
    public enum ScheduleReason {
        AppStarts, BootCompleted, AutoUpdateStateChanged, AutoUpdateIntervalChanged, TemperatureUnitChanged
    }

    public static final String ACTION_SCHEDULE_WEATHER = "com.talletia.weather.action.SCHEDULE_WEATHER";
    public static final String EXTRA_REASON = "reason";

    public static void scheduleWeather(Context context, String reason) {
        // setPackage limits delivery of the broadcast to receivers in the app's own package.
        Intent intent = new Intent(ACTION_SCHEDULE_WEATHER);
        intent.setPackage("com.talletia.weather");
        intent.putExtra(EXTRA_REASON, reason);
        context.sendBroadcast(intent);
    }

    public static void schedulePeriodicUpdateWeatherWorkerRightNow(Context context) {
        Timber.i("schedule Weather Works right now");
        // Takes the REPLACE path, which applies a changed interval immediately and restarts the
        // period.
        AutoUpdateWeatherWorker.setPeriodicUpdateWeatherWorker(true); //注意参数是 true，表示reschedule
    }

    public static void schedulePeriodicUpdateWeatherWorkerIfNeeded(Context context) {
        Timber.i("schedule Weather Works if needed");
        // Takes the KEEP path, which enqueues only when no periodic job exists, so repeated calls
        // keep the current timing.
        AutoUpdateWeatherWorker.setPeriodicUpdateWeatherWorker(false); //注意参数是 false，表示 if needed
    }

    public static void cancelPeriodicUpdateWeatherWorker() {
        AutoUpdateWeatherWorker.cancelPeriodicUpdateWeatherWorker();
    }

    public static void fetchWeatherDataWithReason(Context context, String pullReason) { //只更新当前城市天气
        Timber.i("fetchWeatherDataWithReason pullReason=%s", pullReason);
        AutoUpdateWeatherWorker.scheduleOneTimeUpdateWorker(pullReason);
    }

    public static void fetchAllWeatherDataWithReason(Context context, String pullReason) { //更新所有城市天气
        Timber.i("fetchAllWeatherDataWithReason pullReason=%s", pullReason);
        // Queues both one-time jobs under separate unique names; the first pulls the default and
        // located cities, and the second pulls all the rest.
        AutoUpdateWeatherWorker.scheduleOneTimeUpdateWorker(pullReason);
        UpdateAllWeatherWorker.scheduleOneTimeUpdateWorker(pullReason);
    }
}
