/* Hand-written in the form the AIDL compiler generates for:
 * interface HooAidlInterface { void request(String method, String params, HooAidlCallback callback); } */
package com.zenbefen.android.lib_architecture.framework;

/**
 * This is a Binder interface for calling a named method with a params string. The optional
 * HooAidlCallback lets the other side answer by calling back into the caller's process.
 */
public interface HooAidlInterface extends android.os.IInterface {
    void request(String method, String params, HooAidlCallback callback) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements HooAidlInterface {
        private static final String DESCRIPTOR = "com.zenbefen.android.lib_architecture.framework.HooAidlInterface";
        /**
         * Codes are per interface, so sharing the first call code with HooAidlCallback does not
         * clash.
         */
        static final int TRANSACTION_request = android.os.IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local binder returns the Stub directly. A remote one is
         * wrapped in a Proxy.
         */
        public static HooAidlInterface asInterface(android.os.IBinder obj) {
            if (obj == null) return null;
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof HooAidlInterface) return (HooAidlInterface) iin;
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            if (code == TRANSACTION_request) {
                data.enforceInterface(DESCRIPTOR);
                // Reads must follow the write order in Proxy.request: method, params, then the
                // callback binder.
                String method = data.readString();
                String params = data.readString();
                // A null binder yields a null callback, because asInterface returns null for it.
                // For a non-null binder, the server gets either the caller's own Stub (same
                // process) or a Proxy to it.
                HooAidlCallback callback = HooAidlCallback.Stub.asInterface(data.readStrongBinder());
                request(method, params, callback);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements HooAidlInterface {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void request(String method, String params, HooAidlCallback callback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(method);
                    data.writeString(params);
                    // A null callback is sent as a null binder. Otherwise its binder is sent, so
                    // the receiving side can transact back to it.
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    // This is synchronous and blocks until the remote request method returns.
                    mRemote.transact(TRANSACTION_request, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled whether or not the transaction threw.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
