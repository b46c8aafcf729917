/*
 * Container for the home screen's four weather widgets: current conditions, 24-hour forecast, week
 * forecast and details. The widgets are looked up in onFinishInflate. attachPresenter then
 * registers each widget with an ICityPresenter so the presenter can push weather data to them.
 * detachPresenter unregisters the same four widgets and drops the presenter reference.
 * attachPresenter has to run after inflation so that the widget fields are already set when they
 * are passed to attach.
 */
package com.talletia.weather.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.talletia.weather.R;
import com.talletia.weather.ui.presenter.ICityPresenter;
import com.talletia.weather.widget.CurrentConditionsWidget;
import com.talletia.weather.widget.WeatherDetailsWidget;
import com.talletia.weather.widget.WeekForecastsWidget;
import com.talletia.weather.widget.hourly.TwentyFourForecastsWidget;

public class HomeView extends LinearLayout {
    private ICityPresenter mCityPresenter;

    //控件
    private CurrentConditionsWidget currentConditionsWidget;
    private TwentyFourForecastsWidget twentyFourForecastsWidget;
    private WeekForecastsWidget weekForecastsWidget;
    private WeatherDetailsWidget weatherDetailsWidget;

    public HomeView(Context context) {
        super(context);
    }

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        currentConditionsWidget = findViewById(R.id.current_basic_weather);
        twentyFourForecastsWidget = findViewById(R.id.day_forecast_view);
        weekForecastsWidget = findViewById(R.id.week_forecast);
        weatherDetailsWidget = findViewById(R.id.weather_details);
    }

    /**
     * A null presenter is ignored, and any presenter attached earlier stays in place.
     */
    public void attachPresenter(ICityPresenter iCityPresenter) {
        if (iCityPresenter != null) {
            mCityPresenter = iCityPresenter;
            mCityPresenter.attach(currentConditionsWidget);
            mCityPresenter.attach(twentyFourForecastsWidget);
            mCityPresenter.attach(weekForecastsWidget);
            mCityPresenter.attach(weatherDetailsWidget);
        }
    }

    /**
     * Clearing mCityPresenter at the end makes a second call do nothing.
     */
    public void detachPresenter() {
        if (mCityPresenter != null) {
            mCityPresenter.detach(currentConditionsWidget);
            mCityPresenter.detach(twentyFourForecastsWidget);
            mCityPresenter.detach(weekForecastsWidget);
            mCityPresenter.detach(weatherDetailsWidget);
            mCityPresenter = null;
        }
    }
}
