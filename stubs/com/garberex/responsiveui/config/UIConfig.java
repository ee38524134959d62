package com.garberex.responsiveui.config;

/**
 * Stand-in for the vendor responsive-UI library's screen configuration: the fold status of the
 * screen the app is shown on.
 */
public final class UIConfig {
    private UIConfig() {
    }

    public enum Status {
        FOLD,
        UNFOLD
    }
}
