/*
 * Follows the same lifecycle as the simple provider, but records placement through
 * SimpleWeatherRedMagicWidgetReceiver and names itself with its own ComponentName, so the two
 * providers' added flags are independent. It renders with the same SimpleWeatherWidgetView, which
 * picks the red-magic layout by itself from FeatureConfig.isRedMagic, not from which provider
 * asked.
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

public class SimpleWeatherRedMagicAppWidgetProvider extends AbstractWeatherAppWidgetProvider {

    private static final String TAG = "SimpleWeatherRedMagicAppWidgetProvider";

    @Override
    protected boolean isWidgetAdded(Context context) {
        // Goes through the static hasWidgetsAdded, so both checks read the same receiver state.
        return SimpleWeatherRedMagicAppWidgetProvider.hasWidgetsAdded(context);
    }

    @Override
    protected ComponentName getComponentName(Context context) {
        // Names this class, not SimpleWeatherAppWidgetProvider, even though both render the same
        // view.
        return new ComponentName(context, SimpleWeatherRedMagicAppWidgetProvider.class);
    }

    @Override
    public void onEnabled(Context context) {
        Timber.i("onEnabled");
        super.onEnabled(context);
        // Enabling the receiver marks at least one of these widgets as placed; onDisabled reverses
        // it. DONT_KILL_APP keeps the process running through the change.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context,
                SimpleWeatherRedMagicWidgetReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onDisabled(Context context) {
        Timber.i("onDisabled");
        super.onDisabled(context);
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context,
                SimpleWeatherRedMagicWidgetReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    protected RemoteViews updateUi(Context context, ArrayList<City> cities, int[] appWidgetIds) {
        // Same view class as the simple provider; the layout inside it depends on device flags,
        // not on this provider.
        SimpleWeatherWidgetView widgetView = new SimpleWeatherWidgetView(context, cities);
        return widgetView.getRemoteViews();
    }

    public static boolean hasWidgetsAdded(Context context) {
        return SimpleWeatherRedMagicWidgetReceiver.isWidgetAdded(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Timber.i("onUpdate");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // A brightness request broadcast follows every base refresh.
        sendBrightnessRequestBroadcast(context);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
