/*
 * Stores typed weather settings as text key/value rows behind a content provider URI, with an
 * in-memory map in front so repeated reads skip the query. Each typed reader checks the map, falls
 * back to readParameter, parses the text and caches the result. Each writer goes through
 * writeParameter, which updates the row by key and inserts one when nothing matched, and then
 * caches the value. The named getters and setters wrap these with fixed keys and defaults. Static
 * helpers read each SIM's operator code to pick a default temperature unit.
 */
package com.talletia.weather.provider.settings;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talletia.weather.MainApp;
import com.talletia.weather.feature.FeatureConfig;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class WeatherSettings {
    public static final String MANUAL_TEMPERATURE_UNIT = "manual_temperature_unit";
    /**
     * Comma-separated three-digit mobile country codes; getDefaultUnit checks each SIM's code
     * against this whole text with String.contains.
     */
    public static final String DEFAULT_UNIT_F_MCC = "310,311,312,313,314,316,364,346,330,552,702";
    public static final String GOOGLE_ADS_SWITCH = "google_ads_switch";
    public static final String AUTO_UPDATE_SWITCH = "auto_update_switch";
    /**
     * Selects rows by the key column, with the key passed as a bound argument rather than put into
     * the SQL text.
     */
    private static final String WHERE_CLAUSE = WeatherSettingsData.KEY_KEY + "=?";
    static final String TEMPERATURE_UNIT = "temperature_unit";

    private static final String AUTO_UPDATE_INTERVAL_MINUTES = "auto_update_interval_minutes";
    private static final String WEATHER_MODEL = "weather_model";
    private static final String PRE_KEY_ACCEPT = "hasAccept";
    private static final String PRE_KEY_SHOWN = "hasShown";
    private static final String PRE_KEY_SHOWN_LOCATING_DIALOG = "shownLocatingDialog";
    private static final String AUTO_LOCATING_LAST_RUN = "auto_locating_last_run";

    private static final String CURRENT_LOCALE_CHANGED_CONSUMED = "current_locale_changed_consumed";

    private static final String DEBUG_MODE = "debug_mode";

    private static final String KEY_LAST_CHECK_UPDATE_TIME = "last_check_update_time";
    private static final String KEY_LAST_CHECK_UPDATE_RESULT = "last_check_update_result";

    public static final int TEMPERATURE_UNIT_F = 0;
    public static final int TEMPERATURE_UNIT_C = 1;
    public static final int AUTO_UPDATE_INTERVAL_MINUTES_30 = 30;
    /**
     * 180 minutes.
     */
    public static final int AUTO_UPDATE_INTERVAL_MINUTES_3_HOURS = 30 * 6;
    public static final int AUTO_UPDATE_INTERVAL_MINUTES_DEFAULT =
            AUTO_UPDATE_INTERVAL_MINUTES_30;
    public static final int WEATHER_MODEL_ACCU_LOCAL = 0;
    public static final int WEATHER_MODEL_ACCU_SERVICE = 1;
    public static final int WEATHER_MODEL_DUMMY = 2;
    /**
     * One shared instance. Both getInstance overloads create it under the class lock, so whichever
     * overload runs first fixes the resolver used from then on.
     */
    private static volatile WeatherSettings sInstance;
    private final LocalContentResolver mLocalContentResolver;
    /**
     * Holds parsed values by key as Boolean, Integer, Long or String, depending on which typed
     * method stored them. Each key must be read and written through one typed method, because the
     * stored object is cast back to that type. Access is not synchronized.
     */
    private final Map<String, Object> mCache;

    /**
     * Lazily builds the instance from the application's ContentResolver. A later call to the other
     * overload returns this same instance and ignores its argument.
     */
    public static WeatherSettings getInstance() {
        synchronized (WeatherSettings.class) {
            if (sInstance == null) {
                sInstance = new WeatherSettings(MainApp.get_self().getContentResolver());
            }

            return sInstance;
        }
    }

    /**
     * Uses the supplied resolver wrapper only if no instance exists yet; otherwise the argument is
     * ignored.
     */
    public static WeatherSettings getInstance(LocalContentResolver localContentResolver) {
        synchronized (WeatherSettings.class) {
            if (sInstance == null) {
                sInstance = new WeatherSettings(localContentResolver);
            }

            return sInstance;
        }
    }

    private WeatherSettings(LocalContentResolver localContentResolver) {
        mLocalContentResolver = localContentResolver;
        mCache = new HashMap<>();
    }

    private WeatherSettings(ContentResolver contentResolver) {
        mLocalContentResolver = new LocalContentResolver(contentResolver);
        mCache = new HashMap<>();
    }

    /**
     * Builds an update that sets the value column on the row whose key matches, for use in a
     * batch. Unlike writeParameter, it does not insert a row when none matches.
     */
    private ContentProviderOperation buildContentProviderOp(String key, String value) {
        final ContentProviderOperation.Builder builder = ContentProviderOperation
                .newUpdate(WeatherSettingsData.CONTENT_URI)
                .withValue(WeatherSettingsData.KEY_VALUE, value)
                .withSelection(WHERE_CLAUSE, new String[] {key});
        return builder.build();
    }

    /**
     * Converts any object to its string form and passes null through, so the value column would be
     * set to null.
     */
    private ContentProviderOperation buildContentProviderOp(String key, Object value) {
        return buildContentProviderOp(key, value == null ? null : value.toString());
    }

    /**
     * An empty or missing stored value returns defValue without caching, so the database is
     * queried again on the next call. Any text other than "true" (ignoring case) parses to false
     * and is cached.
     */
    public boolean readBoolean(String key, boolean defValue) {
        Boolean value = (Boolean) mCache.get(key);
        if (value == null) {
            String fromDb = readParameter(key);
            if (TextUtils.isEmpty(fromDb)) {
                return defValue;
            } else {
                value = Boolean.parseBoolean(fromDb);
                mCache.put(key, value);
            }
        }
        return value;
    }

    public void writeBoolean(String key, Boolean value) {
        int ret = writeParameter(key, value.toString());
        // writeParameter returns 0 only for a null key or value. Otherwise the cache is updated,
        // so later reads see the new value without a query.
        if (ret != 0) { // well done
            mCache.put(key, value);
        }
    }

    /**
     * Follows the same flow as readBoolean. Stored text that is not a decimal int makes
     * Integer.parseInt throw NumberFormatException to the caller.
     */
    public int readInteger(String key, int defValue) {
        Integer value = (Integer) mCache.get(key);
        if (value == null) {
            String fromDb = readParameter(key);
            if (TextUtils.isEmpty(fromDb)) {
                return defValue;
            } else {
                value = Integer.parseInt(fromDb);
                mCache.put(key, value);
            }
        }
        return value;
    }

    public void writeInteger(String key, Integer value) {
        int ret = writeParameter(key, value.toString());
        if (ret != 0) { // well done
            mCache.put(key, value);
        }
    }

    /**
     * Follows the same flow as readInteger, parsing with Long.parseLong.
     */
    public long readLong(String key, long def) {
        Long value = (Long) mCache.get(key);
        if (value == null) {
            String fromDb = readParameter(key);
            if (TextUtils.isEmpty(fromDb)) {
                return def;
            } else {
                value = Long.parseLong(fromDb);
                mCache.put(key, value);
            }
        }
        return value;
    }

    /**
     * Unlike the other readers, this uses containsKey so that a cached null counts as cached. A
     * missing row returns an empty string and is not cached, while an empty stored string is
     * cached and returned as it is.
     */
    public String readString(String key) {
        String value = (String) mCache.get(key);
        if (value == null && !mCache.containsKey(key)) {
            value = readParameter(key);
            if (value == null) {
                return "";
            }
            mCache.put(key, value);
        }
        return value;
    }

    public void writeString(String key, String value) {
        int ret = writeParameter(key, value);
        if (ret != 0) { // well done
            mCache.put(key, value);
        }
    }

    public void writeLong(String key, Long value) {
        int ret = writeParameter(key, value.toString());
        if (ret != 0) {
            mCache.put(key, value);
        }
    }

    /**
     * Returns the value column of the first row whose key matches, or null when key is null or no
     * row matches. The finally block closes any non-null cursor on every path, including when the
     * null-cursor check or the column lookup throws.
     */
    private String readParameter(String key) {
        if (key == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            String[] selectionArgs = {key};
            cursor = mLocalContentResolver.query(WeatherSettingsData.CONTENT_URI,
                    null,
                    WHERE_CLAUSE,
                    selectionArgs,
                    null);
            CursorUtil.assertCursorIsNotNull(cursor, WeatherSettingsData.CONTENT_URI);
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(
                        WeatherSettingsData.KEY_VALUE));
            }
            return null; // value is not set
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Tries an update first and falls back to an insert when no row changed, then sets the count
     * to 1 so callers cache the value. Example: the first write of "debug_mode" updates 0 rows,
     * inserts the row and returns 1; a second write updates 1 row and returns 1.
     */
    private int writeParameter(String key, String value) {
        if (key == null || value == null) {
            return 0;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(WeatherSettingsData.KEY_VALUE, value);

        String[] selectionArgs = {key};
        int ret = mLocalContentResolver.update(WeatherSettingsData.CONTENT_URI,
                contentValues,
                WHERE_CLAUSE,
                selectionArgs);

        if (ret == 0) {
            insertParameter(key, value);
            ret = 1;
        }
        return ret;
    }

    /**
     * Adds a new key/value row. writeParameter calls this only after its update matched nothing,
     * so this path adds a row only for a key that had none at that moment.
     */
    private void insertParameter(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(WeatherSettingsData.KEY_KEY, key);
        contentValues.put(WeatherSettingsData.KEY_VALUE, value);
        mLocalContentResolver.insert(WeatherSettingsData.CONTENT_URI, contentValues);
    }

    /**
     * Returns Fahrenheit when nothing is stored; the SIM-based getDefaultUnit is not consulted
     * here.
     */
    public int getTemperatureUnit() {
        return readInteger(TEMPERATURE_UNIT, TEMPERATURE_UNIT_F);
    }

    /**
     * Rejects anything other than the two unit constants and returns false without writing.
     */
    public boolean setTemperatureUnit(int unit) {
        if (unit != TEMPERATURE_UNIT_F && TEMPERATURE_UNIT_C != unit) {
            return false;
        }
        writeInteger(TEMPERATURE_UNIT, unit);
        return true;
    }

    public boolean getManualTemperatureUnit() {
        return readBoolean(MANUAL_TEMPERATURE_UNIT, false);
    }

    public void setManualTemperatureUnit(boolean newValue) {
        writeBoolean(MANUAL_TEMPERATURE_UNIT, newValue);
    }

    public boolean isTemperatureUnitMetric() {
        return getTemperatureUnit() == TEMPERATURE_UNIT_C;
    }

    /**
     * When nothing is stored, the default comes from FeatureConfig on each call and is not cached.
     */
    public boolean isAutoUpdateEnabled() {
        return readBoolean(AUTO_UPDATE_SWITCH, FeatureConfig.getDefaultAutoUpdateState());
    }

    public void setAutoUpdateEnabled(boolean enabled) {
        writeBoolean(AUTO_UPDATE_SWITCH, enabled);
    }

    public boolean isGoogleAdsEnabled() {
        return readBoolean(GOOGLE_ADS_SWITCH, FeatureConfig.getDefaultGoogleAdsSwitch());
    }

    public void setGoogleAdsSwitchEnabled(boolean enabled) {
        writeBoolean(GOOGLE_ADS_SWITCH, enabled);
    }

    /**
     * Returns 30 minutes when unset.
     */
    public int getAutoUpdateIntervalMinutes() {
        return readInteger(AUTO_UPDATE_INTERVAL_MINUTES, AUTO_UPDATE_INTERVAL_MINUTES_DEFAULT);
    }

    public void setAutoUpdateIntervalMinutes(int minutes) {
        writeInteger(AUTO_UPDATE_INTERVAL_MINUTES, minutes);
    }

    /**
     * Returns WEATHER_MODEL_ACCU_LOCAL when unset.
     */
    public int getWeatherModel() {
        return readInteger(WEATHER_MODEL, WEATHER_MODEL_ACCU_LOCAL);
    }

    public void setWeatherModel(int weatherModel) {
        writeInteger(WEATHER_MODEL, weatherModel);
    }

    public boolean isDummyModel() {
        return getWeatherModel() == WEATHER_MODEL_DUMMY;
    }

    public boolean hasAccepted() {
        return readBoolean(PRE_KEY_ACCEPT, false);
    }

    public void setAccepted(boolean accept) {
        writeBoolean(PRE_KEY_ACCEPT, accept);
    }

    public boolean hasShown() {
        return readBoolean(PRE_KEY_SHOWN, false);
    }

    public void setShown(boolean newValue) {
        writeBoolean(PRE_KEY_SHOWN, newValue);
    }

    public boolean hasShownLocatingDialog() {
        return readBoolean(PRE_KEY_SHOWN_LOCATING_DIALOG, false);
    }

    public void setShownLocatingDialog(boolean newValue) {
        writeBoolean(PRE_KEY_SHOWN_LOCATING_DIALOG, newValue);
    }

    /**
     * Splits the joined code from getMccString into its first three characters and, when longer,
     * the next three. It then picks Fahrenheit if the feature flag asks for it or if either code
     * appears in DEFAULT_UNIT_F_MCC. Example: "310460" gives "310" and "460"; "310" is in the
     * list, so the result is TEMPERATURE_UNIT_F. With no SIM, both codes stay empty and only the
     * flag decides.
     */
    public static int getDefaultUnit(Context context) {
        String mccString = getMccString(context);
        String sim1Mcc = "";
        String sim2Mcc = "";
        if (!TextUtils.isEmpty(mccString)) {
            if (mccString.length() > 3) {
                sim1Mcc = mccString.substring(0, 3);
                sim2Mcc = mccString.substring(3, 6);
            } else {
                sim1Mcc = mccString.substring(0, 3);
            }
        }
        if (FeatureConfig.isTempUnitFahrenheitAsDefault()
                || (!TextUtils.isEmpty(sim1Mcc) && DEFAULT_UNIT_F_MCC.contains(sim1Mcc))
                || (!TextUtils.isEmpty(sim2Mcc) && DEFAULT_UNIT_F_MCC.contains(sim2Mcc))) {
            return TEMPERATURE_UNIT_F;
        } else {
            return TEMPERATURE_UNIT_C;
        }
    }

    /**
     * Takes the first three characters, the mobile country code, of each slot's operator string
     * and joins them, slot 0 first. An empty slot adds nothing, so a SIM only in slot 1 still
     * comes first. Any exception yields an empty string.
     */
    public static String getMccString(Context context) {
        String sim1Mcc = "";
        String sim2Mcc = "";
        try {
            String sim1 = getSimOperator(context, 0);
            String sim2 = getSimOperator(context, 1);
            Timber.d("getMccString operatorNum1=" + sim1 + ", operatorNum2=" + sim2);
            if (!TextUtils.isEmpty(sim1)) {
                sim1Mcc = sim1.substring(0, 3);
            }
            if (!TextUtils.isEmpty(sim2)) {
                sim2Mcc = sim2.substring(0, 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        Timber.d("getMccString mcc1=" + sim1Mcc + ", mcc2=" + sim2Mcc);
        return sim1Mcc + sim2Mcc;
    }

    /**
     * Returns an empty string when the slot has no subscription id or the lookup throws.
     */
    private static String getSimOperator(Context context, Integer slot) {
        int sub = getSubIdBySlot(context, slot);
        String operator = "";
        if (sub >= 0) {
            try {
                TelephonyManager tm = getTelephonyManager(context, sub);
                if (tm != null) {
                    operator = tm.getSimOperator();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return operator;
    }

    /**
     * Binds a TelephonyManager to the given subscription, so getSimOperator reports that SIM
     * rather than the default one.
     */
    private static TelephonyManager getTelephonyManager(Context context, int subId) {
        TelephonyManager systemManager = context.getSystemService(TelephonyManager.class);
        if (systemManager == null) {
            return null;
        }
        return systemManager.createForSubscriptionId(subId);
    }

    /**
     * Looks up only slots 0 and 1, and only on Android Q or later, where getSubscriptionIds(int)
     * exists. Otherwise, or with an empty slot, it returns -1, which getSimOperator treats as no
     * SIM.
     */
    private static int getSubIdBySlot(Context context, int slot) {
        int uqSubId = -1;
        if (slot >= 0 && slot <= 1) {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(
                    Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            int[] sub = new int[0];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                sub = sm.getSubscriptionIds(slot);
            }
            if (sub != null && sub.length >= 1) {
                uqSubId = sub[0];
            }
        }
        return uqSubId;
    }

    /**
     * Stores a millisecond timestamp; the reader below returns 0 when none is stored.
     */
    public void saveAutoLocatingLastRunTimeMills(long time) {
        writeLong(AUTO_LOCATING_LAST_RUN, time);
    }

    public long getAutoLocatingLastRunTimeMills() {
        return readLong(AUTO_LOCATING_LAST_RUN, 0);
    }

    public boolean isCurrentLocaleChangedConsumed() {
        return readBoolean(CURRENT_LOCALE_CHANGED_CONSUMED, false);
    }

    public void setCurrentLocaleChangedConsumed(boolean consumed) {
        writeBoolean(CURRENT_LOCALE_CHANGED_CONSUMED, consumed);
    }

    public boolean isDebugMode() {
        return readBoolean(DEBUG_MODE, false);
    }

    public void setDebugMode(boolean debuggable) {
        writeBoolean(DEBUG_MODE, debuggable);
    }

    /**
     * Always records the time but stores the result only when it is positive, so a zero or
     * negative result keeps the previous result. getLastCheckUpdateResult returns -1 until a
     * positive result has been written.
     */
    public void setLastCheckUpdateResult(long time, int result) {
        writeLong(KEY_LAST_CHECK_UPDATE_TIME, time);
        if (result > 0) {
            writeInteger(KEY_LAST_CHECK_UPDATE_RESULT, result);
        }
    }

    /**
     * Returns -1 when no check time has been stored.
     */
    public long getLastCheckUpdateTime() {
        return readLong(KEY_LAST_CHECK_UPDATE_TIME, -1);
    }

    public int getLastCheckUpdateResult() {
        return readInteger(KEY_LAST_CHECK_UPDATE_RESULT, -1);
    }
}
