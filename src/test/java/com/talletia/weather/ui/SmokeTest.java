package com.talletia.weather.ui;

import com.talletia.weather.WeatherAppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class SmokeTest extends WeatherAppTestBase {
    @Test
    public void starts() {
        System.out.println("now=" + System.currentTimeMillis() + " real=" + java.time.Instant.now());
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("started " + a);
    }

    @Test
    public void starts2() {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        System.out.println("started2 " + a);
    }
}
