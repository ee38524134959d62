/*
 * Deletes a file or a whole directory tree by path, depth first. Each failure is logged through
 * UxLog instead of thrown, so the walk carries on past any entry that cannot be removed.
 */
package com.oplus.uxsupportlib.util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class FileUtils {

    public static final Companion companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void deleteRecursively(String srcDir) {
            // A null path is rejected at once; a path that does not exist is only logged.
            Intrinsics.checkNotNullParameter(srcDir, "srcDir");
            File file = new File(srcDir);
            if (!file.exists()) {
                UxLog.UxLogCompanion.logInfo$default(UxLog.companion, "OplusFileUtils", "remove file failed due to " + srcDir + " does not exists", null, 4, null);
            } else if (file.isDirectory()) {
                File[] fileList = file.listFiles();
                // listFiles can return null on an I/O error; the directory is then treated as
                // empty.
                if (fileList != null && fileList.length != 0) {
                    for (File item : fileList) {
                        Intrinsics.checkNotNullExpressionValue(item, "item");
                        // Children go first because deleting a directory fails while it still has
                        // entries; for srcDir "/a" holding "b", "/a/b" is removed before "/a".
                        deleteRecursively(srcDir + File.separator + item.getName());
                    }
                }
                // This fails and logs if any child could not be removed, since the directory is
                // then not empty.
                if (!file.delete()) {
                    UxLog.UxLogCompanion.logInfo$default(UxLog.companion, "OplusFileUtils", "remove file " + srcDir + " failed", null, 4, null);
                }
            } else if (!file.delete()) {
                UxLog.UxLogCompanion.logInfo$default(UxLog.companion, "OplusFileUtils", "remove file " + srcDir + " failed", null, 4, null);
            }
        }
    }
}
