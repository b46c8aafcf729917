/*
 * Provider variant that reports widgets as added only while the color-background feature is on.
 * Its onEnabled and onDisabled toggle OuterScreenWeatherWidgetReceiver, whose enabled state
 * hasWidgetsAdded reads back as the "added" flag. It renders through OuterScreenWeatherWidgetView
 * and sends a brightness request after each onUpdate.
 */
package com.talletia.weather.widget.launcher;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

import com.talletia.weather.feature.FeatureConfig;
import com.talletia.weather.sdk.model.city.City;

import java.util.ArrayList;

import timber.log.Timber;

public class OuterScreenWeatherAppColorWidgetProvider extends AbstractWeatherAppWidgetProvider {
    private static final String TAG = "OuterScreenWeatherAppColorWidgetProvider";

    @Override
    public void onEnabled(Context context) {
        Timber.i("onEnabled");
        super.onEnabled(context);
        PackageManager pm = context.getPackageManager();
        ComponentName receiver = new ComponentName(context, OuterScreenWeatherWidgetReceiver.class);
        // Enabling the receiver marks that an instance of this widget exists; DONT_KILL_APP keeps
        // the app process running during the change.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onDisabled(Context context) {
        Timber.i("onDisabled");
        super.onDisabled(context);
        PackageManager pm = context.getPackageManager();
        ComponentName receiver = new ComponentName(context, OuterScreenWeatherWidgetReceiver.class);
        // OuterScreenWeatherAppWidgetProvider toggles the same receiver, so disabling it here also
        // makes that provider see no widgets added.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public static boolean hasWidgetsAdded(Context context) {
        // True when the receiver is enabled or the device is a small fold, and only with the color
        // background on; the sibling provider requires it off, so at most one of the two reports
        // added.
        return (OuterScreenWeatherWidgetReceiver.isWidgetAdded(context) || (FeatureConfig.isZteSmallFold())) && FeatureConfig.isColorBackground();
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Timber.i("onUpdate");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // super only queues the refresh, so this broadcast can be sent before the new RemoteViews
        // are pushed.
        sendBrightnessRequestBroadcast(context);
    }

    @Override
    protected boolean isWidgetAdded(Context context) {
        return hasWidgetsAdded(context);
    }

    @Override
    protected RemoteViews updateUi(Context context, ArrayList<City> requestCities, int[] appWidgetIds) {
        OuterScreenWeatherWidgetView weatherView = new OuterScreenWeatherWidgetView(context, requestCities);
        RemoteViews remoteViews=weatherView.getRemoteViews();
        return remoteViews;
    }

    @Override
    protected ComponentName getComponentName(Context context) {
        return new ComponentName(context, OuterScreenWeatherAppColorWidgetProvider.class);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
