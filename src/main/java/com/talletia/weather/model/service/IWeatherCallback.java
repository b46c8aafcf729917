/*
 * Binder IPC contract for delivering a result back to the requester. onResult carries an int, a
 * location key string and an optional ResponseInfo. In IWeather.Stub the service side turns the
 * received binder into this interface through asInterface: the same-process object is returned
 * directly, and a Proxy is used across processes. Whatever receives results subclasses Stub, whose
 * onTransact reads the fields back in the order Proxy wrote them. As with IWeather, a fallback
 * implementation can be registered once for calls that the remote side does not handle.
 */
package com.talletia.weather.model.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWeatherCallback extends IInterface {
    void onResult(int whichSearch, String locationKey, ResponseInfo weatherResponse) throws RemoteException;

    public static  abstract class Stub extends Binder implements IWeatherCallback {
        /**
         * Written by Proxy as the interface token and verified by enforceInterface; both ends must
         * match.
         */
        private static final String DESCRIPTOR = "com.talletia.weather.model.service.IWeatherCallback";
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IWeatherCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                // For a binder created in this process the Stub subclass itself is returned, so
                // onResult is a direct method call.
                return iInterface != null && iInterface instanceof IWeatherCallback ? (IWeatherCallback) iInterface : new Stub.Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case Stub.TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    // Fields are read as int, string, presence flag, then body, which mirrors the
                    // Proxy's write order; changing one side without the other corrupts the data.
                    int whichSearch = data.readInt();
                    String locationKey = data.readString();
                    ResponseInfo weatherResponse = null;
                    // A zero flag means no response was sent, so onResult receives null.
                    if (0 != data.readInt()) {
                        weatherResponse = ResponseInfo.CREATOR.createFromParcel(data);
                    }

                    // The reply is written only after onResult returns, and Proxy transacts with
                    // flags 0, so the calling side stays blocked until this handler finishes.
                    this.onResult(whichSearch, locationKey, weatherResponse);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWeatherCallback {
            private IBinder mRemote;
            /**
             * Static fallback shared by every proxy; only setDefaultImpl assigns it.
             */
            public static IWeatherCallback sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onResult(int whichSearch, String locationKey, ResponseInfo weatherResponse) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(whichSearch);
                    data.writeString(locationKey);
                    if (weatherResponse != null) {
                        data.writeInt(1);
                        weatherResponse.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking call that waits for the reply.
                    boolean status = this.mRemote.transact(Stub.TRANSACTION_onResult, data, reply, 0);
                    // Used only when transact reports the code unhandled and a fallback exists;
                    // otherwise readException runs on the empty reply.
                    if (!status && IWeatherCallback.Stub.getDefaultImpl() != null) {
                        IWeatherCallback.Stub.getDefaultImpl().onResult(whichSearch, locationKey, weatherResponse);
                        return;
                    }

                    // Rethrows an exception that the receiving side recorded in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }

        public static boolean setDefaultImpl(IWeatherCallback impl) {
            // Any call after a fallback is stored throws, whatever the argument.
            if (IWeatherCallback.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                IWeatherCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }

            return false;
        }

        public static IWeatherCallback getDefaultImpl() {
            return IWeatherCallback.Stub.Proxy.sDefaultImpl;
        }
    }

    class Default implements IWeatherCallback {
        /**
         * Default ignores every result.
         */
        public void onResult(int whichSearch, String locationKey, ResponseInfo weatherResponse) throws RemoteException {

        }

        public IBinder asBinder() {
            return null;
        }
    }

}
