/*
 * Android bound service that accepts weather requests through IWeather. Each request becomes a
 * service weather task registered in TaskManager; the task is posted to a Handler on a dedicated
 * worker thread and then submitted from there to a four-thread pool that runs it. The binder's
 * return value only reports whether the request was accepted; weather data reaches the caller
 * through the IWeatherCallback stored in the task. onCreate builds the handler and pool that
 * requests depend on, and onDestroy stops both.
 */
package com.talletia.weather.model.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.talletia.weather.model.ResultCode;
import com.talletia.weather.model.scheduler.Task;
import com.talletia.weather.model.scheduler.TaskManager;
import com.talletia.weather.sdk.model.city.City;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Fetch weather data.
 */

public class UpdateWeatherService extends Service {
    public static final int MSG_FETCH_WEATHER_DATA = 100; // fetch weather data
    private Handler mWorkerHandler; // worker handler
    /**
     * Fixed at four threads, so at most four tasks run at once and the others wait in the pool's
     * queue.
     */
    private ExecutorService mThreadPoolExecutor; // thread pool

    @Override
    public void onCreate() {
        super.onCreate();

        Timber.i("onCreate");
        mThreadPoolExecutor = Executors.newFixedThreadPool(4);

        // The HandlerThread supplies a Looper, so posted messages are handled one at a time in the
        // order they were sent.
        HandlerThread workerThread = new HandlerThread("CoreWorkerThread");    //新建线程
        workerThread.start();
        mWorkerHandler = new Handler(workerThread.getLooper()) {
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case MSG_FETCH_WEATHER_DATA:
                        Timber.i("MSG_FETCH_WEATHER_DATA");
                        // Only MSG_FETCH_WEATHER_DATA messages are built with a Task as obj, which
                        // is why this cast holds.
                        handleFetchWeatherData((Task) msg.obj);
                        break;

                    default:
                        break;
                }

            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.i("onStartCommand startId=" + startId);
        // START_STICKY asks the system to recreate the service after it is killed while started.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A later bind creates the service again, with a new worker thread and pool.
        mWorkerHandler.getLooper().quitSafely();
        // shutdown lets already submitted tasks finish but accepts no new submissions.
        mThreadPoolExecutor.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private final IWeather.Stub mBinder = new IWeather.Stub() {
        @Override
        public int request(RequestInfo requestInfo, IWeatherCallback callback) throws RemoteException {
            Timber.i("request requestInfo=" + requestInfo + " callback=" + callback);
            // A null request yields ERROR_INVALID_PARAMS and creates no task.
            if (null == requestInfo) {
                return ResultCode.ERROR_INVALID_PARAMS;
            }

            City city = new City();
            city.setLocationKey(requestInfo.getLocationKey());
            // The request's search type fills both the searchType and the weatherType arguments.
            Task weatherTask = TaskManager.getDefault().addServiceWeatherTask(city, requestInfo.getSearchType(), requestInfo.getSearchType(), callback);
            enqueueWeatherTask(weatherTask);
            // SUCCESS is returned once the task is queued, before any weather data is fetched;
            // results arrive through the callback.
            return ResultCode.SUCCESS;
        }
    };

    private void enqueueWeatherTask(Task weatherTask) {
        // Posting happens only after onCreate has built the handler.
        if (mWorkerHandler != null) {
            Message message = Message.obtain(mWorkerHandler, MSG_FETCH_WEATHER_DATA, weatherTask);
            mWorkerHandler.sendMessage(message);
        }
    }

    private void handleFetchWeatherData(Task weatherTask) {
        Timber.i("weatherTask weatherRequest=" + weatherTask);
        // Handing off to the pool keeps the worker thread free to dequeue the next message while a
        // task runs.
        mThreadPoolExecutor.submit(weatherTask);
    }
}
