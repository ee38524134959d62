/*
 * Hands out one shared "listen" SharedPreferences, opened on the first request with whatever
 * context that call passes.
 */
package com.coloros.relax.data;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import com.coloros.basic.utils.ValueHolder;

public final class ListenPreferencesProvider {
    public static final ListenPreferencesProvider instance = new ListenPreferencesProvider();
    private static final ValueHolder<SharedPreferences> preferencesHolder = new ValueHolder<>();

    private ListenPreferencesProvider() {
    }

    public final SharedPreferences getPreferences(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ValueHolder valueHolder = preferencesHolder;
        Object value = valueHolder.getValue();
        // Double-checked: the unlocked read serves the common case, and the re-check under the
        // lock stops two first callers from both opening and storing the preferences. Later calls
        // ignore their context argument.
        if (value == null) {
            synchronized (valueHolder) {
                value = valueHolder.getValue();
                if (value == null) {
                    // Mode 0 keeps the file private to the app.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("listen", 0);
                    Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere…EN, Context.MODE_PRIVATE)");
                    valueHolder.setValue(sharedPreferences);
                    value = sharedPreferences;
                }
            }
        }
        return (SharedPreferences) value;
    }
}
