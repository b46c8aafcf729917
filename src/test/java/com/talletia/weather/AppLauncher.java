package com.talletia.weather;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.api.WeatherConfig;
import com.talletia.weather.sdk.api.WeatherDataFetcher;
import com.talletia.weather.sdk.model.city.Cities;
import com.talletia.weather.sdk.model.city.CityDataRepo;
import com.talletia.weather.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import weatherapi.WeatherApiServer;

/**
 * The README's start command: runs the app as a phone would, under Robolectric, against the
 * loopback weather server, then prints the texts on screen and saves a screenshot.
 * Options (system properties): cities=Name,Name (added as the user would, before the start),
 * accept=true (accept the first-run statement), screenshot=path (default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        WeatherApiServer server = new WeatherApiServer("stubs/weather-api-data.json", 0);
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        WeatherSettings.getInstance().writeString(WeatherConfig.KEY_ENDPOINT, server.getBaseUrl());
        WeatherConfig.self().init(false, app);
        for (String name : System.getProperty("cities", "").split(",")) {
            Cities found = WeatherDataFetcher.fetchCities(null, null, name.trim());
            if (found.getCities() != null && !found.getCities().isEmpty()) {
                CityDataRepo.saveCity(app, found.getCities().get(0), false);
            }
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        Dialog statement = ShadowDialog.getLatestDialog();
        if (Boolean.getBoolean("accept") && statement != null && statement.isShowing()) {
            ((android.app.AlertDialog) statement).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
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
        server.stop();
    }

    /** Lets the app's threads and the main looper run until the screen stops changing. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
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
