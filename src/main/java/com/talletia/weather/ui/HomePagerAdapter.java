/*
 * Supplies one HomeFragment2 per city to a ViewPager. setCities swaps the list and notifies the
 * pager. Because getItemPosition always returns POSITION_NONE, every page is rebuilt after a
 * change. getItem creates each fragment, then gives it its city and the shared weather model.
 */
package com.talletia.weather.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talletia.weather.model.IWeatherModel;
import com.talletia.weather.sdk.model.city.City;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "HomePagerAdapter";
    public static final boolean USE_HOME_PRESENTER_2 = true;
    
    private List<City> cities = new ArrayList<>();
    private IWeatherModel mWeatherModel;

    public HomePagerAdapter(FragmentManager fm, IWeatherModel model) {
        super(fm);
        mWeatherModel = model;
    }

    public void setCities(List<City> cities) {
        // The caller's list is stored by reference, so later changes to it reach the pager only
        // after another notifyDataSetChanged.
        this.cities = cities;
        this.notifyDataSetChanged();
    }

    public List<City> getCities() {
        return cities;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing fragment as gone, so a changed or reordered city list can never
        // leave a page showing a stale city.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        Timber.i("getItem new it pos=" + position);
        HomeFragment2 fragment = new HomeFragment2();
        fragment.setCity(cities.get(position));
        // Relies on getPresenter returning a presenter right after construction, before the
        // fragment is attached.
        fragment.getPresenter().setWeatherModel(mWeatherModel);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of failing.
        return cities != null ? cities.size() : 0;
    }

}
