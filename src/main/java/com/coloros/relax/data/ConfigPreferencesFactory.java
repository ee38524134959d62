package com.coloros.relax.data;

import android.content.SharedPreferences;

import c.g.a.a_2;
import c.g.b.m;

/**
 * Lazy initializer for SettingsStore preferences: private "config" file, opened with the app
 * context, not the caller's.
 */
final class ConfigPreferencesFactory extends m implements a_2 {
    public static final ConfigPreferencesFactory INSTANCE = new ConfigPreferencesFactory();

    ConfigPreferencesFactory() {
        super(0);
    }

    public final SharedPreferences getConfigPreferences() {
        return SettingsStore.getAppContext(SettingsStore.instance).getSharedPreferences("config", 0);
    }

    @Override
    public Object invoke() {
        return getConfigPreferences();
    }
}
