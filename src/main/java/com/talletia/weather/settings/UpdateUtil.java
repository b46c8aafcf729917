/*
 * Asks the Play update service for the newest version code at most once per 24 hours, storing the
 * check time with the answer in the weather settings. It also opens the app's store page, falling
 * back to the web page when no store app handles the link.
 */
package com.talletia.weather.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.talletia.weather.provider.settings.WeatherSettings;

import timber.log.Timber;

/**
 * Checks for a newer version at most once a day.
 */
public class UpdateUtil {

    public static final UpdateUtil INSTANCE = new UpdateUtil();

    /**
     * 24 hours in milliseconds, 86,400,000.
     */
    private static final long CHECK_INTERVAL_MS = 24 * 60 * 60 * 1000L;

    private UpdateUtil() {
    }

    public void checkHasNewVersion(Activity activity) {
        WeatherSettings settings = WeatherSettings.getInstance();
        long now = System.currentTimeMillis();
        long last = settings.getLastCheckUpdateTime();
        // A stored time of 0 means no check has succeeded yet, so the check runs. Otherwise, with
        // the last check at 08:00 and now at 20:00, 12 hours is under 24 and it returns. The time
        // stored on success is now, taken before the request.
        if (last > 0 && now - last < CHECK_INTERVAL_MS) {
            return;
        }
        // The store answers with its newest version code; a failed check stores nothing.
        AppUpdateManagerFactory.create(activity).getAppUpdateInfo()
                .addOnSuccessListener(info -> settings.setLastCheckUpdateResult(
                        now, info.availableVersionCode()))
                .addOnFailureListener(e -> Timber.w(e, "update check failed"));
    }

    public void jumpToGooglePlayStore(Context context) {
        String packageName = context.getPackageName();
        // The market scheme targets an installed store app; NEW_TASK lets a context that is not an
        // activity start it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.w(e, "no store app");
            // Without a store app the same page is tried over https in a browser; if that also
            // fails, nothing opens and only a log line is written.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException ignored) {
                Timber.w("no browser");
            }
        }
    }
}
