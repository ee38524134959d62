/*
 * Keeps one eagerly created shared instance holding an integer duration scale that starts at 1 and
 * is replaced by setScaleDuration.
 */
package com.coloros.anim.config;

/**
 * Process-wide settings of the animation library.
 */
public class AnimConfig {
    private static final AnimConfig INSTANCE = new AnimConfig();

    private int scaleDuration = 1;

    public static AnimConfig getInstance() {
        return INSTANCE;
    }

    public void setScaleDuration(int scaleDuration) {
        this.scaleDuration = scaleDuration;
    }
}
