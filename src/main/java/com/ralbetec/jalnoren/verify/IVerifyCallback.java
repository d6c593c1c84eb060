/*
 * Defines a one-method Binder interface for sending a verify result back, with the usual Stub and
 * Proxy pair. asInterface returns the local object when the binder lives in the same process, so
 * the call is a plain method call. Otherwise it wraps the binder in a Proxy that writes the
 * arguments into a Parcel. The Stub in the other process reads them back and calls onVerifyResult.
 */
package com.ralbetec.jalnoren.verify;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback carrying a verify result (request code, result code, data) back to the caller,
 * in the same process or across processes.
 */
public interface IVerifyCallback extends IInterface {

    abstract class Stub extends Binder implements IVerifyCallback {
        /**
         * 1 is the first code open to user transactions; Proxy and Stub must use the same value.
         */
        static final int TRANSACTION_onVerifyResult = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IVerifyCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVerifyCallback) {
                return (IVerifyCallback) iin;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This code is answered with the descriptor so a caller can ask which interface the
            // binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onVerifyResult) {
                // This checks the token the Proxy wrote; the reads that follow must match the
                // Proxy's write order exactly: request code, result code, then a 1 or 0 flag and,
                // only after a 1, the Intent.
                data.enforceInterface(DESCRIPTOR);
                int requestCode = data.readInt();
                int resultCode = data.readInt();
                Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                this.onVerifyResult(requestCode, resultCode, intent);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IVerifyCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onVerifyResult(int requestCode, int resultCode, Intent data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(requestCode);
                    _data.writeInt(resultCode);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // With flags 0 the call waits for the reply, and readException rethrows any
                    // exception the Stub side reported.
                    remote.transact(TRANSACTION_onVerifyResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels come from a pool and go back in finally, even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void onVerifyResult(int requestCode, int resultCode, Intent data) throws RemoteException;

    String DESCRIPTOR = "com.ralbetec.jalnoren.verify.IVerifyCallback";
}
