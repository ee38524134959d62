/*
 * Sets up process-wide state when the application starts. It stores the application context first,
 * then initialises the media player, map, network status, SDK and feedback modules, and opens
 * domain preferences only once the user has agreed to the statement. Other code reads the stored
 * context through Companion.getAppContext, which throws if onCreate has not yet run.
 */
package com.coloros.relax;

import android.app.Application;
import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.coloros.basic.FeedbackFlavorConfig;
import com.coloros.basic.utils.DomainPreferences;
import com.coloros.basic.utils.NetworkStatusProvider;
import com.coloros.map.MapModule;
import com.coloros.mediaplayer.MediaPlayerModule;
import com.coloros.relax.data.SettingsStore;
import com.sdk.init.SdkInit;

public final class BaseApplication extends Application {
    /**
     * Set once in onCreate; SettingsStore reads it when its class is first initialised.
     */
    private static Context appContext;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Context getAppContext() {
            Context context = BaseApplication.appContext;
            if (context == null) {
                // Throws UninitializedPropertyAccessException when read before onCreate has stored
                // the context.
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
            }
            return context;
        }
    }

    /** The application context, for callers that name the class. */
    public static Context getAppContext() {
        return Companion.getAppContext();
    }

    /**
     * Whether built-in videos can play: the start stores the widest video the device's AVC or HEVC
     * codecs take, which is 0 when it has none.
     */
    public static boolean isSupportVideo() {
        // With nothing stored, the store's default of 1920 is returned, so this reports true until
        // a resolution is written.
        return SettingsStore.instance.getVideoResolution() > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BaseApplication baseApplication = this;
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        // This must come before any SettingsStore use, since that class reads this context as it
        // initialises and fails if it is unset.
        appContext = applicationContext;
        MediaPlayerModule mediaPlayerModule = MediaPlayerModule.INSTANCE;
        Context applicationContext2 = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext2, "applicationContext");
        mediaPlayerModule.init(applicationContext2);
        MapModule mapModule = MapModule.INSTANCE;
        Context applicationContext3 = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext3, "applicationContext");
        Context applicationContext4 = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext4, "applicationContext");
        // The map module also gets the language name from the string resources.
        mapModule.init(applicationContext3, LocaleUtils.getLanguageName(applicationContext4));
        NetworkStatusProvider networkStatusProvider = NetworkStatusProvider.INSTANCE;
        Context applicationContext5 = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext5, "applicationContext");
        networkStatusProvider.register(applicationContext5);
        SdkInit sdkInit = SdkInit.instance;
        Context applicationContext6 = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext6, "applicationContext");
        sdkInit.init(applicationContext6);
        FeedbackFlavorConfig.INSTANCE.preProcess(baseApplication);
        // Domain preferences are only initialised after the statement is accepted; until then this
        // step is skipped on each start.
        if (SettingsStore.instance.isAgreeStatement()) {
            DomainPreferences.INSTANCE.init(baseApplication);
        }
    }
}
