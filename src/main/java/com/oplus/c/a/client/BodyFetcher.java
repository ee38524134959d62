/*
 * Produces one result of type Out; producing it may throw IOException.
 */
package com.oplus.c.a.client;

import java.io.IOException;

public interface BodyFetcher<Out> {
    Out fetch() throws IOException;
}
