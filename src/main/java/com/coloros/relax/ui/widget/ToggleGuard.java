/*
 * Pairs two flags that callers set separately. consume answers true only if both were set since
 * the last consume, so each pairing is reported once.
 */
package com.coloros.relax.ui.widget;

public final class ToggleGuard {
    private boolean armed;
    private boolean confirmed;

    public final void setArmed(boolean z) {
        this.armed = z;
    }

    public final void setConfirmed(boolean z) {
        this.confirmed = z;
    }

    // Reports whether both flags were set, then clears them
    public final boolean consume() {
        boolean z = this.armed && this.confirmed;
        this.armed = false;
        this.confirmed = false;
        return z;
    }
}
