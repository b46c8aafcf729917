/*
 * A broadcast receiver whose component-enabled state serves as the flag that an outer-screen
 * widget is added; the providers set that state, and onReceive only logs the action.
 */
package com.talletia.weather.widget.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import timber.log.Timber;

public class OuterScreenWeatherWidgetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.i("onReceive action=%s", intent.getAction());
    }

    public static boolean isWidgetAdded(Context context) {
        // Only a state explicitly set to ENABLED counts; the default state, which is returned
        // until the state is first set, reads as not added.
        int componentEnabledSetting = context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, OuterScreenWeatherWidgetReceiver.class));
        return PackageManager.COMPONENT_ENABLED_STATE_ENABLED == componentEnabledSetting;
    }
}
