/*
 * Lifecycle hooks a location helper receives: start, stop, destroy.
 */
package com.talletia.weather.location;

public interface ILocationHelper {

    public void onStart();

    public void onStop();

    public void onDestroy();
}
