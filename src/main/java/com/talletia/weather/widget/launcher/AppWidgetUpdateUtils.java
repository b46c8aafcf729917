/*
 * Pushes a RemoteViews to the given widget ids through AppWidgetManager. It logs and returns
 * without pushing when the views are null or the ids are null, and pushes nothing for an empty id
 * array.
 */
package com.talletia.weather.widget.launcher;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import java.util.Arrays;

import timber.log.Timber;

public class AppWidgetUpdateUtils {
    public static void doAppWidgetUpdate(Context context, Class<?> cls, RemoteViews remoteViews,
                                         String pkgTag, int[] appWidgetIds) {
        if (remoteViews == null) {
            Timber.i(pkgTag + " doAppWidgetUpdate empty remoteviews");
            return;
        }
        if (appWidgetIds == null) {
            Timber.i(pkgTag + " doAppWidgetUpdate null ids");
            return;
        }
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        if (gm != null) {
            Timber.i(pkgTag + " appWidgetIds="      + Arrays.toString(appWidgetIds));
            // An empty id array is logged but nothing is pushed.
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                gm.updateAppWidget(appWidgetIds, remoteViews);
            }
        }
    }
}
