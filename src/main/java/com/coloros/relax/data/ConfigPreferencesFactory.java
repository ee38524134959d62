/*
 * Opens the private "config" preferences (mode 0 is MODE_PRIVATE) as SettingsStore's lazy
 * initializer, so they are loaded on the store's first read or write, using the context the store
 * took from BaseApplication.
 */
package com.coloros.relax.data;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ConfigPreferencesFactory extends Lambda implements Function0 {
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
