/*
 * Provider for the main weather widget. It renders through WeatherWidgetView and keeps
 * WeatherAppWidgetReceiver enabled while any of its widgets is placed, so the receiver's state
 * answers whether these widgets exist. onEnabled and onDisabled flip the receiver after the base
 * class handling, and onUpdate sends a brightness request broadcast after the base refresh.
 */
package com.talletia.weather.widget.launcher;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

import com.talletia.weather.sdk.model.city.City;

import java.util.ArrayList;

import timber.log.Timber;

public class WeatherAppWidgetProvider extends AbstractWeatherAppWidgetProvider {
    /**
     * Public, unlike the private tags of the simple providers; getTag returns it.
     */
    public static final String TAG = "WeatherAppWidgetProvider";

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Enabling the receiver makes isWidgetAdded report true. DONT_KILL_APP keeps the process
        // running through the component change.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context,
                WeatherAppWidgetReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onDisabled(Context context) {
        Timber.i("onDisabled");
        super.onDisabled(context);
        // Disabling the receiver makes both added checks report false.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context,
                WeatherAppWidgetReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static boolean hasWidgetsAdded(Context context) {
        return WeatherAppWidgetReceiver.isWidgetAdded(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Timber.i("onUpdate");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        sendBrightnessRequestBroadcast(context);
    }

    @Override
    protected boolean isWidgetAdded(Context context) {
        // Delegates to the static check, which also returns false for a null context.
        return hasWidgetsAdded(context);
    }

    @Override
    protected RemoteViews updateUi(Context context, ArrayList<City> cities, int[] appWidgetIds) {
        // A fresh WeatherWidgetView on each call; its getRemoteViews builds the whole view.
        WeatherWidgetView weatherWidgetView = new WeatherWidgetView(context, cities);
        return weatherWidgetView.getRemoteViews();
    }

    @Override
    protected ComponentName getComponentName(Context context) {
        return new ComponentName(context, WeatherAppWidgetProvider.class);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

}
