/*
 * Shows the current weather inside its own inflated layout, with "--" placeholders until data
 * arrives. update reads the current-condition entry of a Weathers object and fills in the
 * temperature, unit, high/low and description. A separate updateAlerts path sets the alert text,
 * shows or hides the alerts container, and stores the alert link. Tapping the container logs a
 * click and opens that link through ActivityUtils once WeatherConfig has appended its partner
 * code.
 */
package com.talletia.weather.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.weather.R;
import com.talletia.weather.firebase.FirebaseUtil;
import com.talletia.weather.model.ItemDetailInfo;
import com.talletia.weather.sdk.api.WeatherConfig;
import com.talletia.weather.sdk.model.weather.AlertInfo;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.util.ActivityUtils;
import com.talletia.weather.util.WeatherUtils;
import com.talletia.weather.view.IWeatherView;

import timber.log.Timber;

public class CurrentConditionsWidget extends LinearLayout implements IWeatherView {

    private TextView mTemperature;
    private TextView mTemperatureUnit;
    private TextView mHighLowTemperature;
    private TextView mCurrentDescription;

    private TextView mAlerts;
    private View mAlertsContainer;

    /**
     * Set by updateAlerts from the alert's mobile link; while null or empty, taps on the alerts
     * container do nothing.
     */
    private String mDetailsLink;

    public CurrentConditionsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The children are inflated into this view here, so they already exist when
        // onFinishInflate looks them up.
        LayoutInflater.from(getContext()).inflate(R.layout.current_basic_weather, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTemperature = findViewById(R.id.current_temperature);
        mHighLowTemperature = findViewById(R.id.current_high_low_temperature);
        mCurrentDescription = findViewById(R.id.current_description);

        mTemperatureUnit = findViewById(R.id.unit_temperature);

        mAlerts = findViewById(R.id.alerts);
        mAlertsContainer = findViewById(R.id.alerts_container);
        mAlertsContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays a no-op until an alert carrying a non-empty mobile link has arrived.
                if (!TextUtils.isEmpty(mDetailsLink)) {
                    FirebaseUtil.logFireBaseClickCount(getContext(), "access_alert_info");
                    ActivityUtils.startActivityForUrl(getContext(), WeatherConfig.self()
                            .appendPartnerCode(mDetailsLink));
                }
            }
        });

        // These placeholders stay until an update brings current-condition data.
        mTemperature.setText("--");
        mHighLowTemperature.setText("--/--");
        mCurrentDescription.setText("--");

    }

    /**
     * When getTemperatureDetail returns null, the temperature and unit keep their earlier text,
     * but the high/low and description are always overwritten.
     */
    private void update(Weather currentCondition) {
        ItemDetailInfo tempratureInfo = WeatherUtils.getTemperatureDetail(getContext(), currentCondition.getTemperature());
        if (null != tempratureInfo) {
            mTemperature.setText(tempratureInfo.getValue());
            mTemperatureUnit.setText(tempratureInfo.unit);
        }
        mHighLowTemperature.setText(WeatherUtils.getHighLowTemperatureString(getContext(),
                currentCondition.getMaxTemperature(), currentCondition.getMinTemperature(), true));
        mCurrentDescription.setText(currentCondition.getWeatherDescription());
    }

    @Override
    public void update(Weathers weathers) {
        // A null Weathers, a missing flag or a null current condition leaves the shown text
        // unchanged.
        Weather currentCondition = null;
        if (weathers != null && weathers.hasCurrentConditiondata()) {
            Timber.i("update");
            currentCondition = weathers.getCurrentCondition();
            if (currentCondition != null) {
                update(currentCondition);
            }
        }
    }

    /**
     * alertsText stays null unless both alert data and an AlertInfo exist, so a missing alert
     * clears the text and hides the container.
     */
    public void updateAlerts(Weathers weathers) {
        AlertInfo alertInfo = null;
        String alertsText = null;
        if (weathers != null && weathers.hasAlertsData()) {
            Timber.i("updateAlerts");
            alertInfo = weathers.getAlertInfo();
            if (null != alertInfo) {
                mDetailsLink = alertInfo.getMobileLink();
                alertsText = alertInfo.getText();
            }
        }
        Timber.i("updateAlerts info");
        // These null checks let the method run before onFinishInflate has assigned the views.
        if (mAlerts != null) {
            mAlerts.setText(alertsText);
        }
        if (mAlertsContainer != null) {
            // INVISIBLE hides the container but keeps its layout space.
            mAlertsContainer.setVisibility(TextUtils.isEmpty(alertsText) ? View.INVISIBLE : View.VISIBLE);
        }
    }


    /**
     * Result codes are ignored.
     */
    @Override
    public void onResult(int resultCode) {
    }

    @Override
    public int getWeatherType() {
        // Marks this view as the consumer of current-condition data.
        return Weathers.TYPE_CURRENT_CONDITION;
    }
}
