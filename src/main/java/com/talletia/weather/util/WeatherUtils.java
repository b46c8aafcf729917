/*
 * Static helpers for the weather UI and its home-screen widgets. Measurement values become display
 * strings in the unit the user chose in WeatherSettings, and today's forecast high and low are
 * widened to include the current reading. Refresh broadcasts go to each widget provider that has
 * widgets, and a per-size widget flag is kept in the default shared preferences. Activity system
 * bars can be made transparent, and widget taps get PendingIntents that open the app, a clock or a
 * calendar. The string helpers for temperature all go through getTemperatureDetail, so its
 * conversion rules apply to each of them.
 */
package com.talletia.weather.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talletia.weather.R;
import com.talletia.weather.feature.FeatureConfig;
import com.talletia.weather.model.ItemDetailInfo;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.api.common.secondary.Measurement;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.sdk.utils.TemperatureUtils;
import com.talletia.weather.sdk.utils.TimeTools;
import com.talletia.weather.ui.OpenPhoneVideoActivity;
import com.talletia.weather.widget.launcher.OuterScreenWeatherAppColorWidgetProvider;
import com.talletia.weather.widget.launcher.OuterScreenWeatherAppWidgetProvider;
import com.talletia.weather.widget.launcher.SimpleWeatherAppWidgetProvider;
import com.talletia.weather.widget.launcher.SimpleWeatherRedMagicAppWidgetProvider;
import com.talletia.weather.widget.launcher.WeatherAppWidgetProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class WeatherUtils {
    public static final String KEY_HAS_NORMAL_WIDGET = "key_has_normal_widget";
    public static final String KEY_HAS_SIMPLE_WIDGET = "key_has_simple_widget";
    /**
     * Lies below absolute zero in both Celsius and Fahrenheit, so it cannot match a real reading.
     */
    public static final float INVALID_TEMP = -9000;

    public static final String NO_HIGH_OR_LOW_DATA_STRING = "--/--";
    /**
     * Value shown when a measurement is null; the temperature helpers append the preferred unit to
     * it.
     */
    public static final String NO_DATA_STRING = "--";
    public static final String ACTION_WEATHER_USER_PRESENT = "zte.intent.action.WEATHER_USER_PRESENT";
    public static final String ACTION_WALLPAPER_BRIGHTNESS_REQUEST = "action.WALLPAPER_BRIGHTNESS_REQUEST";
    public static final String ACTION_WALLPAPER_CHANGED_BRIGHTNESS = "zte.intent.action.WALLPAPER_CHANGED_BRIGHTNESS";
    public static final String ACTION_AUTO_UPDATING = "com.talletia.weather.action.AUTO_UPDATING";

    public static final String EXTRA_WALLPAPER_THRESHOLD = "threshold";
    public static final String EXTRA_WALLPAPER_BRIGHTNESS = "bright";


    public static final String ID_ALERT = "id_alert";
    public static final String ID_24HOURS = "id_24hours";
    public static final String ID_15DAYS = "id_15days";
    public static final String ID_MORE = "id_more";
    public static final String KEY_CLICK_ALERAT = "click_alert";
    public static final String KEY_CLICK_24HOURS = "click_24hours";
    public static final String KEY_CLICK_15DAYS = "click_15days";
    public static final String KEY_CLICK_MORE = "click_more";
    public static final String NAME_ALERT = "alert_link";
    public static final String NAME_24HOURS = "24_hours_link";
    public static final String NAME_15DAYS = "15_days_forecast_link";
    public static final String NAME_MORE = "more_detail_link";

    public static final String EASY_MODE_SWITCH_BROADCAST = "zte.action.easy_mode.switch";
    public static final String PACKAGE_NAME_CALENDAR = "com.android.calendar";
    public static final String ACTIVITY_NAME_CALENDAR = "com.android.calendar.LaunchActivity";
    public static final String PACKAGE_NAME_GOOGLE_CALENDAR = "com.google.android.calendar";
    public static final String ACTIVITY_NAME_GOOGLE_CALENDAR = "com.google.android.calendar.AllInOneCalendarActivity";

    /**
     * Select which preference key setHasWidgetAdded and hasWidgetAdded use; any other id writes
     * nothing and reads as false.
     */
    public static final int ID_4X1_WIDGET = 0x01;
    public static final int ID_4X2_WIDGET = 0x02;

    public static final int TYPE_WIDGET_4X1_NORMAL = 0x01;
    public static final int TYPE_WIDGET_4X1_LARGE = 0x02;
    public static final int TYPE_WIDGET_4X2_NORMAL = 0x03;
    public static final int TYPE_WIDGET_4X2_LARGE = 0x04;

    /**
     * Codes compared with Measurement.getUnitType(); temperature and real-feel use the same
     * numbers (17 and 18), so either constant matches the same measurements.
     */
    public static final int UNIT_TEMP_CELSIUS = 17;
    public static final int UNIT_TEMP_FAHRENHEIT = 18;
    public static final int UNIT_REAL_FEEL_CELSIUS = 17;
    public static final int UNIT_REAL_FEEL_FAHRENHEIT = 18;
    /**
     * Of the UV and wind codes, only the _CELSIUS ones (6 and 7) are checked, in
     * getMeasurementDetail.
     */
    public static final int UNIT_UV_FAHRENHEIT = 2;
    public static final int UNIT_UV_CELSIUS = 6;
    public static final int UNIT_WIND_FAHRENHEIT = 9;
    public static final int UNIT_WIND_CELSIUS = 7;

    public static final String EXTRA_WIDGET_REFRESHED_CITY = "widget_refreshed_city";
    public static final String EXTRA_WIDGET_REFRESHED_INTENT = "widget_refreshed_intent";
    public static final String EXTRA_TARGET_SCREEN = "target_screen";

    private SharedPreferences mPref;

    /**
     * getClockOnClickPendingIntent uses this package when FeatureConfig.isNubiaStyle() is true,
     * paired with ACTIVITY_DESK_CLOCK_RED_MAGIC_ABROAD as the activity name.
     */
    private static final String PACKAGE_NAME_DESK_CLOCK_RED_MAGIC = "cn.nubia.deskclock.preset";
    private static final String ACTIVITY_DESK_CLOCK_RED_MAGIC = "cn.nubia.deskclock.DeskClock";
    private static final String ACTIVITY_DESK_CLOCK_RED_MAGIC_ABROAD = "talletia.com.cn.alarmclock.activity.AlarmClockActivity";
    private static final String PACKAGE_NAME_CALENDAR_RED_MAGIC = "cn.nubia.calendar.preset";


    public static String getLocale() {
        return TimeTools.getLocale();
    }

    /**
     * Null-safe equality: two nulls are equal, a single null is unequal, otherwise
     * obj1.equals(obj2) decides, so equalEx(null, "a") is false.
     */
    public static boolean equalEx(Object obj1, Object obj2) {
        return (obj1 == null && obj2 == null) || (obj1 != null && obj2 != null && obj1.equals(obj2));
    }

    public static final int DEFAULT_DISPLAY_SIZE_PAD = 360;

    /**
     * Copies value and unit as given, without rounding or unit conversion, so a value of 12.5 is
     * shown as "12.5". A null measurement gives "--" and leaves the unit unset.
     */
    public static ItemDetailInfo getMeasurementDetail(Context context, Measurement measurement) {
        ItemDetailInfo item = new ItemDetailInfo();
        if (measurement != null) {

            String unit = measurement.getUnit();
            int unitType = measurement.getUnitType();
            String country = Locale.getDefault().getCountry();
            Timber.i("getMeasurementDetail: " + country);
            Timber.d("unit type: %s", unitType);
            // Only when the device's default locale country is RU are wind (type 7) and UV (type
            // 6) units replaced by string resources; every other measurement keeps the unit it
            // came with.
            if (!TextUtils.isEmpty(country) && country.equals("RU")) {
                Timber.d("unit type: %s", unitType);
                if (unitType == UNIT_WIND_CELSIUS) {
                    unit = context.getResources().getString(R.string.wind_speed_unit);
                } else if (unitType == UNIT_UV_CELSIUS) {
                    unit = context.getResources().getString(R.string.uv_unit);
                }
            }
            item.setValue(String.valueOf(measurement.getValue()));
            item.setUnit(unit);
        } else {
            item.setValue(NO_DATA_STRING);
        }
        return item;
    }

    /**
     * Rounds the reading, converts it only when its unit type differs from the user's metric
     * setting, then truncates to an int. A null measurement still gets the preferred unit, so the
     * label keeps its unit with "--".
     */
    public static ItemDetailInfo getRealFeel(Context context, Measurement measurement) {
        ItemDetailInfo item = new ItemDetailInfo();
        boolean isCelsius = WeatherSettings.getInstance().isTemperatureUnitMetric();
        if (measurement != null) {
            String unit = measurement.getUnit();
            int unitType = measurement.getUnitType();
            float value = measurement.getValue().floatValue();
            try {
                // Rounds half up before conversion, so 23.5 becomes 24 and -2.5 becomes -2;
                // conversion then works on the whole number.
                value = Math.round(measurement.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isCelsius) {

                // In Celsius mode any type other than 17 is converted from Fahrenheit; the int
                // cast truncates toward zero, so a converted 24.9 is shown as 24.
                value = (int) (UNIT_REAL_FEEL_CELSIUS == unitType ? value
                        : TemperatureUtils.convertFahrenheitToCelsius(value));
                item.setValue(String.valueOf((int) (value)));
                item.setUnit(context.getString(R.string.real_feel_unit_celsius));
            } else {
                // In Fahrenheit mode any type other than 18 is converted from Celsius.
                value = (int) (UNIT_REAL_FEEL_FAHRENHEIT == unitType ? value
                        : TemperatureUtils.convertCelsiusToFahrenheit(value));
                item.setValue(String.valueOf((int) value));
                item.setUnit(context.getString(R.string.real_feel_unit_fahrenheit));
            }

        } else {
            if (isCelsius) {
                item.setValue(NO_DATA_STRING);
                item.setUnit(context.getString(R.string.real_feel_unit_celsius));
            } else {
                item.setValue(NO_DATA_STRING);
                item.setUnit(context.getString(R.string.real_feel_unit_fahrenheit));
            }
        }
        return item;
    }

    /**
     * Same round, convert, truncate steps as getRealFeel, but both branches key on type 17. Any
     * type other than 17 counts as Fahrenheit: it is converted in Celsius mode and kept as is in
     * Fahrenheit mode.
     */
    public static ItemDetailInfo getTemperatureDetail(Context context, Measurement mTemperature) {
        ItemDetailInfo temperatureDetailInfo = new ItemDetailInfo();
        boolean isCelsius = WeatherSettings.getInstance().isTemperatureUnitMetric();
        if (mTemperature != null) {
            // For 21.6 of type 17 in Fahrenheit mode: round to 22, convert with TemperatureUtils,
            // then cast to int, which truncates.
            float value = Math.round(mTemperature.getValue());
            int unitType = mTemperature.getUnitType();
            if (isCelsius) {
                value = (int) (UNIT_TEMP_CELSIUS == unitType ? value
                        : TemperatureUtils.convertFahrenheitToCelsius(value));
                temperatureDetailInfo.setValue(String.valueOf((int) (value)));
                temperatureDetailInfo.setUnit(context.getString(R.string.temp_unit_celsius));
            } else {
                value = (int) (UNIT_TEMP_CELSIUS == unitType ? TemperatureUtils.convertCelsiusToFahrenheit(value)
                        : value);
                temperatureDetailInfo.setValue(String.valueOf((int) (value)));
                temperatureDetailInfo.setUnit(context.getString(R.string.temp_unit_fahrenheit));
            }
        } else {
            if (isCelsius) {
                temperatureDetailInfo.setValue(NO_DATA_STRING);
                temperatureDetailInfo.setUnit(context.getString(R.string.temp_unit_celsius));
            } else {
                temperatureDetailInfo.setValue(NO_DATA_STRING);
                temperatureDetailInfo.setUnit(context.getString(R.string.temp_unit_fahrenheit));
            }
        }

        return temperatureDetailInfo;
    }

    /**
     * Joins value and unit with no separator; a null measurement gives "--" followed by the
     * preferred unit.
     */
    public static String getTemperatureString(Context context, Measurement temperature) {
        ItemDetailInfo info = getTemperatureDetail(context, temperature);
        if (null != info) {
            return info.getValue() + info.getUnit();
        }
        return null;
    }

    /**
     * Gives the number alone, or "--" when the measurement is null.
     */
    public static String getTemperatureNoUnit(Context context, Measurement temperature) {
        ItemDetailInfo info = getTemperatureDetail(context, temperature);
        if (null != info) {
            return info.getValue();
        }
        return null;
    }

    /**
     * Output is always high first; for high 25 and low 18 it yields 25<unit>/18<unit>, or with
     * spaces around the slash when wantSpace is true. A missing side shows the no-data
     * placeholder.
     */
    public static String getHighLowTemperatureString(Context context, Measurement high, Measurement low, boolean wantSpace) {
        String lowTempString = getTemperatureString(context, low);
        String highTempString = getTemperatureString(context, high);
        String result = "";
        if (wantSpace) {
            result = highTempString + " / " + lowTempString;
        } else {
            result = highTempString + "/" + lowTempString;
        }
        return result;
    }

    /**
     * SimpleDateFormat.parse reads from the start of the text and ignores anything after the day,
     * so a value carrying a time part still compares by calendar day. A ParseException is logged
     * and reported as false.
     */
    public static boolean sameDay(String dateStr1, String dateStr2) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date d1 = f.parse(dateStr1);
            Date d2 = f.parse(dateStr2);
            return d2.compareTo(d1) == 0;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only when the first argument's day is strictly after the second's. Equal days,
     * an earlier first day, or a parse failure all give false.
     */
    public static boolean isYesterday(String yesteday, String today) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        boolean result = false;
        try {
            Date dYesterday = f.parse(yesteday);
            Date dToday = f.parse(today);
            result = dYesterday.after(dToday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Finds the first forecast entry on the same local day as the current weather. It widens that
     * day's range to include the current temperature and writes the result to both objects. It
     * returns after the first match, and nothing changes when no entry matches.
     */
    public static void addTemperatureRangeForCurrent(Weather currentWeather, ArrayList<Weather> forecastWeather) {
        if (currentWeather == null) {
            Timber.d(("null current weather"));
            return;
        } else if (forecastWeather == null || forecastWeather.size() == 0) {
            Timber.d(("empty 5 days weather"));
            return;
        }
        for (Weather futureWeather : forecastWeather) {
            if (futureWeather == null) {
                continue;
            }
            if (sameDay(currentWeather.getLocalDate(), futureWeather.getLocalDate())) {
                Measurement currentTemperature = currentWeather.getTemperature();
                Measurement highTemperature = futureWeather.getMaxTemperature();
                Measurement lowTemperature = futureWeather.getMinTemperature();
                // The corrected values are the Measurement objects themselves, not copies. With
                // current 30 and forecast 28/20, both objects get the current Measurement as max
                // and the forecast's low Measurement as min.
                currentWeather.setMaxTemperature(correctMaxTemperature(currentTemperature, highTemperature));
                currentWeather.setMinTemperature(correctMinTemperature(currentTemperature, lowTemperature));
                futureWeather.setMaxTemperature(correctMaxTemperature(currentTemperature, highTemperature));
                futureWeather.setMinTemperature(correctMinTemperature(currentTemperature, lowTemperature));
                return;
            }
        }
    }

    /**
     * If either argument is null, highTemperature comes back unchanged, possibly null. A tie keeps
     * highTemperature.
     */
    public static Measurement correctMaxTemperature(Measurement currentTemperature, Measurement highTemperature) {
        if (highTemperature == null || currentTemperature == null) {
            return highTemperature;
        } else if (currentTemperature.getValue() > highTemperature.getValue()) {
            return currentTemperature;
        } else {
            return highTemperature;
        }
    }

    /**
     * Mirror of correctMaxTemperature: nulls return lowTemperature as is, and a tie keeps
     * lowTemperature.
     */
    public static Measurement correctMinTemperature(Measurement currentTemperature, Measurement lowTemperature) {
        if (lowTemperature == null || currentTemperature == null) {
            return lowTemperature;
        } else if (currentTemperature.getValue() < lowTemperature.getValue()) {
            return currentTemperature;
        } else {
            return lowTemperature;
        }
    }

    /**
     * Each check sends ACTION_AUTO_UPDATING only to the provider it concerns. The checks are
     * independent, so several providers can be refreshed in one call.
     */
    public static void updateWeatherWidget(Context context) {
        Timber.i("updateWeatherWidget in");
        if (WeatherAppWidgetProvider.hasWidgetsAdded(context)) {
            Timber.i("update 4*2 widget");
            Intent updateIntent = new Intent(ACTION_AUTO_UPDATING);
            // Setting the component makes the broadcast explicit, so only this provider class
            // receives it.
            updateIntent.setComponent(new ComponentName(context, WeatherAppWidgetProvider.class));
            context.sendBroadcast(updateIntent);
        }
        if (SimpleWeatherAppWidgetProvider.hasWidgetsAdded(context)) {
            Timber.i("update 4*1 widget");
            Intent updateIntent = new Intent(ACTION_AUTO_UPDATING);
            updateIntent.setComponent(new ComponentName(context, SimpleWeatherAppWidgetProvider.class));
            context.sendBroadcast(updateIntent);
        }

        if (SimpleWeatherRedMagicAppWidgetProvider.hasWidgetsAdded(context)) {
            Timber.i("update redmagic 4*1 widget");
            Intent updateIntent = new Intent(ACTION_AUTO_UPDATING);
            updateIntent.setComponent(new ComponentName(context, SimpleWeatherRedMagicAppWidgetProvider.class));
            context.sendBroadcast(updateIntent);
        }
        // On small-fold devices this fires even when the provider reports no widgets.
        if (OuterScreenWeatherAppWidgetProvider.hasWidgetsAdded(context) || FeatureConfig.isZteSmallFold()) {
            Timber.i("update outer screen widget");
            Intent updateIntent = new Intent(ACTION_AUTO_UPDATING);
            updateIntent.setComponent(new ComponentName(context, OuterScreenWeatherAppWidgetProvider.class));
            context.sendBroadcast(updateIntent);
        }

        if ((OuterScreenWeatherAppWidgetProvider.hasWidgetsAdded(context) || FeatureConfig.isZteSmallFold()) && !FeatureConfig.isColorBackground()) {
            Timber.i("update outer screen widget");
            Intent updateIntent = new Intent(ACTION_AUTO_UPDATING);
            updateIntent.setComponent(new ComponentName(context, OuterScreenWeatherAppWidgetProvider.class));
            context.sendBroadcast(updateIntent);
        }

        // The color variant is refreshed only when the color-background feature is on; the plain
        // outer-screen variant is refreshed either way by the check above.
        if ((OuterScreenWeatherAppColorWidgetProvider.hasWidgetsAdded(context) || FeatureConfig.isZteSmallFold()) && FeatureConfig.isColorBackground()) {
            Timber.i("update outer screen color widget");
            Intent updateIntent = new Intent(ACTION_AUTO_UPDATING);
            updateIntent.setComponent(new ComponentName(context, OuterScreenWeatherAppColorWidgetProvider.class));
            context.sendBroadcast(updateIntent);
        }

    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background. An
     * unknown id still calls apply with nothing changed.
     */
    public static void setHasWidgetAdded(Context context, int widgetId, boolean hasAdded) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        if (widgetId == ID_4X1_WIDGET) {
            editor.putBoolean(KEY_HAS_SIMPLE_WIDGET, hasAdded);
        }

        if (widgetId == ID_4X2_WIDGET) {
            editor.putBoolean(KEY_HAS_NORMAL_WIDGET, hasAdded);
        }
        editor.apply();
    }

    /**
     * Asks each provider directly instead of reading the preference flags, and is always true on
     * small-fold devices.
     */
    public static boolean hasWidgetsAdded(Context context) {
        return SimpleWeatherAppWidgetProvider.hasWidgetsAdded(context)
                || WeatherAppWidgetProvider.hasWidgetsAdded(context)
                || SimpleWeatherRedMagicAppWidgetProvider.hasWidgetsAdded(context)
                || OuterScreenWeatherAppWidgetProvider.hasWidgetsAdded(context)
                || OuterScreenWeatherAppColorWidgetProvider.hasWidgetsAdded(context)
                || FeatureConfig.isZteSmallFold();
    }

    /**
     * Reads the flags written by setHasWidgetAdded; a flag that was never written reads as false.
     */
    public static boolean hasWidgetAdded(Context context, int widgetId) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        Timber.i("widget id = %s", widgetId);
        if (widgetId == ID_4X1_WIDGET) {
            boolean hasAdded = pref.getBoolean(KEY_HAS_SIMPLE_WIDGET, false);
            Timber.i("widget id 4x1 has added = %s", hasAdded);
            return hasAdded;
        }

        if (widgetId == ID_4X2_WIDGET) {
            boolean hasAdded = pref.getBoolean(KEY_HAS_NORMAL_WIDGET, false);
            Timber.i("widget id 4x2 has added = %s", hasAdded);
            return hasAdded;
        }

        return false;
    }

    public static void makeStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and the system-bar-background flag set for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // ORs into the current visibility flags, so flags set earlier are kept while content is
        // laid out under the status bar.
        int uiFlags = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(uiFlags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Unlike makeStatusBarTransparent, this replaces any earlier system UI visibility flags
     * instead of adding to them, and also lays content out under the navigation bar.
     */
    public static void makeNavigationAndStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        window.getDecorView().setSystemUiVisibility(uiFlags);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    public static String getNoDataTemperature(Context context) {
        boolean isCelsius = WeatherSettings.getInstance().isTemperatureUnitMetric();
        String noData;
        if (isCelsius) {
            noData = NO_DATA_STRING + context.getString(R.string.temp_unit_celsius);
        } else {
            noData = NO_DATA_STRING + context.getString(R.string.temp_unit_fahrenheit);
        }
        Timber.d("isCelsius: %s", isCelsius);
        Timber.d("noData: %s", noData);
        return noData;
    }

    /**
     * Calls getNoDataTemperature twice, giving "--<unit>/--<unit>".
     */
    public static String getNoDataHighLowTemperature(Context context) {
        String noTemperature = getNoDataTemperature(context);
        return getNoDataTemperature(context) + "/" + noTemperature;
    }

    public static PendingIntent getOpenPhoneOnClickIntent(Context context) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context, OpenPhoneVideoActivity.class);
        intent.setComponent(componentName);

        // Request code 0 with FLAG_UPDATE_CURRENT maps every call to the same PendingIntent for
        // this component.
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Targets HomeActivity by class name in this app's own package. Every PendingIntent here uses
     * request code 0 and still stays distinct, because the intents differ in component or
     * category.
     */
    public static PendingIntent getWidgetWeatherOnClickIntent(Context context) {
        String pkgName = context.getPackageName();
        ComponentName componentName = new ComponentName(pkgName, "com.talletia.weather.ui.HomeActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 on, a PendingIntent must state whether it is mutable, so FLAG_IMMUTABLE
        // is added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        Timber.i("Build.VERSION.SDK_INT : %d ", Build.VERSION.SDK_INT);
        // SDK_INT above 33 means API 34 and up. There the ActivityOptions bundle allows the
        // activity to start from the background when the widget tap fires it.
        if (Build.VERSION.SDK_INT > 33) {
            return PendingIntent.getActivity(context, 0, intent, flag,
                    ActivityOptions.makeBasic().setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED).toBundle());
        } else {
            return PendingIntent.getActivity(context, 0, intent,
                    flag);
        }

    }

    /**
     * Picks a clock to open. Nubia-style builds use a fixed package and activity; other builds use
     * the first launcher activity of the default clock package. If no name results, it falls back
     * to com.android.deskclock's launcher activity, and if that also finds none, the component
     * gets an empty class name.
     */
    public static PendingIntent getClockOnClickPendingIntent(Context context) {

        String packageName = "talletia.com.cn.alarmclock";
        String activityName = "";
        if (FeatureConfig.isNubiaStyle()) {
            activityName = ACTIVITY_DESK_CLOCK_RED_MAGIC_ABROAD;
            packageName = PACKAGE_NAME_DESK_CLOCK_RED_MAGIC;
        } else {
            activityName = queryIntentActivities(packageName, context);
        }
        if (activityName == null || activityName.isEmpty()) {
            packageName = "com.android.deskclock";
            activityName = queryIntentActivities(packageName, context);
        }

        Timber.d("clock activity: " + activityName);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activityName));
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        if (Build.VERSION.SDK_INT > 33) {
            return PendingIntent.getActivity(context, 0, intent, flag,
                    ActivityOptions.makeBasic().setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED).toBundle());
        } else {
            return PendingIntent.getActivity(context, 0, intent,
                    flag);
        }
    }


    /**
     * An implicit MAIN intent with the calendar app category lets the system resolve whichever
     * calendar app handles it. The calendar package constants are not used here.
     */
    public static PendingIntent getCalendarOnClickPendingIntent(Context context) {
        Intent calendarIntent = new Intent(Intent.ACTION_MAIN);
        calendarIntent.addCategory(Intent.CATEGORY_APP_CALENDAR);
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }


        if (Build.VERSION.SDK_INT > 33) {
            return PendingIntent.getActivity(context, 0, calendarIntent, flag,
                    ActivityOptions.makeBasic().setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED).toBundle());
        } else {
            return PendingIntent.getActivity(context, 0, calendarIntent,
                    flag);
        }

    }

    /**
     * Builds an explicit ACTION_MAIN intent for the given package and class, without the launcher
     * category.
     */
    private static Intent getLauncherIntent(String pkg, String cls) {
        Intent i = new Intent();
        i.setComponent(new ComponentName(pkg, cls));
        i.setAction(Intent.ACTION_MAIN);
        return i;
    }

    /**
     * Returns the class name of the first launcher activity the package manager resolves in the
     * package. It returns an empty string when the package is absent or has no launcher activity.
     */
    private static String queryIntentActivities(String packageName, Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        List<ResolveInfo> rList = context.getPackageManager().queryIntentActivities(intent, 0);
        String str = "";
        if (rList != null && rList.size() > 0) {
            ResolveInfo r = rList.get(0);
            str = r.activityInfo.name;
        }
        return str;
    }

    /**
     * Fixed pattern whatever the locale: hours 1 to 12 without a leading zero and no AM/PM marker,
     * so a quarter past one shows as 1:15.
     */
    public static String get12HourBestTimePattern() {
        return "h:mm";
    }
}
