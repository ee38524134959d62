package com.oplus.config.loader;

import c.g.b.l;

import java.io.File;
import java.io.FileFilter;

final class TapManifestFilter implements FileFilter {

    public static final TapManifestFilter INSTANCE = new TapManifestFilter();

    @Override
    public final boolean accept(File it) {
        return l.a((Object) it.getName(), (Object) "TapManifest");
    }
}
