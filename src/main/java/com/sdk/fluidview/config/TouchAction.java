/*
 * Touch phases that the view maps MotionEvent actions onto before dispatch.
 */
package com.sdk.fluidview.config;

public enum TouchAction {
    DOWN(0),
    MOVE(1),
    UP(2),
    CANCEL(3);

    private final int code;

    TouchAction(int code) {
        this.code = code;
    }
}
