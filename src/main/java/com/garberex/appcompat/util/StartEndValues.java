/*
 * Keeps a start value and an end value that swap when the layout direction is right-to-left. Raw
 * values from setRawValues override the defaults from setDefaultValues, and Integer.MIN_VALUE
 * marks a side as unset. setRtl recomputes both sides from the stored raw values and defaults.
 */
package com.garberex.appcompat.util;

public class StartEndValues {
    private int startValue = 0;
    private int endValue = 0;
    private int rawStart = Integer.MIN_VALUE;
    private int rawEnd = Integer.MIN_VALUE;
    private int defaultStart = 0;
    private int defaultEnd = 0;
    private boolean isRtl = false;
    private boolean hasValues = false;

    public int getStartValue() {
        return startValue;
    }

    public void setRawValues(int start, int end) {
        rawStart = start;
        rawEnd = end;
        hasValues = true;
        if (isRtl) {
            // An unset side keeps its previous value here, whereas setRtl replaces it with the
            // default.
            if (end != Integer.MIN_VALUE) startValue = end;
            if (start != Integer.MIN_VALUE) endValue = start;
        } else {
            if (start != Integer.MIN_VALUE) startValue = start;
            if (end != Integer.MIN_VALUE) endValue = end;
        }
    }

    public void setRtl(boolean rtl) {
        if (rtl == isRtl) {
            return;
        }

        this.isRtl = rtl;
        if (hasValues) {
            if (rtl) {
                // Example: with raw start 10, raw end Integer.MIN_VALUE and default start 4,
                // switching to RTL gives a start of 4 and an end of 10.
                startValue = (rawEnd ==  Integer.MIN_VALUE) ? defaultStart :  rawEnd;
                endValue = (rawStart ==  Integer.MIN_VALUE) ? defaultEnd :  rawStart;
            } else {
                startValue = (rawStart ==  Integer.MIN_VALUE) ? defaultStart :  rawStart;
                endValue = (rawEnd ==  Integer.MIN_VALUE) ? defaultEnd :  rawEnd;
            }
        } else {
            startValue = defaultStart;
            endValue = defaultEnd;
        }
    }

    public int getEndValue() {
        return endValue;
    }

    public void setDefaultValues(int start, int end) {
        // Clears hasValues, so a later setRtl uses the defaults, and writes them unswapped
        // whatever the direction.
        hasValues = false;
        if (start != Integer.MIN_VALUE) {
            defaultStart = start;
            startValue = defaultStart;
        }
        if (end != Integer.MIN_VALUE) {
            defaultEnd = end;
            endValue = defaultEnd;
        }
    }

    public int getResolvedStart() {
        // Swaps a second time: under RTL with raw values 10 and 20, startValue is 20 and endValue
        // is 10, so this returns 10.
        return isRtl ? endValue : startValue;
    }

    public int getResolvedEnd() {
        return isRtl ? startValue : endValue;
    }
}
