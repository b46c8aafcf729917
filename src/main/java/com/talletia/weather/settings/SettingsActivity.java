/*
 * Shows the display options in one container and swaps in the About page on request, keeping both
 * on the platform fragment manager. Back and the up arrow both go through onBackPressed, which
 * pops the About page before it leaves the screen.
 */
package com.talletia.weather.settings;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.talletia.weather.R;
import com.talletia.weather.ui.BaseActivity;

/**
 * Hosts the display options and, on request, the About page. Both are platform fragments, so the
 * platform fragment manager holds them.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // After recreation the fragment manager restores the shown fragment itself, so adding it
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, DisplayOptionsPreferenceFragment.newInstance())
                    .commit();
        }
    }

    public void showAboutFragment() {
        // The back stack entry makes back return to the options instead of closing the screen.
        getFragmentManager().beginTransaction()
                .replace(R.id.settings_container, AboutFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
