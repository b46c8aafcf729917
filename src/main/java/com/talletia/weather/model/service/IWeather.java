/*
 * Binder IPC contract with one call, request, which sends a RequestInfo and a callback binder to
 * the service and gets back an int. Stub is the receiving side: asInterface hands back the local
 * object when the binder lives in the same process, and a Proxy otherwise. onTransact unpacks an
 * incoming call and invokes the implementation's request. Proxy writes the interface token, a
 * presence flag, the request body and the callback binder in exactly the order Stub reads them. A
 * process-wide fallback implementation can be set once and is used when the remote side does not
 * handle the call.
 */
package com.talletia.weather.model.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWeather extends IInterface {
    int request(RequestInfo request, IWeatherCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IWeather {
        /**
         * Proxy writes this text as the interface token and Stub checks it with enforceInterface,
         * so both ends must carry the same string.
         */
        private static final String DESCRIPTOR = "com.talletia.weather.model.service.IWeather";
        /**
         * Proxy and Stub must use the same transaction code for request to be routed to this case.
         */
        static final int TRANSACTION_request = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IWeather asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // queryLocalInterface returns the object attached in the constructor only when
                // caller and service share a process. In that case calls skip parceling entirely.
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                return iInterface != null && iInterface instanceof IWeather ? (IWeather) iInterface : new Stub.Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case Stub.TRANSACTION_request:
                    data.enforceInterface(DESCRIPTOR);
                    RequestInfo request = null;
                    // A flag of 0 means the caller passed null, so the implementation's request
                    // can receive a null RequestInfo.
                    if (data.readInt() != 0) {
                        request = RequestInfo.CREATOR.createFromParcel(data);
                    }

                    // A null binder in the parcel yields a null callback.
                    IWeatherCallback callback = IWeatherCallback.Stub.asInterface(data.readStrongBinder());

                    int result = this.request(request, callback);
                    // The exception header goes before the result because Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                default:
                    // Codes other than the two handled here fall back to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWeather {
            private IBinder mRemote;
            /**
             * Static, so one fallback is shared by every proxy in the process; only setDefaultImpl
             * assigns it.
             */
            public static IWeather sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public int request(RequestInfo request, IWeatherCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // transact returns false when the remote side does not handle the code; the
                    // fallback is used only then and only if one was set.
                    boolean status = this.mRemote.transact(Stub.TRANSACTION_request, data, reply, 0);
                    if (!status && IWeather.Stub.getDefaultImpl() != null) {
                        result = IWeather.Stub.getDefaultImpl().request(request, callback);
                        return result;
                    }

                    reply.readException();
                    result = reply.readInt();
                } finally {
                    // Both parcels are recycled in finally, so they are released on the early
                    // fallback return and on exceptions too.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }

        public static boolean setDefaultImpl(IWeather impl) {
            if (IWeather.Stub.Proxy.sDefaultImpl != null) {
                // Any call after a fallback has been stored throws, even one passing null.
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            // A null argument leaves the fallback unset and reports false.
            if (impl != null) {
                IWeather.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IWeather getDefaultImpl() {
            return IWeather.Stub.Proxy.sDefaultImpl;
        }
    }

    class Default implements IWeather {
        public int request(RequestInfo request, IWeatherCallback callback) throws RemoteException {
            // The no-op Default always returns 0 and has no binder.
            return 0;
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
