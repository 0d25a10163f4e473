/* Hand-written in the form the AIDL compiler generates for:
 * interface HooAidlCallback { void callback(String reply); } */
package com.zenbefen.android.lib_architecture.framework;

/**
 * This is the one-method Binder interface that a caller passes to HooAidlInterface.request, so the
 * serving side can send its reply string back across processes.
 */
public interface HooAidlCallback extends android.os.IInterface {
    void callback(String reply) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements HooAidlCallback {
        /**
         * Proxy writes this string as the interface token, and onTransact checks it with
         * enforceInterface. Both sides must hold the same text, or the call is refused.
         */
        private static final String DESCRIPTOR = "com.zenbefen.android.lib_architecture.framework.HooAidlCallback";
        /**
         * This is the only code this binder answers. onTransact hands any other code to Binder's
         * default handling.
         */
        static final int TRANSACTION_callback = android.os.IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder living in this process yields the Stub itself, so
         * calls skip parceling. Any other binder is wrapped in a Proxy that marshals each call.
         */
        public static HooAidlCallback asInterface(android.os.IBinder obj) {
            if (obj == null) return null;
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof HooAidlCallback) return (HooAidlCallback) iin;
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            if (code == TRANSACTION_callback) {
                data.enforceInterface(DESCRIPTOR);
                // The string is read in the order Proxy wrote it, right after the token.
                callback(data.readString());
                // This tells the caller the call completed without an exception; Proxy's
                // readException consumes it.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements HooAidlCallback {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void callback(String replyText) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(replyText);
                    // Flags 0 make the call synchronous: this thread blocks until the remote
                    // onTransact returns.
                    mRemote.transact(TRANSACTION_callback, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels come from a pool and go back in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
