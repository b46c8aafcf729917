/*
 * Builds the RemoteViews for a 4x2 weather widget from the first city of a list. getRemoteViews
 * picks a layout (tablet by screen density, phone with an easy-mode variant) and attaches click
 * intents for the weather, date and time areas. It then fills in the city name, the clock and date
 * formats, the current conditions and four forecast columns; with no cities it fills only
 * placeholder temperatures and the unit label. Every update method writes into mRemoteViews, so
 * createRemoteViews must run first, and each getRemoteViews call replaces the previous views.
 */
package com.talletia.weather.widget.launcher;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import com.talletia.weather.sdk.utils.TimeTools;
import com.talletia.weather.util.Utils;
import com.talletia.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class WeatherWidgetView {
    private static final String TAG = "WeatherWidgetView";
    /**
     * System settings key; the value 1 means easy mode is on, and any other value or a missing key
     * reads as off.
     */
    private static final String EASY_MODE = "ease_mode";
    private static final int EASY_MODE_ON = 1;
    private static final int EASY_MODE_OFF = 0;
    private Context mContext;
    /**
     * Rebuilt on every getRemoteViews call; the update methods below all write into whatever this
     * currently holds.
     */
    private RemoteViews mRemoteViews;
    /**
     * Only the element at index 0 is ever displayed.
     */
    private ArrayList<City> mCities;

    public WeatherWidgetView(Context context, ArrayList<City> cities) {
        mContext = context;
        mCities = cities;
    }

    /**
     * If the first city has no Weathers, the name and clock are still set but the weather and
     * forecast views keep their layout defaults. A null or empty list goes to onNoData instead,
     * which leaves the city name view as the layout has it.
     */
    public RemoteViews getRemoteViews() {
        mRemoteViews = createRemoteViews();
        if (mCities != null && mCities.size() > 0) {
            City city = mCities.get(0);
            // For a non-null city, updateDateTime skips the week labels, leaving them to
            // updateForecastWeather.
            updateCityName(city);
            updateDateTime(city);
            Weathers weathers = city.getWeathers();
            if (weathers != null) {
                Weather currentWeather = weathers.getCurrentCondition();
                ArrayList<Weather> futureForecasts = weathers.getFiveDaysForecasts();
                updateCurrentCondition(currentWeather);
                updateForecastWeather(futureForecasts);
            }
        } else {
            onNoData();
        }

        return mRemoteViews;
    }

    /**
     * Writes into the views built by createRemoteViews, so it only works after getRemoteViews has
     * created them. The current high/low view and all four forecast high/low views receive the
     * same placeholder text from WeatherUtils.
     */
    public void onNoData() {
        Timber.d("on no data");
        if (WeatherSettings.getInstance().isTemperatureUnitMetric()) {
            mRemoteViews.setTextViewText(R.id.widget_temperature_unit_mfvclr, mContext.getString(R
                    .string.temp_unit_celsius));
        } else {
            mRemoteViews.setTextViewText(R.id.widget_temperature_unit_mfvclr, mContext.getString(R
                    .string.temp_unit_fahrenheit));
        }

        mRemoteViews.setTextViewText(R.id.widget_high_low_temperature_mfvclr, WeatherUtils
                .getNoDataHighLowTemperature(mContext));
        mRemoteViews.setTextViewText(R.id.forecast_high_low_mfvclr, WeatherUtils.getNoDataHighLowTemperature
                (mContext));
        mRemoteViews.setTextViewText(R.id.forecast_high_low2_mfvclr, WeatherUtils
                .getNoDataHighLowTemperature(mContext));
        mRemoteViews.setTextViewText(R.id.forecast_high_low3_mfvclr, WeatherUtils
                .getNoDataHighLowTemperature(mContext));
        mRemoteViews.setTextViewText(R.id.forecast_high_low4_mfvclr, WeatherUtils
                .getNoDataHighLowTemperature(mContext));
    }

    private void updateDate() {
        // The skeleton (weekday, abbreviated month, day) is reordered and punctuated for the
        // default locale. The same pattern goes to both the 12- and 24-hour setters, so the date
        // reads the same whichever clock setting is active.
        CharSequence dateSkeleton = DateFormat.getBestDateTimePattern(Locale.getDefault(), "EMMMd");
        // RemoteViews invokes these setters by method name, so the target view must expose
        // setFormat12Hour and setFormat24Hour taking a CharSequence, as TextClock does.
        mRemoteViews.setCharSequence(R.id.widget_date_mfvclr, "setFormat12Hour", dateSkeleton);
        mRemoteViews.setCharSequence(R.id.widget_date_mfvclr, "setFormat24Hour", dateSkeleton);
        mRemoteViews.setViewVisibility(R.id.widget_date_mfvclr, View.VISIBLE);
    }

    private void updateTimeFormat() {
        // Only 12-hour patterns are set here; the AM/PM marker lives in its own view, and the time
        // view keeps the layout's 24-hour format.
        String format12 = WeatherUtils.get12HourBestTimePattern();
        mRemoteViews.setCharSequence(R.id.widget_time_mfvclr, "setFormat12Hour", format12);
        mRemoteViews.setCharSequence(R.id.widget_am_pm_mfvclr, "setFormat12Hour", mContext
                .getString(R.string.format_12_hour_a));
    }

    /**
     * mRemoteViews is assigned before the click setters run because they write to the field, and
     * they must follow the layout choice since they target view ids inside it. The easy-mode
     * layout is only considered on phones.
     */
    private RemoteViews createRemoteViews() {
        if (Utils.isPad(mContext)) {
            // Densities above WeatherUtils.DEFAULT_DISPLAY_SIZE_PAD select the large tablet
            // layout; equal or lower densities get the regular tablet layout.
            if (mContext.getResources().getConfiguration().densityDpi > WeatherUtils.DEFAULT_DISPLAY_SIZE_PAD) {
                mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout
                        .widget_white4x2_tablet_large);
            } else {
                mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout
                        .widget_white4x2_tablet);
            }
        } else {
            if (isEasyModeRequestByProject()) {
                mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_white4x2_mfvclr_easy_mode_bg);
                // In easy mode all eight forecast text views (four high/low, four day labels) are
                // recoloured with simple_mode_text_color; the standard layout keeps its own
                // colours.
                mRemoteViews.setTextColor(R.id.forecast_high_low_mfvclr, mContext.getResources().getColor(R.color.simple_mode_text_color));
                mRemoteViews.setTextColor(R.id.forecast_high_low2_mfvclr, mContext.getResources().getColor(R.color.simple_mode_text_color));
                mRemoteViews.setTextColor(R.id.forecast_high_low3_mfvclr, mContext.getResources().getColor(R.color.simple_mode_text_color));
                mRemoteViews.setTextColor(R.id.forecast_high_low4_mfvclr, mContext.getResources().getColor(R.color.simple_mode_text_color));
                mRemoteViews.setTextColor(R.id.forecast_day_mfvclr, mContext.getResources().getColor(R.color.simple_mode_text_color));
                mRemoteViews.setTextColor(R.id.forecast_day2_mfvclr, mContext.getResources().getColor(R.color.simple_mode_text_color));
                mRemoteViews.setTextColor(R.id.forecast_day3_mfvclr, mContext.getResources().getColor(R.color.simple_mode_text_color));
                mRemoteViews.setTextColor(R.id.forecast_day4_mfvclr, mContext.getResources().getColor(R.color.simple_mode_text_color));
            } else {
                mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_white4x2_mfvclr);
            }

        }

        setWeatherOnClickPendingIntent();
        setCalendarOnClickPendingIntent();
        setClockOnClickPendingIntent();

        return mRemoteViews;
    }

    private void setWeatherOnClickPendingIntent() {
        Timber.d("setWeatherOnClickPendingIntent");
        // One PendingIntent serves both the info and the forecast areas, so tapping either opens
        // the same target.
        PendingIntent pendingIntent = WeatherUtils.getWidgetWeatherOnClickIntent(mContext);
        mRemoteViews.setOnClickPendingIntent(R.id.widget_info, pendingIntent);
        mRemoteViews.setOnClickPendingIntent(R.id.widget_forecast, pendingIntent);
    }

    private void setClockOnClickPendingIntent() {
        String clockPackageAlarmClock = "talletia.com.cn.alarmclock";
        String clockPackageDeskClock = "com.android.deskclock";
        // The first clock package is tried first; when it has no launcher activity, the standard
        // desk clock package is queried instead.
        String alarmIntent = queryIntentActivities(clockPackageAlarmClock);
        String clockPkg = clockPackageAlarmClock;
        if (TextUtils.isEmpty(alarmIntent)) {
            clockPkg = clockPackageDeskClock;
            alarmIntent = queryIntentActivities(clockPackageDeskClock);
        }

        Intent timeIntent = getLauncherIntent(clockPkg, alarmIntent);
        // The time view's click goes to the PendingIntent supplied by
        // WeatherUtils.getClockOnClickPendingIntent.
        PendingIntent pendingIntent = WeatherUtils.getClockOnClickPendingIntent(mContext);
        mRemoteViews.setOnClickPendingIntent(R.id.widget_time_mfvclr, pendingIntent);
    }

    private void setCalendarOnClickPendingIntent() {
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        // Appends the current epoch milliseconds as the path segment after "time".
        ContentUris.appendId(builder, System.currentTimeMillis());
        Intent calendarIntent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
        PendingIntent pendingIntent = WeatherUtils.getCalendarOnClickPendingIntent(mContext);
        mRemoteViews.setOnClickPendingIntent(R.id.widget_date_mfvclr, pendingIntent);
    }

    /**
     * Returns the class name of the first launcher activity found in the package. It returns an
     * empty string when the package has none or is not installed, which callers test with
     * TextUtils.isEmpty.
     */
    private String queryIntentActivities(String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        PackageManager localPackageManager = mContext.getPackageManager();
        List<ResolveInfo> localList = localPackageManager.queryIntentActivities(intent, 0);
        if (localList != null && localList.size() > 0) {
            ResolveInfo resolveInfo = localList.get(0);
            return resolveInfo.activityInfo.name;
        }
        return "";
    }

    /**
     * Builds an explicit MAIN intent for the given package and class.
     */
    private Intent getLauncherIntent(String pkgName, String className) {
        Intent localIntent = new Intent();
        localIntent.setComponent(new ComponentName(pkgName, className));
        localIntent.setAction(Intent.ACTION_MAIN);
        return localIntent;
    }

    public void updateDateTime(City city) {
        updateTimeFormat();
        updateDate();
        // Weekday labels come from TimeTools only when there is no city; with a city,
        // updateForecastWeather writes them from the forecast dates.
        if (city == null) {
            updateForecastWeekInfo();
        }
    }

    public void updateCityName(City city) {
        String cityName;
        // A null city or an empty name shows the no_data string instead.
        if (city != null && !TextUtils.isEmpty(city.getName())) {
            cityName = city.getName();
            mRemoteViews.setTextViewText(R.id.widget_city_name_mfvclr, cityName);
        } else {
            cityName = mContext.getString(R.string.no_data);
            mRemoteViews.setTextViewText(R.id.widget_city_name_mfvclr, cityName);
        }
    }

    private void updateCurrentCondition(Weather currentWeather) {
        // With no current weather, the icon, description, temperatures and unit label keep their
        // layout defaults.
        if (currentWeather == null)
            return;

        String temperature = WeatherUtils.getTemperatureNoUnit(mContext, currentWeather
                .getTemperature());
        String highLow = WeatherUtils.getHighLowTemperatureString(mContext, currentWeather
                .getMaxTemperature(), currentWeather.getMinTemperature(), false);
        // The day/night flag selects between daytime and nighttime variants of the same condition
        // icon.
        int iconId = WeatherDrawableRepo.getWeatherIconResId(currentWeather.getWeatherIcon(),
                currentWeather.getIsDayTime());

        // The weather description doubles as the icon's content description for accessibility
        // services.
        mRemoteViews.setContentDescription(R.id.widget_icon, currentWeather
                .getWeatherDescription());
        mRemoteViews.setImageViewResource(R.id.widget_icon, iconId);
        mRemoteViews.setTextViewText(R.id.widget_weather_description_mfvclr, currentWeather
                .getWeatherDescription());
        mRemoteViews.setTextViewText(R.id.widget_temperature_mfvclr, temperature);
        mRemoteViews.setTextViewText(R.id.widget_high_low_temperature_mfvclr, highLow);
        // The temperature text carries no unit, so the separate unit label must follow the metric
        // setting.
        if (WeatherSettings.getInstance().isTemperatureUnitMetric()) {
            mRemoteViews.setTextViewText(R.id.widget_temperature_unit_mfvclr, mContext
                    .getString(R.string.temp_unit_celsius));
        } else {
            mRemoteViews.setTextViewText(R.id.widget_temperature_unit_mfvclr, mContext
                    .getString(R.string.temp_unit_fahrenheit));
        }
    }

    private void updateForecastWeather(ArrayList<Weather> futureForecasts) {
        // Requires at least five entries even though only the first four are shown; with four or
        // fewer nothing here is written, leaving the previous or default texts. For example, five
        // forecasts fill columns from indices 0 to 3.
        if (futureForecasts != null && futureForecasts.size() > 4) {
            Weather weatherForecast0 = futureForecasts.get(0);
            Weather weatherForecast1 = futureForecasts.get(1);
            Weather weatherForecast2 = futureForecasts.get(2);
            Weather weatherForecast3 = futureForecasts.get(3);

            mRemoteViews.setTextViewText(R.id.forecast_high_low_mfvclr, WeatherUtils
                    .getHighLowTemperatureString(mContext, weatherForecast0.getMaxTemperature(),
                            weatherForecast0.getMinTemperature(), false));
            mRemoteViews.setTextViewText(R.id.forecast_high_low2_mfvclr, WeatherUtils
                    .getHighLowTemperatureString(mContext, weatherForecast1.getMaxTemperature(),
                            weatherForecast1.getMinTemperature(), false));
            mRemoteViews.setTextViewText(R.id.forecast_high_low3_mfvclr, WeatherUtils
                    .getHighLowTemperatureString(mContext, weatherForecast2.getMaxTemperature(),
                            weatherForecast2.getMinTemperature(), false));
            mRemoteViews.setTextViewText(R.id.forecast_high_low4_mfvclr, WeatherUtils
                    .getHighLowTemperatureString(mContext, weatherForecast3.getMaxTemperature(),
                            weatherForecast3.getMinTemperature(), false));
            // Forecast icons are resolved without a day/night flag, unlike the current-condition
            // icon.
            mRemoteViews.setImageViewResource(R.id.forecast_icon, WeatherDrawableRepo
                    .getWeatherIconResId(weatherForecast0.getWeatherIcon()));
            mRemoteViews.setImageViewResource(R.id.forecast_icon2, WeatherDrawableRepo
                    .getWeatherIconResId(weatherForecast1.getWeatherIcon()));
            mRemoteViews.setImageViewResource(R.id.forecast_icon3, WeatherDrawableRepo
                    .getWeatherIconResId(weatherForecast2.getWeatherIcon()));
            mRemoteViews.setImageViewResource(R.id.forecast_icon4, WeatherDrawableRepo
                    .getWeatherIconResId(weatherForecast3.getWeatherIcon()));

            // The first column is always labelled with the share_today string, and the other three
            // columns get weekday names from their local dates.
            mRemoteViews.setTextViewText(R.id.forecast_day_mfvclr, mContext.getResources().getString
                    (R.string.share_today));
            mRemoteViews.setTextViewText(R.id.forecast_day2_mfvclr, TimeTools
                    .getWeekFromLocalDate(weatherForecast1.getLocalDate()));
            mRemoteViews.setTextViewText(R.id.forecast_day3_mfvclr, TimeTools
                    .getWeekFromLocalDate(weatherForecast2.getLocalDate()));
            mRemoteViews.setTextViewText(R.id.forecast_day4_mfvclr, TimeTools
                    .getWeekFromLocalDate(weatherForecast3.getLocalDate()));
        }
    }

    /**
     * Passes day offsets 0 to 3 to TimeTools, giving today followed by the next three days.
     */
    private void updateForecastWeekInfo() {
        mRemoteViews.setTextViewText(R.id.forecast_day_mfvclr,
                TimeTools.getForecastWeekName(0));
        mRemoteViews.setTextViewText(R.id.forecast_day2_mfvclr,
                TimeTools.getForecastWeekName(1));
        mRemoteViews.setTextViewText(R.id.forecast_day3_mfvclr,
                TimeTools.getForecastWeekName(2));
        mRemoteViews.setTextViewText(R.id.forecast_day4_mfvclr,
                TimeTools.getForecastWeekName(3));
    }

    private boolean isEasyMode(Context context) {
        int isEasy = EASY_MODE_OFF;
        try {
            // The key's default is off when the setting is missing; any exception while reading is
            // printed and also treated as off.
            isEasy = Settings.System.getInt(context.getContentResolver(),
                    EASY_MODE, EASY_MODE_OFF);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEasy == EASY_MODE_ON;
    }

    private boolean isEasyModeRequestByProject() {
        // Both the feature flag and the system setting must be on; && short-circuits, so the
        // setting is not read when the flag is off.
        return FeatureConfig.isSimpleDefaultLauncher()
                && isEasyMode(mContext);
    }

}
