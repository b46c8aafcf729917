/*
 * A LinearLayout that inflates the hourly-forecast layout into itself and keeps its chart view and
 * "more forecast" link. update() takes a Weathers result, works out the current hour in the
 * forecast's time zone, and passes the 24-hour list to the chart. It also stores the first
 * forecast, whose mobile link a click on the link opens after logging the click.
 */
package com.talletia.weather.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talletia.weather.R;
import com.talletia.weather.firebase.FirebaseUtil;
import com.talletia.weather.sdk.api.WeatherConfig;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.sdk.utils.TimeTools;
import com.talletia.weather.util.ActivityUtils;

import java.util.ArrayList;
import java.util.TimeZone;

import timber.log.Timber;

public class HoursForecastsWidget extends LinearLayout implements View.OnClickListener {
    private HoursForecastsChartView mHoursForecastsChartView;

    // First hourly forecast, its mobile link is opened by the more-forecast link
    private Weather mForecastWeather;

    public HoursForecastsWidget(Context context) {
        this(context, null);
    }

    public HoursForecastsWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoursForecastsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with an AT_MOST height of Integer.MAX_VALUE >> 1, the largest size
        // MeasureSpec can hold, so in effect unbounded. The measured height is then written into
        // the layout params, so the parent gives the widget its full content height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1, MeasureSpec.AT_MOST));
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = getMeasuredHeight();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated with this widget as its parent; the link and the chart are looked
        // up here once, so onClick and update can use them afterwards.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.hours_forecasts_view, this);
        View moreForecastLink = rootView.findViewById(R.id.more_forecast_link);
        if(moreForecastLink != null) {
            moreForecastLink.setOnClickListener(this);
        }
        mHoursForecastsChartView = rootView.findViewById(R.id.hours_forecast_chart);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.more_forecast_link) {
            // Does nothing until update has stored a forecast, and nothing when that forecast has
            // no link.
            if (mForecastWeather == null)
                return;
            String mobileLink = mForecastWeather.getMobileLink();
            if (TextUtils.isEmpty(mobileLink))
                return;
            Timber.i("more forecast link:" + mobileLink);
            FirebaseUtil.logFireBaseClickCount(getContext(), "access_24_hours_weather");
            // Logs the click, then opens the link with the partner code appended.
            ActivityUtils.startActivityForUrl(getContext(), WeatherConfig.self().appendPartnerCode(mobileLink));
        }
    }

    /**
     * A null Weathers, missing hourly data or an empty list leaves the chart and the stored
     * forecast as they were.
     */
    public void update(Weathers weathers) {
        Timber.d("update:" + weathers);
        if (weathers == null)
            return;
        TimeZone timeZone = null;
        // An empty time zone string leaves timeZone null, and that null is passed on to
        // getHourForCurrent.
        if (!TextUtils.isEmpty(weathers.getTimezone())) {
            timeZone =  TimeZone.getTimeZone(weathers.getTimezone());
        }

        if (weathers.hasCurrentConditiondata()) {
            weathers.getCurrentCondition();
        }
        if (weathers.hasHourlyForecastsData()) {
            ArrayList<Weather> twentyFourHoursForecasts = weathers.getTwentyFourHoursForecasts();
            if (twentyFourHoursForecasts == null || twentyFourHoursForecasts.size() <= 0)
                return;
            mForecastWeather = twentyFourHoursForecasts.get(0);
            // The current hour in the forecast's zone decides whether the chart's first column is
            // labelled "now".
            int hourForCurrent = TimeTools.getHourForCurrent(timeZone);
            if (mHoursForecastsChartView != null)
                mHoursForecastsChartView.update(twentyFourHoursForecasts, hourForCurrent);
        }


    }
}
