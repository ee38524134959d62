/*
 * Abstract Fragment base whose getDefaultSpan returns 0 for any count unless overridden.
 */
package com.garberex.appcompat.widget;

public abstract class CouiFragmentBase extends androidx.fragment.app.Fragment {
    public int getDefaultSpan(int count) {
        return 0;
    }
}
