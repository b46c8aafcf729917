package com.talletia.weather.ui.common;

/**
 * Base presenter bound to one Ui while that Ui is ready; getUi is null outside that span.
 */
public class Presenter<U extends Ui> {

    private U mUi;

    public void onUiReady(U ui) {
        mUi = ui;
    }

    public void onUiDestroy(U ui) {
        if (mUi == ui) {
            mUi = null;
        }
    }

    public U getUi() {
        return mUi;
    }
}
