/*
 * On a SIM state change reporting a loaded card, switches the temperature unit to Fahrenheit and
 * forces a weather fetch when a country code from the SIM is in a fixed list. This happens only if
 * the user has not set the unit by hand and the stored unit is not 0. Every other action or state
 * returns without changes.
 */
package com.talletia.weather.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.update.worker.UpdateStrategy;
import com.talletia.weather.update.worker.WeatherPuller;

import timber.log.Timber;

public class UpdateTemperatureUnitReceiver extends BroadcastReceiver {
    private static final String SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
    private static final String INTENT_KEY_ICC_STATE = "ss";
    private static final String INTENT_VALUE_ICC_LOADED = "LOADED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Timber.d("onReceive action=%s", action);
        if (!SIM_STATE_CHANGED.equals(action)) {
            return;
        }
        String simStatus = intent.getStringExtra(INTENT_KEY_ICC_STATE);
        // A missing state extra ends handling here, so only a non-null "LOADED" value goes on.
        if (simStatus == null) {
            Timber.d("simStatus is null return");
            return;
        }
        Timber.d("simStatus = " + simStatus);
        if (INTENT_VALUE_ICC_LOADED.equals(simStatus)) {
            boolean isManualModify = WeatherSettings.getInstance().getManualTemperatureUnit();
            int tempUnit = WeatherSettings.getInstance().getTemperatureUnit();
            Timber.d("sim card loaded ok isManualModify=" + isManualModify);
            // Acts only when the unit was not set by hand and the stored unit is not 0; otherwise
            // the setting is left alone.
            if (!isManualModify && tempUnit != 0) {
                try {
                    String mcc = WeatherSettings.getMccString(context);
                    String countryMcc1 = "";
                    String countryMcc2 = "";
                    // The code string holds either one three-digit code or two joined ones. For
                    // example, "123456" splits into "123" and "456", while "123" fills only the
                    // first. An empty string leaves both empty, so no switch happens.
                    if (!TextUtils.isEmpty(mcc)) {
                        if (mcc.length() > 3) {
                            countryMcc1 = mcc.substring(0, 3);
                            countryMcc2 = mcc.substring(3, 6);
                        } else {
                            countryMcc1 = mcc.substring(0, 3);
                        }
                    }
                    Timber.d("mcc1=" + countryMcc1 + ", mcc2=" + countryMcc2);
                    // Either code matching triggers the switch. A three-digit value with no comma
                    // can only match a whole entry of the comma-separated list.
                    if ((!TextUtils.isEmpty(countryMcc1) && "310,311,312,313,314,316,364,346,330,552,702".contains(countryMcc1))
                            || (!TextUtils.isEmpty(countryMcc2) && "310,311,312,313,314,316,364,346,330,552,702".contains(countryMcc2))) {
                        WeatherSettings.getInstance().setTemperatureUnit(WeatherSettings.TEMPERATURE_UNIT_F);
                        UpdateStrategy.fetchWeatherDataWithReason(context, WeatherPuller.PullReason.Force.name());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
