package com.talletia.weather.model;

/**
 * A detail value as shown, with its unit apart.
 */
public class ItemDetailInfo {

    /**
     * Public fields with accessors as well; both stay null until set.
     */
    public String value;
    public String unit;

    public ItemDetailInfo() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
