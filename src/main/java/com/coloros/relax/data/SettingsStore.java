/*
 * Typed key-value settings over the private "config" preferences. Each getter or setter calls
 * getValue or putValue with its key, and getValue picks the preference reader from the runtime
 * type of the default. The preferences open lazily on first use, but the class captures
 * BaseApplication's context when it initialises, so it must not be touched before the
 * application's onCreate has stored it.
 */
package com.coloros.relax.data;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.coloros.relax.BaseApplication;

public final class SettingsStore {
    /**
     * Metadata for the single lazy delegate, indexed by getPreferences.
     */
    static final KProperty[] delegates = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SettingsStore.class), "mSharePreferences", "getMSharePreferences()Landroid/content/SharedPreferences;"))};
    public static final SettingsStore instance = new SettingsStore();
    /**
     * Read at class initialisation; if the context is not yet set, the accessor's exception fails
     * class setup with ExceptionInInitializerError, and the class stays unusable.
     */
    private static final Context appContext = BaseApplication.Companion.getAppContext();
    private static final Lazy preferencesLazy = LazyKt.lazy(ConfigPreferencesFactory.INSTANCE);

    private SettingsStore() {
    }

    /**
     * Lets ConfigPreferencesFactory reach the captured context.
     */
    public static final Context getAppContext(SettingsStore settingsStore) {
        return appContext;
    }

    private final SharedPreferences getPreferences() {
        Lazy lazy = preferencesLazy;
        KProperty property = delegates[0];
        return (SharedPreferences) lazy.getValue();
    }

    public final int getBreathePracticeDuration() {
        // Defaults to 1 when nothing is stored.
        return ((Number) getValue("SETTING_BREATHE_PRACTICE_DURATION", Integer.valueOf(1))).intValue();
    }

    public final boolean isWorkOnBackgroundProcess() {
        // Background work defaults to on; screen always-on, network use and statement agreement
        // default to off; guide sound, guide touch, first enter and first listen-time set default
        // to true.
        return ((Boolean) getValue("SETTING_WORK_ON_BACKGROUND_PROCESS", Boolean.valueOf(true))).booleanValue();
    }

    public final void setBreathePracticeDuration(int duration) {
        // Any int is stored as given; no range is checked.
        putValue("SETTING_BREATHE_PRACTICE_DURATION", Integer.valueOf(duration));
    }

    public final boolean isScreenAlwaysOn() {
        return ((Boolean) getValue("SETTING_SCREEN_IS_ALWAYS_ON", Boolean.valueOf(false))).booleanValue();
    }

    public final void setGuideSound(boolean enabled) {
        putValue("SETTING_GUIDE_SOUND", Boolean.valueOf(enabled));
    }

    public final void setGuideTouch(boolean enabled) {
        putValue("SETTING_GUIDE_TOUCH", Boolean.valueOf(enabled));
    }

    public final void setScreenAlwaysOn(boolean enabled) {
        putValue("SETTING_SCREEN_IS_ALWAYS_ON", Boolean.valueOf(enabled));
    }

    public final void setVideoResolution(int resolution) {
        // Shares its key with getVideoResolution and isHighResolution.
        putValue("SUPPORT_VIDEO_RESOLUTION", Integer.valueOf(resolution));
    }

    public final void setWorkOnBackgroundProcess(boolean enabled) {
        putValue("SETTING_WORK_ON_BACKGROUND_PROCESS", Boolean.valueOf(enabled));
    }

    public final void setFirstEnter(boolean firstEnter) {
        putValue("FIRST_ENTER", Boolean.valueOf(firstEnter));
    }

    public final void setAgreeStatement(boolean agreed) {
        putValue("AGREE_STATEMENT", Boolean.valueOf(agreed));
    }

    public final void setAllowUseNetwork(boolean allowed) {
        putValue("allow_use_network", Boolean.valueOf(allowed));
    }

    public final void setFirstSetListenTime(boolean firstSet) {
        putValue("FIRST_SET_LISTEN_TIME", Boolean.valueOf(firstSet));
    }

    public final boolean isGuideSound() {
        return ((Boolean) getValue("SETTING_GUIDE_SOUND", Boolean.valueOf(true))).booleanValue();
    }

    public final boolean isGuideTouch() {
        return ((Boolean) getValue("SETTING_GUIDE_TOUCH", Boolean.valueOf(true))).booleanValue();
    }

    public final boolean isFirstEnter() {
        return ((Boolean) getValue("FIRST_ENTER", Boolean.valueOf(true))).booleanValue();
    }

    public final boolean isAllowUseNetwork() {
        return ((Boolean) getValue("allow_use_network", Boolean.valueOf(false))).booleanValue();
    }

    public final boolean isAgreeStatement() {
        return ((Boolean) getValue("AGREE_STATEMENT", Boolean.valueOf(false))).booleanValue();
    }

    public final boolean isFirstSetListenTime() {
        return ((Boolean) getValue("FIRST_SET_LISTEN_TIME", Boolean.valueOf(true))).booleanValue();
    }

    public final boolean isHighResolution() {
        // Example: with nothing stored the value is 1920, below 2400, so false; a stored 2560
        // gives true.
        return ((Number) getValue("SUPPORT_VIDEO_RESOLUTION", Integer.valueOf(1920))).intValue() >= 2400;
    }

    public final int getVideoResolution() {
        return ((Number) getValue("SUPPORT_VIDEO_RESOLUTION", Integer.valueOf(1920))).intValue();
    }

    /**
     * The default's class picks the getter, so an Integer default reads with getInt; a null
     * default or any other type throws IllegalArgumentException. If the key holds a value of
     * another type, the SharedPreferences getter throws ClassCastException.
     */
    public final <T> T getValue(String key, T defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences preferences = getPreferences();
        Object value;
        if (defaultValue instanceof Long) {
            value = Long.valueOf(preferences.getLong(key, ((Number) defaultValue).longValue()));
        } else if (defaultValue instanceof String) {
            value = preferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = Integer.valueOf(preferences.getInt(key, ((Number) defaultValue).intValue()));
        } else if (defaultValue instanceof Boolean) {
            value = Boolean.valueOf(preferences.getBoolean(key, ((Boolean) defaultValue).booleanValue()));
        } else if (defaultValue instanceof Float) {
            value = Float.valueOf(preferences.getFloat(key, ((Number) defaultValue).floatValue()));
        } else {
            throw new IllegalArgumentException("This type can not get from Preferences");
        }
        // The unchecked cast relies on the chosen getter returning the default's own type.
        return (T) value;
    }

    /**
     * The value's class picks the editor method; a null or unsupported value throws before
     * anything is written.
     */
    public final <U> void putValue(String key, U value) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Long) {
            editor = editor.putLong(key, ((Number) value).longValue());
        } else if (value instanceof String) {
            editor = editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor = editor.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Boolean) {
            editor = editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            editor = editor.putFloat(key, ((Number) value).floatValue());
        } else {
            throw new IllegalArgumentException("This type can not be saved into Preferences");
        }
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failure.
        editor.apply();
    }
}
