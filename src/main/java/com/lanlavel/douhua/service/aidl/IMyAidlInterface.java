/*
 * Defines a binder interface with a single call, toParams, which passes one string to the other
 * side. Stub is the receiving end: a service subclasses it and implements toParams, and onTransact
 * unpacks incoming parcels into that call. Callers turn an IBinder into the interface with
 * asInterface. It returns the Stub itself when the binder is in the same process, and otherwise
 * wraps the binder in Proxy, which writes the descriptor and the string into a parcel and waits on
 * transact. Both ends must agree on DESCRIPTOR and on the transaction code.
 */
package com.lanlavel.douhua.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 利用AIDL与服务进行通信
 */

public interface IMyAidlInterface extends IInterface
{
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IMyAidlInterface
    {
        /**
         * Must be equal on both ends, because writeInterfaceToken writes it and enforceInterface
         * checks against it.
         */
        private static final String DESCRIPTOR = "com.lanlavel.douhua.service.aidl.IMyAidlInterface";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.lanlavel.douhua.service.aidl.IMyAidlInterface interface,
         * generating a proxy if needed.
         */
        public static IMyAidlInterface asInterface(IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            // queryLocalInterface returns an object only when the binder lives in this process and
            // was attached with this descriptor, which lets local callers skip parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMyAidlInterface)))
            {
                return ((IMyAidlInterface) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_toParams:
                {
                    // Rejects any parcel whose token does not match DESCRIPTOR before an argument
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.toParams(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMyAidlInterface
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void toParams(String toastText) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(toastText);
                    mRemote.transact(Stub.TRANSACTION_toParams, _data, _reply, 0);
                    // Rethrows on this side any exception the remote end wrote into the reply.
                    _reply.readException();
                }
                finally
                {
                    // Both parcels come from the pool through obtain and go back to it here, even
                    // when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_toParams = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void toParams(String toastText) throws RemoteException;
}
