/*
 * Requests all weather types for one city from the model, server-only when forced and under
 * interval control otherwise. Each reply is posted to the main thread and then drawn into the
 * page's sections in a fixed order. The view is looked up only when the posted reply runs. Every
 * path, whether an early return, a failure or a success, ends by stopping the swipe-refresh
 * spinner with a timestamp.
 */
package com.talletia.weather.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talletia.weather.model.IWeatherModel;
import com.talletia.weather.model.IWeatherModelCallback;
import com.talletia.weather.model.WeatherRequest;
import com.talletia.weather.model.WeatherResponse;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.ui.common.Presenter;
import com.talletia.weather.ui.common.Ui;

import timber.log.Timber;

/**
 * Loads one city's weather from the model and feeds it to the page. Model replies come on a pool
 * thread and may come twice (cache, then the task); each is handed to the page on the main thread,
 * and dropped when the page has no view.
 */
public class HomePresenter2 extends Presenter<HomePresenter2.HomeWidgetUi> {

    /**
     * Bound to the main looper, so posted replies run on the UI thread whatever thread the
     * callback came from.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IWeatherModel mWeatherModel;

    public interface HomeWidgetUi extends Ui {
        Context getContext();

        void setSwipeRefreshState(boolean swipeRefreshing, long refreshCompletedTime);

        void updateWeatherBackground(Weathers weathers);

        void updateCurrentConditions(Weathers weathers);

        void updateAlerts(Weathers weathers);

        void update24HoursForecasts(Weathers weathers);

        void update5DaysForecasts(Weathers weathers);

        void updateCurrentDetails(Weathers weathers);
    }

    public void setWeatherModel(IWeatherModel weatherModel) {
        mWeatherModel = weatherModel;
    }

    public void refresh(final City city, boolean force) {
        // Without a model, a city or a location key there is nothing to ask, but the spinner is
        // still stopped so the page does not spin forever.
        if (mWeatherModel == null || city == null || TextUtils.isEmpty(city.getLocationKey())) {
            HomeWidgetUi ui = getUi();
            if (ui != null) {
                ui.setSwipeRefreshState(false, System.currentTimeMillis());
            }
            return;
        }
        int refreshPolicy = force ? WeatherRequest.REFRESH_POLICY_ONLY_SERVER
                : WeatherRequest.REFRESH_POLICY_INTERVAL_CONTROL;
        mWeatherModel.requestWeatherData(new WeatherRequest(Weathers.TYPE_ALL, city, refreshPolicy,
                new IWeatherModelCallback() {
                    @Override
                    public void onQueryCompleted(int resultCode, WeatherResponse response) {
                        mMainHandler.post(() -> onWeatherLoaded(city, response));
                    }

                    // Left empty: only the query result drives the page.
                    @Override
                    public void onWeatherDataSaved(boolean result) {
                    }
                }));
    }

    private void onWeatherLoaded(City city, WeatherResponse response) {
        HomeWidgetUi ui = getUi();
        if (ui == null) {
            return;
        }
        Weathers weathers = response != null ? response.getWeathers() : null;
        // A result code other than 0, or a reply without weathers, counts as no data. The page
        // keeps what it already shows and only the spinner stops.
        if (response == null || response.getResult() != 0 || weathers == null) {
            Timber.i("onWeatherLoaded no weather for %s", city.getLocationKey());
            ui.setSwipeRefreshState(false, System.currentTimeMillis());
            return;
        }
        // An empty timezone in the reply is replaced with the city's zone name, so the sections
        // below receive a zone.
        if (TextUtils.isEmpty(weathers.getTimezone())) {
            weathers.setTimezone(city.getTimezoneName());
        }
        ui.updateWeatherBackground(weathers);
        ui.updateCurrentConditions(weathers);
        ui.updateAlerts(weathers);
        ui.update24HoursForecasts(weathers);
        ui.update5DaysForecasts(weathers);
        ui.updateCurrentDetails(weathers);
        // The refresh time shown is the data's last-modified time when it is positive, else the
        // current clock. For example, null or 0 gives the current time.
        Long lastModified = weathers.getLastModified();
        ui.setSwipeRefreshState(false, lastModified != null && lastModified > 0
                ? lastModified : System.currentTimeMillis());
    }
}
