package com.talletia.weather.widget.hourly;

import android.content.Context;

import com.talletia.weather.R;

import java.util.Calendar;

public class HoursUtils {

    public static String getNowLabel(Context context) {
        return context.getString(R.string.day_forecast_now_hour_label);
    }

    /**
     * Local midnight of the day that holds the given time.
     */
    public static long getZeroTimeOfDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
