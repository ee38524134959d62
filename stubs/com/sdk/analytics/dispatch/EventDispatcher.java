// Stand-in for the statistics SDK's event dispatcher (com.sdk.analytics), which hands events to the
// vendor's upload service. Here each event is written to the Android log.
package com.sdk.analytics.dispatch;

import android.content.Context;
import android.util.Log;

import com.d.analytics.event.UploadData;

public final class EventDispatcher {
    private EventDispatcher() {
    }

    public static void dispatch(Context context, UploadData data) {
        Log.i("EventDispatcher", context.getPackageName() + " type " + data.getType() + ": " + data);
    }
}
