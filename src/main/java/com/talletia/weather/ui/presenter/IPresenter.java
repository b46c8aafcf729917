/*
 * Generic presenter contract with start, stop and a typed refresh.
 */
package com.talletia.weather.ui.presenter;

public interface IPresenter<Param> {

    void start();
    void refresh(Param param);
    void stop();
}
