/*
 * Keeps one process-wide application context and language in static fields behind a singleton.
 * Both getters throw IllegalStateException until init has stored a value.
 */
package com.coloros.map;

import android.content.Context;

public final class MapModule {

    private static Context appContext;
    private static String language;
    public static final MapModule INSTANCE = new MapModule();

    private MapModule() {
    }

    public final Context getAppContext() {
        Context appContext = MapModule.appContext;
        if (appContext == null) {
            throw new IllegalStateException(
                "Using mapModule without calling RelaxMediaPlayerModule.init");
        }
        return appContext;
    }

    /**
     * Only the first call with a null field sets it, so later calls change nothing. The stored
     * context comes from getApplicationContext rather than the argument itself.
     */
    public final void init(Context appContext, String language) {
        if (MapModule.appContext == null) {
            MapModule.appContext = appContext.getApplicationContext();
        }
        if (MapModule.language == null) {
            MapModule.language = language;
        }
    }

    /**
     * Unlike init, this replaces an already stored language. A null argument throws from equals.
     */
    public final void setLanguage(String language) {
        if (!language.equals(MapModule.language)) {
            MapModule.language = language;
        }
    }

    public final String getLanguage() {
        String language = MapModule.language;
        if (language == null) {
            throw new IllegalStateException(
                "Using mapModule without calling RelaxMediaPlayerModule.init");
        }
        return language;
    }
}
