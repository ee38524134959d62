/*
 * Declares two private int constants, a success code of 200 and a no-update code of 304.
 */
package com.coloros.map.bean;

public final class MapCityRemoteResponseKt {
    private static final int CODE_SUCCESS = 200;
    private static final int CODE_NO_UPDATE = 304;
}
