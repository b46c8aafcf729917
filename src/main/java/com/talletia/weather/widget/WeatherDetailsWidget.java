/*
 * Panel of five detail rows for the current conditions. onFinishInflate inflates the detail layout
 * into this view and caches each ItemDetailView. update(Weathers) takes the current conditions,
 * turns each field into value and unit strings, and hands them to the per-field update methods,
 * which pass them to their rows. Until inflation finishes the rows are null, and every per-field
 * method does nothing. A missing reading shows the "--" placeholder.
 */
package com.talletia.weather.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talletia.weather.R;
import com.talletia.weather.model.ItemDetailInfo;
import com.talletia.weather.sdk.model.weather.Weather;
import com.talletia.weather.sdk.model.weather.Weathers;
import com.talletia.weather.util.WeatherUtils;
import com.talletia.weather.view.IWeatherView;

public class WeatherDetailsWidget extends LinearLayout implements IWeatherView {

    /**
     * Placeholder for a missing reading. updateWind also checks for it to skip number parsing.
     */
    private static String DEFAULT_VALUE = "--";

    private ItemDetailView mRealFeelTempView;
    private ItemDetailView mHumidityView;
    private ItemDetailView mWindSpeedView;
    private ItemDetailView mVisibilityView;
    private ItemDetailView mUvRadiationView;

    public WeatherDetailsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is added as children of this widget, and the rows are looked up from it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.weather_details, this);
        mRealFeelTempView = view.findViewById(R.id.real_apparent_temperature);
        mHumidityView = view.findViewById(R.id.humidity);
        mWindSpeedView = view.findViewById(R.id.wind);
        mVisibilityView = view.findViewById(R.id.visibility);
        mUvRadiationView = view.findViewById(R.id.uv_radiation);
    }

    public void updateRealFeel(ItemDetailInfo realTemp) {
        if (mRealFeelTempView != null && realTemp != null) {
            mRealFeelTempView.update(realTemp.value, realTemp.unit);
        }
    }

    public void updateHumidity(ItemDetailInfo humidity) {
        if (mHumidityView != null && humidity != null) {
            // Humidity is shown without a unit, so its row hides the unit view.
            mHumidityView.update(humidity.value, null);
        }
    }

    public void updateWind(ItemDetailInfo wind) {
        if (mWindSpeedView != null && wind != null) {
            String windSpeed = wind.value;
            // Numeric speeds are rounded to whole numbers with Math.round, so "12.6" becomes "13".
            // A string that does not parse is shown unchanged after its stack trace is printed.
            if (!DEFAULT_VALUE.equals(windSpeed)) {
                try{
                    windSpeed = String.valueOf(Math.round(Double.parseDouble(windSpeed)));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            mWindSpeedView.update(windSpeed, wind.unit);
        }
    }

    public void updateVisibility(ItemDetailInfo visibility) {
        if (mVisibilityView != null && visibility != null) {
            mVisibilityView.update(visibility.value, visibility.unit);
        }
    }

    public void updateUv(ItemDetailInfo uv) {
        if (mUvRadiationView != null && uv != null) {
            mUvRadiationView.update(uv.value, uv.unit);
        }
    }

    public void update(Weather weather) {
    }

    @Override
    public void update(Weathers weathers) {
        if (weathers != null) {
            // Without current conditions nothing is updated, and the rows keep their previous
            // values.
            if (weathers.hasCurrentConditiondata()) {
                Weather weather = weathers.getCurrentCondition();

                if (weather != null) {
                    updateRealFeel(WeatherUtils.getRealFeel(getContext(), weather.getRealFeel()));
                    ItemDetailInfo humidity = new ItemDetailInfo();
                    if (weather.getHumidity() != null) {
                        humidity.setValue(weather.getHumidity().toString());
                    } else {
                        humidity.setValue(DEFAULT_VALUE);
                    }
                    updateHumidity(humidity);
                    updateWind(WeatherUtils.getMeasurementDetail(getContext(), weather.getWindSpeed()));
                    ItemDetailInfo uv =new ItemDetailInfo();
                    // The UV row needs both the index and its text. If either is missing, the row
                    // shows "--" and the null unit hides the unit view.
                    if (weather.getUVIndex() != null && !TextUtils.isEmpty(weather.getUVIndexText())) {
                        uv.setValue(String.valueOf(weather.getUVIndex()));
                        uv.setUnit(weather.getUVIndexText());
                    } else {
                        uv.setValue(DEFAULT_VALUE);
                        uv.setUnit(null);
                    }
                    updateUv(uv);
                    updateVisibility(WeatherUtils.getMeasurementDetail(getContext(), weather.getVisibility()));

                }
            }
        }
    }

    @Override
    public void onResult(int result) {
    }

    @Override
    public int getWeatherType() {
        // The details come from the current conditions.
        return Weathers.TYPE_CURRENT_CONDITION;
    }

}
