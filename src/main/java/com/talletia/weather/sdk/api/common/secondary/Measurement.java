package com.talletia.weather.sdk.api.common.secondary;

import com.google.gson.annotations.SerializedName;

/**
 * A value with its unit, as the web API sends it ({"Value":21.0,"Unit":"C","UnitType":17}); the
 * same JSON names are used where weather is stored.
 */
public class Measurement {

    @SerializedName("Value")
    private Double value;
    @SerializedName("Unit")
    private String unit;
    /**
     * A primitive int, so a missing UnitType reads 0, while a missing Value stays null.
     */
    @SerializedName("UnitType")
    private int unitType;

    public Measurement() {
    }

    public Measurement(double value, String unit, int unitType) {
        this.value = value;
        this.unit = unit;
        this.unitType = unitType;
    }

    /**
     * Copies a measurement; null gives null.
     */
    public static Measurement newMeasurement(Measurement measurement) {
        if (measurement == null) {
            return null;
        }
        // The unit string is shared, which is harmless because strings are immutable.
        Measurement copy = new Measurement();
        copy.value = measurement.value;
        copy.unit = measurement.unit;
        copy.unitType = measurement.unitType;
        return copy;
    }

    /**
     * Validity depends on the value alone; the unit may still be null.
     */
    public boolean isValid() {
        return value != null;
    }

    public Double getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public int getUnitType() {
        return unitType;
    }

    @Override
    public String toString() {
        return "Measurement(value=" + value + ", unit=" + unit + ", unitType=" + unitType + ")";
    }
}
