package com.oplus.log;

/**
 * Lowest level a Logger writes; each level also writes everything above it.
 */
public enum LogLevel {
    LEVEL_VERBOSE, LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARNING, LEVEL_ERROR, LEVEL_NONE
}
