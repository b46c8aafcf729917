/*
 * Gson data holder for a temperature span: the "Minimum" and "Maximum" JSON keys each map to a
 * MeasureUnit_Struct, so every bound carries both metric and imperial measurements.
 */
package com.talletia.weather.sdk.api.common.secondary;

import com.google.gson.annotations.SerializedName;

public class TempertureRange_Struct {

    @SerializedName("Minimum")
    private MeasureUnit_Struct minimum;
    @SerializedName("Maximum")
    private MeasureUnit_Struct maximum;

    public MeasureUnit_Struct getMinimum() {
        return minimum;
    }

    public void setMinimum(MeasureUnit_Struct minimum) {
        this.minimum = minimum;
    }

    public MeasureUnit_Struct getMaximum() {
        return maximum;
    }

    public void setMaximum(MeasureUnit_Struct maximum) {
        this.maximum = maximum;
    }
}
