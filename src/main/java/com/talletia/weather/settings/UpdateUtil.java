package com.talletia.weather.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talletia.weather.BuildConfig;
import com.talletia.weather.provider.settings.WeatherSettings;

import timber.log.Timber;

/**
 * Checks for a newer version at most once a day. No app store is reachable here, so the newest
 * version known is this build's.
 */
public class UpdateUtil {

    public static final UpdateUtil INSTANCE = new UpdateUtil();

    private static final long CHECK_INTERVAL_MS = 24 * 60 * 60 * 1000L;

    private UpdateUtil() {
    }

    public void checkHasNewVersion(Activity activity) {
        WeatherSettings settings = WeatherSettings.getInstance();
        long now = System.currentTimeMillis();
        long last = settings.getLastCheckUpdateTime();
        if (last > 0 && now - last < CHECK_INTERVAL_MS) {
            return;
        }
        settings.setLastCheckUpdateResult(now, BuildConfig.VERSION_CODE);
    }

    public void jumpToGooglePlayStore(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.w(e, "no store app");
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
