/*
 * Enables the outer-screen widget provider that matches the device's features, or disables the
 * plain one on devices that are not small folds. Each change uses DONT_KILL_APP so the app keeps
 * running.
 */
package com.talletia.weather.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.talletia.weather.feature.FeatureConfig;
import com.talletia.weather.widget.launcher.OuterScreenWeatherAppColorWidgetProvider;
import com.talletia.weather.widget.launcher.OuterScreenWeatherAppWidgetProvider;

public class WidgetUtils {

    public static void configOuterScreenWidget(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // The color provider's state is left alone here, and on small-fold devices the
            // unselected provider is not disabled.
            if (!FeatureConfig.isZteSmallFold()) {
                pm.setComponentEnabledSetting(new ComponentName(context, OuterScreenWeatherAppWidgetProvider.class),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            } else {

                if (FeatureConfig.isColorBackground()) {
                    pm.setComponentEnabledSetting(new ComponentName(context, OuterScreenWeatherAppColorWidgetProvider.class),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                } else {
                    pm.setComponentEnabledSetting(new ComponentName(context, OuterScreenWeatherAppWidgetProvider.class),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                }
            }
        } catch (Exception e) {
            // Any failure from the package manager is logged and swallowed, so callers never see
            // an exception.
            e.printStackTrace();
        }
    }
}
