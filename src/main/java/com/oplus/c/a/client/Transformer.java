/*
 * Maps one In value to one Out value through transform.
 */
package com.oplus.c.a.client;

public interface Transformer<In, Out> {
    Out transform(In arg1);
}
