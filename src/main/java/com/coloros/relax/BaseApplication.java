package com.coloros.relax;

import android.app.Application;
import android.content.Context;

import c.g.b.g;
import c.g.b.l;

import com.coloros.basic.FeedbackFlavorConfig;
import com.coloros.basic.utils.DomainPreferences;
import com.coloros.basic.utils.NetworkStatusProvider;
import com.coloros.map.MapModule;
import com.coloros.mediaplayer.MediaPlayerModule;
import com.coloros.relax.data.SettingsStore;
import com.sdk.init.SdkInit;

public final class BaseApplication extends Application {
    private static Context appContext;
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(g marker) {
            this();
        }

        /**
         * Throws through l.b if called before onCreate has stored the context; SettingsStore reads
         * this during its static init.
         */
        public final Context getAppContext() {
            Context context = BaseApplication.appContext;
            if (context == null) {
                l.b("mContext");
            }
            return context;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BaseApplication baseApplication = this;
        Context applicationContext = getApplicationContext();
        l.a(applicationContext, "applicationContext");
        // Must be set first: SettingsStore, consulted at the end of this method, takes its context
        // from here when first loaded.
        appContext = applicationContext;
        MediaPlayerModule mediaPlayerModule = MediaPlayerModule.INSTANCE;
        Context applicationContext2 = getApplicationContext();
        l.a(applicationContext2, "applicationContext");
        mediaPlayerModule.init(applicationContext2);
        MapModule mapModule = MapModule.instance;
        Context applicationContext3 = getApplicationContext();
        l.a(applicationContext3, "applicationContext");
        Context applicationContext4 = getApplicationContext();
        l.a(applicationContext4, "applicationContext");
        // The map module gets the language name from resources, so it follows the current locale
        // at startup.
        mapModule.init(applicationContext3, LocaleUtils.getLanguageName(applicationContext4));
        NetworkStatusProvider networkStatusProvider = NetworkStatusProvider.INSTANCE;
        Context applicationContext5 = getApplicationContext();
        l.a(applicationContext5, "applicationContext");
        networkStatusProvider.register(applicationContext5);
        SdkInit sdkInit = SdkInit.instance;
        Context applicationContext6 = getApplicationContext();
        l.a(applicationContext6, "applicationContext");
        sdkInit.init(applicationContext6);
        FeedbackFlavorConfig.INSTANCE.preProcess(baseApplication);
        // Domain preferences are initialized only after the user has agreed to the statement;
        // before that they stay uninitialized.
        if (SettingsStore.instance.isAgreeStatement()) {
            DomainPreferences.INSTANCE.init(baseApplication);
        }
    }
}
