/*
 * Robolectric tests of automatic locating, driven from the home screen. They cover the locating
 * job, its network location request, the located city that results, and the dialogs shown when
 * location is off or no fix comes. Each test starts with settings accepted, the location feature
 * present and both GPS and network providers off, then turns on only what it needs. The helpers
 * play the system's parts in a fixed order: grant permissions, run the job's service, wait for its
 * location request, then feed a fix. Dialog fragments are found by the tag "AlertFragment"
 * followed by the message resource id.
 */
package com.talletia.weather.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.job.JobScheduler;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talletia.weather.R;
import com.talletia.weather.WeatherAppTestBase;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.sdk.model.city.CityDataRepo;
import com.talletia.weather.ui.HomeActivity;
import com.talletia.weather.ui.citymanagement.AddCityActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class LocateTest extends WeatherAppTestBase {

    private LocationManager locationManager;

    @Before
    public void accepted() {
        WeatherSettings.getInstance().setAccepted(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        locationManager = app.getSystemService(LocationManager.class);
        // Both providers start off so each test enables only the one it needs. With none on,
        // starting the job leads to the turn-on dialog that the later tests wait for.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    private void grantLocation() {
        // Granted on the shadow application, so permission checks pass without HomeActivity's
        // request being answered; only the last test answers it, by hand.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    private boolean jobPending() {
        // Non-null while the scheduler holds the job with AUTO_LOCATING_JOB_ID, that is, while it
        // is scheduled and not yet cancelled.
        return app.getSystemService(JobScheduler.class).getPendingJob(JobIdConstants.AUTO_LOCATING_JOB_ID) != null;
    }

    /** Plays the device's part: JobScheduler starts the pending job. */
    private void runLocatingJob() throws InterruptedException {
        // Cancelling first leaves no scheduled copy behind, since the test now runs the job's
        // service itself.
        app.getSystemService(JobScheduler.class).cancel(JobIdConstants.AUTO_LOCATING_JOB_ID);
        Robolectric.setupService(AutoLocatingJobService.class).onStartJob(null);
        // Returns only after the service has requested network updates, so a fix from fixAt has a
        // request to answer.
        waitFor(() -> !shadowOf(locationManager).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    private void fixAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
    }

    private static AlertDialog alert(HomeActivity home, int message) {
        // Callers wait for the fragment first. With no fragment under that tag, fragment is null
        // and getDialog throws NullPointerException.
        DialogFragment fragment = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("AlertFragment" + message);
        return (AlertDialog) fragment.getDialog();
    }

    @Test
    public void aFixBecomesTheLocatedCityOnTheHomeScreen() throws Exception {
        grantLocation();
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        saveCity("London", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With the permission granted, setting up the home screen leaves the locating job
        // scheduled before anything runs it.
        assertTrue(jobPending());
        runLocatingJob();
        // The test expects these coordinates to resolve to Tokyo with location key 226396, and the
        // located city to take order 1 although London was saved first.
        fixAt(35.7, 139.7);
        waitFor(() -> "Tokyo".equals(((TextView) home.findViewById(R.id.home_city_name)).getText().toString()));

        City located = CityDataRepo.queryLocatedCity(app);
        assertEquals("226396", located.getLocationKey());
        assertEquals(1, located.getOrder());
        assertNotNull(located.getWeathers());
        assertEquals("Tokyo", ((TextView) home.findViewById(R.id.home_city_name)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.located_city_flag).getVisibility());
    }

    @Test
    public void locationOffOrNoFixOffersTheWayOn() throws Exception {
        grantLocation();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Neither provider is on here, so starting the job is expected to show the turn-on dialog.
        Robolectric.setupService(AutoLocatingJobService.class).onStartJob(null);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("AlertFragment" + R.string.location_alert_turn_content) != null);
        alert(home, R.string.location_alert_turn_content).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so the started activity is recorded before it is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        Robolectric.setupService(AutoLocatingJobService.class).onStartJob(null);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("AlertFragment" + R.string.location_alert_turn_content) != null);
        // The same dialog is raised again so its negative button can be checked; that button leads
        // to adding a city by hand.
        alert(home, R.string.location_alert_turn_content).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AddCityActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        runLocatingJob();
        // Advancing the main clock 11 seconds with no fix simulated lets the app give up locating;
        // the test expects the app's timeout to be shorter than that.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("AlertFragment" + R.string.alert_location_failure) != null);
        alert(home, R.string.alert_location_failure).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AddCityActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDialogShowingWhenTheScreenTurnsIsNotShownEmpty() throws Exception {
        grantLocation();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Robolectric.setupService(AutoLocatingJobService.class).onStartJob(null);
        String tag = "AlertFragment" + R.string.location_alert_turn_content;
        waitFor(() -> home.get().getSupportFragmentManager().findFragmentByTag(tag) != null);
        // The tag must be gone after recreation: the dialog is expected not to be restored with
        // the new activity.
        home.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(home.get().getSupportFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void grantingThePermissionSchedulesTheLocatingJob() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Without the grant, setup only requests the permission, so no job is scheduled yet.
        assertTrue(!jobPending());
        grantLocation();
        // Robolectric never answers a permission request, so the result is delivered by hand, with
        // request code 1 and both permissions granted.
        home.onRequestPermissionsResult(1,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertTrue(jobPending());
    }
}
