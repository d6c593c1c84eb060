/*
 * Defines a Binder interface with one call, closeHolder, that can be made within a process or
 * across processes. Stub is the receiving side: asInterface hands back the local object when the
 * binder lives in the same process, and otherwise wraps it in Proxy2. Proxy2 marshals closeHolder
 * into a transaction. Stub.onTransact checks the interface token and dispatches that transaction
 * to the real closeHolder.
 */
package com.jalnoren.plugin.color;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IActivityHolderController extends IInterface {

    /**Local-side IPC implementation stub class.*/
    abstract class Stub extends Binder implements IActivityHolderController {
        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface return this
            // object directly, with no parcel round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Both sides must agree on this code; it equals FIRST_CALL_TRANSACTION, so onTransact
         * enforces the interface token for it.
         */
        static final int TRANSACTION_closeHolder = 1;

        /**
         * Cast an IBinder object into an com.jalnoren.plugin.color.IActivityHolderController interface,
         * generating a proxy if needed.
         */
        public static IActivityHolderController asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface that implements this type means same-process use;
            // anything else, such as a remote binder, gets a Proxy2.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IActivityHolderController))) {
                return ((IActivityHolderController) iin);
            }
            return new Stub.Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Call transactions must carry the token that Proxy2 writes with writeInterfaceToken;
            // a mismatched token is rejected before dispatch.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            // Answers the standard descriptor query with DESCRIPTOR and ends the transaction.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_closeHolder: {
                    this.closeHolder();
                    // Writes the success header that Proxy2.closeHolder reads back with
                    // readException.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements IActivityHolderController {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void closeHolder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call, so the caller waits until the remote
                    // closeHolder has finished.
                    this.remote.transact(TRANSACTION_closeHolder, _data, _reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels come from Parcel.obtain, so they are recycled even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void closeHolder() throws RemoteException;

    /**
     * Default implementation for IActivityHolderController.
     */
    class Default implements IActivityHolderController {
        /**
         * Default's closeHolder does nothing and its asBinder returns null, so it cannot be passed
         * across processes.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void closeHolder() throws RemoteException {

        }
    }

    /**
     * The token that attachInterface, writeInterfaceToken and enforceInterface all use; both sides
     * must use the same value.
     */
    String DESCRIPTOR = "com.jalnoren.plugin.color.IActivityHolderController";
}
