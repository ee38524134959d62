/*
 * Holds network type labels; only the unknown label has a public getter.
 */
package com.oplus.c.a.client;

public final class NetworkTypes {
    private static final String unknownType = "UNKNOWN";
    private static final String wifiType = "WIFI";

    public static final String getUnknownType() {
        return unknownType;
    }
}
