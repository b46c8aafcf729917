/*
 * Shows one city's weather page in the home pager. onCreateView inflates the widgets and wires the
 * two link views, swipe-to-refresh and an optional banner ad. onStart, a visible-page hint and a
 * swipe call refresh, which hands the city to HomePresenter2. The presenter answers through the
 * HomeWidgetUi methods below, which fill the widgets, pick the background and report refresh
 * state. The link strings set by updateWeatherBackground are read by the click listeners, and the
 * time stored by setSwipeRefreshState is read by the next swipe. setCity must run before the
 * fragment starts, so the first refresh targets the right city.
 */
package com.talletia.weather.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talletia.weather.R;
import com.talletia.weather.drawable.WeatherDrawableRepo;
import com.talletia.weather.feature.FeatureConfig;
import com.talletia.weather.firebase.FirebaseUtil;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.api.WeatherConfig;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.sdk.utils.CommonUtils;
import com.talletia.weather.sdk.utils.CompatToast;
import com.talletia.weather.sdk.utils.NetworkUtils;
import com.talletia.weather.sdk.utils.TimeTools;
import com.talletia.weather.ui.common.BaseFragment;
import com.talletia.weather.ui.view.HomeView;
import com.talletia.weather.util.ActivityUtils;
import com.talletia.weather.widget.CurrentConditionsWidget;
import com.talletia.weather.widget.HoursForecastsWidget;
import com.talletia.weather.widget.MainScrollView;
import com.talletia.weather.widget.WeatherDetailsWidget;
import com.talletia.weather.widget.WeekForecastsWidget;
import com.talletia.weather.widget.hourly.TwentyFourForecastsWidget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import timber.log.Timber;

public class HomeFragment2 extends BaseFragment<HomePresenter2, HomePresenter2.HomeWidgetUi> implements HomePresenter2.HomeWidgetUi {
    /**
     * Background used until updateWeatherBackground picks one from the current condition's icon
     * and day or night flag.
     */
    private int mBgResId = R.drawable.ic_bg_static_cloudy;
    /**
     * Set through setCity, normally by the pager adapter right after construction; while it is
     * null a refresh still passes null to the presenter and getLastModifiedTimeString returns
     * null.
     */
    protected City mCity;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private HomeView mHomeView;
    private MainScrollView mNestedScrollView;
    private View mDetailsContainer;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment; here it
     * only delays hiding the refresh message.
     */
    private Handler mHandler = new Handler();
    private CurrentConditionsWidget currentConditionsWidget;
    private WeatherDetailsWidget weatherDetailsWidget;
    private TwentyFourForecastsWidget twentyFourForecastsWidget;
    private WeekForecastsWidget weekForecastsWidget;
    private HoursForecastsWidget hoursWeatherForecastsWidget;
    private View m15DaysForecastLinkView;

    /**
     * Both links stay null until the first updateWeatherBackground call, so taps on the link views
     * do nothing before data arrives.
     */
    private String mobileLinkDailyForecast;
    private String mobileLinkCurrent;
    /**
     * Completion time in milliseconds from the last setSwipeRefreshState call, or null if no
     * refresh has been reported yet.
     */
    private Long mLastModified = null;

    /**
     * AdMob
     */
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private AdView adView;
    private FrameLayout adContainerView;
    private static final boolean SUPPORT_SLIDE_EVENT = false;

    @Override
    public HomePresenter2 createPresenter() {
        return new HomePresenter2();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Timber.i("onAttach city=" + mCity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.i("onCreate city=" + mCity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Timber.i("onCreateView city=" + mCity);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View contentView = inflater.inflate(R.layout.home_fragment, container, false);

        mNestedScrollView = contentView.findViewById(R.id.scroll_view);

        mHomeView = contentView.findViewById(R.id.city_weather);
        mDetailsContainer = contentView.findViewById(R.id.details_container);


        currentConditionsWidget = contentView.findViewById(R.id.current_basic_weather);

        twentyFourForecastsWidget = contentView.findViewById(R.id.day_forecast_view);

        weekForecastsWidget = contentView.findViewById(R.id.week_forecast);

        weatherDetailsWidget = contentView.findViewById(R.id.weather_details);

        hoursWeatherForecastsWidget = contentView.findViewById(R.id.hours_forecast_view);

        m15DaysForecastLinkView = contentView.findViewById(R.id.weather_15days);
        // Opens the daily forecast page with the partner code appended, and logs the tap first; it
        // returns early while no daily link is known.
        m15DaysForecastLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mobileLinkDailyForecast)) {
                    return;
                }
                Timber.i("more forecast link:" + mobileLinkDailyForecast);
                FirebaseUtil.logFireBaseClickCount(getContext(), "access_15_days_weather");
                ActivityUtils.startActivityForUrl(getContext(),
                        WeatherConfig.self().appendPartnerCode(mobileLinkDailyForecast));
            }
        });

        View seeMoreWeatherView = contentView.findViewById(R.id.see_more_weather);
        if (seeMoreWeatherView != null) {
            // The bottom "see more" link is hidden entirely when the feature flag is off, so it
            // gets no click listener in that case.
            if (!FeatureConfig.isBottomLinkShow()) {
                seeMoreWeatherView.setVisibility(View.GONE);
            } else {
                seeMoreWeatherView.setVisibility(View.VISIBLE);
                seeMoreWeatherView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(mobileLinkCurrent)) {
                            Timber.i("no mobile link");
                            return;
                        }
                        if (!TextUtils.isEmpty(mobileLinkCurrent)) {
                            FirebaseUtil.logFireBaseClickCount(getContext(), "access_more_weather_info");
                            ActivityUtils.startActivityForUrl(getContext(),
                                    WeatherConfig.self().appendPartnerCode(mobileLinkCurrent));
                        }
                    }
                });
            }
        }

        //swipe to refresh
        mSwipeRefreshLayout = contentView.findViewById(R.id.home_swipe_refresh);
        // The refresh message is shown before the network check; a refresh cancelled for lack of
        // data access hides it again.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // The message shows the time of the previous completed refresh when one is known, and
            // a plain "refreshing" text otherwise.
            String lastModifiedTimeString = getLastModifiedTimeString();

            if (!TextUtils.isEmpty(lastModifiedTimeString)) {
                showRefreshInfo(true, getString(R.string.last_refresh, lastModifiedTimeString));
            } else {
                showRefreshInfo(true, getString(R.string.refreshing));
            }

            if (!NetworkUtils.isDataAccessEnabled(getContext())) {
                Timber.i("OnRefreshListener no network");
                CompatToast.makeText(getContext(), R.string.enable_data_access, Toast.LENGTH_LONG).show();
                // The refresh is cancelled here, so the spinner and the message have to be cleared
                // by hand, because no presenter callback will ever clear them.
                mSwipeRefreshLayout.setRefreshing(false);
                showRefreshInfo(false, null);
                return;
            }
            // A swipe is always a forced refresh, so for the location city it also starts a new
            // location fix.
            refresh(true);
        });

        //Google Ads
        adContainerView = contentView.findViewById(R.id.ad_view_container);
        if (adContainerView != null) {
            // The banner needs both the feature flag and the user's setting; under the monkey test
            // tool the container's visibility is left as the layout sets it and nothing is loaded.
            if (FeatureConfig.isGoogleAdsShow() && WeatherSettings.getInstance().isGoogleAdsEnabled()) {
                if (!CommonUtils.isInMonkey()) {
                    adContainerView.setVisibility(View.VISIBLE);
                    // Loading is posted so it runs after layout, when getAdSize can read the
                    // container's real width instead of zero.
                    adContainerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadBanner();
                        }
                    });
                }
            } else {
                adContainerView.setVisibility(View.GONE);
            }
        }
        return contentView;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.i("onStart city=" + mCity);
        // Every start asks for data without forcing, so the page refreshes each time it returns to
        // the foreground.
        refresh(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The AdView is paused and resumed with the fragment so it does not keep refreshing while
        // the page is in the background.
        if (adView != null) {
            adView.resume();
        }
        Timber.i("onResume city=" + mCity);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        Timber.i("onPause city=" + mCity);
    }

    /**
     * 刷消息
     *
     * @param force true:force
     */
    public void refresh(boolean force) {
        // Before the base class has a presenter, a refresh request is dropped silently.
        if (getPresenter() != null) {
            Timber.i("refresh city=" + mCity);
            if (force) {
                // Only a forced refresh checks data access here; a non-forced one goes to the
                // presenter without the check.
                if (!NetworkUtils.isDataAccessEnabled(getContext())) {
                    Toast.makeText(getContext(), R.string.enable_data_access, Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                    showRefreshInfo(false, null);
                    return;
                }
                // Only the location city starts a new location fix on a
                // forced refresh. Saved cities just ask the presenter for fresh data.
                if (mCity != null && mCity.getIsLocation() == City.LOCATION) {
                    Timber.i("refresh force for location city or fake city");
                    getHomeActivity().startToLocateCity(true);
                } else {
                    Timber.i("refresh force for location city NOT");
                }
            }
            // The force flag is passed on as well, so the presenter receives the same choice the
            // caller made.
            getPresenter().refresh(mCity, force);
        }
    }

    /**
     * 设置刷新使能
     *
     * @param enabled enable swipe to refresh
     */
    protected void setSwipeRefreshEnabled(boolean enabled) {
        // Before onCreateView has run the layout is null, and the call does nothing.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enabled);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.i("onStop city=" + mCity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Timber.i("onDestroyView city=" + mCity);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        Timber.i("onDestroy city=" + mCity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Timber.i("onDetach city=" + mCity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // FragmentStatePagerAdapter built with only a FragmentManager calls this when the page
        // becomes or stops being the current one; only becoming visible triggers a non-forced
        // refresh and shows the header.
        super.setUserVisibleHint(isVisibleToUser);
        Timber.i("setUserVisibleHint city=" + mCity + "isVisibleToUser=" + isVisibleToUser);
        if (isVisibleToUser) {
            refresh(false);
            showHeaderView(true);
        }
    }

    /**
     * 设置城市
     *
     * @param city 城市
     */
    public void setCity(City city) {
        // Only stores the city; no refresh starts until onStart, a visible hint or a swipe.
        mCity = city;
    }

    /**
     * 获取城市
     *
     * @return city
     */
    public City getCity() {
        return mCity;
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, so it is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public void setSwipeRefreshState(boolean swipeRefreshing, long refreshCompletedTime) {
        mSwipeRefreshLayout.setRefreshing(swipeRefreshing);
        mLastModified = refreshCompletedTime;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showRefreshInfo(false, null);
            }
        }, 2000L);
    }

    @Override
    public void updateWeatherBackground(Weathers weathers) {
        if (weathers == null) {
            return;
        }
        Weather current = weathers.getCurrentCondition();

        if (current == null) {
            return;
        }
        mobileLinkCurrent = current.getMobileLink();
        if (weathers.hasDailyForecastsData()) {
            mobileLinkDailyForecast = weathers.getDailyForecastMobileLink();
            if (TextUtils.isEmpty(mobileLinkDailyForecast)) {
                ArrayList<Weather> v5DaysForecasts = weathers.getFiveDaysForecasts();
                Timber.d("newWeathers size=%s", v5DaysForecasts != null ? v5DaysForecasts.size() : -1);
                if (v5DaysForecasts != null && v5DaysForecasts.size() > 0) {
                    Weather weather = v5DaysForecasts.get(0);
                    if (weather != null) {
                        mobileLinkDailyForecast = weather.getMobileLink();
                    }
                }
            }
        }

        City currentCity = getHomeActivity().getCurrentSelectedCity();
        Timber.i("update current city=" + currentCity + " city=" + mCity);
        if (currentCity != null && currentCity.getLocationKey() != null
                && mCity != null && currentCity.getLocationKey().equals(mCity.getLocationKey())) {
            Timber.i("update current cityName=" + mCity.getName() + " cityId=" + mCity.getId() + " cityIsDefault="
                    + mCity.getIsDefault() + " cityIsLocation=" + mCity.getIsLocation());
            // The resource comes from the current icon together with whether it is daytime, so the
            // same icon can map to a day or a night background.
            mBgResId = WeatherDrawableRepo.getBackgroundResId(current.getWeatherIcon(), current.getIsDayTime());
            getHomeActivity().updateBackground(mBgResId, false, true);
        }
    }

    @Override
    public void updateCurrentConditions(Weathers weathers) {
        if (currentConditionsWidget != null) {
            currentConditionsWidget.update(weathers);
        }
    }

    @Override
    public void updateAlerts(Weathers weathers) {
        if (currentConditionsWidget != null) {
            currentConditionsWidget.updateAlerts(weathers);
        }
    }

    @Override
    public void update24HoursForecasts(Weathers weathers) {
        if (twentyFourForecastsWidget != null) {
            twentyFourForecastsWidget.update(weathers);
        }

        // The 24-hour widget always receives the data, even null, while the hourly widget is
        // updated only when hourly data is present.
        if (hoursWeatherForecastsWidget != null && weathers != null && weathers.hasHourlyForecastsData()) {
            hoursWeatherForecastsWidget.update(weathers);
        }
    }

    @Override
    public void update5DaysForecasts(Weathers weathers) {
        if (weekForecastsWidget != null) {
            weekForecastsWidget.update(weathers);
        }
    }

    @Override
    public void updateCurrentDetails(Weathers weathers) {
        if (weatherDetailsWidget != null) {
            weatherDetailsWidget.update(weathers);
        }
    }

    protected HomeActivity getHomeActivity() {
        // Casts the host, so this is null while detached and throws ClassCastException if the
        // fragment is hosted by another activity type.
        return (HomeActivity) getActivity();
    }

    /**
     * 显示Header
     *
     * @param show boolean
     */
    private void showHeaderView(boolean show) {
        HomeActivity homeActivity = getHomeActivity();
        if (homeActivity != null) {
            homeActivity.showHeaderView(show);
        }
    }

    /**
     * Does nothing while detached, so delayed hides posted by setSwipeRefreshState are harmless
     * after the fragment leaves its activity.
     */
    protected void showRefreshInfo(boolean show, String text) {
        HomeActivity homeActivity = getHomeActivity();
        if (homeActivity != null) {
            homeActivity.showRefreshInfo(show, text);
        }
    }

    /**
     * Formats the stored time in the device's default time zone; it returns null when no refresh
     * has completed or no city is set.
     */
    private String getLastModifiedTimeString() {
        if (mLastModified == null || mCity == null) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mLastModified);
        String lastModifiedTimeString =
                TimeTools.generateTimeStringFromCalendar2(cal, TimeZone.getDefault());
        return lastModifiedTimeString;
    }

    @Override
    public HomePresenter2.HomeWidgetUi getUi() {
        // The fragment is its own UI, so presenter callbacks land directly on the update methods
        // above.
        return this;
    }

    /**
     * Google banner ads View
     */
    private void loadBanner() {
        try {
            // A recreated view loads a new banner, so the one from the earlier view is destroyed.
            if (adView != null) {
                adView.destroy();
            }
            adView = new AdView(getContext());
            Timber.d("loadBanner adView != null");
            adView.setAdUnitId(AD_UNIT_ID);
            adContainerView.removeAllViews();
            adContainerView.addView(adView);
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
            Timber.e("loadBanner Exception e" + e.getMessage());
        }
    }

    /**
     * Converts the container width from pixels to dp for the adaptive banner. For example, 1080 px
     * at density 2.625 gives (int) 411.43 = 411 dp. A container that has not been laid out reports
     * 0, and then the full screen width is used instead.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                getContext(), adWidth);
    }

}
