/*
 * Declares a private TAG string and a CODE_SUCCESS constant equal to 200.
 */
package com.coloros.map.bean;

public final class MapPositionRemoteResponseKt {
    private static final String TAG = "MapPositionRemoteResponse";
    private static final int CODE_SUCCESS = 200;
}
