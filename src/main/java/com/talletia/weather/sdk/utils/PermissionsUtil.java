package com.talletia.weather.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission Util
 * Used for check location permission.
 */
public class PermissionsUtil {

    public static final List<String> ALL_LOCATION_GROUP_PERMISSIONS_USED;

    static {
        ALL_LOCATION_GROUP_PERMISSIONS_USED = new ArrayList<>();
        ALL_LOCATION_GROUP_PERMISSIONS_USED.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        ALL_LOCATION_GROUP_PERMISSIONS_USED.add(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Check if location permission is granted.
     *
     * @param context context
     * @return true means has location permission
     */
    public static boolean hasLocationPermission(Context context) {
        // Either fine or coarse location is enough.
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * @param context    context
     * @param permission permission
     * @return true if the permission is granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        // Throws if context is null.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Get the permissions denied by user.
     * It is safe to call this method in worker thread.
     *
     * @param context     context
     * @param permissions whole needed permissions.
     * @return permissions denied by user.
     */
    public static String[] getPermissionsCurrentlyDenied(Context context,
                                                         List<String> permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                deniedPermissions.add(permission);
            }
        }
        // Returns an empty array when every permission is granted; order follows the input list.
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    /**
     * @param context    context
     * @return true if the permission is granted.
     */
    public static boolean hasBackgroundLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * Notify the permission is granted.
     *
     * @param context the context
     * @param action action
     */
    public static void notifyPermissionGranted(Context context, String action) {
        Intent intent = new Intent(action);
        // Limiting the broadcast to this package keeps other apps from receiving it.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

}
