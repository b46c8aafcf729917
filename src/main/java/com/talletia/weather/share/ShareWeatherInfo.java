/*
 * Builds a plain-text summary of a city's forecast and hands it to the system share chooser. share
 * checks the context and asks getShareWeatherInfoString for the text. It stops quietly when that
 * returns null, which happens only when there is no current condition. The text opens with the app
 * label between hash signs and the first part of the city name. It then lists each forecast day
 * from today on with its high, low and description, and the current condition's local date decides
 * which day counts as today.
 */
package com.talletia.weather.share;

import android.content.Context;
import android.content.Intent;

import com.talletia.weather.R;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.sdk.utils.TimeTools;
import com.talletia.weather.util.WeatherUtils;

import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

public class ShareWeatherInfo {

    public static void share(Context context, City city, Weathers weathers) {
        Timber.i("shareWeatherInfo");
        if (context == null) return;
        String weatherString = getShareWeatherInfoString(context, city, weathers);
        // A null string means there is no current condition, so no intent is built or started.
        if (weatherString == null) return;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, weatherString);
        intent.setType("text/plain");
        // The chooser lets the user pick the target app on each share rather than relying on a
        // saved default.
        Intent chooservIntent = Intent.createChooser(intent, context.getText(R.string.share_via));
        // Any exception from starting the chooser is printed and dropped, so a failed share does
        // not crash the caller.
        try {
            context.startActivity(chooservIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getShareWeatherInfoString(Context context, City city, Weathers weathers) {
        Weather currentCondition = weathers.getCurrentCondition();
        if (currentCondition == null) return null;

        TimeZone defaultTmp = TimeZone.getDefault();
        try {
            defaultTmp = TimeZone.getTimeZone(city.getTimezoneName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String todayFlag = context.getResources().getString(R.string.share_today);
        StringBuilder sb = new StringBuilder();
        sb.append("#").append(context.getApplicationInfo().loadLabel(context.getPackageManager())).append("#");
        // Only the text before the first ", " is kept. For example "Paris, France" gives "Paris",
        // and a name without that separator is kept whole.
        String[] cityNameSplit = city.getName().split(", ");
        sb.append(cityNameSplit[0]).append(": \n");
        List<Weather> forecasts = weathers.getFiveDaysForecasts();
        if (forecasts != null && forecasts.size() > 0) {
            int index = 0;
            for (Weather weather : forecasts) {
                if (weather == null) continue;
                // Days that WeatherUtils reports as yesterday relative to the current condition
                // are skipped before index is raised, so they never affect the separators or the
                // final period.
                if (WeatherUtils.isYesterday(currentCondition.getLocalDate(), weather.getLocalDate())) {
                    continue;
                }
                index++;
                // Each shown line after the first ends the one before it.
                if (index > 1) {
                    sb.append(";  \n");
                }
                // Today's entry is labelled with the share_today string and later days with their
                // weekday. With forecasts for yesterday, today and tomorrow, the output is
                // "<today>  max ~ min  desc;  \n<weekday>  max ~ min  desc.".
                if (WeatherUtils.sameDay(currentCondition.getLocalDate(), weather.getLocalDate())) {
                    sb.append(todayFlag).append("  ").append(WeatherUtils.getTemperatureString(context, weather.getMaxTemperature()))
                            .append(" ~ ").append(WeatherUtils.getTemperatureString(context, weather.getMinTemperature()))
                            .append("  ").append(weather.getWeatherDescription());
                } else {
                    sb.append(TimeTools.getWeekFromLocalDate(weather.getLocalDate())).append("  ").append(WeatherUtils.getTemperatureString(context, weather.getMaxTemperature()))
                            .append(" ~ ").append(WeatherUtils.getTemperatureString(context, weather.getMinTemperature()))
                            .append("  ").append(weather.getWeatherDescription());
                }
            }
            // The last shown line ends with a period.
            if (index > 0) {
                sb.append(".");
            }
        }
        // With a null or empty forecast list, the result is only the header line with the app
        // label and city name.
        return sb.toString();
    }
}
