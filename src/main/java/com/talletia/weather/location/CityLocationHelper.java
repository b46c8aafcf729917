/*
 * Finds the device's city and keeps one row flagged is_location=1 in the city table matched to it,
 * reporting results to a Listener. onStart queries that row asynchronously. onQueryComplete caches
 * it in locationCity and then either starts locating or waits for the broadcast sent by
 * notifyPermissionGranted. A location fix becomes latitude and longitude, which the weather model
 * turns into a city. The first city returned is inserted or updated through the AsyncQueryHandler
 * callbacks, which refresh locationCity and call onLocationSuccess. onStop halts the locator;
 * onDestroy removes the receiver, clears context and quits the locator.
 */
package com.talletia.weather.location;

import android.Manifest;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.talletia.weather.model.CityRequest;
import com.talletia.weather.model.CityResponse;
import com.talletia.weather.model.ICityModelCallback;
import com.talletia.weather.model.IWeatherModel;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.api.WeatherDataFetcher;
import com.talletia.weather.sdk.location.AbstractCityLocation;
import com.talletia.weather.sdk.location.CityLocationFactory;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityContract;
import com.talletia.weather.sdk.model.city.CityDataRepo;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * AsyncQueryHandler delivers the query, update and insert completions on the thread whose Looper
 * built this object, and post() in startLocate queues onto that same handler.
 */
public class CityLocationHelper extends AsyncQueryHandler implements ILocationHelper,
        AbstractCityLocation.CityLocationListener {
    /**
     * These tokens are only passed to startQuery, startUpdate and startInsert; the completion
     * callbacks here never read them.
     */
    private static final int TOKEN_ASYNC_QUERY = 0;
    private static final int TOKEN_ASYNC_UPDATE = 1;
    private static final int TOKEN_ASYNC_INSERT = 1;

    private Context context;

    private Listener listener;
    private IWeatherModel weatherModel;
    /**
     * Cached is_location row, null until onQueryComplete finds one or an insert completes; its id
     * is the row later updates target, and its location key decides whether a new lookup changed
     * city.
     */
    private City locationCity;
    private AbstractCityLocation mLocation;
    /**
     * Non-null only while waiting for the permission broadcast; it is cleared after it fires once
     * or in onDestroy, so at most one is registered.
     */
    private BroadcastReceiver permissionReceiver = null;

    /**
     * showRequestLocationPermissionIfNeeded returning true makes startInternal wait for the
     * permission broadcast instead of locating.
     */
    public interface Listener {
        void onLocationFailure();

        void onLocationSuccess(City city);

        void onLocationDisabled();

        void updateProgressBarVisibility(boolean visible);

        boolean showRequestLocationPermissionIfNeeded();
    }

    public CityLocationHelper(Context context, Listener listener, IWeatherModel weatherModel) {
        super(context.getContentResolver());
        this.context = context;
        this.listener = listener;
        this.weatherModel = weatherModel;
        // The locator gets the application context, while the context field kept here is cleared
        // in onDestroy.
        mLocation = CityLocationFactory.getCityLocation(context.getApplicationContext());
    }

    private void startLocate() {
        Timber.i("startLocate in");
        // The bar is shown only while this setting is unset, and showProgressBar further requires
        // that no located city with a key is cached.
        if (!WeatherSettings.getInstance().hasShownLocatingDialog()) {
            showProgressBar();
        }
        // Posting defers the locator start to this handler's queue, so it runs after the current
        // callback returns.
        post(() -> mLocation.startLocate(this));
    }

    private void startInternal() {
        // onDestroy nulls context, so a query that completes after destroy stops here.
        if (context == null) {
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        // Without the location feature nothing happens: no locating and no listener callback.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
            Timber.d("hasSystemFeature FEATURE_LOCATION");
            // A second call while a receiver is already registered registers nothing new and does
            // not locate either.
            if (listener != null && listener.showRequestLocationPermissionIfNeeded()) {
                if (permissionReceiver == null) {
                    permissionReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            Timber.i("permissionReceiver %s", intent.getAction());
                            // Permission 动态申请回来
                            if ("android.permission.ACCESS_FINE_LOCATION".equals(intent.getAction())) {
                                startLocate();
                            }

                            // Unregister time, 注意applicaiont的context问题
                            if (permissionReceiver != null) {
                                // The receiver removes itself after one broadcast, using the
                                // Context argument of onReceive rather than the helper's field.
                                unregisterPermissionReceiver(context, permissionReceiver);
                                permissionReceiver = null;
                            }
                        }
                    };
                    registerPermissionReceiver(context, permissionReceiver, Manifest.permission.ACCESS_FINE_LOCATION);
                }
            } else {
                startLocate();
            }
        }
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        Timber.d("onQueryComplete");
        // A null cursor or empty result leaves locationCity as it was, and locating still starts.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                locationCity = CityDataRepo.parseCityFromCursor(cursor);
            }
            cursor.close();
        }
        // Locating starts only after the query, so insertOrUpdateDatabase knows whether a located
        // row exists.
        startInternal();
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        // 这里只更新了location这个city,所以不做复杂的判断
        if (result > 0) {
            // The cookie is the City passed to startUpdate; it takes the id of the old row,
            // because the update wrote into that row.
            City city = (City) cookie;
            // locationCity is non-null here, because updates are issued only when it was set.
            city.setId(locationCity.getId());
            locationCity = city;
            if (listener != null) {
                listener.onLocationSuccess(locationCity);
            }
        }
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        super.onInsertComplete(token, cookie, uri);
        // A null uri means the insert failed; locationCity then stays null and no success is
        // reported.
        if (uri != null) {
            City city = ((City) cookie);
            // ContentUris.parseId reads the last path segment, so a uri ending in /7 gives id "7".
            city.setId(String.valueOf(ContentUris.parseId(uri)));
            locationCity = city;
            if (listener != null) {
                listener.onLocationSuccess(locationCity);
            }
        }
    }

    /**
     * Reads go to CITY_WEATHER_CONTENT_URI while writes go to CONTENT_URI; onQueryComplete uses
     * only the first matching row.
     */
    private void startQueryLocationCity() {
        // query "is_location", 使用的时候就可以拿到值了
        startQuery(TOKEN_ASYNC_QUERY, null, CityContract.CityColumns.CITY_WEATHER_CONTENT_URI, CityDataRepo.PROJECTION,
                "is_location=1", null, null);
    }

    @Override
    public void onStart() {
        startQueryLocationCity();
    }

    @Override
    public void onStop() {
        // Stops a pending timeout and location updates and hides the bar; the permission receiver
        // stays registered until onDestroy.
        mLocation.cancelTimeout();
        mLocation.removeUpdates();
        dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        if (permissionReceiver != null) {
            unregisterPermissionReceiver(context, permissionReceiver);
            permissionReceiver = null;
        }
        context = null;
        // quitSafely runs last, after the receiver has been removed with the still-set context.
        mLocation.quitSafely();
    }

    private void onLocationFailure(int status) {
        // The status is only logged; the listener gets one failure callback with no detail.
        Timber.i("handleLocationFailure %d", status);
        dismissProgressDialog();

        if (listener != null) {
            listener.onLocationFailure();
        }
    }

    private void insertOrUpdateDatabase(City city) {
        // 如果没有获得Location Key 说明获取信息失败仍要使用上次数据显示
        if (TextUtils.isEmpty(city.getLocationKey()) ||
                (locationCity != null && city.getLocationKey().equals(locationCity.getLocationKey()))) {
            Timber.d("Same city location");
            dismissProgressDialog();
        } else {
            ContentValues values = new ContentValues();
            values.put("name", city.getName());
            values.put("postcode", city.getPostCode());
            values.put("location_key", city.getLocationKey());
            values.put("latitude", city.getLatitude());
            values.put("longitude", city.getLongitude());

            // 是否是定位的城市
            values.put("is_location", 1);

            // 时区支持
            values.put("timezone_name", city.getTimezoneName());
            values.put("timezone_gmt_offset", city.getTimezoneGmtOffset());
            values.put("timezone_is_daylight_saving", city.getTimezoneIsDayNightSaving());
            // A null locationCity means no is_location row existed at query time, so a row is
            // inserted; otherwise the cached row's _id is overwritten. The City travels as cookie
            // so the completion callbacks can store it.
            if (locationCity == null) {
                // never done this
                startInsert(TOKEN_ASYNC_INSERT, city, CityContract.CityColumns.CONTENT_URI, values);
            } else {
                // update
                startUpdate(TOKEN_ASYNC_UPDATE, city, CityContract.CityColumns.CONTENT_URI, values,
                        "_id=" + locationCity.getId(), null);
            }
        }
    }

    /**
     * Builds a coordinate-only City and asks the weather model for the matching city; isSuccess
     * true also records the current time in settings.
     */
    private void detectLocation(final AbstractCityLocation.LocationState location, boolean isSuccess) {
        Timber.i("detectLocation location=" + location.getStatus());
        if (location != null) {
            Timber.i("detectLocation isSuccess=" + isSuccess);
            if (isSuccess) {
                WeatherSettings.getInstance().saveAutoLocatingLastRunTimeMills(System.currentTimeMillis());
            }

            City city = new City();
            city.setLatitude(WeatherDataFetcher.doubleCoordinateToStr(location.getLatitude()));
            city.setLongitude(WeatherDataFetcher.doubleCoordinateToStr(location.getLongitude()));
            weatherModel.requestCityData(new CityRequest(city, new ICityModelCallback() {
                @Override
                public void onQueryCompleted(CityResponse response) {
                    // A non-zero result and an empty list are both dropped without a callback;
                    // only a null list reports failure.
                    if (response.getResult() == 0) {
                        ArrayList<City> cities = response.getCities().getCities();
                        // 没拿到城市信息当失败处理
                        if (cities == null) {
                            CityLocationHelper.this.onLocationFailure(location.getStatus());
                            return;
                        }
                        if (cities.size() > 0) {
                            // Only the first returned city is used.
                            CityLocationHelper.this.insertOrUpdateDatabase(cities.get(0));
                        }
                    }
                }
            }));
        } else {
            Timber.i("detectLocation null location");
        }
    }

    @Override
    public void onLocationChanged(AbstractCityLocation.LocationState location) {
        // The bar is hidden before the status is examined, whatever the status.
        dismissProgressDialog();
        int status = location.getStatus();
        Timber.i("onLocationChanged location.getStatus=" + status);
        // Status 1 goes to the city lookup, 4 and 6 report failure, and any other status does
        // nothing further.
        switch (status) {
            case 1:
                detectLocation(location, true);
                break;
            case 4:
            case 6:
                onLocationFailure(status);
                break;
        }
    }

    private boolean shouldShowProgressDialog() {
        // True when no located city is cached or it lacks a location key.
        return locationCity == null || TextUtils.isEmpty(locationCity.getLocationKey());
    }

    private void showProgressBar() {
        if (listener != null && shouldShowProgressDialog()) {
            listener.updateProgressBarVisibility(true);
        }
    }

    private void dismissProgressDialog() {
        if (listener != null) {
            listener.updateProgressBarVisibility(false);
        }
    }

    @Override
    public void onLocationDisabled() {
        Timber.i("onLocationDisabled");
        dismissProgressDialog();
        if (listener != null) {
            listener.onLocationDisabled();
        }
    }

    @Override
    public void onNoPermission() {
        // Only the bar is hidden; the listener gets no callback here or in onFinish.
        Timber.i("onNoPermission");
        dismissProgressDialog();
    }

    @Override
    public void onFinish() {
        Timber.i("onFinish");
        dismissProgressDialog();
    }

    private static void registerPermissionReceiver(Context context, BroadcastReceiver receiver, String perm) {
        // The filter's action is the permission name, matching the intent built by
        // notifyPermissionGranted.
        IntentFilter filter = new IntentFilter(perm);
        context.registerReceiver(receiver, filter);
    }

    private static void unregisterPermissionReceiver(Context context, BroadcastReceiver receiver) {
        // Exceptions, such as the one thrown for a receiver not registered with this context, are
        // printed and swallowed.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts the permission name as the action, limited to this app's package, to wake the
     * receiver registered in startInternal.
     */
    public static void notifyPermissionGranted(Context context, String perm) {
        Intent intent = new Intent(perm);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
