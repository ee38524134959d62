package com.oplus.e.a;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.oplus.stdid.IStdId;
import com.oplus.stdid.util.StdIdHelper;

import java.lang.reflect.Method;

/**
 * Stand-in for the vendor's open-ID SDK client (a shrunk name). It asks the system "stdid" service
 * (com.oplus.stdid.IStdId) for the app's open ID; without that service the device has no open ID.
 */
public final class a_2 {
    private a_2() {
    }

    /** Whether the device offers open IDs, that is whether the "stdid" service is there. */
    public static boolean a() {
        return service() != null;
    }

    /** The open ID (OUID) for the calling app, or null when the service gives none. */
    public static String c(Context context) {
        IBinder binder = service();
        if (binder == null) {
            return null;
        }
        try {
            return IStdId.Stub.asInterface(binder).getStdId(context.getPackageName(), null, "OUID");
        } catch (RemoteException e) {
            StdIdHelper.log("getStdId failed: " + e.getMessage());
            return null;
        }
    }

    private static IBinder service() {
        try {
            Method getService = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
            return (IBinder) getService.invoke(null, "stdid");
        } catch (Exception e) {
            StdIdHelper.log("no stdid service: " + e.getMessage());
            return null;
        }
    }
}
