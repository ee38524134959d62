/*
 * Singleton entry point that initialises the SDK from an Android Context: it hands the context's
 * assets and resources to ListenViewState, then registers the logger's switch observer with the
 * context.
 */
package com.sdk.init;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.sdk.init.util.ListenViewState;
import com.sdk.util.Logger;

public final class SdkInit {
    private SdkInit() {
    }

    public static final SdkInit instance = new SdkInit();

    public final void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ListenViewState.INSTANCE.init(context.getAssets(), context.getResources());
        Logger.INSTANCE.registerLogSwitchObserver(context);
    }
}
