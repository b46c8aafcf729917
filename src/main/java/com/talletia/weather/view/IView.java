package com.talletia.weather.view;

/**
 * Views receive data through update and a status through onResult, which takes only RESULT_OK or
 * RESULT_FAILURE.
 */
public interface IView<Data> {

    int RESULT_OK = 0;
    int RESULT_FAILURE = 1;

    /**
     * update data
     *
     * @param data object
     */
    void update(Data data);

    /**
     * receive a result code, RESULT_OK or RESULT_FAILURE
     */
    void onResult(int resultCode);
}
