/*
 * Static wrappers around the Firebase Analytics singleton for sending events and for switching
 * collection on or off. logDeviceInfo gathers build, app and Play Store details into one bundle,
 * logs each entry through Timber, and sends it as a single weather_device_info event through
 * logEvent, which every sending method uses. Lookups that can fail, such as package info and the
 * system property read by reflection, catch their exceptions and fall back to a default, so the
 * event is still sent.
 */
package com.talletia.weather;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Method;
import java.util.Set;

import timber.log.Timber;

public class FirebaseAnalyticsCompat {
    private static final String TAG = "FirebaseAnalyticsCompat";
    public static void init(Context context) {
        // getInstance creates the singleton on first use; the instance is not kept here, and later
        // calls fetch it again.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Log.d(TAG,"init");
    }

    /**
     * Sends a SELECT_CONTENT event with the standard item id and item name params and a custom
     * content key holding contentType.
     */
    public static void logFireBaseEvent(Context context,String itemId,String itemName,String contentType) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        params.putString("content", contentType);
        logEvent(context, FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    public static void logEvent(Context context,String eventName,Bundle bundle) {
        Log.d(TAG,"logEvent eventName="+eventName);
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
    }

    public static void clearCookies(Context context) {
        Log.d(TAG,"clearCookies in");
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Collection is switched off before the reset and stays off afterwards until
        // setAnalyticsCollectionEnabled is called with true.
        firebaseAnalytics.setAnalyticsCollectionEnabled(false);
        firebaseAnalytics.resetAnalyticsData();
    }
    public static void setAnalyticsCollectionEnabled(Context context,boolean checked) {
        Log.d(TAG,"setAnalyticsCollectionEnabled checked="+checked);
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(checked);
    }
    public static void logDeviceInfo(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("android_ver", Build.VERSION.SDK_INT);
        bundle.putInt("versionCode", getDeviceVersionCode(context));
        bundle.putString("versionName", getDeviceVersionName(context));
        bundle.putString("model", Build.MODEL);
        bundle.putString("manufacturer", Build.MANUFACTURER);
        // SOC_MANUFACTURER exists only from API 31 (S), so older devices send the bundle without
        // that key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bundle.putString("soc_manufacturer", Build.SOC_MANUFACTURER);
        }
        bundle.putString("display", Build.DISPLAY);
        bundle.putString("product", Build.PRODUCT);
        bundle.putString("type", Build.TYPE);
        bundle.putString("hardware", Build.HARDWARE);
        bundle.putString("device", Build.DEVICE);
        bundle.putString("release", Build.VERSION.RELEASE);
        bundle.putString("brand", Build.BRAND);
        // The default "0" is returned only if the reflective lookup throws.
        bundle.putString("sw_internal_version", getSystemProperties("ro.build.sw_internal_version", "0"));
        appendGooglePlayInfo(context, bundle);
        dumpIntentBundle(bundle);
        logEvent(context, "weather_device_info", bundle);
    }

    public static String getSystemProperties(String propName, String defaultValue) {
        String value = defaultValue;
        try {
            // SystemProperties is not public API, so it is reached through reflection; get is
            // static, so the receiver passed to invoke is ignored.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            value = (String) method.invoke(clazz, propName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private static void appendGooglePlayInfo(Context context, Bundle bundle) {
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // If the Play Store package is not installed, getPackageInfo throws
                // NameNotFoundException, which is caught, and the two playstore keys are left out
                // of the bundle.
                PackageInfo appInfo = pm.getPackageInfo("com.android.vending", 0);
                if (appInfo != null) {
                    bundle.putInt("playstoreVersionCode", appInfo.versionCode);
                    bundle.putString("playstoreVersionName", appInfo.versionName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the package lookup fails; the name variant below returns null in the same
     * case.
     */
    private static int getDeviceVersionCode(Context context) {
        int vCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                PackageInfo appInfo = pm.getPackageInfo(context.getPackageName(), 0);
                if (appInfo != null) {
                    vCode = appInfo.versionCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vCode;
    }

    private static String getDeviceVersionName(Context context) {
        String vName = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                PackageInfo appInfo = pm.getPackageInfo(context.getPackageName(), 0);
                if (appInfo != null) {
                    vName = appInfo.versionName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vName;
    }
    public static void dumpIntentBundle(Bundle extras) {
        if (extras == null) {
            return;
        }
        if (extras.size() > 0) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    // Timber writes only through planted trees; MainApp plants a debug tree during
                    // startup.
                    Timber.i("dumpIntentBundle key = " + key + " value=" + extras.get(key));
                }
            }
        }
    }
}
