/*
 * Turns system and app broadcasts into weather refreshes. User-present and date changes fetch with
 * the `Auto` reason. Time, time-zone and locale changes first reset the policy's time parameters
 * and then fetch with the `Force` reason, and a locale change uses the call that fetches all data.
 * The schedule action keeps the periodic worker in step with the auto-update setting.
 */
package com.talletia.weather.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.weather.exchanges.UpdatePolicy;
import com.talletia.weather.feature.FeatureConfig;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.update.worker.UpdateStrategy;
import com.talletia.weather.update.worker.WeatherPuller;
import com.talletia.weather.util.WeatherUtils;

import timber.log.Timber;

public class UpdateWidgetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Timber.i("onReceive action=%s, process=%s, threadId=%s",
                action, android.os.Process.myPid(), Thread.currentThread().getId());

        // The user-present refresh runs only when a widget is added or the device feature flag
        // holds, and it also makes sure the periodic worker is scheduled.
        if ("zte.intent.action.WEATHER_USER_PRESENT".equals(action)) {
            if (WeatherUtils.hasWidgetsAdded(context) || FeatureConfig.isZteSmallFold()) {
                UpdateStrategy.schedulePeriodicUpdateWeatherWorkerIfNeeded(context);
                UpdateStrategy.fetchWeatherDataWithReason(context, WeatherPuller.PullReason.Auto.name());
            }
        } else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            UpdatePolicy.resetTimeRelevantParams(UpdatePolicy.ResetTimeParamsReason.TimeChanged);
            UpdateStrategy.fetchWeatherDataWithReason(context, WeatherPuller.PullReason.Force.name());
        } else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
            // Unlike the time and time-zone changes, a date change keeps the time parameters and
            // fetches with the `Auto` reason.
            UpdateStrategy.fetchWeatherDataWithReason(context, WeatherPuller.PullReason.Auto.name());
        } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
            UpdatePolicy.resetTimeRelevantParams(UpdatePolicy.ResetTimeParamsReason.TimeChanged);
            UpdateStrategy.fetchWeatherDataWithReason(context, WeatherPuller.PullReason.Force.name());
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            UpdatePolicy.resetTimeRelevantParams(UpdatePolicy.ResetTimeParamsReason.TimeChanged);
            // Only the locale change goes through the fetch-all call; the other branches use the
            // plain fetch.
            UpdateStrategy.fetchAllWeatherDataWithReason(context, WeatherPuller.PullReason.Force.name());
        } else if ("com.talletia.weather.action.SCHEDULE_WEATHER".equals(action)) {
            boolean autoUpdateEnabled = WeatherSettings.getInstance().isAutoUpdateEnabled();
            Timber.i("schedule auto update autoUpdateEnabled=" + autoUpdateEnabled + " reason=" + intent.getStringExtra("reason"));
            String reason = intent.getStringExtra(UpdateStrategy.EXTRA_REASON);
            // Example: enabled with `BootCompleted` reuses a running period; enabled with any
            // other or null reason restarts it now; disabled cancels it whatever the reason.
            if (autoUpdateEnabled && (UpdateStrategy.ScheduleReason.AppStarts.name().equals(reason)
                    || UpdateStrategy.ScheduleReason.BootCompleted.name().equals(reason))) {
                // A process or device start keeps a period already running.
                UpdateStrategy.schedulePeriodicUpdateWeatherWorkerIfNeeded(context);
            } else if (autoUpdateEnabled) {
                // A changed setting restarts the periodic worker at once, and a disabled one
                // cancels it, so this action keeps the worker matching the setting.
                UpdateStrategy.schedulePeriodicUpdateWeatherWorkerRightNow(context);
            } else {
                UpdateStrategy.cancelPeriodicUpdateWeatherWorker();
            }
        }
    }
}
