/*
 * Holds only a private log tag.
 */
package com.coloros.relax.bean;

public final class MediaKt {
    private static final String TAG = "Media";

}
