/*
 * Gson data holder pairing a metric and an imperial Measurement read from the JSON keys "Metric"
 * and "Imperial"; either stays null when its key is absent, and toString prints both through their
 * own toString.
 */
package com.talletia.weather.sdk.api.common.secondary;

import com.google.gson.annotations.SerializedName;

/**
 * @Description: Metric or Imperial measure-unit.
 */
public class MeasureUnit_Struct {
    @SerializedName("Metric")
    private Measurement metric;
    @SerializedName("Imperial")
    private Measurement imperial;

    @Override
    public String toString() {
        return "MeasureUnit_Struct(metric=" + this.getMetric() + ", imperial=" + this.getImperial() + ")";
    }

    public Measurement getMetric() {
        return metric;
    }

    public void setMetric(Measurement metric) {
        this.metric = metric;
    }

    public Measurement getImperial() {
        return imperial;
    }

    public void setImperial(Measurement imperial) {
        this.imperial = imperial;
    }
}
