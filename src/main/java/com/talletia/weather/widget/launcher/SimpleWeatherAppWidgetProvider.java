/*
 * Provider for the simple weather widget: it renders through SimpleWeatherWidgetView and uses the
 * enabled state of SimpleWeatherWidgetReceiver as its record of whether any of these widgets
 * exist. onEnabled turns the receiver on and onDisabled turns it off, each after the base class
 * handling, so isWidgetAdded and hasWidgetsAdded only read that component state.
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

public class SimpleWeatherAppWidgetProvider extends AbstractWeatherAppWidgetProvider {

    private static final String TAG = "SimpleWeatherAppWidgetProvider";

    @Override
    public void onEnabled(Context context) {
        Timber.i("onEnabled");
        super.onEnabled(context);
        // DONT_KILL_APP keeps the app process running through the component state change. From
        // here on, isWidgetAdded reports true.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context,
                SimpleWeatherWidgetReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onDisabled(Context context) {
        Timber.i("onDisabled");
        super.onDisabled(context);
        // Turning the receiver off makes both added checks report false.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context,
                SimpleWeatherWidgetReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Gives the same answer as isWidgetAdded, but can be called without a provider instance.
     */
    public static boolean hasWidgetsAdded(Context context) {
        return SimpleWeatherWidgetReceiver.isWidgetAdded(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Timber.i("onUpdate");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Runs after the base refresh, so a brightness request broadcast follows every update.
        sendBrightnessRequestBroadcast(context);
    }

    @Override
    protected boolean isWidgetAdded(Context context) {
        return SimpleWeatherWidgetReceiver.isWidgetAdded(context);
    }

    @Override
    protected RemoteViews updateUi(Context context, ArrayList<City> cities, int[] appWidgetIds) {
        // A new view builder on each call, so nothing from an earlier render carries over.
        SimpleWeatherWidgetView widgetView = new SimpleWeatherWidgetView(context, cities);
        return widgetView.getRemoteViews();
    }

    @Override
    protected ComponentName getComponentName(Context context) {
        return new ComponentName(context, SimpleWeatherAppWidgetProvider.class);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

}
