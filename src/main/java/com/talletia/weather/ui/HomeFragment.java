/*
 * Shows one city's weather page and connects it to a HomePresenter built from HomeActivity's
 * weather model. onAttach creates and attaches the presenter, and onCreateView hands it to the
 * HomeView and wires pull-to-refresh to refresh the current city. The lifecycle then starts,
 * refreshes, stops and detaches the presenter in that order. Weather passed to update changes the
 * activity background only when this fragment's city matches the activity's selected city, and
 * onResult ends the refresh spinner.
 */
package com.talletia.weather.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talletia.weather.R;
import com.talletia.weather.drawable.WeatherDrawableRepo;
import com.talletia.weather.model.IWeatherModel;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.ui.presenter.ICityPresenter;
import com.talletia.weather.ui.view.HomeView;
import com.talletia.weather.view.IWeatherView;

import timber.log.Timber;

public class HomeFragment extends Fragment implements IWeatherView {

    private static final String TAG = "HomeFragment";
    private HomeView mCityWeather;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set in onAttach, which runs before onCreateView and the other lifecycle methods that use it
     * without a null check.
     */
    private ICityPresenter mPresenter;
    /**
     * May be null until setCity is called, and refresh receives it as it is.
     */
    private City mCity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        // Any other host activity throws, so this fragment works only inside HomeActivity.
        if (activity instanceof HomeActivity) {
            IWeatherModel weatherModel;
            weatherModel = ((HomeActivity) activity).getWeatherModel();
            if (weatherModel == null) {
                throw new IllegalArgumentException("Null Weather model");
            }
            mPresenter = new HomePresenter(weatherModel);
            mPresenter.attach(this);
        } else {
            throw new IllegalArgumentException("Null Weather model by incompatible activity");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        mPresenter.start();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.i(TAG, "onHiddenChanged hidden=" + hidden);
        if (!hidden) {
            // Becoming visible again refreshes the city, while being hidden does nothing.
            if (mPresenter != null) mPresenter.refresh(mCity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Each resume asks for fresh data for the current city.
        mPresenter.refresh(mCity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the spinner on pause keeps an interrupted refresh from still showing as running
        // on return.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        mPresenter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs in reverse: the view drops the presenter first, then the presenter drops
        // this fragment.
        mCityWeather.detachPresenter();
        mPresenter.detach(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.home_swipe_refresh);
        mCityWeather = view.findViewById(R.id.city_weather);
        // mPresenter already exists here, because onAttach has run.
        mCityWeather.attachPresenter(mPresenter);
        // The lambda reads mCity when the swipe happens, so a city set later through setCity is
        // the one refreshed.
        mSwipeRefreshLayout.setOnRefreshListener(() -> mPresenter.refresh(mCity));

        return view;
    }

    /**
     * Only stores the city, and it is used on the next refresh, resume or swipe.
     */
    public void setCity(City city) {
        mCity = city;
    }

    @Override
    public void update(Weathers weathers) {
        if (weathers == null) return;

        Weather currentCondition = weathers.getCurrentCondition();
        if (currentCondition == null) return;
        City currentCity = getHomeActivity().getCurrentSelectedCity();
        Timber.i("update current city=" + currentCity);
        // Updates are dropped unless both cities exist and their location keys match. For example,
        // keys "A" and "A" pass, while "A" and "B" return early, so results for another page never
        // repaint the background.
        if (currentCity == null || currentCity.getLocationKey() == null || mCity == null || !currentCity.getLocationKey().equals(mCity.getLocationKey())) {
            return;
        }
        int bgResId = WeatherDrawableRepo.getBackgroundResId(currentCondition.getWeatherTypeIcon(), currentCondition.getIsDayTime());
        getHomeActivity().updateBackground(bgResId, false, true);
    }

    @Override
    public int getWeatherType() {
        // Returns HomePresenter's constant for the all-loaded case instead of a per-city weather
        // type.
        return HomePresenter.FAKE_SEARCH_TYPE_FOR_ALL_LOADED;
    }

    @Override
    public void onResult(int resultCode) {// stop the refresh indicator once a result arrives
        Log.d(TAG, "onResult result:" + resultCode);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The cast cannot fail while attached, because onAttach only accepts HomeActivity.
     */
    private HomeActivity getHomeActivity() {
        return (HomeActivity) getActivity();
    }

}
