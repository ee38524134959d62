/*
 * Returns the app's language name as the localized string resource R.string.language, resolved
 * with the current configuration of the given context's resources.
 */
package com.coloros.relax;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class LocaleUtils {
    public static final String getLanguageName(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = context.getResources().getString(R.string.language);
        Intrinsics.checkNotNullExpressionValue((Object) string, "context.resources.getString(R.string.language)");
        return string;
    }
}
