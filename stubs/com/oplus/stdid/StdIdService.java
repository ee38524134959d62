package com.oplus.stdid;

import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the system "stdid" service that IStdId talks to. It gives each (package, type) one
 * random ID, kept for as long as the service lives, as the device's service keeps it across calls.
 * The service side of IStdId.Stub.Proxy's transaction 1 is written out here, since the first commit
 * holds only the client side.
 */
public final class StdIdService extends IStdId.Stub {
    private static final String DESCRIPTOR = "com.oplus.stdid.IStdID";
    private final Map<String, String> ids = new HashMap<>();

    public StdIdService() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public synchronized String getStdId(String packageName, String signature, String type) {
        String key = packageName + "/" + type;
        String id = ids.get(key);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            ids.put(key, id);
        }
        return id;
    }

    @Override
    public android.os.IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        String result = getStdId(data.readString(), data.readString(), data.readString());
        reply.writeNoException();
        reply.writeString(result);
        return true;
    }
}
