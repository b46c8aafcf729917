/*
 * Shows the display and update settings as platform preferences whose values live in
 * WeatherSettings rather than in the preferences' own storage. onCreate loads the XML, seeds each
 * preference it finds from WeatherSettings, builds readable labels for the update intervals and
 * registers this fragment as the click and change listener. onPreferenceChange writes the new
 * value to WeatherSettings, updates the summary and returns false so the framework does not store
 * the value itself. Unit changes also refresh the widgets, and interval or auto-update changes
 * reschedule the weather workers through UpdateStrategy. Any preference missing from the XML is
 * skipped by the null checks.
 */
package com.talletia.weather.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.talletia.weather.FirebaseAnalyticsCompat;
import com.talletia.weather.R;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.update.worker.UpdateStrategy;
import com.talletia.weather.util.WeatherUtils;

import java.util.Locale;

import timber.log.Timber;

public class DisplayOptionsPreferenceFragment extends PreferenceFragment
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    private static final String KEY_ABOUT = "about";
    private static final String KEY_TEMPERATURE_UNIT = "temperature_unit";
    private static final String KEY_AUTO_UPDATE_SWITCH = "auto_update_switch";
    private static final String KEY_AUTO_UPDATE_INTERVAL = "auto_update_interval";
    private static final String KEY_CLEAR_COOKIES = "clear_cookies";
    private static final String KEY_WEATHER_MODEL = "weather_model";

    private ViewGroup mRootView;
    private ListPreference mTemperaturePref;
    private SwitchPreference mAutoUpdateSwitchPref;
    private ListPreference mAutoUpdateFreqsPref;
    /**
     * Labels indexed like the interval preference's entry values;
     * updateAutoUpdateIntervalPrefSummary uses one index for both arrays.
     */
    private String[] mAutoUpdateFreqsEntries;
    private ListPreference mWeatherModelPref;

    public static DisplayOptionsPreferenceFragment newInstance() {
        // The arguments bundle is empty, and nothing in this class reads it.
        DisplayOptionsPreferenceFragment fragment = new DisplayOptionsPreferenceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_display_options);

        mTemperaturePref = (ListPreference) findPreference(KEY_TEMPERATURE_UNIT);
        if (mTemperaturePref != null) {
            mTemperaturePref.setOnPreferenceChangeListener(this);
            int unit = WeatherSettings.getInstance().getTemperatureUnit();
            // The stored unit is used as the list value and, in updateTemperatureUnitPref, as an
            // index into the entries, so entry order must match the unit numbers.
            mTemperaturePref.setValue(String.valueOf(unit));
            updateTemperatureUnitPref(unit);
        }

        mAutoUpdateSwitchPref = (SwitchPreference) findPreference(KEY_AUTO_UPDATE_SWITCH);
        if (mAutoUpdateSwitchPref != null){
            mAutoUpdateSwitchPref.setOnPreferenceClickListener(this);
            // Seeded from WeatherSettings; the click handler copies the switch state back.
            mAutoUpdateSwitchPref.setChecked(WeatherSettings.getInstance().isAutoUpdateEnabled());
        }

        mAutoUpdateFreqsPref = (ListPreference) findPreference(KEY_AUTO_UPDATE_INTERVAL);
        if (mAutoUpdateFreqsPref != null) {
            mAutoUpdateFreqsPref.setOnPreferenceChangeListener(this);

            // Build a readable label for each interval value (in minutes)
            CharSequence[] freqsEntryValues = mAutoUpdateFreqsPref.getEntryValues();
            mAutoUpdateFreqsEntries = new String[freqsEntryValues.length];
            for (int i = 0; i < freqsEntryValues.length; i++) {
                // Empty or unparsable values get an empty label, so the label array stays aligned
                // with the entry values.
                if (TextUtils.isEmpty(freqsEntryValues[i])) {
                    mAutoUpdateFreqsEntries[i] = "";
                } else {
                    int freq;
                    try {
                        freq = Integer.parseInt(freqsEntryValues[i].toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        mAutoUpdateFreqsEntries[i] = "";
                        continue;
                    }
                    if (WeatherSettings.AUTO_UPDATE_INTERVAL_MINUTES_30 == freq) {
                        mAutoUpdateFreqsEntries[i] = getString(R.string.update_schedule_minetus_summary, String.valueOf(freq));
                    } else if (60 == freq) {
                        mAutoUpdateFreqsEntries[i] = getString(R.string.update_schedule_hour_summary);
                    } else if ("ru".equals(Locale.getDefault().getLanguage()) && WeatherSettings.AUTO_UPDATE_INTERVAL_MINUTES_3_HOURS == freq) {
                        mAutoUpdateFreqsEntries[i] = getString(R.string.update_schedule_3hours_summary);
                    } else {
                        // Whole hours by integer division: 120 gives "2", and 90 would give "1".
                        mAutoUpdateFreqsEntries[i] = getString(R.string.update_schedule_hours_summary, String.valueOf(freq / 60));
                    }
                }
            }
            // Replaces the XML entries, so the list dialog and the summaries show these built
            // labels.
            mAutoUpdateFreqsPref.setEntries(mAutoUpdateFreqsEntries);

            int autoUpdateIntervalMinutes = WeatherSettings.getInstance().getAutoUpdateIntervalMinutes();
            mAutoUpdateFreqsPref.setValue(String.valueOf(autoUpdateIntervalMinutes));
            // If the stored interval is not among the entry values, findIndexOfValue returns -1
            // and the summary is left as it was.
            updateAutoUpdateIntervalPrefSummary(String.valueOf(autoUpdateIntervalMinutes));
        }

        Preference aboutPref = findPreference(KEY_ABOUT);
        if (aboutPref != null) {
            aboutPref.setOnPreferenceClickListener(this);
        }

        Preference clearCookiesPref = findPreference(KEY_CLEAR_COOKIES);
        if (clearCookiesPref != null) {
            clearCookiesPref.setOnPreferenceClickListener(this);
        }

        mWeatherModelPref = (ListPreference) findPreference(KEY_WEATHER_MODEL);
        if (mWeatherModelPref != null) {
            mWeatherModelPref.setOnPreferenceChangeListener(this);
            int weatherModel = WeatherSettings.getInstance().getWeatherModel();
            mWeatherModelPref.setValue(String.valueOf(weatherModel));
            updateWetherModelSummary(weatherModel);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wraps the preference list in a FrameLayout kept in mRootView; the list view is inflated
        // against that frame as its parent and then added to it.
        mRootView = new FrameLayout(getActivity());
        View view = super.onCreateView(inflater, mRootView, savedInstanceState);
        mRootView.addView(view);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list uses the platform id android.R.id.list, and its dividers are removed only when
        // it is found.
        ListView listView = view.findViewById(android.R.id.list);
        if (listView != null) {
            listView.setDivider(null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment does not hold on to the destroyed view hierarchy.
        mRootView = null;
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // Only the about entry reports the click as handled; this branch casts the host activity
        // to SettingsActivity.
        if (KEY_ABOUT.equals(key)) {
            ((SettingsActivity) getActivity()).showAboutFragment();
            return true;
        } else if (KEY_AUTO_UPDATE_SWITCH.equals(key)) {
            boolean checked = mAutoUpdateSwitchPref.isChecked();
            WeatherSettings.getInstance().setAutoUpdateEnabled(checked);
            // Reschedules at once, so turning auto update on or off takes effect without waiting
            // for an existing schedule.
            UpdateStrategy.scheduleWeather(getContext(), UpdateStrategy.ScheduleReason.AutoUpdateStateChanged.name());
        } else if (KEY_CLEAR_COOKIES.equals(key)) {
            FirebaseAnalyticsCompat.clearCookies(getContext());
            Toast.makeText(getContext(), R.string.clear_cookie, Toast.LENGTH_LONG).show();
        }
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Log.i("simba", "onPreferenceChange preference=" + preference.getKey() + " newValue=" + newValue);
        if (preference == mTemperaturePref) {
            mTemperaturePref.setValue(String.valueOf(newValue));
            int unit = Integer.parseInt(String.valueOf(newValue));
            WeatherSettings.getInstance().setTemperatureUnit(unit);
            // Marks the unit as chosen by hand; WeatherSettings keeps this flag next to the unit
            // itself.
            WeatherSettings.getInstance().setManualTemperatureUnit(true);
            updateTemperatureUnitPref(unit);
            // Widgets are redrawn so they show the new unit.
            WeatherUtils.updateWeatherWidget(getContext());
            return false;
        } else if (preference == mAutoUpdateFreqsPref) {
            mAutoUpdateFreqsPref.setValue(String.valueOf(newValue));
            int interval = Integer.parseInt(String.valueOf(newValue));
            WeatherSettings.getInstance().setAutoUpdateIntervalMinutes(interval);
            Timber.i("update schedule interval=" + interval);

            updateAutoUpdateIntervalPrefSummary(String.valueOf(newValue));
            // The interval is saved above before this call, so WeatherSettings already holds the
            // new value when scheduleWeather runs.
            UpdateStrategy.scheduleWeather(getContext(), UpdateStrategy.ScheduleReason.AutoUpdateIntervalChanged.name());
            return false;
        } else if (preference == mWeatherModelPref) {
            mWeatherModelPref.setValue(String.valueOf(newValue));
            int model = Integer.parseInt(String.valueOf(newValue));
            WeatherSettings.getInstance().setWeatherModel(model);
            updateWetherModelSummary(model);
            return false;
        }
        return false;
    }

    /**
     * Uses the unit as a direct index into the display entries, so unit 1 shows the second entry;
     * a unit outside the entries array throws ArrayIndexOutOfBoundsException.
     */
    public void updateTemperatureUnitPref(int unit) {
        if (mTemperaturePref != null) {
            CharSequence[] items = mTemperaturePref.getEntries();
            mTemperaturePref.setSummary(items[unit]);
        }
    }

    /**
     * Finds the value's position among the entry values and shows the matching built label; an
     * unknown value leaves the summary unchanged.
     */
    public void updateAutoUpdateIntervalPrefSummary(String value) {
        if (mAutoUpdateFreqsPref != null) {
            int index = mAutoUpdateFreqsPref.findIndexOfValue(value);
            if (-1 != index) {
                mAutoUpdateFreqsPref.setSummary(mAutoUpdateFreqsEntries[index]);
            }
        }
    }

    /**
     * Indexes the entries directly, like the unit summary: model 0 shows the first entry.
     */
    public void updateWetherModelSummary(int value) {
        if (mWeatherModelPref != null) {
            CharSequence[] items = mWeatherModelPref.getEntries();
            mWeatherModelPref.setSummary(items[value]);
        }
    }
}
