/*
 * Presents weather on a widget view. A refresh shows the current date and time right away and
 * queries the stored weather for a city in the background. The view then shows either that weather
 * or a no-data state.
 */
package com.talletia.weather.ui;

import android.content.Context;

import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.ui.presenter.IWidgetPresenter;
import com.talletia.weather.view.IWidgetView;
import com.talletia.weather.widget.launcher.UpdateDefaultWeatherAsyncTask;

public class WidgetPresenter implements IWidgetPresenter, UpdateDefaultWeatherAsyncTask.QueryCallBack {
    private static final String TAG = "WidgetPresenter";
    private int mType;
    private IWidgetView mView;

    public WidgetPresenter(IWidgetView view) {
        this.mView = view;
        mType = mView.getWeatherType();
    }

    @Override
    public void refreshWeather(City city, Context context) {
        // The clock is updated and pushed first, because the weather query finishes only later.
        mView.updateDateTime();
        mView.updateAppWidget();
        new UpdateDefaultWeatherAsyncTask(city, context, this).execute();
    }

    @Override
    public void onQuerySuccess(Weathers weathers) {
        // The weather data, then the city name, are set before one final push to the widget.
        mView.update(weathers);
        mView.updateCityName();
        mView.updateAppWidget();
    }

    @Override
    public void onQueryFailed() {
        // Failure still pushes an update, so the widget shows the no-data state.
        mView.onNoData();
        mView.updateAppWidget();
    }
}
