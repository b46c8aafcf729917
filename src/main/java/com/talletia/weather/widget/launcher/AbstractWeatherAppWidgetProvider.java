/*
 * Base for home-screen widget providers. It sends onUpdate, option changes and a set of time,
 * locale and app broadcasts into one updateAppWidget path. That path checks isWidgetAdded, then
 * queues a task that gathers the located and default cities, asks the subclass for RemoteViews and
 * pushes them to the widget ids. Subclasses supply updateUi, isWidgetAdded, getComponentName and
 * getTag.
 */
package com.talletia.weather.widget.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityDataRepo;

import java.util.ArrayList;

import timber.log.Timber;

public abstract class AbstractWeatherAppWidgetProvider extends AppWidgetProvider {


    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Timber.i(getTag() + " onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Timber.i(getTag() + " onDisabled");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Timber.i(getTag() + " onDeleted");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Timber.i(getTag() + " onUpdate");
        updateAppWidget(context, appWidgetIds);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // The single id is wrapped in an array so option changes reuse the same path as a full
        // update.
        int[] appWidgetIds = { appWidgetId };
        updateAppWidget(context, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget actions to the callbacks above; the switch below
        // handles only the extra actions, so those are not updated twice.
        super.onReceive(context, intent);
        String action = intent.getAction();
        Timber.i(getTag() + " onReceive action=" + action);
        if (action == null) {
            return;
        }
        // Broadcast-driven refreshes update every instance of this provider, found through
        // getComponentName, not just the ids in the intent.
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(getComponentName(context));
        switch (action) {
            case Intent.ACTION_LOCALE_CHANGED:
            case Intent.ACTION_TIMEZONE_CHANGED:
            case Intent.ACTION_DATE_CHANGED:
            case "com.talletia.weather.action.AUTO_UPDATING":
            case "zte.action.easy_mode.switch":
            case Intent.ACTION_TIME_CHANGED:
                // Time, date, locale and timezone changes, plus the two app-specific actions, each
                // refresh all instances.
                updateAppWidget(context, appWidgetIds);
                break;
        }
    }

    private void updateAppWidget(final Context context, final int[] appWidgetIds) {
        // Checked on the calling thread before any work is queued; when it is false, nothing is
        // built or pushed.
        if (!isWidgetAdded(context)) {
            Timber.i(getTag() + " update widget, not added");
            return;
        }
        // The RemoteViews are built and pushed inside the task queued here, not on the calling
        // thread.
        WeatherSerialThreadPoolUtil.getInstance().executeRunnable(new Runnable() {
            @Override
            public void run() {
                Timber.i(getTag() + " updateAppWidget start");
                RemoteViews remoteViews = updateWidgetDataAndUi(context, appWidgetIds);
                // getClass() is the runtime subclass, and getTag gives that subclass's log tag.
                AppWidgetUpdateUtils.doAppWidgetUpdate(context, getClass(), remoteViews, getTag(), appWidgetIds);
                Timber.i(getTag() + " updateAppWidget end");
            }
        });
    }

    private synchronized RemoteViews updateWidgetDataAndUi(Context context, int[] appWidgetIds) {
        Timber.i(getTag() + " update widget get data, update ui");
        ArrayList<City> requestCities = new ArrayList<>();
        // The located city goes first, then the default city; either may be absent, so the list
        // holds 0 to 2 entries, and the same city can appear twice.
        City locCity = CityDataRepo.queryLocatedCity(context);
        if (locCity != null) {
            requestCities.add(locCity);
        }
        City defaultCity = CityDataRepo.queryDefaultCity(context);
        if (defaultCity != null) {
            requestCities.add(defaultCity);
        }
        RemoteViews remoteViews = updateUi(context, requestCities, appWidgetIds);
        Timber.i(getTag() + " update widget get data, update ui end");
        return remoteViews;
    }

    /**
     * Broadcasts the brightness request action with this app's package name as an extra.
     */
    protected void sendBrightnessRequestBroadcast(Context context) {
        Intent intent = new Intent("action.WALLPAPER_BRIGHTNESS_REQUEST");
        intent.putExtra("package_name", context.getPackageName());
        context.sendBroadcast(intent);
    }

    protected abstract RemoteViews updateUi(Context context, ArrayList<City> requestCities, int[] appWidgetIds);

    protected abstract boolean isWidgetAdded(Context context);

    protected abstract ComponentName getComponentName(Context context);

    protected abstract String getTag();
}
