/*
 * Pure integer predicates: last decimal digit is 1 (positive values only, since -11 % 10 is -1),
 * 101 to 199 inclusive, or at least 200.
 */
package com.oplus.c.a.config;

public final class ConfigStateUtil {

    public static final boolean isLoaded(int i) {
        return i % 10 == 1;
    }

    public static final boolean isUpdated(int i) {
        return i >= 101 && i < 200;
    }

    public static final boolean isFailed(int i) {
        return i >= 200;
    }

}
