package com.oplus.config.loader;

import com.oplus.c.a.client.BodyFetcher;

import java.io.IOException;

/**
 * Loads what a loader step makes from its input (In), through the step's fetch.
 */
public abstract class SourceLoader<In, Out> {
    private final BodyFetcher<Out> fetcher;

    protected SourceLoader(BodyFetcher<Out> fetcher) {
        this.fetcher = fetcher;
    }

    public Out load() throws IOException {
        return fetcher.fetch();
    }
}
