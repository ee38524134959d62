/*
 * Builds a file path from a folder name, a type, a mode and a prefix, with a helper that fills in
 * any defaulted trailing arguments.
 */
package com.oplus.c.a.client;

public interface PathProvider {

    public static final class DefaultImpls {
        // Bits 4 and 8 of the mask mark the third and fourth arguments as defaulted.
        public static String filePath$default(PathProvider $this, String folderName, int type, int mode, String prefix, int index, Object obj) {
            // For example, index 12 sets both bits and calls filePath(folderName, type, 0, ""); a
            // non-null obj throws instead of calling.
            if (obj == null) {
                return $this.filePath(folderName, type, (index & 4) != 0 ? 0 : mode, (index & 8) != 0 ? "" : prefix);
            } else {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: filePath");
            }
        }
    }

    String filePath(String arg1, int arg2, int arg3, String arg4);
}
