package com.talletia.weather.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.talletia.weather.feature.FeatureConfig;
import com.talletia.weather.widget.launcher.SimpleWeatherRedMagicAppWidgetProvider;

public class Utils {

    /**
     * The bundled policy page on carrier builds that ship their own, else the web page.
     */
    private static final String PRIVACY_POLICY_ASSET = "file:///android_asset/privacy_policy.html";
    private static final String PRIVACY_POLICY_WEB = "https://www.talletia.com/privacy";

    private static final int PAD_SMALLEST_WIDTH_DP = 600;

    public static String getPrivacyPolicyUrl() {
        return FeatureConfig.isInternalPolicyFile() ? PRIVACY_POLICY_ASSET : PRIVACY_POLICY_WEB;
    }

    /**
     * Switches the RedMagic variant of the 4x1 widget on or off; failures are only logged.
     */
    public static void enableDefaultRedMagicWidget(Context context, boolean enable) {
        try {
            context.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(context, SimpleWeatherRedMagicAppWidgetProvider.class),
                    enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= PAD_SMALLEST_WIDTH_DP;
    }
}
