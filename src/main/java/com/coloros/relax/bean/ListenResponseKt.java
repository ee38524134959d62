/*
 * Holds constants for listen responses (a true flag, style codes, resource kinds and aid values)
 * and converts server order numbers to local ones. Only toLocalOrder is visible outside, since
 * every constant is private.
 */
package com.coloros.relax.bean;

/**
 * ListenResponse 中使用的一些常量.
 */
public final class ListenResponseKt {
    private static final String TAG = "ListenResponse";

    private static final int VALUE_TRUE = 1;

    /**
     * 资源对应的style的可能取值: 大图(1),默认(2),小图(3)
     */
    private static final int STYLE_LARGE = 1;
    private static final int STYLE_DEFAULT = 2;
    private static final int STYLE_SMALL = 3;

    /**
     * resource 的取值.
     */
    private static final String RESOURCE_FOLD_VIDEO = "fold_video";
    private static final String RESOURCE_TRACK = "track";
    private static final String RESOURCE_MUSIC = "music";
    private static final String RESOURCE_VIDEO = "video";
    private static final String RESOURCE_THUMB = "thumb";
    private static final String RESOURCE_PIC = "pic";

    /**
     * aid 的取值.
     */
    private static final String AID_MEDIA = "listen";
    private static final String AID_TRACK = "customize";

    /**
     * 把server端定义的order转换为本地使用的order.
     */
    public static final int toLocalOrder(int remoteOrder) {
        // A non-negative order passes through unchanged. A negative order r becomes -(r +
        // Integer.MAX_VALUE), which cannot overflow because r + MAX_VALUE stays in int range. For
        // example, -1 gives -2147483646, MIN_VALUE + 1 gives 0 and Integer.MIN_VALUE gives 1.
        return remoteOrder < 0 ? -(remoteOrder + Integer.MAX_VALUE) : remoteOrder;
    }

}
