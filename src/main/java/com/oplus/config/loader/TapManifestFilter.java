/*
 * File filter accepting only entries named exactly "TapManifest", compared case-sensitively and
 * with no extension allowed.
 */
package com.oplus.config.loader;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileFilter;

final class TapManifestFilter implements FileFilter {

    public static final TapManifestFilter INSTANCE = new TapManifestFilter();

    @Override
    public final boolean accept(File it) {
        return Intrinsics.areEqual((Object) it.getName(), (Object) "TapManifest");
    }
}
