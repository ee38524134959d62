/*
 * Holds private constants for remote space responses: a log tag, success and no-update status
 * codes, and a size of three.
 */
package com.coloros.spacevoice.bean;

public final class SpaceRemoteResponseKt {

    private static final String TAG = "SpaceRemoteResponse";

    // no update
    private static final int CODE_NO_UPDATE = 304;

    private static final int CODE_SUCCESS = 200;

    private static final int REMOTE_SPACE_STONE_SIZE = 3;

}
