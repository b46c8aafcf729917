/*
 * Client-side wrapper that binds to UpdateWeatherService in the same package and forwards requests
 * over the IWeather binder. connect starts an asynchronous bind. The ServiceConnection stores the
 * binder when the service connects, clears it when it disconnects, rebinds a limited number of
 * times, and passes both events to an optional ServiceListener. request turns failures into result
 * codes instead of throwing, and returns ERROR_SERVICE_UNAVAILABLE until onServiceConnected has
 * stored the binder.
 */
package com.talletia.weather.model.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.talletia.weather.model.ResultCode;

import timber.log.Timber;

/**
 * Wrapper class for IWeather.
 */

public class WeatherManager {
    private static final int MAX_TIMEOUT_MILLS = 5000;// max timeout mills when waiting for the service
    private static final int MAX_RECONECTION_TIMES = 3;// max reconnectiontimes when disconnect from service
    /**
     * Written from connection callbacks and read by request, which copies it to a local first so
     * the value cannot be cleared between the null check and the call.
     */
    private IWeather api;// IWeatherInterface
    private ServiceListener mListener;// service callback listener
    /**
     * Counts rebinds after disconnects and starts at 1. Each successful connection resets it to 1.
     */
    private int mReconnectionTimes = 1; // current reconnection times
    private Context mContext;
    /**
     * Holds the bindService result: true means the bind was accepted, not that onServiceConnected
     * has run yet.
     */
    private boolean mIsBinded = false; // service is bind or not when run here
    private final Object mLock = new Object();

    public interface ServiceListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    private ServiceConnection apiConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Timber.i("onServiceDisconnected");
            if (mListener != null) {
                mListener.onServiceDisconnected();
            }
            setApi(null);
            // Starting from 1, three disconnects in a row without a connection in between each
            // trigger a rebind (the count goes 1 to 2, 2 to 3, 3 to 4). A fourth disconnect skips
            // the rebind and resets the count to 1.
            if (mReconnectionTimes > MAX_RECONECTION_TIMES) {
                Timber.i("service api disconnect service");
                setApi(null);
                mReconnectionTimes = 1;
            } else {
                Timber.i("illegal call api disconnect service :" + mReconnectionTimes);
                connect();
                // If the rebind was rejected, the binder stays cleared.
                if (!isBinded()) {
                    setApi(null);
                }
                mReconnectionTimes++;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                Timber.i("onServiceConnected");
                setApi(IWeather.Stub.asInterface(service));
                // Wakes at most one thread blocked in waitServiceToConnect; with no waiter the
                // notification is lost.
                notifyToContinue();
                if (mListener != null) {
                    mListener.onServiceConnected();
                }
                mReconnectionTimes = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Constructor.
     */
    public WeatherManager(Context context) {
        Timber.i("constructor");
        mContext = context;
    }

    /**
     * Whether the service is currently bound.
     */
    public boolean isBinded() {
        return mIsBinded;
    }

    /**
     * Connect to service.
     */
    public void connect() {
        Timber.i("connect()");

        Intent intent = new Intent();
        // Setting both the package and the class makes this an explicit intent for this app's own
        // service.
        intent.setPackage(mContext.getPackageName());
        intent.setClass(mContext, UpdateWeatherService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        mIsBinded = mContext.bindService(intent, apiConnection, Context.BIND_AUTO_CREATE);
        Timber.i("bind Weather Service --> result:" + mIsBinded);
    }

    /**
     * Disconnect with service.
     */
    public void disconnect() {
        try {
            Timber.i("disconnect Weather service");
            mContext.unbindService(apiConnection);
        } catch (Exception e) {
            // An unbind that fails, for example when nothing is bound, is only logged; the finally
            // block still clears the binder and the bound flag.
            Timber.e("unbind " + e.getMessage(), e);
        } finally {
            setApi(null);
            mIsBinded = false;
        }
    }

    /**
     * Service is avaliable or not.
     */
    public boolean isServiceAvailable() {
        return this.api != null;
    }

    private void setApi(IInterface api) {
        Timber.i("setApi:" + api);
        // The cast holds because the shown callers pass only an IWeather or null.
        this.api = (IWeather) api;
    }

    /**
     * Set service listener.
     */
    public void setServiceListener(ServiceListener listener) {
        this.mListener = listener;
    }

    private void waitServiceToConnect() {
        synchronized (mLock) {
            try {
                // Returns after 5000 ms or on notify, with no indication of which happened;
                // callers would check isServiceAvailable afterwards.
                mLock.wait(MAX_TIMEOUT_MILLS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    private void notifyToContinue() {
        synchronized (mLock) {
            mLock.notify();
        }
    }

    /**
     * Create weather query request.
     */
    public int request(RequestInfo requestInfo, IWeatherCallback callback) {
        Timber.i("requestInfo:" + requestInfo + "callback: " + callback + " ,api: " + this.api);
        try {
            // The callback is checked first, so a missing callback yields ERROR_NO_CALLBACK even
            // when the service is unavailable.
            if (null == callback) {
                Timber.i("ERROR_NO_CALLBACK");
                return ResultCode.ERROR_NO_CALLBACK;
            }

            IWeather api = this.api;
            if (api != null) {
                // Returns the service's code, which reports acceptance only. Results come later
                // through the callback.
                return api.request(requestInfo, callback);
            } else {
                Timber.i("ERROR_SERVICE_UNAVAILABLE");
                return ResultCode.ERROR_SERVICE_UNAVAILABLE;
            }
        } catch (RemoteException e) {
            Timber.i("ERROR_REMOTE_EXCEPTION");
            e.printStackTrace();
        }
        // Reached only when the remote call throws RemoteException.
        return ResultCode.ERROR_REMOTE_EXCEPTION;
    }

}
