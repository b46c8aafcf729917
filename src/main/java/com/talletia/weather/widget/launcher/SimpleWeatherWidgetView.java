/*
 * Builds the RemoteViews for the 4x1 clock-and-weather widget from the first city in its list.
 * getRemoteViews calls createRemoteViews, which picks a tablet, red-magic, easy-mode or standard
 * layout and attaches tap actions for the weather area, date and time. It then writes the city
 * name and the date and time formats and, only when current conditions exist, the temperature,
 * high/low, icon and unit. Every helper writes into mRemoteViews, so each runs only after
 * createRemoteViews has set it. The date and time views are given format patterns, not fixed text.
 */
package com.talletia.weather.widget.launcher;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.talletia.weather.R;
import com.talletia.weather.drawable.WeatherDrawableRepo;
import com.talletia.weather.feature.FeatureConfig;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.util.Utils;
import com.talletia.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * See {@link AbstractWeatherAppWidgetProvider}
 */

public class SimpleWeatherWidgetView {
    /**
     * Set inside createRemoteViews and assigned again from its return value in getRemoteViews;
     * both assignments hold the same instance.
     */
    private RemoteViews mRemoteViews;
    /**
     * Only the value 1 counts as on; any other value counts as off, and so does a missing setting,
     * which reads as the EASY_MODE_OFF default.
     */
    private static final int EASY_MODE_ON = 1;
    private static final int EASY_MODE_OFF = 0;
    private Context mContext;
    private ArrayList<City> mCities;
    /**
     * Key read from Settings.System. It is spelled as it stands and must match the key the setting
     * is stored under.
     */
    private static final String EASY_MODE = "ease_mode";

    public SimpleWeatherWidgetView(Context context, ArrayList<City> cities) {
        mContext = context;
        mCities = cities;
    }

    public RemoteViews getRemoteViews() {
        mRemoteViews = createRemoteViews();
        if (mCities != null && mCities.size() > 0) {
            City city = mCities.get(0);
            updateCityName(city);
            updateDateTime();
            Weathers weathers = city.getWeathers();
            // With a city but no current conditions, nothing else is written, so temperature,
            // high/low, icon and unit keep whatever the layout defines.
            if (weathers != null && weathers.hasCurrentConditiondata()) {
                Weather weather = weathers.getCurrentCondition();
                updateWidgetData(weather);
            }
        } else {
            // With no cities, only the high/low placeholder and the unit are written. The city
            // name and the date and time formats keep the layout's values, and the tap actions
            // from createRemoteViews stay attached.
            onNoData();
        }
        return mRemoteViews;
    }

    /**
     * A null city or an empty name shows the no-data string. Unlike the outer-screen view, the
     * full name is shown, separators included.
     */
    private void updateCityName(City city) {
        if (city != null && !TextUtils.isEmpty(city.getName())) {
            mRemoteViews.setTextViewText(R.id.widget_city_name_mfvclr, city.getName());
        } else {
            mRemoteViews.setTextViewText(R.id.widget_city_name_mfvclr, mContext.getString(R.string.no_data));
        }
    }

    private void onNoData() {
        Timber.d("on no data");
        mRemoteViews.setTextViewText(R.id.widget_high_low_temperature_mfvclr, WeatherUtils.getNoDataHighLowTemperature(mContext));
        if (WeatherSettings.getInstance().isTemperatureUnitMetric()) {
            mRemoteViews.setTextViewText(R.id.widget_temperature_unit_mfvclr, mContext.getString(R.string.temp_unit_celsius));
        } else {
            mRemoteViews.setTextViewText(R.id.widget_temperature_unit_mfvclr, mContext.getString(R.string.temp_unit_fahrenheit));
        }
    }

    private void updateDateTime() {
        updateDate();
        updateTimeFormat();
    }

    private RemoteViews createRemoteViews() {
        // Tablets are chosen by density: a densityDpi above WeatherUtils.DEFAULT_DISPLAY_SIZE_PAD
        // gets the large tablet layout, anything else the regular one. The red-magic and easy-mode
        // checks apply only off tablets.
        if (Utils.isPad(mContext)) {
            Resources resources = mContext.getResources();
            int densityDpi = resources.getConfiguration().densityDpi;
            if (densityDpi > WeatherUtils.DEFAULT_DISPLAY_SIZE_PAD) {
                mRemoteViews = new RemoteViews(mContext.getPackageName(),
                        R.layout.widget_white4x1_tablet_large);
            } else {
                mRemoteViews = new RemoteViews(mContext.getPackageName(),
                        R.layout.widget_white4x1_tablet);
            }
        } else {
            // Red-magic is checked first, so a red-magic device never gets the easy-mode layout.
            if (FeatureConfig.isRedMagic()) {
                mRemoteViews = new RemoteViews(mContext.getPackageName(),
                        R.layout.widget_white4x1_redmagic_mfvclr);
            } else if (isEasyModeRequestByProject()) {
                 mRemoteViews = new RemoteViews(mContext.getPackageName(),
                         R.layout.widget_white4x1_mfvclr_easy_mode_bg);
            } else {
                mRemoteViews = new RemoteViews(mContext.getPackageName(),
                        R.layout.widget_white4x1_mfvclr);
            }
        }

        // The tap actions target views inside the RemoteViews just created, so they are set only
        // after the layout is chosen; a new RemoteViews carries none of them.
        setWeatherOnClickPendingIntent();
        setCalendarOnClickPendingIntent();
        setClockOnClickPendingIntent();
        return mRemoteViews;
    }

    /**
     * Any exception from the settings read is printed and treated as off, because easyMode keeps
     * its initial 0.
     */
    private boolean isEasyMode(Context context){
        int easyMode = 0;
        try {
            easyMode = Settings.System.getInt(context.getContentResolver(),
                    EASY_MODE, EASY_MODE_OFF);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return  easyMode == EASY_MODE_ON;
    }

    /**
     * 通过桌面手动设置的简易模式识别。
     * @return 是简易桌面且开启了简易模式则返回true. 否则返回false
     */
    private boolean isEasyModeRequestByProject(){
        // The && short-circuits, so the system setting is read only when FeatureConfig reports the
        // simple default launcher.
        return FeatureConfig.isSimpleDefaultLauncher() && (isEasyMode(mContext));
    }

    private void setWeatherOnClickPendingIntent() {
        Timber.d("setWeatherOnClickPendingIntent");
        // A tap on the weather_info area fires the weather pending intent built by WeatherUtils.
        PendingIntent openAppIntent = WeatherUtils.getWidgetWeatherOnClickIntent(mContext);
        mRemoteViews.setOnClickPendingIntent(R.id.weather_info, openAppIntent);
    }

    private void setClockOnClickPendingIntent() {
        String pkgName = "talletia.com.cn.alarmclock";
        String className = queryIntentActivities(pkgName);
        if (TextUtils.isEmpty(className)) {
            pkgName = "com.android.deskclock";
            className = queryIntentActivities(pkgName);
        }
        Intent launchIntent = getLauncherIntent(pkgName, className);
        // The time view's tap action is the clock pending intent from WeatherUtils.
        PendingIntent clockIntent = WeatherUtils.getClockOnClickPendingIntent(mContext);
        mRemoteViews.setOnClickPendingIntent(R.id.widget_time_mfvclr, clockIntent);
    }

    private void setCalendarOnClickPendingIntent() {
        Intent launchIntent;
        final Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        ContentUris.appendId(builder, System.currentTimeMillis());
        launchIntent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
        // The date view's tap action is the calendar pending intent from WeatherUtils.
        PendingIntent calendarIntent = WeatherUtils.getCalendarOnClickPendingIntent(mContext);
        mRemoteViews.setOnClickPendingIntent(R.id.widget_date_mfvclr, calendarIntent);
    }

    /**
     * Resolves launcher activities (ACTION_MAIN with CATEGORY_LAUNCHER) within one package and
     * returns the class name of the first match. If the package has no such activity or is not
     * installed, it returns an empty string.
     */
    private String queryIntentActivities(String pkgName){
        Intent queryIntent = new Intent(Intent.ACTION_MAIN, null);
        queryIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        queryIntent.setPackage(pkgName);
        List<ResolveInfo> resolveInfos = mContext.getPackageManager().queryIntentActivities(
                queryIntent, 0);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            return resolveInfos.get(0).activityInfo.name;
        }
        return "";
    }

    /**
     * Builds an explicit ACTION_MAIN intent for the given package and activity class.
     */
    private Intent getLauncherIntent(String pkgName, String className) {
        Intent launchIntent;
        launchIntent = new Intent();
        ComponentName cn = new ComponentName(pkgName, className);
        launchIntent.setComponent(cn);
        launchIntent.setAction(Intent.ACTION_MAIN);
        return launchIntent;
    }

    /**
     * getBestDateTimePattern turns the skeleton "EMMMd" (weekday, abbreviated month, day of month)
     * into the locale's order and punctuation, for example "EEE, MMM d" for US English. The same
     * pattern goes into both the 12- and 24-hour formats, so the date looks the same in either
     * clock mode.
     */
    private void updateDate() {
        String format = DateFormat.getBestDateTimePattern(Locale.getDefault(),
                "EMMMd");
        mRemoteViews.setCharSequence(R.id.widget_date_mfvclr, "setFormat12Hour", format);
        // RemoteViews calls these methods by name when the view is applied, so the date view must
        // have setFormat12Hour and setFormat24Hour taking a CharSequence, as TextClock does.
        mRemoteViews.setCharSequence(R.id.widget_date_mfvclr, "setFormat24Hour", format);
        mRemoteViews.setViewVisibility(R.id.widget_date_mfvclr, View.VISIBLE);
    }

    /**
     * Only the 12-hour formats are set here: the time pattern from WeatherUtils and the AM/PM
     * marker from a string resource. The 24-hour formats stay as the layout defines them.
     */
    private void updateTimeFormat() {
        mRemoteViews.setCharSequence(R.id.widget_time_mfvclr, "setFormat12Hour",
                WeatherUtils.get12HourBestTimePattern());
        mRemoteViews.setCharSequence(R.id.widget_am_pm_mfvclr, "setFormat12Hour",
                mContext.getString(R.string.format_12_hour_a));
    }

    /**
     * Like the outer-screen version, but it always sets the widget_icon image and never a
     * background, and it builds the high/low string with false as the last argument.
     */
    private void updateWidgetData(Weather weather) {
        if (weather == null || mRemoteViews == null) {
            return;
        }

        String temperature = WeatherUtils.getTemperatureNoUnit(mContext, weather.getTemperature());
        mRemoteViews.setTextViewText(R.id.widget_temperature_mfvclr, temperature);
        String highLowTemperature =
                WeatherUtils.getHighLowTemperatureString(mContext, weather.getMaxTemperature(),
                        weather.getMinTemperature(), false);
        mRemoteViews.setTextViewText(R.id.widget_high_low_temperature_mfvclr, highLowTemperature);

        mRemoteViews.setImageViewResource(R.id.widget_icon,
                WeatherDrawableRepo.getWeatherIconResId(weather.getWeatherIcon(),
                        weather.getIsDayTime()));
        if (WeatherSettings.getInstance().isTemperatureUnitMetric()) {
            mRemoteViews.setTextViewText(R.id.widget_temperature_unit_mfvclr, mContext.getString(R.string.temp_unit_celsius));
        } else {
            mRemoteViews.setTextViewText(R.id.widget_temperature_unit_mfvclr, mContext.getString(R.string.temp_unit_fahrenheit));
        }
    }

}
