/*
 * Runs the home screen: a pager of saved-city pages with a header that tracks the selected page,
 * plus the flow that finds the user's city. onStart restarts the city loader and calls
 * startToLocateCity; onLoadFinished pushes the loaded list to the adapter and header, picks the
 * page, and swaps between the pager and the empty fragment. Locating results arrive through
 * LocationStatusReceiver, which is registered only between onResume and onPause. That receiver
 * dispatches to onLocationSuccess, onLocationFailure or onLocationDisabled, which hide progress
 * and then reload cities or show an alert. Permission answers end in
 * PermissionsUtil.notifyPermissionGranted with the fine-location string, the same string the
 * one-shot permissionReceiver filters on before it schedules AutoLocatingJobService.
 */
package com.talletia.weather.ui;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.talletia.weather.FirebaseAnalyticsCompat;
import com.talletia.weather.R;
import com.talletia.weather.exchanges.UpdatePolicy;
import com.talletia.weather.exchanges.UpdatePolicy.LocateReason;
import com.talletia.weather.feature.FeatureConfig;
import com.talletia.weather.firebase.FirebaseUtil;
import com.talletia.weather.location.LocationSimulatorFragment;
import com.talletia.weather.model.IWeatherModel;
import com.talletia.weather.model.impl.WeatherModelFactory;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.location.AbstractCityLocation;
import com.talletia.weather.sdk.location.AbstractCityLocation.LocationState;
import com.talletia.weather.sdk.location.CityLocationFactory;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityDataRepo;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.sdk.utils.CompatToast;
import com.talletia.weather.sdk.utils.NetworkUtils;
import com.talletia.weather.sdk.utils.PermissionsUtil;
import com.talletia.weather.settings.SettingsActivity;
import com.talletia.weather.settings.UpdateUtil;
import com.talletia.weather.share.ShareWeatherInfo;
import com.talletia.weather.ui.citymanagement.AddCityActivity;
import com.talletia.weather.ui.citymanagement.CityManagementActivity;
import com.talletia.weather.ui.common.FragmentDisplayManager;
import com.talletia.weather.ui.view.HeaderView;
import com.talletia.weather.update.AutoLocatingJobService;
import com.talletia.weather.util.FastBlur;
import com.talletia.weather.util.ThreadReportEventUtils;
import com.talletia.weather.util.WeatherUtils;

import java.util.List;

import timber.log.Timber;

/**
 * The class serves as its own loader callback for the city cursor, as the page-display manager for
 * its fragments, and as the listener that reacts to acceptance or rejection of the statement.
 */
public class HomeActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, FragmentDisplayManager, StatementFragment.Listener {
    private static final String TAG = "HomeActivity";
    /**
     * Because this is a constant true, every DBG-guarded log line below always runs.
     */
    private static final boolean DBG = true;

    /**
     * Used both as the saved-state key and as the intent extra read in onNewIntent, so either
     * route restores the selected page.
     */
    public static final String EXTRA_POSITION = "POSITION";
    /**
     * The two request codes let onRequestPermissionsResult tell the foreground location request
     * apart from the background one started by showBglocationPermissionDialog.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
	private static final int REQUEST_CODE_PERMISSION_BACKGROUND_LOCATION = 0x800;

    /**
     * Pages kept alive on each side of the current one; with 3, up to 7 city pages can exist at
     * once.
     */
    private static final int OFF_PAGE_LIMIT = 3;

    private HomePagerAdapter mHomePagerAdapter;
    /**
     * A value of 0 doubles as "unset": onLoadFinished replaces it with the default city's
     * position, so a restored index of 0 never survives when a default city sits elsewhere.
     */
    private int mCurrentIndex = 0;
    private ViewPager mViewPager;
    private HeaderView mHeader;
    private View mHome;
    /**
     * Last blur state applied to the window background; updateBackground compares against it to
     * skip repeated work.
     */
    private boolean mIsBgBlur;
    private IWeatherModel mWeatherModel;
    private LocationStatusReceiver mLocationStatusReceiver;
    private AbstractCityLocation mCityLocation;
    private boolean mIsBackFromBgLocationPermission = false;
    /**
     * Cleared after the first location-failure alert, so that alert appears at most once per
     * activity instance.
     */
    private boolean mShowAddCityDialog = true;
    private IndeterminateProgressDialog mIndeterminateProgressDialog;
    /**
     * Looked up again on each load from R.id.empty; updateProgressBarVisibility uses it to stop
     * the empty page's refresh.
     */
    private EmptyFragment mEmptyFragment;

    /**
     * Listens on page change and updates header view.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener =
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(
                        int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Kept so onSaveInstanceState can store the page the user swiped to.
                    mCurrentIndex = position;
                    mHeader.setCurrentPosition(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };

    /**
     * Listens on click events, and takes new actions in response.
     */
    private HeaderView.Listener mHeaderListener = new HeaderView.Listener() {

        @Override
        public void onViewClick(View view) {
            // Tapping the header opens city management.
            Intent intent = new Intent(HomeActivity.this, CityManagementActivity.class);
            startActivity(intent);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returning false for unknown ids leaves the item unhandled; each handled case falls
            // through to return true.
            switch (item.getItemId()) {
                case R.id.item_share:
                    shareWeatherInfo();
                    break;
                case R.id.item_settings:
                    Intent intent = new Intent();
                    intent.setClass(HomeActivity.this, SettingsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.item_locate_settings:
                    LocationSimulatorFragment.showUi(HomeActivity.this, null);
                    break;
                default:
                    return false;
            }
            return true;
        }
    };
    private BroadcastReceiver permissionReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DBG) {
            Timber.d("onCreate");
        }
        mCityLocation = CityLocationFactory.getCityLocation(this);
        setContentView(R.layout.activity_home);
        // Restored before the loader runs, so onLoadFinished can select the same page again.
        if (savedInstanceState != null) {
            mCurrentIndex = savedInstanceState.getInt(EXTRA_POSITION, 0);
        }
        // The model is initialised before the pager adapter receives it, and is released in
        // onDestroy.
        mWeatherModel = WeatherModelFactory.createModel();
        mWeatherModel.init();
        mHome = findViewById(R.id.home);
        mHeader = findViewById(R.id.home_header);
        mViewPager = findViewById(R.id.home_pager);
        if (mHomePagerAdapter == null) {
            mHomePagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), mWeatherModel);
        }
        mViewPager.setAdapter(mHomePagerAdapter);

        // Sets how many neighbouring city pages stay alive instead of being rebuilt on each swipe.
        mViewPager.setOffscreenPageLimit(OFF_PAGE_LIMIT);
        mViewPager.addOnPageChangeListener(mPageChangeListener);

        mHeader.setListener(mHeaderListener);

        WeatherUtils.makeNavigationAndStatusBarTransparent(this);
        FirebaseAnalyticsCompat.init(getApplicationContext());
        showStatementIfNecessary();
        if (getIntent() != null) {
            Timber.i(
                    "onCreate weatherintent pkg=" + getIntent().getPackage() + " data=" + getIntent().getExtras());
        }
        // May finish the activity right after setup if only the outer screen is in use; the same
        // check runs in onNewIntent and onStart.
        exitHomeActivityIfInSecondaryScreen("onCreate");

        checkUpdate();

        // Device info is logged off the main thread, and any exception is caught there so logging
        // cannot crash startup.
        ThreadReportEventUtils.postOnBackgroundThread(new Runnable() {

            @Override
            public void run() {
                try {
                    FirebaseUtil.logDeviceInfo(getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra yields 0, which onLoadFinished treats as unset and replaces with the
        // default city. The new index only takes effect when onLoadFinished next runs, for example
        // after onStart restarts the loader.
        mCurrentIndex = intent.getIntExtra(EXTRA_POSITION, 0);
        if (DBG) {
            Timber.d("onNewIntent mCurrentIndex: " + mCurrentIndex);
        }
        exitHomeActivityIfInSecondaryScreen("onNewIntent");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_POSITION, mCurrentIndex);
        if (DBG) {
            Timber.d("onSaveInstanceState mCurrentIndex: " + mCurrentIndex);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (DBG) {
            Timber.d("onStart");
        }
        // The loader is restarted on every start because onStop clears the adapter's city list;
        // restartLoader forces a fresh query.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        // Each start asks to locate again; UpdatePolicy.canStartToLocate inside decides whether
        // this is allowed.
        startToLocateCity(false);
        exitHomeActivityIfInSecondaryScreen("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DBG) {
            Timber.d("onResume");
        }
        // Location status broadcasts are handled only while resumed. Results sent while paused are
        // not seen here, and the next loader restart picks up any stored change.
        registerLocationStatusReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DBG) {
            Timber.d("onPause");
        }
        // The widget is refreshed each time the screen leaves the foreground.
        WeatherUtils.updateWeatherWidget(this);
        unregisterLocationStatusReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (DBG) {
            Timber.d("onStop");
        }
        if (mHomePagerAdapter != null) {
            // Clearing the cities on stop is why getCurrentSelectedCity, onLocationFailure and
            // onLocationDisabled all allow a null list.
            mHomePagerAdapter.setCities(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DBG) {
            Timber.d("onDestroy");
        }
        if (mWeatherModel != null) {
            mWeatherModel.release();
        }
    }

    public City getCurrentSelectedCity() {
        // The pager's own current item is used rather than mCurrentIndex. The bounds check returns
        // null when the list is empty or shorter, for example index 0 with no cities.
        int currentSelected = mViewPager.getCurrentItem();
        Timber.i("getCurrentSelectedCity currentSelected=" + currentSelected);
        if (mHomePagerAdapter != null) {
            List<City> cities = mHomePagerAdapter.getCities();
            if (cities != null && currentSelected < cities.size()) {
                return cities.get(currentSelected);
            }
        }
        return null;
    }

    public void updateBackground(int resId, boolean needBlurBackground, boolean forceSet) {
        if (DBG) {
            Timber.i("update Background");
        }
        // forceSet applies the resource directly and leaves mIsBgBlur unchanged. Otherwise the
        // background changes only when the blur flag flips: with mIsBgBlur false, calling with a
        // new resId and needBlurBackground false does nothing.
        if (forceSet) {
            getWindow().setBackgroundDrawableResource(resId);

        } else if (mIsBgBlur != needBlurBackground) {
            mIsBgBlur = needBlurBackground;
            if (needBlurBackground) {
                BitmapDrawable bitmapDrawable = FastBlur.getBlurBitmap(this, resId, true);
                // If blurring yields no drawable, the plain resource is used so the window still
                // gets a background.
                if (bitmapDrawable != null) {
                    getWindow().setBackgroundDrawable(bitmapDrawable);
                } else {
                    getWindow().setBackgroundDrawableResource(resId);
                }

            } else {
                getWindow().setBackgroundDrawableResource(resId);
            }
        }
    }

    public IWeatherModel getWeatherModel() {
        return mWeatherModel;
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        // Only logs attachments of HomeFragment2 pages; no state changes here.
        if (fragment instanceof HomeFragment2) {
            if (DBG) {
                Timber.i("onFragmentAttached fragment=%s", fragment);
            }
        }
    }

    @Override
    public CityLoader onCreateLoader(int id, Bundle args) {
        // Only loader id 0 is ever started, so id and args are not checked.
        return new CityLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (DBG) {
            Timber.i("onLoadFinished data count=" + (cursor != null ? cursor.getCount() : -1));
        }
        // The list must be non-null, because isEmpty and add are called on it below.
        List<City> cities = CityLoader.databaseToList(cursor);
        // With the dummy model and no stored cities, two sample cities are added so the pages have
        // content.
        if (WeatherSettings.getInstance().isDummyModel()) {
            if (cities.isEmpty()) {
                cities.add(new City("0", "New York, US", "349727"));
                cities.add(new City("1", "London, GB", "328328"));
            }
        }
        mHomePagerAdapter.setCities(cities);
        mHeader.setCities(cities);
        // Example: with cities [A, B(default), C] and mCurrentIndex 0, getDefaultPosition gives 1,
        // so page B is shown.
        if (mCurrentIndex == 0) {
            mCurrentIndex = getDefaultPosition(cities);
        }
        mViewPager.setCurrentItem(mCurrentIndex);
        // The header is set directly instead of relying on the page-change listener to report the
        // selection.
        mHeader.setCurrentPosition(mCurrentIndex);
        // With no cities the pager is hidden and the empty fragment shown, and the reverse
        // otherwise. commitAllowingStateLoss is used because a load can finish after the state has
        // been saved.
        if (cities.isEmpty()) {
            mViewPager.setVisibility(View.GONE);
            mEmptyFragment = (EmptyFragment) getSupportFragmentManager().findFragmentById(R.id.empty);
            if (mEmptyFragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.show(mEmptyFragment);
                ft.commitAllowingStateLoss();
            }
        } else {
            mViewPager.setVisibility(View.VISIBLE);
            mEmptyFragment = (EmptyFragment) getSupportFragmentManager().findFragmentById(R.id.empty);
            if (mEmptyFragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.hide(mEmptyFragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    protected void showStatementIfNecessary() {
        // The result of hasAcceptStatement is discarded. This activity reacts to the statement
        // only through the onAccept and onReject callbacks below.
        StatementFragment.hasAcceptStatement(this);
    }

    /**
     * Returns the index of the first city flagged as default (City.DEFAULT), or 0 when
     * there is none or the list is null.
     */
    private int getDefaultPosition(List<City> cities) {
        if (cities != null) {
            int index = 0;
            for (City city : cities) {
                // Only the first default match counts; later defaults are ignored.
                if (city.getIsDefault() == City.DEFAULT) {
                    return index;
                }
                index++;
            }
        }
        return 0;
    }

    public void showHeaderView(boolean show) {
        // The header may not yet exist if this is called before onCreate assigns it.
        if (mHeader != null) {
            mHeader.showSelf(show);
        }
    }

    public void showRefreshInfo(boolean refreshing, String errorMessage) {
        if (mHeader != null) {
            mHeader.showRefreshInfo(refreshing, errorMessage);
        }
    }

    /**
     * Sharing needs both a selected city and a cached forecast for its location key. Without a
     * cached forecast nothing happens; without a city a toast is shown.
     */
    public void shareWeatherInfo() {
        City city = getCurrentSelectedCity();
        if (city != null) {
            Weathers forecast =
                    mWeatherModel.getCachedWeathers(
                            city.getLocationKey());
            if (forecast != null) {
                ShareWeatherInfo.share(this, city, forecast);
            }
        } else {
            Toast.makeText(this, R.string.no_cities, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAccept() {
        Timber.d("start to locate for the first time");
        PackageManager pm = getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
            if (showRequestLocationPermissionIfNeeded()) {
                // The null check keeps at most one permission receiver registered at a time.
                if (permissionReceiver == null) {
                    permissionReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            Timber.i("permissionReceiver %s", intent.getAction());
                            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(intent.getAction())) {
                                // Unlike the receiver in startToLocateCity, this one shows
                                // progress without checking hasShownLocatingDialog, since this is
                                // the first locate after acceptance.
                                updateProgressBarVisibility(true);
                                AutoLocatingJobService.schedule(getApplicationContext(), LocateReason.MainPage);
                            }
                            // The receiver removes itself after its first broadcast, so each
                            // registration handles one permission outcome.
                            if (permissionReceiver != null) {
                                unregisterPermissionReceiver();
                                permissionReceiver = null;
                            }
                        }
                    };
                    registerPermissionReceiver();
                }
            } else {
                startToLocateCity(false);
            }
        }
    }

    @Override
    public void onReject() {
        // Rejecting the statement closes the home screen.
        finish();
    }

    /**
     * Assumes grantResults is at least as long as permissions. An empty result, as after a
     * cancelled request, counts as not granted.
     */
    private boolean isAllGranted(String[] permissions, int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return
        // false.
        for (int index = 0; index < permissions.length; index++) {
            if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // Example: two permissions with results [GRANTED, GRANTED] give true. Empty permissions
        // with empty results skip the loop and give false.
        return grantResults.length > 0;
    }

    private boolean hasFindLocationGranted(String[] permissions, int[] grantResults) {
        // Matches fine location at any position in the arrays, regardless of what else was denied.
        for (int index = 0; index < permissions.length; index++) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[index])
                    && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkLocationPermission(Context context) {
        // Before API 23 permissions are granted at install, so this returns true. Only fine
        // location is checked, so a coarse-only grant returns false here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int fineLocationPermission =
                    context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            return fineLocationPermission == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    private boolean hasCoarseLocationGranted(String[] permissions, int[] grantResults) {
        // Same scan as hasFindLocationGranted, but for coarse location.
        for (int index = 0; index < permissions.length; index++) {
            if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[index])
                    && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // Any one of the three checks is enough. Example: [FINE, COARSE] with [DENIED,
            // GRANTED] passes through the coarse check. If foreground location is denied, only a
            // toast is shown, notifyPermissionGranted is not called, and a registered permission
            // receiver stays registered.
            if (isAllGranted(permissions, grantResults)
                    || hasFindLocationGranted(permissions, grantResults)
                    || hasCoarseLocationGranted(permissions, grantResults)) {
                // When background location is missing, the user is asked for it before locating
                // goes on; otherwise the grant is signalled right away.
                if (!PermissionsUtil.hasBackgroundLocationPermission(this)) {
                    showBglocationPermissionDialog();
                } else {
                    PermissionsUtil.notifyPermissionGranted(this, ACCESS_FINE_LOCATION);
                }
            } else {
                Toast.makeText(this, R.string.permissions_tip_location_updates, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CODE_PERMISSION_BACKGROUND_LOCATION) {
            if (isAllGranted(permissions, grantResults)) {
                if (DBG) {
                    Timber.i("background permission granted");
                }
            } else {
                if (DBG) {
                    Timber.i("background permission not granted");
                }
            }
            // The grant signal is sent whether or not background access was given, so locating
            // continues with foreground access alone.
            PermissionsUtil.notifyPermissionGranted(this, ACCESS_FINE_LOCATION);
        }
    }

    public void updateProgressBarVisibility(boolean show) {
        if (DBG) {
            Timber.i("updateProgressBarVisibility visible=" + show);
        }
        if (show) {
            showProgressBar();
        } else {
            // When hiding, the empty page's refresh indicator is stopped as well, but only if that
            // fragment is attached and marked user-visible.
            if (mEmptyFragment != null && mEmptyFragment.isAdded()) {
                if (mEmptyFragment.getUserVisibleHint()) {
                    mEmptyFragment.stopRefresh();
                }
            }
            hideProgressBar();
        }
    }

    public void showProgressBar() {
        if (DBG) {
            Timber.i("showProgressBar");
        }
        // Showing a dialog after the state has been saved would fail, so the call returns early.
        if (getFragmentManager().isStateSaved()) {
            return;
        }
        // Without fine location no dialog is shown. While startToLocateCity's permission request
        // is still pending, this check is what keeps its progress call from showing anything.
        if (!checkLocationPermission(this)) {
            Log.i(TAG, "showProgressBar: has no location permission");
            return;
        }
        if (NetworkUtils.isDataAccessEnabled(this)) {
            // The flag is set before the isFinishing check, so later startToLocateCity calls skip
            // the progress dialog even if this one was never shown.
            WeatherSettings.getInstance().setShownLocatingDialog(true);
            if (isFinishing()) {
                return;
            }
            // The dialog is kept so hideProgressBar can dismiss it. The field is never cleared, so
            // a later hide dismisses the same instance again.
            mIndeterminateProgressDialog =
                    IndeterminateProgressDialog.show(
                            getFragmentManager(),
                            getString(R.string.default_name),
                            getString(R.string.search_wait),
                            1000L);
        }
    }

    public void hideProgressBar() {
        if (mIndeterminateProgressDialog != null) {
            mIndeterminateProgressDialog.dismissAllowingStateLoss();
        }
    }

    private void showBglocationPermissionDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the user must choose. The positive button's result
        // returns under the background request code. The negative button signals the grant and
        // starts locating without background access.
        dialogBuilder
                .setTitle(getResources().getString(R.string.alert_title_attention))
                .setMessage(R.string.bg_location_permission_alert_message)
                .setCancelable(false)
                .setPositiveButton(
                        R.string.setting,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                requestPermissions(
                                        new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                        REQUEST_CODE_PERMISSION_BACKGROUND_LOCATION);
                            }
                        })
                .setNegativeButton(
                        android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                PermissionsUtil.notifyPermissionGranted(
                                        getApplicationContext(), ACCESS_FINE_LOCATION);
                                startToLocateCity(false);
                            }
                        });

        AlertDialog alert = dialogBuilder.create();
        // A dialog is not shown for an activity that is finishing.
        if (!isFinishing()) {
            alert.show();
        }
    }

    private void exitHomeActivityIfInSecondaryScreen(String from) {
        // The check only applies when the small-fold feature flag is set. The reason string is
        // used only in the log line.
        if (FeatureConfig.isZteSmallFold()) {
            int foldState = OpenPhoneVideoActivity.getDisplayInUseState();
            if (DBG) {
                Timber.i(
                        "exitHomeActivityIfInSecondaryScreen foldState=" + foldState + " reason=" + from);
            }
            // 1: only the secondary (outer) screen is in use
            if (foldState == 1) {
                finish();
            }
        }
    }

    private void registerLocationStatusReceiver() {
        // The null guard prevents registering twice. RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering this action to the receiver.
        if (mLocationStatusReceiver == null) {
            mLocationStatusReceiver = new LocationStatusReceiver();
            IntentFilter filter = new IntentFilter();
            // This action string must match the one LocationStatusReceiver compares against, or
            // every broadcast would be ignored.
            filter.addAction("com.talletia.weather.action.LOCATION_STATUS");
            registerReceiver(mLocationStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    private void unregisterLocationStatusReceiver() {
        if (mLocationStatusReceiver != null) {
            unregisterReceiver(mLocationStatusReceiver);
            mLocationStatusReceiver = null;
        }
    }

    private void registerPermissionReceiver() {
        if (permissionReceiver != null) {
            // The filter's action is the fine-location permission string itself, which matches the
            // string passed to notifyPermissionGranted.
            IntentFilter filter = new IntentFilter(ACCESS_FINE_LOCATION);
            registerReceiver(permissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    private void unregisterPermissionReceiver() {
        if (permissionReceiver != null) {
            unregisterReceiver(permissionReceiver);
            // Clearing the field lets onAccept or startToLocateCity register a fresh receiver next
            // time.
            permissionReceiver = null;
        }
    }

    public void onLocationSuccess(City latestLocationCity) {
        Timber.i("onLocationSucess");
        // Progress is hidden first. The city list is then reloaded so the newly located city
        // appears as a page.
        updateProgressBarVisibility(false);
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        LoaderManager.getInstance(HomeActivity.this)
                                .restartLoader(0, null, HomeActivity.this);
                    }
                });
    }

    public void onLocationFailure() {
        Timber.i("onLocationFailure");
        updateProgressBarVisibility(false);
        if (mHomePagerAdapter != null) {
            List<City> cities = mHomePagerAdapter.getCities();
            // If the user already has cities, a failed locate is silent.
            if (cities != null && !cities.isEmpty()) {
                return;
            }
        }
        if (!mShowAddCityDialog) {
            return;
        }
        // The flag is cleared before showing, so later failures in this activity instance never
        // show the alert again.
        mShowAddCityDialog = false;
        AlertFragment.show(
                this,
                new AlertFragment.Listener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        // The positive action sends the user to add a city by hand.
                        Intent intent = new Intent(HomeActivity.this, AddCityActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                    }
                },
                R.string.alert_location_failure,
                android.R.string.ok,
                -1);
    }

    private void enableLocationSettings() {
        Intent gpsOptionsIntent =
                new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(gpsOptionsIntent);
    }

    public void onLocationDisabled() {
        Timber.i("onLocationDisabled");
        updateProgressBarVisibility(false);
        // As with failure, nothing is shown when cities already exist. Unlike failure, this alert
        // has no once-only flag and can appear on every disabled report.
        if (mHomePagerAdapter != null) {
            List<City> cities = mHomePagerAdapter.getCities();
            if (cities != null && !cities.isEmpty()) {
                return;
            }
        }
        AlertFragment.show(
                this,
                new AlertFragment.Listener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        // Opens the system location settings so the user can turn location on.
                        enableLocationSettings();
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                        // Declining leads to adding a city manually instead.
                        Intent intent = new Intent(HomeActivity.this, AddCityActivity.class);
                        startActivity(intent);
                    }
                },
                R.string.location_alert_turn_content,
                R.string.location_alert_turn_on,
                android.R.string.cancel);
    }

    protected void startToLocateCity(boolean callFromAddCity) {
        // The gates run in order: statement accepted, data access available (with a toast if not),
        // the UpdatePolicy rate check, then the device location feature. Any failing gate ends the
        // call without scheduling.
        if (!WeatherSettings.getInstance().hasAccepted()) {
            return;
        }
        boolean hasDataAccess =
                NetworkUtils.isDataAccessEnabled(this);
        if (!hasDataAccess) {
            Timber.i("start Locating failure no data connection");
            CompatToast.makeText(this, R.string.enable_data_access, Toast.LENGTH_LONG).show();
            return;
        }
        LocateReason locateReason = LocateReason.MainPage;
        if (callFromAddCity) {
            // Calls from adding a city use the Force reason, which canStartToLocate and the job
            // receive instead of MainPage.
            locateReason = LocateReason.Force;
        }
        Timber.i("start Locating locateReason=%s", locateReason);
        if (!UpdatePolicy.canStartToLocate(locateReason)) {
            Timber.i("start Locating failure too many");
            return;
        }
        PackageManager pm = getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
            // Unlike onAccept, scheduling below goes ahead even while a permission request is
            // pending. The receiver schedules once more after the grant.
            if (showRequestLocationPermissionIfNeeded()) {
                if (permissionReceiver == null) {
                    permissionReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            Timber.i("permissionReceiver %s", intent.getAction());
                            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(intent.getAction())) {
                                // This receiver respects the shown-dialog flag, so progress
                                // appears only if it has not been shown before.
                                if (!WeatherSettings.getInstance().hasShownLocatingDialog()) {
                                    updateProgressBarVisibility(true);
                                }
                                AutoLocatingJobService.schedule(getApplicationContext(), LocateReason.MainPage);
                            }
                            if (permissionReceiver != null) {
                                unregisterPermissionReceiver();
                                permissionReceiver = null;
                            }
                        }
                    };
                    registerPermissionReceiver();
                }
            }
            // Progress is requested only until the dialog has been shown once, because
            // showProgressBar sets that flag.
            if (!WeatherSettings.getInstance().hasShownLocatingDialog()) {
                updateProgressBarVisibility(true);
            }
            boolean scheduleResult =
                    AutoLocatingJobService.schedule(getApplicationContext(), locateReason);
            Timber.i(
                    "start Locating result=%s force=%s", scheduleResult, callFromAddCity);
        }
    }

    public boolean showRequestLocationPermissionIfNeeded() {
        // Returns true only when a permission request was actually sent. Callers use that to
        // decide whether to wait for the permission broadcast.
        if (PermissionsUtil.hasLocationPermission(this)) {
            return false;
        } else {
            String[] permissions =
                    PermissionsUtil.getPermissionsCurrentlyDenied(this, PermissionsUtil.ALL_LOCATION_GROUP_PERMISSIONS_USED);
            // If hasLocationPermission says no but no permission in the group is currently denied,
            // no request is made and false is returned.
            if (permissions.length > 0) {
                requestPermissions(permissions, LOCATION_PERMISSION_REQUEST_CODE);
                return true;
            } else {
                Timber.w("All location permissions have granted");
                return false;
            }
        }
    }

    private void checkUpdate() {
        UpdateUtil.INSTANCE.checkHasNewVersion(this);
    }

    /**
     * Translates location status broadcasts into calls to the three onLocation methods.
     */
    private class LocationStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.talletia.weather.action.LOCATION_STATUS".equals(action)) {
                // A missing status extra is handled as a failure.
                int status = intent.getIntExtra("location_status", LocationState.LOCATION_FAILURE);
                City latestLocationCity = intent.getParcelableExtra("location_city");
                Timber.i("city=" + latestLocationCity + ", status=" + status);
                // Any value that is not a LocationState status is ignored.
                switch (status) {
                    case LocationState.LOCATION_CHANGED:
                        // On a change, the located city is read back from the repository instead
                        // of using the extra that came with the broadcast.
                        City realLocationCity = CityDataRepo.queryLocatedCity(HomeActivity.this);
                        onLocationSuccess(realLocationCity);
                        break;
                    case LocationState.LOCATION_TIMEOUT:
                    case LocationState.NO_PERMISSION:
                    case LocationState.LOCATION_FAILURE:
                    // A fallback to the last known location, and a case where no data was fetched,
                    // both count as failures here.
                    case LocationState.USE_LAST_KNOWN_LOCATION:
                    case LocationState.NOT_FETCH_DATA:
                        onLocationFailure();
                        break;
                    case LocationState.LOCATION_DISABLED:
                        onLocationDisabled();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
