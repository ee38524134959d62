package com.coloros.relax.bean;

/**
 * The playing status of a media.
 */
public enum PlayingStatus {
    /**
     * The three states a media item can be in.
     */
    PLAYING,
    PAUSED,
    STOP
}
