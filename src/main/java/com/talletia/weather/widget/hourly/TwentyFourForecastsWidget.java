/*
 * A LinearLayout inflates the forecast layout into itself and owns one TwentyFourHoursForecasts
 * model, created with the title and "now" label. update takes the 24-hour list from Weathers and
 * hands it to the model, which decides whether to accept it. It then passes the model to the chart
 * view found in onFinishInflate.
 */
package com.talletia.weather.widget.hourly;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.talletia.weather.R;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.view.IWeatherView;

import java.util.List;

public class TwentyFourForecastsWidget extends LinearLayout implements IWeatherView {

    private final static String TAG = "24HoursForecastsWidget";

    private final static boolean DEBUG = true;

    /**
     * Created once, so its day window and now slot stay those of construction time for the life of
     * the widget.
     */
    private final TwentyFourHoursForecasts twentyFourHoursForecasts;

    private HourlyForecastsChartView forecastsChartView;

    public TwentyFourForecastsWidget(Context context) {
        this(context, null);
    }

    public TwentyFourForecastsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        twentyFourHoursForecasts = new TwentyFourHoursForecasts(context.getString(R.string.day_forecast_title),
                HoursUtils.getNowLabel(context));
        // onFinishInflate runs only when this widget itself is inflated from XML; if the widget is
        // created in code, forecastsChartView stays null and update stops before the chart.
        LayoutInflater.from(getContext()).inflate(R.layout.day_forecast_view, this);
        if (DEBUG) {
            Log.d(TAG, "TwentyFourForecastsWidget cstr - twentyFourHoursForecasts: " + twentyFourHoursForecasts.toString());
        }
    }

    @Override
    protected void onFinishInflate() {
        if (DEBUG) {
            Log.d(TAG, "onFinishInflate");
        }
        super.onFinishInflate();

        forecastsChartView = findViewById(R.id.day_forecast_chart_view);
        // Passing null makes the model ignore the call, so the chart first shows the 24 slots
        // built in the model's constructor.
        update(null);
    }

    @Override
    public int getWeatherType() {
        return Weathers.TYPE_HOURLY_FORECASTS;
    }

    @Override
    public void update(Weathers weathers) {
        if (DEBUG) {
            Log.d(TAG, "update - start");
        }
        List<Weather> list = null;
        if (weathers != null) {
            list = weathers.getTwentyFourHoursForecasts();
        }
        // This branch only logs; the list, possibly null or empty, still goes to the model, which
        // rejects it and keeps its earlier data.
        if (list == null || list.size() == 0) {
            if (DEBUG) {
                Log.d(TAG, "update - no forecasts, use test data");
            }
        }
        twentyFourHoursForecasts.update(list);

        // The chart is null if the layout lacks the id or if onFinishInflate has not run; in that
        // case the model is still updated.
        if (forecastsChartView == null) {
            if (DEBUG) {
                Log.d(TAG, "update - no chart view");
            }
            return;
        }
        forecastsChartView.update(twentyFourHoursForecasts);
        if (DEBUG) {
            Log.d(TAG, "update - end, twentyFourHoursForecasts: " + twentyFourHoursForecasts.toString());
        }
    }

    @Override
    public void onResult(int resultCode) {

    }

}
