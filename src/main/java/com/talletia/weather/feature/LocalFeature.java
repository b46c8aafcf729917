/*
 * Wraps three static lookup methods of a platform class, each found by name once and cached for
 * reuse by every later call.
 */
package com.talletia.weather.feature;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads platform feature values through reflection on com.talletia.feature.Feature, so the app still
 * builds and runs without that class. On any failure, each getter returns the caller's default.
 */
class LocalFeature {
    private static final String TAG = "LocalFeature";
    private static final String CLASS_FEATURE = "com.talletia.feature.Feature";
    private static final String METHOD_GET = "get";
    private static final String METHOD_GET_INT = "getInt";
    private static final String METHOD_GET_BOOL = "getBoolean";
    /**
     * Keyed by method name. If two threads both miss, both resolve the same Method, and the later
     * put just replaces an equal entry.
     */
    private static final ConcurrentHashMap<String, Method> sMethods = new ConcurrentHashMap<>();

    public static String get(String key, String def) {
        try {
            String methodName = METHOD_GET;
            Method method = sMethods.get(methodName);
            if (method == null) {
                method = Class.forName(CLASS_FEATURE).getDeclaredMethod(METHOD_GET, String.class,
                        String.class);
                method.setAccessible(true);
                sMethods.put(METHOD_GET, method);
            }
            // The target is static, so the receiver is null; def is also passed on, letting the
            // platform method apply its own fallback.
            Object invoke = method.invoke(null, key, def);
            // A null or non-String result falls through to def.
            if (invoke instanceof String) {
                return (String) invoke;
            }
        } catch (Exception e) {
            Log.e(TAG, METHOD_GET + " - error: " + e.toString());
        }
        return def;
    }

    /**
     * Same pattern as get, with an int parameter, and only an Integer result is accepted.
     */
    public static int getInt(String key, int def) {
        try {
            String methodName = METHOD_GET_INT;
            Method method = sMethods.get(methodName);
            if (method == null) {
                method = Class.forName(CLASS_FEATURE).getDeclaredMethod(METHOD_GET_INT, String.class,
                        int.class);
                method.setAccessible(true);
                sMethods.put(METHOD_GET_INT, method);
            }
            Object invoke = method.invoke(null, key, def);
            if (invoke instanceof Integer) {
                return (Integer) invoke;
            }
        } catch (Exception e) {
            Log.e(TAG, METHOD_GET_INT + " - error: " + e.toString());
        }
        return def;
    }

    /**
     * Same pattern as get, with a boolean parameter, and only a Boolean result is accepted.
     */
    public static boolean getBoolean(String key, boolean def) {
        try {
            String methodName = METHOD_GET_BOOL;
            Method method = sMethods.get(methodName);
            if (method == null) {
                method = Class.forName(CLASS_FEATURE).getDeclaredMethod(METHOD_GET_BOOL,
                        String.class, boolean.class);
                method.setAccessible(true);
                sMethods.put(METHOD_GET_BOOL, method);
            }
            Object invoke = method.invoke(null, key, def);
            if (invoke instanceof Boolean) {
                return (Boolean) invoke;
            }
        } catch (Exception e) {
            Log.e(TAG, METHOD_GET_INT + " - error: " + e.toString());
        }
        return def;
    }
}
