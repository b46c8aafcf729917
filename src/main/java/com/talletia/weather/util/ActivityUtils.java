/*
 * Helpers that start activities from any context: a URL viewer that logs instead of crashing when
 * nothing handles the link, and the license screen.
 */
package com.talletia.weather.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talletia.weather.settings.LicenseActivity;

import timber.log.Timber;

public class ActivityUtils {

    /**
     * Opens the link in the browser; an empty link does nothing.
     */
    public static void startActivityForUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an activity has no task to start into, so NEW_TASK is required.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.w(e, "no activity for %s", url);
        }
    }

    /**
     * Shows the privacy policy.
     */
    public static void startLicenceActivityForUrl(Context context) {
        context.startActivity(new Intent(context, LicenseActivity.class));
    }
}
