/*
 * Passes each change of the observed setting to Logger, which reads its debug switch again.
 */
package com.sdk.util;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Observer for log switch settings.
 */
public final class LogSwitchObserver extends ContentObserver {
    final Context context;

    LogSwitchObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        Logger.onLogSwitchChanged(Logger.INSTANCE, this.context);
    }
}
