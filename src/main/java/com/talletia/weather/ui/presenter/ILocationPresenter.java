/*
 * Presenter contract whose refresh takes an Android Location as parameter.
 */
package com.talletia.weather.ui.presenter;

import android.location.Location;

public interface ILocationPresenter extends IPresenter<Location> {
}
