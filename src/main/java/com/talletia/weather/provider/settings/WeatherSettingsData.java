/*
 * Defines the settings content URI, whose authority a feature flag chooses, and the key and value
 * column names each settings row uses. Also defines a map of default values computed once when the
 * class is first loaded.
 */
package com.talletia.weather.provider.settings;

import android.net.Uri;

import com.talletia.weather.MainApp;
import com.talletia.weather.feature.FeatureConfig;

import java.util.HashMap;
import java.util.Map;

public class WeatherSettingsData {
    static final String AUTHORITY = FeatureConfig.isNubiaStyle() ? "cn.nubia.globalweather.settings"
            : "com.talletia.weather.settings";
    static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/setting");
    static final String KEY_KEY = "key";
    static final String KEY_VALUE = "value";
    static final Map<String, Object> sSettingsKeyDefaultValue;

    static {
        sSettingsKeyDefaultValue = new HashMap<>();
        // The default unit comes from the SIM-based getDefaultUnit, so it reflects the SIMs
        // present when this class is loaded.
        sSettingsKeyDefaultValue.put(
                "temperature_unit",
                WeatherSettings.getDefaultUnit(MainApp._self));
        sSettingsKeyDefaultValue.put(
                WeatherSettings.AUTO_UPDATE_SWITCH,
                FeatureConfig.getDefaultAutoUpdateState());
    }
}
