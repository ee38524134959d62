package com.coloros.relax.util;

import android.net.Uri;

import com.coloros.basic.utils.FileUtilKt;
import com.coloros.relax.BaseApplication;

/**
 * Uris of the other version's beans: a resource of this app, or a file path.
 */
public final class UriHelper {

    private UriHelper() {
    }

    public static Uri fromResId(int resId) {
        return FileUtilKt.getResourceUri(resId, BaseApplication.getAppContext());
    }

    public static Uri fromPath(String path) {
        return FileUtilKt.filePathToUri(path);
    }
}
