/*
 * Maps each PlayingStatus ordinal to a case number for switches over that enum, using two separate
 * tables that each have their own case order. The static block fills both tables when the class is
 * first used. Any constant not assigned here reads as 0.
 */
package com.coloros.relax.ui.listen;

import com.coloros.relax.bean.PlayingStatus;

// Ordinal lookup tables used by switches over PlayingStatus
public final class PlayingStatusSwitchMap {
    /**
     * Sized by values().length, so the ordinal of any constant is a valid index.
     */
    public static final int[] $SwitchMap$com$coloros$relax$bean$PlayingStatus = new int[PlayingStatus.values().length];
    public static final int[] $SwitchMap$com$coloros$relax$bean$PlayingStatus$;

    static {
        $SwitchMap$com$coloros$relax$bean$PlayingStatus[PlayingStatus.PAUSED.ordinal()] = 1;
        $SwitchMap$com$coloros$relax$bean$PlayingStatus[PlayingStatus.STOP.ordinal()] = 2;
        $SwitchMap$com$coloros$relax$bean$PlayingStatus[PlayingStatus.PLAYING.ordinal()] = 3;
        // The second table numbers the same three constants in the opposite order, with STOP as 2
        // in both.
        $SwitchMap$com$coloros$relax$bean$PlayingStatus$ = new int[PlayingStatus.values().length];
        $SwitchMap$com$coloros$relax$bean$PlayingStatus$[PlayingStatus.PLAYING.ordinal()] = 1;
        $SwitchMap$com$coloros$relax$bean$PlayingStatus$[PlayingStatus.STOP.ordinal()] = 2;
        $SwitchMap$com$coloros$relax$bean$PlayingStatus$[PlayingStatus.PAUSED.ordinal()] = 3;
    }
}
