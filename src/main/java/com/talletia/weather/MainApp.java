/*
 * Application subclass that sets up ads, the weather SDK, logging and widgets when the process
 * starts, then schedules a weather update. It exposes itself through a static field set in the
 * constructor and supplies a default WorkManager configuration. dumpApkBuildInfo is a static
 * helper that logs package and build details.
 */
package com.talletia.weather;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.talletia.weather.feature.FeatureConfig;
import com.talletia.weather.sdk.WeatherIWT;
import com.talletia.weather.sdk.api.WeatherConfig;
import com.talletia.weather.sdk.utils.CommonUtils;
import com.talletia.weather.update.worker.UpdateStrategy;
import com.talletia.weather.util.LogSDK;
import com.talletia.weather.util.Utils;
import com.talletia.weather.util.WidgetUtils;

import timber.log.Timber;

public class MainApp extends Application implements Configuration.Provider {

    /**
     * Set in the constructor, so get_self returns null only before the Application object has been
     * created.
     */
    public static MainApp _self = null;

    public static MainApp get_self() {
        return _self;
    }

    public MainApp() {
        _self = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.i("onCreate THREAD_ID=" + Thread.currentThread().getId());

        // Ads are initialized only outside monkey test runs, and the completion listener does
        // nothing.
        if (!CommonUtils.isInMonkey()) {
            MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        }

        // WeatherConfig is initialized before the SDK is attached; if attaching throws, the error
        // is logged and startup continues.
        WeatherConfig.self().init(FeatureConfig.isNubiaStyle(), getApplicationContext());
        try {
            WeatherIWT.attachSDK(getApplicationContext(), LogSDK.self());
        } catch (Exception e) {
            Timber.e(e, "Issue with Library: ");
        }

        // Timber outputs only through planted trees, so the tree planted here takes effect from
        // this call on.
        initializeLogging();
        WidgetUtils.configOuterScreenWidget(getApplicationContext());
        if (FeatureConfig.isRedMagic()) {
            // enable the default weather widget component
            Utils.enableDefaultRedMagicWidget(getApplicationContext(), true);
        } else {
            // disable the default weather widget component
            Utils.enableDefaultRedMagicWidget(getApplicationContext(), false);
        }

        // The reason passed is the enum constant's name, the string AppStarts.
        UpdateStrategy.scheduleWeather(this, UpdateStrategy.ScheduleReason.AppStarts.name());

    }

    /**
     * WorkManager starts on its first use with this configuration.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Uses default settings, with no custom worker factory or executor.
        return new Configuration.Builder().build();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void initializeLogging() {
        // A DebugTree tags each message with the calling class name; calling this method again
        // would plant a second tree and duplicate every line.
        Timber.plant(new Timber.DebugTree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                // skip messages containing the Unicode replacement character
                if (!message.contains("\ufffd")) {
                    super.log(priority, tag, message, t);
                }
            }
        });
    }

    public static void dumpApkBuildInfo(Context context) {
        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    StringBuilder info = new StringBuilder();
                    PackageInfo appInfo = pm.getPackageInfo(context.getPackageName(), 0);
                    if (appInfo != null) {
                        // For versionName 1.0, versionCode 5 and a user build on SDK 34, this logs
                        // the package name followed by <1.0,5,user,34>; if any lookup fails, the
                        // error is printed and nothing is logged.
                        info.append(appInfo.packageName)
                                .append("<")
                                .append(appInfo.versionName)
                                .append(",")
                                .append(appInfo.versionCode)
                                .append(",")
                                .append(Build.TYPE)
                                .append(",")
                                .append(Build.VERSION.SDK_INT)
                                .append(">");
                        Timber.i("app info %s", info.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
