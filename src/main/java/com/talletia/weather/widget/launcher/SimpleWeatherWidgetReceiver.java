/*
 * Only logs the action of each broadcast it receives. Its enabled state, switched by
 * SimpleWeatherAppWidgetProvider, is read back as the flag that simple widgets are placed.
 */
package com.talletia.weather.widget.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import timber.log.Timber;

public class SimpleWeatherWidgetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.i("onReceive action=%s", intent.getAction());
    }

    public static boolean isWidgetAdded(Context context) {
        // Only an explicit ENABLED state counts; DEFAULT, which is reported for a component never
        // set, and DISABLED both mean not added.
        return PackageManager.COMPONENT_ENABLED_STATE_ENABLED == context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, SimpleWeatherWidgetReceiver.class));
    }
}
