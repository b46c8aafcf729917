/*
 * Only logs the action of each broadcast it receives. Its enabled state, switched by
 * SimpleWeatherRedMagicAppWidgetProvider, is read back as the flag that such widgets are placed.
 */
package com.talletia.weather.widget.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import timber.log.Timber;

public class SimpleWeatherRedMagicWidgetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.i("onReceive action=%s", intent.getAction());
    }

    public static boolean isWidgetAdded(Context context) {
        // A component never set explicitly reports COMPONENT_ENABLED_STATE_DEFAULT, which counts
        // as not added here, as DISABLED does.
        return PackageManager.COMPONENT_ENABLED_STATE_ENABLED == context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, SimpleWeatherRedMagicWidgetReceiver.class));
    }

}
