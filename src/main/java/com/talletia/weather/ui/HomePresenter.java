/*
 * Coordinates weather loading for views grouped by search type. refresh sends one model request
 * per registered type and counts the answers still outstanding. Each model answer is posted to the
 * main thread. onDataLoaded then gives the result to that type's views and decrements the count.
 * When the count reaches zero, the optional completion view gets 0; if 30 seconds pass first, the
 * timeout resets the state and gives it 1. start must be called, and views attached, before
 * refresh does anything.
 */
package com.talletia.weather.ui;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.talletia.weather.model.IWeatherModel;
import com.talletia.weather.model.IWeatherModelCallback;
import com.talletia.weather.model.WeatherRequest;
import com.talletia.weather.model.WeatherResponse;
import com.talletia.weather.sdk.model.city.City;
import com.talletia.weather.ui.presenter.ICityPresenter;
import com.talletia.weather.view.IWeatherView;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter implements ICityPresenter {

    private static final String TAG = "CityPresenter";
    /**
     * Milliseconds: 30 * 1000 = 30000, that is 30 seconds.
     */
    private static final int REQUEST_TIME_OUT = 30 * 1000;  // 30 seconds
    /**
     * 用一个FAake View 来区分是真的view的回调，还是强制回调全部加载完了。
     */
    public static final int FAKE_SEARCH_TYPE_FOR_ALL_LOADED = -1;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private IWeatherModel weatherModel;

    /**
     * Key is the search type; each type is requested once per refresh, however many views share
     * it.
     */
    private SparseArray<List<IWeatherView>> views = new SparseArray<>();
    private IWeatherView fakeView = null;

    public HomePresenter(IWeatherModel weatherModel) {
        this.weatherModel = weatherModel;
    }

    private boolean started = false;
    private int requestCount = 0;
    /**
     * Blocks a second refresh until every answer arrives or the timeout fires.
     */
    private boolean loading = false;

    private IWeatherModelCallback modelCallback = new IWeatherModelCallback() {

        @Override
        public void onWeatherDataSaved(boolean success) {

        }

        @Override
        public void onQueryCompleted(final int searchType,
                                     final WeatherResponse result) {
            if (mainHandler != null) {
                // Posting moves onDataLoaded onto the main looper, whatever thread the model calls
                // back on, so the counters are only touched there.
                mainHandler.post(() -> onDataLoaded(searchType, result));
            }
        }
    };

    /**
     * Result code 1 tells the completion view that the wait timed out; code 0 from onDataLoaded
     * means every request answered.
     */
    private Runnable timeOutRunnable = () -> {
        loading = false;
        requestCount = 0;
        if (fakeView != null) {
            fakeView.onResult(1);//for timeout case
        }
    };

    private void onDataLoaded(int searchType, WeatherResponse result) {
        try {
            if (result != null) {
                Log.i(TAG,
                        "onDataLoaded searchType=" + searchType + ",result=" + result.getResult() + " ,weathers="
                                + result.getWeathers());

                // A type whose views were all removed gets no delivery, but the finally block
                // still counts its answer.
                List<IWeatherView> list = views.get(searchType);
                if (list == null) {
                    return;
                }
                for (IWeatherView v : list) {
                    if (v == null) {
                        continue;
                    }
                    v.onResult(result.getResult());
                    // Every view hears the result code; only code 0 also delivers the weather
                    // data.
                    if (result.getResult() == 0) {
                        v.update(result.getWeathers());
                    }
                }

            } else {
                Log.e(TAG, "onDataLoaded null weatherResponse");
            }

        } finally {
            // Being in finally, the decrement happens for null results and missing lists too. For
            // example, two types start the count at 2, and the second answer brings it to 0 and
            // ends loading.
            requestCount--;
            Log.i(TAG, "requestCount=" + requestCount);
            if (requestCount == 0) {
                loading = false;
                // all requests answered, the timeout no longer applies
                mainHandler.removeCallbacks(timeOutRunnable);
                if (fakeView != null) {
                    fakeView.onResult(0);
                }
            }
        }
    }

    @Override
    public void attach(IWeatherView view) {
        int weatherType = view.getWeatherType();
        // The completion view is told of overall results only; it gets no model request.
        if (weatherType == FAKE_SEARCH_TYPE_FOR_ALL_LOADED) {
            fakeView = view;
            return;
        }
        List<IWeatherView> list = views.get(weatherType);
        if (list != null) {
            list.add(view);
        } else {
            list = new ArrayList<>();
            list.add(view);
            views.put(weatherType, list);
        }
    }

    @Override
    public void detach(IWeatherView view) {
        // A view with the completion type is still looked up in the lists, where it is simply not
        // found.
        if (view == fakeView) {
            fakeView = null;
        }
        int weatherType = view.getWeatherType();
        List<IWeatherView> list = views.get(weatherType);
        if (list != null) {
            list.remove(view);
        }
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void refresh(City city) {
        // Calls made before start, after stop or during loading are ignored, not queued.
        if (!started || loading) {
            return;
        }
        requestCount = 0;
        loading = true;
        // With no views attached no request goes out, and loading stays true until the timeout
        // clears it.
        for (int i = 0; i < views.size(); i++) {
            int searchType = views.keyAt(i);
            requestCount++;
            loadWeatherByType(city, searchType);
        }
        // The timeout is armed after all requests are sent and is removed once the count reaches
        // zero.
        mainHandler.postDelayed(timeOutRunnable, REQUEST_TIME_OUT);
    }

    private void loadWeatherByType(City city, int searchType) {
        Log.d(TAG, "loadWeatherByType type:" + searchType
                + " for locationKey:" + city.getLocationKey());
        if (weatherModel != null) {
            WeatherRequest request = new WeatherRequest(searchType, city, modelCallback);
            weatherModel.requestWeatherData(request);
        }
    }

    @Override
    public void stop() {
        // Only blocks new refreshes; answers already in flight are still delivered.
        started = false;
    }
}
