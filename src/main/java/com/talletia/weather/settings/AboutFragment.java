/*
 * Builds the About screen: it shows the app version, a marker when a stored update-check result is
 * newer, and rows for update checking, the privacy policy, analytics consent and the ads switch.
 * onCreateView inflates the layout, binds the views and wires every click handler, so the view
 * fields stay null until it has run. onResume then refreshes the update marker and the ads switch
 * from WeatherSettings each time the screen returns. The hasNewVersion flag set by
 * updateHasNewVersion decides what a tap on the updates row does in checkHasNewVersion, and a tap
 * counter on the weather icon toggles debug mode in WeatherSettings.
 */
package com.talletia.weather.settings;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.weather.R;
import com.talletia.weather.feature.DebugConfig;
import com.talletia.weather.feature.FeatureConfig;
import com.talletia.weather.firebase.FirebaseUtil;
import com.talletia.weather.provider.settings.WeatherSettings;
import com.talletia.weather.sdk.utils.CompatToast;
import com.talletia.weather.sdk.utils.NetworkUtils;
import com.talletia.weather.util.ActivityUtils;

import java.util.List;

import timber.log.Timber;

public class AboutFragment extends Fragment {

    private TextView versionNumber;

    private static final int CLICK_COUNT_MAX = 6;
    private static final String VERSION_V = "v";
    /**
     * Settings key for the analytics choice; it is read once when the view is built and written on
     * each toggle of the row.
     */
    private static final String KEY_USER_EXPERIENCE = "user_experience_switch";
    private View updates;
    private View mPolicyLink;
    private View mUserExperience;
    /**
     * Set only by updateHasNewVersion and read by checkHasNewVersion to choose between opening the
     * store and showing a toast.
     */
    private boolean hasNewVersion = false;
    private ImageView hasVewVersionIcon;
    private Switch mUserExperienceSwitch;
    private Switch mGoogleAdsSwitch;
    private View mGoogleAdsSwitchView;
    /**
     * Counts taps on the weather icon since the last debug toggle; it is reset to zero only when a
     * toggle actually happens.
     */
    private long mClickCount = 0;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View root = inflater.inflate(R.layout.about, container, false);
        versionNumber = root.findViewById(R.id.version_name);
        updates = root.findViewById(R.id.updates);
        mPolicyLink = root.findViewById(R.id.access_privacy_policy);
        mUserExperience = root.findViewById(R.id.user_experience_improvement);
        mUserExperienceSwitch = root.findViewById(R.id.user_experience_switch);
        // Starts from the stored choice; analytics collection is on until the user turns it off.
        mUserExperienceSwitch.setChecked(WeatherSettings.getInstance().readBoolean(KEY_USER_EXPERIENCE, true));
        hasVewVersionIcon = root.findViewById(R.id.has_new_version);
        // Runs after versionNumber is bound, since updateVersionName does nothing while that field
        // is null.
        updateVersionName();

        // Under this style the policy link and the whole analytics row are hidden, so neither can
        // be tapped.
        if (FeatureConfig.isNubiaStyle()) {
            mPolicyLink.setVisibility(View.GONE);
            mUserExperience.setVisibility(View.GONE);
            mUserExperienceSwitch.setVisibility(View.GONE);
        }

        // Hides only the analytics row; the policy link stays visible under this check.
        if (FeatureConfig.isOdmVertu()) {
            mUserExperience.setVisibility(View.GONE);
            mUserExperienceSwitch.setVisibility(View.GONE);
        }

        updates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkHasNewVersion();
            }
        });

        mPolicyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startLicenceActivityForUrl(getContext());
            }
        });

        mUserExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch state is flipped first and then read back, so the analytics setting,
                // the stored choice and the log always match what the switch shows.
                mUserExperienceSwitch.setChecked(!mUserExperienceSwitch.isChecked());
                FirebaseUtil.setAnalyticsCollectionEnabled(getContext(), mUserExperienceSwitch.isChecked());
                WeatherSettings.getInstance().writeBoolean(KEY_USER_EXPERIENCE, mUserExperienceSwitch.isChecked());
                Timber.d("user experience switch checked: %s", mUserExperienceSwitch.isChecked());
            }
        });

        // The ads switch is not seeded here; onResume sets it from WeatherSettings, which runs
        // after this method and again on every return to the screen.
        mGoogleAdsSwitchView = root.findViewById(R.id.google_ads_view);
        mGoogleAdsSwitch = root.findViewById(R.id.google_ads_switch);
        mGoogleAdsSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipped first and then stored from the switch, so the saved value always matches
                // what the user sees.
                mGoogleAdsSwitch.setChecked(!mGoogleAdsSwitch.isChecked());
                WeatherSettings.getInstance().setGoogleAdsSwitchEnabled(mGoogleAdsSwitch.isChecked());
            }
        });

        // Repeated taps on the icon toggle debug mode
        ImageView weatherIcon = root.findViewById(R.id.weather_icon);
        weatherIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: the sixth tap makes the count 6; if the debug UI is shown, the count
                // resets and debug mode flips, so the next toggle needs six more taps. While the
                // debug UI is hidden, taps only raise the count.
                mClickCount++;
                if (mClickCount >= 6) {
                    if (DebugConfig.isDebugUiShown()) {
                        mClickCount = 0;
                        if (WeatherSettings.getInstance().isDebugMode()) {
                            WeatherSettings.getInstance().setDebugMode(false);
                            CompatToast.makeText(getContext(), "Debug mode disabled", Toast.LENGTH_SHORT).show();
                        } else {
                            WeatherSettings.getInstance().setDebugMode(true);
                            CompatToast.makeText(getContext(), "Debug mode enabled", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Supplies the host activity as the Context used here for toasts, package lookups, the store
     * jump and analytics calls.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume, so a result stored while the screen was away is reflected when
        // it comes back.
        updateHasNewVersion();
        // Guarded because the switch is bound only in onCreateView.
        if (mGoogleAdsSwitch != null) {
            mGoogleAdsSwitch.setChecked(WeatherSettings.getInstance().isGoogleAdsEnabled());
        }
    }

    private void updateHasNewVersion() {
        // The stored result is compared with the fixed value 130008: a stored 130009 shows the
        // icon and sets hasNewVersion, while 130008 or less hides the icon and clears the flag.
        final int lastVersion = WeatherSettings.getInstance().getLastCheckUpdateResult();
        Timber.d("getLastCheckUpdateResult:version:"
                + lastVersion);
        if (lastVersion > 130008) {
            hasNewVersion = true;
            hasVewVersionIcon.setVisibility(View.VISIBLE);
        } else {
            hasNewVersion = false;
            hasVewVersionIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Lists activities that answer ACTION_MAIN with CATEGORY_LAUNCHER. A null packageName leaves
     * the package unset, so all installed launcher entries are returned; otherwise only that
     * package's entries are returned. Flags 0 applies no extra filter.
     */
    public static List<ResolveInfo> getAppInfo(Context context, String packageName) {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        PackageManager pm = context.getPackageManager();
        return pm.queryIntentActivities(intent, 0);
    }

    /**
     * Reads this app's versionName from PackageManager and shows it with a "v" prefix, so 2.1
     * becomes v2.1. If the lookup fails or the name is null or empty, the text from the layout is
     * left unchanged.
     */
    private void updateVersionName() {
        if (versionNumber != null) {
            PackageManager pm = getContext().getPackageManager();
            String versionName = "";
            try {
                PackageInfo info = pm.getPackageInfo(getContext().getPackageName(), 0);
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(versionName)) {
                versionName = VERSION_V + versionName;
                versionNumber.setText(versionName);
            }
        }

    }

    private void checkHasNewVersion() {
        // Checked first, so the offline case gets its own toast before hasNewVersion is consulted.
        if (!NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
            Toast.makeText(getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        // Uses the flag from the last updateHasNewVersion call; no fresh check is made here.
        if (hasNewVersion) {
            UpdateUtil.INSTANCE.jumpToGooglePlayStore(getContext());
        } else {
            Toast.makeText(getContext(), R.string.newest_version, Toast.LENGTH_SHORT).show();
        }
    }
}
