/*
 * Converts density-independent pixels to pixels using the system display metrics, through a shared
 * companion instance.
 */
package com.oplus.uxsupportlib.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DisplayUtils {

    public static final DisplayUtilsCompanion companion = new DisplayUtilsCompanion(null);

    public static final class DisplayUtilsCompanion {

        private DisplayUtilsCompanion() {
        }

        public DisplayUtilsCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the result is value times density; at density
         * 2.75, 16 dp gives 44 px. System resources give the default display's metrics, not those
         * of a particular window.
         */
        public final float dpToPx(float value) {
            Resources system = Resources.getSystem();
            Intrinsics.checkNotNullExpressionValue(system, "Resources.getSystem()");
            DisplayMetrics displayMetrics = system.getDisplayMetrics();
            Intrinsics.checkNotNullExpressionValue(displayMetrics, "Resources.getSystem().displayMetrics");
            return applyDimension(1, value, displayMetrics);
        }

        public final float applyDimension(int unit, float value, DisplayMetrics metrics) {
            // A null metrics object fails here, before it reaches TypedValue.
            Intrinsics.checkNotNullParameter(metrics, "metrics");
            return TypedValue.applyDimension(unit, value, metrics);
        }
    }
}
