/*
 * Empty interface with no members; implementing it only tags a type.
 */
package com.oplus.c.a.client;

public interface Marker {
}
