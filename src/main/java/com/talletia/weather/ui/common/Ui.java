/*
 * Empty marker interface that adds no methods to its implementers.
 */
package com.talletia.weather.ui.common;

public interface Ui {
}
