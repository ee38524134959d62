package coui.support.appcompat.res;

import com.garberex.appcompat.R;

/**
 * Styleable ids of the popup window widgets, named after the R entries.
 */
public final class Styleable {
    public static final int[] RoundFrameLayout = R.styleable.RoundFrameLayout;
    public static final int RoundFrameLayout_rfRadius = R.styleable.RoundFrameLayout_rfRadius;

    private Styleable() {
    }
}
