/*
 * Debug dialog for picking a simulated location city. onCreateDialog loads a city list from the
 * location_simulator.json asset, shows it as a single-choice list and pre-checks the entry whose
 * city name matches LocationUtils' current config. Tapping a row stores that entry and the
 * switch's on/off state in LocationUtils, notifies the optional Listener, then closes the dialog.
 * Cancel closes it without saving anything. The list held in locationConfigData is shared by the
 * adapter and the click handler, so both see the same positions.
 */
package com.talletia.weather.location;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.talletia.weather.R;
import com.talletia.weather.sdk.helpers.LocationUtils;
import com.talletia.weather.sdk.location.LocationConfigData;
import com.talletia.weather.util.FileUtils;

import timber.log.Timber;

public class LocationSimulatorFragment extends DialogFragment {
    /**
     * Used as the fragment tag in show().
     */
    private static final String TAG = "DynamicWeatherBgAlertFragment";
    /**
     * Starts as an empty list so the dialog still opens when the JSON is missing or cannot be
     * parsed.
     */
    private LocationConfigData locationConfigData = new LocationConfigData();
    private Listener listener = null;

    /**
     * Does nothing when the activity is null or destroyed, or, on API 26 and later, when its
     * support fragment manager has saved state. Any IllegalStateException from show() is printed
     * and dropped.
     */
    public static void showUi(AppCompatActivity activity, Listener listener) {

        // isStateSaved only exists from API 26, so older devices go straight to the destroyed
        // check and rely on the catch below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (activity != null && activity.getSupportFragmentManager().isStateSaved()) {
                return;
            }
        }

        if (activity != null && !activity.isDestroyed()) {
            try {
                LocationSimulatorFragment fragment = new LocationSimulatorFragment();
                fragment.setListener(listener);
                fragment.show(activity.getSupportFragmentManager(), TAG);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // On empty JSON, JSON that parses to null or a parse failure the empty default list is
        // kept.
        String json = FileUtils.readJson(getContext(), "location_simulator.json");
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                LocationConfigData parsed = gson.fromJson(json, LocationConfigData.class);
                if (parsed != null) {
                    this.locationConfigData = parsed;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent because the AlertDialog supplies the container via setView.
        View root = inflater.inflate(R.layout.layout_simulator_city_debug, null);
        Switch simulator_switch = root.findViewById(R.id.simulator_switch);
        // The switch only shows the stored debug flag; flipping it is saved only when a row is
        // clicked, so toggling and then cancelling changes nothing.
        simulator_switch.setChecked(LocationUtils.isLocationDebugEnabled());
        ListView lv = root.findViewById(R.id.city_list);
        lv.setAdapter(new LocationConfigInfoAdapter(getContext(), locationConfigData));
        lv.setItemsCanFocus(true);
        // Matches by city name alone and keeps the first hit; with cities A, B, C and current city
        // B, selection becomes 1. It stays -1 when nothing matches or no current config exists.
        int selection = -1;
        LocationConfigData.LocationConfigInfo info = LocationUtils.getCurrentLocationConfigData();
        if (info != null && locationConfigData != null) {
            for (int i = 0; i < locationConfigData.size(); i++) {
                if (info.city != null && info.city.equals(locationConfigData.get(i).city)) {
                    selection = i;
                    break;
                }
            }
        }
        final int checkedPosition = selection;
        lv.setSelection(checkedPosition);
        lv.setItemChecked(checkedPosition, true);
        Timber.i("onClick selection=" + checkedPosition + " isLocationDebugEnabled=" + LocationUtils.isLocationDebugEnabled());
        // The row's entry and the switch state are saved before the listener runs, so the listener
        // reads the new values; dismiss comes last.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView Clicked item index
                int itemPosition = position;

                // ListView Clicked item value
                LocationConfigData.LocationConfigInfo    itemValue    = (LocationConfigData.LocationConfigInfo) locationConfigData.get(itemPosition);
                LocationUtils.setCurrentLocationConfigData(itemValue);
                LocationUtils.setLocationDebugEnable(simulator_switch.isChecked());
                Timber.i("onClick position=" + itemPosition + " info=" + itemValue + " enable=" + simulator_switch.isChecked());
                if (listener != null) {
                    listener.onDebugDynamicBgChanged();
                }
                dismiss();
            }
        });

        builder.setTitle("Config Location Simulator City");
        builder.setView(root);
        // Cancel only dismisses; LocationUtils is left unchanged.
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called after a city is chosen and saved, just before the dialog closes.
     */
    public interface Listener {
        public void onDebugDynamicBgChanged();
    }

    /**
     * Renders each entry as a single-choice row, passing LocationConfigData straight to
     * ArrayAdapter as its item list.
     */
    static class LocationConfigInfoAdapter extends ArrayAdapter<LocationConfigData.LocationConfigInfo> {
        private static class ViewHolder {
            TextView name;
        }

        public LocationConfigInfoAdapter(Context context, LocationConfigData items) {
            super(context, android.R.layout.simple_list_item_single_choice, items);
        }

        /**
         * Reuses a recycled row through the ViewHolder stored in its tag, so findViewById runs
         * only when a new row is inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LocationConfigData.LocationConfigInfo configInfo = getItem(position);
            ViewHolder dataModel = null;

            if (convertView == null) {
                dataModel = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
                dataModel.name = convertView.findViewById(android.R.id.text1);
                convertView.setTag(dataModel);
            } else {
                dataModel = (ViewHolder) convertView.getTag();
            }

            // Joins the fields with commas, e.g. "Paris, Ile-de-France, France"; a null field
            // appears as the text "null".
            dataModel.name.setText(configInfo.city + ", " + configInfo.province + ", " + configInfo.country);
            return convertView;
        }
    }
}
