/*
 * Answers the app's feature questions from three sources: platform flags read through
 * LocalFeature, operator checks in OperatorConfig and PlatformConfigComp, and the default locale.
 * The flag fields are static finals filled once at class load, so a platform value changed later
 * is not seen until the process restarts. When a reflected read fails, the default passed beside
 * its key is used.
 */
package com.talletia.weather.feature;

import android.os.Build;

import com.talletia.weather.util.PlatformConfigComp;

import java.util.Locale;

public class FeatureConfig {
    public static final boolean DEBUG = "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);

    /**
     * isZteSmallFold holds only when the platform foldable value equals this constant; the default
     * of 0 never matches.
     */
    private static final int ZTE_SMALL_FOLD = 4;
    private static final boolean ZTE_CONFIG_WEATHER_TEMP_UNIT_FAHRENHEIT =
            LocalFeature.getBoolean("ZTE_CONFIG_WEATHER_TEMP_UNIT_FAHRENHEIT", false);
    private static final boolean ZTE_CONFIG_WEATHER_AUTO_UPDATE_ENABLED =
            LocalFeature.getBoolean("ZTE_CONFIG_WEATHER_AUTO_UPDATE_ENABLED", true);
    private static final boolean ZTE_CONFIG_WEATHER_ODM_VERTU =
            LocalFeature.getBoolean("ZTE_FEATURE_ODM_VERTU", false);
    private static final boolean ZTE_CONFIG_WEATHER_RED_MAGIC_PHONE =
            LocalFeature.getBoolean("ZTE_FEATURE_RED_MAGIC_PHONE", false);
    private static final int ZTE_CONFIG_FOLDABLE =
            LocalFeature.getInt("ZTE_FOLDABLE", 0);
    /**
     * Compared in isSimpleDefaultLauncher; calling equals on the constant tolerates the null
     * default, which matches neither string.
     */
    private static final String STRATEGY_CONTROL_Z8888S = "Z8888S_GEN_JP_T";
    private static final String STRATEGY_CONTROL_Z6561S = "Z6561S_GEN_JP_T";
    private static final String ZTE_STRATEGY_CONTROL_STR =
            LocalFeature.get("ZTE_STRATEGY_CONTROL_STR", null);
    private static final boolean ZTE_WEATHER_OUTER_WIDGET_COLOR_BACKGROUND =
            LocalFeature.getBoolean("ZTE_WEATHER_OUTER_WIDGET_COLOR_BACKGROUND", false);
    private static final boolean ZTE_OUTER_SUPPORT_ROTATION =
            LocalFeature.getBoolean("ZTE_FEATURE_OUTER_SUPPORT_ROTATION", false);

    private static final int APP_TYPE_ZTE = 1;
    private static final int APP_TYPE_NUBIA = 2;

    /**
     * The operator check overrides the platform flag, so auto-update defaults to off there even if
     * the flag is true.
     */
    public static boolean getDefaultAutoUpdateState(){
        if (OperatorConfig.isUSConsumerCellular()) {
            return false;
        } else {
            return ZTE_CONFIG_WEATHER_AUTO_UPDATE_ENABLED;
        }
    }

    /**
     * Returns the same value as isGoogleAdsShow.
     */
    public static boolean getDefaultGoogleAdsSwitch() {
        if (isGoogleAdsShow()) {
            return true;
        }
            return false;
    }

    public static boolean isBottomLinkShow() {
        if (PlatformConfigComp.isMxTel() || PlatformConfigComp.isClaro()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Uses the same two PlatformConfigComp checks as isBottomLinkShow and isGoogleAdsShow, and
     * returns the opposite of both.
     */
    public static boolean isInternalPolicyFile() {
        if (PlatformConfigComp.isMxTel() || PlatformConfigComp.isClaro()) {
            return true;
        } else {
            return false;
        }

    }


    public static boolean isGoogleAdsShow() {
        if (PlatformConfigComp.isMxTel() || PlatformConfigComp.isClaro()) {
            return false;
        } else {
            return true;
        }

    }

    public static boolean isTempUnitFahrenheitAsDefault() {
        return ZTE_CONFIG_WEATHER_TEMP_UNIT_FAHRENHEIT;
    }

    public static boolean isOdmVertu() {
        return ZTE_CONFIG_WEATHER_ODM_VERTU;
    }

    public static boolean isRedMagic() {
        return ZTE_CONFIG_WEATHER_RED_MAGIC_PHONE;
    }

    public static boolean isSimpleDefaultLauncher() {
        String strategyControl = ZTE_STRATEGY_CONTROL_STR;
        return STRATEGY_CONTROL_Z8888S.equals(strategyControl) || STRATEGY_CONTROL_Z6561S.equals(strategyControl);
    }

    public static boolean isZteSmallFold() {
        return ZTE_CONFIG_FOLDABLE == ZTE_SMALL_FOLD;
    }

    public static boolean isColorBackground() {
        return ZTE_WEATHER_OUTER_WIDGET_COLOR_BACKGROUND;
    }

    public static boolean isOuterSupportRotation() {
        return ZTE_OUTER_SUPPORT_ROTATION;
    }

    /**
     * The locale is read on each call, so the answer follows a locale change; only the language is
     * compared, so both ja_JP and plain ja give true.
     */
    public static boolean isUseAutocomplete() {
        Locale locale = Locale.getDefault();
        String curLanguageCode = locale.getLanguage();
        if (Locale.JAPANESE.getLanguage().equals(curLanguageCode)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Always false; no flag is consulted.
     */
    public static boolean isNubiaStyle() {
        return false;
    }
}
