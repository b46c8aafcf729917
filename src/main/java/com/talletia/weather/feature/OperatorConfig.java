/*
 * Identifies operator builds in two ways. One compares an operator name read from the platform
 * feature class with fixed codes; the other calls a no-argument boolean method, by reflection, on
 * a new instance of a platform config class. Most checks OR the two; isTf and isTelus use only the
 * name, while isMetroPcs, isRogers, isVerizonOd, isOpenMarket and isCustomizeForUSGABB use only
 * the product method. Any reflection failure prints a stack trace and counts as false or as an
 * empty name.
 */
package com.talletia.weather.feature;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class OperatorConfig {
    /**
     * Filled at class initialization; mOperatorName is still null when getOperatorName runs, so
     * the reflective lookup happens, and its result is the only value ever stored.
     */
    private static String mOperatorName = getOperatorName();

    private static final String PLATFORM_CONFIG_CLASS = "com.talletia.PlatformConfig";

    private static final String TF = "TF";

    private static final String TF_ATT = "TF-ATT";

    private static final String TF_VZW = "TF-VZW";

    private static final String TF_TMO = "TF-TMO";

    private static final String VZW = "VZW";

    private static final String ATT = "ATT";

    private static final String BELL = "BELL";

    private static final String WIND = "WIND";

    private static final String TELUS = "TELUS";

    private static final String SPRINT = "SPRINT";

    private static final String TMOBILE = "TMOBILE";

    private static final String CRICKET = "CRICKET";

    private static final String USCC = "USCC";

    private static final String CC = "CC";

    public static boolean isTf() {
        String optName = getOperatorName();
        // An exact match only, so "TF-ATT" does not count as TF.
        return TF.equals(optName);
    }

    public static boolean isTfVerizon() {
        String optName = getOperatorName();
        // The name match short-circuits, so the product method is called only when the name
        // differs.
        return TF_VZW.equals(optName) || checkOperatorProduct("isTFVerizonProduct");
    }

    public static boolean isTfAtt() {
        String optName = getOperatorName();
        return TF_ATT.equals(optName) || checkOperatorProduct("isTFATTProduct");
    }

    public static boolean isTfTMobile() {
        String optName = getOperatorName();
        return TF_TMO.equals(optName) || checkOperatorProduct("isTFTMobileProduct");
    }

    public static boolean isMetroPcs() {
        return checkOperatorProduct("isMetroPCSProduct");
    }

    public static boolean isCricket() {
        String optName = getOperatorName();
        return CRICKET.equals(optName) || checkOperatorProduct("isCricketProduct");
    }

    public static boolean isAtt() {
        String optName = getOperatorName();
        return ATT.equals(optName) || checkOperatorProduct("isATTProduct");
    }

    public static boolean isSprint() {
        String optName = getOperatorName();
        return SPRINT.equals(optName) || checkOperatorProduct("isSprintProduct");
    }

    public static boolean isUscc() {
        String optName = getOperatorName();
        return USCC.equals(optName) || checkOperatorProduct("isUsccProduct");
    }

    public static boolean isVerizon() {
        String optName = getOperatorName();
        return VZW.equals(optName) || checkOperatorProduct("isVerizonBrandedProduct");
    }

    public static boolean isVerizonOd() {
        return checkOperatorProduct("isVerizonODProduct");
    }

    public static boolean isTMobile() {
        String optName = getOperatorName();
        return TMOBILE.equals(optName) || checkOperatorProduct("isTMobileProduct");
    }

    public static boolean isBell() {
        String optName = getOperatorName();
        return BELL.equals(optName) || checkOperatorProduct("isBellProduct");
    }

    public static boolean isRogers() {
        return checkOperatorProduct("isRogersProduct");
    }

    public static boolean isTelus() {
        String optName = getOperatorName();
        return TELUS.equals(optName);
    }

    public static boolean isWind() {
        String optName = getOperatorName();
        return WIND.equals(optName) || checkOperatorProduct("isWindProduct");
    }

    public static boolean isUSConsumerCellular() {
        String optName = getOperatorName();
        return CC.equals(optName) || checkOperatorProduct("isCustomizeForUSConsumerCellular");
    }

    public static boolean isOpenMarket() {
        return checkOperatorProduct("isOpenMarketProduct");
    }

    /**
     * True only when WHITE_BRAND returns exactly "true"; null, any other text or a failure gives
     * false.
     */
    public static boolean isWhiteBrandDevice() {
        try {
            String content = "true";
            Class featureClass = Class.forName("com.talletia.feature.Feature");
            Method getString = featureClass.getDeclaredMethod("get", String.class);
            String value = (String) getString.invoke(null, "WHITE_BRAND");
            return content.equals(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the cached name when it is non-empty. Otherwise it repeats the lookup on every call
     * without storing the result, so an empty name is retried each time. A non-String result
     * throws ClassCastException, which is caught and gives "".
     */
    private static String getOperatorName() {
        if (!TextUtils.isEmpty(mOperatorName))
            return mOperatorName;
        try {
            Class featureClass = Class.forName("com.talletia.feature.Feature");
            String featureName = "ZTE_OPERATOR_NAME";
            Method getMethod = featureClass.getDeclaredMethod("get", String.class);
            return (String) getMethod.invoke(null, featureName);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Nothing is cached, so each call loads the class, finds the method and builds a new instance,
     * which needs a no-argument constructor. The result is true only for a non-null Boolean true;
     * any other type throws ClassCastException, which is caught and gives false.
     */
    private static boolean checkOperatorProduct(String methodName) {
        try {
            Class configClass = Class.forName(PLATFORM_CONFIG_CLASS);
            Method checkMethod =
                    configClass.getDeclaredMethod(methodName);
            checkMethod.setAccessible(true);
            Object result =
                    checkMethod.invoke(configClass.newInstance());
            return (result != null && (Boolean) result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Name of the platform method called by isCustomizeForUSGABB.
     */
    private static final String USGABB = "isCustomizeForUSGABB";

    public static boolean isCustomizeForUSGABB() {
        return checkOperatorProduct(USGABB);
    }
}
