/*
 * Static location helpers: a debug switch and a simulated location config that only take effect on
 * eng or userdebug builds, plus factories for Location objects at random, fixed or given
 * coordinates. AospCityLocation reads the debug getters to replace real fixes with the configured
 * coordinates.
 */
package com.talletia.weather.sdk.helpers;

import android.location.Location;
import android.os.Build;

import com.talletia.weather.sdk.location.LocationConfigData;

import java.math.BigDecimal;

public class LocationUtils {

    /**
     * Evaluated once from Build.TYPE at class load; when false, the getters below ignore whatever
     * the setters stored.
     */
    public static final boolean DBG = "eng".equals(Build.TYPE) ||
            "userdebug".equals(Build.TYPE);
    public static volatile boolean sDbgGpsLocation = false;
    public static volatile LocationConfigData.LocationConfigInfo sCurrentLocationConfigData = null;

    public synchronized static void setLocationDebugEnable(boolean enable) {
        sDbgGpsLocation = enable;
    }

    public static boolean isLocationDebugEnabled() {
        if (!DBG) {
            return false;
        }
        return sDbgGpsLocation;
    }

    public static LocationConfigData.LocationConfigInfo getCurrentLocationConfigData() {
        if (!DBG) {
            return null;
        }
        return sCurrentLocationConfigData;
    }

    public synchronized static void setCurrentLocationConfigData(LocationConfigData.LocationConfigInfo configData) {
        sCurrentLocationConfigData = configData;
    }

    public static Location randomLonLat(double MinLon, double MaxLon, double MinLat, double MaxLat) {
        // Math.random() lies in [0, 1), so each value runs from the minimum up to just under the
        // maximum before rounding; e.g. 0.25 with a -10 to 10 range gives -5.0.
        BigDecimal db = new BigDecimal(Math.random() * (MaxLon - MinLon) + MinLon);
        double lon = db.setScale(7, BigDecimal.ROUND_HALF_UP).doubleValue();// 小数后7位
        db = new BigDecimal(Math.random() * (MaxLat - MinLat) + MinLat);
        double lat = db.setScale(7, BigDecimal.ROUND_HALF_UP).doubleValue();// 小数后7位
        // Every factory here tags its Location with the provider string "null" and sets nothing
        // beyond latitude and longitude.
        Location location = new Location("null");
        location.setLatitude(lat); // 纬度
        location.setLongitude(lon); // 经度
        return location;

    }

    public static Location generateRandomLocation() {
        return randomLonLat(-165.5594813, 153.0891650, -43.3333156, 71.0357026);
    }

    public static Location generateMaitreyaLocation() {
        Location location = new Location("null");
        location.setLatitude(25.242885); // 纬度
        location.setLongitude(110.203540); // 经度
        return location;
    }
    public static Location generateNewLocation(double lat, double lon) {
        Location location = new Location("null");
        location.setLatitude(lat); // 纬度
        location.setLongitude(lon); // 经度
        return location;
    }
}
