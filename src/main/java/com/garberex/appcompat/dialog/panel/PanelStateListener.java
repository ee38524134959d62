package com.garberex.appcompat.dialog.panel;

/**
 * Told each new state (BottomSheetBehavior.STATE_*) of the sheet that holds a panel.
 */
public interface PanelStateListener {
    void onStateChanged(int newState);
}
