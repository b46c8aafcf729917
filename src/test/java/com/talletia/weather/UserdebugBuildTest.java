package com.talletia.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.view.Menu;
import android.widget.ListView;
import android.widget.Switch;

import com.talletia.weather.feature.DebugConfig;
import com.talletia.weather.location.LocationSimulatorFragment;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.settings.SettingsActivity;
import com.talletia.weather.update.AutoLocatingJobService;
import com.talletia.weather.sdk.model.city.CityDataRepo;
import com.talletia.weather.ui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The location simulator and the debug UI exist on eng and userdebug builds only, which the build
 * type tells once per process: this class has its own sandbox (graphics mode), where the device
 * is a userdebug build with the debug log tag on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserdebugBuildTest extends WeatherAppTestBase {

    @Before
    public void userdebugBuild() {
        ShadowBuild.setType("userdebug");
        ShadowLog.setLoggable(DebugConfig.TAG, Log.DEBUG);
        WeatherSettings.getInstance().setAccepted(true);
    }

    @Test
    public void sixTapsOnTheIconToggleDebugMode() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.showAboutFragment();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 6; i++) {
            assertEquals(false, WeatherSettings.getInstance().isDebugMode());
            settings.findViewById(R.id.weather_icon).performClick();
        }
        assertEquals(true, WeatherSettings.getInstance().isDebugMode());
    }

    @Test
    public void theSimulatorReplacesAFix() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        WeatherSettings.getInstance().setDebugMode(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_menu).performClick();
        Menu overflow = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals(true, overflow.findItem(R.id.item_locate_settings).isVisible());

        LocationSimulatorFragment.showUi(home, null);
        ShadowLooper.idleMainLooper();
        AlertDialog simulator = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView cities = simulator.findViewById(R.id.city_list);
        assertEquals(5, cities.getAdapter().getCount());
        ((Switch) simulator.findViewById(R.id.simulator_switch)).setChecked(true);
        cities.performItemClick(null, 4, 4);
        ShadowLooper.idleMainLooper();

        Robolectric.setupService(AutoLocatingJobService.class).onStartJob(null);
        waitFor(() -> !shadowOf(locationManager).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.7);
        fix.setLongitude(-74.0);
        shadowOf(locationManager).simulateLocation(fix);
        waitFor(() -> CityDataRepo.queryLocatedCity(app) != null);
        assertEquals("178087", CityDataRepo.queryLocatedCity(app).getLocationKey());
    }
}
