package com.talletia.weather.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tap target of the cover-screen widget: the weather is on the phone's main screen, so this page
 * only closes again.
 */
public class OpenPhoneVideoActivity extends Activity {

    /**
     * Which displays are in use: 1 means only the outer screen. A stock system has one display.
     */
    public static int getDisplayInUseState() {
        // Always 0 here, so no caller sees outer-screen-only use.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes at once; nothing is shown.
        finish();
    }
}
