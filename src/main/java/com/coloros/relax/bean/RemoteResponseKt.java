/*
 * Keeps private response codes for success and no update.
 */
package com.coloros.relax.bean;

public final class RemoteResponseKt {
    /**
     * 请求成功.
     */
    private static final int CODE_SUCCESS = 200;

    /**
     * 没有变化.
     */
    private static final int CODE_NO_UPDATE = 304;
}
