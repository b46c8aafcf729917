/*
 * Runs when the receiver's broadcast arrives and restores the app's background work: it sets the
 * default widget's enabled state for the device flavour, schedules the periodic weather workers,
 * asks for one immediate weather fetch and configures the outer screen widget, in that order.
 */
package com.talletia.weather.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.weather.feature.FeatureConfig;
import com.talletia.weather.update.worker.UpdateStrategy;
import com.talletia.weather.update.worker.WeatherPuller;
import com.talletia.weather.util.Utils;
import com.talletia.weather.util.WidgetUtils;

import timber.log.Timber;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.i("onReceive intent=" + intent);

        // The result of FeatureConfig.isRedMagic() decides the flag, so the default widget is
        // enabled on that flavour and disabled on every other.
        if (FeatureConfig.isRedMagic()) {
            Utils.enableDefaultRedMagicWidget(context, true);
        } else {
            Utils.enableDefaultRedMagicWidget(context, false);
        }

        // Schedule periodical weather workers
        UpdateStrategy.scheduleWeather(context, UpdateStrategy.ScheduleReason.BootCompleted.name());

        // Start an immediate weather work
        UpdateStrategy.fetchWeatherDataWithReason(context, WeatherPuller.PullReason.Auto.name());

        // Configure the outer screen widget
        WidgetUtils.configOuterScreenWidget(context);
    }
}
