/*
 * Only logs the action of each broadcast it receives. Its enabled state, switched by
 * WeatherAppWidgetProvider, is read back as whether main weather widgets are placed.
 */
package com.talletia.weather.widget.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import timber.log.Timber;

public class WeatherAppWidgetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.i("onReceive action=%s", intent.getAction());
    }

    public static boolean isWidgetAdded(Context context) {
        // A null context gives false. Otherwise only an explicit ENABLED state counts, so DEFAULT
        // and DISABLED both mean not added.
        return context != null && PackageManager.COMPONENT_ENABLED_STATE_ENABLED == context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, WeatherAppWidgetReceiver.class));
    }
}
