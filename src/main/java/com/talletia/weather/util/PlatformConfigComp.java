package com.talletia.weather.util;

import java.lang.reflect.Method;

/**
 * Carrier builds, told by the platform's config class; without that class (a stock system) every
 * check is false.
 */
public class PlatformConfigComp {

    private static final String PLATFORM_CONFIG_CLASS = "com.talletia.PlatformConfig";

    public static boolean isMxTel() {
        return checkPlatformProduct("isMxTelProduct");
    }

    public static boolean isClaro() {
        return checkPlatformProduct("isClaroProduct");
    }

    private static boolean checkPlatformProduct(String methodName) {
        try {
            Class<?> configClass = Class.forName(PLATFORM_CONFIG_CLASS);
            Method method = configClass.getDeclaredMethod(methodName);
            method.setAccessible(true);
            Object result = method.invoke(configClass.getDeclaredConstructor().newInstance());
            return Boolean.TRUE.equals(result);
        } catch (Exception e) {
            return false;
        }
    }
}
