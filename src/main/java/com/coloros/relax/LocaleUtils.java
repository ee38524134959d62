package com.coloros.relax;

import android.content.Context;

import c.g.b.l;

public final class LocaleUtils {
    public static final String getLanguageName(Context context) {
        l.c(context, "context");
        // Reads the localized value of R.string.language for the current configuration.
        String string = context.getResources().getString(R.string.language);
        l.a((Object) string, "context.resources.getString(R.string.language)");
        return string;
    }
}
