/*
 * Builds the RemoteViews for a 2x2 weather widget from the first city in the list it was given,
 * and ignores any other cities. Each getRemoteViews call creates a fresh RemoteViews, choosing the
 * color or plain layout through FeatureConfig.isColorBackground. It then either fills temperature,
 * high/low, image and unit from the current conditions or writes placeholders through onNoData,
 * and finally sets the tap action and the city name. The color flag is read again in several
 * methods to pick view ids, so the layout, the clicked root and the image view stay matched only
 * while that flag holds one value during a call. onNoData and updateCityName write into
 * mRemoteViews, so getRemoteViews must have created it before they run.
 */
package com.talletia.weather.widget.launcher;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.talletia.weather.R;
import com.talletia.weather.drawable.WeatherDrawableRepo;
import com.talletia.weather.feature.FeatureConfig;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.util.WeatherUtils;

import java.util.ArrayList;

import timber.log.Timber;

public class OuterScreenWeatherWidgetView {
    private Context mContext;
    /**
     * Only index 0 is read; null or an empty list means there is no city to show.
     */
    private ArrayList<City> mCities;
    /**
     * Replaced on every getRemoteViews call; the helper methods write into whichever instance it
     * holds at that moment.
     */
    private RemoteViews mRemoteViews;

    public OuterScreenWeatherWidgetView(Context context, ArrayList<City> cities) {
        mContext = context;
        mCities = cities;
    }

    public RemoteViews getRemoteViews() {
        mRemoteViews = createRemoteViews();
        if (mCities != null && mCities.size() > 0) {
            City city = mCities.get(0);

            Weathers weathers = city.getWeathers();
            // Without current conditions, the city name is shown over the placeholders, and a tap
            // opens the phone.
            if (weathers != null && weathers.hasCurrentConditiondata()) {
                Weather weather = weathers.getCurrentCondition();
                updateWidgetData(weather);
                setOpenPhoneOnClickPendingIntent(city, weather);
            } else {
                onNoData();
                setOpenPhoneOnClickPendingIntent(city, null);
            }
            // Set last, so it replaces the placeholder name that onNoData writes.
            updateCityName(city);
        } else {
            onNoData();
            // The null city fails the check in setOpenPhoneOnClickPendingIntent, so a widget with
            // no city gets the open-phone tap action.
            setOpenPhoneOnClickPendingIntent(null, null);
        }
        return mRemoteViews;
    }

    /**
     * Shows the location icon only when getIsLocation() equals City.LOCATION, and keeps just the
     * text before the first ", ": "Paris, France" splits into two parts and "Paris" is shown. A
     * null city or an empty name shows the no-cities string and hides the icon.
     */
    public void updateCityName(City city) {
        if (city != null && !TextUtils.isEmpty(city.getName())) {
            if (city.getIsLocation() == City.LOCATION) {
                mRemoteViews.setViewVisibility(R.id.city_type_icon_mfvclr, View.VISIBLE);
            } else {
                mRemoteViews.setViewVisibility(R.id.city_type_icon_mfvclr, View.GONE);
            }
            String name = city.getName();
            String[] cityNames = name.split(", ");
            if (cityNames.length == 1) {
                mRemoteViews.setTextViewText(R.id.widget_city_name_mfvclr, name);
            } else if (cityNames.length > 1) {
                mRemoteViews.setTextViewText(R.id.widget_city_name_mfvclr, cityNames[0]);
            }
        } else {
            mRemoteViews.setTextViewText(R.id.widget_city_name_mfvclr, mContext.getString(R.string.no_cities));
            mRemoteViews.setViewVisibility(R.id.city_type_icon_mfvclr, View.GONE);
        }
    }

    /**
     * Writes placeholders for name, temperature and high/low; the unit view still follows the
     * metric setting, so the placeholder is shown next to the user's unit.
     */
    public void onNoData() {
        Timber.i("on no data");
        mRemoteViews.setTextViewText(R.id.widget_city_name_mfvclr, mContext.getString(R.string.no_cities));
        mRemoteViews.setTextViewText(R.id.widget_temperature_mfvclr, mContext.getString(R.string.no_data_tem_info));
        mRemoteViews.setTextViewText(R.id.widget_high_low_temperature_mfvclr, WeatherUtils.getNoDataHighLowTemperature(mContext));
        if (WeatherSettings.getInstance().isTemperatureUnitMetric()) {
            mRemoteViews.setTextViewText(R.id.widget_temperature_unit_mfvclr, mContext.getString(R.string.temp_unit_celsius));
        } else {
            mRemoteViews.setTextViewText(R.id.widget_temperature_unit_mfvclr, mContext.getString(R.string.temp_unit_fahrenheit));
        }
    }

    /**
     * Other methods choose view ids by the same flag: outer_screen_widget_layout_color and
     * widget_background with the color layout, outer_screen_widget_layout and widget_icon with the
     * plain one.
     */
    private RemoteViews createRemoteViews() {
        if (FeatureConfig.isColorBackground()) {
            RemoteViews simpleWeatherWidgetView = new RemoteViews(mContext.getPackageName(),
                    R.layout.widget_white2x2_mfvclr_color);
            return simpleWeatherWidgetView;
        }
        RemoteViews simpleWeatherWidgetView = new RemoteViews(mContext.getPackageName(),
                R.layout.widget_white2x2_mfvclr);
        return simpleWeatherWidgetView;
    }

    /**
     * The open-phone intent goes on the root when anything needed for display is missing: no city,
     * an empty name, no weather, or a null current, max or min temperature. With complete data,
     * the root's click action is cleared by passing null.
     */
    private void setOpenPhoneOnClickPendingIntent(City city, Weather weather) {
        PendingIntent pendingIntent = WeatherUtils.getOpenPhoneOnClickIntent(mContext);
        if (city == null || TextUtils.isEmpty(city.getName()) || weather == null
                || weather.getTemperature() == null || weather.getMaxTemperature() == null
                || weather.getMinTemperature() == null) {
            Timber.i("setOpenPhoneOnClickPendingIntent  show the open phone tip");
            // The root id differs between the two layouts, so this check has to agree with the one
            // in createRemoteViews.
            if (FeatureConfig.isColorBackground()) {
                mRemoteViews.setOnClickPendingIntent(R.id.outer_screen_widget_layout_color, pendingIntent);
            } else {
                mRemoteViews.setOnClickPendingIntent(R.id.outer_screen_widget_layout, pendingIntent);
            }
        } else {
            Timber.i("setOpenPhoneOnClickPendingIntent not show the open phone tip");
            if (FeatureConfig.isColorBackground()) {
                mRemoteViews.setOnClickPendingIntent(R.id.outer_screen_widget_layout_color, null);
            } else {
                mRemoteViews.setOnClickPendingIntent(R.id.outer_screen_widget_layout, null);
            }
        }
    }

    /**
     * Returns early on null weather or before a RemoteViews exists. The temperature is written
     * without a unit, because the unit goes into its own view below, chosen by the metric setting
     * at render time.
     */
    private void updateWidgetData(Weather weather) {
        if (weather == null || mRemoteViews == null) {
            return;
        }

        String temperature = WeatherUtils.getTemperatureNoUnit(mContext, weather.getTemperature());
        String highLowTemperature =
                WeatherUtils.getHighLowTemperatureString(mContext, weather.getMaxTemperature(),
                        weather.getMinTemperature(), true);

        mRemoteViews.setTextViewText(R.id.widget_temperature_mfvclr, temperature);
        mRemoteViews.setTextViewText(R.id.widget_high_low_temperature_mfvclr, highLowTemperature);

        // With the color layout the condition is drawn as the widget_background image; otherwise
        // widget_icon is set. Both pick the drawable by weather icon code and by day or night.
        if (FeatureConfig.isColorBackground()) {
            mRemoteViews.setImageViewResource(R.id.widget_background,
                    WeatherDrawableRepo.getOuterScreenWidgetBackground(weather.getWeatherIcon(),
                            weather.getIsDayTime()));
        } else {
            mRemoteViews.setImageViewResource(R.id.widget_icon,
                    WeatherDrawableRepo.getWeatherIconResId(weather.getWeatherIcon(),
                                            weather.getIsDayTime()));
        }
        if (WeatherSettings.getInstance().isTemperatureUnitMetric()) {
            mRemoteViews.setTextViewText(R.id.widget_temperature_unit_mfvclr, mContext.getString(R.string.temp_unit_celsius));
        } else {
            mRemoteViews.setTextViewText(R.id.widget_temperature_unit_mfvclr, mContext.getString(R.string.temp_unit_fahrenheit));
        }
    }
}
