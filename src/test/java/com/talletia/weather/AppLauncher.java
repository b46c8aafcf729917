package com.talletia.weather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talletia.weather.sdk.api.WeatherDataFetcher;
import com.talletia.weather.sdk.model.city.Cities;
import com.talletia.weather.sdk.model.city.CityDataRepo;
import com.talletia.weather.ui.HomeActivity;
import com.talletia.weather.update.AutoLocatingJobService;
import com.talletia.weather.update.JobIdConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: runs the app as a phone would, under Robolectric, against the
 * loopback weather server, then prints the texts on screen and saves a screenshot.
 * Options (system properties): cities=Name,Name (added as the user would, before the start),
 * accept=true (accept the first-run statement), location=lat,lon (location allowed, and the fix the
 * device reports when the app locates), screenshot=path (default target/screen.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends WeatherAppTestBase {

    @Test
    public void start() throws Exception {
        for (String name : System.getProperty("cities", "").split(",")) {
            Cities found = WeatherDataFetcher.fetchCities(null, null, name.trim());
            if (found.getCities() != null && !found.getCities().isEmpty()) {
                CityDataRepo.saveCity(app, found.getCities().get(0), false);
            }
        }
        String location = System.getProperty("location", "");
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        if (!location.isEmpty()) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
            shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        Dialog statement = ShadowDialog.getLatestDialog();
        if (Boolean.getBoolean("accept") && statement != null && statement.isShowing()) {
            ((android.app.AlertDialog) statement).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
        }
        JobScheduler jobScheduler = app.getSystemService(JobScheduler.class);
        if (!location.isEmpty() && jobScheduler.getPendingJob(JobIdConstants.AUTO_LOCATING_JOB_ID) != null) {
            // The device's part: the job scheduler starts the locating job, and a fix arrives.
            jobScheduler.cancel(JobIdConstants.AUTO_LOCATING_JOB_ID);
            Robolectric.setupService(AutoLocatingJobService.class).onStartJob(null);
            settle();
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(Double.parseDouble(location.split(",")[0]));
            fix.setLongitude(Double.parseDouble(location.split(",")[1]));
            fix.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(fix);
            settle();
        }
        View screen = home.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("=== screen ===");
        texts.forEach(System.out::println);
        saveScreenshot(screen, System.getProperty("screenshot", "target/screen.png"));
    }

    /** Lets the app's threads and the main looper run until the screen stops changing. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void saveScreenshot(View view, String path) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
