/*
 * Binder client interface for a remote call that takes three strings and returns one. asInterface
 * returns the in-process object when the binder has one for this descriptor. Otherwise it wraps
 * the binder in Proxy, which writes the arguments into a parcel, makes a blocking transaction and
 * reads the string back.
 */
package com.oplus.stdid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStdId extends android.os.IInterface {
    String getStdId(String a, String b, String c) throws RemoteException;

    abstract class Stub extends Binder implements IStdId {
        public static IStdId asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // This is the same descriptor that getStdId writes as its interface token; it yields
            // null when the binder is remote, so the call falls through to Proxy.
            IInterface localInterface = obj.queryLocalInterface("com.oplus.stdid.IStdID");
            if (localInterface != null && localInterface instanceof IStdId) {
                return (IStdId) localInterface;
            }
            return new Proxy(obj);
        }

        public static class Proxy implements IStdId {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getStdId(String a, String b, String c) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oplus.stdid.IStdID");
                    data.writeString(a);
                    data.writeString(b);
                    data.writeString(c);
                    // Code 1 selects the method, and flags 0 make the call block until the reply
                    // arrives; the arguments go in the order a, b, c.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception the service wrote, before the result is read.
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
